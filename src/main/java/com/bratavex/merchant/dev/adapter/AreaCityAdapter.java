/*
 * Grid adapter that builds every cell in code as a centered single-line TextView with a white
 * background and a light-gray border, and binds each AreaInfo's name. A tap on a cell goes back
 * through IAdapterListener.onViewClick with the view id, the item and its current adapter
 * position. refresh replaces the whole list, and subclasses reuse the holder and the datas field.
 */
package com.bratavex.merchant.dev.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.bratavex.merchant.dev.bean.AreaInfo;

import java.util.List;

/**
 * 热门城市（网格）：每格一个城市名，点击回调 onViewClick(id, 城市, 位置)
 */
public class AreaCityAdapter extends RecyclerView.Adapter<AreaCityAdapter.ItemHolder> {

    protected final Context context;
    protected List<AreaInfo> datas;
    private final IAdapterListener listener;
    /**
     * This is the gap between cells in pixels. It is read only when a cell is created, so cells
     * built before a change keep their old margins.
     */
    private int dividerSize;

    public AreaCityAdapter(Context context, List<AreaInfo> datas, IAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    /**
     * 格子之间的间距(px)
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * Swaps in the new list and rebinds everything; a null list shows no items.
     */
    public void refresh(List<AreaInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView txtName = new TextView(context);
        txtName.setGravity(Gravity.CENTER);
        txtName.setSingleLine();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        txtName.setPadding(0, padding, 0, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        txtName.setBackgroundDrawable(background);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the gap goes on each side, so two neighbouring cells add up to the whole gap. For
        // example, 10 gives 5px per side, while 11 also gives 5px because of integer division.
        params.setMargins(dividerSize / 2, dividerSize / 2, dividerSize / 2, dividerSize / 2);
        txtName.setLayoutParams(params);
        // The cell view is the name view itself, and the grid has no letter header.
        return new ItemHolder(txtName, txtName, null);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.txtName.setText(datas.get(position).getName());
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView txtName;
        /** 字母分组头，网格中没有 */
        final TextView txtLetter;

        ItemHolder(View itemView, TextView txtName, TextView txtLetter) {
            super(itemView);
            this.txtName = txtName;
            this.txtLetter = txtLetter;
            txtName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is taken at click time, so items inserted or moved since binding don't
            // pick the wrong entry. NO_POSITION during a pending layout change is ignored.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onViewClick(v.getId(), datas.get(position), position);
            }
        }
    }
}
