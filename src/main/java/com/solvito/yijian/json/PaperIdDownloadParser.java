package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析可下载试卷的编号列表。Not filled yet: the map has no "listPaperId", which counts as a failure.
 */
public class PaperIdDownloadParser {

	public HashMap<String, Object> parser(String content) {
		return new HashMap<String, Object>();
	}
}
