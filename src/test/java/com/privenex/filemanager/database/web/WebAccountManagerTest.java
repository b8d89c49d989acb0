/*
 * Checks WebAccountManager against a service config list that setUp rebuilds with WebDAV at index
 * 0 and Dropbox at index 1. The assertions show that an account saved with serviceType 1 is
 * Dropbox in that order, and comes back with serviceType 0 and the name Dropbox once the order is
 * reversed. They also show that inserting the same account twice keeps one entry with the newer
 * tokens. isExist matches on service and name, and also on WebDAV nickname when its second
 * argument is true.
 */
package com.privenex.filemanager.database.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The added cloud accounts: kept by service name, so an account still finds its service when the
 * plug-ins register in another order; adding a known account again refreshes its tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAccountManagerTest {

	private WebAccountManager accounts;

	@Before
	public void setUp() throws InterruptedException {
		WebFileManagerTest.waitForDropbox();
		// Emptied so the list holds only the services registered here, in a known order.
		WebStorageAPI.clearConfigData();
		register("WebDAV");
		register("Dropbox");
		accounts = WebAccountManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		WebStorageAPI.clearConfigData();
	}

	@Test
	public void accountsFollowTheirServiceAndRefreshTheirTokens() {
		accounts.insertWebAccount(account(1, "Test User<!!>1", "Test User", "old"));
		// Same service and name again: the count stays 1 and the tokens become "new".
		accounts.insertWebAccount(account(1, "Test User<!!>1", "Test User", "new"));
		assertEquals(1, accounts.getWebAccountCount());
		assertEquals("new", accounts.getWebAccountList("Dropbox").get(0).authToken1);

		// the plug-ins register the other way round on the next start
		WebStorageAPI.clearConfigData();
		register("Dropbox");
		register("WebDAV");
		WebAccountListItem dropbox = accounts.getWebAccountList().get(0);
		// Dropbox is now first in the list, so its serviceType is 0.
		assertEquals(0, dropbox.serviceType);
		assertEquals("Dropbox", dropbox.cloudName);
		assertTrue(dropbox.isAccount);

		accounts.deleteAccount(dropbox);
		assertTrue(accounts.getWebAccountList().isEmpty());
	}

	@Test
	public void aTakenNameIsFoundAndWebDavNicknamesCountToo() {
		accounts.insertWebAccount(account(0, "me<>https://dav.example", "Work", null));
		accounts.insertWebAccount(account(1, "Test User<!!>1", "Test User", "t"));

		// Same service and name match even with another nickname.
		assertTrue(accounts.isExist(account(1, "Test User<!!>1", "Other", null), false));
		// The same name under service 0 does not match the Dropbox account.
		assertFalse(accounts.isExist(account(0, "Test User<!!>1", "Other", null), false));
		// Another WebDAV name with the taken nickname "Work" matches only when nicknames are
		// checked (true).
		assertTrue(accounts.isExist(account(0, "you<>https://dav.example", "Work", null), true));
		assertFalse(accounts.isExist(account(0, "you<>https://dav.example", "Work", null), false));
	}

	private static WebAccountListItem account(int serviceType, String name, String nickName, String token) {
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = serviceType;
		item.name = name;
		item.nickName = nickName;
		item.authToken1 = token;
		// Both tokens get the same value.
		item.authToken2 = token;
		return item;
	}

	private static void register(String name) {
		WebStorageConfigData service = new WebStorageConfigData();
		service.WSName = name;
		// Appended, so the order of the register calls sets each service's index.
		WebStorageAPI.WSConfigDataList.add(service);
	}

}
