/*
 * Shows one topic of the app's usage guide as an expandable list, picked by the integer extra
 * "POSITION" on the launching intent. onCreate styles the action bar, binds the list view, then
 * builds two lists that share the same indexes: twelve topic headers and twelve NotificationPojo
 * entries. Each entry holds alternating screenshot paths and step captions. Only the header and
 * entry at the chosen index, plus the index itself, go to HelpExpandableListAdapter, so both lists
 * must keep the same order and length. The action bar's up arrow acts like the back button.
 */
package com.alrenex.myjourney.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.adapter.HelpExpandableListAdapter;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.util.ArrayList;

/**
 * Holds no state beyond the view reference and the two lists. All three are built once in onCreate
 * and rebuilt from scratch if the activity is recreated.
 */
public class HowToUseDetailActivity extends AppCompatActivity {
    /**
     * Bound in initView. It must be set before initInstances attaches the adapter, or setAdapter
     * would be called on null.
     */
    private ExpandableListView expandableListView;
    /**
     * Topic titles that share indexes with childList: the header at position i belongs to the
     * steps at position i there, twelve entries in all.
     */
    private ArrayList<String> groupList;
    /**
     * One NotificationPojo per topic, filled by getChildList in header order. Each odd-numbered
     * param holds a screenshot path under screenshorts/, and the next even-numbered param holds
     * the caption for that picture.
     */
    ArrayList<NotificationPojo>  childList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls super first so the AppCompat delegate is ready before the layout and the support
        // action bar are used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use_detail);
        ActionBar actionBar=getSupportActionBar();
        // Background colour is given as a hex RGB string. Color.parseColor throws
        // IllegalArgumentException for a malformed string, so any edit must keep the #RRGGBB form.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0C50B0")));
        actionBar.setTitle("How to use My Journey App");
        // Shows the up arrow. Its clicks reach onOptionsItemSelected with the id
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Order matters here. initView binds the list view that initInstances then gives the
        // adapter, and setListenersToView runs last, after the view has its data.
        initView();
        initInstances();
        setListenersToView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like the back key and closes this screen. The call still falls
        // through to super, and super's result is returned for every item, the home item included.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    private void initView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
    }

    /**
     * Picks one topic and shows it. For example, with POSITION 3 the adapter gets the header "How
     * to search journey's ?", the fourth entry added in getChildList (the one from
     * setSearchJourneyDetails) and the index 3. Without the extra the index defaults to 0, the
     * start-journey topic. Any value outside 0 to 11 makes ArrayList.get throw
     * IndexOutOfBoundsException here, so the activity fails during onCreate.
     */
    private void initInstances() {
        Intent intent=getIntent();
        // index of the help topic chosen on the previous screen
        int topicIndex=intent.getIntExtra("POSITION",0);
        // The header list must exist before getHeaderList appends to it. getChildList, by
        // contrast, allocates childList itself.
        groupList = new ArrayList<>();
        getHeaderList();
        getChildList();
        // Only one header and one child entry are passed, not the whole lists, so the expandable
        // view shows a single topic. topicIndex goes along so the adapter receives the position of
        // the topic it renders.
        HelpExpandableListAdapter mAdapter = new HelpExpandableListAdapter(this, groupList.get(topicIndex),childList.get(topicIndex),topicIndex);
        expandableListView.setAdapter(mAdapter);
        // Signals that the adapter's data is in place so the list draws the entry just attached.
        mAdapter.notifyDataSetChanged();

    }
    private void setListenersToView() {

    }
    // order must match the headers added in getHeaderList()
    private void getChildList()
    {   childList=new ArrayList<NotificationPojo>();
        // Each of these twelve calls appends exactly one entry, so a call's place in this sequence
        // becomes its topic index. Adding, removing or reordering a call without the same change
        // in getHeaderList shifts every later topic onto the wrong header.
        setStartJourneyData();
        setStopJourneyData();
        setSosJourneyDetails();
        setSearchJourneyDetails();
        setPastTripsDetails();
        addGroupDetails();
        addGroupList();
        addEmergencyDetails();
        addEmergencyContactList();
        setNotificationList();
         updateProfileDetails();
        changePasswordAndHelp();


    }
/**
 * Builds a password-recovery entry with six screenshot-and-caption pairs filling params 1 to 12,
 * and appends it to childList. childList must already be allocated when this runs.
 */
