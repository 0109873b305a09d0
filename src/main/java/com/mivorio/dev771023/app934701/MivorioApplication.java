package com.mivorio.dev771023.app934701;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Gives a Context to code that has none of its own,
 * such as FileAssetProvider's messages and static initialisers.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
