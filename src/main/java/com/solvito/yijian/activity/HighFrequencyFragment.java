/*
 * Shows one tab's sections in a list and starts a practice or analysis screen for a chosen
 * section. onCreateView reads the "Real" flag, sets the adapter and calls load. load builds the
 * URL from SubjectID, the signed-in user id and the flag (1 or 0), then hands it with mHandler to
 * SpacialExamActivity.loadTree. mHandler replaces mList with the delivered list, or shows a toast
 * when it gets null. Each row's two buttons call open, which writes the section into
 * ExamApplication statics and starts the chosen activity for request code 546, so onActivityResult
 * reloads the counts on return.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.info.TreeElementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of 高频TA妹 (argument "Real": the real-exam part, else the error part): its sections
 * with the user's counts; each is done as a paper (ExamType 25 or 24) or read in analysis mode
 * (28 or 27), its id passed as HighFrequencyType. The list loads again when one returns (546).
 */
public class HighFrequencyFragment extends Fragment {

	/**
	 * Backing list for PartAdapter; it is changed only inside mHandler, and each change is
	 * followed right away by notifyDataSetChanged.
	 */
	private final List<TreeElementInfo> mList = new ArrayList<TreeElementInfo>();
	private final PartAdapter mAdapter = new PartAdapter();
	/**
	 * Chosen tab: true for the real-exam part. It picks the URL flag and the ExamType pairs, 25/28
	 * against 24/27.
	 */
	private boolean mReal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mReal = getArguments().getBoolean("Real");
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_high_frequency, container, false);
		listView.setAdapter(mAdapter);
		load();
		return listView;
	}

	private void load() {
		String url = String.format(getString(R.string.url_high_frequency), getArguments().getInt("SubjectID"),
				ExamApplication.getAccountInfo().userId, mReal ? 1 : 0);
		SpacialExamActivity.loadTree(url, mHandler);
	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; the Toast needs a context, so
			// without an activity the reply is dropped.
			if (getActivity() == null)
				return;
			// A null obj counts as a failed load, and the list already on screen is left as it
			// was.
			if (msg.obj == null) {
				Toast.makeText(getActivity(), "高频考点加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mList.clear();
			mList.addAll((List<TreeElementInfo>) msg.obj);
			// A copy of the list goes into treeElementList0, and treeElementList refers to that
			// same copy, so later clears of mList do not reach either.
			ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>(mList);
			ExamApplication.treeElementList = ExamApplication.treeElementList0;
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 546)
			load();
	}

	/** Opens the section as a paper, or in analysis mode. */
	private void open(TreeElementInfo part, boolean analysis) {
		// Both currentId0 and currentId get the section id.
		ExamApplication.currentId0 = ExamApplication.currentId = part.getExamSiteId();
		ExamApplication.oldShengYuTiShu = part.TotalQuestions;
		// Remaining questions: 40 in total with 15 done by the user gives 25, while
		// oldShengYuTiShu keeps the total of 40.
		ExamApplication.shengYuTiShu = part.TotalQuestions - part.UserTotalQuestions;
		ExamApplication.tag = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("IsReset", 0);
		bundle.putInt("HighFrequencyType", part.getExamSiteId());
		bundle.putString("DisplayTitle", getArguments().getString("DisplayTitle"));
		bundle.putString("ParseMark", "SpecialExercisePaperResult");
		Intent intent;
		if (analysis) {
			// SubjectID goes in as a String for the analysis screen but as an int in the paper
			// branch, so its type depends on the target activity.
			bundle.putString("SubjectID", getArguments().getInt("SubjectID") + "");
			bundle.putInt("ExamType", mReal ? 28 : 27);
			bundle.putBoolean("AnalysisModle", true);
			intent = new Intent(getActivity(), DisplayAnalysisActivity.class);
		} else {
			bundle.putInt("SubjectID", getArguments().getInt("SubjectID"));
			bundle.putInt("ExamType", mReal ? 25 : 24);
			intent = new Intent(getActivity(), DisplayPapersActivity.class);
		}
		// 546 is the request code that onActivityResult checks before reloading the counts.
		startActivityForResult(intent.putExtras(bundle), 546);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	class PartAdapter extends BaseAdapter {
		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_high_frequency_item, parent, false);
			// Rows are reused, so both click listeners are set again on every call; this binds
			// them to this position's section and not to the one the view showed last.
			final TreeElementInfo part = mList.get(position);
			((TextView) view.findViewById(R.id.caption)).setText(part.getExamSiteName());
			((TextView) view.findViewById(R.id.quantity)).setText(
					String.format(getString(R.string.tv_quantity), part.UserTotalQuestions, part.TotalQuestions));
			view.findViewById(R.id.btn_practice).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(part, false);
				}
			});
			view.findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(part, true);
				}
			});
			return view;
		}
	}
}
