/*
 * Runs a one-pass notice fetch as a started service: onCreate posts the first message, and a
 * Handler state machine drives each step until stopSelf. A worker thread first probes
 * connectivity. A second worker builds the request from device, language and version data, blocks
 * on a SyncNetworkingStep until the download signals, and maps its result code to the next
 * message. The downloaded XML in the temp folder is parsed by XmlParser into a NoticeItem and
 * handed to NoticeNotifyManager. Every failure path ends in EH_FORM_CLOSE, except a server
 * no-response, which first retries once against a second host.
 */
package com.privenex.common.notice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoticeService extends Service {
	
	/**
	 * Default notice endpoint; serverUrl may replace it, and the retry path rewrites its first
	 * "usermgr1" to "usermgr2".
	 */
	private static final String			NOTICE_INFO_URL			= "https://usermgr1.notice.example/api/GetNoticeInfo.aspx";
	
	private static final String			DEVICE_TYPE_PHONE		= "m";
	private static final String			DEVICE_TYPE_TABLET		= "t";
	
	/**
	 * Sent as the device type of every request.
	 */
	private static final String			DEVICE_TYPE					= DEVICE_TYPE_PHONE;
	
	/**
	 * Message codes for the Handler state machine; each case either starts a worker thread or
	 * posts the next code, and EH_FORM_CLOSE ends the service.
	 */
	private static final int			EH_CONNECT_CHECK			= 900;	// 네트워크 연결 확인
	private static final int			EH_CONNECT_NETWORK			= 1000;	// 네트워크 연결
	private static final int			EH_GET_NOTICE_SUCCESS		= 1100;	// 공지사항 받기 성공
	private static final int			EH_GET_NOTICE_FAIL			= 1200;	// 공지사항 받기 실패
	private static final int			EH_NETWORK_ERROR			= 1300;	// 네트워크 오류
	private static final int			EH_NO_RESPONSE_SERVER_ERROR	= 1400;	// 서버 잘못됨
	private static final int			EH_FORM_CLOSE				= 1500;	// 서비스 종료
	private static final int			EH_NO_NOTICE				= 1600;	// 공지사항 없음
	private static final int			EH_XML_PARSING_ERROR		= 1700;	// 공지사항 xml parsing 에러
		
	/**
	 * Last result code other than 1 or 2, written by the request thread before it posts a failure
	 * message.
	 */
	int 	m_nFailValue			= 0;

	// 이하 공지사항 관련 멤버 변수
	
	private Context				context					= null;
	private Handler				mEventHandler			= null;
	private boolean				m_bGetNoticeSuccess		= false;
	/**
	 * Set once the first host gives code 6; the next request then goes to the second host, and a
	 * second code 6 closes the service instead of retrying.
	 */
	private boolean				m_isDoc2Server			= false;		// 두 번째 서버(usermgr2) 사용 여부
	
	/**
	 * Download folder set by makeOfficeDir on the request thread; parsing appends FILE_NAME with
	 * no separator, so the folder path must already end with one.
	 */
	private String				mTempPath				= "";
	
	/**
	 * @brief : 다운로드한 xml 파일 이름
	 */
	private final String		FILE_NAME 				= "OfficeNotice.xml";
	
	@Override
	public void onDestroy ()
	{
		CMLog.w( "NoticeService", "onDestroy()" );

		// Drops every queued message so no further state-machine step runs once the service is
		// being destroyed.
		if( null != mEventHandler )
		{
			mEventHandler.removeCallbacksAndMessages( null );
		}

		super.onDestroy();
	}
	
	@Override
	public void onCreate() {
		CMLog.w( "NoticeService", "onCreate()" );
		super.onCreate();
		
		context = this;
				
		// The handler must exist before the first message is posted.
		SetEventHandler();		
		mEventHandler.sendEmptyMessage( EH_CONNECT_CHECK );
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void SetEventHandler()
	{
		// Created without a Looper argument, so it binds to the looper of the thread running
		// onCreate; worker threads only post codes to it, while parsing and stopSelf run on the
		// handler's thread.
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				
				switch (msg.what) {
				
					// 네트워크 상태를 확인한다.
					case EH_CONNECT_CHECK:
					{
						// Network I/O runs off the handler thread; the probe result selects
						// EH_CONNECT_NETWORK or EH_NETWORK_ERROR.
						Thread thread = new Thread (new Runnable()
						{
							public void run()
							{
								String url = serverUrl("http://www.google.com", "/");
								NoticeNetworkConnect network = new NoticeNetworkConnect();
								network.SyncConnectNetworkCheck(url);
								
								if( network.getConnectNetwork() ) 
									mEventHandler.sendEmptyMessage( EH_CONNECT_NETWORK );
								else
								{
									CMLog.d("NoticeService", "Network Error");
									mEventHandler.sendEmptyMessage( EH_NETWORK_ERROR );
								}
							}
						});
						
						thread.start();
						break;
					}
					
					// 공지 정보가 있는지 확인하고 있으면 가져온다.
					case EH_CONNECT_NETWORK:
					{
						Thread thread = new Thread (new Runnable()
						{									
							public void run()
							{
								// Same override as the probe, so with it set both calls go to the
								// same host.
								String url = serverUrl(NOTICE_INFO_URL, "/api/GetNoticeInfo.aspx");
								
								// 두 번째 서버로 재시도 중이면 usermgr1 을 usermgr2 로 변경
								if (m_isDoc2Server == true)
									url = url.replaceFirst("usermgr1", "usermgr2");
								
								String devicetype		= DEVICE_TYPE;						// device type ( phone, tablet )
								String model			= Build.DEVICE + "/product;";
								String language			= getParamLanguage(getResources().getConfiguration().locale.getLanguage());

								// Version name, a dash and the vendor name with spaces removed,
								// e.g. "5.0" and "Ab Cd" give "5.0-AbCd".
								String product_code		= Utils.getVersionName(NoticeService.this) + "-" + CMModelDefine.S.CURRENT_VENDOR().replaceAll( " ", "" );
								
								// Must run before setFilePath, which reads mTempPath.
								makeOfficeDir();
								
								SyncNetworkingStep netSync = new SyncNetworkingStep();
								NoticeNetworkConnect network = new NoticeNetworkConnect();
								network.setDevice_Type(devicetype);
								network.setModel(model);
								network.setLanguage(language);
								network.setProduct_code(product_code);
								network.setFilePath(mTempPath);
								network.setSyncher(netSync);
								network.connectNetwork(url);
								// Blocks this worker until some thread calls yourTurn on netSync,
								// which the connection receives through setSyncher; getResult is
								// read only after that signal.
								netSync.waitTurn();
								
								// Code 1 leads to parsing, 2 means no notice, 6 takes the retry
								// path, and any other value closes the service as a failure.
								int nResult = network.getResult();
								if( nResult == 1 )
								{
									m_bGetNoticeSuccess = true;
									mEventHandler.sendEmptyMessage( EH_GET_NOTICE_SUCCESS );
								}
								else if( nResult == 2 )
								{
									m_bGetNoticeSuccess = true;
									mEventHandler.sendEmptyMessage( EH_NO_NOTICE );
								}
								else if ( nResult == 6 )
								{
									m_nFailValue = nResult;
									m_bGetNoticeSuccess = false;
									mEventHandler.sendEmptyMessage( EH_NO_RESPONSE_SERVER_ERROR );
								}
								else
								{
									// 실패 하면...
									m_nFailValue = nResult;
									m_bGetNoticeSuccess = false;
									mEventHandler.sendEmptyMessage( EH_GET_NOTICE_FAIL );
								}
							}
						});
						
						thread.start();
						break;
					}
					
					// 공지 정보를 파싱하여 알림 관리자에 전달한다.
					case EH_GET_NOTICE_SUCCESS:
					{	
						// 1. xml parsing
						NoticeItem mNoticeList = XmlParser.parsingXML( mTempPath + FILE_NAME );
						// Null means the parser hit an exception, such as a missing or malformed
						// file.
						if( null == mNoticeList )
						{
							mEventHandler.sendEmptyMessage( EH_XML_PARSING_ERROR );
							break;
						}
						NoticeNotifyManager.setNoticeItem(context, mNoticeList);
						mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						break;
					}
					
					case EH_GET_NOTICE_FAIL:
						int nFailValue = m_nFailValue;
						mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						break;
						
					// 인터넷에 연결 되지 않음
					case EH_NETWORK_ERROR:
						mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						break;
						
					case EH_NO_NOTICE:
						mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						break;
						
					case EH_XML_PARSING_ERROR:
						mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						break;
						
					// 접속 error 발생
					case EH_NO_RESPONSE_SERVER_ERROR:
					{
						// 첫 서버가 응답하지 않으면 두 번째 서버(usermgr2)로 다시 시도한다.
						if( false == m_isDoc2Server )
						{
							// Set before reposting so the request thread builds the second-host
							// url.
							m_isDoc2Server = true;
							mEventHandler.sendEmptyMessage( EH_CONNECT_NETWORK );
						}
						else
						{
							mEventHandler.sendEmptyMessage( EH_FORM_CLOSE );
						}
					}
					break;
	
					// 서비스를 종료한다.
					case EH_FORM_CLOSE:
						// Ends the started service; onDestroy then clears any messages still
						// queued.
						stopSelf();
						break;	
						
					default:
						break;
				}
			}			
		};
	}
	
	/**
	 * The setting "docmaster.notice.server" (a system property, host:port) points the connection
	 * probe and the notice request at that server, such as the notice server stand-in on this
	 * machine; unset, url is used as it is.
	 */
	private static String serverUrl(String url, String path)
	{
		String server = System.getProperty("docmaster.notice.server");
		if (server == null || server.length() == 0)
			return url;
		// A property value of h:8080 with path "/" yields the http scheme, then h:8080, then "/";
		// an empty value counts as unset.
		return "http://" + server + path;
	}
	
	// 임시 저장할 root 폴더
	protected void makeRootDir()
	{
		// Creates the root folder only when a root path is configured.
		if( CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH().length() > 0 )
			FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH(), true, this );
	}
	
	// 네트워크를 통해 다운로드 받을 xml 파일 경로
	protected void makeOfficeDir()
	{
		// 기본 경로 만들기
		mTempPath = null;
		makeRootDir();
		
		// This base path, a folder name and the default temp path go to createCustomPath, whose
		// return value becomes the download folder.
		mTempPath = CMModelDefine.CUSTOM_TEMP_PATH(this);

		// 최종 경로 잡기
		mTempPath = FileUtils.createCustomPath( mTempPath , "polarisTemp" , CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), this );
	}	
	
	
	/**
	 * Device의 언어설정을 변환하여 network에 전달할 언어변환 함수
	 * @param 	locallanguage
	 * @return	String paramsLanguage
	 */
	private String getParamLanguage(String locallanguage)
	{
		// getLanguage yields a bare code, so "ko" matches Locale.KOREAN and gives "kr", "en" gives
		// "en", "ja" gives "jp", "zh" gives "ch", and any other code, such as "fr", gives "etc".
		String paramsLanguage = "";
		
		if (locallanguage.equals( Locale.KOREA.toString() ) 
				|| locallanguage.equals( Locale.KOREAN.toString() ) )		
			paramsLanguage = "kr";
		else if (locallanguage.equals(Locale.ENGLISH.toString() ) 
				|| locallanguage.equals(Locale.US.toString() ) 
				|| locallanguage.equals(Locale.UK.toString() ) )
			paramsLanguage = "en";
		else if (locallanguage.equals(Locale.JAPAN.toString() )
				|| locallanguage.equals(Locale.JAPANESE.toString() ) )
			paramsLanguage = "jp";
		else if (locallanguage.equals(Locale.CHINA.toString() )
				|| locallanguage.equals(Locale.CHINESE.toString() ) )
			paramsLanguage = "ch";
		else
			paramsLanguage = "etc";
		
		return paramsLanguage;
	}

	/**
	 * Folds one notice XML file into a NoticeItem: START_TAG records which field is open, TEXT
	 * stores text into that field, END_TAG closes it, and each Notice end tag appends one entry.
	 */
	private static class XmlParser
	{
		static final int INDEX_OF_DEVICE = 0;
		static final int INDEX_OF_A = 1;
		static final int INDEX_OF_B = 2;
		static final int INDEX_OF_C = 3;
		static final int INDEX_OF_DDD = 4;
		static final int INDEX_OF_F = 5;
		static final int INDEX_OF_GG = 6;
		static final int INDEX_OF_HH = 7;
		static final int INDEX_OF_LANGUAGE = 8;

		/**
		 * Field selector for the TEXT step; eXML_NONE means text is ignored.
		 */
		static final int		eXML_NONE  				= 0;
		static final int		eXML_NOTICE_TYPE  		= 1;
		static final int		eXML_FAQ_URL			= 2;
		static final int		eXML_USER_GUIDE_URL		= 3;
		static final int		eXML_NOTICE_URL			= 4;
		static final int		eXML_MAIN_URL			= 5;
		static final int		eXML_NOTICE_ID			= 6;
		static final int		eXML_NOTICE_CREATE_DATE	= 7;
		static final int		eXML_NOTICE_LIMIT_DATE	= 8;
		
		public static NoticeItem parsingXML( String						strFileName )
		{
			InputStream  			fis			= null;
			NoticeItem			mNoticeList	= null;
			
			try
			{
				mNoticeList = new NoticeItem();
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
					
				fis = new FileInputStream( strFileName );  
				// A null encoding lets the parser detect it from the document.
				xmlPullParser.setInput(fis, null);
	
				int		nInputNmbr 			= eXML_NONE;
				int		eventType	 		= xmlPullParser.getEventType();
				
				String	strNoticeId			= "";
				String	strNoticeCreateDate	= "";
				String	strNoticeLimitDate	= "";
				
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					// (Start Tag Input)
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("NoticeType"))
						{
							// NoticeType has no TEXT case, so only its attributes are kept, each
							// under its position, e.g. the second attribute at index 1.
							nInputNmbr = eXML_NOTICE_TYPE;
							
							int attrCnt = xmlPullParser.getAttributeCount();
	
							for(int i = 0; i < attrCnt; i++) 
							{
								mNoticeList.setArrNotice_Attribute( xmlPullParser.getAttributeValue(i), i );
							}
						}
						else if (xmlPullParser.getName().equals("FAQURL"))
							nInputNmbr = eXML_FAQ_URL;
						else if (xmlPullParser.getName().equals("UserGuideURL"))
							nInputNmbr = eXML_USER_GUIDE_URL;
						else if(xmlPullParser.getName().equals("NoticeURL"))
							nInputNmbr = eXML_NOTICE_URL;
						else if(xmlPullParser.getName().equals("MainURL"))
							nInputNmbr = eXML_MAIN_URL;
						else if(xmlPullParser.getName().equals("NoticeID"))
							nInputNmbr = eXML_NOTICE_ID;
						else if(xmlPullParser.getName().equals("NoticeCreateDate"))
							nInputNmbr = eXML_NOTICE_CREATE_DATE;
						else if(xmlPullParser.getName().equals("NoticeLimitDate"))
							nInputNmbr = eXML_NOTICE_LIMIT_DATE;
						
						break;
						
					// (Text)
					case XmlPullParser.TEXT:
						// Text under an unrecognized tag is dropped because eXML_NONE matches no
						// case; the id and dates are buffered until the enclosing Notice closes.
						switch( nInputNmbr )
						{
							case eXML_FAQ_URL:
								mNoticeList.setFAQUrl(xmlPullParser.getText());
								break;
							case eXML_USER_GUIDE_URL:
								mNoticeList.setUserGuideUrl(xmlPullParser.getText());
								break;
							case eXML_NOTICE_URL:
								mNoticeList.setNoticeUrl(xmlPullParser.getText());
								break;
							case eXML_MAIN_URL:
								mNoticeList.setMainUrl(xmlPullParser.getText());
								break;
							case eXML_NOTICE_ID:
								strNoticeId = xmlPullParser.getText();
								break;
							case eXML_NOTICE_CREATE_DATE:
								strNoticeCreateDate = xmlPullParser.getText();
								break;
							case eXML_NOTICE_LIMIT_DATE:
								strNoticeLimitDate = xmlPullParser.getText();
								break;
						}
						break;
						
					// (End Tag Output)
					case XmlPullParser.END_TAG:
						// Appends the buffered id and dates, then clears them so a Notice lacking
						// a child gets "" rather than the previous notice's value.
						if(xmlPullParser.getName().equals("Notice"))
						{						
							mNoticeList.addNoticeList( strNoticeId, strNoticeCreateDate, strNoticeLimitDate );
							strNoticeId			= "";
							strNoticeCreateDate	= "";
							strNoticeLimitDate 	= "";
						}
							
						// Reset on every end tag so text after an element, such as indentation, is
						// not written into the last field.
						nInputNmbr = eXML_NONE;
						
						break;
					} // End switch(eventType)
					
					eventType = xmlPullParser.next();
				}
			}
			catch(Exception e)
			{
				CMLog.e("NOTICE_SERVICE", e.toString());
				// Any failure yields null rather than a partial item, which the caller treats as a
				// parse error.
				mNoticeList = null;
			}
			finally
			{
				try{
					if( null != fis )
					{
						fis.close(); 
						fis	= null;
					}
				}
				catch(IOException e2)
				{
					e2.printStackTrace();
					fis	= null;
				}				
			}
			
			return mNoticeList;
		}
	}
}
