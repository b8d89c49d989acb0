package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ListView;

import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener,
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
	private int m_nPopupType;
	private AlertDialog		mMsgPopup			= null;	// 메시지 팝업
	boolean mIsDifType								= false;
	private boolean mbSaveAs						= false;

	private Uri mCameraImageUri;
	private Uri mCameraVideofileUri;

	private int mSaveMenu;
	//========================================================================================
	// Save
	//========================================================================================

	/**
	 * 새이름으로 저장하기 : Activity 호출
	 */
	public void OnSaveAs()
	{
		// On vendor FV13 with no sync service, low storage stops Save As. mbSaveAndFinish is
		// cleared so a pending save-and-close does not go on.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
		}
		else {

			// Must run before mIsDifType is read below.
			onCheckTypeSave();

			if(!CMModelDefine.B.SAVE_2007()) {
				// Without SAVE_2007, a differing type goes to dialog 25 instead of the Save As
				// screen. Any open message popup is dismissed first so the two do not stack.
				if(mIsDifType){
					if(mMsgPopup != null && mMsgPopup.isShowing()) {
						mMsgPopup.dismiss();
					}
					showDialog(25);
					return;
				}
			} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && mIsDifType == false && mEvInterface.IIsComplexColumn() == true){
				mbSaveAs = true;
				showDialog(31);
				return;
			}

			// The keyboard is hidden before the Save As screen covers the editor.
			EvUtil.hideIme(this, mView.getWindowToken());

			OnSaveAsActivity();
		}
	}

	/**
	 * 새이름으로 저장하기 : Activity 실행
	 */
	public void OnSaveAsActivity() {
		int nContentType = CheckSaveDocType();
		int nContentMode = 0;
		if (mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath)){
			// Bit 65536 is added only for open type 0 in a savable directory, and it is taken from
			// the type before the SAVE_2007 remap below. For example, type 4 gives 65540.
			nContentMode = 65536 + nContentType;
		} else {
			nContentMode = nContentType;
		}

		Intent oIntent = new Intent(this, SaveAsActivity.class);

		// Without SAVE_2007, types 4, 5 and 6 fold to 1, 2 and 3. This only changes nContentType,
		// which is used just for the extension on the broadcast path, so "key_content_mode" keeps
		// the unfolded value.
		if( CMModelDefine.B.SAVE_2007() == false )
		{
			if(nContentType == 4)
			{
				nContentType = 1;
			}
			else if(nContentType == 5)
			{
				nContentType = 2;
			}
			else if(nContentType == 6)
			{
				nContentType = 3;
			}
		}

		// Work on a separate copy so mstrOpenFilePath is never altered by the fallback below.
		String path = new String(mstrOpenFilePath);

		// When the open file's directory is not savable, the target folder comes from preference
		// 15, falling back to the external storage root. A stored "/" is treated like the root.
		if( !FileUtils.isSavableDirectory(this, mstrOpenFilePath) ){
			String tmpPath = EnvironmentUtils.getExternalStorageDirectory(this).toString();

			path = RuntimeConfig.getInstance().getStringPreference(this, 15, tmpPath);
			if(path.equals("/")) {
				path = tmpPath;
			}

			// A broadcast slave names the file after the room title plus the extension of the
			// folded type; otherwise the open file's name is kept.
			if(isBroadcastSlave()) {
				path += "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(nContentType, true);
			} else {
				path += "/" + FileUtils.getFileName(mstrOpenFilePath);
			}
		}

		oIntent.putExtra("key_filename", mDocExtensionType);
		oIntent.putExtra("key_current_file", path);	// 경로의 위치를 수정해서 넘겨줌
		oIntent.putExtra("key_content_mode", nContentMode);
		oIntent.putExtra("key_save_menu", mSaveMenu);
		oIntent.putExtra("key_broadcast_mode", m_bBroadcastMode);
		oIntent.putExtra("INTCMD", getInternalCmdType() );
        if(mSyncFileServiceType != -1){
            oIntent.putExtra("key_sync_file_path", mSyncFilePath);
            oIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
            oIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
            oIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
        }
		// Request code 12; the sync extras are sent only when a sync service type is set.
		startActivityForResult(oIntent, 12);
	}

	//========================================================================================
	// Export To Pdf
	//========================================================================================

	/**
	 * PDF 내보내기
	 */
	public void OnExportToPdf()
	{
		// Same storage guard as OnSaveAs.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(this, mstrOpenFilePath)) {
			mbSaveAndFinish = false;
			onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER);
		}
		else {

			// A word document in web (reflow) mode cannot be exported to PDF.
			if((this instanceof WordEditorActivity) && mEvInterface.IsWebMode() == 1)
			{
                onToastMessage(R.string.toastpopup_cannot_pdf_export_for_reflow_text);
				return;
			}

			int nContentType = CheckSaveDocType();
			int nContentMode = 0;

			nContentMode = nContentType;
			Intent oIntent = new Intent(this, ExportToPdf.class);

			String path = new String(mstrOpenFilePath);

			// Unlike Save As, the fallback here skips the stored preference. It is used only when
			// the directory is not savable and isSdcard is false, and the file goes straight to
			// the storage root.
			if (!FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !FileUtils.isSdcard(this))
			{
				String LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
				path = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(mstrOpenFilePath);
			}

			oIntent.putExtra("key_filename", mDocExtensionType);
			oIntent.putExtra("key_current_file", path);
			oIntent.putExtra("key_content_mode", nContentMode);
			oIntent.putExtra("INTCMD", getInternalCmdType());
			startActivityForResult(oIntent, 29);
		}
	}

	//========================================================================================
	// Print
	//========================================================================================
	/**
	 * File Print
	 */
	public void OnPrintActivity()
	{
		File file = new File(mstrOpenFilePath);

		// Printing needs the document on disk; an unsaved document only gets a notice.
		if(!file.exists())
		{
			final AlertDialog m_oMsgDialog  = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(getString(R.string.cm_notification_title))
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
			m_oMsgDialog.setCanceledOnTouchOutside(false);
			m_oMsgDialog.show();
		}
		else
		{
			Intent oIntent = new Intent(this, PrintActivity.class);
			oIntent.putExtra("key_filename", mstrOpenFilePath);
			startActivityForResult(oIntent, 15);
		}
	}

    int mOriginalWidth;
    int mOriginalHeight;

    private void OnResizeObjActivity() {
        // Both sides are capped at 558 and the capped values are stored. An object larger than 558
        // that comes back unchanged as 558 therefore counts as unchanged in
        // OnResultResizeObjActivity.
        mOriginalWidth = Math.min(558, mView.GetObjCtrlSize().x);
        mOriginalHeight = Math.min(558, mView.GetObjCtrlSize().y);
        Intent insert_obj = new Intent(this, ResizeImageActivity.class);
        insert_obj.putExtra("width", mOriginalWidth);
        insert_obj.putExtra("height", mOriginalHeight);

        // Object type codes map to the "type" extra that ResizeImageActivity sends back; unknown
        // codes become "etc".
        switch (getScreenView().GetObjCtrlType()) {
            case 4:
                int arrTableMaxRowColInfo[] = new int[2];
                // The engine fills index 0 with the column count and index 1 with the row count.
                mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(arrTableMaxRowColInfo);
                int nCol = arrTableMaxRowColInfo[0];
                int nRow = arrTableMaxRowColInfo[1];
                insert_obj.putExtra("col", nCol);
                insert_obj.putExtra("row", nRow);
                insert_obj.putExtra("type", "table");
                break;
            case 5:
            case 13:
                insert_obj.putExtra("type", "image");
                break;
            case 9:
                insert_obj.putExtra("type", "line");
                break;
            case 31:
                insert_obj.putExtra("type", "multi");
                break;
            default:
                insert_obj.putExtra("type", "etc");
                break;
        }
        insert_obj.putExtra("INTCMD", getInternalCmdType());
        startActivityForResult(insert_obj, 27);
    }

    private void OnResultResizeObjActivity(Intent data) {
        int new_width = data.getIntExtra("width", 0);
        int new_height = data.getIntExtra("height", 0);
        String objType = data.getStringExtra("type");
        CMLog.d("####", "OnResultResizeObjActivity : result type : " + objType);
        // Tables are always resized through ISetObjResize. Other objects are touched only when a
        // dimension differs from the stored original.
        if (objType.equals("table")) {
            mEvInterface.ISetObjResize(new_width, new_height);
        } else if (mOriginalWidth != new_width || mOriginalHeight != new_height) {
            // Selector 16384 asks for the size entry, which is cast to EV.SHAPE_SIZE. If the
            // returned table lacks it, a NullPointerException naming the selector is thrown.
            int nSelector = 16384;
            Hashtable<Integer, Object> shapeInfo = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);
            EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE)shapeInfo.get(nSelector);
            if (null == pSize){
                throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
            }
            pSize.nWidth =  new_width;
            pSize.nHeight = new_height;
            // The edited size goes back through the whole shapeInfo table.
            EvShapeInterfaceUtil.setShapeInfo(mEvInterface, shapeInfo);
        }
    }

    //========================================================================================
    // Insert Table
    //========================================================================================
    public void OnInsertTableActivity()
    {
        Intent insert_table	= new Intent(this, InsertTableActivity.class);
        EV.GUI_BORDER_EVENT data	= mEvInterface.IGetBorderProperty();
        int style = data.nStyleID;
        // The border style is kept within 1 to 6; anything else, including 0, starts the dialog at
        // style 1.
        if( style < 1 || style > 6 )
            style = 1;
        insert_table.putExtra("style_num", style);
        startActivityForResult(insert_table, 5);
    }

    //========================================================================================
    // Insert Hyperlink
    //========================================================================================

    public void OnInsertHyperlinkActivity(String eHyperInfo)
    {
        boolean bHyperlinkExist = false;
        Intent insert_URL	= new Intent(this, InsertHyperlinkActivity.class);
        int ObjType = getScreenView().GetObjCtrlType();

        // This branch casts the activity to SheetEditorActivity for plain cells, so doc type 2
        // must only occur there.
        if(mDocType == 2)
        {
            EV.SHEET_HYPERLINK_INFO hyperlinkinfo	= mEvInterface.IGetSheetHyperLinkInfo();
            if(hyperlinkinfo != null && hyperlinkinfo.nType != 0)
                bHyperlinkExist = true;

            if( ( 5 == ObjType )	||
                    ( 7 == ObjType )	||
                    ( 6 == ObjType )	||
                    ( 18 == ObjType )	||
                    ( 17 == ObjType )  ||
                    ( 8 == ObjType )	) {
                // Hyperlink types sent: 0 new link on text or cell, 1 new link on an object, 3
                // edit an existing text or cell link, 4 edit an existing object link.
                int nHyperlinkType = 1;
                if(bHyperlinkExist) {
                    nHyperlinkType = 4;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                    insert_URL.putExtra("hyper_text", hyperlinkinfo.szHyperText);
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else if(1 == ObjType )
            {
                int nHyperlinkType = 0;

                if(bHyperlinkExist) {
                    nHyperlinkType = 3;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                    insert_URL.putExtra("hyper_text", hyperlinkinfo.szHyperText);
                }
                else {
                    insert_URL.putExtra("hyper_text", ((SheetEditorActivity)this).getCellText().toString());
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else
            {
                // Other object types leave without opening the dialog.
                return;
            }
        }
        else
        {
            EV.HYPERLINK_INFO hyperlinkinfo	= mEvInterface.IGetHyperLinkInfo_Editor();
            int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
            if( ( 5 == ObjType )	||
                    ( 7 == ObjType )	||
                    ( 6 == ObjType )	||
                    ( 18 == ObjType )	||
                    ( 17 == ObjType ) ||
                    ( 8 == ObjType ) ||
                    ( 10 == ObjType )	) {

                int nHyperlinkType = 1;
                //if hyperlink, set url
                if(hyperlinkinfo != null && hyperlinkinfo.bUse == 1)
                {
                    nHyperlinkType = 4;
                    insert_URL.putExtra("hyper_url", hyperlinkinfo.szHyperLink);
                }
                insert_URL.putExtra("hyper_type", nHyperlinkType);
            }
            else if( ( ObjType == 0 ) || (3 == ObjType )	)
            {
                // Only caret modes 1, 2 and 3 allow a text hyperlink; other modes leave without
                // opening the dialog.
                if(nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2)
                    return;
                String strText ="";
                //if hyperlink is exist
                if(hyperlinkinfo != null && hyperlinkinfo.bUse == 1)
                {
                    //set already exist hyperlink infomation
                    strText = hyperlinkinfo.szHyperText;
                    String strUrl = hyperlinkinfo.szHyperLink;

                    // An existing link with an empty URL or a "tel:" URL adds no extras, so the
                    // dialog opens with no hyper_type at all.
                    if(strUrl != null && strUrl.length() > 0 && !strUrl.startsWith("tel:"))
                    {
                        insert_URL.putExtra("hyper_url", strUrl);
                        insert_URL.putExtra("hyper_text", strText);
                        insert_URL.putExtra("hyper_type", 3);

                        if(hyperlinkinfo.bAutoHyper == 1) {
                            insert_URL.putExtra("hyper_auto", true);
                        } else {
                            insert_URL.putExtra("hyper_auto", false);
                        }
                    }
                }
                else
                {
                    //if selected text is exist, set selected text
                    strText = EvInterface.getInterface().IGetMarkString();
                    insert_URL.putExtra("hyper_text", strText);
                    int nHyperlinkType = 0;
                    insert_URL.putExtra("hyper_type", nHyperlinkType);
                }
            }
            else
            {
                return;
            }
        }

        // The dictionary panel is closed before the hyperlink screen opens.
        if(m_DictionaryPanel!=null&&m_DictionaryPanel.isShown())
        {
            m_DictionaryPanel.hidePanel();
        }

        // Request code 20.
        startActivityForResult(insert_URL, 20);
    }

    //========================================================================================
    // Insert Color
    //========================================================================================
    public void OnColorPickerActivity(int color_type, int m_nSelectColor)
    {
        Intent colorpicker	= new Intent(this, ColorPickerActivity.class);
        colorpicker.putExtra("color_type", color_type);
        colorpicker.putExtra("color_value", m_nSelectColor);

        startActivityForResult(colorpicker, 21);
    }

    //========================================================================================
    // Insert Cells
    //========================================================================================
    Handler mEventHandler;

    private void OnInsertCells()
    {
        // Cell dialog 50 reports through mEventHandler, which has to be set before this runs.
        DlgFactory.getInstance().createCellEventDlg(this, 50).setEventHandler(mEventHandler).show();
    }

	//========================================================================================
    // Insert Media(Picture, Camera, Capture)
    //========================================================================================
	boolean mIsImageReplace = false;
	DialogInterface.OnClickListener mOnReplaceImageListener;
	public boolean mIsReplace;

	public void triggerInsertGallery(boolean isReplace) {

		// The mode is kept so onEnableImagePicker can retry the pick with the same mode once
		// picking is enabled.
		mIsImageReplace = isReplace;
		if (Utils.isImagePickEnable(this)) {
			insertGallery(mIsImageReplace);
		}
	}

	private void onEnableImagePicker() {
		if (Utils.isImagePickEnable(this)) {
			insertGallery(mIsImageReplace);
		}
	}

	public void insertGallery(boolean isReplace) {
		Intent insertimageIntent = new Intent(Intent.ACTION_PICK);
		insertimageIntent.setType("image/*");

		if(!isReplace)
		{
			// mIsReplace tells the result handler for request 17 whether to insert or replace.
			mIsReplace = false;
			insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_insert_image));
		}
		else{
			mIsReplace = true;
			insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_replace_image));
		}
		// With no app able to pick an image, nothing happens.
		try
		{
			startActivityForResult(insertimageIntent, 17);
		}
		catch(ActivityNotFoundException e) {	return;	}
	}

	/**
	 * Returns null when the storage state is null, when the folder cannot be created, or for any
	 * type other than 1.
	 */
	public  Uri getOutputMediaFileUri(int type){
		Uri uri = null;
		if(EnvironmentUtils.getExternalStorageState(this) != null) {
			// check directory
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MOVIES), "SMW_VIDEO");
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				CMLog.d("EvBaseEditorActivity", "failed to create directory");
			}else{
				// create media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				if(type == 1){
					File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
					uri = Uri.fromFile(mediaFile);
				}
			}
		}
		return uri;

	}

	public void insertVideoCapture() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if(Build.VERSION.SDK_INT < 24){
			mCameraVideofileUri = getOutputMediaFileUri(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraVideofileUri);
		}
		// Quality 1 is the high-quality setting of EXTRA_VIDEO_QUALITY.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try {
			startActivityForResult(intent, 37);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * EXTRA_LOCAL_ONLY limits the pick to videos already on the device. Request code 38.
	 */
	public void insertVideoFile(){
		Intent oIntent = new Intent(Intent.ACTION_PICK);
		oIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		oIntent.setType("video/*");
		startActivityForResult(oIntent, 38);
	}



	public void insertCamera()
	{
		// The name is unique per millisecond.
		String strUrl	= "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		File cameraFile	= new File(EnvironmentUtils.getExternalStorageDirectory(this), strUrl);

		ContentValues values	= new ContentValues();
		values.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
		// The MediaStore row is created first so the camera writes into a content Uri.
		// mCameraImageUri is kept for the request 18 result.
		mCameraImageUri	= getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent oIntent	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		oIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);	// extra data는 MediaStore.EXTRA_OUTPUT로만 사용해야 한다.

		startActivityForResult(oIntent, 18);
	}

	/**
	 * insert image routine
	 *
	 * @param strReplaceMode string tag ("replace", "blank")
	 */
	public void OnInsertImage(final String strReplaceMode)
	{
		// Rows of the insert/replace dialog come from R.array.insert_image_list;
		// mOnReplaceImageListener gets the clicked index.
		ArrayList<String> _inList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));
		ImageInsertAdapter _Insert_adapter = new ImageInsertAdapter(this, R.layout.insert_image_list_item, _inList);

		AlertDialog.Builder _image_dialog;
    	// The themed builder is used only from API 14.
    	if(Build.VERSION.SDK_INT >= 14) {
    		_image_dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    	} else {
    		_image_dialog = new AlertDialog.Builder(this);
    	}

    	Integer _titleId = null;
    	// matches() on a literal is a whole-string equality here; both "replace" and "blank" open
    	// the dialog in replace mode.
    	if(strReplaceMode.matches("replace") || strReplaceMode.matches("blank")){
    		_titleId = R.string.dm_replace_image;
    		mIsReplace = true;
    	}
    	else{
    		_titleId = R.string.dm_insert_image;
    		mIsReplace = false;
    	}
    	_image_dialog.setTitle(_titleId);
    	_image_dialog.setAdapter(_Insert_adapter, mOnReplaceImageListener);
    	// Popup type 54 marks the image dialog as the current popup.
    	m_nPopupType	= 54;
    	mMsgPopup = _image_dialog.create();
    	ListView lv = mMsgPopup.getListView();
    	lv.setDivider(new ColorDrawable(Color.parseColor(getResources().getString(R.color.dlg_divideline_color))));
    	lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
    	lv.setSelector(R.drawable.list_selector_cell_event);

    	// The title id goes on the list so the click path can tell insert from replace.
    	lv.setTag(_titleId);
    	mMsgPopup.setCanceledOnTouchOutside(false);
    	mMsgPopup.show();
	}

    //========================================================================================
    // Delete Cells
    //========================================================================================
    public void OnDeleteCells()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        builder.setTitle(R.string.dm_delete_cells);
        builder.setItems(R.array.deletecell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Row order of deletecell_list must match the second argument of
                // ICellInsertDelete: row 0 sends 0, row 1 sends 1.
                switch(which) {
                case 0:
                    mEvInterface.ICellInsertDelete(1, 0);
                    break;
                case 1:
                    mEvInterface.ICellInsertDelete(1, 1);
                    break;
                }
            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

	//========================================================================================
    // Select Cells
    //========================================================================================
    public void OnSelectCells()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        builder.setTitle(R.string.dm_select_cells);
        builder.setItems(R.array.selectcell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The clicked row index is passed to the engine unchanged, so selectcell_list
                // order must follow the engine's select-cell modes.
                mEvInterface.ICaretMark(3, which);
            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

	//========================================================================================
    // Merge Cells
    //========================================================================================
    public void OnMergeCells()
    {
        mEvInterface.ICellMergeSeparate(0, 0, 0);
    }

	//========================================================================================
    // Split Cells
    //========================================================================================
    public void OnSplitCellsActivity()
    {
        Intent intent	= new Intent(this, SplitCellActivity.class);
        startActivityForResult(intent, 25);
    }

	//========================================================================================
    // Setting
    //========================================================================================
    public void onSettingActivity()
    {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        settingIntent.putExtra("key_interanl_mode", true);
        startActivityForResult(settingIntent, 13);
    }

}
