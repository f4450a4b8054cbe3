package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's actions for the settings and personal screens: the feedback contact and the
 * feedback kept, notices and articles, the user's questions with their replies, comments and
 * purchases, the papers to download and the user's submitted papers (from Papers), and password recovery (url_regesit Actions GetQuestion, CheckAnswer, ResetPassword).
 * Lists are data/personal.json's seeds plus what the app posted.
 */
class Personal {
	final StubServer server;
	final JSONObject data;
	/**
	 * Per user id: questions asked through AskActivity {Content, Time, Replies: [{Content, Time}]}, comments on
	 * videos {Video, Content, Time}, feedback {Content, Time}, items bought {Name, Price, Time}; of() gives a user's list.
	 */
	final Map<Integer, List<JSONObject>> questions = new HashMap<Integer, List<JSONObject>>(),
			comments = new HashMap<Integer, List<JSONObject>>(), feedback = new HashMap<Integer, List<JSONObject>>(),
			purchases = new HashMap<Integer, List<JSONObject>>();

	Personal(StubServer server) throws Exception {
		this.server = server;
		data = new JSONObject(server.read("personal.json"));
		for (String id : data.getJSONObject("Questions").keySet())
			questions.put(Integer.valueOf(id), StubServer.list(data.getJSONObject("Questions").getJSONArray(id)));
		for (String id : data.getJSONObject("Comments").keySet())
			comments.put(Integer.valueOf(id), StubServer.list(data.getJSONObject("Comments").getJSONArray(id)));
	}

	static List<JSONObject> of(Map<Integer, List<JSONObject>> lists, StubServer.User u) {
		return Analysis.of(lists, u.id, new ArrayList<JSONObject>());
	}

	static JSONObject item(String title, String content, String time) throws Exception {
		return new JSONObject().put("Title", title).put("Content", content).put("Time", time);
	}

	/** Unknown actions give null; the list actions need a known UserId. */
	JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		if (action.equals("GetFeedBackContact"))
			return new JSONObject().put("GetFeedBackContactResult",
					new JSONObject().put("S", "1").put("QQ", data.getString("QQGroup")));
		if (action.equals("GetArticleList"))
			return StubServer.msg(1, "成功").put("List", data.getJSONArray("Articles"));
		if (!action.matches("SaveFeedBack|GetNoticeList|ReadNotice|GetMyQuestions|GetMyReplies|GetMyComments|GetMyPurchase"
				+ "|GetPaperIdList|GetExerciseHistory"))
			return null;
		if (u == null)
			return StubServer.msg(0, "用户不存在");
		JSONArray list = new JSONArray();
		switch (action) {
		case "SaveFeedBack": {
			String content = p.getOrDefault("Content", "").trim();
			if (content.isEmpty())
				return StubServer.msg(0, "请填写反馈内容");
			of(feedback, u).add(new JSONObject().put("Content", content).put("Time", Analysis.now()));
			return StubServer.msg(1, "提交成功，感谢您的反馈");
		}
		case "ReadNotice":
			if (StubServer.find(server.notices, "NoticeId", StubServer.num(p.get("NoticeId"))) == null)
				return StubServer.msg(0, "通知不存在");
			u.readNotices.add(StubServer.num(p.get("NoticeId")));
			return StubServer.msg(1, "成功").put("UnreadNum", notices(u, list));
		case "GetNoticeList":
			return StubServer.msg(1, "成功").put("UnreadNum", notices(u, list)).put("List", list);
		case "GetMyQuestions":
			for (JSONObject q : of(questions, u))
				list.put(item(q.getString("Content"), q.getJSONArray("Replies").length() + "条回复", q.getString("Time")));
			break;
		case "GetMyReplies":
			for (JSONObject q : of(questions, u))
				for (JSONObject r : StubServer.list(q.getJSONArray("Replies")))
					list.put(item(r.getString("Content"), "回复：" + q.getString("Content"), r.getString("Time")));
			break;
		case "GetMyComments":
			for (JSONObject c : of(comments, u))
				list.put(item(c.getString("Content"), c.getString("Video"), c.getString("Time")));
			break;
		case "GetPaperIdList": {
			// the subject's past papers, a page at a time
			int size = StubServer.num(p.get("PageSize")), from = (StubServer.num(p.get("PageIndex")) - 1) * size, i = 0;
			for (JSONObject paper : StubServer.list(server.papers.papers))
				if (paper.getInt("SubjectId") == StubServer.num(p.get("SubjectId")) && paper.getInt("ExamType") == 2
						&& i++ >= from && list.length() < size)
					list.put(StubServer.copy(new JSONObject(), paper, "SubjectId", "PaperId"));
			return StubServer.msg(1, "成功").put("PaperIdList", list);
		}
		case "GetExerciseHistory":
			// the user's submitted papers, newest first
			for (int i = server.papers.attempts.size() - 1; i >= 0; i--) {
				Papers.Attempt a = server.papers.attempts.get(i);
				if (a.userId == u.id)
					list.put(item(server.papers.paper(a.paperId).getString("PaperName"), a.date, a.date)
							.put("UserExamPaperId", a.id).put("PaperId", a.paperId).put("SubjectId", a.subjectId)
							.put("ExamType", a.examType));
			}
			break;
		case "GetMyPurchase":
			for (JSONObject b : of(purchases, u))
				list.put(item(b.getString("Name"), b.getString("Price") + "元", b.getString("Time")));
			break;
		}
		return StubServer.msg(1, "成功").put("List", list);
	}

	/** Fills list with the user's notices (Type 1, to everyone or to the user) and returns how many are unread. */
	int notices(StubServer.User u, JSONArray list) throws Exception {
		int unread = 0;
		for (JSONObject n : StubServer.list(server.notices)) {
			if (n.getInt("Type") != 1 || (n.getInt("UserId") != 0 && n.getInt("UserId") != u.id))
				continue;
			boolean read = u.readNotices.contains(n.getInt("NoticeId"));
			unread += read ? 0 : 1;
			list.put(item(n.getString("Title"), n.getString("Content"), n.getString("Time"))
					.put("NoticeId", n.getInt("NoticeId")).put("IsRead", read ? 1 : 0));
		}
		return unread;
	}

	/** url_regesit Actions of password recovery, for the user named in the request; null for others. */
	JSONObject account(Map<String, String> fields, StubServer.User named) throws Exception {
		String action = fields.get("Action");
		if (action.equals("GetQuestion"))
			return named.data.optString("Question").isEmpty() ? StubServer.msg(0, "该账号未设置密保问题")
					: StubServer.msg(1, "成功").put("Question", named.data.getString("Question"));
		if (!action.equals("CheckAnswer") && !action.equals("ResetPassword"))
			return null;
		if (named.data.optString("Answer").isEmpty() || !named.data.getString("Answer").equals(fields.get("Answer")))
			return StubServer.msg(0, "密保答案错误");
		if (action.equals("CheckAnswer"))
			return StubServer.msg(1, "验证成功");
		if (String.valueOf(fields.get("Password")).length() < 6)
			return StubServer.msg(0, "新密码至少6位");
		named.data.put("Password", fields.get("Password"));
		return StubServer.msg(1, "密码已重置，请用新密码登录");
	}
}
