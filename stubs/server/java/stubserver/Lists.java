package stubserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's lists of a user's questions, by exam site (data/sites.json) and by textbook
 * chapter (data/textbook.json): the error book (questions whose latest answer is wrong, less those
 * removed from it), favourites and notes. Each list is the tree of the nodes that hold such
 * questions, with their counts. Favourites, notes and removals are the ones the analysis keeps per
 * user; data/lists.json adds some users' favourites and notes to them.
 */
class Lists {
	final StubServer server;
	final Papers papers;
	final Practice practice;
	final Analysis analysis;

	Lists(StubServer server) throws Exception {
		this.server = server;
		papers = server.papers;
		practice = server.practice;
		analysis = server.analysis;
		for (JSONObject d : StubServer.list(new JSONArray(server.read("lists.json")))) {
			int user = d.getInt("UserId");
			JSONArray f = d.getJSONArray("Favors");
			for (int i = 0; i < f.length(); i++)
				Analysis.of(analysis.favors, user, new LinkedHashSet<Integer>()).add(f.getInt(i));
			JSONObject n = d.getJSONObject("Notes");
			for (java.util.Iterator<?> q = n.keys(); q.hasNext();) {
				String id = (String) q.next();
				Analysis.of(analysis.notes, user, new LinkedHashMap<Integer, JSONObject>()).put(Integer.parseInt(id), n.getJSONObject(id));
			}
		}
	}

	JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		if (u == null)
			return null;
		int subject = StubServer.num(p.get("SubjectId"));
		Set<Integer> wrong = new LinkedHashSet<Integer>();
		for (JSONObject top : StubServer.list(papers.sites))
			if (top.getInt("ParentId") == 0)
				wrong.addAll(papers.wrongBySite(u.id, top.getInt("ExamSiteId")));
		wrong.removeAll(Analysis.of(analysis.removed, u.id, new LinkedHashSet<Integer>()));
		Set<Integer> favored = Analysis.of(analysis.favors, u.id, new LinkedHashSet<Integer>());
		Set<Integer> noted = Analysis.of(analysis.notes, u.id, new LinkedHashMap<Integer, JSONObject>()).keySet();
		switch (action) {
		case "GetError":
			return result("GetErrorResult", "ErrorList", tree(u.id, papers.sites, 0, subject, 1, wrong));
		case "GetFavor":
			return result("GetFavorResult", "FavorEntityList", tree(u.id, papers.sites, 0, subject, 1, favored));
		case "GetNote":
			return result("GetNoteResult", "NoteList", tree(u.id, papers.sites, 0, subject, 1, noted));
		case "GetTextbookError":
			return StubServer.msg(1, "成功").put("ErrorList", tree(u.id, practice.books, 0, subject, 1, wrong));
		case "GetTextbookFavor":
			return StubServer.msg(1, "成功").put("FavorList", tree(u.id, practice.books, 0, subject, 1, favored));
		case "GetTextbookNote":
			return StubServer.msg(1, "成功").put("NoteList", tree(u.id, practice.books, 0, subject, 1, noted));
		}
		return null;
	}

	static JSONObject result(String root, String key, JSONArray rows) throws Exception {
		return StubServer.msg(1, "成功").put(root, new JSONObject().put("S", "1").put(key, rows));
	}

	/** The nodes under parent that hold some of the questions, with how many, and their own such children. */
	JSONArray tree(int userId, JSONArray nodes, int parent, int subject, int level, Set<Integer> mine) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject n : StubServer.list(nodes)) {
			if (n.getInt("ParentId") != parent || n.getInt("SubjectId") != subject)
				continue;
			List<Integer> ids = practice.questions(n);
			ids.retainAll(mine);
			if (ids.isEmpty())
				continue;
			boolean bought = n.optInt("IsFree") != 1 || Pay.BOUGHT.contains(userId + ":" + n.getInt("ExamSiteId"));
			rows.put(new JSONObject().put("ExamSiteId", n.getInt("ExamSiteId")).put("ExamSiteName", n.getString("Name"))
					.put("SiteLevel", level).put("SubjectId", subject).put("UserTotalQuestions", ids.size())
					.put("ErrorCount", ids.size()).put("IsFree", n.optInt("IsFree")).put("BuyState", bought ? 1 : 0)
					.put("ChildList", tree(userId, nodes, n.getInt("ExamSiteId"), subject, level + 1, mine)));
		}
		return rows;
	}
}
