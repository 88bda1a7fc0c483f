/*
 * Draws a horizontal on/off switch as a custom View from three resource bitmaps (a left
 * background, a right background and a sliding thumb) and handles its own touches. onTouch records
 * the finger X in slidePos during a drag, settles checked on release or cancel, calls the
 * registered SlipChangeListener only when the state actually flips, and then invalidates. onDraw
 * reads touching, checked, slidePos and pendingToggle to pick the background and place the thumb.
 * setChecked changes the state without invalidating, so the change appears on the next redraw.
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
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.mach.android.yibaofu.R;

public class SlipButton extends View implements View.OnTouchListener {

    private boolean checked = false;   // checkbox状态
    private boolean touching = false;  // 是否在按动checkbox
    /**
     * Set by setOnChangeListener; onTouch calls the listener only while this is true.
     */
    private boolean hasListener = false;   // 是否已加载监听器

    private SlipChangeListener listener;

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap thumbBitmap;

    /**
     * Thumb x positions at rest: offRect.left is 0, and onRect.left is the right bitmap's width
     * minus the thumb's width. onDraw reads only their left edges.
     */
    private Rect onRect;
    private Rect offRect;
    /**
     * slidePos holds the finger X during a drag. After release it holds a rewritten value that
     * onDraw uses only to choose the background. downX is recorded on press and copied into
     * slidePos.
     */
    private float downX, slidePos;
    /**
     * Set only by setChecked(true); the next onDraw forces the on position and then clears it.
     */
    private boolean pendingToggle;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnChangeListener(SlipChangeListener listener) {
        hasListener = true;
        this.listener = listener;
    }

    private void init() {
        // 加载checkbox背景图片
        leftBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.split_left_1);
        rightBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.split_right_1);
        // 加载checkbox按钮图片
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.split_1);
        // checked和unchecked状态的范围
        offRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        onRect = new Rect(rightBitmap.getWidth() - thumbBitmap.getWidth(), 0,
            rightBitmap.getWidth(), thumbBitmap.getHeight());

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;
        //绘制checkbox背景，该背景不动
        if (slidePos < (leftBitmap.getWidth() / 2)) {
            // Left of the midpoint the right bitmap is drawn, otherwise the left one; the midpoint
            // uses integer division, so a width of 101 gives 50. The x set here is always
            // overwritten by the touching or resting branch below.
            x = slidePos - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(rightBitmap, matrix, paint);
        } else {
            x = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(leftBitmap, matrix, paint);
        }
        // While dragging, the thumb centre follows slidePos, and past either end it snaps to that
        // end before the final clamp.
        if (touching) {
            if (slidePos >= leftBitmap.getWidth())
                x = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            else if (slidePos < 0)
                x = 0;
            else
                x = slidePos - thumbBitmap.getWidth() / 2;
        } else {
            // At rest the thumb sits at onRect.left or offRect.left, and a checked switch paints
            // the left bitmap over whichever background was drawn above.
            if (checked) {
                x = onRect.left;
                canvas.drawBitmap(leftBitmap, matrix, paint);
            } else {
                x = offRect.left;
            }
        }
        // Overrides the touch state for one frame only, since the flag is cleared after use.
        if (pendingToggle) {
            canvas.drawBitmap(leftBitmap, matrix, paint);
            x = onRect.left;
            pendingToggle = !pendingToggle;
        }
        // 绘制checkbox按钮
        if (x < 0)
            x = 0;
        else if (x > leftBitmap.getWidth() - thumbBitmap.getWidth())
            x = leftBitmap.getWidth() - thumbBitmap.getWidth();
        // x is now within 0..leftWidth-thumbWidth. For example, with a left width of 100, a thumb
        // of 40 and a slidePos of 90, x is 70 and is clamped to 60.
        canvas.drawBitmap(thumbBitmap, x, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   // 触地
                // Presses beyond the left bitmap's width or height are refused with false, so
                // touching stays false; negative coordinates are not checked.
                if (event.getX() > leftBitmap.getWidth() || event.getY() > leftBitmap.getHeight()) {
                    return false;
                }
                touching = true;
                downX = event.getX();
                slidePos = downX;
                break;
            case MotionEvent.ACTION_MOVE:   // 划动
                slidePos = event.getX();
                break;
            case MotionEvent.ACTION_UP: {   // 离地
                touching = false;
                boolean lastChecked = checked;
                // The release X decides the state. slidePos is rewritten here, and the next onDraw
                // reads it only to pick the background, since the thumb then comes from the rects.
                if (event.getX() >= (leftBitmap.getWidth() / 2)) {
                    slidePos = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    slidePos = slidePos - thumbBitmap.getWidth() / 2;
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
                if (slidePos >= (leftBitmap.getWidth() / 2)) {
                    slidePos = leftBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    slidePos = slidePos - thumbBitmap.getWidth() / 2;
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

    /**
     * Updates the state directly without notifying the listener or invalidating. Passing true also
     * sets pendingToggle, so the next draw shows the on position.
     */
    public void setChecked(boolean checked) {
        pendingToggle = checked;
        this.checked = checked;
    }

}
