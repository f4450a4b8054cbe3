/*
 * Opens the app's screens. Each method builds an explicit Intent for one activity class, adds any
 * extras, and starts it from the given Context. Every method except startMainActivity then casts
 * that Context to Activity to apply the right-in slide animation. Callers of those methods must
 * pass an Activity; any other Context throws ClassCastException after the new screen has already
 * been requested. Extras travel either as a caller-built Bundle copied in whole, or under fixed
 * keys such as "data", "Flag", "Type" and "title" that the target activity reads.
 */
package com.solvito.yijian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.yijian.R;
import com.solvito.yijian.activity.AboutActivity;
import com.solvito.yijian.activity.AccountMessageActivity;
import com.solvito.yijian.activity.AnswerCartActivity;
import com.solvito.yijian.activity.CapacityReportActivity;
import com.solvito.yijian.activity.CollectActivity;
import com.solvito.yijian.activity.DisplayAnalysisActivity;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.activity.ErroExerciseRedoActivity;
import com.solvito.yijian.activity.ErrorActivity;
import com.solvito.yijian.activity.ExamSprintActivity;
import com.solvito.yijian.activity.ExerciseActivity;
import com.solvito.yijian.activity.ExerciseHistoryActivity;
import com.solvito.yijian.activity.HighFrequencyFragmentActivity;
import com.solvito.yijian.activity.LoginActivity;
import com.solvito.yijian.activity.MainActivity;
import com.solvito.yijian.activity.MyPurchaseListActivity;
import com.solvito.yijian.activity.NoteEditAcitvity;
import com.solvito.yijian.activity.NoteTopicActivity;
import com.solvito.yijian.activity.NotificationInfoActivity;
import com.solvito.yijian.activity.NotificationMessageActivity;
import com.solvito.yijian.activity.PapersReportActivity;
import com.solvito.yijian.activity.PastExamActivity;
import com.solvito.yijian.activity.PerfectUserInfoActivity;
import com.solvito.yijian.activity.ProfileActivity;
import com.solvito.yijian.activity.ResetPasswordActivity;
import com.solvito.yijian.activity.RetrievePasswordActivity;
import com.solvito.yijian.activity.ScanHelpActivity;
import com.solvito.yijian.activity.SearchSubjectActivity;
import com.solvito.yijian.activity.SpacialExamActivity;
import com.solvito.yijian.activity.StandardReportAcitvity;
import com.solvito.yijian.activity.SubmitAnswerActivity;
import com.solvito.yijian.activity.SyncBookActivity;
import com.solvito.yijian.activity.UserSuggestionActivity;
import com.solvito.yijian.activity.WebviewActivity;
import com.solvito.yijian.picture.PreviewPictureActivity;
import com.solvito.yijian.scan.MipcaActivityCapture;

/**
 * 跳转工具类
 * 
 */
public class IntentUtil {

