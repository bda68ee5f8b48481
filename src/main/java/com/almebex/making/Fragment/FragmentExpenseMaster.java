/*
 * Runs a daily expense entry form: it reads the stored user id, wires the widgets, and when online
 * fetches the user's vehicles, monthly expense limit and monthly fuel limit over Retrofit.
 * Odometer edits go through calculate_total_kilometer, which writes total kilometres and a
 * travelling amount (selected vehicle rate times rounded km). Amount edits go through
 * calculateTotalExpenses, which writes their rounded sum to the total view. On submit, onClick
 * copies every input into the str_ fields, checks kilometres and total, and
 * add_details_expenses_master posts them as a multipart request along with the compressed images
 * gathered in onActivityResult. strExpenseRate, strExpenseDate and mCropResults are the state
 * these paths share, so a vehicle must be selected before kilometres are typed for the travelling
 * amount to be non-zero.
 */
package com.almebex.making.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almebex.ClassGlobal;
import com.almebex.R;
import com.almebex.making.Activity.ActHome;
import com.almebex.model.BaseRetroResponse;
import com.almebex.model.Expense;
import com.almebex.model.Vehicle;
import com.almebex.utils.CameraUtils;
import com.almebex.utils.ClassConnectionDetector;
import com.almebex.utils.MyRetrofit;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the submit button's click listener; every other view gets its own
 * anonymous listener inside init.
 */
public class FragmentExpenseMaster extends Fragment implements View.OnClickListener {
	private View myview;
	ImageView ivFragmentHeader, ivEdit;
	TextView tvHeaderText;
	TextView tv_expenses_date, tv_total_amount, tvTravellingAmt, tvVehicleType, tvVehicleNumber;
	Button bt_submit;
	/**
	 * Stays null until getVehicleType gets a successful response, which is why the edit icon's
	 * handler checks it before notifying.
	 */
	ArrayAdapter<Vehicle> vehicleArrayAdapter;
	/**
	 * Submit-time copies of the inputs. onClick fills them, and add_details_expenses_master reads
	 * them to build the request parts.
	 */
	String str_journy_from = "", str_journy_to = "", str_starting_kilometer = "", str_fuel_expenses = "";
	String str_closing_kilometer = "", str_traveling_amount = "", str_traveling_mode = "", str_da_amount = "";
	String str_toll_naka = "", str_mobile_expense = "", str_miscellaneous_expense = "", str_lodge_expense = "";
	/**
	 * strExpenseRate holds the selected vehicle's admin rate as text and is the per-kilometre
	 * multiplier used in calculate_total_kilometer.
	 */
	String str_total_kilometer = "", str_expenses_date = "", str_total_amount = "", strFuelType = "",  strFuelRate = "", strLodgingType = "", strExpenseRate = "", strRemark = "";
	/**
	 * The server-side date in yyyy-MM-dd form, kept apart from the longer text shown in
	 * tv_expenses_date.
	 */
	private String strExpenseDate;
	EditText etRemark, etFuelRate, et_total_kilometer, et_journy_from, et_journy_to, et_starting_kilometer, et_closing_kilometer, et_traveling_amount, et_fuel_expenses, et_da_amount;
	EditText et_toll_naka, et_mobile_expense, et_miscellaneous_expense, et_lodge_expense;
	private Calendar myCalendar;
	Expense expense;
	TableRow trFuelExpense, trAddPhoto, trTravellingAmt;
	/**
	 * Raw limit strings from the two limit requests; empty until those responses arrive.
	 */
	String dailyExpense = "", dailyFuelExpense = "", monthlyFuelExpense = "";
	private String attachment_path_OpeningKm = "", attachment_path_ClosingKm = "", attachment_path = "", user_id, user_name;
	File selectedImageFile, file;
	/**
	 * mResults holds the picker's raw paths and is handed back to the picker as its initial
	 * selection; mCropResults holds the compressed copies that are actually uploaded.
	 */
	private ArrayList<String> mCropResults = new ArrayList<>(), mResults = new ArrayList<>();
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private int PICK__REQUEST = 1 ;
	TextView viewFuelExpense;
	String adminVehicleTypeId = "";
	/**
	 * Parsed limits; the remaining values are monthly minus daily as computed in the limit
	 * handlers.
	 */
	double daRemainingExpense = 0, daRemainingFuelExpense = 0, daDailyFuelExpense = 0, daMonthlyFuelExpense = 0;
	Spinner spinner_traveling_mode, spinnerFuleType, spinnerLodgingType;
	TextView tvAttachment;
	ArrayAdapter<String> arrayAdapterFuelType, arrayAdapterLodgingType, arrayAdapterTravelingMode;
	private ProgressDialog dialog;
	private ClassConnectionDetector cd;
	TableRow tbFuelType, tbFuelRate, tbOpeningKM, tbClosingKM, tbTotalKM;
	View viewOpeningKM, viewClosingKM, viewTotalKM, viewFuelType, viewFuelRate;

