/*
 * Empty FileProvider subclass that inherits every behaviour unchanged.
 */
package com.mivorio.dev518376.app501461;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
