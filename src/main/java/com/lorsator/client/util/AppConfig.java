/*
 * Process-wide settings: the init flag and the public Download folder, which prepare creates when
 * shouldPrepare finds it absent.
 */
package com.lorsator.client.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AppConfig {

    // True until the first DownloadController of the process has run the Initializer
    public static boolean needsInit = true;

    // The public Download folder that enqueue saves into
    public static File downloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean shouldPrepare(Context context) {
        // Also true when that path exists as a plain file rather than a folder.
        return !downloadDir().isDirectory();
    }

    public static void prepare(Context context) {
        downloadDir().mkdirs();
    }
}
