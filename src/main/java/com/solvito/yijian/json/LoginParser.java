/*
 * Reads the login reply into an AccountInfo. It copies the profile and level fields and keeps the
 * password the caller passed. On success it stores the reply's token in ExamApplication.
 */
package com.solvito.yijian.json;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.info.AccountInfo;

/**
 * 解析登录返回的帐号信息
 */
public class LoginParser {

	/**
	 * Returns null unless MsgCode is 1; on success the reply's Token becomes the app's token.
	 */
	public static AccountInfo parse(String content, String password) {
		try {
			JSONObject jo = new JSONObject(content);
			// optInt gives 0 when MsgCode is absent or not numeric, and that counts as failure.
			if (jo.optInt("MsgCode") != 1) {
				return null;
			}
			AccountInfo info = new AccountInfo();
			// UserId is the only required field; without it JSONException is thrown and the result
			// is null.
			info.userId = jo.getInt("UserId");
			info.userName = jo.optString("UserName");
			info.password = password;
			info.nickName = jo.optString("NickName");
			info.picUrl = jo.optString("PicUrl");
			info.province = jo.optString("Province");
			// Defaults to -1 when Gender is absent, unlike the other numbers, which default to 0.
			info.userGender = jo.optInt("Gender", -1);
			info.userExp = jo.optInt("Exp");
			info.userScore = jo.optInt("Score");
			info.groupID = jo.optInt("GroupId");
			info.level_groupName = jo.optString("LevelGroupName");
			info.level_name = jo.optString("LevelName");
			info.level_number = jo.optInt("LevelNumber");
			info.level_explimit = jo.optInt("LevelExpLimit");
			info.level_expcaps = jo.optInt("LevelExpCaps");
			info.displayTitle = "";
			// Runs only after every field has been read, so a failed parse never replaces the
			// stored token. A missing Token stores an empty string.
			ExamApplication.setToken(jo.optString("Token"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The password is not part of the reply, so it stays empty. */
	public static AccountInfo parse(String content) {
		return parse(content, "");
	}
}
