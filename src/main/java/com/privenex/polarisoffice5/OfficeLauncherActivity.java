/*
 * Resolves which document to open from the launch intent, picks an editor or viewer activity by
 * file extension, and starts it with the original extras forwarded. The path comes from an
 * explicit extra, from a file URI, or from a content URI whose bytes are copied into the app's
 * private files directory. Before launching, processOpen needs write-storage permission and
 * rejects a repeat open within three seconds or a file that is already open; after a permission
 * grant it runs again. With multi-instance enabled, an occupied slot in MyApplication's open-info
 * array leads to dialogs that close, save or discard the running document; m_newOpenHandler then
 * starts the pending intent and finishes.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Shows only a dummy layout and finishes itself once the launch is done or the user's dialog
 * choice is settled, so every field below lives only for that short span.
 */
public class OfficeLauncherActivity extends RootActivity {
    public static final String LOG_CAT = "OfficeLauncherActivity";

    /**
     * Read from the "key_new_file" extra and forwarded unchanged, except that message 2 of
     * m_newOpenHandler replaces it with a freshly decided name for new documents.
     */
    private String					mNewFilePath = null;
    /**
     * The path that processOpen opens: "key_new_file" for open type 1, "key_template_file" for
     * types 2 and 3, otherwise the result of getOpenFilePath.
     */
    private String					mStrFilePath;

    /**
     * Read only when USE_BROADCAST is on. m_bBroadcastMaster is read only when broadcast mode is
     * true, so it stays false otherwise.
     */
    private boolean					m_bBroadcastMode = false;
    private boolean					m_bBroadcastMaster = false;

    /**
     * Taken from the "INTCMD" extra, -1 when absent. It also picks the open-info slot: -1 uses
     * index 1 and values above -1 use index 0.
     */
    private int						mOpenType = -1;
    //auto save 테스트를 위함.
    private int						mAutoSaveTest = -1;

    /**
     * Built in processOpen and kept so that closeLauncherWithIntent can start it later, after a
     * dialog has finished. Message 2 may rewrite its file-name extras first.
     */
    private Intent					m_oLaunchIntent = null;
    /**
     * Filled only on the multi-instance path of processOpen. onActivityResult, the dialogs and the
     * handler all index it with 0 or 1, so they rely on that path having run.
     */
    private MyApplication.OpenInfoItem[]	mListOpenInfoItems = null;
    /**
     * Set only for .txt and .asc files. Every cancel or back path passes it to
     * TextEditorActivity.removeOpenfileList to undo the entry that addOpenPath made; for other
     * types it stays null.
     */
    private String					m_strTxtOpenFilePath = null;

    /**
     * Matched with contains against the whole URI string. Such URIs are copied by
     * getFilePathFromContentProvider with no MIME-based extension.
     */
    static final String FILE_PICKER_URI = "content://com.android.externalstorage.document";

    static final String DM_EMAIL_URI = "com.android.email.attachmentprovider";
    static final String DM_EMAIL_CONTENT_URI = "content://com.android.email.provider/attachment";
    static final String DM_EMAIL_FILENAME = "fileName";

    /**
     * The authority is compared with the first URI segment. The base URI gets two more segments
     * for the message lookup, and the joinedAttachmentInfos column holds newline- and
     * pipe-separated tokens.
     */
    static final String DM_GMAIL_URI = "gmail-ls";
    static final String DM_GMAIL_CONTENT_URI = "content://gmail-ls/messages/";
    static final String DM_GMAIL_ATTINFO = "joinedAttachmentInfos";

    /**
     * Extensions are lower case with a leading dot. processOpen compares them against the
     * lower-cased suffix from the last '.', and getOpenFilePath appends them to generated download
     * names.
     */
    static final String DM_EXT_HWP = ".hwp";

    static final String DM_EXT_WORD = ".doc";
    static final String DM_EXT_WORD_X = ".docx";
    static final String DM_EXT_DOT = ".dot";
    static final String DM_EXT_DOTX =".dotx";
    static final String DM_EXT_RTF = ".rtf";

    static final String DM_EXT_SHEET = ".xls";
    static final String DM_EXT_SHEET_X = ".xlsx";
    static final String DM_EXT_XLT = ".xlt";
    static final String DM_EXT_XLTX =".xltx";
    static final String DM_EXT_CSV = ".csv";

    static final String DM_EXT_SLIDE = ".ppt";
    static final String DM_EXT_SLIDE_X = ".pptx";
    static final String DM_EXT_PPS = ".pps";
    static final String DM_EXT_PPSX =".ppsx";
    static final String DM_EXT_POT = ".pot";
    static final String DM_EXT_POTX =".potx";

    static final String DM_EXT_PDF = ".pdf";

    static final String DM_EXT_TXT = ".txt";
    static final String DM_EXT_ASC = ".asc";

    static final String DM_EXT_XML = ".xml";

