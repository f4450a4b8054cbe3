/*
 * Lets the user pick an exam area from a list fetched over HTTP, saves the choice in shared
 * preferences, then returns to the caller or opens the main screen. onCreate builds the views,
 * then execute() shows a progress dialog and runs GetAllExamsRunnable in the background, which
 * downloads and parses JSON and posts SUCCESS or FAILED to mHandler. The SUCCESS branch replaces
 * the shared list and can preselect a row. ExamAdapter reads that list and currentIndex to draw a
 * check icon on the selected row. A row click saves the area and sends UPLOAD_SUCCESS, whose
 * branch finishes the screen.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {
	private ListView mLvExams;
	private Button mBtnSubmit;
	private ExamAdapter examAdapter;
	private LayoutInflater inflater;
	/**
	 * A value of -1 means no row is selected, so the adapter shows no check icon on any row.
	 */
	private int currentIndex = -1;
	private List<HashMap<String, String>> list = null;
	/**
	 * Message codes for mHandler: SUCCESS and FAILED come from the download thread, UPLOAD_SUCCESS
	 * from a row click; all four values differ, so each message reaches exactly one branch.
	 */
	public int SUCCESS = 0x11;
	public int FAILED = 0x22;
	private MyDialog mMyDialog;
	private  int UPLOAD_SUCCESS = 0x33 ;
	private  int UPLOAD_FAILED = 0x44 ;
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message kind, so the fetch dialog closes on both success and
			// failure.
			mMyDialog.dismiss();
			if (msg.what == SUCCESS) {
				list = (List<HashMap<String, String>>) msg.obj;
				
				// An extra of 0, or no extra, means no preselection; with an extra of 12 the row
				// whose "areaid" is "12" gets the check.
				int areaId = getIntent().getIntExtra("areaId", 0);
				if(areaId != 0){
					for(int i = 0 ; i< list.size();i++ ){
						String areaid = list.get(i).get("areaid");
						if(areaid.equals(String.valueOf(areaId))){
							currentIndex = i;
							break;
						}
					}
				}
				
				// Redraws the list with the new rows and the preselected check icon.
				examAdapter.notifyDataSetChanged();
				
			} 
			else if (msg.what == FAILED) {
				Toast.makeText(getApplicationContext(), "获取失败",
						Toast.LENGTH_SHORT).show();
			} 
			else if (msg.what == UPLOAD_SUCCESS) {
					// With a "profile" extra the caller gets result code 100; otherwise the main
					// screen opens.
					if (getIntent().hasExtra("profile")) {
						setResult(100);
						finish();
						overridePendingTransition(R.anim.animation,
								R.anim.animation_right_out);
					} else {
						IntentUtil.startMainActivity(SelectAreaActivity.this);
						finish();
					}
					
				}  
				else if (msg.what == UPLOAD_FAILED) {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		// initView must run first, because execute uses mLvExams and mMyDialog, which initView
		// creates.
		initView();
		execute();
	}

	private void execute() {
		// Starts empty so getCount returns 0 until the download finishes.
		list = new ArrayList<HashMap<String, String>>();
		inflater = getLayoutInflater();
		// 适配器
		examAdapter = new ExamAdapter();
		mLvExams.setAdapter(examAdapter);
		mLvExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row's position in the list.
				currentIndex = arg2;
				examAdapter.notifyDataSetChanged();
				if (currentIndex == -1) {
					Toast.makeText(getApplicationContext(), "请先选择一个考区",
							Toast.LENGTH_SHORT).show();
				} else {
					// Saves a flag, the area id parsed as an int (parseInt throws if "areaid" is
					// not numeric), and the area name.
					MySharedPreferences.getMySharedPreferences(SelectAreaActivity.this)
							.setbooleanValue("AreaS", true);
					MySharedPreferences.getMySharedPreferences(SelectAreaActivity.this)
							.setIntValue("AreaID",Integer.parseInt(list.get(currentIndex).get("areaid")));
					MySharedPreferences.getMySharedPreferences(SelectAreaActivity.this)
							.setValue("AreaName",list.get(currentIndex).get("locationname"));
					mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
				}
			}
		});
		// The dialog is shown before the task starts, so the handler's dismiss always follows the
		// show.
		mMyDialog.setTextTip("正在获取所有考区");
		mMyDialog.show();
		Utils.executeTask(new GetAllExamsRunnable());
	
	}

	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.suggest_submit);
		mLvExams = (ListView) findViewById(R.id.lv_selectexam);
		mMyDialog = new MyDialog(this,R.style.dialog);
		TextView backTop = (TextView)findViewById(R.id.title_back);
		backTop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onBackTopPressed();
			}
		});
	}
	
	/**
	 * A JSON error stops the loop and is thrown on, so the runnable sends FAILED instead of a
	 * partial list.
	 */
	public List<HashMap<String, String>> parser(String content) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			// Each entry such as {"Province":"A","ProvinceID":"3"} becomes the map
			// {locationname=A, areaid=3}.
			JSONArray jarr = jsonObject.getJSONArray("AreaList");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("locationname", json.getString("Province"));
				map.put("areaid", json.getString("ProvinceID"));
				list.add(map);
			}
		} catch (JSONException e) {
			// Wrapped unchecked, so it reaches run's catch block.
			throw new IllegalStateException(e);
		}
		return list;
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	private final class ExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a recycled row view when one is offered and inflates a new one only
			// otherwise.
			if (view == null) {
				view = inflater.inflate(R.layout.view_select_examitem,null);
			}
			HashMap<String, String> hashMap = list.get(position);
			ImageView mIvIcon = (ImageView) view.findViewById(R.id.iv_select);
			TextView mTvSelect = (TextView) view.findViewById(R.id.tv_select);
			mTvSelect.setText(hashMap.get("locationname"));
			// Both branches set visibility because recycled rows would otherwise keep the previous
			// row's check icon.
			if (position == currentIndex) {
				mIvIcon.setVisibility(View.VISIBLE);
			} else {
				mIvIcon.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * 获取所有考区
	 */
	class GetAllExamsRunnable implements Runnable {

		public GetAllExamsRunnable() {
		}

		private String getAllExamsURL(String MD5) {
			String url = String.format(getString(R.string.url_all_exams));
			return url;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetTKUserAreaAll");
			String path = getAllExamsURL(Md5);
			try {
				HttpDownload httpDownload = new HttpDownload(path);
				String content = httpDownload.getContent();
				// The parsed list goes to the main thread with SUCCESS, which replaces the list field
				// and notifies the adapter in one step.
				mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, parser(content)));
			} catch (Exception e) {
				// Any exception from the download or the parse posts FAILED, so the dialog still
				// closes.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}
}
