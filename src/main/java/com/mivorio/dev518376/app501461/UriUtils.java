/*
 * Scheme checks and string shaping on links, none of them touching the network. toDisplayString
 * lets UriIntents unwrap an external link before decoding escapes such as %20 into spaces.
 */
package com.mivorio.dev518376.app501461;

import android.net.Uri;

/**
 * Reads the links of the website screen.
 */
public final class UriUtils {
    private static final int SHORT_LENGTH = 40;

    /** A link that asks to be opened outside the app: mivorio:&lt;link&gt;. */
    public static boolean isExternal(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** A link to this device's files or content rather than to the network. */
    public static boolean isLocal(Uri uri) {
        return "file".equals(uri.getScheme()) || "content".equals(uri.getScheme());
    }

    /** The tel link with only what a dialer dials: tel:+1 (555) 0100 gives tel:+15550100. */
    public static Uri toDialUri(Uri uri) {
        // The character class keeps digits and the dial characters + * # , ; and drops spaces,
        // dashes and brackets.
        return Uri.parse("tel:" + uri.getSchemeSpecificPart().replaceAll("[^0-9+*#,;]", ""));
    }

    /** The link as a user reads it: decoded, and the link itself for an external one. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(UriIntents.toExternal(uri).toString());
    }

    /** The text cut to SHORT_LENGTH characters, the cut marked with an ellipsis. */
    public static String shorten(String text) {
        // Text of 41 or more characters becomes 39 characters plus the ellipsis, 40 in all; text
        // of 40 or fewer is returned unchanged.
        return text.length() <= SHORT_LENGTH ? text : text.substring(0, SHORT_LENGTH - 1) + "\u2026";
    }
}
