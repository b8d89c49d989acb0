/*
 * Writes a note for the first slide of a two-slide deck and toggles the single slide view.
 * Pressing back closes the note panel and stores its text in the shared engine, so the note can be
 * read back from EvInterface. The single slide menu item flips the engine's continuous page flag
 * each time it is used.
 */
package com.privenex.polarisoffice5.ppt;

import android.view.View;
import android.widget.EditText;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static com.privenex.polarisoffice5.ppt.SlideDecks.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideNotesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSlideKeepsItsNoteAndTheDeckCanBeViewedASlideAtATime() throws Exception {
		PPTMainActivity a = editor(launch(openIntent(deck(tmp.getRoot(), "Talk.pptx", 2))));
		EvInterface engine = EvInterface.getInterface();
		menu(a, 280);								// edit mode

		menu(a, 48);								// slide note
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.findViewById(R.id.slide_note).getVisibility());
		((EditText)a.findViewById(R.id.slide_note_edittext)).setText("Thank the organisers");
		// Back hides the panel and hands the typed text to the engine for the current slide, page
		// 1.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.slide_note).getVisibility());
		assertEquals("Thank the organisers", engine.IGetSlideNoteString_Editor(1));

		menu(a, 280);								// view mode
		// IIsContinuePageView_Editor answers 1 after the first use and 0 after the second.
		menu(a, 41);								// single slide view
		assertEquals(1, engine.IIsContinuePageView_Editor());
		menu(a, 41);
		assertEquals(0, engine.IIsContinuePageView_Editor());
	}
}
