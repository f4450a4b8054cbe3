/*
 * Maps home-screen feature codes to drawable resource ids and to Chinese labels. Day features use
 * codes 0 to 9, and each night variant uses the same code plus 100, so Template_exam 1 pairs with
 * Template_exam_night 101. All twenty entries live in one map read by getNorma1Drawable. The
 * single instance, which fills that map, is built on the first getInstance call, and getString
 * turns a day code into its label.
 */
package com.solvito.yijian.util;

import com.solvito.yijian.R;

import java.util.HashMap;

/**
 * 首页功能项的图标与名称管理
 */
public class MockBitmapManager {

	/**
	 * Keyed by feature code; Rush_exam and Report_capacity, in both day and night forms, are
	 * stored with null values.
	 */
	private HashMap<Integer, Integer> mNorma1DrawableMap;
	private HashMap<Integer, Integer> mNightDrawableMap;
	private HashMap<Integer, Integer> mNorma1DisabledDrawableMap;
	private HashMap<Integer, Integer> mNightDisabledDrawableMap;

	/**
	 * Holds the shared instance; it is null until getInstance first runs.
	 */
	public static MockBitmapManager mockBitampManager = null;

	/** 真题模考 **/
	public static final int Past_exam = 0;
	/** 组卷模考 **/
	public static final int Template_exam = 1;
	/** 专项智能练习 **/
	public static final int Special_capacity = 2;
	/** 快速智能练习 **/
	public static final int Quick_capacity = 3;
	/** 冲刺考 **/
	public static final int Rush_exam = 4;
	/** 报告诊断 **/
	public static final int Report_capacity = 5;
	/** 教材同步 **/
	public static final int TextBook_synchronization = 6;
	/** 阅后即焚 **/
	public static final int Exam_shoot = 7;
	/** 高频错题 **/
	public static final int Error_high_frequency = 8;
	/** 错题集 **/
	public static final int Error_exercise = 9;

	/** 真题模考 **/
	public static final int Past_exam_night = 100;
	/** 组卷模考 **/
	public static final int Template_exam_night = 101;
	/** 专项智能练习 **/
	public static final int Special_capacity_night = 102;
	/** 快速智能练习 **/
	public static final int Quick_capacity_night = 103;
	/** 冲刺考 **/
	public static final int Rush_exam_night = 104;
	/** 报告诊断 **/
	public static final int Report_capacity_night = 105;
	/** 教材同步 **/
	public static final int TextBook_synchronization_night = 106;
	/** 阅后即焚 **/
	public static final int Exam_shoot_night = 107;
	/** 高频错题 **/
	public static final int Error_high_frequency_night = 108;
	/** 错题集 **/
	public static final int Error_exercise_night = 109;

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the maps are
	 * built only once.
	 */
	public static MockBitmapManager getInstance() {
		if (mockBitampManager == null) {
			mockBitampManager = new MockBitmapManager();
		}

		return mockBitampManager;
	}

	private MockBitmapManager() {
		mNorma1DrawableMap = new HashMap<Integer, Integer>();
		mNightDrawableMap = new HashMap<Integer, Integer>();
		mNorma1DisabledDrawableMap = new HashMap<Integer, Integer>();
		mNightDisabledDrawableMap = new HashMap<Integer, Integer>();

		mNorma1DrawableMap.put(Past_exam, R.drawable.selector_home_exam_icon);
		mNorma1DrawableMap.put(Template_exam, R.drawable.selector_home_template_icon);
		mNorma1DrawableMap.put(Special_capacity, R.drawable.selector_home_subject_icon);
		mNorma1DrawableMap.put(Quick_capacity, R.drawable.selector_home_quick_icon);
		// These features have no icon in the map, so looking them up through getNorma1Drawable
		// throws.
		mNorma1DrawableMap.put(Rush_exam, null);
		mNorma1DrawableMap.put(Report_capacity, null);
		mNorma1DrawableMap.put(TextBook_synchronization, R.drawable.selector_home_textbook_icon);
		mNorma1DrawableMap.put(Exam_shoot, R.drawable.fireiconloading);
		mNorma1DrawableMap.put(Error_high_frequency, R.drawable.selector_home_high_frequency_icon);
		mNorma1DrawableMap.put(Error_exercise, R.drawable.selector_home_error_exercise_icon);
		
		// night-mode icons are kept in the same map under their own keys
		mNorma1DrawableMap.put(Past_exam_night, R.drawable.selector_home_exam_icon_night);
		mNorma1DrawableMap.put(Template_exam_night, R.drawable.selector_home_template_icon_night);
		mNorma1DrawableMap.put(Special_capacity_night, R.drawable.selector_home_subject_icon_night);
		mNorma1DrawableMap.put(Quick_capacity_night, R.drawable.selector_home_quick_icon_night);
		mNorma1DrawableMap.put(Rush_exam_night, null);
		mNorma1DrawableMap.put(Report_capacity_night, null);
		mNorma1DrawableMap.put(TextBook_synchronization_night, R.drawable.selector_home_textbook_icon_night);
		// The fire icon is not mode-specific: night key 107 maps to the same drawable as day key
		// 7.
		mNorma1DrawableMap.put(Exam_shoot_night, R.drawable.fireiconloading);
		mNorma1DrawableMap.put(Error_high_frequency_night, R.drawable.selector_home_high_frequency_icon_night);
		mNorma1DrawableMap.put(Error_exercise_night, R.drawable.selector_home_error_exercise_icon_night);
	}

	/**
	 * Unboxes the stored Integer, so a code with a null value (4, 5, 104 or 105) or with no entry
	 * at all throws NullPointerException instead of returning 0.
	 */
	public int getNorma1Drawable(int normalType) {
		return mNorma1DrawableMap.get(normalType);
	}

	public int getNightDrawable(int normalType) {
		return mNightDrawableMap.get(normalType);
	}

	public int getNorma1DisabledDrawable(int normalType) {

		return mNorma1DisabledDrawableMap.get(normalType);
	}

	public int getNightDisabledDrawable(int normalType) {

		return mNightDisabledDrawableMap.get(normalType);
	}

	/**
	 * Matches the literal day codes 0 to 9; night codes such as 101, and any other value, fall to
	 * the default and give an empty string.
	 */
	public String getString(int normalType) {
		switch (normalType) {
		case 0:
			return "真题模考";
		case 1:
			return "组卷模考";
		case 2:
			return "专项智能练习";
		case 3:
			return "快速智能练习";
		case 4:
			return "错题集";
		case 5:
			return "能力评估报告";
		case 6:
			return "教材同步";
		case 7:
			return "阅后即焚";
		case 8:
			return "高频TA妹";
		case 9:
			return "错题练习";

		default:
			return "";
		}
	}
}
