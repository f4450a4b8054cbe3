/*
 * Builds the side menu, which holds a subject list and a set of shortcut links, and shows notice
 * and message badges on it. The subject list is read first from a per-user JSON cache in shared
 * preferences and then from the server. In onActivityCreated the cached JSON is parsed and posted
 * as SUECESS to mHandler, and SlidingMenuExamListRunnable is handed to Utils.executeTask to
 * download, re-cache and post again. The handler builds a new adapter, restores the saved
 * selection and calls switchContent on the host MainActivity. TotalNotify stores the fetched
 * counts in the shared AccountInfo and then calls setNotifyTag on the UI thread.
 */
package com.solvito.yijian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.MainActivity;
import com.solvito.yijian.activity.PersonalCenterActivity;
import com.solvito.yijian.activity.ProfileActivity;
import com.solvito.yijian.adapter.SlidingMenuExamListAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.json.SlidingMenuExamListInfoPare;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.HintDialog;
import com.solvito.yijian.view.SlidingMenuLeftView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuExamListFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = SlidingMenuExamListFragment.class.getSimpleName();
	/**
	 * Request code used for both PersonalCenterActivity and ProfileActivity, so onActivityResult
	 * reads the "number" extra from either one the same way.
	 */
	private static final int    NOTIFY = 0;
	private MySharedPreferences mMySharedPreferences;
	private HintDialog  mHintDialog;
	private ListView    mListView;
	private List<SlidingMenuEaxmListInfo> mListInfo;
	private SlidingMenuExamListAdapter mAdapter;
	private MainActivity mActivity;
	/**
	 * Unread count that is sent out as the "number" extra and replaced by the value those
	 * activities return.
	 */
	private int          messageUnread=0;
	private TextView  mTextPay;
	private TextView  mTextRank;
	private TextView  mTextSearch;
	private TextView  mTextQrScore;
	private TextView  mTextExcise;
	private RelativeLayout  mTextUser;
	private RelativeLayout  mPersonalCenterRl;
	private TextView        mBtnNotifyNumber;
	private TextView        mBtnMsgNumber;
	
	/**
	 * Holds the latest JSON text, cached or downloaded; mOldContent holds the text last shown, and
	 * refreshLeftList compares the two to skip a reparse when the cache has not changed.
	 */
	private String mCurrentContent = "";
	private String mOldContent = "";
	
	  @Override
      public void onAttach(Activity activity) {
              super.onAttach(activity);
              // The cast means this fragment can only be attached to MainActivity; any other host
              // throws ClassCastException here.
              mActivity = (MainActivity)activity;
      }
	  
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
             View view = inflater.inflate(R.layout.left_fragment, null);
             mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
             mListView = (ListView)view.findViewById(R.id.list_view);
             mTextUser = (RelativeLayout)view.findViewById(R.id.text_user_rl);
             mPersonalCenterRl=(RelativeLayout) view.findViewById(R.id.personal_center_rl);
             mTextPay = (TextView)view.findViewById(R.id.text_pay);
             mTextRank = (TextView)view.findViewById(R.id.text_rank);
             mTextSearch = (TextView)view.findViewById(R.id.text_search);
             mTextQrScore = (TextView)view.findViewById(R.id.text_qrscore);
             mTextExcise = (TextView)view.findViewById(R.id.text_excise);
             mBtnNotifyNumber = (TextView) view.findViewById(R.id.notify_number);
             mBtnMsgNumber = (TextView) view.findViewById(R.id.msg_number);
             
             mTextUser.setOnClickListener(this);
            mPersonalCenterRl.setOnClickListener(this);
             mTextRank.setOnClickListener(this);
             mTextSearch.setOnClickListener(this);
             mTextPay.setOnClickListener(this);
             mTextQrScore.setOnClickListener(this);
             mTextExcise.setOnClickListener(this);
             return view;
      }
      
      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
              super.onActivityCreated(savedInstanceState);
              
              
              // The cache key is the user id turned into a string, the same key CreatBasJson
              // writes; the default "" means nothing has been cached yet.
              mCurrentContent =MySharedPreferences.getMySharedPreferences(mActivity).getValue(ExamApplication.getAccountInfo().userId + "", "");
              mOldContent = mCurrentContent;
              // With a cache the menu is filled at once from it and the download still runs to
              // refresh it; without one, only the download runs.
              if(!"".equals(mCurrentContent)){
	              SlidingMenuExamListInfoPare examListParser = new SlidingMenuExamListInfoPare();
		          List<SlidingMenuEaxmListInfo> listInfo = (List<SlidingMenuEaxmListInfo>) examListParser.parser(mCurrentContent).get("slidingMenuEaxmList");
				  // The message is only sent when parsing yields a non-empty list, so an empty
				  // cached list leaves the menu blank until the download finishes.
				  Message msg = new Message();
			      if(listInfo != null && listInfo.size() > 0)
				    {
			   		  StaticMemberUtils.setSlidingMenuExamList(listInfo);
			          msg.what = SUECESS;
		              msg.obj = listInfo;
		              mHandler.sendMessage(msg);
			      }
		          Utils.executeTask(new SlidingMenuExamListRunnable(3));
              }
              else{
            	  Utils.executeTask(new SlidingMenuExamListRunnable(3));
              }
              // Both tasks call fragment methods that need a host, so the notice fetch is only
              // scheduled while an activity is attached.
              if (getActivity()!=null) {
				  Utils.executeTask(new TotalNotify());
			  }
      }
      
      @Override
      public void onDestroy() {
              super.onDestroy();
      }
      
      @Override
      public void onDetach() {
              super.onDetach();
      }

      @Override
      public void onViewCreated(View view, Bundle savedInstanceState) {
              super.onViewCreated(view, savedInstanceState);
              // Registered here rather than in onCreateView's caller because mListView is assigned
              // in onCreateView, which always runs first.
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	  
             	@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             		// Only rows that are SlidingMenuLeftView carry an exam type; clicks on other
             		// row views are ignored.
             		if (SlidingMenuLeftView.class.isInstance(view)) 
			        {
			        	SlidingMenuEaxmListInfo examTypeInfo = ((SlidingMenuLeftView) view).getmExamTypeInfo();
			        	mAdapter.putSelectInfo(examTypeInfo, true);
			        	 // The chosen exam name is saved under "isSlectExam" so signSelectStatus
			        	 // can restore this choice when the list is rebuilt later.
			        	 String keyName = "isSlectExam";	
					   	 MySharedPreferences.getMySharedPreferences(mActivity).setValue(keyName, examTypeInfo.getExamName());
			        	mAdapter.notifyDataSetChanged();
                        mActivity.switchContent(examTypeInfo);
			        }
				}
             });
      }
     
      public void showFirstDip()
  	 {
  		// The flag defaults to true and is set to false right after the dialog is built, so the
  		// dialog is only built on the first call per preferences store.
  		if (mMySharedPreferences.getbooleanValue("Is_Personal_First", true))
  		{
  			mHintDialog = new HintDialog(mActivity, R.style.dialog);
  			mHintDialog.setCancelable(true);
  			mHintDialog.setCanceledOnTouchOutside(true);
  			mHintDialog.setImageView(R.drawable.teacher_first_personal_tip);
  			mMySharedPreferences.setbooleanValue("Is_Personal_First", false);
  		}
  	}
    	
     	/**
     	 * Picks which subject to mark and open. Every entry whose name equals the stored
     	 * "isSlectExam" value is selected and switched to; if none matches, or nothing is stored,
     	 * the first entry is used. For example, with stored "Math" and list [English, Math], Math
     	 * is opened; with stored "Art", English is opened. It needs a non-empty list and an
     	 * existing mAdapter, which the SUECESS branch provides.
     	 */
     	private void signSelectStatus(List<SlidingMenuEaxmListInfo> listInfo) 
        {
     		String keyName = "isSlectExam";	
     		String examString =MySharedPreferences.getMySharedPreferences(mActivity).getValue(keyName, "");
     		if(!examString.equals("")){
     			boolean isSelect = false;
     			for (int i = 0; i < listInfo.size(); i++)
			    {
			   		SlidingMenuEaxmListInfo examTypeInfo = listInfo.get(i);
			   		if (examTypeInfo.getExamName().equals(examString)) 
			   		{
			   			mAdapter.putSelectInfo(examTypeInfo, true);
                        mActivity.switchContent(examTypeInfo);
                        isSelect = true;
			   		}
			    }
     			if (!isSelect) {
     				mAdapter.putSelectInfo(listInfo.get(0), true);
                    mActivity.switchContent(listInfo.get(0));
				}
     		}else{
     			mAdapter.putSelectInfo(listInfo.get(0), true);
                mActivity.switchContent(listInfo.get(0));
     		}
        }
     	
     	@Override
		public void onStart() {
			super.onStart();
			// Redraws the badges from AccountInfo on every start, so counts fetched while the menu
			// was hidden show up when it returns.
			setNotifyTag();
		}
     	
     	/**
     	 * Message codes for mHandler: SUECESS carries the parsed list in obj, while FAILED carries
     	 * no data.
     	 */
     	private static final int SUECESS = 273;  
     	private static final int FAILED = 546;  
		/**
		 * Handler() binds to the looper of the thread that builds the fragment, so list and
		 * adapter changes run there even when the message comes from the download task.
		 */
		private Handler mHandler = new Handler()
	      {  
	              @Override  
	              public void handleMessage(Message msg)
	              {  
	                      super.handleMessage(msg);  
	                      switch (msg.what) 
	                      {
								case SUECESS:
									// The list is copied into a new ArrayList, so the adapter does
									// not hold the same list object that was given to
									// StaticMemberUtils.
									mListInfo = new ArrayList<SlidingMenuEaxmListInfo>();
							   		mListInfo.addAll((List<SlidingMenuEaxmListInfo>)msg.obj);
									mAdapter = new SlidingMenuExamListAdapter(mActivity, mListInfo);
									// The adapter must exist before this call because
									// signSelectStatus marks the selection on it; it is attached
									// to the ListView afterwards.
									signSelectStatus(mListInfo);
							   		mListView.setAdapter(mAdapter);
									break;
								// A failed download leaves whatever list is already shown in
								// place.
								case FAILED:
									
									break;
	                      }  
	              }  
	      };  
	      
	      class SlidingMenuExamListRunnable implements Runnable
		    {
	    	    int productId; 
	    	    public SlidingMenuExamListRunnable(int productId) 
	    		{
	    	    	this.productId = productId;
	    		}

	    	  @Override
			    public void run()
			    {
	    		    try 
			        {
	    		    	// getString needs the fragment attached and throws IllegalStateException
	    		    	// otherwise, so the download is skipped once the fragment is detached.
	    		    	if (isAdded()) {
			                String url = getExamListInfoListURL();
			                HttpDownload downloader = new HttpDownload(url);
			                SlidingMenuExamListInfoPare examListParser = new SlidingMenuExamListInfoPare();
			                HashMap<String, Object>  hashMap = examListParser.parser(downloader.getContent());
			                // Keeps the raw response text. mOldContent is not updated here.
			                mCurrentContent = downloader.getContent();
			                List<SlidingMenuEaxmListInfo> listInfo  =(List<SlidingMenuEaxmListInfo>) hashMap.get("slidingMenuEaxmList");
		
			                Message msg = new Message();
			                // A non-empty result is published to StaticMemberUtils, written to the
			                // cache and posted. A null or empty result posts FAILED.
			                if(listInfo != null && listInfo.size() != 0)
				    		{
			                	StaticMemberUtils.setSlidingMenuExamList(listInfo);
			                	CreatBasJson(listInfo);
			                	msg.what = SUECESS;
				    	        msg.obj = listInfo;
				    	        mHandler.sendMessage(msg);
				    		}else
				    		{
				    			msg.what = FAILED;  
				    			mHandler.sendMessage(msg);  
				    		}
	    		    	}
	    		     
			    } catch (Exception e)
			    {
			    	e.printStackTrace();
			    }
		    }
		      
		    private String getExamListInfoListURL()
		    {
	
			    	// The format string takes the literal 3 first and the user id second.
			    	String url = String.format(getString(R.string.url_slidingmenu_subject), 3, ExamApplication.getAccountInfo().userId);
	                return url;
		    }
	    }
		
		  /**
		   * Writes the subject list back into the per-user cache as a root with MsgCode, Msg and a
		   * SubjectEntities array, the same text onActivityCreated and refreshLeftList later pass
		   * to SlidingMenuExamListInfoPare. IsSelect becomes 1 or 0 from isSelect(). For example,
		   * two subjects with the second selected give IsSelect values 0 then 1.
		   */
		  public void CreatBasJson( List<SlidingMenuEaxmListInfo> listInfo)
		    {
				// Cache the subject list as JSON in preferences, keyed by user id
				JSONObject jsonRoot = new JSONObject();
				try
				{
					jsonRoot.put("MsgCode", "1");
					jsonRoot.put("Msg", "成功");
				
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < listInfo.size(); i++) 
					{
						SlidingMenuEaxmListInfo info=listInfo.get(i);
						JSONObject json = new JSONObject();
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
					jsonRoot.put("SubjectEntities", jsonArray);
				}
				catch (JSONException e1)
				{
		  			// On a JSONException the partly built root is still saved below.
		  			e1.printStackTrace();
				}
				MySharedPreferences.getMySharedPreferences(mActivity).setValue(ExamApplication.getAccountInfo().userId + "",  jsonRoot.toString());
			}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_excise:
				MobclickAgent.onEvent(mActivity,"MyExercise");
				IntentUtil.startExerciseActivity(mActivity);
				break;
			case R.id.personal_center_rl://个人中心
				MobclickAgent.onEvent(mActivity, "V2_PersonalCenter");
				Intent i = new Intent(getActivity(), PersonalCenterActivity.class);
				i.putExtra("number", messageUnread);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with request code NOTIFY.
				startActivityForResult(i, NOTIFY);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			 	break;
			case R.id.text_user_rl://修改设置
				MobclickAgent.onEvent(mActivity, "Settings");
				Intent i_profile = new Intent(getActivity(), ProfileActivity.class);
				i_profile.putExtra("number", messageUnread);
				startActivityForResult(i_profile, NOTIFY);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case R.id.text_search:
				MobclickAgent.onEvent(mActivity,"TopicSearch");
				IntentUtil.startSearchSubjectActivity(mActivity);
				break;
			case R.id.text_qrscore:
				MobclickAgent.onEvent(mActivity,"QrScore");
				IntentUtil.startMipacaActivity(mActivity);
				break;
			}
		}
		
		/**
		 * The notice count wins over the message count. With notify 2 and msg 5 only the notice
		 * badge shows, reading "2". With notify 0 and msg 4 the message badge is shown without
		 * text. With both 0 both badges are hidden.
		 */
		public void setNotifyTag() {
			int notify_number = ExamApplication.getAccountInfo().notify_number;
			int msg_number = ExamApplication.getAccountInfo().msg_number;
			if (notify_number != 0) {
				mBtnMsgNumber.setVisibility(View.GONE);
				mBtnNotifyNumber.setVisibility(View.VISIBLE);
				mBtnNotifyNumber.setText(notify_number + "");
			}else if (notify_number == 0 && msg_number != 0) {
				mBtnNotifyNumber.setVisibility(View.GONE);
				mBtnMsgNumber.setVisibility(View.VISIBLE);
			}else if (notify_number == 0 && msg_number == 0) {
				mBtnNotifyNumber.setVisibility(View.GONE);
				mBtnMsgNumber.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			// The intent is null when the started activity finished without result data, and then
			// the badge is left as it was.
			if (requestCode == NOTIFY && intent != null) {
				messageUnread = intent.getIntExtra("number", 0);
				// Only the notice badge is updated from the returned count; the message badge
				// keeps its state.
				if (messageUnread == 0) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mBtnNotifyNumber.setVisibility(View.GONE);
						}
					});
				}else {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mBtnNotifyNumber.setVisibility(View.VISIBLE);
							mBtnNotifyNumber.setText(messageUnread + "");
						}
					});
				}
			}
		}
		
		class TotalNotify implements Runnable {
			
		public TotalNotify() {
		}
		
			@Override
			public void run() {
			    try 
			    { 
			    	if (isAdded()) {
			            String URL = getNoticeCountURL();
			            HttpDownload downloader = new HttpDownload(URL);
			            // The response must be a JSON object with integer NoticeNum and SysMesNum
			            // fields; a missing field throws JSONException, which the catch below
			            // prints.
			            JSONObject jobj = new JSONObject(downloader.getContent());
			            int notify_number = jobj.getInt("NoticeNum");
			            int msg_number = jobj.getInt("SysMesNum");
			            // The counts are written into the shared AccountInfo, so the setNotifyTag
			            // call in onStart shows them later as well.
			            AccountInfo accountInfo = ExamApplication.getAccountInfo();
			            accountInfo.msg_number = msg_number;
			            accountInfo.notify_number = notify_number;
			            ExamApplication.setAccountInfo(accountInfo);
			    		// The badge views are changed through runOnUiThread on the host activity.
			    		mActivity.runOnUiThread(new Runnable() {
			    			public void run() {
			    				setNotifyTag();
			    			}
			    		});
			    	}
			      } catch (Exception e) {
			        e.printStackTrace();
			      }
			}
		  
		  private String getNoticeCountURL()
		  {
		    // Unlike the subject URL, this format string takes the user id first and then the
		    // literal 3.
		    String URL = String.format(getString(R.string.url_noticeaccount_download), ExamApplication.getAccountInfo().userId, 3);
		    return URL;
		  }
		}
		
		/**
		 * Re-reads the per-user cache and reparses it only when it differs from mOldContent and is
		 * not empty. For example, with mOldContent "A" and cache "A" nothing happens; with cache
		 * "B", mOldContent becomes "B" and a non-empty parsed list is posted as SUECESS.
		 */
		public void refreshLeftList() {
			mCurrentContent =MySharedPreferences.getMySharedPreferences(mActivity).getValue(ExamApplication.getAccountInfo().userId + "", "");
			if(!mOldContent.equals(mCurrentContent)){
				if (!mCurrentContent.equals("")) {
					mOldContent = mCurrentContent;
					if(!"".equals(mCurrentContent)){
			              SlidingMenuExamListInfoPare examListParser = new SlidingMenuExamListInfoPare();
				          List<SlidingMenuEaxmListInfo> listInfo = (List<SlidingMenuEaxmListInfo>) examListParser.parser(mCurrentContent).get("slidingMenuEaxmList");
						  Message msg = new Message();
					      if(listInfo != null && listInfo.size() > 0)
						    {
					   		  StaticMemberUtils.setSlidingMenuExamList(listInfo);
					          msg.what = SUECESS;
				              msg.obj = listInfo;
				              mHandler.sendMessage(msg);
					      }
					}
				}
			}
		}
}
