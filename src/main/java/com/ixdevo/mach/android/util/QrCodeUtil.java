/*
 * Renders text as a QR code bitmap with ZXing, drawing set modules black on an ARGB_8888 bitmap,
 * and returns null when encoding fails.
 */
package com.ixdevo.mach.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public abstract class QrCodeUtil {
	private static int sequence = 0;
	private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

	public static Bitmap createQrBitmap(String content, int width, int height) {
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
		} catch (Exception e) {
			return null;
		}
		// The bitmap takes the size of the encoded matrix rather than using the requested width
		// and height directly.
		int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();

		// 将矩阵中置位的点绘制为黑色像素
		int[] pixels = new int[matrixWidth * matrixHeight];
		// Pixels are row-major: with width 200, cell (3, 2) lands at index 2*200+3 = 403.
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				if (matrix.get(x, y)) {
					// Unset cells stay 0, fully transparent.
					pixels[y * matrixWidth + x] = Color.BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth,
				matrixHeight);
		return bitmap;
	}
}
