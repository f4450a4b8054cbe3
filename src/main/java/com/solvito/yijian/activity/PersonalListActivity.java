/*
 * Shared screen for the user's personal lists. onCreate builds the title bar, the back control and
 * a two-line ListView backed by mItems. Each onResume fetches the subclass's getListUrl() on a
 * worker thread and hands the JSON reply to showList on the UI thread. showList refills mItems
 * only when MsgCode is 1, toggles the empty notice and then calls onListLoaded. A subclass
 * supplies getTitleText and getListUrl, and may override onItemClick, calling openMessageInfo with
 * the tapped row.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人列表页（通知、文章、提问、回复、评论、购买、做题记录）的公共部分：标题栏、每次回到本页时从服务器
 * 取回的列表（"List" 中每项的 Title 与 Content）和空列表提示。子类给出标题、地址和点击一项时做的事。
 */
public abstract class PersonalListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Raw row objects from the reply's "List"; the adapter and subclasses read them by the same
	 * position the ListView reports.
	 */
	protected final List<JSONObject> mItems = new ArrayList<JSONObject>();
	private TextView mEmpty;
	private BaseAdapter mAdapter;

	protected abstract String getTitleText();

	protected abstract String getListUrl();

	/** Called on the UI thread with the whole reply, after the rows are shown. */
	protected void onListLoaded(JSONObject reply) {
	}

	/**
	 * Does nothing here, so rows ignore taps unless a subclass overrides this;
	 * mItems.get(position) is the tapped row's object.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** Opens an item of the list in NotificationInfoActivity; a notice's NoticeId goes along. */
	protected void openMessageInfo(JSONObject item) {
		Bundle bundle = new Bundle();
		// Only notices carry NoticeId, so the key is left out of the bundle for other rows rather
		// than sent as 0.
		if (item.has("NoticeId"))
			bundle.putInt("NoticeId", item.optInt("NoticeId"));
		bundle.putString("Title", item.optString("Title"));
		bundle.putString("Content", item.optString("Content"));
		bundle.putString("Time", item.optString("Time"));
		IntentUtil.startMessageInfo(this, bundle);
	}

	/**
	 * Reads the id from the application-wide account info; subclasses format it into their list
	 * addresses.
	 */
	protected int accountId() {
		return ExamApplication.getAccountInfo().userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_list);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(getTitleText());
		findViewById(R.id.checked_left).setOnClickListener(this);
		mEmpty = (TextView) findViewById(R.id.personal_empty);
		// The adapter reads mItems directly, so after mItems changes it only needs
		// notifyDataSetChanged.
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mItems.size();
			}

			public Object getItem(int position) {
				return mItems.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row already has the two-line layout; only a fresh row is inflated,
				// and then both texts are overwritten.
				if (view == null)
					view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				((TextView) view.findViewById(android.R.id.text1)).setText(mItems.get(position).optString("Title"));
				((TextView) view.findViewById(android.R.id.text2)).setText(mItems.get(position).optString("Content"));
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.lv_personal);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list reloads after the user comes back from a
		// detail page.
		Utils.executeTask(new Runnable() {
			public void run() {
				JSONObject reply = null;
				try {
					// Any failure (network, or a body that is not a JSON object) leaves reply
					// null; showList treats that as a failed load.
					reply = new JSONObject(new HttpDownload(getListUrl()).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The worker's variable is reassigned, so a final copy is taken for the UI-thread
				// runnable.
				final JSONObject result = reply;
				runOnUiThread(new Runnable() {
					public void run() {
						showList(result);
					}
				});
			}
		});
	}

	private void showList(JSONObject reply) {
		// On failure the old rows stay. A null reply shows the app's generic message, and a reply
		// whose MsgCode is not 1 shows the server's Msg instead.
		if (reply == null || reply.optInt("MsgCode") != 1) {
			Toast.makeText(this, reply == null ? getString(R.string.personal_list_failed) : reply.optString("Msg"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Clearing first makes a reload replace the rows rather than add to them.
		mItems.clear();
		JSONArray list = reply.optJSONArray("List");
		// A missing "List" is treated like an empty one, which leaves mItems empty and shows the
		// empty notice.
		for (int i = 0; list != null && i < list.length(); i++)
			mItems.add(list.optJSONObject(i));
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
		// Runs last, so subclasses see mItems already filled and shown.
		onListLoaded(reply);
	}

	@Override
	public void onClick(View v) {
		// The back control is the only view this class registers with this listener.
		if (v.getId() == R.id.checked_left)
			onBackTopPressed();
	}
}
