/*
 * Loads the subject's past papers in a pool task, parses PastPaperList into PastExamInfo items and
 * hands the list to mHandler, which swaps it into the adapter. onCreate clears SpastState and
 * loads. onResume loads again only when SpastState is 1, resetting it first. A row tap opens that
 * paper through IntentUtil with SubjectID, PaperId and the paper name as title.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.PastExamInfo;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.PastExamView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject's past papers (真题模考): one PastExamView a paper; a tap opens it as ExamType 2. The
 * list loads again on return once a paper has been submitted (SpastState).
 */
public class PastExamActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** Set to 1 when a past paper has been submitted. */
	public static int SpastState = 0;

	private final List<PastExamInfo> mList = new ArrayList<PastExamInfo>();
	private final PastExamAdapter mAdapter = new PastExamAdapter();
	private int mSubjectID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_exam);
		mSubjectID = getIntent().getExtras().getInt("SubjectID");
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getExtras().getString("DisplayTitle"));
		findViewById(R.id.checked_left).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.list_past_exam);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Clears a flag left over from earlier, so that the first onResume does not load a second
		// time.
		SpastState = 0;
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SpastState == 1) {
			// Reset before loading so that one submission triggers only one reload.
			SpastState = 0;
			load();
		}
	}

	private void load() {
		final String url = String.format(getString(R.string.url_past_exam_list), mSubjectID,
				ExamApplication.getAccountInfo().userId);
		Utils.executeTask(new Runnable() {
			public void run() {
				// A fresh list is built in the task and handed over only through the message, so
				// the task never changes mList itself.
				List<PastExamInfo> list = new ArrayList<PastExamInfo>();
				try {
					JSONArray papers = new JSONObject(new HttpDownload(url).getContent()).getJSONArray("PastPaperList");
					for (int i = 0; i < papers.length(); i++) {
						JSONObject paper = papers.getJSONObject(i);
						PastExamInfo info = new PastExamInfo();
						// PaperId and PaperName use get and throw when missing; the other fields
						// use opt and default to an empty string or 0.
						info.setPaperId(paper.getInt("PaperId"));
						info.setPaperName(paper.getString("PaperName"));
						info.setDifficultyFactor(paper.optString("DifficultyFactor"));
						info.setFinishCount(paper.optInt("FinishCount"));
						info.setUnFinishCount(paper.optInt("UnFinishCount"));
						list.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, even after some papers were parsed, discards the whole list so
					// that the handler shows an error.
					list = null;
				}
				mHandler.obtainMessage(0, list).sendToTarget();
			}
		});
	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A failed load keeps the list already on screen.
			if (msg.obj == null) {
				Toast.makeText(PastExamActivity.this, "真题列表加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mList.clear();
			mList.addAll((List<PastExamInfo>) msg.obj);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PastExamInfo info = mList.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", mSubjectID);
		bundle.putInt("ExamType", 2);
		bundle.putInt("PaperId", info.getPaperId());
		bundle.putString("ParseMark", "PaperResult");
		bundle.putString("DisplayTitle", info.getPaperName());
		IntentUtil.startDisplayPapersAcitvity(this, bundle);
	}

	@Override
	public void onClick(View v) {
		onBackTopPressed();
	}

	class PastExamAdapter extends BaseAdapter {
		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row only when it is a PastExamView and rebinds it to this position's paper;
			// otherwise a new view is built.
			if (convertView instanceof PastExamView) {
				((PastExamView) convertView).setpastExamInfo(mList.get(position));
				return convertView;
			}
			return new PastExamView(PastExamActivity.this, mList.get(position));
		}
	}
}
