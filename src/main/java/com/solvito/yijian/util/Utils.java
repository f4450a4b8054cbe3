/*
 * Static helpers for an exam-practice Android app: image-loader settings, input checks, network
 * and package queries, request signing, file and bitmap handling, answer-sheet building and answer
 * JSON, and screen navigation. Many methods share state held elsewhere: the paper question list
 * and paper map from StaticMemberUtils, and the account, activity list and knowledge-point trees
 * from ExamApplication. Paper methods read answers from that map under string keys built from a
 * prefix plus a question id. Those keys are "questions_time", "key_value", "analysis_modle" and
 * "analysis__UserAnswer", plus the bare id. The tree-walking methods both read and move
 * ExamApplication.currentId, so they expect currentId0 and the trees to be set before they run.
 */
package com.solvito.yijian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.CollectActivity;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.activity.ErroExerciseRedoActivity;
import com.solvito.yijian.activity.ErrorActivity;
import com.solvito.yijian.activity.ExamSprintActivity;
import com.solvito.yijian.activity.ExerciseActivity;
import com.solvito.yijian.activity.ExerciseHistoryActivity;
import com.solvito.yijian.activity.HighFrequencyFragmentActivity;
import com.solvito.yijian.activity.LoginActivity;
import com.solvito.yijian.activity.MainActivity;
import com.solvito.yijian.activity.MyPurchaseActivity;
import com.solvito.yijian.activity.MyPurchaseListActivity;
import com.solvito.yijian.activity.NewsMessageActivity;
import com.solvito.yijian.activity.NoteTopicActivity;
import com.solvito.yijian.activity.NotificationMessageActivity;
import com.solvito.yijian.activity.PastExamActivity;
import com.solvito.yijian.activity.PersonalCenterActivity;
import com.solvito.yijian.activity.PersonalEvaluationActivity;
import com.solvito.yijian.activity.PersonalQuizActivity;
import com.solvito.yijian.activity.PersonalResponseActivity;
import com.solvito.yijian.activity.SelectExamActivity;
import com.solvito.yijian.activity.SpacialExamActivity;
import com.solvito.yijian.activity.StandardReportAcitvity;
import com.solvito.yijian.activity.SyncBookActivity;
import com.solvito.yijian.activity.WebviewActivity;
import com.solvito.yijian.http.ThreadPoolWrap;
import com.solvito.yijian.info.AdIntentType;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.info.PapersAnalysisUserAnswerInfo;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.scan.QRCodeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so callers use it only through the class name.
 */
public class Utils {

