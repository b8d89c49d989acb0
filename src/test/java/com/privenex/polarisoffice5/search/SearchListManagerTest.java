package com.privenex.polarisoffice5.search;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchListManagerTest
{
	static List<String> words(List<SearchListItem> aItems)
	{
		List<String> words = new ArrayList<String>();
		for (SearchListItem item : aItems)
			words.add(item.m_strWord);
		return words;
	}

	@Test
	public void historyMatchesByPrefixWithoutCaseAndKeepsEachWordOnce() throws Exception
	{
		SearchListManager manager = new SearchListManager(RuntimeEnvironment.getApplication());
		manager.insertWordToDB("budget");
		Thread.sleep(5);
		manager.insertWordToDB("Report");
		Thread.sleep(5);
		manager.insertWordToDB("plan");
		Thread.sleep(5);
		manager.insertWordToDB("budget");

		// Without a filter the most recently used come first; a repeated word is one row.
		assertEquals(java.util.Arrays.asList("budget", "plan", "Report"), words(manager.getSearchWord("")));
		// With a filter, the words that start with it, in any case, sorted.
		assertEquals(java.util.Arrays.asList("Report"), words(manager.getSearchWord("rep")));
		assertEquals(java.util.Arrays.asList(), words(manager.getSearchWord("port")));
	}
}
