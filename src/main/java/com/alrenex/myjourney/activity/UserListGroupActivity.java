/*
 * Hosts a three-tab ViewPager whose titles and icons are set here, with each page supplied by
 * ViewPagerAdapter. onCreate routes the launch intent through onNewIntent, so the first launch and
 * later intents are read in the same place.
 */
package com.alrenex.myjourney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.ViewPagerAdapter;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;

public class UserListGroupActivity extends AppCompatActivity {
    private TabLayout notiTabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * The order here is the tab order; the icons below are set by index 0 to 2 in the same order.
     */
    private ArrayList<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_group);
        Toolbar toolbar = findViewById(R.id.notiToolBar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initInstances();
        setListenersToViews();

        Intent intent = getIntent();
        // Passes the launch intent through the same handler as later intents, so the NOTI_POJO
        // extra is read the same way in both cases.
        onNewIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final NotificationPojo pojo = (NotificationPojo) intent.getParcelableExtra("NOTI_POJO");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews()
    {
        viewPager = findViewById(R.id.viewPager);
        notiTabLayout = findViewById(R.id.notiTabLayout);
    }

    /**
     * Depends on initViews having found viewPager and notiTabLayout.
     */
    private void initInstances()
    {
        titleList = new ArrayList<>();
        titleList.add("Person List");
        titleList.add("Live Person");
        titleList.add("Groups");

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titleList);
        viewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the icons must
        // be set after it; getTabAt(0) to (2) rely on the adapter giving a tab for each of the
        // three titles.
        notiTabLayout.setupWithViewPager(viewPager);

        notiTabLayout.getTabAt(0).setIcon(R.drawable.group_pic);
        notiTabLayout.getTabAt(1).setIcon(R.drawable.ic_live_user);
        notiTabLayout.getTabAt(2).setIcon(R.drawable.group);
    }

    private void setListenersToViews()
    {

    }


}
