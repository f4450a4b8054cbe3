package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's papers: serves papers (data/papers.json, answer keys in data/keys.json, exam
 * sites in data/sites.json), scores submitted answers, keeps every attempt in memory (besides the
 * other users' attempts in data/attempts.json) and computes the reports and error counts from them.
 */
public class Papers {
	/** One submitted paper: the options chosen per question ("A,C", "z" for a subjective one, "" when left). */
	public static class Attempt {
		public int id, userId, subjectId, paperId, examType;
		public String date;
		public final Map<Integer, String> answers = new LinkedHashMap<Integer, String>();
		public final Map<Integer, Integer> durations = new LinkedHashMap<Integer, Integer>();
	}

	final StubServer server;
	final JSONArray sites, questions, contexts, papers;
	final JSONObject keys;
	/** Every attempt, oldest first: the data's and then the submitted ones. */
	public final List<Attempt> attempts = new ArrayList<Attempt>();
	final List<String> logs = new ArrayList<String>();
	int nextId = 90001;

	Papers(StubServer server) throws Exception {
		this.server = server;
		JSONObject p = new JSONObject(server.read("papers.json"));
		questions = p.getJSONArray("Questions");
		contexts = p.getJSONArray("Contexts");
		papers = p.getJSONArray("Papers");
		keys = new JSONObject(server.read("keys.json"));
		sites = new JSONArray(server.read("sites.json"));
		for (JSONObject d : StubServer.list(new JSONArray(server.read("attempts.json")))) {
			Attempt a = new Attempt();
			a.userId = d.getInt("UserId");
			a.date = d.getString("Date");
			JSONObject ans = d.getJSONObject("Answers");
			for (java.util.Iterator<?> q = ans.keys(); q.hasNext();) {
				String id = (String) q.next();
				a.answers.put(Integer.parseInt(id), ans.getString(id));
			}
			add(a, paper(d.getInt("PaperId")));
		}
	}

	JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		switch (action) {
		case "FastIntelligentPaper":
			return paperReply(u, leastDone(u, StubServer.num(p.get("SubjectId")), 0), "FastIntelligentPaperResult");
		case "IntelligentPaper":
			return paperReply(u, leastDone(u, StubServer.num(p.get("SubjectId")), 1), "IntelligentPaperResult");
		case "GetPaper":
			return paperReply(u, paper(StubServer.num(p.get("PaperId"))), "PaperResult");
		case "GetPastPaperList": {
			JSONArray pastPapers = new JSONArray();
			for (JSONObject paper : StubServer.list(papers)) {
				if (paper.getInt("SubjectId") != StubServer.num(p.get("SubjectId")) || paper.getInt("ExamType") != 2)
					continue;
				int total = paperQuestions(paper).size(), done = 0;
				Attempt last = u == null ? null : last(u.id, paper.getInt("PaperId"));
				if (last != null)
					for (String o : last.answers.values())
						done += o.isEmpty() ? 0 : 1;
				pastPapers.put(new JSONObject().put("PaperId", paper.getInt("PaperId")).put("PaperName", paper.getString("PaperName"))
						.put("DifficultyFactor", paper.getString("Difficulty")).put("FinishCount", done)
						.put("UnFinishCount", last == null ? 0 : total - done));
			}
			return StubServer.msg(1, "成功").put("PastPaperList", pastPapers);
		}
		case "SaveUserPaper":
			return save(p, u);
		case "Log":
			logs.add(p.get("UserId") + ": " + p.get("Log"));
			return StubServer.msg(1, "成功");
		case "GetPaperReport":
		case "GetFastReport":
		case "GetSynBookReport": {
			Attempt a = u == null ? null : attempt(u.id, StubServer.num(p.get("UserExamPaperId")));
			return a == null ? StubServer.msg(0, "报告不存在") : report(a);
		}
		case "GetErrorCount":
		case "GetSynBookErrorCount":
			if (u == null)
				return StubServer.msg(0, "用户不存在");
			return StubServer.msg(1, "成功").put("S", 1)
					.put("ErrorCount", wrongBySite(u.id, StubServer.num(p.get("ExamSiteId"))).size());
		}
		return null;
	}

	/**
	 * Stores the answers as a new attempt, or over the user's own attempt named by UserExamPaperId;
	 * refuses a paper with no option given at all ("z" stands for a subjective or viewed question).
	 */
	JSONObject save(Map<String, String> p, StubServer.User u) throws Exception {
		JSONObject paper = paper(StubServer.num(p.get("PaperId")));
		if (u == null || paper == null || paper.getInt("SubjectId") != StubServer.num(p.get("SubjectId")))
			return saved(0, 0, "试卷不存在");
		List<Integer> ids = paperQuestions(paper);
		Attempt a = new Attempt();
		a.userId = u.id;
		a.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		boolean answered = false;
		JSONArray list = new JSONObject(p.get("Body")).getJSONObject("Answers").getJSONArray("AnswerList");
		for (JSONObject o : StubServer.list(list)) {
			int q = o.getInt("QuestionId");
			if (!ids.contains(q))
				return saved(0, 0, "题目不属于该试卷");
			String options = o.optString("Options");
			a.answers.put(q, options);
			a.durations.put(q, StubServer.num(o.optString("AnswerDuration")));
			answered |= !options.isEmpty();
		}
		if (!answered)
			return saved(0, 0, "还没有作答，不能交卷");
		Attempt old = attempt(u.id, StubServer.num(p.get("UserExamPaperId")));
		add(a, paper);
		if (old != null && old.paperId == a.paperId) {
			attempts.remove(old);
			a.id = old.id;
		}
		return saved(1, a.id, "交卷成功");
	}

	static JSONObject saved(int s, int id, String msg) throws Exception {
		return StubServer.msg(s == 1 ? 1 : 0, msg)
				.put("SaveUserPaperResult", new JSONObject().put("S", s + "").put("UserExamPaperId", id).put("Msg", msg));
	}

	void add(Attempt a, JSONObject paper) throws Exception {
		a.id = nextId++;
		a.paperId = paper.getInt("PaperId");
		a.subjectId = paper.getInt("SubjectId");
		a.examType = paper.getInt("ExamType");
		attempts.add(a);
	}

	/** The paper as PaperInfoParser reads it, under the given root key, with answers, analysis and exam sites. */
	JSONObject paperReply(StubServer.User u, JSONObject paper, String root) throws Exception {
		if (u == null || paper == null)
			return StubServer.msg(0, "试卷不存在");
		JSONArray sections = new JSONArray(), used = new JSONArray();
		Set<Integer> contextIds = new LinkedHashSet<Integer>();
		for (JSONObject s : StubServer.list(paper.getJSONArray("Sections"))) {
			JSONArray qs = new JSONArray(), ids = s.getJSONArray("Questions");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject q = question(ids.getInt(i)), key = keys.getJSONObject(ids.getInt(i) + "");
				JSONObject site = site(q.getInt("ExamSiteId"));
				contextIds.add(q.getInt("ContextQuestionId"));
				JSONArray options = new JSONArray();
				for (int k = 0; k < q.getJSONArray("Options").length(); k++) {
					JSONArray o = q.getJSONArray("Options").getJSONArray(k);
					options.put(new JSONObject().put("Key", o.getString(0)).put("Value", o.getString(1)));
				}
				qs.put(StubServer.copy(new JSONObject(), q, "QuestionId", "TypeId", "ContextQuestionId", "Content", "Images")
						.put("RealQuestionId", q.getInt("QuestionId")).put("OrderNumber", i + 1)
						.put("QuestionTitle", s.getString("Title")).put("RealPaperName", origin(q.getInt("QuestionId")))
						.put("Options", options).put("Answer", key.getString("Answer")).put("Analysis", key.getString("Analysis")).put("Vid", key.optString("Vid"))
						.put("ExamSites", sitePath(site)));
			}
			sections.put(StubServer.copy(new JSONObject(), s, "Title", "Description").put("Questions", qs));
		}
		for (JSONObject c : StubServer.list(contexts))
			if (contextIds.contains(c.getInt("ContextQuestionId")))
				used.put(c);
		return StubServer.msg(1, "成功").put(root, new JSONObject().put("PaperId", paper.getInt("PaperId"))
				.put("PaperName", paper.getString("PaperName")).put("QuestionsCount", paperQuestions(paper).size())
				.put("UserExamPaperId", 0).put("ContextQuestions", used).put("Sections", sections));
	}

	/** Score, ratios, the exam-site tree, the comparison with the user's earlier attempts and the answer card. */
	JSONObject report(Attempt a) throws Exception {
		JSONObject paper = paper(a.paperId);
		int right = 0, graded = 0;
		for (int q : paperQuestions(paper))
			if (question(q).getInt("TypeId") != 50) {
				graded++;
				right += right(q, a.answers.get(q)) ? 1 : 0;
			}
		double score = score(a), sum = 0;
		List<Attempt> all = new ArrayList<Attempt>();
		Map<Integer, Attempt> others = new LinkedHashMap<Integer, Attempt>();
		for (Attempt b : attempts)
			if (b.paperId == a.paperId && b.userId != a.userId) {
				all.add(b);
				others.put(b.userId, b);
			}
		all.add(a);
		for (Attempt b : all)
			sum += score(b);
		int beaten = 0;
		for (Attempt b : others.values())
			beaten += score(b) < score ? 1 : 0;
		JSONArray tree = new JSONArray(), compare = new JSONArray(), card = new JSONArray();
		for (JSONObject top : StubServer.list(sites)) {
			if (top.getInt("ParentId") != 0 || count(a, top.getInt("ExamSiteId"))[0] == 0)
				continue;
			JSONArray children = new JSONArray();
			for (JSONObject s : StubServer.list(sites))
				if (s.getInt("ParentId") == top.getInt("ExamSiteId") && count(a, s.getInt("ExamSiteId"))[0] > 0)
					children.put(siteNode(a, s, 2, new JSONArray()));
			tree.put(siteNode(a, top, 1, children));
			Attempt before = null;
			for (Attempt b : attempts)
				if (b.userId == a.userId && b.subjectId == a.subjectId && b.id < a.id && count(b, top.getInt("ExamSiteId"))[0] > 0)
					before = b;
			if (before != null)
				compare.put(new JSONObject().put("CapabilityName", top.getString("Name"))
						.put("BeforeStarCount", stars(before, top.getInt("ExamSiteId"))).put("CurrentStarCount", stars(a, top.getInt("ExamSiteId"))));
		}
		for (JSONObject s : StubServer.list(paper.getJSONArray("Sections"))) {
			JSONArray qs = new JSONArray(), ids = s.getJSONArray("Questions");
			for (int i = 0; i < ids.length(); i++) {
				int q = ids.getInt(i);
				String o = a.answers.get(q);
				qs.put(new JSONObject().put("QuestionId", q).put("OrderNumber", i + 1).put("IsRight", question(q).getInt("TypeId") == 50 ? 3
						: o == null || o.isEmpty() ? 2 : right(q, o) ? 1 : 0));
			}
			card.put(new JSONObject().put("Title", paper.getInt("ExamType") == 0 ? "" : s.getString("Title")).put("Questions", qs));
		}
		return StubServer.msg(1, "成功").put("Report", new JSONObject().put("UserScore", fmt(score, 2)).put("PaperTotalScore", (int) total(paper))
				.put("AvgScore", fmt(sum / all.size(), 2)).put("BeatCount", fmt(others.isEmpty() ? 0 : (double) beaten / others.size(), 4))
				.put("RightRatio", fmt(graded == 0 ? 0 : (double) right / graded, 4)).put("TotalQuestions", graded)
				.put("RightAnswerQuestion", right).put("CreateDate", a.date))
				.put("ExamSiteList", tree).put("CapabilityList", compare).put("AnswerCard", card);
	}

	JSONObject siteNode(Attempt a, JSONObject site, int level, JSONArray children) throws Exception {
		int[] c = count(a, site.getInt("ExamSiteId"));
		return new JSONObject().put("ExamSiteName", site.getString("Name")).put("SiteLevel", level).put("TotalCount", c[0])
				.put("RightQuestions", c[1]).put("AnswerDuration", c[2]).put("ChildList", children);
	}

	/** Questions of the attempt's paper in the site (and below it): how many, how many right, seconds spent. */
	int[] count(Attempt a, int siteId) throws Exception {
		int[] c = new int[3];
		for (int q : paperQuestions(paper(a.paperId)))
			if (inSite(question(q), siteId)) {
				c[0]++;
				c[1] += right(q, a.answers.get(q)) ? 1 : 0;
				c[2] += a.durations.containsKey(q) ? a.durations.get(q) : 0;
			}
		return c;
	}

	double stars(Attempt a, int siteId) throws Exception {
		int[] c = count(a, siteId);
		return Math.round(c[1] * 50.0 / c[0]) / 10.0;
	}

	/** The number with at most the given decimals, trailing zeros dropped. */
	static String fmt(double d, int places) {
		return new BigDecimal(d).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	double score(Attempt a) throws Exception {
		double s = 0;
		for (JSONObject sec : StubServer.list(paper(a.paperId).getJSONArray("Sections")))
			for (int i = 0; i < sec.getJSONArray("Questions").length(); i++)
				s += right(sec.getJSONArray("Questions").getInt(i), a.answers.get(sec.getJSONArray("Questions").getInt(i)))
						? sec.getDouble("Score") : 0;
		return s;
	}

	double total(JSONObject paper) throws Exception {
		double s = 0;
		for (JSONObject sec : StubServer.list(paper.getJSONArray("Sections")))
			for (int i = 0; i < sec.getJSONArray("Questions").length(); i++)
				s += question(sec.getJSONArray("Questions").getInt(i)).getInt("TypeId") == 50 ? 0 : sec.getDouble("Score");
		return s;
	}

	/** Whether the options ("A,C" or "AC") are exactly the question's key; a subjective question is never right. */
	public boolean right(int questionId, String options) throws Exception {
		String key = keys.getJSONObject(questionId + "").getString("Answer");
		if (options == null || key.isEmpty())
			return false;
		char[] o = options.replace(",", "").toCharArray();
		Arrays.sort(o);
		return new String(o).equals(key);
	}

	/** The questions of the paper the user answered wrong in their latest attempt on it. */
	public Set<Integer> wrong(int userId, int paperId) throws Exception {
		Set<Integer> s = new LinkedHashSet<Integer>();
		Attempt a = last(userId, paperId);
		if (a != null)
			for (Map.Entry<Integer, String> e : a.answers.entrySet())
				if (!e.getValue().isEmpty() && !e.getValue().equals("z") && !right(e.getKey(), e.getValue()))
					s.add(e.getKey());
		return s;
	}

	/** The questions in the exam site (or below it) whose latest answer by the user, on any paper, is wrong. */
	public Set<Integer> wrongBySite(int userId, int siteId) throws Exception {
		Map<Integer, String> latest = new LinkedHashMap<Integer, String>();
		for (Attempt a : attempts)
			if (a.userId == userId)
				for (Map.Entry<Integer, String> e : a.answers.entrySet())
					if (!e.getValue().isEmpty() && !e.getValue().equals("z"))
						latest.put(e.getKey(), e.getValue());
		Set<Integer> s = new LinkedHashSet<Integer>();
		for (Map.Entry<Integer, String> e : latest.entrySet())
			if (inSite(question(e.getKey()), siteId) && !right(e.getKey(), e.getValue()))
				s.add(e.getKey());
		return s;
	}

	public Attempt attempt(int userId, int id) {
		for (Attempt a : attempts)
			if (a.id == id && a.userId == userId)
				return a;
		return null;
	}

	public Attempt last(int userId, int paperId) {
		Attempt last = null;
		for (Attempt a : attempts)
			if (a.userId == userId && a.paperId == paperId)
				last = a;
		return last;
	}

	/** The subject's paper of the type that the user has submitted least often (the first on a tie). */
	JSONObject leastDone(StubServer.User u, int subjectId, int examType) throws Exception {
		JSONObject best = null;
		int fewest = Integer.MAX_VALUE;
		for (JSONObject paper : StubServer.list(papers)) {
			if (paper.getInt("SubjectId") != subjectId || paper.getInt("ExamType") != examType)
				continue;
			int n = 0;
			for (Attempt a : attempts)
				n += u != null && a.userId == u.id && a.paperId == paper.getInt("PaperId") ? 1 : 0;
			if (n < fewest) {
				fewest = n;
				best = paper;
			}
		}
		return best;
	}

	public boolean inSite(JSONObject question, int siteId) throws Exception {
		for (JSONObject s = site(question.getInt("ExamSiteId")); s != null; s = site(s.getInt("ParentId")))
			if (s.getInt("ExamSiteId") == siteId)
				return true;
		return false;
	}

	/** The first past paper (ExamType 2) that holds the question, or "". */
	String origin(int questionId) throws Exception {
		for (JSONObject paper : StubServer.list(papers))
			if (paper.getInt("ExamType") == 2 && paperQuestions(paper).contains(questionId))
				return paper.getString("PaperName");
		return "";
	}

	/** How many past papers ask about the exam site. */
	int frequency(int siteId) throws Exception {
		int n = 0;
		for (JSONObject paper : StubServer.list(papers)) {
			boolean asked = false;
			for (int q : paperQuestions(paper))
				asked |= inSite(question(q), siteId);
			n += paper.getInt("ExamType") == 2 && asked ? 1 : 0;
		}
		return n;
	}

	/** The exam sites from the top one down to the given one, each with its frequency. */
	JSONArray sitePath(JSONObject site) throws Exception {
		List<JSONObject> path = new ArrayList<JSONObject>();
		for (JSONObject s = site; s != null; s = site(s.getInt("ParentId")))
			path.add(0, new JSONObject().put("ExamSiteName", s.getString("Name")).put("ExamFrequency", frequency(s.getInt("ExamSiteId"))));
		return new JSONArray(path);
	}

	public List<Integer> paperQuestions(JSONObject paper) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject s : StubServer.list(paper.getJSONArray("Sections")))
			for (int i = 0; i < s.getJSONArray("Questions").length(); i++)
				ids.add(s.getJSONArray("Questions").getInt(i));
		return ids;
	}

	public JSONObject paper(int id) {
		return StubServer.find(papers, "PaperId", id);
	}

	public JSONObject question(int id) {
		return StubServer.find(questions, "QuestionId", id);
	}

	public JSONObject site(int id) {
		return StubServer.find(sites, "ExamSiteId", id);
	}
}
