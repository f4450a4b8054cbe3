/*
 * Lets the user pick exam subjects. It loads the user's subjects from the server and sorts them
 * into two lists by IsOption. Each list is shown through its own adapter, and the adapters are
 * created only when the load succeeds. Tapping a row toggles its selection flag. Saving copies the
 * selected subjects into preferences and StaticMemberUtils, then posts their ids to the server and
 * finishes with result 200. The back key and the title back button both route to saving, but only
 * when at least one subject is selected.
 */
package com.solvito.yijian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class SelectExamActivity extends BaseActivity {

	/**
	 * Message codes that getAllSelectExam sends to mAllSelectExamHandler to report the result of
	 * the subject load.
	 */
	private static final int SUCCESS = 0x0111;
	private static final int FAILED = 0x0222;
	/**
	 * Shows mListChoiced, which holds the subjects whose IsOption is 0; mListChoiceing, shown by
	 * mLvChoiceing, holds all the others.
	 */
	private ListView mLvChoiced;
	private List<SlidingMenuEaxmListInfo> mListChoiced;
	private ListView mLvChoiceing;
	private List<SlidingMenuEaxmListInfo> mListChoiceing;
	private ChoiceingExamAdapter mChoiceingExamAdapter;
	private ChoicedExamAdapter mChoicedExamAdapter;
	private LayoutInflater mInflater;
	/**
	 * Position of the last row tapped in mLvChoiceing, or -1 until a tap.
	 */
	private int mSelectItem=-1;
	private TextView mBtnSuggestSubmit;
	/**
	 * Set to true on any tap in either list.
	 */
	private boolean mBSelectExam=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before initListListener attaches to them, and
		// initData must create the lists before the load fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_exam);
		findViewById();
		initMember();
		initData();
		initListListener();
		submitSelectExamListener();
	}

	private void findViewById(){
		mLvChoiced = (ListView) findViewById(R.id.lv_choiced_exam);
		mLvChoiceing = (ListView) findViewById(R.id.lv_choiceing_exam);
		mBtnSuggestSubmit = (TextView) findViewById(R.id.suggest_submit);
		// The submit button is hidden, so in practice saving starts from the back key or the title
		// back button.
		mBtnSuggestSubmit.setVisibility(View.GONE);
		mCancelDialog = new CancelDialog(SelectExamActivity.this);
		TextView btnBack = (TextView)findViewById(R.id.title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no network the screen closes without saving; with a network it leaves only
				// through submitSelectExam, which needs a selection.
				if (!Utils.isNetConnected(getApplicationContext())) {//无网络情况下
					finish();
					overridePendingTransition(R.anim.animation,R.anim.animation_right_out);	
				} else {
					if (isSelect()) {
						submitSelectExam();
					} else {
						Toast.makeText(SelectExamActivity.this,"您还没有选择任何考试科目，请选择！", Toast.LENGTH_SHORT)
						.show();
					}
				}
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for a handled back press; it is false only when subjects exist but none is
		// selected, after the toast is shown.
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.v("onKeyDown", "onKeyDown");
			
			// Both lists are empty if the server returned no subjects or the load failed (FAILED
			// clears them), so there is nothing to save and the screen just closes.
			if(mListChoiced.size()==0&&mListChoiceing.size()==0)
			{
				SelectExamActivity.this.finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
			else
			if (!isSelect()) {
				Toast.makeText(SelectExamActivity.this, "您还没有选择任何考试科目，请选择！",
						Toast.LENGTH_SHORT).show();
				bRet = false;
			}
			else
			{
				submitSelectExam();
			}
			
			break;

		default:
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	private void initMember(){
		mInflater = getLayoutInflater();
	}
	
	/**
	 * Writes every subject in mListChoiced, selected or not, under the preference key
	 * "ChoicedExam", using the same MsgCode/Msg/SubjectEntities shape as the load, without
	 * IsSelect.
	 */
	private void createBasicExamJson() {
		try {
			JSONObject subjectListJson = new JSONObject();
			
				subjectListJson.put("MsgCode", "1");
				subjectListJson.put("Msg", "成功");
				JSONArray jsonArray = new JSONArray();
				JSONObject json;
				for (int i = 0; i < mListChoiced.size(); i++) {
					SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiced
							.get(i);
					json = new JSONObject();
					json.put("SubjectId", slidingMenuEaxmListInfo.getSubjectID());
					json.put("SubjectName", slidingMenuEaxmListInfo.getExamName());
					json.put("IsOption", slidingMenuEaxmListInfo.getIsOption());
					
					jsonArray.put(json);
				}
				subjectListJson.put("SubjectEntities", jsonArray);
				MySharedPreferences.getMySharedPreferences(this).setValue("ChoicedExam", subjectListJson.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initData() {
		mListChoiced = new ArrayList<SlidingMenuEaxmListInfo>();
		mListChoiceing = new ArrayList<SlidingMenuEaxmListInfo>();
			// The loading dialog stays up until mAllSelectExamHandler dismisses it on SUCCESS or
			// FAILED.
			mMyDialog = new MyDialog(this,R.style.dialog,true);
			mMyDialog.setTextTip("正在加载科目");
			mMyDialog.show();
			// The load runs as a Runnable handed to Utils.executeTask; its results come back only
			// through mAllSelectExamHandler.
			Utils.executeTask(new getAllSelectExam());
	}
	
	/**
	 * Returns the index in mListChoiceing of the subject whose id equals the "subjectId" intent
	 * extra, or -1 if there is no match. For example, if the extra is 7 and the list ids are
	 * 3,7,9, it returns 1. A missing extra defaults to -1.
	 */
	private int getSleectItem(){
		int subjectId = getIntent().getIntExtra("subjectId", -1);
		int iRet = -1;
		SlidingMenuEaxmListInfo slidingMenuEaxmListInfo;
		for(int i=0;i<mListChoiceing.size();i++)
		{
			slidingMenuEaxmListInfo = mListChoiceing.get(i);
			if(subjectId==slidingMenuEaxmListInfo.getSubjectID() )
			{
				iRet = i;
				break;
			}
		}
		
		return iRet;
	}
	private void initListListener() {
		mLvChoiceing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapters are set in the SUCCESS handler, and rows exist only after that, so
				// mChoiceingExamAdapter is non-null whenever this runs.
				mSelectItem=arg2;
				SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiceing.get(arg2);
				// Toggles the flag in place; the change is saved only when submitSelectExam runs.
				slidingMenuEaxmListInfo.setSelect(!slidingMenuEaxmListInfo.isSelect());
				mChoiceingExamAdapter.notifyDataSetChanged();
				mBSelectExam=true;
				
			}
		});
		mLvChoiced.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiced.get(arg2);
				slidingMenuEaxmListInfo.setSelect(!slidingMenuEaxmListInfo.isSelect());
				mChoicedExamAdapter.notifyDataSetChanged();
				mBSelectExam=true;
			}
		});
	}

	private void submitSelectExamListener() {
		mBtnSuggestSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSelectExam();
			}
		});
	}

	/**
	 * Returns true at the first selected item in either list, checking mListChoiced first. Empty
	 * lists, or lists with nothing selected, give false.
	 */
	private boolean isSelect() {
		boolean bRet = true;
		
		for (int i = 0; i < mListChoiced.size(); i++) {

			SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiced
					.get(i);
			if (slidingMenuEaxmListInfo.isSelect()) {
				return bRet;
			}
		}
		for (int i = 0; i < mListChoiceing.size(); i++) {
			SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiceing
					.get(i);
			if (slidingMenuEaxmListInfo.isSelect()) {
				return bRet;
			}
		}
		bRet = false;
		return bRet;

	}
	
	/**
	 * Collects the selected subjects, those from mListChoiced first. For example, mListChoiced [A
	 * selected, B not] and mListChoiceing [C selected] gives [A, C].
	 */
	private void submitSelectExam(){
		if (isSelect()) {
			// Stores a per-user flag under "SelectExam" plus the user id, marking that this user
			// has made a choice.
			MySharedPreferences.getMySharedPreferences(SelectExamActivity.this).setbooleanValue("SelectExam"+ExamApplication.getAccountInfo().userId,true);
			List<SlidingMenuEaxmListInfo> choicedInfolist = new ArrayList<SlidingMenuEaxmListInfo>();
			
			for (int i = 0; i < mListChoiced.size(); i++) {
				SlidingMenuEaxmListInfo selectInfo = mListChoiced
						.get(i);
				if (selectInfo.isSelect()) {
					choicedInfolist.add(selectInfo);
				}
			}
			for (int i = 0; i < mListChoiceing.size(); i++) {
				SlidingMenuEaxmListInfo selectInfo = mListChoiceing
						.get(i);
				if (selectInfo.isSelect()) {
					choicedInfolist.add(selectInfo);
				}
			}
			// updataSubjectExam reads this static list, so it must be set before the task is
			// started below.
			StaticMemberUtils.setSlidingMenuExamList(choicedInfolist);
			
			JSONObject subjectListJson = new JSONObject();
			try {
				subjectListJson.put("MsgCode", "1");
				subjectListJson.put("Msg", "成功");
				JSONArray jsonArray = new JSONArray();
				JSONObject json;
				// Every entry in choicedInfolist was selected, so each is written with IsSelect 1.
				for (int i = 0; i < choicedInfolist.size(); i++) {
					SlidingMenuEaxmListInfo info = choicedInfolist
							.get(i);
					json = new JSONObject();
					json.put("SubjectId", info.getSubjectID());
					json.put("SubjectName", info.getExamName());
					json.put("IsOption", info.getIsOption());
					if(info.isSelect()){
						json.put("IsSelect", 1);
					}else{
						json.put("IsSelect", 0);
					}
						
					jsonArray.put(json);
				}
				subjectListJson.put("SubjectEntities", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stored under the user id as the key, in the same field layout that getAllSelectExam
			// parses from the server.
			MySharedPreferences.getMySharedPreferences(SelectExamActivity.this).setValue(ExamApplication.getAccountInfo().userId+"", subjectListJson.toString());
			Utils.executeTask(new updataSubjectExam());
			// Result code 200 tells the calling screen that a selection was saved.
			setResult(200);
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
		} else {
			Toast.makeText(SelectExamActivity.this, "您还没有选择任何考试科目，请选择！",
					Toast.LENGTH_SHORT).show();
		}

	}
	
	private CancelDialog mCancelDialog;
	private MyDialog mMyDialog;
	/**
	 * Confirm dialog asking whether to save the unsaved selection: "否" leaves through
	 * onBackTopPressed without saving, and "是" calls submitSelectExam.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {

		Activity content;
		/**
		 * 否
		 */
		TextView tvNegative;
		/**
		 * 是
		 */
		TextView tvPositive;

		/**
		 * @param context
		 *            上下文
		 */
		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// Both layouts must contain text_title, btn_negative and btn_positive, because the
			// views are looked up by those ids.
			if(ConfigExam.bNightMode)
			{
				this.setContentView(R.layout.view_cancel_dialog_night);
			}
			else
			{
				this.setContentView(R.layout.view_cancel_dialog);
			}
			TextView textView  = (TextView)findViewById(R.id.text_title);
			textView.setText("选择尚未保存,是否保存？");
			this.setCanceledOnTouchOutside(false);
			content = context;
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
			tvNegative.setText("否");
			tvPositive.setText("是");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:

				// Dismisses through the outer field, which holds the instance created in the
				// activity's findViewById.
				mCancelDialog.dismiss();
				onBackTopPressed();

				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				submitSelectExam();
				break;
			}

		}
	}
	
	/**
	 * Binds mListChoiceing rows. A recycled convertView is reused instead of being inflated again,
	 * and it is re-bound every time.
	 */
	private final class ChoiceingExamAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mListChoiceing.size();
		}

		@Override
		public Object getItem(int position) {
			return mListChoiceing.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id is valid only for the current list contents.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			ImageView mIvIcon=(ImageView) convertView.findViewById(R.id.iv_select);
			TextView mTvSelect= (TextView) convertView.findViewById(R.id.tv_select);
			SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiceing.get(position);
			mTvSelect.setText(slidingMenuEaxmListInfo.getExamName());
			// The icon's visibility is set in both branches because a recycled row may still show
			// the previous item's state.
			if(slidingMenuEaxmListInfo.isSelect()){
				mIvIcon.setVisibility(View.VISIBLE);
				
			}else{
				mIvIcon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Same binding as ChoiceingExamAdapter, but for mListChoiced rows.
	 */
	private final class ChoicedExamAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mListChoiced.size();
		}

		@Override
		public Object getItem(int position) {
			return mListChoiced.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			ImageView mIvIcon=(ImageView) convertView.findViewById(R.id.iv_select);
			TextView mTvSelect= (TextView) convertView.findViewById(R.id.tv_select);
			SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = mListChoiced.get(position);
			mTvSelect.setText(slidingMenuEaxmListInfo.getExamName());
			if(slidingMenuEaxmListInfo.isSelect()){
				mIvIcon.setVisibility(View.VISIBLE);
			}else{
				mIvIcon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Created when the activity is constructed, so its messages run on that thread's looper. This
	 * is where the lists, filled by getAllSelectExam, get bound to the ListViews.
	 */
	private Handler mAllSelectExamHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case FAILED:
				mMyDialog.dismiss();
				// A parse that failed part way leaves some subjects in the lists; they are dropped,
				// so the back key cannot save that part as the user's whole choice.
				mListChoiced.clear();
				mListChoiceing.clear();
				break;
			case SUCCESS:
				mMyDialog.dismiss();
				// The adapters are created only here; after FAILED they stay unset and both
				// ListViews stay empty.
				mChoiceingExamAdapter = new ChoiceingExamAdapter();
				mLvChoiceing.setAdapter(mChoiceingExamAdapter);
				mChoicedExamAdapter = new ChoicedExamAdapter();
				mLvChoiced.setAdapter(mChoicedExamAdapter);
				break;
			}
		}

	};
	
	
	/**
	 * Downloads the subject list and appends each subject to mListChoiced or mListChoiceing, then
	 * reports SUCCESS or FAILED.
	 */
	class getAllSelectExam implements Runnable {

		@Override
		public void run() {
			String url = getAllSlectExamURL();
			HttpDownload httpDownload;
			JSONObject jsonObject;
			try {
				httpDownload = new HttpDownload(url);
				jsonObject = new JSONObject(httpDownload.getContent());
				SlidingMenuEaxmListInfo slidingMenuEaxmListInfo;
				JSONObject subjectJson;
				JSONArray jsonArray;
				// Only a numeric MsgCode of 1 counts as success. If the request or the parse
				// throws, it is caught below and FAILED is sent.
				if (jsonObject.getInt("MsgCode") == 1) {
					jsonArray = jsonObject.getJSONArray("SubjectEntities");
					for (int i = 0; i < jsonArray.length(); i++) {
						subjectJson = jsonArray.getJSONObject(i);
						slidingMenuEaxmListInfo = new SlidingMenuEaxmListInfo();

						slidingMenuEaxmListInfo
								.setExamName(subjectJson.optString("SubjectName"));
						slidingMenuEaxmListInfo.setIsOption(subjectJson
								.optInt("IsOption"));
						slidingMenuEaxmListInfo.setSubjectID(subjectJson
								.optInt("SubjectId"));
						// SubjectName, IsOption and SubjectId are optional and fall back to "" or
						// 0, but IsSelect is read with getInt. A subject without IsSelect throws,
						// which sends FAILED.
						if (subjectJson.getInt("IsSelect") == 1) {
							slidingMenuEaxmListInfo.setSelect(true);
						} else {
							slidingMenuEaxmListInfo.setSelect(false);
						}
						// A subject with no IsOption field reads 0 and so goes to mListChoiced.
						if (slidingMenuEaxmListInfo.getIsOption() == 0) {
							mListChoiced.add(slidingMenuEaxmListInfo);
						} else {
							mListChoiceing.add(slidingMenuEaxmListInfo);
						}
					}

					mAllSelectExamHandler.sendEmptyMessage(SUCCESS);
				} else {
					mAllSelectExamHandler.sendEmptyMessage(FAILED);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mAllSelectExamHandler.sendEmptyMessage(FAILED);
			}
		}
		private String getAllSlectExamURL() {
			// Fills the url_slidingmenu_subject format string with the number 3 and the current
			// user id.
			String url = String
					.format(getString(R.string.url_slidingmenu_subject),
							3, ExamApplication.getAccountInfo().userId);
			return url;
		}
	}
	
	/**
	 * Posts the user id and the ids of the saved subjects. Errors are only printed, so the screen
	 * has already closed whether or not the post succeeds.
	 */
	class updataSubjectExam implements Runnable{

		@Override
		public void run() {
			// Each map is one form field, given as a "key" name and a "value".
			List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> userIDMap=new HashMap<String, String>();
				userIDMap.put("key","UserId");
				userIDMap.put("value", ExamApplication.getAccountInfo().userId+"");
			// Builds a comma-separated id string, for example ids 4, 7 and 9 give "4,7,9". An
			// empty list gives an empty string.
			String subjectIds="";
			SlidingMenuEaxmListInfo slidingMenuEaxmListInfo;
			for(int i=0;i<StaticMemberUtils.geSlidingMenuExamList().size();i++){
				slidingMenuEaxmListInfo = StaticMemberUtils.geSlidingMenuExamList().get(i);
				subjectIds+=slidingMenuEaxmListInfo.getSubjectID();
				// A comma goes after every id except the last, so the string has no trailing
				// comma.
				if(i!=StaticMemberUtils.geSlidingMenuExamList().size()-1){
					subjectIds+=",";
				}
			}
			HashMap<String, String> subjectIdsMap = new HashMap<String, String>();
			subjectIdsMap.put("key", "SubjectIds");
			subjectIdsMap.put("value", subjectIds);
			
			listMap.add(userIDMap);
			listMap.add(subjectIdsMap);
			try {
				HttpUtil.post(getString(R.string.url_updata_subject),listMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
