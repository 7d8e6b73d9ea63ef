/*
 * Shows the progress of one of two kinds of download, chosen by the "type" extra: "1" means a file
 * download run by DownloadService, and anything else means an app download run by UpdateService.
 * One receiver is registered for two broadcast actions in onCreate and removed in onDestroy. File
 * broadcasts advance the bar by an equal share per item, while app broadcasts add one unit per
 * message. The back key is swallowed, so the screen closes through the confirm button or, for file
 * downloads, when the last item's broadcast arrives. Both file-download exits set a result
 * carrying is_ok.
 */
package com.galtavex.beisu.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.utils.DownloadService;
import com.galtavex.beisu.utils.UpdateService;

/**
 * 资源下载
 */
public class DownLoadActivity extends BaseActivity {
    private TextView progressText;
    private TextView sureButton;
    private ProgressBar progressBar;
    /**
     * Counts accepted file-download broadcasts; each broadcast compares it with its total to spot
     * the last item, and the progress text shows it as the numerator.
     */
    private int flag = 0;//标记广播接收了几次
    private int progressv = 0;
    private String downloadType;//1:文件下载,其它为app下载
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Bundle bundlety = this.getIntent().getExtras();
        // With no extras or no "type" key, downloadType stays null, and the checks below then
        // treat it as an app download: UpdateService is stopped and the confirm button stays
        // visible.
        if (bundlety != null) {
            if (bundlety.containsKey("type")) {
                downloadType = bundlety.getString("type");
            }
        }
        progressText = (TextView) findViewById(R.id.tv_download_progress);
        sureButton = (TextView) findViewById(R.id.tv_download_sure);
        progressBar = (ProgressBar) findViewById(R.id.progressBarHorizontal);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // For a file download the confirm button returns is_ok "2", unlike the "1"
                // returned when every item has arrived.
                if ("1".equals(downloadType)) {
                    intent = new Intent(DownLoadActivity.this, DownloadService.class);
                    Intent i = new Intent(DownLoadActivity.this, Othersx5WebActivity.class);
                    i.putExtra("is_ok", "2");
                    setResult(RESULT_OK, i);
                } else {
                    intent = new Intent(DownLoadActivity.this, UpdateService.class);
                }
                // Asks whichever service matches the download type to stop before the screen
                // closes.
                stopService(intent);
                finish();
            }
        });
        // Type "2" hides the confirm button, and back is also blocked, so this screen then offers
        // no way to leave before a broadcast closes it.
        if ("2".equals(downloadType)) {
            sureButton.setVisibility(View.GONE);
        }
        IntentFilter filter = new IntentFilter("com.galtavex.examdownload");
        IntentFilter intentFilter = new IntentFilter("com.galtavex.apkdownload");
        // One receiver instance is registered for both actions, so the single unregisterReceiver
        // in onDestroy removes both registrations.
        registerReceiver(recevier, filter);
        registerReceiver(recevier, intentFilter);
    }

    BroadcastReceiver recevier = new BroadcastReceiver() { //接收文件下载的进度
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.galtavex.examdownload".equals(action)) {
                // number carries the total item count as text; a missing or non-numeric value
                // leaves sum at 0, and the broadcast is ignored before flag changes.
                String number = intent.getStringExtra("number");
                int sum = 0;
                try {
                    sum = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (sum <= 0) {
                    return;
                }
                flag++;
                num = progressBar.getProgress();
                // With sum 3, step is 33. The first two broadcasts add 33 each; the third (the last
                // image) adds the rest, 34, returns is_ok "1" and finishes the screen.
                int step = 100 / sum;
                if (sum == flag) {
                    step = 100 - step * (flag - 1);
                    sureButton.setText("下载完成");
                    Intent i = new Intent(DownLoadActivity.this, Othersx5WebActivity.class);
                    i.putExtra("is_ok", "1");
                    DownLoadActivity.this.setResult(RESULT_OK, i);

                    // finish only schedules the close, so the bar and text below still update for
                    // this last item.
                    finish();
                }
                progressBar.incrementProgressBy(step);
                // Shows received items over the broadcast's total, for example "2/3".
                progressText.setText("正在下载：" + flag + "/" + number);
            } else if ("com.galtavex.apkdownload".equals(action)) {
                String number = intent.getStringExtra("progressv");
                // The bar moves one unit per broadcast, whatever percentage the broadcast carries,
                // while the text shows the carried value itself.
                progressBar.incrementProgressBy(1);
                progressText.setText("正在下载：" + number + "%");
                // Reaching "100" only relabels the button; unlike file downloads, the screen stays
                // open until the user confirms.
                if ("100".equals(number)) {
                    sureButton.setText("下载完成");
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资源下载");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recevier);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//不响应返回按钮事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资源下载");
        MobclickAgent.onPause(this);
    }
}
