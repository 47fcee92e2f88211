package com.norrono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.xhzww.R;
import com.norrono.xhzww.UI_MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Run by Start (not a surefire test: the name does not end in Test). Opens UI_MainActivity on a
 * 720x1280 xhdpi screen against the API replacement Start has started, waits for the carousel, the
 * recommended essays and the first carousel picture, prints them and writes the screen as a PNG
 * (system property home.png, default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreen {

	@Test
	public void show() throws Exception {
		UI_MainActivity main = Robolectric.buildActivity(UI_MainActivity.class).setup().visible().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_SubPic);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_person_recoms);
		Host.await(() -> pager.getAdapter() != null && rows.getChildCount() > 0);

		int pages = pager.getAdapter().getCount();
		// every page once, so each is made (kept alive, the pages stay children in page order) and
		// its picture loads; then back to the first
		pager.setOffscreenPageLimit(pages);
		for (int i = 0; i < pages; i++)
			pager.setCurrentItem(i, false);
		pager.setCurrentItem(0, false);
		long end = System.currentTimeMillis() + 15000;
		while (!pictureShown(pager) && System.currentTimeMillis() < end)
			Host.await(() -> true);

		System.out.println("Carousel: " + pages + " pages");
		for (int i = 0; i < pages; i++) {
			View page = pager.getChildAt(i);
			page.performClick();
			Intent opens = shadowOf(main).getNextStartedActivity();
			Drawable picture = ((ImageView) page).getDrawable();
			System.out.println("  page " + (i + 1) + " opens essay " + (opens == null ? "-" : opens.getStringExtra("id"))
					+ ", picture " + (picture == null ? "-" : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight()));
		}
		System.out.println("Recommended essays: " + rows.getChildCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println("  " + text(row, R.id.recitem_title) + "  [" + text(row, R.id.recitem_class) + "] "
					+ text(row, R.id.recitem_writer));
		}

		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		File png = new File(System.getProperty("home.png", "target/home.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	/** The current carousel page shows its downloaded picture (not the small loading image). */
	private static boolean pictureShown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
			if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() < 200)
				return false;
		}
		return true;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
