/*
 * Lets the user report why an order could not be completed. The no-people and reject choices are
 * exclusive; choosing reject reveals a nested reason panel whose three exclusive options are
 * marked by swapping checked and unchecked radio drawables. Every choice lives only in view state
 * (text colour, visibility and image resource), and no field records it. onCreate must run before
 * any click, because onClick uses the views it looks up, and the top bar's back button opens the
 * order detail screen.
 */
package com.ixdevo.mach.android.yibaofu.post;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class PostExceptionActivity extends MyActivity {
    private TopBar topBar;
    private LinearLayout reasonLayout;
    private Button noPeopleButton;
    private Button rejectButton;
    private Button errorOrderButton;
    private Button noGoodButton;
    private Button otherButton;
    private TextView noPeopleText;
    private TextView rejectText;
    private ImageView noPeopleImage;
    private ImageView rejectImage;
    private ImageView errorOrderImage;
    private ImageView noGoodImage;
    private ImageView otherImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.post_exception);

        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new PostExceptionTopBarListener(this));

        // Nested reason panel, visible only while the reject choice is active.
        reasonLayout = (LinearLayout) this.findViewById(R.id.layoutReson);

        noPeopleButton = (Button) this.findViewById(R.id.buttonNoPeople);
        noPeopleButton.setOnClickListener(this);
        rejectButton = (Button) this.findViewById(R.id.buttonReject);
        rejectButton.setOnClickListener(this);
        errorOrderButton = (Button) this.findViewById(R.id.buttonErrorOrder);
        errorOrderButton.setOnClickListener(this);
        noGoodButton = (Button) this.findViewById(R.id.buttonNoGood);
        noGoodButton.setOnClickListener(this);
        otherButton = (Button) this.findViewById(R.id.buttonOther);
        otherButton.setOnClickListener(this);
        noPeopleText = (TextView) this.findViewById(R.id.textViewNoPeople);
        rejectText = (TextView) this.findViewById(R.id.textViewReject);
        noPeopleImage = (ImageView) this.findViewById(R.id.imageViewNoPeople);
        rejectImage = (ImageView) this.findViewById(R.id.imageViewReject);
        errorOrderImage = (ImageView) this.findViewById(R.id.imageViewErrorOrder);
        noGoodImage = (ImageView) this.findViewById(R.id.imageViewNoGood);
        otherImage = (ImageView) this.findViewById(R.id.imageViewOther);
    }

    /**
     * Each case rewrites every view in its group, not just the clicked one, so the group ends in a
     * consistent state whatever was selected before.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing no-people hides the reason panel, but the three reason images are not
            // reset, so they reappear as they were left if reject is picked again.
            case R.id.buttonNoPeople:
                reasonLayout.setVisibility(View.GONE);
                // The selected label turns black (#000000) and the other grey (#B9B9B9); the
                // reject case swaps the two colours.
                noPeopleText.setTextColor(Color.parseColor("#000000"));
                rejectText.setTextColor(Color.parseColor("#B9B9B9"));
                noPeopleImage.setVisibility(View.VISIBLE);
                rejectImage.setVisibility(View.GONE);
                break;
            case R.id.buttonReject:
                reasonLayout.setVisibility(View.VISIBLE);
                noPeopleText.setTextColor(Color.parseColor("#B9B9B9"));
                rejectText.setTextColor(Color.parseColor("#000000"));
                noPeopleImage.setVisibility(View.GONE);
                rejectImage.setVisibility(View.VISIBLE);
                break;
            // Only one reason image carries post_radio_checked at a time; for example, tapping
            // buttonNoGood checks its own image and resets errorOrder and other to post_radio.
            case R.id.buttonErrorOrder:
                errorOrderImage.setImageResource(R.drawable.post_radio_checked);
                noGoodImage.setImageResource(R.drawable.post_radio);
                otherImage.setImageResource(R.drawable.post_radio);
                break;
            case R.id.buttonNoGood:
                errorOrderImage.setImageResource(R.drawable.post_radio);
                noGoodImage.setImageResource(R.drawable.post_radio_checked);
                otherImage.setImageResource(R.drawable.post_radio);
                break;
            case R.id.buttonOther:
                errorOrderImage.setImageResource(R.drawable.post_radio);
                noGoodImage.setImageResource(R.drawable.post_radio);
                otherImage.setImageResource(R.drawable.post_radio_checked);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("sendSignPic")) {

        } else {

        }
    }
}