    /**
     * Runs the storage check first, then reads the broadcast and test extras, then picks the path
     * according to mOpenType and calls processOpen; the dummy layout is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(CMModelDefine.B.HIDE_INDICATOR_BAR()) {
            //상태바 높이의 대한 처리 → 상태바 없이 처리
            Utils.fullScreenActivity(this);
        }

        // Skipped when the vendor string is FV13. Opening is blocked only when there is no
        // available internal storage path and also no sdcard with sufficient space.
        if( CMModelDefine.B.USE_LOW_STORAGE_CHECK() && !CMModelDefine.S.CURRENT_VENDOR().equals("FV13") ) {
            boolean bInternalUsable = FileUtils.getAvailableInternalStoragePath() != null;
            boolean bExternalUsable = FileUtils.isSdcard(this) && FileUtils.isSufficientStorage(this, EnvironmentUtils.getExternalStorageDirectory(this).getAbsolutePath());
            if(bInternalUsable == false && bExternalUsable == false) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.fm_err_insufficient_memory)
                        .setPositiveButton (R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    finish();
                                    return true;
                                }
                                return false;
                            }

                        });

                AlertDialog dialog = dlg.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Returns before the intent is read, so nothing is opened; the dialog's OK button
                // or the back key finishes the activity.
                return;
            }
        }


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Extras may be null, for example when a plain VIEW intent carries only a URI; the fields
        // then keep their defaults.
        if(extras != null) {
            mNewFilePath = extras.getString("key_new_file");
            if( CMModelDefine.HOME.USE_BROADCAST(this) ){
                m_bBroadcastMode = extras.getBoolean( "key_broadcast_mode", false );
                if( m_bBroadcastMode ){
                    m_bBroadcastMaster = extras.getBoolean( "key_broadcast_master", false );
                }
            }
        }
        mAutoSaveTest = intent.getIntExtra("key_auto_save_test", -1);
        mOpenType = intent.getIntExtra("INTCMD", -1);

        // Types 1, 2 and 3 take the path straight from extras and skip the validity check that
        // other types get.
        if(mOpenType == 1) {
            mStrFilePath = extras.getString("key_new_file");
            processOpen();
        }
        else if(mOpenType == 2 || mOpenType == 3) {
            mStrFilePath = extras.getString("key_template_file");
            processOpen();
        }
        else {
            // For every other type, a null or empty path, or one that FileUtils.isDirectory
            // rejects, shows dm_file_open_err and finishes without calling processOpen.
            mStrFilePath = getOpenFilePath(intent, extras);
            if( mStrFilePath == null || mStrFilePath.length() == 0 || !FileUtils.isDirectory(mStrFilePath) ) {
                Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            processOpen();
        }

        // Runs after processOpen, which may already have called finish; this dummy layout is all
        // the activity shows behind its dialogs.
        setContentView(R.layout.cm_dummy_view);

        Log.d(LOG_CAT, "POLARIS Office 5 version " + Utils.getVersionName(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Result of the SaveAsActivity started by launchSaveAsAcitivity. On OK, the data goes
            // to the running document's setResultSaves together with m_newOpenHandler, using slot
            // 1 for open type -1 and slot 0 otherwise, as in processOpen. On cancel only the
            // launcher finishes, and the running document is left as it was.
            case PODefine.Request.REQ_ACTION_SAVE_FOR_RESTART_OFFICE:
                if(resultCode == RESULT_OK) {
                    if(mOpenType == -1) {
                        if(mListOpenInfoItems[1] != null && mListOpenInfoItems[1].viewer != null) {
                            if(mListOpenInfoItems[1].viewer instanceof EvBaseEditorActivity) {
                                ((EvBaseEditorActivity)mListOpenInfoItems[1].viewer).setResultSaves(data, m_newOpenHandler);
                            }
                        }
                        else if(mListOpenInfoItems[1] != null && mListOpenInfoItems[1].texteditor != null) {
                            if(mListOpenInfoItems[1].texteditor instanceof TextEditorActivity) {
                                mListOpenInfoItems[1].texteditor.setResultSaves(data, m_newOpenHandler);
                            }
                        }
                    }
                    else {
                        if(mListOpenInfoItems[0] != null && mListOpenInfoItems[0].viewer != null) {
                            if(mListOpenInfoItems[0].viewer instanceof EvBaseEditorActivity) {
                                ((EvBaseEditorActivity)mListOpenInfoItems[0].viewer).setResultSaves(data, m_newOpenHandler);
                            }
                        }
                        else if(mListOpenInfoItems[0] != null && mListOpenInfoItems[0].texteditor != null) {
                            if(mListOpenInfoItems[0].texteditor instanceof TextEditorActivity) {
                                mListOpenInfoItems[0].texteditor.setResultSaves(data, m_newOpenHandler);
                            }
                        }
                    }
                }
                else if(resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            // Returns here from the permission settings screen. If the permission is now granted,
            // processOpen is retried; if not, nothing further happens.
            case PODefine.Request.REQUEST_SAVE_PEMISSION_SETTING:
                if(checkGrantedPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
                    processOpen();
                    return;
                }
                break;
        }
    }

    /**
     * Looks up an attachment's display name from one of two mail providers, chosen by the URI
     * authority. It returns null for any other authority, for no matching row, or when the query
     * throws.
     */
    private String getNativeMailFileName(Intent intent, int nNull) {
        String strFileName = null;

        Uri uri = intent.getData();
        String uriPath = uri.toString();
        String strUri = uriPath.substring(10);
        String[] strTudeLong = strUri.split("/");
        ContentResolver ctr = getContentResolver();

        if(strTudeLong[0].equals(DM_GMAIL_URI)) {
            Uri LABELS_URI = Uri.parse(DM_GMAIL_CONTENT_URI);
            // Appends elements 2 and 3 to the base URI; with the example above that is base +
            // "b/c".
            Uri ACCOUNT_URI = Uri.withAppendedPath(LABELS_URI, strTudeLong[2] + "/" + strTudeLong[3]);

            Cursor cursor = ctr.query(ACCOUNT_URI, null, null, null, null);
            try {
                if(cursor != null && cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndex(DM_GMAIL_ATTINFO);
                    String strFileInfo = cursor.getString(columnIdx);
                    // Turning newlines into '|' lets one regex split both records and fields. The
                    // token that equals element 5 (ignoring case) is followed by the name: for
                    // "x|e|report.doc" and element 5 "e", the name is "report.doc". A match in the
                    // last position throws inside the try, and the name stays null.
                    strFileInfo = strFileInfo.replace("\n", "|");

                    String[] strInfo = strFileInfo.split("\\|");
                    for(int i = 0; i < strInfo.length; i++) {
                        if(strInfo[i].equalsIgnoreCase(strTudeLong[5])) {
                            strFileName = strInfo[i + 1];
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        } else if (strTudeLong[0].equals(DM_EMAIL_URI)) {
            Uri LABELS_URI = Uri.parse(DM_EMAIL_CONTENT_URI);
            // Selects rows whose contentUri equals the full URI string and takes fileName from the
            // first row.
            Cursor cursor = ctr.query(LABELS_URI, null, "contentUri = \"" + uriPath + "\"", null, null);
            try {
                if(cursor != null && cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndex(DM_EMAIL_FILENAME);
                    strFileName = cursor.getString(columnIdx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        return strFileName;
    }

    /**
     * Returns a local path for the intent, trying sources in order: the "key_filename" extra, a
     * file-picker URI (copied), a file URI (used in place), then any other URI, which is copied
     * into the private files directory under a derived name. It returns null on any failure.
     */
    private String getOpenFilePath(Intent intent, Bundle extras) {
        String strFilePath = null;
        boolean bNormalOpen = true;
        int nNull = 0;

        // An explicit path extra wins over the intent data, and no URI handling runs at all.
        if(extras != null) {
            strFilePath = extras.getString("key_filename");
            if(strFilePath != null) {
                return strFilePath;
            }
        }

        Uri uri = intent.getData();
        if(uri == null || uri.getScheme() == null) {
            return null;
        }

        if(uri.toString().contains(FILE_PICKER_URI)) {
            bNormalOpen = false;
            strFilePath = getFilePathFromContentProvider(uri);
        }
        else if(uri.getScheme().equals("file")) {
            bNormalOpen = false;
            strFilePath = uri.getPath();

            if(strFilePath.lastIndexOf('.') < 0) {
                strFilePath = null;
            }
        }

        // Only URIs that are neither file-picker nor file scheme go on to the MIME-based copy
        // below.
        if(!bNormalOpen) {
            return strFilePath;
        }

        InputStream iStream = null;
        FileOutputStream oStream = null;
        String fileName;

        try {
            try {
                // A SecurityException means no read grant for the URI, and null is returned. The
                // stream is opened before the MIME check, so both failures end here.
                iStream = getContentResolver().openInputStream(uri);
            } catch (SecurityException e) {
                return null;
            }

            if(iStream == null) {
                return null;
            }

            String strExt = null;
            // Maps the MIME type to an extension; a null type gives null. The XML entry applies
            // only when isSupportDocument("xml") is true, and an unlisted type leaves strExt null.
            String strMimeType = intent.getType();
            if(strMimeType == null) {
                return null;
            } else if(strMimeType.compareToIgnoreCase("application/msword") == 0
                    || strMimeType.compareToIgnoreCase("application/vnd.ms-word") == 0) {
                strExt = DM_EXT_WORD;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == 0) {
                strExt = DM_EXT_WORD_X;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.ms-excel") == 0) {
                strExt = DM_EXT_SHEET;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0) {
                strExt = DM_EXT_SHEET_X;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0
                    || strMimeType.compareToIgnoreCase("application/mspowerpoint") == 0) {
                strExt = DM_EXT_SLIDE;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0) {
                strExt = DM_EXT_SLIDE_X;
            } else if(strMimeType.compareToIgnoreCase("application/pdf") == 0) {
                strExt = DM_EXT_PDF;
            } else if(strMimeType.compareToIgnoreCase("application/hwp") == 0
                    || strMimeType.compareToIgnoreCase("application/x-hwp") == 0
                    || strMimeType.compareToIgnoreCase("application/haansofthwp") == 0) {
                strExt = DM_EXT_HWP;
            } else if(strMimeType.compareToIgnoreCase("text/plain") == 0) {
                strExt = DM_EXT_TXT;
            } else if(strMimeType.compareToIgnoreCase("text/plain") == 0) {
                strExt = DM_EXT_ASC;
            } else if(strMimeType.compareToIgnoreCase("text/comma-separated-values") == 0
                    || strMimeType.compareToIgnoreCase("text/csv") == 0) {
                strExt = DM_EXT_CSV;
            } else if(strMimeType.compareToIgnoreCase("text/rtf") == 0
                    || strMimeType.compareToIgnoreCase("application/rtf") == 0) {
                strExt = DM_EXT_RTF;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0) {
                strExt = DM_EXT_PPSX;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template") == 0) {
                strExt = DM_EXT_DOTX;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template") == 0) {
                strExt = DM_EXT_XLTX;
            } else if(strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template") == 0) {
                strExt = DM_EXT_POTX;
            } else if(CMModelDefine.isSupportDocument("xml") && strMimeType.compareToIgnoreCase("text/xml") == 0) {
                strExt = DM_EXT_XML;
            }

            // The name comes from the mail provider when USE_EMAIL_DATABASE is on and a name was
            // found; otherwise it is "download-" plus the current millis plus the extension, for
            // example "download-<millis>.pdf" for application/pdf.
            if(CMModelDefine.B.USE_EMAIL_DATABASE()) {
                fileName = getNativeMailFileName(intent, nNull);

                if(fileName == null) {
                    fileName = "download-" + System.currentTimeMillis() + strExt;
                }
            }
            else {
                fileName = "download-" + System.currentTimeMillis() + strExt;
            }

            if(uri.getScheme().equals("content")) {
                String[] proj = { MediaStore.Files.FileColumns.DATA };
                Cursor cur = null;
                try {
                    cur = getContentResolver().query(uri, proj, null, null, null);
                    if(cur != null) {
                        int colum_index = cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                        if(colum_index != -1) {
                            cur.moveToFirst();
                            fileName = cur.getString(colum_index);
                        }
                        cur.close();

                        String tempName = fileName.toLowerCase();
                        if( tempName.contains("content://") == true ){
                            fileName = "download-" + System.currentTimeMillis() + strExt;
                        }

                        if(FileUtils.isDirectory(fileName)) {
                            return fileName;
                        }
                    }
                }
                catch (Exception e) {
                    // On a query failure the name chosen above is kept, and a generated one is
                    // made only if it is still null.
                    if(fileName == null) {
                        fileName = "download-" + System.currentTimeMillis() + strExt;
                    }
                }
                finally {
                    if(cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                }
            }

            // openFileOutput takes a bare name without separators, so only the last name is kept.
            // MODE_PRIVATE overwrites any earlier file with the same name.
            fileName = FileUtils.getFileName(fileName);
            oStream = openFileOutput(fileName, Context.MODE_PRIVATE);

            // Copies in 1024-byte chunks until read returns -1 at end of stream; a return of 0
            // also stops the loop.
            byte[] buf = new byte[1024];
            int numread;
            while (true) {
                numread = iStream.read(buf);
                if(numread <= 0) {
                    break;
                }

                oStream.write(buf, 0, numread);
            }

            // The result is the absolute path of the copy in getFilesDir, which processOpen then
            // treats like any local file.
            strFilePath = getFilesDir().getAbsolutePath() + "/" + fileName;

        } catch (IOException e) {
            e.printStackTrace();
            strFilePath = null;
        } finally {
            // Both streams are closed in finally even after an early return; a failure to close is
            // only logged and does not change the result.
            try {
                if(iStream != null) {
                    iStream.close();
                }
                if(oStream != null) {
                    oStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return strFilePath;
    }

    /**
     * Copies a file-picker document into the private files directory, naming it after the URI's
     * last path part, and returns the copy's path or null on an I/O or permission failure.
     */
    private String getFilePathFromContentProvider(Uri uri) {
        String strFilePath = null;
        InputStream iStream = null;
        FileOutputStream oStream = null;

        try {
            iStream = getContentResolver().openInputStream(uri);
            if(iStream == null) {
                return null;
            }

            // Keeps the text after the last ':' so that a document id such as
            // "primary:report.docx" becomes "report.docx".
            strFilePath = FileUtils.getFileName(uri.getPath());
            int index = strFilePath.lastIndexOf(':');
            if(index >= 0) {
                strFilePath = strFilePath.substring(index + 1);
            }

            // Opened after the name is fixed; an existing private file with the same name is
            // overwritten.
            oStream = openFileOutput(strFilePath, Context.MODE_PRIVATE);

            byte[] buf = new byte[1024];
            int numRead;
            while (true)
            {
                numRead = iStream.read(buf);
                if(numRead <= 0) {
                    break;
                }

                oStream.write(buf, 0, numRead);
            }

            strFilePath = getFilesDir().getAbsolutePath() + "/" + strFilePath;

        } catch (IOException e) {
            e.printStackTrace();
            strFilePath = null;
        } catch (SecurityException e) {
            e.printStackTrace();
            strFilePath = null;
        } finally {
            try {
                if(iStream != null) {
                    iStream.close();
                }
                if(oStream != null) {
                    oStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return strFilePath;
    }

    /**
     * Handles only request code 0. A grant retries processOpen. On a denial, a true
     * shouldShowRequestPermissionRationale shows a toast and finishAffinity closes the task's
     * activities; a false one shows the settings-permission dialog from DlgFactory.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        switch( requestCode ) {
            case 0:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission 획득 성공..
                    processOpen();
                    return;
                }
                //permission 획득 실패..
                if( shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")){
                    Toast.makeText(this, getString(R.string.permission_reauest_storage_redemand_toast), Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }else {
                    DlgFactory.getInstance().createRequestSavePermissionDlg(this).show();
                }
                break;
        }
    }


    /**
     * Entered from onCreate and again from the permission callbacks. It checks permission,
     * extension, the 3-second repeat and already-open state, records the open, builds
     * m_oLaunchIntent, then either starts it or hands off to a multi-instance dialog.
     */
    private void processOpen() {
        // Returns without finishing, leaving the activity alive so that onRequestPermissionsResult
        // or onActivityResult can call processOpen again.
        if(!checkGrantedPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
            return;
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(mStrFilePath != null) {
            // A path without a '.' cannot be routed, so the launcher just ends.
            int nIndex = mStrFilePath.lastIndexOf('.');
            if(nIndex < 0) {
                processEnd();
                return;
            }

            // The last open's time and type are kept in the "beforeOpenInfo" preferences to drop
            // repeated launches of the same open type.
            SharedPreferences beforeOpenInfo = getSharedPreferences("beforeOpenInfo", Context.MODE_PRIVATE);
            long beforeOpenTime = beforeOpenInfo.getLong("beforeOpenTime", 0);
            int beforeOpenType = beforeOpenInfo.getInt("beforeOpenType", mOpenType);
            if(beforeOpenTime != 0 && mOpenType == beforeOpenType) {
                // For example, 2,400 ms since the last open gives 2.4 < 3 and the open is ignored,
                // while 3,000 ms gives 3.0 and it proceeds. The type defaults to mOpenType when
                // absent, but a stored time of 0 disables the check.
                if(((System.currentTimeMillis() - beforeOpenTime) / 1000.0) < 3) {
                    processEnd();
                    return;
                }
            }

            // The suffix from the last '.', lower-cased, so "Report.DOCX" yields ".docx".
            String strExt = mStrFilePath.substring(nIndex).toLowerCase();

            // check already opened file
            if(strExt.equals(DM_EXT_TXT) || strExt.equals(DM_EXT_ASC)) {
                // A true result leads to the already-open toast, except for open type 1, which
                // proceeds anyway. The path is remembered so that cancel paths can remove it
                // again.
                boolean bContainPath = TextEditorActivity.addOpenPath(mStrFilePath);
                m_strTxtOpenFilePath = mStrFilePath;
                if(bContainPath && mOpenType != 1) {
                    Toast.makeText(this, R.string.po_already_open, Toast.LENGTH_SHORT).show();
                    processEnd();
                    return;
                }
            } else {
                // The engine is obtained with the data directory before the no-argument calls
                // below. A false CheckOpenedFileList result ends the launch with the already-open
                // toast.
                EvInterface.getInterface(this.getApplicationInfo().dataDir);
                if(!EvInterface.getInterface().CheckOpenedFileList(mStrFilePath)) {
                    Toast.makeText(this, R.string.po_already_open, Toast.LENGTH_SHORT).show();
                    processEnd();
                    return;
                }
            }

            // Written only after the open has passed every check, so rejected attempts do not
            // refresh the 3-second window.
            SharedPreferences.Editor beforeOpenEdit = beforeOpenInfo.edit();

            beforeOpenEdit.putLong("beforeOpenTime", System.currentTimeMillis());
            beforeOpenEdit.putInt("beforeOpenType", mOpenType);
            beforeOpenEdit.commit();

            if( CMModelDefine.B.USE_EVENT_MACRO() ){
                MyApplication myApplication = (MyApplication)getApplication();
                myApplication.registMacroConfigReceiver(this);
            }

            // Routes by extension. Word formats and .hwp go to WordEditorActivity, slides depend
            // on open type and broadcast mode, .pps/.ppsx go to SlideShowActivity, sheets and .csv
            // go to SheetEditorActivity, and .pdf and text have their own activities.
            if(strExt.compareTo(DM_EXT_WORD) == 0
                    || strExt.compareTo(DM_EXT_WORD_X) == 0
                    || strExt.compareTo(DM_EXT_DOT) == 0
                    || strExt.compareTo(DM_EXT_DOTX) == 0
                    || strExt.compareTo(DM_EXT_RTF) == 0) {
                m_oLaunchIntent = new Intent(this, WordEditorActivity.class);
            } else if(strExt.compareTo(DM_EXT_SLIDE) == 0
                    || strExt.compareTo(DM_EXT_SLIDE_X) == 0
                    || strExt.compareTo(DM_EXT_POT) == 0
                    || strExt.compareTo(DM_EXT_POTX) == 0) {
                // A new slide document starts in SlideLayoutActivity, with EV_DOCEXTENSION_TYPE
                // set to 1 only for ".ppt" and to 19 for the other slide extensions.
                if(mOpenType == 1) {
                    m_oLaunchIntent = new Intent(this, SlideLayoutActivity.class);
                    if(strExt.compareTo(DM_EXT_SLIDE) == 0) {
                        // From Legacy Template
                        m_oLaunchIntent.putExtra("EV_DOCEXTENSION_TYPE", 1);
                    }
                    else {
                        // From OOXML Template
                        m_oLaunchIntent.putExtra("EV_DOCEXTENSION_TYPE", 19);
                    }
                }
                else if(CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode) {
                    m_oLaunchIntent = new Intent(this, SlideShowActivity.class);
                    m_oLaunchIntent.putExtra("key_pps_file", true);
                    m_oLaunchIntent.putExtra("key_pps_file_path", mStrFilePath);
                }
                else {
                    m_oLaunchIntent = new Intent(this, PPTMainActivity.class);
                }
            } else if(strExt.compareTo(DM_EXT_PPS) == 0
                    || strExt.compareTo(DM_EXT_PPSX) == 0) {
                m_oLaunchIntent = new Intent(this, SlideShowActivity.class);
                m_oLaunchIntent.putExtra("key_pps_file", true);
                m_oLaunchIntent.putExtra("key_pps_file_path", mStrFilePath);
            } else if(strExt.compareTo(DM_EXT_SHEET) == 0
                    || strExt.compareTo(DM_EXT_SHEET_X) == 0
                    || strExt.compareTo(DM_EXT_XLT) == 0
                    || strExt.compareTo(DM_EXT_XLTX) == 0
                    || strExt.compareTo(DM_EXT_CSV) == 0) {
                m_oLaunchIntent = new Intent(this, SheetEditorActivity.class);
            } else if(strExt.compareTo(DM_EXT_PDF) == 0) {
                m_oLaunchIntent = new Intent(this, PDFViewerActivity.class);
            } else if(strExt.compareTo(DM_EXT_TXT) == 0
                    || strExt.compareTo(DM_EXT_ASC) == 0) {
                m_oLaunchIntent = new Intent(this, TextEditorActivity.class);
            } else if(strExt.compareTo(DM_EXT_HWP) == 0){
                m_oLaunchIntent = new Intent(this, WordEditorActivity.class);
            } else {
                m_oLaunchIntent = new Intent(this, ViewerActivity.class);
            }

            m_oLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // The target gets the open type, the resolved path and the new-file path whatever
            // activity was chosen.
            m_oLaunchIntent.putExtra("INTCMD", mOpenType);
            m_oLaunchIntent.putExtra("key_filename", mStrFilePath);
            m_oLaunchIntent.putExtra("key_new_file", mNewFilePath);
            // Broadcast flags are forwarded only in broadcast mode; otherwise
            // FLAG_ACTIVITY_CLEAR_TOP is added instead.
            if( (CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode) ) {
                m_oLaunchIntent.putExtra( "key_broadcast_mode", m_bBroadcastMode );
                m_oLaunchIntent.putExtra( "key_broadcast_master", m_bBroadcastMaster);
            }
            else {
                m_oLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            //auto save 테스트를 위함.
            if(mAutoSaveTest == 4) {
                m_oLaunchIntent.putExtra("key_auto_save_test", 4);
                // Test mode also resets integer preference 214 to 0 before the target starts.
                RuntimeConfig.getInstance().setIntPreference(this, 214, 0);
            }
            else {
                m_oLaunchIntent.putExtra("key_auto_save_test", 0);
            }

            // FileSync Intent data
            String strSyncFilePath = null;
            String strSyncCurrentFile = null;
            String strSyncFileId = null;
            String strSyncStorageId = null;
            String strSyncTargetId = null;
            String strContentSrc = null;
            int nSyncServiceType = -1;
            long lSyncUpdateTime = 0;
            long lSyncSize = 0;

            // Sync values are read whenever extras exist; the two long values default to 0 when
            // absent.
            if(extras != null) {
                strSyncCurrentFile = extras.getString("key_sync_current_file");
                strSyncFilePath = extras.getString("key_sync_file_path");
                strSyncTargetId = extras.getString("key_sync_target_id");
                strSyncFileId = extras.getString("key_sync_file_id");
                strSyncStorageId = extras.getString("key_sync_storage_id");
                strContentSrc = extras.getString("key_contentsrc");
                nSyncServiceType = extras.getInt("key_sync_service_type", -1);
                lSyncUpdateTime = extras.getLong("key_sync_updatetime");
                lSyncSize = extras.getLong("key_sync_size");

                //search keyword
                String keyword = extras.getString("search-key", null);
                if ( keyword != null ) {
                    m_oLaunchIntent.putExtra("search-key", keyword);
                }
            }

            // Sync extras are forwarded only when a service type was supplied, that is, when it
            // differs from the -1 default.
            if(nSyncServiceType != -1) {
                m_oLaunchIntent.putExtra("key_sync_current_file", strSyncCurrentFile);
                m_oLaunchIntent.putExtra("key_sync_file_path", strSyncFilePath);
                m_oLaunchIntent.putExtra("key_sync_target_id", strSyncTargetId);
                m_oLaunchIntent.putExtra("key_sync_file_id", strSyncFileId);
                m_oLaunchIntent.putExtra("key_sync_storage_id", strSyncStorageId);
                m_oLaunchIntent.putExtra("key_contentsrc", strContentSrc);
                m_oLaunchIntent.putExtra("key_sync_service_type", nSyncServiceType);
                m_oLaunchIntent.putExtra("key_sync_updatetime", lSyncUpdateTime);
                m_oLaunchIntent.putExtra("key_sync_size", lSyncSize);
            }

            // Without multi-instance the target is started at once, and control falls through to
            // the recent-file insert and processEnd.
            if( CMModelDefine.B.USE_MULTI_INSTANCE() == false ) {
            	startActivity(m_oLaunchIntent);
            }
            else {
	            mListOpenInfoItems = MyApplication.getInstance().getOpenInfoItem();
	            // With both slots empty nothing else is running, so the target starts immediately.
	            if(mListOpenInfoItems[0] == null && mListOpenInfoItems[1] == null) {
	                if(m_oLaunchIntent != null) {
	                    startActivity(m_oLaunchIntent);
	                    processEnd();
	                }
	            } else if(mOpenType == -1) {
	                if(mListOpenInfoItems[1] != null && mListOpenInfoItems[1].interfaceHandle > 0) {
	                    if(mListOpenInfoItems[1].viewer != null) {
	                        checkMultipleLaunch(mListOpenInfoItems[1].viewer, mListOpenInfoItems[1].internalType, 1);
	                    } else if(mListOpenInfoItems[1].texteditor != null){
	                    	checkMultipleLaunch(mListOpenInfoItems[1].texteditor, mListOpenInfoItems[1].internalType, 1);
	                    } else if(mListOpenInfoItems[1].slideshow != null){
	                    	checkMultipleLaunch(mListOpenInfoItems[1].slideshow, mListOpenInfoItems[1].internalType, 1);
	                    } else {
	                        if(m_oLaunchIntent != null) {
	                            startActivity(m_oLaunchIntent);
	                            processEnd();
	                        }
	                    }
	                    return;
	                } else {
	                    if(m_oLaunchIntent != null) {
	                        startActivity(m_oLaunchIntent);
	                        processEnd();
	                    }
	                }
	            } else if(mOpenType > -1) {
	                if(mListOpenInfoItems[0] != null && mListOpenInfoItems[0].interfaceHandle > 0) {
	                    if(mListOpenInfoItems[0].viewer != null) {
	                        checkMultipleLaunch(mListOpenInfoItems[0].viewer, mListOpenInfoItems[0].internalType, 0);
	                    } else if(mListOpenInfoItems[0].texteditor != null) {
	                    	checkMultipleLaunch(mListOpenInfoItems[0].texteditor, mListOpenInfoItems[0].internalType, 0);
	                    } else if(mListOpenInfoItems[0].slideshow != null) {
	                    	checkMultipleLaunch(mListOpenInfoItems[0].slideshow, mListOpenInfoItems[0].internalType, 0);
	                    } else {
	                        if(m_oLaunchIntent != null) {
	                            startActivity(m_oLaunchIntent);
	                            processEnd();
	                        }
	                    }
	                    return;
	                } else {
	                    if(m_oLaunchIntent != null) {
	                        startActivity(m_oLaunchIntent);
	                        processEnd();
	                    }
	                }
	            } else {
	                if(m_oLaunchIntent != null) {
	                    startActivity(m_oLaunchIntent);
	                    processEnd();
	                }
	            }
            }
            // Adds the file to the recent list, except for open types 2 and 3, paths under
            // OFFICE_ROOT_PATH, and broadcast mode. Paths that returned early for a dialog never
            // get here.
            if(mOpenType != 2 && mOpenType != 3 &&
                    !mStrFilePath.startsWith(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH())
                    && !m_bBroadcastMode ) {
                RecentFileManager recent = RecentFileManager.getInstance();
                recent.InsertFileInfoToDB(this, mStrFilePath);
            }
        }
        // Also reached when mStrFilePath is null, so the launcher never lingers without a file.
        processEnd();
    }

    /**
     * Calls overridePendingTransition(0, 0) after finish to suppress the exit animation; it has to
     * come after finish to take effect.
     */
    protected void processEnd() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Asks whether to close the document running in slot oflag. Cancel or back finishes only the
     * launcher. OK switches the engine to that slot's handle, then either finishes the viewer and
     * relaunches or goes on to the save prompt.
     */
    public void checkMultipleLaunch(final EvBaseViewerActivity oViewer, final int oInternalType, final int oflag) {
        // The format string receives the open file's name twice.
        String szContents = String.format(oViewer.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(oViewer.getOpenFilePath()), FileUtils.getFileName(oViewer.getOpenFilePath()));
        AlertDialog oMsgDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setTitle(R.string.app_title)
                .setMessage(szContents)
                .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Undoes the text-path registration from processOpen; for non-text opens
                        // the path is null.
                        closeLauncher();
                        TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                    }
                })
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the slot's engine handle and rebinds the listener before the
                        // modification query below, so IDocumentModified_Editor reads that
                        // document.
                        if(mListOpenInfoItems[oflag] != null) {
                            EvInterface.getInterface().SetInterfaceHandleAddress(mListOpenInfoItems[oflag].interfaceHandle);
                            oViewer.setEvListener();
                        }

                        EvInterface oInterface = EvInterface.getInterface();
                        // A plain ViewerActivity never prompts, and an editor prompts only when
                        // modified. After the finish, message 2 arrives 300 ms later and starts
                        // the pending intent.
                        if(oViewer instanceof ViewerActivity) {
                            oViewer.fisnishbyMultipleLauncher(oInternalType);
                            m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                        } else if(!oInterface.IDocumentModified_Editor()) {
                            oViewer.fisnishbyMultipleLauncher(oInternalType);
                            m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                        } else {
                            checkMultipleSaveLaunch(oViewer, oInternalType);
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // The key listener returns false, so the dialog's own back handling still runs
                    // after the launcher is closed.
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        switch(keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                closeLauncher();
                                TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                break;
                        }
                        return false;
                    }
                })
                .create();

        // Touches outside are ignored, so only a button or the back key ends the dialog.
        oMsgDialog.setCanceledOnTouchOutside(false);
        oMsgDialog.show();
    }

    /**
     * The text-editor variant: it does no engine handle switch, checks changes through
     * getEditCtrl().isChanged(), and passes m_newOpenHandler to fisnishbyMultipleLauncher instead
     * of posting message 2 itself.
     */
    public void checkMultipleLaunch(final TextEditorActivity oEditor, final int oInternalType, final int oflag) {
        String szContents = String.format(oEditor.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(oEditor.getOpenFilePath()), FileUtils.getFileName(oEditor.getOpenFilePath()));
        AlertDialog oMsgDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setTitle(R.string.app_title)
                .setMessage(szContents)
                .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeLauncher();
                        TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                    }
                })
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(!oEditor.getEditCtrl().isChanged()) {
                            oEditor.fisnishbyMultipleLauncher(oInternalType, m_newOpenHandler);
                        } else {
                        	checkMultipleSaveLaunch(oEditor, oInternalType);
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        switch(keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                closeLauncher();
                                TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                break;
                        }
                        return false;
                    }
                })
                .create();

        oMsgDialog.setCanceledOnTouchOutside(false);
        oMsgDialog.show();
    }

    /**
     * The slide-show variant: there is no modification check, so OK always finishes the show after
     * restoring the handle and relaunches through message 2.
     */
    public void checkMultipleLaunch(final SlideShowActivity oSlideshow, final int oInternalType, final int oflag) {
        String szContents = String.format(oSlideshow.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(oSlideshow.getOpenFilePath()), FileUtils.getFileName(oSlideshow.getOpenFilePath()));
        AlertDialog oMsgDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setTitle(R.string.app_title)
                .setMessage(szContents)
                .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeLauncher();
                        TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                    }
                })
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mListOpenInfoItems[oflag] != null) {
                            EvInterface.getInterface().SetInterfaceHandleAddress(mListOpenInfoItems[oflag].interfaceHandle);
                        }

                        oSlideshow.fisnishbyMultipleLauncher(oInternalType);
                        m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        switch(keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                closeLauncher();
                                TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                break;
                        }
                        return false;
                    }
                })
                .create();

        oMsgDialog.setCanceledOnTouchOutside(false);
        oMsgDialog.show();
    }

