/*
 * Wraps the Dropbox client library for a file manager. Each public operation calls the API through
 * one DropboxAPI handle and returns an int response code from WSMessage: server HTTP statuses are
 * mapped through getHttpErrorCode, and other library failures become FAILURE. Entries from the API
 * are copied into FileInfo objects, with size text turned into bytes and date text into epoch
 * milliseconds. The app key, secret and OAuth token pair live in static fields shared by every
 * instance, and buildSession turns them into the session behind the handle. login starts an
 * activity and blocks on the static WebStorageListener until another thread resumes it; transfers
 * report byte progress as broadcasts to a package and action the caller names.
 */
package com.privenex.filemanager.webstorage.dropbox;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

public class DropboxServiceOperation {
    private final String LOG_CAT = "DropboxServiceOperation";
    private DropboxAPI<AndroidAuthSession> mDBApi;

    /**
     * Static, so the second constructor's values replace the key and secret for every instance
     * that builds a session afterwards.
     */
    public static String DROPBOX_API_KEY = "YOUR_DROPBOX_APP_KEY";
    public static String DROPBOX_API_SECRET = "YOUR_DROPBOX_APP_SECRET";

    public final static String ACCOUNT_PREFS_NAME = "prefs";
    public final static String ACCESS_KEY_NAME = "ACCESS_KEY";
    public final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    /**
     * The token pair is shared by all instances. buildSession attaches it only when both halves
     * are non-null, while login tests only authToken1 after it wakes.
     */
    public static String authToken1 = null;
    public static String authToken2 = null;
    /**
     * Stays "Dropbox" until login succeeds, then becomes the display name and uid joined by
     * "<!!>", e.g. "name<!!>12345".
     */
    private String loginId = "Dropbox";
    private long uid = 0;

    private Context context;

    /**
     * Static so code outside this instance can reach the listener a pending login waits on and
     * call resumeWebStorageData; login replaces it on every call.
     */
    public static WebStorageListener wsListener;

    /**
     * Used only as a monitor: pause blocks the caller in wait() on this object and resume wakes
     * one waiter with notify(). Both are synchronized because wait and notify need the object's
     * lock, or they throw IllegalMonitorStateException.
     */
    public class WebStorageListener extends Thread {
        public synchronized void pauseWebStorageData() throws InterruptedException {
            wait();
        }

        public synchronized void resumeWebStorageData() {
            notify();
        }
    }

    /**
     * Builds the handle from the static key, the secret and any tokens already set, so a token
     * pair stored earlier is picked up here.
     */
    public DropboxServiceOperation(Context activity) {
        AndroidAuthSession session = buildSession();
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
        context = activity;
    }

    /**
     * @brief  create an instance with the app key (index 0) and app secret (index 1).
     */
    public DropboxServiceOperation(ArrayList<String> array, Context activity) {
        // A one-element list sets the key at this line and then throws IndexOutOfBoundsException
        // at the next, leaving the static key changed but not the secret.
        DROPBOX_API_KEY = array.get(0);
        DROPBOX_API_SECRET = array.get(1);
        AndroidAuthSession session = buildSession();
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
        context = activity;
    }

