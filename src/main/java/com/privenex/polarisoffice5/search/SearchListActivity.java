/*
 * Runs a file search screen. The user types a word and sees up to five matching words from earlier
 * searches; submitting the word starts a background search through FileAsyncController (operation
 * 20) over local storage paths or a web storage folder. The controller reports back through
 * uiUpdateHandler: message 1 opens the progress dialog, 4 adds one result, and 9, 10 or 8 end the
 * run. Tapping a result opens the document, offers zip extraction or starts a web download. Zip
 * work goes through UnzipProgressHandler, which calls back on unzipCallbackHandler; its password
 * and overwrite prompts send their answers back to it. m_oSelectedItem, m_oSelectedList and
 * m_bFinish are shared by these paths.
 */
package com.privenex.polarisoffice5.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.File;
import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Implements SdCardListener so that mount and unmount broadcasts for local storage can cancel a
 * running search or refresh the results.
 */
public class SearchListActivity extends FileBaseActivity implements SdCardListener
{
    /**
     * Action codes read by m_runAction; only the web storage download code has a branch there.
     */
    final static int FMACTION_NONE = 0;
    final static int FMACTION_WEB_STORAGE_DOWNLOAD = 1;

    private DeleteImageButton    m_btnDelete = null;
    private EditText            m_etSearchKey = null;
    private ImageButton            m_btnSearch = null;

    private ListView            m_listSearch = null;

    /**
     * Search root, web service type and account id, taken from the launching intent in onCreate;
     * the path is also added to the controller's path list in searchList.
     */
    private String                m_strSearchPath;
    private int                    m_nServiceType;
    private String                m_strStorageId;

    /**
     * Last submitted word, kept trimmed. It is used for the progress title and is cleared when the
     * progress dialog is cancelled.
     */
    private String                m_strSearchWord;

    private SdCardEvent            m_oSDReceiver  = null;

    private FileManagerProgressDialog m_oProgressDialog = null;
    private AlertDialog            m_oDownloadPopup = null;

    /**
     * Two halves of the search progress message, built by setTitle and concatenated in
     * startProgressing and onLocaleChanged.
     */
    private String                m_strTitle1 = null;
    private String                m_strTitle2 = null;

    /**
     * False while a search runs. updateList rebuilds the results only when this is true, and
     * messages 10 and 8 set it back.
     */
    private boolean                m_bFinish = true;
    /**
     * True between onResume and onPause; isSdCardAction refreshes the list only while it is set.
     */
    private boolean                m_bResume = false;
    /**
     * Set by the search button; the back key hides the suggestion list only once this is true.
     */
    private boolean                m_bSearch = false;
    private Context                m_oRootContext = null;
    private SearchListManager    m_oSearchListManager;
    private SearchListAdapter    m_oSearchListAdapter = null;

    /**
     * Destination folder chosen for a download (only path is filled); it is handed on as
     * m_oPostItem.
     */
    private FileListItem        m_oActionItem = null;
    /**
     * Item read by downloadWebStorage when m_runAction runs.
     */
    private FileListItem        m_oPostItem = null;

    /**
     * Starts at -1 and is set to 0 just before a download. uiUpdateHandler checks it for 1 to pick
     * the web-load progress text and for 0 to show the success toast.
     */
    private int                    m_nDownloadMode = -1;
    private int                    m_nAction = FMACTION_NONE;

    /**
     * Holds 101 or 301 while the shared overwrite popup is open, so its Yes handler knows which
     * flow to resume.
     */
    private int                     m_nPopupType = 0;
    private AlertDialog             m_oDuplicatePopup = null;
    private AlertDialog             m_oExtractPopup = null;
    private boolean                 m_bIsMove;

    /**
     * Edit text selection saved in onPause and restored in onResume.
     */
    private int m_nSearchSelectionStart = 0;
    private int m_nSearchSelectionEnd = 0;
    /**
     * Search field limit: five characters more than FMDefine.MAX_FILENAME_LENGTH.
     */
    private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 5;

    private DownloadThread m_oDownLoadThread = null;

    private FileManagerDialog       m_oFileDialog = null;

    /**
     * Posted through m_oHandler. It reads m_nAction when it runs rather than when it is posted, so
     * two posts queued back to back both act on the later action.
     */
    private Runnable m_runAction = new Runnable() {
        @Override
        public void run()
        {
            switch (m_nAction)
            {
                case FMACTION_WEB_STORAGE_DOWNLOAD:
                    // Mode 0 makes the completion message (what 9, arg 12) show the success toast
                    // and lets message 1 use the title it was given.
                    m_nDownloadMode = 0;
                    downloadWebStorage();
                    break;
            }
        }
    };

    /**
     * Wraps updateSearchList so that onUpdateSearchList can queue it on m_oHandler instead of
     * rebuilding the suggestions inside the current callback.
     */
    private Runnable m_runUpdateSearchList = new Runnable() {
        @Override
        public void run()
        {
            updateSearchList();
        }
    };

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        m_oSlidingMenu.setSlidingEnabled(false);

        // Walks the getParent chain up to the outermost activity. That activity becomes the
        // context for the progress dialog and the download handler, so they attach to the top
        // window when this screen is hosted inside another activity.
        Activity activity = this;
        while(activity != null)
        {
            m_oRootContext = activity;
            activity = activity.getParent();
        }

