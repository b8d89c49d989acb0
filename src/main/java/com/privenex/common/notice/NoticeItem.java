package com.privenex.common.notice;

import java.util.ArrayList;

/**
 * What NoticeService reads from the notice XML: the notice and main URLs (the FAQ and user guide
 * URLs are handed over but not kept, as nothing shows them), the NoticeType attributes by their
 * position, and the notices in document order (id, creation date, limit date). The "last" notice
 * is the one read last.
 */
public class NoticeItem {

	private String m_strNoticeUrl = null;
	private String m_strMainUrl = null;

	private final ArrayList<String> m_arrNoticeAttribute = new ArrayList<String>();
	private final ArrayList<String[]> m_arrNotice = new ArrayList<String[]>();

	public void setFAQUrl(String url) {
	}

	public void setUserGuideUrl(String url) {
	}

	public void setNoticeUrl(String url) {
		m_strNoticeUrl = url;
	}

	public String getNoticeUrl() {
		return m_strNoticeUrl;
	}

	public void setMainUrl(String url) {
		m_strMainUrl = url;
	}

	public String getMainUrl() {
		return m_strMainUrl;
	}

	/**
	 * Stores an attribute at its position, growing the list with nulls when positions are skipped.
	 */
	public void setArrNotice_Attribute(String value, int index) {
		while (m_arrNoticeAttribute.size() <= index)
			m_arrNoticeAttribute.add(null);
		m_arrNoticeAttribute.set(index, value);
	}

	public void addNoticeList(String id, String createDate, String limitDate) {
		m_arrNotice.add(new String[] { id, createDate, limitDate });
	}

	/**
	 * Null while no notice has been added.
	 */
	public String getLastNoticeId() {
		return m_arrNotice.isEmpty() ? null : m_arrNotice.get(m_arrNotice.size() - 1)[0];
	}

	public String getLastNoticeLimitDate() {
		return m_arrNotice.isEmpty() ? null : m_arrNotice.get(m_arrNotice.size() - 1)[2];
	}
}
