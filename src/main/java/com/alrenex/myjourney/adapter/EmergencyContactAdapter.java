/*
 * Shows emergency contacts as list rows with name, mobile number and a remark, and lets each row's
 * edit and remove buttons notify the hosting screen by an in-app broadcast. getView fills a newly
 * inflated row for each position, and both buttons pass a flag and the contact to
 * sendBroadcastToActivity, which packs the contact's fields into the intent.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.UserDetails;

import java.util.ArrayList;

public class EmergencyContactAdapter extends BaseAdapter{

    private ArrayList<UserDetails> userDetailsArrayList;
    private Context context;

    public EmergencyContactAdapter(Context context, ArrayList<UserDetails> userDetailsArrayList) {
        this.userDetailsArrayList = userDetailsArrayList;
        this.context = context;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int getCount() {
        return userDetailsArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return userDetailsArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Clearing the passed-in view makes every call inflate a new row, so recycled rows are
        // never reused.
        view = null;
        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_emergency_contact_list, null);

        }

        TextView mobileNoText = (TextView)view.findViewById(R.id.mobileNoText);
        TextView nameText = (TextView)view.findViewById(R.id.nameText);
        TextView emrRemarkText = (TextView)view.findViewById(R.id.emrRemarkText);
        Button editButton = (Button)view.findViewById(R.id.editButton);
        Button removeButton = (Button)view.findViewById(R.id.removeButton);
        LinearLayout listViewLL = (LinearLayout)view.findViewById(R.id.listViewLL);


        // Even and odd positions get different backgrounds, striping the list.
        if(i % 2 == 0) {
            listViewLL.setBackgroundColor(Color.parseColor("#C1DEF6"));
        } else {
            listViewLL.setBackgroundColor(Color.parseColor("#C2F5F5F5"));
        }
        nameText.setText(userDetailsArrayList.get(i).getName());
        mobileNoText.setText(userDetailsArrayList.get(i).getMobileNo());
        String remark = userDetailsArrayList.get(i).getUser_column_one();
        // Null, empty, or the text "null" or "NA" in any case counts as no remark and leaves the
        // field blank.
        if(remark != null && !remark.equalsIgnoreCase("null") &&
                !remark.equalsIgnoreCase("NA") && !remark.equalsIgnoreCase("")) {

            // Capitalises the first letter and lowercases the rest, e.g. "HOME" becomes "Home".
            emrRemarkText.setText(remark.substring(0, 1).toUpperCase() + remark.substring(1).toLowerCase());
        } else {
            emrRemarkText.setText("");
        }




        // The click reads the list at position i when tapped, so it sends whatever contact is at
        // that index at that moment.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcastToActivity("UPDATE", userDetailsArrayList.get(i));
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcastToActivity("REMOVE", userDetailsArrayList.get(i));
            }
        });

       return view;
    }

    /**
     * Receivers listening for "action.update_remove_contact" get the contact's fields under fixed
     * keys and tell edit from remove by the "updateRemoveState" extra, which carries the flag as
     * passed.
     */
    private void sendBroadcastToActivity(String flag, UserDetails userDetails) {

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("action.update_remove_contact");
        // Setting the package limits delivery to receivers inside this app.
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("name", userDetails.getName());
        broadcastIntent.putExtra("mobileno", userDetails.getMobileNo());
        broadcastIntent.putExtra("remark", userDetails.getUser_column_one());
        broadcastIntent.putExtra("id",userDetails.getId());
        broadcastIntent.putExtra("emailid", userDetails.getEmailID());
        broadcastIntent.putExtra("countryCode", userDetails.getCountryCode());


        if(flag.equalsIgnoreCase("UPDATE")) {
            broadcastIntent.putExtra("updateRemoveState", flag);
            context.sendBroadcast(broadcastIntent);
        } else {
            broadcastIntent.putExtra("updateRemoveState", flag);
            context.sendBroadcast(broadcastIntent);
        }
    }
}
