/*
 * Plays slide shows in their own activity and checks the page label, the pen, the eraser, the
 * pointer and how a show ends. The editor starts the show for a result from the current slide, and
 * the show reports its pointer colour back in its result intent. show, click, tapSlide and stroke
 * wrap setup and touches with looper idling, so handlers and drawing have run before anything is
 * read. A .ppsx file skips the editor, opens straight into the show, advances on taps and ends
 * after the last slide.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.privenex.polarisoffice5.ppt.SlideDecks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts the show and gives it its surface, as the host does. */
	static SlideShowActivity show(Intent intent) {
		SlideShowActivity s = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
		SurfaceView v = s.findViewById(R.id.slide_show_image);
		shadowOf(v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
		ShadowLooper.idleMainLooper();
		return s;
	}

	/**
	 * The label reads "current / total", for example "2 / 3".
	 */
	static String page(SlideShowActivity s) {
		return ((TextView)s.findViewById(R.id.pageinfo_text)).getText().toString();
	}

	static void click(Activity a, int id) {
		Taps.tap(a.findViewById(id));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A press and a release at x 50 with one down time make a single tap, and one second of idle
	 * time lets the show act on it.
	 */
	static void tapSlide(View v) {
		long down = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, down, 50);
		touch(v, MotionEvent.ACTION_UP, down, 50);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Draws one short line. The down event is at x 40, and both moves and the up are at x 70 (40 +
	 * 30), all at y 60. Each event is followed by 20 milliseconds of idle time.
	 */
	static void stroke(View v) {
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 40 + 30 * (action == MotionEvent.ACTION_DOWN ? 0 : 1), 60, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void theShowPlaysFromTheCurrentSlideWithPenPointerAndEraserAndEnds() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 3))));
		EvInterface engine = EvInterface.getInterface();
		HorizontalListView strip = openStrip(a);
		// Strip item 1 makes slide 2 current, so starting from the current page shows "2 / 3".
		tap(strip, 1);

		// the show button offers the first or the current slide
		Taps.tap(a.findViewById(R.id.slide_manage_slideshow_btn_portrait));
		Taps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.slide_show_start_current_page));
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		SlideShowActivity s = show(started.intent);
		assertEquals("2 / 3", page(s));

		click(s, R.id.slide_show_page_next);
		assertEquals("3 / 3", page(s));
		click(s, R.id.slide_show_page_prev);
		assertEquals("2 / 3", page(s));
		// Typing 1 and then Enter jumps to slide 1.
		s.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		s.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
		assertEquals("1 / 3", page(s));

		// pen: the mode menu, then the marker; its strokes go to the engine
		click(s, R.id.slide_show_mode);
		click(s, R.id.slide_show_mode_marker);
		View slide = s.findViewById(R.id.slide_show_image);
		stroke(slide);
		// The stroke leaves pen data on slide 1, the page now shown.
		assertTrue(engine.IIsPenDataForSlideShow(1) > 0);

		// another marker colour, picked in the marker options
		click(s, R.id.slide_show_settings);
		// the options read on the show: light behind the thickness label
		View root = s.getWindow().getDecorView();
		// The whole window is drawn into a bitmap. The pixel one step inside the top-left corner
		// of the thickness label must be bright, with luminance above 0.5.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int[] at = new int[2];
		s.findViewById(R.id.marker_option_thickness).getLocationInWindow(at);
		assertTrue(Color.luminance(shot.getPixel(at[0] + 1, at[1] + 1)) > 0.5);
		Taps.tap(s.findViewById(R.id.slide_show_marker_option).findViewById(R.id.marker_color03));
		s.onBackPressed();							// closes the options
		// The colour sent to the engine is the marker_color03 resource value, recorded as the
		// first argument of ISetPenColor.
		assertEquals(s.getResources().getColor(R.color.marker_color03), engine.getToldArgs("ISetPenColor")[0]);

		// the eraser, then erase all
		click(s, R.id.slide_show_eraser);
		assertEquals(View.VISIBLE, s.findViewById(R.id.slide_show_eraserall).getVisibility());
		click(s, R.id.slide_show_eraserall);
		// Erase all leaves no pen data on slide 1.
		assertEquals(0, engine.IIsPenDataForSlideShow(1));

		// the pointer, in the third colour
		click(s, R.id.slide_show_mode);
		click(s, R.id.slide_show_mode_pointer);
		assertEquals(View.VISIBLE, s.findViewById(R.id.slide_show_pointer_draw).getVisibility());
		click(s, R.id.slide_show_settings);
		click(s, R.id.slide_show_pointer_color03);
		assertTrue(s.findViewById(R.id.slide_show_pointer_color03).isSelected());
		// a finger moving on the slide draws the pointer
		long down = SystemClock.uptimeMillis();
		// A down at x 50 and a move to x 120 make the pointer view draw. The pixel sampled at x
		// 120, halfway down, must not be 0, which is fully transparent.
		touch(slide, MotionEvent.ACTION_DOWN, down, 50);
		touch(slide, MotionEvent.ACTION_MOVE, down, 120);
		View pointer = s.findViewById(R.id.slide_show_pointer_draw);
		Bitmap drawn = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(), Bitmap.Config.ARGB_8888);
		pointer.draw(new Canvas(drawn));
		assertNotEquals(0, drawn.getPixel(120, pointer.getHeight() / 2));

		// ending the show hands the pointer colour back to the editor
		click(s, R.id.slide_show_close);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// getIntExtra defaults to 0, so a missing POINTER_COLOR extra fails unless the colour
		// itself is 0.
		assertEquals(s.getResources().getColor(R.color.slideshow_pointer_color03),
				shadowOf(s).getResultIntent().getIntExtra("POINTER_COLOR", 0));
	}

	@Test
	public void aPpsxFileOpensStraightIntoTheShow() throws Exception {
		// Opening a four-slide .ppsx starts the show, with key_pps_file set, instead of the
		// editor.
		Intent started = launch(openIntent(deck(tmp.getRoot(), "Kiosk.ppsx", 4)));
		assertEquals(SlideShowActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("key_pps_file", false));

		// No surface is emitted here; the show opens the file itself, and the path is recorded as
		// the first argument of IOpen.
		SlideShowActivity s = Robolectric.buildActivity(SlideShowActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(new File(tmp.getRoot(), "Kiosk.ppsx").getAbsolutePath(), EvInterface.getInterface().getToldArgs("IOpen")[0]);
		assertEquals("1 / 4", page(s));
		View slide = s.findViewById(R.id.slide_show_image);
		assertEquals(View.VISIBLE, slide.getVisibility());

		// the mode menu goes by itself; then each tap goes on, past the last slide to the end
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Starting from slide 1, each tap advances one page, from 2 through 4. A fifth tap shows
		// the finished view, and a tap on that ends the activity.
		for (int n = 2; n <= 4; n++) {
			tapSlide(slide);
			assertEquals(n + " / 4", page(s));
		}
		tapSlide(slide);
		assertEquals(View.VISIBLE, s.findViewById(R.id.slide_show_finished).getVisibility());
		tapSlide(s.findViewById(R.id.last_slide_show_image));
		assertTrue(s.isFinishing());
	}
}
