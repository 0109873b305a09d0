package com.mivorio.dev771023.app934701;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Tells links apart and readies them for display and for the dialer.
 */
public class UriUtils {
    /**
     * Display strings longer than this are cut by shorten.
     */
    private static final int MAX_DISPLAY_LENGTH = 50;

    /**
     * True for a link to one of the app's own screens, in the scheme mivorio.
     */
    public static boolean isInternalLink(Uri uri) {
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The link as a person reads it, with escaped characters decoded.
     */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Cuts a long text to its first characters followed by an ellipsis.
     */
    public static String shorten(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }

    /**
     * A tel link without the spaces, dashes, dots and brackets that people write in a number, so
     * that tel:+1 (555) 010-0 becomes tel:+15550100.
     */
    public static Uri normalizeTelUri(Uri uri) {
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }
}
