package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's practice outside whole papers: the exam-site tree (data/sites.json) and the
 * textbook tree (data/textbook.json, chapters naming the exam sites they cover) with each user's
 * counts, papers made of a node's questions, the sprint papers (data/sprint.json), the ability
 * report and the question search. Counts come from the attempts Papers keeps.
 */
public class Practice {
	/** "userId:subjectId" of the users who bought a subject's sprint papers; only a paid order (Pay) or a test's own call adds one. */
	public static final Set<String> SPRINT_ORDERS = new HashSet<String>();

	final StubServer server;
	final Papers papers;
	final JSONArray books, sprint;
	/** "userId:nodeId": how many attempts there were when the user started the node afresh (IsReset 1). */
	final Map<String, Integer> resets = new HashMap<String, Integer>();

	Practice(StubServer server) throws Exception {
		this.server = server;
		papers = server.papers;
		books = new JSONArray(server.read("textbook.json"));
		sprint = new JSONArray(server.read("sprint.json"));
		for (JSONObject s : StubServer.list(sprint))
			for (JSONObject paper : StubServer.list(s.getJSONArray("Papers")))
				papers.papers.put(paper);
	}

	JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		int subject = StubServer.num(p.get("SubjectId")), site = StubServer.num(p.get("ExamSiteId"));
		int reset = StubServer.num(p.get("IsReset"));
		if (u == null)
			return null;
		switch (action) {
		case "GetSpecialSiteList":
			return StubServer.msg(1, "成功").put("ExamSiteList", tree(papers.sites, 0, subject, u, 1));
		case "GetSynBookList":
			return StubServer.msg(1, "成功").put("ExamSiteList", tree(books, 0, subject, u, 1));
		case "SpecialExercisePaper":
			return nodePaper(u, papers.sites, site, 3, false, 0);
		case "FastIntelligentBrushQuestion":
			return nodePaper(u, papers.sites, site, 22, true, reset);
		case "SynBookCapacityPaper":
			return nodePaper(u, books, site, 17, false, 0);
		case "SynBookBrushQuestion":
			return nodePaper(u, books, site, 18, true, reset);
		case "GetHighFrequencyList":
			return StubServer.msg(1, "成功").put("ExamSiteList", tree(frequency(subject, p.get("IsReal").equals("1")), 0, subject, u, 1));
		case "HighFrequencyErrorPaper":
		case "HighFrequencyErrorAnalysisPaper":
		case "HighFrequencyRealPaper":
		case "HighFrequencyRealAnalysisPaper":
			return nodePaper(u, frequency(subject, action.contains("Real")), StubServer.num(p.get("HighFrequencyType")),
					(action.contains("Analysis") ? 27 : 24) + (action.contains("Real") ? 1 : 0), true, reset);
		case "GetExamSprint":
			return sprint(u, subject);
		case "ExamSprintPaper": {
			JSONObject paper = papers.paper(StubServer.num(p.get("PaperId")));
			if (paper == null || paper.getInt("ExamType") != 16 || !SPRINT_ORDERS.contains(u.id + ":" + paper.getInt("SubjectId")))
				return StubServer.msg(0, "请先购买");
			return papers.paperReply(u, paper, "PaperResult");
		}
		case "GetReport":
			return report(u, subject);
		case "SearchSubject":
			return search(subject, p.get("Key"));
		}
		return null;
	}

	/** The node's children (ParentId) with the user's counts, and their children. */
	JSONArray tree(JSONArray nodes, int parent, int subject, StubServer.User u, int level) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject n : StubServer.list(nodes)) {
			if (n.getInt("ParentId") != parent || n.getInt("SubjectId") != subject)
				continue;
			List<Integer> all = questions(n);
			Map<Integer, String> done = answered(u.id, n, all);
			int right = 0;
			for (Map.Entry<Integer, String> e : done.entrySet())
				right += papers.right(e.getKey(), e.getValue()) ? 1 : 0;
			int free = n.optInt("IsFree");
			rows.put(new JSONObject().put("ExamSiteId", n.getInt("ExamSiteId")).put("ExamSiteName", n.getString("Name"))
					.put("SiteLevel", level).put("SubjectId", subject).put("TotalQuestions", all.size())
					.put("UserTotalQuestions", done.size()).put("StartCount", done.isEmpty() ? 0 : right * 100 / done.size())
					.put("IsFree", free).put("BuyState", free != 1 || Pay.BOUGHT.contains(u.id + ":" + n.getInt("ExamSiteId")) ? 1 : 0)
					.put("ChildList", tree(nodes, n.getInt("ExamSiteId"), subject, u, level + 1)));
		}
		return rows;
	}

	/**
	 * The high-frequency parts of the subject, one a top exam site (id 10000 or, real, 20000 above
	 * it): the site's questions someone answered wrong, or (real) that past papers ask.
	 */
	JSONArray frequency(int subject, boolean real) throws Exception {
		JSONArray parts = new JSONArray();
		for (JSONObject site : StubServer.list(papers.sites)) {
			if (site.getInt("ParentId") != 0 || site.getInt("SubjectId") != subject)
				continue;
			JSONArray ids = new JSONArray();
			for (int q : questions(site)) {
				boolean often = real && papers.origin(q).length() > 0;
				for (Papers.Attempt a : papers.attempts)
					often |= !real && a.answers.containsKey(q) && !a.answers.get(q).isEmpty() && !papers.right(q, a.answers.get(q));
				if (often)
					ids.put(q);
			}
			if (ids.length() > 0)
				parts.put(new JSONObject().put("ExamSiteId", (real ? 20000 : 10000) + site.getInt("ExamSiteId"))
						.put("SubjectId", subject).put("ParentId", 0).put("Name", site.getString("Name")).put("Questions", ids));
		}
		return parts;
	}

	/** The questions of an exam site, of a textbook node (those of the sites it names) or of a high-frequency part. */
	List<Integer> questions(JSONObject node) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		if (node.has("Questions")) {
			for (int i = 0; i < node.getJSONArray("Questions").length(); i++)
				ids.add(node.getJSONArray("Questions").getInt(i));
			return ids;
		}
		JSONArray sites = node.has("Sites") ? node.getJSONArray("Sites") : new JSONArray().put(node.getInt("ExamSiteId"));
		for (JSONObject q : StubServer.list(papers.questions))
			for (int i = 0; i < sites.length(); i++)
				if (papers.inSite(q, sites.getInt(i)) && !ids.contains(q.getInt("QuestionId")))
					ids.add(q.getInt("QuestionId"));
		return ids;
	}

	/** The user's latest answer to each of the questions, since the user last started the node afresh. */
	Map<Integer, String> answered(int userId, JSONObject node, List<Integer> ids) throws Exception {
		Map<Integer, String> done = new LinkedHashMap<Integer, String>();
		Integer from = resets.get(userId + ":" + node.getInt("ExamSiteId"));
		for (int i = from == null ? 0 : from; i < papers.attempts.size(); i++) {
			Papers.Attempt a = papers.attempts.get(i);
			if (a.userId == userId)
				for (Map.Entry<Integer, String> e : a.answers.entrySet())
					if (!e.getValue().isEmpty() && ids.contains(e.getKey()))
						done.put(e.getKey(), e.getValue());
		}
		return done;
	}

	/**
	 * A paper of the node's questions (brush: those not answered yet; all of them again after
	 * IsReset 1, which starts the node and the nodes below it afresh), kept among the papers so
	 * that SaveUserPaper scores it.
	 */
	JSONObject nodePaper(StubServer.User u, JSONArray nodes, int id, int examType, boolean brush, int reset)
			throws Exception {
		JSONObject node = StubServer.find(nodes, "ExamSiteId", id);
		if (node == null)
			return StubServer.msg(0, "考点不存在");
		if (node.optInt("IsFree") == 1 && !Pay.BOUGHT.contains(u.id + ":" + id))
			return StubServer.msg(0, "未购买，请充值");
		if (brush && reset == 1)
			for (JSONObject n : StubServer.list(nodes))
				for (JSONObject up = n; up != null; up = StubServer.find(nodes, "ExamSiteId", up.getInt("ParentId")))
					if (up == node)
						resets.put(u.id + ":" + n.getInt("ExamSiteId"), papers.attempts.size());
		List<Integer> ids = questions(node);
		if (brush && answered(u.id, node, ids).size() < ids.size())
			ids.removeAll(answered(u.id, node, ids).keySet());
		int paperId = examType * 100000 + id;
		JSONObject paper = new JSONObject().put("PaperId", paperId).put("SubjectId", node.getInt("SubjectId"))
				.put("ExamType", examType).put("PaperName", node.getString("Name")).put("Difficulty", "")
				.put("Sections", new JSONArray().put(new JSONObject().put("Title", node.getString("Name"))
						.put("Description", "").put("Score", 1).put("Questions", new JSONArray(ids))));
		for (int i = 0; i < papers.papers.length(); i++)
			if (papers.papers.getJSONObject(i).getInt("PaperId") == paperId)
				papers.papers.remove(i);
		papers.papers.put(paper);
		return papers.paperReply(u, paper, "SpecialExercisePaperResult");
	}

	/** The subject's sprint papers with their show and expiry times, and whether the user bought them. */
	JSONObject sprint(StubServer.User u, int subject) throws Exception {
		JSONObject s = StubServer.find(sprint, "SubjectId", subject);
		if (s == null)
			return StubServer.msg(0, "暂无冲刺试卷");
		int sold = 0;
		for (String o : SPRINT_ORDERS)
			sold += o.endsWith(":" + subject) ? 1 : 0;
		boolean bought = SPRINT_ORDERS.contains(u.id + ":" + subject);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis(), hour = 3600000L;
		JSONArray paperList = new JSONArray();
		for (JSONObject paper : StubServer.list(s.getJSONArray("Papers"))) {
			Papers.Attempt last = papers.last(u.id, paper.getInt("PaperId"));
			paperList.put(StubServer.copy(new JSONObject(), paper, "PaperId", "SubjectId", "PaperName")
					.put("DifficultyFactor", paper.getString("Difficulty"))
					.put("QuestionsCount", papers.paperQuestions(paper).size()).put("OrderState", bought ? 1 : 0)
					.put("FinishCount", last == null ? 0 : last.answers.size())
					.put("ShowDateFormat", f.format(new Date(now - paper.getInt("ShownHoursAgo") * hour)))
					.put("ExpireDateFormat", f.format(new Date(now + paper.getInt("ExpiresInHours") * hour))));
		}
		return StubServer.msg(1, "成功").put("LimitCount", s.getInt("LimitCount"))
				.put("RemainCount", s.getInt("LimitCount") - sold).put("OrderState", bought ? 1 : 0)
				.put("Price", s.getDouble("Price")).put("TipUrl", s.getString("TipUrl")).put("StrHtml", s.getString("StrHtml"))
				.put("Papers", paperList);
	}

	/** The user's answered and right counts in the subject, ranked against the other users, and the exam-site tree. */
	JSONObject report(StubServer.User u, int subject) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject n : StubServer.list(papers.sites))
			if (n.getInt("ParentId") == 0 && n.getInt("SubjectId") == subject)
				ids.addAll(questions(n));
		Map<Integer, int[]> counts = new LinkedHashMap<Integer, int[]>();
		for (Papers.Attempt a : papers.attempts)
			counts.put(a.userId, null);
		for (int user : counts.keySet()) {
			int[] c = new int[2];
			for (Map.Entry<Integer, String> e : answered(user, new JSONObject().put("ExamSiteId", 0), ids).entrySet()) {
				c[0]++;
				c[1] += papers.right(e.getKey(), e.getValue()) ? 1 : 0;
			}
			counts.put(user, c);
		}
		int[] mine = counts.get(u.id);
		if (mine == null || mine[0] == 0)
			return StubServer.msg(0, "暂无做题记录");
		int rank = 1, rightRank = 1, sum = 0, sumRight = 0, n = 0;
		for (int[] c : counts.values()) {
			if (c[0] == 0)
				continue;
			rank += c[0] > mine[0] ? 1 : 0;
			rightRank += c[1] > mine[1] ? 1 : 0;
			sum += c[0];
			sumRight += c[1];
			n++;
		}
		return StubServer.msg(1, "成功").put("StandardReport", new JSONObject().put("AnswerQuestions", mine[0])
				.put("RightQuestions", mine[1]).put("AnswerQuestionRank", rank).put("AnswerRightQuestionRank", rightRank)
				.put("AvgAnswerQuestions", sum / n).put("AvgRightrQuestions", sumRight / n)
				.put("RightRatio", mine[1] * 100 / mine[0] + "%"))
				.put("ExamSiteList", tree(papers.sites, 0, subject, u, 1));
	}

	/** The subject's questions whose text (tags left out) holds the key, with the first paper that asks each. */
	JSONObject search(int subject, String key) throws Exception {
		if (key == null || key.trim().isEmpty())
			return StubServer.msg(0, "请输入搜索内容");
		JSONArray results = new JSONArray();
		for (JSONObject q : StubServer.list(papers.questions)) {
			JSONObject site = papers.site(q.getInt("ExamSiteId"));
			if (site.getInt("SubjectId") != subject || !q.getString("Content").replaceAll("<[^>]*>", "").contains(key.trim()))
				continue;
			JSONObject found = null;
			for (JSONObject paper : StubServer.list(papers.papers))
				for (JSONObject sec : StubServer.list(paper.getJSONArray("Sections"))) {
					int order = -1;
					for (int i = 0; i < sec.getJSONArray("Questions").length(); i++)
						order = sec.getJSONArray("Questions").getInt(i) == q.getInt("QuestionId") ? i : order;
					if (found == null && order >= 0 && paper.getInt("ExamType") == 2)
						found = new JSONObject().put("QuestionId", q.getInt("QuestionId")).put("QuestionTypeId", q.getInt("TypeId"))
								.put("QuestionTitle", q.getString("Content")).put("QuestionContent", options(q))
								.put("PaperName", paper.getString("PaperName")).put("OrderNumber", order + 1);
				}
			if (found != null)
				results.put(found);
		}
		return StubServer.msg(1, "成功").put("SearchList", results);
	}

	static String options(JSONObject q) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < q.getJSONArray("Options").length(); i++)
			b.append(q.getJSONArray("Options").getJSONArray(i).getString(0)).append(". ")
					.append(q.getJSONArray("Options").getJSONArray(i).getString(1)).append("<br>");
		return b.toString();
	}
}
