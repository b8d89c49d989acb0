package com.privenex.common.register;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private HttpServer mServer;

	@After
	public void close()
	{
		if (mServer != null)
			mServer.stop(0);
		mExecutor.shutdownNow();
	}

	private static void answer(HttpExchange aExchange, String aLine) throws IOException
	{
		byte[] body = aLine.getBytes(StandardCharsets.UTF_8);
		aExchange.sendResponseHeaders(200, body.length);
		OutputStream out = aExchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A post sent again while the first is unanswered keeps the answer of the second. */
	@Test
	public void aRepeatedPostKeepsTheLatestAnswer() throws Exception
	{
		CountDownLatch firstArrived = new CountDownLatch(1);
		CountDownLatch releaseFirst = new CountDownLatch(1);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.setExecutor(mExecutor);
		mServer.createContext("/first", exchange -> {
			firstArrived.countDown();
			try
			{
				releaseFirst.await(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
			answer(exchange, "ERROR=100");
		});
		mServer.createContext("/second", exchange -> answer(exchange, "OK"));
		mServer.start();
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort();

		SyncNetworkingStep step = new SyncNetworkingStep();
		RegisterNetworkConnect network = new RegisterNetworkConnect();
		network.setSyncher(step);
		network.setUserName("Test User");
		network.setEmail("user@example.com");
		network.connectNetwork(base + "/first");
		assertTrue(firstArrived.await(10, TimeUnit.SECONDS));
		network.connectNetwork(base + "/second");
		step.waitTurn(10000);
		assertEquals(1, network.getResult());

		// The first post is answered after all; its worker ends.
		releaseFirst.countDown();
		for (Thread worker : Thread.getAllStackTraces().keySet())
			if (worker.getClass().getName().endsWith("$RegistrWorker"))
				worker.join(10000);
		assertEquals(1, network.getResult());
	}
}
