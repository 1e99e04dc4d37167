/*
 * Copies the bitmap's ARGB pixels into an array, reads their luminance, binarizes it and runs
 * ZXing's QR reader with TRY_HARDER, which searches more thoroughly at extra cost.
 */
package com.norbelia.weishang.ui.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a QR code in a picture.
 */
public class DecodeImage {

	/** The QR code in the bitmap, or null when there is none or no bitmap. */
	public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000 x 1000 picture needs 1,000,000 ints, about 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			// NotFoundException and the other ReaderException kinds all end as null.
			return null;
		}
	}
}
