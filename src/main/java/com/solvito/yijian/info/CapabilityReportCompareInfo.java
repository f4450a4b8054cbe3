/*
 * Bean for one capability row in a comparison, holding its name, a last-sliding flag, and two star
 * counts, one before and one current.
 */
package com.solvito.yijian.info;

public class CapabilityReportCompareInfo {
	private String capabilityName;
	private boolean isLastSliding;
	/**
	 * Stored as float, so a count can hold fractional stars such as 3.5.
	 */
	private float beforeStarCount;
	private float currentStarCount;

	public String getCapabilityName() {
		return capabilityName;
	}

	public void setCapabilityName(String capabilityName) {
		this.capabilityName = capabilityName;
	}

	public boolean isIsLastSliding() {
		return isLastSliding;
	}

	public void setIsLastSliding(boolean isLastSliding) {
		this.isLastSliding = isLastSliding;
	}

	public float getBeforeStarCount() {
		return beforeStarCount;
	}

	public void setBeforeStarCount(float beforeStarCount) {
		this.beforeStarCount = beforeStarCount;
	}

	public float getCurrentStarCount() {
		return currentStarCount;
	}

	public void setCurrentStarCount(float currentStarCount) {
		this.currentStarCount = currentStarCount;
	}
}
