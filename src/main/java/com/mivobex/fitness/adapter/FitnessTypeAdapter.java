/*
 * List adapter for class types with a single selected row, which is drawn as selected and shows
 * its right arrow while other rows hide it. setType replaces the list without moving selectPos,
 * and setSelectPos moves the highlight; both redraw the list.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.ClassType;

import java.util.List;

/**
 * 课程类别选择列表，selectPos为选中行
 */
public class FitnessTypeAdapter extends BaseAdapter {
    private final Context context;
    private List<ClassType> types;
    private int selectPos = 0;

    public FitnessTypeAdapter(Context c, List<ClassType> types) {
        this.context = c;
        this.types = types;
    }

    public void setType(List<ClassType> types) {
        this.types = types;
        // selectPos is kept, so if the new list is shorter than that index, no row is highlighted.
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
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
        textView.setText(types.get(position).name);
        textView.setSelected(position == selectPos);
        // Visibility is set on every bind because a recycled row may still carry an earlier state.
        convertView.findViewById(R.id.ivRight).setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
