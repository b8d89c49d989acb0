package com.privenex.office.baseframe;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.common.VideoFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Document를 Edit 작업을 진행 하는 화면을 구성한다.<br>
 * Edit 작업에 필요한 각종 동작등에 대해서 실제 처리 부분들이 있다.<br>
 * EditorListener를 구현한 부분이다.<br>
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener
                                                                , E.EV_BORDER_STYLE
                                                                , E.EV_BORDER_TYPE
                                                                , E.EV_MASK_ATT
                                                                , E.EV_EDIT_OBJECT_TYPE
                                                                , E.EV_WORD_CELL_MERGE_SEP
                                                                , E.EV_CELL_INSERT_DELETE
                                                                , E.EV_CELL_INSERT_MODE
                                                                , E.EV_CELL_DELETE_MODE
                                                                , E.EV_CARET_MARK
                                                                , E.EV_BULLETNUMBER_TYPE
                                                                , E.EV_BULLET_NUMBERING
                                                                , E.EV_PARAGRAPH_ALIGN
                                                                , E.EV_INDENTATION
                                                                , E.EV_REPLACE_TYPE
                                                                , E.EV_ERROR_CODE
                                                                , E.EV_STATUS
                                                                , E.EV_EDIT_CURSOR_MODE
                                                                , E.EV_CLIPBOARD_MODE
                                                                , E.EV_REDO_UNDO
                                                                , E.EV_PARAGRAPH_MASK
                                                                , E.EV_CHART_BAR_TYPE
                                                                , E.EV_SHEET_CHART_SERIES
                                                                , E.EV_SHEET_CHART_LEGEND
                                                                , E.EV_SHEET_CHART_AXIS
                                                                , E.EV_SHEET_CHART_TYPE
                                                                , E.EV_SHEET_CHART_STYLE
                                                                , E.EV_IMAGE_MASK
                                                                , E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT
                                                                , E.EV_ROTATE_TYPE
                                                                , E.EV_PEN_MODE
                                                                , E.EV_SELECT_CELL_MODE
                                                                , E.EV_DOC_TYPE
                                                                , E.EV_FLICK_MODE
                                                                , E.EV_SAVE_OPTION
{
    private Uri mCameraImageUri;

    private String mstrVideoFilePath;

    // Set when back press opened the save prompt.
    boolean mIsBackPressSave = false;

    /*************************************************************************
     *
     *  Video Insert
     *
     **************************************************************************/
    public VideoFrameLayout mVideoFrameLayout;

    private FrameLayout mShapeDrawingLayout;
    private ShapeDrawingView mShapeDrawingView;
    // Receives message 5 to insert a chosen video; must be set before a video result arrives.
    private Handler mExternalHandler;
    public boolean mIsReplace;


    /**
     * 카메라로 찍은 이미지를 Resize 및 삽입 동작
     * @return  void
     */
    private void onResultCameraActivity() {
        if ( null == mCameraImageUri ) {
            return;
        }


        // The MediaStore query and the resize run off the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                final String[] strProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(mCameraImageUri, strProjection, null, null, null);
                cursor.moveToFirst();
                String strPhotoFileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();

                // The second argument is always true for camera results.
                OnResizeImage(strPhotoFileName, true);

            }
        }).start();
    }

    public boolean checkSupportLinkedVideo (String strVideoPath)
    {
        boolean bRetSupportLinkedVideo = false;

        File docfile = new File(mstrOpenFilePath);

        if (docfile == null) {
            return bRetSupportLinkedVideo;
        }

        long lDocSize = docfile.length();

        // The layout is looked up lazily on first use and cached in the public field.
        if (mVideoFrameLayout == null) {
            mVideoFrameLayout = (VideoFrameLayout) findViewById(R.id.video_framelayout);
        }

        // The decision takes the open document's size in bytes as well as the video path.
        bRetSupportLinkedVideo = mVideoFrameLayout.supportLinkedVideo(lDocSize, strVideoPath);

        return bRetSupportLinkedVideo;
    }

    public boolean checkSupportInsertVideo(String strFileExt) {
        boolean bRetSupportLinkedVideo = false;

        // A null argument returns false without a toast; any other unmatched value shows the toast
        // on the UI thread, since callers run on worker threads.
        if (strFileExt != null) {
            String lowerCaseString = strFileExt.toLowerCase();

            // Matching is a case-insensitive suffix test, so both file names ("clip.MP4") and MIME
            // subtypes ("video/x-msvideo") pass, and any name ending in "ts" is accepted at that
            // branch before the longer "ts" suffixes are tried.
            if (lowerCaseString.endsWith("avi"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-msvideo"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("vnd.dlna.mpeg-tts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("ts"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("mts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("m2ts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp4v"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp4"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gp2"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("3gpp2"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gp"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3gpp"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mp2ts"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-matroska"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("x-ms-wmv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("x-ms-wvx"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("m2t"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("3g2"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("tts"))
                bRetSupportLinkedVideo = true;

            else if(lowerCaseString.endsWith("wmx"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("mkv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("wmv"))
                bRetSupportLinkedVideo = true;
            else if(lowerCaseString.endsWith("avi"))
                bRetSupportLinkedVideo = true;
            else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EvBaseEditorActivity.this, getString(R.string.dm_file_open_err_unsupport_file), Toast.LENGTH_SHORT).show();
                    }
                });
        }
        return bRetSupportLinkedVideo;
    }

    private Bitmap mInsertBitmap;

    /**
     * Video 파일 경로 및 ThumbnailImage 생성
     * @param   a_uri : Video URI
     * @return  void
     */
    private void getVideoDataThumbnailImage(Uri a_uri)
    {
        String strUri = a_uri.toString();

        // Content URIs are resolved through MediaStore for both the path and a mini thumbnail;
        // file URIs use the path directly and take the first frame.
        if(strUri.contains("content://"))
        {
            String[] proj = { BaseColumns._ID, MediaStore.MediaColumns.DATA };

            Cursor cursor = getContentResolver().query(a_uri, proj, null, null, null);
            if (cursor == null)
            {
                return;
            }
            else
            {
                cursor.moveToFirst();
                if (cursor.getCount() == 0)
                {
                    cursor.close();
                    return;
                }
            }

            int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
            long nId = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            mstrVideoFilePath = cursor.getString(columnIndex);

            cursor.close();

            mInsertBitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), nId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        else if(strUri.contains("file:/")) {
            try
            {
                mstrVideoFilePath = a_uri.getPath();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                retriever.setDataSource(mstrVideoFilePath);

                // setDataSource throws IllegalArgumentException for an unreadable path, which is
                // logged here.
                mInsertBitmap = retriever.getFrameAtTime(); // bitmap은 NULL일수 있음.
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }

        }

        // A missing path becomes an empty name, which fails the support check, shows the
        // unsupported-file toast and sends no message.
        if (mstrVideoFilePath == null) mstrVideoFilePath = new String();

        int nIdx = mstrVideoFilePath.lastIndexOf('/') ;
        String VideoFileName = mstrVideoFilePath.substring(nIdx+1);

        boolean isSupport = checkSupportInsertVideo(VideoFileName);

        if(isSupport)
        {
            boolean isLinkedVideo = checkSupportLinkedVideo(mstrVideoFilePath);

            // The insert is handed to mExternalHandler as message 5 with arg1 = 1 for a linked
            // video, 0 otherwise, delayed 300 ms.
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = (isLinkedVideo)?1:0;
            mExternalHandler.sendMessageDelayed(msg,300);
        }
    }

    private void onResultVideoActivity(Intent a_data) {
        if (a_data != null) {
            final Uri uri = a_data.getData();
            if (uri != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getVideoDataThumbnailImage(uri);
                    }
                }).start();
            }
        }
    }

    public void OnResultVideoActivity(final Uri uri)
    {
        if( uri != null )
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getVideoDataThumbnailImage(uri);
                }
            }).start();
        }
    }

    /**
     * 녹화 데이터 핸들링 및 삽입 동작
     * @param   oData : recoding Data
     * @return  void
     */
    private void OnResultRecordingActivity( Intent oData )
    {
        if( oData != null )
        {
            Uri oUri = oData.getData();
            if( oUri != null )
            {
                Cursor oCursor = getContentResolver().query( oUri, new String[] {
                    BaseColumns._ID, MediaStore.MediaColumns.DATA }, null, null, null );
                if( oCursor == null )
                {
                    return;
                }
                else
                {
                    oCursor.moveToFirst();
                    if( oCursor.getCount() == 0 )
                    {
                        oCursor.close();
                        return;
                    }
                }

                int nIdx = oCursor.getColumnIndex( BaseColumns._ID );
                long nId = oCursor.getLong( nIdx );

                nIdx = oCursor.getColumnIndex( MediaStore.MediaColumns.DATA );
                String szFilePath = oCursor.getString( nIdx );

                oCursor.close();

                Bitmap bitmap;
                // From API 23 (M) the first frame is read from the file path; older releases use
                // the MediaStore mini thumbnail looked up by row ID.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    MediaMetadataRetriever oRetriever = new MediaMetadataRetriever();
                    oRetriever.setDataSource( szFilePath );
                    bitmap = oRetriever.getFrameAtTime();
                }
                else
                {
                    ContentResolver cr = getContentResolver();
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail( cr, nId, MediaStore.Video.Thumbnails.MINI_KIND , null );
                }
                // A missing or zero-sized frame inserts nothing; a non-null bitmap is still
                // recycled.
                if ( bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 )
                {
                    int nStart = szFilePath.lastIndexOf( '/' );

                    String VideoFileName = szFilePath.substring( nStart + 1 );
                    CMLog.d("EvBaseEditorActivity", "VideoPath " + szFilePath);

                    boolean bSupport = checkSupportInsertVideo(VideoFileName);

                    if ( bSupport )
                    {
                        boolean bLinked = checkSupportLinkedVideo( szFilePath );

                        mEvInterface.IVideoInsert(null, bitmap, 0, 0, mIsReplace, szFilePath, bLinked);
                    }
                    // The bitmap is recycled as soon as IVideoInsert returns, so nothing may keep
                    // a reference to it after this call.
                    bitmap.recycle();
                }
                else
                {
                    if( bitmap != null ) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public VideoFrameLayout getVideoManager() {
        return mVideoFrameLayout;
    }

    /**
     * Intent의 이미지를 외부 저장소로 받아 온다
     * @param   intent : Intent값
     * @return  String 파일 경로
     */
    protected String getImageFileFromWeb(Intent intent) {
        // Returns null for a null intent or URI, an unknown name, a name outside the storage root
        // or a failed download.
        String tempFilePath = null;

        if (intent != null) {
            Uri aUri = intent.getData();

            if (aUri != null) {
                String fileName = getImageFileName(intent);

                if (fileName != null) {
                    String szDownloadFolder = EnvironmentUtils.getExternalStorageDirectory(this).getAbsolutePath();
                    File file = new File(szDownloadFolder, fileName);
                    // The file name comes from the provider's DISPLAY_NAME column, so it is
                    // checked to resolve inside the storage root before any bytes are written.
                    if (isFileInFolder(new File(szDownloadFolder), file)) {
                        boolean isSuccess = downloadImageFile(aUri, file);
                        if (isSuccess) {
                            tempFilePath = file.getAbsolutePath();
                        }
                    } else {
                        CMLog.e("EvBaseEditorActivity", "[getImageFileFromWeb] invalid file name!");
                    }
                }
            }
        }

        return tempFilePath;
    }

    private static boolean isFileInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling like "/sdcard/foobar/a.jpg" from passing as
            // inside "/sdcard/foo".
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            // Canonical paths resolve ".." and symbolic links before the prefix test, so a display
            // name such as "../x.jpg" resolves outside the folder and the download is skipped.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, so nothing is written.
            return false;
        }
    }

    /**
     * Intent에 포함된 이미지 파일명을 리턴
     * @param   intent : Intent값
     * @return  String 파일 이름
     */
    protected String getImageFileName(Intent intent) {
        String attachment_name = null;
        // Returns null when the cursor is null or has no DISPLAY_NAME column.
        Cursor c = getContentResolver().query(intent.getData(), null, null, null, null);
        if (c == null)
        {
            CMLog.e("EvBaseEditorActivity", "[getImageFileName] cursor from ContentResolver is NULL!!!");
        }
        else
        {
            c.moveToFirst();
            int fileNameColumnId = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME); // get file name.
            if (fileNameColumnId >= 0)
            {
                attachment_name = c.getString(fileNameColumnId);
                c.close();
            }
            else
            {
                CMLog.e("EvBaseEditorActivity", "[getImageFileName] Attachment name cannot be found!!!");
                c.close();
            }
        }
        return attachment_name;
    }

    /**
     * 이미지 다운로드
     * @param   aUri : 이미지 URI
     * @param   attachment_name : 저장할 파일
     * @return  boolean(성공여부)
     */
    protected boolean downloadImageFile(Uri aUri, File attachment_name) {
        FileOutputStream out = null;
        InputStream stream = null;

        try {
            stream = getContentResolver().openInputStream(aUri);
            if (stream != null)
            {
                out = new FileOutputStream(attachment_name);
                byte buf[] = new byte[1024];
                // read returns -1 at end of stream; 0 also ends the copy.
                while (true)
                {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    out.write(buf, 0, numread);
                }
                stream.close();
                out.close();
                // True only after both streams are closed; a null input stream returns false
                // without creating the file.
                return true;
            }
            else
            {
                CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] stream is NULL!");
            }
        } catch (IOException e) {
            CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] IOException error! Status:" + EnvironmentUtils.getExternalStorageState(this));
            if( out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }


    /*************************************************************************
     *
     *  pixel and mm 계산
     *
     **************************************************************************/
    // mm unit으로 변환
    private int ConvertPxToMm( int px )
    {
        // 최소값 1 보정
        return Math.max((int) ( px * 25.4 / 200.0 ), 1);
    }

    // pixel unit으로 변환
    private int ConvertMmToPx( int mm )
    {
        // Inverse of the 200 pixels-per-inch rule with truncation, e.g. 25 mm -> 5000 / 25.4 =
        // 196.85 -> 196 px, so 200 px -> 25 mm -> 196 px does not round-trip.
        return (int) ( mm * 200 / 25.4 );
    }

    /*************************************************************************
     *
     *  EditorListener
     *
     **************************************************************************/
    public void OnResultInsertInsertTableActivity( Intent data )
    {
        int nRow = data.getIntExtra( "id_inserttable_row", 0 );
        int nCol = data.getIntExtra( "id_inserttable_col", 0 );
        int nStlyeNum = data.getIntExtra( "id_inserttable_style", 0 );

        // A missing row or column extra defaults to 0 and no table is created.
        if ( nRow == 0 || nCol == 0 )
            return;

        // Opaque black in ARGB.
        int textColor = 0xff000000;

        mEvInterface.ICreateTable(nRow, nCol, textColor, nStlyeNum);
    }

    public void OnResultInsertHyperlinkActivity( Intent data )
    {
        String hyper_url =  data.getStringExtra("hyper_url");
        String hyper_text = data.getStringExtra("hyper_text");


        // Document type 2 goes through the sheet hyperlink info, changing only type, link and text
        // and keeping the other fields read from the engine.
        if (mDocType == 2) {

            EV.SHEET_HYPERLINK_INFO a_hyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
            a_hyperlinkInfo.nType = 3;
            a_hyperlinkInfo.szHyperLink = hyper_url;
            a_hyperlinkInfo.szHyperText = hyper_text;

            mEvInterface.ISetSheetHyperLinkInfo(a_hyperlinkInfo);

        } else {
            // An empty or missing display text is passed as null rather than as "".
            if ( hyper_text != null && hyper_text.length() > 0 ) {
                mEvInterface.IHyperlinkEditor(hyper_text, hyper_url);
            }
            else
            {
                mEvInterface.IHyperlinkEditor(null, hyper_url);
            }
        }
    }
    // Last value entered through the common input field; kept after the call.
    String	setFieldValue ;
    public void OnResultCommonInputFieldActivity( Intent data )
    {
        int	nFieldType  = data.getIntExtra("key_filed_type", 0);
        setFieldValue = data.getStringExtra("key_filed_set_value");

        // Only extension types 5 and 20 rebuild the chart; other types only update the panel
        // below.
        if(   mDocExtensionType == 5
           || mDocExtensionType == 20)
        {
            // The chart is read back and reinserted with every attribute unchanged except the one
            // field chosen by nFieldType: title, X-axis label or Y-axis label.
            EV.GUI_SHEET_ALL_CHART_EVENT	m_sChartInfo = mEvInterface.IGetAllChartInfo();
            mEvInterface.IGetCellInfo() ;

            if( nFieldType == R.id.slide_text_label )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        setFieldValue, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

            else if( nFieldType == R.id.slide_text_label_x )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        m_sChartInfo.szTitle, setFieldValue, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

            else if( nFieldType == R.id.slide_text_label_y )
            {
                mEvInterface.ISheetInsertAllChart(
                        m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn,
                        m_sChartInfo.szTitle, m_sChartInfo.szXAxis, setFieldValue, m_sChartInfo.nLegend,
                        m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
            }

        }

        // Runs for every document type and field, after any chart update.
        mMainActionBar.getPanelMain().updatePanel(nFieldType, setFieldValue);
    }


    public void OnResultChartDataActivity(Intent data) {

        String[] SerialName = data.getStringArrayExtra("Serial Name"); //칼럼(범례)
        String[] ItemName = data.getStringArrayExtra("Item Name"); //항목

        String[] SerialData = data.getStringArrayExtra("Serial Data"); // 데이터

        // 896 is 0x380, i.e. bits 7, 8 and 9 set.
        int nMask = 896;

        // All three extras must be present: ItemName.length and SerialName.length are read
        // directly and become the item and series counts.
        mEvInterface.ISetBwpChart(nMask, 0, SerialData, SerialName, ItemName, ItemName.length, SerialName.length, 0, null, null, null, 0, 0, 0, 0);
    }

    public void OnResultInsertChartActivitry(Intent data) {

        boolean bPPT = data.getBooleanExtra("PPT_CHART", false);

        if (bPPT) {
            int nChartType = data.getIntExtra("ChartType", 0);
            int nDimention = data.getIntExtra("nDimention", 0);
            int nBarType = data.getIntExtra("barType", 0);
            int nStyleID = data.getIntExtra("StyleID", 0);
            DefalutBWPChartInsert(nChartType, nDimention,nBarType, nStyleID);
        }
    }

    public void DefalutBWPChartInsert (int nChartType, int nDimention,int nBarType, int nStyleID) {

        CMLog.d("EvBaseEditorActivity", "nStyleID = " + nStyleID);
        if (nChartType == 8) {

            // Type 8 gets a 3 x 3 grid holding 1..9, passed as 3 items by 3 series.
            String[] serialDataArray = new String[9];

            for (int i = 0; i < 9; i++)
            {
                serialDataArray[i] = Integer.toString(i + 1);
            }

            String []serialNameArray = { "Col1", "Col2", "Col3" };
            String []itemNameArray = { "Item1", "Item2", "Item3" };

            mEvInterface.ISetBwpChart(0,nChartType, serialDataArray, serialNameArray, itemNameArray, 3, 3, 0, null, null, null, 3,nDimention,nBarType, nStyleID);
        }
        else {
            // 기본 차트 데이터 셋팅
            String[] serialDataArray = new String[12];
            for (int i = 0; i < 12; i++)
            {
                serialDataArray[i] = Integer.toString(i + 1);
            }

            String []serialNameArray = { "Col1", "Col2", "Col3" };
            String []itemNameArray = { "Item1", "Item2", "Item3", "Item4" };
            mEvInterface.ISetBwpChart(0,nChartType, serialDataArray, serialNameArray, itemNameArray, 4, 3, 0, null, null, null, 3,nDimention,nBarType, nStyleID);
        }

    }

    public void OnResultColorPickerActivity( Intent data )
    {
        int color_type = data.getIntExtra("color_type", 0);
        int color_value = data.getIntExtra("color_value", 0);

        // In free-draw mode 2 the color goes to the pen or free-draw option depending on
        // mbPenDraw; in broadcast mode 5 it goes to the pen; otherwise to the edit panel with its
        // color type.
        if( mFreeDrawMode == 2 )
        {
            if( mbPenDraw )
            {
                mPenDrawOption.setOtherColor(color_value);
            }
            else
            {
                mFreeDrawOption.setOtherColor(color_value);
            }
        }
        else
        {
            if( mBroadcastMode == 5 )
            {
                mPenDrawOption.setOtherColor(color_value);
            }
            else
            {
                mMainActionBar.mPanelEditMain.onChangeColorPicker( color_type, color_value );
            }
        }

    }

    /*************************************************************************
     *
     *  Override Method
     *
     **************************************************************************/

    @Override
    public void onBackPressed()
    {
        if (mShapeDrawingView != null && mShapeDrawingView.isShown())
            mShapeDrawingView.dismissPopup();

        // The broadcast master always leaves the screen after text input is re-enabled; none of
        // the close steps below apply.
        if( isBroadcastMaster() == true)
        {
            mView.setDisableTextInput(false);

            super.onBackPressed();
        }
        else
        {
            if( mMainActionBar != null )
            {
                // In draw mode 1, a shape being inserted is ended through the engine; otherwise
                // the drawing view is removed and the screen redrawn, and the press is consumed
                // only if toolbars were hidden.
                if( 1 == mMainActionBar.getDrawMode() )
                {
                    if (mShapeDrawingView != null && mShapeDrawingView.isShown())
                    {
                        if (mShapeDrawingView.isInsertShape())
                        {
                            mEvInterface.ICharInsert(0x02, 0x08, 0);
                            mShapeDrawingView.resetInsertShapeState();
                        }
                        else
                        {
                            if (mShapeDrawingLayout != null)
                            {
                                mShapeDrawingLayout.removeView(mShapeDrawingView);
                                mShapeDrawingLayout.setVisibility(View.GONE);
                            }
                            mView.setActionMode(0);
                            mView.drawAllContents();
                        }
                    }

                    if( mMainActionBar.hideAllToolbarDelay() )
                    {
                        return;
                    }
                }
            }

            // From here each branch closes one thing and consumes the press; the order decides
            // which UI layer a single back press closes first.
            if( mMainActionBar != null && mMainActionBar.drawMode_hideOption() )
                {
                    return;
                }
            else if( mMainActionBar != null && mMainActionBar.hideAllToolbar() )
            {
                return;
            }
            else if( mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsCroppingMode )
            {
                mView.mGestureProc.mIsCroppingMode = false;
                mEvInterface.ISetCroppingMode( 0, 0 );

                if( mActionTitleBar.isShow() )
                    mActionTitleBar.hide();
                if( mMainActionBar != null )
                    mMainActionBar.show();
            }
            else
            {
                // Leaving multi-selection consumes the press unless the main panel is showing, in
                // which case that panel is closed too.
                if (mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect( 0 );
                    mView.mGestureProc.mIsMultiSelectionMode = false;

                    if( mMainActionBar.getPanelMain() != null && !mMainActionBar.getPanelMain().isShown() )
                    {
                        return;
                    }
                }

                if (getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
                    getScreenView().mGestureProc.mPopupMenu.dismissAll();

                if( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown())
                {
                    boolean checkCaretMode = false;
                    // The caret state is read before the panel is hidden; document type 2 never
                    // brings back the keyboard.
                    if(getDocType() != 2)
                    {
                        int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
                        if ( nCaretMode == 1 )
                            checkCaretMode = true;
                    }
                    mMainActionBar.getPanelMain().hidePanel();
                    // A visible caret (bCaret == 1) means text editing was active, so the editable
                    // state and the keyboard are restored.
                    if( (checkCaretMode ) )
                    {
                        mView.initEditable();
                        ShowIme( );
                    }
                }
                else if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
                {
                    m_DictionaryPanel.hidePanel();
                }
                else if( mMainActionBar != null && (mMainActionBar.dismissMenuPopup() || mMainActionBar.hidePanel()) )
                {
                    // 메뉴 팝업 또는 패널이 닫힘
                }
                else if( ReplaceBarClose() )
                {
                    mMainActionBar.show();
                    mMainActionBar.delayTitle();
                }
                else if( FindBarClose() )
                {
                    mMainActionBar.show();
                }
                else if( IsViewerMode() == false && mMainActionBar != null && mMainActionBar.getOnEdit() != 0 )
                {
                    mEvInterface.ISetHeaderFooterNavigation( 2 );
                }
                else if( getScreenView().mbShowClipboard)
                {
                    getScreenView().mbShowClipboard = false;
                }
                else if (!mMainActionBar.isPasswordDocument() && mMainActionBar.getTotalLoadState() && mFreeDrawMode == 0 && !m_bBroadcastMode  && OnSaveConform() )
                {
                    mIsBackPressSave = true;

                }
                else
                {
                    // Reached only when nothing else was open to close.
                    super.onBackPressed();
                }
            }
        }
    }

}
