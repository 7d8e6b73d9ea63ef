/*
 * Adds nothing to FileProvider; all file-sharing behavior is inherited from the support library
 * class.
 */
package com.galtavex.beisu.utils;

import android.support.v4.content.FileProvider;

public class GdtFileProvider extends FileProvider {

}
