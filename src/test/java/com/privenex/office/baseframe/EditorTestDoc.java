package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Intent;

import com.privenex.polarisoffice5.OfficeLauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: makes a document, opens it through OfficeLauncherActivity as the file lists do. */
public class EditorTestDoc {

	private static int sCount = 0;
	private static final java.util.ArrayList<ActivityController<?>> sOpen = new java.util.ArrayList<ActivityController<?>>();

	/** Closes the editors a test opened (the engine is one for the whole run). */
	public static void closeAll() {
		for (ActivityController<?> c : sOpen)
			c.pause().stop().destroy();
		sOpen.clear();
	}

	/** A new file of that name and text (in a folder of its own, as the engine keeps one open document per path). */
	public static File make(String name, String text) throws IOException {
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/docs" + (++sCount));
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

	/** Opens the file and returns the editor the launcher started, in edit mode. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> openForEdit(File doc, Class<T> editor) {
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
		// The menu's mode switch (item 280, also Ctrl+N) turns the viewer into the editor.
		((EvBaseViewerActivity) activity).getMainActionBar().setModeChange();
		ShadowLooper.idleMainLooper();
		return editorController;
	}
}
