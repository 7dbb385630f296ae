/*
 * Shows a course and its gym, both taken from the launching intent, and lets the user book or
 * cancel it. The intent copy fills the header and the button label at once. Each onResume
 * refetches the course, so the details and booking state follow the server. A button click sends a
 * book or cancel request chosen by the current isOrder flag, then posts a refresh event and
 * refetches, which updates the button label.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;

/**
 * 课程详情：预约或取消预约
 */
public class CourseDetailActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private Course course;
    private Gym gym;
    private Button btnOrder;
    private TextView tvCourseDetail;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle("课程详情");
        // Both extras are required, because course and gym are read below without null checks.
        course = (Course) getIntent().getSerializableExtra("course");
        gym = (Gym) getIntent().getSerializableExtra("gym");
        loadingDialog = LoadingDialog.create(this);
        ((TextView) findViewById(R.id.tvCourseName)).setText(course.getName());
        ((TextView) findViewById(R.id.tvCourseTime)).setText(Utils.convertDateToString(course.getBeginTime(), "yyyy-MM-dd HH:mm")
                + "-" + Utils.convertCourseTimeStr(course.getEndTime()));
        ((TextView) findViewById(R.id.tvGymName)).setText(gym.getName());
        ((TextView) findViewById(R.id.tvGymAddress)).setText(gym.getAddress());
        tvCourseDetail = (TextView) findViewById(R.id.tvCourseDetail);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(this);
        // Sets the first label from the intent copy before the network detail arrives.
        showOrderState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login screen, so the course is
        // reloaded each time.
        getCourseDetail();
    }

    private void getCourseDetail() {
        HttpClient.getCourseDetail(course.getId() + "", new HttpClient.IMessageResponse<Course>() {
            @Override
            public void onData(Course data) {
                // A null response leaves the previous course and label unchanged.
                if (data != null) {
                    // Replaces the intent copy, so later clicks use the server's isOrder value.
                    course = data;
                    // Details use '#' as the line separator; null details show as empty text.
                    tvCourseDetail.setText(Utils.convert(course.getDetails(), "#"));
                    showOrderState();
                }
            }

            @Override
            public void onError(String code, String message) {
                showMessage(message);
            }
        });
    }

    private void showOrderState() {
        // isOrder 1 means already booked, so the button offers to cancel; any other value offers
        // to book.
        btnOrder.setText(course.getIsOrder() == 1 ? "取消预约" : getString(R.string.order));
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to log in, and no request is made.
        if (!UserManager.getInstance().getUser().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Captured before the call, so the success message matches the action that was sent even
        // after course is replaced by the refetch.
        final boolean isCancel = course.getIsOrder() == 1;
        loadingDialog.show();
        HttpClient.orderCourse(gym.getId(), course.getId(), isCancel, new HttpClient.IMessageResponse<Void>() {
            @Override
            public void onData(Void data) {
                loadingDialog.dismiss();
                showMessage(isCancel ? "已取消预约" : "预约成功");
                // Posts on the shared event bus so subscribers can reload their order lists.
                Utils.postEvent(Event.REFRESH_ORDER_LIST_EVENT);
                // The refetch brings back the new isOrder value and so flips the button label.
                getCourseDetail();
            }

            @Override
            public void onError(String code, String message) {
                // The dialog is dismissed on both outcomes, so it never stays up.
                loadingDialog.dismiss();
                showMessage(message);
            }
        });
    }
}
