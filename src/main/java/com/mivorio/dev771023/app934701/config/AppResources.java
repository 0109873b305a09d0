package com.mivorio.dev771023.app934701.config;

/**
 * The app's build-time settings.
 */
public class AppResources {
    /**
     * How ads are shown in a screen's contentAdLayout; 0 shows none.
     */
    public static int contentAdMode = 0;
}
