package com.privenex.office.baseframe;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.RulerView;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE,
		E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE,
		E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING,
		E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE,
		E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES,
		E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE,
		E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE,
		E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION
{
	// Temp save timer interval
	private int mTempTimerMax;			// Second	
	
	private boolean mbPdfExport;
	
	// Spell Check
	public SpellCheckPopupWindow	mWordSpellPopupMenu;
	public TouchTableMenuWindow		mTocuhTableMenu;
	SpellCheckThread sc;
	
	protected Runnable mTempSaveTimerRun;
	private Handler mTempSaveDelayDialogHandler;
	private Runnable mTempSaveDelayDialogRunnable;
	private Handler mNewOpenHandler;
	private ShapeDrawingView mShapeDrawingView;
	
	protected boolean mSaveWebStorage = false;
	protected boolean mSaveAsWebStorage = false;
	public boolean mbSpellCheck = false;
	
	public RulerView mRulerView;
	
	public final Handler tempSaveMessageHandler;
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Redraw so the document behind a visible shape drawing view is repainted after resuming.
		if(mShapeDrawingView != null && mShapeDrawingView.isShown())
			mView.drawAllContents();
		
		// Restart the recovery timer once the document has been loaded
		if(mbLoadComplete)
		{
			boolean recoveryUse = RuntimeConfig.getInstance().getBooleanPreference(this, 16, true);
			// Recovery saving is skipped in broadcast mode and whenever the document is tied to a
			// sync service (any type other than -1).
			if( recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1)
				startTempSaveTimer();
		}
	}
		
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Timer Cancel
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );
		
		if ( mTempSaveDelayDialogHandler != null && mTempSaveDelayDialogRunnable != null )
			mTempSaveDelayDialogHandler.removeCallbacks( mTempSaveDelayDialogRunnable );
	}
	
	/**
	 * 문서를 MediaScanner DB에 추가 
	 * @param fileName
	 */
	public void onMediaDBBroadCast(String fileName)
	{
		Context context = getApplicationContext();
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
	}
	
	public boolean isFreeDrawMode()
	{
		return mActionTitleBar.isFreeDrawMode();
	}
	
	public boolean isTableDrawMode()
	{
		return mActionTitleBar.isTableDrawMode();
	}
	
	private void setTableDrawMode(boolean set)
	{
		mView.setDisableTextInput(set);
	}
	
    public ActionTitleBar getActionTitlebar()
    {
   		return mActionTitleBar;
    }
    
    @Override
	public void showSpellPopup(Rect mRect, String worngSpell, String[] mCandidateWordList)
	{
		super.showSpellPopup(mRect, worngSpell, mCandidateWordList);
		
		// The candidate array must hold at least one entry. An empty first word means the
		// dictionary had no suggestions.
		if(mCandidateWordList[0].length() == 0) // 단어 사전에 추천 단어가 없을 때
		{
			Toast.makeText(this, R.string.dm_spell_no_sugestions, Toast.LENGTH_SHORT).show();
		}
		else{
    		mWordSpellPopupMenu = new SpellCheckPopupWindow(this);
    		mWordSpellPopupMenu.show(mRect, worngSpell, mCandidateWordList);
    		
    		sc.closeSpellCheckThread();
		}
	}
    
    public void showTouchTableMenu(View anchor, int x, int y , boolean plus) {
    	
    	Rect rc = new Rect();
    	anchor.getGlobalVisibleRect(rc);
    
    	mTocuhTableMenu = new TouchTableMenuWindow( this );
        Point pt = mTocuhTableMenu.calcSize();
        
        // Centers the menu on the touch point. For example, rc.left 0, x 300 and a menu width of
        // 200 give a left edge of 200.
        mTocuhTableMenu.showAtLocation( anchor, Gravity.NO_GRAVITY, rc.left + x - pt.x/2, rc.top + y - pt.y/2 );
	}

    public void onSpellCheck()
	{
		if(!mbSpellCheck)
		{
			Toast.makeText(this, R.string.dm_spell_check_noti, Toast.LENGTH_SHORT).show();
		}
		
		// Toggles the state; the notice toast is shown only when turning spell check on.
		mbSpellCheck = !mbSpellCheck;

		if(mbSpellCheck)
			mEvInterface.ISpellCheckScreen(true);
		else
			mEvInterface.ISpellCheckScreen(false);
	}
    
	@Override
	public void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex) 
	{
		if(mbSpellCheck)
		{
	        sc = new SpellCheckThread(this);
	        sc.setWord(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex);
	        sc.runSpellCheckThread(0);
		}
	}
	
	@Override
	public void OnInsertFreeformShapes() 
	{
		if( mView.getActionMode() == 15 )
		{
			mView.mGestureProc.setActionMode( 0 );
		}
	}

	@Override
	public void OnFlick(int nRetData) 
	{
		// Only values 1 and 2 change the flick state; any other value leaves it as is. Sheet
		// documents in edit mode pass the value on regardless.
		if ( nRetData == 2 )
			setFlick( false );
		else if ( nRetData == 1 )
			setFlick( true );
		
		
		if( getDocType() == 2 && !IsViewerMode() )
			setSheetCellLayout( nRetData );
	}
	
	@Override
	public void OnPptInsertchart(int nPPTChartStatus) 
	{
		if(nPPTChartStatus == -1)
		{
			Toast toastMsg = Toast.makeText( EvBaseEditorActivity.this, getResources().getString(R.string.toastpopup_chart_surface), Toast.LENGTH_SHORT );
			toastMsg.setGravity( Gravity.CENTER, 0, 0 );
			toastMsg.show();
        	mMainActionBar.getPanelMain().updatePanel(R.id.anchor_chart_type, "");
		}
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		// The ruler is refreshed only for document type 1, when it is visible and no automap is
		// shown. This happens before the base class draws.
		if ( bShowAutomap == 0 && mDocType == 1 && mRulerView != null && mRulerView.isShown() )
			mRulerView.updateFromEngine();
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}
	
	public void setEndCropMode()
	{
		mView.mGestureProc.mIsCroppingMode = false;
		mEvInterface.ISetCroppingMode( 0, 0 );
		if ( mActionTitleBar.isShow() )
			mActionTitleBar.hide();
		if ( mMainActionBar != null )
			mMainActionBar.show();
	}
	

    public void startTempSaveTimer()
    {
		// The preference is stored in minutes (default 2) and converted to seconds here. The delay
		// below is in milliseconds, so the default gives 2 * 60 * 1000 = 120000 ms.
		mTempTimerMax = RuntimeConfig.getInstance().getIntPreference(this, 17, 2) * 60;
		
		mTempSaveTimerRun = new Runnable()
		{
			@Override
			public void run()
			{
				// The runnable fires once and does not re-post itself. It sends message 0 only
				// when the engine reports unsaved changes. Rescheduling happens through
				// resetTempSaveTimer or another start.
				if ( mEvInterface != null && mEvInterface.IDocumentModified_Editor() )
					tempSaveMessageHandler.sendEmptyMessage(0);
			}
		};
		tempSaveMessageHandler.postDelayed(mTempSaveTimerRun, mTempTimerMax * 1000);
    }
    
    @Override
    public void OnTotalLoadComplete()
    {
		super.OnTotalLoadComplete();
		boolean recoveryUse = RuntimeConfig.getInstance().getBooleanPreference(this, 16, true);
		if( recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1)
			startTempSaveTimer();
		
		if ( mAutoSaveTest == 4 )
		{
			autoSaveStart();
		}
    }
    
    /**
     * 자동 저장 테스트 시작
     */
    private void autoSaveStart()
    {
    	if ( mAutoSaveTest == 4 )
    	{

    		// Forcing the modified flag makes the save actually write during the test even though
    		// nothing was edited.
    		mEvInterface.ISetForceDocumentModified( true );
    		
    		Handler handler = new Handler();
    		handler.postDelayed(new Runnable()
    		{
				@Override
				public void run()
				{
					autoSaveLog( "[Open-End]");
					// Re-checked because the mode can change during the one second delay.
					if ( mAutoSaveTest == 4 )
					{
						autoSaveLog( "[Save-Start]");
						// save start
						if( mMainActionBar.getDocType() == 0 )
						{
							autoSaveLog( "[Can't save document type]" );
							finishAutoTest();
						}
						else
						{
							SaveDocument( mstrOpenFilePath );
							autoSaveLog( "[Save-Close]");
						}
					}
				}
			}, 1000);
    		 
    	}
    }
    
    /**
     * 자동 저장 테스트 중 로그 남기기
     * @param LOG
     */
    private void autoSaveLog( String LOG )
    {
    	// The path must contain '/'. For "/sdcard/a/doc.docx" this gives "/sdcard/a" and
    	// "/doc.docx", so the log file sits beside the document.
    	int index = mstrOpenFilePath.lastIndexOf( '/' );
    	String pathString = mstrOpenFilePath.substring(0, index);
    	String saveString = mstrOpenFilePath.substring( index, mstrOpenFilePath.length());
    	FileWriter writer = null;
    	
    	try {
    		// Append mode keeps earlier entries from the same test run.
    		writer = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
    		writer.append("[AutoSave][" + saveString + "]" + LOG + "\n");
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (writer != null) {
    			try {
    				writer.close();
    		    } catch (IOException e) {
    		    	e.printStackTrace();
    		    }
    		}
    	}
    }
    
    /**
     * 자동 저장 테스트 마무리
     */
    private void finishAutoTest()
    {
		// Setting preference 214 to 1 ends the automatic test. The activity then closes one second
		// later.
		RuntimeConfig.getInstance().setIntPreference(this, 214, 1);
    	Handler h_test = new Handler();
    	Runnable h_run = new Runnable()
    	{
			@Override
			public void run()
			{
				CMLog.d("EvBaseEditorActivity", "AutoSaveTest End");
				finish();
			}
		};
		h_test.postDelayed( h_run, 1000);
    }
    
	@Override
	public void finish()
	{
		// Remove the temp file that was opened in place of the original document
		if(mTempFilePath != null)
		{
			File tempFile = new File(mTempFilePath);
			if( tempFile.exists() )
			{
				tempFile.delete();
				RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, null);
			}
		}
		
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );
		
		if ( mTempSaveDelayDialogHandler != null && mTempSaveDelayDialogRunnable != null )
			mTempSaveDelayDialogHandler.removeCallbacks( mTempSaveDelayDialogRunnable );
		
		// Every finish empties the whole temp save directory, not just this document's file.
		FileUtils.deleteAllFilesInDirectory( CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() + ""); // 이전에 있었던 TempSaveFile을 지운다.
		
		super.finish();
	}


	public void resetTempSaveTimer()
	{
		if ( tempSaveMessageHandler != null && mTempSaveTimerRun != null )
		{
			// Remove the pending run first so only one timer stays queued. This reuses the
			// interval read by the last startTempSaveTimer, so a start must come before any reset.
			tempSaveMessageHandler.removeCallbacks( mTempSaveTimerRun );			
			tempSaveMessageHandler.postDelayed( mTempSaveTimerRun , mTempTimerMax * 1000);
		}
	}
	
	protected void tempSaveForNewDoc()
	{
		if( getIntent().getIntExtra("INTCMD", -1) == 1 )
			startTempSaveTimer();
		
	}
	
	protected void checkTempFileOpen()
	{
		if( mstrOpenFilePath.contains( CMDefine.OfficeDefaultPath.getInstance(this).TEMP_SAVE_PATH() ) )
		{
			// 임시저장 파일은 origin path에 대한 정보를 preference에 가지고 있음.
			String originalPath  = RuntimeConfig.getInstance().getStringPreference(this, mstrOpenFilePath, null);
			if( originalPath != null )
			{
				// Swap so saves go to the original document while the temp file path is kept;
				// finish() later deletes that temp file and clears its preference entry.
				mTempFilePath = mstrOpenFilePath;
				mstrOpenFilePath = originalPath; 
			}
		}
	}
	
	public void functionOfShortcuts(KeyEvent event)
	{
		
	}
	
	public boolean getSpellcheckstate(){
		return mbSpellCheck;
	}
	
	public void setResultSaves( Intent data, Handler newOpenHandler )
	{
		mNewOpenHandler = newOpenHandler;
		
		boolean savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
		
		// Pen drawings are erased before saving unless the caller asked to keep them.
		if( !savePendraw ) 
			mEvInterface.IInfraPenAllErase();
		
		// Type -1 means a local save. Any other value copies the sync target from the intent;
		// otherwise every sync field is cleared.
		mSyncFileServiceType = data.getIntExtra( "key_sync_service_type", -1);
		
		if( mSyncFileServiceType != -1 )
		{
			mSyncFilePath = data.getStringExtra("key_sync_file_path");
			mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
			mSyncFileStorageId =  data.getStringExtra( "key_sync_storage_id" );
			mSyncFileServiceType =  data.getIntExtra( "key_sync_service_type", -1);
			mSaveWebStorage = true;
			mSaveAsWebStorage = true;
		}
		else
		{
			mSyncAbsolutePath = null;
			mSyncFilePath = null;
			mSyncFileTargetId = null;
			mSyncFileId = null;
			mSyncFileStorageId = null;
			mSyncFileServiceType = -1;
		}
		
        if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) )
        {
        	// MODE_MULTI_PROCESS lets other processes reading this file see the saved-as flag.
        	SharedPreferences pref = this.getSharedPreferences("PolarisOffice5_HTC", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        	SharedPreferences.Editor edit = pref.edit();
        	edit.putBoolean("key_is_saved_as_file", true); 
        	edit.commit();
       	}
        
        
		final String newFilePath = data.getStringExtra("key_new_file");
		OnSaveAsDocument(newFilePath, savePendraw);
	}
	
	public void setMbPdfExport(  boolean mbPdfExport )
	{
		this.mbPdfExport = mbPdfExport;
	}
	
	class ImageInsertViewHolder {
		ImageView ivImage;
		TextView tvMenuItem;
	}

	class ImageInsertAdapter extends ArrayAdapter<String> {
		private Context mContext;
		private List<String> mDataList;
		private final int resId;
		private List<String> mPics;

		public ImageInsertAdapter(Context context, int textViewResourceId,
				List<String> items) {
			super(context, textViewResourceId, items);
			this.mContext = context;
			this.mDataList = items;
			this.resId = textViewResourceId;
			// The icon names are indexed by the same position as the labels, so both arrays must
			// be the same length.
			mPics = new ArrayList<String>(Arrays.asList(getResources()
					.getStringArray(R.array.insert_image_list_ico)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ImageInsertViewHolder holder;
			// Rows are recycled; the holder stored in the tag avoids repeated findViewById calls.
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);

				holder = new ImageInsertViewHolder();
				holder.ivImage = (ImageView) row
						.findViewById(R.id.insert_image_list_item_icon);
				holder.tvMenuItem = (TextView) row
						.findViewById(R.id.insert_image_list_item_tv);

			
				row.setTag(holder);
			} else {
				holder = (ImageInsertViewHolder) row.getTag();
			}

			String to = mDataList.get(position);
			if (to != null) {
				int drawableId = getResources().getIdentifier(
						mPics.get(position), "drawable",
						mContext.getPackageName());

				CMLog.d("HHHH", "drawableId = " + drawableId);
				CMLog.d("HHHH", "mPics.get(position) = " + mPics.get(position));
				CMLog.d("HHHH", "mContext.getPackageName()= "
						+ mContext.getPackageName());
				holder.ivImage.setImageResource(drawableId);
				holder.tvMenuItem.setText(to);
				// Below API 14 the label colour is forced to black.
				if (Build.VERSION.SDK_INT < 14) {
					holder.tvMenuItem.setTextColor(Color.BLACK);
				}

			}

			return row;
		}

		@Override
		public void notifyDataSetChanged() {
			ArrayList<String> alItems = new ArrayList<String>(
					Arrays.asList(getResources().getStringArray(
							R.array.insert_image_list)));

			// The label list is reloaded from the resource array, replacing the items given to the
			// constructor.
			this.mDataList = alItems;
			super.notifyDataSetChanged();
		}

	}
	
	public void print()
	{
		java.io.File defaultDir = new java.io.File( CMDefine.OfficeDefaultPath.getInstance(
                this ).TEMP_PATH() );
		File cloudPrinterFile = new File(defaultDir.getAbsolutePath() + "/CloudPrint");

        FileUtils.makeDirectories(cloudPrinterFile.getAbsolutePath());
		
		mbIsCloudPrint = true;
		
		// Every print writes to the same fixed file, overwriting the previous one.
		String tempSavePath = cloudPrinterFile.getAbsolutePath() + "/printFile.pdf";

		String strActal = tempSavePath;
		
		mstrPdfExportFilePath = strActal;
		
		showDialog(51);
		
		// Save option 2 exports the document to the PDF path. The export and saving flags are set
		// after the call is issued.
		mEvInterface.ISaveDocument( mstrPdfExportFilePath, 2);
		
		mbPdfExport = true;
		mbSaveing = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
		case 1:
			// grantResults can be empty when the request is interrupted. The hyperlink call runs
			// only when permission was granted.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				EV.HYPERLINK_INFO strCurrentHyperLink = EvInterface.getInterface().IGetHyperLinkInfo_Editor();
				
				if( strCurrentHyperLink.szHyperLink != null )
					ExternalCallManager.runCall(this, strCurrentHyperLink.szHyperLink);
			}
			break;
			
		default :
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	public void OnLoadComplete(int bBookmarkExist)
	{
	}

}
