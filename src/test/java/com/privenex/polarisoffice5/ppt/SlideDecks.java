package com.privenex.polarisoffice5.ppt;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Decks the tests make, and the steps a user and the host take with them: opening a file the way
 * the home screen does, giving a screen its surface, tapping the slide strip.
 */
public final class SlideDecks {
	private SlideDecks() {}

	public static File deck(File dir, String name, int slides) throws Exception {
		File f = new File(dir, name);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("ppt/presentation.xml"));
			z.write("<p:presentation/>".getBytes());
			for (int i = 1; i <= slides; i++) {
				z.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
				z.write(("<p:sld><a:t>Slide " + i + "</a:t></p:sld>").getBytes());
			}
		}
		return f;
	}

	/** Opens the file as the home screen does and returns the intent the launcher sends on. */
	static Intent launch(Intent open) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, open).setup().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	static Intent openIntent(File f) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class);
		i.putExtra("INTCMD", 0);
		i.putExtra("key_filename", f.getAbsolutePath());
		return i;
	}

	/** Starts the editor and gives it its surface, as the host does. */
	static PPTMainActivity editor(Intent intent) {
		PPTMainActivity a = Robolectric.buildActivity(PPTMainActivity.class, intent).setup().get();
		SurfaceView v = a.findViewById(R.id.EvBaseView);
		shadowOf(v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
		ShadowLooper.idleMainLooper();
		return a;
	}

	static HorizontalListView openStrip(PPTMainActivity a) {
		Taps.tap(a.findViewById(R.id.slide_manage_open_close_btn));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return a.findViewById(R.id.slide_manage_port_list);
	}

	/** Picks a command of the action bar's More menu. */
	static void menu(PPTMainActivity a, int command) {
		Taps.tap(a.getMainActionBar().getActionBarMenu());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(a.getMainActionBar().getPopupMenu().getContentView().findViewById(command));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void touch(View v, int action, long down, float x) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(HorizontalListView strip, int position) {
		float x = strip.getChildAt(position - strip.getFirstVisiblePosition()).getLeft() + 10;
		long down = SystemClock.uptimeMillis();
		touch(strip, MotionEvent.ACTION_DOWN, down, x);
		touch(strip, MotionEvent.ACTION_UP, down, x);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void popupAction(PPTMainActivity a, int id) {
		Taps.tap(a.getPopupmenu().getContentView().findViewById(id));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

}
