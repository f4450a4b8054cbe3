/*
 * Question search for the current subject. A click on search checks the query, builds
 * url_search_subject from the subject id, the user id and the UTF-8 encoded text, and downloads
 * the results on a worker thread. The worker parses each "SearchList" entry into a
 * SearchSubjectInfo and posts the whole list, or null on any failure, to mHandler. The handler
 * runs on the UI thread, replaces mList and refreshes SearchAdapter. A tap on a result opens the
 * analysis screen for that question.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.SearchAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.SearchSubjectInfo;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜题: searches the current subject's questions for the text typed (an empty query is refused),
 * lists them with SearchAdapter, and opens a result's analysis (ExamType 13).
 */
public class SearchSubjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared with SearchAdapter, which was given this same list, so it is changed in place and
	 * never replaced.
	 */
	private final List<SearchSubjectInfo> mList = new ArrayList<SearchSubjectInfo>();
	private SearchAdapter mAdapter;
	private EditText mEtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_subject);
		((TextView) findViewById(R.id.title_bar)).setText("搜题");
		((TextView) findViewById(R.id.EmptyDip)).setText("没有找到相关题目");
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		ListView listView = (ListView) findViewById(R.id.detail_list);
		mAdapter = new SearchAdapter(mList, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left) {
			onBackTopPressed();
			return;
		}
		String key = mEtSearch.getText().toString().trim();
		if (key.length() == 0) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The format arguments go in this order: subject id, user id, encoded query.
		final String url;
		try {
			url = String.format(getString(R.string.url_search_subject), ExamApplication.getAccountInfo().subjectId,
					ExamApplication.getAccountInfo().userId, URLEncoder.encode(key, "UTF-8"));
		} catch (Exception e) {
			// If encoding fails, the click is dropped without a message.
			return;
		}
		Utils.executeTask(new Runnable() {
			public void run() {
				// Built on the worker and handed over whole, so mList is only touched on the UI
				// thread.
				List<SearchSubjectInfo> list = new ArrayList<SearchSubjectInfo>();
				try {
					JSONArray results = new JSONObject(new HttpDownload(url).getContent()).getJSONArray("SearchList");
					for (int i = 0; i < results.length(); i++) {
						JSONObject result = results.getJSONObject(i);
						SearchSubjectInfo info = new SearchSubjectInfo();
						// getInt and getString throw on a missing field, so one incomplete entry
						// fails the whole search rather than being skipped.
						info.setQuestionId(result.getInt("QuestionId"));
						info.setQuestionTypeId(result.getInt("QuestionTypeId"));
						info.setQuestionTitle(result.getString("QuestionTitle"));
						info.setQuestionContent(result.getString("QuestionContent"));
						info.setPaperName(result.getString("PaperName"));
						info.setOrderNumber(result.getInt("OrderNumber"));
						list.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// null tells the handler the search failed, which is different from an empty
					// result list.
					list = null;
				}
				mHandler.obtainMessage(0, list).sendToTarget();
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch the views and mList.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(SearchSubjectActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mList.clear();
			mList.addAll((List<SearchSubjectInfo>) msg.obj);
			mAdapter.notifyDataSetChanged();
			// An empty list with no failure shows the empty notice instead of the failure toast.
			findViewById(R.id.personal_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// SubjectID is passed as a string and QuestionID as an int.
		bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
		bundle.putInt("QuestionID", mList.get(position).getQuestionId());
		bundle.putInt("ExamType", 13);
		bundle.putString("ParseMark", "SearchQuestionResult");
		bundle.putString("DisplayTitle", "搜题");
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
	}
}
