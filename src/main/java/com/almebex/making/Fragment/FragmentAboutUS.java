/*
 * Shows an About Us screen. Its header icon toggles ActHome's static navigation drawer, and a
 * WebView renders HTML text read from SharedPreferencesGlobal. init runs only after rootview is
 * inflated, because every view lookup goes through rootview.
 */
package com.almebex.making.Fragment;

import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almebex.R;
import com.almebex.making.Activity.ActHome;
import com.almebex.utils.SharedPreferencesGlobal;

public class FragmentAboutUS extends Fragment {

	View rootview;
	ImageView ivFragmentHeader;
	TextView tvHeaderText;
	WebView webViewAboutUs;
	float fontSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.xml_about_us, container, false);
		init();
		return rootview;
	}

	private void init() {
		ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
		tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
		tvHeaderText.setText("About Us");

		ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle the drawer
				if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
					ActHome.drawer.closeDrawer(Gravity.LEFT);
				} else {
					ActHome.drawer.openDrawer(Gravity.LEFT);
				}
			}
		});

		webViewAboutUs = rootview.findViewById(R.id.webview);

		WebSettings settings = webViewAboutUs.getSettings();
		settings.setJavaScriptEnabled(true);

		// getDimension returns the value already converted to pixels for the screen density, and
		// the cast drops any fraction.
		fontSize = getResources().getDimension(R.dimen.webview_text_size);
		settings.setDefaultFontSize((int) fontSize);

		String AboutUsText = SharedPreferencesGlobal.getInstance(getActivity()).getAboutUsData();
		// Base64 keeps loadData from needing '#' or '%' escaped in the HTML. For example, "Hi"
		// encodes to "SGk" with padding dropped.
		String encodedHtml = Base64.encodeToString(AboutUsText.getBytes(), Base64.NO_PADDING);

		// When the stored text is empty, nothing is loaded and the WebView stays blank.
		if (encodedHtml != null && !AboutUsText.isEmpty()) {
			webViewAboutUs.loadData(encodedHtml, "text/html", "base64");
		}
	}
}
