/*
 * Stand-in for com.zfdang's multiple images selector, which no registry serves. It is written from
 * how FragmentExpenseMaster calls it: it lists the image files found on shared storage (Pictures
 * and DCIM) of at least selector_min_image_size bytes, keeps selector_initial_selected_list ticked,
 * allows up to selector_max_image_number ticks, and Done returns RESULT_OK with the ticked paths
 * under "selector_results". selector_show_camera is read by the library only; there is no camera.
 */
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagesSelectorActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final int maxImages = intent.getIntExtra("selector_max_image_number", 9);
		int minSize = intent.getIntExtra("selector_min_image_size", 0);
		ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), minSize);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		for (int i = 0; i < paths.size() && initial != null; i++) {
			listView.setItemChecked(i, initial.contains(paths.get(i)));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > maxImages) {
					listView.setItemChecked(position, false);
					Toast.makeText(ImagesSelectorActivity.this, "At most " + maxImages + " images", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<String> results = new ArrayList<>();
				for (int i = 0; i < paths.size(); i++) {
					if (listView.isItemChecked(i)) {
						results.add(paths.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", results));
				finish();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(done);
		setContentView(root);
	}

	private void collect(File dir, int minSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, minSize);
			} else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)") && file.length() >= minSize) {
				paths.add(file.getAbsolutePath());
			}
		}
	}
}
