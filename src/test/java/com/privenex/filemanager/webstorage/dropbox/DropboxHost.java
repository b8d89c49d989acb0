package com.privenex.filemanager.webstorage.dropbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dropbox.client2.android.AndroidAuthSession;
import com.privenex.stub.dropbox.LocalDropboxServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test host for the cloud jobs: the Dropbox replacement serving a folder, and the part of Android
 * that starts the services and the sign-in screen the app asks for and delivers its broadcasts.
 */
public final class DropboxHost {

	public final File folder;
	public final LocalDropboxServer server;
	private int startId = 0;

	public DropboxHost(File folder) throws IOException {
		this.folder = folder;
		server = LocalDropboxServer.start(folder, "Test User");
		System.setProperty(AndroidAuthSession.SERVER_PROPERTY, server.getAddress());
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
	public void runUntil(BooleanSupplier done) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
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
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** The sign-in screen: shown, left for the sign-in, returned to, closed. */
	private void signIn(Intent intent) throws InterruptedException {
		ActivityController<DropboxActivity> screen = Robolectric.buildActivity(DropboxActivity.class, intent).setup();
		screen.pause().resume();
		// The service waits for the screen to close; it must be waiting before the close wakes it.
		while (!serviceWaitsForSignIn())
			Thread.sleep(5);
		screen.pause().stop().destroy();
	}

	private static boolean serviceWaitsForSignIn() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (entry.getKey().getState() != Thread.State.WAITING)
				continue;
			for (StackTraceElement frame : entry.getValue())
				if (frame.getMethodName().equals("login") && frame.getClassName().endsWith("DropboxServiceOperation"))
					return true;
		}
		return false;
	}
}
