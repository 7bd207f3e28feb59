/*
 * Turns each NotificationPojo into one RecyclerView row, choosing text, timestamp and controls
 * from the status in getParam13. For finished requests it also checks whether getParam2 matches
 * the signed-in user's mobile number from SessionManager. onCreateViewHolder inflates
 * items_notification and the holder caches its child views once; onBindViewHolder then rewrites
 * those views for each row, using setNotificationMessage for the compact single-line layout.
 * Pending rows get click listeners that broadcast only within the app's own package, so the
 * receiver of com.alrenex.ACTION_VERIFY_DENY carries out the change; this adapter never modifies
 * the list itself.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.manager.SessionManager;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;

/**
 * Binds notification rows whose wording, timestamp and buttons depend on the status string in
 * getParam13. Row actions are not handled here; they are sent as broadcasts with action
 * com.alrenex.ACTION_VERIFY_DENY, carrying the row's NotificationPojo under NOTI_POJO and the
 * chosen action under ALLOW_DENY.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Used to inflate rows, to look up the session's mobile number, to read the package name and
     * to send the row broadcasts; the Context passed to the constructor is held for the adapter's
     * lifetime.
     */
    private Context context ;
    /**
     * Held by reference, not copied, so rows reflect the caller's list; getItemCount and every
     * bind read it directly.
     */
    private ArrayList<NotificationPojo> notificationList ;

    public NotificationAdapter(Context context, ArrayList<NotificationPojo> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout parameters resolve against the RecyclerView,
        // with attachToRoot false because RecyclerView attaches the view itself.
        View  view = LayoutInflater.from(context).inflate(R.layout.items_notification, parent, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // All binding runs inside one try, so an exception such as a null status from getParam13
        // stops binding midway and is only printed; the holder keeps whatever the earlier steps
        // and its previous row left in it.
        try{

            // Statuses are matched ignoring case and fall into two chains: Denied, Verified,
            // Requested and Send here, and Rejected, Accepted, LiveRequested and LiveSend below.
            // The eight strings are distinct, so at most one branch runs, and a status matching
            // none leaves the views exactly as the holder's previous row drew them.
            if(notificationList.get(position).getParam13().equalsIgnoreCase("Denied")){
                holder.cancelButtonCard.setVisibility(View.GONE);
                // When getParam2 equals the signed-in user's number, the other party named by
                // getParam5 acted on this user's request; otherwise this user acted on theirs.
                // Denied rows take their time from getParam16.
                if(notificationList.get(position).getParam2().equalsIgnoreCase(SessionManager.getInstance(context).getMobileNumber())){
                    String notiMessage = notificationList.get(position).getParam5()+" denied your request." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam16());
                }else{
                    String notiMessage = "You have denied "+notificationList.get(position).getParam5()+" request." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam16());
                }
            }else if(notificationList.get(position).getParam13().equalsIgnoreCase("Verified")){
                holder.cancelButtonCard.setVisibility(View.GONE);
                // Same viewpoint test on getParam2 as for Denied, but Verified rows take their
                // time from getParam12.
                if(notificationList.get(position).getParam2().equalsIgnoreCase(SessionManager.getInstance(context).getMobileNumber())){
                    String notiMessage = notificationList.get(position).getParam5()+" accept your request." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam12());
                }else{
                    String notiMessage = "You have given permission to "+notificationList.get(position).getParam5()+" for watching your Journey." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam12());
                }

            }

            else if(notificationList.get(position).getParam13().equalsIgnoreCase("Requested")){
                // Incoming request: this shows the name line, both dividers and the Allow/Deny
                // buttons, and hides the Accept/Reject group used for live requests. Each
                // visibility, the gravity and the text size are set explicitly because the holder
                // may be reused from a row with any other status.
                holder.notiPersonNameText.setText(notificationList.get(position).getParam5());
                // getParam6 supplies the requester's mobile number for the message and getParam8
                // the time shown.
                String notiMessage = "Mobile number "+notificationList.get(position).getParam6()+" requested to add in his group,He will able to track your all upcoming journey." ;
                holder.notiMessageText.setText(notiMessage);
                holder.receivingDate.setText(notificationList.get(position).getParam8());
                holder.notiDetailsLL.setGravity(Gravity.NO_GRAVITY);
                holder.notiMessageText.setTextSize(14);
                holder.notiPersonNameText.setVisibility(View.VISIBLE);
                holder.cancelButtonCard.setVisibility(View.GONE);
                holder.diverLine1.setVisibility(View.VISIBLE);
                holder.diverLine2.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.buttonAcceptRejectLL.setVisibility(View.GONE);

                // One Intent is built per bind and shared by both button listeners; each click
                // overwrites ALLOW_DENY before sending, so a Deny after an Allow sends DENY, not
                // both values. setPackage limits delivery to receivers in this app.
                final Intent intent = new Intent();
                intent.setAction("com.alrenex.ACTION_VERIFY_DENY");
                intent.setPackage(context.getPackageName());
                    // The row's pojo is captured at bind time, so a click sends the item that was
                    // at this position when the row was bound.
                    intent.putExtra("NOTI_POJO", notificationList.get(position));


                holder.notiAllowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "ALLOW");
                        context.sendBroadcast(intent);
                    }
                });

                holder.notiDenyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "DENY");
                        context.sendBroadcast(intent);
                    }
                });
            }

            else if(notificationList.get(position).getParam13().equalsIgnoreCase("Send")){
                String notiMessage = "You have send request to "+notificationList.get(position).getParam5()  ;
                // The cancel card is made visible before the compact layout is applied, because
                // setNotificationMessage does not touch it; its button broadcasts CANCEL with
                // getParam8 as the shown time.
                holder.cancelButtonCard.setVisibility(View.VISIBLE);
                setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam8());
                final Intent intent = new Intent();
                intent.setAction("com.alrenex.ACTION_VERIFY_DENY");
                intent.setPackage(context.getPackageName());
                intent.putExtra("NOTI_POJO", notificationList.get(position));
                holder.notiCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "CANCEL");
                        context.sendBroadcast(intent);
                    }
                });

            }

            // Starts the second chain, which is tested after the first whatever the first did;
            // this is harmless because a status matches only one branch. Rejected rows use
            // getParam16 for the time, like Denied.
            if(notificationList.get(position).getParam13().equalsIgnoreCase("Rejected")){
                holder.cancelButtonCard.setVisibility(View.GONE);
                if(notificationList.get(position).getParam2().equalsIgnoreCase(SessionManager.getInstance(context).getMobileNumber())){
                    String notiMessage = notificationList.get(position).getParam5()+" reject your request." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam16());
                }else{
                    String notiMessage = "You have rejected "+notificationList.get(position).getParam5()+" request." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam16());
                }
            }

            else if(notificationList.get(position).getParam13().equalsIgnoreCase("Accepted")){
                holder.cancelButtonCard.setVisibility(View.GONE);
                // Accepted rows use getParam12 for the time, like Verified, with the same
                // viewpoint test on getParam2.
                if(notificationList.get(position).getParam2().equalsIgnoreCase(SessionManager.getInstance(context).getMobileNumber())){
                    String notiMessage = notificationList.get(position).getParam5()+" accept your request for tack his live journey." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam12());
                }else{
                    String notiMessage = "You have given permission to "+notificationList.get(position).getParam5()+" for watching your live journey." ;
                    setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam12());
                }

            }


            else if(notificationList.get(position).getParam13().equalsIgnoreCase("LiveRequested")){
                // Live-tracking request from another user: the same full layout as Requested,
                // except Allow/Deny is hidden and the Accept/Reject group is shown, its buttons
                // broadcasting ACCEPT or REJECT.
                holder.notiPersonNameText.setText(notificationList.get(position).getParam5());
                String notiMessage = "Mobile number "+notificationList.get(position).getParam6()+" requested to watch your live journey, Are you allow him to track your live journey." ;
                holder.notiMessageText.setText(notiMessage);
                holder.receivingDate.setText(notificationList.get(position).getParam8());
                holder.notiDetailsLL.setGravity(Gravity.NO_GRAVITY);
                holder.notiMessageText.setTextSize(14);
                holder.notiPersonNameText.setVisibility(View.VISIBLE);
                holder.cancelButtonCard.setVisibility(View.GONE);
                holder.diverLine1.setVisibility(View.VISIBLE);
                holder.diverLine2.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.buttonAcceptRejectLL.setVisibility(View.VISIBLE);

                // As for Requested, the single Intent is reused by both buttons, and the last
                // click's value is the one sent.
                final Intent intent = new Intent();
                intent.setAction("com.alrenex.ACTION_VERIFY_DENY");
                intent.setPackage(context.getPackageName());

                intent.putExtra("NOTI_POJO", notificationList.get(position));


                holder.notiAcceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "ACCEPT");
                        context.sendBroadcast(intent);
                    }
                });

                holder.notiRejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "REJECT");
                        context.sendBroadcast(intent);
                    }
                });
            } else if(notificationList.get(position).getParam13().equalsIgnoreCase("LiveSend")){
                // Pending outgoing live request, shown like Send with the cancel card visible and
                // getParam8 as its time.
                String notiMessage = "You have send request to "+notificationList.get(position).getParam5()+" for tack his live journey."  ;
                holder.cancelButtonCard.setVisibility(View.VISIBLE);
                setNotificationMessage(holder, notiMessage, notificationList.get(position).getParam8());
                final Intent intent = new Intent();
                intent.setAction("com.alrenex.ACTION_VERIFY_DENY");
                intent.setPackage(context.getPackageName());
                intent.putExtra("NOTI_POJO", notificationList.get(position));
                holder.notiCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("ALLOW_DENY", "CANCEL");
                        context.sendBroadcast(intent);
                    }
                });

            }

        }catch (Exception e){
            System.out.println("<<<<<<<<<< Exception "+e);


        }

    }

    /**
     * Switches a holder to the compact layout: the message is centred vertically at 12 sp, against
     * 14 sp in the full request layout, and the name line, dividers and both button groups are
     * hidden. It leaves cancelButtonCard alone, so each caller sets that first.
     */
    private void setNotificationMessage(NotificationViewHolder holder, String message, String timestamp) {
        holder.notiDetailsLL.setGravity(Gravity.CENTER_VERTICAL);
        holder.notiMessageText.setTextSize(12);
        holder.notiMessageText.setText(message);
        holder.receivingDate.setText(timestamp);
        holder.notiPersonNameText.setVisibility(View.GONE);
        holder.diverLine1.setVisibility(View.GONE);
        holder.diverLine2.setVisibility(View.GONE);
        holder.buttonLayout.setVisibility(View.GONE);
        holder.buttonAcceptRejectLL.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so the owner must call a notify method after adding or removing
        // items before the rows change.
        return notificationList.size();
    }

    /**
     * Holds child views looked up once when the row is inflated, so binds avoid repeated
     * findViewById calls. Holders move between statuses, so each branch that shows a view also
     * resets the views it hides.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView notiPersonNameText;
        private ImageView notiPersonImage;
        private TextView notiMessageText;
        private TextView receivingDate;
        private Button notiDenyButton;
        private Button notiAllowButton;
        private LinearLayout buttonLayout;
        private View diverLine1;
        private View diverLine2;
        private LinearLayout notiDetailsLL;
        private Button notiCancelButton;
        private CardView cancelButtonCard;
        private LinearLayout buttonAcceptRejectLL;
        private Button notiAcceptButton;
        private Button notiRejectButton;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            notiPersonNameText = itemView.findViewById(R.id.notiPersonNameText);
            notiPersonImage = itemView.findViewById(R.id.notiPersonImage);
            notiMessageText = itemView.findViewById(R.id.notiMessageText);
            receivingDate = itemView.findViewById(R.id.receivingDate);
            notiDenyButton = itemView.findViewById(R.id.notiDenyButton);
            notiAllowButton = itemView.findViewById(R.id.notiAllowButton);
            buttonLayout = itemView.findViewById(R.id.buttonLayout);
            diverLine1 = itemView.findViewById(R.id.diverLine1);
            diverLine2 = itemView.findViewById(R.id.diverLine2);
            notiDetailsLL = itemView.findViewById(R.id.notiDetailsLL);
            notiCancelButton = itemView.findViewById(R.id.notiCancelButton);
            cancelButtonCard = itemView.findViewById(R.id.cancelButtonCard);
            buttonAcceptRejectLL = itemView.findViewById(R.id.buttonAcceptRejectLL);
            notiAcceptButton = itemView.findViewById(R.id.notiAcceptButton);
            notiRejectButton = itemView.findViewById(R.id.notiRejectButton);
        }
    }
}
