/*
 * Starts the camera, gallery picker and system crop screen for a result, and turns a returned
 * image URI into a file path or a decoded bitmap. Each starter takes a request code, and the
 * answer comes back to the calling activity's onActivityResult under that code. Path lookup
 * handles file URIs, media and download documents, and plain content URIs.
 */
package com.galtavex.beisu.me.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.InputStream;

/** Camera, gallery and crop intents for the avatar screen, and reading their results. */
public class PhotoUtils {

    public static void takePicture(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to output; the grant flags let it write to and
        // read a content URI owned by this app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in shared external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks the system crop screen to cut in to aspectX:aspectY at width x height into out. */
    public static void cropImageUri(Activity activity, Uri in, Uri out, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // Asks for the cropped image to be written to out rather than returned as a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path behind a picked image's file, media or document URI; null if none. */
    public static String getPath(Context context, Uri uri) {
        // A file URI already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Media document ids look like "image:42", and the part after the colon is the row
            // _ID; with no colon, indexOf gives -1, so the whole id is used.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id.substring(id.indexOf(':') + 1)});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download ids are numbers; a non-numeric id gives null instead of an exception.
                try {
                    return queryData(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Any other document provider gives no path.
            return null;
        }
        // Content URIs that are not documents are asked for their DATA column directly.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested, so column index 0 is that column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the finally closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Decodes the image at uri; null if it can't be read. */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            // Any failure, from a missing file to a broken stream, is caught below and gives null;
            // decodeStream also returns null for data it can't decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
