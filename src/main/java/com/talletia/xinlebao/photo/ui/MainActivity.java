/*
 * Holds up to nine picked image paths in a grid, and its cancel button opens PhotoWallActivity to
 * pick more. Picks arrive either as a result for request 100 or as a new intent. Both paths go
 * through onNewIntent, which merges them into imagePathList and refreshes the adapter.
 */
package com.talletia.xinlebao.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.adapter.MainGVAdapter;
import com.talletia.xinlebao.photo.utils.ScreenUtils;
import com.talletia.xinlebao.photo.utils.Utility;

import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * Backs the grid adapter directly, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<String> imagePathList;
	private MainGVAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ScreenUtils.initScreen(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		GridView imagesGridView = (GridView) findViewById(R.id.images_grid_view);

		tvTitle.setText(R.string.title_photo_wall);

		imagePathList = new ArrayList<String>();
		adapter = new MainGVAdapter(this, imagePathList);
		imagesGridView.setAdapter(adapter);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PhotoWallActivity.class);
				// The request code is not checked on return; any RESULT_OK with data is handled.
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The wall's result carries the picks the same way a new intent would.
		if (resultCode == RESULT_OK && data != null) {
			onNewIntent(data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only code 100 carries picks, in "uris". Any other code, including the default -1, is
		// ignored.
		int code = intent.getIntExtra("code", -1);

		if (code == 100) {
			boolean changed = false;

			ArrayList<String> tempList = intent.getStringArrayListExtra("uris");
			// New paths are appended in order and paths already held are skipped. With seven held
			// and four new picks, two are added, and the third hits the cap, shows the toast and
			// stops the loop, so the fourth is dropped too.
			for (String path : tempList) {
				if (imagePathList.contains(path)) {
					continue;
				} else {
					if (imagePathList.size() == 9) {
						Utility.showToast(MainActivity.this, "最多可添加9张图片。");
						break;
					}
					changed = true;
					imagePathList.add(path);
				}
			}

			// The adapter is refreshed only when at least one path was added.
			if (changed) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