    /**
     * Offers a save choice before the running document is closed. For a modified
     * non-ViewerActivity with internal type 1, Save goes straight to SaveAsActivity and the third
     * choice is Cancel. Otherwise Save calls OnSave in place and a Save As choice is added. Button
     * slots do not match roles, so the labels decide what each does.
     */
    public void checkMultipleSaveLaunch(final EvBaseViewerActivity oViewer, final int oInternalType) {
        EvInterface oInterface = EvInterface.getInterface();
        AlertDialog oMsgDialog;
        String szContents;
        if(!(oViewer instanceof ViewerActivity)
        		&& oInterface.IDocumentModified_Editor()
        		&& oInternalType == 1) {
            szContents = String.format(oViewer.getResources().getString(R.string.dm_save_changes_conform));
            oMsgDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(szContents)
                    .setNegativeButton(R.string.dm_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The save result returns through onActivityResult with
                            // REQ_ACTION_SAVE_FOR_RESTART_OFFICE.
                            launchSaveAsAcitivity(oViewer);
                        }
                    })
                    .setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discard finishes the old document without saving, and message 2
                            // relaunches 300 ms later.
                            oViewer.fisnishbyMultipleLauncher(oInternalType);
                            m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                        }
                    })
                    .setPositiveButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeLauncher();
                            TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            switch(keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    closeLauncher();
                                    TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                    break;
                            }
                            return false;
                        }
                    })
                    .create();
        } else {
            szContents = String.format(oViewer.getResources().getString(R.string.dm_save_changes_conform));
            oMsgDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(szContents)
                    .setNegativeButton(R.string.dm_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OnSave is called only when the viewer is an EvBaseEditorActivity,
                            // and it receives m_newOpenHandler; any other viewer makes Save do
                            // nothing.
                            if(oViewer != null) {
                                if(oViewer instanceof EvBaseEditorActivity) {
                                    ((EvBaseEditorActivity)oViewer).OnSave(m_newOpenHandler);
                                }
                            }
                        }
                    })
                    .setNeutralButton(R.string.dm_save_as, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchSaveAsAcitivity(oViewer);
                        }
                    })
                    .setPositiveButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            oViewer.fisnishbyMultipleLauncher(oInternalType);
                            m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    closeLauncher();
                                    TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                    break;
                            }
                            return false;
                        }
                    })
                    .create();
        }

        oMsgDialog.setCanceledOnTouchOutside(false);
        oMsgDialog.show();
    }

    /**
     * The text-editor counterpart: the first layout applies when the editor has changes and
     * internal type is 1. In the second layout, Save uses the save activity for files that
     * isKkExternalFile accepts and saves in place otherwise.
     */
    public void checkMultipleSaveLaunch(final TextEditorActivity oEditor, final int oInternalType) {
        AlertDialog oMsgDialog;
        String szContents;
        if(oEditor.getEditCtrl().isChanged()
        		&& oInternalType == 1) {
            szContents = String.format(oEditor.getResources().getString(R.string.dm_save_changes_conform));
            oMsgDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(szContents)
                    .setNegativeButton(R.string.dm_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchSaveAsAcitivity(oEditor);
                        }
                    })
                    .setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// The handler is passed along instead of posting message 2 here.
                        	oEditor.fisnishbyMultipleLauncher(oInternalType, m_newOpenHandler);

                        }
                    })
                    .setPositiveButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeLauncher();
                            TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            switch(keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    closeLauncher();
                                    TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                    break;
                            }
                            return false;
                        }
                    })
                    .create();
        } else {
            szContents = String.format(oEditor.getResources().getString(R.string.dm_save_changes_conform));
            oMsgDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(szContents)
                    .setNegativeButton(R.string.dm_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(oEditor != null) {
                                if( CMModelDefine.isKkExternalFile(oEditor.getOpenFilePath())) {
                                    oEditor.showSaveActivity(1);
                                }
                                else {
                                    oEditor.onSave(m_newOpenHandler);
                                }
                            }
                        }
                    })
                    .setNeutralButton(R.string.dm_save_as, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchSaveAsAcitivity(oEditor);
                        }
                    })
                    .setPositiveButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	oEditor.fisnishbyMultipleLauncher(oInternalType, m_newOpenHandler);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    closeLauncher();
                                    TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
                                    break;
                            }
                            return false;
                        }
                    })
                    .create();
        }

        oMsgDialog.setCanceledOnTouchOutside(false);
        oMsgDialog.show();
    }

    /**
     * Starts SaveAsActivity for an engine document. The content mode adds 65536 for a savable
     * type-0 open to the save type from CheckSaveDocType; for example, doc type 18 with SAVE_2007
     * on gives 4, so the mode is 65540.
     */
    public void launchSaveAsAcitivity(EvBaseViewerActivity oViewer) {
        int nDocExtensionType  = oViewer.getDocExtensionType();
        String strOpenFilePath = oViewer.getOpenFilePath();
        int nSypeViewType = CheckSaveDocType(nDocExtensionType);
        int nContentMode = 0;
        int nSaveMenu = 0;

        // The save menu extra is 1 only in this case; otherwise the content mode carries just the
        // save type.
        if( oViewer.getScreenView().GetOpenType() == 0
                && FileUtils.isSavableDirectory(this, strOpenFilePath)) {
            nContentMode = 65536;
            nSaveMenu = 1;
        } else {
            nContentMode = 0;
        }

        nContentMode += nSypeViewType;

        Intent saveAsIntent = new Intent(OfficeLauncherActivity.this, SaveAsActivity.class);
        if(saveAsIntent != null) {
            if(!CMModelDefine.B.SAVE_2007()
                    && nSypeViewType != 4 && nSypeViewType != 5 && nSypeViewType == 6) {
            }

            // A file in a directory that is not savable gets a proposed path under the external
            // storage root with the same name, for example "<external root>/report.docx".
            String savePath = new String(strOpenFilePath);
            if(!FileUtils.isSavableDirectory(this, strOpenFilePath)) {
                final String LOCAL_ROOT_PATH = EnvironmentUtils.getExternalStorageDirectory(this).toString();
                savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(strOpenFilePath);
            }

            // "key_filename" carries the integer document type here, not a path.
            saveAsIntent.putExtra("key_filename", nDocExtensionType);
            saveAsIntent.putExtra("key_current_file", savePath);
            saveAsIntent.putExtra("key_content_mode", nContentMode);
            saveAsIntent.putExtra("key_save_menu", nSaveMenu);


            startActivityForResult(saveAsIntent, PODefine.Request.REQ_ACTION_SAVE_FOR_RESTART_OFFICE);
        }
    }

    /**
     * The text counterpart uses fixed values: content mode 8, "key_filename" 12, and no save-menu
     * extra; the result comes back to onActivityResult just the same.
     */
    public void launchSaveAsAcitivity(TextEditorActivity oEditor) {
        String strOpenFilePath = oEditor.getOpenFilePath();
        int nSypeViewType = 8;  // TEXT TYPE
        int nContentMode = nSypeViewType;

        Intent saveAsIntent = new Intent(OfficeLauncherActivity.this, SaveAsActivity.class);
        String savePath = new String(strOpenFilePath);
        saveAsIntent.putExtra("key_filename", 12);
        saveAsIntent.putExtra("key_current_file", savePath);
        saveAsIntent.putExtra("key_content_mode", nContentMode);
        startActivityForResult(saveAsIntent, PODefine.Request.REQ_ACTION_SAVE_FOR_RESTART_OFFICE);
    }

    /**
     * Starts the intent built by processOpen and then finishes; it is called only from message 2,
     * after the old document was closed.
     */
    public void closeLauncherWithIntent() {
        startActivity(m_oLaunchIntent);

        finish();
    }

    /**
     * Finishes without launching anything; every cancel and back path uses it.
     */
    public void closeLauncher() {
        finish();
    }

    /**
     * Runs the relaunch sequence on the main thread. Only message 2 is posted from this class;
     * message 1 can come only from code that was given this handler through the save and finish
     * calls.
     */
    private Handler m_newOpenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null) {
                switch(msg.what) {
                    case 1:
                        // Message 1 finishes the document in the slot for this open type. An
                        // engine viewer then gets message 2 after 300 ms, while a text editor
                        // receives the handler and is left to drive the next step.
                        if(mOpenType == -1) {
                            if(mListOpenInfoItems[1] != null && mListOpenInfoItems[1].viewer != null) {
                                if (mListOpenInfoItems[1].viewer instanceof EvBaseEditorActivity) {
                                    mListOpenInfoItems[1].viewer.fisnishbyMultipleLauncher(mListOpenInfoItems[1].internalType);
                                }
                                m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                            } else if(mListOpenInfoItems[1].texteditor != null) {
                                if (mListOpenInfoItems[1].texteditor instanceof TextEditorActivity) {
                                	mListOpenInfoItems[1].texteditor.fisnishbyMultipleLauncher(mListOpenInfoItems[1].internalType, m_newOpenHandler);
                                }
                            }
                        } else if(mOpenType > -1) {
                            if(mListOpenInfoItems[0] != null && mListOpenInfoItems[0].viewer != null) {
                                if (mListOpenInfoItems[0].viewer instanceof EvBaseEditorActivity) {
                                    mListOpenInfoItems[0].viewer.fisnishbyMultipleLauncher(mListOpenInfoItems[0].internalType);
                                }
                                m_newOpenHandler.sendEmptyMessageDelayed(2, 300);
                            } else if(mListOpenInfoItems[0].texteditor != null) {
                                if (mListOpenInfoItems[0].texteditor instanceof TextEditorActivity) {
                                	mListOpenInfoItems[0].texteditor.fisnishbyMultipleLauncher(mListOpenInfoItems[0].internalType, m_newOpenHandler);
                                }
                            }
                        }
                        break;
                    case 2:
                        // For a new document, a file name is decided again in the same directory
                        // with the same extension, and both name extras of the pending intent are
                        // overwritten before launch.
                        if(mNewFilePath != null && mOpenType == 1) {
                            String strExt = null;

                            // For example, "/docs/New.docx" gives the extension ".docx" and the
                            // directory "/docs".
                            strExt = mNewFilePath.substring(mNewFilePath.lastIndexOf('.'));
                            strExt = strExt.toLowerCase();

                            String strFilePath = mNewFilePath.substring(0, mNewFilePath.lastIndexOf("/"));
                            mNewFilePath = FileUtils.decideFileName(OfficeLauncherActivity.this, strExt, strFilePath);
                            m_oLaunchIntent.putExtra("key_filename", mNewFilePath);
                            m_oLaunchIntent.putExtra("key_new_file", mNewFilePath);
                        }

                        // Every message 2 ends here by starting the pending intent and finishing
                        // the launcher.
                        closeLauncherWithIntent();
                        break;
                }
            }
        }
    };

    /**
     * Maps a document extension type to a save type. 19 gives 5 with SAVE_2007 and 2 without, 1
     * gives 2, 18 gives 4 or 1, 2 gives 1, 20 gives 6 or 3, and 5 gives 3. Any other value returns
     * 0.
     */
    public int CheckSaveDocType(int nDocType) {
        int nSaveExtType = 0;

        // Each 2007 format falls through to its legacy type when SAVE_2007 is off
        switch(nDocType) {
            case 19:
                if(CMModelDefine.B.SAVE_2007()) {
                    nSaveExtType = 5;
                    break;
                }
            case 1:
                nSaveExtType = 2;
                break;
            case 18:
                if(CMModelDefine.B.SAVE_2007()) {
                    nSaveExtType = 4;
                    break;
                }
            case 2:
                nSaveExtType = 1;
                break;
            case 20:
                if(CMModelDefine.B.SAVE_2007()) {
                    nSaveExtType = 6;
                    break;
                }
            case 5:
                nSaveExtType = 3;
                break;
        }

        return nSaveExtType;
    }
}
