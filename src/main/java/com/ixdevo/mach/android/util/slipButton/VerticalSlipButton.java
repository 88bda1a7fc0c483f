/*
 * Draws a vertical two-position selector as a custom View and handles its own touches. It draws a
 * full-size background, a slider bitmap that moves between the top and bottom of the view, and two
 * icons with text labels. The bitmaps and screen-dependent text metrics are prepared lazily by
 * init, called from the first onDraw that sees a nonzero size. onTouch tracks the finger Y in
 * slidePos, settles checked on release or cancel, calls the VerticalSlipChangeListener on a real
 * change and invalidates. onDraw then positions the slider from those fields and chooses icons and
 * labels from checked.
 */
package com.ixdevo.mach.android.util.slipButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

public class VerticalSlipButton extends View implements View.OnTouchListener {

	private boolean checked = false; // checkbox状态
	private boolean touching = false; // 是否在按动checkbox
	private boolean hasListener = false; // 是否已加载监听器

	private VerticalSlipChangeListener listener;

	private Bitmap background;
	private Bitmap backgroundRef;
	private Bitmap scrollUpBitmap;
	private Bitmap scrollDownBitmap;
	private Bitmap cardBitmap;
	private Bitmap wechatBitmap;

	private Rect onRect;
	private Rect offRect;
	private float downY, slidePos;
	private boolean pendingToggle;
	private DisplayMetrics displayMetrics;

	/**
	 * Zero until the first onDraw after layout. Once both are nonzero, init never runs again, so
	 * later size changes keep the first scaling.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * These defaults apply on the largest screens; init lowers them for smaller screen tiers.
	 */
	private int textSize = 26;
	private int textOffsetX = 25;
	private int iconOffsetY = 30;
	private int textOffsetY = 50;

	/**
	 * Neither constructor calls init, because init scales bitmaps to the view's size, which is not
	 * known before layout.
	 */
	public VerticalSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnChangeListener(VerticalSlipChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	private void init() {
		displayMetrics = getResources().getDisplayMetrics();

		// Screen tiers are tested in order by pixel size. For example, 480x800 passes this test
		// but fails the next (480 is not > 480), which gives textSize 16. A 600x1024 screen
		// reaches the third test and only changes textSize to 20, while 720x1280 or larger keeps
		// all the defaults.
		if ((displayMetrics.widthPixels > 320 && displayMetrics.heightPixels > 480) == false) {
			textSize = 12;
			textOffsetX = 13;
			iconOffsetY = 10;
			textOffsetY = 30;
		}

		else if ((displayMetrics.widthPixels > 480 && displayMetrics.heightPixels > 800) == false) {
			textSize = 16;
			textOffsetX = 13;
			iconOffsetY = 20;
			textOffsetY = 40;
		}

		else if ((displayMetrics.widthPixels >= 720 && displayMetrics.heightPixels >= 1280) == false) {
			textSize = 20;
		}

		// 加载checkbox背景图片
		Bitmap loadBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vertical_slip_button_bg);

		Bitmap loadScrollUpBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vertical_slip_button_scroll_up);

