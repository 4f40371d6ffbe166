/*
 * Mutable value holder pairing a light index with a mode number, set through the constructor and
 * changed by the setters.
 */
package com.cyrelio.db;

public class ModeBean {

	private int lightIndex;
	private int modeNum;
	
	public ModeBean(int lightIndex, int modeNum) {
		super();
		this.lightIndex = lightIndex;
		this.modeNum = modeNum;
	}
	public int getLightIndex() {
		return lightIndex;
	}
	public void setLightIndex(int lightIndex) {
		this.lightIndex = lightIndex;
	}
	public int getModeNum() {
		return modeNum;
	}
	public void setModeNum(int modeNum) {
		this.modeNum = modeNum;
	}
	
}
