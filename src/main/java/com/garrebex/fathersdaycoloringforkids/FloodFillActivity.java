/*
 * Displays a coloring picture loaded from the app's assets, lets the user pick a color by touching
 * a palette image, and flood-fills the touched region of the picture with that color on a
 * background task. The picture's drawing-cache bitmap is captured on the first touch and recolored
 * in place by each fill, so fills accumulate. The latest result is kept in currentbmp for the save
 * and share buttons, which write it as a JPEG under the external Pictures folder. Reset reloads
 * the picture asset into the view.
 */
package com.garrebex.fathersdaycoloringforkids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FloodFillActivity extends Activity {
	AdView adView;
	/**
	 * Color used by the next fill; set by palette touches and shown in the showcolor swatch.
	 */
	public int replacecolor = Color.RED;
	/**
	 * Key under which the launching intent supplies the asset path of the picture.
	 */
	public final static String IMG = null;
	private String imgfile = null;
	Context con;
	public ImageButton isave;
	public ImageButton ishare;
	public ImageButton ireset;
	public ImageView showcolor;
	/**
	 * Last bitmap produced by a fill, or the view's drawing cache captured by save or share when
	 * no fill has run yet.
	 */
	public Bitmap currentbmp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floodfill);
		// Registers the emulator and a placeholder device id as test devices before the banner
		// loads.
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		adRequest.addTestDevice("TEST_DEVICE_ID"); // Test Android Device
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		con = this;
		
		Intent intent = getIntent();
		imgfile = intent.getStringExtra(IMG);
		final ImageView mImage = (ImageView) findViewById(R.id.floodfill);
		final ImageView colorPal = (ImageView) findViewById(R.id.colorpal);
		showcolor = (ImageView) findViewById(R.id.showcolor);
		isave = (ImageButton) findViewById(R.id.ibtnSave);
		ishare = (ImageButton) findViewById(R.id.ibtnShare);
		ireset = (ImageButton) findViewById(R.id.ibtnReset);
		showcolor.setBackgroundColor(replacecolor);
		// Both assets must open; if either throws IOException, the rest of this block, including
		// all listener setup, is skipped and the error is ignored.
		try {
			Drawable d = Drawable.createFromStream(getAssets().open(imgfile), null);
			mImage.setImageDrawable(d);
			
			d = Drawable.createFromStream(getAssets().open("color.png"), null);
			colorPal.setImageDrawable(d);
			
			colorPal.setOnTouchListener(new OnTouchListener() {
				Bitmap pmap;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any failure, such as a touch outside the cached bitmap, is ignored and the
					// previously selected color stays in place.
					try {
						Point pt = new Point();
						// Touch coordinates are in view pixels and are read directly from the
						// palette's rendered drawing cache, so the color picked is what is on
						// screen at that point.
						pt.x = (int) event.getX();
						pt.y = (int) event.getY();
						ImageView nImage = (ImageView) findViewById(R.id.colorpal);
						nImage.buildDrawingCache();
						pmap = nImage.getDrawingCache();
						replacecolor = pmap.getPixel(pt.x, pt.y);
						showcolor.setBackgroundColor(replacecolor);
								
					} catch (Exception e) {
					}
					// Returning true keeps the view receiving the rest of the gesture.
					return true;
				}
				
			});
			
			mImage.setOnTouchListener(new OnTouchListener() {
				// Bitmap captured once from the picture's drawing cache and reused by every later
				// fill, which modifies it in place.
				Bitmap bmap;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Only the initial press starts a fill; moves and releases are ignored.
					case MotionEvent.ACTION_DOWN:
						Point pt = new Point();
						pt.x = (int) event.getX();
						pt.y = (int) event.getY();
						ImageView nImage = (ImageView) findViewById(R.id.floodfill);
						if (bmap == null) {
							nImage.buildDrawingCache();
							bmap = nImage.getDrawingCache();
						}
						// The color under the finger defines the region to replace; the fill
						// spreads through all 4-connected pixels of exactly this color.
						int sourceColor = bmap.getPixel(pt.x, pt.y);
						int targetColor = replacecolor;
						TheTask ft = new TheTask(bmap, pt, sourceColor, targetColor, nImage);
						ft.execute();
						break;
					}
					return true;
				}
			});
			
			isave.setOnClickListener(new OnClickListener() {
				OutputStream out = null;
				boolean success = false;
				public void onClick(View view) {
					ImageView nImage = (ImageView) findViewById(R.id.floodfill);
					if (currentbmp == null) {
						nImage.buildDrawingCache();
						currentbmp = nImage.getDrawingCache();
					}
					 try {
						  // Creates Pictures/PaintColor on external storage if needed; mkdirs
						  // returns false without throwing when it already exists.
						  File pictureDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES +"/PaintColor/");
						  pictureDirectory.mkdirs();
		                // File name is Image_ followed by day, month, year, hour on a 12-hour
		                // clock, minute and second, all as digits.
		                SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
		                String format = s.format(new Date());		  
					    out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES +"/PaintColor/Image_" + format + ".jpg");
					    // Quality 80 on the 0-100 JPEG scale.
					    currentbmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					    success = true;
					 }  catch (FileNotFoundException e) {
					    e.printStackTrace();
					 }
					// success is a field of the listener, starts false, and is set only after
					// compress returns.
					if(success) {
					    Toast.makeText(getApplicationContext(),
					            "Save to Pictures", Toast.LENGTH_LONG).show();
					} else {
					    Toast.makeText(getApplicationContext(),
					            "Error During Image Saving", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			ishare.setOnClickListener(new OnClickListener() {
				OutputStream out = null;
				boolean success = false;
				File filePath = null;
				public void onClick(View view) {
					ImageView nImage = (ImageView) findViewById(R.id.floodfill);
					if (currentbmp == null) {
						nImage.buildDrawingCache();
						currentbmp = nImage.getDrawingCache();
					}
					 try {
						  File pictureDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES +"/PaintColor/");
						  pictureDirectory.mkdirs();
		                SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
		                String format = s.format(new Date());		  
					    out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES +"/PaintColor/Image_" + format + ".jpg");
					    currentbmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					    // Same path the JPEG was just written to; it is passed to share with a
					    // package-name fragment that selects the target app.
					    filePath = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES +"/PaintColor/Image_" + format + ".jpg");
					    share("com.facebook.katana", filePath.toString());   
					 }  catch (FileNotFoundException e) {
					    e.printStackTrace();
					 }
				}
			});
			
			ireset.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Loads a fresh drawable from the asset and rebuilds the view's drawing
						// cache.
						Drawable d = Drawable.createFromStream(getAssets().open(imgfile), null);
						ImageView mImage = (ImageView) findViewById(R.id.floodfill);
						mImage.setImageDrawable(d);
						mImage.buildDrawingCache();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (IOException ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	 /**
	  * Builds one ACTION_SEND image/jpeg intent for each installed activity whose lowercased
	  * package or class name contains nameApp. Each intent is pinned to that package and carries
	  * the image file URI. The first becomes the chooser's main intent and the rest are added as
	  * EXTRA_INITIAL_INTENTS; any exception is logged under the tag "VM" instead of propagating.
	  */
	 void share(String nameApp, String imagePath) {
	       try
	        {
	           List<Intent> targetedShareIntents = new ArrayList<Intent>();
	           Intent share = new Intent(Intent.ACTION_SEND);
	           share.setType("image/jpeg");
	           List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
	           if (!resInfo.isEmpty()){
	               for (ResolveInfo info : resInfo) {
	                   Intent targetedShare = new Intent(Intent.ACTION_SEND);
	                   targetedShare.setType("image/jpeg");
	                   if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
	                           info.activityInfo.name.toLowerCase().contains(nameApp)) {
	                       targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
	                       targetedShare.putExtra(Intent.EXTRA_TEXT, "This photo is created by App Name");
	                       targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
	                       targetedShare.setPackage(info.activityInfo.packageName);
	                       targetedShareIntents.add(targetedShare);
	                   }
	               }
	               Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
	               chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	               startActivity(chooserIntent);
	            }
	        }
	       catch(Exception e){Log.v("VM","Exception while sending image on" + nameApp +" "+ e.getMessage());}
	   }

	/**
	 * Runs a breadth-first flood fill on a worker thread, then publishes the recolored bitmap on
	 * the UI thread.
	 */
	class TheTask extends AsyncTask<Void, Void, Void> {
		Bitmap bmp;
		Point pt;
		int sourceColor;
		int targetColor;
		ImageView image;

		public TheTask(Bitmap bmp, Point pt, int sourceColor, int targetColor, ImageView image) {
			this.bmp = bmp;
			this.pt = pt;
			this.sourceColor = sourceColor;
			this.targetColor = targetColor;
			this.image = image;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Equal colors need no work; without this return, each recolored pixel would still
			// match sourceColor and be queued again forever.
			if (sourceColor == targetColor)
				return null;
			int w = bmp.getWidth();
			// Copies the bitmap into a row-major int array, so the pixel at (x, y) sits at index
			// y*w+x.
			int[] pixels = new int[w * bmp.getHeight()];
			bmp.getPixels(pixels, 0, w, 0, 0, w, bmp.getHeight());
			Queue<Integer> queue = new LinkedList<Integer>();
			// Example with w=4: a touch at (1,1) enqueues 5, whose neighbours are 4 (left), 6
			// (right), 1 (up) and 9 (down).
			queue.add(pt.y * w + pt.x);
			while (!queue.isEmpty()) {
				int i = queue.remove();
				// A pixel may be queued several times by different neighbours; checking on dequeue
				// skips copies already recolored or outside the region.
				if (pixels[i] != sourceColor)
					continue;
				pixels[i] = targetColor;
				// i%w>0 stops the left step from wrapping to the previous row's last pixel, and
				// i%w<w-1 stops the right step from wrapping to the next row. The other two bounds
				// keep up and down steps inside the array.
				if (i % w > 0) queue.add(i - 1);
				if (i % w < w - 1) queue.add(i + 1);
				if (i >= w) queue.add(i - w);
				if (i + w < pixels.length) queue.add(i + w);
			}
			// Writes the array back into the same bitmap, so the listener's cached bitmap now
			// holds the fill.
			bmp.setPixels(pixels, 0, w, 0, 0, w, bmp.getHeight());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the fill; setting currentbmp here gives save and share
			// the latest result.
			image.setImageBitmap(bmp);
			currentbmp = bmp;
		}
	}
}
