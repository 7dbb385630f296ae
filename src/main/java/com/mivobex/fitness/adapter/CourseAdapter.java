/*
 * Binds Course objects to RecyclerView rows showing name, time range, logo and a booking label,
 * and forwards row taps to an optional listener. Each ViewHolder registers itself as the click
 * handler of its row view. Because it is an inner class, it reads the adapter's mItemClickListener
 * at tap time, so a listener set after rows exist still receives clicks.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView list of courses; rows grow through addCourses and are dropped by clear.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    private final List<Course> courses = new ArrayList<Course>();
    private final Context context;

    public CourseAdapter(Context c) {
        this.context = c;
    }

    public void addCourses(List<Course> dateGyms) {
        courses.addAll(dateGyms);
        notifyDataSetChanged();
    }

    public void clear() {
        courses.clear();
        notifyDataSetChanged();
    }

    @Override
    public CourseAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attach false gives the row the RecyclerView's layout
        // params without adding it; RecyclerView adds the row itself.
        View sView = LayoutInflater.from(context).inflate(R.layout.gym_course_item, viewGroup, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final CourseAdapter.ViewHolder viewHolder, final int position) {
        final Course course = courses.get(position);

        viewHolder.tvCourseName.setText(course.getName());
        viewHolder.tvCourseTime.setText(getCourseTimeStr(course.getBeginTime(), course.getEndTime()));
        ImageView ivCourse = viewHolder.ivCourse;
        // If the logo fails to load, error puts course_jz in the image.
        Glide.with(context).load(course.getLogoImg()).error(R.mipmap.course_jz).into(ivCourse);
        // A booked course shows 已预约 whatever its status. Otherwise status 1 shows the order label,
        // and any other value shows the fully-ordered label.
        if (course.getIsOrder() == 1) {
            viewHolder.tvOrder.setText("已预约");
        } else {
            if (course.getStatus() == 1) {
                viewHolder.tvOrder.setText(R.string.order);
            } else {
                viewHolder.tvOrder.setText(R.string.fully_ordered);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Not part of RecyclerView.Adapter. It gives callers the Course at a position and throws for
     * an index outside the list.
     */
    public Object getItem(int position) {
        return courses.get(position);
    }

    /**
     * Joins the two formatted times with a hyphen: if Utils.convertCourseTimeStr turns begin and
     * end into A and B, the result is "A-B".
     */
    private String getCourseTimeStr(long beginTime, long endTime) {
        return Utils.convertCourseTimeStr(beginTime) + "-" + Utils.convertCourseTimeStr(endTime);
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until SetOnItemClickListener is called; while it is null, taps are ignored.
     */
    OnItemClickListener mItemClickListener;

    public void SetOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView ivCourse;
        TextView tvCourseName;
        TextView tvCourseTime;
        TextView tvOrder;

        public ViewHolder(View view) {
            super(view);
            this.tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
            this.tvCourseTime = (TextView) view.findViewById(R.id.tvCourseTime);
            this.tvOrder = (TextView) view.findViewById(R.id.tvOrder);
            this.ivCourse = (ImageView) view.findViewById(R.id.ivCourse);

            //为ItemView设置监听器
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //将点击事件转发给到mItemClickListener
            if (mItemClickListener != null) {
                // Passes the tapped row view and the holder's position as reported by getPosition.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
