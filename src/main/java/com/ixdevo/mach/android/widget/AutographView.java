/*
 * Records finger strokes as smoothed paths, paints each finished stroke into an offscreen bitmap,
 * and can return the part of that bitmap the strokes cover. initCanvas must run before the first
 * touch or draw, because it creates the bitmap, canvas, paints and point lists that onTouchEvent,
 * onDraw and getSignatureBitmap use. Touch-down starts a path, moves extend it with quadratic
 * curves, and touch-up commits it to the bitmap; every recorded point also goes into a list used
 * later for cropping. The stroke and point lists are static, so all instances share them, and each
 * initCanvas or clear call resets them for every view.
 */
package com.ixdevo.mach.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutographView extends View implements Serializable {

	private Context context;
	private Handler handler;

	private int width;
	private int height;

	private float lastX;
	private float lastY;
	private Path path;

	private Paint strokePaint;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint bitmapPaint;
	private static List<Stroke> strokes;
	private static List<StrokePoint> points;
	private Stroke currentStroke;

	public AutographView(Context c) {
		super(c);
		context = c;
	}

	public AutographView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
	}

	private void startStroke(float x, float y) {
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		StrokePoint pt = new StrokePoint(this, lastX, lastY);
		points.add(pt);
	}

	/**
	 * Each move adds a quadratic curve whose control point is the previous touch point and whose
	 * end is the midpoint to the new one; from (0,0) to (10,4) the curve ends at (5,2), and the
	 * raw point (10,4) becomes the next control point.
	 */
	private void extendStroke(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(lastY - y);

		if (dx >= 0 || dy >= 0) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			StrokePoint pt = new StrokePoint(this, lastX, lastY);
			points.add(pt);
		}
	}

	/**
	 * Closes the path at the last touch point and paints it into the bitmap; clearing path
	 * afterwards stops onDraw from drawing the live stroke on top of the committed one.
	 */
	private void finishStroke() {
		path.lineTo(lastX, lastY);
		canvas.drawPath(path, strokePaint);
		strokes.add(currentStroke);
		path = null;
	}

	/**
	 * Returns 0 before initCanvas has created the list; otherwise it counts every point across all
	 * strokes since the last reset.
	 */
	public int getPointCount() {
		return (points == null ? 0 : points.size());
	}

	/**
	 * 初始化画布
	 * 
	 * @param w
	 *            画布宽度
	 * @param h
	 *            画布高度
	 */
	public void initCanvas(int w, int h) {
		width = w;
		height = h;

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

		canvas = new Canvas(bitmap);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		// Strokes are 5 pixels wide only when the height is below 720 and the width is below 1280;
		// 1000 wide by 600 high gets 5, while 1000 wide by 800 high gets 12.
		if (height < 720 && width < 1280)
			strokePaint.setStrokeWidth(5);
		else
			strokePaint.setStrokeWidth(12);

		strokes = new ArrayList<Stroke>();
		points = new ArrayList<StrokePoint>();
	}

	public void setHandler(Handler input_handler) {
		handler = input_handler;

	}

	/**
	 * Resets strokes, points and the drawing bitmap; the dimensions from the last initCanvas call
	 * are reused, so initCanvas must have run first.
	 */
	public void clear() {
		strokes = new ArrayList<Stroke>();
		points = new ArrayList<StrokePoint>();
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		invalidate();
	}

	/**
	 * 获取对应的画笔上面的位图
	 */
	public Bitmap getSignatureBitmap() {
		// With no recorded points there is nothing to crop, and null is returned.
		if (points != null && points.size() > 0) {
			String TAG = "TuyaView";

			float maxX = points.get(0).x;
			float minX = points.get(0).x;
			float maxY = points.get(0).y;
			float minY = points.get(0).y;

			/**
			 * 计算所有点的外接矩形，小于等于零的坐标按零计
			 */

			for (StrokePoint pt : points) {
				if (pt != null) {
					if (maxX < pt.x) {
						if (pt.x <= 0)
							maxX = 0;
						else
							maxX = pt.x;
					}

					if (minX > pt.x) {
						if (pt.x <= 0)
							minX = 0;
						else
							minX = pt.x;
					}

					if (maxY < pt.y) {
						if (pt.y <= 0)
							maxY = 0;
						else
							maxY = pt.y;
					}

					if (minY > pt.y) {

						if (pt.y <= 0)
							minY = 0;
						else
							minY = pt.y;
					}
				}
			}

			Log.i(TAG, "maxX:" + maxX + " minX:" + minX + " maxY:" + maxY
					+ " minY:" + minY);

			// The box becomes the crop rectangle; points (10,20), (50,5) and (30,40) give left 10,
			// top 5, width 40 and height 35.
			int left = Math.round(minX);
			int right = Math.round(maxX);
			int bottom = Math.round(maxY);
			int top = Math.round(minY);

			int width = right - left;
			int height = bottom - top;

			// createBitmap throws when the width or height is zero, as with a single tap, or when
			// the box leaves the bitmap, which sends control to the full-bitmap fallback.
			try {
				return Bitmap.createBitmap(bitmap, left, top, width, height);
			} catch (Exception e) {
				try {
					Matrix matrix = new Matrix();
					// The fallback returns a copy of the whole bitmap at its own size. If that
					// also fails, the bitmap itself is returned.
					matrix.setScale(1f, 1f);

					return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);

				} catch (Exception e2) {
					return bitmap;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The committed strokes are drawn first, so the stroke in progress appears on top.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

		if (path != null)
			canvas.drawPath(path, strokePaint);
	}

	private int defaultSize = 100;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		// Every touch event, whatever its action, notifies the handler with what 0 before it is
		// processed.
		if (handler != null)
			handler.sendEmptyMessage(0);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new path object for each stroke keeps earlier Stroke records holding their own
			// finished paths.
			path = new Path();
			currentStroke = new Stroke(this);
			currentStroke.path = path;
			currentStroke.paint = strokePaint;
			startStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			extendStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			finishStroke();
			invalidate();
			break;
		}
		// Returning true for every event keeps the move and up events of a gesture coming to this
		// view.
		return true;
	}

}
