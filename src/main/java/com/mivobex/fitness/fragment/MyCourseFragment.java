/*
 * Shows the user's courses of one type, TYPE_STARTING or TYPE_FINISHED, as a paged ListView inside
 * a RefreshLayout. loadMyCourses requests the current page with the stored coordinates. Refresh
 * resets the page and replaces the rows, while load-more appends the next page. Bus events drive
 * reloads: login resets the page and loads, logout clears the list, and REFRESH_ORDER_LIST_EVENT
 * refreshes now and again on the next resume. For the starting type, a scan header launches
 * ScannerActivity through the parent fragment, and a QR result that reaches onActivityResult with
 * a "QD" prefix is sent to the server by getSign, which shows a result dialog.
 */
package com.mivobex.fitness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.demievil.library.RefreshLayout;
import com.mivobex.fitness.CourseDetailActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.ScannerActivity;
import com.mivobex.fitness.adapter.MyCourseAdapter;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Sign;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.PreferencesUtil;
import com.mivobex.fitness.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MyCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Only TYPE_STARTING adds the scan header and lets onActivityResult act on scanner results.
     * The type is also passed through to the server request and the adapter.
     */
    public static final int TYPE_STARTING = 0;
    public static final int TYPE_FINISHED = 1;
    private static final String TAG = "MyCourseFragment";
    /**
     * Request code used when launching the scanner and checked again in onActivityResult.
     */
    private static final int REQUEST_SCANNER = 1000;
    private View headerView;
    private ListView listView;
    private MyCourseAdapter courseAdapter;
    private int type;
    private RefreshLayout swipeLayout;
    /**
     * The next page to request. It goes up only after a non-empty response and is reset to 1 on
     * refresh and login.
     */
    private int page = 1;

    private View view;
    /**
     * Set by REFRESH_ORDER_LIST_EVENT and consumed in onResume, so the list is reloaded once more
     * when the fragment next returns to the foreground.
     */
    private boolean shouldUpdate;
    private PopupWindow window;
    private Sign sign;
    /**
     * The sign flag from the latest getSign response, forwarded to CourseDetailActivity as
     * "text_isSign". It is null until a sign response has arrived.
     */
    private String text_isSgin;

    private View footerLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must be read here, before onCreateView, because onCreateView uses it to decide
        // on the header and to build the adapter. It depends on the arguments set by newInstance.
        type = getArguments().getInt("type");
        Utils.bus.register(this);
    }

    public static MyCourseFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MyCourseFragment fragment = new MyCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_course, null);
        swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        footerLayout = View.inflate(getActivity(),R.layout.listview_footer,null);
        footerLayout.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.addFooterView(footerLayout);
        swipeLayout.setChildView(listView);

        // The header is added before setAdapter so the ListView wraps the adapter with it. Once it
        // is added, ListView positions are shifted by one relative to adapter indices.
        if (type == TYPE_STARTING) {
            headerView = View.inflate(getActivity(), R.layout.include_header_scan, null);
            headerView.setOnClickListener(this);
            listView.addHeaderView(headerView);
        }
        courseAdapter = new MyCourseAdapter(getActivity(), type);
        listView.setAdapter(courseAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page field outlives the view, so it is reset to 1 here to make the first load of a
        // recreated view start from the beginning.
        page = 1;
        if (UserManager.getInstance().getUser().isLogin()) {
            loadMyCourses(false);
        } else {
            showNotLoginUI();
        }
    }

    @Subscribe
    public void onEvent(Object object) {
        if (object == Event.LOGIN_EVENT) {
            page = 1;
            loadMyCourses(false);
        } else if (object == Event.LOGOUT_EVENT) {
            showNotLoginUI();
        } else if (object == Event.REFRESH_ORDER_LIST_EVENT) {
            shouldUpdate = true;
            onRefresh();
        }
    }

    private void showNotLoginUI() {
        courseAdapter.clear();
    }

    private void loadMyCourses(final boolean isLoadMore) {
        String lat= PreferencesUtil.getInstance().get("lat");
        String lng=PreferencesUtil.getInstance().get("lng");
        // Example: after a refresh, page is 1; a response with 10 rows sets it to 2, and the next
        // load-more asks for page 2. If page 2 comes back empty, page stays 2, so a further
        // load-more asks for it again.
        HttpClient.getMyCourses(type,lat,lng, page, new HttpClient.IMessageResponse<List<Course>>() {
            @Override
            public void onData(List<Course> data) {
                if (data != null && data.size() > 0) {
                    // A non-load-more response replaces the rows. An empty or null response
                    // changes nothing and does not advance the page.
                    if (!isLoadMore)
                        courseAdapter.removeAllCourses();
                    courseAdapter.addCourses(data);
                    page++;
                }
                if (!isLoadMore){
                    swipeLayout.setRefreshing(false);
                }else{
                    swipeLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String code, String message) {
                if (!isLoadMore){
                    swipeLayout.setRefreshing(false);
                }else{
                    swipeLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }   
                if (UserManager.getInstance().getUser().isLogin())
                    showMessage(message);
                else
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so a single event leads to only one extra reload
        // at resume.
        if (shouldUpdate) {
            shouldUpdate = false;
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the wrapped adapter, and ListView reports -1 for header and footer
        // rows, so the check skips the scan header and footer. The id is used as the index because
        // the position would be off by one when the header is present.
        if (id >= 0) {
            Course course = (Course) courseAdapter.getItem((int) id);
            final Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("course", course);
            intent.putExtra("gym", course.getGym());
            intent.putExtra("text_isSign",text_isSgin);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.bus.unregister(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        courseAdapter.clear();
        loadMyCourses(false);
    }

    @Override
    public void onLoad() {
        // Unlike onRefresh, this neither clears the rows nor resets the page, so the next page is
        // appended below the current rows.
        footerLayout.setVisibility(View.VISIBLE);
        loadMyCourses(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llScan:
                if (UserManager.getInstance().getUser().isLogin()){
                    final Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    // The scanner is started through the parent fragment, so the result is
                    // delivered through the parent's result handling for REQUEST_SCANNER.
                    getParentFragment().startActivityForResult(intent, REQUEST_SCANNER);
                }else{
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel_popwindow:
                window.dismiss();
                break;
            case R.id.ensure_popwindow:
                window.dismiss();
                break;
        }
    }

    public void getSign(String code) {
        // The server is contacted only when Utils.getObject finds nothing stored under "Sign".
        // Otherwise the method does nothing.
        Object ob = Utils.getObject(getActivity(), "Sign");
        String lat = PreferencesUtil.getInstance().get("lat");
        String lng = PreferencesUtil.getInstance().get("lng");
        if (ob == null) {
            HttpClient.getSignInfo(code, lat,lng, new HttpClient.IMessageResponse<Sign>() {
                @Override
                public void onData(Sign data) {
                    sign = data;
                    Log.d(TAG,sign.getOrderNumber());

                    // Stored so that later row clicks pass this flag on to the detail screen.
                    text_isSgin = sign.getIsSgin();

                    SimpleDialogFragment dialogFragment;
                    // The flag is compared as the string "true". Only the success branch shows the
                    // order number and refreshes the list right away.
                    if ("true".equals(sign.getIsSgin())) {
                        dialogFragment = SimpleDialogFragment.newInstance()
                                .setTitle("您已签到成功！").setMessage("您的订单号为\n" + sign.getOrderNumber())
                                .setDialogClickListener(new SimpleDialogClickListener() {
                                    @Override
                                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                                    }

                                    @Override
                                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        onRefresh();
                    } else {
                        dialogFragment = SimpleDialogFragment.newInstance()
                                .setTitle("签到失败！").setMessage("未预约课程不能签到!")
                                .setDialogClickListener(new SimpleDialogClickListener() {
                                    @Override
                                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                                    }

                                    @Override
                                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    // Posted in both outcomes. This fragment is registered on the bus, so it
                    // handles the event itself, which triggers another refresh and sets
                    // shouldUpdate for the next resume.
                    Utils.postEvent(Event.REFRESH_ORDER_LIST_EVENT);
                    // The dialog cannot be cancelled, so it closes only through the right button,
                    // whose handler dismisses it. The left button does nothing.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getFragmentManager());
                }

                @Override
                public void onError(String code, String message) {
                    // Only the error code "0e20" produces a toast, and any other failure is
                    // silent.
                    if ("0e20".equals(code)) {
                        Toast.makeText(getActivity(), "时段课程开始前后15分内可签到", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: a starting-type fragment, the scanner's request code,
        // and RESULT_OK.
        if (type == TYPE_STARTING && requestCode == REQUEST_SCANNER && resultCode == Activity.RESULT_OK) {
            String qrCode = data.getStringExtra("qrCode");
            Log.d(TAG, "qrcode=" + qrCode);
            // Only non-empty codes with the "QD" prefix are sent on, so "QD123" goes to getSign,
            // while "ABC" or "" shows the invalid-code toast.
            if (!qrCode.isEmpty() && qrCode.startsWith("QD")) {
                getSign(qrCode);
            } else {
                Toast.makeText(getActivity(), "无效的二维码", Toast.LENGTH_LONG).show();
            }
        }
    }
}
