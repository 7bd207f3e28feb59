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
        String str = "How to use My Journey App";
        actionBar.setTitle(str);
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
        howeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        howeRecyclerView.setHasFixedSize(true);
        useList = new ArrayList<>();
        HowToUsePojo param1 = new HowToUsePojo();
        param1.setParam1(R.drawable.ic_start_journey_how);
        param1.setParam6("Start Journey");
        param1.setParam7("#54C571");
        useList.add(param1);
        HowToUsePojo param2 = new HowToUsePojo();
        param2.setParam1(R.drawable.ic_stop_how);
        param2.setParam6("Stop Journey");
        param2.setParam7("#F5F5DC");

        useList.add(param2);
        HowToUsePojo param3 = new HowToUsePojo();
        param3.setParam1(R.drawable.ic_sos);
        param3.setParam6("SOS Journey");
        param3.setParam7("#FFFFCC");
        useList.add(param3);
        HowToUsePojo param4 = new HowToUsePojo();
        param4.setParam1(R.drawable.ic_search_how);
        param4.setParam6("Search Journey");
        param4.setParam7("#FF0000");
        useList.add(param4);
        HowToUsePojo param5 = new HowToUsePojo();
        param5.setParam1(R.drawable.ic_track_journey_how);
        param5.setParam6("Past Journey");
        param5.setParam7("#8C001A");
        useList.add(param5);

        HowToUsePojo param6 = new HowToUsePojo();
        param6.setParam1(R.drawable.ic_add_person_how);
        param6.setParam6("Add Person In Group");
        param6.setParam7("#7D0552");
        useList.add(param6);

        HowToUsePojo fgh = new HowToUsePojo();
        fgh.setParam1(R.drawable.group);
        fgh.setParam6("Group List");
        fgh.setParam7("#7F525D");
        useList.add(fgh);

        HowToUsePojo param8 = new HowToUsePojo();
        param8.setParam1(R.drawable.ic_user_request);
        param8.setParam6("Add Emergency Contact ");
        param8.setParam7("#4B0082");
        useList.add(param8);

        HowToUsePojo param9 = new HowToUsePojo();
        param9.setParam1(R.drawable.ic_emr_how);
        param9.setParam6("Emergency Contact List");
        param9.setParam7("#7F4E52");
        useList.add(param9);

        HowToUsePojo param7 = new HowToUsePojo();
        param7.setParam1(R.drawable.ic_bell);
        param7.setParam6("Notification List");
        param7.setParam7("#7E3817");
        useList.add(param7);


        HowToUsePojo param10 = new HowToUsePojo();
        param10.setParam1(R.drawable.ic_update_profile_how);
        param10.setParam6("Update Profile ");
        param10.setParam7("#990012");
        useList.add(param10);


        HowToUsePojo param = new HowToUsePojo();
        param.setParam1(R.drawable.ic_change_pass_how);
        param.setParam6("Change Password");
        param.setParam7("#6F4E37");
        useList.add(param);
        HowToUseAdapter adapter = new HowToUseAdapter(HowToUseActivity.this, useList, this);
        howeRecyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        launchHowToUseDetailsActivity(position);
    }

    private void launchHowToUseDetailsActivity(int position) {
        final Intent intent = new Intent(this, HowToUseDetailActivity.class);
        intent.putExtra("POSITION", position);
        startActivity(intent);
    }

    private void setListenerToViews() {
    }

}