        // Tapping a suggestion copies its word into the field and puts the cursor at the end. The
        // TextWatcher then refreshes the suggestions; no search starts here.
        m_oItemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    SearchListItem item = (SearchListItem)m_oSearchListAdapter.getItem(position);
                    m_etSearchKey.setText(item.m_strWord);
                    m_etSearchKey.setSelection(item.m_strWord.length());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };

             m_oSearchListManager = SearchListManager.getInstance(this);

             m_layoutSearch.setVisibility(View.VISIBLE);

        m_listSearch = (ListView)findViewById(R.id.file_search_list);
             // Hidden while the views are wired up and shown again further down, once its adapter
             // is attached.
             m_listSearch.setVisibility(View.GONE);

             m_btnSearch = (ImageButton)findViewById(R.id.file_search_btn);
             // Stays disabled until the TextWatcher sees non-blank text.
             m_btnSearch.setEnabled(false);
             m_btnSearch.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v)
                 {
                     // The tap is acted on only while Utils.isButtonEnable allows it, and
                     // setButtonDisable is called first, before any search begins.
                     if( Utils.isButtonEnable() )
                     {
                         Utils.setButtonDisable();
                         m_bSearch = true;
                         
                         String searchKey;
                         searchKey = m_etSearchKey.getText().toString();
                         // Blank or whitespace-only input does nothing; otherwise the trimmed text
                         // is searched, so "  memo " searches "memo".
                         if(searchKey != null && searchKey.trim().length() != 0)
                             searchList(searchKey.trim());
                     }
                 }
            });

            m_btnSearch.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View arg0) {
                    Utils.showActionBarToolTip(SearchListActivity.this, m_layoutTitle, m_btnSearch, R.string.cm_tooltip_search);
                    return true;
                }
            });

             m_etSearchKey = (EditText)findViewById(R.id.file_search_key);
             m_etSearchKey.setHighlightColor( getResources().getColor(R.color.cm_edit_text_highlight) );
             m_btnDelete = (DeleteImageButton) findViewById(R.id.file_search_delete_button);
             m_btnDelete.init( m_etSearchKey );

             m_etSearchKey.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    boolean bResult = false;
                    // Keys are handled on key-up only (not ACTION_DOWN or ACTION_MULTIPLE), so
                    // each press acts once.
                    if(event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_MULTIPLE)
                    {
                        switch( keyCode )
                        {
                            case KeyEvent.KEYCODE_BACK:
                                // Back with the suggestions showing after a search hides them,
                                // shows the results again and consumes the key. In every other
                                // case it returns false and normal back handling runs.
                                if( m_listSearch.getVisibility() == View.VISIBLE && m_bSearch == true)
                                {
                                    m_listSearch.setVisibility(View.GONE);
                                    onUpdateList();
                                    bResult = true;
                                }
                                break;
                            // Menu and search keys are consumed so that they have no effect while
                            // typing.
                            case KeyEvent.KEYCODE_MENU:
                                bResult = true;
                                break;
                            case KeyEvent.KEYCODE_SEARCH:
                                bResult = true;
                                break;
                        }
                    }
                    return bResult;
                }
             });

            m_etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
                {
                    boolean bReturn = false;
                    // The keyboard's search action submits like the button does, but it skips the
                    // button's tap gate and does not set m_bSearch.
                    if (arg1 == EditorInfo.IME_ACTION_SEARCH)
                    {
                        String searchKey;
                        searchKey = m_etSearchKey.getText().toString();
                        if(searchKey != null && searchKey.trim().length() != 0)
                        {
                            searchList(searchKey.trim());
                            bReturn = true;
                        }
                    }
                    return bReturn;
                }
            });

            // The input filter runs in search mode with the extended length limit.
            FileInputFilter inputFilter = new FileInputFilter(this);
            inputFilter.setSearchMode(true);
            inputFilter.setMaxLength(m_nMaxLength);
            m_etSearchKey.setFilters( inputFilter.getFilters() );

        //SDCARD MOUNT 상태 업데이트
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Storage type defaults to 1 (local). Without extras the search root is external storage
        // and the word is empty, so no search starts.
        if(extras != null)
        {
            m_strSearchPath = extras.getString("key_search_path");
            m_strSearchWord = extras.getString("key_search_key");
            m_nStorageType = extras.getInt("key_storage_type", 1);
            m_nServiceType = extras.getInt("key_service_type");
            m_strStorageId = extras.getString("key_account_id");
            m_strCurFileId = extras.getString("key_file_id");
        }
        else
        {
            m_strSearchPath = EnvironmentUtils.getExternalStorageDirectory(this).toString();
            m_strSearchWord = "";
            m_nStorageType = 1;
        }

        // A missing word becomes an empty string, so the trim and the length checks below never
        // see null.
        if(m_strSearchWord == null) m_strSearchWord = "";
        m_strSearchWord = m_strSearchWord.trim();

        // Set before the TextWatcher is added below, so this initial text does not switch the
        // screen to the suggestion list.
        m_etSearchKey.setText(m_strSearchWord);

        setEmptyScreen(R.drawable.img_no_search, R.string.fm_msg_no_search_key);

        if(m_oFileAdapter == null)
        {
            m_oFileAdapter = new FileListAdapter(this);
            m_lvFileList.setAdapter(m_oFileAdapter);
        }

        // Result adapter setup: ascending sort, extensions shown, and uiUpdateHandler as its goto
        // handler.
        m_oFileAdapter.setListType(3);
        m_oFileAdapter.setSortField(1);
        m_oFileAdapter.setShowExt(true);
        //어뎁터 정렬값을 오름차순 기본으로 한다.
        m_oFileAdapter.setAscending(true);
        m_oFileAdapter.setGotoHandler(uiUpdateHandler);

        m_oSearchListAdapter = new SearchListAdapter(this);

        m_listSearch.setAdapter(m_oSearchListAdapter);
        // The suggestion list is what shows first; searchList hides it once a search starts.
        m_listSearch.setVisibility(View.VISIBLE);
        m_listSearch.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
        m_listSearch.setOnItemClickListener(m_oItemClickListener);

        onUpdateSearchList();

        // A word passed in by the caller starts a search right away.
        if(m_strSearchWord != null && m_strSearchWord.length() != 0)
            searchList(m_strSearchWord);

        // Every edit brings back the suggestion list and hides the results and the empty screen.
        // It then enables the search button only for non-blank text and filters the suggestions by
        // the new text.
        m_etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {
                m_listSearch.setVisibility(View.VISIBLE);
                m_lvFileList.setVisibility(View.GONE);
                showEmptyScreen(false);

                String searchKey;
                searchKey = m_etSearchKey.getText().toString();
                if(searchKey != null && searchKey.trim().length() != 0)
                    m_btnSearch.setEnabled(true);
                else
                    m_btnSearch.setEnabled(false);

               if(searchKey != null)
                    m_oSearchListAdapter.setSearchWord(searchKey);

               onUpdateSearchList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        onOrientationChanged();
    }

       @Override
       protected void onPostCreate(Bundle savedInstanceState)
       {
          super.onPostCreate(savedInstanceState);
        // Focus is taken after layout, so the soft keyboard logic in onResume finds the field
        // focused.
        m_etSearchKey.setFocusable(true);
        m_etSearchKey.requestFocus();
       }
    @Override
    public void onResume()
    {
         // When the result list is showing (suggestions gone) and the field holds text, the empty
         // screen appears if the search found nothing.
         if(m_btnSearch != null && m_btnSearch.isEnabled() == true && m_listSearch != null && m_listSearch.getVisibility() == View.GONE) {
             showEmptyScreen(m_oFileAdapter.getCount() == 0);
         }
        m_bResume = true;
        // The keyboard is shown again only when a progress dialog object exists but is not on
        // screen.
        if(m_oProgressDialog != null && !m_oProgressDialog.isShowing())
            SearchKeySoftInputManager();

        // Restores the saved selection. If the range no longer fits the text (for example, the
        // text was shortened), the exception is caught and all text is selected instead.
        if(m_nSearchSelectionEnd != 0 && m_etSearchKey != null)
        {
            try
            {
                m_etSearchKey.setSelection(m_nSearchSelectionStart, m_nSearchSelectionEnd);
            }
            catch (Exception e)
            {
                m_etSearchKey.selectAll();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
         m_bResume = false;
        // Same condition as onResume, so the keyboard is hidden only in the case where it would be
        // shown again.
        if(m_oProgressDialog != null && !m_oProgressDialog.isShowing())
            ImmManager.hideDisposableIme(this);

        m_nSearchSelectionStart = m_etSearchKey.getSelectionStart();
        m_nSearchSelectionEnd = m_etSearchKey.getSelectionEnd();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Closes the network dialog, stops SD card broadcasts and drops any messages still queued
        // for the unzip handler.
        if(m_oFileDialog != null)
            m_oFileDialog.dismiss();

        if( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );

        if (unzipProgressHandler != null)
            unzipProgressHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Storage type 1 is local and 2 is web. For local files, a zip opens the extract popup, a
        // supported type opens in OfficeLauncherActivity and goes into recent files, and anything
        // else goes to onUnknownExt.
        FileListItem item = getFileItem(position);
        m_oSelectedItem = item;

        // storage type 1: local storage, 2: web storage
        if(m_nStorageType == 1)
        {
            if( item.isFolder == false && item.ext.equalsIgnoreCase("zip") )
            {
                // The move flag travels with the zip through createDialog to unzip or to
                // fileOperationExtract.
                m_bIsMove = true;
                createDialog(100);
            }
            else
            {
                String strPath = item.getAbsolutePath(this);
                if (item.isSupported()) {
                    Intent intent = new Intent(this, OfficeLauncherActivity.class);
                    intent.putExtra("INTCMD", 0);
                    intent.putExtra("key_filename", item.getAbsolutePath(this));
                    startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);

                    RecentFileManager recent = RecentFileManager.getInstance();
                    recent.InsertFileInfoToDB(this, item.getAbsolutePath(this));
                } else {
                    onUnknownExt(strPath);
                }
            }
        }
        else if(m_nStorageType == 2)
        {
            // Web results need a network connection. A supported file opens through
            // FileSyncActivity with its cloud metadata when USE_WEB_LOAD allows it; any other file
            // offers a download instead.
            if(!Utils.isNetworkConnected(this))
            {
                onToastMessage( getString(R.string.cm_err_network_connect) );
            }
            else
            {
                m_oSelectedItem = item;
                if (item.isSupported() && CMModelDefine.B.USE_WEB_LOAD())
                {
                    RecentFileManager recent = RecentFileManager.getInstance();
                    // The recent file record for a web file also stores size, time, service,
                    // account, ids and content source, so it can be reopened from storage.
                    recent.InsertFileInfoToDB(this, item.getAbsolutePath(this), item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);

                    Intent intent = new Intent(this, FileSyncActivity.class);
                    intent.putExtra("key_sync_current_file", item.getAbsolutePath(this));
                    intent.putExtra("key_sync_file_path", item.path);
                    intent.putExtra("key_sync_target_id", item.parentFileId);
                    intent.putExtra("key_sync_file_id", item.fileId);
                    intent.putExtra("key_sync_storage_id", item.accountId);
                    intent.putExtra("key_contentsrc", item.contentSrc);
                    intent.putExtra("key_sync_service_type", item.serviceType);
                    intent.putExtra("key_sync_updatetime", item.updateTime);
                    intent.putExtra("key_sync_size", item.size);
                    startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_DOCUMENT);
                }
                else
                {
                    createDialog(300);
                }
            }
        }
    }

    @Override
    public void showCloudConnectionDialog() {
        m_oFileDialog = new FileManagerDialog(this, null);
        m_oFileDialog.useNetworkDlg();
    }

    // 100: extract popup, 101: duplicate popup, 300: download popup
    private void createDialog(int nDialogType)
    {
        switch(nDialogType)
        {
            case 100:
                if (m_oSelectedItem != null)
                {
                    String extractMsg = String.format( getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName() );
                    m_oExtractPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                            .setIcon(R.drawable.ico_share)
                            .setTitle(R.string.po_title_extract)
                            .setMessage(extractMsg)
                            .setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The zip file name charset follows the current locale and
                                    // falls back to UTF-8 when no ANSI charset is known.
                                    int nLocaleType = Utils.getLocaleType(getResources().getConfiguration().locale);
                                    String strCharset = Utils.getANSICharSet(nLocaleType);
                                    if( strCharset == null ) strCharset = "UTF-8";
                                    unzip(m_oSelectedItem.getAbsolutePath(SearchListActivity.this), strCharset, m_bIsMove);
                                }
                            })
                            .setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Preview opens the zip browser; its choice comes back in
                                    // onActivityResult under DIALOG_OPEN_EXTRACT.
                                    fileOperationExtract(m_oSelectedItem, m_bIsMove);
                                }
                            })
                            .setNegativeButton(R.string.cm_btn_cancel, null)
                            .create();
                    m_oExtractPopup.setCanceledOnTouchOutside(false);
                    m_oExtractPopup.show();
                }
                break;
            case 300:
                if (m_oSelectedItem != null)
                {
                    String downloadMsg = String.format( getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName() );
                    m_oDownloadPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                        .setTitle(R.string.cm_notification_title)
                        .setIcon(R.drawable.ico_share)
                        .setMessage( downloadMsg )
                        .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fileOperationDownload(m_oSelectedItem);
                            }
                        })
                        .setNegativeButton(R.string.cm_btn_cancel, null)
                        .create();
                    m_oDownloadPopup.setCanceledOnTouchOutside(false);
                    m_oDownloadPopup.show();
                }
                break;

            case 301:
            case 101:
                 // Saved here because the Yes handler runs later and must tell the two flows
                 // apart.
                 m_nPopupType = nDialogType;
                 String message = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
            m_oDuplicatePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setIcon(R.drawable.ico_share)
                        .setTitle(R.string.cm_notification_title)
                .setMessage( message )
                .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        switch(m_nPopupType)
                        {
                            case 101:
                                // Yes for an unzip conflict answers the unzip handler with message
                                // 5. Yes for a download conflict goes on to download into
                                // m_oActionItem.
                                Message msg = new Message();
                                msg.what = 5;
                                unzipProgressHandler.sendMessage(msg);
                                break;
                            case 301:
                                onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
                                break;
                        }
                    }
                })
                        .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // No, and any key pressed on the popup, call
                                // setUpdateState(false). The key listener returns false, so back
                                // still closes the popup.
                                setUpdateState(false);
                            }
                        })
                         .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                             {
                                setUpdateState(false);
                              return false;
                             }
                        })
                .create();
            m_oDuplicatePopup.setCanceledOnTouchOutside(false);
            m_oDuplicatePopup.show();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PODefine.Request.DIALOG_OPEN_EXTRACT:
                if( resultCode == RESULT_OK )
                {
                    // The zip browser returns the file, charset and move flag, and these go
                    // straight to unzip.
                    String strZipFile = data.getStringExtra( "key_zip_file" );
                    String strCharset = data.getStringExtra( "key_zip_charset" );
                    boolean isMove = data.getBooleanExtra( "key_zip_move", false );
                    unzip(strZipFile, strCharset, isMove);
                }
                break;
            case PODefine.Request.DIALOG_DOWNLOAD_FOLDER:
                if (resultCode == RESULT_OK && data != null)
                {
                    // The chosen folder becomes m_oActionItem's path. Each selected file name is
                    // joined to it, for example "/sdcard/Download" + "/" + "a.docx". The first
                    // name that already exists opens the overwrite prompt 301; if none exists, the
                    // download is posted at once.
                    String strPath = data.getStringExtra("key_new_folder");
                    m_oActionItem = new FileListItem();
                    m_oActionItem.path = strPath;

                    boolean isExist = false;
                    String strName = null;
                    FileListItem copiedItem = null;
                    for ( int i = 0; i < m_oSelectedList.size(); i++ ){
                        copiedItem = m_oSelectedList.get(i);
                        strName = strPath + "/" + copiedItem.getFullFileName();
                        if( FileManager.isExist(strName)) {
                            isExist = true;
                            break;
                        }
                    }
                    if(isExist){
                        createDialog(301);
                    }
                    else {
                        onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
                    }
                }
                break;
            case PODefine.Request.DIALOG_INPUT_PASSWORD:
                if( resultCode == RESULT_OK && data != null )
                {
                    // The entered password is sent to the unzip handler as message 4 with the text
                    // in obj.
                    String strPassWord = data.getStringExtra( "key_input_filedhint" );
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = strPassWord;
                    unzipProgressHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocaleChanged(int nLocale)
    {
        // Reloads localized text: the search hint, the network dialog, and the search progress
        // message rebuilt through setTitle. An open context menu is closed.
        m_nLocaleCode = nLocale;

        m_etSearchKey.setHint(R.string.fm_msg_search_file);
        closeContextMenu();

        if(m_oFileDialog != null && m_oFileDialog.isShowing())
            m_oFileDialog.onShow();

        if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
        {
            setTitle();
            m_oProgressDialog.setMessage(m_strTitle1 + m_strTitle2);
        }

        super.onLocaleChanged(nLocale);
    }

    @Override
    public void onOrientationChanged()
    {
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode(getWindow(), m_nOrientation);
    }

    @Override
    public void updateList()
    {
        // Skips rebuilding while a search is still adding results.
        if (m_bFinish)
        {
            removeList();
        }
    }

    @Override
    public void onAllowCloudConnection() {
        // Starts the thread of the controller built by the last searchList call.
        m_oAsyncController.startThread();
    }

    // operation 12: web storage load, 20: file search
    protected Handler uiUpdateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int type = msg.what;
            Object value = msg.obj;
            int arg = msg.arg1;

            switch(type)
            {
                case 1:
                {
                     int idTitle = 0;
                     if (value != null){
                         // obj is parsed as a string resource id; null or 0 falls back to the
                         // web-load title.
                         idTitle = Integer.valueOf(value.toString());
                     }
                     if (idTitle != 0){
                         // In download mode 1 the web-load text replaces the given title for
                         // operation 12.
                         if (arg == 12 && m_nDownloadMode == 1){
                            startProgressing(getString(R.string.fm_msg_progress_web_load), arg);
                         }
                         else{
                            startProgressing(getString(idTitle), arg);
                         }
                     }
                     else{
                         startProgressing(getString(R.string.fm_msg_progress_web_load), arg);
                     }
                     break;
                }
                case 3:
                {
                    switch (arg)
                    {
                        case 12:
                            if (m_oProgressDialog != null && m_nDownloadMode == 1)
                            {
                                // The progress text is replaced only while download mode is 1.
                                m_oProgressDialog.setMessage((String)value);
                            }
                            break;
                    }
                    break;
                }

                case 4:
                     // Results from web load (arg 12) are not added to the search list.
                     if (arg != 12){
                         addList(value);
                     }
                    break;
                case 10:
                    // Marked finished before onUpdateList so that updateList rebuilds and sorts
                    // the collected results.
                    m_bFinish = true;
                    stopProgressing();
                    onUpdateList();
                    break;
                case 9:
                    stopProgressing();
                    switch (arg)
                    {
                        case 20:
                            // A finished search disables the button until the next edit re-enables
                            // it through the TextWatcher.
                            m_btnSearch.setEnabled(false);
                            onUpdateList();
                            break;
                        case 12:
                            // The success toast appears only for a download started through
                            // m_runAction (mode 0), and only if the model config allows it.
                            if (m_nDownloadMode == 0 && CMModelDefine.B.SHOW_SUCCESS_RESULT())
                                onToastMessage(getString(R.string.fm_msg_success_download));
                            onUpdateMedia();
                            break;
                        default:
                            onUpdateList();
                    }
                    break;

                case 8:
                    m_bFinish = true;
                    stopProgressing();
                    break;
                case 13:
                    // Returns the item's parent id, path and full name to the caller and closes
                    // the screen; an obj of any other type is ignored.
                    if(value != null && value instanceof FileListItem){
                        Intent result = new Intent();
                        result.putExtra("key_file_id", ((FileListItem)value).parentFileId);
                        result.putExtra("key_storage_path", ((FileListItem)value).path);
                        result.putExtra("key_storage_file", ((FileListItem)value).getFullFileName());
                        setResult(RESULT_OK, result);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * A new instance replaces this one on each unzip call. It receives message 4 (password) and
     * message 5 (overwrite yes) from this activity.
     */
    public UnzipProgressHandler unzipProgressHandler;

    /**
     * Callback codes from unzip: 0 asks for a password, 1 shows the popup whose code is in arg1, 2
     * shows obj as a toast, 3 updates media, and 4 moves the extracted folder whose root is in
     * obj.
     */
    protected Handler unzipCallbackHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int ActionType = msg.what;
            switch(ActionType)
            {
                case 0:
                    onInputPassword();
                    break;
                case 1:
                    int nBackupID = msg.arg1;
                    createDialog( nBackupID );
                    break;
                case 2:
                    String strMessage = (String)msg.obj;
                    onToastMessage(strMessage);
                    break;
                case 3:
                    onUpdateMedia();
                    break;
                case 4:
                    String strRootPath = (String)msg.obj;
                    moveFolder(strRootPath);
                    break;
            }
        }
    };

    public void onUnknownExt(String fileName)
    {

        // For a DRM file, a license judged 0 stops with an expiry toast. Otherwise its content
        // category is added to the generic view intent.
        DRM oDrm = DRM.getInstance();
        String strCategories = null;
        if(oDrm.isDRM(fileName, this) > 0)
        {
            if(oDrm.getDrmContentJudge(oDrm.getContentType(fileName)) == 0)
            {
                onToastMessage(getString(R.string.cm_err_drm_license_expired));
                return;
            }

            int nType = oDrm.getContentType(fileName);
            strCategories = oDrm.getContentCategory(nType);
        }
        Intent intent = Utils.getUnknownIntent(this, fileName, null);
        // If no intent is found, or starting it throws, the "no supporting app" toast is shown.
        if(intent != null)
        {
            try
            {
                if(strCategories != null && strCategories.length() != 0)
                    intent.addCategory(strCategories);
                startActivity(intent);
                return;
            }
            catch( Exception e )
            {
            }
        }
        onToastMessage( getString(R.string.po_msg_not_support_app) );
    }

    private void onUpdateSearchList()
    {
        // Queued rather than run directly, so the rebuild happens after the current text change or
        // setup finishes.
        m_oHandler.post(m_runUpdateSearchList);
    }

    public void onPostAction(int nAction)
    {
        // This overload leaves m_oPostItem as it is, so the action uses whatever item was posted
        // last.
        m_nAction = nAction;
        m_oHandler.post(m_runAction);
    }

    private void onPostAction(int nAction, FileListItem item)
    {
        m_nAction = nAction;
        m_oPostItem = item;
        m_oHandler.post(m_runAction);
    }

    private void updateSearchList()
    {
        SearchListItem item;
        // Shows at most five history words matching the current text: eight matches show the first
        // five, three show all three. A null list leaves the adapter cleared without a notify.
        int nList = 5;

        String searchKey;
        searchKey = m_etSearchKey.getText().toString();

        m_oSearchListManager = SearchListManager.getInstance(this);

        m_oSearchListAdapter.clear();
        ArrayList<SearchListItem> itemList = m_oSearchListManager.getSearchWord(searchKey);
        if(itemList != null)
        {
            if(itemList.size() <= 5) nList = itemList.size();
            for(int i=0; i<nList; i++)
            {
                item = itemList.get(i);
                m_oSearchListAdapter.addList(item);
            }
            m_oSearchListAdapter.notifyDataSetChanged();
        }
    }

    public void refreshList()
    {
        // Empties the results and marks the search finished, so the following update rebuilds from
        // an empty list.
        m_oFileAdapter.clearList();
        m_oFileAdapter.notifyDataSetChanged();
        m_bFinish = true;
        onUpdateList();
    }

    private void setTitle()
    {
        m_strTitle1 = getString(R.string.fm_msg_progress_search);
        // For the word "memo" this gives " - 'memo'", which is appended to the search progress
        // title.
        m_strTitle2 = " - '" + m_strSearchWord + "'";
    }

    private void searchList(String search)
    {
        // Hides the keyboard and saves the word to search history before anything else.
        ImmManager.hideDisposableIme(this);
        m_strSearchWord = search.trim();
        m_oSearchListManager.insertWordToDB(m_strSearchWord);

        // Blocks updateList rebuilds until message 10 or 8 arrives.
        m_bFinish = false;

        // Query descriptor for the controller: the name holds the word, and path, file id, service
        // and type pick where to look.
        FileListItem item = new FileListItem();
        item.fileId = m_strCurFileId;
        item.path = m_strSearchPath;
        item.serviceType = m_nServiceType;
        item.name = m_strSearchWord;
        item.type = m_nStorageType;

        setTitle();
        // Clears old results and sets the word in the adapter before the first result arrives.
        m_oFileAdapter.clearList();
        m_oFileAdapter.setSearchWord(m_strSearchWord);
        m_oFileAdapter.notifyDataSetChanged();

        // Resets the shared selection to this account in mode 0 and hands it to FileManager, so
        // the controller starts from an empty selection.
        m_oSelectedList.clear();
        FileManager manager = FileManager.getInstance(this);
        m_oSelectedList.setUserInfo(m_strStorageId, "");
        m_oSelectedList.setMode(0);
        manager.setItemList(m_oSelectedList);

        FileAsyncControlHandler iHandler = new FileAsyncControlHandler(this, item, uiUpdateHandler);
        m_oAsyncController = new FileAsyncController(this, 20, item, iHandler, false);
        m_oAsyncController.setPriority(1);
        // A root of "/" is expanded into each SD card path, but only for local storage with
        // external SD enabled; otherwise "/" adds no path. Any other root is searched as given.
        if(m_strSearchPath.equals("/"))
        {
            if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD())
            {
                for(int i=0; i<m_oSDCardList.size(); i++)
                {
                    m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
                }
            }
        }
        else
        {
            m_oAsyncController.addPathList(m_strSearchPath);
        }
        m_oAsyncController.start();

        m_listSearch.setVisibility(View.GONE);
        // Scrolling is detached while results stream in; removeList attaches it again once there
        // are results.
        m_lvFileList.setOnScrollListener(null);
        showEmptyScreen(false);

    }

    private void removeList()
    {
        // Rebuilds the result adapter: copies its items, clears it, adds them back in the same
        // order, then sorts. Removing from the front of the copy keeps the original order.
        if (m_oFileAdapter != null)
        {
            int nCount = m_oFileAdapter.getCount();
            ArrayList<FileListItem> listFiles = new ArrayList<FileListItem>();
            FileListItem item = null;
            for (int i = 0 ; i < nCount ; i++)
            {
                item = (FileListItem)m_oFileAdapter.getItem(i);
                listFiles.add(item);
            }
            item = null;

             m_oFileAdapter.clearList();

             if(!listFiles.isEmpty())
                item = listFiles.remove(0);

            while (item != null)
            {
                m_oFileAdapter.addList(item);

                if(!listFiles.isEmpty())
                    item = listFiles.remove(0);
                else
                    item = null;
            }

             // With results, scrolling is attached and the list is sorted. With none, the empty
             // screen shows only when the field has text and the suggestions are hidden.
             if(m_oFileAdapter.getCount() > 0)
             {
                m_lvFileList.setOnScrollListener(m_oScrollListener);
                m_oFileAdapter.sortFileList();
                m_oFileAdapter.notifyDataSetChanged();
                showEmptyScreen(false);
             }
            else
             {
                if(m_etSearchKey != null && m_etSearchKey.getText().length() > 0 && m_listSearch.getVisibility() == View.GONE)
                 showEmptyScreen(true);
                else
                    showEmptyScreen(false);
             }
        }
    }

    private void addList(Object value)
    {
        FileListItem item = null;
        // Local results arrive as path strings. "/sdcard/docs/a.pdf" becomes path "/sdcard/docs"
        // and name "a.pdf", with its size and modified time, and is never treated as a folder. Web
        // results arrive as ready FileListItem objects.
        if(m_nStorageType == 1)
        {
        item = new FileListItem();
        File file = null;
        file = new File((String)value);
        item = new FileListItem();
        item.isFolder = false;
        item.type = m_nStorageType;
        item.path = file.getParent();
        item.setName(file.getName());
        item.size = file.length();
        item.updateTime = file.lastModified();
        }
        else
           item = (FileListItem)value;

        // When Utils.isJBP() is true, items under the external storage parent plus "/legacy" are
        // skipped. For example, with "/storage/emulated/0" the prefix is
        // "/storage/emulated/legacy".
        if( !(Utils.isJBP() && item.path.startsWith(EnvironmentUtils.getExternalStorageDirectory(this).getParent()+"/legacy")) )
        m_oFileAdapter.addList(item);

        m_oFileAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a dialog only when none exists, so a second call while one is open changes nothing.
     * The message is the search title for operation 20, the given title for 12, and nothing for
     * other operations.
     */
    private void startProgressing(String aTitle, final int operation)
    {
        if(m_oProgressDialog == null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
            }
            else
            {
                m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
            }

            m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_oProgressDialog.setCancelable(true);
            m_oProgressDialog.setCanceledOnTouchOutside(false);

            if(operation == 20)
            {
                m_oProgressDialog.setMessage(m_strTitle1+m_strTitle2);
            }
            else if(operation == 12)
            {
                m_oProgressDialog.setMessage(aTitle);
            }

            // Cancelling shows a toast. For a search it cancels and interrupts the controller; for
            // web load it cancels the web API. In both cases the stored word is cleared.
            m_oProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
                    if(operation == 20)
                    {
                        if(m_oAsyncController != null)
                        {
                            m_oAsyncController.Cancel();
                             m_oAsyncController.interrupt();
                        }
                    }
                    else if(operation == 12)
                    {
                        setUpdateState(false);
                        WebStorageAPI webApi = WebStorageAPI.getInstance();
                        webApi.cancel();
                    }
                    m_strSearchWord = "";
                }
            });
            // Every key calls setUpdateState(false). System keys and back pass through, so back
            // still cancels the dialog; all other keys are consumed.
            m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    setUpdateState(false);
                    if (Utils.isSystemKey(keyCode) || keyCode == KeyEvent.KEYCODE_BACK)
                    {
                          return false;
                    }
                    return true;
                }
            });
            m_oProgressDialog.show();
        }
    }

    private void stopProgressing()
    {
        if(m_oProgressDialog != null)
        {
            try{
                m_oProgressDialog.dismiss();
                // Set to null after dismissing so that the next startProgressing builds a fresh
                // dialog.
                m_oProgressDialog = null;
            }catch(Exception e){}
        }
    }

    private void fileOperationDownload(FileListItem item)
    {
        // A given item replaces the whole selection. Any folder in the selection stops the
        // download with a toast, and a network connection is needed.
        if(item != null)
        {
            m_oSelectedList.clear();
            m_oSelectedList.add(item);
        }

        for (int i = 0; i < m_oSelectedList.size(); i++)
        {
            if (m_oSelectedList.get(i).isFolder)
            {
                onToastMessage(getString(R.string.po_err_download_folder));
                return;
            }
        }

        if(!Utils.isNetworkConnected(this))
        {
            onToastMessage( getString(R.string.cm_err_network_connect) );
        }
        else
        {
            m_oSelectedList.setMode(0);

            // Opens the local folder picker at root path 1 with mode 15; the chosen folder comes
            // back under DIALOG_DOWNLOAD_FOLDER.
            Intent intent = new Intent(this, FileSelectActivity.class);
            intent.putExtra("key_current_folder", getRootPath(1));
            intent.putExtra("key_interanl_mode", 15);
            intent.putExtra("key_service_type", m_nServiceType);
            intent.putExtra("key_file_count", m_oSelectedList.size());
            startActivityForResult(intent, PODefine.Request.DIALOG_DOWNLOAD_FOLDER);
        }
    }


    private void downloadWebStorage()
    {
        WebStorageAPI webApi = WebStorageAPI.getInstance();
        // Only one web storage thread runs at a time, so a busy thread refuses the request with a
        // toast.
        if (webApi.checkThreadAlive())
        {
            onToastMessage(getString(R.string.fm_err_webstorage_busy));
        }
        else
        {
            if(!Utils.isNetworkConnected(this))
            {
                onToastMessage( getString(R.string.cm_err_network_connect) );
            }
            else
            {
                FileManager manager = FileManager.getInstance(this);
                m_oSelectedList.setUserInfo(m_strStorageId, "");
                m_oSelectedList.setMode(0);
                manager.setItemList(m_oSelectedList);

                // The download thread is built for m_oPostItem's service and account. Progress and
                // completion return through uiUpdateHandler, and a non-zero return code is shown
                // as its error text.
                FileAsyncControlHandler aHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
                m_oDownLoadThread = (DownloadThread)webApi.createThreadByType(this, "DOWNLOAD", m_oPostItem.serviceType, m_oPostItem.accountId, aHandler);
                int nReturn = manager.download(m_oDownLoadThread, aHandler, m_oPostItem, m_nServiceType, true);
                if(nReturn != 0)
                {
                    String strError = FileError.getErrorMessage(this, nReturn);
                    onToastMessage(strError);
                }
            }
        }
    }

    @Override
    public void isSdCardAction(String nowAction)
    {
        // Reacts only for local storage: a controller is cancelled if one exists; otherwise the
        // list is refreshed, but only while resumed.
        if(m_nStorageType == 1)
        {
            if(m_oAsyncController != null)
                m_oAsyncController.Cancel();
            else
                if(m_bResume)
                    onUpdateList();
        }
    }

    private IntentFilter getSdcardIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount broadcasts carry file: data URIs, so without this scheme the filter would
        // not match them.
        intentFilter.addDataScheme("file");
        return intentFilter;
    }

    public void fileOperationExtract(FileListItem item, boolean bIsMove)
    {
        // Lets the user browse the zip; the result returns under DIALOG_OPEN_EXTRACT and then
        // reaches unzip.
        Intent intent = new Intent(this, UnzipFileListActivity.class);
        intent.putExtra( "key_zip_file", item.getAbsolutePath(this) );
        intent.putExtra( "key_zip_move", bIsMove );
        startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_EXTRACT);
    }

    public void unzip( String strFile, String strCharset, boolean bIsMove )
    {
        // A null path is ignored. Otherwise a new UnzipProgressHandler takes over the work and
        // reports through unzipCallbackHandler.
        if(strFile != null)
        {
            unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, strFile, bIsMove, strCharset);
        }
    }

    public void onInputPassword()
    {
        // Action type 3 asks for a password; the answer is passed on in onActivityResult under
        // DIALOG_INPUT_PASSWORD.
        Intent intent = new Intent(this, FileManagerInputDialog.class);
        intent.putExtra("key_action_type", 3);
        startActivityForResult(intent, PODefine.Request.DIALOG_INPUT_PASSWORD);
    }

    public void SearchKeySoftInputManager()
    {
        // Focuses the search field if it is not focused yet, then shows the keyboard either way.
        boolean bIsFilenameTextFocused = false;
        if(m_etSearchKey != null && m_etSearchKey.isFocused())
            bIsFilenameTextFocused = true;

        if(bIsFilenameTextFocused)
        {
            ImmManager.showDisposableIme(this);
        }
        else
        {
            m_etSearchKey.requestFocus();
            ImmManager.showDisposableIme(this);
        }
    }

}
