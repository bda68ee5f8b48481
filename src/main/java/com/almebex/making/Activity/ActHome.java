/*
 * Hosts every screen in one content frame and switches between them from a drawer list. A tap
 * builds a new fragment, replaces the frame's content, records a back-stack step and closes the
 * drawer. The drawer and the popup dialog are kept in static fields, so fragments and tests can
 * reach them without a reference to the activity.
 */
package com.almebex.making.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almebex.R;
import com.almebex.making.Fragment.FragmentAboutUS;
import com.almebex.making.Fragment.FragmentExpenseMaster;

/**
 * The launcher. Its drawer lists the screens; a tap shows that screen in the content frame.
 */
public class ActHome extends FragmentActivity {
	/**
	 * Every onCreate reassigns this field, so it always holds the drawer of the ActHome created
	 * most recently.
	 */
	public static DrawerLayout drawer;
	public static Dialog popup_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		drawer = findViewById(R.id.drawer_layout);

		ListView lvDrawer = findViewById(R.id.lvDrawer);
		lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions follow the drawer_items array: Expense Entry, then About Us.
				Fragment fragment = position == 0 ? new FragmentExpenseMaster() : new FragmentAboutUS();
				// Each tap adds a fresh fragment and a back-stack entry, even when that screen is
				// already shown, so two taps leave two entries.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment)
						.addToBackStack(null)
						.commit();
				drawer.closeDrawer(Gravity.LEFT);
			}
		});

		// No screen is shown yet, so the drawer opens for the first choice.
		if (savedInstanceState == null) {
			drawer.openDrawer(Gravity.LEFT);
		}
	}
}
