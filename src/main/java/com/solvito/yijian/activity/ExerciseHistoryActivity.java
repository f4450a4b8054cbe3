package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.IntentUtil;

import org.json.JSONObject;

/**
 * 做题记录：用户交过的试卷，新的在前；点击一套打开它的报告。标题取练习数据 "data"，为空时用默认标题。
 */
public class ExerciseHistoryActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		String data = getIntent().getStringExtra("data");
		return data == null || data.equals("") ? getString(R.string.exercise_history) : data;
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_exercise_history), accountId());
	}

	/** Opens the report as the answer card does after a submit: types 1, 2 and 16 the papers report, others the capacity report. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ids are sent as strings as read from the item, whatever their JSON type.
		JSONObject item = mItems.get(position);
		int examType = item.optInt("ExamType");
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", examType);
		// A history entry carries no exam site, so "0" is sent.
		bundle.putString("ExamSiteId", "0");
		bundle.putString("PaperID", item.optString("PaperId"));
		bundle.putString("SubjectID", item.optString("SubjectId"));
		bundle.putString("ParseMark", "PaperResult");
		bundle.putString("UserExamPaperId", item.optString("UserExamPaperId"));
		bundle.putString("DisplayTitle", item.optString("Title"));
		// the analysis then loads the paper itself (url_past_papers) whatever its type
		bundle.putBoolean("IsExercise", true);
		// Must match the split the answer card uses after a submit, or a paper opens in the other
		// report.
		if (examType == 1 || examType == 2 || examType == 16)
			IntentUtil.startPapersReportActivity(this, bundle);
		else
			IntentUtil.startCapacityReportActivity(this, bundle);
	}
}
