/*
 * Immutable value object for one withdrawal: title, time and amount, stored as unparsed Strings
 * exactly as passed in.
 */
package com.dalrozo.vj.model;

/**
 * 一条提现记录
 */
public class WithdrawRecord {

	private String title;
	private String time;
	private String amount;

	public WithdrawRecord(String title, String time, String amount) {
		this.title = title;
		this.time = time;
		this.amount = amount;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getAmount() {
		return amount;
	}
}
