// Stand-in for the Lecloud SDK's DownloadCenter (not served by any registry): downloaded videos are files named by vuid in the
// app's files; the stand-in has no video cloud to fetch from, so a download request is only kept.
package com.lecloud.download.control;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class DownloadCenter {
    private static DownloadCenter instance;
    private final File dir;
    private final Set<String> requested = new LinkedHashSet<>();
    private boolean showMsg = true;
    private String rateText;

    private DownloadCenter(Context context) {
        dir = new File(context.getFilesDir(), "letv_download");
    }

    public static synchronized DownloadCenter getInstances(Context context) {
        if (instance == null) instance = new DownloadCenter(context.getApplicationContext());
        return instance;
    }

    public boolean isDownloadCompleted(String vuid) {
        return new File(dir, vuid).isFile();
    }

    public String getDownloadFilePath(String vuid) {
        return new File(dir, vuid).getAbsolutePath();
    }

    public void allowShowMsg(boolean allow) {
        showMsg = allow;
    }

    public void setDownloadRateText(String rate) {
        rateText = rate;
    }

    public void downloadVideo(String verifyCode, String uuid, String vuid) {
        requested.add(vuid);
    }
}