    /**
     * Blocks the calling thread until wsListener is resumed. Returns FAILURE if interrupted while
     * waiting, if no token is set on waking, or if reading account info fails.
     */
    public int login() {
        int retCode = WSMessage.Response.FAILURE;

        wsListener = new WebStorageListener();
        Intent it = new Intent(context, DropboxActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.putExtra("cloudServiceName", "dropbox");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, which is why it is set rather than added; the extra names the
        // service for the started activity.
        context.startActivity(it);

        // wait until the listener is resumed
        try {
            wsListener.pauseWebStorageData();
        } catch (InterruptedException e) {
            return retCode;
        }
        // Waking up says nothing about success. Login goes on only if a token was stored in
        // authToken1 in the meantime, for example through setAuthToken.
        if (authToken1 != null) {
            // Rebuilt so the handle carries the token pair, which the session gets only when
            // authToken2 is set as well.
            AndroidAuthSession session = buildSession();
            mDBApi = new DropboxAPI<AndroidAuthSession>(session);

            try {
                // accountInfo is called twice, one request each, once for the name and once for
                // the uid.
                String userId = mDBApi.accountInfo().displayName;
                uid = mDBApi.accountInfo().uid;
                loginId = userId + "<!!>" + uid;

            } catch (DropboxException e) {
                return retCode;
            }

            // Unlinking comes after the account is read and before SUCCESS. It does not touch the
            // static token strings, which stay available through getAuthToken1 and getAuthToken2.
            mDBApi.getSession().unlink();
            retCode = WSMessage.Response.SUCCESS;
        }
        return retCode;
    }

    public int logout() {
        int retCode = WSMessage.Response.SUCCESS;
        // Only the session is unlinked. The static tokens remain, so a later buildSession
        // (constructor, login, setAuthToken) attaches them again unless clearToken runs first.
        mDBApi.getSession().unlink();
        return retCode;
    }

    /**
     * Appends one FileInfoParcel per child to dataList without clearing it; each has the requested
     * path as parent and the entry's rev as id. A malformed size or date string throws an
     * unchecked exception that is not caught here.
     */
    public int getFileList(String sourceParentPath, ArrayList<FileInfoParcel> dataList) {
        int retCode = WSMessage.Response.FAILURE;
        DropboxAPI.Entry files = null;

        try {
            // list=true makes the reply carry the children in contents.
            files = mDBApi.metadata(sourceParentPath, 0, null, true, null);
            for (int i = 0; i < files.contents.size(); i++) {
                DropboxAPI.Entry entry = files.contents.get(i);
                FileInfo outputData = new FileInfo();
                FileInfoParcel outputDataParcel = new FileInfoParcel();
                outputData.id = entry.rev;
                outputData.isFolder = entry.isDir;
                outputData.parentPath = sourceParentPath;
                outputData.name = entry.fileName();
                outputData.updateTime = getTimeInMillis(entry.modified);

                outputData.size = getFileSize(entry.size);
                outputDataParcel.setFileInfo(outputData);
                dataList.add(outputDataParcel);
            }
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException e) {
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
            return retCode;
        }
        return retCode;
    }

    public int createFolder(String sourceParentPath, String newNamePath, FileInfoParcel destPath) {
        int retCode = WSMessage.Response.FAILURE;

        DropboxAPI.Entry files = null;
        try {
            // The remote path is parent, slash, name: parent "/docs" and name "new" give
            // "/docs/new".
            files = mDBApi.createFolder(sourceParentPath + "/" + newNamePath);

            FileInfo outputData = new FileInfo();
            outputData.id = files.rev;
            outputData.isFolder = files.isDir;
            outputData.parentPath = sourceParentPath;
            outputData.name = files.fileName();
            outputData.updateTime = getTimeInMillis(files.modified);
            outputData.size = getFileSize(files.size);
            // destPath is filled in place with the new folder's metadata; on any failure it is
            // left unchanged.
            destPath.setFileInfo(outputData);
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException e) {
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
            return retCode;
        }
        return retCode;
    }

    /**
     * Any DropboxException other than a server error is swallowed and yields FAILURE. The same
     * call is used for files and folders.
     */
    public int delete(String deletePath, boolean isFolder) {
        int retCode = WSMessage.Response.FAILURE;
        try {
            mDBApi.delete(deletePath);
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException s) {
            retCode = getHttpErrorCode(s.error);
        } catch (DropboxException e) {
        }
        return retCode;
    }

    public int download(String sourcePath, String destParentPath, String maskPackageName, String maskIntentAction) {

        // progress is reported by broadcast
        final Intent it = new Intent();
        // The intent is built once and reused for every progress callback; only the SIZE extra
        // changes between broadcasts.
        it.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.DOWNLOAD);
        it.putExtra("com.privenex.filemanager.webstorage.RESPONSE", WSMessage.Response.BYTE_PROGRESS);
        // setPackage limits delivery to the named package, and the action lets its receiver filter
        // the broadcast.
        it.setPackage(maskPackageName);
        it.setAction(maskIntentAction);

        int retCode = WSMessage.Response.FAILURE;
        OutputStream os = null;
        try {
            String filePath = destParentPath;
            // destParentPath is used as the full local file path, not as a folder.
            // FileOutputStream creates or truncates that file before the transfer starts.
            os = new FileOutputStream(filePath  );

            mDBApi.getFile(sourcePath, null, os, new ProgressListener()         {
                @Override
                public void onProgress(long arg0, long arg1) {
                    // Sends the bytes transferred so far, cast to int; the total in arg1 is not
                    // sent.
                    int progsress = (int) arg0;
                    it.putExtra("com.privenex.filemanager.webstorage.SIZE",progsress);
                    context.sendBroadcast(it);
                }
            });
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException e) {
            // Returning here still runs the finally block, so the local stream is closed on every
            // path.
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
        } catch (FileNotFoundException e) {}
        finally {
            if (os != null) try { os.close(); } catch (IOException e) {}
        }

        return retCode;
    }



