/*
 * Lets tests reach screens the way a user does. A signed-in user is stored before launch, drawer
 * taps open screens, and every wait goes through one polling loop that moves the main looper and
 * the drawer animation forward in small steps. Images are written to shared Pictures storage and
 * chosen through the real selector activity, whose result is handed back to the home activity.
 */
package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.almebex.making.Activity.ActHome;
import com.almebex.making.Fragment.FragmentExpenseMaster;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a person does: from the launcher, through the drawer. */
public class AppTestSupport {

	public static ActHome startHome(String userId) {
		Context app = RuntimeEnvironment.getApplication();
		// Written with commit before launch, so ActHome and its screens already see a user when
		// they start.
		app.getSharedPreferences("artis", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("user_name", "Ravi Patil").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.almebex");
		assertEquals(ActHome.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, so the drawer is already open when this returns.
		return Robolectric.buildActivity(ActHome.class, launch).setup().get();
	}

	/** Taps a drawer entry and waits until its screen shows and the drawer has closed. */
	public static <T extends Fragment> T open(ActHome home, int position, Class<T> screen) {
		// Kept so the wait can tell a new fragment from the old one, even when both are the same
		// class.
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView drawerList = home.findViewById(R.id.lvDrawer);
		// A null view is enough, because ActHome's listener reads only the position.
		drawerList.performItemClick(null, position, position);
		settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != shown
				&& screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
				&& !ActHome.drawer.isDrawerOpen(Gravity.LEFT));
		return screen.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	/** Opens Expense Entry and waits until its three loads have answered. */
	public static FragmentExpenseMaster openExpenseEntry(ActHome home) {
		FragmentExpenseMaster screen = open(home, 0, FragmentExpenseMaster.class);
		settle(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		return screen;
	}

	/** Runs the main looper, the drawer's animation and background work until the condition holds. */
	public static void settle(BooleanSupplier condition) {
		// The 15-second limit turns a condition that never becomes true into a failed assertion
		// instead of a hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Moves the main looper's clock forward one 16 ms frame and runs any posted work due
			// in that time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (ActHome.drawer != null) {
				// DrawerLayout animates through computeScroll, so calling it here steps an open or
				// close animation forward.
				ActHome.drawer.computeScroll();
			}
			try {
				// The short real sleep gives background threads, such as network calls, time to
				// deliver their results.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A real JPEG in the shared Pictures folder, large enough for the selector's minimum size. */
	public static File writeJpeg(String name) throws Exception {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// Seeded from the name, so one name always yields the same pixels and different names give
		// different images.
		Random random = new Random(name.hashCode());
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Random noise keeps the JPEG from compressing to a tiny file.
				image.setRGB(x, y, random.nextInt(0xFFFFFF));
			}
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** With storage granted, taps add-photo, ticks every listed image in the selector and hands its result back. */
	public static Intent pickAllPhotos(ActHome home, Fragment screen) {
		// With storage granted, the add-photo tap starts the selector at once instead of asking
		// for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.getView().findViewById(R.id.trAddPhoto).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, started.intent).setup().get();
		// Relies on the selector's own layout, with the ListView as the first child and the
		// confirm button as the second; if that layout changes, this helper breaks.
		LinearLayout content = (LinearLayout) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) content.getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(null, i, i);
		}
		((Button) content.getChildAt(1)).performClick();
		// Delivers the selector's result code and intent to ActHome as if the selector had
		// finished; idling the looper then lets the screen handle the photos.
		shadowOf(home).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Returned so callers can check the extras the screen put on the selector intent.
		return started.intent;
	}
}
