/*
 * Creates a new presentation the way a file list's "+" does, checks that a layout picker comes
 * first, and then changes the first slide's layout from the slide strip's popup. The editor is
 * built from the intent the picker starts. The shared EvInterface engine records the new-document
 * call and answers the layout query.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Intent;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.privenex.polarisoffice5.ppt.SlideDecks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideLayoutTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aNewDeckStartsWithTheChosenLayoutAndASlideCanTakeAnother() throws Exception {
		// "+" in a file list asks for a new presentation
		Intent plus = new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class);
		// INTCMD 1 with a key_new_file path asks the launcher for a new file; launch gives back
		// the intent the launcher starts.
		plus.putExtra("INTCMD", 1);
		plus.putExtra("key_new_file", new File(tmp.getRoot(), "New.pptx").getAbsolutePath());
		Intent pick = launch(plus);
		assertEquals(SlideLayoutActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(19, pick.getIntExtra("EV_DOCEXTENSION_TYPE", 0));

		SlideLayoutActivity picker = Robolectric.buildActivity(SlideLayoutActivity.class, pick).setup().get();
		// Picking a template finishes the picker, and the second argument recorded for
		// INewDocument is 2, matching template02.
		Taps.tap(picker.findViewById(R.id.slide_layout_template02));
		assertTrue(picker.isFinishing());

		PPTMainActivity a = editor(shadowOf(picker).getNextStartedActivity());
		EvInterface engine = EvInterface.getInterface();
		assertEquals(2, engine.getToldArgs("INewDocument")[1]);

		// the slide's popup, More, Layout: "two content"
		HorizontalListView strip = openStrip(a);
		// The first strip item is slide 1, so template04 applies to it and IGetSlideLayout(1) then
		// answers 4.
		tap(strip, 0);
		popupAction(a, R.id.slide_manage_popup_more);
		popupAction(a, R.id.slide_manage_popup_layout);
		popupAction(a, R.id.slide_layout_template04);
		assertEquals(4, engine.IGetSlideLayout(1));
	}
}
