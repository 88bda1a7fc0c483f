/*
 * Builds a title bar on a RelativeLayout. The constructor inflates the child views, reads the
 * title, side texts, backgrounds and margins from styled attributes, and applies them once. A left
 * button, a right button, a right image and a right bold text share the bar, and the setters
 * switch which right-side view shows. Taps go through small click-listener classes that read the
 * package-visible listener field, so setListener can be called any time after construction. Screen
 * metrics captured at construction drive one text-size rule for the right button.
 */
package com.ixdevo.mach.android.widget.topBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.TopBarStyleable;

public class TopBar extends RelativeLayout {
    /**
     * Returns -1 only when the right image view was not found. Otherwise it returns the id last
     * passed to setRightImage, or 0 if that was never called.
     */
    public int getImageResId() {
        if (rightImageView == null)
            return -1;
        return imageResId;
    }

    private DisplayMetrics displayMetrics;
    /**
     * Package-visible so the click-listener classes can read it. It is null until setListener is
     * called, and taps are dropped while it is null.
     */
    TopBarListener listener;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private ImageView rightImageView;
    private ImageView centerImageView;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout centerLayout;
    private TextView rightTextView;
    private String leftText;
    private String rightText;
    private String titleText;
    private Drawable leftLayoutBackground;
    private Drawable leftButtonBackground;
    private Drawable rightLayoutBackground;
    private Drawable centerLayoutBackground;
    private Drawable rightButtonBackground;
    private float leftTopMargin;
    private float rightTopMargin;
    /**
     * Extra right margin for the right text view, in pixels. 0 leaves the inflated layout
     * unchanged.
     */
    private float rightMarginDelta = 0;
    private int imageResId;


    public TopBar(Context context, AttributeSet attrs)  {
        super(context, attrs);
        // Kept for the check on a 540 by 960 pixel screen used when setting the right button text.
        displayMetrics = getResources().getDisplayMetrics();
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.xml.top_bar, this);
        TypedArray typedarray = context.obtainStyledAttributes(attrs, TopBarStyleable.TOP_BAR);
        // If reading an attribute throws, the fields not yet read keep their defaults (null or 0).
        // Because the catch does not rethrow, recycle still runs and setup continues.
        try {
            titleText = typedarray.getString(0);
            leftText = typedarray.getString(3);
            rightText = typedarray.getString(11);

            leftLayoutBackground = typedarray.getDrawable(5);
            leftButtonBackground = typedarray.getDrawable(6);
            rightLayoutBackground = typedarray.getDrawable(13);
            centerLayoutBackground = typedarray.getDrawable(14);

            rightButtonBackground = typedarray.getDrawable(15);
            leftTopMargin   = typedarray.getDimension(7, 0f);
            rightTopMargin  = typedarray.getDimension(19, 0f);
            rightMarginDelta = typedarray.getDimension(18, 0f);
        } catch (Exception err) {
            err.printStackTrace();
            Log.i("TopBar", err.getMessage());
        }
        typedarray.recycle();
        titleView = (TextView)findViewById(R.id.topBar_tv);
        leftButton = (Button)findViewById(R.id.topBar_left_bt);
        rightButton = (Button)findViewById(R.id.topBar_right_bt);
        rightTextView = (TextView) findViewById(R.id.topBar_right_tv);
        // The right text view starts hidden, and only showBoldRightText makes it visible.
        rightTextView.setVisibility(View.GONE);
        rightLayout = (RelativeLayout) findViewById(R.id.layoutTitleBarRight);
        leftLayout = (RelativeLayout) findViewById(R.id.layoutTitleBarLeft);
        centerLayout = (RelativeLayout) findViewById(R.id.layoutTitleBarCenter);
        rightImageView = (ImageView) findViewById(R.id.topBar_right_img);
        centerImageView = (ImageView) findViewById(R.id.topBar_iv);

        // Each background replaces the inflated one only when its attribute was given.
        if (leftLayoutBackground!= null) {
            leftLayout.setBackgroundDrawable(leftLayoutBackground);
        }

        if (rightLayoutBackground != null) {
            rightLayout.setBackgroundDrawable(rightLayoutBackground);
        }

        if (centerLayoutBackground != null) {
            centerLayout.setBackgroundDrawable(centerLayoutBackground);
        }

        if(leftButtonBackground!=null){
            leftButton.setBackgroundDrawable(leftButtonBackground);
        }

        if (rightButtonBackground != null) {
            rightButton.setBackgroundDrawable(rightButtonBackground);
        }

        // The float delta is added to an int margin, and compound assignment truncates the sum, so
        // 0 + 7.6 gives 7. The view is also centred vertically.
        if (rightMarginDelta != 0) {
            RelativeLayout.LayoutParams rightTextViewLayoutParams = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
            rightTextViewLayoutParams.rightMargin += rightMarginDelta;
            rightTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightTextView.setLayoutParams(rightTextViewLayoutParams);
        }

        if (leftTopMargin != 0) {
            RelativeLayout.LayoutParams leftTextViewLayoutParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
            leftTextViewLayoutParams.topMargin += leftTopMargin;
            leftButton.setLayoutParams(leftTextViewLayoutParams);
        }