    public int upload(String sourcePath, String destParentPath, FileInfoParcel fileInfoParcel, String maskPackageName,
                      String maskIntentAction) {
        final Intent it = new Intent();
        it.putExtra("com.privenex.filemanager.webstorage.REQUEST", WSMessage.Request.UPLOAD);
        it.putExtra("com.privenex.filemanager.webstorage.RESPONSE", WSMessage.Response.BYTE_PROGRESS);
        it.setPackage(maskPackageName);
        it.setAction(maskIntentAction);

        InputStream is = null;
        File file = new File(sourcePath);
        String newSourcePath;
        // The remote target is the destination folder plus the local file name: "/" with "a.txt"
        // gives "/a.txt", and "/docs" gives "/docs/a.txt", with no double slash at the root.
        if(destParentPath.equals("/"))
            newSourcePath = destParentPath + file.getName();
        else
            newSourcePath = destParentPath + "/" + file.getName();

        // 150 MB upload limit
        if (file.length() > 157286400L ) {
            // 157286400 is 150 × 1024 × 1024, so a file of exactly that size still goes through.
            // File.length() returns 0 for a missing file, so that case passes this check and ends
            // in FAILURE at the FileInputStream below.
            return WSMessage.Response.UPLOAD_LIMIT;
        }

        int retCode = WSMessage.Response.FAILURE;
        DropboxAPI.Entry files = null;
        try {
            is = new FileInputStream(file);
            // Replaces any remote file at that path. The length given tells the library how many
            // bytes to read from the stream.
            files = mDBApi.putFileOverwrite(newSourcePath, is, file.length(), new ProgressListener() {
                @Override
                public void onProgress(long arg0, long arg1) {
                    // Under the 157286400-byte cap, the byte count always fits in an int.
                    int progsress = (int) arg0;
                    it.putExtra("com.privenex.filemanager.webstorage.SIZE", progsress);
                    context.sendBroadcast(it);
                }
            });
            FileInfo outputData = new FileInfo();
            outputData.id = files.rev;
            outputData.isFolder = files.isDir;
            // Here parentPath is the destination folder as passed, whereas copy derives it from
            // the target path.
            outputData.parentPath = destParentPath;
            outputData.name = files.fileName();
            outputData.updateTime = getTimeInMillis(files.modified);
            outputData.size = getFileSize(files.size);
            fileInfoParcel.setFileInfo(outputData);
            retCode = WSMessage.Response.SUCCESS;
        } catch (DropboxUnlinkedException e) {
            // This catch must come before the DropboxException catch because the unlinked
            // exception is a subclass of it; after that catch it would be unreachable, which is a
            // compile error.
            return retCode;
        }
        catch (DropboxServerException e) {
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
        } catch (FileNotFoundException e) {
        } finally {
            if (is != null) try { is.close(); } catch (IOException e) {}
        }
        return retCode;
    }

