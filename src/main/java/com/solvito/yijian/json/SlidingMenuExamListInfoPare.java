/*
 * Produces the left menu's subject entries, always under "slidingMenuEaxmList", even when the
 * reply fails.
 */
package com.solvito.yijian.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solvito.yijian.info.SlidingMenuEaxmListInfo;

/**
 * 解析左侧菜单的考试科目。Reads the server reply and the cached copy (where MsgCode is a
 * string) alike; only the subjects the user chose (IsSelect 1) are listed.
 */
public class SlidingMenuExamListInfoPare {

	public HashMap<String, Object> parser(String content) {
		// Never returns null. A failed reply gives an empty list, and a parse error partway keeps
		// the subjects read before it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<SlidingMenuEaxmListInfo> list = new ArrayList<SlidingMenuEaxmListInfo>();
		try {
			JSONObject jo = new JSONObject(content);
			// optInt also turns the string "1" into 1, which is how a MsgCode stored as a string
			// passes this check.
			if (jo.optInt("MsgCode") == 1) {
				JSONArray array = jo.getJSONArray("SubjectEntities");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					if (item.optInt("IsSelect") != 1) {
						continue;
					}
					SlidingMenuEaxmListInfo info = new SlidingMenuEaxmListInfo();
					info.setSubjectID(item.optInt("SubjectId"));
					info.setExamName(item.optString("SubjectName"));
					info.setIsOption(item.optInt("IsOption"));
					// Every listed item is marked selected, because unselected subjects were
					// skipped above.
					info.setSelect(true);
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("slidingMenuEaxmList", list);
		return map;
	}
}
