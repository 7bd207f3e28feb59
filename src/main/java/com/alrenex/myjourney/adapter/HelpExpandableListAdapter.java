/*
 * Builds a one-group, one-child expandable list that shows a single help topic: the group row
 * displays the header string, and the child row shows up to six text-and-image rows filled from
 * one NotificationPojo. getChildView inflates a fresh child layout, initViews stores that layout's
 * views into the adapter's fields, and then positionData picks one topic method that writes into
 * those fields, so a topic method only works after initViews has run for the current view. In each
 * topic, row n takes its text from param 2n and an asset file name from param 2n-1, which
 * getMarkerImage turns into a Bitmap through getImageFromAssetFolder. Rows a topic does not use
 * are hidden.
 */
package com.alrenex.myjourney.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.alrenex.myjourney.R;
import com.alrenex.myjourney.pojo.NotificationPojo;

import java.io.IOException;
import java.io.InputStream;

public class HelpExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate both layouts and to reach the asset folder in getImageFromAssetFolder.
     */
    private Context context;
    /**
     * Text of the single group row, also what getGroup returns.
     */
    private String header;
    /**
     * Single source of all child row content, and the object getChild returns for any position.
     */
    private NotificationPojo notificationPojo;
    /**
     * Topic selector read in getChildView; values 0 to 11 each have a case, and any other value
     * fills nothing.
     */
    private int positionData;

    /**
     * Views of the most recently inflated child layout; each getChildView call overwrites them
     * through initViews, so they always point at the newest child row.
     */
    private AppCompatTextView howSubHeaderOneText, howSubHeaderTwoText, howSubHeaderThreeText,
            howSubHeaderFourText, howSubHeaderFiveText, howSubHeaderSixText;
    /**
     * Cards that hold the six images; a topic hides an unused row by setting this card, not the
     * ImageView, to GONE.
     */
    private CardView imageCardOne, imageCardTwo, imageCardThree, imageCardFour, imageCardFive, imageCardSix;
    /**
     * Receive the bitmaps decoded from the odd-numbered params.
     */
    private ImageView imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix;

    public HelpExpandableListAdapter(Context context, String header, NotificationPojo notificationPojo, int positionData) {
        this.context = context;
        this.header = header;
        this.notificationPojo = notificationPojo;
        this.positionData = positionData;
    }

    @Override
    public int getGroupCount() {
        // Exactly one group, the header, so the framework only asks for group position 0.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The one group holds one child, so the whole help panel is a single row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return header;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The same pojo comes back for any position; with one group and one child, only position
        // (0, 0) is ever requested.
        return notificationPojo;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A fixed id of 0 is enough because there is one group and one child, and hasStableIds
        // reports false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, ignoring any recycled convertView; with a
        // null parent the layout params of the XML root are not applied.
        convertView = LayoutInflater.from(context).inflate(R.layout.how_header_item, null, false);
        AppCompatTextView howUseHeadText = convertView.findViewById(R.id.howToUseHeaderText);
        howUseHeadText.setText(header);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflating anew each time means the topic method starts from a fresh layout rather than
        // one whose rows an earlier call set to GONE.
        convertView = LayoutInflater.from(context).inflate(R.layout.how_sub_header_item, null, false);
        // Has to run before the switch, because the topic methods write to the fields that
        // initViews assigns from this view.
        initViews(convertView);

        // positionData selects which help topic fills the sub header rows
        switch (positionData) {
            case 0:
                startNormalJourney();
                break;
            case 1:
                stopNormalJourney();
                break;
            case 2:
                startSOSJourney();
                break;
            case 3:
                searchJourney();
                break;
            case 4:
                pastJourney();
                break;
            case 5:
                addInGroupDetails();
                break;
            case 6:
                addGroupList();
                break;
            case 7:
                addEmergencyDetails();
                break;
            case 8:
                emergencyList();
                break;
            case 9:
                notificationList();
                break;
            case 10:
                updateProfile();
                break;
            case 11:
                changePassAndHelp();
                break;
        }
        // When positionData matches no case, the child row is returned exactly as the layout
        // defines it, with no pojo content.
        return convertView;
    }

    /**
     * Three rows: texts from params 2, 4 and 6, images from params 1, 3 and 5; rows four to six
     * are hidden by setting both their text and their card to GONE.
     */
    private void changePassAndHelp() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setVisibility(View.GONE);
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageCardFour.setVisibility(View.GONE);
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Five rows filled from params 1 to 10; only row six is hidden.
     */
    private void updateProfile() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Four rows from params 1 to 8; rows five and six are hidden.
     */
    private void notificationList() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Fewest rows of all topics: two rows from params 1 to 4, with rows three to six hidden.
     */
    private void emergencyList() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setVisibility(View.GONE);
        howSubHeaderFourText.setVisibility(View.GONE);
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageCardThree.setVisibility(View.GONE);
        imageCardFour.setVisibility(View.GONE);
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Five rows from params 1 to 10 with row six hidden, the same param mapping as updateProfile.
     */
    private void addEmergencyDetails() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Four rows from params 1 to 8; rows five and six are hidden.
     */
    private void addGroupList() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Three rows from params 1 to 6; rows four to six are hidden.
     */
    private void addInGroupDetails() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setVisibility(View.GONE);
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageCardFour.setVisibility(View.GONE);
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Four rows from params 1 to 8; rows five and six are hidden.
     */
    private void pastJourney() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Three rows from params 1 to 6; rows four to six are hidden.
     */
    private void searchJourney() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setVisibility(View.GONE);
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageCardFour.setVisibility(View.GONE);
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * Uses all six rows, reading every param from 1 to 12, so nothing is hidden. For example, row
     * six shows param12 as its text and the asset named by param11 as its image.
     */
    private void startSOSJourney() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setText(notificationPojo.getParam12());
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageSix.setImageBitmap(getMarkerImage(notificationPojo.getParam11()));
    }

    /**
     * Four rows from params 1 to 8; rows five and six are hidden.
     */
    private void stopNormalJourney() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setVisibility(View.GONE);
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageCardFive.setVisibility(View.GONE);
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * All six rows from params 1 to 12, the same mapping as startSOSJourney, with nothing set to
     * GONE.
     */
    private void startNormalJourney() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setText(notificationPojo.getParam12());
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageSix.setImageBitmap(getMarkerImage(notificationPojo.getParam11()));
    }

    /**
     * Looks up all eighteen views in the given child layout and stores them in fields, replacing
     * the references from any earlier child view; every id must exist in how_sub_header_item for
     * the topic methods to find a view.
     */
    private void initViews(View convertView) {
        howSubHeaderOneText = convertView.findViewById(R.id.howSubHeaderOneText);
        howSubHeaderTwoText = convertView.findViewById(R.id.howSubHeaderTwoText);
        howSubHeaderThreeText = convertView.findViewById(R.id.howSubHeaderThreeText);
        howSubHeaderFourText = convertView.findViewById(R.id.howSubHeaderFourText);
        howSubHeaderFiveText = convertView.findViewById(R.id.howSubHeaderFiveText);
        howSubHeaderSixText = convertView.findViewById(R.id.howSubHeaderSixText);
        imageCardOne = convertView.findViewById(R.id.imageCardOne);
        imageCardTwo = convertView.findViewById(R.id.imageCardTwo);
        imageCardThree = convertView.findViewById(R.id.imageCardThree);
        imageCardFour = convertView.findViewById(R.id.imageCardFour);
        imageCardFive = convertView.findViewById(R.id.imageCardFive);
        imageCardSix = convertView.findViewById(R.id.imageCardSix);
        imageOne = convertView.findViewById(R.id.imageOne);
        imageTwo = convertView.findViewById(R.id.imageTwo);
        imageThree = convertView.findViewById(R.id.imageThree);
        imageFour = convertView.findViewById(R.id.imageFour);
        imageFive = convertView.findViewById(R.id.imageFive);
        imageSix = convertView.findViewById(R.id.imageSix);
    }

    /**
     * Five rows from params 1 to 10 with row six hidden; like the other topic methods it needs
     * initViews to have run first.
     */
    private void registrationDetailsHelp() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setVisibility(View.GONE);
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageCardSix.setVisibility(View.GONE);
    }

    /**
     * All six rows from params 1 to 12, nothing hidden; like the other topic methods it writes
     * into the fields set by initViews.
     */
    private void getForgotPassDetailHelp() {
        howSubHeaderOneText.setText(notificationPojo.getParam2());
        howSubHeaderTwoText.setText(notificationPojo.getParam4());
        howSubHeaderThreeText.setText(notificationPojo.getParam6());
        howSubHeaderFourText.setText(notificationPojo.getParam8());
        howSubHeaderFiveText.setText(notificationPojo.getParam10());
        howSubHeaderSixText.setText(notificationPojo.getParam12());
        imageOne.setImageBitmap(getMarkerImage(notificationPojo.getParam1()));
        imageTwo.setImageBitmap(getMarkerImage(notificationPojo.getParam3()));
        imageThree.setImageBitmap(getMarkerImage(notificationPojo.getParam5()));
        imageFour.setImageBitmap(getMarkerImage(notificationPojo.getParam7()));
        imageFive.setImageBitmap(getMarkerImage(notificationPojo.getParam9()));
        imageSix.setImageBitmap(getMarkerImage(notificationPojo.getParam11()));
    }

    /**
     * Returns null for a null marker, for an asset that cannot be opened or decoded, and for any
     * exception thrown while loading, so callers get either a Bitmap or null and never an
     * exception.
     */
    public Bitmap getMarkerImage(String marker) {
        Bitmap bitmap = null;
        try {
            if (marker != null) {
                // asset file names are looked up with all spaces removed
                String markerResult = marker.replaceAll(" ", "");
                // Example: a marker of "a b.png" is looked up as "ab.png"; replaceAll treats the
                // single space as a regex, so it removes space characters only and leaves tabs in
                // place.
                bitmap = getImageFromAssetFolder(markerResult);
            }
        } catch (Exception e) {
            // The exception is printed to the stack trace and standard output, and bitmap stays
            // null.
            e.printStackTrace();
            System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<  Exception === " + e);
        }
        return bitmap;
    }

    /**
     * Opens the named file from the app's assets and decodes it; an IOException on open is caught
     * and leaves inputStream null instead of propagating.
     */
    private Bitmap getImageFromAssetFolder(String assetName) {
        AssetManager mngr = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = mngr.open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for a null stream or data it cannot decode, so a missing asset
        // gives null rather than an exception. The stream is closed once decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // Closing is guarded because the stream is null when open failed; a failure to close
            // is only printed, and the decoded bitmap is still returned.
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row accepts clicks, though the adapter itself attaches no handler to it.
        return true;
    }
}
