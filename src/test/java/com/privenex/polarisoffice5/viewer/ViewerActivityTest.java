/*
 * Robolectric tests that open a non-Word document through the launcher and check the viewer
 * activity it starts. Each test opens the .odt through the launcher, takes the next started
 * intent, and opens the viewer with it. The tests check the drawn page, the title, read-only mode,
 * and that a close broadcast still finishes the viewer after a background round trip.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class ViewerActivityTest {

	@After
	public void closeScreens() {
		// Runs after each test, so screens a test left open do not carry into the next one.
		DocScreens.closeAll();
	}

	@Test
	public void opensADocumentOfAnotherTypeReadOnly() throws Exception {
		File odt = DocScreens.file("minutes.odt", "minutes");
		Intent next = shadowOf(DocScreens.launch(odt.getPath())).getNextStartedActivity();
		ViewerActivity viewer = DocScreens.open(ViewerActivity.class, next);

		Bitmap page = viewer.getScreenView().getPrivateBitmap();
		assertNotNull(page);
		// OR-ing 0xFF000000 forces the alpha byte to opaque, so a white centre pixel stored with
		// any alpha still equals Color.WHITE.
		assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2) | 0xFF000000);
		TextView title = (TextView) viewer.findViewById(R.id.actionbar_view_root).findViewById(R.id.actionbar_title);
		assertEquals("minutes.odt", title.getText().toString());
		assertTrue(viewer.IsViewerMode());
	}

	@Test
	public void theCloseBroadcastStillClosesTheViewerAfterAReturnFromTheBackground() throws Exception {
		File odt = DocScreens.file("minutes.odt", "minutes");
		Intent next = shadowOf(DocScreens.launch(odt.getPath())).getNextStartedActivity();
		// The activity is built directly instead of through DocScreens.open, so the test can drive
		// the lifecycle steps itself.
		ActivityController<ViewerActivity> screen = Robolectric.buildActivity(ViewerActivity.class, next).setup();
		try {
			// The user goes to the home screen and comes back.
			screen.pause().stop().restart().resume();
			screen.get().sendBroadcast(new Intent("com.privenex.docmaster.DEACTIVE"));
			// Queued work runs here, so the broadcast is handled before isFinishing is read.
			DocScreens.idle();
			assertTrue(screen.get().isFinishing());
		} finally {
			// Runs in finally, so a failing assertion still tears the activity down.
			DocScreens.destroy(screen);
		}
	}
}
