/*
 * Checks that the app's launcher activity lists both page assets in its grid and that tapping one
 * opens the right page. The launcher is found through the package manager's launch intent, not by
 * class name. The intent that the tap starts is then fed into FloodFillActivity, and its shown
 * bitmap is compared with the page2.png asset.
 */
package com.garrebex.fathersdaycoloringforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherListsThePagesAndOpensTheTappedOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the class from the launch intent checks which activity the manifest actually
		// marks as the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// getCount equals the number of names listed under assets "pages", so this expects exactly
		// two page files.
		assertEquals(2, grid.getAdapter().getCount());

		// The view is null, and position 1 is the second listed name, which the test expects to be
		// page2.png.
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		// Building the page from the captured intent passes along exactly the IMG extra the grid
		// sent.
		Activity page = Robolectric.buildActivity(FloodFillActivity.class, started).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) page.findViewById(R.id.floodfill)).getDrawable();
		assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeStream(app.getAssets().open("pages/page2.png"))));
	}
}
