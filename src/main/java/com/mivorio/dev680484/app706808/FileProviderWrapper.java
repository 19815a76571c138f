/*
 * Empty subclass of the support FileProvider, inheriting all of its behaviour.
 */
package com.mivorio.dev680484.app706808;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
