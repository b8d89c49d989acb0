package com.privenex.polarisoffice5.text.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.polarisoffice5.browser.FileListScreens;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens files in the text editor the way the program does and waits out its worker threads. */
final class TextEditorHarness {
	private static ActivityController<TextEditorActivity> sEditor;

	private TextEditorHarness() {}

	static File docs() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File dir = new File(FileListScreens.externalStorage(), "docs");
		dir.mkdirs();
		return dir;
	}

	static File write(String name, byte[] bytes) throws IOException {
		File f = new File(docs(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** Opens an existing file: INTCMD 0 and key_filename to the launcher. */
	static TextEditorActivity open(File f) throws InterruptedException {
		return launch(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getPath()));
	}

	/** Creates a new text file: INTCMD 1 and key_new_file to the launcher. */
	static TextEditorActivity create(File f) throws InterruptedException {
		return launch(new Intent().putExtra("INTCMD", 1).putExtra("key_new_file", f.getPath()));
	}

	private static TextEditorActivity launch(Intent intent) throws InterruptedException {
		close();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher drops a second open of the same kind within 3 s; tests open several files.
		app.getSharedPreferences("beforeOpenInfo", 0).edit().clear().commit();
		intent.setClass(app, OfficeLauncherActivity.class);
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, intent).setup().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TextEditorActivity.class.getName(), started.getComponent().getClassName());
		// The same start is also listed as a request without a result; tests read that list.
		while (shadowOf(launcher).getNextStartedActivityForResult() != null) {
		}
		sEditor = Robolectric.buildActivity(TextEditorActivity.class, started).setup();
		settle(sEditor.get());
		return sEditor.get();
	}

	/** Closes the open editor, as the user does before opening another document. */
	static void close() {
		if (sEditor != null)
			sEditor.pause().stop().destroy();
		sEditor = null;
	}

	/** Runs the main looper until the editor's worker threads have posted their results. */
	static void settle(TextEditorActivity te) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (i >= 8 && !te.getEditCtrl().getLoadingProgress())
				return;
			Thread.sleep(5);
		}
		fail("the editor stays busy");
	}

	static String text(TextEditorActivity te) {
		return te.getEditCtrl().getText().toString();
	}

	/** The view (edit mode) action bar button, clicked as the user taps it. */
	static void tap(TextEditorActivity te, int id) throws InterruptedException {
		View bar = te.findViewById(te.getViewMode() == 0 ? R.id.te_actionbar_edit_root : R.id.te_actionbar_view_root);
		Taps.tap(bar.findViewById(id));
		settle(te);
	}

	/** Picks the row of the option popup just opened that shows the given text. */
	static void pickOption(TextEditorActivity te, int stringId) throws InterruptedException {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.actionList);
		String label = te.getString(stringId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && label.equals(((com.privenex.polarisoffice5.common.MultiListItem) item).getText1())) {
				Taps.tapItem(list, i);
				settle(te);
				return;
			}
		}
		fail("no option " + label);
	}

	/** Save as from the format options, the save-as screen answering with path; returns the intent that started that screen. */
	static Intent saveAs(TextEditorActivity te, String path) throws InterruptedException {
		tap(te, R.id.tvFormatIcon);
		pickOption(te, R.string.fm_saveas_title);
		Intent saveAs = shadowOf(te).getNextStartedActivityForResult().intent;
		shadowOf(te).receiveResult(saveAs, Activity.RESULT_OK, new Intent().putExtra("key_new_file", path));
		settle(te);
		return saveAs;
	}
}
