/*
 * Shows every image found under the assets folder "pages" as a tile in a grid, and a tap on a tile
 * opens FloodFillActivity for that page. The adapter and the click listener both read the pages
 * array filled in onCreate. getItem turns a listed name into an asset path, and both getView and
 * the click handler use that path.
 */
package com.garrebex.fathersdaycoloringforkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;

public class MainActivity extends Activity {
	/**
	 * Starts as an empty array, so if the asset listing throws, getCount returns 0 and the grid is
	 * empty rather than failing on null.
	 */
	String[] pages = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			// list gives bare names without the folder, for example "page1.png", which is why
			// getItem adds the prefix back.
			pages = getAssets().list("pages");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pages.length;
			}

			public Object getItem(int position) {
				// For example "page1.png" becomes "pages/page1.png", the form that
				// AssetManager.open and the IMG extra both take.
				return "pages/" + pages[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(MainActivity.this);
				try {
					// If opening the asset fails, the stack trace is printed and an empty
					// ImageView is still returned for that tile.
					image.setImageDrawable(Drawable.createFromStream(getAssets().open((String) getItem(position)), null));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, FloodFillActivity.class);
				// getItemAtPosition asks the adapter's getItem, so the extra is the full
				// "pages/..." asset path.
				intent.putExtra(FloodFillActivity.IMG, (String) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}
}
