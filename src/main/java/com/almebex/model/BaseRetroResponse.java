/*
 * Gson fills the three private fields by name from the JSON envelope, and T comes from the return
 * type of each RetrofitAPI method; result may be null.
 */
package com.almebex.model;

/**
 * Every backend answer: {"status": bool, "message": string, "result": ...}.
 */
public class BaseRetroResponse<T> {
	private boolean status;
	private String message;
	private T result;

	public boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}
}
