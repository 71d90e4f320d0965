/*
 * Main screen hosting four tab fragments in one container, switched by a bottom NavGroup whose nav
 * tags "0" to "3" match the fragment tags. onCreate adds the fragments, or re-shows them after a
 * restore, with tab 0 visible; initView wires the nav views and loads tab icons from a directory
 * stored in MyShare; onPostCreate checks the default tab named in a stored JSON config. Checking a
 * tab or sending CHANGE_PAGER goes through changePager, which hides the current fragment, shows
 * the target and calls its onStartData. Back presses go first to the current fragment's web page
 * through JavaScript, then fall back to returning to tab 0 or a press-twice exit.
 */
package com.bratavex.merchant.dev.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.hy.frame.common.IFragmentListener;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.NavGroup;
import com.hy.frame.view.NavView;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.DefaultLoadingBean;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.common.BaseFragment;
import com.bratavex.merchant.dev.ui.fragment.FourthlyFragment;
import com.bratavex.merchant.dev.ui.fragment.HomeFragment;
import com.bratavex.merchant.dev.ui.fragment.SecondFragment;
import com.bratavex.merchant.dev.ui.fragment.ThirdlyFragment;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.web.MyWebView;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

/**
 * @describe 主页
 */

public class MainActivity extends BaseActivity implements NavGroup.OnCheckedChangeListener, IFragmentListener {
    /**
     * Filled from the default display in initView.
     */
    public DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Flag accepted by sendMsg and expected as the C_FLAG intent extra in onNewIntent; both ask
     * for a tab switch.
     */
    public static final int CHANGE_PAGER = 0x68;

    private NavGroup groupFooter;

    private NavView mNavView0;
    private NavView mNavView1;
    private NavView mNavView2;
    private NavView mNavView3;
    /**
     * Directory read from the MyShare key FILE_SAVE_ICON; icon files are looked up inside it by
     * file name.
     */
    private String iconSavePath;

    /**
     * Index of the visible tab, which is also that fragment's tag as text; it starts at 0,
     * matching the fragment that onCreate leaves visible.
     */
    private int pager;
    /**
     * Files found in iconSavePath by updateIcon; after updateIcon runs it is never null, at worst
     * empty.
     */
    private File[] list;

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
        return R.layout.act_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e(getClass().getName(),"主页创建");
        // After a restore the fragment manager already holds the four fragments under tags "0" to
        // "3", so they are looked up rather than added again. Tab 0 is shown whichever tab was
        // visible before, which agrees with pager being 0 in the new instance.
        if (savedInstanceState != null) {
            // 被回收的Fragment会被重新创建，可以通过 findFragmentByTag 获取已存在的Fragment
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("0");
            SecondFragment secondFragment = (SecondFragment) getSupportFragmentManager().findFragmentByTag("1");
            ThirdlyFragment thirdlyFragment = (ThirdlyFragment) getSupportFragmentManager().findFragmentByTag("2");
            FourthlyFragment fourthlyFragment = (FourthlyFragment) getSupportFragmentManager().findFragmentByTag("3");
            // 重建后，恢复显示的Fragment
            getSupportFragmentManager().beginTransaction()
                    .show(homeFragment)
                    .hide(secondFragment).hide(thirdlyFragment).hide(fourthlyFragment)
                    .commit();
        } else { // App第一次被打开
            HomeFragment homeFragment = new HomeFragment();
            SecondFragment secondFragment = new SecondFragment();
            ThirdlyFragment thirdlyFragment = new ThirdlyFragment();
            FourthlyFragment fourthlyFragment = new FourthlyFragment();
            // Each fragment's tag is its tab index; changePager, onResume and onBackPressed find
            // fragments by pager + "", so these tags must stay "0" to "3".
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_flyContainer, homeFragment, "0")
                    .add(R.id.main_flyContainer, secondFragment, "1")
                    .add(R.id.main_flyContainer, thirdlyFragment, "2")
                    .add(R.id.main_flyContainer, fourthlyFragment, "3")
                    .hide(secondFragment)
                    .hide(thirdlyFragment)
                    .hide(fourthlyFragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.e(getClass().getName(),"主页挂掉");
    }

    @Override
    public void initView() {
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        hideHeader();
        groupFooter = getView(R.id.main_groupFooter);
        groupFooter.setOnCheckedChangeListener(this);
        mNavView0 = getView(R.id.main_nav0);
        // Drops each nav view's text label from its container, leaving only the icon.
        mNavView0.getLlyContainer().removeView(mNavView0.getTxtKey());
        mNavView1 = getView(R.id.main_nav1);
        mNavView1.getLlyContainer().removeView(mNavView1.getTxtKey());
        mNavView2 = getView(R.id.main_nav2);
        mNavView2.getLlyContainer().removeView(mNavView2.getTxtKey());
        mNavView3 = getView(R.id.main_nav3);
        mNavView3.getLlyContainer().removeView(mNavView3.getTxtKey());

        // Must run after the four nav views are found, because it sets their icons.
        updateIcon();
    }

