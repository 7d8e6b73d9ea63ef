/*
 * Declares no members, so it behaves exactly like FileManager.
 */
package com.galtavex.beisu.zip.utils;

import com.galtavex.beisu.utils.FileManager;

public class DownloadConfig extends FileManager {
}