private void forgotPasswordDetails()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/login_screen.png");
    notificationPojo.setParam2("Step 1: As you open the application, the login screen will appear, just click ‘Forgot Password ?’.");
    notificationPojo.setParam3("screenshorts/forgot_pass_screen.png");
    notificationPojo.setParam4("Step 2: As you clicked the ‘Forgot Password ?’ Button, the Forgot Password dialog will get displayed, fill the details and click SEND OTP.");
    notificationPojo.setParam5("screenshorts/otp_verify_screen.png");
    notificationPojo.setParam6("Step 3: Once click SEND OTP, OTP verification dialog appear to verify user, enter OTP which received on entered mobile number if not received then click on RESEND OTP after 30 seconds, just click on verify");
    notificationPojo.setParam7("screenshorts/password_screen.png");
    notificationPojo.setParam8("Step 4: Once OTP Verification done, Change Password dialog will appear, fill the details and click on UPDATE button.");
    notificationPojo.setParam9("screenshorts/pass_update_msg_screen.png");
    notificationPojo.setParam10("Step 5: After click on UPDATE button, validate your password , if its correct then successfully updated dialog appear otherwise error dialog appear.");
    notificationPojo.setParam11("screenshorts/login_screen.png");
    notificationPojo.setParam12("Step 5: Once you have updated your password then you can continue to Login with new password.");
    childList.add(notificationPojo);

}
/**
 * Builds a sign-up entry with five screenshot-and-caption pairs in params 1 to 10 and appends it
 * to childList. Params 11 and 12 are not set here, and childList must already be allocated.
 */
private void registrationDetails()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/login_screen.png");
    notificationPojo.setParam2("Step 1: As you open the application, the login screen will appear, just click ‘SIGNUP’.");
    notificationPojo.setParam3("screenshorts/registration_screen.png");
    notificationPojo.setParam4("Step 2: As you clicked the ‘SIGNUP’ Button, the Registration form will get displayed, fill the details and click SIGNUP.");
    notificationPojo.setParam5("screenshorts/otp_verify_screen.png");
    notificationPojo.setParam6("Step 3: Once Registration done, OTP verification dialog appear to verify user, enter OTP which received on entered mobile number if not received then click on RESEND OTP after 30 seconds, just click on verify");
    notificationPojo.setParam7("screenshorts/add_emergency_screen.jpeg");
    notificationPojo.setParam8("Step 4: Once OTP Verification done, Add Emergency contact screen will appear this section describe in Add Emergency Contact, after adding Emergency contact , just click on skip , Login Screen will appear.");
    notificationPojo.setParam9("screenshorts/login_screen.png");
    notificationPojo.setParam10("Step 5: On Login Screen, enter your credential, just click on 'LOGIN', if your credential are correct then Home Screen will appear otherwise error dialog appear.");
    childList.add(notificationPojo);

}
    /**
     * Last builder called in getChildList, so its entry lands at index 11 under "How to change
     * your password ?". It also carries a step about the help menu. Three pairs fill params 1 to
     * 6; the rest are not set here.
     */
    private void changePasswordAndHelp()
    {
        NotificationPojo notificationPojo = new NotificationPojo();
        notificationPojo.setParam1("screenshorts/menu.jpeg");
        notificationPojo.setParam2("Step 1 : Click on navigation bar , click on Change Password. ");
        notificationPojo.setParam3("screenshorts/update_pass.jpeg");
        notificationPojo.setParam4("Step 2 : After click on Change Password, Change password screen will appear, fill old Password, New Password and Confirm Password field. click on UPDATE PASSWORD button, If all fields are correct then it will show success message dialog otherwise error dialog. ");
        notificationPojo.setParam5("screenshorts/help.png");
        notificationPojo.setParam6("Step 3 : If you have any query or need help regarding My Journey just write you query or message in  Message box which is present in Help Menu  and click on Submit. ");
        childList.add(notificationPojo);
    }
    /**
     * Entry for index 10, matching "How to update profile ?". Five screenshot-and-caption pairs
     * fill params 1 to 10; params 11 and 12 are not set here.
     */
    private void updateProfileDetails() {
        NotificationPojo notificationPojo = new NotificationPojo();
        notificationPojo.setParam1("screenshorts/your_journey.jpeg");
        notificationPojo.setParam2("Step 1 : Click on navigation bar, click on Edit Button, User Profile Screen will appear. ");
        notificationPojo.setParam3("screenshorts/update_profile_one.jpeg");
        notificationPojo.setParam4("Step 2 : Fill information such as Name , Mobile No is not editable, Date of Birth click on it for open calender, Gender, Alternate Mobile Number, EmailId show in screen.");
        notificationPojo.setParam5("screenshorts/update_profile_two.jpeg");
        notificationPojo.setParam6("Step 3 : select Country, State, District and City its only for India. if you want to change your profile picture click on camera button on Profile or in home Screen.");
        notificationPojo.setParam7("screenshorts/update_profile_three.jpeg");
        notificationPojo.setParam8("Step 3 : If you are belonging to other country then  select  your Country and you have to manually provide your State, District and City.  ");
        notificationPojo.setParam9("screenshorts/update_profile_success.jpeg");
        notificationPojo.setParam10("Step 4 : Once you fill all the details click on update button, if all information are correct then it will show Success message dialog otherwise error dialog. click on Ok. ");

        childList.add(notificationPojo);

    }
