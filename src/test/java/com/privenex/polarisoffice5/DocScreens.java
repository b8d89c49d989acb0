package com.privenex.polarisoffice5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/** Opens documents the way a user does: a file on disk, the launcher, then the screen it starts. */
public final class DocScreens {
	private DocScreens() {}

	public static File docx(String name, int pages) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			put(zip, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>");
			put(zip, "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
					+ "<w:body><w:p><w:r><w:t>Hello world. Second line.</w:t></w:r></w:p></w:body></w:document>");
			put(zip, "docProps/app.xml", "<Properties><Pages>" + pages + "</Pages><Words>4</Words></Properties>");
		}
		return f;
	}

	public static File file(String name, String content) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content.getBytes("UTF-8"));
		}
		return f;
	}

	private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(xml.getBytes("UTF-8"));
		zip.closeEntry();
	}

	/** An app the user has that takes ACTION_SEND of mimeType. */
	public static void addSendTarget(ComponentName app, String mimeType) throws IntentFilter.MalformedMimeTypeException {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(mimeType);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** The dictionary app, with its service, at versionName; the app looks for it again. */
	public static void installDictionary(String versionName) {
		PackageInfo dictionary = new PackageInfo();
		dictionary.packageName = DictionaryPanelMain.DICTIONARY_PACKAGE;
		dictionary.versionName = versionName;
		ServiceInfo service = new ServiceInfo();
		service.packageName = dictionary.packageName;
		service.name = dictionary.packageName + ".DicService";
		dictionary.services = new ServiceInfo[] { service };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dictionary);
		CMModelDefine.Diotek.initialize();
	}

	/** Starts the launcher for the file and returns it; its next started intent is the screen's. */
	public static OfficeLauncherActivity launch(String path) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The launcher refuses a second open within 3 seconds; each open here is a new user action.
		app.getSharedPreferences("beforeOpenInfo", Context.MODE_PRIVATE).edit().clear().commit();
		Intent intent = new Intent(app, OfficeLauncherActivity.class);
		intent.putExtra("key_filename", path);
		return Robolectric.buildActivity(OfficeLauncherActivity.class, intent).setup().get();
	}

	private static final ArrayList<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

	/** Closes the screens a test opened: the engine stand-in lives as long as the test run. */
	public static void closeAll() {
		for (ActivityController<?> c : sOpen)
			destroy(c);
		sOpen.clear();
		idle();
	}

	/**
	 * Closes the screen: it leaves the front and is finished, then stops and goes. A finishing
	 * document screen takes its view down, the view's page-info timer too, as it stops.
	 */
	public static void destroy(ActivityController<?> c) {
		c.pause().get().finish();
		c.stop().destroy();
	}

	/** Builds the screen from the launcher's intent and lets the host give it its surface. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		sOpen.add(controller);
		T activity = controller.get();
		EvBaseView view = (EvBaseView) activity.findViewById(R.id.EvBaseView);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 480, 800);
		}
		idle();
		return activity;
	}

	/** The view of that id the user sees: the screens keep a hidden bar with the same ids too. */
	public static View shown(Activity activity, int id) {
		ArrayList<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v.getId() == id && v.isShown())
				return v;
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++)
				views.add(((ViewGroup) v).getChildAt(c));
		}
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screen's delayed steps (up to half a second) run. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}
}
