/*
 * Extracts a zip archive on a background thread while a progress dialog on the handler's own
 * thread shows the entry index, entry name and bytes written. A constructor picks the charset,
 * probes the archive type and queues the first step. handleMessage then drives a chain of messages
 * from dialog setup through the worker run to an end or error message. The worker and the handler
 * share fields such as curIndex, length, fileSize and fileNameToUnzip: the worker writes them
 * before posting an empty message, and the handler reads them when that message runs. Results,
 * prompts and toasts go to the caller's callback handler as CB_ messages.
 */
package com.privenex.polarisoffice5.zip;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that creates
 * it. Messages queued by a constructor are handled only after it returns, on that thread.
 */
public class UnzipProgressHandler extends Handler {

    /** 압축해제 버퍼 크기*/
    public static final int CHANNEL_BUFFER_SIZE = 65536;
    /** Unzip Thread callback(UI) Message*/
    public static final int CMD_REMAIN = 1;
    /**
     * The worker sends this after the last entry in extract mode; CMD_OPEN_END is its counterpart
     * when one file is being opened.
     */
    public static final int CMD_END = 2;
    public static final int CMD_ERROR = 3;
    public static final int CMD_RESPONSE_PASSWORD = 4;
    public static final int CMD_RESPONSE_OVERWRITE = 5;
    public static final int CMD_OPEN_END = 6;
    public static final int CMD_OPEN_START = 7;
    public static final int CMD_START_SUB = 8;
    public static final int CMD_PROGRESS_SUB = 9;
    public static final int CMD_PROGRESS_INDEX = 10;
    public static final int CMD_PROGRESS_MESSAGE = 11;
    public static final int CMD_START = 0;

    /** CallbackHandler Message*/
    public static final int CB_INPUT_PASSWORD = 0;
    public static final int CB_SHOW_DIALOG = 1;
    public static final int CB_SHOW_TOAST_MESSAGE = 2;
    public static final int CB_UPDATE_MEDIA = 3;
    public static final int CB_MOVE_TO_FOLDER = 4;
    public static final int CB_OPEN_FILE = 5;

    /**
     * Threshold in the free-space check: entries above it need their size plus half this value,
     * and smaller ones need one and a half times their size.
     */
    public static final int HUGE_FILE_SIZE = 5242880;   // 5* 1024  * 1024 byte

    private Context context;
    private FileManagerProgressDialog progressDialog;

    //zip file and folder
    private String zipFileName, zipFullFileName;
    private File targetFile, targetDir;

    private ZipArchiveInputStream zis;
    private Executor executor;
    private Handler unzipCallbackHandler;

    //unzip variable
    private int length, curIndex = -1;
    /**
     * fileCount comes from getZipType and sets the dialog maximum; fileSize is the current entry's
     * declared size cast to int.
     */
    private int fileCount, fileSize;
    private String fileNameToUnzip;
    /**
     * Set from the dialog's cancel button or back key on the handler thread, and polled by the
     * worker after each buffer write.
     */
    private boolean isCancel = false;
    /**
     * When true, a successful extraction ends by asking the callback to move to the new folder.
     */
    private boolean moveToFolder = false;
    /**
     * Given by CMD_RESPONSE_PASSWORD and used only when the archive is encrypted.
     */
    private String password;
    /**
     * Set by the worker before CMD_ERROR; when it stays null, CMD_ERROR shows a generic extract
     * error.
     */
    private String errorMsg;

    /**
     * Result of getZipType; decides whether a constructor starts at once, asks for a password or
     * only shows an error toast.
     */
    enum ZipType {
        Normal,
        Encryption,
        NotSupported
    }

    private ZipType zipType = ZipType.Normal;
    private String charSet = null;

    /**
     * filePath is set only by the second constructor and selects the entry to extract; openPath
     * receives the full path of the extracted match for CB_OPEN_FILE.
     */
    private String filePath = null;
    private String openPath = null;

    /**
     * Extracts beside the archive into a folder named after it. The charset resolves in three
     * steps: first the caller's value if it is supported; then, if the result is null or UTF-8,
     * the model default when that is a non-empty supported name; and UTF-8 as a last resort.
     */
    public UnzipProgressHandler(Context context, Handler unzipCallbackHandler, String strZipFile, boolean isMove, String charSet) {

        this.context = context;
        moveToFolder = isMove;
        zipFileName = strZipFile;
        this.unzipCallbackHandler = unzipCallbackHandler;

        try {
            if(this.charSet == null){
                if(Charset.isSupported(charSet)){
                    this.charSet = charSet;
                }
            }
        } catch (IllegalCharsetNameException e1) {
            this.charSet = null;
        }

        if(this.charSet == null || this.charSet.compareTo("UTF-8") == 0) {
            try {
                if(CMModelDefine.S.DEFAULT_CHAR_SET() != null && CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0){
                    if(Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET())){
                        this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
                    }
                }
            } catch (IllegalCharsetNameException e1) {
                this.charSet = null;
            }
        }

