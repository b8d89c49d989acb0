package com.privenex.filemanager.webstorage;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dropbox.client2.android.AndroidAuthSession;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.webstorage.dropbox.DropboxActivity;
import com.privenex.filemanager.webstorage.dropbox.WSDropboxService;
import com.privenex.polarisoffice5.Taps;
import com.privenex.stub.dropbox.LocalDropboxServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host side of the cloud jobs: the Dropbox replacement serving a folder of this machine, and
 * the part of Android the app leans on: it shows the app's screens as they start one another
 * (handing results back), runs the web storage service for each request, lets the user sign in
 * on the Dropbox screen, and lets the main thread deliver broadcasts and messages. The app's own
 * MyApplication receiver, WebStorage classes and screens do the rest.
 */
public final class CloudHost {

	public final Application app = RuntimeEnvironment.getApplication();
	public final File folder;
	public final LocalDropboxServer server;
	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final ArrayList<Integer> requestCodes = new ArrayList<Integer>();
	private int startId = 0;

	public CloudHost(File folder) throws IOException {
		this.folder = folder;
		server = LocalDropboxServer.start(folder, "Test User");
		System.setProperty(AndroidAuthSession.SERVER_PROPERTY, server.getAddress());
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Utils.setButtonEnable();
		// The device is signed in to the Dropbox app; the drawer drops Dropbox accounts otherwise.
		shadowOf(AccountManager.get(app)).addAccount(new Account("Test User", "com.dropbox.android.account"));
		// The signed-in accounts and the last folders are forgotten, as the home screen does at
		// each start.
		WebStorageAPI.getInstance().clear(app);
		StoragePathManager.getInstance().clearStoragePath();
		runUntil(CloudHost::dropboxRegistered);
	}

	/**
	 * MyApplication, on a thread of its own, forgets the plug-ins and asks them to register; the
	 * Dropbox plug-in answers as service 0.
	 */
	public static boolean dropboxRegistered() {
		boolean asked = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			asked |= "com.privenex.filemanager.webstorage.CONNECTION".equals(sent.getAction());
		return asked && WebStorageAPI.getServiceTypeByName("Dropbox") == 0 && WebStorageAPI.WSConfigDataList.get(0).WSIcon1 != null;
	}

	/** Closes the screens, top first, and the replacement. */
	public void stop() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> screen = stack.remove(stack.size() - 1);
			if (!screen.get().isDestroyed())
				screen.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		System.clearProperty(AndroidAuthSession.SERVER_PROPERTY);
	}

	/** Shows the app's screen for intent on top, as its launcher or a caller would. */
	public <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(app, screen);
		show(intent, -1);
		return screen.cast(top());
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Plays Android until the screen on top is of that class; returns it. */
	public <T extends Activity> T waitFor(Class<T> screen) {
		runUntil(() -> screen.isInstance(top()));
		return screen.cast(top());
	}

	/**
	 * Plays Android until done holds: screens started and finished, service requests, the
	 * sign-in, messages and broadcasts.
	 */
	public void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out; on top: " + top() + ", last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			if (step())
				continue;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(2);
		}
	}

	/** Plays Android until the progress the screen showed is over and done holds. */
	public void finishWork(BooleanSupplier done) {
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing() && done.getAsBoolean());
	}

	/** One change: a service request, a screen finished or a screen started. */
	private boolean step() {
		Intent service = shadowOf(app).peekNextStartedService();
		if (service != null) {
			shadowOf(app).getNextStartedService();
			if (WSDropboxService.class.getName().equals(service.getAction()))
				Robolectric.buildService(WSDropboxService.class, service).create().startCommand(0, ++startId);
			return true;
		}
		if (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			int requestCode = requestCodes.remove(requestCodes.size() - 1);
			done.pause();
			if (!stack.isEmpty()) {
				ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
				if (requestCode >= 0)
					shadowOf(caller.get()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
				if (!caller.get().isFinishing())
					caller.resume();
			}
			done.stop().destroy();
			return true;
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started == null)
			return false;
		if (started.getComponent() == null || !app.getPackageName().equals(started.getComponent().getPackageName()))
			return true;
		if (DropboxActivity.class.getName().equals(started.getComponent().getClassName())) {
			signIn(started);
			return true;
		}
		int requestCode = -1;
		ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent == started) {
			shadowOf(top()).getNextStartedActivityForResult();
			requestCode = forResult.requestCode;
		}
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause();
		show(started, requestCode);
		return true;
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent, int requestCode) {
		Class<? extends Activity> screen;
		try {
			screen = (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
	}

	/** The Dropbox sign-in screen: shown, left for the sign-in, returned to, closed. */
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

	/** Taps a button of the alert dialog showing last (the network prompt, a confirmation). */
	public void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog shows", dialog != null && dialog.isShowing());
		Taps.tap(dialog.getButton(button));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void allowNetwork() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}
}
