/*
 * Lets the user pan, pinch-zoom and quarter-turn a picture loaded from the path extra, then saves
 * the area under a square frame as a JPEG and returns its path as the result. onCreate decodes a
 * down-sampled bitmap, sets the minimum zoom and centres the image. onTouch then edits
 * imageMatrix, starting each gesture from the savedMatrix snapshot, and limitZoom clamps the
 * result. On confirm the whole window is captured from its drawing cache and cropped using the
 * measured status and title bar heights, so what is saved is what the screen shows rather than the
 * source bitmap.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.clipView.ClipView;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CommonClipViewActivity extends MyActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Shared storage root; the output path in saveBitmapToFile is built from weixinDir.
	 */
	public static final java.io.File externalStorageDir = Environment
			.getExternalStorageDirectory();
	public static final java.io.File weixinDir = new File(externalStorageDir, "weixin");
	private ImageView imageView;
	private Button okButton, cancelButton, rotateButton;
	private ClipView clipView;
	private Bitmap sourceBitmap;
	/**
	 * statusBarHeight and titleBarHeight start at 0. getStatusBarHeight fills the first, and
	 * measureBarHeights overwrites both before cropping.
	 */
	private int screenWidth, screenHeight, statusBarHeight = 0, titleBarHeight = 0;
	/**
	 * rotationCount counts presses of the rotate button. rotationMode is that count modulo 4, the
	 * number of quarter turns now applied, and it picks the rectangle layout in isTouchOnImage.
	 */
	private int rotationCount = 0, rotationMode = 0;
	/**
	 * imageMatrix is the live transform shown by the ImageView. savedMatrix holds its value at the
	 * start of the current gesture, so each move is applied to that snapshot rather than added to
	 * the last move.
	 */
	Matrix imageMatrix = new Matrix(), savedMatrix = new Matrix();
	/**
	 * 0 for no gesture, 1 for drag, 2 for pinch zoom, matching the log lines in onTouch.
	 */
	int touchMode = 0;
	PointF startPoint = new PointF(), midPoint = new PointF();
	/**
	 * oldDistance is the finger spacing when the zoom began; fitScale is the smallest scale
	 * limitZoom allows during a pinch.
	 */
	float oldDistance = 1f, fitScale;
	/**
	 * Bounds of the displayed drawable, read once in onCreate and used as the unscaled image size
	 * in isTouchOnImage.
	 */
	private Rect imageBounds;
	private String imagePath = "CropImageActivity";
	DisplayMetrics displayMetrics;
	public int displayWidth = 0, displayHeight = 0;

	/**
	 * Must run after setContentView. It also fills displayMetrics, which initFitScale and
	 * alignImage read.
	 */
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.imageView);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		okButton = (Button) findViewById(R.id.ok_btn);
		rotateButton = (Button) findViewById(R.id.rotate_btn);
		clipView = (ClipView) findViewById(R.id.clipview);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		imageView.setImageMatrix(imageMatrix);
	}

	private void setClickListeners() {
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		imageView.setOnTouchListener(this);
	}

	/**
	 * Takes the smaller of screen width over each bitmap side, halved. Example: screen width 1080
	 * and a 1080x2160 bitmap give min(0.5, 0.25) = 0.25. Because that is below 0.5, the image is
	 * scaled by max(1, 0.5) = 1 and fitScale stays 0.25. At 0.5 or more no scale is applied and
	 * the floor becomes 1.
	 */
	private void initFitScale() {
		fitScale = Math.min((float) displayMetrics.widthPixels
				/ sourceBitmap.getWidth() / 2, (float) displayMetrics.widthPixels
				/ sourceBitmap.getHeight() / 2);
		if (fitScale < 0.50) {
			float scale = Math.max((float) displayMetrics.widthPixels
					/ sourceBitmap.getWidth(), (float) displayMetrics.widthPixels
					/ sourceBitmap.getHeight());
			imageMatrix.postScale(scale, scale);
		} else {
			fitScale = 1;
		}
	}

	/**
	 * Distance between the first two pointers; only valid when the event carries at least two.
	 */
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Reads the platform's internal status bar dimension by reflection. On any failure the
	 * exception is printed and statusBarHeight keeps its previous value.
	 */
	private void getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the centre between the first two pointers, used as the pivot for pinch scaling.
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Rebuilds the on-screen rectangle of the image from the matrix translation and scale, because
	 * each quarter turn moves the translated origin to a different corner. Example for
	 * rotationMode 0: translation (10, 20), scale 2 and bounds 100x50 give (10, 20, 210, 120), so
	 * a touch at (100, 100) hits. Needs imageBounds from onCreate.
	 */
	private boolean isTouchOnImage(float touchX, float touchY) {
		float[] matrixValues = new float[9];
		imageMatrix.getValues(matrixValues);
		// After quarter turns the scale factor sits in the skew entry
		float scaleX = Math.abs(matrixValues[Matrix.MSCALE_X]);
		float skewX = Math.abs(matrixValues[Matrix.MSKEW_X]);
		float scale = Math.max(scaleX, skewX);
		RectF imageRectF = null;
		// Cases 1 and 3 swap width and height because the image then lies on its side.
		switch (rotationMode) {
		case 0:
			imageRectF = new RectF(matrixValues[Matrix.MTRANS_X],
					matrixValues[Matrix.MTRANS_Y], matrixValues[Matrix.MTRANS_X]
							+ scale * imageBounds.width(),
					matrixValues[Matrix.MTRANS_Y] + scale * imageBounds.height());
			break;
		case 1:
			imageRectF = new RectF(matrixValues[Matrix.MTRANS_X],
					matrixValues[Matrix.MTRANS_Y] - scale * imageBounds.width(),
					matrixValues[Matrix.MTRANS_X] + scale * imageBounds.height(),
					matrixValues[Matrix.MTRANS_Y]);
			break;
		case 2:
			imageRectF = new RectF(matrixValues[Matrix.MTRANS_X] - scale
					* imageBounds.width(), matrixValues[Matrix.MTRANS_Y] - scale
					* imageBounds.height(), matrixValues[Matrix.MTRANS_X],
					matrixValues[Matrix.MTRANS_Y]);
			break;
		case 3:
			imageRectF = new RectF(matrixValues[Matrix.MTRANS_X] - scale
					* imageBounds.height(), matrixValues[Matrix.MTRANS_Y],
					matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]
							+ scale * imageBounds.width());
			break;
		}
		if (imageRectF != null && imageRectF.contains(touchX, touchY))
			return true;
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking drops the pointer index bits, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A snapshot is taken on every first touch, so a drag is measured from this state.
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			if (isTouchOnImage(event.getX(), event.getY())) {
				Log.d("11", "mode=DRAG");
				touchMode = 1;
			} else
				touchMode = 0;
			break;
		// Zoom starts only when the fingers are more than 10 pixels apart and the first finger is
		// on the image; otherwise the mode set on ACTION_DOWN stays.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = getFingerSpacing(event);
			boolean b = isTouchOnImage(event.getX(), event.getY());
			Log.d("11", "oldDist=" + oldDistance);
			if (oldDistance > 10f && b) {
				savedMatrix.set(imageMatrix);
				setMidPoint(midPoint, event);
				touchMode = 2;
				Log.d("11", "mode=ZOOM");
			}
			break;
		// Lifting any finger ends the gesture, so carrying on with one finger after a pinch does
		// not drag until a new touch.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			Log.d("11", "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				// Restoring the snapshot and applying the full offset from startPoint keeps
				// movement from compounding across move events.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == 2) {
				float newDist = getFingerSpacing(event);
				Log.d("11", "newDist=" + newDist);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// Ratio to the starting spacing. For example, 200 px growing to 300 px scales
					// the snapshot by 1.5 about midPoint.
					float scale = (newDist / oldDistance);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		view.setImageMatrix(imageMatrix);
		limitZoom();
		// Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/**
	 * Acts only during a pinch. Below fitScale the matrix becomes a plain fitScale scale, dropping
	 * translation and rotation, and recenterImage restores both. Above 10 it reverts to the
	 * gesture's starting snapshot. Scale is the larger of the scale and skew entries, so turned
	 * matrices are measured as well.
	 */
	private void limitZoom() {
		float[] matrixValues = new float[9];
		imageMatrix.getValues(matrixValues);
		float scaleX = Math.abs(matrixValues[Matrix.MSCALE_X]);
		float skewX = Math.abs(matrixValues[Matrix.MSKEW_X]);
		float scale = Math.max(scaleX, skewX);

		if (touchMode == 2) {
			if (scale < fitScale) {
				imageMatrix.setScale(fitScale, fitScale);
				recenterImage();
			}
			if (scale > 10.0) {
				imageMatrix.set(savedMatrix);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.ok_btn:
			// The path goes into the result only when saving succeeded; the activity finishes
			// either way.
			Bitmap bm = getClippedBitmap();
			String path = saveBitmapToFile(bm);
			Log.i("11", "截取后图片的路径是 = " + path);
			if (path != null) {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.rotate_btn:
			// The image turns -90 degrees about the view centre, and savedMatrix is also turned,
			// about the origin.
			rotationMode = (++rotationCount) % 4;
			imageMatrix.postRotate(-90, imageView.getWidth() / 2,
					imageView.getHeight() / 2);
			savedMatrix.postRotate(-90);
			imageView.setImageMatrix(imageMatrix);
			break;
		}
	}

	/**
	 * Maps the bitmap's full rectangle through the current matrix and shifts it. A side smaller
	 * than the screen is centred, vertically with the status bar height taken off; a larger side
	 * is pulled back to the edge when a gap shows. Example: screen height 1920, status bar 60 and
	 * a 1080-high image at top 0 give dy = (1920 - 1080 - 60) / 2 = 390. The quarter turns from
	 * rotationMode are then reapplied about the view centre.
	 */
	protected void alignImage(boolean x, boolean y) {
		Matrix matrix = new Matrix();
		float dx = 0f, dy = 0f;
		matrix.set(imageMatrix);
		RectF imageRectF = new RectF(0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight());
		matrix.mapRect(imageRectF);
		float height = imageRectF.height();
		float width = imageRectF.width();
		if (y) {
			if (height < displayMetrics.heightPixels) {
				dy = (displayMetrics.heightPixels - height - statusBarHeight) / 2
						- imageRectF.top;
			} else if (imageRectF.top > 0) {
				dy = -imageRectF.top;
			} else if (imageRectF.bottom < displayMetrics.heightPixels) {
				dy = imageView.getHeight() - imageRectF.bottom;
			}
		}
		if (x) {
			if (width < displayMetrics.widthPixels) {
				dx = (displayMetrics.widthPixels - width) / 2 - imageRectF.left;
			} else if (imageRectF.left > 0) {
				dx = -imageRectF.left;
			} else if (imageRectF.right > displayMetrics.widthPixels) {
				dx = (displayMetrics.widthPixels - width) / 2 - imageRectF.left;
			}
		}

		imageMatrix.postTranslate(dx, dy);
		if (rotationMode % 4 != 0) {
			imageMatrix.postRotate((rotationMode % 4) * -90,
					imageView.getWidth() / 2, imageView.getHeight() / 2);
		}
	}

	private void recenterImage() {
		alignImage(true, true);
	}

	/**
	 * Crops a square from a capture of the whole window. Example: a 1080x1920 screen, 60 px status
	 * bar and no title bar give cropEdge = (1920 - 1080 + 60) / 2 = 450, so the crop starts at (6,
	 * 451) and is 1080 - 5 - 5 - 1 = 1069 pixels square. measureBarHeights runs first because the
	 * vertical offset depends on both bar heights.
	 */
	private Bitmap getClippedBitmap() {
		measureBarHeights();
		Bitmap bitmap = captureScreen();
		int bottomlineHeight = 1;
		int cropEdgeWidth = 5, cropEdge = (screenHeight - screenWidth + statusBarHeight + titleBarHeight) / 2;
		Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, cropEdgeWidth + 1, cropEdge + 1,
				screenWidth - cropEdgeWidth - cropEdgeWidth - bottomlineHeight,
				screenWidth - cropEdgeWidth - cropEdgeWidth - bottomlineHeight);
		// The full-window capture is recycled once the crop has been made from it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		return cropedBitmap;
	}

	/**
	 * The status bar height is the top of the visible window frame; the title bar height is how
	 * far below that the content view starts.
	 */
	private void measureBarHeights() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		titleBarHeight = contentTop - statusBarHeight;
		Log.v("11", "statusBarHeight = " + statusBarHeight + ", titleBarHeight = "
				+ titleBarHeight);
	}

	/**
	 * Enables and builds the decor view's drawing cache and returns it, a bitmap of the window as
	 * last drawn.
	 */
	private Bitmap captureScreen() {
		View cv = this.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		return cv.getDrawingCache();
	}

	private void initScreenSize() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
	}

	/**
	 * The first pass reads only the size. If either side is below the request, no down-sampling
	 * happens (inSampleSize 1). Otherwise the longer side's ratio to its requested size, truncated
	 * plus one, becomes inSampleSize. Example: a 4000x3000 file with a 1080x1920 request gives
	 * 4000 / 1080 = 3.7, so inSampleSize is 4. Any exception or failed decode yields null.
	 */
	public Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			int width = options.outWidth;
			int height = options.outHeight;
			int newWidth = width;
			int newHeight = height;
			double max_w_h = 0;
			if (width < reqWidth || height < reqHeight) {

			} else if (width > height) {
				double scr_w_h = (double) width / reqWidth;
				max_w_h = scr_w_h;
				newWidth = reqWidth;
				newHeight = (int) (height / scr_w_h);
			} else {
				double scr_h_w = (double) height / reqHeight;
				max_w_h = scr_h_w;
				newHeight = reqHeight;
				newWidth = (int) (width / scr_h_w);
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = (int) max_w_h + 1;
			options.inJustDecodeBounds = false;
			options.outHeight = newHeight;
			options.outWidth = newWidth;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			return bitmap;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Writes the bitmap as JPEG at quality 75 to a fixed file named from weixinDir plus mm.jpg,
	 * replacing any earlier output. Returns null if the file cannot be opened or written.
	 */
	public String saveBitmapToFile(Bitmap bm) {
		String path = weixinDir + "mm.jpg";
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_clip_view_activity);
		initViews();
		setClickListeners();
		getIntent().getData();
		initScreenSize();
		imagePath = getIntent().getStringExtra("path");
		if (imagePath != null && !imagePath.equals("")) {
			sourceBitmap = decodeSampledBitmap(imagePath, displayWidth, displayHeight);
			if (sourceBitmap != null) {
				imageView.setImageBitmap(sourceBitmap);
			} else {
				finish();
			}
		}
		try {
			imageBounds = imageView.getDrawable().getBounds();
		} catch (Exception e) {
			finish();
			return;
		}
		getStatusBarHeight();
		initFitScale();
		recenterImage();
		imageView.setImageMatrix(imageMatrix);
	}

	/**
	 * Ignores every response.
	 */
	@Override
	public void handleCommand(ApiResponse r) {

	}

}
