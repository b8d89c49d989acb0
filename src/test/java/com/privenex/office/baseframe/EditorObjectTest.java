/*
 * Inserts shapes and pictures into a Word document holding "Plan". It checks the editor through
 * the screen view's object type and size and through the object processor's selection frame,
 * handles and angle. Touches go straight to the screen view with chosen timestamps, so the pace of
 * a drag decides whether it is a slow move or a fling. The tests tap and drag at the landing
 * points set out in the class comment.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.Taps;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

/**
 * Objects in a Word document (job 3): a tap selects an inserted shape or picture, whose popup
 * resizes, rotates, flips and groups it; the finger moves, sizes and turns it; the panel arranges it.
 * An object goes under the caret's line at the left margin (the shape, 144 pt square, reaches
 * SHAPE_X, SHAPE_Y; a picture PICTURE_X, PICTURE_Y), one inserted after it under that one (a
 * picture under a picture reaches PICTURE_X, NEXT_Y; under the shape PICTURE_X, UNDER_SHAPE_Y), and
 * one more under every object it would cover.
 */
public class EditorObjectTest extends EditorTestDoc {

	private static final int SHAPE_X = 150, SHAPE_Y = 160, PICTURE_X = 70, PICTURE_Y = 85, NEXT_Y = 140, UNDER_SHAPE_Y = 240;

	@Before
	public void open() throws Exception {
		openWord("objects.docx", "Plan");
		caret();
	}

	private void insertShape() {
		popover(R.id.actionbar_insert, 17);
		// Item 0 of the shape panel's second grid is the shape whose 144 x 144 size the resize
		// check starts from.
		Taps.tapItem(((EditPanelInsertShape) mWord.getMainActionBar().getPanelMain().getPanel(17)).getGridViewArray()[1], 0);
		settle();
	}

	private void insertPicture() throws Exception {
		File picture = new File(mWord.getFilesDir(), "photo.png");
		// 80 x 60 pixels, written again under the same name each time, so every insert uses the
		// same picture.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		popover(R.id.actionbar_insert, 23);
		Intent pick = Shadows.shadowOf(mWord).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(mWord).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		settle();
	}

	private void touch(long down, long at, int action, float x, float y) {
		mWord.getScreenView().dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	private void tap(float x, float y) {
		EditorTestDoc.tap(mWord, x, y);
	}

	/** A slow drag by dx, dy in ten steps. */
	private void drag(Point at, int dx, int dy) {
		// A copy, so the start stays put even if the caller's point, such as a handle read from
		// the selection, is updated during the drag.
		Point from = new Point(at);
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, from.x, from.y);
		for (int i = 1; i <= 10; i++)
			touch(t, t + i * 100, MotionEvent.ACTION_MOVE, from.x + dx * i / 10, from.y + dy * i / 10);
		// The finger lifts 2 s after going down, a full second after the last move, so the lift is
		// slow and not a fling.
		touch(t, t + 2000, MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
		settle();
	}

	private int selectedType() {
		// The kind of object selected. The checks expect 5 for a picture, 6 for the shape, 31 for
		// several selected together and 10 for a group.
		return mWord.getScreenView().GetObjCtrlType();
	}

	private EvObjectProc.OBJECT_RECT_INFO selection() {
		return mWord.getScreenView().mGestureProc.getObjectProc().getRectInfo();
	}

	@Test
	public void resizesThePictureTappedToTheSizeTyped() throws Exception {
		insertPicture();
		tap(PICTURE_X, PICTURE_Y);
		assertEquals(5, selectedType());
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_resize);

		ResizeImageActivity resize = EditorTestDoc.startedDialog(mWord, ResizeImageActivity.class, 27);
		// The height field opens filled with the selected picture's current height.
		assertEquals(String.valueOf(mWord.getScreenView().GetObjCtrlSize().y), ((EditText) resize.findViewById(R.id.resize_height_edittext)).getText().toString());
		// The width follows the height typed, as the ratio is kept.
		((EditText) resize.findViewById(R.id.resize_height_edittext)).setText("90");
		Taps.tap(resize.mActionTitleBar.getButton());
		// Read before returnResult: the width the dialog derived comes from its result intent and
		// is not computed here.
		Intent result = Shadows.shadowOf(resize).getResultIntent();
		EditorTestDoc.returnResult(mWord, resize);

		assertEquals(new Point(result.getIntExtra("width", 0), 90), mWord.getScreenView().GetObjCtrlSize());
	}

	@Test
	public void rotatesAndFlipsTheShapeTapped() {
		insertShape();
		tap(SHAPE_X, SHAPE_Y);
		assertEquals(6, selectedType());
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_rotate);

		RotateObjActivity rotate = EditorTestDoc.startedDialog(mWord, RotateObjActivity.class, 28);
		ViewGroup presets = (ViewGroup) rotate.findViewById(R.id.rotate_presets);
		Taps.tap(presets.findViewById(R.id.button_01));
		// Two presets are tapped, and the checks expect them together to give a 90 degree angle,
		// bFlip set and bMirror clear.
		Taps.tap(presets.findViewById(R.id.button_03));
		settle();
		Taps.tap(rotate.mActionTitleBar.getButton());
		EditorTestDoc.returnResult(mWord, rotate);

