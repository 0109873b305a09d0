// Stand-in: the ad network is not rebuilt here. The screens call loadAds() once their
// contentAdLayout is laid out; this stand-in loads and shows no ad, so that layout stays empty.
package com.mivorio.dev771023.app934701;

public class AdManager {
    public static void loadAds() {
    }
}
