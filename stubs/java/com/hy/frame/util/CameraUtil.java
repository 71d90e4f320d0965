/*
 * Stand-in for com.hy.frame.util.CameraUtil of the com.hy.frame framework, which no registry serves;
 * written from its callers in this app (the members they use, nothing more).
 */
package com.hy.frame.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app, picks one from the album, crops one. The host passes its
 * onActivityResult here; the outcome goes to the CameraDealListener as a file path (null when there
 * is none). Files go to the cache folder "pictures", shared with the camera and crop apps through the
 * FileProvider "<package>.fileprovider" (paths @xml/hy_file_paths) the app manifest declares. A
 * missing permission is asked for (CAMERA with code 2001, WRITE_EXTERNAL_STORAGE with 2002;
 * the host calls onDlgCameraClick / onDlgPhotoClick again once granted); when the user has refused it
 * before, the listener gets "no jurisdiction" instead.
 */
public class CameraUtil {
    private static final String NO_JURISDICTION = "no jurisdiction";
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_PICK = 3002;
    private static final int REQUEST_CROP = 3003;

    private final Activity activity;
    private final Fragment fragment;
    private final CameraDealListener listener;
    private File photoFile;
    private File cropFile;

    public CameraUtil(Activity activity, CameraDealListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    /** Results come back through the fragment's onActivityResult. */
    public CameraUtil(Fragment fragment, CameraDealListener listener) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Takes a photo; the path goes to onCameraTakeSuccess. */
    public void onDlgCameraClick() {
        if (!permitted(Manifest.permission.CAMERA, 2001, true)) return;
        photoFile = newFile("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, share(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /** Picks a picture from the album; the path goes to onCameraPickSuccess. */
    public void onDlgPhotoClick() {
        if (!permitted(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2002, false)) return;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        start(intent, REQUEST_PICK);
    }

    /**
     * Crops the picture with the system crop screen to aspectX:aspectY, outputX pixels wide; the
     * path of the cropped file goes to onCameraCutSuccess.
     */
    public void cropImageUri(Uri uri, int aspectX, int aspectY, int outputX) {
        cropFile = newFile("crop");
        Uri output = share(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType("file".equals(uri.getScheme()) ? share(new File(uri.getPath())) : uri, "image/*");
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputX * aspectY / Math.max(aspectX, 1));
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        start(intent, REQUEST_CROP);
    }

    /** The host's activity result; other requests than this class's are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCamerafail();
        } else if (requestCode == REQUEST_CAMERA) {
            listener.onCameraTakeSuccess(photoFile.isFile() ? photoFile.getAbsolutePath() : null);
        } else if (requestCode == REQUEST_PICK) {
            listener.onCameraPickSuccess(data == null || data.getData() == null ? null : path(data.getData()));
        } else {
            listener.onCameraCutSuccess(cropFile.isFile() ? cropFile.getAbsolutePath() : null);
        }
    }

    /** Whether the permission is granted; if not, asks for it or reports a refusal. */
    private boolean permitted(String permission, int requestCode, final boolean camera) {
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // refused before: told after the caller has set up its callback
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (camera) listener.onCameraTakeSuccess(NO_JURISDICTION);
                    else listener.onCameraPickSuccess(NO_JURISDICTION);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLog.e(getClass(), e.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCamerafail();
                }
            });
        }
    }

    /** A new file in the cache folder "pictures", which the FileProvider shares with the camera and crop apps. */
    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "pictures");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** The content address of a file of ours, for another app (FileProvider "<package>.fileprovider"). */
    private Uri share(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** A copy of a picked picture in a new file of ours (so it can be cropped), or null. */
    private String path(Uri uri) {
        File file = newFile("pick");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            MyLog.e(getClass(), e.toString());
            file.delete();
            return null;
        }
    }

    public interface CameraDealListener {
        void onCameraTakeSuccess(String path);

        void onCameraPickSuccess(String path);

        void onCameraCutSuccess(String path);

        void onCamerafail();
    }
}
