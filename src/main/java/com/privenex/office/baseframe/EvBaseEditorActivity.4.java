package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.RotateObjActivity;

import java.io.File;
import java.util.Hashtable;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity
	implements EvListener.EditorListener,
		E.EV_BORDER_STYLE,
		E.EV_BORDER_TYPE,
		E.EV_MASK_ATT,
		E.EV_EDIT_OBJECT_TYPE,
		E.EV_WORD_CELL_MERGE_SEP,
		E.EV_CELL_INSERT_DELETE,
		E.EV_CELL_INSERT_MODE,
		E.EV_CELL_DELETE_MODE,
		E.EV_CARET_MARK,
		E.EV_BULLETNUMBER_TYPE,
		E.EV_BULLET_NUMBERING,
		E.EV_PARAGRAPH_ALIGN,
		E.EV_INDENTATION,
		E.EV_REPLACE_TYPE,
		E.EV_ERROR_CODE,
		E.EV_STATUS,
		E.EV_EDIT_CURSOR_MODE,
		E.EV_CLIPBOARD_MODE,
		E.EV_REDO_UNDO,
		E.EV_PARAGRAPH_MASK,
		E.EV_CHART_BAR_TYPE,
		E.EV_SHEET_CHART_SERIES,
		E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_CHART_AXIS,
		E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_STYLE,
		E.EV_IMAGE_MASK,
		E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
		E.EV_ROTATE_TYPE,
		E.EV_PEN_MODE,
		E.EV_SELECT_CELL_MODE,
		E.EV_DOC_TYPE,
		E.EV_FLICK_MODE,
		E.EV_SAVE_OPTION
{
	private String mFilename;
	private boolean mbPdfExport;
	private EV.PAPER_INFO mpPaper;
	private int mPaperMask;

	int mOriginalWidth;
	int mOriginalHeight;

	protected boolean mSaveWebStorage;
	protected boolean mSaveAsWebStorage;

	boolean mIsBackPressSave;

	private Uri mCameraVideofileUri;
	private int 		mImageOrientation;
	private 	String			mDownloadImageFilename;
	private AlertDialog 		mProgressDialog;
	private Intent 				mImageDataIntent;
	private Handler				mExternalHandler;

	@Override
	protected void onActivityResult( int a_requestCode, int a_resultCode, Intent a_data ) {
		super.onActivityResult( a_requestCode, a_resultCode, a_data );
		
		switch( a_requestCode ) {
			case 4: {
				if( a_resultCode == RESULT_OK ) {
					OnResultInsertImageActivity( a_data );
				}
			}
			break;

			// 갤러리 등에서 선택한 이미지 또는 동영상
			case 17: {
				if( a_resultCode == RESULT_OK ) {
					String mimeType = a_data.resolveType( this );
					if( mimeType == null ) {
						// When the intent has no type, the type is guessed from the data string. A
						// video is still checked against resolveType.
						CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo( this, a_data.getDataString() );
						mimeType = mimeInfo.mimeType;
					}
					if( mimeType != null ) {
						if( mimeType.startsWith( "image" ) ) {
							OnResultInsertImageActivity( a_data );
						} else if( mimeType.startsWith( "video" ) && checkSupportInsertVideo( a_data.resolveType( this ) ) ) {
							onResultVideoActivity( a_data );
						}
					}
				}
			}
			break;
			
			case 37: {
				if( a_resultCode == RESULT_OK )
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					onResultVideoActivity(a_data);
				}else{
					if(null != a_data && checkSupportInsertVideo(a_data.resolveType(this))){
						/*
							intent의 resolveType을 통해 video 형식인지 확인.
						*/
						onResultVideoActivity(a_data);
					}else{
						OnResultVideoActivity( mCameraVideofileUri );
					}
				}
			}
			break;

			case 18: {
				if( a_resultCode == RESULT_OK )
					onResultCameraActivity();
			}
			break;
			
			case 5: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertInsertTableActivity( a_data );
			}
			break;
			
			case 20: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertHyperlinkActivity( a_data );
			}
			break;
			
			case 21: {
				if( a_resultCode == RESULT_OK )
					OnResultColorPickerActivity( a_data );
			}
			break;
			
			case 22: {
				if( a_resultCode == RESULT_OK )
					OnResultCommonInputFieldActivity( a_data );
			}
			break;
			
			case 23: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertChartActivitry( a_data );
			}
			break;

			case 24: {
				if( a_resultCode == RESULT_OK )
					OnResultChartDataActivity( a_data );
			}
			break;
			
			case 25: {
				if( a_resultCode == RESULT_OK )
					OnResultSplitCellActivity( a_data );
			}
			break;
			
			case 32: {
				if( a_resultCode == RESULT_OK )
					OnResultManual_resize( a_data );
			}
			break;
			
			case 27: {
				if( a_resultCode == RESULT_OK )
					OnResultResizeObjActivity( a_data );
			}
			break;
			
			case 28: {
				if( a_resultCode == RESULT_OK )
					OnResultRotateObjeActivity( a_data );
			}
			break;
			
			case 31: {
				if( a_resultCode == RESULT_OK )
					onResultWheelButtonActivity( a_data );
			}
			break;
			
			case 33: {
				if( a_resultCode == RESULT_OK )
					OnResultPageLayout( a_data );
			}
			break;

			case 36: {
				if( a_resultCode == RESULT_OK )
					OnResultInsertSymbol( a_data );
			}
			break;
			
			// 저장
			case 12:
				if( a_resultCode == RESULT_OK ) {
					//저장 공간 부족시 save & finish 하지 않도록 예외처리
					if( CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) && mSyncFileServiceType == -1
							&& !FileUtils.isSufficientStorage( this, mstrOpenFilePath ) ) {
						mbSaveAndFinish = false;
						onToastMessage( R.string.dm_storage_not_enough, Gravity.CENTER );
						return;
					}
					
					setResultSaves( a_data, null );
				} else {
					// A cancelled save clears the back-press save flag. A broadcast slave whose
					// session changed or ended closes.
					mIsBackPressSave = false;
					if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
						finish();
					}
				}
				break;

			case 50:
				// Only results that are not OK are passed on here.
				if( a_resultCode != RESULT_OK ) {
					resultWebStorage( a_resultCode, a_data );
				}
				break;
			
			// 다른 이름으로 저장
			case 29:
				if( a_resultCode == RESULT_OK ) {
					// Sync fields are replaced only when the result carries a sync file path.
					if( a_data.getStringExtra( "key_sync_file_path" ) != null ) {
						mSyncAbsolutePath 		= a_data.getStringExtra( "key_sync_current_file" );
						mSyncFilePath 			= a_data.getStringExtra( "key_sync_file_path" );
						mSyncFileTargetId 		= a_data.getStringExtra( "key_sync_target_id" );
						mSyncFileId 			= a_data.getStringExtra( "key_sync_file_id" );
						mSyncFileStorageId	= a_data.getStringExtra( "key_sync_storage_id" );
						mSyncFileServiceType 	= a_data.getIntExtra( "key_sync_service_type", -1 );
						
						// SAVE AS 성공 시 추가적으로 필요한 작업.
						mSaveWebStorage 	= true;
						mSaveAsWebStorage 	= true;
					}
					
					mbSaveing = true;
					mbPdfExport = true;
					setIsRunSaveDocument( true );
					
					if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
						SharedPreferences preferences = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("key_is_saved_as_file", true);
						editor.commit();
					}
					
					onBeforeSave();
					
					mstrPdfExportFilePath = a_data.getStringExtra( "key_new_file" );
					showDialog( 51 );
					
					boolean savePendraw = a_data.getBooleanExtra("key_save_include_pendraw", false);
		    		// Option 2 saves with pen drawings and option 0 saves without them.
		    		if (savePendraw) {
		    			mEvInterface.ISaveDocument( mstrPdfExportFilePath, 2 );
		    		} else {
		    			mEvInterface.ISaveDocument( mstrPdfExportFilePath, 0 );
		    		}
				}
				break;

			case 38: {
				if (a_resultCode == RESULT_OK)
					OnResultRecordingActivity( a_data );
			}
                
		}

		// 이미지 권한 요청 결과
		if(63 == a_requestCode) {
			onEnableImagePicker();
		}
	}

	private void OnResultInsertSymbol(Intent a_data) {

		// Symbol insertion is skipped for sheets (doc type 2).
		if ( mDocType != 2 ) {
			int wCod = a_data.getIntExtra("wCode", 0);
			mEvInterface.ICharInsert(0 , wCod, 0);
		}
	}

	private void OnResultPageLayout( Intent a_data ) {
			// The engine's current paper info is overwritten field by field from the dialog
			// result. The mask is kept to say which fields apply.
			mpPaper = mEvInterface.EV().getPaperInfo();
			
					mpPaper.a_Bottom = a_data.getIntExtra("PAPER_BOTTOM", 0);
					mpPaper.a_Column = a_data.getIntExtra("PAPER_COLUMN", 0);
					mpPaper.a_Left = a_data.getIntExtra("PAPER_LEFT",0);
					mpPaper.a_MarginType = a_data.getIntExtra("PAPER_MARGINTYPE", 0);
					mpPaper.a_OrientationType = a_data.getIntExtra("PAPER_ORIENTATIONTYPE", 0);
					mpPaper.a_Right = a_data.getIntExtra("PAPER_RIGHT", 0);
					mpPaper.a_SizeType = a_data.getIntExtra("PAPER_SIZETYPE", 0);
					mpPaper.a_Top = a_data.getIntExtra("PAPER_TOP", 0);
					mpPaper.a_bAllPage = a_data.getIntExtra("PAPER_ALLPAGE", 0);

			mPaperMask = a_data.getIntExtra("MASK",0);
		    
			showDialog(44);
	    	mView.setPageLayoutChangeMode(true);
	}
	
	public void changePageLayout() {
		mView.setPageLayoutChangeMode(false);
		Handler handler = new Handler();
		
		// Applies the stored layout 300 ms after leaving layout-change mode. Clearing mpPaper
		// means a second call does nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if( mpPaper != null ) {
					mEvInterface.ISetPaperInfo(mPaperMask, mpPaper);
					mpPaper = null;
				}
			}
		},  300);
	}

	private void OnResultRotateObjeActivity( Intent a_data )
	{
		int degree = a_data.getIntExtra("angle", 0);
		Boolean flip = a_data.getBooleanExtra("flip", false);
		Boolean mirror = a_data.getBooleanExtra("mirror", false);
		int preset = a_data.getIntExtra("preset", 0);
		
		// The same selector is used both to request the shape info and as the key to read it back.
		// A missing entry throws instead of applying a partial change.
		int nSelector = 16384;
		Hashtable<Integer,Object> shape_list = EvShapeInterfaceUtil.getShapeInfo(mEvInterface,nSelector);
		EV.SHAPE_SIZE shape = (EV.SHAPE_SIZE) shape_list.get(16384);

		if( shape == null )
		{
			throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
		}

		// Flip and mirror each toggle their current state. Flip takes precedence, so both are
		// never toggled together.
		if(flip != null && flip) shape.bFlip = (shape.bFlip?false:true);
		else if(mirror != null && mirror) shape.bMirror = (shape.bMirror?false:true);

		shape.nRotation = degree;
		
		shape.nRotationPreset = preset;
		
		EvShapeInterfaceUtil.setShapeInfo(mEvInterface, shape_list);
	}
	
	private void OnRotateObjActivity()
	{
		Intent iIntent = new Intent( this, RotateObjActivity.class );
		iIntent.putExtra( "angle", ((EvEditGestureProc)mView.mGestureProc).getRotateAngle());
		
		EvObjectProc.OBJECT_MULTI_INFO multiInfo = ((EvEditGestureProc)mView.mGestureProc).GetMultiInfo();

		if(multiInfo != null)
		{
			// bMulti is set to true only for more than one object. With a single selected object
			// the extra is not put at all.
			if (multiInfo.nObjectCount > 1) {
				// 개체가 여러개 선택 된 경우
				iIntent.putExtra("bMulti", true);
			}
		}
		else
		{
			iIntent.putExtra("bMulti", false);
		}

		startActivityForResult( iIntent, 28 );
	}
	
	private void OnResultSplitCellActivity( Intent a_data ) {
		String rowString = a_data.getStringExtra( "rows" );
		String colString = a_data.getStringExtra( "cols" );
		// The row and column extras must be numeric strings, or parsing throws.
		mEvInterface.ICellMergeSeparate( 1, Integer.parseInt(rowString), Integer.parseInt(colString) );
	}

	/**
	 * Halves the value until it fits the limit and doubles the sample size each time, so the
	 * result is always a power of two. Sheets (doc type 2) use 640 and other documents use 1024.
	 * For example, 3000 gives 4 outside sheets (3000 → 1500 → 750) and 8 in sheets (down to 375).
	 */
	private int getSampleSize( int a_nValue ) {
		int nSize = 1;
		
		if( getDocType() == 2 ) {
			while( a_nValue > 640 )
			{
				a_nValue /= 2;
				nSize *= 2;
			}
		} else {
			while( a_nValue > 1024 )
			{
				a_nValue /= 2;
				nSize *= 2;
			}
		}
		
		return nSize;
	}
	
	private void OnResultInsertImageActivity( final Intent a_data )
	{
		if( a_data != null )
		{
			Uri imageFileUri = a_data.getData();

			if( imageFileUri != null )
			{
				String strFilePath = "";

				if( imageFileUri.getScheme() == null )
					return;
				
				if( imageFileUri.getScheme().equals( "file" ) )
				{
					// 파일로 부터 받을 때.
					String strFileUri = Uri.decode( imageFileUri.toString() );
					strFilePath = strFileUri.substring( 7 );
				}
				else if( imageFileUri.getScheme().equals( "content" ) )
				{
					// contentProvider로 부터 받을 때.
					Cursor cursor = null;
					
					try
					{
						// Content URIs are turned into a file path through the media DATA column.
						// A null cursor aborts the insert.
						String[] projection = { MediaStore.Images.Media.DATA };
						cursor = getContentResolver().query( imageFileUri, projection, null, null, null );
						
						if( cursor != null )
						{
							int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
							if( column_index != -1 )
							{
								cursor.moveToFirst( );
								strFilePath	 = cursor.getString( column_index );
							}
							cursor.close( );
						}
						else
						{
							return;
						}
					}
					catch( Exception e )
					{
						if( cursor != null && !cursor.isClosed() )
							cursor.close();
					}
					finally
					{
						if( cursor != null && !cursor.isClosed() )
							cursor.close();
					}
				}
				else
				{
					return;
				}
				
				// 파일 이름이 .wbmp인 파일들은 모두 지원 되지 않는 상태
				// 파일 확장자를 검사해서 .wbmp이면 Alert을 표시하고 동작을 하지 않도록
				if( strFilePath != null && strFilePath.endsWith( ".wbmp" ) ) {
					Toast.makeText( this,  getResources().getString( R.string.dm_file_open_err_unsupport_file ), Toast.LENGTH_LONG ).show( );
				} else {
					
					// Local paths are resized straight away. Paths containing an http or https
					// address are downloaded on a worker thread first.
					if (strFilePath != null && !(strFilePath.contains("https://") || strFilePath.contains("http://"))) {
						OnResizeImage(strFilePath,false);
					} else  {

						if( Utils.isNetworkConnected( this )){
							// The intent is kept in a field because the worker thread reads it
							// from there.
							mImageDataIntent = null;
							mImageDataIntent = a_data;
							showDialog(46);
							new  Thread(new Runnable() {
								public void run() {
									mDownloadImageFilename = getImageFileFromWeb(mImageDataIntent);							
								
									// The handler message is sent only if the progress dialog is
									// still showing. If the dialog was dismissed earlier, the
									// downloaded file is not processed.
									if( mProgressDialog != null && mProgressDialog.isShowing() ){
										mProgressDialog.dismiss();

										Message msg = handler.obtainMessage();
										handler.sendMessage(msg);												
									}
								}
							}).start();
						}else if( !Utils.isNetworkConnected( this ) ){
							Toast.makeText( this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT ).show();
						}
					}
				}
			}
		}
	}
	
	final Handler handler;
	
	private Point mImageSize;
	private Bitmap mInsertBitmap;
	public boolean mIsReplace;
	private void OnResizeImage(String filename, Boolean deleteFile) {
		// 사용자가 선택한 이미지의 사이즈를 가져오는 부분.
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);

		// Without EXIF support, mImageOrientation keeps whatever value an earlier insert left in
		// it.
		if( CMModelDefine.B.USE_EXIF_INFO() )
			mImageOrientation = Utils.getExifOrientation( filename );
		
		int nWidth, nHeight;
		
		// A quarter turn swaps width and height for the size reported to the document.
		if (mImageOrientation == 0 || mImageOrientation == 180) {
			nWidth = opts.outWidth;
			nHeight = opts.outHeight;
		} else {
			nWidth = opts.outHeight;
			nHeight = opts.outWidth;			
		}
		
		// A failed decode leaves outWidth or outHeight below 1, so nothing is inserted. The check
		// uses the raw decoded size, not the orientation-swapped one.
		if (opts.outWidth < 1 || opts.outHeight < 1)
			return;
		
		mImageSize.set(ConvertPxToMm(nWidth), ConvertPxToMm(nHeight));

		Point resizeImageSize = new Point( mImageSize );
		
		// Only images larger than the limit (1024, or 640 for sheets) get a reduced mm size. The
		// long side is capped and the short side keeps the ratio.
		if( ( opts.outWidth <= 1024 && opts.outHeight <= 1024 ) || getDocType() == 2 )
		{
			/*
			 * 시트 문서는 640으로 변경됨.
			 */
			if( ( opts.outWidth > 640 || opts.outHeight > 640 ) && getDocType() == 2 )
			{
				if( resizeImageSize.x >= resizeImageSize.y )
					resizeImageSize.set( ConvertPxToMm( 640 ), 
							ConvertPxToMm( opts.outHeight * 640 / opts.outWidth ) );
				else
					resizeImageSize.set( ConvertPxToMm( opts.outWidth * 640 / opts.outHeight ), 
							ConvertPxToMm( 640 ) );
			}
		}
		else
		{
			/*
			 * 1024로 resize되는 이미지에 대한 처리.
			 */
			if( resizeImageSize.x >= resizeImageSize.y )
				resizeImageSize.set( ConvertPxToMm( 1024 ), 
						ConvertPxToMm( opts.outHeight * 1024 / opts.outWidth ) );
			else
				resizeImageSize.set( ConvertPxToMm( opts.outWidth * 1024 / opts.outHeight ), 
						ConvertPxToMm( 1024 ) );
		}
		
		Bitmap bitmap = null;
		
		String strWidth = "640";
		String strHeight = "640";
		
		// The fixed 640x640 box from this point is used only by the replace message for non-sheet
		// documents.
		Point size = new Point( ConvertMmToPx( Integer.parseInt( strWidth ) ), ConvertMmToPx( Integer.parseInt( strHeight ) ) );
		Point realSize = new Point( ConvertMmToPx( mImageSize.x ), ConvertMmToPx( mImageSize.y ) );
		Point resBitmapSize = new Point( realSize );
		
		BitmapFactory.Options sampleOpt = new BitmapFactory.Options();
		sampleOpt.inPurgeable = true;
		sampleOpt.inDither = true;

		if( ( ( realSize.x <= 1024 && realSize.y <= 1024 ) && getDocType() != 2 ) ||
				( ( realSize.x <= 640 && realSize.y <= 640 ) && getDocType() == 2 ) )
		{
			try
			{
				bitmap = BitmapFactory.decodeFile( filename, sampleOpt );
			}
			catch (OutOfMemoryError e)
			{ 
				Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
			}
		}
		else
		{
			int sampleSize;
			sampleOpt.inJustDecodeBounds = false;
			
			
			 // For 90 and 270 degree EXIF rotation the target box is swapped to match the stored
			 // pixel layout. Sheets skip the swap unless an image is being replaced.
			 if ( ( mImageOrientation == 90 || mImageOrientation == 270 ) && ( getDocType() != 2 || mIsReplace == true ))
			 {
				 // 이미지 회전정보
				 resBitmapSize.x = realSize.y;
				 resBitmapSize.y = realSize.x;
			 }
			
			
			// The longer side is scaled to the limit and the other side keeps the ratio. A
			// 2000x1000 image outside sheets becomes 1024x512, with a sample size of 2.
			if( resBitmapSize.x >= resBitmapSize.y )
			{
				CMLog.e("camera",String.format("x: %d > y: %d", resBitmapSize.x, resBitmapSize.y));
				
				sampleSize = getSampleSize( resBitmapSize.x );

				if( getDocType() == 2 )
					resBitmapSize.set( 640, resBitmapSize.y * 640 / resBitmapSize.x );
				else
					resBitmapSize.set( 1024, resBitmapSize.y * 1024 / resBitmapSize.x );
			}
			else
			{
				CMLog.e("camera",String.format("x: %d < y: %d", resBitmapSize.x, resBitmapSize.y));

				sampleSize = getSampleSize( resBitmapSize.y );
				if( getDocType() == 2 )
					resBitmapSize.set( resBitmapSize.x * 640 / resBitmapSize.y, 640 );
				else
					resBitmapSize.set( resBitmapSize.x * 1024 / resBitmapSize.y, 1024 );
			}
			
			sampleOpt.inSampleSize = sampleSize;
			CMLog.e("size",String.format("%d", sampleSize));
			try
			{
				bitmap = BitmapFactory.decodeFile( filename, sampleOpt );
			}
			catch (OutOfMemoryError e)
			{ 
				Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
			}
			
			if( bitmap != null )
			{
				Bitmap scaledBitmap = null;
				try
				{
					scaledBitmap = Bitmap.createScaledBitmap( bitmap, resBitmapSize.x, resBitmapSize.y, true );
				}
				catch (OutOfMemoryError e)
				{ 
					Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); 
				}
				
				// The source is recycled only when scaling produced a different bitmap, so the one
				// about to be kept is never recycled.
				if( scaledBitmap != null && bitmap.hashCode() != scaledBitmap.hashCode() )
				{
					try
					{
						bitmap.recycle();
					}
					catch( Exception e )
					{
						e.getStackTrace();
					}
				}
				
				bitmap = scaledBitmap;
			}
		}
		if( bitmap == null )
		{
			runOnUiThread( new Runnable( ) {
				public void run( ) { Toast.makeText( getApplicationContext( ), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_SHORT ).show( ); }
			} );
			return;
		}
		
		// Gif 파일은 RGB_565로 변환한다.
		if( sampleOpt != null && sampleOpt.outMimeType != null && sampleOpt.outMimeType.equalsIgnoreCase( "image/gif" ) &&
				bitmap.getConfig( ) != Bitmap.Config.RGB_565 )
		{
			try
			{
				Bitmap temp = bitmap.copy( Bitmap.Config.RGB_565, true );
				bitmap.recycle( );
				bitmap = temp;
			}
			catch( OutOfMemoryError e )
			{
				bitmap.recycle( );
				bitmap = null;
			}
		}
		
		// The rotated copy is what later gets inserted and then recycled on the manual resize
		// result.
		mInsertBitmap = Utils.getRotatedBitmap( bitmap, mImageOrientation );
		
		
		
		if( !mIsReplace )
		{
			mFilename = filename;
			
			int originalW = 0;
			int originalH = 0;
			
			if( getDocType() == 2 && ( realSize.x > 640 || realSize.y > 640 ) )
			{
				originalW = ConvertPxToMm( resBitmapSize.x );
				originalH = ConvertPxToMm( resBitmapSize.y ); 
			}
			else
			{
				originalW = ConvertPxToMm( realSize.x );
				originalH = ConvertPxToMm( realSize.y );	
			}
			
			// The longer side is capped at 558 and the other side is scaled to match. For example,
			// 300x900 becomes 186x558. Smaller images keep their size.
			if (originalH > originalW) { // 세로가 긴 사진
				mOriginalWidth = (int)(((float)(originalW * Math.min( 558, originalH ))) / originalH );
				mOriginalHeight = Math.min( 558, originalH );
			} else {
				mOriginalHeight = (int)(((float)(originalH * Math.min( 558, originalW ))) / originalW );
				mOriginalWidth = Math.min( 558, originalW );
			}
			
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = ConvertMmToPx( mOriginalWidth );
			msg.arg2 = ConvertMmToPx( mOriginalHeight );
			// Sends the initial insert size in pixels, 300 ms later, to the external handler.
			mExternalHandler.sendMessageDelayed( msg, 300 );
			
			if( deleteFile )
				new File(filename).delete();
		}
		else
		{
			Message msg = new Message();
			
			// When replacing, sheets send the real pixel size with what=3. Other documents send
			// the fixed 640x640 box with what=2.
			if( mDocType == 2)
			{
				msg.what = 3;
				msg.arg1 = realSize.x;
				msg.arg2 = realSize.y;
			}
			else
			{
				msg.what = 2;
				msg.arg1 = size.x;
				msg.arg2 = size.y;
			}
			
			mExternalHandler.sendMessageDelayed( msg, 300 );
			
			if( deleteFile )
				new File(filename).delete();	
		}
	}

	private void OnResultManual_resize(Intent a_data) {
		int a_width = a_data.getIntExtra("width", 0) ;
		int a_height = a_data.getIntExtra("height", 0) ;
		mEvInterface.IImageInsert(null, mInsertBitmap, ConvertMmToPx( a_width ), ConvertMmToPx( a_height ), false);		
		mInsertBitmap.recycle();
	}
}
