/*
 * Gson fills only the pair that its endpoint sends and leaves the other two null. All four stay
 * strings, so callers parse them, as the tests do with Double.parseDouble.
 */
package com.almebex.model;

/**
 * A month's limit and what was spent against it: the expense pair from get_monthly_expense_limit,
 * the fuel pair from get_monthly_fuel_limit.
 */
public class Expense {
	private String monthlyExpense;
	private String dailyExpenseAmount;
	private String monthlyFuelExpense;
	private String dailyFuelAmount;

	public String getMonthlyExpense() {
		return monthlyExpense;
	}

	public String getDailyExpenseAmount() {
		return dailyExpenseAmount;
	}

	public String getMonthlyFuelExpense() {
		return monthlyFuelExpense;
	}

	public String getDailyFuelAmount() {
		return dailyFuelAmount;
	}
}
