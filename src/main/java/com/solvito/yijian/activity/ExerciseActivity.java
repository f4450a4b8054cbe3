/*
 * A menu of the personal practice screens: one back control and five buttons, each opening one
 * list screen through IntentUtil.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.IntentUtil;

/**
 * 我的练习：做题记录、笔记、收藏、错题练习和已购买的题目；每个入口把自己的名称作为练习数据传下去。
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.exercise_title);
		// All six views share this screen as their listener, and onClick tells them apart by id.
		for (int id : new int[] { R.id.checked_left, R.id.btn_exercise_history, R.id.btn_exercise_note,
				R.id.btn_exercise_favor, R.id.btn_exercise_error, R.id.btn_exercise_purchase })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The button's own label becomes the data passed to the next screen; a view that is not a
		// Button gives an empty string.
		String execiseData = v instanceof Button ? ((Button) v).getText().toString() : "";
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_exercise_history:
			IntentUtil.startExerciseHistoryActivity(this, execiseData);
			break;
		case R.id.btn_exercise_note:
			IntentUtil.startNoteTopicActivity(this, execiseData);
			break;
		case R.id.btn_exercise_favor:
			IntentUtil.startGetFavorActivity(this, execiseData);
			break;
		case R.id.btn_exercise_error:
			IntentUtil.startErroExerciseRedoActivity(this, execiseData);
			break;
		case R.id.btn_exercise_purchase:
			IntentUtil.startMyPurchaseActivity(this, execiseData);
			break;
		}
	}
}
