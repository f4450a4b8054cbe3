/*
 * Turns the home screen's module list into SlidingMenuContentInfo items in reply order. A module
 * the reply leaves without a subject takes the subject from the caller.
 */
package com.solvito.yijian.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solvito.yijian.info.SlidingMenuContentInfo;

/**
 * 解析首页的功能项。Returns null when the reply cannot be read or MsgCode is not 1.
 */
public class SlidingMenuContentInfoPare {

	public HashMap<String, Object> parser(String content, int subjectId) {
		try {
			JSONObject jo = new JSONObject(content);
			if (jo.optInt("MsgCode") != 1) {
				return null;
			}
			List<SlidingMenuContentInfo> list = new ArrayList<SlidingMenuContentInfo>();
			JSONArray array = jo.getJSONArray("ModuleList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				SlidingMenuContentInfo info = new SlidingMenuContentInfo();
				// Type is required; one module without it makes the whole result null.
				info.setType(item.getInt("Type"));
				info.setName(item.optString("Name"));
				// Called with subjectId 3, a module that has no SubjectId gets 3.
				info.setSubjectID(item.optInt("SubjectId", subjectId));
				list.add(info);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// This is the same key SlidingMenuExamListInfoPare uses for its subject list.
			map.put("slidingMenuEaxmList", list);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