/**
 * Entry for index 9, "How to see notifications ?". Four pairs fill params 1 to 8, and
 * noti_list.jpeg is used twice: once for the list itself and once for the allow or deny step.
 */
private void setNotificationList()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/menu.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar , click on Group Creation, select Notifications menu. ");
    notificationPojo.setParam3("screenshorts/noti_list.jpeg");
    notificationPojo.setParam4("Step 2 : After selection of Notifications menu, Notification List will appear. It show  who accept your request, pending request, who added in your group, who exit from your group. ");
    notificationPojo.setParam5("screenshorts/noti_cancel_request.jpeg");
    notificationPojo.setParam6("Step 3 : You can cancel the request of already send request to any one simply by click on CANCEL button ");
    notificationPojo.setParam7("screenshorts/noti_list.jpeg");
    notificationPojo.setParam8("Step 4 : If someone wanted to add you in his group then he will send request to you. If you want to add his group then click on ALLOW button if not then you can click DENY button.");
    childList.add(notificationPojo);

}

/**
 * Entry for index 8, "How to see emergency contact List ?". It is the shortest entry, with two
 * pairs in params 1 to 4 and nothing set from param 5 on.
 */
private void addEmergencyContactList()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/menu.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar, Select Emergency Contact menu.");
    notificationPojo.setParam3("screenshorts/emr_contact_list.jpeg");
    notificationPojo.setParam4("Step 2 : After selection of Emergency Contact menu, List of Emergency contact will appear.  ");
    childList.add(notificationPojo);

}
/**
 * Entry for index 7, "How to add emergency contact ?". Five screenshot-and-caption pairs fill
 * params 1 to 10, covering add, list, edit and remove.
 */
private void addEmergencyDetails()
{   NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/add_emr_screen.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar select Emergency contact  click on Plus Button, add emergency dialog appear as shown in screen.");
    notificationPojo.setParam3("screenshorts/add_emr_contact_email.jpeg");
    notificationPojo.setParam4("Step 2 : Fill all details like name , mobile number and remark. Email option is also available but it visible to those who are not belonging to country code +91. click on Add contact button. You Can add Maximum 3 contacts");
    notificationPojo.setParam5("screenshorts/emr_contact_list.jpeg");
    notificationPojo.setParam6("Step 3 : Once you click on Add Contact Button, Emergency contact List will appear.  ");
    notificationPojo.setParam7("screenshorts/emr_update_contact.jpeg");
    notificationPojo.setParam8("Step 4 : You can edit the contact by simply click on EDIT Button, and update dialog appear, update the information and click on Update Button.");
    notificationPojo.setParam9("screenshorts/emr_remove_contact_.jpeg");
    notificationPojo.setParam10("Step 5 : You can remove the contact by simply click on REMOVE Button, Alter Dialog appear, If you want to remove click on OK button othereise You can cancel It.");
    childList.add(notificationPojo);
}


/**
 * Entry for index 6, "How to see how many person's added in group ?". Four pairs fill params 1 to
 * 8. The same group_persion_list.jpeg path backs both step 2 and step 3.
 */
private void addGroupList(){
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/menu.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar , click on Group Creation, select User List menu. ");
    notificationPojo.setParam3("screenshorts/group_persion_list.jpeg");
    notificationPojo.setParam4("Step 2 : After selection of User List menu, Add Person List will appear. In this screen we showing two section One for  Person List and second for Group List.");
    notificationPojo.setParam5("screenshorts/group_persion_list.jpeg");
    notificationPojo.setParam6("Step 3 : In Person List, shows the Person list added by you in your group. On click of remove You can remove that person from your group. You can also see Person List in Add Person screen.");
    notificationPojo.setParam7("screenshorts/group_list.jpeg");
    notificationPojo.setParam8("Step 4: On click of Groups, shows the list of person those who are added you in his group. It means list of groups where you have added. If you want to exit from any group then you can simply click on EXIT button.");
    childList.add(notificationPojo);

}

