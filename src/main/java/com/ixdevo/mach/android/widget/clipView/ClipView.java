/*
 * Draws a crop-frame overlay over whatever lies beneath it. A square as wide as the view, centred
 * vertically, stays open, and the bands above and below it and a 5-pixel strip on each side are
 * filled with one paint. A white outline then traces the square's edges, and all positions are
 * recomputed from the current size on every draw.
 */
package com.ixdevo.mach.android.widget.clipView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		System.out.println("canvase width: =====" + width);
		System.out.println("canvase height: ====="  + height);
		
		// 按照屏幕的尺寸定制相应的矩形位置，可计算，可写死
		Paint paint = new Paint();
		paint.setColor(0xaa000000);

		// The open square runs from (height - width) / 2 to (height + width) / 2; with width 480
		// and height 800 that is rows 160 to 640, exactly 480 tall.
		canvas.drawRect(0, 0, width, (height - width) / 2, paint);
		canvas.drawRect(0, (height - width) / 2, 5, (height + width) / 2, paint);
		canvas.drawRect(width - 5, (height - width) / 2, width, (height + width) / 2,
				paint);
		canvas.drawRect(0, (height + width) / 2, width, height, paint);

		Paint linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		canvas.drawLine(5, (height - width) / 2, width - 5, (height - width) / 2, linePaint);
		canvas.drawLine(5, (height - width) / 2, 5, (height + width) / 2, linePaint);
		canvas.drawLine(5, (height + width) / 2, width - 5, (height + width) / 2, linePaint);
		canvas.drawLine(width - 5, (height - width) / 2, width - 5, (height + width) / 2, linePaint);

		
	}

}
