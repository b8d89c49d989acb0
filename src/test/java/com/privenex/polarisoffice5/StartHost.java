package com.privenex.polarisoffice5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the Android host, which Robolectric does not: it shows each activity of the app that the
 * one on top starts (pausing the one below), hands a finished activity's result to the one that
 * asked for it and resumes that one, runs the services started and stops them, and lets the clock
 * run while the screens wait (the splash's two seconds). Intents for other apps are kept in
 * {@link #external}.
 */
final class StartHost {

	private static final class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	final Application app = RuntimeEnvironment.getApplication();
	/** The activities shown, bottom first. */
	private final ArrayList<Screen> stack = new ArrayList<Screen>();
	private final ArrayList<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/** Every intent of the app's own that was started, in order. */
	final ArrayList<Intent> started = new ArrayList<Intent>();
	/** Intents for other apps (a browser, the settings). */
	final ArrayList<Intent> external = new ArrayList<Intent>();
	/** Whether settle lets the clock run to the screens' delayed steps. */
	boolean letTimeRun = true;

	StartHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The user starts the app from its icon and grants the storage permission it asks for; returns
	 * the launcher activity.
	 */
	Activity launch() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return launchWithoutPermission();
	}

	Activity launchWithoutPermission() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launch, -1);
		settle();
		return stack.get(0).controller.get();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		if (!cls.isInstance(a))
			throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + cls.getName());
		return (T) a;
	}

	/** The activity of that class lower in the stack, or null. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T find(Class<T> cls) {
		for (Screen s : stack)
			if (cls.isInstance(s.controller.get()))
				return (T) s.controller.get();
		return null;
	}

	/** The last intent started for cls, by any screen. */
	Intent lastStarted(Class<?> cls) {
		for (int i = started.size() - 1; i >= 0; i--)
			if (cls.getName().equals(started.get(i).getComponent().getClassName()))
				return started.get(i);
		return null;
	}

	/** The user presses Back on the screen on top. */
	void back() {
		top().onBackPressed();
		settle();
	}

	/** Closes every screen and service, top first. */
	void closeAll() {
		while (!stack.isEmpty()) {
			Screen s = stack.remove(stack.size() - 1);
			if (!s.controller.get().isDestroyed())
				DocScreens.destroy(s.controller);
		}
		for (ServiceController<? extends Service> s : services)
			s.destroy();
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs what is due until nothing more happens: messages, started screens and services, results.
	 * While a service works on its own threads it waits for it, and it lets the clock run to the
	 * next delayed message due within three seconds, at most ten seconds in all.
	 */
	void settle() {
		long waited = 0;
		long realDeadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (step())
				continue;
			if (!services.isEmpty() && System.currentTimeMillis() < realDeadline) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				continue;
			}
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			long due = next.toMillis() - SystemClock.uptimeMillis();
			if (!letTimeRun || next.isZero() || due > 3000 || waited + due > 10000)
				return;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(due, 1)));
			waited += Math.max(due, 1);
		}
	}

	/** One change: a service started or stopped, a screen finished or started. */
	private boolean step() {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent != null) {
			services.add(Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, services.size() + 1));
			return true;
		}
		intent = shadowOf(app).getNextStoppedService();
		if (intent != null) {
			for (ServiceController<? extends Service> s : services) {
				if (s.get().getClass().getName().equals(intent.getComponent().getClassName())) {
					services.remove(s);
					s.destroy();
					break;
				}
			}
			return true;
		}
		for (ServiceController<? extends Service> s : services) {
			if (shadowOf(s.get()).isStoppedBySelf()) {
				services.remove(s);
				s.destroy();
				return true;
			}
		}

		if (!stack.isEmpty() && top().isFinishing()) {
			Screen done = stack.remove(stack.size() - 1);
			ShadowActivity shadow = shadowOf(done.controller.get());
			done.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Screen caller = stack.get(stack.size() - 1);
				if (done.requestCode >= 0)
					shadowOf(caller.controller.get()).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
				if (!caller.controller.get().isFinishing())
					caller.controller.resume();
			}
			return true;
		}

		intent = shadowOf(app).getNextStartedActivity();
		if (intent != null) {
			int requestCode = -1;
			ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent == intent) {
				shadowOf(top()).getNextStartedActivityForResult();
				requestCode = forResult.requestCode;
			}
			if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				started.add(intent);
				if (!stack.isEmpty())
					stack.get(stack.size() - 1).controller.pause();
				show(intent, requestCode);
			} else {
				external.add(intent);
			}
			return true;
		}
		return false;
	}

	private void show(Intent intent, int requestCode) {
		Screen s = new Screen();
		s.intent = intent;
		s.requestCode = requestCode;
		s.controller = Robolectric.buildActivity(activityClass(intent), intent);
		stack.add(s);
		s.controller.setup();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