/**
 * Entry for index 5, "How to add person in group ?". Three pairs fill params 1 to 6.
 */
private void addGroupDetails()
{  NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/menu.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar , click on Group Creation, select Add User menu. ");
    notificationPojo.setParam3("screenshorts/group_add_person.jpeg");
    notificationPojo.setParam4("Step 2 : After selection of Add User menu, Add Person screen will appear. In this screen we showing two section One for add person and second for existing added person List in group. You can add only those person who are registered in My Journey. You can add maximum 10 contact in your Group. ");
    notificationPojo.setParam5("screenshorts/add_group_noti.jpeg");
    notificationPojo.setParam6("Step 3 : For Add Person in group, Fill the details like Name, Mobile Number and remark and click on Add Person Button. It will send the Notification to that particular person mobile. If he / she click on Allow button then this person is successfully added in your group. To Know the status of your request for add person in group shown in Notification section. ");
    childList.add(notificationPojo);

}

/**
 * Entry for index 4, "How to watch your past journey's ?". Four pairs fill params 1 to 8. Its last
 * picture, trip_summary.png, is the same path the stop-journey entry uses.
 */
private void setPastTripsDetails()
{  NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/your_journey.jpeg");
    notificationPojo.setParam2("Step 1 : Click on navigation bar select the Your Journey's menu.");
    notificationPojo.setParam3("screenshorts/past_journey.jpeg");
    notificationPojo.setParam4("Step 2 : Once you click on Your Journey's menu, Journey List screen will appear it show 10 Journey's on one screen. for seeing all 10 journey's you have to scroll the screen.");
    notificationPojo.setParam5("screenshorts/past_journey_navigation.jpeg");
    notificationPojo.setParam6("Step 3 : To see More journey's click on Next button at the bottom of screen it will show the next 10 Journey's. ");
    notificationPojo.setParam7("screenshorts/trip_summary.png");
    notificationPojo.setParam8("Step 4 : Click on tarck button it will show the detail of that journey as shown in screen. ");

    childList.add(notificationPojo);

}

/**
 * Entry for index 3, "How to search journey's ?". Three pairs fill params 1 to 6; this is the
 * entry shown when POSITION is 3.
 */
private void setSearchJourneyDetails()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/search.jpg");
    notificationPojo.setParam2("Step 1 : Click on Search Icon.");
    notificationPojo.setParam3("screenshorts/search_record.jpeg");
    notificationPojo.setParam4("Step 2 : Enter Journey Name or Date and Click SEARCH.");
    notificationPojo.setParam5("screenshorts/search_journey_deatils.jpeg");
    notificationPojo.setParam6("Step 3 : Click on Relevant Record and you will get a Details.");
    childList.add(notificationPojo);

}
/**
 * Entry for index 2, "How to start your sos journey ?". Six pairs use all twelve params, and
 * sos_noti.jpeg serves both step 4 and step 5.
 */
