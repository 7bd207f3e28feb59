/*
 * Supplies a view pager with up to three fragment pages and their tab titles. The page count and
 * titles come from the title list passed to the constructor, and getItem builds a new fragment for
 * each position.
 */
package com.alrenex.myjourney.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alrenex.myjourney.fragments.GroupListFragment;
import com.alrenex.myjourney.fragments.LivePersonFragmnet;
import com.alrenex.myjourney.fragments.PersonListFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager supportFragmentManager;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titleList;


    public ViewPagerAdapter(@NonNull FragmentManager fm, ArrayList<String> titleList) {
        super(fm);
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public ViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the person list, 1 the live-person page and 2 the group list. Any other
        // position returns null, so a title beyond the third has no page behind it.
        return position == 0 ? new PersonListFragment() : position == 1 ? new LivePersonFragmnet() : position == 2 ? new GroupListFragment() : null;
    }
}