    /**
     * @describe 底部tabar icon更新
     */
    private void updateIcon() {
        MyShare myShare = new MyShare(MainActivity.this);
        iconSavePath = myShare.getString("FILE_SAVE_ICON");
        File savePath = new File(iconSavePath == null ? "" : iconSavePath);
        // With no saved path or no readable directory there are no icons; list is also read later
        // in onCheckedChanged.
        list = savePath.listFiles();
        if (list == null) list = new File[0];

        MyLog.d(getClass(),"--------------->updateIcon");

        // 获取当前文件夹下的各个文件并做处理
        for (int i = 0; i < list.length; i++) {
            // Rebuilds the full path from the directory and file name; the exists check skips
            // entries removed since the listing.
            String newPath = iconSavePath + File.separator + (list[i].getName());
            File file = new File(newPath);

            if (file.exists()) {
                // decodeFile returns null for a file that is not a decodable image, and setting a
                // null bitmap clears that icon.
                Bitmap bm = BitmapFactory.decodeFile(newPath);
                // The starting icons match tab 0 selected and the other three normal; file names
                // not listed here are ignored.
                switch (list[i].getName()) {
                    case "nav_1_selected@2x.png":
                        mNavView0.getIcoKey().setImageBitmap(bm);
                        break;
                    case "nav_2_normal@2x.png":
                        mNavView1.getIcoKey().setImageBitmap(bm);
                        break;
                    case "nav_3_normal@2x.png":
                        mNavView2.getIcoKey().setImageBitmap(bm);
                        break;
                    case "nav_4_normal@2x.png":
                        mNavView3.getIcoKey().setImageBitmap(bm);
                        break;
                }
            }
        }
    }

    @Override
    public void initData() {
    }

    /**
     * The tabs are added in onCreate after initData and exist from onStart on, so the stored
     * default tab is checked here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MyShare myShare = new MyShare(getApp());
        Gson gson = new Gson();
        // Gson returns null for null or empty input, so a missing entry reaches the early return
        // below.
        DefaultLoadingBean defaultLoadingBean = gson.fromJson(myShare.getString("DEFAULT_LOADING_BEAN"), DefaultLoadingBean.class);

        // Without a config no tab is checked here, and tab 0 stays as set up in onCreate.
        if (defaultLoadingBean == null || defaultLoadingBean.getConfig() == null) return;

        // Toolbars are tried in order 1 to 4 and the first whose is_default is "yes" wins; each
        // toolbar and its is_default must be non-null, because they are dereferenced directly.
        if (!defaultLoadingBean.getConfig().getToolbar_1().getIs_default().isEmpty()
                && defaultLoadingBean.getConfig().getToolbar_1().getIs_default().equals("yes")) {
            // 恢复到默认选中状态
            groupFooter.check(R.id.main_nav0);

        } else if (!defaultLoadingBean.getConfig().getToolbar_2().getIs_default().isEmpty()
                && defaultLoadingBean.getConfig().getToolbar_2().getIs_default().equals("yes")) {
            // 恢复到默认选中状态
            groupFooter.check(R.id.main_nav1);

        } else if (!defaultLoadingBean.getConfig().getToolbar_3().getIs_default().isEmpty()
                && defaultLoadingBean.getConfig().getToolbar_3().getIs_default().equals("yes")) {
            // 恢复到默认选中状态
            groupFooter.check(R.id.main_nav2);

        } else if (!defaultLoadingBean.getConfig().getToolbar_4().getIs_default().isEmpty()
                && defaultLoadingBean.getConfig().getToolbar_4().getIs_default().equals("yes")) {
            // 恢复到默认选中状态
            groupFooter.check(R.id.main_nav3);

        }
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void sendMsg(int flag, Object obj){
        // Only CHANGE_PAGER is handled; obj must be an Integer tab index or the cast throws, and a
        // null obj is ignored.
        switch (flag){
            case CHANGE_PAGER:
                if (obj != null){
                    int pager = (int) obj;
                    changePager(pager);
                }
                break;
        }
    }

    /**
     * @pager 切换
     */
    public void switchFragment(Fragment from, Fragment to) {
        // commit only schedules the transaction, so onStartData below can run before the fragment
        // is actually shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(from).show(to).commit();

        // The target must be a BaseFragment or this cast throws.
        BaseFragment bf = (BaseFragment) to;
        bf.onStartData();
    }

