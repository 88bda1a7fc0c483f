/*
 * Bottom menu of four buttons with unread-count badges, inflated from one layout resource. The
 * constructor finds every child view, hides all badges and gives each button its own click class.
 * Each click class reads the shared listener field at click time, so setListener takes effect from
 * the next click. setSystemNewsNumber redraws the system badge from a count, and
 * hideTuituiAndAppNews hides the other badges.
 */
package com.ixdevo.mach.android.widget.BottomBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * 底部菜单
 */
public class BottomBar extends RelativeLayout {

	private Button readCardButton, transactionButton, merchantInfoButton, applicationButton;
	private TextView systemNewsNumberText, tuituiNewsNumberText;
	private ImageView systemNewsBadge, systemNewsBadge1, systemNewsBadge2, tuituiNewsBadge, tuituiNewsBadge1, tuituiNewsBadge2, appNewsBadge;
	/**
	 * Captured once when the bar is built; setSystemNewsNumber compares its exact pixel size
	 * against 540 by 960.
	 */
	private DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
	/**
	 * Package-private so the button click classes can read it; while it is null, clicks are
	 * ignored.
	 */
	BottomBarListener listener;

	public BottomBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Adds the layout's views as children of this bar, so the findViewById calls below search
		// them.
		inflater.inflate(R.xml.bottom_bar, this);
		readCardButton = (Button) findViewById(R.id.buttonReadCard);
		transactionButton = (Button) findViewById(R.id.buttonTransaction);
		merchantInfoButton = (Button) findViewById(R.id.buttonMerchantInfo);
		applicationButton = (Button) findViewById(R.id.buttonApplication);
		systemNewsBadge = (ImageView) findViewById(R.id.imageViewBottomBarSystemNewsNumber);
		systemNewsNumberText = (TextView) findViewById(R.id.textViewBottomBarSystemNewsNumber);
		// All badge views start hidden; in this class only setSystemNewsNumber makes any of them
		// visible again.
		systemNewsBadge.setVisibility(View.GONE);
		systemNewsNumberText.setVisibility(View.GONE);
		
		systemNewsBadge1 = (ImageView) findViewById(R.id.imageViewBottomBarSystemNewsNumber1);
		systemNewsBadge1.setVisibility(View.GONE);
		
		systemNewsBadge2 = (ImageView) findViewById(R.id.imageViewBottomBarSystemNewsNumber2);
		systemNewsBadge2.setVisibility(View.GONE);
		
		appNewsBadge = (ImageView) findViewById(R.id.imageViewBottomBarAppNews);
		appNewsBadge.setVisibility(View.GONE);
		
		tuituiNewsBadge = (ImageView) findViewById(R.id.imageViewBottomBarTuituiNewsNumber);
		tuituiNewsBadge1 = (ImageView) findViewById(R.id.imageViewBottomBarTuituiNewsNumber1);
		
		tuituiNewsBadge2 = (ImageView) findViewById(R.id.imageViewBottomBarTuituiNewsNumber2);
		tuituiNewsNumberText = (TextView) findViewById(R.id.textViewBottomBarTuituiNewsNumber);
		tuituiNewsBadge.setVisibility(View.GONE);
		tuituiNewsBadge1.setVisibility(View.GONE);
		tuituiNewsBadge2.setVisibility(View.GONE);
		tuituiNewsNumberText.setVisibility(View.GONE);
		
		// Each listener holds this bar and forwards to the listener only if one is set when the
		// click happens.
		readCardButton.setOnClickListener(new ReadCardClickListener(this));
		transactionButton.setOnClickListener(new TransactionClickListener(this));
		merchantInfoButton.setOnClickListener(new MerchantInfoClickListener(this));
		applicationButton.setOnClickListener(new ApplicationClickListener(this));
	}


	/**
	 * Takes a drawable resource id; the three setters below work the same way.
	 */
	public void setReadCardBackground(int id) {
		readCardButton.setBackgroundResource(id);
	}

	public void setTransactionBackground(int id) {
		transactionButton.setBackgroundResource(id);
	}

	public void setMerchantInfoBackground(int id) {
		merchantInfoButton.setBackgroundResource(id);
	}

	public void setApplicationBackground(int id) {
		applicationButton.setBackgroundResource(id);
	}

	public void setListener(BottomBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the tuitui badges, their count text and the app news badge.
	 */
	public void hideTuituiAndAppNews(MyActivity context, int menuItemID) {
		tuituiNewsBadge.setVisibility(View.GONE);
		tuituiNewsNumberText.setVisibility(View.GONE);
		tuituiNewsBadge1.setVisibility(View.GONE);
		tuituiNewsBadge2.setVisibility(View.GONE);
		appNewsBadge.setVisibility(View.GONE);
	}
	
	/**
	 * Starts by hiding all four system badge views, so each call fully replaces the previous
	 * state. Counts 1 to 9 use the small badge with the text padded by two spaces, 10 to 99 use
	 * the wider badge, and anything above 99 is capped, so 150 shows as 99. Zero and negative
	 * counts leave everything hidden.
	 */
	public void setSystemNewsNumber(int number){
		systemNewsBadge.setVisibility(View.GONE);
		systemNewsNumberText.setVisibility(View.GONE);
		systemNewsBadge1.setVisibility(View.GONE);
		systemNewsBadge2.setVisibility(View.GONE);
		if(number > 0 ){
			systemNewsNumberText.setVisibility(View.VISIBLE);
			if(number <= 9){
				systemNewsBadge.setVisibility(View.VISIBLE);
				systemNewsNumberText.setText(number + "  ");
			}
			else if(number <= 99 && number > 9){
				systemNewsBadge1.setVisibility(View.VISIBLE);
				systemNewsNumberText.setText(number + "");
			}
			else if(number > 99){
				systemNewsBadge1.setVisibility(View.VISIBLE);
				systemNewsNumberText.setText("99");
			}
			
			//540X960
			if (screenMetrics.widthPixels == 540 && screenMetrics.heightPixels == 960) {
				// Reached only on a screen of exactly 540 by 960 pixels: the count text gets an 11
				// dp right and a 1 dp top margin, which at density 1.5 is 17 and 2 pixels after
				// rounding.
				int RightMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
				RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)systemNewsNumberText.getLayoutParams();
				params.rightMargin = RightMargin;
				params.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
				systemNewsNumberText.setLayoutParams(params);
			}
			
		}
		else{
			systemNewsBadge.setVisibility(View.GONE);
			systemNewsNumberText.setVisibility(View.GONE);
			systemNewsBadge1.setVisibility(View.GONE);
			systemNewsBadge2.setVisibility(View.GONE);
		}
	}

}
