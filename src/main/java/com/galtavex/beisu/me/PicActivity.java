/*
 * Lets the user set a profile avatar by taking a photo or picking one from the gallery, cropping
 * it to a square, saving it as a JPEG and posting it to the server. The camera and gallery click
 * handlers check runtime permissions first; if any are missing, they request them, and
 * onRequestPermissionsResult starts the same action once access is granted. onActivityResult
 * chains each system result: a pick or capture starts the crop, and a finished crop is decoded,
 * shown as ready, saved and passed to uploadAvatar. Shared fields carry state between these
 * callbacks: cameraUri must be set before the camera starts because the capture result crops from
 * it, and cropUri, bitmap and hasPicture are later read by upload().
 */
package com.galtavex.beisu.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.me.utils.Avatar;
import com.galtavex.beisu.me.utils.PhotoUtils;
import com.galtavex.beisu.me.utils.UtilImags;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.PostFormBuilder;
import com.galtavex.beisu.okhttp.callback.ResponseCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiConfig;
import com.galtavex.beisu.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class PicActivity extends BaseActivity {

    /**
     * Requested on resume until it has been asked once; its result falls to the default branch of
     * the switch and does nothing.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    private static final int RESERVED_REQUEST_CODE = 0x02;
    /**
     * Request codes for the picker, camera and crop activities; onActivityResult tells the three
     * results apart by these values.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 160;
    private static final int CAPTURE_IMAGE_REQUEST_CODE = 161;
    private static final int CROP_IMAGE_REQUEST_CODE = 162;
    private static final int SD_PERMISSION_REQUEST_CODE = 0x03;
    private static final int GALLERY_PERMISSION_REQUEST_CODE = 0x04;
    private static final String TEMP_PHOTO_NAME = "temp_photo.jpg";
    /**
     * Crop output size in pixels, used together with a 1:1 aspect ratio, so every avatar comes out
     * 480 by 480.
     */
    private static final int CROP_WIDTH = 480;
    private static final int CROP_HEIGHT = 480;
    /**
     * Used for the combined camera and storage request from openCamera; the matching case in
     * onRequestPermissionsResult launches the camera once both are granted.
     */
    private static final int CAMERA_STORAGE_REQUEST_CODE = 0x03;

    private Uri tempUri;
    private File tempFile;
    private ImageView imageView;
    private Uri cropUri;
    /**
     * Holds the decoded crop result; compressed to disk by both the crop branch and upload().
     */
    private Bitmap bitmap;
    /**
     * Set to true only after a crop decodes to a non-null bitmap; upload() uses it to choose
     * between saving and uploading or just closing.
     */
    private boolean hasPicture = false;
    private Button uploadButton;
    private RelativeLayout picLayout;
    /**
     * Cleared after the first permission prompt in onResume, so the prompt does not repeat.
     */
    private boolean cameraAllowed =true;

    /**
     * Fixed external-storage file the camera writes into; each capture overwrites it.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Set just before the camera launches and read again when the capture result arrives to start
     * the crop.
     */
    private Uri cameraUri;

    /**
     * Fixed file the crop activity writes its output to; cropUri points here and is decoded when
     * the crop returns.
     */
    private File cropFile =
            new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);

        // Restyled and relabelled once a cropped picture is ready.
        uploadButton = (Button) findViewById(R.id.bt_me_up);
        picLayout = (RelativeLayout) findViewById(R.id.pic_rl);
    }


    /**
     * 上传头像
     */
    public void uploadAvatar(File file) {
        // If the saved file is missing, a toast is shown and no request is sent.
        if (file.exists()) {

            // uid and key from UserPrefs identify the user to the avatar endpoint.
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserPrefs.getUid(this));
            params.put("key", UserPrefs.getKey(this));

            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "YOUR_APP_KEY");
            headers.put("APP-Secret", "YOUR_APP_SECRET");

            String url = ApiConfig.BASE_URL + "/userinfo/updateavatar";

            // For one particular base host, the endpoint is replaced with a fixed full URL; any
            // other base just gets the path appended.
            if (url.contains("https://app.learnhub.example")) {
                url = "https://www.learnhub.example/mobileapp/userinfo/updateavatar";
            }
            // The file is sent in the form field "avatar" under a fixed file name, whatever the
            // local JPEG is called.
            PostFormBuilder builder = (PostFormBuilder) HttpClient.postForm()
                    .addFile("avatar", "messenger_01.png", file).url(url);

            builder.params(params).headers(headers).build().execute(new ResponseCallback() {

                @Override
                public void onResponse(Object response, int id) {
                    handleUploadResponse((String) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network error only shows a toast, so the screen stays open and the user
                    // can retry.
                    ToastUtils.show(PicActivity.this, "上传失败");

                }
                // Code 0 means success and stores the new avatar URL. The screen closes for any
                // parsed reply, even a failure. Unparsable JSON shows a failure toast and the screen
                // stays open.
                public void handleUploadResponse(String response, int id) {

                    try {
                        // If the code is 0 but the reply has no data, getData() returns null and
                        // the exception is caught below as a failed upload.
                        Avatar avatar = new Gson().fromJson(response,  Avatar.class);

                        ToastUtils.show(PicActivity.this, avatar.getMsg());
                        if (avatar.getCode() == 0) {
                            UserPrefs.saveAvatar(PicActivity.this, avatar.getData().getAvatar());
                        }
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (Exception e) {
                        ToastUtils.show(PicActivity.this, "上传失败");
                    }
                }
            });

        }else {

            ToastUtils.show(this, "文件不存在，请修改文件路径");
            return;}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // CAMERA_PERMISSION_REQUEST_CODE, the one-time onResume prompt, reaches the default branch
        // and starts nothing.
        switch (requestCode) {
            case CAMERA_STORAGE_REQUEST_CODE:
                // grantResults follows the request order, so index 0 is CAMERA and index 1 is
                // READ_EXTERNAL_STORAGE; both must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Same launch as in openCamera: a file URI below API 24, and on API 24 and
                    // later a FileProvider content URI, because API 24 rejects file URIs passed to
                    // another app.
                    if(isSdCardMounted()) {
                        cameraUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            cameraUri = FileProvider.getUriForFile(this,
                                    "com.galtavex.beisu.FileProvider", photoFile);
                        }
                        PhotoUtils.takePicture(this, cameraUri, CAPTURE_IMAGE_REQUEST_CODE);
                    }else{
                        ToastUtils.show(this,"设备没有SD卡！");
                    }
                } else {
                    ToastUtils.show(this,"请允许打开相机！！");
                }
                break;
            case GALLERY_PERMISSION_REQUEST_CODE:
                // Only a single storage permission was requested here, so only index 0 is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, PICK_IMAGE_REQUEST_CODE);
                } else {
                    ToastUtils.show(this,"请允许打操作SDCard！！");
                }
                break;
            default:
        }

    }
    private void openGallery() {
        // Reading the gallery needs only READ_EXTERNAL_STORAGE; once it is granted, the picker
        // opens at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    GALLERY_PERMISSION_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, PICK_IMAGE_REQUEST_CODE);
        }
    }

    private void openCamera() {
        // If either permission is missing, both are requested together, and the result handler
        // launches the camera itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // This is true after an earlier denial; the toast only informs the user, and the
            // request is still made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.show(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    CAMERA_STORAGE_REQUEST_CODE);
        } else {
            if(isSdCardMounted()) {
                cameraUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this,
                            "com.galtavex.beisu.FileProvider", photoFile);
                }
                PhotoUtils.takePicture(this, cameraUri, CAPTURE_IMAGE_REQUEST_CODE);
            }else{
                ToastUtils.show(this,"设备没有SD卡！");
            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves cameraUri, cropUri and bitmap
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri inputUri;
        switch (requestCode) {
            case PICK_IMAGE_REQUEST_CODE:
                if(isSdCardMounted()) {
                    cropUri = Uri.fromFile(cropFile);
                    // The picker returns a content URI; PhotoUtils.getPath turns it into a file
                    // path, which is then wrapped as a FileProvider URI on API 24 and later, or
                    // parsed directly below that.
                    Uri imageUri = data.getData();
                    String path = PhotoUtils.getPath(this, imageUri);
                    inputUri = (Build.VERSION.SDK_INT >= 24) ? FileProvider.getUriForFile(this,
                            "com.galtavex.beisu.FileProvider",
                            new File(Uri.parse(path).getPath())) : Uri.parse(path);
                    // Arguments are aspect 1:1, output 480 by 480, and the result goes to cropUri
                    // with CROP_IMAGE_REQUEST_CODE.
                    PhotoUtils.cropImageUri(this,inputUri, cropUri,
                            1, 1, CROP_WIDTH, CROP_HEIGHT,
                            CROP_IMAGE_REQUEST_CODE);
                }else{
                    ToastUtils.show(this,"设备没有SD卡！");
                }
                break;
            case CAPTURE_IMAGE_REQUEST_CODE:
                // Crops from cameraUri, which openCamera or the permission handler set before the
                // capture started.
                cropUri = Uri.fromFile(cropFile);
                PhotoUtils.cropImageUri(this,cameraUri, cropUri,
                        1, 1, CROP_WIDTH, CROP_HEIGHT,
                        CROP_IMAGE_REQUEST_CODE);
                break;
            case CROP_IMAGE_REQUEST_CODE:
                //用户可能在修剪阶段中返回。
                bitmap = PhotoUtils.getBitmapFromUri(cropUri, this);
                // A null bitmap means nothing could be read from the crop file, so the screen
                // stays unchanged.
                if (bitmap != null) {

                    hasPicture = true;
                    uploadButton.setText("确定");
                    uploadButton.setTextColor(getResources().getColor(R.color.white));
                    uploadButton.setBackgroundResource(R.drawable.bg_me_task_bt);

                    picLayout.setVisibility(View.GONE);

                    // hasPicture was just set, so this block always runs and the upload starts as
                    // soon as the crop finishes, without waiting for the button.
                    if (hasPicture) {

                        try {
                            // The name is a timestamp in which hh is the 12-hour field, so a
                            // picture taken at 14:05:09 ends in _020509.jpg.
                            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            String path = null;
                            FileOutputStream fos = null;
                            try {
                                // Saved in the directory that UtilImags.SHOWFILEURL returns.
                                path = UtilImags.SHOWFILEURL(this) + "/" + name;
                                fos = new FileOutputStream(path);
                                // JPEG at quality 95, written to the stream that the finally block
                                // flushes and closes.
                                bitmap.compress(Bitmap.CompressFormat.JPEG,95, fos);
                            } catch (Exception e) {
                                ToastUtils.show(this, "上传失败");


                            } finally {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    ToastUtils.show(this, "上传失败");

                                }
                            }
                            // Runs after the finally block has closed the stream, so the file on
                            // disk is complete when it is posted.
                            uploadAvatar(new File(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Button handler: with a picture, it saves another timestamped copy and uploads it again, even
     * though the crop branch has already uploaded one.
     */
    public void upload(View view) {
        if (hasPicture) {


            try {
                String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                String path = null;
                FileOutputStream fos = null;
                try {
                    path = UtilImags.SHOWFILEURL(this) + "/" + name;
                    fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG,95, fos);
                } catch (Exception e) {
                    ToastUtils.show(this, "上传失败");


                } finally {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        ToastUtils.show(this, "上传失败");

                    }
                }
                uploadAvatar(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no cropped picture yet, the button just closes the screen.
            this.finish();
        }
    }
    public void camera(View view) {
        openCamera();
    }

    public void gallery(View view) {
        openGallery();
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only or absent storage returns false and shows the
     * no-SD-card toast.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause for analytics.
        MobclickAgent.onPageStart("设置头像");
        MobclickAgent.onResume(this);

        // Asks for the camera on resume while it is not granted, once per screen.
        if (cameraAllowed && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
            // The flag is cleared whatever the user answers, because the permission dialog pauses
            // and resumes the activity and would otherwise be shown again on every return.
            cameraAllowed = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session opened in onResume.
        MobclickAgent.onPageEnd("设置头像");
        MobclickAgent.onPause(this);
    }
}
