/*
 * Lists seven days from today as Chinese date labels, with one row highlighted. The timestamps are
 * fixed at construction. getView formats each one through getDateString, which calls daysOfTwo so
 * that today and tomorrow show 今天 or 明天 in place of the month-day part. setSelectPos moves the
 * highlight and refreshes.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivobex.fitness.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateAdapter extends BaseAdapter {
    private final Context context;
    private List<Long> dates = new ArrayList<Long>();
    private int selectPos = 0;

    public DateAdapter(Context c) {
        this.context = c;
        for (int i = 0; i < 7; i++) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, i);
            dates.add(cal.getTimeInMillis());
        }
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderType holder = null;
        String textStr = DateAdapter.getDateString(dates.get(position));

        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = View.inflate(context, R.layout.fitness_type_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.itemName);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }

        holder.textView.setText(textStr);
        if (position == selectPos) {
            holder.textView.setSelected(true);
            holder.ivRight.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setSelected(false);
            holder.ivRight.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static String getDateString(long time) {
        // The pattern gives month, day, a space, then the weekday; the substring below splits on
        // that space.
        DateFormat df = new SimpleDateFormat("M月d号 E", Locale.CHINESE);
        String dateStr = df.format(new Date(time));
        GregorianCalendar today = new GregorianCalendar();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        int diff = daysOfTwo(today, cal);
        // Keeps the text from the space onward, so the weekday survives. Any other difference
        // keeps the full month-day text.
        if (diff == 0) {
            dateStr = "今天" + dateStr.substring(dateStr.indexOf(' '));
        } else if (diff == 1) {
            dateStr = "明天" + dateStr.substring(dateStr.indexOf(' '));
        }
        // Any 周 in the formatted weekday becomes 星期.
        return dateStr.replace("周", "星期");
    }

    /**
     * Counts calendar days from a to b, ignoring time of day; the result is negative when b is
     * earlier. It starts from the day-of-year difference, then adds or subtracts whole year
     * lengths until the years agree, working on a clone so a is not moved. Example: a on day 365
     * of a 365-day year and b on day 1 of the next gives a starting diff of -364; the first loop
     * adds 365, giving 1.
     */
    public static int daysOfTwo(Calendar aCalendar, Calendar bCalendar) {
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int day2 = bCalendar.get(Calendar.DAY_OF_YEAR);
        int diff = day2 - day1;
        // account for the days of whole years between the two dates
        Calendar cursor = (Calendar) aCalendar.clone();
        while (cursor.get(Calendar.YEAR) < bCalendar.get(Calendar.YEAR)) {
            diff += cursor.getActualMaximum(Calendar.DAY_OF_YEAR);
            cursor.add(Calendar.YEAR, 1);
        }
        // Runs when b is in an earlier year. Stepping back first means the length subtracted is
        // that of the earlier year.
        while (cursor.get(Calendar.YEAR) > bCalendar.get(Calendar.YEAR)) {
            cursor.add(Calendar.YEAR, -1);
            diff -= cursor.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }

    private final class ViewHolderType {
        public TextView textView;
        public ImageView ivRight;
    }
}
