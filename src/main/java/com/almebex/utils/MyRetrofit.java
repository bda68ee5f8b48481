/*
 * Keeps one Retrofit instance and rebuilds it whenever ClassGlobal.BASE_URL no longer matches its
 * base URL, so a changed address takes effect on the next call. Each call returns a new
 * RetrofitAPI proxy.
 */
package com.almebex.utils;

import com.almebex.ClassGlobal;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofit {
	private static Retrofit retrofit;

	public static RetrofitAPI getRetrofitAPI() {
		if (retrofit == null || !retrofit.baseUrl().toString().equals(ClassGlobal.BASE_URL)) {
			retrofit = new Retrofit.Builder()
					.baseUrl(ClassGlobal.BASE_URL)
					.addConverterFactory(GsonConverterFactory.create())
					.build();
		}
		return retrofit.create(RetrofitAPI.class);
	}
}
