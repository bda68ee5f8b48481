/*
 * Walks the drawer from launch. It starts open, each screen's header icon opens it, a second tap
 * closes it, and every drawer choice adds one back-stack entry.
 */
package com.almebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import com.almebex.making.Activity.ActHome;
import com.almebex.making.Fragment.FragmentAboutUS;
import com.almebex.making.Fragment.FragmentExpenseMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActHomeTest {

	@Test
	public void drawerShowsEachScreenAndHeaderIconTogglesIt() {
		// Points the Expense screen's loads at loopback port 1, away from any real backend,
		// because this test only checks navigation.
		ClassGlobal.BASE_URL = "http://127.0.0.1:1/";
		ActHome home = AppTestSupport.startHome("101");
		assertTrue(ActHome.drawer.isDrawerOpen(Gravity.LEFT));

		FragmentAboutUS about = AppTestSupport.open(home, 1, FragmentAboutUS.class);
		about.getView().findViewById(R.id.ivFragmentHeader).performClick();
		// Opening is animated, so the test waits through settle instead of checking at once.
		AppTestSupport.settle(() -> ActHome.drawer.isDrawerOpen(Gravity.LEFT));

		FragmentExpenseMaster expense = AppTestSupport.open(home, 0, FragmentExpenseMaster.class);
		assertFalse(ActHome.drawer.isDrawerOpen(Gravity.LEFT));
		expense.getView().findViewById(R.id.ivFragmentHeader).performClick();
		AppTestSupport.settle(() -> ActHome.drawer.isDrawerOpen(Gravity.LEFT));
		expense.getView().findViewById(R.id.ivFragmentHeader).performClick();
		AppTestSupport.settle(() -> !ActHome.drawer.isDrawerOpen(Gravity.LEFT));
		// About Us followed by Expense Entry leaves exactly two entries.
		assertTrue(home.getSupportFragmentManager().getBackStackEntryCount() == 2);
	}
}
