/*
 * Drives FileManager's paste and delete on real folders under the emulated external storage. Each
 * test writes its files, makes them the manager's selection through select, and calls paste or
 * delete with a progress handler on the main looper. Results are integer codes: 0 where the job
 * completes, and a negative value each test pairs with its refusal (-2, -3, -11, -14, -29).
 */
package com.privenex.filemanager.manager;

import static com.privenex.polarisoffice5.browser.FileListScreens.externalStorage;
import static com.privenex.polarisoffice5.browser.FileListScreens.write;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * FileManager's rules for pasting (copy, mode 1; move, mode 2) and deleting local items.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest
{
	private Context context;
	private File root;
	private FileManager manager;
	private FileAsyncControlHandler progress;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// Storage is marked mounted before the root folder is made under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = new File(externalStorage(), "rules");
		root.mkdirs();
		manager = FileManager.getInstance(context);
		// Progress messages go to a handler nobody reads.
		progress = new FileAsyncControlHandler(context, null, new Handler(Looper.getMainLooper()));
	}

	private static FileListItem item(File aFile)
	{
		FileListItem item = new FileListItem();
		item.path = aFile.getParent();
		item.isFolder = aFile.isDirectory();
		if (item.isFolder)
			item.name = aFile.getName();
		else
			item.setName(aFile.getName());
		return item;
	}

	/** The files as the manager's selection. */
	private FileSelectedList select(File... aFiles)
	{
		FileSelectedList list = new FileSelectedList();
		for (File file : aFiles)
			list.add(item(file));
		// The list becomes the selection that paste and delete then act on.
		manager.setItemList(list);
		return list;
	}

	private int paste(int aMode, File aTarget, boolean aOverwrite, File... aSources)
	{
		select(aSources).setMode(aMode);
		// Sets the mode on the selection, then passes 0 to paste for a copy (mode 1) and 1 for a
		// move.
		return manager.paste(progress, item(aTarget), aOverwrite, aMode == 1 ? 0 : 1);
	}

	@Test
	public void copyingIntoTheSameFolderMakesANumberedCopyWhileMovingThereIsRefused() throws Exception
	{
		File a = write(new File(root, "report.docx"), "one");
		// A copy into the folder it came from keeps the source and writes report(1).docx, with the
		// number placed before the extension.
		assertEquals(0, paste(1, root, false, a));
		assertEquals("one", new String(java.nio.file.Files.readAllBytes(new File(root, "report(1).docx").toPath()), "UTF-8"));

		// A move onto its own folder returns -2 and leaves the file where it was.
		assertEquals(-2, paste(2, root, false, a));
		assertTrue(a.exists());
	}

	@Test
	public void aTakenNameIsRefusedUnlessOverwritten() throws Exception
	{
		File a = write(new File(root, "a.txt"), "new text");
		File target = new File(root, "target");
		write(new File(target, "a.txt"), "old");
		// Without overwrite, a copy onto a taken name returns -3 and the old content stays.
		assertEquals(-3, paste(1, target, false, a));
		assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(target, "a.txt").toPath()), "UTF-8"));

		// With overwrite, a move replaces the target's content and removes the source.
		assertEquals(0, paste(2, target, true, a));
		assertEquals("new text", new String(java.nio.file.Files.readAllBytes(new File(target, "a.txt").toPath()), "UTF-8"));
		assertFalse(a.exists());
	}

	@Test
	public void aFolderCannotGoIntoItselfOrItsSubFolder() throws Exception
	{
		File folder = new File(root, "folder");
		write(new File(folder, "inner/x.txt"), "x");
		File sibling = new File(root, "folderish");
		sibling.mkdirs();
		// Pasting a folder into its own subfolder returns -11, as does moving it into itself.
		assertEquals(-11, paste(1, new File(folder, "inner"), false, folder));
		assertEquals(-11, paste(2, folder, false, folder));

		// A name that only starts the same is another folder.
		assertEquals(0, paste(2, sibling, false, folder));
		// The whole tree arrives under the sibling and the original folder is gone.
		assertTrue(new File(sibling, "folder/inner/x.txt").exists());
		assertFalse(folder.exists());
	}

	@Test
	public void deletingAFolderRemovesItsContentButAHiddenFolderStopsIt() throws Exception
	{
		File folder = new File(root, "gone");
		write(new File(folder, "a/b/c.txt"), "c");
		File keep = new File(root, "keep");
		write(new File(keep, ".hidden/d.txt"), "d");

		select(folder);
		// A folder with nested content is removed entirely and delete returns 0.
		assertEquals(0, manager.delete(progress));
		assertFalse(folder.exists());

		select(keep);
		// A dot-named folder inside keep makes delete return -14, and the hidden file survives.
		assertEquals(-14, manager.delete(progress));
		assertTrue(new File(keep, ".hidden/d.txt").exists());
	}

	@Test
	public void anOverwriteThatDoesNotFitKeepsTheExistingFile() throws Exception
	{
		// The source is 8192 "x" characters, 8192 bytes in UTF-8.
		File a = write(new File(root, "big.txt"), new String(new char[8192]).replace('\0', 'x'));
		File target = new File(root, "full");
		write(new File(target, "big.txt"), "old");
		// ShadowStatFs reports the target folder with 100 blocks, none free and none available.
		ShadowStatFs.registerStats(target, 100, 0, 0);
		// The paste returns -29 and the existing big.txt keeps "old".
		assertEquals(-29, paste(1, target, true, a));
		assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(target, "big.txt").toPath()), "UTF-8"));
	}
}