    public int rename(String newNamePath, String sourcePath) {
        int retCode = WSMessage.Response.FAILURE;
        try {
            // Passes newNamePath as move's first argument and sourcePath as its second. The
            // library treats the first as the path moved from and the second as the destination.
            mDBApi.move(newNamePath, sourcePath);
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException s) {
            retCode = getHttpErrorCode(s.error);
        } catch (DropboxException e) {
        }
        return retCode;
    }

    public int move(String newNamePath, String sourcePath, FileInfoParcel fileInfoParcel) {
        int retCode = WSMessage.Response.FAILURE;

        try {
            // Makes the same call as rename, with the same argument order.
            mDBApi.move(newNamePath, sourcePath);
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException s) {
            retCode = getHttpErrorCode(s.error);
        } catch (DropboxException e) {
        }

        return retCode;
    }

    /**
     * Copies on the server, then describes the new entry in fileInfoParcel; the parcel is written
     * only on success.
     */
    public int copy(String sourcePath, String destPath, FileInfoParcel fileInfoParcel) {
        int retCode = WSMessage.Response.FAILURE;
        DropboxAPI.Entry files = null;

        try {
            files = mDBApi.copy(sourcePath, destPath);
        } catch (DropboxServerException s) {
            retCode = getHttpErrorCode(s.error);
            return retCode;
        } catch (DropboxException e) {
            return retCode;
        }

        int cnt = destPath.lastIndexOf("/");
        String parentPath;
        // The parent comes from destPath: "/a/b.txt" gives "/a"; "/b.txt" (slash at index 0) and
        // "b.txt" (no slash, -1) both give "/".
        if (cnt <= 0)
            parentPath = "/";
        else
            parentPath = destPath.substring(0, cnt);
        FileInfo outputData = new FileInfo();
        outputData.id = files.rev;
        outputData.isFolder = files.isDir;
        outputData.parentPath = parentPath;
        outputData.name = files.fileName();
        outputData.updateTime = getTimeInMillis(files.modified);
        outputData.size = getFileSize(files.size);
        fileInfoParcel.setFileInfo(outputData);
        retCode = WSMessage.Response.SUCCESS;

        return retCode;
    }

    public int isEmpty(String anonymousPath) {
        int retCode = WSMessage.Response.FAILURE;
        DropboxAPI.Entry files = null;
        try {
            files = mDBApi.metadata(anonymousPath, 0, null, true, null);
            // Returns raw codes instead of WSMessage constants: 4001 when the entry has at least
            // one child, 4000 when contents is empty or null.
            retCode = (files.contents != null && files.contents.size() > 0) ? 4001 : 4000;
        }
        catch (DropboxServerException e) {
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
            return retCode;
        }
        return retCode;
    }

    /**
     * Walks the tree depth first, one metadata request per folder, adding into prop without
     * resetting it. Example: a folder holding a "2 KB" file and a subfolder with a "10 bytes" file
     * ends with folderCount 1, fileCount 2 and size 2058.
     */
    public int getProperty(String anonymousPath, int order, WebFileProperty prop) {
        int retCode = WSMessage.Response.FAILURE;
        DropboxAPI.Entry files = null;
        DropboxAPI.Entry entry = null;

        try {
            files = mDBApi.metadata(anonymousPath, 0, null, true, null);
            int fileCnt = (files.contents == null) ? 0 : files.contents.size();

            // A file path skips this block and still returns SUCCESS, with only entryNo set.
            if (files.isDir) {
                for (int i = 0; i < fileCnt; i++) {
                    entry = files.contents.get(i);

                    if (entry.isDir) {
                        prop.folderCount++;
                        // The recursive call's return code is ignored, so a subfolder that fails
                        // to list adds nothing and the walk goes on; entryNo gets the same order
                        // at every level.
                        getProperty(entry.path, order, prop);
                    }
                    else {
                        prop.fileCount++;

                        long size = getFileSize(entry.size);
                        prop.size += size;
                    }
                }
            }

            prop.entryNo = order;

            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException e) {
            return getHttpErrorCode(e.error);
        } catch (DropboxException e) {
            return retCode;
        }

        return retCode;
    }

