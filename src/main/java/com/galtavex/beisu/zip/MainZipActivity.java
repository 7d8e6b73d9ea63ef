/*
 * Shows the zip download screen and, when the download view is tapped, starts DownloadService with
 * an app name and a download address passed as intent extras; the service then runs the download
 * on its own, apart from this activity.
 */
package com.galtavex.beisu.zip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.zip.utils.DownloadService;

public class MainZipActivity extends BaseActivity{
    private TextView downButton;
    private TextView openButton;
    private String apkPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/beisu/beisu.zip";
    private String beisuDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/beisu/";
    private String zipPath = apkPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zip_activity_main);
        downButton = (TextView) findViewById(R.id.tv_zip_down);
        openButton = (TextView) findViewById(R.id.tv_zip_open);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 开启服务并下载文件 **/
                Intent intent = new Intent(MainZipActivity.this,DownloadService.class);
                // These extra keys must match the ones DownloadService.onStartCommand reads, or
                // the service gets null for them.
                intent.putExtra("Key_App_Name", "beisu");
                //测试链接
                intent.putExtra("Key_Down_Url", System.getProperty("beisu.download.url", "http://www.download.example") + "/ceshi.zip");
                startService(intent);
            }
        });
    }


}
