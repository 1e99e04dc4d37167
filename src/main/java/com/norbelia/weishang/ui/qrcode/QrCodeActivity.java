/*
 * Camera path: once the preview surface exists, surfaceCreated opens the camera and every preview
 * frame goes to onPreviewFrame. On the first decoded code it releases the camera and hands the
 * text to handleResult. Gallery path: the choose button asks for an image, and onActivityResult
 * decodes it through DecodeImage. The camera field is shared by all of these and is released on
 * pause, on surface loss and after a hit.
 */
package com.norbelia.weishang.ui.qrcode;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbelia.weishang.R;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.zxing.DecodeImage;
import com.norbelia.weishang.util.WapJumpUtil;

import java.io.InputStream;

/**
 * Scans a QR code from the camera preview, or from a picture of the gallery. A decoded http(s)
 * link opens in WebViewAcitivty; other text is shown.
 */
public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private static final int CHOOSE_PICTURE = 1;

	/**
	 * Null whenever no camera is held, which keeps releaseCamera to one run per open.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.choose_from_pic).setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// With no back-facing camera open returns null and the next call throws; a busy camera
			// throws. Either way only the tip is shown.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			tip("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame arrives after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the first width*height bytes, the preview's luminance plane, over the whole frame
		// with no crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Released before handling, so later frames cannot decode and handle the same code
			// again.
			releaseCamera();
			handleResult(result.getText());
		} catch (ReaderException e) {
			// no code in this frame: keep scanning
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.choose_from_pic:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), CHOOSE_PICTURE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or another request code is ignored.
		if (requestCode != CHOOSE_PICTURE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Result result = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// decodeStream gives null for a non-image, and handleQRCodeFormBitmap then returns
			// null, so that case also ends in the not-found tip.
			result = DecodeImage.handleQRCodeFormBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			tip("未发现二维码");
		} else {
			handleResult(result.getText());
		}
	}

	private void handleResult(String text) {
		if (text.startsWith("http://") || text.startsWith("https://")) {
			WapJumpUtil.jumpWapView(this, "扫一扫", text);
			finish();
		} else {
			tip(text);
		}
	}
}
