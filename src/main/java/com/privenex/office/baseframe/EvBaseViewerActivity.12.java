package com.privenex.office.baseframe;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import java.io.File;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
        EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT,
        E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE,
        E.EV_RES_STRING_ID,
        EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
        E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
    /** 문서타입 */
    public int mDocType;

    /** 문서확장자 타입 */
    public int mDocExtensionType;

    /** 열린 파일의 full path */
    protected String mstrOpenFilePath;

    /** EvInterface */
    public EvInterface mEvInterface;

    protected EvBaseView mView;

    /** ActionBar */
    public MainActionBar mMainActionBar;

    protected String mSyncFileTargetId;
    protected String mSyncFileStorageId;
    protected String mSyncFilePath;
    protected int mSyncFileServiceType;

    /** Broadcast Mode Information */
    protected boolean m_bBroadcastMode;
    protected boolean m_bBroadcastMaster;
    protected boolean m_bBroadcastSingle;
    protected boolean m_bBroadcastOpen;
    protected boolean m_bBroadcastSave;
    protected boolean m_bBroadcastChange;
    private Thread mBroadcastThread;
    protected int m_nBroadcastAttendee;

    protected LinearLayout mBroadcastTitle;
    protected LinearLayout mBroadcastInfo;
    private LinearLayout mLayoutImageMode;
    private MarkerModeImageView mImageMode;
    private ImageView mImageSettings;
    private ImageView mImageEraser;
    private ImageView mImageEraseAll;
    private ImageButton mBtnBluetooth;
    private ImageButton mBtnChange;
    private ImageButton mBtnSave;
    private ImageButton mBtnAlone;
    private ImageButton mBtnClose;
    private TextView mTextTitleInfo;

    // Mode Option
    protected PenDrawOptionsView mPenDrawOption;
    private LinearLayout mModeOption;
    private ImageView mNormalMode;
    private ImageView mPointerMode;
    private ImageView mPenDrawMode;

    // PointerDrawView.
    private PointerDrawView mPointerView;
    private LinearLayout mPointerOption;
    private MarkerColorImageView mPointerColor01;
    private MarkerColorImageView mPointerColor02;
    private MarkerColorImageView mPointerColor03;
    private MarkerColorImageView mPointerColor04;
    private MarkerColorImageView mPointerColor05;
    private int mPointerColor;

    protected int mBroadcastMode;
    private int mSavedMode;

    private void initBroadcastMode()
    {

        // The screen stays on for the whole broadcast. terminateBroadcastMode clears this flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(mMainActionBar != null)
            mMainActionBar.setBroadcastMode(true);
        // Broadcast Mode title create
        mBroadcastTitle = (LinearLayout)findViewById(R.id.bc_title_bar);
        
        mLayoutImageMode   = (LinearLayout)findViewById(R.id.title_menu_mode_layout);
        mImageMode     = (MarkerModeImageView)findViewById(R.id.title_menu_mode);
        mImageSettings = (ImageView)findViewById(R.id.title_menu_settings);
        mImageEraser   = (ImageView)findViewById(R.id.title_menu_eraser);
        mImageEraseAll = (ImageView)findViewById(R.id.title_menu_eraseall);
        mBtnBluetooth  = (ImageButton)findViewById(R.id.title_menu_bluetooth);
        mBtnChange     = (ImageButton)findViewById(R.id.title_menu_change);
        mBtnSave       = (ImageButton)findViewById(R.id.title_menu_save);
        mBtnAlone      = (ImageButton)findViewById(R.id.title_menu_alone);
        mBtnClose      = (ImageButton)findViewById(R.id.title_menu_close);
        
        // Returning true consumes the long press, so only the tooltip anchored in the broadcast
        // title appears.
        mLayoutImageMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mLayoutImageMode, R.string.slide_show_tooltip_change_mode);
                return true;
            }
        });
        
        mBtnBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnBluetooth, R.string.bc_tooltip_room_search);
                return true;
            }
        });
        
        mBtnChange.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnChange, R.string.bc_tooltip_change_document);
                return true;
            }
        });
        
        mBtnSave.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnSave, R.string.bc_tooltip_save);
                return true;
            }
        });
        
        mBtnAlone.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                // The tooltip reflects the current single state, so it is chosen at the moment of
                // the long press.
                if(m_bBroadcastSingle)
                    Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnAlone, R.string.bc_tooltip_alone_off);
                else
                    Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnAlone, R.string.bc_tooltip_alone_on);
                return true;
            }
        });
        
        mBtnClose.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mBtnClose, R.string.bc_tooltip_close);
                return true;
            }
        });
        
        mBroadcastInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);
        mTextTitleInfo = (TextView) findViewById(R.id.po_broadcast_info_text);

        mPointerView = (PointerDrawView) findViewById(R.id.pointer_draw_view);

        // Broadcast Mode title Display Setting
        mBroadcastTitle.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);

        // The mode, pointer and pen option views are looked up only on the master. On other roles
        // those fields stay null, so the pointer and option methods need the master path to have
        // run.
        if (this.isBroadcastMaster()) {
            mLayoutImageMode.setVisibility(View.VISIBLE);
            mImageMode.setVisibility(View.VISIBLE);
            mBroadcastInfo.setVisibility(View.VISIBLE);
            
            if ( CMModelDefine.B.USE_DOCUMENT_CHANGE() ) {
                mBtnChange.setVisibility(View.VISIBLE);
            }
            
            if( BroadcastInfo.getInstance().useBluetooth() )
                mBtnBluetooth.setVisibility(View.VISIBLE);
            
            initModeOption();
            initPointerOption();
            initPenDrawOption();        }
        else {
            // The flag starts true here, so onEndBroadcast offers the save dialog without asking
            // the engine about changes. That holds until onAfterSaved clears the flag.
            if (BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
                m_bBroadcastSave = true;
                mBtnSave.setVisibility(View.VISIBLE);
            }
            mBtnAlone.setVisibility(View.VISIBLE);
        }

        // Broadcast Mode Info Setting
        if(isBroadcastMaster())
        {
            // The master publishes the file path and the default display size through BCConfig.
            BCConfig.setFilePath(mstrOpenFilePath);
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            BCConfig.setWidth(display.getWidth());
            BCConfig.setHeight(display.getHeight());

            if(BroadcastInfo.getInstance().useBluetooth()) {
                BluetoothManager.startListen(this);
                // Discoverability is requested only when the adapter is not already discoverable.
                if(!BluetoothManager.isDiscoverable())
                    setDiscoverableBluetooth();
            }

            mBroadcastThread = new Thread()
            {
                private final int CHECK_CYCLE = 5000;
                private int mAttendeeCount = 0;

                @Override
                public void run() {
                    setName("BroadcastThread");

                    // The poll stops only when the activity is finishing or m_bBroadcastMode turns
                    // false. Clearing the flag ends the thread within one CHECK_CYCLE.
                    while(!EvBaseViewerActivity.this.isFinishing() && m_bBroadcastMode)
                    {
                        // Check AttendeeCount
                        int attendee = ServerCommandManager.getInstance().getCurrentClientCount();
                        // A message goes out only when the client count changes. Because
                        // mAttendeeCount starts at 0, nothing is sent until at least one client is
                        // counted.
                        if(mAttendeeCount != attendee) {
                            mAttendeeCount = attendee;
                            // The handler message codes are: 0 carries the client count in arg1, 1
                            // carries Bluetooth discoverability (1/0) in arg1, 2 means no Wi-Fi
                            // address, and 3 means the address changed.
                            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(0, attendee, 0));
                        }

                        if(BroadcastInfo.getInstance().useBluetooth())
                            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(1, BluetoothManager.isDiscoverable()?1:0, 0));
                        if(BroadcastInfo.getInstance().useWiFi()) {
                            WifiManager wifiManager = (WifiManager) EvBaseViewerActivity.this.getSystemService(Context.WIFI_SERVICE);
                            String address = BCUtils.getIPAddress(wifiManager);
                            if(address == null)
                                mMasterHandler.sendMessage(mMasterHandler.obtainMessage(2));
                            else {
                                // The new address is stored in BCConfig before message 3 is
                                // posted, so the handler already sees the updated value.
                                if (!address.equals(BCConfig.getIPAddress())) {
                                    BCConfig.setIPAddress(address);
                                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(3));
                                }
                            }
                        }

                        try
                        {
                            // An interrupt is logged and the loop continues, so interrupting this
                            // thread does not stop it. Only the loop condition does.
                            Thread.sleep(CHECK_CYCLE);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mBroadcastThread.start();
        }
    }

    private void terminateBroadcastMode()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mMainActionBar != null)
            mMainActionBar.setBroadcastMode(false);

        // When the document is being changed, the server or client connection is left running so
        // the session continues with the next file.
        if(isBroadcastMaster() && !m_bBroadcastChange)
        {
            ServerCommandManager.getInstance().endServer();
            ((MyApplication)getApplication()).destoryBluetoothReceiver();
        }
        else if(isBroadcastSlave() && !m_bBroadcastChange)
        {
            ClientCommandManager.getInstance().endClient();
        }

        // Terminate BroadcastMode
        mBroadcastTitle.setVisibility(View.GONE);
        mBroadcastInfo.setVisibility(View.GONE);
    }

    private void setBroadcastInfo(int count)
    {
        m_nBroadcastAttendee = count;

        // Broadcast Mode setting
        String strMsg = getResources().getString(R.string.bc_msg_attendee);
        String strCount = getResources().getString(R.string.bc_msg_attendee_count);
        // The shown count is one less than the value passed in. For example, count 4 displays 3.
        // The raw value is kept unchanged in m_nBroadcastAttendee.
        String outputText = strMsg + String.format(strCount, m_nBroadcastAttendee - 1);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(outputText);
        // Only the number part gets the colour: the span runs from the end of strMsg to the end of
        // the text. For example, a 10-character strMsg followed by "3" colours the range 10..11.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), strMsg.length(), outputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(mTextTitleInfo != null)
            mTextTitleInfo.setText(builder);
    }

    public void setBroadcastActionBarFocus()
    {
        // Focus is requested both in touch mode and normally, so the close button takes focus
        // either way.
        mBtnClose.requestFocusFromTouch();
        mBtnClose.requestFocus();
    }

    protected void onStartBroadcast()
    {
        // Both flags must be set before initBroadcastMode. The polling thread it starts exits at
        // once if m_bBroadcastMode is still false.
        m_bBroadcastMode = true;
        m_bBroadcastMaster = true;
        if(mMainActionBar != null)
            mMainActionBar.changeActionBarMode(false, false);
        initBroadcastMode();
        setBroadcastMode(0);
        mEvInterface.ISetPenMode(0, true);
        mView.setActionMode(0);
        onChangeScreen(getOrientation());
    }

    protected void onEndBroadcast()
    {
        if (m_bBroadcastOpen) {
            // For this extension type the activity must be a PDFViewerActivity, or the cast throws
            // a ClassCastException.
            if (mDocExtensionType == 6) {
                if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
                    ((PDFViewerActivity) this).showSaveDialog();
                else {
                    if (m_bBroadcastChange)
                        Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();

                    finish();
                }
            } else {
                if (this.isBroadcastSlave()) {
                    // Ask the engine about changes only when the slave has not already been marked
                    // as needing a save.
                    if(BroadcastInfo.getInstance().allowSave() && !m_bBroadcastSave && mEvInterface != null)
                        m_bBroadcastSave = mEvInterface.IDocumentModified_Editor();

                    if (BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
                        showDialog(24);
                    else {
                        if (m_bBroadcastChange)
                            Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } else {
                    // The master is prompted to save only for a modified document when it is not
                    // switching documents. Otherwise it just closes.
                    if (mEvInterface != null && mEvInterface.IDocumentModified_Editor() && !m_bBroadcastChange)
                        showDialog(24);
                    else
                        finish();
                }
            }
        }
        else {
            // When the broadcast was not opened with the document, the activity stays open and
            // returns to normal viewing instead of finishing.
            terminateBroadcastMode();
            // Clearing this flag also makes the polling thread leave its loop at its next check.
            m_bBroadcastMode = false;
            m_bBroadcastMaster = false;
            if (mEvInterface != null) {
                mEvInterface.ISetPenMode(0, true);

                // The path is removed from the opened-file list only when CheckOpenedFileList
                // returns false.
                if (!mEvInterface.CheckOpenedFileList(mstrOpenFilePath))
                    mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
            }

			mView.setActionMode(0);
			if(mMainActionBar != null)
            	mMainActionBar.changeActionBarMode(false, false);
			mEvInterface.ISetInfraPenDrawMode(0);
        }
    }

    protected void onChangeDocument()
    {
        // mstrOpenFilePath must be non-null here, or the File constructor throws. getParent()
        // returns null for a bare file name, which takes the preference fallback.
        final String path = new File(mstrOpenFilePath).getParent();

        String strPath  = null;

        if (path != null) {
            strPath = path;
        } else {
            // no parent folder: fall back to the stored preference
            strPath = RuntimeConfig.getInstance().getStringPreference(this,
                    15, strPath);
        }

        Intent intent = new Intent(EvBaseViewerActivity.this, FileSelectActivity.class);
        intent.putExtra("key_interanl_mode", 17);
        intent.putExtra("key_current_folder", strPath);
        intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);
        // -1 means there is no sync service. With a service, key_current_folder is replaced by
        // mSyncFilePath, because the later putExtra overwrites the earlier one.
        if(mSyncFileServiceType != -1) {
            intent.putExtra("key_service_type", mSyncFileServiceType);
            intent.putExtra("key_storage_type", 2);
            intent.putExtra("key_current_folder", mSyncFilePath);
            intent.putExtra("key_file_id", mSyncFileTargetId);
            intent.putExtra("key_account_id", mSyncFileStorageId);
        }
        startActivityForResult(intent, 61);
    }

    protected void onBeforeSave()
    {
        // This must run before a save so that onAfterSaved can restore this mode.
        mSavedMode = mBroadcastMode;
    }

    protected void onAfterSaved()
    {
        if(m_bBroadcastMode)
        {
            // Both messages go to the same handler, so they run in order: 201 first, carrying the
            // mode captured by onBeforeSave, then 202.
            mBroadcastHandler.sendMessage(mBroadcastHandler.obtainMessage(201, mSavedMode, 0));
            mBroadcastHandler.sendEmptyMessage(202);
            // After a save the flag is false again, so onEndBroadcast goes back to asking the
            // engine whether the document was modified.
            m_bBroadcastSave = false;
        }
    }

    private void initModeOption() {
        mModeOption   = (LinearLayout) findViewById(R.id.broadcast_mode_option);
        mNormalMode  = (ImageView) findViewById(R.id.broadcast_mode_normal);
        mPointerMode = (ImageView) findViewById(R.id.broadcast_mode_pointer);
        mPenDrawMode = (ImageView) findViewById(R.id.broadcast_mode_marker);

        mNormalMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mNormalMode, R.string.string_free_drawing_scroll_mode);
                return true;
            }
        });
        
        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPointerMode, R.string.slide_show_tooltip_Pointer);
                return true;
            }
        });
        
        mPenDrawMode.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPenDrawMode, R.string.freedraw_mode_pen);
                return true;
            }
        });
        
        // For this document type the option strip narrows to 120dp and the pen mode entry is
        // hidden.
        if (mDocType == 5) {
            mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120.0F);
            mPenDrawMode.setVisibility(View.GONE);
        }
    }

    private void initPointerOption() {
        mPointerOption = (LinearLayout) findViewById(R.id.broadcast_pointer_option);
        mPointerColor01 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color01);
        mPointerColor02 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color02);
        mPointerColor03 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color03);
        mPointerColor04 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color04);
        mPointerColor05 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color05);

        mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
        mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
        mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
        mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
        mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

        // The starting colour matches mPointerColor01, which is marked selected below, so
        // getPointerColor returns that view at first.
        mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
        mPointerColor01.setSelected(true);
    }

    private MarkerColorImageView getPointerColor() {
        // Returns the first view whose colour equals mPointerColor. It returns null when none
        // match; if two views share a colour, the earlier one wins.
        return (mPointerColor == mPointerColor01.getColor()) ? mPointerColor01 :
                (mPointerColor == mPointerColor02.getColor()) ? mPointerColor02 :
                (mPointerColor == mPointerColor03.getColor()) ? mPointerColor03 :
                (mPointerColor == mPointerColor04.getColor()) ? mPointerColor04 :
                (mPointerColor == mPointerColor05.getColor()) ? mPointerColor05 : null;
    }

    private void initPenDrawOption() {
        mPenDrawOption = (PenDrawOptionsView) findViewById(R.id.freedraw_pendraw_option);
        mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
    }

    private void setNormalMode() {
        mView.setActionMode(0);
        mEvInterface.ISetPenMode(0, true);
    }

    private void setPointerMode() {
        // The pointer view is handed to the gesture processor only when one exists. Otherwise the
        // view is shown but gets no pointer input from it.
        mView.setActionMode(16);
        mEvInterface.ISetPenMode(0, true);

        mPointerView.setVisibility(View.VISIBLE);
        mPointerView.setColor(mPointerColor);
        if(mView.mGestureProc != null){
            mView.mGestureProc.setPointerView(mPointerView);
        }
    }

    private Handler mMasterHandler;
    private Handler mBroadcastHandler;
}
