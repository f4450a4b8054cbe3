/*
 * Shows one full-size page per path in a ViewPager, with an "n/total" title kept in step by the
 * page listener and by the delete handler. Deletions change a private copy of the paths and
 * rebuild the adapter.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.util.Utils;

import java.util.ArrayList;

/**
 * Pages through a note's images (extras index, paths, canDelete). With canDelete the shown image
 * can be deleted; the paths left go back to the caller under "paths".
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private TextView mTvTitle;
	private ArrayList<String> mPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Works on a copy of the extra's list, and that copy is what gets sent back.
		mPaths = new ArrayList<String>(getIntent().getStringArrayListExtra("paths"));
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		findViewById(R.id.text_back).setOnClickListener(this);
		View delete = findViewById(R.id.tv_delete);
		delete.setOnClickListener(this);
		delete.setVisibility(getIntent().getBooleanExtra("canDelete", false) ? View.VISIBLE : View.GONE);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTvTitle.setText((position + 1) + "/" + mPaths.size());
			}
		});
		mViewPager.setAdapter(new ImagesAdapter());
		// A negative index is raised to 0 before it chooses the first page and the title.
		int index = Math.max(0, getIntent().getIntExtra("index", 0));
		mViewPager.setCurrentItem(index);
		mTvTitle.setText((index + 1) + "/" + mPaths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_back:
			onBackTopPressed();
			break;
		case R.id.tv_delete:
			// The result is set after every deletion, so leaving at any time returns the latest
			// list.
			mPaths.remove(mViewPager.getCurrentItem());
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", mPaths));
			// Deleting the last remaining image closes the screen.
			if (mPaths.isEmpty()) {
				onBackTopPressed();
				return;
			}
			// getCurrentItem still gives the old index here, so it is clamped to the new last
			// page. For example, deleting index 2 of three paths leaves two, current becomes 1 and
			// the title reads 2/2.
			int current = Math.min(mViewPager.getCurrentItem(), mPaths.size() - 1);
			// A new adapter makes the pager rebuild every page instead of keeping the view of the
			// deleted image.
			mViewPager.setAdapter(new ImagesAdapter());
			mViewPager.setCurrentItem(current);
			mTvTitle.setText((current + 1) + "/" + mPaths.size());
			break;
		}
	}

	class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Images load through the app's shared imageLoader using Utils.options.
			ExamApplication.imageLoader.displayImage(mPaths.get(position), image, Utils.options);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