		assertEquals(90, selection().rotateAngle);
		EV.SHAPE_SIZE size = (EV.SHAPE_SIZE) EvShapeInterfaceUtil.getShapeInfo(mEngine, 16384).get(16384);
		assertTrue(size.bFlip);
		assertFalse(size.bMirror);
	}

	@Test
	public void movesSizesAndTurnsTheShapeWithTheFinger() {
		insertShape();
		tap(SHAPE_X, SHAPE_Y);
		Rect before = new Rect(selection().startRangePoint.x, selection().startRangePoint.y, selection().endRangePoint.x, selection().endRangePoint.y);

		drag(new Point(SHAPE_X, SHAPE_Y), 30, 20);
		// A slow drag from inside the shape moves it, and its start corner shifts by exactly the
		// drag.
		assertEquals(new Point(before.left + 30, before.top + 20), selection().startRangePoint);

		drag(selection().ptControls[3], 16, -24);
		// Handle 3 dragged by (16, -24) takes the 144 x 144 shape to 160 x 120, so it must change
		// width and height by the drag alone.
		assertEquals(new Point(144 + 16, 144 - 24), mWord.getScreenView().GetObjCtrlSize());

		Point turn = selection().ptControls[9];
		Point centre = new Point((selection().startRangePoint.x + selection().endRangePoint.x) / 2, (selection().startRangePoint.y + selection().endRangePoint.y) / 2);
		// The turn handle is dragged to a point 100 px right of the centre, which the check
		// expects to give 90 degrees.
		drag(turn, centre.x + 100 - turn.x, centre.y - turn.y);
		assertEquals(90, selection().rotateAngle);
	}

	/**
	 * A picture inserted and dragged quickly by 20, dy (a first step of the whole way, and the
	 * finger lifts at speed: a fling) lands there, where a tap selects it.
	 */
	private void dragPictureQuickly(int dy) throws Exception {
		insertPicture();
		tap(PICTURE_X, PICTURE_Y);
		Point start = new Point(selection().startRangePoint);
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, PICTURE_X, PICTURE_Y);
		// The move and the lift come 10 and 20 ms after the down, fast enough for the lift to
		// count as a fling.
		touch(t, t + 10, MotionEvent.ACTION_MOVE, PICTURE_X + 20, PICTURE_Y + dy);
		touch(t, t + 20, MotionEvent.ACTION_UP, PICTURE_X + 20, PICTURE_Y + dy);
		settle();
		tap(PICTURE_X + 20, PICTURE_Y + dy);
		assertEquals(5, selectedType());
		assertEquals(new Point(start.x + 20, start.y + dy), selection().startRangePoint);
	}

	@Test
	public void movesThePictureDraggedQuickly() throws Exception {
		dragPictureQuickly(90);
		// The same fling is tried again in a reopened document with a longer drop, 120 instead of
		// 90.
		close();
		openWord("quick.docx", "Plan");
		caret();
		dragPictureQuickly(120);
	}

	@Test
	public void bringsTheShapeInFrontOfThePictureFromThePanel() throws Exception {
		insertShape();
		insertPicture();
		// The picture dragged onto the shape's top left.
		drag(new Point(PICTURE_X, UNDER_SHAPE_Y), 0, PICTURE_Y - UNDER_SHAPE_Y);
		tap(SHAPE_X, SHAPE_Y);
		Taps.tap(bar(R.id.actionbar_property));
		settle();
		EditPanelMain panel = mWord.getMainActionBar().getPanelMain();
		panel.setHeadIndex(panel.getPanelType(), 1);
		Taps.tap(((ViewGroup) mWord.findViewById(R.id.arrange_order)).findViewById(R.id.button_03));
		settle();

		// A tap where the picture was dragged now selects the shape (type 6), which shows that the
		// order changed.
		tap(PICTURE_X, PICTURE_Y);
		assertEquals(6, selectedType());
	}

	@Test
	public void placesEachNewPictureClearOfAllTheOthers() throws Exception {
		insertPicture();
		insertPicture();
		insertPicture();
		java.util.List<Rect> frames = new java.util.ArrayList<Rect>();
		// Tap points 85, 140 and 195: each new picture is expected 55 further down.
		for (int y : new int[] { PICTURE_Y, NEXT_Y, NEXT_Y + NEXT_Y - PICTURE_Y }) {
			tap(PICTURE_X, y);
			assertEquals(5, selectedType());
			Rect frame = new Rect(selection().startRangePoint.x, selection().startRangePoint.y, selection().endRangePoint.x, selection().endRangePoint.y);
			for (Rect other : frames)
				assertFalse(frame + " on " + other, Rect.intersects(frame, other));
			frames.add(frame);
		}
	}

	@Test
	public void groupsAndUngroupsTwoPicturesSelectedTogether() throws Exception {
		insertPicture();
		insertPicture();
		tap(PICTURE_X, PICTURE_Y);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_multi_selection);
		tap(PICTURE_X, NEXT_Y);
		assertEquals(31, selectedType());

		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_group);
		assertEquals(10, selectedType());

		// Back leaves multiple selection; the popup of a tap amid the group parts it again.
		mWord.onBackPressed();
		tap((selection().startRangePoint.x + selection().endRangePoint.x) / 2, (selection().startRangePoint.y + selection().endRangePoint.y) / 2);
		popupItem(R.string.popup_str_more);
		popupItem(R.string.dm_ungroup);
		assertEquals(31, selectedType());
		// Ungrouping leaves both pictures selected together, two objects in the multiple
		// selection.
		assertEquals(2, mWord.getScreenView().GetMultiInfo().nObjectCount);
	}
}
