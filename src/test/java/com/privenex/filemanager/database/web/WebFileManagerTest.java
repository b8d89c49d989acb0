/*
 * Checks the cloud folder cache for one account on service 0. Each test inserts whole folder
 * listings, then reads them back through navigation checks, listing reads, folder lookups and
 * existence checks, and changes them through renames and deletes. setUp waits for the Dropbox
 * plug-in to register before it takes the cache singleton. Each test builds every row it asserts
 * on.
 */
package com.privenex.filemanager.database.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.CloudHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud folder cache the file lists browse by: a listed folder is shown again from it, ".."
 * finds the folder above, and renames, deletes and refreshes keep it in step with the service.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFileManagerTest {

	/**
	 * Account id that every inserted row and every query uses. The other-account check in the
	 * first test shows that rows are kept apart by it.
	 */
	private static final String ACCOUNT = "Test User<!!>1";
	private WebFileManager cache;

	@Before
	public void setUp() throws InterruptedException {
		// The cache is taken only after registration. waitForDropbox fails the test if
		// registration never comes.
		waitForDropbox();
		cache = WebFileManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls up to 400 rounds, each one idling the main looper and sleeping 5 ms, so about two
	 * seconds of sleep at most, then asserts registration. It is static and package-visible.
	 */
	static void waitForDropbox() throws InterruptedException {
		for (int i = 0; i < 400 && !CloudHost.dropboxRegistered(); i++) {
			// Idling lets the messages queued on the main thread run between checks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(CloudHost.dropboxRegistered());
	}

	@Test
	public void aListedFolderIsShownAgainAndLeadsBackUp() {
		// Rows go in as whole listings: first the root listing holding Docs with id r1, then the
		// /Docs listing whose items all name r1 as their parent.
		cache.insertWebFiles(list(item("/", "", "Docs", "", true, "r1")), ACCOUNT);
		cache.insertWebFiles(list(item("/Docs", "r1", "..", "", true, ""), item("/Docs", "r1", "Old", "", true, "r2"),
				item("/Docs", "r1", "report", "docx", false, "r3")), ACCOUNT);

		// Only /Docs was listed, so it counts as navigated. Old is known only as a row inside that
		// listing, so it does not.
		assertTrue(cache.isNavigated(0, ACCOUNT, "r1", "/Docs"));
		assertFalse(cache.isNavigated(0, ACCOUNT, "r2", "/Docs/Old"));
		// The listing comes back as inserted, with ".." first and report third. The extension is
		// stored apart from the name.
		ArrayList<FileListItem> docs = cache.getWebFiles(0, ACCOUNT, "r1", "/Docs");
		assertEquals("..", docs.get(0).name);
		assertEquals("report", docs.get(2).name);
		assertEquals("docx", docs.get(2).ext);

		// ".." of /Docs: the cached row of /Docs gives the folder above and its id
		FileListItem folder = cache.getWebFolder(0, ACCOUNT, "/Docs", "r1");
		// The folder found for /Docs with id r1 is its row from the root listing, so its path is
		// the parent path "/" and its parent id is empty.
		assertEquals("/", folder.path);
		assertEquals("", folder.parentFileId);
		// Existence is checked by full path (folder, name and extension joined) and only within
		// the given account.
		assertTrue(cache.isExistWebFile(0, ACCOUNT, "/Docs/report.docx"));
		assertFalse(cache.isExistWebFile(0, "someone else", "/Docs/report.docx"));
	}

	@Test
	public void renamesDeletesAndRefreshesFollowTheService() {
		// Three levels: root holds Docs (r1), Docs holds Old (r2) and report (r3), and Old holds
		// a.txt (r4).
		cache.insertWebFiles(list(item("/", "", "Docs", "", true, "r1")), ACCOUNT);
		cache.insertWebFiles(list(item("/Docs", "r1", "Old", "", true, "r2"), item("/Docs", "r1", "report", "docx", false, "r3")), ACCOUNT);
		cache.insertWebFiles(list(item("/Docs/Old", "r2", "a", "txt", false, "r4")), ACCOUNT);

		// Renaming a folder also rewrites the paths of rows under it, so a.txt moves from Old to
		// Archive.
		cache.renameWebFolder(0, ACCOUNT, "/Docs", "Old", "Archive", "r2");
		assertNotNull(cache.getWebFolder(0, ACCOUNT, "/Docs/Archive", "r2"));
		assertTrue(cache.isExistWebFile(0, ACCOUNT, "/Docs/Archive/a.txt"));
		assertFalse(cache.isExistWebFile(0, ACCOUNT, "/Docs/Old/a.txt"));

		// A file rename changes only the name; the docx extension stays.
		cache.renameWebFile(0, ACCOUNT, "/Docs", "report", "docx", "summary", "r3");
		assertTrue(cache.isExistWebFile(0, ACCOUNT, "/Docs/summary.docx"));

		// a save upload replaces the cached version of the file
		cache.deleteSaveFile(0, ACCOUNT, "r3", "/Docs");
		// The delete works by file id r3, so it also finds the row after its rename to summary.
		assertFalse(cache.isExistWebFile(0, ACCOUNT, "/Docs/summary.docx"));

		FileListItem archive = cache.getWebFolder(0, ACCOUNT, "/Docs/Archive", "r2");
		// deleteFile takes the cached folder row itself and removes both the folder and the rows
		// beneath it.
		cache.deleteFile(archive, ACCOUNT);
		assertNull(cache.getWebFolder(0, ACCOUNT, "/Docs/Archive", "r2"));
		assertFalse(cache.isExistWebFile(0, ACCOUNT, "/Docs/Archive/a.txt"));

		// a refresh of the root forgets every listing of the account
		cache.deleteWebFiles(0, ACCOUNT, "/");
		// The root is checked with an empty id, the parent id that the root listing's items carry.
		assertFalse(cache.isNavigated(0, ACCOUNT, "", "/"));
	}

	private static ArrayList<FileListItem> list(FileListItem... items) {
		// Wraps the items in a modifiable ArrayList, the type insertWebFiles takes.
		return new ArrayList<FileListItem>(Arrays.asList(items));
	}

	/**
	 * Builds a cloud row with type 2, service 0 and the test account fixed. path is the folder
	 * holding the item, parentId is that folder's id, and id is the item's own id.
	 */
	private static FileListItem item(String path, String parentId, String name, String ext, boolean folder, String id) {
		FileListItem item = new FileListItem();
		item.type = 2;
		item.serviceType = 0;
		item.accountId = ACCOUNT;
		item.path = path;
		item.parentFileId = parentId;
		item.name = name;
		item.ext = ext;
		item.isFolder = folder;
		item.fileId = id;
		return item;
	}

}
