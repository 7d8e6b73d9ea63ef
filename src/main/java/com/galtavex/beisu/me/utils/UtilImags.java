package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps the pictures it writes (the cropped avatar before upload). */
public class UtilImags {

    public static String SHOWFILEURL(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
