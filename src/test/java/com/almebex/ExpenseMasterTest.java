/*
 * Drives the Expense Entry screen against a MockWebServer whose replies each test sets per path.
 * The dispatcher runs on the server's thread, looks up the canned reply, and records every
 * add_expense_details request so tests can read the multipart body afterwards. The default replies
 * keep both spent figures under their limits, so no popup appears unless a test raises them.
 */
package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.almebex.making.Activity.ActHome;
import com.almebex.making.Fragment.FragmentExpenseMaster;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseMasterTest {
	/**
	 * Public Transport comes first with zeros, then Bike with id 2, an fld_opening_closing_km of 1
	 * and a rate of 3.5; the arithmetic checks below depend on that rate.
	 */
	private static final String VEHICLES = "[{\"fld_vehicle_type\":\"Public Transport\",\"fld_vehicle_type_id_admin\":\"0\","
			+ "\"fld_opening_closing_km\":\"0\",\"fld_vehicle_rate_admin\":\"0\"},{\"fld_vehicle_type\":\"Bike\","
			+ "\"fld_vehicle_type_id_admin\":\"2\",\"fld_opening_closing_km\":\"1\",\"fld_vehicle_rate_admin\":\"3.5\"}]";

	private final MockWebServer server = new MockWebServer();
	/**
	 * A concurrent map because the dispatcher reads it on the server's thread while tests replace
	 * entries partway through.
	 */
	private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
	private final List<RecordedRequest> submitted = new ArrayList<>();
	private ActHome home;
	private View screen;

	@Before
	public void setUp() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				if (request.getPath().equals("/add_expense_details")) {
					submitted.add(request);
				}
				// Any path without a reply answers 404.
				return replies.getOrDefault(request.getPath(), new MockResponse().setResponseCode(404));
			}
		});
		server.start();
		// MyRetrofit sees the changed address and rebuilds its client for this server.
		ClassGlobal.BASE_URL = server.url("/").toString();
		// Cleared so that a popup left by an earlier test cannot satisfy the null and isShowing
		// checks.
		ActHome.popup_dialog = null;
		reply("get_vehicle_type", true, "Vehicle list", VEHICLES);
		// Defaults of 1200 spent out of 5000 and 300 out of 1500 are both under their limits, so
		// no popup appears.
		reply("get_monthly_expense_limit", true, "", "{\"monthlyExpense\":\"5000\",\"dailyExpenseAmount\":\"1200\"}");
		reply("get_monthly_fuel_limit", true, "", "{\"monthlyFuelExpense\":\"1500\",\"dailyFuelAmount\":\"300\"}");
		home = AppTestSupport.startHome("101");
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private void reply(String path, boolean status, String message, String result) {
		// message is inserted without escaping, so it must contain no quote; result is raw JSON
		// such as a list, an object, a quoted string or null.
		replies.put("/" + path, new MockResponse().setBody(
				"{\"status\":" + status + ",\"message\":\"" + message + "\",\"result\":" + result + "}"));
	}

	/**
	 * Each call taps the drawer again and gets a fresh screen, which picks up any replies changed
	 * since the last one.
	 */
	private FragmentExpenseMaster openLoaded() {
		FragmentExpenseMaster fragment = AppTestSupport.openExpenseEntry(home);
		screen = fragment.getView();
		return fragment;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void type(int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private void submitExpecting(String toast) {
		screen.findViewById(R.id.bt_submit).performClick();
		AppTestSupport.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String part(String body, String name) {
		// Finds the header line that names the part, skips any further header lines and the blank
		// line, and captures the value up to the next CRLF. For name="user_id" followed by a blank
		// line and 101, it yields "101". It returns null when no part matches, and a value
		// spanning several lines is not captured whole.
		Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void loadingSelectsAndLocksTheAdminVehicleThenShowsBothLimitPopups() throws Exception {
		// 5000 spent out of 5000 already shows the expense popup, so reaching the limit counts;
		// 1600 out of 1500 is over the fuel limit.
		reply("get_monthly_expense_limit", true, "", "{\"monthlyExpense\":\"5000\",\"dailyExpenseAmount\":\"5000\"}");
		reply("get_monthly_fuel_limit", true, "", "{\"monthlyFuelExpense\":\"1500\",\"dailyFuelAmount\":\"1600\"}");
		openLoaded();
		Spinner mode = screen.findViewById(R.id.spinner_traveling_mode);
		assertEquals(2, mode.getCount());
		assertEquals("Bike", mode.getSelectedItem().toString());
		// The preselected vehicle stays locked until the edit icon is tapped.
		assertFalse(mode.isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ivEdit).getVisibility());
		for (int i = 0; i < 3; i++) {
			RecordedRequest request = server.takeRequest();
			// Three loads each post exactly one user field with the value 101, in any order.
			assertTrue(request.getBody().readUtf8().matches("(userId|empId)=101"));
		}

		Dialog expensePopup = ActHome.popup_dialog;
		assertTrue(expensePopup.isShowing());
		// OK closes the expense popup, and the fuel popup takes its place in ActHome.popup_dialog.
		expensePopup.findViewById(R.id.tvOk).performClick();
		assertFalse(expensePopup.isShowing());
		assertTrue(ActHome.popup_dialog.isShowing());
		assertEquals("Your Monthly Fuel Limit Is Over",
				((TextView) ActHome.popup_dialog.findViewById(R.id.tvFuelLimit)).getText().toString());
	}

	@Test
	public void loadingToastsEmptyListsAndServerMessagesAndSkipsPopupsUnderTheLimits() {
		// An empty list shows a notice and leaves the spinner empty, so a submit stops at the
		// first check.
		reply("get_vehicle_type", true, "", "[]");
		openLoaded();
		assertEquals("No Record Found..!", ShadowToast.getTextOfLatestToast());
		assertNull(ActHome.popup_dialog);
		submitExpecting("Please Enter Opening Kilometer Manually..!");

		// A status of false shows the server's message as a toast; 5200 out of 5000 raises the
		// expense popup, while the default 300 out of 1500 raises no fuel popup.
		reply("get_vehicle_type", false, "Unknown user", "null");
		reply("get_monthly_expense_limit", true, "", "{\"monthlyExpense\":\"5000\",\"dailyExpenseAmount\":\"5200\"}");
		openLoaded();
		assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
		Dialog expensePopup = ActHome.popup_dialog;
		expensePopup.findViewById(R.id.tvOk).performClick();
		// The dialog is still the same one after OK, so no fuel popup replaced it.
		assertTrue(expensePopup == ActHome.popup_dialog && !expensePopup.isShowing());
	}

	@Test
	public void figuresFollowTheVehicleKilometresAndAmounts() {
		openLoaded();
		type(R.id.et_starting_kilometer, "1200.4");
		type(R.id.et_closing_kilometer, "1235.8");
		// 1235.8 - 1200.4 = 35.4 is shown as 35, and that whole number drives the amount: 35 × 3.5
		// = 122.5.
		assertEquals("35", text(R.id.et_total_kilometer));
		assertEquals("122.5", text(R.id.et_traveling_amount));
		type(R.id.et_da_amount, "100");
		// 122.5 + 100 = 222.5, shown rounded as 223.
		assertEquals("223", text(R.id.tvTotal));

		type(R.id.et_fuel_expenses, "50");
		// A fuel expense replaces the travelling amount: the row hides, its field empties, and the
		// total becomes 100 + 50 = 150.
		AppTestSupport.settle(() -> screen.findViewById(R.id.trTravellingAmt).getVisibility() == View.GONE);
		assertEquals("", text(R.id.et_traveling_amount));
		assertEquals("150", text(R.id.tvTotal));

		Spinner mode = screen.findViewById(R.id.spinner_traveling_mode);
		screen.findViewById(R.id.ivEdit).performClick();
		assertTrue(mode.isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.ivEdit).getVisibility());
		mode.setSelection(0);
		// Public Transport hides the kilometre rows and lets the user type the travelling amount.
		AppTestSupport.settle(() -> screen.findViewById(R.id.tbOpeningKM).getVisibility() == View.GONE);
		assertTrue(screen.findViewById(R.id.et_traveling_amount).isEnabled());

		screen.findViewById(R.id.tv_expenses_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		long now = System.currentTimeMillis();
		// The picker allows dates from five days back through today; the one-minute tolerance
		// covers the time between opening it and reading now.
		assertEquals(now - 5L * 24 * 3600 * 1000, picker.getDatePicker().getMinDate(), 60000);
		assertEquals(now, picker.getDatePicker().getMaxDate(), 60000);
	}

	@Test
	public void submitSendsTheExpenseAndLeavesTheScreen() {
		reply("add_expense_details", true, "Expense added successfully", "\"7\"");
		openLoaded();
		type(R.id.et_starting_kilometer, "100");
		type(R.id.et_closing_kilometer, "150");
		type(R.id.et_da_amount, "25");
		type(R.id.et_journy_from, "Pune");
		screen.findViewById(R.id.tv_expenses_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -2);
		// Two days back falls inside the five-day window.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle(() -> !picker.isShowing());

		submitExpecting("Expense added successfully");
		// After a successful submit the screen leaves, and the frame empties because that screen
		// was the only back-stack entry.
		AppTestSupport.settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) == null);
		String body = submitted.get(0).getBody().readUtf8();
		assertEquals("101", part(body, "user_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), part(body, "expenses_date"));
		assertEquals("Bike", part(body, "travaling_mode"));
		// 150 - 100 = 50 km at 3.5 gives 175.0, sent with its decimal; the total 175 + 25 = 200 is
		// sent without one.
		assertEquals("175.0", part(body, "travaling_amount"));
		assertEquals("50", part(body, "total_kilometer"));
		assertEquals("200", part(body, "total_amount"));
		// The journey-from field is sent as visited_place.
		assertEquals("Pune", part(body, "visited_place"));
	}

	@Test
	public void submitChecksRunInOrderAndFailuresToastTheirMessage() {
		openLoaded();
		// Each submit stops at the first failing check and shows that check's own toast.
		submitExpecting("Please Enter Opening Kilometer Manually..!");
		type(R.id.et_starting_kilometer, "10");
		submitExpecting("Please Enter Closing Kilometer Manually..!!");
		type(R.id.et_closing_kilometer, "5");
		submitExpecting("Closing KM cannot be less than Starting KM");
		type(R.id.et_closing_kilometer, "10");
		// Equal readings give 0 km, so with no da amount the total is 0 and the amount check
		// fails; nothing has reached the server yet.
		submitExpecting("Total Amount should be greater than 0  ....!");
		assertTrue(submitted.isEmpty());

		type(R.id.et_closing_kilometer, "20");
		reply("add_expense_details", false, "Unknown user, please sign in again", "null");
		// A reply with status false shows the server's own message as a toast.
		submitExpecting("Unknown user, please sign in again");
		replies.put("/add_expense_details", new MockResponse().setResponseCode(500));
		// A 500 response shows a generic message instead.
		submitExpecting("Something went wrong..!");
		// Both failed submits reached the server; only the local checks send nothing.
		assertEquals(2, submitted.size());

		// Public Transport needs no kilometres.
		screen.findViewById(R.id.ivEdit).performClick();
		((Spinner) screen.findViewById(R.id.spinner_traveling_mode)).setSelection(0);
		AppTestSupport.settle(() -> screen.findViewById(R.id.tbOpeningKM).getVisibility() == View.GONE);
		// Typed by hand, because this mode has no kilometres to derive it from.
		type(R.id.et_traveling_amount, "40");
		reply("add_expense_details", true, "Expense added successfully", "\"8\"");
		submitExpecting("Expense added successfully");
		// Index 2 is the third request; the first two were the failed submits.
		assertEquals("Public Transport", part(submitted.get(2).getBody().readUtf8(), "travaling_mode"));
	}

	@Test
	public void pickedPhotosAreCompressedAndListed() throws Exception {
		AppTestSupport.writeJpeg("bill_one.jpg");
		AppTestSupport.writeJpeg("bill_two.jpg");
		openLoaded();
		Intent started = AppTestSupport.pickAllPhotos(home, home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals(ImagesSelectorActivity.class.getName(), started.getComponent().getClassName());
		// Extras the screen sets on the selector: at most 20 images and a minimum size of 5000.
		assertEquals(20, started.getIntExtra("selector_max_image_number", 0));
		assertEquals(5000, started.getIntExtra("selector_min_image_size", 0));

		// Images are listed by generated names numbered from 1, each followed by " , ", the last
		// one included.
		assertEquals("Totally 2 images selected:\nEXPENSE_IMG_1 , EXPENSE_IMG_2 , ", text(R.id.tvAttachment));
		File compressed = new File(home.getCacheDir(), "images");
		// Compressed copies keep the source file names under the cache's images folder, and each
		// copy is handed to the media scanner.
		for (String name : new String[] {"bill_one.jpg", "bill_two.jpg"}) {
			File file = new File(compressed, name);
			assertTrue(file.isFile());
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
		}
	}
}