        // The same top margin goes to both the right button and the right text view, so whichever
        // one is shown sits at the same height.
        if (rightTopMargin != 0) {
            RelativeLayout.LayoutParams rightTextViewLayoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
            rightTextViewLayoutParams.topMargin += rightTopMargin;
            rightButton.setLayoutParams(rightTextViewLayoutParams);

            rightTextViewLayoutParams = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
            rightTextViewLayoutParams.topMargin += rightTopMargin;
            rightTextView.setLayoutParams(rightTextViewLayoutParams);
        }


        // A title longer than four characters after trimming is set to 18sp. A shorter title keeps
        // the layout's size.
        if (titleText != null && titleText.trim().length() > 4) {
            titleView.setTextSize(18f);
        }

        titleView.setText(titleText);
        // Blank or missing left text hides the button with GONE, which frees its space.
        if(leftText != null && leftText.trim().length() > 0){
            leftButton.setText(leftText);

            // The width follows the untrimmed length: 3 characters give 110dp, 4 give 130dp, and
            // any other length keeps the layout's sizing. At density 2.0, 110dp becomes 220
            // pixels.
            if(leftText.length() == 3){
                int buttonWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,110f,TopBar.this.getResources().getDisplayMetrics()));
                leftButton.setWidth(buttonWidth);
            }else if(leftText.length() == 4){
                int buttonWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,130f,TopBar.this.getResources().getDisplayMetrics()));
                leftButton.setWidth(buttonWidth);
            }

        }else{
           leftButton.setVisibility(View.GONE);
        }

        if(rightText != null && rightText.trim().length() > 0){
            // Right text of four or more characters shrinks to size 12 only on a screen of exactly
            // 540 by 960 pixels.
            if(displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960){
                if(rightText.length() >= 4)
                    rightButton.setTextSize(12);
                rightButton.setText(rightText);
            }
            else
            {
                 rightButton.setText(rightText);
            }
        }else{
            rightButton.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden views, so they work once a setter shows those
        // views.
        leftButton.setOnClickListener(new LeftClickListener(this));
        rightButton.setOnClickListener(new RightClickListener(this));
        rightImageView.setOnClickListener(new ImageClickListener(this));

        // This reads the button's current text, which is the layout's default when the left text
        // attribute was blank. Adding 20 changes the layout params width, which is separate from
        // the setWidth call above, so a four-character label gets both adjustments.
        if(leftButton.getText().length()>3){
            ViewGroup.LayoutParams params = leftButton.getLayoutParams();
            params.width+=20;
            leftButton.setLayoutParams(params);
        }



    }

    /**
     * The image takes the right button's place: the button goes GONE and the image is shown. The
     * id is recorded for getImageResId.
     */
    public void setRightImage(int resId) {
        rightButton.setVisibility(View.GONE);
        rightImageView.setBackgroundResource(resId);
        imageResId = resId;
        rightImageView.setVisibility(View.VISIBLE);
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setSubtitle(String subtitle) {

    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its space and the title does not shift.
     */
    public void setRightVisible(boolean visible) {
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightLayoutWidth(){
        // 120dp is converted by screen density, for example 180 pixels at density 1.5. This
        // replaces whatever width the layout gave the right side.
        int layoutWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120f,TopBar.this.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rightLayout.getLayoutParams();
        layoutParams.width = layoutWidth;
        rightLayout.setLayoutParams(layoutParams);
    }

    public void setCenterImage(int resId) {
        centerImageView.setBackgroundResource(resId);
        centerImageView.setVisibility(VISIBLE);
    }


    /**
     * Uses the same 540 by 960 size rule as the constructor but never changes visibility. A button
     * hidden at construction stays hidden until setRightVisible(true) is called.
     */
    public void setRightText(String text) {
        if(displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960){
            if(text.length() >= 4)
                rightButton.setTextSize(12);
            rightButton.setText(text);
        }
        else
        {
            rightButton.setText(text);
        }
    }

    public void setLeftVisible(boolean visible){
        if(visible){
            leftButton.setVisibility(View.VISIBLE);
        }
        else{
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftLayoutWidth(){
        int layoutWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120f,TopBar.this.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftLayout.getLayoutParams();
        layoutParams.width = layoutWidth;
        leftLayout.setLayoutParams(layoutParams);
    }

    /**
     * 右边显示粗体字体
     */
    public void showBoldRightText(String rightTextContent){
        // Both sides get the same 120dp width before the bold text replaces the right button.
        setRightLayoutWidth();
        setLeftLayoutWidth();
        rightTextView.setText(rightTextContent);
        // Fake bold is set on the view's paint, so it stays for any later text on this view.
        rightTextView.getPaint().setFakeBoldText(true);
        rightTextView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        // Uses the same four-character rule as the constructor. Nothing here lowers a size once it
        // is set to 18.
        if (title != null && title.trim().length() > 4) {
            titleView.setTextSize(18f);
        }
        titleView.setText(title);
    }
}
