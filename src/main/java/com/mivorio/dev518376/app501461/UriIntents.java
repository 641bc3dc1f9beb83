/*
 * Readies links for other apps: strips the fragment when a flag asks for it, and unwraps links in
 * the app's own scheme.
 */
package com.mivorio.dev518376.app501461;

import android.net.Uri;

/**
 * Makes the links of the website screen ready to hand to other apps.
 */
public final class UriIntents {
    /** The URI to hand on: flag 0x8 (FlagUtil.hasFlag) drops the fragment, which only the page reads. */
    public static Uri prepare(Uri uri, int flags) {
        return FlagUtil.hasFlag(flags) ? uri.buildUpon().fragment(null).build() : uri;
    }

    /** The link that an external link (mivorio:&lt;link&gt;) stands for; others stand for themselves. */
    public static Uri toExternal(Uri uri) {
        // The encoded scheme-specific part keeps the inner link's escapes unchanged; a fragment
        // after # on the wrapper is not part of it and is dropped.
        return UriUtils.isExternal(uri) ? Uri.parse(uri.getEncodedSchemeSpecificPart()) : uri;
    }
}
