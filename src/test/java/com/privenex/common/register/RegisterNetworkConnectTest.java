package com.privenex.common.register;

import static org.junit.Assert.*;

import com.privenex.stub.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The registration post against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNetworkConnectTest
{
	private final CountDownLatch mFirstArrived = new CountDownLatch(1);
	private final CountDownLatch mReleaseFirst = new CountDownLatch(1);
	private LocalHttpServer mServer;

	@After
	public void close()
	{
		if (mServer != null)
			mServer.stop();
	}

	/** A post sent again while the first is unanswered keeps the answer of the second. */
	@Test
	public void aRepeatedPostKeepsTheLatestAnswer() throws Exception
	{
		// /first answers "ERROR=100" once released, /second "OK" at once.
		mServer = new LocalHttpServer()
		{
			{
				listen();
			}

			@Override
			protected void handle(HttpExchange aExchange, String aPath, Map<String, String> aParams) throws IOException
			{
				if (aPath.equals("/first"))
				{
					mFirstArrived.countDown();
					try
					{
						mReleaseFirst.await(10, TimeUnit.SECONDS);
					}
					catch (InterruptedException e)
					{
					}
				}
				reply(aExchange, 200, "text/plain", aPath.equals("/first") ? "ERROR=100" : "OK");
			}
		};
		String base = "http://" + mServer.getAddress();

		SyncNetworkingStep step = new SyncNetworkingStep();
		RegisterNetworkConnect network = new RegisterNetworkConnect();
		network.setSyncher(step);
		network.setUserName("Test User");
		network.setEmail("user@example.com");
		network.connectNetwork(base + "/first");
		assertTrue(mFirstArrived.await(10, TimeUnit.SECONDS));
		network.connectNetwork(base + "/second");
		step.waitTurn(10000);
		assertEquals(1, network.getResult());

		// The first post is answered after all; its worker ends.
		mReleaseFirst.countDown();
		for (Thread worker : Thread.getAllStackTraces().keySet())
			if (worker.getClass().getName().endsWith("$RegistrWorker"))
				worker.join(10000);
		assertEquals(1, network.getResult());
	}
}
