/*
 * Runs the full submit path against the backend in stubs/server as a separate Java process on a
 * free port, then asks that backend directly how much was spent. The spent figure and the count of
 * saved fuel-bill uploads are read before and after one submission, so data left from earlier runs
 * does not break the checks.
 */
package com.almebex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.almebex.making.Activity.ActHome;
import com.almebex.making.Fragment.FragmentExpenseMaster;
import com.almebex.model.Expense;
import com.almebex.utils.MyRetrofit;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against stubs/server/BackendServer.java, started by the README's command. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

	private static Expense monthlyExpense() throws Exception {
		// A synchronous call on the test thread, made through the same Retrofit setup the app
		// uses.
		return MyRetrofit.getRetrofitAPI().getMonthlyExpenseLimit(Collections.singletonMap("empId", "101")).execute().body().getResult();
	}

	private static int uploads() {
		String[] names = new File("stubs/server/uploads/101").list((dir, name) -> name.endsWith("_fuel_bill.jpg"));
		// list returns null when the user's upload folder does not exist yet, and that counts as
		// zero.
		return names == null ? 0 : names.length;
	}

	@Test
	public void signedInUserLoadsVehiclesSubmitsWithPhotoAndTheLimitCountsIt() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, and the socket is closed so the backend
		// can take that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the source file directly with the current JDK's java, and inheritIO sends the
		// backend's output to the test log.
		Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/BackendServer.java", String.valueOf(port)).inheritIO().start();
		try {
			// Polls until a socket connects, which means the backend is listening.
			AppTestSupport.settle(() -> {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					return true;
				} catch (Exception notYet) {
					return false;
				}
			});
			ClassGlobal.BASE_URL = "http://127.0.0.1:" + port + "/";
			AppTestSupport.writeJpeg("fuel_bill.jpg");
			ActHome home = AppTestSupport.startHome("101");
			FragmentExpenseMaster screen = AppTestSupport.openExpenseEntry(home);
			Spinner mode = screen.getView().findViewById(R.id.spinner_traveling_mode);
			assertEquals(2, mode.getCount());
			assertEquals("Bike", mode.getSelectedItem().toString());

			double spentBefore = Double.parseDouble(monthlyExpense().getDailyExpenseAmount());
			int uploadsBefore = uploads();
			AppTestSupport.pickAllPhotos(home, screen);
			((EditText) screen.getView().findViewById(R.id.et_starting_kilometer)).setText("100");
			((EditText) screen.getView().findViewById(R.id.et_closing_kilometer)).setText("120");
			((EditText) screen.getView().findViewById(R.id.et_da_amount)).setText("30");
			screen.getView().findViewById(R.id.bt_submit).performClick();
			AppTestSupport.settle(() -> "Expense added successfully".equals(ShadowToast.getTextOfLatestToast()));

			Expense after = monthlyExpense();
			assertEquals("5000", after.getMonthlyExpense());
			// The 20 km from 100 to 120 plus the 30 typed as da amount must add exactly 100 to the
			// spent figure, so the backend's Bike rate gives 70 for those 20 km.
			assertEquals(spentBefore + 100, Double.parseDouble(after.getDailyExpenseAmount()), 0.001);
			assertEquals(uploadsBefore + 1, uploads());
		} finally {
			// Calling destroy in finally stops the backend even when an assertion fails.
			backend.destroy();
		}
	}
}
