package com.ixdevo.mach.android.util;

import android.graphics.Bitmap;

import com.google.zxing.a_2;
import com.google.zxing.j;
import com.google.zxing.b.b_2;

public abstract class QrCodeUtil {
	private static int sequence = 0;
	private static a_2 errorCorrection = a_2.e;

	public static Bitmap createQrBitmap(String content, int width, int height) {
		b_2 matrix = null;
		try {
			matrix = new j().a(content, a_2.k, width, height);
		} catch (Exception e) {
		}
		int matrixWidth = matrix.c();
		int matrixHeight = matrix.d();

		// 将矩阵中置位的点绘制为黑色像素
		int[] pixels = new int[matrixWidth * matrixHeight];
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				if (matrix.a(x, y)) {
					// -16777216 is 0xFF000000, opaque black. Unset cells stay 0, fully
					// transparent.
					pixels[y * matrixWidth + x] = -16777216;
				}
			}
		}
		// The bitmap takes the matrix's size, which may differ from the requested width and
		// height.
		Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth,
				matrixHeight);
		return bitmap;
	}
}
