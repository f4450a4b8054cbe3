/*
 * Serializable bean for a user remark: text plus a list of URL strings and a list of integer ids.
 */
package com.solvito.yijian.info;

import java.io.Serializable;
import java.util.ArrayList;

public class PapersAnalysisUserRemark implements Serializable {
	private static final long serialVersionUID = 1L;
	private String remark;
	/**
	 * The fields are declared as ArrayList rather than List, so every stored list is serializable
	 * along with the object.
	 */
	private ArrayList<String> listUrls;
	private ArrayList<Integer> listIds;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<String> getListUrls() {
		return listUrls;
	}

	public void setListUrls(ArrayList<String> listUrls) {
		this.listUrls = listUrls;
	}

	public ArrayList<Integer> getListIds() {
		return listIds;
	}

	public void setListIds(ArrayList<Integer> listIds) {
		this.listIds = listIds;
	}
}
