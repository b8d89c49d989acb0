/*
 * Runs a real presenter (ServerCommandManager) and a joined device (ClientCommandManager) against
 * each other over loopback. The tests check that the password gates the document download, that
 * presenter commands arrive in order with their values, and how coordinates are scaled.
 * startPresenter writes a 20000-byte patterned document and starts the TCP server, and
 * endBroadcast stops the client and then the server. Messages posted to mHandler are only
 * delivered when the Robolectric main looper is idled. For that reason waitFor and waitUntil poll
 * while idling it, and the copies they inspect collect in mMessages.
 */
package com.privenex.broadcast.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privenex.broadcast.ServerPortLock;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.socket.ConnectedSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A presenter (ServerCommandManager on port 8019) and a joined device (ClientCommandManager) in
 * one run, over this machine's loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastProtocolTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	@Rule
	public ServerPortLock mPort = new ServerPortLock();

	/**
	 * Written by handleMessage, which runs on the test thread during idle(), and read by waitFor
	 * on that same thread.
	 */
	private final List<Message> mMessages = new ArrayList<Message>();
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg after handleMessage returns, so a copy is kept instead of
			// the original.
			mMessages.add(Message.obtain(msg));
		}
	};
	private byte[] mDocument;

	@Before
	public void startPresenter() throws Exception {
		File doc = mFolder.newFile("slides.pptx");
		// Bytes follow i*7 truncated to a byte; for example, i=40 gives 280, which wraps to 24. A
		// dropped or misplaced chunk therefore fails the byte comparison below.
		mDocument = new byte[20000];
		for (int i = 0; i < mDocument.length; i++)
			mDocument[i] = (byte)(i * 7);
		Files.write(doc.toPath(), mDocument);
		// The server reads the document path and the presenter's 800x600 size from BCConfig. The
		// 800 comes back later in the ResolutionMessage.
		BCConfig.setFilePath(doc.getPath());
		BCConfig.setWidth(800);
		BCConfig.setHeight(600);
		// The test relies on "Room" as the subject, "1234" as the password, and a password being
		// required.
		ServerCommandManager.getInstance().setBroadcastInfo("Room", "1234", true, false, true);
		// The server may not be listening yet when this returns, so connect() retries.
		ServerCommandManager.getInstance().startTCPServer();
	}

	@After
	public void endBroadcast() {
		ClientCommandManager.getInstance().endClient();
		ServerCommandManager.getInstance().endServer();
	}

	@Test
	public void passwordDecidesWhetherTheDocumentComesOver() throws Exception {
		ClientCommandManager client = ClientCommandManager.getInstance();
		ConnectedSocket socket = connect();
		BroadcastInfoMessage info = client.getBroadcastInfo(socket);
		assertEquals("Room", info.getSubject());
		assertTrue(info.isRequiredPassword());
		// Only the presenter is counted before any device has downloaded; the count becomes 2
		// after the accepted download.
		assertEquals(1, info.getCurrentUserCount());

		assertEquals(ClientCommandManager.RESULT_FAIL_PASSWORD, client.checkBroadcastPassword(socket, "4321"));
		// Without the right password the presenter refuses the document.
		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 400, 300);
		// DOWNLOAD_DONE carrying a null obj means no file arrived.
		assertNull(waitFor(BCDefine.Action.DOWNLOAD_DONE).obj);

		// A new connection is made for the second try with the right password.
		socket = connect();
		assertEquals(ClientCommandManager.RESULT_SUCCESS, client.checkBroadcastPassword(socket, "1234"));
		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 400, 300);
		String path = (String)waitFor(BCDefine.Action.DOWNLOAD_DONE).obj;
		assertEquals("slides.pptx", new File(path).getName());
		assertArrayEquals(mDocument, Files.readAllBytes(new File(path).toPath()));
		// The server updates its count on its own thread, so the test polls instead of asserting
		// once.
		waitUntil(() -> ServerCommandManager.getInstance().getCurrentClientCount() == 2);
	}

	@Test
	public void presenterCommandsReachTheJoinedDevice() throws Exception {
		ClientCommandManager client = ClientCommandManager.getInstance();
		ServerCommandManager server = ServerCommandManager.getInstance();
		ConnectedSocket socket = connect();
		client.checkBroadcastPassword(socket, "1234");
		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 400, 300);
		assertNotNull(waitFor(BCDefine.Action.DOWNLOAD_DONE).obj);
		waitUntil(() -> server.getCurrentClientCount() == 2);
		// The show hands its handler over and resumes; the reader tells only that handler of the
		// change of document.
		client.setBroadcastHandler(mHandler);
		client.resumeClient();

		// Seven sends. The wait below stops once type 108, from sendChangeDocument, is the last
		// command drained.
		server.sendPageNext();
		server.sendChangeMode(4);
		server.sendMarkerOption(1, 5, 0xff0000, 50);
		server.sendPenPosition(new int[] {10, 20}, new int[] {30, 40}, new int[] {1, 2}, new int[] {0, 0}, 2, 100);
		server.sendPointerEvent(2, 80.5f, 60.0f, 100);
		server.sendContentArea(800, 600, new Rect(100, 0, 700, 600));
		server.sendChangeDocument();

		List<CommandMessageResponse> commands = new ArrayList<CommandMessageResponse>();
		waitUntil(() -> {
			CommandMessageResponse command;
			// Drains everything queued so far on each poll, keeping arrival order.
			while ((command = client.getCommand()) != null)
				commands.add(command);
			return !commands.isEmpty() && commands.get(commands.size() - 1).getCommandType() == 108;
		});
		// Delivers pending handler posts so the COMMAND notifications reach mMessages.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mMessages.stream().anyMatch(m -> m.what == BCDefine.Action.COMMAND));
		// The reader tells of the change of document after it queued the command.
		waitFor(BCDefine.Action.CHANGE);

		// On joining: the presenter's view size and density, then the commands in order.
		int[] types = commands.stream().mapToInt(CommandMessageResponse::getCommandType).toArray();
		// 104 and 22 come on joining, then one type per send in call order: 10 page next, 11 mode,
		// 12 marker, 14 pen, 16 pointer, 20 content area, 108 change document. The indices used
		// below follow this order.
		assertArrayEquals(new int[] {104, 22, 10, 11, 12, 14, 16, 20, 108}, types);
		ResolutionMessage resolution = new ResolutionMessage();
		resolution.convertStrToObj(commands.get(0).getCommandValueString());
		assertEquals(800, resolution.getWidth());
		PageMoveMessage page = new PageMoveMessage();
		page.convertStrToObj(commands.get(2).getCommandValueString());
		// Page next carries -1 rather than a page number.
		assertEquals(-1, page.getPageNumber());
		ChangeModeMessage mode = new ChangeModeMessage();
		mode.convertStrToObj(commands.get(3).getCommandValueString());
		assertEquals(4, mode.getMode());
		MarkerOptionMessage marker = new MarkerOptionMessage();
		marker.convertStrToObj(commands.get(4).getCommandValueString());
		assertEquals(0xff0000, marker.getColor());
		PenPositionMessage pen = new PenPositionMessage();
		pen.convertStrToObj(commands.get(5).getCommandValueString());
		// The second array passed to sendPenPosition arrives as Y.
		assertArrayEquals(new int[] {30, 40}, pen.getY());
		PointerEventMessage pointer = new PointerEventMessage();
		pointer.convertStrToObj(commands.get(6).getCommandValueString());
		assertEquals(80.5f, pointer.getX(), 0);
		ContentAreaMessage area = new ContentAreaMessage();
		area.convertStrToObj(commands.get(7).getCommandValueString());
		assertEquals(new Rect(100, 0, 700, 600), area.getArea());

		// The show leaves for the new document; the device stays connected and receives it.
		client.pauseClient();
		assertTrue(client.isPause());
		mMessages.clear();
		// Receiving the file runs on its own thread so that this thread can keep idling the main
		// looper while waiting for DOWNLOAD_DONE.
		new Thread(() -> client.recvBroadcastFile(mHandler)).start();
		assertNotNull(waitFor(BCDefine.Action.DOWNLOAD_DONE).obj);
		assertTrue(client.isRunning());
	}

	@Test
	public void presenterCoordinatesAreScaledToTheDevice() {
		ClientCommandManager client = ClientCommandManager.getInstance();
		client.setServerResolution(800, 600);
		client.setClientResolution(400, 300);
		// 400 / 800 = 0.5.
		assertEquals(0.5f, client.getWidthRation(), 0);
		// With only the view sizes set, the content areas are not used.
		assertFalse(client.useContentArea());

		// With both slide areas known, the areas decide.
		client.setServerArea(800, 600, new Rect(100, 0, 700, 600));
		client.setClientArea(400, 300, new Rect(0, 0, 300, 300));
		// Server area width is 700-100 = 600 and client area width is 300, so 300 / 600 = 0.5.
		// Heights are 600 and 300, so 0.5 as well.
		assertTrue(client.useContentArea());
		assertEquals(0.5f, client.getWidthRation(), 0);
		assertEquals(0.5f, client.getHeightRation(), 0);
	}

	private ConnectedSocket connect() throws Exception {
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		// Up to 50 tries, each waiting for one answer and then sleeping 100 ms after a failure.
		for (int i = 0; i < 50; i++) {
			// Cleared before each try so an earlier failure message is not taken as this try's
			// answer.
			mMessages.clear();
			ClientCommandManager.getInstance().connectSocket(BCDefine.NetworkType.WIFI, loopback, mHandler);
			// Any message ends the wait, so a failure answer moves on to the next try.
			Message msg = waitFor(-1);
			if (msg.what == BCDefine.Action.CONNECT_SUCCESS)
				return (ConnectedSocket)msg.obj;
			Thread.sleep(100);	// the server thread may not listen yet
		}
		throw new AssertionError("no presenter");
	}

	/**
	 * The first message of the given kind (any kind for -1) that reaches the handler.
	 */
	private Message waitFor(int what) throws Exception {
		// One-element array so the lambda can hand the found message out.
		final Message[] found = new Message[1];
		waitUntil(() -> {
			for (Message m : mMessages) {
				if (what == -1 || m.what == what) {
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each wait has a 10-second deadline and fails with "timed out" after it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs handler posts made from other threads, which is the only way mMessages
			// grows.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
