/*
 * Lists the favourite gyms of the logged-in user in a ListView wrapped by a RefreshLayout, which
 * supplies pull-to-refresh and load-more callbacks. Every load calls HttpClient.listCollection for
 * page 1 with the latitude and longitude stored in PreferencesUtil, and it appends the response to
 * the adapter. Both refresh and load-more clear the adapter first. The isLoadMore flag tells the
 * callback which indicator to stop. Bus events drive the list: logout empties it, login reloads
 * it, and REFRESH_SHOUCHANG_LIST_EVENT runs a full refresh.
 */
package com.mivobex.fitness.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.demievil.library.RefreshLayout;
import com.mivobex.fitness.GymDetailActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.adapter.FavGymAdapter;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.PreferencesUtil;
import com.mivobex.fitness.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FavoriteGymFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private ListView listView;
    private FavGymAdapter favGymAdapter;
    private RefreshLayout swipe_fav;
    private View footerLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.bus.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_gym, null);

        listView = (ListView) view.findViewById(R.id.listView);
        swipe_fav = (RefreshLayout) view.findViewById(R.id.swipe_fav);
        swipe_fav.setOnRefreshListener(this);
        swipe_fav.setOnLoadListener(this);
        // The footer stays hidden until onLoad shows it. It is added before setAdapter so that the
        // ListView wraps the adapter together with the footer row.
        footerLayout = View.inflate(getContext(),R.layout.listview_footer,null);
        footerLayout.setVisibility(View.GONE);
        listView.addFooterView(footerLayout);
        swipe_fav.setChildView(listView);
        favGymAdapter = new FavGymAdapter(getActivity());
        listView.setAdapter(favGymAdapter);

        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A logged-out user gets no request here, and the list stays empty until a LOGIN_EVENT
        // arrives on the bus.
        if (UserManager.getInstance().getUser().isLogin()) {
            loadFavGyms(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Gym gym = (Gym) favGymAdapter.getItem(position);
        final Intent intent = new Intent(getContext(), GymDetailActivity.class);
        intent.putExtra("gym", gym);
        startActivity(intent);
    }

    private void loadFavGyms(final boolean isLoadMore) {
        // The stored coordinates are passed to the server as strings, exactly as saved.
        String lat= PreferencesUtil.getInstance().get("lat");
        String lng=PreferencesUtil.getInstance().get("lng");
        HttpClient.listCollection(1,lat,lng ,new HttpClient.IMessageResponse<List<Gym>>() {
            @Override
            public void onData(List<Gym> data) {
                // addAllGyms appends rather than replaces, so the rows come out unduplicated only
                // because onRefresh and onLoad clear the adapter before requesting.
                favGymAdapter.addAllGyms(data);
                if (!isLoadMore){
                    swipe_fav.setRefreshing(false);
                }else{
                    swipe_fav.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code, String message) {
                // The indicator started by the caller is stopped on failure just as on success;
                // otherwise the refreshing spinner or the loading footer would stay visible.
                if (!isLoadMore){
                    swipe_fav.setRefreshing(false);
                }else{
                    swipe_fav.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                }
                // The server's message is shown only to a logged-in user. A logged-out user gets a
                // fixed log-in prompt toast instead.
                if (UserManager.getInstance().getUser().isLogin())
                    showMessage(message);
                else
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onEvent(Object object) {
        if (object == Event.LOGOUT_EVENT) {
            showNotLoginUI();
        } else if (object == Event.LOGIN_EVENT) {
            loadFavGyms(false);
        }else if (object==Event.REFRESH_SHOUCHANG_LIST_EVENT){
            onRefresh();
        }
    }

    /**
     * Only empties the adapter and sends no request, so the list stays blank until the next login
     * or refresh.
     */
    public void showNotLoginUI() {
        favGymAdapter.clearGyms();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.bus.unregister(this);
    }

    /**
     * A pull-to-refresh drops the current rows and reloads them. Passing false makes the callback
     * stop the refreshing spinner.
     */
    @Override
    public void onRefresh() {
        favGymAdapter.clearGyms();
        loadFavGyms(false);
    }

    @Override
    public void onLoad() {
        // Load-more also clears and reloads the same first page, and then shows the footer until
        // the callback hides it again.
        favGymAdapter.clearGyms();
        footerLayout.setVisibility(View.VISIBLE);
        loadFavGyms(true);
    }
}
