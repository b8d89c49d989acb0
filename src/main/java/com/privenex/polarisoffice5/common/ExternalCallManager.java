/*
 * Turns hyperlink data and the current document selection into Android intents that hand work to
 * other apps: browser, dialer, messaging, contacts, email, web search, a share chooser and
 * Wikipedia. All methods are static and take the calling activity, which starts each intent. The
 * three hyperlink methods return early when CMModelDefine.B.USE_HYPERLINK() is false. The share,
 * Google and Wikipedia paths read the selection from the sheet cell when getDocType() is 2, and
 * from the engine's marked string otherwise. The lookup fields are static state that
 * buildLookupUrl writes and runWikipediaSearch reads right after.
 */
package com.privenex.polarisoffice5.common;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ExternalCallManager implements E.EV_DOCTYPE
{
	private static String m_strTargetLanguage;
	private static String m_strLookupWord;
	/**
	 * Holds the last URL built by buildLookupUrl. A failed encode skips the assignment, so the
	 * previous URL stays in place.
	 */
	private static String m_strLookupUrl;
	
	private static final String Dictionary_URL_prefix_wiki = "http://";
	private static final String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/";
	
	/**
	 * Takes an activity and hyperlink info but stores nothing; callers use the static methods.
	 */
	ExternalCallManager(EvBaseViewerActivity activity, EV.HYPERLINK_INFO in_hinfo)
	{
		
	}
	
	public static void runHyperlink(EvBaseViewerActivity activity, String in_strData)
	{
		if(CMModelDefine.B.USE_HYPERLINK() == false)
			return;
		
		String strData = in_strData;
		
		// The data is split at the first colon only; without a colon nothing is launched.
		int i = strData.indexOf(":");
		if(i==-1)
		{
			CMLog.e("ExternalCallManager", "cannot run hyperlink - data: " + strData);
			return;
		}
		
		String strDataType  = strData.substring(0,i);
		strDataType = strDataType.toLowerCase();
		String strDataContent = strData.substring(i,strData.length());
		
		String strTemp = strDataType + strDataContent;	
		
		try
		{
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strTemp));
			// BROWSABLE limits resolution to activities that accept links opened from outside.
			viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing the component lets the system resolve any matching handler instead of a
			// fixed target.
			viewIntent.setComponent(null);
			activity.startActivity(viewIntent);
		}
		catch(ActivityNotFoundException anf)
		{
			CMLog.e("ExternalCallManager", "cannot run hyperlink - data type: " + strDataType + "data: " + strTemp);
		}
	}

	public static void editHyperlink(EvBaseViewerActivity activity)
	{
		if(CMModelDefine.B.USE_HYPERLINK() == false)
			return;
		
		((EvBaseEditorActivity)activity).OnInsertHyperlinkActivity("edit");
	}
	
	/**
	 * Calls the engine's hyperlink editor with the link's own text and an empty target.
	 */
	public static void removeHyperlink(EV.HYPERLINK_INFO in_hinfo)
	{
		if(CMModelDefine.B.USE_HYPERLINK() == false)
			return;
		
		EvInterface.getInterface().IHyperlinkEditor(in_hinfo.szHyperText,"");
	}
	
	public static void runCall(EvBaseEditorActivity activity, String in_strPhoneNumber)
	{
		// The string is parsed unchanged with no scheme added, unlike runSMS, which builds an
		// smsto: URI itself.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(in_strPhoneNumber)));    
	}
	
	public static void runSMS(EvBaseViewerActivity activity, String in_strData)
	{
		// Takes the part between the first and second colon, so "sms:123" gives "123" and "sms:"
		// gives "". The input must contain a colon, since only ActivityNotFoundException is
		// caught.
		String phoneNumber = in_strData.split(":", -1)[1];
		
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		try 
		{
			sendIntent.setData( Uri.parse("smsto:"+phoneNumber) );

			activity.startActivity(sendIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static void run_addContact(EvBaseViewerActivity activity, String in_strData)
	{
		// Extracts the number the same way as runSMS and pre-fills it as the phone field of a new
		// contact.
		String phoneNumber = in_strData.split(":", -1)[1];
		try
		{
			Intent intent = new Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI);
			Bundle bundle = new Bundle();
			bundle.putString(ContactsContract.Intents.Insert.PHONE, phoneNumber);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void runShare(EvBaseViewerActivity activity)
	{
		// Holds one explicit intent per installed text/plain share target, each pinned to its
		// package.
		List<Intent> targetShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);  
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfos = null;
		
		try {
	    	PackageManager pm = activity.getPackageManager();
		    resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (!resInfos.isEmpty()) { // package 있으면,
				for (ResolveInfo resInfo : resInfos) {
					// apk 패키지 명. 
					String packageName = resInfo.activityInfo.packageName;
					if(packageName.contains("facebook") == true)
					{
						// Facebook is left out of the share list.
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						String selected;

						if( activity.getDocType() == 2 ){
							SheetEditorActivity spreadsheetActivity = (SheetEditorActivity)activity;
							selected = spreadsheetActivity.getCellText();
						}
						else {
							selected = EvInterface.getInterface().IGetMarkString();
						}

						// The text extra is attached only for a non-empty selection, so targets
						// otherwise receive a bare send.
						if(selected!=null && selected.length()>0)
							intent.putExtra(Intent.EXTRA_TEXT, selected);

						intent.setPackage(packageName);// 만약 공유하고자 하는 APK 패키지 명을 알고 있으면 패키지 명을 적용해 주어도 됨.
						targetShareIntents.add(intent);
					}
				}
			}
		
			// An empty list is routed into the catch below, so the user gets the "no available
			// apps" toast.
			if(targetShareIntents.isEmpty())
				throw new ActivityNotFoundException();
			// The first intent becomes the chooser's base and the rest are offered as
			// EXTRA_INITIAL_INTENTS. With three targets, one is the base and two are initial
			// intents.
			Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), activity.getResources().getString(R.string.popup_str_share));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
			activity.startActivity(chooserIntent);
	    } catch (ActivityNotFoundException e) {
	    	e.printStackTrace();
			activity.onToastMessage(activity.getResources().getString(R.string.toastpopup_err_no_available_apps)) ;
	    }
	}
	
	/**
	 * @brief Google 검색.
	 */
	public static void runGoogleSearch(EvBaseViewerActivity activity)
	{
		// 선택 text 가져오기.
		String selected;

		if( activity.getDocType() == 2 ){
			SheetEditorActivity spreadsheetActivity = (SheetEditorActivity)activity;
			selected = spreadsheetActivity.getCellText();
		}
		else {
			selected = EvInterface.getInterface().IGetMarkString();
		}

		// A single space replaces an empty or null selection, so the search is still launched with
		// a query.
		if(selected==null || selected.length()==0)
			selected = " ";
			
		try {
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, selected);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void runEmail(EvBaseViewerActivity activity, String in_strData)
	{
		try
		{
			// Splits without a limit. A string with no colon throws
			// ArrayIndexOutOfBoundsException, which the general catch absorbs.
			String emailAddress = in_strData.split(":")[1];
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
			activity.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void buildLookupUrl(String word, String next_lang)
	{
		m_strTargetLanguage = next_lang;

		m_strLookupWord = word;		

		// encode the word as UTF-8 for the wikipedia url
		try
		{
			m_strLookupUrl = Dictionary_URL_prefix_wiki + m_strTargetLanguage + Dictionary_URL_infix_wiki
					+ URLEncoder.encode( m_strLookupWord, "UTF-8");
			// The encoder writes spaces as '+'; swapping them for %20 gives ".../wiki/New%20York".
			// A literal plus in the word is already %2B and is not affected.
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");

		}
		catch(UnsupportedEncodingException e)
		{
		  e.printStackTrace();
		}
	}

	public static void runWikipediaSearch(EvBaseViewerActivity activity)
	{
		String selected;
		
		if( activity.getDocType() == 2 ){
			SheetEditorActivity spreadsheetActivity = (SheetEditorActivity)activity;
			selected = spreadsheetActivity.getCellText();
		}
		else {
			selected = EvInterface.getInterface().IGetMarkString();
		}
		
		Resources res = activity.getResources();
		String language =  res.getConfiguration().locale.getLanguage(); 
		// The language of the current resource locale picks the Wikipedia subdomain, with "en"
		// when it is null.
		String lang = language != null ? language : "en";
		
		// Only a null selection skips the lookup; an empty string still opens the wiki base path.
		if(selected!=null)
		{
			buildLookupUrl(selected, lang);
			
			Uri uri = Uri.parse(m_strLookupUrl);

			try
			{
				Intent it = new Intent("android.intent.action.VIEW", uri);
				activity.startActivity(it);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}			
		}

	}
	
	
	public static void SplitCell(EvBaseViewerActivity activity)
	{
		// Opens SplitCellActivity by explicit class, with no extras.
		Intent intent = new Intent(activity,SplitCellActivity.class);
		activity.startActivity(intent);
	}
}
