package com.privenex.polarisoffice5.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.broadcast.ServerPortLock;
import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.define.BCDefine;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.DocScreens;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.Taps;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.ppt.SlideDecks;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorTest;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The broadcast jobs as a presenter and a viewer do them, both in this run. The viewer's Wi-Fi
 * address is this machine's loopback, so its subnet scan finds the presenter's port here.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

	/**
	 * Holds the generated documents and serves as the broadcast home's current folder, which
	 * startBroadcast passes in.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	@Rule
	public ServerPortLock mPort = new ServerPortLock();

	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * Every show that show() builds is kept here so that endBroadcast can finish it and run it
	 * down.
	 */
	private final List<ActivityController<SlideShowActivity>> mShows = new ArrayList<ActivityController<SlideShowActivity>>();

	@Before
	public void connectWiFi() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.netmask = 0x00ffffff;	// 255.255.255.0: the scan stays in the own third octet
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/**
	 * Runs after each test, whether it passed or failed, so that no room, connection or screen
	 * left by one test reaches the next.
	 */
	@After
	public void endBroadcast() {
		DocScreens.closeAll();
		for (ActivityController<SlideShowActivity> show : mShows) {
			// finish() comes before the lifecycle is run down, so the show is already finishing
			// when its pause, stop and destroy run.
			show.get().finish();
			show.pause().stop().destroy();
		}
		// These managers come from getInstance and are shared by every test, so the client and the
		// server are ended here.
		ClientCommandManager.getInstance().endClient();
		ServerCommandManager.getInstance().endServer();
	}

	@Test
	public void hostRoomWithPasswordAndDocument() throws Exception {
		File doc = DocScreens.docx("deck.docx", 2);
		BroadcastActivity home = startBroadcast();
		Taps.tap(home.findViewById(R.id.title_menu_room));
		// The room menu starts CreateRoomActivity for a result, and that intent is kept so the
		// result can be handed back to the home at the end.
		Intent createRoom = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CreateRoomActivity.class.getName(), createRoom.getComponent().getClassName());

		// No document yet: the room asks for one first.
		CreateRoomActivity room = Robolectric.buildActivity(CreateRoomActivity.class, createRoom).setup().get();
		// The room screen shows the network consent dialog on creation, and it is accepted before
		// the file pick is checked.
		allowNetwork();
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
		// The picked path comes back under key_broadcast_file_path, and the room title is taken
		// from the file name without its extension: "deck.docx" gives "deck".
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_broadcast_file_path", doc.getPath()));
		assertEquals("deck", ((EditText)room.findViewById(R.id.bc_room_title)).getText().toString());
		View ok = room.findViewById(R.id.title_menu_ok);
		// OK starts disabled after the pick; the lines below fill both password fields before
		// tapping it.
		assertFalse(ok.isEnabled());

		((EditText)room.findViewById(R.id.bc_password)).setText("1234");
		((EditText)room.findViewById(R.id.bc_password_confirm)).setText("1243");
		Taps.tap(ok);
		// "1234" against "1243" shows the confirmation error and keeps the room open.
		assertEquals(View.VISIBLE, room.findViewById(R.id.bc_password_confirm_error).getVisibility());
		assertFalse(room.isFinishing());

		((EditText)room.findViewById(R.id.bc_password_confirm)).setText("1234");
		Taps.tap(ok);
		// Matching passwords close the room with RESULT_OK, and the result intent is passed to the
		// home further down.
		assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
		Intent result = shadowOf(room).getResultIntent();

		// The room answers on port 8019 with its title and asks for the password.
		BroadcastInfoMessage[] answer = new BroadcastInfoMessage[1];
		// A one-element array carries the answer out of the lambda, because the lambda can only
		// capture effectively final locals; askRoom returns null until the server listens.
		waitUntil(() -> (answer[0] = askRoom()) != null);
		BroadcastInfoMessage info = answer[0];
		assertEquals("deck", info.getSubject());
		assertTrue(info.isRequiredPassword());

		// The presenter's document opens in broadcast mode.
		shadowOf(home).receiveResult(createRoom, Activity.RESULT_OK, result);
		// With the room's result, the home starts the launcher for the same file, marked as the
		// presenter's.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(doc.getPath(), open.getStringExtra("key_filename"));
		assertTrue(open.getBooleanExtra("key_broadcast_master", false));
		// launch returns the editor intent that the launcher started, and DocScreens.open builds
		// that editor.
		WordEditorActivity presenter = DocScreens.open(WordEditorActivity.class, launch(open));
		assertTrue(presenter.findViewById(R.id.po_broadcast_info).isShown());

		// Close lies on the screen, after the presenter's own buttons only, and ends the broadcast.
		Taps.tap(presenter.findViewById(R.id.title_menu_close));
		assertTrue(presenter.isFinishing());
	}

	@Test
	public void aSlideNumberTypedOnThePresenterMovesTheViewer() throws Exception {
		// An empty password hosts an open room, here with a three-slide deck.
		File deck = host("Talk", "", SlideDecks.deck(mFolder.getRoot(), "talk.pptx", 3));
		// Both devices' launchers start their shows first: on this one host, a launcher would
		// otherwise find the other device's show open. The one engine stand-in reports to the
		// show started last, the presenter's, so the viewer's page moves only by the room.
		Intent viewing = launch(join(startBroadcast(), null));
		// The presenter's launcher intent is built by hand with the same extras the home gives a
		// presenter.
		Intent presenting = launch(new Intent(mContext, OfficeLauncherActivity.class).putExtra("INTCMD", 0)
				.putExtra("key_filename", deck.getPath()).putExtra("key_broadcast_mode", true).putExtra("key_broadcast_master", true));
		SlideShowActivity viewer = show(viewing);
		SlideShowActivity presenter = show(presenting);
		TextView page = viewer.findViewById(R.id.pageinfo_text);
		// The viewer shows "1 / 3" only once its deck has arrived and loaded.
		waitUntil(() -> "1 / 3".equals(page.getText().toString()));

		// Typing 3 and then Enter on the presenter jumps to slide 3, and only the room can carry
		// that to the viewer's page.
		presenter.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
		presenter.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> "3 / 3".equals(page.getText().toString()));
	}

	@Test
	public void aViewerWhoPressedNextWhileLedTurnsPagesAlone() throws Exception {
		host("Talk", "", SlideDecks.deck(mFolder.getRoot(), "talk.pptx", 3));
		SlideShowActivity viewer = show(launch(join(startBroadcast(), null)));
		TextView page = viewer.findViewById(R.id.pageinfo_text);
		waitUntil(() -> "1 / 3".equals(page.getText().toString()));

		// Led by the presenter, the viewer's own page key does nothing.
		viewer.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		// The page key's effect, if any, would be immediate, so the check runs without waiting.
		assertEquals("1 / 3", page.getText().toString());

		// Alone, the viewer turns the page.
		Taps.tap(viewer.findViewById(R.id.title_menu_alone));
		// After Alone, the viewer's own next button works, and one second of looper time lets the
		// page change run before the check.
		Taps.tap(viewer.findViewById(R.id.slide_show_page_next));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2 / 3", page.getText().toString());
	}

	@Test
	public void aSheetTabTappedOnThePresenterMovesTheViewer() throws Exception {
		// One workbook, then another in a room of its own.
		File book = SheetEditorTest.makeXlsx(), plan = new File(mFolder.getRoot(), "plan.xlsx");
		// The copy has the same content under another name, so the second room differs from the
		// first only by its file name and title.
		Files.copy(book.toPath(), plan.toPath());
		for (File doc : new File[] { book, plan }) {
			// host publishes the room under the file's name, empty password, and points BCConfig
			// at this loop's workbook.
			host(doc.getName(), "", doc);
			Intent viewing = launch(join(startBroadcast(), null));
			Intent presenting = launch(new Intent(mContext, OfficeLauncherActivity.class).putExtra("INTCMD", 0)
					.putExtra("key_filename", doc.getPath()).putExtra("key_broadcast_mode", true).putExtra("key_broadcast_master", true));
			// The presenter is opened before the viewer so that the viewer's screen is the one
			// opened last.
			SheetEditorActivity presenter = DocScreens.open(SheetEditorActivity.class, presenting);
			SheetEditorActivity viewer = DocScreens.open(SheetEditorActivity.class, viewing);
			// Both screens are settled before the presenter taps, so each has laid out its sheet
			// tab bar.
			DocScreens.settle();

			// The viewer's tab bar marks the sheet the presenter taps, back and forth.
			ViewGroup tabs = (ViewGroup)viewer.findViewById(R.id.sheet_tab_container);
			// Tab 1 is tapped and then tab 0, so each assertion has to see the viewer's selection
			// move away from where it was.
			for (int tab : new int[] { 1, 0 }) {
				Taps.tap(((ViewGroup)presenter.findViewById(R.id.sheet_tab_container)).getChildAt(tab));
				// The tap moved the engine's current sheet to the tapped tab.
				assertEquals(tab, EvInterface.getInterface().IGetCurrentSheetIndex());
				// On this one host both screens show the engine stand-in's one document, which the tap
				// has just moved: it goes back to the other sheet, where the viewer's own device still
				// is. The stand-in reports to the screen opened last, the viewer's.
				EvInterface.getInterface().IMovePage(6, 2 - tab);
				waitUntil(() -> tabs.getChildAt(tab).isSelected());
			}
			// Closing both screens ends this room's users before the next workbook is hosted.
			DocScreens.closeAll();		// both users leave
		}
	}

	@Test
	public void joinRoomWithItsPassword() throws Exception {
		// A 20000-byte patterned file behind password "1234" makes the transfer check compare real
		// content.
		byte[] content = Files.readAllBytes(host("Weekly", "1234", document("weekly.pptx", 20000)).toPath());
		BroadcastActivity viewer = startBroadcast();
		Intent open = join(viewer, "1234");
		assertTrue(open.getBooleanExtra("key_broadcast_mode", false));
		// The viewer's launcher intent names its local copy, and that copy matches the hosted file
		// byte for byte.
		assertArrayEquals(content, Files.readAllBytes(new File(open.getStringExtra("key_filename")).toPath()));
	}

	@Test
	public void presenterMovesReachTheViewerAndItsDocumentChanges() throws Exception {
		host("Weekly", "", DocScreens.docx("weekly.docx", 3));
		BroadcastActivity home = startBroadcast();
		Intent shown = join(home, null);

		// The joined device opens the document through the launcher, following the presenter.
		Intent next = launch(shown);
		// The launcher hands the editor on in broadcast mode, as a viewer and not as a presenter.
		assertTrue(next.getBooleanExtra("key_broadcast_mode", false));
		WordEditorActivity viewer = DocScreens.open(WordEditorActivity.class, next);
		DocScreens.settle();
		// The viewer's bar offers only what a viewer does: Alone and Close, no mode button.
		assertEquals(List.of(R.id.title_menu_alone, R.id.title_menu_close), shownChildren(viewer.findViewById(R.id.bc_title_bar)));

		// The presenter turns the screen, draws with a green marker, then shows the pointer.
		ServerCommandManager server = ServerCommandManager.getInstance();
		// Four commands go out in a row; the checks wait for the pointer view from the last one
		// before looking at the effects of the others.
		server.sendOrientation(2);
		server.sendMarkerOption(1, 5, 0xff00c000, 50);
		server.sendPenPosition(new int[] {10, 20}, new int[] {30, 40}, new int[] {0, 5}, new int[] {1, 1}, 2, 100);
		server.sendChangeMode(2);
		View pointer = viewer.findViewById(R.id.pointer_draw_view);
		waitUntil(() -> pointer.getVisibility() == View.VISIBLE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, viewer.getRequestedOrientation());
		// The marker's colour reaches the engine unchanged, as the first argument of ISetPenColor.
		assertEquals(0xff00c000, EvInterface.getInterface().getToldArgs("ISetPenColor")[0]);
		// The pen strokes sent above count as an edit of the viewer's document.
		assertTrue(EvInterface.getInterface().IDocumentModified_Editor());

		// The presenter opens another document: the viewer leaves, and the next one comes over.
		BCConfig.setFilePath(DocScreens.docx("next.docx", 1).getPath());
		// The next document's path is set in BCConfig before the change is announced, so the
		// viewer fetches next.docx.
		server.sendChangeDocument();
		waitUntil(() -> viewer.isFinishing());
		// After leaving the old document, the client stays paused until the home takes it up
		// again.
		assertTrue(ClientCommandManager.getInstance().isPause());
		// The viewer's editor returning to the home, the result for the intent join gave, makes
		// the home fetch and open the next document.
		shadowOf(home).receiveResult(shown, Activity.RESULT_OK, null);
		// The new start arrives only after the download, so it is polled for.
		Intent open = waitForStart(home);
		assertEquals("next.docx", new File(open.getStringExtra("key_filename")).getName());
	}

	@Test
	public void aViewerWhoGoesAloneTurnsToLandscape() throws Exception {
		host("Weekly", "", DocScreens.docx("weekly.docx", 3));
		WordEditorActivity viewer = DocScreens.open(WordEditorActivity.class, launch(join(startBroadcast(), null)));
		DocScreens.settle();

		Taps.tap(viewer.findViewById(R.id.title_menu_alone));
		// Going alone requests sensor landscape at once, without waiting for the room.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, viewer.getRequestedOrientation());
	}

	@Test
	public void aSearchOnAnOrdinaryNetworkEndsAfterItsOwnRange() throws Exception {
		// 127.0.100.1 on 255.255.255.0: the third octet is not part of the host bits.
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.100.1"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.netmask = 0x00ffffff;
		// DhcpInfo holds the address with its first octet in the low byte: bytes 7f 00 64 01 read
		// as 127.0.100.1.
		dhcp.ipAddress = 0x0164007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		BroadcastActivity viewer = startBroadcast();
		View searching = viewer.findViewById(R.id.cm_title_progress);
		// The progress spinner shows while the scan runs; it hides when the scan has covered its
		// range, and Refresh then appears.
		assertTrue(searching.isShown());
		waitUntil(() -> !searching.isShown());
		assertTrue(viewer.findViewById(R.id.title_menu_refresh).isShown());
	}

	@Test
	public void bluetoothIsTurnedOnAndFindsDevices() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is off, so choosing it shows the "not connected" state.
		shadowOf(adapter).setEnabled(false);
		BroadcastActivity viewer = startBroadcast();
		Taps.tap(viewer.findViewById(R.id.bc_bluetooth_selection_button));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.bc_not_connected).getVisibility());

		Taps.tap(viewer.findViewById(R.id.bc_setting_button));
		// The settings button asks the system to enable Bluetooth, for a result.
		Intent enable = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

		// The adapter is switched on before the result comes back, so the screen finds it on and
		// starts discovery.
		shadowOf(adapter).setEnabled(true);
		shadowOf(viewer).receiveResult(enable, Activity.RESULT_OK, null);
		assertTrue(adapter.isDiscovering());

		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Presenter phone");
		// A smartphone class is given to the device, along with its name, before it is announced.
		shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
		viewer.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Idling delivers the ACTION_FOUND broadcast to the screen's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = viewer.findViewById(R.id.bc_list_view);
		assertEquals(1, list.getAdapter().getCount());
		// A Bluetooth row's access info is the device's hardware address.
		assertEquals("00:11:22:33:44:55", ((BroadcastData)list.getAdapter().getItem(0)).getAccessInfo());

		// A presenter listening over Bluetooth has the application watch the adapter's state.
		BluetoothManager.startListen(viewer);
		// After startListen, some receiver in the application is registered for adapter state
		// changes.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
	}

	// -------------------------------------------------------------------------------------------

	private File document(String name, int size) throws Exception {
		File file = mFolder.newFile(name);
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte)(i * 31);
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * What the presenter's CreateRoomActivity and viewer set up for a room.
	 */
	private File host(String title, String password, File doc) throws Exception {
		// Sets the room's title and password on the shared server; an empty password makes an open
		// room.
		ServerCommandManager.getInstance().setBroadcastInfo(title, password, false, false, true);
		ServerCommandManager.getInstance().startTCPServer();
		BCConfig.setFilePath(doc.getPath());
		// Returns only once the room answers, so a viewer's scan that starts next can find it.
		waitUntil(() -> askRoom() != null);
		return doc;
	}

	/**
	 * What a device's launcher starts for a document of a room.
	 */
	private Intent launch(Intent open) {
		// Each launch starts with that preferences file empty, whatever an earlier launch wrote to
		// it.
		mContext.getSharedPreferences("beforeOpenInfo", Context.MODE_PRIVATE).edit().clear().commit();
		// The launcher itself is only a step; what the test needs is the intent it starts next.
		return shadowOf(Robolectric.buildActivity(OfficeLauncherActivity.class, open).setup().get()).getNextStartedActivity();
	}

	/**
	 * The show a launcher started, once it has loaded its deck.
	 */
	private SlideShowActivity show(Intent started) {
		// setup runs create, start and resume, and one second of looper time then lets the deck
		// load.
		ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, started).setup();
		mShows.add(show);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return show.get();
	}

	/**
	 * Children without an id are left out, so only the identifiable buttons count.
	 */
	private List<Integer> shownChildren(ViewGroup bar) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i).isShown() && bar.getChildAt(i).getId() != View.NO_ID)
				ids.add(bar.getChildAt(i).getId());
		return ids;
	}

	private BroadcastInfoMessage askRoom() {
		WiFiConnectedSocket socket = new WiFiConnectedSocket();
		// A refused connection returns null, which the waitUntil callers take as "not yet
		// listening" and retry.
		if (!socket.connect(InetAddress.getLoopbackAddress().getHostAddress(), BCDefine.SERVER_PORT))
			return null;
		BroadcastInfoMessage info = ClientCommandManager.getInstance().getBroadcastInfo(socket);
		// Each ask closes its socket, so polling does not pile up connections on the server.
		socket.close();
		return info;
	}

	/**
	 * BroadcastActivity as the home's Broadcast shortcut opens it.
	 */
	private BroadcastActivity startBroadcast() {
		// The home folder is the test's temporary folder, where a viewer's received files can be
		// written.
		Intent intent = new Intent(mContext, BroadcastActivity.class).putExtra("key_current_folder", mFolder.getRoot().getPath());
		ActivityController<BroadcastActivity> controller = Robolectric.buildActivity(BroadcastActivity.class, intent);
		BroadcastActivity activity = controller.setup().get();
		// Consent is given right after creation, because the screen asks before it searches.
		allowNetwork();
		return activity;
	}

	/**
	 * The user allows the network use the screens ask for before they search or host.
	 */
	private void allowNetwork() {
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		// The "do not show again" view marks this as the consent dialog and not some other alert.
		assertNotNull(consent.findViewById(R.id.do_not_show_again));
		Taps.tap(consent.getButton(DialogInterface.BUTTON_POSITIVE));
		// Idling runs the work that the positive button posted, such as starting the scan.
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting makes later getLatestAlertDialog calls see only dialogs opened after this one.
		ShadowAlertDialog.reset();
	}

	/**
	 * Picks the first room the scan lists; a password, when given, is first mistyped and refused.
	 */
	private Intent join(BroadcastActivity viewer, String password) throws Exception {
		ListView list = viewer.findViewById(R.id.bc_list_view);
		// Rooms appear as the scan reaches them, so the list is polled until it has a row.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		Taps.tapItem(list, 0);
		// Tapping a room first opens the "connecting" progress dialog.
		assertEquals(viewer.getString(R.string.bc_title_progress_connect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		if (password != null) {
			enterPassword("0000");
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			// startsWith allows the toast to add more text after the refusal message.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(viewer.getString(R.string.bc_err_different_password)));
			enterPassword(password);
		}
		// On success the viewer starts the launcher for the received file.
		Intent open = waitForStart(viewer);
		assertEquals(OfficeLauncherActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	private void enterPassword(String password) throws Exception {
		// The password dialog appears after the server asks for one, so this waits for a dialog
		// that has the password field.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bc_popup_password_text) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)dialog.findViewById(R.id.bc_popup_password_text)).setText(password);
		// The reset comes before the tap, so the next enterPassword waits for a new dialog instead
		// of finding this one again.
		ShadowAlertDialog.reset();
		Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private Intent waitForStart(Activity activity) throws Exception {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one found inside the lambda
		// is kept in the array.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is 15 s of real time, because network threads run on the wall clock and not
		// the looper's.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// This fails only when the condition is still false after the deadline has passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// Each short sleep gives the server and client threads time to move between idles of
			// the main looper.
			Thread.sleep(20);
		}
	}
}
