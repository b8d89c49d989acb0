/*
 * Checks that UpdateService reports DOCMASTER_NETWORK_ERROR both when the device is offline,
 * without asking the server at all, and when the server answers 404 after exactly one request.
 * setNetwork sets Wi-Fi to connected or disconnected in the shadow ConnectivityManager and always
 * leaves mobile disconnected. check binds the service with the URL and a current version. It then
 * polls for the first broadcast sent after the bind whose action has the
 * com.privenex.docmaster.ACTION_ prefix, and returns that action.
 */
package com.privenex.common.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privenex.stub.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The version check, bound as the caller binds it, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest
{
	private LocalHttpServer mServer;

	@After
	public void close()
	{
		// Stops the local server after each test so its port is freed.
		if (mServer != null)
			mServer.stop();
	}

	private static void setNetwork(boolean aConnected)
	{
		ConnectivityManager network = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = aConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = aConnected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
		// Mobile is always disconnected, so the Wi-Fi state alone decides whether the device is
		// online.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Binds the service for the check at aUrl and returns the outcome it broadcasts. */
	private static String check(String aUrl) throws InterruptedException
	{
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only broadcasts after this mark are examined, so the second check in a test does not
		// pick up the first check's outcome.
		int before = sent.size();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		intent.putExtra("DOWNLOAD_URL", aUrl);
		intent.putExtra("CURRENT_VER", "5.0.1123.4");
		// create() then bind() runs onCreate and onBind the way a caller's bindService would.
		Robolectric.buildService(UpdateService.class, intent).create().bind();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			// Rebuilt from the live list on each pass so broadcasts sent after the bind are seen.
			for (Intent outcome : new ArrayList<Intent>(sent.subList(before, sent.size())))
				if (outcome.getAction() != null && outcome.getAction().startsWith("com.privenex.docmaster.ACTION_"))
					return outcome.getAction();
			Thread.sleep(10);
		}
		// fail throws an AssertionError, so the return is never reached.
		fail("no outcome broadcast");
		return null;
	}

	/** With the device offline, or the server answering with an error, the check reports a network error. */
	@Test
	public void aCheckThatGetsNoAnswerReportsANetworkError() throws Exception
	{
		// Counts the requests that reach the local server.
		AtomicInteger asked = new AtomicInteger();
		mServer = new LocalHttpServer()
		{
			{
				listen();
			}

			@Override
			protected void handle(HttpExchange aExchange, String aPath, Map<String, String> aParams) throws IOException
			{
				asked.incrementAndGet();
				error(aExchange, 404, "no such file");
			}
		};
		String url = "http://" + mServer.getAddress() + "/update.xml";

		setNetwork(false);
		assertEquals(UpdateService.DOCMASTER_NETWORK_ERROR, check(url));
		// Offline, the check ends without any request.
		assertEquals(0, asked.get());

		setNetwork(true);
		assertEquals(UpdateService.DOCMASTER_NETWORK_ERROR, check(url));
		// Online, the 404 is reported as a network error after one request.
		assertEquals(1, asked.get());
	}
}
