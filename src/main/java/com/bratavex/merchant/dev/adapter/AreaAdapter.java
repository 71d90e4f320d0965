/*
 * Shows the city list as one vertical row per city: a gray letter header above a white name cell,
 * with the header shown only on the first row of each run of equal pinyin_first values. Rows reuse
 * the ItemHolder, the datas list and the click handling of AreaCityAdapter. Only the row view and
 * the header visibility differ from the grid.
 */
package com.bratavex.merchant.dev.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.bratavex.merchant.dev.bean.AreaInfo;

import java.util.List;

/**
 * 城市列表：按给定顺序一行一个城市，每组拼音首字母的第一行上方显示该字母
 */
public class AreaAdapter extends AreaCityAdapter {

    public AreaAdapter(Context context, List<AreaInfo> datas, IAdapterListener listener) {
        super(context, datas, listener);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is 12dp in pixels, and the header gets a third of it vertically. For example,
        // density 3 gives 36px of side padding and 12px above and below the letter.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txtLetter = new TextView(context);
        txtLetter.setPadding(padding, padding / 3, padding, padding / 3);
        txtLetter.setTextColor(Color.GRAY);
        txtLetter.setBackgroundColor(0xFFF0F0F0);
        TextView txtName = new TextView(context);
        txtName.setPadding(padding, padding, padding, padding);
        txtName.setTextColor(Color.BLACK);
        txtName.setBackgroundColor(Color.WHITE);
        row.addView(txtLetter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(txtName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only txtName gets the click listener in ItemHolder, so a tap on the letter header
        // reports nothing.
        return new ItemHolder(row, txtName, txtLetter);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String letter = datas.get(position).getPinyin_first();
        // Each row is compared with the row before it, so the list must already be grouped by
        // letter. For example, letters a, a, b show headers at positions 0 and 2 only.
        // TextUtils.equals treats two nulls as equal.
        boolean first = position == 0 || !TextUtils.equals(letter, datas.get(position - 1).getPinyin_first());
        // A null letter never shows a header, but the text is still reset because recycled holders
        // keep the last row's letter.
        holder.txtLetter.setVisibility(first && letter != null ? View.VISIBLE : View.GONE);
        holder.txtLetter.setText(letter == null ? "" : letter.toUpperCase());
    }
}
