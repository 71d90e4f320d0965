/*
 * Shows a full-screen pager of images from the bundle, with a row of dots that marks the current
 * page. initData builds one PhotoView and one dot per item, then updateUI installs the pager
 * adapter and moves to the starting index. A tap on the image or its view closes the screen. A
 * long press on an item with a URL opens a save dialog, which downloads to the album cache folder
 * under an md5-based name; when the download reports state 2, the file is added to the album.
 */
package com.bratavex.merchant.dev.ui.other;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hy.frame.adapter.ViewPagerAdapter;
import com.hy.frame.bean.DownFile;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.bean.ImageInfo;
import com.bratavex.merchant.dev.common.BaseActivity;
import com.bratavex.merchant.dev.ui.dialog.SaveDialog;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.MyToast;
import com.bratavex.merchant.dev.utils.pay.SignUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
    /**
     * Bundle key for the ImageInfo list; without it the screen closes at once.
     */
    public static final String TAG_DATA = "TAG_DATA";
    /**
     * Bundle key for the starting page; Bundle.getInt gives 0 when it is absent.
     */
    public static final String TAG_INDEX = "TAG_INDEX";
    private LinearLayout llyPoint;
    private ViewPagerAdapter adapter;
    /**
     * Current page, set from the bundle and then kept in step by onPageSelected.
     */
    private int index;
    /**
     * One PhotoView per item, in the same order as datas, so a pager position indexes both lists.
     */
    private List<View> views;
    private ViewPager vPager;
    private List<ImageInfo> datas;
    private SaveDialog saveDlg;

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_image;
    }

    @Override
    public void initView() {
        vPager = getView(R.id.image_vPager);
        llyPoint = getView(R.id.image_llyPoint);
        vPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        hideHeader();
        Bundle bundle = getBundle();
        if (bundle == null || !bundle.containsKey(TAG_DATA)) {
            finish();
        } else {
            datas = bundle.getParcelableArrayList(TAG_DATA);
            index = bundle.getInt(TAG_INDEX);
            llyPoint.removeAllViews();
            views = new ArrayList<View>();
            int i = 0;
            // Each dot is 8 dp square, with a normal margin on its left.
            int pointWidth = HyUtil.dip2px(context, 8.0f);
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
            for (ImageInfo item : datas) {
                // 显示图片
                PhotoView vItem = new PhotoView(context);
                // Image source order: drawable id if nonzero, else a non-empty local path, else
                // the URL.
                if (item.getDrawId() != 0) {
                    vItem.setImageResource(item.getDrawId());
                } else if (HyUtil.isNoEmpty(item.getPath())) {
                    ComUtil.displayImage(context, vItem, item.getPath());
                } else {
                    ComUtil.displayImage(context, vItem, item.getUrl());
                }
                vItem.setOnViewTapListener(this);
                vItem.setOnPhotoTapListener(this);
                vItem.setOnLongClickListener(this);
                views.add(vItem);
                // 显示点
                ImageView vPoint = new ImageView(context);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(pointWidth, pointWidth);
                llp.leftMargin = margin;
                vPoint.setLayoutParams(llp);
                vPoint.setImageResource(R.drawable.btn_circle_selector);
                // Only the dot at the starting index starts selected; an out-of-range index
                // selects none.
                if (i == index) {
                    vPoint.setSelected(true);
                }
                llyPoint.addView(vPoint);
                i++;
            }
            updateUI();
        }
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
        if (adapter == null) {
            adapter = new ViewPagerAdapter(views);
            vPager.setAdapter(adapter);
            // Page 0 is the pager's default, so only a larger index inside the list is applied;
            // any other index is ignored.
            if (index > 0 && index < datas.size()) {
                vPager.setCurrentItem(index);
            }
        } else {
            adapter.refresh(views);
        }
        // With a single image the dots are hidden.
        llyPoint.setVisibility(datas.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
        int size = llyPoint.getChildCount();
        // Selects only the dot at the new position and clears all others.
        for (int i = 0; i < size; i++) {
            llyPoint.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        MyLog.e(getClass(), "onPhotoTap");
        finish();
    }

    public void onOutsidePhotoTap() {
        MyLog.e(getClass(), "onOutsidePhotoTap");
    }

    @Override
    public boolean onLongClick(View v) {
        MyLog.e(getClass(), "onLongClick");
        showSaveDlg();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void showSaveDlg() {
        // Saving is offered only when the current item has a URL, so images shown from a drawable
        // or local path alone cannot be saved.
        ImageInfo item = datas.get(vPager.getCurrentItem());
        if (HyUtil.isNoEmpty(item.getUrl())) {
            // The dialog is built once; its confirm action reads the current page at the moment of
            // confirming, not when it was built.
            if (saveDlg == null) {
                saveDlg = new SaveDialog(context);
                saveDlg.setListener(new BaseDialog.IConfirmListener() {
                    @Override
                    public void onDlgConfirm(BaseDialog dlg) {
                        downAndSave();
                    }
                });
            }
            saveDlg.show();
        }
    }

    private void downAndSave() {
        // If the storage check fails, nothing is saved here; the permission result for code 2002
        // asks the user to save again.
        if (ComUtil.requesStoragetPermission(this)) {
            ImageInfo item = datas.get(vPager.getCurrentItem());
            String url = ComUtil.checkPath(context, item.getUrl());
            String fileFolder = HyUtil.getCachePathAlbum(context);
            if (fileFolder == null) {
                MyToast.show(context, "您没有文件存储权限");
            } else {
                // The name is derived from the URL, so one URL always maps to one file, and an
                // existing file means the image was saved before.
                String filename = SignUtils.md5(url) + ".jpg";
                File file = new File(fileFolder, filename);
                if (file.exists()) {
                    MyToast.show(context, "您已经保存该图片");
                } else {
                    getClient().setShowDialog(true);
                    getClient().download(url, fileFolder, filename, true, false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            case 2002:
                // Code 2002 only reports the outcome; the save is not retried here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                        .PERMISSION_GRANTED) {
                    MyToast.show(context, "获取权限成功，请重新保存图片");
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        MyLog.e(getClass(), "onViewTap");
        finish();
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // The result object is a DownFile; only state 2 adds the file to the album, and other
        // states do nothing.
        DownFile downFile = (DownFile) result.getObj();
        switch (downFile.getState()) {
            case 2:// 已下载
                ComUtil.insertAlbum(this, downFile.getFilePath());
                break;
            default:
                break;
        }
    }
}
