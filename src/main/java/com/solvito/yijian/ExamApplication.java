/*
 * Holds process-wide state for the app as static fields and sets up shared services when the
 * application starts. onCreate registers a crash handler, stores the instance that the static
 * helpers pass to MySharedPreferences, creates the activity list and configures the global image
 * loader. The current account and the token are read lazily from MySharedPreferences on first
 * request and cached in static fields. Their setters update the cache and write the values back,
 * so later reads skip storage. Because every preferences call passes instance, the helpers rely on
 * onCreate having run first.
 */
package com.solvito.yijian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.FrontiaApplication;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.MySharedPreferences;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExamApplication extends FrontiaApplication {

	/**
	 * An empty string means not loaded yet, and getToken then reads the stored "Token" value; a
	 * token stored as empty is therefore re-read on every call.
	 */
	public static String Token = "";
	/** 全局imageLoader */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in onCreate and used as the context for every preferences read and write in this class.
	 */
	private static ExamApplication instance;
	/**
	 * Filled by getAccountInfo on its first successful load or by setAccountInfo; stays null while
	 * no userId is stored.
	 */
	private static AccountInfo accountInfo = null; // 当前登录的帐号信息
	/** 需要finish的Activity */
	public static List<Activity> mActivityList = null;

	public static int shengYuTiShu = -1; // 学霸剩余套数
	public static int oldShengYuTiShu = -1;

	// 学霸树形目录
	public static List<TreeElementInfo> treeElementList = null;
	public static int currentId = -1;

	// 章节练习树形目录
	public static List<TreeElementInfo> treeElementList0 = null;
	public static int currentId0 = -1;

	public static int tag = -1;
	public static Intent intent = null;
	public static String currentExamName = ""; // 当前考试名称
	public static boolean isAnalysis = false;

	public static int drmServerPort;

	public static Activity payChoiceActivity;

	/** 获取当前登录的帐号信息 */
	public static AccountInfo getAccountInfo() {
		// Storage is read only while the cache is empty; later calls return the same object
		// without touching preferences.
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
			// -1 is the default for a missing "userId" key and marks that no account has been
			// saved.
			accountInfo.userId = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("userId", -1);
			if (accountInfo.userId == -1) {
				// Nothing stays cached, so every call returns null until setAccountInfo stores a user.
				accountInfo = null;
				return null;
			}
			// Missing string keys fall back to "" and missing int keys to 0, except userGender,
			// which falls back to -1.
			accountInfo.userName = MySharedPreferences.getMySharedPreferences(
					instance).getValue("userName", "");
			accountInfo.password = MySharedPreferences.getMySharedPreferences(
					instance).getValue("password", "");
			accountInfo.picUrl = MySharedPreferences.getMySharedPreferences(
					instance).getValue("picUrl", "");
			accountInfo.nickName = MySharedPreferences.getMySharedPreferences(
					instance).getValue("nickName", "");
			accountInfo.province = MySharedPreferences.getMySharedPreferences(
					instance).getValue("province", "");
			accountInfo.level_groupName = MySharedPreferences
					.getMySharedPreferences(instance).getValue(
							"level_groupName", "");
			accountInfo.level_name = MySharedPreferences
					.getMySharedPreferences(instance).getValue("level_name", "");
			accountInfo.groupID = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("groupID", 0);
			accountInfo.userExp = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("userExp", 0);
			accountInfo.userScore = MySharedPreferences.getMySharedPreferences(
					instance).getIntValue("userScore", 0);
			accountInfo.userGender = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("userGender",
							-1);
			accountInfo.level_expcaps = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_expcaps", 0);
			accountInfo.level_explimit = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_explimit", 0);
			accountInfo.level_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"level_number", 0);
			accountInfo.notify_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue(
							"notify_number", 0);
			accountInfo.msg_number = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("msg_number",
							0);
			// The key is "subject_id", not the field name, and must match the key setAccountInfo
			// writes.
			accountInfo.subjectId = MySharedPreferences
					.getMySharedPreferences(instance).getIntValue("subject_id",
							0);
			accountInfo.displayTitle = MySharedPreferences
					.getMySharedPreferences(instance).getValue("display_title",
							"");
		}
		return accountInfo;
	}

	/** 设置当前登录的帐号信息 */
	public static void setAccountInfo(AccountInfo myaccountinfo) {

		// The object itself is cached, so later changes to its fields are seen by getAccountInfo
		// callers but reach storage only when setAccountInfo is called again. The argument must be
		// non-null, since every field is read right after.
		accountInfo = myaccountinfo;
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"userName", accountInfo.userName);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"password", accountInfo.password);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"picUrl", accountInfo.picUrl);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"nickName", accountInfo.nickName);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"province", accountInfo.province);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"level_groupName", accountInfo.level_groupName);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"level_name", accountInfo.level_name);
		// userId is the field getAccountInfo checks, so storing -1 here makes a fresh load in a
		// new process return null.
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userId", accountInfo.userId);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"groupID", accountInfo.groupID);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userExp", accountInfo.userExp);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userScore", accountInfo.userScore);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"userGender", accountInfo.userGender);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_expcaps", accountInfo.level_expcaps);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_explimit", accountInfo.level_explimit);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"level_number", accountInfo.level_number);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"notify_number", accountInfo.notify_number);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"msg_number", accountInfo.msg_number);
		MySharedPreferences.getMySharedPreferences(instance).setIntValue(
				"subject_id", accountInfo.subjectId);
		MySharedPreferences.getMySharedPreferences(instance).setValue(
				"display_title", accountInfo.displayTitle);
	}

	public static ExamApplication getInstance() {
		return instance;
	}

	public static String getToken() {
		// For example, after setToken("abc") the cache is non-empty and storage is never read
		// again in this process.
		if ("".equals(Token)) {
			Token = MySharedPreferences.getMySharedPreferences(instance)
					.getValue("Token", "");
		}
		return Token;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		// Must be set before any getAccountInfo, getToken or setter call, since each passes it to
		// MySharedPreferences.
		instance = this;
		// finishActivitys walks this list, so it has to exist before any activity is added to it.
		mActivityList = new ArrayList<Activity>();
		initImageLoader(getApplicationContext());
	}

	/** 结束Activity */
	public static void finishActivitys() {
		// Calls finish() on every registered activity in order; the entries stay in the list
		// afterwards.
		for (int i = 0; i < mActivityList.size(); i++) {
			mActivityList.get(i).finish();
		}
	}

	/**
	 * Configures the singleton imageLoader with up to 5 loader threads and newest requests served
	 * first (LIFO). Disk files are named by the MD5 of the image URI in the app's own
	 * "imageloader/Cache" directory, and decoded images in memory are capped at 480x720. Only one
	 * decoded size per image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(8)
				.threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheExtraOptions(480, 720).build();

		// Initialize ImageLoader with configuration.
		imageLoader.init(config);
	}

	/**
	 * Updates the cache and storage together, so getToken returns this value without reading
	 * preferences unless it is empty.
	 */
	public static void setToken(String token) {
		Token = token;
		MySharedPreferences.getMySharedPreferences(instance).setValue("Token",
				Token);
	}

}
