/*
 * Shows the courses of one gym on one day in a RecyclerView, filled from HttpClient.listGymClass.
 * The gym and date enter through the arguments set by newInstance and are read in
 * onActivityCreated, which runs after onCreateView has created the adapter that the response
 * fills. Login and logout events on the shared bus repeat the same query. Tapping a row opens
 * CourseDetailActivity with that course, the gym and the date.
 */
package com.mivobex.fitness.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivobex.fitness.CourseDetailActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.adapter.CourseAdapter;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.DividerItemDecoration;
import com.mivobex.fitness.widget.FullyLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CourseListFragment extends BaseFragment implements CourseAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private CourseAdapter courseAdapter;
    private Gym gym;
    private long date;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.bus.register(this);
    }

    /**
     * This factory puts "gym" and "date" into the arguments, and onActivityCreated reads both back
     * without checks, so creating the fragment through it is a precondition for the first load.
     */
    public static CourseListFragment newInstance(Gym gym, long date) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gym", gym);
        bundle.putLong("date", date);
        CourseListFragment fragment=new CourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        courseAdapter = new CourseAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(courseAdapter);
        courseAdapter.SetOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in fields so that bus-driven reloads and row clicks reuse the same gym and day
        // without reading the arguments again.
        gym = (Gym) getArguments().getSerializable("gym");
        date = getArguments().getLong("date");
        loadCourses(gym,date);
    }

    @Subscribe
    public void onEvent(Object object) {
        // The events are compared by identity with the shared Event constants, so only those exact
        // objects trigger a reload; any other posted object is ignored.
        if (object == Event.LOGIN_EVENT || object == Event.LOGOUT_EVENT) {
            loadCourses(gym,date);
        }
    }

    private void loadCourses(Gym gym, long date) {
        // The numeric gym id becomes a string by concatenation with "", and the millisecond date
        // is turned into the query form by Utils.convertDateToQueryStr.
        HttpClient.listGymClass(gym.getId() + "", Utils.convertDateToQueryStr(date), new HttpClient.IMessageResponse<List<Course>>() {
            @Override
            public void onData(List<Course> data) {
                // Each response replaces the rows, so a reload after login or logout shows no
                // repeats.
                if (data != null) {
                    courseAdapter.clear();
                    courseAdapter.addCourses(data);
                }
            }

            // Errors are not reported, and the rows already shown stay in place.
            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so bus events reach this
     * fragment from creation until destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.bus.unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // RecyclerView positions carry no header offset here, so the click position is used
        // directly as the adapter index.
        intent.putExtra("course", (Course) courseAdapter.getItem(position));
        intent.putExtra("gym", gym);
        intent.putExtra("date",date);
        startActivity(intent);
    }
}
