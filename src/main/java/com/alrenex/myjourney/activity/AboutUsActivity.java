/*
 * Shows a list of about-us entries: onCreate styles the action bar with a title, colour and up
 * arrow, then loads the about_us_array string resource and fills the first RecyclerView through
 * AboutUsAdapter in a vertical linear layout.
 */
package com.alrenex.myjourney.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.AboutUsAdapter;

public class AboutUsActivity extends AppCompatActivity {

    private RecyclerView aboutUsRecyclerViewOne,aboutUsRecyclerViewTwo;
    private String[] aboutUsArrayOne=null;
    private String[] aboutUsArrayTwo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("About Us");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        // Must run after initViews, because the adapter built here is given aboutUsArrayOne, which
        // stays null until initViews loads it from resources.
        initInstances();
        setListenersToViews();
    }

    private void initViews() {

        aboutUsArrayOne=getResources().getStringArray(R.array.about_us_array);
    }

    private void initInstances() {

        aboutUsRecyclerViewOne=(RecyclerView)findViewById(R.id.aboutUsRecyclerViewOne);
        aboutUsRecyclerViewOne.setLayoutManager(new LinearLayoutManager(this));
        aboutUsRecyclerViewOne.setHasFixedSize(true);
        AboutUsAdapter aboutUsAdapter1=new AboutUsAdapter(this,aboutUsArrayOne);
        aboutUsRecyclerViewOne.setAdapter(aboutUsAdapter1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts like the back button; the call to super still runs
        // afterwards.
        if (item.getItemId()== android.R.id.home){
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    private void setListenersToViews() {

    }
}
