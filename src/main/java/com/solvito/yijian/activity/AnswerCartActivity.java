/*
 * Shows an answer card for the paper held in StaticMemberUtils, with questions grouped by section
 * in an expandable list, and lets the user submit it. onCreate binds the views first, because
 * resetMode styles them for night or day mode. initView must read the intent extras before
 * initData builds the list data from the shared question list and paper map. Submitting either
 * shows SubmitPapersDialog or calls submitPapers directly; submitPapers runs a
 * SubmitPapersRunnable as a background task, which posts the answers and reports back through
 * submitHandlerPapers. On success the handler opens a report screen, refreshes download progress
 * and finishes this screen along with those tracked by ActivitySubmitPapersUtils.
 */
package com.solvito.yijian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.PaperAnswerCartAdapter;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.util.ActivitySubmitPapersUtils;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.UpdateDownloadPapers;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnswerCartActivity extends BaseActivity implements View.OnClickListener {
	private CheckedTextView mCheckedLeft;
	private TextView mTvCartName;
	private ExpandableListView mExpandableListView = null;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter = null;
	private Button mBtnSubmitCancle;
	private Button mBtnSubmit;
	private String mSourcePName;
	/**
	 * Read from the "ExamType" extra and passed to the adapter; the value 2 is the only one that
	 * makes upateDownloadPapers start a task.
	 */
	private int mExamType;
	/**
	 * Read from the "ClassType" extra; when true, the submit button is hidden and the analysis
	 * variant of the card data is built.
	 */
	private boolean mbAnalysis;
	private int mSubjectId;
	/**
	 * mUserID and mPaperID are filled only in submitPapers, so getDisplayPapersURL depends on a
	 * submit having run first.
	 */
	private int mUserID;
	private int mPaperID;
	/**
	 * Written on the worker thread just before Submit_Sucess is sent, then read by the handler on
	 * the main thread.
	 */
	private int mUserExamPaperID;
	private SubmitPapersDialog mSubmitPapersDialog;
	private MyDialog mMyDialog;
	private CheckedTextView mTvTitleBar;
	private RelativeLayout mTitleLayout,mContainerRoot;
	private TextView mViewDivider;

	/**
	 * Message codes that SubmitPapersRunnable sends to submitHandlerPapers.
	 */
	public static final int Submit_Sucess = 136;
	public static final int Submit_Erro = 153;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_answer_cart);
		// Views must be bound before initView and resetMode dereference them, and the confirm
		// dialog must exist before any click can show it.
		findViewById();
		initMemeber();
		initView();
		resetMode();
		initData();
		initPopupView();
	}

	/**
	 * Color resource ids chosen by resetMode and resolved to actual colors at the end of that
	 * method.
	 */
	private int BgTitleLayout;
	private int BgContainerRoot;
	private int TypefaceTitle;
	private int BgDivder;
	private int TypefaceCartName;
	private void resetMode() {
		
		// The back icon starts as the day drawable and is reassigned in both branches below.
		Drawable drawableBack = getResources().getDrawable(R.drawable.back);
		if (ConfigExam.bNightMode) {
			drawableBack = getResources().getDrawable(R.drawable.back_night);
			BgTitleLayout=R.color.yj_titlebg_night;
			BgContainerRoot=R.color.yj_mainbg_night;
			TypefaceTitle=R.color.yj_black_papers_night;
			BgDivder=R.color.yj_linebg_night;
			TypefaceCartName=R.color.yj_black_papers_night;
			mBtnSubmit.setTextColor(Color.parseColor("#CCCCCC"));
			mBtnSubmit.setBackgroundResource(R.drawable.selector_btn_blue_night);
		} else {
			drawableBack = getResources().getDrawable(R.drawable.back);
			BgTitleLayout=R.color.yj_titlebg_light;
			BgContainerRoot=R.color.yj_mainbg_light;
			TypefaceTitle=R.color.yj_black_one;
			BgDivder=R.color.yj_linebg_light;
			TypefaceCartName=R.color.yj_black_one;
			mBtnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnSubmit.setBackgroundResource(R.drawable.selector_btn_login);
		}
		mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawableBack,null,null,null);
		mTitleLayout.setBackgroundColor(getResources().getColor(BgTitleLayout));
		mContainerRoot.setBackgroundColor(getResources().getColor(BgContainerRoot));
		mTvTitleBar.setTextColor(getResources().getColor(TypefaceTitle));
		mViewDivider.setBackgroundColor(getResources().getColor(BgDivder));
		mTvCartName.setTextColor(getResources().getColor(TypefaceCartName));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initPopupView() {
		// Waiting dialog that is shown while the submit request runs and is cancelled by the
		// handler in both outcomes.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_submit));
	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTvCartName = (TextView) findViewById(R.id.tv_cart_name);
		mBtnSubmitCancle = (Button) findViewById(R.id.btn_submit_cancle);
		mExpandableListView = (ExpandableListView) findViewById(R.id.answer_cart_list);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mTvTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mTitleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		mContainerRoot=(RelativeLayout) findViewById(R.id.container_root);
		mViewDivider=(TextView) findViewById(R.id.view_divider);
	}

	private void initMemeber() {
		mSubmitPapersDialog = new SubmitPapersDialog(this);
	}

	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnSubmitCancle.setOnClickListener(this);
		// Bundle getters return 0, null or false for missing keys, so absent extras mean exam type
		// 0, no name and answer mode.
		Bundle bunlde = getIntent().getExtras();
		mExamType = bunlde.getInt("ExamType");
		mSourcePName = bunlde.getString("SourcePName");
		mbAnalysis = bunlde.getBoolean("ClassType");
		mTvCartName.setText(mSourcePName);
		if (mbAnalysis) {
			mBtnSubmit.setVisibility(View.GONE);
		}
	}

	private void initData() {
		
		mTvTitleBar.setText(getResources().getString(R.string.answer_card));
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		List<String> parentList = new ArrayList<String>();
		Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		// Tells the adapter whether it shows the answer card (true) or the analysis card (false).
		boolean isAnswerCard = true;
		// Both Utils calls fill parentList and paperAnswerCartMap in place from the shared
		// question list and paper map.
		if (mbAnalysis) { // 解析
			isAnswerCard = false;
			Utils.initPaperAnalysisCartMember(paperXiaoTiInfoList, parentList, paperAnswerCartMap, papersHashMap,
					mExamType);
		} else {
			Utils.initPaperAnswerCartMember(paperXiaoTiInfoList, parentList, paperAnswerCartMap, papersHashMap,
					mExamType);
		}
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(isAnswerCard, parentList, paperAnswerCartMap, mExamType,
				this);
		mExpandableListView.setAdapter(mPaperAnswerCartAdapter);
		// While every group is still collapsed, the list's count equals the number of groups, so
		// this loop expands each of them.
		int groupCount = mExpandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}
		// Returning true consumes group clicks, so the groups stay expanded.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		mExpandableListView.setSelector(android.R.color.white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_cancle:
			finish();
			break;
		case R.id.btn_submit:
			// Records a Umeng analytics event for the submit tap.
			MobclickAgent.onEvent(this, "TestCard");
			List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
			HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
			// A true result shows the confirmation dialog; a false result submits at once without
			// asking.
			boolean bCompletePaperAnswer = Utils.checkPaperAnswer(paperXiaoTiInfoList, papersHashMap);
			if (bCompletePaperAnswer) {
				mSubmitPapersDialog.show();
			} else {
				submitPapers();
			}
			break;
		case R.id.checked_left:
			onBackTopPressed();
			break;
		}
	}

	private void submitPapers() {

		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		// The request body is built from the same shared list and map that the card displays.
		String strJson = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, papersHashMap);
		PaperInfo mPaperInfo = (PaperInfo) papersHashMap.get("paperInfo");
		// These lookups call toString on map values, so a missing key throws here on the UI
		// thread, before the dialogs change.
		String strSubjectID = papersHashMap.get("SubjectID").toString();

		String UserExamPaperId = papersHashMap.get("UserExamPaperId").toString();

		mUserID = ExamApplication.getAccountInfo().userId;
		mPaperID = mPaperInfo.getPaperId();
		// Fixed at 1 and placed into the submit URL.
		int IsSavePaper = 1;
		// Closes the confirmation dialog if it came from there, then shows the waiting dialog
		// until the handler cancels it.
		mSubmitPapersDialog.dismiss();
		mMyDialog.show();

		// Moves the network call off the UI thread.
		Utils.executeTask(
				new SubmitPapersRunnable(strJson, strSubjectID, UserExamPaperId, mUserID, mPaperID, IsSavePaper));

	}

	// 提交试卷
	class SubmitPapersRunnable implements Runnable {
		/**
		 * Holds copies of the request parameters, so the worker builds its URL without reading the
		 * activity's fields.
		 */
		String strJeson;
		String strSubjectID;
		String UserExamPaperId;
		int userID;
		int paperID;
		int IsSavePaper;

		public SubmitPapersRunnable(String strJeson, String strSubjectID, String UserExamPaperId, int userID,
				int paperID, int IsSavePaper) {
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId = UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
		}

		@Override
		public void run() {
			// The resulting code is appended to the end of the submit URL.
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = buildSubmitPapersURL(Md5);
			try {
				// The JSON is sent as the UTF-8 POST body; CatchLog below also does network I/O on
				// this same worker thread.
				String strSubmitPaperTaskResult = HttpUtil.postGetString(url, strJeson, "UTF-8");
				CatchLog("SavePaper--postResult == " + strSubmitPaperTaskResult);
				JSONObject jsonObject = new JSONObject(strSubmitPaperTaskResult);
				JSONObject saveResult = jsonObject.getJSONObject("SaveUserPaperResult");
				boolean isSaveSuccess = false;
				// optString returns "" for a missing key, so only an explicit "1" counts as saved;
				// if "UserExamPaperId" is then missing, getInt throws and the catch reports
				// Submit_Erro.
				if ("1".equals(saveResult.optString("S"))) {
					isSaveSuccess = true;
					mUserExamPaperID = saveResult.getInt("UserExamPaperId");
				}
				if (!isSaveSuccess) {
					submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				} else {
					submitHandlerPapers.sendEmptyMessage(Submit_Sucess);
				}
			} catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				CatchLog("Exaception == " + e.toString());
				e.printStackTrace();
			}

		}

		private String buildSubmitPapersURL(String md5) {
			// Fills the URL template with subject, user, paper, user exam paper id and save flag
			// in that order, then appends the secure code.
			String url = String.format(getString(R.string.url_submit_papers), strSubjectID, userID, paperID,
					this.UserExamPaperId, IsSavePaper) + md5;
			return url;
		}
	}

	/**
	 * 捕获log 并提交
	 * 
	 * @param jsonForScore
	 */
	protected void CatchLog(String jsonForScore) {
		// Sends two key/value form pairs, UserId and Log; errors are printed and swallowed, so a
		// failed log post never changes the submit outcome.
		String urlJeson = buildCatchURL(jsonForScore);
		List<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> userIdmap = new HashMap<String, String>();
		userIdmap.put("key", "UserId");
		userIdmap.put("value", ExamApplication.getAccountInfo().userId + "");
		HashMap<String, String> catchMap = new HashMap<String, String>();
		catchMap.put("key", "Log");
		catchMap.put("value", jsonForScore);
		maplist.add(userIdmap);
		maplist.add(catchMap);
		try {
			HttpUtil.post(urlJeson, maplist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String buildCatchURL(String catchStr) {
		String url = String.format(getString(R.string.url_log));
		return url;
	}
	
	
	/**
	 * 更新下载的试卷进度
	 * 
	 */
	protected void upateDownloadPapers() {
		String Md5 = Utils.buildSecureCode("GetArticleList");
		// Only exam type 2 refreshes download progress; every other type does nothing.
		if (mExamType == 2) {
			String Url = getDisplayPapersURL(mExamType, Md5);
			Utils.executeTask(new UpdateDownloadPapers(Url, mPaperID, this));
		}
	}

	private String getDisplayPapersURL(int ExamType, String md5) {
		String url;
		// The subject id comes from the account info, while the user and paper ids are those
		// stored by the last submitPapers call.
		url = String.format(getString(R.string.url_past_papers), ExamApplication.getAccountInfo().subjectId, mUserID,
				mPaperID)
				+ md5;
		return url;
	}
	/**
	 * Confirmation dialog whose layout is picked by night mode once, when initMemeber builds it.
	 */
	class SubmitPapersDialog extends Dialog implements View.OnClickListener {

		TextView tvNegative;
		TextView tvPositive;

		@SuppressWarnings("deprecation")
		public SubmitPapersDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Makes the dialog window fill the screen.
			getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			if (ConfigExam.bNightMode) {
				this.setContentView(R.layout.view_submit_papers_dialog_night);
			} else {
				this.setContentView(R.layout.view_submit_papers_dialog);
			}

			// Touching outside does not close it; only the two buttons act.
			setCanceledOnTouchOutside(false);

			findViewById();

		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);

			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				mSubmitPapersDialog.dismiss();
				break;
			case R.id.btn_positive:
				// submitPapers itself dismisses this dialog before showing the waiting dialog.
				submitPapers();
				break;
			}
		}

	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and dialogs.
	 */
	Handler submitHandlerPapers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Submit_Sucess:
				mMyDialog.cancel();
				Bundle bunlde=new Bundle();
				HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				// The report screen is chosen from the paper map's ExamType: 1, 2 or 16 open the
				// papers report, and any other value opens the capacity report.
				int ExamType=Integer.parseInt(papersHashMap.get("ExamType").toString());
				bunlde.putInt("ExamType", Integer.parseInt(papersHashMap.get("ExamType").toString()));
				bunlde.putString("ExamSiteId", papersHashMap.get("ExamSiteId").toString());
				bunlde.putString("PaperID", papersHashMap.get("PaperID").toString());
				bunlde.putString("SubjectID", papersHashMap.get("SubjectID").toString());
				bunlde.putString("ParseMark", papersHashMap.get("ParseMark").toString());
				bunlde.putString("UserExamPaperId",mUserExamPaperID+"");
				// Uses the lowercase "displayTitle" extra from this activity's own intent.
				bunlde.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
				if( ExamType==1|| ExamType==2||ExamType ==16){
					IntentUtil.startPapersReportActivity(AnswerCartActivity.this,bunlde);
				}else{
					IntentUtil.startCapacityReportActivity(AnswerCartActivity.this,bunlde);
				}
				// Uses mExamType from the intent, not the map value above, to decide whether to
				// refresh downloads.
				upateDownloadPapers();
				Toast.makeText(AnswerCartActivity.this, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
				PastExamActivity.SpastState=1;
				// Closes the tracked submit-flow activities, then returns RESULT_OK and closes
				// this one.
				ActivitySubmitPapersUtils.getInstance().finishAll();
				setResult(Activity.RESULT_OK);
				finish();
				break;
				
			case Submit_Erro:
				mMyDialog.cancel();
				// The card stays open after the error toast, so the user can submit again.
				Toast.makeText(AnswerCartActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
