/*
 * A started and bound Android service that runs icon downloads, an H5 zip download, a file upload,
 * a copy and an unzip in the background. onStartCommand reads one request type from the intent
 * extras, builds a NetworkFlag tagged with that key, and hands it to a worker on a four-thread
 * pool, or starts a separate thread for copy and unzip. Network results come back through the
 * ReqCallBack methods, which switch on the flag's tag to set preference flags, post EventBus
 * strings, or forward upload results to the bound client's Callback. onCreate must run first,
 * because it sets the save paths these requests use.
 */
package com.bratavex.merchant.dev.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.bratavex.merchant.dev.bean.H5SaveBean;
import com.bratavex.merchant.dev.bean.NetworkFlag;
import com.bratavex.merchant.dev.common.MyApplication;
import com.bratavex.merchant.dev.interf.ReqCallBack;
import com.bratavex.merchant.dev.interf.ReqProgressCallBack;
import com.bratavex.merchant.dev.utils.NetworkOrFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载压缩文件
 */
public class DownLoadFileService extends Service implements ReqCallBack, ReqProgressCallBack {

    /**
     * networkFlag, destFile and http are overwritten by every request; each worker keeps its own
     * reference, so these fields hold only the most recent one.
     */
    private NetworkFlag networkFlag;
    /**
     * Rebuilt by initOkHttpClien before each NetworkFlag is created, so each network request gets
     * a new client.
     */
    private OkHttpClient mOkHttpClient;
    private File destFile;
    /**
     * Replaced by the list from an icon request; its size is the number of icon successes
     * onReqSuccess waits for.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    private HttpThread http;
    private UtilThread util;

    /**
     * Counts icon successes and goes back to zero once it equals urlList.size().
     */
    private int downloadNum = 0;
    private String savePath;
    private String tabarSavePath;
    private String iconSavePath;
    private String localSavePath;
    private String h5SavePath;
    private NetworkOrFileUtils downloadFileUtils;
    /**
     * Set by the bound client through the Binder; null until then, and every use checks for null.
     */
    private Callback callback;
    /**
     * At most four transfers run at once, and further requests wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    private MyShare myShare;


    @Override
    public void onCreate() {
        // All paths are under the app's private files directory; savePath and tabarSavePath end in
        // a slash because initDownLoadFile appends the file name directly.
        savePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/UpdateDownload/";
        tabarSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/UpdateDownload/Tabar/";
        iconSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/Tabar";
        h5SavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/web";
        localSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/";
        myShare = new MyShare(DownLoadFileService.this);

        // The paths are written only when FILE_SAVE_ICON reads as null, so the values stored on
        // first launch are kept afterwards.
        if (myShare.getString("FILE_SAVE_ICON") == null) {//首次开启应用缓存路径
            myShare.putString("FILE_SAVE_ICON", iconSavePath);
            myShare.putString("FILE_SAVE_SUPER_ICON", tabarSavePath);
            myShare.putString("FILE_SAVE_SUPER", savePath);
            myShare.putString("FILE_SAVE_H5", h5SavePath);
            myShare.putString("FILE_SAVE_LOCAL", localSavePath);
        }
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d(getClass(), "----------> onStartCommand");
        // The system passes a null intent when it restarts a sticky service; in that case nothing
        // is started.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Only the first matching key is handled, checked in this order: icons, H5 zip,
            // upload, copy, unzip.
            if (bundle != null && bundle.containsKey("KEY_BUNDLE_DOWNLOAD_ICON")) {
                urlList = bundle.getStringArrayList("KEY_BUNDLE_DOWNLOAD_ICON");
                // Each icon URL gets its own file under the Tabar update folder and its own
                // worker, and all of them share one tag so their successes can be counted.
                for (int i = 0; i < urlList.size(); i++) {
                    MyLog.d(getClass(), "url = " + urlList.get(i));
                    destFile = initDownLoadFile(urlList.get(i), tabarSavePath);
                    networkFlag = new NetworkFlag("KEY_BUNDLE_DOWNLOAD_ICON", urlList.get(i), destFile, mOkHttpClient);
                    http = new HttpThread(networkFlag, 1);
                    executor.execute(http);
                }
            } else if (bundle != null && bundle.containsKey("KEY_BUNDLE_DOWNLOAD_H5ZIP")) {
                H5SaveBean h5 = bundle.getParcelable("KEY_BUNDLE_DOWNLOAD_H5ZIP");
                MyLog.d(getClass(), "------------->下载开始");
                File destFile = initDownLoadFile(h5.getDownload_url(), savePath);
                networkFlag = new NetworkFlag("KEY_BUNDLE_DOWNLOAD_H5ZIP", h5.getDownload_url(), destFile, mOkHttpClient);

                // Stores the zip's path so that an unzip failure on this same path can be
                // recognised later in UtilThread.
                myShare.putString("FILE_SAVE_SUPER_H5", destFile.getPath());

                http = new HttpThread(networkFlag, 1);
                executor.execute(http);
            } else if (bundle != null && bundle.containsKey("KEY_BUNDLE_UPLOADFILE")) {
                MyLog.d(getClass(), "------------->上传开始");
                // The list holds the local file path at index 0 and the upload URL at index 1; the
                // file goes into the map under its own name.
                List<String> list = bundle.getStringArrayList("KEY_BUNDLE_UPLOADFILE");
                HashMap<String, Object> hashMap = new HashMap<>();
                File file = initUpLoadFile(list.get(0).toString());
                hashMap.put(file.getName(), file);

                networkFlag = new NetworkFlag("KEY_BUNDLE_UPLOADFILE", list.get(1).toString(), hashMap, mOkHttpClient);
                http = new HttpThread(networkFlag, 2);
                executor.execute(http);
            } else if (bundle != null && bundle.containsKey("KEY_BUNDLE_COPY")) {
                MyLog.d(getClass(), "------------->拷贝开始");
                // Copy and unzip take one string of two comma-separated paths, source first, and
                // run on a new thread rather than on the pool.
                util = new UtilThread(1, bundle.getString("KEY_BUNDLE_COPY"));
                util.start();
            } else if (bundle != null && bundle.containsKey("KEY_BUNDLE_RELIEVEZIP")) {
                MyLog.d(getClass(), "------------->解压开始");
                util = new UtilThread(2, bundle.getString("KEY_BUNDLE_RELIEVEZIP"));
                util.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uses the text after the last slash as the file name; for example, .../icons/home.png with
     * savePath /files/UpdateDownload/Tabar/ gives /files/UpdateDownload/Tabar/home.png. It creates
     * the folder if needed and deletes any old file of that name, so each download starts with no
     * file present.
     */
    private File initDownLoadFile(String download_url, String savePath) {
        initOkHttpClien();
        String fileName;
        String name[] = download_url.split("/");
        fileName = name[name.length - 1];
        MyLog.e(getClass(), fileName);

        final File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileName = savePath + fileName;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
            MyLog.d(getClass(), "----------> file.exists()//文件已存在 delete");
        }
        return file;
    }

    /**
     * Only wraps the path in a File without checking that it exists; the call's real effect is to
     * refresh the client and utils.
     */
    private File initUpLoadFile(String uri) {
        initOkHttpClien();
        return new File(uri);
    }

    /**
     * Sets 120-second connect, read and write timeouts. HttpThread reads downloadFileUtils only
     * when it runs, so it uses whichever instance is current at that moment.
     */
    private void initOkHttpClien() {
        mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60 * 2, TimeUnit.SECONDS)
                .readTimeout(60 * 2, TimeUnit.SECONDS)
                .writeTimeout(60 * 2, TimeUnit.SECONDS)
                .build();
        downloadFileUtils = new NetworkOrFileUtils(DownLoadFileService.this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.d(getClass(), "----------> onBind");
        // The returned Binder gives the client this service object, which is how it reaches
        // setCallback.
        return new Binder();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class Binder extends android.os.Binder {
        public DownLoadFileService getService() {
            return DownLoadFileService.this;
        }
    }


    @Override
    public void onProgress(long total, long current) {
        // Gives a percentage; for example, 256 of 1024 gives 25.0. With a total of zero, the
        // double division yields NaN or infinity instead of throwing.
        double pro = ((double) current / (double) total) * 100.00;
        if (callback != null) {
            callback.onProgress(pro);
        }
    }

    @Override
    public void onCreateSuccess() {
        if (callback != null) {
            callback.onCreateSuccess();
        }
    }

    // 响应成功
    @Override
    public void onReqSuccess(Object result) {
        MyLog.e(getClass(), "---------------->   onReqSuccess");
        // The result is the NetworkFlag that started the request, and its tag picks the case.
        NetworkFlag networkFlag = (NetworkFlag) result;
        switch (networkFlag.getmFlag()) {
            case "KEY_BUNDLE_DOWNLOAD_ICON"://Icon下载成功
                // Completion needs one success per URL, so three URLs need three calls here. A
                // failure does not add to the count, so a batch with a failure never reaches the
                // total.
                downloadNum++;
                MyLog.e(getClass(), "------------->downloadNum=" + downloadNum);
                if (downloadNum == urlList.size()) {
                    downloadNum = 0;
                    myShare.putBoolean("IS_DOWNLOADFINISH_ICON", true);
                    MyLog.e(getClass(), "------------->Icon下载完成");
                    // Subscribers receive the plain string "TIME_STAMP" as the event.
                    EventBus.getDefault().post("TIME_STAMP");//更新时间戳
                }
                break;
            case "KEY_BUNDLE_DOWNLOAD_H5ZIP"://压缩文件下载成功
                MyLog.e(getClass(), "------------->Zip下载完成");
                myShare.putBoolean("IS_DOWNLOADFINISH_H5", true);
                EventBus.getDefault().post("VERSION_CODE");//更新打包文件版本
                break;
            case "KEY_BUNDLE_UPLOADFILE"://上传服务器成功
                if (callback != null) {
                    // The upload response reaches only a bound client that has set a callback.
                    callback.onRequestqSuccess(networkFlag.getResponse());
                }
                break;
            default:
                break;
        }
    }

    //响应失败
    @Override
    public void onReqFailed(String errorMsg, Object result) {
        MyLog.e(getClass(), "onReqFailed  " + errorMsg);
        NetworkFlag networkFlag = (NetworkFlag) result;
        switch (networkFlag.getmFlag()) {
            case "KEY_BUNDLE_DOWNLOAD_ICON"://Icon下载失败
                // A failure stores zero under TIME_STAMP, or under VERSION_CODE in the zip case,
                // and posts an empty string instead of the success key.
                myShare.putInt("TIME_STAMP", 0);
                EventBus.getDefault().post("");
                break;
            case "KEY_BUNDLE_DOWNLOAD_H5ZIP"://压缩文件下载失败
                myShare.putInt("VERSION_CODE", 0);
                EventBus.getDefault().post("");
                break;
            case "KEY_BUNDLE_UPLOADFILE"://上传服务器失败
                if (callback != null) {
                    callback.onRequestFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        MyLog.e(getClass(), "sservice onDestroy");
        // Lets queued and running transfers finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs only as a task on the pool: state 1 downloads, state 2 uploads, and both report back
     * through this service's callbacks.
     */
    private class HttpThread extends Thread {
        private NetworkFlag networkFlag = null;
        private int state = 0;

        public HttpThread(NetworkFlag networkFlag, int state) {
            this.state = state;
            this.networkFlag = networkFlag;
        }

        @Override
        public void run() {
            if (state == 1) {
                downloadFileUtils.downLoadFile(networkFlag, DownLoadFileService.this);
            } else if (state == 2) {
                downloadFileUtils.upLoadFile(networkFlag, DownLoadFileService.this);
            }
        }
    }

    /**
     * State 1 copies and state 2 unzips firstPath into secondPath.
     */
    private class UtilThread extends Thread {
        private int state = 0;
        private String firstPath;
        private String secondPath;

        public UtilThread(int state, String file) {
            this.state = state;
            // A string with no comma splits into one element, so reading path[1] throws here, on
            // the caller's thread.
            String path[] = file.split(",");
            firstPath = path[0];
            secondPath = path[1];
        }

        @Override
        public void run() {
            if (state == 1) {//拷贝
                try {
                    NetworkOrFileUtils.copy(firstPath, secondPath);
                    // An empty string is posted only on success; a failure posts nothing.
                    EventBus.getDefault().post("");
                } catch (Exception e) {
                    MyLog.d("copy->错误");
                    // Recovery happens only when the source is the stored icon update folder: it
                    // shows a message, marks the icon download as finished and calls clear on the
                    // application.
                    if (firstPath.equals(myShare.getString("FILE_SAVE_SUPER_ICON"))) {
                        MyToast.show(DownLoadFileService.this.getApplicationContext(), "更新出錯,请重新打开APP");
                        myShare.putBoolean("IS_DOWNLOADFINISH_ICON", true);
                        MyApplication.getApp().clear();
                    }
                }
            } else if (state == 2) {//解压
                try {
                    NetworkOrFileUtils.unzip(firstPath, secondPath);
                    EventBus.getDefault().post("");
                } catch (Exception e) {
                    MyLog.e("文件解压->错误  " + e.toString());
                    // Matches the zip path stored when the H5 download began; other failed unzips
                    // are only logged.
                    if (firstPath.equals(myShare.getString("FILE_SAVE_SUPER_H5"))) {
                        MyToast.show(MyApplication.getApp().getApplicationContext(), "更新出錯,请重新打开APP");
                        new MyShare(MyApplication.getApp().getApplicationContext()).putBoolean("IS_DOWNLOADFINISH_H5", true);
                        MyApplication.getApp().clear();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the bound client: onProgress receives the percentage computed above, and
     * onRequestqSuccess receives the upload response string.
     */
    public interface Callback {
        void onProgress(double pro);

        void onCreateSuccess();

        void onRequestFailed();

        void onRequestqSuccess(String res);
    }
}
