/*
 * Shows a two-column grid of help topics and opens a detail screen for the one tapped.
 * initInstances builds a fixed list of twelve HowToUsePojo items, each with a drawable id, a title
 * and a hex colour string, and hands it to HowToUseAdapter. The activity registers itself as the
 * adapter's ItemClickListener. onItemClick forwards the tapped position unchanged as the
 * "POSITION" extra to HowToUseDetailActivity. So the insertion order below is the contract between
 * this list and the detail screen.
 */
package com.alrenex.myjourney.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.HowToUseAdapter;
import com.alrenex.myjourney.listeners.ItemClickListener;
import com.alrenex.myjourney.pojo.HowToUsePojo;

import java.util.ArrayList;

public class HowToUseActivity extends AppCompatActivity implements ItemClickListener {
    private ArrayList<HowToUsePojo> useList;
    private RecyclerView howeRecyclerView;
    private String[] howToUseArrayOne = null;
    private String[] howToUseArrayTwo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("How to use My Journey App");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        initInstances();
        setListenerToViews();
    }

    private void initViews() {
    }

    private void initInstances() {
        howeRecyclerView = (RecyclerView) findViewById(R.id.howeRecyclerView);
        // Two spans lay the twelve items out as six rows.
        howeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The item set never changes after creation, so the view can skip re-measuring its own
        // size when contents update.
        howeRecyclerView.setHasFixedSize(true);
        useList = new ArrayList<>();
        // Each item gets a drawable id through setParam1, a title through setParam6 and a colour
        // string through setParam7. The colour strings must be parsable as hex colours wherever
        // the adapter uses them.
        HowToUsePojo startJourneyItem = new HowToUsePojo();
        startJourneyItem.setParam1(R.drawable.ic_start_journey_how);
        startJourneyItem.setParam6("Start Journey");
        startJourneyItem.setParam7("#54C571");
        // Items are added in display order, so this first item is position 0. Inserting or moving
        // an entry shifts every later position that the detail screen receives.
        useList.add(startJourneyItem);
        HowToUsePojo stopJourneyItem = new HowToUsePojo();
        stopJourneyItem.setParam1(R.drawable.ic_stop_how);
        stopJourneyItem.setParam6("Stop Journey");
        stopJourneyItem.setParam7("#F5F5DC");

        useList.add(stopJourneyItem);
        HowToUsePojo sosJourneyItem = new HowToUsePojo();
        sosJourneyItem.setParam1(R.drawable.ic_sos);
        // The third item added, so a tap on it sends POSITION 2.
        sosJourneyItem.setParam6("SOS Journey");
        sosJourneyItem.setParam7("#FFFFCC");
        useList.add(sosJourneyItem);
        HowToUsePojo searchJourneyItem = new HowToUsePojo();
        searchJourneyItem.setParam1(R.drawable.ic_search_how);
        searchJourneyItem.setParam6("Search Journey");
        searchJourneyItem.setParam7("#FF0000");
        useList.add(searchJourneyItem);
        HowToUsePojo pastJourneyItem = new HowToUsePojo();
        pastJourneyItem.setParam1(R.drawable.ic_track_journey_how);
        pastJourneyItem.setParam6("Past Journey");
        pastJourneyItem.setParam7("#8C001A");
        useList.add(pastJourneyItem);

        HowToUsePojo addPersonItem = new HowToUsePojo();
        addPersonItem.setParam1(R.drawable.ic_add_person_how);
        addPersonItem.setParam6("Add Person In Group");
        addPersonItem.setParam7("#7D0552");
        useList.add(addPersonItem);

        HowToUsePojo groupListItem = new HowToUsePojo();
        groupListItem.setParam1(R.drawable.group);
        groupListItem.setParam6("Group List");
        groupListItem.setParam7("#7F525D");
        useList.add(groupListItem);

        HowToUsePojo addEmergencyContactItem = new HowToUsePojo();
        addEmergencyContactItem.setParam1(R.drawable.ic_user_request);
        addEmergencyContactItem.setParam6("Add Emergency Contact ");
        addEmergencyContactItem.setParam7("#4B0082");
        useList.add(addEmergencyContactItem);

        HowToUsePojo emergencyContactListItem = new HowToUsePojo();
        emergencyContactListItem.setParam1(R.drawable.ic_emr_how);
        emergencyContactListItem.setParam6("Emergency Contact List");
        emergencyContactListItem.setParam7("#7F4E52");
        useList.add(emergencyContactListItem);

        HowToUsePojo notificationListItem = new HowToUsePojo();
        notificationListItem.setParam1(R.drawable.ic_bell);
        notificationListItem.setParam6("Notification List");
        notificationListItem.setParam7("#7E3817");
        useList.add(notificationListItem);


        HowToUsePojo updateProfileItem = new HowToUsePojo();
        updateProfileItem.setParam1(R.drawable.ic_update_profile_how);
        updateProfileItem.setParam6("Update Profile ");
        updateProfileItem.setParam7("#990012");
        useList.add(updateProfileItem);


        HowToUsePojo changePasswordItem = new HowToUsePojo();
        changePasswordItem.setParam1(R.drawable.ic_change_pass_how);
        changePasswordItem.setParam6("Change Password");
        changePasswordItem.setParam7("#6F4E37");
        // Last of the twelve items, so position 11.
        useList.add(changePasswordItem);
        // This activity is passed as the click listener, so adapter taps come back to onItemClick
        // below.
        HowToUseAdapter adapter = new HowToUseAdapter(HowToUseActivity.this, useList, this);
        howeRecyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Home goes back like the system Back button, and the event is still passed on to super.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        launchHowToUseDetailsActivity(position);
    }

    /**
     * The position is sent as an int extra under "POSITION". The detail screen must read it with
     * the same key and map it using the same order as useList.
     */
    private void launchHowToUseDetailsActivity(int position) {
        final Intent intent = new Intent(this, HowToUseDetailActivity.class);
        intent.putExtra("POSITION", position);
        startActivity(intent);
    }

    private void setListenerToViews() {
    }

}
