package com.privenex.common.notice;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * State is static and only in memory, so the unread flag does not survive a process restart.
 */
public class NoticeNotifyManager
{
	public static final String	NEW_NOTICE_AVAILABLE	= "com.privenex.docmaster.ACTION_NEW_NOTICE_AVAILABLE";
	public static final String	HELP_URL				= "com.privenex.docmaster.HELP_URL";

	public static final String	EXTRA_NOTICE_ID			= "NOTICE_ID";
	public static final String	EXTRA_NOTICE_URL		= "NOTICE_URL";
	public static final String	EXTRA_HELP_URL			= "HELP_URL";

	private static final String	PREFERENCE_NOTICE_FILE_NAME	= "polaris:preferences_notice";
	private static final String	PREFERENCE_RECENT_NOTICE_ID_KEY	= "recent_notice_id";
	private static final String	PREFERENCE_RECENT_HELP_URL_KEY	= "recent_help_url_id";

	private static boolean m_hasNewNotice = false;
	private static NoticeItem m_oItem = null;

	public static boolean hasNewNotice()
	{
		return m_hasNewNotice;
	}

	public static String getHelpUrl(Context oContext)
	{
		if( oContext != null )
			return oContext.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME,Context.MODE_PRIVATE).getString( PREFERENCE_RECENT_HELP_URL_KEY, null);
		else
			return null;
	}

	public static String getNoticeUrl()
	{
		return (m_oItem == null) ? null : m_oItem.getNoticeUrl();
	}

	public static void setNoticeItem( Context oContext, NoticeItem oItem )
	{
		if( oItem != null && oContext != null )
		{
			m_oItem = oItem;

			try
			{
				SharedPreferences	oPreference= null;
				oPreference = oContext.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME,Context.MODE_PRIVATE);

				// The default "0" makes the first notice id that sorts above "0" count as new.
				String strRecent_Notice_Id = oPreference.getString( PREFERENCE_RECENT_NOTICE_ID_KEY, "0" );

				String strHelp_Url = oItem.getMainUrl();
				String strNew_Notice_Id = oItem.getLastNoticeId();

				// Only changed help URLs are committed. This happens before the id check, so it
				// runs even when there is no notice.
				if( strHelp_Url != null && strHelp_Url.equals( oPreference.getString( PREFERENCE_RECENT_HELP_URL_KEY, null ) ) == false )
				{
					SharedPreferences.Editor editor = oPreference.edit();
					editor.putString( PREFERENCE_RECENT_HELP_URL_KEY, strHelp_Url );
					editor.commit();
				}

				if( strNew_Notice_Id == null || strNew_Notice_Id.equals("") )
					return;

				String strNotice_Limit_Date = oItem.getLastNoticeLimitDate();

				// Ids compare as text, not numbers: "9" sorts after "10", so "10" would not count
				// as newer than "9".
				if( strRecent_Notice_Id.compareTo(strNew_Notice_Id) < 0 )
				{
					Date today = new Date();
					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
					String strToday = date.format(today);

					// An empty limit date means no expiry. Dates compare as yyyy-MM-dd text, so a
					// notice ending "2020-05-01" is hidden on that day itself.
					if( strNotice_Limit_Date.equals("") || strNotice_Limit_Date.compareTo( strToday ) > 0 )
						m_hasNewNotice = true;
				}
			}
			catch(Exception e)
			{

			}
		}
	}

	/**
	 * The id is saved only while a new notice is flagged, so a notice that was never shown is not
	 * marked read.
	 */
	public static void setNoticeRead(Context oContext)
	{
		if( oContext != null && m_hasNewNotice )
		{
			SharedPreferences oPreference = oContext.getSharedPreferences(PREFERENCE_NOTICE_FILE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = oPreference.edit();
			editor.putString( PREFERENCE_RECENT_NOTICE_ID_KEY, m_oItem.getLastNoticeId() );
			editor.commit();

			m_hasNewNotice = false;
		}
	}
}
