/*
 * Immutable value object for one income entry. Time, amounts and percentages are all kept as the
 * raw Strings handed to the constructor, with no parsing, formatting or validation.
 */
package com.dalrozo.vj.model;

/**
 * 一条收入记录
 */
public class IncomeRecord {

	private String title;
	private String time;
	private String income;
	private String amount;
	private String state;
	private String expPercent;

	/**
	 * Arguments are stored as given, nulls included, and the getters return them unchanged.
	 */
	public IncomeRecord(String title, String time, String income, String amount, String state,
			String expPercent) {
		this.title = title;
		this.time = time;
		this.income = income;
		this.amount = amount;
		this.state = state;
		this.expPercent = expPercent;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getIncome() {
		return income;
	}

	public String getAmount() {
		return amount;
	}

	public String getState() {
		return state;
	}

	public String getExpPercent() {
		return expPercent;
	}
}
