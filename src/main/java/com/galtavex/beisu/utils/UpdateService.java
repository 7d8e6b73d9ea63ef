/*
 * Downloads an update APK in a started service, shows its progress in a notification and then
 * hands the file to the system package installer. onStartCommand reads the app name and download
 * URL from the intent extras and starts the download into FileManager's download directory, and a
 * FileCallback reports progress, errors and completion. On Android 8.0 and later the callback
 * updates a channel notification directly and launches the installer once progress reaches 100. On
 * earlier versions it posts MSG_* codes to the handler, which redraws the custom notification
 * built by initNotification, broadcasts the percentage and ends with an install or a failure
 * notice.
 */
package com.galtavex.beisu.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateService extends Service {

    /**
     * Message codes for the handler; they are only sent below Android 8.0, where initNotification
     * has already built the objects that handleMessage updates.
     */
    private static final int MSG_FAILURE = 0;
    private static final int MSG_COMPLETE = 1;
    private static final int MSG_PROGRESS = 2;
    private String appName;
    /**
     * 通知构建器
     */
    private Notification.Builder notificationBuilder;
    /**
     * Both hold the system notification service; notificationManager is set on every start, but
     * progressNotificationManager only in initNotification, so only the pre-8.0 path may use it.
     */
    private NotificationManager notificationManager, progressNotificationManager;
    private PendingIntent contentIntent;
    private NotificationChannel notificationChannel;

    /**
     * Last whole percentage shown, shared by the download callback and the handler; it starts at
     * 0, so the first update needs at least 1 percent.
     */
    private int progress = 0;
    private static final String TAG = "UpdateService";
    private static String downloadUrl;
    /**
     * 通知栏进度条
     */
    private Notification progressNotification;
    /**
     * 自定义通知栏
     */
    private RemoteViews remoteViews;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so the service stops for this startId without starting
        // a download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        appName = intent.getStringExtra("Key_App_Name");
        downloadUrl = intent.getStringExtra("Key_Down_Url");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FileManager receives the app name before its storage fields are read below.
        FileManager.setAppName(appName);
        if (FileManager.isSdCardAvailable) {
            // Only older versions get the RemoteViews notification up front; on 8.0 and later the
            // first notification appears with the first progress callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                initNotification();
            }
            downloadApk(downloadUrl, FileManager.downloadDir.toString());
        } else {
            Toast.makeText(UpdateService.this, R.string.insert_card, Toast.LENGTH_SHORT).show();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * android 8.0下载进度
     */
    private void showProgressNotification(int progressVaule) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once and reused; its id "2" must match the channel id given
            // to the builder below.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("2", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "2");
            // Every update reposts under id 0x1234, so alerting only once stops a high-importance
            // channel from alerting again on each percent.
            builder.setOnlyAlertOnce(true);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("倍速课堂" + getString(R.string.is_downing) + ",请稍后...")
                    .setAutoCancel(true);
            // Values 1 to 100 give a determinate bar out of 100; 0 or anything outside that range
            // gives a max of 0, which shows no bar.
            if (progressVaule > 0 && progressVaule <= 100) {
                builder.setProgress(100, progressVaule, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            // At 100, createInstallIntent clears all notifications and starts the installer, then
            // notify below reposts this notification with the install PendingIntent, so this order
            // keeps it visible. Below 100 the tap target is an empty Intent.
            builder.setContentIntent(progressVaule >= 100 ? createInstallIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = builder.build();
            notificationManager.notify(0x1234, notification);
        }
    }

    private PendingIntent createInstallIntent() {
        notificationManager.cancelAll();
        // 执行安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.galtavex.beisu.FileProvider", FileManager.apkFile);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(FileManager.apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The installer is launched right away; the returned PendingIntent only acts if the user
        // taps the notification.
        startActivity(intent);
        return contentIntent;
    }


    /**
     * Called after the pre-8.0 download completes. On API 26 and later, installing needs the
     * unknown-sources permission, and when it is missing the settings screen opens instead of the
     * installer. Below 26 the installer starts in a new task, which a Service needs because it has
     * no activity task of its own.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.galtavex.beisu.FileProvider", FileManager.apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(FileManager.apkFile), "application/vnd.android.package-archive");
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                requestInstallPermission();
                return;
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Creates the pre-8.0 progress notification, whose custom layout shows a title, a percent
     * label and a 0 to 100 bar. Its id is the layout resource id, which the handler reuses so that
     * progress, success and failure replace one entry. Assigning flags drops any flags the builder
     * set and keeps only FLAG_ONGOING_EVENT, so the user cannot swipe it away during the download.
     */
    public void initNotification() {
        notificationBuilder = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.is_downing));
        progressNotification = notificationBuilder.getNotification();
        progressNotification.flags = Notification.FLAG_ONGOING_EVENT;

        remoteViews = new RemoteViews(getPackageName(), R.layout.activity_notif_message);
        remoteViews.setTextViewText(R.id.notificationTitle, "倍速课堂" + getString(R.string.is_downing));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        progressNotification.contentView = remoteViews;
        progressNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        progressNotificationManager.notify(R.layout.activity_notif_message, progressNotification);
    }

    public void downloadApk(String url, String localPath) {

        // The file is saved as beisu.apk under localPath.
        HttpClient.getInstance().url(url).build().execute(new FileCallback(localPath, "beisu.apk") {
            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Progress is scaled by 100 and truncated, so 0.457 gives 45. An update is only
                // sent when this exceeds the last shown value, so a later 0.451 after 45 is
                // dropped and callbacks within one percent cause no redraw.
                int result = (int) (progress * 100);
                if (result - UpdateService.this.progress > 0) {
                    UpdateService.this.progress = result;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        showProgressNotification(result);
                    } else {
                        // Pre-8.0 updates go through the handler, which reads the progress field
                        // instead of any message argument.
                        Message message = new Message();
                        message.what = MSG_PROGRESS;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On 8.0 and later an error only stops the service, and the channel notification
                // keeps its last state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopSelf();
                } else {
                    Message message = new Message();
                    message.what = MSG_FAILURE;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                // The result is cast to File, but the install steps later use FileManager.apkFile
                // rather than this argument.
                onDownloadFinished((File) response, id);
            }

            public void onDownloadFinished(File apk, int id) {
                // On 8.0 and later the installer is launched from showProgressNotification when
                // progress reaches 100, so completion here only stops the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopSelf();
                } else {
                    Message message = new Message();
                    message.what = MSG_COMPLETE;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Built during construction without a Looper argument, so it binds to the thread that creates
     * the service, the main thread, and handleMessage runs there. It uses remoteViews,
     * notificationBuilder and progressNotificationManager, which exist only after
     * initNotification, and only the pre-8.0 path sends it messages.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROGRESS:
                    // The same RemoteViews and notification object are updated and reposted under
                    // the same id, which moves the bar in place.
                    remoteViews.setTextViewText(R.id.notificationPercent, progress + "%");
                    remoteViews.setProgressBar(R.id.notificationProgress, 100, progress, false);
                    progressNotification.contentView = remoteViews;
                    progressNotificationManager.notify(R.layout.activity_notif_message, progressNotification);
                    // 通知下载的进度
                    Intent intent = new Intent("com.galtavex.apkdownload");
                    intent.putExtra("progressv", progress + "");
                    sendBroadcast(intent);
                    break;
                case MSG_COMPLETE:
                    // 生成下载完成后的Intent对象
                    Intent completeIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        completeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        Uri apkUri = FileProvider.getUriForFile(UpdateService.this, "com.galtavex.beisu.FileProvider", FileManager.apkFile);
                        completeIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        completeIntent.setDataAndType(Uri.fromFile(FileManager.apkFile), "application/vnd.android.package-archive");
                        completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    contentIntent = PendingIntent.getActivity(UpdateService.this, 0, completeIntent, 0);
                    // 更新参数
                    notificationBuilder.setContentTitle(getString(R.string.app_name));
                    notificationBuilder.setContentText(getString(R.string.down_sucess));
                    notificationBuilder.setContentIntent(contentIntent);
                    // The builder has no custom view, so the success notice uses the standard
                    // layout. Setting FLAG_AUTO_CANCEL replaces the ongoing flag, so the notice
                    // can be dismissed and closes when tapped.
                    Notification downNotification = notificationBuilder.getNotification();
                    downNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    progressNotificationManager.notify(R.layout.activity_notif_message, downNotification);
                    // stopSelf only asks the service to stop, and the rest of this case, including
                    // installApk, still runs.
                    stopSelf();
                    installApk();
                    break;
                case MSG_FAILURE:
                    notificationBuilder.setContentTitle(getString(R.string.app_name));
                    notificationBuilder.setContentText(getString(R.string.down_fail));
                    // With no content intent, tapping the failure notice only dismisses it.
                    notificationBuilder.setContentIntent(null);
                    Notification failNotification = notificationBuilder.getNotification();
                    failNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    progressNotificationManager.notify(R.layout.activity_notif_message, failNotification);
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };
}