        if(this.charSet == null) {
            this.charSet = "UTF-8";
        }

        // Also fills fileCount as a side effect, before CMD_START uses it as the dialog maximum.
        zipType = getZipType(zipFileName);
        // A single worker thread runs the extraction; CMD_REMAIN shuts it down after submitting
        // and recreates it when a later run needs it.
        executor = Executors.newSingleThreadExecutor();

        try {

            File f = new File(zipFileName);
            String zipFilePath = f.getParent();
            String name = f.getName();
            zipFullFileName = name;

            // The extension is removed only when at most three characters follow the last dot. For
            // report.zip the dot is at 6 of length 10 and 6 > 5, giving report; data.docx keeps
            // its full name because 4 > 4 fails.
            int index = zipFullFileName.lastIndexOf(".");
            if(index > 0) {
                if(index > zipFullFileName.length() - 5) {
                    name = zipFullFileName.substring(0, index);
                }
            }

            targetDir = new File(zipFilePath + "/" + name);
            curIndex = 0;

        } catch (Exception e) {
            sendEmptyMessage(CMD_ERROR);
            return;
        }

        //압축해제 시 압축파일이름과 같은 이름의 폴더가 이미 있을 경우.
        if( targetDir.exists() ) {
            // An existing folder of that name first needs the user's answer through the callback
            // dialog; CMD_RESPONSE_OVERWRITE then continues with the password prompt or CMD_START.
            sendMessageToCallbackHandler(CB_SHOW_DIALOG, 101);
        } else if(ZipType.Encryption == zipType ){
            // The password comes back as CMD_RESPONSE_PASSWORD, which then sends CMD_START.
            unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);

        } else if ( ZipType.NotSupported == zipType  ) {
            sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
        }else {
            //prepare == progressbar
            sendEmptyMessage(CMD_START);
        }
    }

    /**
     * Opens one file from the archive. It extracts into a folder under the temporary path, writes
     * only entries whose path ends with mediaFilePath, and ends with CB_OPEN_FILE. No
     * existing-folder prompt is made, so a matching file already there is written over.
     */
    public UnzipProgressHandler(Context context, Handler unzipCallbackHandler, String strZipFile, boolean isMove, String charSet, String mediaFilePath) {

        this.context = context;
        moveToFolder = isMove;
        zipFileName = strZipFile;
        this.unzipCallbackHandler = unzipCallbackHandler;
        filePath = mediaFilePath;

        try {
            if(this.charSet == null){
                if(Charset.isSupported(charSet)){
                    this.charSet = charSet;
                }
            }
        } catch (IllegalCharsetNameException e1) {
            this.charSet = null;
        }

        if(this.charSet == null || this.charSet.compareTo("UTF-8") == 0) {
            try {
                if(CMModelDefine.S.DEFAULT_CHAR_SET() != null && CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0){
                    if(Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET())){
                        this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
                    }
                }
            } catch (IllegalCharsetNameException e1) {
                this.charSet = null;
            }
        }

        if(this.charSet == null) {
            this.charSet = "UTF-8";
        }

        zipType = getZipType(zipFileName);
        executor = Executors.newSingleThreadExecutor();

        try {

            File f = new File(zipFileName);
            String name = f.getName();

            int index = name.lastIndexOf(".");
            if(index > 0) {
                if(index > name.length() - 5) {
                    name = name.substring(0, index);
                }
            }

            targetDir = new File( CMDefine.OfficeDefaultPath.getInstance(context).TEMP_PATH() + "/" + name);
            curIndex = 0;

        } catch (Exception e) {
            sendEmptyMessage(CMD_ERROR);
            return;
        }

        if(ZipType.Encryption == zipType ){
            unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
        } else if ( ZipType.NotSupported == zipType  ) {
            sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
        }else {
            //prepare == progressbar
            sendEmptyMessage(CMD_OPEN_START);
        }
    }

    /**
     * Runs each step on the handler thread. Only CMD_REMAIN does work off that thread; every other
     * case touches the dialog or forwards to the callback handler.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        case CMD_START : {
            // Zip file을 읽고 먼저 Progress dialog를 표시한다.
            // prepare == progressbar
            if(Build.VERSION.SDK_INT >= 14) {
                // The theme constructor is used from API level 14; older versions get the default
                // dialog style.
                progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
            } else {
                progressDialog = new FileManagerProgressDialog(context);
            }

            progressDialog.setTitle(context.getResources().getString(R.string.po_title_extract));
            progressDialog.setMessage( zipFullFileName + " " + context.getString(R.string.fm_msg_progress_extract));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(Dialog.BUTTON_POSITIVE, context.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    isCancel = true;
                }
             });
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bEat = false;
                    // System keys pass through unhandled. Back marks the run cancelled but is not
                    // consumed, so the dialog's own back handling still runs; any other key is
                    // swallowed.
                    if(!Utils.isSystemKey(keyCode)){
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            isCancel = true;
                        }else{
                            bEat = true;
                        }
                    }
                    return bEat;
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, whether after success, error or cancel, asks the callback
                    // handler to refresh media.
                    unzipCallbackHandler.sendEmptyMessage(CB_UPDATE_MEDIA);
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            // fileCount comes from the ZipFile entry count, so the main bar counts entries, not
            // bytes.
            progressDialog.setMax(fileCount);
            progressDialog.show();

            // targetDir stays null only if the constructor failed before building it.
            if( targetDir == null ){
                sendEmptyMessage(CMD_ERROR);
                break;
            }
            if( !targetDir.exists() ) {
                targetDir.mkdir();
            }
            // The directory is created before the worker starts so that entries can be written
            // into it.
            sendEmptyMessage(CMD_REMAIN);

            break;
            }
        case CMD_REMAIN: {
            // Zip file을 푼다.
            // Start unzipping.
            if (((ExecutorService) executor).isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Encrypted archives are read through the decrypting stream with the
                        // password from CMD_RESPONSE_PASSWORD; the charset decodes entry names.
                        if(zipType == ZipType.Encryption) {
                        	UnzipDecryptInputStream zdis = new UnzipDecryptInputStream(new FileInputStream(zipFileName), password);
            				zis = new ZipArchiveInputStream(zdis, charSet, false);
            			} else {
            				zis = new ZipArchiveInputStream(new FileInputStream(zipFileName), charSet, false);
            			}

                        while( true ) {

                            final ZipArchiveEntry ze = zis.getNextZipEntry();
                            if (ze != null) {
                                // curIndex counts every entry read, including ones skipped below,
                                // so with three entries the bar reaches 3 of 3.
                                curIndex ++;
                            } else {
                                break;
                            }

                            // Index and name messages are sent only in extract mode, where the
                            // horizontal dialog shows them.
                            if (filePath == null) {
                                sendEmptyMessage(CMD_PROGRESS_INDEX);
                            }
                            fileNameToUnzip = ze.getName();
                            fileNameToUnzip = FileUtils.convertFileNameToValid(fileNameToUnzip);

                            if (filePath == null) {
                                sendEmptyMessage(CMD_PROGRESS_MESSAGE);
                            }

                            File entryFile = new File(targetDir, fileNameToUnzip);
                            // Canonical paths drop entries that would land outside targetDir, such
                            // as a name with ../ segments.
                            if (!isInsideTargetDir(entryFile)) {
                                continue;
                            }
                            targetFile = entryFile;

                            // skip zero byte entries whose file already exists
                            if (targetFile.exists() && ze.getSize() == 0) {
                                // ZipArchiveEntry reports -1 when the size is unknown, so only
                                // entries that declare exactly zero are skipped here.
                                continue;
                            }

                            if( ze.isDirectory() ) {
                                targetDir.mkdir();
                                continue;
                            }

                            // Parents are created for entries whose folders did not appear as
                            // separate directory entries.
                            if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                                targetFile.getParentFile().mkdirs();
                            }

                            // In open mode other entries are skipped unread, and the next
                            // getNextZipEntry passes over their data. openPath ends up holding the
                            // last matching entry.
                            if (filePath != null) {
                                if (targetFile.getPath().endsWith(filePath)) {
                                    openPath = targetFile.getPath();
                                } else {
                                    continue;
                                }
                            }

                            // zip 파일 압축해제 시 메모리 체크해서 메모리 부족 메시지 표시.
                            try {
                                // Free space is checked per entry with a margin. A 1,000,000-byte
                                // entry needs 500,000 + 1,000,000 = 1,500,000 bytes, which with
                                // 4,096-byte blocks is 366 blocks by integer division. A
                                // 10,485,760-byte entry needs 2,621,440 more, or 13,107,200 bytes,
                                // which is 3,200 blocks. An unknown size of -1 gives a requirement
                                // of zero blocks, so the check passes.
                                StatFs sf = new StatFs(targetFile.getParent());
                                long blocks = sf.getAvailableBlocks();
                                long blockSize = sf.getBlockSize();
                                final long fileSize = ze.getSize();
                                UnzipProgressHandler.this.fileSize = (int) fileSize;
                                long bytesAvailable = ( fileSize > HUGE_FILE_SIZE ) ? HUGE_FILE_SIZE/2  + fileSize : fileSize/2 + fileSize;
                                long bytesRequired = bytesAvailable / blockSize;
                                if (blocks < bytesRequired) {
                                    errorMsg = context.getString(R.string.fm_err_insufficient_memory);
                                    closeQuietly(zis);
                                    sendEmptyMessage(CMD_ERROR);
                                    return;
                                }
                            } catch (IllegalArgumentException e) {
                                // StatFs throws IllegalArgumentException for a path it cannot
                                // stat; this is reported as insufficient space.
                                errorMsg = context.getString(R.string.fm_err_insufficient_memory);
                                closeQuietly(zis);
                                sendEmptyMessage(CMD_ERROR);
                                return;
                            }

                            // Lets the handler set the per-file bar maximum from fileSize before
                            // any bytes arrive.
                            sendEmptyMessage(CMD_START_SUB);
                            boolean success = false;
                            FileOutputStream fos = null;
                            // 일정 단위로 압축해제
                            final int BUFFER = CHANNEL_BUFFER_SIZE;
                            try {
                                int len = 0;
                                int totalByteWritten = 0;
                                fos = new FileOutputStream(targetFile);
                                byte[] buffer = new byte[BUFFER];
                                // Reading stops at -1, the end of the current entry; each buffer
                                // updates length and posts a progress message.
                                while ((len = zis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    totalByteWritten += len;
                                    length = totalByteWritten;
                                    sendEmptyMessage(CMD_PROGRESS_SUB);
                                    if (isCancel == true) {
                                        // the next read on the closed stream ends the extraction
                                        zis.close();
                                    }
                                }
                                // Reached only when the entry was read to its end, so a failed or
                                // cancelled entry is not handed to the media list.
                                success = true;
                            } finally {
                                if (fos != null)
                                    fos.close();

                                // 미디어 스캔을 하자
                                if (success) {
                                    MediaItem mediaItem = new MediaItem("");
                                    mediaItem.dbAction = 1;
                                    mediaItem.targetPath = targetFile.getAbsolutePath();
                                    FileBaseActivity.onAddMedia(mediaItem);
                                }
                            }
                        }
                        // After the last entry, the worker reports CMD_OPEN_END in open mode and
                        // CMD_END otherwise.
                        zis.close();

                        if(filePath != null) {
                            sendEmptyMessage(CMD_OPEN_END);
                        } else {
                            sendEmptyMessage(CMD_END);
                        }
                    }
                    catch(Exception e)
                    {
                        // A cancelled run keeps its partial file and reports the cancel message;
                        // any other failure deletes the file being written.
                        if(isCancel == true) {
                            errorMsg = context.getString(R.string.fm_msg_unzip_cancel);
                        } else {
                            //에러나면 삭제한다.
                            if( targetFile != null ) {
                                targetFile.delete();
                            }
                            //비밀번호 Exception catch
                            String str = e.getMessage();
                            // An exception message equal to data error, ignoring case, is reported
                            // as a wrong password.
                            if (str != null && str.compareToIgnoreCase("data error") == 0 ) { //비밀번호 인경우
                                errorMsg = context.getString(R.string.fm_err_extract_password);
                            } else {
                                errorMsg = context.getString(R.string.fm_err_extract_unknown);
                            }
                        }

                        closeQuietly(zis);
                        sendEmptyMessage(CMD_ERROR);
                    }
                }
            });
            ((ExecutorService) executor).shutdown();
            break;
        }
        case CMD_END: {
            // On success the handler shows a toast and closes the dialog, whose dismissal triggers
            // the media refresh; in move mode it then passes the new folder's name to the
            // callback.
            sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_msg_unzip_success));

            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (moveToFolder) {
                sendMessageToCallbackHandler(CB_MOVE_TO_FOLDER, targetDir.getName());
            }
            break;
        }
        case CMD_ERROR: {
            // errorMsg chooses between the worker's specific message and the generic extract
            // error.
            if ( errorMsg == null ) {
                sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
            } else {
                sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, errorMsg);
            }

            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            break;
        }
        case CMD_RESPONSE_PASSWORD: {
            // msg.obj must be the password String; extraction restarts from the dialog setup.
            password = (String)msg.obj;
            sendEmptyMessage(CMD_START);
            break;
        }
        case CMD_RESPONSE_OVERWRITE: {
            // After the overwrite answer, an encrypted archive still needs a password before
            // starting.
            if(ZipType.Encryption == zipType ){
                unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
            } else {
                sendEmptyMessage(CMD_START);
            }
            break;
        }
        case CMD_START_SUB: {
            // The sub bar's maximum is the current entry's size, so it tracks the bytes of one
            // entry at a time.
            progressDialog.setSubMax(fileSize);
            break;
        }
        case CMD_PROGRESS_SUB: {
            progressDialog.setProgressSub(length);
            break;
        }
        case CMD_PROGRESS_INDEX : {
            progressDialog.setProgress(curIndex);
            break;
        }
        case CMD_PROGRESS_MESSAGE: {
            progressDialog.setFileName(fileNameToUnzip);
            break;
        }
        // openPath is still null here if no entry matched filePath.
        case CMD_OPEN_END: {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // open
            sendMessageToCallbackHandler(CB_OPEN_FILE, openPath);
            break;
        }
        case CMD_OPEN_START: {
            // Zip file을 읽고 먼저 Progress dialog를 표시한다.
            // prepare == progressbar
            if(Build.VERSION.SDK_INT >= 14) {
                progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
            } else {
                progressDialog = new FileManagerProgressDialog(context);
            }

            progressDialog.setMessage(context.getString(R.string.fm_msg_progress_web_load));
            // A spinner is used in open mode; the buttons, keys and dismissal handling match
            // CMD_START.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setButton(Dialog.BUTTON_POSITIVE, context.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    isCancel = true;
                }
            });
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bEat = false;
                    if(!Utils.isSystemKey(keyCode)){
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            isCancel = true;
                        }else{
                            bEat = true;
                        }
                    }
                    return bEat;
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    unzipCallbackHandler.sendEmptyMessage(CB_UPDATE_MEDIA);
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            if( targetDir == null ){
                sendEmptyMessage(CMD_ERROR);
                break;
            }
            if( !targetDir.exists() ) {
                targetDir.mkdir();
            }
            sendEmptyMessage(CMD_REMAIN);

            break;
        }
        }
    }

    /**
     * Compares canonical paths so that links and dot segments are resolved first. The separator
     * suffix stops a sibling such as /data/report2 from matching /data/report. An IOException here
     * ends the run through the worker's catch.
     */
    private boolean isInsideTargetDir(File file) throws IOException {
        String base = targetDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * Used on error paths so that a failing close cannot replace the original error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * The arg1 form, used for the existing-folder dialog request.
     */
    private void sendMessageToCallbackHandler(int what, int arg1){
        Message msg = new Message();
        msg = unzipCallbackHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        unzipCallbackHandler.sendMessage(msg);
    }
    /**
     * The obj form, used for toasts, the folder name and the file to open.
     */
    private void sendMessageToCallbackHandler(int what, String obj){
        Message msg = new Message();
        msg = unzipCallbackHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        unzipCallbackHandler.sendMessage(msg);
    }

    /**
     * Probes the archive and, as a side effect, stores its entry count in fileCount. It reads the
     * first entry through the decrypting stream with an empty password and maps the exception that
     * follows: a null message gives NotSupported, NOT_ENC gives Normal, and any other message
     * gives Encryption. A probe that throws nothing falls through to NotSupported.
     */
    private ZipType getZipType(String strZipFile) {

        ZipFile ze = null;
        FileInputStream fileInputStream = null;
        ZipInputStream zis = null;
        try {
            ze = new ZipFile(zipFileName);
            // fileCount keeps its previous value when ZipFile cannot open the archive.
            fileCount = ze.size();
            ze.close();

            fileInputStream = new FileInputStream(strZipFile);
            UnzipDecryptInputStream zdis = new UnzipDecryptInputStream(fileInputStream, "");
            zis = new ZipInputStream(zdis);

            zis.getNextEntry();
            zis.closeEntry();
        } catch (Exception e) {

            try {
                if (ze != null)
                    ze.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String str = e.getMessage();
            if (str == null) {
                return ZipType.NotSupported;
            }

            if (str.equals("NOT_ENC")) {
                return ZipType.Normal;
            } else {
                return ZipType.Encryption;
            }

        } finally {
            closeQuietly(zis);
            closeQuietly(fileInputStream);
        }
        return ZipType.NotSupported;
    }
}
