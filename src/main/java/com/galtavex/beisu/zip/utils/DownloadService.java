/*
 * A started service downloads one file, saved as beisu.zip in the DownloadConfig download
 * directory, and reports it in a notification. onStartCommand reads the app name and address
 * extras, checks that external storage is ready, posts the start notification and enqueues the
 * request. The HTTP callbacks only post messages to a Handler, and that Handler updates the
 * notification for progress, failure or success. The builder, notification, RemoteViews and
 * manager fields are created in showStartNotification, so that method must run before any message
 * is handled. Every notify call uses the same id, so each update replaces the previous
 * notification.
 */
package com.galtavex.beisu.zip.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    private static final int MSG_FAILURE = 0;

    // 下载完成
    private static final int MSG_SUCCESS = 1;

    // 更新进度条
    private static final int MSG_PROGRESS = 2;

    private String appName;

    private static String downUrl;

    /**
     * Last whole percent shown, used in inProgress to skip repeated values.
     */
    private int progress = 0;

    private RemoteViews remoteViews;

    private NotificationManager notificationManager;

    private Notification notification;

    private Notification.Builder notificationBuilder;

    private PendingIntent pendingIntent;


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the service,
     * the main thread, and notification updates run there whatever thread the callbacks use.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent i = null;
            switch (msg.what) {
                case MSG_FAILURE:
                    notificationBuilder.setContentTitle(getString(R.string.app_name));
                    notificationBuilder.setContentText(getString(R.string.down_fail));
                    // A null content intent means tapping the failure notice opens nothing.
                    notificationBuilder.setContentIntent(null);
                    Notification updateFail = notificationBuilder.getNotification();
                    // Assigning flags replaces any earlier ones, so the notice can be dismissed
                    // and clears itself when tapped.
                    updateFail.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(R.layout.activity_notif_message, updateFail);
                    // The notification is posted through NotificationManager, so it stays visible
                    // after the service stops.
                    stopSelf();
                    break;
                case MSG_SUCCESS:
                    i = new Intent(Intent.ACTION_VIEW);
                    // Android7.0兼容
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must match the one declared for the FileProvider,
                        // or getUriForFile throws.
                        Uri contentUri = FileProvider.getUriForFile(
                                DownloadService.this,
                                "com.galtavex.beisu.FileProvider",
                                (File) msg.obj);
                        i.setDataAndType(contentUri, "application/zip");
                    } else {
                        i.setDataAndType(Uri.fromFile((File) msg.obj), "application/zip");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    pendingIntent = PendingIntent.getActivity(DownloadService.this, 0,
                            i, 0);
                    notificationBuilder.setContentTitle(getString(R.string.app_name));
                    notificationBuilder.setContentText(getString(R.string.down_sucess));
                    notificationBuilder.setContentIntent(pendingIntent);
                    Notification updateSuccess = notificationBuilder.getNotification();
                    updateSuccess.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(R.layout.activity_notif_message, updateSuccess);
                    stopSelf();
                    break;
                case MSG_PROGRESS:
                    // Reads the field as inProgress last set it, so the bar jumps to the newest
                    // percent even if several messages queue up.
                    remoteViews.setTextViewText(R.id.notificationPercent, progress
                            + "%");
                    remoteViews.setProgressBar(R.id.notificationProgress, 100,
                            progress, false);
                    notification.contentView = remoteViews;
                    notificationManager.notify(R.layout.activity_notif_message, notification);
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after killing it; there are
        // no extras then, so it stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra("Key_App_Name");
        downUrl = intent.getStringExtra("Key_Down_Url");
        // The app name is handed to DownloadConfig before sdCardReady and downloadDir are read.
        DownloadConfig.setAppName(appName);
        if (DownloadConfig.sdCardReady) {
            showStartNotification();
            startDownload(downUrl, DownloadConfig.downloadDir.toString());
        }else {
            Toast.makeText(this, R.string.insert_card,Toast.LENGTH_SHORT).show();
            stopSelf();
        }
        // The base implementation returns a sticky mode, which is why a restart can deliver the
        // null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void showStartNotification() {
        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.is_downing));
        notification = notificationBuilder.getNotification();
        // The ongoing flag keeps the user from dismissing the progress notice while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.activity_notif_message);
        remoteViews.setTextViewText(R.id.notificationTitle, "倍速课堂"
                + getString(R.string.is_downing));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = remoteViews;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.activity_notif_message, notification);
    }

    public void startDownload(String url, String destFileDir) {
        // Enqueues the request without blocking; FileCallback writes the body into destFileDir
        // under the fixed name beisu.zip.
        HttpClient.getInstance().url(url)
                .build()
                .enqueue(new FileCallback(destFileDir,"beisu.zip") {

                    @Override
                    public void onBefore(Request request, int id) {

                    }

                    @Override
                    public void inProgress(float progressF, long total, int id) {
                        // Turns the fraction into a whole percent: for example 0.457 becomes 45.
                        int currentProgress = (int) (progressF * 100);
                        // A message is posted only when the percent rises, so a run of calls all
                        // at 45 posts one update and a download posts about a hundred at most.
                        if (currentProgress - progress > 0) {
                            progress = currentProgress;
                            Message msg = new Message();
                            msg.what = MSG_PROGRESS;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message msg = new Message();
                        msg.what = MSG_FAILURE;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The cast relies on FileCallback delivering the saved File as the
                        // response.
                        File file = (File) response;
                        onFileDownloaded(file, id);
                    }
                    public void onFileDownloaded(File response , int id){
                        Message msg = new Message();
                        msg.what = MSG_SUCCESS;
                        // The File travels in msg.obj, where the success case reads it back to
                        // build the view intent.
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });

    }

}