		Bitmap loadScrollDownBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vertical_slip_button_scroll_down);

		cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_card);
		wechatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_wechat);

		// Stretched to exactly viewWidth by viewHeight, so the background's height is the view's
		// height in every later calculation.
		background = Bitmap.createScaledBitmap(loadBackgroundBitmap, viewWidth, viewHeight, true);

		// 按视图宽度等比缩放scrollUpBitmap得出的高度
		int newScrollUpBitmapHeight = (PaymentUtils.multiplyToInt(
				PaymentUtils.divideToDouble(viewWidth, loadScrollUpBitmap.getWidth(), 1), loadScrollUpBitmap.getHeight()));

		// This condition is the negation of the first tier test, so the smallest tier gets a fixed
		// 90-pixel slider height instead of the proportional one.
		if (displayMetrics.widthPixels <= 320 || displayMetrics.heightPixels <= 480) {
			newScrollUpBitmapHeight = 90;
		}
		scrollUpBitmap = Bitmap.createScaledBitmap(loadScrollUpBitmap, viewWidth,
				newScrollUpBitmapHeight, true);

		// 按视图宽度等比缩放scrollDownBitmap得出的高度
		int newScrollDownBitmapHeight = (PaymentUtils.multiplyToInt(
				PaymentUtils.divideToDouble(viewWidth, loadScrollDownBitmap.getWidth(), 1), loadScrollDownBitmap.getHeight()));
		if (displayMetrics.widthPixels <= 320 || displayMetrics.heightPixels <= 480) {
			newScrollDownBitmapHeight = 90;
		}
		scrollDownBitmap = Bitmap.createScaledBitmap(loadScrollDownBitmap,  viewWidth,
				newScrollDownBitmapHeight, true);

		// backgroundRef refers to the same Bitmap as background, so both background branches in
		// onDraw paint the same image.
		backgroundRef = background;
		// checked和unchecked状态的范围
		offRect = new Rect(0, 0, 0, 0);
		// Only top is read. An unchecked slider rests at y 0 and a checked one at the background
		// height minus the slider height, e.g. 300 - 100 = 200.
		onRect = new Rect(0, backgroundRef.getHeight() - scrollUpBitmap.getHeight(), 0, 0);

		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Returns without drawing while the view has no size, so the first sized draw runs init
		// before any bitmap is used.
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			if (viewWidth > 0 && viewHeight > 0) {
				init();
			} else {
				return;
			}
		}

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setTextSize(textSize);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xFF0991E7);

		Paint grayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		grayTextPaint.setTextSize(textSize);
		grayTextPaint.setColor(0xFF606060);

		float y;
		// 绘制checkbox背景，该背景不动
		if (slidePos < (background.getHeight() / 2)) {
			// The y set here is always replaced by the touching or resting branch below; only the
			// background draw matters.
			y = slidePos - scrollUpBitmap.getHeight() / 2;
			canvas.drawBitmap(backgroundRef, matrix, paint);
		} else {
			y = background.getHeight() - scrollUpBitmap.getHeight() / 2;
			canvas.drawBitmap(background, matrix, paint);
		}
		// While dragging, the slider is centred on the finger. With a background of 300 and a
		// slider of 100, slidePos 180 gives y 130, and slidePos 320 gives 250, which the clamp
		// below lowers to 200.
		if (touching) {
			if (slidePos >= background.getHeight())
				y = background.getHeight() - scrollUpBitmap.getHeight() / 2;
			else if (slidePos < 0)
				y = 0;
			else
				y = slidePos - scrollUpBitmap.getHeight() / 2;
		} else {
			// At rest the slider sits at onRect.top, or at offRect.top, which is 0.
			if (checked) {
				y = onRect.top;
				canvas.drawBitmap(background, matrix, paint);
			} else {
				y = offRect.top;
			}
		}
		if (pendingToggle) {
			canvas.drawBitmap(background, matrix, paint);
			y = onRect.top;
			pendingToggle = !pendingToggle;
		}
		// 绘制checkbox按钮
		if (y < 0)
			y = 0;
		else if (y > background.getHeight() - scrollUpBitmap.getHeight())
			y = background.getHeight() - scrollUpBitmap.getHeight();
		// checked still holds the pre-drag state, because it changes only on release or cancel.
		// During a drag, the fixed grey label and the choice of slider stay those of the starting
		// position, while the slider, its icon and its textPaint label move with y.
		if (touching) {
			if (checked) {
				// The grey label is drawn before the slider, so the slider covers it wherever they
				// overlap.
				canvas.drawText("刷卡支付", (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1) - textOffsetX, (float) PaymentUtils
						.divideToDouble(scrollUpBitmap.getHeight()
								- cardBitmap.getHeight(), 2.0, 1), grayTextPaint);
				canvas.drawBitmap(scrollUpBitmap, 0, y, paint);
				canvas.drawBitmap(wechatBitmap, (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1), (float) PaymentUtils.divideToDouble(
						scrollUpBitmap.getHeight() - cardBitmap.getHeight(), 2.0, 1)
						+ y - iconOffsetY, paint);
				canvas.drawText("微信支付", (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1) - textOffsetX, y + (float) PaymentUtils.divideToDouble(
								scrollUpBitmap.getHeight() - cardBitmap.getHeight(), 2.0, 1)
						+ textOffsetY, textPaint);
			} else {
				// Unchecked drag: the grey 微信支付 label is fixed at the slider height plus half the
				// remaining height, while the card icon and the 刷卡支付 label ride on the scroll-down
				// slider.
				canvas.drawText("微信支付",
						(float) PaymentUtils.divideToDouble(viewWidth - cardBitmap.getWidth(),
								2.0, 1) - textOffsetX, (float) scrollUpBitmap.getHeight() + (float) PaymentUtils
								.divideToDouble(background.getHeight()
										- scrollUpBitmap.getHeight(), 2.0, 1), grayTextPaint);
				canvas.drawBitmap(scrollDownBitmap, 0, y, paint);
				canvas.drawBitmap(cardBitmap, (float) PaymentUtils.divideToDouble(viewWidth
						- cardBitmap.getWidth(), 2.0, 1), (float) PaymentUtils.divideToDouble(
						scrollUpBitmap.getHeight() - cardBitmap.getHeight(), 2.0, 1)
						+ y - iconOffsetY, paint);
				canvas.drawText("刷卡支付",
						(float) PaymentUtils.divideToDouble(viewWidth - cardBitmap.getWidth(), 2.0, 1)
						- textOffsetX,
						y + (float) PaymentUtils.divideToDouble(scrollUpBitmap.getHeight()
								- cardBitmap.getHeight(), 2.0, 1) + textOffsetY,
								textPaint);
			}
		} else {
			// Checked at rest: the icon and label are placed from the bottom slot's top plus half
			// the slider height minus half the icon height, not from y.
			if (checked) {
				canvas.drawText("刷卡支付", (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1) - textOffsetX,
						(int) PaymentUtils.divideToDouble(background.getHeight()
								- scrollUpBitmap.getHeight(), 2.0, 1) + 20,
								grayTextPaint);
				canvas.drawBitmap(scrollUpBitmap, 0, y, paint);
				canvas.drawBitmap(wechatBitmap, (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1),
						(background.getHeight() - scrollUpBitmap.getHeight())
						+ (float) PaymentUtils.divideToDouble(scrollUpBitmap.getHeight(), 2.0, 1)
						- (float) PaymentUtils.divideToDouble(wechatBitmap.getHeight(), 2.0, 1) - iconOffsetY, paint);
				canvas.drawText("微信支付", (float) PaymentUtils.divideToDouble(viewWidth
						- wechatBitmap.getWidth(), 2.0, 1) - textOffsetX,
						(background.getHeight() - scrollUpBitmap
								.getHeight())
								+ (float) PaymentUtils.divideToDouble(scrollUpBitmap
										.getHeight(), 2.0, 1)
										- (float) PaymentUtils.divideToDouble(wechatBitmap.getHeight(), 2.0, 1)
										+ textOffsetY, textPaint);
			} else {
				// Unchecked at rest: the slider is at the top and y is 0 here, so the card icon
				// and the 刷卡支付 label are placed without any y term.
				canvas.drawText("微信支付",
						(float) PaymentUtils.divideToDouble(viewWidth - cardBitmap.getWidth(),
								2.0, 1) - textOffsetX, (float) scrollUpBitmap.getHeight() + (float) PaymentUtils
								.divideToDouble(background.getHeight()
										- scrollUpBitmap.getHeight(), 2.0, 1), grayTextPaint);
				canvas.drawBitmap(scrollDownBitmap, 0, y, paint);
				canvas.drawBitmap(cardBitmap, (float) PaymentUtils.divideToDouble(viewWidth
						- cardBitmap.getWidth(), 2.0, 1), (float) PaymentUtils.divideToDouble(
						scrollUpBitmap.getHeight() - cardBitmap.getHeight(), 2.0, 1) - iconOffsetY, paint);
				canvas.drawText("刷卡支付", (float) PaymentUtils.divideToDouble(viewWidth
						- cardBitmap.getWidth(), 2.0, 1) - textOffsetX, (float) PaymentUtils
						.divideToDouble(scrollUpBitmap.getHeight()
								- cardBitmap.getHeight(), 2.0, 1) + textOffsetY, textPaint);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 触地
			// Touches beyond the background's right or bottom edge are refused with false, so
			// touching stays false for them.
			if (event.getX() > background.getWidth()
					|| event.getY() > background.getHeight()) {
				return false;
			}
			touching = true;
			downY = event.getY();
			slidePos = downY;
			break;
		case MotionEvent.ACTION_MOVE: // 划动
			slidePos = event.getY();
			break;
		case MotionEvent.ACTION_UP: { // 离地
			touching = false;
			boolean lastChecked = checked;
			// Decided by release Y against half the background height. The listener fires only on
			// a real change, and only if one was set through setOnChangeListener.
			if (event.getY() >= (background.getHeight() / 2)) {
				// Division binds first, giving height minus half the slider height, e.g. 300 -
				// 100/2 = 250. At rest this only affects the background branch, since y then comes
				// from onRect.
				slidePos = background.getHeight() - scrollUpBitmap.getHeight()
						/ 2;
				checked = true;
			} else {
				slidePos = slidePos - scrollUpBitmap.getHeight() / 2;
				checked = false;
			}
			// 如果checkbox改变状态
			if (hasListener && lastChecked != checked) {
				// 调用状态改变监听器
				listener.onSwitchChanged(checked);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: { // 取消
			touching = false;
			boolean lastChecked = checked;
			// 取消时按最后的滑动位置判断
			if (slidePos >= (background.getHeight() / 2)) {
				slidePos = background.getHeight() - scrollUpBitmap.getHeight()
						/ 2;
				checked = true;
			} else {
				slidePos = slidePos - scrollUpBitmap.getHeight() / 2;
				checked = false;
			}
			// 如果checkbox改变状态
			if (hasListener && lastChecked != checked) {
				// 调用状态改变监听器
				listener.onSwitchChanged(checked);
			}
			break;
		}
		}
		// Every event that reaches here is consumed and triggers a redraw, including actions not
		// listed above.
		invalidate();
		return true;
	}

}