	/**
	 * The user id is read before init, because init can start network calls that send user_id.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.xml_expense_master, container, false);

		cd = new ClassConnectionDetector(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("artis", Context.MODE_PRIVATE);
		user_id = sp.getString("user_id", "");
		user_name = sp.getString("user_name", "");

		init();

		// permitAll lifts every StrictMode thread-policy restriction for the calling thread from
		// this point on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		return myview;
	}

	/**
	 * Binds all views, builds the fixed spinner lists, attaches every watcher and click handler,
	 * sets today's date, and, if a connection is available, starts the three server requests.
	 */
	public void init()
	{
		ivFragmentHeader = myview.findViewById(R.id.ivFragmentHeader);
		tvHeaderText = myview.findViewById(R.id.tvHeaderText);
		tvHeaderText.setText("Expense Entry");
		// Toggles the drawer held in ActHome's static field: it closes the drawer when open and
		// opens it otherwise.
		ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
					ActHome.drawer.closeDrawer(Gravity.LEFT);

				} else {
					ActHome.drawer.openDrawer(Gravity.LEFT);
				}
			}
		});


		// The fuel type list has two fixed entries, so the spinner always has a selected item when
		// it is read on submit.
		arrayAdapterFuelType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterFuelType.setDropDownViewResource(R.layout.spinner_dropdown);
		arrayAdapterFuelType.addAll(new String[] {"Petrol"});
		arrayAdapterFuelType.addAll(new String[] {"Diesel"});

		// The lodging type list has three fixed entries, in the order they are added.
		arrayAdapterLodgingType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterLodgingType.setDropDownViewResource(R.layout.spinner_dropdown);
		arrayAdapterLodgingType.addAll(new String[] {"Plan 1"});
		arrayAdapterLodgingType.addAll(new String[] {"Plan 2"});
		arrayAdapterLodgingType.addAll(new String[] {"Plan 3"});

		tv_expenses_date = myview.findViewById(R.id.tv_expenses_date);
		et_total_kilometer = myview.findViewById(R.id.et_total_kilometer);
		tv_total_amount = myview.findViewById(R.id.tvTotal);
		et_journy_from = myview.findViewById(R.id.et_journy_from);
		etFuelRate = myview.findViewById(R.id.etFuelRate);
		et_journy_to = myview.findViewById(R.id.et_journy_to);
		et_starting_kilometer = myview.findViewById(R.id.et_starting_kilometer);
		et_closing_kilometer = myview.findViewById(R.id.et_closing_kilometer);
		et_traveling_amount = myview.findViewById(R.id.et_traveling_amount);
		et_fuel_expenses = myview.findViewById(R.id.et_fuel_expenses);
		et_da_amount = myview.findViewById(R.id.et_da_amount);
		et_toll_naka = myview.findViewById(R.id.et_toll_naka);
		et_mobile_expense = myview.findViewById(R.id.et_mobile_expense);
		et_miscellaneous_expense = myview.findViewById(R.id.et_miscellaneous_expense);
		et_lodge_expense = myview.findViewById(R.id.et_lodge_expense);
		etRemark = myview.findViewById(R.id.etRemark);

		spinner_traveling_mode = myview.findViewById(R.id.spinner_traveling_mode);
		spinnerFuleType = myview.findViewById(R.id.spinnerFuleType);
		spinnerLodgingType = myview.findViewById(R.id.spinnerLodgingType);
		tbFuelType = myview.findViewById(R.id.tbFuelType);
		tbFuelRate = myview.findViewById(R.id.tbFuelRate);
		tbOpeningKM = myview.findViewById(R.id.tbOpeningKM);
		tbClosingKM = myview.findViewById(R.id.tbClosingKM);
		tbTotalKM = myview.findViewById(R.id.tbTotalKM);
		viewOpeningKM = myview.findViewById(R.id.viewOpeningKM);
		viewClosingKM = myview.findViewById(R.id.viewClosingKM);
		viewTotalKM = myview.findViewById(R.id.viewTotalKM);
		viewFuelType = myview.findViewById(R.id.viewFuelType);
		viewFuelRate = myview.findViewById(R.id.viewFuelRate);
		tvVehicleType = myview.findViewById(R.id.tvVehicleType);
		tvVehicleNumber = myview.findViewById(R.id.tvVehicleNumber);
		trAddPhoto = myview.findViewById(R.id.trAddPhoto);
		tvAttachment = myview.findViewById(R.id.tvAttachment);
		ivEdit = myview.findViewById(R.id.ivEdit);
		trFuelExpense = myview.findViewById(R.id.trFuelExpense);
		viewFuelExpense = myview.findViewById(R.id.viewFuelExpense);
		tvTravellingAmt = myview.findViewById(R.id.tvTravellingAmt);
		trTravellingAmt = myview.findViewById(R.id.trTravellingAmt);

		// The edit icon unlocks a vehicle that getVehicleType preselected and locked: it clears
		// the kilometre and amount fields and re-enables the spinner. It does nothing while
		// offline.
		ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cd.isConnectingToInternet()) {
					et_starting_kilometer.setText("");
					et_closing_kilometer.setText("");
					et_traveling_amount.setText("");
					spinner_traveling_mode.setEnabled(true);
					ivEdit.setVisibility(View.GONE);
					if (vehicleArrayAdapter != null) {
						vehicleArrayAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		//Text change listener

		totalKilometerTextChangeListener(et_starting_kilometer);
		totalKilometerTextChangeListener(et_closing_kilometer);

		// These seven fields make up the grand total. Each one's watcher recomputes over the whole
		// array, so a change in any field re-sums all of them. et_traveling_amount is included so
		// the per-kilometre amount joins the total.
		final EditText[] texts = new EditText[]
				{ et_traveling_amount, et_fuel_expenses, et_da_amount, et_toll_naka, et_mobile_expense, et_miscellaneous_expense, et_lodge_expense};

		addTextChangeListeners(texts);

		et_traveling_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			private Timer timer = new Timer();
			private final long DELAY = 500;

			@Override
			public void afterTextChanged(Editable editable) {
				try
				{
					final String fuelExpense = et_traveling_amount.getText().toString().trim();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Typing a fuel expense hides the travelling amount row and clears that field, which also
		// removes it from the total through its sum watcher. Clearing the fuel field shows the row
		// again.
		et_fuel_expenses.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			private Timer timer = new Timer();
			private final long DELAY = 500;

			@Override
			public void afterTextChanged(Editable editable) {
				try
				{
					final String fuelExpense = et_fuel_expenses.getText().toString().trim();

					// Debounce: toggle the travelling amount row once typing pauses
					timer.cancel();
					// A cancelled java.util.Timer cannot schedule further tasks, so each keystroke
					// replaces the timer; only the task from the last keystroke within 500 ms
					// runs.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try
							{
								// The task runs on the timer's background thread, so the view
								// changes are posted to the UI thread. If the fragment is
								// detached, getActivity() returns null and the exception is caught
								// below.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// For example, fuel text "350" hides both travelling views
										// and empties the amount; an empty fuel field makes them
										// visible again.
										if(fuelExpense.length() > 0)
										{
											tvTravellingAmt.setVisibility(View.GONE);
											trTravellingAmt.setVisibility(View.GONE);
											et_traveling_amount.setText("");
										}
										else
										{
											tvTravellingAmt.setVisibility(View.VISIBLE);
											trTravellingAmt.setVisibility(View.VISIBLE);
										}
									}

								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, DELAY);


				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});


		// The display uses day-month-year followed by the weekday name, while strExpenseDate keeps
		// the year-month-day form for the request.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
		String currentDate = sdf.format(calendar.getTime());
		tv_expenses_date.setText(currentDate);
		strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());


		bt_submit = myview.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		tv_expenses_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myCalendar = Calendar.getInstance();
				// The picker opens on today's date; the chosen date reaches the date listener
				// field below.
				DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				Calendar calendar = Calendar.getInstance();
				// The range allowed is the current moment back to five days earlier, so only today
				// and the five preceding days can be chosen.
				calendar.add(Calendar.DAY_OF_YEAR, -5);
				long fiveDaysAgo = calendar.getTimeInMillis();
				datePickerDialog.getDatePicker().setMinDate(fiveDaysAgo);
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePickerDialog.show();

			}
		});
		// With focus disabled, the date view only reacts to clicks, which open the picker.
		tv_expenses_date.setFocusable(false);

		// The three requests run concurrently, each with its own non-cancelable progress dialog.
		if(cd.isConnectingToInternet()) {
			getVehicleType();
			getMonthlyExpenseLimit();
			getMonthlyFuelLimit();
		}

		// When a vehicle is selected, its rate becomes the per-km multiplier. A vehicle whose
		// opening/closing flag is "0" hides the odometer, fuel and total-km rows and lets the
		// amount be typed by hand. Any other flag shows the odometer rows and locks the amount and
		// total-km fields, because calculate_total_kilometer fills them.
		spinner_traveling_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				Vehicle vehicle = (Vehicle) spinner_traveling_mode.getSelectedItem();
				if(vehicle != null)
				{
					String strEnableManualKM = vehicle.getFld_opening_closing_km();
					// The rate is stored before the fields are cleared, so later odometer edits
					// multiply by the new vehicle's rate.
					strExpenseRate = vehicle.getFld_vehicle_rate_admin();
					if(strEnableManualKM.equals("0")) {
						// Clearing the starting kilometres fires calculate_total_kilometer, which
						// writes "0.0" into the travelling amount and "0" into total km. The
						// explicit clear two lines down then leaves the amount field empty.
						et_starting_kilometer.setText("");
						et_closing_kilometer.setText("");
						et_traveling_amount.setText("");
						tbOpeningKM.setVisibility(View.GONE);
						tbClosingKM.setVisibility(View.GONE);
						tbFuelType.setVisibility(View.GONE);
						tbFuelRate.setVisibility(View.GONE);
						tbTotalKM.setVisibility(View.GONE);

						viewOpeningKM.setVisibility(View.GONE);
						viewClosingKM.setVisibility(View.GONE);
						viewFuelType.setVisibility(View.GONE);
						viewFuelRate.setVisibility(View.GONE);

						// Manual entry is enabled because no odometer values exist to derive the
						// amount from.
						et_traveling_amount.setEnabled(true);
						et_total_kilometer.setEnabled(true);
					}
					else
					{
						et_starting_kilometer.setText("");
						et_closing_kilometer.setText("");
						et_traveling_amount.setText("");
						tbOpeningKM.setVisibility(View.VISIBLE);
						tbClosingKM.setVisibility(View.VISIBLE);

						viewOpeningKM.setVisibility(View.VISIBLE);
						viewClosingKM.setVisibility(View.VISIBLE);
						tbTotalKM.setVisibility(View.VISIBLE);

						et_traveling_amount.setEnabled(false);
						et_total_kilometer.setEnabled(false);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// If either storage permission is missing, the tap does nothing. Otherwise it opens the
		// multi-image picker, with the previous raw selection preselected.
		trAddPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkPermissions(getActivity()))
				{
					// The compressed list is emptied here and rebuilt in onActivityResult from the
					// new selection, so earlier compressed files are not uploaded twice.
					mCropResults.clear();
					Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
					// The picker allows up to 20 images, uses 5000 as its minimum image size, and
					// does not offer the camera.
					intent.putExtra("selector_max_image_number", 20);
					intent.putExtra("selector_min_image_size", 5000);
					intent.putExtra("selector_show_camera", false);
					intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
					startActivityForResult(intent, PICK__REQUEST);
				}
			}
		});

		spinnerFuleType.setAdapter(arrayAdapterFuelType);
		spinnerLodgingType.setAdapter(arrayAdapterLodgingType);

		tv_expenses_date.setFocusable(false);

	}

	/**
	 * Posts the user id and fills the vehicle spinner from the response. The first vehicle whose
	 * admin type id is non-null and not "0" is selected and the spinner locked, with the edit icon
	 * shown. Otherwise the adapter is rebuilt on every pass and the selection moves forward. For
	 * example, three vehicles all with admin id "0" leave the last one selected and the spinner
	 * enabled. Admin ids "0" then "7" select index 1, lock the spinner and stop the loop.
	 */
	private void getVehicleType() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", user_id);

		try{
			Call<BaseRetroResponse<ArrayList<Vehicle>>> call = MyRetrofit
					.getRetrofitAPI().getVehicleType(map);

			call.enqueue(new Callback<BaseRetroResponse<ArrayList<Vehicle>>>() {
				@Override
				public void onResponse(Call<BaseRetroResponse<ArrayList<Vehicle>>> call, Response<BaseRetroResponse<ArrayList<Vehicle>>> response) {
					dialog.dismiss();
					try {
						if (response.body() != null && response.body().getStatus())
						{
							ArrayList<Vehicle> vehicleArrayList = response.body().getResult();

							if(vehicleArrayList.size() > 0) {
								for(int i = 0; i< vehicleArrayList.size(); i++) {

									// The field is overwritten on each pass, so after the loop it
									// holds the id of the last vehicle examined.
									adminVehicleTypeId = vehicleArrayList.get(i).getFld_vehicle_type_id_admin();

									if(adminVehicleTypeId != null && !adminVehicleTypeId.equals("0"))
									{
										String strEnableManualKM = vehicleArrayList.get(i).getFld_opening_closing_km();
										// This mirrors the spinner listener's visibility rules for
										// the preselected vehicle: flag "0" hides the odometer and
										// fuel rows, and any other flag shows the odometer rows.
										if (strEnableManualKM.equals("0")) {
											et_starting_kilometer.setText("");
											et_closing_kilometer.setText("");
											tbOpeningKM.setVisibility(View.GONE);
											tbClosingKM.setVisibility(View.GONE);
											tbFuelType.setVisibility(View.GONE);
											tbFuelRate.setVisibility(View.GONE);

											viewOpeningKM.setVisibility(View.GONE);
											viewClosingKM.setVisibility(View.GONE);
											viewFuelType.setVisibility(View.GONE);
											viewFuelRate.setVisibility(View.GONE);
										} else {
											tbOpeningKM.setVisibility(View.VISIBLE);
											tbClosingKM.setVisibility(View.VISIBLE);


											viewOpeningKM.setVisibility(View.VISIBLE);
											viewClosingKM.setVisibility(View.VISIBLE);
										}
										// The edit icon appears only in this locked case, giving
										// the user a way to unlock the spinner.
										ivEdit.setVisibility(View.VISIBLE);
										vehicleArrayAdapter = new ArrayAdapter<Vehicle>(getActivity(), R.layout.spinner_dropdown, vehicleArrayList);
										vehicleArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
										spinner_traveling_mode.setAdapter(vehicleArrayAdapter);
										vehicleArrayAdapter.notifyDataSetChanged();
										spinner_traveling_mode.setSelection(i);
										spinner_traveling_mode.setEnabled(false);

										break;
									}
									else
									{
										ivEdit.setVisibility(View.GONE);
										vehicleArrayAdapter = new ArrayAdapter<Vehicle>(getActivity(), R.layout.spinner_dropdown, vehicleArrayList);
										vehicleArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
										spinner_traveling_mode.setAdapter(vehicleArrayAdapter);
										vehicleArrayAdapter.notifyDataSetChanged();
										spinner_traveling_mode.setEnabled(true);
										spinner_traveling_mode.setSelection(i);
									}
								}

							}
							else
							{
								Toast.makeText(getActivity(), "No Record Found..!", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							// A failed status or an empty body falls back to this text unless the
							// server sent a non-empty message.
							String message = "Unable to get vehicle details";
							if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty())
								message = response.body().getMessage();
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<BaseRetroResponse<ArrayList<Vehicle>>> call, Throwable t) {
					dialog.dismiss();
					Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			dialog.dismiss();
			e.printStackTrace();
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Posts the employee id, then computes the remaining monthly allowance. When the daily amount
	 * has reached the monthly limit it shows a popup whose OK button runs checkFuelValidations, so
	 * a fuel-limit popup can only follow this one. For example, daily 5000 and monthly 5000 give a
	 * remaining value of 0 and show the popup; daily 4200 and monthly 5000 give 800 and show
	 * nothing.
	 */
	private void getMonthlyExpenseLimit() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		try{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("empId", user_id);
			Call<BaseRetroResponse<Expense>> call = MyRetrofit
					.getRetrofitAPI().getMonthlyExpenseLimit(map);

			call.enqueue(new Callback<BaseRetroResponse<Expense>>() {
				@Override
				public void onResponse(Call<BaseRetroResponse<Expense>> call, Response<BaseRetroResponse<Expense>> response) {
					dialog.dismiss();
					try {
						if (response.body() != null) {
							// expense is shared with the fuel-limit handler, and whichever
							// response arrives later overwrites it.
							expense = response.body().getResult();

							if(expense != null) {
								String monthlyExpense = expense.getMonthlyExpense();
								dailyExpense = expense.getDailyExpenseAmount();
								try
								{
									// The test passes if either string is present. If only one is,
									// parsing the other throws, and the inner catch ends the check
									// with no popup.
									if((dailyExpense != null && dailyExpense.length() != 0) || (monthlyExpense != null && monthlyExpense.length() != 0))
									{
										double daDailyExpense = Double.parseDouble(dailyExpense);
										double daMonthlyExpense = Double.parseDouble(monthlyExpense);

										daRemainingExpense = daMonthlyExpense - daDailyExpense;

										if(daDailyExpense >= daMonthlyExpense ) {
											// The popup is kept in ActHome's static field, so the
											// OK handler dismisses whichever dialog was stored
											// there last.
											ActHome.popup_dialog = new Dialog(getActivity());
											ActHome.popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											ActHome.popup_dialog.setContentView(R.layout.custom_dialog_expense_popup);
											ActHome.popup_dialog.setCanceledOnTouchOutside(false);
											ActHome.popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
											TextView tvOk = ActHome.popup_dialog.findViewById(R.id.tvOk);
											tvOk.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													ActHome.popup_dialog.dismiss();
													checkFuelValidations();
												}
											});

											ActHome.popup_dialog.show();
										}
									}

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							Toast.makeText(getActivity(), "No Record Found .....!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<BaseRetroResponse<Expense>> call, Throwable t) {
					dialog.dismiss();
					Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e)
		{
			Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only stores the fuel limit strings and their parsed values; no popup is shown here.
	 * checkFuelValidations reads the strings later. If the expense popup's OK is tapped before
	 * this response arrives, both strings are still empty and the check does nothing.
	 */
	private void getMonthlyFuelLimit() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		try{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("empId", user_id);
			Call<BaseRetroResponse<Expense>> call = MyRetrofit
					.getRetrofitAPI().getMonthlyFuelLimit(map);

			call.enqueue(new Callback<BaseRetroResponse<Expense>>() {
				@Override
				public void onResponse(Call<BaseRetroResponse<Expense>> call, Response<BaseRetroResponse<Expense>> response) {
					dialog.dismiss();
					try {
						if (response.body() != null) {
							expense = response.body().getResult();
							if(expense != null) {

								monthlyFuelExpense = expense.getMonthlyFuelExpense();
								dailyFuelExpense = expense.getDailyFuelAmount();
								try
								{
									if((dailyFuelExpense != null && dailyFuelExpense.length() != 0) || (monthlyFuelExpense != null && monthlyFuelExpense.length() != 0))
									{
										daDailyFuelExpense = Double.parseDouble(dailyFuelExpense);
										daMonthlyFuelExpense = Double.parseDouble(monthlyFuelExpense);

									}

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

							}

						}
						else
						{
							Toast.makeText(getActivity(), "No Record Found .....!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<BaseRetroResponse<Expense>> call, Throwable t) {
					dialog.dismiss();
					Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e)
		{
			Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Re-parses the stored fuel strings and shows the fuel popup when the daily fuel amount has
	 * reached the monthly fuel limit. For example, daily 3000 and monthly 2500 give a remaining
	 * value of -500 and show the popup.
	 */
	private void checkFuelValidations()
	{
		try
		{
			if((dailyFuelExpense != null && dailyFuelExpense.length() != 0) || (monthlyFuelExpense != null && monthlyFuelExpense.length() != 0))
			{
				daDailyFuelExpense = Double.parseDouble(dailyFuelExpense);
				daMonthlyFuelExpense = Double.parseDouble(monthlyFuelExpense);
				daRemainingFuelExpense = daMonthlyFuelExpense - daDailyFuelExpense;


				if(daDailyFuelExpense >= daMonthlyFuelExpense ) {

					ActHome.popup_dialog = new Dialog(getActivity());
					ActHome.popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ActHome.popup_dialog.setContentView(R.layout.custom_dialog_expense_popup);
					ActHome.popup_dialog.setCanceledOnTouchOutside(false);
					ActHome.popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


					TextView tvOk = ActHome.popup_dialog.findViewById(R.id.tvOk);
					// This reuses the expense popup layout and replaces its text with the fuel
					// message.
					TextView tvFuelLimit = ActHome.popup_dialog.findViewById(R.id.tvFuelLimit);
					tvFuelLimit.setText("Your Monthly Fuel Limit Is Over");
					tvOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ActHome.popup_dialog.dismiss();

						}
					});
					ActHome.popup_dialog.show();

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Builds one image part per compressed path plus a text part for each form value, sends them
	 * in one request, and closes the fragment on success.
	 */
	private void add_details_expenses_master() {


		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Loading please wait..");
		dialog.setCancelable(false);
		dialog.show();




		String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

		Calendar calendar = Calendar.getInstance();
		Date dateObj = calendar.getTime();
		String date = new SimpleDateFormat("ddMMyyyy").format(dateObj);

		MultipartBody.Part images[] = new MultipartBody.Part[mCropResults.size()];
		for (int index = 0; index < mCropResults.size(); index++) {
			File file = new File(mCropResults.get(index));
			images[index] = MultipartBody.Part.createFormData("pictures[]", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
		}

		// Keys match the server's field names as written. visited_place and journy_from both carry
		// the journey-from text, and other_expenses is always sent empty.
		Map<String, RequestBody> map = new HashMap<>();
		map.put("user_id", toRequestBody(user_id));
		// The date sent is the yyyy-MM-dd form, not the text shown on screen.
		map.put("expenses_date", toRequestBody(String.valueOf(strExpenseDate)));
		map.put("starting_kilometer", toRequestBody(str_starting_kilometer));
		map.put("visited_place", toRequestBody(str_journy_from));
		map.put("closing_kilometer", toRequestBody(str_closing_kilometer));
		map.put("travaling_amount", toRequestBody(str_traveling_amount));
		map.put("travaling_mode", toRequestBody(str_traveling_mode));
		map.put("da_expense", toRequestBody(str_da_amount));
		map.put("mobile_expense", toRequestBody(str_mobile_expense));
		map.put("lodge_expense", toRequestBody(str_lodge_expense));
		map.put("miscellaneous_expenses", toRequestBody(str_miscellaneous_expense));
		map.put("other_expenses", toRequestBody(""));
		map.put("petrol_expenses", toRequestBody(str_fuel_expenses));
		map.put("journy_from", toRequestBody(str_journy_from));
		map.put("journy_to", toRequestBody(str_journy_to));
		map.put("toll_naka", toRequestBody(str_toll_naka));
		map.put("total_kilometer", toRequestBody(str_total_kilometer));
		map.put("total_amount", toRequestBody(str_total_amount));
		map.put("remark", toRequestBody(strRemark));

		Call<BaseRetroResponse<String>> call = MyRetrofit.getRetrofitAPI().add_expense_details(map, images);

		call.enqueue(new Callback<BaseRetroResponse<String>>() {
			@Override
			public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
				dialog.dismiss();
				try {
					// On success the fragment is popped off the back stack and the keyboard
					// hidden. Any other outcome only shows the server message or the fallback.
					if (response.body() != null && response.body().getStatus()) {
						String message = "Something went wrong..!";
						if (response.body().getMessage() != null && !response.body().getMessage().isEmpty())
							message = response.body().getMessage();

						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						getActivity().getSupportFragmentManager().popBackStack();
						ClassGlobal.hideKeyboard(getActivity());
					} else {
						String message = "Something went wrong..!";
						if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty())
							message = response.body().getMessage();
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
				dialog.dismiss();
				Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Validation runs in this order: opening km, closing km, closing not below opening, total
	 * above zero, connection. The first failing check shows a toast, and only when every check
	 * passes is the request sent.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.bt_submit)
		{


			str_expenses_date			      = tv_expenses_date.getText().toString().trim();
			str_total_kilometer 			= et_total_kilometer.getText().toString().trim();
			str_total_amount   			  	= tv_total_amount.getText().toString().trim();
			str_journy_from      	 		= et_journy_from.getText().toString().trim();
			str_journy_to      	  			= et_journy_to.getText().toString().trim();
			str_starting_kilometer		    = et_starting_kilometer.getText().toString().trim();
			str_closing_kilometer      	  	= et_closing_kilometer.getText().toString().trim();
			// The mode is the selected item's toString(), compared below with the literal "Public
			// Transport"; it is empty when no vehicle list has loaded.
			str_traveling_mode    = spinner_traveling_mode.getSelectedItem() != null ? spinner_traveling_mode.getSelectedItem().toString() : "";
			str_traveling_amount      	  	= et_traveling_amount.getText().toString().trim();
			str_fuel_expenses      	  		= et_fuel_expenses.getText().toString().trim();
			strRemark = etRemark.getText().toString().trim();
			str_da_amount        			= et_da_amount.getText().toString().trim();
			str_toll_naka        			= et_toll_naka.getText().toString().trim();
			str_mobile_expense  			= et_mobile_expense.getText().toString().trim();
			str_miscellaneous_expense	    = et_miscellaneous_expense.getText().toString().trim();
			str_lodge_expense      	        = et_lodge_expense.getText().toString().trim();
			// These spinners always have a selection, since their adapters hold fixed entries
			// added in init.
			strFuelType = spinnerFuleType.getSelectedItem().toString();
			strFuelRate = etFuelRate.getText().toString().trim();
			strLodgingType = spinnerLodgingType.getSelectedItem().toString();


			double daTotalExpense = 0, daClosingKm = 0, daStartingKm = 0, daFuelExpenses = 0;


			// A parse failure stops the remaining parsing; values already read are kept
			try {
				if(str_total_amount.length() != 0)
				{
					daTotalExpense = Double.parseDouble(str_total_amount);
				}

				if(str_starting_kilometer.length() != 0 && str_closing_kilometer.length() != 0) {
					daClosingKm = Double.parseDouble(str_closing_kilometer);
					daStartingKm = Double.parseDouble(str_starting_kilometer);
				}

				if(str_fuel_expenses.length() != 0) {
					daFuelExpenses = Double.parseDouble(str_fuel_expenses);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// && binds tighter than ||, so this passes when opening km is non-empty and not "0",
			// or when the selected item's text is "Public Transport". For example, a vehicle with
			// its odometer rows hidden leaves opening km empty and passes only under that mode.
			if((str_starting_kilometer.length() != 0 && !str_starting_kilometer.equals("0") || str_traveling_mode.equals("Public Transport")))
			{
                if((str_closing_kilometer.length() != 0 && !str_closing_kilometer.equals("0") || str_traveling_mode.equals("Public Transport")))
                {
					// Under "Public Transport" with both odometer fields empty, both values stay 0
					// and 0 >= 0 passes. Opening 1200 with closing 1150 fails with the toast
					// below.
					if(daClosingKm >= daStartingKm)
					{
						// The total view holds the rounded sum written by calculateTotalExpenses;
						// with every amount empty it reads "0" and submission stops here.
						if(daTotalExpense > 0)
						{
							// When offline, submission ends here without any message.
							if (cd.isConnectingToInternet())
							{
								add_details_expenses_master();
							}
						}
						else
						{
							Toast.makeText(getActivity(), "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(getActivity(), "Closing KM cannot be less than Starting KM", Toast.LENGTH_SHORT).show();
					}
				}
                else
                {
                    Toast.makeText(getActivity(), "Please Enter Closing Kilometer Manually..!!", Toast.LENGTH_SHORT).show();
                    et_closing_kilometer.requestFocus();
                }
            }
			else
			{
                Toast.makeText(getActivity(), "Please Enter Opening Kilometer Manually..!", Toast.LENGTH_SHORT).show();
                et_starting_kilometer.requestFocus();
            }
		}
	}

	/**
	 * Wraps a form value as a text/plain multipart body for the request map.
	 */
	public static RequestBody toRequestBody(String value) {
		return RequestBody.create(MediaType.parse("text/plain"), value);
	}

	/**
	 * myCalendar is created in the date view's click handler before the dialog opens, so it is set
	 * by the time this listener runs.
	 */
	private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
			tv_expenses_date.setText(sdf.format(myCalendar.getTime()));
			strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(myCalendar.getTime());

		}
	};


	/**
	 * Each picked image is compressed and its compressed path added for upload, and the raw list
	 * replaces mResults for the next picker launch.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		try
		{
			// Other request codes and cancelled picks fall through to the super call with nothing
			// changed.
			if (requestCode == PICK__REQUEST && resultCode == Activity.RESULT_OK) {
				mResults = data.getStringArrayListExtra("selector_results");
				StringBuffer sb = new StringBuffer();
				// The attachment label starts with a count line. For two images it reads "Totally
				// 2 images selected:" followed by "EXPENSE_IMG_1 , EXPENSE_IMG_2 , ".
				sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
				for (int index = 0; index < mResults.size(); index++)
				{
					selectedImageFile = new File(mResults.get(index));

					file = null;
					try {
						file = new Compressor(getActivity()).compressToFile(selectedImageFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// When compression fails the path is not uploaded, but the label below is
					// still added, so the label can list more images than are sent.
					if (file != null) {
						attachment_path = file.getAbsolutePath();
						// The compressed file is registered with the gallery through CameraUtils
						// before its path is queued for upload.
						CameraUtils.refreshGallery(getActivity(), attachment_path);
						mCropResults.add(attachment_path);
					}

					sb.append("EXPENSE_IMG_" + (index + 1)).append(" , ");

				}


				tvAttachment.setText(sb);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getActivity(), "Please select another images...selected images may be corrupted.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// The super call runs after the fragment's own handling, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Sums the given fields, counting empty or non-numeric text as 0, and writes the sum rounded
	 * half up with Math.round. For example, 10.4 and 5.2 give 15.6, shown as "16", and a single
	 * 12.5 is shown as "13".
	 */
	public void calculateTotalExpenses(EditText[] editTexts)
	{
		double daTotalExpense = 0.00;
		for(int i = 0; i < editTexts.length; i++)
		{
			String amount = editTexts[i].getText().toString().trim();
			double daAmount = 0.00;
			try {
				if(amount.length() != 0) {
					daAmount = Double.parseDouble(amount);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				daAmount = 0.00;
			}

			daTotalExpense += daAmount;
		}

		try
		{
			long roundedTotal = Math.round(daTotalExpense);
			tv_total_amount.setText(String.valueOf(roundedTotal));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the same kind of watcher to each field. It recomputes the total from the whole
	 * array in onTextChanged, so programmatic setText calls also update the total.
	 */
	public void addTextChangeListeners(EditText[] texts)
	{
		for(int i = 0; i < texts.length; i++)
		{
			EditText editText = texts[i];

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					calculateTotalExpenses(texts);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Both odometer fields use this, so a change in either one recomputes total kilometres and the
	 * travelling amount.
	 */
	public void totalKilometerTextChangeListener(EditText etView)
	{
		etView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculate_total_kilometer();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Subtracts starting from closing kilometres, rounds the difference and multiplies it by the
	 * vehicle rate. For example, 1000 and 1049.6 give 49.6, rounded to 50; with rate "2.5" the
	 * amount is 125.0. A missing field, or closing not above starting, gives 0 km. An empty rate
	 * or "0.00" gives an amount of 0.
	 */
	private void calculate_total_kilometer()
	{
		String txtStartingKm            = et_starting_kilometer.getText().toString().trim();
		String txtClosingKm             = et_closing_kilometer.getText().toString().trim();
		double daStartingKilometer            	= 0.00;
		double daClosingKilometer             = 0.00;
		double daTotalKilometer                 = 0.00;
		int intTotalKilometerRound              = 0;
		float totalAmount                        = 0;
		try {

			if(txtStartingKm.length() != 0 && txtClosingKm.length() != 0) {

				daStartingKilometer = Double.parseDouble(txtStartingKm);
				daClosingKilometer = Double.parseDouble(txtClosingKm);

				if(daStartingKilometer < daClosingKilometer)
				{
					daTotalKilometer = daClosingKilometer - daStartingKilometer;
				}
				else
				{
					daTotalKilometer = 0.00;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try
		{
			// Rounding happens before the multiplication, so the amount is rate times whole
			// kilometres.
			intTotalKilometerRound = (int) Math.round(daTotalKilometer);


			if(strExpenseRate != null && !strExpenseRate.isEmpty() && !strExpenseRate.equals("0.00")) {
				totalAmount = Float.parseFloat(strExpenseRate) * intTotalKilometerRound;
			}
			else
			{
				totalAmount = 0;
			}

			// Writing the travelling amount fires the total watcher set up in
			// addTextChangeListeners, so the grand total follows every odometer keystroke.
			// String.valueOf on a float gives text such as "122.5" or "0.0".
			et_traveling_amount.setText(String.valueOf(totalAmount));
			et_total_kilometer.setText(String.valueOf(intTotalKilometerRound));


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}



	/**
	 * Returns true only when both read and write external storage permissions are already granted;
	 * it does not request them.
	 */
	public boolean checkPermissions(Context context)
	{
		int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
	}
}