    /**
     * Uses the static key and secret. The session gets the token pair only when both halves are
     * set and is unauthenticated otherwise. Access type DROPBOX covers the whole account rather
     * than an app folder.
     */
    private AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(DROPBOX_API_KEY, DROPBOX_API_SECRET);
        AndroidAuthSession session = null;

        if (authToken1 == null || authToken2 == null) {
            session = new AndroidAuthSession(appKeyPair, Session.AccessType.DROPBOX);
        }
        else {
            AccessTokenPair accessTokenPair = new AccessTokenPair(authToken1, authToken2);
            session = new AndroidAuthSession(appKeyPair, Session.AccessType.DROPBOX, accessTokenPair);
        }

        return session;
    }

    /**
     * Always returns SUCCESS and discards the results of delete and restore. With isExist true the
     * path is deleted; otherwise it is rolled back to an earlier revision.
     */
    public int uploadCancel(String sourcePath, boolean isExist) {
        if (isExist) {
            delete(sourcePath, false);
        }
        else {
            restore(sourcePath);
        }

        return WSMessage.Response.SUCCESS;
    }

    /**
     * Server errors come back through getHttpErrorCode; other DropboxExceptions leave FAILURE.
     */
    public int restore(String sourcePath) {
        int retCode = WSMessage.Response.FAILURE;

        try {
            List<DropboxAPI.Entry> modifiedList = mDBApi.revisions(sourcePath, 0);
            // Picks the second entry of the revision list. With fewer than two revisions, 4001
            // is returned.
            if (modifiedList.size() < 2) return retCode;
            String revision = modifiedList.get(1).rev;
            mDBApi.restore(sourcePath, revision);
            retCode = WSMessage.Response.SUCCESS;
        }
        catch (DropboxServerException s) {
            retCode = getHttpErrorCode(s.error);
        } catch (DropboxException e) {
        }
        return retCode;

    }

    /**
     * Maps the seven listed HTTP statuses to their WSMessage codes; any other status, e.g. 500,
     * falls through to FAILURE.
     */
    private int getHttpErrorCode(int error) {
        int retCode = WSMessage.Response.FAILURE;
        retCode = (error == 400) ? WSMessage.Response._400_BAD_REQUEST :
                (error == 401) ? WSMessage.Response._401_UNAUTHORIZED :
                        (error == 403) ? WSMessage.Response._403_FORBIDDEN :
                                (error == 404) ? WSMessage.Response._404_NOT_FOUND :
                                        (error == 405) ? WSMessage.Response._405_METHOD_NOT_ALLOWED :
                                                (error == 503) ? WSMessage.Response._503_SERVICE_UNAVAILABLE :
                                                        (error == 507) ? WSMessage.Response._507_INSUFFICIENT_STORAGE : retCode;

        return retCode;
    }

    /**
     * Parses size text into bytes, testing units in the order bytes, KB, MB, GB; a unit at index 0
     * does not match. Multiples use 1024 and the double is truncated: "2.5 KB" gives 2560, "1.5
     * MB" gives 1572864.
     */
    private long getFileSize(String size) {
        long retSize;

        if (size.indexOf(" bytes") > 0) {
            size = size.replace(" bytes", "");
            retSize = Long.valueOf(size) * 1;
        }
        else if (size.indexOf("KB") > 0) {
            size = size.replace("KB", "");
            // Only "KB" is removed, so "2.5 KB" leaves "2.5 " with a trailing space.
            // Double.valueOf ignores surrounding whitespace, but the Long.valueOf calls in the
            // other branches do not.
            double dSize = Double.valueOf(size) * 1024;
            retSize = (long) dSize;
        }
        else if (size.indexOf("MB") > 0) {
            size = size.replace("MB", "");
            double dSize = Double.valueOf(size) * 1024 * 1024;
            retSize = (long) dSize;
        }
        else if (size.indexOf("GB") > 0) {
            size = size.replace("GB", "");
            double dSize = Double.valueOf(size) * 1024 * 1024 * 1024;
            retSize = (long) dSize;
        }
        else {
            // A string with none of the units must be a plain integer; anything else throws
            // NumberFormatException, which the DropboxException catches in callers do not handle.
            retSize = Long.valueOf(size);
        }

        return retSize;
    }

    private long getTimeInMillis(String datetime) {
        long ret = 0;

        // A missing date gives 0 rather than an exception.
        if (datetime == null) {
            ret = 0;
        }
        else {
            // Expects a date like "Sat, 21 Aug 2010 22:31:20 +0000": index 1 is the day, 2 the
            // month, 3 the year and 4 the time. The offset at index 5 sets the zone the time is
            // read in.
            String[] subString = datetime.split(" ");
            String[] time = subString[4].split(":");

            // The offset token forms a custom zone ID such as "GMT+0000"; an ID that TimeZone
            // cannot parse falls back to GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT" + subString[5]));
            // Calendar months are zero-based, which getMonth supplies. An unknown name gives -1,
            // which the lenient calendar accepts and rolls back into December of the previous
            // year; fewer than six tokens throws ArrayIndexOutOfBoundsException.
            calendar.set(Integer.valueOf(subString[3]),
                    getMonth(subString[2]),
                    Integer.valueOf(subString[1]),
                    Integer.valueOf(time[0]),
                    Integer.valueOf(time[1]),
                    Integer.valueOf(time[2]));

            ret = calendar.getTimeInMillis();
        }

        return ret;
    }

    private int getMonth(String month) {
        int ret;
        // Matches exact, case-sensitive three-letter English abbreviations only: "aug" or "August"
        // gives -1.
        if (month.compareTo("Jan") == 0)
            ret = Calendar.JANUARY;
        else if (month.compareTo("Feb") == 0)
            ret = Calendar.FEBRUARY;
        else if (month.compareTo("Mar") == 0)
            ret = Calendar.MARCH;
        else if (month.compareTo("Apr") == 0)
            ret = Calendar.APRIL;
        else if (month.compareTo("May") == 0)
            ret = Calendar.MAY;
        else if (month.compareTo("Jun") == 0)
            ret = Calendar.JUNE;
        else if (month.compareTo("Jul") == 0)
            ret = Calendar.JULY;
        else if (month.compareTo("Aug") == 0)
            ret = Calendar.AUGUST;
        else if (month.compareTo("Sep") == 0)
            ret = Calendar.SEPTEMBER;
        else if (month.compareTo("Oct") == 0)
            ret = Calendar.OCTOBER;
        else if (month.compareTo("Nov") == 0)
            ret = Calendar.NOVEMBER;
        else if (month.compareTo("Dec") == 0)
            ret = Calendar.DECEMBER;
        else
            ret = -1;

        return ret;
    }

    /**
     * @brief update OAuth token pair and rebuild the session.
     */
    public void setAuthToken(String key, String secret) {
        // The fields are static, so every instance's next buildSession uses this pair; only this
        // instance's handle is rebuilt now.
        authToken1 = key;
        authToken2 = secret;
        AndroidAuthSession session = buildSession();
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
    }

    public String getAuthToken1() {
        return authToken1;
    }

    public String getAuthToken2() {
        return authToken2;
    }

    public String getAccountId() {
        return loginId;
    }

    public void clearToken() {
        // Only the static strings are cleared. This instance's current session keeps its token
        // pair until something rebuilds it.
        authToken1 = null;
        authToken2 = null;
    }
}