	/**
	 * Shared Universal Image Loader settings for ordinary pictures: a loading placeholder while
	 * fetching, and a fallback image when the URI is empty or loading fails, with results cached
	 * in memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_unload_loading)
				.showImageForEmptyUri(R.drawable.image_unload)
				.showImageOnFail(R.drawable.image_unload)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	/**
	 * Same caching as the general options, but the default user photo is shown in all three
	 * placeholder states, for avatar views.
	 */
	public static DisplayImageOptions optionshead = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_default_photo)
			.showImageForEmptyUri(R.drawable.user_default_photo)
			.showImageOnFail(R.drawable.user_default_photo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/**
	 * Same caching again, with one blank-picture drawable used for loading, empty URI and failure.
	 */
	public static DisplayImageOptions optionsnull = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.pic_null)
	.showImageForEmptyUri(R.drawable.pic_null)
	.showImageOnFail(R.drawable.pic_null)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	
	/**
	 * Blocks the calling thread. An InterruptedException is only printed, so callers cannot tell
	 * the sleep was cut short, and the thread's interrupted status stays cleared after the
	 * exception.
	 */
	public static void sleep(long durationTime){
		try {
			Thread.sleep(durationTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Turns the font-size level used by getTypeFaceSize into an image scale factor: 0 gives 0.9, 1
	 * gives 1.0, 2 gives 1.1, and any other level keeps the default 1.0.
	 */
	public static float getPicFaceSize(int typeMemberSize){//按字体大小获得图片大小
		float scaleSize = 1f;
	  	 switch (typeMemberSize) 
	  	 {
		case 0:
			scaleSize = 0.9f;
			break;
		case 1:
			scaleSize = 1f;
			break;
		case 2:
			scaleSize = 1.1f;
			break;
		}
		return scaleSize;
	}
	
	/**
	 * Picks a scale from screen width in pixels, with inclusive upper bounds: 480 or less gives
	 * 0.5, up to 720 gives 0.7, up to 1080 gives 0.8, and anything wider gives 0.9. For example,
	 * 720 gives 0.7 while 721 gives 0.8.
	 */
	public static float getPicSizeByScreen(int screenWidth){
		float scaleSize = 1f;
		if(screenWidth <= 480){ //480x800
			scaleSize *= 0.5;
		}
		else if(screenWidth <= 720){ //720x1280
			scaleSize *= 0.7;
		}
		else if(screenWidth <= 1080){//1080x1920
			scaleSize *= 0.8;
		}
		else{//1440x2560
			scaleSize *= 0.9;
		}

		return scaleSize;
	}

	/**
	 * Builds the note-save body from the arguments plus the current account's user and subject
	 * ids. It returns an empty string if JSON building throws, so callers should treat "" as
	 * failure.
	 */
	public static String getNoteJeson(int questionId, String Remark, String deletedImageIds, String addedImageIds) {
		String s = "";
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("QuestionId", questionId);
			jobj.put("UserId", ExamApplication.getAccountInfo().userId);
			jobj.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
			jobj.put("Remark", Remark);
			jobj.put("DelIds", deletedImageIds);
			jobj.put("UpdateIds", addedImageIds);
			s = jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
    /**
     * 判断是否为合法邮箱地址
     *
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {

        String strPattern = "\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();

    }

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isMobile(String strName) {
		// Returns early for short input. A null argument throws a NullPointerException on
		// length().
		if (strName.length() < 11) {// 如果长度小于11位
			return false;
		}
		// Exactly 11 digits: a 3-digit prefix and then 8 more digits, with $ rejecting anything
		// longer. Allowed prefixes are 13 plus any digit, 15 plus any digit except 4 (the class
		// excludes '4', ',' and non-digits), and 18 plus 0 or 5 to 9. So "13812345678" passes,
		// while "15412345678" and "18112345678" fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(strName);
		return m.matches();
	}

	/**
	 * Reports only whether some active network exists and says it is available; it does not check
	 * actual reachability of any server.
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isAvailable();
	}

	/**
	 * 判断当前的网络情况
	 * 
	 * @param act
	 * @return
	 */
	public static String getNetworkType(Context act) {
		// Returns null when there is no connectivity service, no active network, a network type
		// other than mobile or Wi-Fi, or a mobile subtype not listed below, for example LTE.
		String networkType = null;
		ConnectivityManager connectivity = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager tm = (TelephonyManager) act
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Only five radio technologies get a name; every other value falls through the
					// default branch and leaves networkType null.
					int type = tm.getNetworkType();
					switch (type) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
						networkType = "UMTS";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						networkType = "EDGE";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						networkType = "GPRS";
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						networkType = "CDMA";
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						networkType = "unknown";
						break;

					default:
						break;
					}
				}
				// A separate if rather than else-if; this is harmless because an active network
				// has exactly one type, so at most one branch sets the value.
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					networkType = "WIFI";
				}
			}
		}
		return networkType;
	}

	/**
	 * 收起软键盘
	 * 
	 * @param context
	 */
	public static void hideSoftInputFromWindow(Context context) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * Hands the work to the app's shared thread pool, so the runnable runs off the calling thread.
	 * Callers that touch views must post back to the UI thread themselves.
	 */
	public static void executeTask(Runnable runnable) {
		ThreadPoolWrap.
			getThreadPool().
				executeTask(runnable);              
	}
	
	/**
	 * 构建访问服务器需要的安全码
	 *
	 * @param action
	 *            访问服务器端请求的Action
	 * @return
	 */
	public static String buildSecureCode(String action) {
		// Produces a path suffix of the form "/" + action + "/_android/" + the 32-character MD5
		// hex of the action joined to the salt constant. For example, action "GetArticleList"
		// yields "/GetArticleList/_android/" followed by 32 lowercase hex digits.
		// submitAnalysisPapers appends this to its request URL.
		return "/" + action + "/_android/"
				+ md5EncryptStr(action + "YOUR_SECURE_CODE_SALT", true);
	}
	
	/**
	 * MD5加密字符串
	 *
	 * @param plainText
	 * @param is32
	 * @return
	 */
	public static final String md5EncryptStr(String plainText, boolean is32) {
		// Returns lowercase hex, or null if any exception occurs, such as MD5 being unavailable.
		String md5Str = null;
		try {
			StringBuffer buf = new StringBuffer();

			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset.
			md.update(plainText.getBytes());

			byte b[] = md.digest();

			int i;

			// Each digest byte becomes two hex digits. A negative byte is shifted into 0 to 255
			// and values below 16 get a leading zero, so byte -1 gives "ff" and byte 10 gives
			// "0a". This keeps the 16-byte digest at exactly 32 characters.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			if (is32) {
				md5Str = buf.toString();

			} else {
				// The short form keeps characters 8 through 23, the middle 16 hex digits of the
				// 32-character string.
				md5Str = buf.toString().substring(8, 24);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}
	
	/**
	 * 将秒数转换成 00:00 格式
	 * @param seconds
	 * @return
	 */
	public static String timeUtil(String seconds) {
		// The initial text means "unknown" and is returned only when parsing fails, for example
		// "abc" or " 5", because Integer.valueOf does not trim. Null or blank input gives "00:00".
		// For "125": 125/60 = 2 and 125%60 = 5, giving "02:05". Minutes are not capped, so "6000"
		// gives "100:00".
		String s = "未知";
		if (seconds == null || seconds.trim().equals(""))
			s = "00:00";
		else {
			try {
				int time = Integer.valueOf(seconds);
				int minute = time / 60;
				int second = time % 60;
				String sec = String.valueOf(second);
				if (second < 10) {
					sec = "0" + sec;
				}
				String min;
				if (minute < 10) {
					min = "0" + minute;
				} else {
					min = minute + "";
				}
				s = min + ":" + sec;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return s;
	}
	/**
	 * Links a three-level tree in place. hashMap maps each element's toString() to its child list,
	 * so every first- and second-level element needs an entry, possibly empty; a missing key makes
	 * size() throw a NullPointerException. Nodes with children get hasChild true and lastSibling
	 * false. Childless nodes get the opposite, and every third-level node is marked as a childless
	 * leaf whose parent is its second-level node.
	 */
	public static void handleTreeElemntList(List<TreeElementInfo> specialFirstList,HashMap<String, Object> hashMap){
		int iEndFirst = specialFirstList.size();
		for (int iFirst = 0; iFirst < iEndFirst; iFirst++) {			
			 TreeElementInfo iFirstElement = specialFirstList.get(iFirst);
			 List<TreeElementInfo> specialSecondList = (List<TreeElementInfo>) hashMap.get(iFirstElement.toString());				
			 if(specialSecondList.size() > 0){				
				iFirstElement.setHasChild(true);
				iFirstElement.setChildList(specialSecondList);
				iFirstElement.setLastSibling(false);	
			 }else{
				iFirstElement.setHasChild(false);
				iFirstElement.setLastSibling(true);
			 }
			 // Removes the element and reinserts the same object at the same index, so the list's
			 // order and size stay the same.
			 specialFirstList.remove(iFirst);
			 specialFirstList.add(iFirst, iFirstElement);
			 
			 int iEndSecond = specialSecondList.size();
			 for (int iSecond = 0;iSecond < iEndSecond;iSecond++) {				 
				TreeElementInfo iSecondElement = specialSecondList.get(iSecond);
				List<TreeElementInfo> specialThreeList = (List<TreeElementInfo>) hashMap.get(iSecondElement.toString());				
				iSecondElement.setParent(iFirstElement);
				if(specialThreeList.size() > 0){								
					iSecondElement.setHasChild(true);
					iSecondElement.setLastSibling(false);
					iSecondElement.setChildList(specialThreeList);					
				}else{
					iSecondElement.setHasChild(false);
					iSecondElement.setLastSibling(true);
				}
				int iEndThree = specialThreeList.size();
				for (int iThree = 0;iThree < iEndThree;iThree++) {
					TreeElementInfo iThreeElement = specialThreeList.get(iThree);
					iThreeElement.setHasChild(false);
					iThreeElement.setLastSibling(true);
					iThreeElement.setParent(iSecondElement);
				}				
			}
		}
	}
	
	/**
	 * Fills parentList and paperAnswerCartMap for the analysis answer sheet. For exam types 1, 2
	 * and 16, each description item starts a new group keyed by its title. Every other type puts
	 * all questions under the single key "". Group items that are answer-cart entries are skipped.
	 * Each entry records the question's number within its group, its sheet position, its id and
	 * the code from checkPaperItemAnalysisCart.
	 */
	public static void initPaperAnalysisCartMember(List<PaperXiaoTiInfo> paperXiaoTiInfoList,List<String> parentList,Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap,HashMap<String, Object> papersHashMap, int examType) {
		if(examType == 1 || examType == 2 || examType == 16){
			// mark counts items but steps back on each description, so it equals the index minus
			// the descriptions seen so far. For [desc, q, q, desc, q], mark goes -1 (after the ++
			// and --), then 0, 1, stays at 1, then 2. The questions get consecutive positions 0, 1
			// and 2.
			int mark = -1;
			List<PaperAnswerCartInfo> paperAnswerList = null;
			for (int i = 0; i < paperXiaoTiInfoList.size(); i++) {
				PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
				String strTypeTitle = paperXiaoTiInfo.getQuestionTitle();
				mark++;
				if (paperXiaoTiInfo.isIsDeDescription()) {
					mark--;
					parentList.add(strTypeTitle);
					paperAnswerList = new ArrayList<PaperAnswerCartInfo>();
					paperAnswerCartMap.put(strTypeTitle, paperAnswerList);
					continue;
				}
				// Items that come before the first description have no group to join and are
				// dropped.
				if (paperAnswerList == null)// 防止传进来的数据有问题时，产生异常
					continue;
				if (paperXiaoTiInfo.isIsAnswerCart())// 判断是否为大题
					continue;
	
				PaperAnswerCartInfo paperAnswerCartInfo = new PaperAnswerCartInfo();
				paperAnswerCartInfo.postionInItem = paperXiaoTiInfo.getOrderNumber();// 小题在大题中的题号
				paperAnswerCartInfo.postionInPaper = mark;// 小题在整个试卷中出现的位置
				paperAnswerCartInfo.qustionId = paperXiaoTiInfo.getQuestionId();
				paperAnswerCartInfo.isAnswered = checkPaperItemAnalysisCart(paperXiaoTiInfo, papersHashMap);// 判断该小题是否已经回答
				paperAnswerList.add(paperAnswerCartInfo);
			}
		}else{
			List<PaperAnswerCartInfo> paperAnswerList = new ArrayList<PaperAnswerCartInfo>();
			parentList.add("");
			paperAnswerCartMap.put("", paperAnswerList);
			for(int i=0; i<paperXiaoTiInfoList.size(); i++){
				PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
				
				if (paperXiaoTiInfo.isIsAnswerCart())// 判断是否为大题
					continue;

				PaperAnswerCartInfo paperAnswerCartInfo = new PaperAnswerCartInfo();
				paperAnswerCartInfo.postionInItem = paperXiaoTiInfo.getOrderNumber();// 小题在大题中的题号
				paperAnswerCartInfo.postionInPaper = i;// 小题在整个试卷中出现的位置
				paperAnswerCartInfo.qustionId = paperXiaoTiInfo.getQuestionId();
				paperAnswerCartInfo.isAnswered = checkPaperItemAnalysisCart(paperXiaoTiInfo, papersHashMap);// 判断该小题是否已经回答
				paperAnswerList.add(paperAnswerCartInfo);
			}
		}
	}

	/**
	 * Returns 2 when there is no stored analysis record under "analysis__UserAnswer" plus the id
	 * (note the double underscore), when the record's state is 0, or when the question type is 50,
	 * the type getStrQuestionTyple labels subjective. It returns 1 otherwise. This differs from
	 * checkPaperItemAnswer, which uses 0 and 1.
	 */
	private static int checkPaperItemAnalysisCart(
			PaperXiaoTiInfo paperXiaoTiInfo, HashMap<String, Object> papersHashMap) {
		PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo)papersHashMap.get("analysis__UserAnswer" + paperXiaoTiInfo.getQuestionId());
		if(papersAnalysisUserAnswerInfo == null)
			return 2;
		if(papersAnalysisUserAnswerInfo.getIsState() == 0)
			return 2;
		if((paperXiaoTiInfo.getQuestionTypeId() == 50))
			return 2;
		
		return 1;
	}
	
	/**
	 * Builds the answer sheet for answering mode with the same grouping as
	 * initPaperAnalysisCartMember. Here postionInPaper is always the raw list index i, no question
	 * id is stored, and isAnswered comes from checkPaperItemAnswer (0 or 1).
	 */
	public static void initPaperAnswerCartMember(List<PaperXiaoTiInfo> paperXiaoTiInfoList,List<String> parentList,Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap,HashMap<String, Object> papersHashMap, int examType) {
		if(examType == 1 || examType == 2 || examType == 16){
			int mark = -1;
			List<PaperAnswerCartInfo> paperAnswerList = null;
			for (int i = 0; i < paperXiaoTiInfoList.size(); i++) {
				PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
				String strTypeTitle = paperXiaoTiInfo.getQuestionTitle();
				if (paperXiaoTiInfo.isIsDeDescription()) {
					mark++;
					parentList.add(strTypeTitle);
					paperAnswerList = new ArrayList<PaperAnswerCartInfo>();
					paperAnswerCartMap.put(strTypeTitle, paperAnswerList);
					continue;
				}
				if (paperAnswerList == null)// 防止传进来的数据有问题时，产生异常
					continue;
				if (paperXiaoTiInfo.isIsAnswerCart())// 判断是否为大题
					continue;
	
				PaperAnswerCartInfo paperAnswerCartInfo = new PaperAnswerCartInfo();
				paperAnswerCartInfo.postionInItem = paperXiaoTiInfo.getOrderNumber();// 小题在大题中的题号
				paperAnswerCartInfo.postionInPaper = i;// 小题在整个试卷中出现的位置
				paperAnswerCartInfo.isAnswered = checkPaperItemAnswer(paperXiaoTiInfo, papersHashMap);// 判断该小题是否已经回答
				paperAnswerList.add(paperAnswerCartInfo);
			}
		}else{
			List<PaperAnswerCartInfo> paperAnswerList = new ArrayList<PaperAnswerCartInfo>();
			parentList.add("");
			paperAnswerCartMap.put("", paperAnswerList);
			for(int i=0; i<paperXiaoTiInfoList.size(); i++){
				PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
				if (paperXiaoTiInfo.isIsAnswerCart())// 判断是否为大题
					continue;
				
				PaperAnswerCartInfo paperAnswerCartInfo = new PaperAnswerCartInfo();
				paperAnswerCartInfo.postionInItem = paperXiaoTiInfo.getOrderNumber();// 小题在大题中的题号
				paperAnswerCartInfo.postionInPaper = i;// 小题在整个试卷中出现的位置
				paperAnswerCartInfo.isAnswered = checkPaperItemAnswer(paperXiaoTiInfo, papersHashMap);// 判断该小题是否已经回答
				paperAnswerList.add(paperAnswerCartInfo);
			}
		}
	}

	/**
	 * An answer is stored under the bare question id as the key. A missing value, or one whose
	 * toString() is empty, counts as unanswered (0); anything else counts as answered (1).
	 */
	private static int checkPaperItemAnswer(PaperXiaoTiInfo paperXiaoTiInfo,
			HashMap<String, Object> papersHashMap) {
		int iRect = 0;
		Object Value = papersHashMap.get(paperXiaoTiInfo.getQuestionId() + "");
		if (Value == null || Value.toString().equals(""))
			iRect = 0;
		else
			iRect = 1;
		return iRect;
	}
	/**
	 * 测试试卷是否有未做的题目
	 * @return 
	 */
	
	public static boolean checkPaperAnswer(List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> papersHashMap) {
		// Returns true as soon as one real question, neither a description nor an answer-cart
		// item, has no stored answer. It returns false for an empty list or when all are answered.
		boolean isRect = false;
		for (int i = 0; i < paperXiaoTiInfoList.size(); i++) {
			PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
			int iAnswer = checkPaperItemAnswer(paperXiaoTiInfo, papersHashMap);
			if (paperXiaoTiInfo.isIsAnswerCart()
					|| paperXiaoTiInfo.isIsDeDescription())// 判断是否为大题
				continue;
			if (iAnswer != 0)
				continue;
			isRect = true;
			break;
		}
		return isRect;
	}
	
	/**
	 * Builds the submit body by hand as {"Answers":{"AnswerList":[...]}}. Each entry is a
	 * JSONObject with QuestionId, AnswerDuration and Options. Descriptions and answer-cart items
	 * are left out of the list.
	 */
	public static String getSubmitPapersJeson(List<PaperXiaoTiInfo> paperXiaoTiInfoList,HashMap<String, Object> papersHashMap) {
		StringBuffer msb = new StringBuffer();
		msb.append("{\"Answers\":{\"AnswerList\":[");
		String strjson = "";
		int Size = paperXiaoTiInfoList.size();
		for (int i = 0; i < Size; i++) {
			PaperXiaoTiInfo paperXiaoTiInfo = paperXiaoTiInfoList.get(i);
			if (paperXiaoTiInfo.isIsAnswerCart()
					|| paperXiaoTiInfo.isIsDeDescription())// 判断是否为大题
				continue;
			JSONObject jsonob = new JSONObject();

			try {
				jsonob.put("QuestionId", paperXiaoTiInfo.getQuestionId());
				// Time spent is read from "questions_time" plus the id and sent as its string
				// form, or as the number 0 when absent.
				Object objTime = papersHashMap.get("questions_time"
						+ paperXiaoTiInfo.getQuestionId());
				if (objTime != null)
					jsonob.put("AnswerDuration", objTime.toString());
				else
					jsonob.put("AnswerDuration", 0);
				String Options;
				// Type 50 questions send the fixed option "z" instead of collected selections.
				if (paperXiaoTiInfo.getQuestionTypeId() == 50)// 判断是否为主观提
					Options = "z";
				else
					Options = buildOptions(paperXiaoTiInfo, papersHashMap);
				jsonob.put("Options", Options);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			strjson += jsonob.toString();
			if (!(i >= Size - 2))
				strjson += ",";
		}
		msb.append(strjson);
		msb.append("]}}");
		return msb.toString();
	}

	/**
	 * JSONObject.quote adds the surrounding quotes and escapes special characters. Content a"b
	 * becomes {"ReMark":{"Remark":"a\"b"}}.
	 */
	public static String getNoteEditJeson(String mStrNoteContent) {
		StringBuffer msb = new StringBuffer();
		msb.append("{\"ReMark\":{\"Remark\":");
		msb.append(JSONObject.quote(mStrNoteContent));
		msb.append("}}");

		return msb.toString();
	}

	/**
	 * Options for a question are stored under "key_value" plus the question object's toString(),
	 * not its id. Selected keys are joined with commas in list order, so selecting A and C gives
	 * "A,C". No list, or no selection, gives "".
	 */
	private static String buildOptions(PaperXiaoTiInfo paperXiaoTiInfo,
			HashMap<String, Object> papersHashMap) {
		
		@SuppressWarnings("unchecked")
		List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) papersHashMap
				.get("key_value" + paperXiaoTiInfo.toString());
		if(paperQuestionList != null){
			StringBuffer strOptions = new StringBuffer();
			for (int i = 0; i < paperQuestionList.size(); i++) {// 循环遍历该列表寻找那些被标记的选项
				PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList
						.get(i);
				if (paperQuestionKeyValueInfo.isSlelected()) {// 找到被标记的选项
					strOptions.append(paperQuestionKeyValueInfo.getKey());
					strOptions.append(",");
				}
			}
			String strOptionsReslt = strOptions.toString();
			// Strips the trailing comma added after the last selected key; skipped when nothing
			// was selected, which avoids substring(0, -1).
			if (!strOptionsReslt.equals(""))
				strOptionsReslt = strOptionsReslt.substring(0,
						strOptionsReslt.length() - 1);
			return strOptionsReslt;
		}
		return "";
	}
	/**
	 * 将路径中的中文转换为URL路径
	 */
	public static String getURL(String str){
		 // Percent-encodes each run of CJK characters (U+4E00 to U+9FA5) as UTF-8 and leaves every
		 // other character alone. "/img/中文.png" becomes "/img/%E4%B8%AD%E6%96%87.png". Input with
		 // no such characters comes back unchanged.
		 String returnURL = "";
		 try{
			 String regex = "([\u4e00-\u9fa5]+)"; 
			 Matcher matcher=Pattern.compile(regex).matcher(str);
			 while (matcher.find()) { 
				 String group = matcher.group(); 
				 group = URLEncoder.encode(group, "UTF-8");
				 // The matcher keeps scanning the original text, while str builds up the
				 // replacements. replace() swaps every occurrence of the run, so a run that
				 // appears twice is encoded in one pass.
				 returnURL = str.replace(matcher.group(), group); 
				 str = returnURL;
			 } 
		 }catch(UnsupportedEncodingException e){
			 e.printStackTrace();
		 }
		 return str;
	 }
	/**
	 * 获取试题类型
	 */
	public  static String getStrQuestionTyple(int questionTypeId){
		// Maps a question type id to a bracketed label: 10 single choice, 20 multiple choice, 35
		// indefinite choice, 50 subjective. Any other id gives "".
		String strTyple = "";
		switch (questionTypeId) {
		case 10:
			strTyple = "[单选择题]";
			break;
		case 20:
			strTyple = "[多选择题]";
			break;
		case 35:
			strTyple = "[不定项选择]";
			break;
		case 50:
			strTyple = "[主观题]";
			break;
		}
		return strTyple;
	}
	
	/**
	 * Clears the shared question list and paper map in place, so other holders of those objects
	 * see them empty. The map is cleared only when the list exists.
	 */
	public static void ClearPapersCache(){
		if(StaticMemberUtils.getPaperXiaoTiInfoList() != null){
			StaticMemberUtils.getPaperXiaoTiInfoList().clear();
			StaticMemberUtils.getPaperMap().clear();
		}
	}
	/** 
     * 分享图片
     */  
	public static void ShereToALl(Uri uri, Context context){
		// Opens the system share chooser for one image URI. FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context start it.
		Intent intent=new Intent(Intent.ACTION_SEND);    
	    intent.putExtra(Intent.EXTRA_STREAM,uri);  
	    intent.setType("image/*");    
	    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");    
	    intent.putExtra(Intent.EXTRA_TEXT, "你好 ");    
	    intent.putExtra(Intent.EXTRA_TITLE, "我是标题");     
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    context.startActivity(Intent.createChooser(intent, "请选择"));
	}
	/**
	 * 获取二维码图片
	 */
	public static Bitmap getQRCodeImage(Context context){
		// Renders a QR code of the app download address as wide as the default display and 200
		// pixels high.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        int width = wm.getDefaultDisplay().getWidth();
        String downloadUrl = "http://download.example/download/app_v2_7_1.apk";
        return QRCodeUtils.createImage(downloadUrl, width, 200, null);
	}
	
	/**
	 * 检测版本是否有更新，如果有更新提醒用户更新新版本
	 */
	public static void MonitorVision(final MainActivity mainActivity){
		// Lets the update check run on any network and turns off the library's own popup. That way
		// the listener decides what to show: status 0 opens the update dialog for the given
		// activity, and the other statuses do nothing.
		UmengUpdateAgent.setUpdateOnlyWifi(false);//在任意网络情况下进行更新自动检测
		UmengUpdateAgent.update(mainActivity);//友盟为我们提供的检测用户的版本更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mainActivity, updateInfo);
					break;
				case 1: // has no update

					break;
				case 2: // none wifi

					break;
				case 3: // time out

					break;
				}
				
			}
		});
	}
	/**
	 * 获取版本号
	 */
	public static String getVersionName(Context context) {
		// Falls back to "0" if the app's own package cannot be found.
		String versionName = "0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 获取int型版本号
	 */
	public static int getVersionNumber(Context context){
		// Falls back to 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 获取字体大小
	 */
	  public static int getTypeFaceSize(int typeMemberSize)
	  {
	  	 // Maps the same size level as getPicFaceSize to a text size: 0 gives 16, 1 gives 18, 2
	  	 // gives 20, and any other level gives 16.
	  	 int faceSize = 16;
	  	 switch (typeMemberSize) 
	  	 {
		case 0:
			faceSize = 16;
			break;
		case 1:
			faceSize = 18;
			break;
		case 2:
			faceSize = 20;
			break;
		}
		return faceSize;
	}
	/**
	 * 使输入框自动获得焦点，并让软键盘相应弹起
	 */
	public static void setEditFocuse(View view ,EditText editText){
		// Focuses the field and then opens the keyboard only when it seems to be closed.
		editText.setFocusable(true);
		editText.requestFocus();
		// A difference of 100 pixels or less between the root view height and this view's height
		// is taken to mean no keyboard is covering the window. toggleSoftInput(0, 2) passes no
		// show flags and HIDE_NOT_ALWAYS as the hide flag.
		if (view.getRootView().getHeight() - view.getHeight() <= 100) {//变量需要初始化为：this.view.getRootView().getHeight() - this.view.getHeight()
			((InputMethodManager) editText.getContext()
		    .getSystemService(editText.getContext().INPUT_METHOD_SERVICE))
		    .toggleSoftInput(0, 2);
		}
	}
	/**
	 * Reads a string from the application's manifest meta-data. It returns null for a null
	 * argument, a missing package, no meta-data, an absent key, or a value Bundle.getString does
	 * not hold as a String, such as a number.
	 */
	public static String getMetaValue(Context context, String metaKey) {

		Bundle metaData = null;
		String metaValue = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()

			.getApplicationInfo(context.getPackageName(),

			PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;

			}
			if (null != metaData) {

				metaValue = metaData.getString(metaKey);
				}
			}catch (NameNotFoundException e) {

			}

		return metaValue;
			
	}
	/**
	 * Reads the status bar dimension id by reflection from the platform's internal resource class,
	 * then converts it to pixels. Any failure along the way is printed and leaves the result at 0.
	 */
	public static int getStatusBarHeight(Context context) {
		  int statusBarHeight = 0;
		        try {
		            Class<?> c = Class.forName("com.android.internal.R$dimen");
		            Object obj = c.newInstance();
		            Field field = c.getField("status_bar_height");
		            int resourceId = Integer.parseInt(field.get(obj).toString());
		            statusBarHeight = context.getResources()
		                    .getDimensionPixelSize(resourceId);
		        } catch (Exception e1) {
		            e1.printStackTrace();
		        }
		   return statusBarHeight;
	}
 	/**
 	 * Converts dp to pixels and adds 0.5 before the cast to round. At density 2.0, 10.3 dp gives
 	 * 20.6 + 0.5 = 21.1, so 21. The cast truncates toward zero, so negative values round
 	 * differently: -10 dp at 1.5 gives -14.
 	 */
 	public static int dip2px(Context context, float dpValue) {
 		float scale = context.getResources().getDisplayMetrics().density;
 		return (int) (dpValue * scale + 0.5f);
 	}
 	
 	/**
 	 * Only reward values 5, 10, 25, 50 and 100 have their own badge; every other value gets the
 	 * generic reward drawable.
 	 */
 	public static int getRewardDrawable(int reward){
 		int rewardDrawable;
		switch (reward) {
		case 5:
			rewardDrawable = R.drawable.personal_reward_score5;
			break;
		case 10:
			rewardDrawable = R.drawable.personal_reward_score10;
			break;
		case 25:
			rewardDrawable = R.drawable.personal_reward_score25;
			break;
		case 50:
			rewardDrawable = R.drawable.personal_reward_score50;
			break;
		case 100:
			rewardDrawable = R.drawable.personal_reward_score100;
			break;
		default:
			rewardDrawable = R.drawable.personal_reward_score;
			break;
		}
		return rewardDrawable;
}
 	
 	/**
	 * 压缩图片的大小
	 * @param bmp 压缩的图片
	 * @param file 压缩后存放处的文件
	 */
	public static void compressBmpToFile(Bitmap bmp, File file){
	    // Starts at JPEG quality 100 and drops by 10 while the output is over 300 KB. Integer
	    // division means "over" is at least 301 × 1024 bytes. Quality stops at 20, so at most
	    // eight recompressions run (90 down to 20), and the last result is written even if it is
	    // still large.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int quality = 100;
	    bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);

	    while ( baos.toByteArray().length / 1024 > 300 && quality > 20) {
	        baos.reset();
	        quality -= 10;
	        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);   
	    }

	    // Overwrites the target file with the final bytes; write errors are only printed.
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(file);
	        fos.write(baos.toByteArray());
	        fos.flush();
	        fos.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	   
	}
	/**
	 * Returns the file's bytes as Base64 text, or null if the file cannot be opened.
	 * Base64.DEFAULT inserts line breaks every 76 output characters and ends with a newline, so
	 * the text is not a single line.
	 */
	public static String getEncodedFileContent(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		byte[] bytes = getBytesFromInputStream(fis);
		bytes = Base64.encode(bytes, Base64.DEFAULT);
		String base64String = null;
		try {
			base64String = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base64String;
    }

	/**
	 * Reads in 1024-byte chunks until end of stream, and the finally block closes the input
	 * stream. An IOException partway through is printed, and the bytes read so far are still
	 * returned.
	 */
	public static byte[] getBytesFromInputStream(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
        	byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1){
	            bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	try {
	        	bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	try {
            	in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return bos.toByteArray();
    }
	
	/**
	 * Posts the file at path as multipart field "ImageFile", with extFormat "jpg" and the current
	 * user id, to the upload address from string resources. It returns the server's response, or
	 * null if anything throws.
	 */
	public static String uploadImage(String url,String path,String str){
		String response = null;
		try {
			HttpClientUtil httpClient = new HttpClientUtil();
			HttpClientUtil.MultipartForm form = httpClient.new MultipartForm();
			form.setAction(ExamApplication.getInstance().getResources().getString(R.string.url_upload_img));
			File photoFile = new File(path);
			form.addFileField("ImageFile",photoFile);
			form.addNormalField("extFormat","jpg");
			form.addNormalField("userId", ExamApplication.getAccountInfo().userId+"");
			response = HttpClientUtil.submitForm(form); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
    }
	
	/**
	 * Maps a level title to its badge drawable. The titles run through four levels of three ranks
	 * (学渣, 学霸, 学神). An unmatched title returns 0, and a null title throws on equals().
	 */
	public static int getDrawable(String strFlag){
		int drawableFlag = 0;
		
		if(strFlag.equals("一级学渣"))
			drawableFlag = R.drawable.lv1_xuza;
		if(strFlag.equals("二级学渣"))
			drawableFlag = R.drawable.lv2_xuza;
		else if(strFlag.equals("三级学渣"))
			drawableFlag = R.drawable.lv3_xuza;
		else if(strFlag.equals("四级学渣"))
			drawableFlag = R.drawable.lv4_xuza;
		
		else if(strFlag.equals("一级学霸"))
			drawableFlag = R.drawable.lv1_xuba;
		else if(strFlag.equals("二级学霸"))
			drawableFlag = R.drawable.lv2_xuba;
		else if(strFlag.equals("三级学霸"))
			drawableFlag = R.drawable.lv3_xuba;
		else if(strFlag.equals("四级学霸"))
			drawableFlag = R.drawable.lv4_xuba;
		
		else if(strFlag.equals("一级学神"))
			drawableFlag = R.drawable.lv1_xushen;
		else if(strFlag.equals("二级学神"))
			drawableFlag = R.drawable.lv2_xushen;
		else if(strFlag.equals("三级学神"))
			drawableFlag = R.drawable.lv3_xushen;
		else if(strFlag.equals("四级学神"))
			drawableFlag = R.drawable.lv4_xushen;
		
		return drawableFlag;
	}
	/**
	 * 筛选非法请求过滤出系统抛出的请求结果
	 */
	public static void FilterContentResult(URL url,String content){
		// Acts only on responses whose URL begins with the API base address. It parses MsgCode and
		// Msg; missing fields or non-JSON content end in a caught JSONException. Codes -6 and -7
		// post the message toast to the UI thread, then finish the tracked activities and open
		// login from the calling thread. Code -10 does all of that inside the UI runnable, appends
		// a re-login prompt, and also blanks the "isLogin_2.0" preference. Nothing happens if the
		// main activity reference is null.
		if(url.toString().substring(0, "http://api.example/api".length()).equals("http://api.example/api")){
			try {
				JSONObject jsonObject = new JSONObject(content);
				int MsgCode = jsonObject.getInt("MsgCode");//请求返回值
				final String Msg = jsonObject.getString("Msg");//错误信息
				switch (MsgCode) {
				case -6:
				case -7:
					if(MainActivity.SActivity != null){
						MainActivity.SActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								Toast.makeText(MainActivity.SActivity, Msg, Toast.LENGTH_LONG).show();
							}
							
						});
						destoryAllActivitiys();
						Intent intent = new Intent();
						intent.setClass(MainActivity.SActivity, LoginActivity.class);
						MainActivity.SActivity.startActivity(intent);
					}
					break;
				case -10:
					if(MainActivity.SActivity != null){
						MainActivity.SActivity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								Toast.makeText(MainActivity.SActivity, Msg+",请重新登录", Toast.LENGTH_LONG).show();
								destoryAllActivitiys();
								MySharedPreferences.getMySharedPreferences(MainActivity.SActivity).setValue("isLogin_2.0", "");
								Intent intent = new Intent();
								intent.setClass(MainActivity.SActivity, LoginActivity.class);
								MainActivity.SActivity.startActivity(intent);
							}
							
						});
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 销毁所有的Activity
	 */
	public static void destoryAllActivitiys(){
		// Calls finish() on each tracked activity and skips null slots. The list itself is not
		// emptied here.
		if(ExamApplication.mActivityList !=null){
			for(int i = 0;i<ExamApplication.mActivityList.size();i++){
				if(ExamApplication.mActivityList.get(i) != null)//判断是否为空，防止异常
					ExamApplication.mActivityList.get(i).finish();
			}
		}
	}
	
	/**
	 * 获取自测模式剩余题目数量
	 */
	    public static int getRemainQuesiton(int remainNumber)
	    {
	    	// Subtracts the number of questions with at least one selected option from
	    	// remainNumber. The inner break counts each question once, so remainNumber 20 with 3
	    	// answered questions (any number of options picked) returns 17. When the shared list
	    	// is null the input is returned unchanged; otherwise the shared map must exist.
	    	int questionNumber = 0;
	        List<PaperXiaoTiInfo> paperXiaoTiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
	    	@SuppressWarnings("unchecked")
			HashMap<String,Object> papersHashMap=(HashMap<String, Object>) StaticMemberUtils.getPaperMap();
	   
	    	if(paperXiaoTiInfoList != null){
		        for(int i=0;i<paperXiaoTiInfoList.size();i++)
		        {
		            PaperXiaoTiInfo paperXiaoTiInfo= paperXiaoTiInfoList.get(i);
		            @SuppressWarnings("unchecked")
					List<PaperQuestionKeyValueInfo> paperQuestionList=(List<PaperQuestionKeyValueInfo>) papersHashMap.get("key_value"+paperXiaoTiInfo.toString());
		            if(paperQuestionList==null)
		                continue;
		            for (int j = 0; j < paperQuestionList.size(); j++)//循环遍历单选类提的列表寻找那些被标记的选项
		            {
		                PaperQuestionKeyValueInfo paperQuestionKeyValueInfo= paperQuestionList.get(j);
		                if (paperQuestionKeyValueInfo.isSlelected())
		                {
		                    questionNumber++;
		                    break;
		                }
		            }
		        }
		        return remainNumber -  questionNumber;
	    	}else
	    		return remainNumber;
	    }
	    /**
		 * 获取解析模式剩余题目数量
		 */
		    public static int getAnalysisRemainQuesiton(int remainNumber)
		    {
		    	// Counts questions that have an "analysis_modle" entry in the shared map and
		    	// subtracts that count from remainNumber.
		    	int questionNumber = 0;
		        List<PaperXiaoTiInfo> paperXiaoTiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
		    	@SuppressWarnings("unchecked")
				HashMap<String,Object> papersHashMap=(HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		   
		    	if(paperXiaoTiInfoList != null){
			        for(int i=0;i<paperXiaoTiInfoList.size();i++)
			        {
			            PaperXiaoTiInfo paperXiaoTiInfo= paperXiaoTiInfoList.get(i);
			            Object obj = papersHashMap.get("analysis_modle" + paperXiaoTiInfo.getQuestionId());
			            if(obj != null)
			            	questionNumber++;
			        }
			        return remainNumber - questionNumber;
		    	}else
		    		return remainNumber;
		    }
		
		    /**
		     * 获取根节点下一级
		     */
			public static Object[] getTreeElementInfo(){
				// Suggests the next practice node and returns {node, action label}, or null. It
				// first resets currentId to currentId0, then finds the current node at root,
				// chapter or section depth. It then searches outward: sibling sections, then
				// sibling chapters, then other roots. Each hit moves currentId to the chosen node.
				// The labels mean renew, buy, next chapter, next section and practise again.
				ExamApplication.currentId = ExamApplication.currentId0;
				if (ExamApplication.treeElementList == null) return null;
				if(ExamApplication.currentId == -1)
					return null;
				List<TreeElementInfo> treeElementList = ExamApplication.treeElementList;
				for (int i = 0;i < treeElementList.size();i++) {
					if (ExamApplication.currentId == treeElementList.get(i).getExamSiteId()) {
						for (int k = 0; k < treeElementList.size() - 1; k++) {//寻找根节点的其他子节点，当有子节点未做完时，返回该子节点
							// Walks the other roots in a circle starting after i, never including
							// i itself. With 4 roots and i = 2 it checks indexes 3, 0 and 1.
							int index = (i + k + 1) % treeElementList.size();
							// Purchase state comes first: -1 asks to renew and 0 asks to buy. Only
							// then does it look for a free root whose done count differs from its
							// total.
							if (treeElementList.get(index).getBuyState() == -1) {
								ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
								return new Object[]{treeElementList.get(index),"续费"};
							}
							else if (treeElementList.get(index).getBuyState()==0) {
								ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
								return new Object[]{treeElementList.get(index),"购买"};
							}else if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
								ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
								return new Object[]{treeElementList.get(index),"继续下一章"};
							}
						}
						
						//寻找根节点的其他子节点，当根节点子节点各做过一遍时，返回该根节点子节点
						for (int k = 0; k < treeElementList.size(); k++) {
							if(treeElementList.get(k).getIsFree() == 1){
								ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
								return new Object[]{treeElementList.get(k),"再刷一遍"};
							}
						}
					}
					// Reached both when the root did not match and when a matching root found
					// nothing to return, so the child levels are still searched.
					List<TreeElementInfo> treeElementList1 = treeElementList.get(i).getChildList();
					if (treeElementList1 == null || treeElementList1.size() == 0) continue;
					for (int j = 0;j < treeElementList1.size();j++) {
						if (ExamApplication.currentId == treeElementList1.get(j).getExamSiteId()) {
							//寻找其他章节，当有章节未全刷到的时候，返回这个章
							for (int k = 0; k < treeElementList1.size(); k++) {
								// Unlike the root scan, this loop runs size times, so the last
								// index wraps back to j itself. With 3 chapters and j = 1 it
								// checks 2, 0, then 1.
								int index = (j + k + 1) % treeElementList1.size();
								TreeElementInfo treeElementInfo = treeElementList1.get(index);
								if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
									ExamApplication.currentId = treeElementInfo.getExamSiteId();
									return new Object[]{treeElementList1.get(index),"继续下一节"};
								}
							}
							//寻找父节点的其他子节点，当有父节点未做完时，返回该父节点
							//给与树对应的数值
							setSameNumber(treeElementList.get(i));
							for (int k = 0; k < treeElementList.size() - 1; k++) {
								int index = (i + k + 1) % treeElementList.size();
								if (treeElementList.get(index).getBuyState() == -1) {
									ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
									return new Object[]{treeElementList.get(index),"续费"};
								}
								else if (treeElementList.get(index).getBuyState()==0) {
									ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
									return new Object[]{treeElementList.get(index),"购买"};
								}else if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
									ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
									return new Object[]{treeElementList.get(index),"继续下一章"};
								}
							}
							//寻找父节点的其他子节点，当父节点子节点各做过一遍时，返回该根节点子节点
							for (int k = 0; k < treeElementList.size(); k++) {
								if(treeElementList.get(k).getIsFree() == 1){
									ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
									return new Object[]{treeElementList.get(k),"再刷一遍"};
								}
							}
						}
						// Descends to the sections under each chapter; chapters without sections
						// are skipped.
						List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
						if (treeElementList2 == null || treeElementList2.size() == 0) continue;
						for (int n = 0;n < treeElementList2.size();n++) {
							if (ExamApplication.currentId == treeElementList2.get(n).getExamSiteId()) {
								//寻找其他小节，当有小节未全刷到的时候，返回这个小节
								for (int k = 0; k < treeElementList2.size(); k++) {
									int index = (n + k + 1) % treeElementList2.size();
									TreeElementInfo treeElementInfo = treeElementList2.get(index);
									if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
										ExamApplication.currentId = treeElementInfo.getExamSiteId();
										return new Object[]{treeElementList2.get(index),"继续下一节"};
									}
								}
								//给与树对应的数值
								setSameNumber(treeElementList1.get(j));
								//寻找父节点的其他子节点，当有父节点未做完时，返回该父节点
								for (int k = 0; k < treeElementList1.size(); k++) {
									int index = (j + k + 1) % treeElementList1.size();
									TreeElementInfo treeElementInfo = treeElementList1.get(index);
									if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
										ExamApplication.currentId = treeElementInfo.getExamSiteId();
										return new Object[]{treeElementList1.get(index),"继续下一节"};
									}
								}
								//给与树对应的数值
								setSameNumber(treeElementList.get(i));
								//寻找根节点的其他子节点，当有子节点未做完时，返回该子节点
								for (int k = 0; k < treeElementList.size() - 1; k++) {
									int index = (i + k + 1) % treeElementList.size();
									if (treeElementList.get(index).getBuyState() == -1) {
										ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
										return new Object[]{treeElementList.get(index),"续费"};
									}
									else if (treeElementList.get(index).getBuyState()==0) {
										ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
										return new Object[]{treeElementList.get(index),"购买"};
									}else if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
										ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
										return new Object[]{treeElementList.get(index),"继续下一章"};
									}
								}
								//寻找根节点的其他子节点，当根节点子节点各做过一遍时，返回该根节点子节点
								for (int k = 0; k < treeElementList.size(); k++) {
									if(treeElementList.get(k).getIsFree() == 1){										
										ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
										return new Object[]{treeElementList.get(k),"再刷一遍"};
									}
								}
							}
						}
					}
				}
				// Reached when currentId0 is found at no level, or when no rule picked a node.
				return null;
				
			}
			/**
			 * 专项智能获得当前的对象
			 * @return
			 */
			public static Object[] getSpecialTreeElementInfo(){
				// Same search as getTreeElementInfo, except that root candidates are chosen only
				// by unfinished free status; purchase state is not checked, so the renew and buy
				// labels never appear.
				ExamApplication.currentId = ExamApplication.currentId0;
				if (ExamApplication.treeElementList == null) return null;
				if(ExamApplication.currentId == -1)
					return null;
				List<TreeElementInfo> treeElementList = ExamApplication.treeElementList;
				for (int i = 0;i < treeElementList.size();i++) {
					if (ExamApplication.currentId == treeElementList.get(i).getExamSiteId()) {
						for (int k = 0; k < treeElementList.size() - 1; k++) {//寻找根节点的其他子节点，当有子节点未做完时，返回该子节点
							int index = (i + k + 1) % treeElementList.size();
							
							 if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
								ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
								return new Object[]{treeElementList.get(index),"继续下一章"};
							}
						}
						
						//寻找根节点的其他子节点，当根节点子节点各做过一遍时，返回该根节点子节点
						for (int k = 0; k < treeElementList.size(); k++) {
							if(treeElementList.get(k).getIsFree() == 1){
								ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
								return new Object[]{treeElementList.get(k),"再刷一遍"};
							}
						}
					}
					List<TreeElementInfo> treeElementList1 = treeElementList.get(i).getChildList();
					if (treeElementList1 == null || treeElementList1.size() == 0) continue;
					for (int j = 0;j < treeElementList1.size();j++) {
						if (ExamApplication.currentId == treeElementList1.get(j).getExamSiteId()) {
							//寻找其他章节，当有章节未全刷到的时候，返回这个章
							for (int k = 0; k < treeElementList1.size(); k++) {
								int index = (j + k + 1) % treeElementList1.size();
								TreeElementInfo treeElementInfo = treeElementList1.get(index);
								if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
									ExamApplication.currentId = treeElementInfo.getExamSiteId();
									return new Object[]{treeElementList1.get(index),"继续下一节"};
								}
							}
							//寻找父节点的其他子节点，当有父节点未做完时，返回该父节点
							//给与树对应的数值
							setSameNumber(treeElementList.get(i));
							for (int k = 0; k < treeElementList.size() - 1; k++) {
								int index = (i + k + 1) % treeElementList.size();
								
								 if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
									ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
									return new Object[]{treeElementList.get(index),"继续下一章"};
								}
							}
							//寻找父节点的其他子节点，当父节点子节点各做过一遍时，返回该根节点子节点
							for (int k = 0; k < treeElementList.size(); k++) {
								if(treeElementList.get(k).getIsFree() == 1){
									ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
									return new Object[]{treeElementList.get(k),"再刷一遍"};
								}
							}
						}
						List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
						if (treeElementList2 == null || treeElementList2.size() == 0) continue;
						for (int n = 0;n < treeElementList2.size();n++) {
							if (ExamApplication.currentId == treeElementList2.get(n).getExamSiteId()) {
								//寻找其他小节，当有小节未全刷到的时候，返回这个小节
								for (int k = 0; k < treeElementList2.size(); k++) {
									int index = (n + k + 1) % treeElementList2.size();
									TreeElementInfo treeElementInfo = treeElementList2.get(index);
									if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
										ExamApplication.currentId = treeElementInfo.getExamSiteId();
										return new Object[]{treeElementList2.get(index),"继续下一节"};
									}
								}
								//给与树对应的数值
								setSameNumber(treeElementList1.get(j));
								//寻找父节点的其他子节点，当有父节点未做完时，返回该父节点
								for (int k = 0; k < treeElementList1.size(); k++) {
									int index = (j + k + 1) % treeElementList1.size();
									TreeElementInfo treeElementInfo = treeElementList1.get(index);
									if(treeElementInfo.getTotalQuestions() != treeElementInfo.getUserTotalQuestions()){
										ExamApplication.currentId = treeElementInfo.getExamSiteId();
										return new Object[]{treeElementList1.get(index),"继续下一节"};
									}
								}
								//给与树对应的数值
								setSameNumber(treeElementList.get(i));
								//寻找根节点的其他子节点，当有子节点未做完时，返回该子节点
								for (int k = 0; k < treeElementList.size() - 1; k++) {
									int index = (i + k + 1) % treeElementList.size();
									if ((treeElementList.get(index).TotalQuestions != treeElementList.get(index).UserTotalQuestions) && (treeElementList.get(index).getIsFree() == 1)){
										ExamApplication.currentId = treeElementList.get(index).getExamSiteId();
										return new Object[]{treeElementList.get(index),"继续下一章"};
									}
								}
								//寻找根节点的其他子节点，当根节点子节点各做过一遍时，返回该根节点子节点
								for (int k = 0; k < treeElementList.size(); k++) {
									if(treeElementList.get(k).getIsFree() == 1){										
										ExamApplication.currentId = treeElementList.get(k).getExamSiteId();
										return new Object[]{treeElementList.get(k),"再刷一遍"};
									}
								}
							}
						}
					}
				}
				return null;
			}
			//给与相同的题目数
			public static void setSameNumber(){
				// Finds every node in treeElementList0, at up to three levels, whose id equals
				// currentId0, and sets its done count to its total. Because of the else-if, the
				// children of a matching node are not searched.
				for (int p = 0; p < ExamApplication.treeElementList0.size(); p++) {
					if(ExamApplication.currentId0 == ExamApplication.treeElementList0.get(p).getExamSiteId()){
						ExamApplication.treeElementList0.get(p).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getTotalQuestions());
					}else if((ExamApplication.treeElementList0.get(p).getChildList() != null) && (ExamApplication.treeElementList0.get(p).getChildList().size() != 0)){
						for (int q = 0; q < ExamApplication.treeElementList0.get(p).getChildList().size(); q++) {
							if(ExamApplication.currentId0 == ExamApplication.treeElementList0.get(p).getChildList().get(q).getExamSiteId()){
								ExamApplication.treeElementList0.get(p).getChildList().get(q).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getChildList().get(q).getTotalQuestions());
							}else if((ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList() != null) && (ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().size() != 0)){
								for (int r = 0; r < ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().size(); r++) {
									if(ExamApplication.currentId0 == ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).getExamSiteId()){
										ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).getTotalQuestions());
									}
								}
							}
						}
					}
				}
			}
			/**
			 * Same three-level walk, but it matches the given node's id instead of currentId0, so
			 * nodes held in the other tree with that id are marked complete.
			 */
			public static void setSameNumber(TreeElementInfo treeElementInfo){
				for (int p = 0; p < ExamApplication.treeElementList0.size(); p++) {
					if(treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0.get(p).getExamSiteId()){
						ExamApplication.treeElementList0.get(p).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getTotalQuestions());
					}else if((ExamApplication.treeElementList0.get(p).getChildList() != null) && (ExamApplication.treeElementList0.get(p).getChildList().size() != 0)){
						for (int q = 0; q < ExamApplication.treeElementList0.get(p).getChildList().size(); q++) {
							if(treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0.get(p).getChildList().get(q).getExamSiteId()){
								ExamApplication.treeElementList0.get(p).getChildList().get(q).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getChildList().get(q).getTotalQuestions());
							}else if((ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList() != null) && (ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().size() != 0)){
								for (int r = 0; r < ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().size(); r++) {
									if(treeElementInfo.getExamSiteId() == ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).getExamSiteId()){
										ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).setUserTotalQuestions(ExamApplication.treeElementList0.get(p).getChildList().get(q).getChildList().get(r).getTotalQuestions());
									}
								}
							}
						}
					}
				}
			}	
			/**
			 * 从广告栏中启动不同的activity
			 * @param number 根据不同的数据，启动相应的activity
			 * @param ctx
			 * @param type
			 */
			public static void startActivityFromAd(Activity ctx,int number,AdIntentType type){
				// Turns a numeric entry code into an Intent for the matching screen. Most codes
				// pass the subject id and a display title through a Bundle. After the switch, the
				// intent starts with a slide-in transition.
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				switch (number) {
				case 0://广告
					intent.putExtra("Type", "Ad");
					intent.putExtra("Url", type.adUrl);
					intent.setClass(ctx, WebviewActivity.class);
					
					break;
				case 1://快速智能
					bundle.putInt("SubjectID",type.subjectId);
					bundle.putString("DisplayTitle","快速智能练习");
					bundle.putInt("ExamType",0);
					bundle.putString("ParseMark","FastIntelligentPaperResult");
					bundle.putBoolean("tag", true);
					intent.setClass(ctx, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					break;
				case 2://专项智能
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "专项智能");
					intent.setClass(ctx, SpacialExamActivity.class);
					intent.putExtras(bundle);
					break;
				case 3://组卷模考
					// Debug log of the values sent to the mock-exam screen; the logged title comes
					// from type, while the bundle uses a fixed title.
					Log.d("app", "SubjectID+"+ type.subjectId+",DisplayTitle+"+ type.displayTitle +",ExamType+1,ParseMark+"+"IntelligentPaperResult");
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "组卷模考");
					bundle.putInt("ExamType", 1);
					bundle.putString("ParseMark","IntelligentPaperResult");
					bundle.putBoolean("tag", true);
					intent.setClass(ctx, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					break;
				case 4://真题模考
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "真题模考");
					intent.setClass(ctx, PastExamActivity.class);
					intent.putExtras(bundle);
					break;
				case 5://错题练习
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "错题练习");
					intent.setClass(ctx, ErroExerciseRedoActivity.class);
					intent.putExtras(bundle);
					break;
				case 6://教材同步
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "教材同步");
					intent.setClass(ctx, SyncBookActivity.class);
					intent.putExtras(bundle);
					break;
				case 7://高频TA妹
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "高频TA妹");
					intent.setClass(ctx, HighFrequencyFragmentActivity.class);
					intent.putExtras(bundle);
					break;
				case 8://阅后即焚
					bundle.putInt("SubjectID",type.subjectId);
					bundle.putString("DisplayTitle","阅后即焚");
					intent.setClass(ctx, ExamSprintActivity.class);
					intent.putExtras(bundle);
					break;
				case 9://能力评估报告
					bundle.putInt("ExamType", 5);
					bundle.putInt("SubjectID", type.subjectId);
					bundle.putString("DisplayTitle", "能力评估报告");
					intent.setClass(ctx, StandardReportAcitvity.class);
					intent.putExtras(bundle);
					break;
				case 10://做题
					intent.setClass(ctx, ExerciseActivity.class);
					break;
				case 11://已购买的题目
					bundle.putString("title","已购买的题目");
					bundle.putInt("Type", 0);
					intent.setClass(ctx, MyPurchaseListActivity.class);
					intent.putExtras(bundle);
					break;
				case 12://收藏的题目
					intent.setClass(ctx, CollectActivity.class);
					break;
				case 13://做题记录
					intent.putExtra("data","");
					intent.setClass(ctx, ExerciseHistoryActivity.class);
					break;
				case 14://我的错题
					bundle.putBoolean("tag", true);
					bundle.putInt("SubjectID",type.subjectId);
					bundle.putString("DisplayTitle",type.displayTitle);
					intent.setClass(ctx,ErrorActivity.class);
					intent.putExtras(bundle);
					break;
				case 15://我的笔记
					intent.putExtra("data","");
					intent.setClass(ctx, NoteTopicActivity.class);
					break;
				case 16://账号设置
					// Account settings is the only case that starts for a result, with request
					// code 0. It returns early so the shared startActivity call below does not
					// launch it a second time.
					final int NOTIFY = 0;
					intent.setClass(ctx, PersonalCenterActivity.class);
					intent.putExtra("number", 0);
					ctx.startActivityForResult(intent, NOTIFY);
					ctx.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					return;
				case 17://通知
					intent.putExtra("Flag", "0");
					intent.setClass(ctx, NotificationMessageActivity.class);
					break;
				case 18://文章
					intent.putExtra("Flag", "0");
					intent.setClass(ctx, NewsMessageActivity.class);
					break;
					
				case 19:
					bundle.putString("PurchaseName","我的购买");
					bundle.putInt("Type", 1);
					intent.putExtras(bundle);
					intent.setClass(ctx, MyPurchaseActivity.class);
					break;
					
				case 20://个人中心:提问
					intent.setClass(ctx, PersonalQuizActivity.class);
					break;
				case 21://个人中心:回应
					intent.setClass(ctx, PersonalResponseActivity.class);
					break;
				case 22://个人中心：评论
					intent.setClass(ctx, PersonalEvaluationActivity.class);
					break;
				case 23:
					intent.setClass(ctx, SelectExamActivity.class);
					// Subject id comes from saved preferences, defaulting to 0, instead of from
					// the ad data.
					int subjectId= MySharedPreferences.getMySharedPreferences(ctx).getIntValue("subjectId", 0);
					intent.putExtra("subjectId", subjectId);
					break;
				default:
					break;
				}
				ctx.startActivity(intent);
				ctx.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
			}
		
			/**
			 * 提交解析模式的试卷并保存
			 * @param handler 与UI线程交互的Handler
			 * @param context 上下文信息
			 */
			public static void submitAnalysisPapers(final Handler handler, final Context context) {
				// Does nothing without a handler. It builds the analysis-mode answers from shared
				// state, and the paper map must hold "paperInfo" and "SubjectID", or a
				// NullPointerException is thrown on the calling thread. The URL is filled with
				// subject, user, paper, 0 and a save flag of 1, then the secure code is appended.
				// The POST runs on the pool thread. The handler gets message 136 when
				// SaveUserPaperResult.S is "1", and 153 for any other value or any exception,
				// including network and parse errors.
				if(handler==null)
					return;
				List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				final String strJson = getAnalysisPapersJeson(paperXiaoTiInfoList,papersHashMap);
				PaperInfo paperInfo = (PaperInfo) papersHashMap.get("paperInfo");
				final String strSubjectID = papersHashMap.get("SubjectID").toString();
				final int UserID = ExamApplication.getAccountInfo().userId;
				final int PaperID = paperInfo.getPaperId();
				final int IsSavePaper = 1;
				String url = String.format(context.getString(R.string.url_submit_papers),strSubjectID, UserID, PaperID,0,IsSavePaper);
				final String url1 = url + buildSecureCode("GetArticleList");
				executeTask(new Runnable() {
					// Holds the parsed outcome for this one submission; each call creates its own
					// runnable.
					boolean isSaveSuccess = false;
					@Override
					public void run() {
						try {	            
							String jsonForScore = HttpUtil.postGetString(url1,strJson,"UTF-8");		
							isSaveSuccess = "1".equals((new JSONObject(jsonForScore)).getJSONObject("SaveUserPaperResult").optString("S"));
							if(!isSaveSuccess){
								handler.sendEmptyMessage(153);
							}
							else{
								handler.sendEmptyMessage(136);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(153);
							e.printStackTrace();
						}					
					}
				});			
			}

		/**
		 * Builds the same envelope as getSubmitPapersJeson, but Options is the stored
		 * "analysis_modle" value for the question, or "" if none. A comma follows every entry
		 * except the one at the last list index.
		 */
		private static String getAnalysisPapersJeson(List<PaperXiaoTiInfo> paperXiaoTiInfoList,HashMap<String,Object> papersHashMap)
		{
			StringBuffer msb = new StringBuffer();
		    msb.append("{\"Answers\":{\"AnswerList\":[");
		    String strjson ="";
		    int Size = paperXiaoTiInfoList.size();
		    for(int i = 0;i < Size; i++)
		    {
		        PaperXiaoTiInfo paperXiaoTiInfo= paperXiaoTiInfoList.get(i);
		        if(paperXiaoTiInfo.isIsAnswerCart() || paperXiaoTiInfo.isIsDeDescription())//判断是否为大题
		            continue;
		        JSONObject jsonob = new JSONObject();		        
		        try {
		        	jsonob.put("QuestionId", paperXiaoTiInfo.getQuestionId());
	 		        Object objTime = papersHashMap.get("questions_time"+ paperXiaoTiInfo.getQuestionId());
	 		        if (objTime!= null)
	 		        	jsonob.put("AnswerDuration", objTime.toString());
	 		        else
	 		        	jsonob.put("AnswerDuration", 0);
	 		        Object objWatch = papersHashMap.get("analysis_modle" + paperXiaoTiInfo.getQuestionId());
	 		        String Options;
	 		        if(objWatch == null)
	 		            Options = "";
	 		        else
	 		            Options = objWatch.toString();
	 		        jsonob.put("Options", Options);		  
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		        strjson += jsonob.toString();
		        if (i < Size-1)
		        	strjson += ",";
		    }
		    msb.append(strjson);
		    msb.append("]}}");
		    return msb.toString();
		}
/*************************************************************************针对是否显示查看解析弹框***************************************************************************************************************/
		public static boolean ScanQuestionState()
	    {
	    	// Returns true once any question in the shared list has an "analysis_modle" entry; a
	    	// null or empty list gives false. The result decides whether the view-analysis dialog
	    	// is shown.
	    	boolean scanState = false;
	        List<PaperXiaoTiInfo> paperXiaoTiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
	    	@SuppressWarnings("unchecked")
			HashMap<String,Object> papersHashMap=(HashMap<String, Object>) StaticMemberUtils.getPaperMap();	   
	    	if(paperXiaoTiInfoList != null){
		        for(int i=0;i<paperXiaoTiInfoList.size();i++)
		        {
		            PaperXiaoTiInfo paperXiaoTiInfo= paperXiaoTiInfoList.get(i);
		            Object obj = papersHashMap.get("analysis_modle" + paperXiaoTiInfo.getQuestionId());
		            if(obj != null){
		            	scanState = true;
		            	break;
		            }
		        }
	    	}
	    	return scanState;
	    }	
}
