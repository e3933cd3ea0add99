/*
 * Immutable value object for one level: its number, required experience and reward percent, all
 * stored as unparsed Strings exactly as passed in.
 */
package com.dalrozo.vj.model;

/**
 * 一个等级：等级数、升级所需经验值和收益加成
 */
public class LevelInfo {

	private String level;
	private String exp;
	private String rewardPercent;

	public LevelInfo(String level, String exp, String rewardPercent) {
		this.level = level;
		this.exp = exp;
		this.rewardPercent = rewardPercent;
	}

	public String getLevel() {
		return level;
	}

	public String getExp() {
		return exp;
	}

	public String getRewardPercent() {
		return rewardPercent;
	}
}