    /**
     * @pager 切换
     */
    private void changePager(int position) {
        // Selecting the current tab again does nothing. from is looked up with the old index
        // before pager is overwritten; for example, pager 0 and position 2 hide tag "0", show tag
        // "2" and leave pager at 2.
        if (position != pager) {
            Fragment from = getSupportFragmentManager().findFragmentByTag(pager + "");
            Fragment to = getSupportFragmentManager().findFragmentByTag("" + position);
            pager = position;
            switchFragment(from, to);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d(getClass().getName(),"onResume");
        // Each resume calls onStartData on the visible fragment; the null and isAdded checks, plus
        // the catch, keep a missing fragment from breaking onResume.
        if (HyUtil.isNoEmpty(getSupportFragmentManager().getFragments())) {
            try {
                BaseFragment bf = (BaseFragment) getSupportFragmentManager().findFragmentByTag(pager + "");
                if (bf != null && bf.isAdded()) {
                    bf.onStartData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Acts only when C_FLAG equals CHANGE_PAGER, taking the tab index from C_FLAG2 (default
        // 0).
        if (getIntent().hasExtra("C_FLAG")) {
            int c_flag = getIntent().getIntExtra("C_FLAG", 0);
            if (c_flag == CHANGE_PAGER) {
                int position = getIntent().getIntExtra("C_FLAG2", 0);
                // The tab is only changed while the current tab is not 0; while tab 0 is shown,
                // the request is ignored.
                if (pager > 0) {
                    groupFooter.setCheckedChildByPosition(position);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(NavGroup group, NavView nav, @IdRes int checkedId) {

        // The nav tag is the tab index as text, and parseInt throws if it is not numeric. The loop
        // below reads the tag again without a null check, so every nav view needs a tag.
        if (nav.getTag() != null) {
            int position = Integer.parseInt(nav.getTag().toString());
            changePager(position);
        }

        // 获取当前文件夹下的各个文件并做处理
        for (int i = 0; i < list.length; i++) {
            String newPath = iconSavePath + File.separator + (list[i].getName());
            File file = new File(newPath);
            // Unlike updateIcon there is no exists check, so a listed file removed since the
            // listing decodes to null and clears its icon. Every file is decoded even when its
            // name matches no case for this tab.
            Bitmap bm = BitmapFactory.decodeFile(newPath);
            switch (nav.getTag().toString()) {
                case "0":
                    switch (list[i].getName()) {
                        case "nav_1_selected@2x.png":
                            mNavView0.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_2_normal@2x.png":
                            mNavView1.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_3_normal@2x.png":
                            mNavView2.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_4_normal@2x.png":
                            mNavView3.getIcoKey().setImageBitmap(bm);
                            break;
                    }
                    break;
                case "1":
                    switch (list[i].getName()) {
                        case "nav_1_normal@2x.png":
                            mNavView0.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_2_selected@2x.png":
                            mNavView1.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_3_normal@2x.png":
                            mNavView2.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_4_normal@2x.png":
                            mNavView3.getIcoKey().setImageBitmap(bm);
                            break;
                    }
                    break;
                case "2":
                    switch (list[i].getName()) {
                        case "nav_1_normal@2x.png":
                            mNavView0.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_2_normal@2x.png":
                            mNavView1.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_3_selected@2x.png":
                            mNavView2.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_4_normal@2x.png":
                            mNavView3.getIcoKey().setImageBitmap(bm);
                            break;
                    }
                    break;
                case "3":
                    switch (list[i].getName()) {
                        case "nav_1_normal@2x.png":
                            mNavView0.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_2_normal@2x.png":
                            mNavView1.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_3_normal@2x.png":
                            mNavView2.getIcoKey().setImageBitmap(bm);
                            break;
                        case "nav_4_selected@2x.png":
                            mNavView3.getIcoKey().setImageBitmap(bm);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (HyUtil.isNoEmpty(getSupportFragmentManager().getFragments())) {
            // 根据当前的 pager 去选择 对应的fragment
            BaseFragment bf = (BaseFragment) getSupportFragmentManager().findFragmentByTag(pager + "");
            // The fragment for pager must exist and return its web view; the page's
            // interceptTheBackEvent() result decides whether the native handling below runs.
            MyWebView web = bf.getWeb();
            // 调用 webView，并接收结果
            web.evaluateJavascript("interceptTheBackEvent()",new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // 网页未处理返回事件时，执行本地的返回逻辑
                    if (!(HyUtil.isWebBack(value))) {
                        // On tab 0 back goes into the press-twice exit; on any other tab it
                        // returns to tab 0.
                        if (pager == 0) {
                            exit();
                        } else {
                            groupFooter.setCheckedChildByPosition(0);
                        }
                    }
                }
            });
        }

    }

    /**
     * Set by the first press in exit() and cleared by mHandler 2000 ms later; a second press while
     * it is set leaves the app.
     */
    private boolean isExit;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    public void exit() {
        if (!isExit) {
            isExit = true;
            MyToast.show(this, "再按一次退出程序");
            // Example: presses at 0 ms and 1500 ms reach the else branch, while a second press at
            // 2500 ms only shows the toast again and restarts the window.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            // Launches the home screen instead of calling finish(), so the app moves to the
            // background and this activity stays alive.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

}
