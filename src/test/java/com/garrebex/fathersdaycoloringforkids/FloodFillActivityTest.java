/*
 * Tests FloodFillActivity opened on pages/page1.png by driving its views the way a user would. It
 * taps the palette and page with synthetic touches, clicks the save, share and reset buttons, and
 * reads back the shown bitmap, the colour swatch, toasts, started intents and written files. Each
 * test gets a fresh activity from openPage. The page coordinates fall inside regions bounded by
 * black lines, so a fill started in one region must not cross into another.
 */
package com.garrebex.fathersdaycoloringforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloodFillActivityTest {
	static final int ORANGE = Color.rgb(255, 128, 0);
	FloodFillActivity activity;
	ImageView page;

	@Before
	public void openPage() {
		// Makes AsyncTask background work run inline on the calling thread, so that after touch's
		// idle() any posted results have already reached the views before the test asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloodFillActivity.class);
		intent.putExtra(FloodFillActivity.IMG, "pages/page1.png");
		activity = Robolectric.buildActivity(FloodFillActivity.class, intent).setup().get();
		page = (ImageView) activity.findViewById(R.id.floodfill);
	}

	void touch(int id, int x, int y) {
		// Sends only an ACTION_DOWN with no matching up, at view-local coordinates, so the views
		// are expected to react on the down event alone.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	Bitmap shown() {
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	int swatch() {
		return ((ColorDrawable) activity.findViewById(R.id.showcolor).getBackground()).getColor();
	}

	Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(name));
	}

	/**
	 * Registers a fake app that handles sharing a JPEG, so a package-manager query for ACTION_SEND
	 * with type image/jpeg lists that package.
	 */
	void install(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
	}

	@Test
	public void showsPagePaletteRedSwatchAndLoadsTheAd() throws Exception {
		assertTrue(shown().sameAs(asset("pages/page1.png")));
		BitmapDrawable palette = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.colorpal)).getDrawable();
		assertTrue(palette.getBitmap().sameAs(asset("color.png")));
		assertEquals(Color.RED, swatch());
		// The AdView keeps the request passed to loadAd, so this checks that the activity loaded
		// an ad with the emulator registered as a test device.
		AdRequest request = ((AdView) activity.findViewById(R.id.adView)).request;
		assertTrue(request.testDevices.contains(AdRequest.TEST_EMULATOR));
	}

	@Test
	public void paletteTouchPicksTheColourAndATouchOffItKeepsIt() {
		touch(R.id.colorpal, 45, 10);
		assertEquals(ORANGE, swatch());
		// x = 500 lies outside the palette image, so the touch must leave the swatch at the orange
		// picked at x = 45.
		touch(R.id.colorpal, 500, 10);
		assertEquals(ORANGE, swatch());
	}

	@Test
	public void fillFloodsTheTouchedAreaOnlyAndBuildsOnEarlierFills() {
		touch(R.id.floodfill, 40, 80);
		assertEquals(Color.RED, shown().getPixel(10, 10));
		// The fill from (40, 80) reaches (10, 10) but stops at the black outline at (80, 80) and
		// does not enter the white region at (120, 80).
		assertEquals(Color.BLACK, shown().getPixel(80, 80));
		assertEquals(Color.WHITE, shown().getPixel(120, 80));
		// Copied because the shown bitmap may be changed in place by the next fill, and the
		// comparison needs the state as it was.
		Bitmap once = shown().copy(Bitmap.Config.ARGB_8888, false);
		touch(R.id.floodfill, 40, 80);
		// Filling an area that already has the current colour must leave the page unchanged.
		assertTrue(shown().sameAs(once));

		touch(R.id.colorpal, 165, 10);
		touch(R.id.floodfill, 120, 80);
		assertEquals(Color.BLUE, shown().getPixel(150, 150));
		// A fill in a second region with a new colour keeps the earlier red fill, so each fill
		// works on the already coloured page.
		assertEquals(Color.RED, shown().getPixel(40, 80));
	}

	@Test
	public void saveWritesTheColouredPageAsJpeg() {
		touch(R.id.floodfill, 40, 80);
		activity.findViewById(R.id.ibtnSave).performClick();
		assertEquals("Save to Pictures", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/PaintColor").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Image_\\d{14}\\.jpg"));
		int pixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(40, 80);
		// JPEG compression is lossy, so the test accepts a colour close to red rather than an
		// exact match.
		assertTrue(Color.red(pixel) > 230 && Color.green(pixel) < 30 && Color.blue(pixel) < 30);
	}

	@Test
	public void saveSaysErrorWhenTheFolderCannotBeMade() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		// A plain file at the PaintColor path makes creating that folder impossible, which forces
		// the save's error branch.
		new File(pictures, "PaintColor").createNewFile();
		activity.findViewById(R.id.ibtnSave).performClick();
		assertEquals("Error During Image Saving", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedJpegToFacebook() {
		install("com.example.mail");
		install("com.facebook.katana");
		activity.findViewById(R.id.ibtnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The activity starts a chooser, and the actual send intent is wrapped inside it as
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail package is installed first, so this shows the send intent is aimed at
		// com.facebook.katana and not at the first match.
		assertEquals("com.facebook.katana", send.getPackage());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri points to a file that exists, so sharing writes the image before sending
		// it.
		assertTrue(new File(stream.getPath()).isFile());
	}

	@Test
	public void shareWithoutFacebookStartsNothing() {
		install("com.example.mail");
		activity.findViewById(R.id.ibtnShare).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resetPutsTheCleanPageBackForTheNextFill() throws Exception {
		touch(R.id.floodfill, 40, 80);
		activity.findViewById(R.id.ibtnReset).performClick();
		assertTrue(shown().sameAs(asset("pages/page1.png")));
		touch(R.id.floodfill, 120, 80);
		// After reset, a fill in another region gives red there while the region filled before
		// reset is white again.
		assertEquals(Color.RED, shown().getPixel(120, 80));
		assertEquals(Color.WHITE, shown().getPixel(40, 80));
	}
}
