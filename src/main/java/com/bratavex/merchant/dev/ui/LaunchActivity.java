/*
 * Runs the startup sequence. It restarts pending copy or unzip jobs on DownLoadFileService, and on
 * a new app version it unpacks bundled zips and initializes the X5 web core before requesting the
 * main config. Once that config is cached, requestDataSecond sends three update checks: tab icons,
 * H5 content and default-loading data. Each answered check raises requestNum. A newer version
 * starts a download job that raises startedJobs, and each job's String EventBus event raises
 * returnedJobs. enterWhenAllDone opens MainActivity only when all three checks are answered and
 * every started job has reported; a failed request shows an exit dialog.
 */
package com.bratavex.merchant.dev.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.http.AjaxParams;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.DefaultLoadingBean;
import com.bratavex.merchant.dev.bean.H5SaveBean;
import com.bratavex.merchant.dev.bean.HomeIconBean;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.service.DownLoadFileService;
import com.bratavex.merchant.dev.ui.dialog.ConfirmDialog;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
    /**
     * Reused for every service start, so it only holds the latest intent.
     */
    private Intent intent;
    private boolean enterGuide;
    /**
     * Time at which initData ran; onBackPressed ignores back presses for 2000 ms after it.
     */
    private long curTime;
    /**
     * Number of DownLoadFileService jobs started. returnedJobs counts the events
     * posted back, and enterWhenAllDone() waits until the two are equal.
     */
    private int startedJobs = 0;
    /**
     * Incremented once per String event in onJobFinished, whatever the flag.
     */
    private int returnedJobs = 0;

    private MyShare myShare;

    //利用MyShare
    private int time_stamp;
    /**
     * These fields hold the stored versions that requestDataSecond sends, so that the responses
     * can be compared with them. A mismatch means the server reports a different version.
     */
    private int version_code_H5;
    private int version_code_Def;

    /**
     * Sent as the main config version. It stays "0" when nothing is cached or the cached JSON
     * cannot be parsed.
     */
    private String base_version = "0";

    /**
     * Kept from the icon and H5 responses so that onJobFinished stores their versions only after
     * the matching download reports back.
     */
    private HomeIconBean info;
    private H5SaveBean h5;

    /**
     * Filled only in unpackBundledZips, all under the app's internal files directory.
     */
    private String savePath;
    private String tabarSavePath;
    private String localSavePath;
    private String iconSavePath;
    private String h5SavePath;

    private Bundle bundle;

    /**
     * Counts the three update checks that got an answer, either a success or error code 300. A
     * value of 3 means all of them are in.
     */
    private int requestNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration pairs with the unregister in onDestroy, and onJobFinished only receives job
        // events while this activity is registered.
        super.onCreate(savedInstanceState);
        //注册相关Event
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected boolean openSlideToClose() {
        return false;
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_launch;
    }


    @Override
    public void initView() {
        hideHeader();
    }

    @Override
    public void initData() {
        // myShare is set here before any other use; requestDataSecond, the response handlers and
        // onJobFinished all read it.
        myShare = new MyShare(getApplicationContext());
        MyLog.d(getClass(), "---------------->开始更新 myShare.getBoolean(PlusimConstant.IS_DOWNLOADFINISH_ICON)" + myShare.getBoolean("IS_DOWNLOADFINISH_ICON"));
        // A true flag starts one job, passing the stored super-icon path and icon path joined by a
        // comma. The flag is cleared first so the job is not started again on the next launch, and
        // startedJobs makes entry wait for the job's event.
        if (myShare.getBoolean("IS_DOWNLOADFINISH_ICON")) {
            startedJobs += 1;
            MyLog.d(getClass(), "---------------->开始更新Icon");
            myShare.putBoolean("IS_DOWNLOADFINISH_ICON", false);
            bundle = new Bundle();
            bundle.putString("KEY_BUNDLE_COPY", myShare.getString("FILE_SAVE_SUPER_ICON") + "," + myShare.getString("FILE_SAVE_ICON"));
            intent = new Intent(this, DownLoadFileService.class);
            intent.putExtras(bundle);
            startService(intent);
        }
        // Same pattern for H5, from the super-H5 path into the local cache path. It also sets
        // IS_UPDATE_H5 to true.
        if (myShare.getBoolean("IS_DOWNLOADFINISH_H5")) {
            startedJobs += 1;
            MyLog.d(getClass(), "---------------->开始更新H5");
            myShare.putBoolean("IS_DOWNLOADFINISH_H5", false);
            bundle = new Bundle();
            bundle.putString("KEY_BUNDLE_RELIEVEZIP", myShare.getString("FILE_SAVE_SUPER_H5") + "," + myShare.getString("FILE_SAVE_LOCAL"));
            intent = new Intent(this, DownLoadFileService.class);
            intent.putExtras(bundle);
            startService(intent);
            //H5的版本标记
            myShare.putBoolean("IS_UPDATE_H5", true);
        }

        curTime = System.currentTimeMillis();
        // Example: a stored LAST_VERSION of 5 with an installed versionCode of 6 stores 6, unpacks
        // the bundled zips and initializes X5, which then calls requestData. Equal codes, or no
        // package info, go straight to requestData.
        int lastVersion = new MyShare(getApplicationContext()).getInt("LAST_VERSION");
        // This local PackageInfo hides the HomeIconBean field of the same name for the rest of
        // initData.
        PackageInfo info = HyUtil.getAppVersion(context);
        enterGuide = false;
        if (info != null && info.versionCode != lastVersion) {
            new MyShare(getApplicationContext()).putInt("LAST_VERSION", info.versionCode);
            enterGuide = true;
            MyLog.d(getClass(), "GuideActivity");

            //来自GuideActivity
            unpackBundledZips();
            //配置X5
            initX5();
        } else {
            requestData();
        }
    }

    /**
     * The config request is chained to onViewInitFinished, so on the new-version path nothing is
     * requested until X5 reports back.
     */
    public void initX5() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                MyLog.d("hy", " onViewInitFinished is " + x5Loaded);
                // Called whether x5Loaded is true or false, so a failed X5 load still continues
                // the startup.
                requestData();
            }

            @Override
            public void onCoreInitFinished() {
                //x5内核初始化完成的回调。
                MyLog.d("hy", " onCoreInitFinished");
            }
        };
        //x5内核下载过程回调。
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                MyLog.d(getClass(), "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                MyLog.d(getClass(), "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                MyLog.d(getClass(), "onDownloadProgress:" + i);
            }
        });
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Example: a cached global.api of {"version":"12"} sends version=12. onRequestSuccess handles
     * the answer and then calls requestDataSecond.
     */
    @Override
    public void requestData() {
        //请求主配置文件
        AjaxParams map = new AjaxParams();
        try {
            String str = WebCacheShare.get(getApplicationContext()).getString("global.api");
            if (str != null) {
                base_version = new JSONObject(str).getString("version");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("version", base_version);
        getClient().post(R.string.API_LAUNCH_BASEINTERFACE_DEBUG, map, null);
    }

    /**
     * 在请求base主配置文件后才能进行之后的请求
     */
    public void requestDataSecond(JSONObject jsonObject){
        // The three posts go out one after another without waiting for answers, so the answers may
        // come back in any order. Each stored version is read into its field before its post, so
        // onRequestSuccess compares against the value that was sent. A null jsonObject is accepted
        // and leaves url empty.
        try {
            AjaxParams map = new AjaxParams();
            time_stamp = myShare.getInt("TIME_STAMP");
            String url = "";
            //判断时候需要为空
            if (time_stamp == 0) {
                map.put("time_stamp", 0);
            } else {
                map.put("time_stamp", time_stamp);
            }
            // Each check takes its URL from its config key when present; otherwise url keeps its
            // previous value.
            if (jsonObject != null && jsonObject.has("checkUpdateToolBarImageAndroid"))
                url = jsonObject.getString("checkUpdateToolBarImageAndroid");
            getClient().post(R.string.API_LAUNCH_REQUESTICON_DEBUG, url, map, HomeIconBean.class, false);

            map = new AjaxParams();
            version_code_H5 = myShare.getInt("VERSION_CODE");
            if (version_code_H5 == 0) {
                map.put("version_code", 0);
            } else {
                map.put("version_code", version_code_H5);
            }
            if (jsonObject != null && jsonObject.has("checkUpdateH5"))
                url = jsonObject.getString("checkUpdateH5");
            getClient().post(R.string.API_LAUNCH_REQUESTH5_DEBUG, url, map, H5SaveBean.class, false);

            map = new AjaxParams();
            version_code_Def = myShare.getInt("DEFAULT_LOADING");
            if (version_code_Def == 0) {
                map.put("version_code", 0);
            } else {
                map.put("version_code", version_code_Def);
            }
            if (jsonObject != null && jsonObject.has("checkUpdateToolBarLink"))
                url = jsonObject.getString("checkUpdateToolBarLink");
            getClient().post(R.string.API_LAUNCH_DEFAULTLOADING_DEBUG, url, map, DefaultLoadingBean.class, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {

    }

    /**
     * 来自GuideActiviy中的处理
     */
    private void unpackBundledZips() {

        savePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/UpdateDownload/";
        tabarSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/UpdateDownload/Tabar/";
        localSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/";
        iconSavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/Tabar/";
        h5SavePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/LocalCache/web/";

        // Paths are saved only while FILE_SAVE_ICON is missing, so the first stored set stays.
        // initData reads these keys for later copy and unzip jobs.
        if (myShare.getString("FILE_SAVE_ICON") == null) {
            myShare.putString("FILE_SAVE_ICON", iconSavePath);
            myShare.putString("FILE_SAVE_SUPER_ICON", tabarSavePath);
            myShare.putString("FILE_SAVE_SUPER", savePath);
            myShare.putString("FILE_SAVE_H5", h5SavePath);
            myShare.putString("FILE_SAVE_LOCAL", localSavePath);
        }

        // The folder must exist before copyAssetToFile creates the zip inside it.
        File file = new File(localSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //本地zip存储地址
        String strInFileName = "web.zip";
        String strOutFileName = localSavePath + strInFileName;
        //进行zip包地址拷贝
        copyAssetToFile(strOutFileName, strInFileName);
        // startedJobs is raised before the service starts, so enterWhenAllDone waits for this
        // job's event. The bundle value is the zip path and the target folder joined by a comma.
        startedJobs += 1;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_RELIEVEZIP", strOutFileName + "," + localSavePath);
        Intent intent = new Intent(this, DownLoadFileService.class);
        intent.putExtras(bundle);
        startService(intent);
        File iconDir = new File(iconSavePath);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        //打包地址
        strInFileName = "2.zip";
        strOutFileName = iconSavePath + strInFileName;
        //进行zip包地址拷贝
        copyAssetToFile(strOutFileName, strInFileName);
        // The second bundled zip goes to the icon folder the same way, so this path starts two
        // jobs.
        startedJobs += 1;
        Bundle icon_Bundle = new Bundle();
        icon_Bundle.putString("KEY_BUNDLE_RELIEVEZIP", strOutFileName + "," + iconSavePath);
        Intent icon_Intent = new Intent(this, DownLoadFileService.class);
        icon_Intent.putExtras(icon_Bundle);
        startService(icon_Intent);
    }

    /**
     * Copies an asset to a file, replacing any file already there. It reads 1024-byte chunks until
     * read returns -1 at the end of the stream. An IOException is only logged, so the caller still
     * starts its unzip job on whatever was written.
     */
    private void copyAssetToFile(String strOutFileName, String strInFileName) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            File file = new File(strOutFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            myOutput = new FileOutputStream(strOutFileName);
            myInput = getAssets().open(strInFileName);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
        } catch (IOException e) {
            MyLog.e(getClass(), e.toString());
        } finally {
            // Both streams are closed in finally, also after a failed copy.
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
                if (myInput != null) {
                    myInput.close();
                }

            } catch (IOException e) {
                MyLog.e(getClass(), e.toString());
            }
        }

    }




    /**
     * 判断是否全部请求完成
     */
    public void enterWhenAllDone() {
        // Runs after each answered check and each job event, so it is called many times. It
        // proceeds only when requestNum is 3 and every started job has reported. Example: two
        // bundled unzip jobs plus one H5 download make startedJobs 3, so entry waits for the third
        // event even when all checks are in.
        MyLog.d("startedJobs = " + startedJobs + " returnedJobs = " + returnedJobs);
        if (startedJobs == returnedJobs && requestNum == 3) {
            enterGuide = false;
            if (enterGuide) {
                startAct(GuideActivity.class);
            } else {
                startAct(MainActivity.class);
            }
            // Removes the transition animation so the next screen appears at once.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        switch (result.getRequestCode()) {
            // The main config answer does not count toward requestNum. It starts the second stage
            // and returns before the requestNum check.
            case R.string.API_LAUNCH_BASEINTERFACE_DEBUG://第一次请求的主配置文件
                try {
                    JSONObject ret = new JSONObject(result.getObj().toString());
                    //如果之前没有主配置信息，那么直接保存，否则和之前保存的比较,如果不为空并且version不同，那么也进行更新
                    if (WebCacheShare.get(getApplicationContext()).getString("global.api") == null) {
                        WebCacheShare.get(getApplicationContext()).putString("global.api", ret.getJSONObject("data").toString());
                    } else if (ret.optJSONObject("data") != null && !base_version.equals(ret.optJSONObject("data").optString("version", "-1"))) {
                        WebCacheShare.get(getApplicationContext()).putString("global.api", ret.getJSONObject("data").toString());
                    }
                    // The update URLs come from the web cache entry "config", which may be null;
                    // requestDataSecond accepts that.
                    JSONObject updateTabar = ComUtil.getWebCache(getApplicationContext(), "config");
                    requestDataSecond(updateTabar);
                    return;
                } catch (JSONException e) {
                    // No usable config: the same exit dialog as a failed request.
                    e.printStackTrace();
                    forcedExit();
                    return;
                }
            case R.string.API_LAUNCH_DEFAULTLOADING_DEBUG:
            //标签栏切换数据
                requestNum += 1;
                // A different default-loading version is stored directly with no download job, so
                // it adds nothing to startedJobs.
                DefaultLoadingBean defBean = (DefaultLoadingBean) result.getObj();
                MyLog.d(getClass(), "DefaultLoadingBean onRequestSuccess bean.getVersion_code() = " + defBean.getVersion_code() + "   defBean.getVersion_code() != version_code_Def = " + (defBean.getVersion_code() != version_code_Def));
                if (defBean.getVersion_code() != version_code_Def) {
                    myShare.putBoolean("IS_UPDATE_H5", false);
                    myShare.putInt("DEFAULT_LOADING", defBean.getVersion_code());
                    myShare.putString("DEFAULT_LOADING_BEAN", new Gson().toJson(defBean));//保存bean
                } else {
                    MyToast.show(this, "toolBarLink没有更新");

                }
                break;
            case R.string.API_LAUNCH_REQUESTH5_DEBUG:
                requestNum += 1;
                // Example: a stored 7 and a returned 8 start the download; once the job posts
                // VERSION_CODE, 8 is stored and sent on the next launch.
                h5 = (H5SaveBean) result.getObj();
                MyLog.d(getClass(), "H5SaveBean onRequestSuccess h5.getVersion_code() = " + h5.getVersion_code() + "h5.getVersion_code() != version_code_H5 = " + (h5.getVersion_code() != version_code_H5));
                if (h5.getVersion_code() != version_code_H5) {
                    startedJobs += 1;
                    intent = new Intent(this, DownLoadFileService.class);
                    bundle = new Bundle();
                    bundle.putParcelable("KEY_BUNDLE_DOWNLOAD_H5ZIP", h5);
                    intent.putExtras(bundle);
                    startService(intent);
                }
                break;
            case R.string.API_LAUNCH_REQUESTICON_DEBUG:
                requestNum += 1;
                info = (HomeIconBean) result.getObj();
                MyLog.d(getClass(), "HomeIconBean onRequestSuccess info.getTime_stamp() = " + info.getTime_stamp() + "   time_stamp = " + time_stamp);
                if (info.getTime_stamp() != time_stamp) {
                    startedJobs += 1;
                    // Eight URLs in fixed order: unselected icons 1 to 4, then selected icons 1 to
                    // 4. The new time stamp is stored when the job posts TIME_STAMP.
                    ArrayList<String> iconUrl = new ArrayList<>();
                    //正常图片
                    iconUrl.add(info.getNot_selected_1());
                    iconUrl.add(info.getNot_selected_2());
                    iconUrl.add(info.getNot_selected_3());
                    iconUrl.add(info.getNot_selected_4());
                    //选中图片
                    iconUrl.add(info.getSelected_1());
                    iconUrl.add(info.getSelected_2());
                    iconUrl.add(info.getSelected_3());
                    iconUrl.add(info.getSelected_4());
                    intent = new Intent(this, DownLoadFileService.class);
                    bundle = new Bundle();
                    //在下载刷新完成后发送Event，然后回来再存入本地share
                    bundle.putStringArrayList("KEY_BUNDLE_DOWNLOAD_ICON", iconUrl);
                    intent.putExtras(bundle);
                    startService(intent);
                }
                break;

        }
        // Entry is tried only once all three checks are in; later job events try again through
        // onJobFinished.
        if(requestNum == 3){
            enterWhenAllDone();
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        switch (result.getRequestCode()) {
            case R.string.API_LAUNCH_BASEINTERFACE_DEBUG:
                MyLog.e("lychee", "未正确获得主配置文件");
                forcedExit();
                break;
            case R.string.API_LAUNCH_DEFAULTLOADING_DEBUG:
                // Error code 300 still counts as an answered check. Any other code shows the exit
                // dialog and leaves the count below 3, so the app does not move on.
                if (result.getErrorCode() == 300){
                    requestNum += 1;
                    // Only for the default-loading check, code 300 also sets IS_UPDATE_H5 to true.
                    myShare.putBoolean("IS_UPDATE_H5", true);
                }else {
                    MyLog.e("lychee", "未正确获得toolbar");
                    forcedExit();
                }
                break;

            case R.string.API_LAUNCH_REQUESTH5_DEBUG:
                if (result.getErrorCode() == 300){
                    requestNum += 1;
                }else {
                    MyLog.e("lychee", "未正确获得h5");
                    forcedExit();
                }
                break;

            case R.string.API_LAUNCH_REQUESTICON_DEBUG:
                if (result.getErrorCode() == 300){
                    requestNum += 1;
                }else {
                    MyLog.e("lychee", "未正确获得icon");
                    forcedExit();
                }
                break;
        }
        if(requestNum == 3){
            enterWhenAllDone();
        }
    }
    /**
     * 强制退出程序
     */
    public void forcedExit() {
        // hideCancel is true, so only the exit button shows. Confirming, or pressing back, calls
        // getApp().clear().
        String title = getResources().getString(R.string.dlg_title);
        String msg = getResources().getString(R.string.network_error);
        String confirm = getResources().getString(R.string.exit);
        String cancel = getResources().getString(R.string.cancel);
        boolean hideCancel = true;
        ConfirmDialog dlg = new ConfirmDialog(this, title, msg, confirm, cancel, hideCancel);
        dlg.setListener(new BaseDialog.IConfirmListener() {
            @Override
            public void onDlgConfirm(BaseDialog dlg) {
                getApp().clear();
                }
        });
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // A repeat count of 0 skips auto-repeated key events. Returning false leaves the
                // key to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    getApp().clear();
                }
                return false;
            }
        });
        dlg.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
        MyLog.e("hy", getClass() + " onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Example: back pressed 1500 ms after initData is ignored, while at 2500 ms it gets the
        // default handling.
        if (System.currentTimeMillis() - curTime > 2000) {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    //post 单个验证返回的标记
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFinished(String flag){
        // Every String event on the default bus lands here on the main thread and counts as one
        // finished job, whatever its flag. Only VERSION_CODE and TIME_STAMP also store a version.
        switch (flag){
            //设置H5版本
            case "VERSION_CODE":
                // h5 stays null until the H5 check succeeds; until then this event stores nothing.
                if(h5 != null) {
                    myShare.putInt("VERSION_CODE", h5.getVersion_code());
                }
                break;
            //设置Icon空间的版本
            case "TIME_STAMP":
                if(info != null) {
                    myShare.putInt("TIME_STAMP", info.getTime_stamp());
                }
                break;

        }
        // The count is raised after the switch, so unknown flags still count toward entry.
        returnedJobs += 1;
        enterWhenAllDone();
    }


}
