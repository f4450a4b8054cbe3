/*
 * Plain public-field holder for one user's profile: identity, credentials, display details, level
 * and experience figures, notification and message counts, and the current subject.
 */
package com.solvito.yijian.info;

public class AccountInfo {
	public int userId;
	public String userName;
	public String password;
	public String picUrl;
	public String nickName;
	public String province;
	public String level_groupName;
	public String level_name;
	public int groupID;
	public int userExp;
	public int userScore;
	public int userGender;
	public int level_expcaps;
	public int level_explimit;
	public int level_number;
	public int notify_number;
	public int msg_number;
	public int subjectId;
	public String displayTitle;
}
