/*
 * Lists group members in a RecyclerView, showing each member's name from param5 and mobile number
 * from param6. Tapping a row's exit button sends an in-app broadcast asking to exit, carrying that
 * member's record as a parcelable so a receiver elsewhere can act on it.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupListViewHolder> {

    private Context context;
    private ArrayList<NotificationPojo> userList;

    public GroupListAdapter(Context context, ArrayList<NotificationPojo> userList) {
        this.context = context;
        this.userList = userList;
    }

    @NonNull
    @Override
    public GroupListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row itself, while passing the parent
        // still gives the row its layout parameters.
        View v  = LayoutInflater.from(context).inflate(R.layout.group_list_items, viewGroup, false);
        return new GroupListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupListViewHolder userListViewHolder, final int i) {

        userListViewHolder.userNameText.setText(userList.get(i).getParam5());
        userListViewHolder.userMobileNoText.setText(userList.get(i).getParam6());

        // Each bind replaces the listener, so a recycled holder acts for the position it was last
        // bound to.
        userListViewHolder.userExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent exitFromGroupIntent = new Intent();
                exitFromGroupIntent.setAction("com.alrenex.myjourney.ACTION_EXIT_FROM_GROUP");
                exitFromGroupIntent.setPackage(context.getPackageName());
                exitFromGroupIntent.putExtra("EXIT_FROM_GROUP", "EXIT");

                // The receiver finds the record under "NOTI_POJO" and the fixed "EXIT" marker
                // under "EXIT_FROM_GROUP".
                Bundle b = new Bundle();
                b.putParcelable("NOTI_POJO",userList.get(i));
                exitFromGroupIntent.putExtras(b);
                context.sendBroadcast(exitFromGroupIntent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class GroupListViewHolder extends RecyclerView.ViewHolder {

        private TextView userNameText;
        private TextView userMobileNoText;
        private Button viewJourneyButton;
        private Button userExitButton;

        public GroupListViewHolder(@NonNull View itemView) {
            super(itemView);

            userNameText = itemView.findViewById(R.id.userNameText);
            userMobileNoText = itemView.findViewById(R.id.userMobileNoText);
            viewJourneyButton = itemView.findViewById(R.id.viewJourneyButton);
            userExitButton = itemView.findViewById(R.id.userExitButton);
        }
    }
}
