/*
 * Feeds a list view with the entries of one category out of a list of categories, marking one
 * entry as selected. cbds always holds the entry list of the category being shown, and setCBDs and
 * setCategory swap it and refresh. The selection is a (category, index) pair. getView therefore
 * highlights a row only when the shown category matches the pair's first value, and switching
 * categories leaves the mark with its own category.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.CBD;
import com.mivobex.fitness.bean.CBDList;

import java.util.ArrayList;
import java.util.List;

public class CBDDetailAdapter extends BaseAdapter {
    private List<CBDList> mList;
    private List<CBD> cbds;
    private LayoutInflater inflater;
    /**
     * First is the category index and second is the entry index within it. The field is public, so
     * callers may read it, but only setSelectedPos refreshes the list.
     */
    public Pair<Integer, Integer> selectedPos = new Pair<>(0, 0);
    /**
     * Index into mList of the category whose entries cbds holds. The constructor leaves it at 0,
     * which matches cbds being taken from entry 0.
     */
    private int category;

    public CBDDetailAdapter(Context mContext, List<CBDList> mList) {
        this.mList = mList;
        if (mList.size() > 0) {
            cbds = mList.get(0).getCBD();
        } else {
            cbds = new ArrayList<>();
        }
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setSelectedPos(Pair<Integer, Integer> pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Replaces all categories and falls back to category 0's items and its first entry selected.
     */
    public void setCBDs(List<CBDList> mList) {
        this.mList = mList;
        category = 0;
        selectedPos = new Pair<>(0, 0);
        if (mList.size() > 0) {
            cbds = mList.get(0).getCBD();
        } else {
            cbds = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * List.get throws for an index outside mList, so category must be valid for the current
     * categories. The selection is left untouched.
     */
    public void setCategory(int category) {
        this.category = category;
        this.cbds = mList.get(category).getCBD();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return cbds.size();
    }

    @Override
    public Object getItem(int position) {
        return cbds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderType holder = null;
        String textStr = cbds.get(position).getName();

        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = inflater.inflate(R.layout.cbd_detail_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.itemName);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }

        holder.textView.setText(textStr);
        // Both branches set state because a recycled row carries its previous selection. Example:
        // selectedPos (2, 0) highlights row 0 only while category is 2. INVISIBLE keeps the
        // arrow's space, so the text does not shift.
        if (category == selectedPos.first && selectedPos.second == position) {
            holder.textView.setSelected(true);
            holder.ivRight.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setSelected(false);
            holder.ivRight.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private final class ViewHolderType {
        public TextView textView;
        public ImageView ivRight;
    }
}
