/*
 * Exercises the editor's slide strip on a three-slide deck: listing with thumbnails, selecting,
 * duplicating, deleting, adding with a chosen layout, and reordering by drag. Strip positions are
 * zero-based, while the page numbers from IGetConfig start at 1, so strip item 1 is page 2. The
 * engine singleton is shared with the editor. Its page counts and notes are read straight after
 * each action to confirm that the strip and the deck agree.
 */
package com.privenex.polarisoffice5.ppt;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.privenex.polarisoffice5.ppt.SlideDecks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideManagerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theSlideManagerListsTheDeckAndAddsDuplicatesAndDeletesSlides() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 3))));
		EvInterface engine = EvInterface.getInterface();
		menu(a, 280);									// edit mode
		menu(a, 40);									// More, Manage slides
		HorizontalListView strip = a.findViewById(R.id.slide_manage_port_list);
		assertTrue(strip.isShown());
		assertEquals(3, strip.getCount());
		// Ten seconds of looper time lets each queued thumbnail draw before every image is checked
		// for a drawable.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);		// the thumbnails are drawn one by one
		for (int i = 0; i < 3; i++)
			assertNotNull(((ImageView) strip.getChildAt(i).findViewById(R.id.slide_listitem_image)).getDrawable());

		tap(strip, 1);									// selects slide 2
		assertEquals(2, engine.IGetConfig().nCurPage);
		// A first tap on an item selects it, and a second tap on the already selected item opens
		// its popup.
		tap(strip, 1);									// the selected slide opens its popup
		// Duplicating page 2 gives four pages and makes page 3, right after the source, current.
		popupAction(a, R.id.slide_manage_popup_duplicate);
		assertEquals(4, engine.IGetConfig().nTotalPages);
		assertEquals(4, strip.getCount());
		assertEquals(3, engine.IGetConfig().nCurPage);

		// Strip item 2 is the current page 3; deleting it brings both the deck and the strip back
		// to three.
		tap(strip, 2);
		popupAction(a, R.id.slide_manage_popup_delete);
		assertEquals(3, engine.IGetConfig().nTotalPages);
		assertEquals(3, strip.getCount());

		// "+" offers the layouts; the new slide follows the selected one
		Taps.tap(a.findViewById(R.id.slide_manage_add_btn_portrait));
		// The layouts come up in a popup window, reached as the application's latest one.
		View layouts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Taps.tap(layouts.findViewById(R.id.slide_layout_template06));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(4, strip.getCount());
		assertEquals(4, engine.IGetConfig().nTotalPages);
		// The added slide becomes current, so its layout is read at the current page number and
		// must be 6, matching template06.
		assertEquals(6, engine.IGetSlideLayout(engine.IGetConfig().nCurPage));
	}

	@Test
	public void draggingASlideMovesItInTheDeck() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 3))));
		EvInterface engine = EvInterface.getInterface();
		// Each slide gets the note "note n" so its new position can be read back. The 6 is the
		// note's length: "note 1" has six characters.
		for (int n = 1; n <= 3; n++)
			engine.ISlideNoteInput(n, "note " + n, 6);
		HorizontalListView strip = openStrip(a);
		menu(a, 280);

		// the third slide is picked up and dropped before the first
		View third = strip.getChildAt(2);
		// The press lands 10 pixels inside the third item. A second of idle time before moving
		// lets the strip treat it as a held press. The finger then moves to 60 pixels left of the
		// item and on to x 5 before lifting.
		long down = SystemClock.uptimeMillis();
		touch(strip, MotionEvent.ACTION_DOWN, down, third.getLeft() + 10);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(strip, MotionEvent.ACTION_MOVE, down, third.getLeft() - 60);
		touch(strip, MotionEvent.ACTION_MOVE, down, 5);
		touch(strip, MotionEvent.ACTION_UP, down, 5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// Dropped before the first, slide 3 takes page 1 and the others shift back by one, so the
		// notes now read 3, 1, 2.
		assertEquals("note 3", engine.IGetSlideNoteString_Editor(1));
		assertEquals("note 1", engine.IGetSlideNoteString_Editor(2));
		assertEquals("note 2", engine.IGetSlideNoteString_Editor(3));
		// the moved slide is the current one, in the engine and in the strip
		assertEquals(1, engine.IGetConfig().nCurPage);
		assertTrue(strip.getChildAt(0).isSelected());
	}
}
