/*
 * Lists gyms, each row holding a vertical strip of that gym's courses built by hand. getView binds
 * the gym fields, then rebuilds the strip through addCourses. Each course view is tagged with its
 * (gym, course) pair and shares one click listener, which opens CourseDetailActivity with the gym,
 * the course and the adapter-wide date. addAllGyms sets that date, so every row carries the date
 * of the most recent addition.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.CourseDetailActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GymAdapter extends BaseAdapter {
    private final Context context;
    private List<Gym> gyms = new ArrayList<Gym>();
    /**
     * One value for all rows. Only addAllGyms sets it, and clearGyms does not reset it.
     */
    private long date;

    public GymAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        return gyms.size();
    }

    @Override
    public Object getItem(int position) {
        return gyms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderType holder = null;
        Gym gym = gyms.get(position);

        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = View.inflate(context, R.layout.gym_item, null);
            holder.ivGym = (ImageView) convertView.findViewById(R.id.ivGym);
            holder.tvGymName = (TextView) convertView.findViewById(R.id.tvGymName);
            holder.tvGymLocation = (TextView) convertView.findViewById(R.id.tvGymLocation);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.llCourse = (LinearLayout) convertView.findViewById(R.id.llCourse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }

        holder.tvGymName.setText(gym.getName());
        holder.tvGymLocation.setText(gym.getAddress());
        holder.tvDistance.setText(Utils.getDistanceStr(gym.getDistance()));
        Glide.with(holder.ivGym.getContext())
                .load(gym.getLogoImg())
                .error(R.mipmap.default_image)
                .centerCrop()
                .into(holder.ivGym);

        addCourses(holder.llCourse, gym);

        return convertView;
    }

    private void addCourses(LinearLayout llCourse, Gym g) {
        // A recycled row still holds the previous gym's course views, so the strip is emptied
        // before the new courses go in.
        llCourse.removeAllViews();

        for (int i = 0; i < g.getClassList().size(); i++) {
            Course c = g.getClassList().get(i);

            View view = View.inflate(context, R.layout.gym_course_item, null);

            TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
            tvCourseName.setText(c.getName());
            TextView tvCourseTime = (TextView) view.findViewById(R.id.tvCourseTime);
            tvCourseTime.setText(getCourseTimeStr(c.getBeginTime(), c.getEndTime()));
            ImageView ivCourse = (ImageView) view.findViewById(R.id.ivCourse);
            Glide.with(context).load(c.getLogoImg()).error(R.mipmap.course_jz).into(ivCourse);
            TextView tvOrder = (TextView) view.findViewById(R.id.tvOrder);
            // Status 1 shows 预约; any other value shows 预约已满.
            if (c.getStatus() == 1) {
                tvOrder.setText("预约");
            } else {
                tvOrder.setText("预约已满");
            }
            // The tag carries both objects to the shared listener, which has no other way to know
            // which course was tapped.
            view.setTag(new Pair<Gym, Course>(g, c));
            view.setOnClickListener(orderOnClickListener);

            llCourse.addView(view);

            // Dividers go only between courses: n courses give n-1 lines, each one pixel high and
            // as wide as the strip.
            if (i < g.getClassList().size() - 1) {
                View lineH = View.inflate(context, R.layout.line_h, null);
                llCourse.addView(lineH, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    private View.OnClickListener orderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on addCourses having set a Pair<Gym, Course> tag on every view that
            // uses this listener.
            Pair<Gym, Course> pair = (Pair<Gym, Course>) v.getTag();

            Intent intent = new Intent(context, CourseDetailActivity.class);
            intent.putExtra("gym", pair.first);
            intent.putExtra("course", pair.second);
            // Every booking sends the shared date, not a per-gym value.
            intent.putExtra("date", date);
            context.startActivity(intent);
        }
    };

    private String getCourseTimeStr(long beginTime, long endTime) {
        return Utils.convertCourseTimeStr(beginTime) + "-" + Utils.convertCourseTimeStr(endTime);
    }

    public void addAllGyms(List<Gym> data, long date) {
        gyms.addAll(data);
        this.date = date;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so changes made through it are not announced to the view.
     */
    public List<Gym> getGyms() {
        return gyms;
    }

    public void clearGyms() {
        gyms.clear();
        notifyDataSetChanged();
    }

    private final class ViewHolderType {
        public ImageView ivGym;
        public TextView tvGymName;
        public TextView tvGymLocation;
        public TextView tvDistance;
        public LinearLayout llCourse;
    }
}
