/*
 * Exercises two parts of the local file list. FileListFilter, used as a FilenameFilter over a real
 * cache folder, decides which names a listing keeps for each filter type.
 * FileListAdapter.sortFileList orders an adapter's items by a numbered field and a direction. The
 * helpers build bare file and folder items, and sorted reads the adapter back as full file names
 * so results compare directly with expected lists.
 */
package com.privenex.filemanager.file;

import static org.junit.Assert.*;

import com.privenex.filemanager.define.FMDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which names a folder listing keeps (FileListFilter) and the order the list shows them in
 * (FileListAdapter.sortFileList).
 */
@RunWith(RobolectricTestRunner.class)
public class FileListOrderTest
{
	/**
	 * File item. setName splits the name into name and extension, as the equal-name test below
	 * shows, and getFullFileName joins them again.
	 */
	private static FileListItem file(String aName, long aSize, long aTime)
	{
		FileListItem item = new FileListItem();
		item.isFolder = false;
		item.setName(aName);
		item.size = aSize;
		item.updateTime = aTime;
		return item;
	}

	/**
	 * Folder item. It relies on a new FileListItem counting as a folder, which the sort results
	 * bear out, and its name is set whole with no extension split.
	 */
	private static FileListItem folder(String aName)
	{
		FileListItem item = new FileListItem();
		item.name = aName;
		return item;
	}

	/**
	 * Field numbers used below: 1 name, 2 time, 3 size, 5 extension. The adapter is read back
	 * after sorting, position by position.
	 */
	private static List<String> sorted(int aField, boolean aAscending, FileListItem... aItems)
	{
		FileListAdapter adapter = new FileListAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(new ArrayList<FileListItem>(Arrays.asList(aItems)));
		adapter.setSortField(aField);
		adapter.setAscending(aAscending);
		adapter.sortFileList();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((FileListItem)adapter.getItem(i)).getFullFileName());
		return names;
	}

	@Test
	public void foldersComeBeforeFilesAndTheParentFirstWhateverTheField()
	{
		FileListItem[] items = { file("b.txt", 30, 3000), folder("Zeta"), file("a.doc", 10, 5000), folder(".."),
				folder("alpha"), file("C.pdf", 20, 1000) };
		// Name order ignores case: alpha comes before Zeta and C.pdf after b.txt. ".." leads in
		// every ordering.
		assertEquals(Arrays.asList("..", "alpha", "Zeta", "a.doc", "b.txt", "C.pdf"), sorted(1, true, items));
		// Descending reverses the order within folders and within files, but folders still come
		// first and ".." stays on top.
		assertEquals(Arrays.asList("..", "Zeta", "alpha", "C.pdf", "b.txt", "a.doc"), sorted(1, false, items));
		// By size, folders keep their name order even when the files go from the largest.
		assertEquals(Arrays.asList("..", "alpha", "Zeta", "b.txt", "C.pdf", "a.doc"), sorted(3, false, items));
		// Time ascending: C.pdf (1000) before b.txt (3000) before a.doc (5000).
		assertEquals(Arrays.asList("..", "alpha", "Zeta", "C.pdf", "b.txt", "a.doc"), sorted(2, true, items));
		// By extension: doc, then pdf, then txt.
		assertEquals(Arrays.asList("..", "alpha", "Zeta", "a.doc", "C.pdf", "b.txt"), sorted(5, true, items));
	}

	@Test
	public void timesWithinTheSameSecondAndEqualNamesFallBackToTheNextKey()
	{
		// 2900 ms and 1100 ms fall in seconds 2 and 1, so b.txt is first by time.
		assertEquals(Arrays.asList("b.txt", "a.txt"), sorted(2, true, file("a.txt", 1, 2900), file("b.txt", 1, 1100)));
		// 2100 ms and 2900 ms are both in second 2, so the tie falls back to name and a.txt comes
		// first.
		assertEquals(Arrays.asList("a.txt", "b.txt"), sorted(2, true, file("b.txt", 1, 2100), file("a.txt", 1, 2900)));
		// Both names are "same", so the extension decides: doc before txt.
		assertEquals(Arrays.asList("same.doc", "same.txt"), sorted(1, true, file("same.txt", 1, 0), file("same.doc", 1, 0)));
	}

	@Test
	public void theFilterKeepsFoldersOrFilesOrDocumentsAndDropsDotNames() throws Exception
	{
		// The cache folder gets a visible folder, a dot folder, and five files: a document
		// extension, an image, an unknown extension, a dot name and a name ending in a dot.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filter");
		new File(dir, "Sub").mkdirs();
		new File(dir, ".hiddenDir").mkdirs();
		for (String name : new String[] { "a.docx", "b.png", "c.unknown", ".d.txt", "e." })
			new FileOutputStream(new File(dir, name)).close();

		// FOLDER keeps only the visible folder. ALL keeps every visible file, including the
		// unknown and trailing-dot names, but no folders. SUPPORT keeps only the docx and IMAGE
		// only the png.
		assertEquals(Arrays.asList("Sub"), accepted(dir, FMDefine.FilterType.FOLDER));
		assertEquals(Arrays.asList("a.docx", "b.png", "c.unknown", "e."), accepted(dir, FMDefine.FilterType.ALL));
		assertEquals(Arrays.asList("a.docx"), accepted(dir, FMDefine.FilterType.SUPPORT));
		assertEquals(Arrays.asList("b.png"), accepted(dir, FMDefine.FilterType.IMAGE));
	}

	private static List<String> accepted(File aDir, int aType)
	{
		FileListFilter filter = new FileListFilter(RuntimeEnvironment.getApplication(), aType);
		filter.setPath(aDir.getPath());
		String[] names = aDir.list(filter);
		// Sorted because File.list returns names in no set order.
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
