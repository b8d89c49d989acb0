package com.privenex.filemanager.webstorage;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cloud jobs as a user runs them, against the Dropbox replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private CloudHost host;
	private File docs;

	@Before
	public void setUp() throws Exception {
		docs = prepareDocs();
		host = new CloudHost(temp.newFolder("dropbox"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void addsADropboxAccountFromTheDrawer() {
		ActivityController<OfficeFileBrowser> browser = CloudHost.openBrowser(docs);
		host.addAccountFromDrawer(browser);

		WebAccountListItem account = WebAccountManager.getInstance(RuntimeEnvironment.getApplication()).getWebAccountList().get(0);
		assertTrue(account.name.startsWith("Test User<!!>"));
		assertEquals("Test User", account.nickName);
		assertEquals(Arrays.asList("Test User"), CloudHost.drawerAccounts(browser.get()));
	}
}
