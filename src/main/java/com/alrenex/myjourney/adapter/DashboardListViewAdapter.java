/*
 * Binds a list of trip records to dashboard rows, filling each row's name, start and end time,
 * distance and duration from the trip at its position. Any field that is null, empty or the text
 * "null" shows "NA", and dates are reformatted through parseDateToddMMyyyy. When a trip has no
 * name, the caller tag and page number given to the constructor decide whether a numbered fallback
 * name appears.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.TopTripsPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DashboardListViewAdapter  extends BaseAdapter {

    private Context context;
    private ArrayList<TopTripsPojo> topTripsPojoArrayList;
    /**
     * Compared case-insensitively in getView, and it must not be null when any trip lacks a name,
     * because equalsIgnoreCase is called on it.
     */
    private String callFrom;
    /**
     * Page number counted from 1, used only to number unnamed trips.
     */
    private int currentPage;

    public DashboardListViewAdapter(Context context, ArrayList<TopTripsPojo> topTripsPojoArrayList, int currentPage, String callFrom) {
        this.context = context;
        this.topTripsPojoArrayList = topTripsPojoArrayList;
        this.currentPage = currentPage;
        this.callFrom = callFrom;
    }

    @Override
    public int getCount() {
        return topTripsPojoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        // With a null root, inflate returns the row unattached so the ListView can add it, and no
        // layout parameters from a parent are applied.
        viewGroup = null;
        // A recycled row is reused as is, and every field below is set on each call so no earlier
        // trip's text remains.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dashbord_list_view_items, viewGroup);
        }

        LinearLayout itemLL = (LinearLayout)view.findViewById(R.id.dashItemLL);
        TextView tripNameText = view.findViewById(R.id.tripNameText);
        TextView tripStartText = view.findViewById(R.id.tripStartText);
        TextView tripEndText = view.findViewById(R.id.tripEndText);
        TextView distanceHomeText = view.findViewById(R.id.distanceHomeText);
        TextView durationHomeText = view.findViewById(R.id.durationHomeText);

        if(i % 2 == 0) {
            itemLL.setBackgroundColor(Color.parseColor("#C1DEF6"));
        }
        else {
            itemLL.setBackgroundColor(Color.parseColor("#C2F5F5F5"));
        }

        if (topTripsPojoArrayList.get(i).getTripName() != null &&
        !topTripsPojoArrayList.get(i).getTripName().equalsIgnoreCase("") &&
        !topTripsPojoArrayList.get(i).getTripName().equalsIgnoreCase("null")) {

            String tripName = topTripsPojoArrayList.get(i).getTripName();
            tripNameText.setText(tripName);

        } else {

            // Only HOME_ACTIVITY builds a fallback name; other callers show no name for this row.
            if(callFrom.equalsIgnoreCase("HOME_ACTIVITY")) {

                // Three trips per page; pad single-digit journey numbers with a leading zero
                if (currentPage < 4) {
                    // Example: page 2, position 1 gives (2-1)*3+2 = 5, shown as "Journey-05"; with
                    // three rows per page, pages 1 to 3 reach at most 9.
                    tripNameText.setText("Journey-0" + (((currentPage - 1) * 3) + (i + 1)));
                } else {
                    // From page 4 numbers start at (4-1)*3+1 = 10, so no padding is added, e.g.
                    // "Journey-10".
                    tripNameText.setText("Journey-" + (((currentPage - 1) * 3) + (i + 1)));
                }
            } else {
                tripNameText.setText("");
            }
        }

        String tripStartDate = topTripsPojoArrayList.get(i).getTripStartDateTime();
        String tripEndDate = topTripsPojoArrayList.get(i).getTripEndTime();
        String distance = topTripsPojoArrayList.get(i).getDistance();
        String duration = topTripsPojoArrayList.get(i).getDuration();



        if(tripStartDate != null && !tripStartDate.equalsIgnoreCase("") &&
                !tripStartDate.equalsIgnoreCase("null")) {

          String start = parseDateToddMMyyyy(tripStartDate);
            tripStartText.setText(start);

        } else {
            tripStartText.setText("NA");
        }
        if(tripEndDate != null && !tripEndDate.equalsIgnoreCase("") &&
        !tripEndDate.equalsIgnoreCase("null")) {

            String end = parseDateToddMMyyyy(tripEndDate);
            tripEndText.setText(end);

        } else {
            tripEndText.setText("NA");

        }
        if(distance != null && !distance.equalsIgnoreCase("") &&
        !distance.equalsIgnoreCase("null")){

            // The stored distance is read as kilometres; text that Double.parseDouble cannot read
            // throws NumberFormatException out of getView.
            double distanceDouble = Double.parseDouble(distance);
            double meter = distanceDouble * 1000;
            // Above one kilometre the original string is shown unchanged; exactly "1.0" gives
            // 1000, which is not above 1000, so it reads "1000 Meter".
            if(meter > 1000) {
                distanceHomeText.setText(distance + " KM");
            } else {

                // The cast drops fractions: "0.4567" becomes 456.7 and then "456 Meter", and
                // anything under one metre becomes 0 and shows "0 KM".
                int distanceMeter = (int)meter;
                if(distanceMeter == 0) {
                    distanceHomeText.setText(distanceMeter + " KM");
                } else {
                    distanceHomeText.setText(distanceMeter + " Meter");
                }

            }

        } else {
            distanceHomeText.setText(  "NA");
        }

        if(duration != null && !duration.equalsIgnoreCase("") &&
        !duration.equalsIgnoreCase("null")) {
            // The first five characters are read as hours, a separator and minutes, e.g.
            // "01:25:00" gives "01 hr 25 min" and "00:07:30" gives "07 min"; a shorter string
            // throws StringIndexOutOfBoundsException.
            String hr = duration.substring(0, 2);
            String min = duration.substring(3, 5);
            if(hr.equalsIgnoreCase("00")) {
                durationHomeText.setText(min + " min");
            } else {
                durationHomeText.setText(hr + " hr " + min + " min");
            }
        } else {
            durationHomeText.setText( "NA");
        }

        return view;
    }

    /**
     * Chooses the input pattern from the first dash-separated part. A four-character year first
     * means either a named month (three characters) or a numeric month. Anything else is read as
     * already dd-MMM-yyyy. Returns "NA" when parsing fails. Month names follow the default locale.
     */
    public String parseDateToddMMyyyy(String time) {

        SimpleDateFormat inputFormat1 = null;
        String inputPattern1;
        String outputPattern1 = "dd-MMM-yyyy HH:mm:ss";
        // The output keeps the time of day and uses the month name abbreviated in the default
        // locale.
        SimpleDateFormat outputFormat1 = new SimpleDateFormat(outputPattern1);

        Date date = null;
        String str = "NA";
        // The lengths of the first and second dash-separated parts pick the pattern; a
        // four-character input with no dash throws ArrayIndexOutOfBoundsException when
        // separated[1] is read.
        String[] separated = time.split("-");

        if(separated[0].length() == 4) {
            if(separated[1].length() == 3 ) {
                inputPattern1 = "yyyy-MMM-dd HH:mm:ss";
                inputFormat1 = new SimpleDateFormat(inputPattern1);
            } else {
                inputPattern1 = "yyyy-MM-dd HH:mm:ss";
                inputFormat1 = new SimpleDateFormat(inputPattern1);
            }

            try {
                if (time != null){
                    // SimpleDateFormat is lenient by default, and parse reads only as much text as
                    // the pattern needs, so trailing text is ignored and out-of-range fields roll
                    // over.
                    date = inputFormat1.parse(time);
                    str = outputFormat1.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else {

            outputPattern1 = "dd-MMM-yyyy HH:mm:ss";
            // Parsing and formatting with the same pattern returns the input normalised to it, for
            // example with a single-digit day padded, and anything it cannot read yields "NA".
            SimpleDateFormat inputFormat2 = new SimpleDateFormat(outputPattern1);
            SimpleDateFormat outputFormat2 = new SimpleDateFormat(outputPattern1);

            try {
                if (time != null) {
                    date = inputFormat2.parse(time);
                    str = outputFormat2.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return str;
    }
}
