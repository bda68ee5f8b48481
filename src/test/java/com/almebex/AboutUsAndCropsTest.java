/*
 * Checks two screens that show server-provided content. The About Us check opens the screen
 * through the drawer twice, before and after storing HTML, and inspects what the WebView was last
 * asked to load. The crop check serves one real PNG from a local MockWebServer, binds two rows
 * through CropsAdapter, and waits until one image load succeeds and the other fails with 404.
 */
package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almebex.making.Activity.ActHome;
import com.almebex.making.Adapter.CropsAdapter;
import com.almebex.making.Fragment.FragmentAboutUS;
import com.almebex.model.CropSchedule;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutUsAndCropsTest {

	@Test
	public void aboutUsLoadsTheStoredHtmlOrStaysBlank() {
		ActHome home = AppTestSupport.startHome("101");
		WebView blank = AppTestSupport.open(home, 1, FragmentAboutUS.class).getView().findViewById(R.id.webview);
		// With nothing stored, the fragment never calls loadData, so the shadow holds no record.
		assertNull(shadowOf(blank).getLastLoadData());

		String html = "<h1>About Us</h1><p>100% #1</p>";
		// commit finishes the write before it returns, so the screen opened next reads the new
		// value.
		home.getSharedPreferences("artis", Context.MODE_PRIVATE).edit().putString("about_us", html).commit();
		WebView webView = AppTestSupport.open(home, 1, FragmentAboutUS.class).getView().findViewById(R.id.webview);
		ShadowWebView.LoadData loaded = shadowOf(webView).getLastLoadData();
		// The page is sent base64-encoded, so the percent and hash signs in the sample reach the
		// WebView unchanged, and decoding must return the exact string.
		assertEquals(html, new String(Base64.decode(loaded.data, Base64.DEFAULT)));
		assertEquals("text/html", loaded.mimeType);
		assertEquals("base64", loaded.encoding);
		assertEquals(16, webView.getSettings().getDefaultFontSize());
	}

	@Test
	public void cropRowsShowNameAndImageOrNoImageAndHandOnTheirPosition() throws Exception {
		// The path is read relative to the working directory, so the test must run from the
		// directory that holds stubs.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/images/crop_schedule/wheat.png"));
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Only the wheat path answers; every other path, missing.png included, gets a 404,
				// so the adapter's failure branch runs.
				return request.getPath().equals("/images/crop_schedule/wheat.png")
						? new MockResponse().setBody(new Buffer().write(png)) : new MockResponse().setResponseCode(404);
			}
		});
		server.start();
		ClassGlobal.IMAGE_URL = server.url("/images/").toString();
		// Registers Picasso's context provider under the app's authority so that Picasso can start
		// inside the test.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.almebex.com.squareup.picasso");
		ActHome home = AppTestSupport.startHome("101");

		ArrayList<Integer> clicked = new ArrayList<>();
		RecyclerView list = new RecyclerView(home);
		list.setLayoutManager(new LinearLayoutManager(home));
		list.setAdapter(new CropsAdapter(home, new ArrayList<>(Arrays.asList(
				new CropSchedule("Wheat", "wheat.png"), new CropSchedule("Cotton", "missing.png"))), clicked::add));
		home.setContentView(list);
		// An explicit measure and layout at 480 by 800 makes the RecyclerView create and bind both
		// rows at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		View wheat = list.getChildAt(0), cotton = list.getChildAt(1);
		AppTestSupport.settle(() -> wheat.findViewById(R.id.progressView).getVisibility() == View.GONE
				&& cotton.findViewById(R.id.progressView).getVisibility() == View.GONE);
		assertEquals("Wheat", ((TextView) wheat.findViewById(R.id.txtCropName)).getText().toString());
		assertEquals(120, ((ImageView) wheat.findViewById(R.id.ivImgCrop)).getDrawable().getIntrinsicWidth());
		assertEquals(R.drawable.no_image, shadowOf(((ImageView) cotton.findViewById(R.id.ivImgCrop)).getDrawable()).getCreatedFromResId());
		// Compared as sets because the two loads run in parallel and can reach the server in
		// either order; takeRequest blocks until each request arrives.
		assertEquals(new HashSet<>(Arrays.asList("/images/crop_schedule/wheat.png", "/images/crop_schedule/missing.png")),
				new HashSet<>(Arrays.asList(server.takeRequest().getPath(), server.takeRequest().getPath())));

		cotton.performClick();
		// The adapter passes the row position to the listener, so Cotton reports 1.
		assertEquals(Arrays.asList(1), clicked);
		server.shutdown();
	}
}
