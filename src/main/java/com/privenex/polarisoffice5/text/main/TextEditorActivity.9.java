package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.print.PrintAttributes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.NativePrintTextAdapter;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Text editor screen. It tracks which file paths are open across instances, handles SD-card
 * unmount, makes optional backups before edits, and keeps web-storage save state.
 */
public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener,
        SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag,
        EvBaseE.PopupDialogEventType
{
    private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
    {
        @Override
        public NdefMessage createNdefMessage(NfcEvent event)
        {
            if (CMModelDefine.SAMSUNG.USE_SBEAM())
                ;
            // Returning null means no NDEF message is pushed.
            return null;
        }

        @Override
        public void onNdefPushComplete(NfcEvent event)
        {
            if (CMModelDefine.SAMSUNG.USE_SBEAM())
                ;
        }
    }

    //////////////////////////////////////////////////////////////////
    // State
    //////////////////////////////////////////////////////////////////

    private static ArrayList<String> m_currentOpenPathList = null;

    private EditCtrl           m_EditText;
    private LinearLayout       m_llActionBar;
    private String             m_strFilePath;
    private String             m_strFile;
    private int                m_afterSave;

    private boolean            m_bIsWebAccount;
    private boolean            m_bSaveAsWeb;

    private TextEditorKeyController mKeyContoller;

    private TTSManager         m_TTSmanager;
    private ImageView          m_ttsbarBtnPlay;
    private LinearLayout       m_llTTSbar;

    private ArrayList<String>  m_AvailableCharsetList;
    private NativePrintTextAdapter    mPrintAdapter;

    // 하단 Search 등 panel 관련
    private DictionaryPanelMain        m_DictionaryPanel;

    private EditOptionMenu        m_optionMenu;
    private EditOptionMenu        m_formaticonMenu;
    private ImageView          m_btnMenu;
    private ImageView          m_btnFormatIcon;
    private ImageView          m_btnFindOption;
    private ImageView          m_btnReplaceOption;
    private NfcAdapter         mNfcAdapter;
    private NfcCallback        mNfcCallback;

    protected int			   mInternalCmdType;

    /**
     * -1 means the document is local, and any other value is a web service type.
     */
    private int                m_webServicetype;
    private String             m_webFilepath;
    private String             m_webAbsolutePath;
    private String             m_webFileId;
    private String             m_webTargetId;
    private String             m_webStorageId;
    private String             m_webContenetSrc;

    private Activity           mActivity;

    private Handler m_Handler;
    private Handler mNewOpenHandler;

    //------------------------------------------------------------------------//
    // TextEdito 설정
    //------------------------------------------------------------------------//

    public void setFormatIconSelected(boolean isSelected) {
        m_btnFormatIcon.setSelected(isSelected);
    }

    public void setFindOptionIconSelected(boolean isSelected) {
        m_btnFindOption.setSelected(isSelected);
    }

    public void setReplaceOptionIconSelected(boolean isSelected) {
        m_btnReplaceOption.setSelected(isSelected);
    }

    //------------------------------------------------------------------------//
    // Getter/Setter
    //------------------------------------------------------------------------//
    public EditCtrl getEditCtrl() {
        return m_EditText;
    }

    public LinearLayout getTTSToolbar() {
        return m_llTTSbar;
    }

    public void setToolbarFocus() {
        m_ttsbarBtnPlay.requestFocus();
    }

    public TTSManager getTTSManager() {
        return m_TTSmanager;
    }

    public ArrayList<String> getCharsetList() {
        return m_AvailableCharsetList;
    }


    @Override
    public void isSdCardAction(String nowAction)
    {
        if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // On models where isKkDisuseExternal holds, an unmount is ignored when
            // mInternalCmdType is 1.
            if (CMModelDefine.isKkDisuseExternal()) {
                if (mInternalCmdType == 1)
                    return;
            }
            // A file on the external SD card closes the editor through a dialog as soon as the
            // unmount is seen.
            if (DeviceConfig.ExternalSD.isSdCardFile(m_strFilePath))
            {
                showSdcardUnmountDialog();
            }
            else {
                // When the file is not on the external SD card, writability is checked 500 ms
                // later on m_Handler rather than at once. A file that cannot be written then leads
                // to a dialog that closes the editor.
                m_Handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File tempFile = new File(m_strFilePath);
                        if (!tempFile.canWrite()) {
                            showFileNotFoundDialog();
                        }
                    }

                },500);

            }
        }
    }

    private void showSdcardUnmountDialog() {
        AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setTitle(R.string.app_name)
            .setMessage(R.string.cm_msg_sdcard_unmonted)
            .setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            })
            .create();
        // The dialog cannot be dismissed by touching outside it. Either OK or Back finishes the
        // activity, and other keys pass through.
        oDialog.setCanceledOnTouchOutside(false);
        oDialog.show();
    }

    private void showFileNotFoundDialog() {
        AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setTitle(R.string.app_name)
                .setMessage(R.string.fm_err_src_not_defined)
                .setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                })
                .create();
        // Like the unmount dialog, this cannot be dismissed by touching outside. OK and Back both
        // finish the activity.
        oDialog.setCanceledOnTouchOutside(false);
        oDialog.show();
    }

    /**
     * 현재 오픈된 리스트를 랜다.
     * 리턴값 false => 현재 오픈되어있지 않은 상태
     *             true => 이미 오픈되어있는 상태
     */
    public static synchronized boolean addOpenPath(String strFilePath) {
        // The list is created lazily and is static, so all editor instances share it. A path
        // already present is never added twice here.
        if (m_currentOpenPathList == null)
            m_currentOpenPathList = new ArrayList<String>();

        if (m_currentOpenPathList.contains(strFilePath))
            return true;
        else {
            m_currentOpenPathList.add(strFilePath);
            return false;
        }
    }

    public static void updateOpenPathList(String deletePath, String addPath) {
        if (m_currentOpenPathList == null)
            return;

        // The new path is added only when the old one is tracked, so renaming an untracked path
        // leaves the list unchanged.
        if (m_currentOpenPathList.contains(deletePath)) {
            m_currentOpenPathList.remove(deletePath);
            m_currentOpenPathList.add(addPath);
        }

    }

    public static void updateTextInfo(Context context, int operation, FileSelectedList selectList, String dstPath) {

        ArrayList<String> txtFormatList = new ArrayList<String>();
        SharedPreferences sP = context.getSharedPreferences("textinfo", 0);
        SharedPreferences.Editor edit = sP.edit();

        for(int i=0;i<selectList.size();i++) {
            if(selectList.get(i).ext.equals("txt")){
                // Keys are full paths built as path + "/" + name + "." + ext. Only the exact
                // extension "txt" is collected, so "TXT" is skipped.
                txtFormatList.add(selectList.get(i).path + "/" + selectList.get(i).name + "." + selectList.get(i).ext);
            }
        }

        for(int i=0;i<txtFormatList.size();i++) {
            switch(operation) {
                // Operation 1 drops the stored entry for each selected text file.
                case 1:
                    // "notexist" is the sentinel for a missing key, so a stored value equal to
                    // "notexist" is treated as absent.
                    if(!(sP.getString(txtFormatList.get(i), "notexist").equals("notexist"))) {
                        edit.remove(txtFormatList.get(i));
                    }
                    break;
                case 2:
                case 3:
                    if(!(sP.getString(txtFormatList.get(i), "notexist").equals("notexist"))) {

                        // The new key keeps the file name from the last '/' onward. For example,
                        // "/sdcard/a/b.txt" with dstPath "/sdcard/c" gives "/sdcard/c/b.txt".
                        String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
                        String newpath = dstPath + temp;

                        edit.putString(newpath, sP.getString(txtFormatList.get(i), "notexist"));

                        // Operation 3 also removes the old key, so the entry ends up under the new
                        // path only. Operation 2 leaves both keys in place.
                        if(operation == 3) {
                            edit.remove(txtFormatList.get(i));
                        }
                    }

                    break;

                default:
                    break;
            }
        }
        // All changes are written in one commit. Any other operation value commits an unchanged
        // editor.
        edit.commit();
    }

    public void setAfterSave(int after_save){
        m_afterSave = after_save;
    }
    public int getAfterSave() {
        return m_afterSave;
    }

    private void makeBackupFile(){
        String strFilePath;

        // No backup is made for a new file, for a path where FileUtils.isDirectory is false, when
        // preference 12 is off, or for an external-SD path.
        if(m_EditText.isNewFile()) {
            return;
        }

        if(!FileUtils.isDirectory(m_strFilePath))  //파일 형태일때만
            return;

        if(!RuntimeConfig.getInstance().getBooleanPreference(TextEditorActivity.this, 12, false))  // backup 사용 유무
            return;

        if(CMModelDefine.isKkExternalFile(m_strFilePath))     // External SD 경로일 경우 blocking
            return;

        File backupFile;
        File currentFile = new File(m_strFilePath);

        int nIndex = m_strFilePath.lastIndexOf('.');
        // The backup goes through the "_backup" naming only when the path has a dot that is not at
        // index 0, lies within the last five characters, and is not the final character. For
        // example, "/sdcard/notes.txt" qualifies, while "/sdcard/README" gets ".bak" appended.
        if(nIndex > 0 && nIndex > m_strFilePath.length() - 6 && nIndex != (m_strFilePath.length() -1)) {
            strFilePath = m_strFilePath;
            strFilePath = backUpFileLengthCheck(strFilePath);
        }
        else
        {
            strFilePath = m_strFilePath;
            strFilePath = strFilePath + ".bak";
        }

        backupFile = new File(strFilePath);

        copyFile(currentFile, backupFile);

        // The Dropbox notification applies only to a backup that lands under the device cloud
        // path.
        if(DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
            if(backupFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())) {
                DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", backupFile.getAbsolutePath());
            }
        }
    }

    private String backUpFileLengthCheck(String filePath){
        int nIndex = filePath.lastIndexOf('.');
        String tempName = filePath.substring(0, nIndex);
        String tempExt = filePath.substring(nIndex+1);
        // The first candidate inserts "_backup" before the extension. For example,
        // "/sdcard/notes.txt" becomes "/sdcard/notes_backup.txt".
        String filename = tempName + "_backup" + "."+tempExt;
        File tempFile = new File(filename);
        File targetFile = null;

        // 복사할 디렉토리에서 동일한 이름을 가진 파일의 유무 체크
        int nIndexSeparator = filename.lastIndexOf('/');
        // This length counts from the last '/' onward, so it includes the separator itself.
        int fileNameLength = filename.length() - nIndexSeparator;

        int maxLength;

        if(!tempFile.exists() && fileNameLength < FMDefine.MAX_FILENAME_LENGTH + 5)
        {
            return tempFile.getAbsolutePath();
        }
        else        // 동일한 이름의 파일이 존재하거나 이름이 너무 길 때 "(번호)"를 붙인다.
        {

            // Numbered names are tried from (1) to (999), each added to the name that already
            // holds "_backup", as in "notes_backup(1).txt". The first name that does not exist is
            // used.
            for(int i=1;i<1000;i++) {
                String preFix = String.format("(%d)", i);
                String fileName = tempFile.getName();
                String fileExt = "";

                if(!tempFile.isDirectory()) {
                    int index = fileName.lastIndexOf('.');
                    if(index > 0 || fileName.length() - index <= 5) {
                        fileExt = fileName.substring(index);
                        fileName = fileName.substring(0, index);
                    }
                    maxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                } else {
                    maxLength = FMDefine.MAX_FILENAME_LENGTH;
                }

                int nOverSize = maxLength - (fileName + preFix + fileExt).length();

                if( nOverSize < 0 ) {
                    // When the numbered name would exceed maxLength, the base name is cut so that
                    // the base, the "(n)" and the extension together fit exactly.
                    fileName = fileName.substring(0,maxLength - (preFix + fileExt).length());
                }

                targetFile = new File(tempFile.getParent() + "/" + fileName + ((i==0) ? "_backup":"") + preFix + fileExt);


                if (!targetFile.exists())
                {
                    break;
                } else {
                    targetFile = null;
                }

            }
            if(targetFile != null) {
                return targetFile.getAbsolutePath();
            } else {
                // An empty string is returned only when all 999 numbered names already exist.
                return "";    // overwrite가 되므로 backup파일이 생성되지 않음
            }
        }

    }

    private boolean copyFile(File currentFile, File backupFile) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fcIn = null;
        FileChannel fcOut = null;
        final int CHANNEL_BUFFER_SIZE = 65536; // 64k
        final int HUGE_FILE_SIZE = 5 * 1024 * 1024; // file 사이즈가 5메가보다 크면 huge file로 판단.

        //현재폴더의 여유 공간 체크
        StatFs sf;
        int freeBlock;
        int blockSize;

        try {
            sf = new StatFs(backupFile.getParent());
            freeBlock = sf.getAvailableBlocks();
            blockSize = sf.getBlockSize();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException when the backup's parent path cannot be
            // queried. In that case the backup is abandoned with a short toast (duration 0).
            backupFile.delete();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toastpopup_unable_to_create_backup_file), 0).show();
            return false;
        }

        boolean bClosed = true;

        try {
            fis = new FileInputStream(currentFile);
            fcIn = fis.getChannel();
            long size = fcIn.size(); // 원본 파일의 크기 구함.
            long position = 0;
            long size2;

            fos = new FileOutputStream(backupFile);
            fcOut = fos.getChannel();

            // file size check.
            // Big ?: 2.5MB + original file size
            // Small ?: 1.5*original file size
            if(size > HUGE_FILE_SIZE)
            {
                // Free-space margin for the backup: files over 5 MB need their size plus 2.5 MB,
                // and smaller ones need 1.5 times their size. For example, a 10 MB file needs 12.5
                // MB free and a 2 MB file needs 3 MB.
                size2 = size + 2 * 1024 * 1024 + 512 * 1024;
            }
            else
            {
                size2= size + size/2;
            }
            // The needed byte count is divided by the block size with integer division. With
            // 4096-byte blocks, 3 MB needs 768 free blocks. When there is not enough space, the
            // new backup file is deleted and no toast is shown.
            if(freeBlock < (size2/blockSize))
            {
                backupFile.delete();
                return false;
            }
            while (position < size) {
                // Each transferTo call moves at most 64 KB and may move less. The position
                // advances by the count actually returned, so the loop runs until the whole source
                // size is copied.
                position += fcIn.transferTo(position, CHANNEL_BUFFER_SIZE, fcOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toastpopup_unable_to_create_backup_file), 0).show();
            return false;
        } finally {
            try {

                if (fcIn != null)
                    fcIn.close();
                if (fis != null)
                    fis.close();
                if (fcOut != null)
                    fcOut.close();
                if (fos != null)
                    fos.close();

            } catch (IOException e) {
                bClosed = false;
            }

        }

        // a stream that failed to close counts as a failed backup
        if (!bClosed) {
            return false;
        }

        // The media database is notified only on Honeycomb and later, and only after every stream
        // has closed without error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onMediaDBBroadCast(backupFile.toString());
        }

        return true;
    }

    public void sendDictionaryMessage(String strMessage){
        // The keyword is dropped when the dictionary panel is absent or hidden.
        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown()){
            m_DictionaryPanel.setSearchKeyword(strMessage);
        }
    }

    //-------------------------------------------------------------------------------------//
    // NFC
    //-------------------------------------------------------------------------------------//
    private void setNfcCallback()
    {
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
        {
            // The default adapter is null on devices without NFC, and in that case no callbacks
            // are registered.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (mNfcAdapter != null) {
                mNfcCallback = new NfcCallback();
                mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
                mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
            }
        }
    }

    //-------------------------------------------------------------------------------------//
    // utile
    //-------------------------------------------------------------------------------------//
    public boolean isShownDictionaryPanel() {
        return ( m_DictionaryPanel != null && m_DictionaryPanel.isShown() );
    }

    public String getMarkedString() {
        return m_EditText.getMarkedString();
    }

    /**
     * 액션바 전체 포커스 전환
     */
    public void setActionbarFocus(boolean isFocus) {
        mKeyContoller.setActionBarFocus(isFocus);
        // The menu button takes focus only when focus is being given to the action bar, not when
        // it is taken away.
        if ( isFocus ) {
            m_btnMenu.requestFocusFromTouch();
        }
    }

    public ImageView getMenuBtn() {
        return m_btnMenu;
    }

    public ImageView getFormatIconBtn() {
        return m_btnFormatIcon;
    }

    public void ShowIme() {
        EvUtil.showIme(m_EditText);

    }

    /**
     * Popup을 종료하는 method
     * (Popup 처리하는 곳에서 필수로 호출해야 함)
     */
    public void dismissPopup() {
        if ( m_optionMenu != null ) {
            m_optionMenu.dismissPopupWindow();
        }
        if ( m_formaticonMenu != null ) {
            m_formaticonMenu.dismissPopupWindow();
        }

        if (getEditCtrl() != null) {
            getEditCtrl().dismissPopup();
        }
    }

    public String getOpenFilePath() {
        return m_strFilePath;
    }

    public void setResultSaves(Intent data, Handler nOpenHandler)
    {
        mNewOpenHandler = nOpenHandler;

        // The old path must be captured before m_strFilePath is overwritten, so that the shared
        // open-path list swaps the old entry for the new one.
        String strOldName = m_strFilePath;

        m_strFilePath = data.getStringExtra("key_new_file");

        updateOpenPathList(strOldName, m_strFilePath);

        // The presence of a sync path alone switches this document into web mode. Without it,
        // every web field is cleared and the service type goes back to -1.
        if (data.getStringExtra("key_sync_file_path") != null)
        {
            m_webFilepath = data.getStringExtra("key_sync_file_path");
            m_webTargetId = data.getStringExtra("key_sync_target_id");
            m_webStorageId = data.getStringExtra("key_sync_storage_id");
            m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
            m_bIsWebAccount = true;
            m_bSaveAsWeb =true;
        }
        else
        {
            m_webAbsolutePath =null;
            m_webFilepath =null;
            m_webTargetId = null;
            m_webFileId = null;
            m_webStorageId = null;
            m_webContenetSrc =null;
            m_webServicetype = -1;
            m_bIsWebAccount =false;
            m_bSaveAsWeb =false;
        }

        if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
        {
            SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edt = pref.edit();
            edt.putBoolean("key_is_saved_as_file", true);
            edt.commit();
        }

        // A service type of -1 means a local file, and only local files are recorded in the
        // recent-file database.
        if(m_webServicetype == -1) {
            RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
        }

        onMediaDBBroadCast(m_strFilePath);

        // SaveProgress(1) runs only for a new file whose after-save action is 1. Every other case
        // runs SaveProgress(0).
        if(m_EditText.isNewFile() && getAfterSave() == 1) {
            new SaveProgress(1).start();
        } else {
            new SaveProgress(0).start();
        }

        // The web upload is started after the local save thread has been launched.
        if (m_bIsWebAccount )
            saveAtWebStorage(m_strFilePath);

    }
    public boolean checkStorageStatus(boolean bIsLoading) {
        boolean isResult = false;

        // Web documents skip the local free-space check and always report true.
        if ( m_webServicetype != -1 ) {
            isResult = true;
        } else {
            isResult = FileUtils.isSufficientStorage(this, m_strFilePath);

            if (!isResult) {
                Toast toast = null;
                // The loading flag only chooses which insufficient-storage message is shown.
                if ( bIsLoading ) {
                    toast = Toast.makeText(this, getResources().getString(R.string.fm_err_insufficient_storage_acer), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.dm_storage_not_enough), Toast.LENGTH_LONG);
                }

                if(toast != null) {
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            }
        }
        return isResult;
    }

    public LinearLayout getTextEditorActionBar() {
        return m_llActionBar;
    }

    public static void removeOpenfileList(String strPath) {
        // 닫는 리스트 제거
        if(m_currentOpenPathList != null) {
            // Only the first matching entry is removed, and an unknown path is ignored.
            int rIndex = m_currentOpenPathList.indexOf(strPath);
            if(rIndex != -1)
                m_currentOpenPathList.remove(rIndex);
        }
    }

    private void doPrintDocument() {


        mPrintAdapter = new NativePrintTextAdapter( mActivity, m_EditText, m_strFile);

        // Printing requests A4 monochrome output with no minimum margins, under a fixed job title.
        PrintAttributes mPrintAttributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
        String printTitle = "Print_Document.pdf";

        printManager.print(printTitle, mPrintAdapter, mPrintAttributes);
    }


}
