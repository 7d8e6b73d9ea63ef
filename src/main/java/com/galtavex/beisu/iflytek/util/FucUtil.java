package com.galtavex.beisu.iflytek.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Reads a recorded audio file whole, to be written into the evaluator. */
public class FucUtil {

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readAudioMp3File(Context context, String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
