/*
 * Shows group entries in a dialog list in one of two modes chosen by the caller tag. With
 * "SOS_BUTTON" each row shows param5 and param6 with a check box, and checking or unchecking
 * updates selectedList, which the caller reads through getSelectedList. Any other tag shows param3
 * and param4 with a live-track button that broadcasts the row's record inside the app. The filter
 * searches a copy of the list taken at construction and refills the shown list in place, while
 * selections persist across filtering.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectListDialogAdapter extends RecyclerView.Adapter<GroupSelectListDialogAdapter.GroupViewHolder> {

    /**
     * Shown rows; this is the caller's own list, so filtering, which clears and refills it,
     * changes the caller's list too.
     */
    private ArrayList<NotificationPojo> groupList;
    /**
     * Rows picked in SOS mode, including rows a filter currently hides.
     */
    private ArrayList<NotificationPojo> selectedList;
    /**
     * Snapshot taken in the constructor; filtering always starts from it, so entries added to the
     * caller's list later never appear in results.
     */
    private ArrayList<NotificationPojo> fullGroupList;
    private Context context;
    private String callFrom;
    private boolean isSelectedAll = false;

    public GroupSelectListDialogAdapter(Context context, ArrayList<NotificationPojo> groupList, String callFrom) {
        this.context = context;
        this.groupList = groupList;
        this.fullGroupList = new ArrayList<>(groupList);
        this.selectedList = new ArrayList<>();
        this.callFrom = callFrom;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.group_list_dialog_items, parent, false);
        return new GroupViewHolder(v);
    }

    /**
     * Selects every row shown (a filter may hide some); rows selected before stay selected once.
     */
    public void selectAll() {
        isSelectedAll = true;
        selectedList.removeAll(groupList);
        selectedList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Clears selections of hidden rows as well as shown ones.
     */
    public void deselectAll() {

        isSelectedAll = false;
        selectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so later checks and unchecks change what the caller holds.
     */
    public ArrayList<NotificationPojo> getSelectedList() {

        return selectedList;
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder groupViewHolder, final int i) {

        if(callFrom.equalsIgnoreCase("SOS_BUTTON")) {

            groupViewHolder.userNameDialogText.setText(groupList.get(i).getParam5());
            groupViewHolder.userMobileNoDialogText.setText(groupList.get(i).getParam6());

            groupViewHolder.groupSelectCheckBox.setVisibility(View.VISIBLE);
            groupViewHolder.liveTrackCardView.setVisibility(View.GONE);

            // The box shows this row's selection; the previous bind's listener is dropped first
            // so that setting it does not change the selection.
            groupViewHolder.groupSelectCheckBox.setOnCheckedChangeListener(null);
            // Membership is tested with contains, that is with NotificationPojo.equals.
            groupViewHolder.groupSelectCheckBox.setChecked(selectedList.contains(groupList.get(i)));
            groupViewHolder.groupSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                if (buttonView == groupViewHolder.groupSelectCheckBox) {

                if(isChecked) {

                // Setting the same state again inside the listener fires nothing, since a
                // CompoundButton only reports real changes.
                groupViewHolder.groupSelectCheckBox.setChecked(true);
                selectedList.add(groupList.get(i));
                } else {

                groupViewHolder.groupSelectCheckBox.setChecked(false);
                if(selectedList != null && selectedList.size() > 0) {

                try {

                System.out.println("<<<<<<<<<<<<<<<<<<<<<< onBindViewHolder deslect size  == > " + selectedList.size());
                // Drop every selected entry with the same mobile number as this row
                for(int j = 0; j < selectedList.size(); j++) {

                if(groupList.get(i).getParam6().equalsIgnoreCase(selectedList.get(j).getParam6())) {

                // Decrementing j makes the loop recheck the entry that slid into slot j, so with
                // matches at slots 0 and 1 both are removed.
                selectedList.remove(j--);
                }
                }
                } catch (Exception e) {
                // Any exception, such as one from a null mobile number on this row, is only
                // printed, leaving the selection as far as the loop got.
                System.out.println("<<<<<<<<<<<<<<<<<<<<<< onBindViewHolder Exception == > " + e);
                }
                }
                }
                }
                }
            });
        } else {

            groupViewHolder.userNameDialogText.setText(groupList.get(i).getParam3());
            groupViewHolder.userMobileNoDialogText.setText(groupList.get(i).getParam4());

            groupViewHolder.groupSelectCheckBox.setVisibility(View.GONE);
            groupViewHolder.liveTrackCardView.setVisibility(View.VISIBLE);

            final NotificationPojo notificationPojo = groupList.get(i);

            // Built at bind time with this row's record, so a tap sends the record the holder was
            // last bound to.
            final Intent trackIntent = new Intent();
            trackIntent.addCategory(Intent.CATEGORY_DEFAULT);
            trackIntent.setAction("com.alrenex.myjourney.ACTION_LIVE_TRAILS_OF_OTHER_PERSON");
            trackIntent.setPackage(context.getPackageName());
            trackIntent.putExtra("NOTIFICATION_POJO", notificationPojo);

            groupViewHolder.liveTrackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.sendBroadcast(trackIntent);
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        private CheckBox groupSelectCheckBox;
        private TextView userNameDialogText;
        private TextView userMobileNoDialogText;
        private Button liveTrackButton;
        private CardView liveTrackCardView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            groupSelectCheckBox = itemView.findViewById(R.id.groupSelectCheckBox);
            userMobileNoDialogText = itemView.findViewById(R.id.userMobileNoDialogText);
            userNameDialogText = itemView.findViewById(R.id.userNameDialogText);
            liveTrackButton = itemView.findViewById(R.id.liveTrackButton);
            liveTrackCardView = itemView.findViewById(R.id.liveTrackCardView);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Using the position as the view type gives each position its own type, so RecyclerView
        // never reuses a holder across positions and creates one per position.
        return i;
    }

    public Filter getFilter() {
        return groupFilter;
    }
    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches groupList.
     */
    private Filter groupFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<NotificationPojo> filteredList = new ArrayList<>();
            String filterPattern = "";

            // A null or empty query restores every entry from the snapshot.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(fullGroupList);
            } else {
                // The query is lowercased and trimmed, then matched as a substring of either
                // field, e.g. "98" keeps every row whose number contains 98; a query of only
                // spaces trims to "" and matches every row.
                filterPattern = charSequence.toString().toLowerCase().trim();

                if(callFrom.equalsIgnoreCase("SOS_BUTTON")) {

                    for (NotificationPojo item : fullGroupList) {

                        if (item.getParam5().toLowerCase().contains(filterPattern) ||
                                item.getParam6().toLowerCase().contains(filterPattern)) {

                            filteredList.add(item);
                        }
                    }
                }
                else {

                    for (NotificationPojo item : fullGroupList) {

                        if (item.getParam3().toLowerCase().contains(filterPattern) ||
                                item.getParam4().toLowerCase().contains(filterPattern)) {

                            filteredList.add(item);
                        }
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replacing the contents instead of the reference keeps groupList shared with the
            // caller, and notifyDataSetChanged then rebinds every row.
            groupList.clear();
            groupList.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };
}
