/*
 * Checks city switching from the gym-search fragment, reusing that fragment's test helpers open,
 * pick and names. A district filter is set first so the test can show that the switch clears it.
 * The chooser runs as a separately built activity whose result is handed back to the main activity
 * by hand. After that the test checks the gym list, the header labels, the saved city and the new
 * city's district lists.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivobex.fitness.bean.CBDList;
import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mivobex.fitness.fragment.StartFitnessFragmentTest.names;
import static com.mivobex.fitness.fragment.StartFitnessFragmentTest.open;
import static com.mivobex.fitness.fragment.StartFitnessFragmentTest.pick;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    /** Another city is saved as "current_city"; its own gyms and districts show, the old district filter gone. */
    @Test
    public void changeCity() {
        View root = open(0);
        // The same list view object is kept across the switch, so later waits see the reloaded
        // contents.
        ListView gyms = root.findViewById(R.id.fitnessList);
        root.findViewById(R.id.tvCBD).performClick();
        // Second district category, first detail row: this narrows the list to two gyms before the
        // switch.
        pick(R.id.CBDCategoryList, 1);
        pick(R.id.CBDDetailList, 0);
        TestSupport.waitFor(() -> names(gyms).size() == 2);

        root.findViewById(R.id.tvCity).performClick();
        Activity main = (Activity) root.getContext();
        Intent request = shadowOf(main).getNextStartedActivity();
        CityActivity chooser = Robolectric.buildActivity(CityActivity.class, request).setup().get();
        assertEquals("上海", ((TextView) chooser.findViewById(R.id.tvLocationCity)).getText().toString());
        ListView cities = chooser.findViewById(R.id.cityList);
        TestSupport.waitFor(() -> cities.getCount() == 2);
        // Picks the second of the two cities. getView builds a row only because performItemClick
        // needs a view argument.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        assertEquals(true, chooser.isFinishing());
        // Separately built activities do not pass results to each other here, so the chooser's
        // result code and intent are delivered to the main activity by hand.
        shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The reload is asynchronous, so the test waits for a gym from the new city before
        // comparing the whole list.
        TestSupport.waitFor(() -> names(gyms).contains("国贸健身会所"));
        assertEquals("[国贸健身会所, 三里屯搏击馆, 中关村动感单车]", names(gyms).toString());
        assertEquals("北京 全部商圈", ((TextView) root.findViewById(R.id.tvCity)).getText() + " "
                + ((TextView) root.findViewById(R.id.tvCBD)).getText());
        assertEquals("北京", ((City) Utils.getObject(main, "current_city")).getcName());
        root.findViewById(R.id.tvCBD).performClick();
        ListView districts = pick(R.id.CBDCategoryList, 1);
        assertEquals("朝阳区", ((CBDList) districts.getAdapter().getItem(1)).getName());
        ListView areas = ((View) districts.getParent()).findViewById(R.id.CBDDetailList);
        View all = areas.getAdapter().getView(0, null, areas);
        assertEquals("全部朝阳区", ((TextView) all.findViewById(R.id.itemName)).getText().toString());
        // The leading "all" row hides its right arrow but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, all.findViewById(R.id.ivRight).getVisibility());
    }
}
