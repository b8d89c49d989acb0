package com.privenex.polarisoffice5.search;

/**
 * One stored search word: a row of SearchListManager's SearchWord table.
 */
public class SearchListItem {
	public int		m_nSearchId = 0;
	public String	m_strWord = null;
	public long		m_nInsertDate = 0;
	public long		m_nAccessDate = 0;
}
