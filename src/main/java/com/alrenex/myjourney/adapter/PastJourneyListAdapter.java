/*
 * Fills a ListView of past trips from TopTripsPojo records, one item_trip_details_list row each.
 * getView reuses a recycled row when given one, looks up its views and writes every field. It
 * treats null, empty and the text null (and, for some fields, 0 or NA) as missing and shows NA
 * instead. Trip times go through parseDateToddMMyyyy, which turns a few input shapes into one
 * display pattern. The track icon opens JourneyHistoryDetails with that row's trip, and
 * currentPage only feeds the fallback journey names.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.activity.JourneyHistoryDetails;
import com.alrenex.myjourney.pojo.TopTripsPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PastJourneyListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to start the details activity.
     */
    private Context context;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private ArrayList<TopTripsPojo> topTripsPojoArrayList;
    /**
     * Page number used only to build fallback names for trips without a name.
     */
    private int currentPage;
    private String callFrom;

    public PastJourneyListAdapter(Context context, ArrayList<TopTripsPojo> topTripsPojoArrayList, int currentPage) {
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
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so lookups through the adapter
        // yield no trip; row data is read from topTripsPojoArrayList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View holderView, ViewGroup parent) {
        View itemview = holderView;
        // A recycled row is reused as is, so each field below, including text colours and the NA
        // cases, is written on every call; otherwise values from an earlier trip would still show.
        if (itemview == null) {
            itemview = LayoutInflater.from(context).inflate(R.layout.item_trip_details_list, null);
        }
        TextView journeyNameText = (TextView)itemview.findViewById(R.id.journeyNameText);
        TextView overSpeedLimitText = (TextView)itemview.findViewById(R.id.overSpeedLimitText);
        TextView startTimeText = (TextView)itemview.findViewById(R.id.startTimeText);
        TextView stopTimeText = (TextView)itemview.findViewById(R.id.stopTimeText);
        TextView durationText = (TextView)itemview.findViewById(R.id.durationText);
        TextView distanceText = (TextView)itemview.findViewById(R.id.distanceText);
        TextView overSpeedText = (TextView)itemview.findViewById(R.id.overSpeedText);
        TextView stoppageText = (TextView)itemview.findViewById(R.id.stoppageText);
        TextView sourceText = (TextView)itemview.findViewById(R.id.sourceText);
        TextView destText = (TextView)itemview.findViewById(R.id.destText);
        TextView maxSpeedText = (TextView)itemview.findViewById(R.id.maxSpeedText);
        TextView avgSpeedText = (TextView)itemview.findViewById(R.id.avgSpeedText);
        TextView maxAltitudeText = (TextView)itemview.findViewById(R.id.maxAltitudeText);
        ImageView trackImg = (ImageView)itemview.findViewById(R.id.trackImg);
        ImageView journeyByImg = (ImageView)itemview.findViewById(R.id.journeyByImg);
        // The listener is replaced on every bind so it captures this row's position. The trip
        // travels to the details screen as a Parcelable extra.
        trackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JourneyHistoryDetails.class);
                intent.putExtra("topTripsPojo", topTripsPojoArrayList.get(position)) ;
                context.startActivity(intent);
            }
        });
        // All field formatting shares one try; an exception, such as a non-numeric distance or a
        // short duration string, is printed, and the fields after it keep what the recycled row
        // showed.
        try {
            notifyDataSetChanged();
            if(topTripsPojoArrayList.get(position).getTripName()!=null && !topTripsPojoArrayList.get(position).getTripName().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getTripName().equalsIgnoreCase("null")){
                journeyNameText.setText(topTripsPojoArrayList.get(position).getTripName());
              }else{
                // Fallback names join two numbers as text, not as a sum: with currentPage 3 and
                // position 4 this gives Journey- 25, and every position from 9 up gives Journey-
                // 30.
                if(position<9){
                    journeyNameText.setText("Journey- "+(currentPage-1)+(position+1)) ;
                }else{
                    journeyNameText.setText("Journey- "+currentPage+"0") ;
                }
            }
            //distance calculation
            if(topTripsPojoArrayList.get(position).getDistance()!=null && !topTripsPojoArrayList.get(position).getDistance().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getDistance().equalsIgnoreCase("null")){

                // The distance string is read as kilometres and converted to metres. Above 1000 m
                // the original string is shown with KM, so 2.5 gives 2.5 KM. Otherwise the metres
                // are cut to an int: 0.45 gives 450 Meter, exactly 1 gives 1000 Meter, and
                // anything under 1 m, such as 0.0004, becomes 0 and shows 0 KM.
                double mDistance = Double.parseDouble(topTripsPojoArrayList.get(position).getDistance());
                mDistance = mDistance*1000;
                if(mDistance>1000){
                    distanceText.setText(topTripsPojoArrayList.get(position).getDistance()+" KM");
                }else{
                    int mydistance = (int)mDistance ;
                    if(mydistance==0){
                        distanceText.setText(mydistance+" KM");
                    }else{
                        distanceText.setText(mydistance+" Meter");
                    }

                }

            }else{
                distanceText.setText("NA");
            }
            //speed limit
            if(topTripsPojoArrayList.get(position).getOverSpeed()!=null && !topTripsPojoArrayList.get(position).getOverSpeed().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getOverSpeed().equalsIgnoreCase("null")) {
                overSpeedLimitText.setText("Speed Limit : "+
                        topTripsPojoArrayList.get(position).getOverSpeed() +" KM/HR");
            }else{
                overSpeedLimitText.setText("NA");
            }
            //trip start time
            if(topTripsPojoArrayList.get(position).getTripStartDateTime()!=null
                    && !topTripsPojoArrayList.get(position).getTripStartDateTime().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getTripStartDateTime().equalsIgnoreCase("null")){
                // Start and end times go through parseDateToddMMyyyy, so a value it cannot parse
                // shows as From : NA, just like a missing one.
                startTimeText.setText("From : "+parseDateToddMMyyyy(topTripsPojoArrayList.get(position).getTripStartDateTime()));
            }else{
                startTimeText.setText("From : NA ");
            }
            //trip end time
            if(topTripsPojoArrayList.get(position).getTripEndTime()!=null
                    && !topTripsPojoArrayList.get(position).getTripEndTime().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getTripEndTime().equalsIgnoreCase("null")){
                stopTimeText.setText("To      : "+parseDateToddMMyyyy(topTripsPojoArrayList.get(position).getTripEndTime()));
            }else{
                stopTimeText.setText("To      : NA ");
            }
            //duration
            if(topTripsPojoArrayList.get(position).getDuration()!=null && !topTripsPojoArrayList.get(position).getDuration().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getDuration().equalsIgnoreCase("null")){

                // Only characters 0 to 1 (hours) and 3 to 4 (minutes) are used, so the string must
                // start as HH:MM: 01:25:00 shows 01 hr 25 min and 00:07:00 shows 07 min. A string
                // shorter than five characters throws and is caught by the surrounding try.
                String myduration = topTripsPojoArrayList.get(position).getDuration();
                String hr = myduration.substring(0,2);
                String min = myduration.substring(3,5);

               if(hr.equalsIgnoreCase("00")){
                    durationText.setText(min+" min");
               }else {
                   durationText.setText(hr+" hr "+min+" min");
               }

            }else{
                durationText.setText("NA");
            }
            //stoppage
            if(topTripsPojoArrayList.get(position).getStoppagecount()!=null && !topTripsPojoArrayList.get(position).getStoppagecount().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getStoppagecount().equalsIgnoreCase("null")){
                // A stoppage count of exactly "0" is drawn black, and any other value red. The NA
                // branch also sets black, because the recycled view may still be red.
                if(topTripsPojoArrayList.get(position).getStoppagecount().equalsIgnoreCase("0")){
                    stoppageText.setTextColor(Color.parseColor("#000000"));
                    stoppageText.setText(topTripsPojoArrayList.get(position).getStoppagecount());
                }else{
                    stoppageText.setTextColor(Color.parseColor("#FF0000"));
                    stoppageText.setText(topTripsPojoArrayList.get(position).getStoppagecount());
                }


            }else{
                stoppageText.setTextColor(Color.parseColor("#000000"));
                stoppageText.setText("NA");
            }
            //overspeed count
            if(topTripsPojoArrayList.get(position).getOverSpeedCount()!=null && !topTripsPojoArrayList.get(position).getOverSpeedCount().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getOverSpeedCount().equalsIgnoreCase("null")){
                overSpeedText.setText(topTripsPojoArrayList.get(position).getOverSpeedCount());
            }else{
                overSpeedText.setText("NA");
            }
            ///source location
            if(topTripsPojoArrayList.get(position).getSourcelocation()!=null && !topTripsPojoArrayList.get(position).getSourcelocation().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getSourcelocation().equalsIgnoreCase("null")
                    && !topTripsPojoArrayList.get(position).getSourcelocation().equalsIgnoreCase("0")){
                // Source and destination also treat the text 0 as missing and show NA.
                sourceText.setText(topTripsPojoArrayList.get(position).getSourcelocation());
            }else{
                sourceText.setText("NA");
            }
            //dest location
            if(topTripsPojoArrayList.get(position).getDestinationlocation()!=null && !topTripsPojoArrayList.get(position).getDestinationlocation().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getDestinationlocation().equalsIgnoreCase("null")
                    && !topTripsPojoArrayList.get(position).getDestinationlocation().equalsIgnoreCase("0")){
                destText.setText(topTripsPojoArrayList.get(position).getDestinationlocation());
            }else{
                destText.setText("NA");
            }
            //average speed
            if(topTripsPojoArrayList.get(position).getAvgSpeed()!=null && !topTripsPojoArrayList.get(position).getAvgSpeed().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getAvgSpeed().equalsIgnoreCase("null")){
                avgSpeedText.setText(topTripsPojoArrayList.get(position).getAvgSpeed()+" KM/HR");
            }else{
                avgSpeedText.setText("NA");
            }
            //max altitude
            if(topTripsPojoArrayList.get(position).getMaxAltitude()!=null && !topTripsPojoArrayList.get(position).getMaxAltitude().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getMaxAltitude().equalsIgnoreCase("null")){
                maxAltitudeText.setText(topTripsPojoArrayList.get(position).getMaxAltitude());
            }else{
                maxAltitudeText.setText("NA");
            }
            //max speed
            if(topTripsPojoArrayList.get(position).getMaxspeed()!=null && !topTripsPojoArrayList.get(position).getMaxspeed().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getMaxspeed().equalsIgnoreCase("null")){
                // Max speed uses the same colouring as stoppages: exactly 0 in black, anything
                // else in red, and black again for NA so that a recycled red view is reset.
                if(topTripsPojoArrayList.get(position).getMaxspeed().equalsIgnoreCase("0")){
                    maxSpeedText.setTextColor(Color.parseColor("#000000"));
                    maxSpeedText.setText(topTripsPojoArrayList.get(position).getMaxspeed()+" KM/HR");
                }else{
                    maxSpeedText.setTextColor(Color.parseColor("#FF0000"));
                    maxSpeedText.setText(topTripsPojoArrayList.get(position).getMaxspeed()+" KM/HR");
                }

            }else{
                maxSpeedText.setTextColor(Color.parseColor("#000000"));
                maxSpeedText.setText("NA");
            }
            //vehicle type image
            if(topTripsPojoArrayList.get(position).getVehicleType()!=null && !topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("")
                    && !topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("null")
                    && !topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("NA")){


                  // WALK and PERSON map to the walking icon and CYCLE and BIKE to their own icons,
                  // while any other value gets the car icon; a missing type or the text NA also
                  // falls back to walking.
                  if(topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("WALK") || topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("PERSON")){
                    journeyByImg.setImageResource(R.drawable.ic_person_walk);
                  }else if(topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("CYCLE")){
                    journeyByImg.setImageResource(R.drawable.person_cycle_ride);
                  }

                  else if(topTripsPojoArrayList.get(position).getVehicleType().equalsIgnoreCase("BIKE")){
                    journeyByImg.setImageResource(R.drawable.person_bike_icon);
                  }

                  else {
                    journeyByImg.setImageResource(R.drawable.person_car_drive);
                  }

            }else{
                journeyByImg.setImageResource(R.drawable.ic_person_walk);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return itemview;
    }

    // Accepts year-first (numeric or short month name) or day-first input and returns dd-MMM-yyyy HH:mm:ss
    public String parseDateToddMMyyyy(String time) {
        // The format is picked from the dash-separated parts. A 4-character first part means year
        // first, and then a 3-character second part means a short month name (yyyy-MMM-dd) rather
        // than a number (yyyy-MM-dd). Any other input must already be dd-MMM-yyyy HH:mm:ss and is
        // parsed and reformatted with that same pattern. On a parse failure the error is printed
        // and NA is returned. Month names follow the default locale.
        String s[] = time.split("-");
        SimpleDateFormat inputFormat;
        String outputPattern = "dd-MMM-yyyy HH:mm:ss";
        // Stays NA unless a parse succeeds, so a failed parse in either branch returns NA.
        String strDate = "NA";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        // For a value shaped yyyy-MM-dd HH:mm:ss, the first part is the four-character year and
        // the second the two-character month, so the numeric pattern is chosen; the output then
        // shows the month as a short name in dd-MMM-yyyy order. A four-character first part with
        // no dash leaves no s[1], and the resulting exception reaches the caller.
        if (s[0].length() == 4) {
            if (s[1].length() == 3) {
                inputFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            } else {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            if (time != null) {
                try {
                    strDate= outputFormat.format(inputFormat.parse(time)) ;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Day-first input is parsed and formatted with the same pattern, so a value already in
            // that pattern comes back in the same form, and one that does not parse yields NA.
            outputFormat = new SimpleDateFormat(outputPattern);
            if (time != null) {
                try {
                    strDate = outputFormat.format(outputFormat.parse(time)) ;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return strDate;
    }

    /**
     * Chooses the input format exactly as parseDateToddMMyyyy does but returns the parsed Date
     * instead of text. Any exception, including a failed parse or a null time reaching split, is
     * caught and printed, and the method then returns null.
     */
    public Date parseDateDemo(String time) {
        Date strDate = null;
        try {
            String[] s = time.split("-");
            SimpleDateFormat inputFormat;
            String outputPattern = "dd-MMM-yyyy HH:mm:ss";

            // SimpleDateFormat built this way uses the default locale for month names and the
            // default time zone, so the same text can yield a different instant on devices with
            // different settings.
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            if (s[0].length() == 4) {
                if (s[1].length() == 3) {
                    inputFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
                } else {
                    inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                if (time != null) {

                    strDate = inputFormat.parse(time);

                }
            } else {
                outputFormat = new SimpleDateFormat(outputPattern);
                if (time != null) {

                    strDate = outputFormat.parse(time);

                }
            }
        }catch (Exception e){
            System.out.println("<<<<<<<<<<<<<<<<<< Exception in date Parsing");
        }
        return strDate;
    }

}
