/*
 * Shows a filterable, paged list of gyms for the current city and mirrors the loaded gyms as
 * markers on a Baidu map. Three drop-down popups (class type, date, business district) each set
 * one filter field (currentType, currentTime or currentCBD) and call onRefresh, which reloads page
 * 1 through loadGyms; reaching the list end calls onLoad to append the next page. Type and
 * district lists come from objects cached by Utils under "classTypes" and "cbds"; when they are
 * empty the popups fetch and cache them, post an event, and onEvent reloads the adapters on that
 * event. onCreate loads the caches before onCreateView wraps them in adapters, and
 * onActivityCreated sets the starting filters before the first load.
 */
package com.mivobex.fitness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.demievil.library.RefreshLayout;
import com.mivobex.fitness.CityActivity;
import com.mivobex.fitness.GymDetailActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.adapter.CBDCategoryAdapter;
import com.mivobex.fitness.adapter.CBDDetailAdapter;
import com.mivobex.fitness.adapter.DateAdapter;
import com.mivobex.fitness.adapter.FitnessTypeAdapter;
import com.mivobex.fitness.adapter.GymAdapter;
import com.mivobex.fitness.bean.CBD;
import com.mivobex.fitness.bean.CBDList;
import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.ClassType;
import com.mivobex.fitness.bean.Config;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.MarkerManager;
import com.mivobex.fitness.util.PreferencesUtil;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartFitnessFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Request code for CityActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int CHANGE_CITY_REQUEST = 100;
    BaiduMap baiduMap;
    MapView baiduMapView;  // 百度地图
    private TextView tvCity;
    /**
     * Indicators under the filter bar: ic_bai1 marks the date popup, ic_bai2 the type popup and
     * ic_bai3 the district popup; onClick shows one and hides the others, and intTitle hides all
     * three.
     */
    private ImageView ic_bai1,ic_bai2,ic_bai3;
    private ImageView ivSwitch;
    private ListView fitnessTypeList;
    private ListView fitnessDateList;
    private ListView CBDCategoryList;
    private ListView CBDDetailList;
    private LinearLayout line_error; //CBD网络错误线性布局

    private RefreshLayout swipeLayout;
    private ListView fitnessList;
    /**
     * Footer row shown by onLoad while the next page is loading and hidden again by finishLoad.
     */
    private View footerLayout;
    private RadioButton tvType, tvDate, tvCBD;
    private FitnessTypeAdapter typeAdapter;
    private CBDCategoryAdapter cbdCategoryAdapter;
    private CBDDetailAdapter cbdDetailAdapter;
    private DateAdapter dateAdapter;
    private GymAdapter gymAdapter;

    private RadioGroup horizontalLineView;
    private PopupWindow popupType;
    private PopupWindow popupCBD;
    private PopupWindow popupDate;
    private View popWinowRelative;

    private View emptyView;
    //课程类别
    private List<ClassType> typeList = new ArrayList<>();
    //商圈列表
    private List<CBDList> CBDs = new ArrayList<>();

    /**
     * Next page to request; reset to 1 for a fresh load and advanced only after a response holding
     * at least one gym, so an empty page is asked for again on the next onLoad.
     */
    private int page = 1;
    /**
     * Selected day in epoch milliseconds, turned into the query string by
     * Utils.convertDateToQueryStr.
     */
    private long currentTime;
    /**
     * Class type id as a string; the empty string asks for every type.
     */
    private String currentType;
    /**
     * A CBD with id 0 stands for all districts and is the value every reset uses.
     */
    private CBD currentCBD;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.bus.register(this);
        loadingDialog = LoadingDialog.create(getActivity());
        // The cache may hold nothing, in which case the null check below starts from an empty
        // list.
        typeList = (List<ClassType>) Utils.getObject(getActivity(), "classTypes");
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        // The "all categories" entry at index 0 keeps popup positions equal to typeList positions,
        // and a size of 1 means nothing beyond this entry was cached, which onClick uses to decide
        // on a fetch.
        typeList.add(0, new ClassType("", "全部类别"));

        CBDs = (List<CBDList>) Utils.getObject(getActivity(), "cbds");
        if (CBDs == null) {
            CBDs = new ArrayList<>();
        }
    }

    /**
     * Receives any bus object and compares it by identity with the Event constants; a district
     * change resets the filter to all districts and reloads page 1, while login or logout only
     * reloads the gyms.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event == Event.CDB_CHANGED_EVENT) {
            CBDs = (List<CBDList>) Utils.getObject(getActivity(), "cbds");
            if (CBDs != null) {
                Log.d("CBD", "CBDs size=" + CBDs.size());
                // Both adapters share one list: the category adapter shows the groups and the
                // detail adapter the districts of the chosen group.
                cbdCategoryAdapter.setCBDs(CBDs);
                cbdDetailAdapter.setCBDs(CBDs);
                currentCBD = new CBD(0, "全部商圈");
                tvCBD.setText(currentCBD.getName());
                loadGyms(false);
            }
        } else if (event == Event.LOGIN_EVENT || event == Event.LOGOUT_EVENT) {
            loadGyms(false);
        }
        // The cached type list lacks the "all" entry, so it is added again before the adapter and
        // the typeList field switch to the new list, keeping positions in step for onItemClick.
        if (event == Event.FIRST_ADD_TYPE) {
            typeList = (List<ClassType>) Utils.getObject(getActivity(), "classTypes");
            if (typeList != null) {
                typeList.add(0, new ClassType("", "全部类别"));
                typeAdapter.setType(typeList);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_fitness, null);
        popWinowRelative = view.findViewById(R.id.popWindowRelative);
        horizontalLineView = (RadioGroup) view.findViewById(R.id.group);
        ic_bai1 = (ImageView) view.findViewById(R.id.ic_bai1);
        ic_bai2 = (ImageView) view.findViewById(R.id.ic_bai2);
        ic_bai3 = (ImageView) view.findViewById(R.id.ic_bai3);
        // The dim overlay starts fully transparent; opening a popup sets it to 150 and dismissing
        // sets it back to 0.
        backgroundAlpha(0);

        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCity.setText(Config.currentCity.getcName());
        tvCity.setOnClickListener(this);
        ivSwitch = (ImageView) view.findViewById(R.id.ivSwitch);
        ivSwitch.setOnClickListener(this);

        // Each popup's content is inflated on its own and wrapped by getPopWindowByView, so all
        // three share the same window settings and dismiss behaviour.
        View fitnessTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.fitness_type_popupwindow, null);
        fitnessTypeList = (ListView) fitnessTypeView.findViewById(R.id.fitnessTypeList);
        typeAdapter = new FitnessTypeAdapter(getActivity(), typeList);
        fitnessTypeList.setAdapter(typeAdapter);
        fitnessTypeList.setOnItemClickListener(this);
        popupType = getPopWindowByView(fitnessTypeView);
        tvType = (RadioButton) view.findViewById(R.id.tvType);
        tvType.setOnClickListener(this);

        View CBDView = LayoutInflater.from(getActivity()).inflate(R.layout.fitness_cbds_popupwindow, null);
        line_error = (LinearLayout) CBDView.findViewById(R.id.line_neterror);
        CBDCategoryList = (ListView) CBDView.findViewById(R.id.CBDCategoryList);
        // The adapters are built on the lists loaded in onCreate; since onEvent later replaces the
        // CBDs field, it hands the new list to them through setCBDs.
        cbdCategoryAdapter = new CBDCategoryAdapter(getActivity(), CBDs);
        CBDCategoryList.setAdapter(cbdCategoryAdapter);
        CBDCategoryList.setOnItemClickListener(this);
        CBDDetailList = (ListView) CBDView.findViewById(R.id.CBDDetailList);
        cbdDetailAdapter = new CBDDetailAdapter(getActivity(), CBDs);
        CBDDetailList.setAdapter(cbdDetailAdapter);
        CBDDetailList.setOnItemClickListener(this);
        popupCBD = getPopWindowByView(CBDView);
        tvCBD = (RadioButton) view.findViewById(R.id.tvCBD);
        tvCBD.setOnClickListener(this);

        View fitnessDateView = LayoutInflater.from(getActivity()).inflate(R.layout.fitness_calendar_popupwindow, null);
        fitnessDateList = (ListView) fitnessDateView.findViewById(R.id.fitnessDateList);
        dateAdapter = new DateAdapter(getActivity());
        fitnessDateList.setAdapter(dateAdapter);
        fitnessDateList.setOnItemClickListener(this);
        popupDate = getPopWindowByView(fitnessDateView);
        tvDate = (RadioButton) view.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);

        swipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);

        // The footer is added before setAdapter, the order ListView required on releases before
        // API level 19.
        footerLayout = View.inflate(getActivity(), R.layout.listview_footer, null);
        footerLayout.setVisibility(View.GONE);
        fitnessList = (ListView) view.findViewById(R.id.fitnessList);
        fitnessList.addFooterView(footerLayout);
        swipeLayout.setChildView(fitnessList);
        gymAdapter = new GymAdapter(getActivity());
        fitnessList.setAdapter(gymAdapter);
        fitnessList.setOnItemClickListener(this);

        emptyView = view.findViewById(R.id.emptyView);
        // 获取地图控件引用
        baiduMapView = (MapView) view.findViewById(R.id.mapView);
        baiduMap = baiduMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        setupMap();
        return view;
    }

    private void setupMap() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting filters are now, every type and every district; the date label swaps its space
        // for a newline so it spans two lines in the radio button.
        currentTime = new Date().getTime();
        currentType = "";
        currentCBD = new CBD(0, "全部商圈");
        String strDate = DateAdapter.getDateString(currentTime).replace(' ', '\n');
        tvDate.setText(strDate);

        loadGyms(false);
    }

    /**
     * With append false the request restarts at page 1 and the response replaces the list; with
     * true it asks for the next page and adds to it. Both callbacks end in finishLoad so the pull
     * and load indicators always stop.
     */
    private void loadGyms(final boolean append) {
        // The loading dialog appears only over an empty list; onRefresh clears the adapter first,
        // so a refresh shows it while load-more does not.
        if (gymAdapter.getCount() == 0) {
            loadingDialog.show();
        }
        if (!append) {
            page = 1;
        }
        // The empty view is hidden up front and shown again only if a first page comes back empty.
        emptyView.setVisibility(View.GONE);
        fitnessList.setVisibility(View.VISIBLE);
        String date = Utils.convertDateToQueryStr(currentTime);
        String lat = PreferencesUtil.getInstance().get("lat");
        String lng = PreferencesUtil.getInstance().get("lng");
        // City code, date string, type id, district and the stored coordinates are sent together,
        // so every filter change passes through this one call.
        HttpClient.listGym(Config.currentCity.getCode(), date, currentType, currentCBD, lat, lng, page, new HttpClient.IMessageResponse<List<Gym>>() {
            @Override
            public void onData(List<Gym> data) {
                loadingDialog.dismiss();
                if (!append) {
                    gymAdapter.clearGyms();
                }

                // Example: page 1 returns 10 gyms and page becomes 2; a later load-more that
                // returns none leaves page at 2.
                if (data.size() > 0) {
                    page++;
                }
                gymAdapter.addAllGyms(data, currentTime);
                // The map is cleared and rebuilt from every gym in the list.
                loadGmsIntoMap(gymAdapter.getGyms());

                // An empty appended page leaves the list as it was; only an empty first page swaps
                // in the empty view.
                if (!append && data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    fitnessList.setVisibility(View.GONE);
                }
                finishLoad();
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                showMessage(message);
                finishLoad();
            }
        });
    }

    /**
     * Stops both the refresh and the load indicator whichever one started the request, and hides
     * the footer.
     */
    private void finishLoad() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoading(false);
        footerLayout.setVisibility(View.GONE);
    }

    private void removeMarkers() {
        baiduMap.clear();
    }

    /**
     * A new MarkerManager is made for each load; a marker click reads the Gym from the clicked
     * view's tag and opens its detail screen.
     */
    private void loadGmsIntoMap(List<Gym> gyms) {
        removeMarkers();
        MarkerManager markerManager = new MarkerManager(gyms, baiduMap, baiduMapView, getActivity());
        markerManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gym gym = (Gym) v.getTag();
                doClickMarker(gym);
            }
        });
        markerManager.addMarkers(1.0f);
    }

    /**
     * Focusable together with a background drawable lets the popup close on an outside touch or
     * back press, which then runs popupDismissListener to restore the overlay and filter bar.
     */
    private PopupWindow getPopWindowByView(View contentView) {
        PopupWindow popupType = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupType.setFocusable(true);
        popupType.setBackgroundDrawable(new BitmapDrawable());
        popupType.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupType.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupType.setOnDismissListener(new popupDismissListener());
        return popupType;
    }

    /**
     * One listener serves all five lists, told apart by comparing the parent with each field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        if (listView == fitnessTypeList) {
            typeAdapter.setSelectPos(position);
            popupType.dismiss();
            // Because of the "all" entry, position 0 gives an id of "", so currentType becomes ""
            // and the query covers every type.
            ClassType courseType = typeList.get(position);
            tvType.setText(courseType.name);
            currentType = "" + courseType.id;
            onRefresh();
        } else if (listView == CBDCategoryList) {
            cbdCategoryAdapter.setPosition(position);
            cbdDetailAdapter.setCategory(position);
        } else if (listView == CBDDetailList) {
            // The selection is stored as a (category, item) pair so the highlight stays with the
            // category it was picked in.
            cbdDetailAdapter.setSelectedPos(new Pair<>(cbdCategoryAdapter.getPosition(), position));
            popupCBD.dismiss();
            CBD cbd = (CBD) cbdDetailAdapter.getItem(position);
            tvCBD.setText(cbd.getName());
            currentCBD = cbd;
            onRefresh();
        } else if (listView == fitnessDateList) {
            dateAdapter.setSelectPos(position);
            popupDate.dismiss();
            // Date items are epoch millisecond values, the same form as currentTime.
            long time = (long) dateAdapter.getItem(position);
            String strDate = DateAdapter.getDateString(time).replace(' ', '\n');
            tvDate.setText(strDate);
            currentTime = time;
            onRefresh();
        } else if (listView == fitnessList) {
            // Opens the same detail screen as a map marker click, passing the Gym as the "gym"
            // extra.
            Intent intent = new Intent(getActivity(), GymDetailActivity.class);
            Gym gym = (Gym) gymAdapter.getItem(position);
            intent.putExtra("gym", gym);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_CITY_REQUEST && resultCode == Activity.RESULT_OK) {
            // The chosen City is saved as "current_city" before getCBDs runs, and getCBDs reads
            // the city back through Utils.getCurrentCity.
            City city = (City) data.getSerializableExtra("city");
            tvCity.setText(city.getcName());
            Config.currentCity = city;
            //保存最用户最近选中的城市地址
            Utils.saveObject(getActivity(), Config.currentCity, "current_city");
            // Gyms for the new city are reloaded later, through onEvent after a successful fetch
            // or directly in onError.
            getCBDs();
        }
    }

    /**
     * A successful result, even an empty one, is cached under "cbds" and announced by an event.
     * onEvent then reloads the adapters and gyms. A failure shows the network-error row inside the
     * CBD popup and reloads the gyms with the filter back at all CBDs, so a new city's gyms show.
     */
    private void getCBDs() {
        City currentCity = Utils.getCurrentCity(getActivity());
        HttpClient.getCBDs(currentCity.getCode(), 0, new HttpClient.IMessageResponse<List<CBDList>>() {
            @Override
            public void onData(List<CBDList> data) {
                // A null list changes nothing, leaving the error row and the old districts as they
                // were.
                if (data != null) {
                    Utils.saveObject(getActivity(), data, "cbds");
                    Utils.postEvent(Event.CDB_CHANGED_EVENT);
                    line_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code, String message) {
                line_error.setVisibility(View.VISIBLE);
                currentCBD = new CBD(0, "全部商圈");
                tvCBD.setText(currentCBD.getName());
                loadGyms(false);
            }
        });
    }

    private void doClickMarker(Gym gym) {
        Intent intent = new Intent(getActivity(), GymDetailActivity.class);
        intent.putExtra("gym", gym);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter before loadGyms makes its empty-list check show the loading dialog.
        page = 1;
        gymAdapter.clearGyms();
        loadGyms(false);
    }

    @Override
    public void onLoad() {
        // The footer stays visible until finishLoad hides it when the response or error arrives.
        footerLayout.setVisibility(View.VISIBLE);
        loadGyms(true);
    }

    private final class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(0);
            intTitle();
        }

    }

    /**
     * Returns the filter bar to its idle look: every indicator hidden and all three radio buttons
     * unchecked.
     */
    public void intTitle() {
        ic_bai2.setVisibility(View.INVISIBLE);
        ic_bai1.setVisibility(View.INVISIBLE);
        ic_bai3.setVisibility(View.INVISIBLE);
        tvDate.setChecked(false);
        tvCBD.setChecked(false);
        tvType.setChecked(false);
    }

    /**
     * Only a non-empty list is cached and announced; on error nothing changes, so the popup keeps
     * just the "all" entry and the next click tries again.
     */
    private void getClassTypes() {
        HttpClient.getClassTypes(0, new HttpClient.IMessageResponse<List<ClassType>>() {
            @Override
            public void onData(List<ClassType> classTypes) {
                if (classTypes != null && classTypes.size() > 0) {
                    Utils.saveObject(getActivity(), classTypes, "classTypes");
                    Utils.postEvent(Event.FIRST_ADD_TYPE);
                }
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCity: {
                Intent intent = new Intent(getActivity(), CityActivity.class);
                intent.putExtra("locationCity", Config.locationCity);
                startActivityForResult(intent, CHANGE_CITY_REQUEST);
            }
            break;
            case R.id.ivSwitch: {
                // Toggles the map over the list; the icon shows the mode a further tap will switch
                // to.
                if (baiduMapView.getVisibility() == View.GONE) {
                    baiduMapView.setVisibility(View.VISIBLE);
                    ivSwitch.setImageResource(R.mipmap.ic_location_list);

                } else {

                    baiduMapView.setVisibility(View.GONE);
                    ivSwitch.setImageResource(R.mipmap.ic_location_map);
                }
            }
            break;
            case R.id.tvDate:

                popupDate.showAsDropDown(horizontalLineView);
                backgroundAlpha(150);
                ic_bai1.setVisibility(View.VISIBLE);
                ic_bai2.setVisibility(View.INVISIBLE);
                ic_bai3.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvType:
                // A size of 1 means only the "all" entry exists, so types are fetched while the
                // popup opens with what it has.
                if(typeList.size()==1){
                    getClassTypes();
                }
                popupType.showAsDropDown(horizontalLineView);
                backgroundAlpha(150);
                ic_bai2.setVisibility(View.VISIBLE);
                ic_bai1.setVisibility(View.INVISIBLE);
                ic_bai3.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvCBD:
                // The popup opens at once and fills in when the fetched districts arrive through
                // onEvent.
                if (CBDs.size() == 0) {
                    getCBDs();
                }
                popupCBD.showAsDropDown(horizontalLineView);
                backgroundAlpha(150);
                ic_bai3.setVisibility(View.VISIBLE);
                ic_bai1.setVisibility(View.INVISIBLE);
                ic_bai2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the overlay background's alpha on the 0 to 255 scale: 0 is clear, 150 dims while a
     * popup is open.
     */
    private void backgroundAlpha(int bgAlpha) {
        popWinowRelative.getBackground().setAlpha(bgAlpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行地图的onResume()，实现地图生命周期管理
        baiduMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行地图的onPause()，实现地图生命周期管理
        baiduMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscription made in onCreate so no events reach the destroyed
        // fragment.
        Utils.bus.unregister(this);
        //在fragment执行onDestroy时执行地图的onDestroy()，实现地图生命周期管理
        baiduMapView.onDestroy();
    }
}
