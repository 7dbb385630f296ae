/*
 * City picker that returns the chosen City to its caller in a "city" result extra. It shows the
 * list cached under the "cities" key at once, then fetches a fresh list with HttpClient.getCities,
 * saves it back to the cache and swaps it into the adapter; a failed fetch keeps the cached list.
 * Tapping the located city, passed in via the "locationCity" extra, or any row finishes with
 * RESULT_OK.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener{



    private CityAdapter cityAdapter;
    private List<City> cities;
    private City locationCity;
    private TextView tvLocationCity;
    private ListView cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        tvLocationCity = (TextView) findViewById(R.id.tvLocationCity);
        tvLocationCity.setOnClickListener(this);
        cityList = (ListView) findViewById(R.id.cityList);
        // The caller must supply this extra; if it is missing, locationCity stays null and the
        // setText call below throws.
        locationCity = (City) getIntent().getSerializableExtra("locationCity");
        cities = (List<City>) Utils.getObject(this, "cities");
        // With no cache the adapter still gets an empty list, so getCount returns 0 instead of
        // failing.
        if(cities == null){
            cities = new ArrayList<>();
        }
        tvLocationCity.setText(locationCity.getcName());

        cityAdapter = new CityAdapter();
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(this);

        getCities();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same cities field the adapter reads, so a tapped row and the
        // returned City always match, even after a refresh.
        City city = cities.get(position);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getCities(){
        HttpClient.getCities(new HttpClient.IMessageResponse<List<City>>() {
            @Override
            public void onData(List<City> data) {
                Utils.saveObject(CityActivity.this, data, "cities");
                // The field is replaced rather than refilled; this works because the adapter reads
                // the field on each call instead of holding its own reference.
                cities = data;
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLocationCity:
                Intent intent = new Intent();
                intent.putExtra("city", locationCity);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private class CityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(CityActivity.this, R.layout.city_item, null);
            TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
            City city = cities.get(position);
            tvCity.setText(city.getcName());
            return view;
        }
    }
}
