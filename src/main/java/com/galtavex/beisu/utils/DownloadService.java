/*
 * Fetches a list of exam items from the URL in the start intent, then downloads each item's image
 * in turn into a folder on external storage. The parsed response is kept in examDown, and
 * currentIndex walks through its data. downloadNext starts one download and advances the index,
 * and each download's success or error callback calls downloadNext again until the index reaches
 * the list size, when the service stops itself. Each saved file goes to messageHandler, which adds
 * it to the system gallery and broadcasts the list size.
 */
package com.galtavex.beisu.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.ExamDown;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.FileCallback;
import com.galtavex.beisu.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadService extends Service {

  private static final String TAG = "UpdateService";
  private static final int MSG_IDLE = 0;
  private static final int MSG_SAVE_IMAGE = 1;
  private static final int MSG_FAILED = 2;

  private ExamDown examDown;

  private static String baseUrl;
  private static String downloadUrl;
  /**
   * Highest whole percent reported so far; it only grows and is never reset between files.
   */
  private int downloadProgress = 0;//保存已下载的进度

  private String folderName;//存放的文件夹名称
  private int currentIndex = 0;//已下载元素的索引
  private String imageName;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    //下载网络试题数据
    folderName = "beisu100";
    // A null intent, as on a system restart of the service, carries no URL, so the service stops
    // at once.
    if (intent == null) {
      stopSelf();
      return START_NOT_STICKY;
    }
    downloadUrl = intent.getStringExtra("Exam_Down_Url");
    fetchExamList(downloadUrl);
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 下载文件
   */
  public void downloadFile(String url, String path, String fileName) {

    //发送异步请求，直接生成本地图片
    HttpClient.get()
      .url(url)
      .build()
      .execute(new FileCallback(path, fileName) {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void inProgress(float progress, long total, int id) {
          // Progress is taken as a fraction, multiplied by 100 and truncated: 0.537 becomes 53.
          int progresss = (int) (progress * 100);
          if (progresss - downloadProgress > 0) {
            downloadProgress = progresss;
          }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          // A failed file is skipped, and the chain goes on with the next item instead of
          // stopping.
          if (currentIndex < examDown.getData().size()) {        //表示没有下载完
            downloadNext();
          } else {
            stopSelf();
          }
        }

        @Override
        public void onResponse(Object response, int id) {
          onDownloadSuccess((File) response, id);
        }

        public void onDownloadSuccess(File response, int id) {

          // The saved file is passed to messageHandler, whose handleMessage runs on the thread
          // that created the service.
          Message msg = new Message();
          msg.what = MSG_SAVE_IMAGE;
          msg.obj = response;
          messageHandler.sendMessage(msg);

          if (currentIndex < examDown.getData().size()) {        //表示没有下载完
            downloadNext();
          } else {
            stopSelf();
          }
        }
      });

  }

  /**
   * 下载试题列表
   *
   * @param url
   */
  public void fetchExamList(String url) {

    Map<String, String> bodys = new HashMap<>();
    bodys.put("uid", UserPrefs.getUid(DownloadService.this));

    Map<String, String> heads = new HashMap<>();
    heads.put("APP-Key", "APP-Secret");

    HttpClient.get()
      .url(url)
      .params(bodys)
      .headers(heads)
      .build().execute(new ResultCallback() {
      @Override
      public void onResponse(Object response, int id) {
        onExamListLoaded((String) response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        ToastUtils.show(DownloadService.this, "网络连接失败,请稍后再试");
        stopSelf();
      }

      public void onExamListLoaded(String response, int id) {
        Gson gson = new Gson();
        examDown = gson.fromJson(response, ExamDown.class);
        // Only code 0 with at least one item starts the download chain; otherwise the service stops.
        if (examDown.getCode() == 0 && examDown.getData().size() > 0) {
          downloadNext();
        } else {
          stopSelf();
        }
      }
    });

  }


  /**
   * 下载试题
   */
  public void downloadNext() {
    // The folder is created before every download; FileManager.folder and sdCardAvailable are read
    // after this call.
    FileManager.createFolder(folderName);

    if (FileManager.sdCardAvailable) {
      if (currentIndex < examDown.getData().size()) {

        // The file name is the item's exam id, an underscore, its index and .png: item 2 with exam
        // id 57 gives 57_2.png.
        imageName = examDown.getData().get(currentIndex).getExam_id() + "_" + currentIndex + ".png";
        downloadFile(examDown.getData().get(currentIndex).getImage(), FileManager.folder.toString(), imageName);
        // The index moves on right after the download is started, so the callbacks compare the
        // already advanced index with the list size. With three items, the third download's
        // callback sees 3 and stops the service.
        currentIndex++;

      }
    } else {
      // Without external storage no file is attempted and the service stops.
      Toast.makeText(DownloadService.this, R.string.insert_card, Toast.LENGTH_SHORT).show();
      stopSelf();
    }
  }

  private final Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case MSG_IDLE:
          break;
        case MSG_SAVE_IMAGE:

          File image = (File) message.obj;

          // 把文件插入到系统图库
          try {
            // A missing file only logs the stack trace; the scan and count broadcasts below still
            // go out.
            MediaStore.Images.Media.insertImage(getContentResolver(), image.getAbsolutePath(), image.getName(), null);
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }

          // 通知图库更新
          Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
          Uri uri = Uri.fromFile(FileManager.folder);
          intent.setData(uri);
          sendBroadcast(intent);

          Intent intent1 = new Intent("com.galtavex.examdownload");
          // The extra carries the total item count as a string, not the number saved so far.
          intent1.putExtra("number", examDown.getData().size() + "");
          sendBroadcast(intent1);

          break;

        case MSG_FAILED:
          break;
      }
    }
  };


}
