/*
 * Feeds a list of CountryListPojo to an AdapterView, showing each entry's param2 in an
 * items_country_list row. getItem returns the pojo at a position, and every row reports an id of
 * 0.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.CountryListPojo;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CountryListPojo> countryList;

    public CountryAdapter(Context context, ArrayList<CountryListPojo> countryList)
    {
        this.context = context;
        this.countryList = countryList;
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers have to use the position or getItem to tell rows
        // apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.items_country_list, parent, false);

        TextView countryNameText = convertView.findViewById(R.id.countryNameText);
        countryNameText.setText(countryList.get(position).getParam2());
        return convertView;
    }
}
