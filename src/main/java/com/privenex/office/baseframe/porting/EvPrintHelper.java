/*
 * Prints the current document as rendered page images. RequestPrint and RequestMultiPrint refuse
 * when the document is modified; otherwise they ask the engine to render pages into a hidden
 * folder under external storage and show a progress dialog. The engine then calls OnPrintMode once
 * per page image, or with null to cancel, and calls OnPrintedCount when rendering is done.
 * OnPrintedCount renames the rendered "print" files with a timestamp prefix and sends them to an
 * external print activity with startActivityForResult. The page counters, mPrintDir, mbPrint and
 * mChooseIntent are shared across these calls, and onRequestViewerPrint resets most of them and
 * reports the result to the activity.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.DlgFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class EvPrintHelper
{
	public interface OnPrintListener  {
		public void onPrintResult(boolean state, boolean isCancel);
	} 
	
	/**
	 * Request codes passed to startActivityForResult, so the activity can tell the printer choice
	 * apart from the print result.
	 */
	public static final int	CHOOSE_PRINTER_ACTIVITY					= 6516850;
	public static final int	PRINT_REQUEST_ACTIVITY					= 7369332;
	
	/**
	 * Current orientation while printing. onConfigurationChanged moves the previous value into
	 * m_nBeforePrintOrientationState.
	 */
	protected int	m_nPrintOrientationState = 0;
	protected int	m_nBeforePrintOrientationState = 0;
	
	private final String ACER_WIFI_PRINTING			= "com.directoffice.android.intent.action.PRINT";
	private final String ACER_WIFI_PRINTING_MULTIPLE	= "com.directoffice.android.intent.action.PRINT_MULTIPLE_AS_DOCUMENT";
	private final String  ACER_WIFI_CHOOSE_PRINTER	 =  	"com.directoffice.android.intent.action.CHOOSE_PRINTER";
	
	protected boolean				mbPrintCancel = false;
	private String					mPrintDir = null;
	protected int					m_nPrintCount = 0;
	protected int					m_nPrintMaxPage = 0;	
	/**
	 * Both are zero except when RequestMultiPrint is refused for a modified document, which keeps
	 * the requested range.
	 */
	protected int					m_nPrintStartPage = 0, m_nPrintEndPage = 0;
	protected int					m_nPrintZoom = 0;
	protected boolean				mbPrint = false;
	
	protected EvInterface			mEvInterface = null;
	protected DlgFactory.ACERPrintProgressDlg	m_oPrintProgressBar;
	/**
	 * Reused by OnPrintedCount when it is non-null, so an intent set through setChooseIntent keeps
	 * its component and package.
	 */
	protected Intent				mChooseIntent = null;
	EvBaseViewerActivity m_oActivity;
	
	/**
	 * The activity is cast to EvBaseViewerActivity, so any other Activity type throws
	 * ClassCastException here.
	 */
	public EvPrintHelper(Activity aAct)
	{
		m_oActivity = (EvBaseViewerActivity) aAct;
		mEvInterface = EvInterface.getInterface();

		m_oPrintProgressBar = DlgFactory.getInstance().createACERPrintProgressDlg(m_oActivity, true);
		
		mChooseIntent = null;
	}

	private String getDefaultPath(){
		
		return EnvironmentUtils.getExternalStorageDirectory(m_oActivity).toString()+"/";
	}
	
	/**
	 * For vendor code "FV03", support depends on whether a specific print package is installed.
	 * Codes "FV13" and "FV05" always return true, and any other code returns false.
	 */
	public static boolean isSupportPrint( Context context ) {
		
		if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV03" ) ) {
			try {
				context.getPackageManager().getPackageInfo( "com.sec.android.app.mobileprint", 0 );
			} catch( PackageManager.NameNotFoundException e ) {
				return false;
			}
			
			return true;
		} else if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") || CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clears counters, orientations and mChooseIntent, but leaves mbPrint and mPrintDir unchanged.
	 */
	public void onRequestViewerPrint(boolean a_bResult, boolean a_bCancle)
	{
		m_nPrintOrientationState = 0;
		m_nBeforePrintOrientationState = 0;
		m_nPrintEndPage = 0;
		m_nPrintStartPage = 0;
		m_nPrintMaxPage = 0;
		m_nPrintCount = 0;
		mChooseIntent = null;
		m_oActivity.onPrintResult(a_bResult, a_bCancle);
	}
	
	/**
	 * Deletes every file in the print folder and then the folder itself. Before any request
	 * mPrintDir is null, and the resulting NullPointerException is caught, so the call does
	 * nothing.
	 */
	public void deletePrintImageFiles() {
		try {
			File temp = new File(mPrintDir);
			if (temp.isDirectory()) {
				File[] deleteFiles = temp.listFiles();
				for (File onefile : deleteFiles) {
					onefile.delete();
				}
				temp.delete();
			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Renders only the current page, because the start and end page are both nCurPage.
	 */
	protected void RequestPrint(boolean bFitToPage)
	{
		// 문서가 변경되면 Print 기능 막기
		if ( mEvInterface.IDocumentModified_Editor() )// 문서가 변경된 경우
		{	
			onToastMessage(R.string.dm_progress_print_notice);
			return;
		}
		mPrintDir = getDefaultPath()+".PolarisPrint/";
		File temp = new File(mPrintDir);
		if(!temp.exists())
			temp.mkdir();
		
		mEvInterface.ISaveBookMark();
		m_nPrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
		m_nBeforePrintOrientationState = m_nPrintOrientationState;
		
		int printoptions = 0;
		// Option 2 is always set. 0x100 is added only when bFitToPage is false.
		printoptions |= 2;
		if (m_oActivity instanceof EvBaseViewerActivity && bFitToPage == false) {
			printoptions |= 0x100;
		}
		mEvInterface.ISetPrintEx(5, mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, null,
				printoptions, null, mPrintDir, 0, 0, 0, 0);
				
		if ((m_oPrintProgressBar != null))
		{
			m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
			m_oPrintProgressBar.setIndeterminate(true);
			m_oPrintProgressBar.show();
		}
		mbPrint = true;
	}

	public void RequestMultiPrint(int startpage, int endpage, boolean bFitToPage)
	{
		m_nPrintEndPage = 0;
		m_nPrintStartPage = 0;
		// 문서가 변경되면 Print 기능 막기
		if ( mEvInterface.IDocumentModified_Editor() )// 문서가 변경된 경우
		{	
			onToastMessage(R.string.dm_progress_print_notice);
			m_nPrintStartPage = startpage;
			m_nPrintEndPage = endpage;
			return;
		}
		mPrintDir = getDefaultPath()+".PolarisPrint/";
		File temp = new File(mPrintDir);
		if(!temp.exists())
			temp.mkdir();

		// 출력 이미지 처리를 위해 heap 크기를 늘림
		mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize() + 10);
		mEvInterface.ISaveBookMark();	
		m_nPrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
		m_nBeforePrintOrientationState = m_nPrintOrientationState;
		int printoptions = 0;
		printoptions |= 2;
		if (m_oActivity instanceof EvBaseViewerActivity && bFitToPage == false) {
			printoptions |= 0x100;
		}

		mEvInterface.ISetPrintEx(5, startpage, endpage, null,
				printoptions, null, mPrintDir, 0, 0, 0, 0);
				
		if ((m_oPrintProgressBar != null))
		{	
			// 여러 페이지를 출력할 때는 진행률을 표시
			if(endpage - startpage > 0){
				m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
				m_oPrintProgressBar.setIndeterminate(false);
				m_nPrintMaxPage = endpage - startpage + 1;
				m_oPrintProgressBar.setProgressMax(m_nPrintMaxPage);
				m_oPrintProgressBar.setProgress(0);
				m_oPrintProgressBar.show();
			}
			else{
				m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
				m_oPrintProgressBar.setIndeterminate(true);
				m_oPrintProgressBar.show();
			}
		}
		// Saved so getZoomBeforePrint can return the zoom ratio in use before printing.
		m_nPrintZoom = mEvInterface.IGetConfig().nZoomRatio;
		mbPrint = true;
	}
	
	/**
	 * The progress dialog is dismissed first, in every case. The choice between single and
	 * multiple printing uses m_nPrintCount from OnPrintMode, not nTotalCount. A total below 1
	 * reports failure on a posted runnable.
	 */
	public void OnPrintedCount(int nTotalCount)
	{
		if(m_oPrintProgressBar != null)
			m_oPrintProgressBar.dismiss();
		if ( mbPrint && !mbPrintCancel )
		{
			if(nTotalCount < 1)
			{
				new Handler().post(new Runnable() {

					public void run() {
						onRequestViewerPrint(false, false);
					}
				});
			}
			else
			{
				try
				{
					if(m_nPrintCount > 1)
					{
						ArrayList<Uri> uris =  new  ArrayList<Uri>();
						
						File oPrintPath = new File(mPrintDir);
						
						if(oPrintPath != null && oPrintPath.exists()){
						
							File[] oFileList = oPrintPath.listFiles();
							
							// 최근 파일이 앞에 오도록 정렬 (아래에서 앞쪽에 추가하므로 페이지 순서가 됨)
							Arrays.sort(oFileList, new Comparator<File>() {
								
								public int compare(File file1, File file2) 
								{
									return (int)file2.lastModified() - (int)file1.lastModified();
								}
							});
							
							// All renamed files share one timestamp, so each new file name differs
							// from earlier print runs.
							if(oFileList.length > 0){
								
								// 매번 새로운 파일 이름을 쓰도록 현재 시각을 붙임
								String strRendom = Long.toString(System.currentTimeMillis());
								
								for(int i = 0 ; i < oFileList.length ; ++i){
									
									File oFile = oFileList[i];
									
									if(oFile.getName().startsWith("print")){
										
										// 정렬된 순서대로 filename 바꿈
										String strNewFilePath = mPrintDir + strRendom + "_" + oFile.getName().substring(9);
										File oNewFile = new File(strNewFilePath);
										
										oFile.renameTo(oNewFile);
										
										Uri uri = Uri.fromFile(oNewFile);
										uris.add(0, uri);
									}
								}
								
							    // The multiple-print action sends the ordered URI list, and the
							    // delete-files extra is set to true.
							    if(mChooseIntent == null) mChooseIntent =  new Intent();
							    mChooseIntent.setAction(ACER_WIFI_PRINTING_MULTIPLE);
							    mChooseIntent.setType("image/png");
							    mChooseIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris );
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
							    m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
							}
						}
					}
					else
					{
						File oPrintPath = new File(mPrintDir);
						
						if(oPrintPath != null && oPrintPath.exists()){
							File[] oFileList = oPrintPath.listFiles();
							Uri uri = null;
							if(oFileList.length > 0){
								// 한 페이지면 정렬이 필요없음
								String strRendom = Long.toString(System.currentTimeMillis());
								
								for(File oFile : oPrintPath.listFiles()){
									if(oFile.getName().startsWith("print")){
										// With one page there is nothing to order, so only the
										// first "print" file is renamed to a fixed "_0001.png"
										// suffix.
										String strNewFilePath = mPrintDir + strRendom + "_0001.png";
										File oNewFile = new File(strNewFilePath);
										oFile.renameTo(oNewFile);
										uri = Uri.fromFile(oNewFile);
										break;
									}
								}
								
							    if(mChooseIntent == null) mChooseIntent =  new Intent();
							    mChooseIntent.setAction(ACER_WIFI_PRINTING);
							    mChooseIntent.setType("image/png");
							    mChooseIntent.putExtra(Intent.EXTRA_STREAM, uri);
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
							    mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
							    m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
							}
						}
					}					
				}
				catch (ActivityNotFoundException e)
				{
					onToastMessage(R.string.fm_err_unknown);
					m_nPrintCount = 0;
					m_nPrintMaxPage = 0;
					deletePrintImageFiles(); // 임시 폴더에 생성된 png파일을 삭제
				}
				m_nPrintCount = 0;
				m_nPrintMaxPage = 0;	
			}
		}
	}
	
	/**
	 * Opens a system chooser for the printer-selection action. If no activity can handle it, the
	 * exception is swallowed and nothing happens.
	 */
	public void choosePrinter()
	{
	    Intent oIntent = new Intent( ACER_WIFI_CHOOSE_PRINTER);
	    
	    oIntent.setType("image/png");
	    oIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
	    oIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
	    
	    try
	    	{
	    		m_oActivity.startActivityForResult( Intent.createChooser( oIntent, "Choose Printer"), CHOOSE_PRINTER_ACTIVITY );
	    	}
	    	
	    catch (ActivityNotFoundException ex)
	    	{
	    	}
	}
	
	/**
	 * A null path means rendering stopped: the engine is cancelled and failure is reported on a
	 * posted runnable. Each non-null path counts as one page image, and the bar shows text such as
	 * "( 2 / 3 )".
	 */
	public void OnPrintMode( String a_strPrintPath ) 
	{
		if (a_strPrintPath == null )
		{
			if(m_oPrintProgressBar != null)
				m_oPrintProgressBar.dismiss();
			new Handler().post(new Runnable() {

				public void run() {
					mEvInterface.ICancel();
					onRequestViewerPrint(false, false);
				}
			});
		}				
		else
		{
			m_nPrintCount++; // 이미지가 교체될 때 마다 카운트 증가

			if (m_oPrintProgressBar != null && m_oPrintProgressBar.isShowing() && m_nPrintMaxPage > 0)
			{
				m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), "( " + new Integer(m_nPrintCount).toString() + " / " + new Integer(m_nPrintMaxPage).toString() + " )");
				m_oPrintProgressBar.setProgress(m_nPrintCount);
			}
		}
	}

	public boolean isPrint() {
		return mbPrint;
	}

	public void setPrint(boolean a_bPrint) {
		mbPrint = a_bPrint;
	}

	public int getZoomBeforePrint(){
		return m_nPrintZoom;
	}

	public int getPrintBeforeOrientationState() {
		return m_nBeforePrintOrientationState;
	}
	/**
	 * Only tracked while a print is running, and only when the orientation actually changes.
	 */
	public void onConfigurationChanged( Configuration newConfig )
	{
		if (mbPrint) {
			int newOrientation = newConfig.orientation;
			if (newOrientation != m_nPrintOrientationState) {
				m_nBeforePrintOrientationState = m_nPrintOrientationState;
				m_nPrintOrientationState = newOrientation;
			}
		}
	}

	/**
	 * Copies the chosen intent with its flags cleared, so OnPrintedCount can reuse its target with
	 * a new action and extras.
	 */
	public void setChooseIntent(Intent aIntent)
	{
		mChooseIntent = new Intent(aIntent);
		mChooseIntent.setComponent(aIntent.getComponent());
		mChooseIntent.setPackage(aIntent.getPackage());
		mChooseIntent.setFlags(0);
	}	

	/**
	 * A single Toast is reused, so a repeated message replaces the text shown instead of queuing a
	 * new toast.
	 */
	private Toast m_ToastMsg = null;
	private void onToastMessage( int nstrId ) {
		String strMsg = m_oActivity.getResources().getString( nstrId );
		
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText( m_oActivity.getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText( strMsg );
		}
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}	
}
