package com.privenex.office.baseframe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests that edit a Word document, and their helpers: a test makes its document and
 * opens it through OfficeLauncherActivity as the file lists do (openWord); its editors close after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.privenex.polarisoffice5.MyApplication.class)
public abstract class EditorTestDoc {

	protected WordEditorActivity mWord;
	protected EvInterface mEngine;

	/** Closes the editors the test opened (the engine is one for the whole run). */
	@After
	public void close() {
		for (ActivityController<?> c : sOpen)
			DocScreens.destroy(c);
		sOpen.clear();
	}

	/** Makes a document of that name and text and opens it in the Word editor, in edit mode. */
	protected File openWord(String name, String text) throws IOException {
		File doc = make(name, text);
		mWord = openForEdit(doc, WordEditorActivity.class).get();
		mEngine = EvInterface.getInterface();
		return doc;
	}

	/** The same in the viewer. */
	protected void viewWord(String name, String text) throws IOException {
		mWord = open(make(name, text), WordEditorActivity.class).get();
		mEngine = EvInterface.getInterface();
	}

	/** A button of the action bar the editor shows (edit bar or view bar). */
	protected View bar(int button) {
		return mWord.findViewById(mWord.IsViewerMode() ? R.id.actionbar_view_root : R.id.actionbar_edit_root).findViewById(button);
	}

	/** All the text the caret edits (it marks it). */
	protected String text() {
		mEngine.ISelectAll();
		return mEngine.IGetMarkString();
	}

	/** A tap on the first line of the text, which puts the caret there. */
	protected void caret() {
		tap(mWord, 60, 55);
	}

	/** Text typed at the caret, as the keyboard commits it. */
	protected void type(String text) {
		mWord.getScreenView().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	protected static void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Taps an item of the popover an action bar button opens. */
	protected void popover(int button, int item) {
		Taps.tap(bar(button));
		settle();
		Taps.tap(latestPopup().getContentView().findViewById(item));
		settle();
	}

	private static PopupWindow latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the item of the shown popup (such as the text or object popup, or its More list) that reads text. */
	protected void popupItem(int text) {
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		View item = withText(popup.getContentView(), mWord.getString(text));
		assertNotNull(mWord.getString(text), item);
		Taps.tap(item);
		settle();
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (withText(((ViewGroup) v).getChildAt(i), text) != null)
				return withText(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	private static int sCount = 0;
	private static final java.util.ArrayList<ActivityController<?>> sOpen = new java.util.ArrayList<ActivityController<?>>();

	/** A new file of that name and text (in a folder of its own, as the engine keeps one open document per path). */
	public static File make(String name, String text) throws IOException {
		File dir = new File(com.privenex.polarisoffice5.browser.FileListScreens.externalStorage(), "Documents/docs" + (++sCount));
		dir.mkdirs();
		File doc = new File(dir, name);
		FileOutputStream out = new FileOutputStream(doc);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return doc;
	}

	/** The dialog the editor started for a result with this request code, created and shown. */
	@SuppressWarnings("unchecked")
	public static <D extends Activity> D startedDialog(Activity editor, Class<D> dialog, int requestCode) {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		if (started == null || started.requestCode != requestCode
				|| !dialog.getName().equals(started.intent.getComponent().getClassName()))
			throw new AssertionError("expected " + dialog.getSimpleName() + " for " + requestCode + ", got "
					+ (started == null ? "nothing" : started.intent + " for " + started.requestCode));
		sLastRequest = started;
		return Robolectric.buildActivity(dialog, started.intent).setup().get();
	}

	private static ShadowActivity.IntentForResult sLastRequest;

	/** Hands what the dialog returned to the editor that asked for it. */
	public static void returnResult(Activity editor, Activity dialog) {
		ShadowActivity result = Shadows.shadowOf(dialog);
		Shadows.shadowOf(editor).receiveResult(sLastRequest.intent, result.getResultCode(), result.getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** A finger tap on the document, and the time for it to count as a single tap and show its popup. */
	public static void tap(EvBaseViewerActivity editor, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		editor.getScreenView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		editor.getScreenView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Opens the file and returns the editor the launcher started, in edit mode. */
	public static <T extends Activity> ActivityController<T> openForEdit(File doc, Class<T> editor) {
		ActivityController<T> editorController = open(doc, editor);
		// The menu's mode switch (item 280) turns the viewer into the editor.
		Activity activity = editorController.get();
		Taps.tap(activity.findViewById(R.id.actionbar_view_root).findViewById(R.id.actionbar_menu));
		ShadowLooper.idleMainLooper();
		Taps.tap(latestPopup().getContentView().findViewById(280));
		ShadowLooper.idleMainLooper();
		return editorController;
	}

	/** Opens the file and returns the viewer the launcher started. */
	public static <T extends Activity> ActivityController<T> open(File doc, Class<T> editor) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		// The launcher ignores a second open within three seconds of the last one; a test opens at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("beforeOpenInfo", 0).edit().clear().commit();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class);
		open.putExtra("INTCMD", 0);
		open.putExtra("key_filename", doc.getPath());
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, open).setup().get();
		Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
		ActivityController<T> editorController = Robolectric.buildActivity(editor, started).setup().visible();
		ShadowLooper.idleMainLooper();
		sOpen.add(editorController);
		T activity = editorController.get();
		// The system gives the page view its surface; the view then opens the document.
		EvBaseView view = ((EvBaseViewerActivity) activity).getScreenView();
		android.view.SurfaceHolder holder = view.getHolder();
		for (android.view.SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 320, 400);
		}
		ShadowLooper.idleMainLooper();
		while (Shadows.shadowOf(activity).getNextStartedActivity() != null)
			;
		return editorController;
	}
}