private void setSosJourneyDetails()
{
    NotificationPojo notificationPojo = new NotificationPojo();
    notificationPojo.setParam1("screenshorts/sos_journey.jpeg");
    notificationPojo.setParam2("Step 1 : SOS click only when you are in trouble . To start SOS Journey first you need to check your emergency contact list and your group. If not a single contact available in emergency contact list or group then you will not able to start your SOS Journey.");
    notificationPojo.setParam3("screenshorts/sos_sms.jpeg");
    notificationPojo.setParam4("Step 2 : To start SOS Journey click on SOS button , It will automatically send message of your location link  to your emergency contact that you have added. This is possible only when if your mobile internet is ON and you have at least one contact in your emergency contact list.");
    notificationPojo.setParam5("screenshorts/sos_sms_off.jpeg");
    notificationPojo.setParam6("Step 3 : If Internet is OFF and you have at least one contact in your emergency contact list and you pressed SOS then it will open your message inbox screen with auto filled message and contact and you have to send message manually  as shown in screen.");

    notificationPojo.setParam7("screenshorts/sos_noti.jpeg");
    notificationPojo.setParam8("Step 4: if you have added person in your group but not have any emergency contact and you pressed SOS then it will send notification to all the person who are added in group. This is only possible when your mobile internet is on. If not then it will not send notification.");
    notificationPojo.setParam9("screenshorts/sos_noti.jpeg");
    notificationPojo.setParam10("Step 5 : if you have both the contact such as emergency and person in your group then it will send Message , Notification and Email  to the emergency contact and added person in group respectively.");
    notificationPojo.setParam11("screenshorts/share_link_on_click.jpeg");
    notificationPojo.setParam12("Step 6 : On click of message link or notification received to your contact person added in group or emergency contact person watch your location on map as shown in screen. You can stop your SOS journey as like normal journey describe in section Stop Journey. ");
    childList.add(notificationPojo);

}
    /**
     * Entry for index 1, "How to stop your journey ?". Four pairs fill params 1 to 8.
     */
    private void setStopJourneyData()
    {
        NotificationPojo notificationPojo = new NotificationPojo();
        notificationPojo.setParam1("screenshorts/jounrey_started.jpeg");
        notificationPojo.setParam2("Step 1: To stop your journey click on STOP button in Home screen as show in snap.");
        notificationPojo.setParam3("screenshorts/jounrey_completed.jpg");
        notificationPojo.setParam4("Step 2: As you clicked the STOP button, Journey Completed dialog will get displayed, Click on OK button.");
        notificationPojo.setParam5("screenshorts/trip_summary.png");
        notificationPojo.setParam6("Step 3: Once click OK, Journey summary screen will appear,  In Journey summary shows summary of your journey including overspeeding , stoppages, source and destination, duration, distance that you travelled, altitude, max speed, avg.speed, from time and To Time. On click of Home button its shows your recent journey's. ");
        notificationPojo.setParam7("screenshorts/recent_trips.png");
        notificationPojo.setParam8("Step 4: After click on home button, your recent journey's will appear as shown in screen.");
        childList.add(notificationPojo);

    }
    /**
     * Entry for index 0, which is shown when the intent carries no POSITION extra. Six pairs fill
     * all twelve params, from the start button through sharing and the SOS option.
     */
    private void setStartJourneyData() {
        NotificationPojo notificationPojo = new NotificationPojo();
        notificationPojo.setParam1("screenshorts/start_button.png");
        notificationPojo.setParam2("Step 1: As you Successfully Login, the Home screen will appear, For start your journey click START JOURNEY shown in bottom of screen.");
        notificationPojo.setParam3("screenshorts/strat_journey_details.jpg");
        notificationPojo.setParam4("Step 2: As you clicked the START JOURNEY  Button, the JOURNEY DETAIL dialog will get displayed, fill the details and click START JOURNEY button on dialog.");
        notificationPojo.setParam5("screenshorts/jounrey_started.jpeg");
        notificationPojo.setParam6("Step 3: Once click START JOURNEY, Journey Duration, Journey Name, STOP Button show. White marker represent your current location, Speed meter calculate your current speed. ");
        notificationPojo.setParam7("screenshorts/share_journey.jpeg");
        notificationPojo.setParam8("Step 4: If you want to share your journey just click on Share Button , Share your journey to your trustworthy people. They can watch your journey by click on link that you have share to them.");
        notificationPojo.setParam9("screenshorts/share_link_on_click.jpeg");
        notificationPojo.setParam10("Step 5: After click on Link, They watch your current location on map.");
        notificationPojo.setParam11("screenshorts/sos_in_normal_journey.jpeg");
        notificationPojo.setParam12("Step 6: We have SOS Option click when your are in trouble, It send your current location to your emergency contact and those person who are added in your group via sms, notification, and email. SOS describe in SOS Journey section.");
        childList.add(notificationPojo);

    }

    /**
     * Appends the twelve topic titles in the order that defines each topic's index. getChildList
     * and the POSITION value the caller puts in the intent both depend on this order. The method
     * appends without clearing, so it relies on initInstances handing it a fresh, empty list.
     */
    private void getHeaderList()
    {
        groupList.add("How to start your journey ?");
        groupList.add("How to stop your journey ?");
        groupList.add("How to start your sos journey ?");
        groupList.add("How to search journey's ?");
        groupList.add("How to watch your past journey's ?");
        groupList.add("How to add person in group ?");
        groupList.add("How to see how many person's added in group ?");
        groupList.add("How to add emergency contact ?");
        groupList.add("How to see emergency contact List ?");
        groupList.add("How to see notifications ?");
        groupList.add("How to update profile ?");
        groupList.add("How to change your password ?");
    }
}
