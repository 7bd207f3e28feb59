/*
 * Supplies a list of strings to an AdapterView. Each position gets one row inflated from the
 * gender row layout, with the string at that position shown in its text view. The position itself
 * also serves as the item id.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenex.myjourney.R;

import java.util.ArrayList;

public class GenderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so changes made to it elsewhere show up once the view
     * refreshes.
     */
    private ArrayList<String> genderList;

    public GenderAdapter(Context context, ArrayList<String> genderList) {
        this.context = context;
        this.genderList = genderList;
    }

    @Override
    public int getCount() {
        return genderList.size();
    }

    @Override
    public Object getItem(int position) {
        return genderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and any recycled convertView is replaced. The
        // parent is passed so the row gets its layout params, and attach is false because the
        // AdapterView adds the row itself.
        convertView = LayoutInflater.from(context).inflate(R.layout.items_gender_list, parent, false);
        TextView genderNameText = convertView.findViewById(R.id.genderNameText);
        genderNameText.setText(genderList.get(position));
        return convertView;
    }
}
