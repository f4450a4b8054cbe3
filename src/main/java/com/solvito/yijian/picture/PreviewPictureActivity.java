/*
 * Shows one image full screen, loaded from the URL in the "previewURL" extra, with no title bar
 * and a transparent window. The zoom attacher is created only after the image finishes loading. It
 * then routes taps and matrix changes to the inner listeners: a view tap closes the screen with a
 * slide animation, and each matrix change prints the displayed rectangle into a text view.
 */
package com.solvito.yijian.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class PreviewPictureActivity extends Activity {

	private TextView mCurrMatrixTv;
	private PhotoViewAttacher mAttacher;
	private Toast mCurrentToast;
	private ImageView mImageView;
	private TextView mBack;
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call and the format
		// change come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT); // 设置view的展示样式为透明
		super.onCreate(savedInstanceState);
		// 指定展示布局
		setContentView(R.layout.activity_preview_picture);
		findViewById();
		initData();

	}

	/**
	 * 初始化view
	 */
	private void findViewById() {
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		mCurrMatrixTv = (TextView) findViewById(R.id.tv_current_matrix);
	}

	/**
	 * 设置bitmap
	 */
	private void initData() {
		// Callers must start this screen with an extras bundle; a missing one throws here.
		String url = getIntent().getExtras().getString("previewURL");
		ExamApplication.imageLoader.displayImage(url,mImageView, Utils.options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Because the attacher is created only after a successful load, a failed or
				// cancelled load leaves the image without zoom or tap handling and mAttacher null.
				mAttacher = new PhotoViewAttacher(mImageView);
				mAttacher.setOnViewTapListener(new ViewTapListener());
				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
	}

	/**
	 * 点击图片时的监听
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}

		}
	}

	/**
	 * 点击view时的监听
	 */
	private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

		@Override
		public void onViewTap(View view, float x, float y) {
			PreviewPictureActivity.this.finish();
			 // Called after finish() so the exit uses these animations instead of the default
			 // transition.
			 overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}
	}

	/**
	 * 图片转动时距离左上角距离的监听
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
			// RectF.toString prints the displayed image's left, top, right and bottom edges in
			// view pixels.
			mCurrMatrixTv.setText(rect.toString());
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAttacher is null when the image never finished loading.
		if (mAttacher != null)
			mAttacher.cleanup();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