	/**
	 * Opens the login screen. The transition override that follows must run right after
	 * startActivity for Android to apply it to this launch.
	 */
	public static void startLoginActivity(Context context)
	{
	    Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation);  
	}
	/**
	 * This is the only launcher here without the Activity cast and custom animation. It needs just
	 * a Context and uses the default transition.
	 */
	public static void startMainActivity(Context context)
	{
	    Intent intent = new Intent(context,MainActivity.class);
        context.startActivity(intent);
	}
	/**
	 * Starts ProfileActivity with no extras; like most launchers here, it slides in from the
	 * right.
	 */
	public static void startUserCenterActivity(Context context)
	{
	    Intent intent = new Intent(context,ProfileActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation);  
	}
	
	public static void startRetrievePasswordActivity(Context context)
	{
		Intent intent = new Intent(context,RetrievePasswordActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * The caller's bundle is copied into the intent, so any keys the reset screen expects must
	 * already be in it.
	 */
	public static void startResetPasswordActivity(Context context,Bundle budle)
	{
		Intent intent = new Intent(context,ResetPasswordActivity.class);
		intent.putExtras(budle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * Opens SearchSubjectActivity with no extras.
	 */
	public static void startSearchSubjectActivity(Context context)
	{
		Intent intent = new Intent(context,SearchSubjectActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	public static void startExerciseActivity(Context context)
	{
		Intent intent = new Intent(context,ExerciseActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * Passes the exercise payload as a String extra under "data". NoteTopicActivity and
	 * ErroExerciseRedoActivity receive theirs under the same key.
	 */
	public static void startExerciseHistoryActivity(Context context,String execiseData)
	{
		Intent intent = new Intent(context,ExerciseHistoryActivity.class);
		intent.putExtra("data", execiseData);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	public static void startNoteTopicActivity(Context context,String execiseData)
	{
		Intent intent = new Intent(context,NoteTopicActivity.class);
		intent.putExtra("data", execiseData);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * Opens the same activity as startErrorExerciseAcitvity, but passes a single "data" String
	 * instead of a full Bundle. That screen can therefore be reached with either shape of extras.
	 */
	public static void startErroExerciseRedoActivity(Context context,String execiseData)
	{
		Intent intent = new Intent(context,ErroExerciseRedoActivity.class);
		intent.putExtra("data", execiseData);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * AccountMessageActivity gets no extras, unlike the notification list, which gets a Flag.
	 */
	public static void startAccountMessageAcivity(Context context)
	{
		Intent intent = new Intent(context,AccountMessageActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	/**
	 * Flag is the String "0", not an int; startMessageInfo sends the same value to the detail
	 * screen.
	 */
	public static void startNotificationMessageActivity(Context context)
	{
		Intent intent = new Intent(context,NotificationMessageActivity.class);
		intent.putExtra("Flag", "0");
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	}
	
	 public static void startUserSuggestionActivity(Context context)
     {
	     Intent intent = new Intent(context,UserSuggestionActivity.class);
	     context.startActivity(intent);
	     ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
     }

	 /**
	  * Generic web page entry: whatever the bundle holds is handed to WebviewActivity as it is.
	  */
	 public static void startWebViewActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,WebviewActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * Reuses WebviewActivity with only "Type" set to the String "Recommend" instead of a caller
	  * bundle.
	  */
	 public static void startRecommendActivity(Context context)
	 {
		 Intent intent = new Intent(context,WebviewActivity.class);
		 intent.putExtra("Type", "Recommend");
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 public static void startAboutActivity(Context context)
	 {
		 Intent intent = new Intent(context,AboutActivity.class);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 public static void startMipacaActivity(Context context)
	 {
		 Intent intent = new Intent(context,MipcaActivityCapture.class);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * Like the capture launcher above, this passes no extras.
	  */
	 public static void startScanHelpActivity(Context context)
	 {
		 Intent intent = new Intent(context,ScanHelpActivity.class);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * The bundle-based launchers from here on share one shape: copy the caller's bundle, start
	  * the activity, then override the animation. Each target decides which keys it needs.
	  */
	 public static void startPastExamAxtivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,PastExamActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * The caller must pack the bundle before this call; nothing is added to it here.
	  */
	 public static void startSubmitAnserActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,SubmitAnswerActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 public static void startSpacialExamActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,SpacialExamActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * DisplayPapersActivity gets the caller's bundle unchanged.
	  */
	 public static void startDisplayPapersAcitvity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,DisplayPapersActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 public static void startPreviewPictureActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,PreviewPictureActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 public static void startAnserCartActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,AnswerCartActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * The report screens (capacity, papers and standard) each get the caller's bundle as-is; none
	  * adds keys of its own.
	  */
	 public static void startCapacityReportActivity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,CapacityReportActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }

	 public static void startPapersReportActivity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,PapersReportActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 public static void startStandardReportAcitvity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,StandardReportAcitvity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * startAsyncBookAcitvity below starts this same SyncBookActivity in the same way, so either
	  * name reaches one screen.
	  */
	 public static void startSyncBookActivity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,SyncBookActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * The caller's bundle is the only input ExamSprintActivity receives from here.
	  */
	 public static void startExamSprintAcitvity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,ExamSprintActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * The caller's bundle is passed unchanged and nothing here checks for required keys, so a
	  * missing key shows up only in the target activity.
	  */
	 public static void startDisplayAnalysisActivity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,DisplayAnalysisActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * Note editing gets the caller's bundle, whereas NoteTopicActivity gets a single "data"
	  * String.
	  */
	 public static void startNoteEditAcitvity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,NoteEditAcitvity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 public static void startGetFavorActivity(Context context,String execiseData)
	 {
		 Intent intent = new Intent(context,CollectActivity.class);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * Builds its own Bundle: "title" from the argument and "Type" as the int 0, unlike the String
	  * "Type" used for the web view.
	  */
	 public static void startMyPurchaseActivity(Context context,String title)
	 {
		 Intent intent = new Intent(context,MyPurchaseListActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("title", title);
		 bundle.putInt("Type", 0);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 public static void startErrorActivity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,ErrorActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * Flag is put after the bundle is copied, so any "Flag" already in the bundle is replaced by
	  * the String "0". For example, a bundle carrying Flag "1" still arrives as "0".
	  */
	 public static void startMessageInfo(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,NotificationInfoActivity.class);
		 intent.putExtras(bunlde);
		 intent.putExtra("Flag", "0");
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 
	 /**
	  * Starts PerfectUserInfoActivity with no extras, so that screen gets no input from here.
	  */
	 public static void startPerfectUserInfoActivity(Context context)
	 {
		 Intent intent = new Intent(context,PerfectUserInfoActivity.class);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * Identical to startSyncBookActivity: same target and same handling of extras.
	  */
	 public static void startAsyncBookAcitvity(Context context,Bundle bunlde)
	 {
		 Intent intent = new Intent(context,SyncBookActivity.class);
		 intent.putExtras(bunlde);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * This is the bundle variant for ErroExerciseRedoActivity; startErroExerciseRedoActivity is
	  * the "data" String variant.
	  */
	 public static void startErrorExerciseAcitvity(Context context,Bundle bundle){
		 Intent intent = new Intent(context,ErroExerciseRedoActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
	 /**
	  * Opens HighFrequencyFragmentActivity with the caller's bundle; the same cast-to-Activity
	  * rule applies.
	  */
	 public static void startHighFrequencyActivity(Context context,Bundle bundle)
	 {
		 Intent intent = new Intent(context,HighFrequencyFragmentActivity.class);
		 intent.putExtras(bundle);
		 context.startActivity(intent);
		 ((Activity) context).overridePendingTransition( R.anim.animation_right_in,R.anim.animation); 
	 }
}
