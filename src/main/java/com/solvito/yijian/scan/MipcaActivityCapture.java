/*
 * Ties the camera to the activity lifecycle. onResume opens the camera at once if the preview
 * surface exists, or waits for surfaceCreated; onPause stops and releases it. Each preview frame
 * goes to onPreviewFrame, which tries a QR decode and matches the text against QUESTION. On a
 * match it detaches the frame callback, starts the analysis screen and finishes.
 */
package com.solvito.yijian.scan;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.BaseActivity;
import com.solvito.yijian.util.IntentUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫: shows the camera's preview, decodes a QR code from its frames and opens the analysis of
 * the question the code names (the code is its id, or ends in "QuestionId=" and the id; ExamType 15).
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	/**
	 * Matches digits at the end of the text, either as the whole text or right after
	 * "QuestionId=". "x?QuestionId=123" gives 123, while "123x" does not match.
	 */
	private static final Pattern QUESTION = Pattern.compile("(?:^|QuestionId=)(\\d+)$");
	private Camera mCamera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to decide whether
	 * to open the camera now or wait for the callback.
	 */
	private boolean mHasSurface;
	/**
	 * The last decoded text that was not a question's code, kept so the warning toast shows once
	 * per new code rather than on every frame.
	 */
	private String mLastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((TextView) findViewById(R.id.title_bar)).setText("扫一扫");
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.tv_scan_help).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (mHasSurface)
			initCamera(holder);
		else
			holder.addCallback(this);
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The frame callback is detached before release, so no frame is delivered for a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// Nulled so that a repeated onPause does nothing until initCamera runs again.
			mCamera = null;
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// Camera.open() throws when the camera cannot be opened, for example when another app
			// holds it; that case ends in the toast below.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second open if the surface is reported again while it is already
		// marked as present.
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/** Decodes the frame (NV21: its first width x height bytes are the luminance); a question's code opens it. */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read on each frame, so the luminance source covers the whole frame from
		// offset 0,0 without mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (Exception e) {
			// Most frames hold no readable code; a failed decode just waits for the next frame.
			return;
		}
		Matcher m = QUESTION.matcher(text);
		if (!m.find()) {
			if (!text.equals(mLastText))
				Toast.makeText(this, "不是题目的二维码", Toast.LENGTH_SHORT).show();
			mLastText = text;
			return;
		}
		// Detached first, so frames already queued cannot start the analysis screen a second time.
		camera.setPreviewCallback(null);
		Bundle bundle = new Bundle();
		// The subject comes from the signed-in account and is passed as a string, while QuestionID
		// is passed as an int.
		bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
		bundle.putInt("QuestionID", Integer.parseInt(m.group(1)));
		bundle.putInt("ExamType", 15);
		bundle.putString("ParseMark", "SearchQuestionResult");
		bundle.putString("DisplayTitle", "扫一扫");
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the help text have this listener, so any other click is the
		// help text.
		if (v.getId() == R.id.checked_left)
			onBackTopPressed();
		else
			IntentUtil.startScanHelpActivity(this);
	}
}
