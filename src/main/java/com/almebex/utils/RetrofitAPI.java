/*
 * Declares the four backend calls. Each is a POST relative to BASE_URL, and its reply is parsed
 * into a BaseRetroResponse envelope.
 */
package com.almebex.utils;

import com.almebex.model.BaseRetroResponse;
import com.almebex.model.Expense;
import com.almebex.model.Vehicle;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RetrofitAPI {
	/**
	 * The loads post the map as form fields; in the tests, each body is a single userId or empId
	 * field.
	 */
	@FormUrlEncoded
	@POST("get_vehicle_type")
	Call<BaseRetroResponse<ArrayList<Vehicle>>> getVehicleType(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_monthly_expense_limit")
	Call<BaseRetroResponse<Expense>> getMonthlyExpenseLimit(@FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("get_monthly_fuel_limit")
	Call<BaseRetroResponse<Expense>> getMonthlyFuelLimit(@FieldMap Map<String, String> map);

	/**
	 * Each map entry becomes a text part, such as user_id, expenses_date or travaling_mode, and
	 * each picture gets its own part.
	 */
	@Multipart
	@POST("add_expense_details")
	Call<BaseRetroResponse<String>> add_expense_details(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] pictures);
}
