/*
 * Untitled tip dialog that shows one image, using a theme supplied by the caller. Outside taps do
 * not cancel it; a tap on the display_papers_lin container dismisses it.
 */
package com.solvito.yijian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.yijian.R;

public class HintDialog  extends Dialog implements View.OnClickListener {

	private LinearLayout mLin;
	private ImageView mImageView;
	
	public HintDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_display_papers_tip);
		setCanceledOnTouchOutside(false);
		findViewById();
	}
	
	private void findViewById(){
		mLin = (LinearLayout) findViewById(R.id.display_papers_lin);
		mImageView = (ImageView) findViewById(R.id.imageView_chapter_tip);
		mLin.setOnClickListener(this);
	}
	
	
	/**
	 * Takes a drawable resource id. Because the views are found in the constructor, it can be
	 * called at any time afterwards, whether or not the dialog is showing.
	 */
	public void setImageView(int drawableID){
		mImageView.setImageResource(drawableID);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_papers_lin:
			this.dismiss();
			break;
		
		}
	}
}
