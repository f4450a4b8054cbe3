package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's answer analysis: per-question dynamic data (statistics from every user's
 * attempts, the user's answer, note and favourite), the questions listed by exam site (errors,
 * favourites, notes) or by id, favourites, notes and their images, removing a question from the
 * error book, questions asked and video comments. Everything the app posts is kept in memory.
 */
class Analysis {
	final StubServer server;
	final Papers papers;
	/** Papers of analysis mode have the id READING * 100000 + their textbook node's id. */
	static final int READING = 26;
	/** Per user: questions read in analysis mode, favourite questions, questions removed from the error book, notes by question. */
	final Map<Integer, Set<Integer>> read = new HashMap<Integer, Set<Integer>>(), favors = new HashMap<Integer, Set<Integer>>(), removed = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Map<Integer, JSONObject>> notes = new HashMap<Integer, Map<Integer, JSONObject>>();
	/** The personal centre's per-user lists (Personal.questions, Personal.comments): questions asked {Content, Time, Replies} and video comments {Video, Content, Time}; those posted here carry their QuestionId. */
	final Map<Integer, List<JSONObject>> questions, comments;
	/** Uploaded images by path (/upload/N.jpg), served like the static files. */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	/**
	 * Reads data/analysis.json: the papers holding the analysis users' earlier answers (of an ExamType
	 * no list or report shows) and those attempts (one entry may name several users).
	 */
	Analysis(StubServer server) throws Exception {
		this.server = server;
		papers = server.papers;
		questions = server.personal.questions;
		comments = server.personal.comments;
		JSONObject data = new JSONObject(server.read("analysis.json"));
		for (JSONObject paper : StubServer.list(data.getJSONArray("Papers")))
			papers.papers.put(paper);
		for (JSONObject d : StubServer.list(data.getJSONArray("Attempts")))
			for (int i = 0; i < d.getJSONArray("UserIds").length(); i++) {
				Papers.Attempt a = new Papers.Attempt();
				a.userId = d.getJSONArray("UserIds").getInt(i);
				a.date = d.getString("Date");
				for (java.util.Iterator<?> q = d.getJSONObject("Answers").keys(); q.hasNext();) {
					String id = (String) q.next();
					a.answers.put(Integer.parseInt(id), d.getJSONObject("Answers").getString(id));
				}
				papers.add(a, papers.paper(d.getInt("PaperId")));
			}
	}

	static <T> T of(Map<Integer, T> m, int userId, T empty) {
		if (!m.containsKey(userId))
			m.put(userId, empty);
		return m.get(userId);
	}

	JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		switch (action) {
		case "GetQuestionDynamicData": {
			int id = StubServer.num(p.get("PaperId"));
			JSONObject paper = papers.paper(id);
			if (u == null || paper == null && id / 100000 != READING)
				return StubServer.msg(0, "试卷不存在");
			List<Integer> ids = paper == null ? nodeQuestions(id % 100000) : papers.paperQuestions(paper);
			Papers.Attempt a = papers.attempt(u.id, StubServer.num(p.get("UserExamPaperId")));
			return StubServer.msg(1, "成功").put("DynamicData", dynamic(u, ids, a != null ? a : papers.last(u.id, id)));
		}
		case "IncorrectBySite":
		case "SynBookIncorrectBySite":
		case "FavorBySite":
		case "SynBookFavorBySite":
		case "ReMarkBySite":
		case "SynBookReMarkBySite":
		case "SearchQuestion":
			return site(action, p, u);
		case "UploadImg":
			return upload(p.get("Body"));
		case "SaveNote":
			return note(new JSONObject(p.get("Body")));
		}
		if (u == null)
			return null;
		switch (action) {
		case "SingleQuestionCollect": {
			int q = StubServer.num(p.get("RealQuestionId"));
			if (papers.question(q) == null)
				return new JSONObject().put("SingleQuestionCollectResult", new JSONObject().put("S", "0"));
			Set<Integer> f = of(favors, u.id, new LinkedHashSet<Integer>());
			if (StubServer.num(p.get("IsFavor")) == 1)
				f.add(q);
			else
				f.remove(q);
			return new JSONObject().put("SingleQuestionCollectResult", new JSONObject().put("S", "1").put("IsFavor", f.contains(q) ? 1 : 0));
		}
		case "SynBookAnalysisBrushQuestion":
			return reading(p, u);
		case "SaveUserPaper":
			if (StubServer.num(p.get("PaperId")) / 100000 != READING)
				return null;
			for (JSONObject o : StubServer.list(new JSONObject(p.get("Body")).getJSONObject("Answers").getJSONArray("AnswerList")))
				if (o.optString("Options").equals("z"))
					of(read, u.id, new LinkedHashSet<Integer>()).add(o.getInt("QuestionId"));
			return Papers.saved(1, 0, "保存成功");
		case "AskQuestion":
		case "PostVideoComment": {
			int q = StubServer.num(p.get("QuestionId"));
			String content = String.valueOf(p.get("Content")).trim();
			if (papers.question(q) == null || content.isEmpty() || content.equals("null"))
				return StubServer.msg(0, action.equals("AskQuestion") ? "请输入问题内容" : "请输入评论内容");
			JSONObject item = new JSONObject().put("Content", content).put("Time", now()).put("QuestionId", q);
			if (action.equals("PostVideoComment")) {
				of(comments, u.id, new ArrayList<JSONObject>()).add(item.put("Video", p.get("Video")).put("NickName", u.data.getString("NickName")));
				return videoComments(q).put("Msg", "评论成功");
			}
			of(questions, u.id, new ArrayList<JSONObject>()).add(item.put("Replies", new JSONArray()));
			return StubServer.msg(1, "提问成功").put("AskCount", count(questions, q));
		}
		case "GetVideoComments":
			return videoComments(StubServer.num(p.get("QuestionId")));
		case "RemoveError":
			of(removed, u.id, new LinkedHashSet<Integer>()).add(StubServer.num(p.get("RealQuestionId")));
			return StubServer.msg(1, "成功");
		}
		return null;
	}

	static String now() {
		return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** How many items of all users' lists are about the question. */
	static int count(Map<Integer, List<JSONObject>> lists, int questionId) throws Exception {
		int n = 0;
		for (List<JSONObject> l : lists.values())
			for (JSONObject x : l)
				n += x.optInt("QuestionId") == questionId ? 1 : 0;
		return n;
	}

	/** Every user's comments on the question's video, oldest first. */
	JSONObject videoComments(int questionId) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (List<JSONObject> l : comments.values())
			for (JSONObject c : l)
				if (c.optInt("QuestionId") == questionId)
					all.add(c);
		all.sort((a, b) -> a.optString("Time").compareTo(b.optString("Time")));
		return StubServer.msg(1, "成功").put("List", new JSONArray(all));
	}

	/** A multipart upload (fields userId, ImageFile): keeps the image, served under its Url. */
	JSONObject upload(String body) throws Exception {
		String boundary = body.substring(0, body.indexOf("\r\n")), user = null;
		byte[] image = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0)
				continue;
			String value = part.substring(i + 4, part.length() - 2);
			if (part.substring(0, i).contains("name=\"userId\""))
				user = value;
			else if (part.substring(0, i).contains("name=\"ImageFile\""))
				image = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		}
		if (server.users.get(StubServer.num(user)) == null || image == null || image.length == 0)
			return StubServer.msg(0, "上传失败");
		String path = "/upload/" + (uploads.size() + 1) + ".jpg";
		uploads.put(path, image);
		return StubServer.msg(1, "上传成功").put("ImageId", uploads.size()).put("Url", "http://api.example" + path);
	}

	/** Utils.getNoteJeson's body: the note's text, the image ids added (UpdateIds) and deleted (DelIds); an empty note is dropped. */
	JSONObject note(JSONObject b) throws Exception {
		StubServer.User u = server.users.get(b.optInt("UserId"));
		int q = b.optInt("QuestionId");
		if (u == null || papers.question(q) == null)
			return StubServer.msg(0, "保存失败");
		Map<Integer, JSONObject> mine = of(notes, u.id, new LinkedHashMap<Integer, JSONObject>());
		JSONArray images = new JSONArray();
		List<String> deleted = java.util.Arrays.asList(b.optString("DelIds").split(","));
		if (mine.containsKey(q))
			for (JSONObject i : StubServer.list(mine.get(q).getJSONArray("Images")))
				if (!deleted.contains(i.getInt("ImageId") + ""))
					images.put(i);
		for (String id : b.optString("UpdateIds").split(","))
			if (uploads.containsKey("/upload/" + id + ".jpg"))
				images.put(new JSONObject().put("ImageId", Integer.parseInt(id)).put("Url", "http://api.example/upload/" + id + ".jpg"));
		if (b.optString("Remark").trim().isEmpty() && images.length() == 0) {
			mine.remove(q);
			return StubServer.msg(1, "笔记已删除");
		}
		mine.put(q, new JSONObject().put("Remark", b.optString("Remark").trim()).put("Images", images));
		return StubServer.msg(1, "保存成功").put("ReMark", mine.get(q));
	}

	/** Analysis mode (ExamType 26): the textbook node's questions the user has not yet read there (all again on IsReset 1), as a paper whose id names the node; reading is saved through SaveUserPaper with the questions shown as "z". */
	JSONObject reading(Map<String, String> p, StubServer.User u) throws Exception {
		int nodeId = StubServer.num(p.get("ExamSiteId"));
		JSONObject node = StubServer.find(server.practice.books, "ExamSiteId", nodeId);
		if (node != null && node.optInt("IsFree") == 1 && !Pay.BOUGHT.contains(u.id + ":" + nodeId))
			return StubServer.msg(0, "未购买，请充值");
		Set<Integer> done = of(read, u.id, new LinkedHashSet<Integer>());
		List<Integer> ids = nodeQuestions(nodeId);
		if (StubServer.num(p.get("IsReset")) == 1)
			done.removeAll(ids);
		ids.removeAll(done);
		if (ids.isEmpty())
			return StubServer.msg(0, "本章已看完");
		String name = node.getString("Name");
		JSONObject paper = new JSONObject().put("PaperId", READING * 100000 + nodeId).put("PaperName", name).put("Sections", new JSONArray()
				.put(new JSONObject().put("Title", name).put("Description", "").put("Questions", new JSONArray(ids))));
		return papers.paperReply(u, paper, "SpecialExercisePaperResult");
	}

	/** The questions of a textbook node (those of the exam sites it names). */
	List<Integer> nodeQuestions(int nodeId) throws Exception {
		JSONObject node = StubServer.find(server.practice.books, "ExamSiteId", nodeId);
		return node == null ? new ArrayList<Integer>() : server.practice.questions(node);
	}

	/** The questions in the exam site or below it. */
	List<Integer> siteQuestions(int siteId) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject q : StubServer.list(papers.questions))
			if (papers.inSite(q, siteId))
				ids.add(q.getInt("QuestionId"));
		return ids;
	}

	/** The questions of a site list (or the one asked for) as a paper under the ParseMark the app reads, with their dynamic data. */
	JSONObject site(String action, Map<String, String> p, StubServer.User u) throws Exception {
		if (u == null)
			return StubServer.msg(0, "用户不存在");
		int siteId = StubServer.num(p.get("ExamSiteId"));
		// the textbook lists name a chapter, which covers the exam sites it names
		JSONObject book = action.startsWith("SynBook") ? StubServer.find(server.practice.books, "ExamSiteId", siteId) : null;
		List<Integer> ids = new ArrayList<Integer>(), in = book != null ? server.practice.questions(book) : siteQuestions(siteId);
		if (action.equals("SearchQuestion"))
			ids.add(StubServer.num(p.get("QuestionId")));
		else if (action.endsWith("IncorrectBySite")) {
			for (JSONObject top : StubServer.list(papers.sites))
				for (int q : papers.wrongBySite(u.id, top.getInt("ExamSiteId")))
					if (in.contains(q) && !ids.contains(q))
						ids.add(q);
			ids.removeAll(of(removed, u.id, new LinkedHashSet<Integer>()));
		} else
			for (int q : action.endsWith("FavorBySite") ? of(favors, u.id, new LinkedHashSet<Integer>())
					: of(notes, u.id, new LinkedHashMap<Integer, JSONObject>()).keySet())
				if (in.contains(q))
					ids.add(q);
		JSONObject site = papers.site(siteId), firstQuestion = papers.question(ids.isEmpty() ? 0 : ids.get(0));
		if (firstQuestion == null)
			return StubServer.msg(0, "暂无试题");
		String name = site != null ? site.getString("Name") : papers.site(firstQuestion.getInt("ExamSiteId")).getString("Name");
		JSONObject paper = new JSONObject().put("PaperId", 0).put("PaperName", name).put("Sections", new JSONArray()
				.put(new JSONObject().put("Title", name).put("Description", "").put("Questions", new JSONArray(ids))));
		return papers.paperReply(u, paper, action.replace("SynBook", "") + "Result").put("DynamicData", dynamic(u, ids, null));
	}

	/** Per question: statistics over all attempts, the user's answer in the attempt (or latest), note and favourite. */
	JSONArray dynamic(StubServer.User u, List<Integer> ids, Papers.Attempt attempt) throws Exception {
		JSONArray out = new JSONArray();
		for (int q : ids) {
			int total = 0, right = 0, mine = 0, mineWrong = 0, asked = 0;
			Map<String, Integer> wrong = new LinkedHashMap<String, Integer>();
			String latest = null;
			for (Papers.Attempt a : papers.attempts) {
				String o = a.answers.get(q);
				if (o == null || o.isEmpty() || o.equals("z"))
					continue;
				boolean ok = papers.right(q, o);
				total++;
				right += ok ? 1 : 0;
				if (!ok)
					for (String k : o.replace(",", "").split(""))
						if (!papers.keys.getJSONObject(q + "").getString("Answer").contains(k))
							wrong.put(k, wrong.getOrDefault(k, 0) + 1);
				if (a.userId == u.id) {
					mine++;
					mineWrong += ok ? 0 : 1;
					latest = o;
				}
			}
			if (attempt != null)
				latest = attempt.answers.get(q);
			asked = count(questions, q);
			String errorItem = "";
			for (Map.Entry<String, Integer> e : wrong.entrySet())
				if (errorItem.isEmpty() || e.getValue() > wrong.get(errorItem))
					errorItem = e.getKey();
			JSONObject d = new JSONObject().put("QuestionId", q).put("RealQuestionId", q)
					.put("IsFavor", of(favors, u.id, new LinkedHashSet<Integer>()).contains(q) ? 1 : 0)
					.put("Statistics", new JSONObject().put("AskCount", asked).put("TotalCount", total).put("RightCount", right)
							.put("AnswerCount", mine).put("AnswerErrorCount", mineWrong).put("ErrorItem", errorItem));
			if (latest != null && !latest.isEmpty() && !latest.equals("z"))
				d.put("UserAnswer", new JSONObject().put("IsState", papers.right(q, latest) ? 1 : 0).put("UserAnswer", latest.replace(",", "")));
			JSONObject note = of(notes, u.id, new LinkedHashMap<Integer, JSONObject>()).get(q);
			if (note != null)
				d.put("ReMark", note);
			out.put(d);
		}
		return out;
	}
}
