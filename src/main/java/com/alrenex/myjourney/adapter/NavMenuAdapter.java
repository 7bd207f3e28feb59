/*
 * Feeds an expandable menu in which each NavMenusPojo in menuList is a group row, and only group 4
 * expands, into the sub items that subMenHashMap stores under that group's menu name.
 * getChildrenCount and getChild both check the position before looking up the map, and
 * getChildView reads its item through getChild. The order of menuList and the keys of the map must
 * therefore agree.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NavMenusPojo;

import java.util.ArrayList;
import java.util.HashMap;

public class NavMenuAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<NavMenusPojo> menuList;
    /**
     * Keyed by menu name; only the list stored under the name of the group at position 4 is ever
     * read.
     */
    private HashMap<String, ArrayList<NavMenusPojo>> subMenHashMap;


    public NavMenuAdapter(Context context, ArrayList<NavMenusPojo> menuList, HashMap<String, ArrayList<NavMenusPojo>> subMenHashMap) {
        this.context = context;
        this.menuList = menuList;
        this.subMenHashMap = subMenHashMap;
    }

    @Override
    public int getGroupCount() {
        return menuList.size();
    }

    // only the menu entry at position 4 has sub menu items
    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a map entry under group 4's name, because the lookup result is used directly.
        // Example: with six menus and three sub items stored under the name of menu 4, the counts
        // are 0, 0, 0, 0, 3, 0.
        return groupPosition == 4 ? subMenHashMap.get(menuList.get(groupPosition).getMenuName()).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Gives null for any other group, which getChildView checks for.
        return groupPosition == 4 ? subMenHashMap.get(menuList.get(groupPosition).getMenuName()).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 for each group, which never clashes because only group 4 has
        // children.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every call instead of reusing convertView, so each bind pays
        // for a full inflation.
        convertView = LayoutInflater.from(context).inflate(R.layout.nav_menu_item, null, false);
        LinearLayout navMenuLayout = convertView.findViewById(R.id.navMenuLL);
        ImageView menuIcon = convertView.findViewById(R.id.menuIcon);
        TextView navMenuText = convertView.findViewById(R.id.menuNameText);
        // Both branches set the same background and white text, so every group row looks alike.
        if (groupPosition % 2 == 0) {
            navMenuLayout.setBackgroundColor(Color.parseColor("#040E53"));
            navMenuText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            navMenuLayout.setBackgroundColor(Color.parseColor("#040E53"));
            navMenuText.setTextColor(Color.parseColor("#ffffff"));
        }
        // getMenuImage is used as a drawable resource id.
        menuIcon.setImageResource(menuList.get(groupPosition).getMenuImage());
        navMenuText.setText(menuList.get(groupPosition).getMenuName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final NavMenusPojo menusPojo = (NavMenusPojo) getChild(groupPosition, childPosition);
        // The framework asks only for children counted by getChildrenCount, which exist only under
        // group 4, where getChild returns an item, so this branch is the one that runs.
        if (menusPojo != null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_menu_item, null, false);
            ImageView menuIcon = convertView.findViewById(R.id.menuIcon);
            TextView navMenuText = convertView.findViewById(R.id.menuNameText);
            LinearLayout navMenuLayout = convertView.findViewById(R.id.navMenuLL);
            if (childPosition % 2 == 0) {
                // Sub items get a background different from the group rows, and the same one for
                // even and odd positions.
                navMenuLayout.setBackgroundColor(Color.parseColor("#E4878585"));
                navMenuText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                navMenuLayout.setBackgroundColor(Color.parseColor("#E4878585"));
                navMenuText.setTextColor(Color.parseColor("#ffffff"));
            }
            menuIcon.setImageResource(menusPojo.getMenuImage());
            navMenuText.setText(menusPojo.getMenuName());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Sub items accept clicks, so a child click listener on the list receives them.
        return true;
    }
}
