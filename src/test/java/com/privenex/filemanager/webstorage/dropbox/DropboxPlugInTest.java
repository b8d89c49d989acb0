package com.privenex.filemanager.webstorage.dropbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Dropbox plug-in as the app drives it: its registration answer to the CONNECTION broadcast,
 * and the service's replies to requests sent the way WebStorageData sends them, read the way
 * MyApplication reads them, with the files checked in the served folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxPlugInTest {

	private static final String KEY = "com.privenex.filemanager.webstorage.";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private DropboxHost host;
	private Application app;
	private String token1;
	private String token2;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new DropboxHost(temp.newFolder("dropbox"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void answersTheConnectionBroadcastWithItsService() {
		Intent connection = new Intent(KEY + "CONNECTION");
		connection.putExtra(KEY + "FM_PACKAGE", app.getPackageName());
		connection.putExtra(KEY + "FM_ACTION", WSDefine.Action.NAME[0]);
		app.sendBroadcast(connection, KEY + "PERMISSION");
		shadowOf(Looper.getMainLooper()).idle();

		Intent reply = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if (WSDefine.Action.NAME[0].equals(sent.getAction()))
				reply = sent;
		assertNotNull(reply);
		assertEquals(app.getPackageName(), reply.getPackage());
		assertEquals("Dropbox", reply.getStringExtra(KEY + "WS_NAME"));
		assertEquals(WSDropboxService.class.getName(), reply.getStringExtra(KEY + "WS_ACTION"));
		assertNotNull(reply.getParcelableExtra(KEY + "WS_ICON1"));
		assertTrue(reply.getBooleanExtra(KEY + "WS_USE_OAUTH", false));
	}

	@Test
	public void signInGivesTheAccountAndItsTokens() throws Exception {
		Intent reply = ask(WSDefine.Action.TYPE_ACCOUNT, request(1000));

		assertEquals(4000, reply.getIntExtra(KEY + "RESPONSE", -1));
		assertTrue(reply.getStringExtra(KEY + "LOGINID").startsWith("Test User<!!>"));
		assertNotNull(reply.getStringExtra(KEY + "AUTHTOKEN1"));
		assertNotNull(reply.getStringExtra(KEY + "AUTHTOKEN2"));
	}

	@Test
	public void browseCreateRenameCopyMoveAndDelete() throws Exception {
		signIn();
		write("Docs/report.txt", "quarterly");

		assertEquals(4000, fileCall(request(1003).putExtra(KEY + "PATH", "/Docs").putExtra(KEY + "PATH2", "Old")));
		assertTrue(new File(host.folder, "Docs/Old").isDirectory());
		assertEquals(4000, fileCall(request(1007).putExtra(KEY + "PATH", "/Docs/Old").putExtra(KEY + "PATH2", "/Docs/Archive")));
		assertEquals(4000, fileCall(request(1014).putExtra(KEY + "PATH", "/Docs/report.txt").putExtra(KEY + "PATH2", "/Docs/Archive/copy.txt")));
		assertEquals(4000, fileCall(request(1015).putExtra(KEY + "PATH", "/Docs/report.txt").putExtra(KEY + "PATH2", "/moved.txt")));

		Intent list = ask(WSDefine.Action.TYPE_FILE, request(1002).putExtra(KEY + "PATH", "/Docs/Archive"));
		ArrayList<FileInfoParcel> entries = list.getParcelableArrayListExtra(KEY + "FILE_LIST");
		assertEquals(1, entries.size());
		FileInfo copy = entries.get(0).getFileInfo();
		assertEquals("copy.txt", copy.name);
		assertEquals("/Docs/Archive", copy.parentPath);
		assertEquals(9, copy.size);

		Intent property = ask(WSDefine.Action.TYPE_FILE, request(1010).putExtra(KEY + "PATH", "/Docs"));
		assertEquals(1, property.getIntExtra(KEY + "FOLDER_COUNT", -1));
		assertEquals(1, property.getIntExtra(KEY + "FILE_COUNT", -1));

		assertEquals(4000, fileCall(request(1004).putExtra(KEY + "PATH", "/Docs/Archive").putExtra(KEY + "ISFOLDER", true)));
		assertFalse(new File(host.folder, "Docs/Archive").exists());
		assertFalse(new File(host.folder, "Docs/report.txt").exists());
		assertEquals("quarterly", read(new File(host.folder, "moved.txt")));
	}

	@Test
	public void uploadAndDownload() throws Exception {
		signIn();
		new File(host.folder, "Docs").mkdir();
		File local = temp.newFile("notes.txt");
		Files.write(local.toPath(), "first draft".getBytes(StandardCharsets.UTF_8));

		Intent upload = ask(WSDefine.Action.TYPE_FILE, request(1006).putExtra(KEY + "PATH", "/Docs").putExtra(KEY + "FILE_PATH", local.getPath()));
		assertEquals(4000, upload.getIntExtra(KEY + "RESPONSE", -1));
		FileInfoParcel uploaded = upload.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
		assertEquals("notes.txt", uploaded.getFileInfo().name);
		assertEquals("first draft", read(new File(host.folder, "Docs/notes.txt")));

		File target = new File(temp.getRoot(), "downloaded.txt");
		assertEquals(4000, fileCall(request(1005).putExtra(KEY + "PATH", "/Docs/notes.txt").putExtra(KEY + "FILE_PATH", target.getPath())));
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(target.toPath()));
	}

	/**
	 * A name already taken is refused by the service (403, reported as 6003); a token the service
	 * no longer knows ends the call as a plain failure (4001).
	 */
	@Test
	public void refusesATakenNameAndAnExpiredToken() throws Exception {
		signIn();
		write("Docs/a.txt", "a");
		write("Docs/b.txt", "b");

		assertEquals(6003, fileCall(request(1003).putExtra(KEY + "PATH", "/").putExtra(KEY + "PATH2", "Docs")));
		assertEquals(6003, fileCall(request(1007).putExtra(KEY + "PATH", "/Docs/a.txt").putExtra(KEY + "PATH2", "/Docs/b.txt")));
		assertEquals("a", read(new File(host.folder, "Docs/a.txt")));

		host.server.revokeTokens();
		assertEquals(4001, fileCall(request(1002).putExtra(KEY + "PATH", "/Docs")));
	}

	private void signIn() throws Exception {
		Intent reply = ask(WSDefine.Action.TYPE_ACCOUNT, request(1000));
		token1 = reply.getStringExtra(KEY + "AUTHTOKEN1");
		token2 = reply.getStringExtra(KEY + "AUTHTOKEN2");
	}

	/** The common part of a request, as WebStorageData.GetIntent builds it. */
	private Intent request(int request) {
		Intent intent = new Intent(WSDropboxService.class.getName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(KEY + "FM_PACKAGE", app.getPackageName());
		intent.putExtra(KEY + "SERVICE", 0);
		intent.putExtra(KEY + "LOGINID", "Test User");
		intent.putExtra(KEY + "AUTHTOKEN1", token1);
		intent.putExtra(KEY + "AUTHTOKEN2", token2);
		intent.putExtra(KEY + "REQUEST", request);
		return intent;
	}

	private int fileCall(Intent request) throws Exception {
		return ask(WSDefine.Action.TYPE_FILE, request).getIntExtra(KEY + "RESPONSE", -1);
	}

	/** Sends the request and waits for the service's final reply (progress reports skipped). */
	private Intent ask(int type, Intent request) throws Exception {
		String action = WSDefine.Action.NAME[type];
		request.putExtra(KEY + "FM_ACTION", action);
		shadowOf(app).clearBroadcastIntents();
		app.startService(request);

		final int code = request.getIntExtra(KEY + "REQUEST", 0);
		final List<Intent> replies = new ArrayList<Intent>();
		host.runUntil(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents())
				if (action.equals(sent.getAction()) && sent.getIntExtra(KEY + "REQUEST", 0) == code && sent.getIntExtra(KEY + "RESPONSE", 0) != 4010)
					replies.add(sent);
			return !replies.isEmpty();
		});
		return replies.get(0);
	}

	private void write(String path, String text) throws Exception {
		File file = new File(host.folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
