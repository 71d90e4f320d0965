/*
 * Grid for districts that adds nothing to AreaCityAdapter: the same cells, the same name binding
 * and the same onViewClick callback.
 */
package com.bratavex.merchant.dev.adapter;

import android.content.Context;

import com.hy.frame.adapter.IAdapterListener;
import com.bratavex.merchant.dev.bean.AreaInfo;

import java.util.List;

/**
 * 区县（网格），与热门城市同样显示和点击
 */
public class AreaDistrictAdapter extends AreaCityAdapter {

    public AreaDistrictAdapter(Context context, List<AreaInfo> datas, IAdapterListener listener) {
        super(context, datas, listener);
    }
}
