package com.privenex.filemanager.webstorage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.account.AddAccountActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen's cloud popup: it lists the account once added, removes it on a long press and
 * adds it again from its Dropbox row.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHomeTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private CloudHost host;

	@Before
	public void setUp() throws Exception {
		host = new CloudHost(temp.newFolder("dropbox"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The rows of the cloud popup the home screen shows last. */
	private ListView popup() {
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		assertTrue("the cloud popup shows", popup != null && popup.isShowing());
		return (ListView)popup.getContentView().findViewById(R.id.po_cloud_list);
	}

	private static List<String> names(ListView rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			WebAccountListItem item = (WebAccountListItem)rows.getAdapter().getItem(i);
			names.add(item.nickName.length() > 0 ? item.nickName : item.name);
		}
		return names;
	}

	@Test
	public void listsRemovesAndAddsAgainTheAccount() {
		OfficeHomeActivity home = host.start(OfficeHomeActivity.class, new Intent());
		host.runUntil(() -> host.top() == home && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		host.allowNetwork();

		// What the popup's Dropbox row starts while no account is added.
		home.startActivityForResult(new Intent(home, AddAccountActivity.class).putExtra("key_service_type", 0), 4098);
		host.waitFor(AddAccountActivity.class);
		host.runUntil(() -> host.top() == home && shadowOf(host.app).getLatestPopupWindow() != null && shadowOf(host.app).getLatestPopupWindow().isShowing());
		ListView rows = popup();
		assertEquals("Test User", names(rows).get(0));
		assertEquals(home.getString(R.string.cm_account_add), names(rows).get(1));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		host.runUntil(() -> shadowOf(host.app).getLatestPopupWindow().isShowing() && names(popup()).get(0).equals("Dropbox"));
		assertTrue(WebAccountManager.getInstance(host.app).getWebAccountList().isEmpty());
		rows = popup();

		rows.performItemClick(null, 0, 0);
		host.waitFor(AddAccountActivity.class);
		host.runUntil(() -> host.top() == home && shadowOf(host.app).getLatestPopupWindow().isShowing() && names(popup()).get(0).equals("Test User"));
	}
}
