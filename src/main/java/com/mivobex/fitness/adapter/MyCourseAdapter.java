/*
 * Adapts the user's booked courses for a list view, and the type passed at construction decides
 * how time and status are written on every row. getView reads the sign flag from each course: a
 * signed course shows 已签到 and its order number, while the label for unsigned ones depends on the
 * type. Gym name and distance come from the course's own gym. clear and addCourses refresh the
 * view; removeAllCourses does not.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.fragment.MyCourseFragment;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses the user booked; TYPE_STARTING shows upcoming ones with times, any other type shows ended
 * ones with the date only.
 */
public class MyCourseAdapter extends BaseAdapter {
    private final List<Course> courses = new ArrayList<Course>();
    private final Context context;
    /**
     * Compared only with MyCourseFragment.TYPE_STARTING; it is set once and never changed.
     */
    private int type;

    public MyCourseAdapter(Context c, int type) {
        this.context = c;
        this.type = type;
    }

    public void clear() {
        courses.clear();
        notifyDataSetChanged();
    }

    public void addCourses(List<Course> dateGyms) {
        courses.addAll(dateGyms);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifyDataSetChanged, so an attached list keeps showing the old
     * rows until something else refreshes it.
     */
    public void removeAllCourses() {
        courses.clear();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderType holder = null;

        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = View.inflate(context, R.layout.my_course_item, null);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
            holder.ivCourse = (ImageView) convertView.findViewById(R.id.ivCourse);
            holder.tvGymName = (TextView) convertView.findViewById(R.id.tvGymName);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.text_sign = (TextView) convertView.findViewById(R.id.text_sign);
            holder.text_ordernum = (TextView) convertView.findViewById(R.id.text_order_number);
            holder.pre_text_order = (TextView) convertView.findViewById(R.id.text_pre_ordernum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }
        Course course = courses.get(position);
        // A null entry leaves the recycled row as it was last bound.
        if (course != null) {

            // For a signed-in course the order number and its label are shown.
            boolean signed = "1".equals(course.getIsSign());
            if (signed) {
                holder.text_sign.setText("已签到");
            }
            // For unsigned courses the number is cleared and its label hidden with GONE, so the
            // label takes no space.
            holder.text_ordernum.setText(signed ? course.getOrderNumber() : "");
            holder.pre_text_order.setVisibility(signed ? View.VISIBLE : View.GONE);
            holder.tvCourseName.setText(course.getName());
            if (type == MyCourseFragment.TYPE_STARTING) {
                if ("1".equals(course.getIsSign())) {
                    // A signed upcoming course shows only the time range. Any other sign value
                    // gets the "yyyy-MM-dd " date first, then begin-end; the trailing space
                    // separates the two.
                    holder.tvCourseTime.setText(getCourseTimeStr(course.getBeginTime(), course.getEndTime()));
                } else {

                    holder.tvCourseTime.setText(Utils.convertDateToString(course.getBeginTime(),
                            "yyyy-MM-dd ") + getCourseTimeStr(course.getBeginTime(), course.getEndTime()));
                }
                // Only "0" sets 未签到. A sign value other than "0" or "1" writes no status text.
                if ("0".equals(course.getIsSign())) {
                    holder.text_sign.setText("未签到");
                }
            } else {
                // Ended courses show the date only, with no time range.
                holder.tvCourseTime.setText(Utils.convertDateToString(course.getBeginTime(),
                        "yyyy-MM-dd "));

                if ("0".equals(course.getIsSign())) {
                    holder.text_sign.setText("已结束");
                }
            }
            Glide.with(context).load(course.getLogoImg()).error(R.mipmap.course_jz).into(holder.ivCourse);
            // getGym is read without a null check, so every course here must carry a gym.
            holder.tvGymName.setText(course.getGym().getName());
            holder.tvDistance.setText(Utils.getDistanceStr(course.getGym().getDistance()));
        }
        return convertView;
    }

    private String getCourseTimeStr(long beginTime, long endTime) {
        return Utils.convertCourseTimeStr(beginTime) + "-" + Utils.convertCourseTimeStr(endTime);
    }

    private final class ViewHolderType {
        public ImageView ivCourse;
        public TextView tvCourseName;
        public TextView tvCourseTime;
        public TextView tvGymName;
        public TextView tvDistance;
        public TextView text_sign;
        public TextView text_ordernum;
        public TextView pre_text_order;
    }
}
