/*
 * Lists NotificationPojo users in a RecyclerView in one of two modes, picked by the callFrom
 * string. In "LIVE_PERSON_FRAGMENT" mode a row shows param3 and param4 with a view-journey button;
 * in any other mode it shows param5 and param6 with request and remove buttons, the request label
 * taken from param16. Every button sends an in-app broadcast with the same action, carrying the
 * row's pojo under "NOTI_POJO" and a "VIEW_DELETE" extra of VIEW, REQUEST or DELETE, which tells a
 * receiver which button was pressed.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;

public class AddUserAdapter extends RecyclerView.Adapter<AddUserAdapter.AddUserViewHolder>{
    private Context context;
    private ArrayList<NotificationPojo> userList;
    /**
     * Mode selector compared case-insensitively on each bind; a null value throws inside
     * onBindViewHolder and is caught there.
     */
    private String callFrom;

    public AddUserAdapter(Context context, ArrayList<NotificationPojo> userList, String callFrom)
    {
        this.context = context;
        this.userList = userList;
        this.callFrom = callFrom;
    }

    @NonNull
    @Override
    public AddUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.add_user_list_items, parent, false);
        return new AddUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddUserViewHolder holder, final int position) {
        try{
            if(callFrom.equalsIgnoreCase("LIVE_PERSON_FRAGMENT"))
            {
                // Both containers are set on each bind, so a recycled holder shows only the
                // controls for the current mode.
                holder.viewJourneyCardView.setVisibility(View.VISIBLE);
                holder.requestRemoveLL.setVisibility(View.GONE);
                holder.userNameText.setText(userList.get(position).getParam3());
                holder.userMobileNoText.setText(userList.get(position).getParam4());


                // The click handler uses the position passed in when this row was bound to pick
                // the pojo it sends.
                holder.viewJourneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent();
                        intent.setAction("com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON");
                        intent.putExtra("VIEW_DELETE","VIEW");
                        // Limiting the broadcast to this app's package keeps other apps' receivers
                        // from getting the user data.
                        intent.setPackage(context.getPackageName());
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_POJO", userList.get(position));
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    }
                });
            }
            else
            {
                holder.viewJourneyCardView.setVisibility(View.GONE);
                holder.requestRemoveLL.setVisibility(View.VISIBLE);
                holder.userNameText.setText(userList.get(position).getParam5());
                holder.userMobileNoText.setText(userList.get(position).getParam6());

                // Only "Accepted", "Rejected" or "Sent" (any case) are shown as the label, kept as
                // the data spells them, e.g. "sent" stays "sent"; any other value, e.g. "Pending",
                // shows "Request".
                final String requestStatus = userList.get(position).getParam16();
                if(requestStatus.equalsIgnoreCase("Accepted") || requestStatus.equalsIgnoreCase("Rejected") || requestStatus.equalsIgnoreCase("Sent"))
                {
                    holder.requestSendButton.setText(requestStatus);
                }
                else
                {
                    holder.requestSendButton.setText("Request");
                }

                holder.requestSendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent();
                        if(callFrom.equalsIgnoreCase("ADD_USER_ACTIVITY")){
                            intent.setAction("com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON");
                        }
                        else {
                            intent.setAction("com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON");
                        }

                        // Same action as the other buttons; "REQUEST" in VIEW_DELETE is what
                        // separates this click from remove and view.
                        intent.putExtra("VIEW_DELETE","REQUEST");
                        intent.setPackage(context.getPackageName());
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_POJO", userList.get(position));
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    }
                });

                holder.userRemoveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent();
                        if(callFrom.equalsIgnoreCase("ADD_USER_ACTIVITY")){
                            intent.setAction("com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON");
                        }
                        else {
                            intent.setAction("com.alrenex.myjourney.ACTION_VIEW_DELETE_PERSON");
                        }

                        // "DELETE" marks this broadcast as a remove of the row's user.
                        intent.putExtra("VIEW_DELETE","DELETE");
                        intent.setPackage(context.getPackageName());
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_POJO", userList.get(position));
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                    }
                });
            }
        }catch (Exception e)
        {
            System.out.println("<<<<<<<<<<<<<<<<AddUserAdapter onBindViewHolder Exception"+e);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list on each call, so the row count follows changes to the list passed in once
        // the adapter is notified.
        return userList.size();
    }

    public class AddUserViewHolder extends RecyclerView.ViewHolder
    {
        private TextView userNameText, userMobileNoText;
        private Button viewJourneyButton, userRemoveButton, requestSendButton;
        private LinearLayout requestRemoveLL;
        private CardView viewJourneyCardView;

        public AddUserViewHolder(@NonNull View itemView) {
            super(itemView);

            userNameText = itemView.findViewById(R.id.userNameText);
            userMobileNoText = itemView.findViewById(R.id.userMobileNoText);
            viewJourneyButton = itemView.findViewById(R.id.viewJourneyButton);
            userRemoveButton = itemView.findViewById(R.id.userRemoveButton);
            requestSendButton = itemView.findViewById(R.id.requestSendButton);
            viewJourneyCardView = itemView.findViewById(R.id.viewJourneyCardView);
            requestRemoveLL = itemView.findViewById(R.id.requestRemoveLL);
        }
    }
}
