/*
 * The single instance keeps the last drawn code in code. getCode therefore returns null before the
 * first createBitmap, and each new bitmap replaces the earlier code.
 */
package com.norbelia.weishang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: each createBitmap draws a new random code, which getCode then returns.
 */
public class SecurityCode {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 100, HEIGHT = 40;

	private static SecurityCode instance;
	private final Random random = new Random();
	private String code;

	public static SecurityCode getInstance() {
		if (instance == null) {
			instance = new SecurityCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Glyphs sit at x 8, 30, 52 and 74 inside the 100-pixel width, with a baseline of 30
			// to 35 out of 40. Colour channels below 150 keep them dark on white.
			canvas.drawText(String.valueOf(code.charAt(i)), 8 + i * 22, 30 + random.nextInt(6), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
