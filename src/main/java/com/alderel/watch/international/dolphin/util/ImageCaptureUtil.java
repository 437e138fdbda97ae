/*
 * Prepares a JPEG file in the app's external Pictures folder and launches the system camera to
 * write into it. Each file is named after the current epoch milliseconds. On Android N and later
 * the target is passed as a FileProvider content URI with grant flags; older versions get a plain
 * file URI. The camera saves the photo to the EXTRA_OUTPUT URI, not in the result, so callers must
 * keep the URI that is returned.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class ImageCaptureUtil {
    /**
     * 生成拍摄图片后,存放图片的文件<br/>
     * 生成的文件夹路径为"/Android/data/包名/files/Pictures/"下
     */
    public static File createImageFile(Activity activity){
        // Only builds the File object and makes sure the folder exists; the file itself is not
        // created.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 调动系统相机进行拍摄
     *
     * @return 图片文件的URI
     */
    public static Uri startCameraCapture(Activity activity, int requestCode) {
        String filename = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        Uri uri;
        // From N on, the camera app gets a content URI from FileProvider, whose authority must be
        // "<package>.fileprovider" with a path entry covering this folder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // These intent flags give the camera app temporary read and write access to the
            // content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            // Also grants write access on the URI to this app's own package name.
            activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * 调动系统相机进行拍摄
     *
     * @return 图片文件的URI
     */
    public static Uri startCameraCapture(Fragment fragment, int requestCode) {
        String filename = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same flow as the Activity overload, but the result comes back through the fragment.
        // getActivity must not be null, so the fragment has to be attached.
        File file = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = androidx.core.content.FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", file);
            fragment.getActivity().grantUriPermission(fragment.getActivity().getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, requestCode);
        return uri;
    }
}
