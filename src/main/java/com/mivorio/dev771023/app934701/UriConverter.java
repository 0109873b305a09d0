package com.mivorio.dev771023.app934701;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Turns links from a page into the Uris that other apps are handed.
 */
public class UriConverter {
    /**
     * The Uri an intent is given for the link, with its scheme in lower case as apps match it.
     * The kind number names the caller's link kind; every kind converts the same way.
     */
    public static Uri convert(Uri uri, int kind) {
        return uri.normalizeScheme();
    }

    /**
     * The Uri an outside app gets for a link of another scheme. An intent: link gives the data of
     * the intent it describes; a malformed one throws.
     */
    public static Uri toAndroidUri(Uri uri) throws URISyntaxException {
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            Uri data = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
            if (data == null) {
                throw new URISyntaxException(uri.toString(), "intent names no data");
            }
            return data;
        }
        return uri.normalizeScheme();
    }
}
