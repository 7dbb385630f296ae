/*
 * List adapter for business-area categories that highlights one row. setCBDs swaps the data and
 * puts the highlight back on the first row, while setPosition moves it; both redraw the list. Each
 * bound row is marked selected only when its index equals the stored position, and its right arrow
 * is always hidden.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.CBDList;

import java.util.List;

/**
 * 商圈分类列表（热门商圈及各区），position为当前分类
 */
public class CBDCategoryAdapter extends BaseAdapter {
    private final Context context;
    private List<CBDList> mList;
    /**
     * Index of the highlighted category, starting at the first row.
     */
    private int position = 0;

    public CBDCategoryAdapter(Context c, List<CBDList> mList) {
        this.context = c;
        this.mList = mList;
    }

    public void setCBDs(List<CBDList> mList) {
        this.mList = mList;
        // Reset so that an old index can't point past the end of a shorter new list.
        position = 0;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fitness_type_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.itemName);
        textView.setText(mList.get(position).getName());
        // The parameter shadows the field, so this.position is the selected index.
        textView.setSelected(position == this.position);
        // Shares the type item layout but never shows its arrow.
        convertView.findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
        return convertView;
    }
}
