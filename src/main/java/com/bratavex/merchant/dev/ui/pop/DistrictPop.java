/*
 * Drop-down window that lists districts in a three-column grid below an anchor view. The
 * constructor builds the window once; show fills or refreshes the list and opens it. Picks are
 * handled by the hosting AreaActivity, which the adapter receives as its listener. Tapping the gap
 * area or outside the window closes it.
 */
package com.bratavex.merchant.dev.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hy.frame.util.HyUtil;
import com.bratavex.merchant.dev.R;
import com.bratavex.merchant.dev.adapter.AreaDistrictAdapter;
import com.bratavex.merchant.dev.bean.AreaInfo;
import com.bratavex.merchant.dev.ui.other.AreaActivity;

import java.util.List;

/**
 * 选区县
 */
public class DistrictPop extends PopupWindow {

    private AreaDistrictAdapter adapter;
    private RecyclerView rcyList;
    private Context context;

    /**
     * The transparent area under the grid; tapping it dismisses the window.
     */
    private View view;

    public DistrictPop(Context context) {
        super(context);
        this.context = context;
        View v = View.inflate(context, R.layout.pop_area_district, null);
        rcyList = HyUtil.getView(v, R.id.recycler_rcyList);
        view = HyUtil.getView(v, R.id.gap);
        rcyList.setLayoutManager(new GridLayoutManager(context, 3));
        setContentView(v);
        //设置弹出窗体的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable());

        //设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter is built on the first call and refreshed on later ones, so the same window can
     * be reopened with a new city's districts.
     */
    public void show(View anchor, List<AreaInfo> datas) {

        if (adapter == null) {
            // The context is cast to AreaActivity, so this window only works when created from
            // that activity; any other context throws ClassCastException here.
            adapter = new AreaDistrictAdapter(context, datas, (AreaActivity) context);

            adapter.setDividerSize(context.getResources().getDimensionPixelSize(R.dimen.margin_normal));
            rcyList.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        showAsDropDown(anchor);
    }
}
