package com.privenex.filemanager.webstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dropbox.client2.android.AndroidAuthSession;
import com.privenex.docmaster.R;
import com.privenex.filemanager.webstorage.dropbox.DropboxActivity;
import com.privenex.filemanager.webstorage.dropbox.WSDropboxService;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.FileListScreens;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.stub.dropbox.LocalDropboxServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host side of the cloud jobs: the Dropbox replacement serving a folder of this machine, and
 * the part of Android that runs the service the app starts, shows the sign-in screen it asks for
 * and delivers broadcasts. The app's own MyApplication receiver, WebStorage classes and screens do
 * the rest.
 */
public final class CloudHost {

	public final File folder;
	public final LocalDropboxServer server;
	private int startId = 0;

	public CloudHost(File folder) throws IOException {
		this.folder = folder;
		server = LocalDropboxServer.start(folder, "Test User");
		System.setProperty(AndroidAuthSession.SERVER_PROPERTY, server.getAddress());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
		// MyApplication asks the plug-ins to register when it starts.
		runUntil(() -> WebStorageAPI.getServiceTypeByName("Dropbox") == 0 && WebStorageAPI.WSConfigDataList.get(0).WSIcon1 != null);
	}

	/** OfficeFileBrowser as the home screen's switch opens it, on local storage at folder. */
	public static ActivityController<OfficeFileBrowser> openBrowser(File folder) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", folder.getPath());
		ActivityController<OfficeFileBrowser> browser = Robolectric.buildActivity(OfficeFileBrowser.class, intent).setup();
		FileListScreens.idle(800);
		return browser;
	}

	public void stop() {
		server.stop();
		System.clearProperty(AndroidAuthSession.SERVER_PROPERTY);
	}

	/**
	 * Plays Android until done holds: runs the web storage service for each request the app
	 * sends, shows the sign-in screen and comes back from it as the user would, and lets the main
	 * thread deliver broadcasts and messages.
	 */
	public void runUntil(BooleanSupplier done) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Intent service = shadowOf(app).peekNextStartedService();
			if (service != null && WSDropboxService.class.getName().equals(service.getAction())) {
				shadowOf(app).getNextStartedService();
				Robolectric.buildService(WSDropboxService.class, service).create().startCommand(0, ++startId);
			}
			Intent activity = shadowOf(app).peekNextStartedActivity();
			if (activity != null && activity.getComponent() != null && DropboxActivity.class.getName().equals(activity.getComponent().getClassName())) {
				shadowOf(app).getNextStartedActivity();
				signIn(activity);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(5);
		}
	}

	/** The sign-in screen: shown, left for the sign-in, returned to, closed. */
	private void signIn(Intent intent) {
		ActivityController<DropboxActivity> screen = Robolectric.buildActivity(DropboxActivity.class, intent).setup();
		screen.pause().resume();
		// The service waits for the screen to close; it must be waiting before the close wakes it.
		while (!serviceWaitsForSignIn())
			sleep(5);
		screen.pause().stop().destroy();
	}

	private static boolean serviceWaitsForSignIn() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (entry.getKey().getState() != Thread.State.WAITING)
				continue;
			for (StackTraceElement frame : entry.getValue())
				if (frame.getMethodName().equals("login") && frame.getClassName().endsWith("DropboxServiceOperation"))
					return true;
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Adds the Dropbox account from the browser's drawer: "+" on the drawer, Dropbox in its cloud
	 * popup, the network prompt allowed, the sign-in; the browser gets the add-account result.
	 */
	public void addAccountFromDrawer(ActivityController<OfficeFileBrowser> controller) {
		OfficeFileBrowser browser = controller.get();
		browser.getSlidingMenu().showBehind();
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		navi.performItemClick(navi.getChildAt(0), 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView clouds = (ListView)popup.getContentView().findViewById(R.id.fm_more_list);
		assertEquals("Dropbox", ((com.privenex.polarisoffice5.dialog.FileActionBarItem)clouds.getAdapter().getItem(0)).m_strText);
		clouds.performItemClick(null, 0, 0);

		Intent add = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(AddAccountActivity.class.getName(), add.getComponent().getClassName());
		controller.pause();
		ActivityController<AddAccountActivity> screen = Robolectric.buildActivity(AddAccountActivity.class, add).setup();
		controller.stop();
		allowNetwork();
		runUntil(() -> screen.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		screen.pause();
		controller.restart();
		shadowOf(browser).receiveResult(add, Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
		controller.resume();
		screen.stop().destroy();
		FileListScreens.idle(600);
	}

	/** The app's prompt to use the network, answered OK. */
	public static void allowNetwork() {
		AlertDialog prompt = (AlertDialog)ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FileListScreens.idle(100);
	}

	/** The drawer's rows: local storages, then the cloud accounts by nickname. */
	public static java.util.List<String> drawerAccounts(OfficeFileBrowser browser) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		ListView navi = (ListView)browser.findViewById(R.id.po_navi_list);
		for (int i = 0; i < navi.getAdapter().getCount(); i++) {
			com.privenex.polarisoffice5.navigation.SideNaviItem item = (com.privenex.polarisoffice5.navigation.SideNaviItem)navi.getAdapter().getItem(i);
			if (!item.m_IsTitle && !item.m_IsBrowser)
				names.add(item.m_strNickName);
		}
		return names;
	}
}
