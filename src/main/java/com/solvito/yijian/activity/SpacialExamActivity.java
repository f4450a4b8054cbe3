/*
 * Screen showing a subject's exam-site tree with two tabs. onCreate reads the SubjectID and
 * DisplayTitle extras, sets up the tabs through initTabs and calls load. load formats treeUrl()
 * with the subject and user ids, and loadTree parses the reply in the background and posts the top
 * rows to mHandler. The handler stores them in mList and calls showTree. layout, treeUrl, initTabs
 * and showTree are hooks that SyncBookActivity overrides, while loading and onActivityResult are
 * shared. The tabs only switch mShuaTi and redraw the tree; they do not reload it.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.TreeViewAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.json.StandardReportParser;
import com.solvito.yijian.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 专项智能: the subject's exam-site tree with the user's progress, rating and remaining count
 * (TreeViewAdapter); the left tab practises a site (ExamType 3), the right one brushes through
 * it (ExamType 22). The tree loads again when a practice returns (546).
 */
public class SpacialExamActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once from the extras and used in every load.
	 */
	protected int mSubjectID;
	protected ListView mListView;
	/**
	 * Stays null until the first load succeeds, and the tab handlers check that before redrawing.
	 */
	protected List<TreeElementInfo> mList;
	private TreeViewAdapter mAdapter;
	/**
	 * false for the left (practice) tab and true for the right (brush) tab; passed to the adapter
	 * on each redraw.
	 */
	private boolean mShuaTi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		mSubjectID = getIntent().getExtras().getInt("SubjectID");
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getExtras().getString("DisplayTitle"));
		((TextView) findViewById(R.id.EmptyDip)).setText("暂无考点");
		findViewById(R.id.checked_left).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.detail_list);
		initTabs();
		load();
	}

	protected int layout() {
		return R.layout.activity_error_collection;
	}

	protected int treeUrl() {
		return R.string.url_special_exam_sites;
	}

	protected void initTabs() {
		Button left = (Button) findViewById(R.id.btn_error_left), right = (Button) findViewById(R.id.btn_error_right);
		left.setText("专项练习");
		right.setText("刷题");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	protected void load() {
		// The template takes the subject id, then the user id.
		loadTree(String.format(getString(treeUrl()), mSubjectID, ExamApplication.getAccountInfo().userId), mHandler);
	}

	/** Loads a tree in the background and hands its top rows (null on a failure) to the handler. */
	static void loadTree(final String url, final Handler handler) {
		Utils.executeTask(new Runnable() {
			public void run() {
				HashMap<String, Object> map = null;
				try {
					map = new StandardReportParser().parser(new HttpDownload(url).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler gets null both when loading fails and when the reply has no
				// "SpecialFirstList" entry.
				handler.obtainMessage(0, map == null ? null : map.get("SpecialFirstList")).sendToTarget();
			}
		});
	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A failed load keeps whatever tree was already shown.
			if (msg.obj == null) {
				Toast.makeText(SpacialExamActivity.this, "考点加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mList = (List<TreeElementInfo>) msg.obj;
			findViewById(R.id.personal_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			showTree();
		}
	};

	protected void showTree() {
		// The adapter is created on the first load and then reused, so a reload or tab switch only
		// swaps its data.
		if (mAdapter == null) {
			mAdapter = new TreeViewAdapter(this, R.layout.adapter_category_item, mList, true, mShuaTi);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mList, mShuaTi);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return with request code 546 reloads, whatever the result code, so updated progress
		// and counts show.
		if (requestCode == 546)
			load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_error_left:
		case R.id.btn_error_right:
			// The active tab gets the darker text and the blue underline; for example, tapping the
			// right tab gives it #666666 and #0D79FF while the left gets #999999 and #D4D4D4.
			mShuaTi = v.getId() == R.id.btn_error_right;
			((Button) findViewById(R.id.btn_error_left)).setTextColor(Color.parseColor(mShuaTi ? "#999999" : "#666666"));
			((Button) findViewById(R.id.btn_error_right)).setTextColor(Color.parseColor(mShuaTi ? "#666666" : "#999999"));
			findViewById(R.id.header_line_left).setBackgroundColor(Color.parseColor(mShuaTi ? "#D4D4D4" : "#0D79FF"));
			findViewById(R.id.header_line_right).setBackgroundColor(Color.parseColor(mShuaTi ? "#0D79FF" : "#D4D4D4"));
			// Before the first load there is nothing to redraw; the handler will draw the tree
			// with the chosen tab once it arrives.
			if (mList != null)
				showTree();
			break;
		}
	}
}
