package com.privenex.filemanager.database.favorite;

import static com.privenex.polarisoffice5.browser.FileListScreens.*;
import static org.junit.Assert.*;

import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListManagerTest
{
	/** A new start of the program: the manager is made anew over the database on disk. */
	static FavoriteListManager restart()
	{
		freshStart();
		return FavoriteListManager.getInstance(RuntimeEnvironment.getApplication());
	}

	static List<String> names(List<FileListItem> aItems)
	{
		List<String> names = new ArrayList<String>();
		for (FileListItem item : aItems)
			names.add(item.getFullFileName());
		return names;
	}

	@Test
	public void favoritesAreKeptAcrossRestartsOnceEachAndOnlyWhileTheFileExists() throws Exception
	{
		File docs = storage("Docs");
		File plan = write(new File(docs, "plan.docx"), "p");
		File notes = write(new File(docs, "notes.txt"), "n");

		FavoriteListManager favorites = restart();
		favorites.InsertFileInfoToDB(plan.getAbsolutePath());
		Thread.sleep(5);
		favorites.InsertFileInfoToDB(notes.getAbsolutePath());
		Thread.sleep(5);
		favorites.InsertFileInfoToDB(plan.getAbsolutePath());

		favorites = restart();
		assertTrue(favorites.isAddedFavorite(plan.getAbsolutePath()));
		assertFalse("the cache is filled at start", favorites.isAddedFavoriteFromCache(plan.getAbsolutePath()));
		favorites.syncCacheDataFromDB();
		assertTrue(favorites.isAddedFavoriteFromCache(plan.getAbsolutePath()));
		// Newest access last when ascending: plan was starred again after notes.
		assertEquals(Arrays.asList("notes.txt", "plan.docx"), names(favorites.getFavoriteFiles(true)));

		// A file gone from the disk is not listed, but a later restart still knows it.
		assertTrue(notes.delete());
		assertEquals(Arrays.asList("plan.docx"), names(favorites.getFavoriteFiles(true)));
		write(notes, "back");
		assertEquals(Arrays.asList("notes.txt", "plan.docx"), names(restart().getFavoriteFiles(true)));

		restart().deleteFile(plan.getAbsolutePath());
		assertFalse(restart().isAddedFavorite(plan.getAbsolutePath()));
	}
}
