/*
 * Drives the presentation editor through its slide transition and slide animation screens and
 * checks what reaches the engine. Each test opens a two-slide deck in a temporary folder and
 * switches to edit mode. It then builds each screen the editor starts from the intent the editor
 * recorded, so the screens run one after another rather than nested. The
 * EvInterface.getInterface() singleton is shared by the editor and every screen, so its recorded
 * arguments and counts can still be read after a screen closes. drag and name work on the
 * animation list's laid-out rows.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.privenex.polarisoffice5.ppt.SlideDecks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideEffectsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sends one down, move and up gesture at x 20. It presses 10 pixels below the top of fromRow
	 * and releases 2 pixels below the top of toRow. All three events share the down time, so the
	 * list sees a single gesture, and the looper is idled a second after each event so delayed
	 * handlers run. With rows 50 pixels tall, drag(list, 1, 0) presses at y 60 and releases at y
	 * 2.
	 */
	static void drag(ListView list, int fromRow, int toRow) {
		float from = list.getChildAt(fromRow).getTop() + 10, to = list.getChildAt(toRow).getTop() + 2;
		long down = SystemClock.uptimeMillis();
		for (Object[] step : new Object[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (Integer) step[0], 20, (Float) step[1], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
	}

	/**
	 * Rows are read by child index, which matches the adapter position only while the list is
	 * unscrolled.
	 */
	static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.slide_animation_list_name)).getText().toString();
	}

	@Test
	public void aSlideTakesATransitionAndAnimationsThatCanBeReordered() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 2))));
		EvInterface engine = EvInterface.getInterface();
		menu(a, 280);								// edit mode

		menu(a, 114);								// screen transition
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(41, started.requestCode);
		// The transition screen is built from the recorded intent; tapping row 1 and ticking
		// apply-all before the title bar button decide the arguments checked below.
		SlideTransitionActivity transition = Robolectric.buildActivity(SlideTransitionActivity.class, started.intent).setup().get();
		Taps.tapItem((ListView) transition.findViewById(R.id.slide_transition_list), 1);
		((CheckBox) transition.findViewById(R.id.slide_transition_apply_all)).setChecked(true);
		Taps.tap(transition.mActionTitleBar.getButton());
		// getToldArgs gives the recorded arguments of the named engine call. The last value here
		// is true; compare the next test, which leaves apply-all unticked and expects false in
		// that place.
		assertEquals(Arrays.asList(1, 1, 1, 0, 0, true), Arrays.asList(engine.getToldArgs("ISetSlideShowEffect")));
		assertEquals(Activity.RESULT_OK, shadowOf(transition).getResultCode());

		a.ActivityMsgProc(53, 0, 0, 0, 0, null);	// menu: animation, with none yet
		started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(43, started.requestCode);
		// Each pass builds a fresh add screen from the same intent. Effect numbers are one-based
		// and rows zero-based, so 3 and 6 tap rows 2 and 5, and each pick ends its screen with
		// RESULT_OK.
		for (int effect : new int[] { 3, 6 }) {		// fly in, then spin
			SlideAnimationAddActivity add = Robolectric.buildActivity(SlideAnimationAddActivity.class, started.intent).setup().get();
			Taps.tapItem((ListView) add.findViewById(R.id.slide_animation_effect_list), effect - 1);
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		}
		assertEquals(2, engine.IGetSlideAnimationList_Count());

		// Once two animations exist, the same message starts the list screen with a plain start,
		// so it is read with getNextStartedActivity rather than the for-result variant.
		a.ActivityMsgProc(53, 0, 0, 0, 0, null);	// with animations the list opens
		SlideAnimationActivity animations = Robolectric.buildActivity(SlideAnimationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = animations.findViewById(R.id.slide_animation_list);
		// Idling lets the list fill and lay out its rows before any child is read.
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getCount());
		assertEquals("Fly in 1", name(list, 0));

		// Dragging the second row onto the first tells the engine to move animation 2 to position
		// 1, and the moved row keeps its name "Spin 2".
		drag(list, 1, 0);
		assertEquals(Arrays.asList(2, 1), Arrays.asList(engine.getToldArgs("ISetAnimationMove")));
		assertEquals("Spin 2", name(list, 0));
	}

	@Test
	public void changingOnlyTheAdvanceKeepsTheSlidesTransition() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 2))));
		EvInterface engine = EvInterface.getInterface();
		menu(a, 280);								// edit mode
		// Two passes through the transition screen: the first picks row 1, and the second touches
		// only the advance time control before confirming.
		for (int step = 0; step < 2; step++) {
			menu(a, 114);							// screen transition
			SlideTransitionActivity transition = Robolectric.buildActivity(SlideTransitionActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
			if (step == 0)
				Taps.tapItem((ListView) transition.findViewById(R.id.slide_transition_list), 1);	// fade
			else
				Taps.tap(transition.findViewById(R.id.slide_transition_adv_time));
			Taps.tap(transition.mActionTitleBar.getButton());
		}
		// The expected list differs from the first test's only in its fourth and last values. The
		// first three match what the first test expects after the same row 1 pick, so the second
		// pass leaves them as they were.
		assertEquals(Arrays.asList(1, 1, 1, 1, 0, false), Arrays.asList(engine.getToldArgs("ISetSlideShowEffect")));
	}
}
