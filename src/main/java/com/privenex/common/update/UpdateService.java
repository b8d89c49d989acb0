/*
 * Checks a remote XML feed for a newer build that matches this device model and Android major
 * version, downloads the APK on request, and reports each outcome as a broadcast intent. The
 * binding intent supplies the check URL and the current version, and onBind starts a thread that
 * runs onUpdateApk. That method calls httpToData, which parses the feed into fields such as
 * mstrNewVersion, mstrDownloadURL and mstrFileName, and then broadcasts the result. A client
 * holding the binder later calls downloadProcess, whose thread in onDownloadApk reads the URL and
 * file name found by the check, so the check must finish first. The volatile mThreadStatus flag is
 * shared by both threads and the client, and clearing it stops the feed parse or the download
 * loop.
 */
package com.privenex.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateService extends Service {
    /**
     * Intent actions broadcast to report results; the check thread sends NETWORK_ERROR,
     * UPDATE_AVAILABE or LATEST_VERSION, and the download thread sends NETWORK_ERROR, USER_CANCEL
     * or DOWNLOAD_COMPLETE.
     */
    public static final String DOCMASTER_NETWORK_ERROR = "com.privenex.docmaster.ACTION_NETWORK_ERROR";
    public static final String DOCMASTER_FILE_WRITE_ERROR = "com.privenex.docmaster.ACTION_FILE_WRITE_ERROR";
    public static final String DOCMASTER_CONNECTION_ERROR = "com.privenex.docmaster.ACTION_CONNECTION_ERROR";
    public static final String DOCMASTER_UPDATE_AVAILABE = "com.privenex.docmaster.ACTION_UPDATE_AVAILABE";
    public static final String DOCMASTER_LATEST_VERSION = "com.privenex.docmaster.ACTION_LATEST_VERSION";
    public static final String DOCMASTER_DISABLE_CONFIRM_VERSION = "com.privenex.docmaster.ACTION_DISABLE_CONFIRM_VERSION";
    public static final String DOCMASTER_USER_CANCEL = "com.privenex.docmaster.ACTION_USER_CANCEL";
    public static final String DOCMASTER_DOWNLOAD_COMPLETE = "com.privenex.docmaster.ACTION_DOWNLOAD_COMPLETE";

    /**
     * Byte counters written by the download thread and read by the progress getters; the total
     * comes from the response Content-Length, which is -1 when the server does not send one.
     */
    private double m_dTotalByte = 0;
    private double m_dCurByte = 0;
    private String mTempPath = "";
    /**
     * Result flags set while parsing the feed: the first is true when this model's
     * AndroidMajorVersion equals the device's, and the second is set once a Version element passes
     * the build comparison in httpToData.
     */
    private boolean m_isCorrectAndroidVersion = false;
    private boolean m_needUpdate = false;

    /**
     * Values filled from the bind intent and from the parsed feed; mstrDownloadURL and
     * mstrFileName stay null unless a qualifying Version element comes before their elements.
     */
    private String mstrCurVersion = null;
    private String mstrNewVersion = null;
    private String mstrDownloadURL = null;
    private String mstrFileName = null;
    private String mstrDeviceInfo = null;
    private String mstrCurAndroidMajorVersion = null;
    private String mstrNewAndroidMajorVersion = null;
    private String mstrCheckVersionURL = null;

    /**
     * Extra key under which the DOWNLOAD_COMPLETE broadcast carries the saved APK file name.
     */
    public static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";

    // Xml Data
    static final int eXML_NONE = 0x000000;
    /**
     * Parser state that tells which element's text comes next; a START_TAG sets it and every
     * END_TAG resets it to eXML_NONE, so whitespace between elements is not taken as a value.
     */
    static final int eXML_VERSION = 0x000001;
    static final int eXML_FILENAME = 0x000002;
    static final int eXML_DOWNLOADURL = 0x000003;
    static final int eXML_DEVICEINFO = 0x000004;
    static final int eXML_ANDROIDMAJORVERSION = 0x000005;

    /**
     * Matches the first run of four digits; used by loadCurrentVersion.
     */
    private static Pattern parseVersion = Pattern.compile("\\d{4}");

    /**
     * Handed to bound clients so they can reach this instance directly to start the download and
     * poll progress.
     */
    private final IBinder mBinder = new UpdateBinder();
    private Thread updateThread = null;
    private Thread downloadThread = null;
    /**
     * Run flag shared by both worker threads and clients: it is set true before a thread starts,
     * and when anything clears it the feed parse and the download loop stop at their next
     * iteration.
     */
    public volatile boolean mThreadStatus = false;
    /**
     * Set by the download loop when it stops on a cleared run flag; it selects the USER_CANCEL
     * broadcast.
     */
    public boolean mDownloadStop = false;

    public class UpdateBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The check URL and the current version must arrive as extras on the binding intent;
        // httpToData splits the version string by fixed character positions.
        mstrCheckVersionURL = intent.getStringExtra("DOWNLOAD_URL");
        mstrCurVersion = intent.getStringExtra("CURRENT_VER");
        mstrCurAndroidMajorVersion = getAndroidMajorVersion();
        CMLog.d("UPDATE_SERVICE", "onBind()");
        // The check starts automatically only when USE_LIVE_UPDATE() on CMModelDefine.B is false
        // and no worker is flagged as running.
        if (!CMModelDefine.B.USE_LIVE_UPDATE() && !mThreadStatus) {
            updateProcess();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        CMLog.d("UPDATE_SERVICE", "onUnbind()");
        // Returning true makes the system call onRebind instead of onBind for later bindings, so
        // those bindings neither re-read the extras nor start another check.
        return true;
    }

    @Override
    public void onDestroy() {

    }

    private void updateProcess() {
        CMLog.d("UPDATE_SERVICE", "updateProcess()");
        updateThread = new Thread(null, backgroundUpdate, "update_docMaster");
        // The flag must be true before the thread runs, because httpToData's parse loop breaks as
        // soon as it sees it false.
        mThreadStatus = true;
        updateThread.start();
    }

    /**
     * Called by a bound client after an update is reported; the alive check keeps at most one
     * download thread running, so repeated calls during a download do nothing.
     */
    public void downloadProcess() {
        CMLog.d("UPDATE_SERVICE", "downloadProcess()");
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new Thread(null, backgroundDownload, "download_docMaster");
            mThreadStatus = true;
            downloadThread.start();
        }
    }

    /**
     * Runs the check and turns any failure, including wrapped parser errors, into one
     * NETWORK_ERROR broadcast, then clears the run flag and stops the service.
     */
    private Runnable backgroundUpdate = new Runnable() {
        public void run() {
            try {
                onUpdateApk();
            } catch (MalformedURLException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
            } catch (IOException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
                e.printStackTrace();
            }
        }
    };

    /**
     * Same failure handling for the download; IllegalArgumentException here also covers a file
     * name that resolves outside the temp directory.
     */
    private Runnable backgroundDownload = new Runnable() {
        public void run() {
            try {
                onDownloadApk();
            } catch (MalformedURLException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
            } catch (IOException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Intent errorIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                UpdateService.this.sendBroadcast(errorIntent);
                mThreadStatus = false;
                stopSelf();
                e.printStackTrace();
            }
        }
    };

    /**
     * Streams the APK at mstrDownloadURL, which the earlier check set, into the temp directory in
     * 1024-byte chunks. It counts bytes for the progress getters, then broadcasts completion or
     * cancellation and stops the service. Exceptions are left for backgroundDownload to report.
     */
    private void onDownloadApk() throws MalformedURLException, IOException, IllegalArgumentException {
        Intent completeIntent = null;
        FileOutputStream os = null;
        HttpURLConnection con = null;
        InputStream is = null;

        try {
            URL urlDefaultDownload = new URL(mstrDownloadURL);

            con = (HttpURLConnection) urlDefaultDownload.openConnection();
            // Only the connect phase has a 30 second limit; no read timeout is set here.
            con.setConnectTimeout(30000);
            con.setRequestMethod("GET");
            con.connect();

            m_dTotalByte = con.getContentLength();
            m_dCurByte = 0;

            /*
             * Apk File명을 받지 못해서 에러나는 케이스 대비
             */
            if (mstrFileName == null) {
                mstrFileName = "PolarisOffice.apk";
            }

            // Creates the directories and sets mTempPath, which the file path and the containment
            // check below depend on.
            makeOfficeDir();
            File apkFile = new File(mTempPath + mstrFileName);
            // The name comes from the remote feed, so a value such as '../x.apk' that
            // canonicalizes outside the temp directory is refused before anything is written.
            if (!isInsideDirectory(new File(mTempPath), apkFile)) {
                throw new IllegalArgumentException("Invalid APK file name: " + mstrFileName);
            }
            os = new FileOutputStream(apkFile);

            is = con.getInputStream();

            // Download resume
            if (apkFile.exists()) {
                m_dCurByte = apkFile.length();
                is.skip(apkFile.length());
            }

            m_dTotalByte = con.getContentLength();
            byte[] bs = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop; the run flag is checked after
            // each read, so on cancel the chunk just read is not written.
            while ((length = is.read(bs)) > 0) {
                // 다운로드 도중 취소 버튼 클릭시 종료
                if (mThreadStatus == false) {
                    mDownloadStop = true;
                    break;
                }

                os.write(bs, 0, length);

                m_dCurByte += length;
            }

            // A cancelled download broadcasts USER_CANCEL without the file name; only a finished
            // one carries the name for installation.
            if (mDownloadStop) {
                completeIntent = new Intent(DOCMASTER_USER_CANCEL);
            } else {
                completeIntent = new Intent(DOCMASTER_DOWNLOAD_COMPLETE);
                completeIntent.putExtra(APK_FILE_NAME_FOR_INSTALL, mstrFileName);
            }
            sendBroadcast(completeIntent);
            stopSelf();

        } finally {
            // The nested finally releases the input stream and the connection even if closing the
            // output file throws.
            try {
                if (os != null)
                    os.close();
            } finally {
                if (is != null)
                    is.close();
                if (con != null)
                    con.disconnect();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve '.' and '..' segments; the trailing separator stops
     * a sibling such as '/tmp/apk2/x' from matching base '/tmp/apk'. Example: base '/sd/temp' and
     * file '/sd/temp/../a.apk' canonicalize to '/sd/temp/' and '/sd/a.apk', so the result is
     * false.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Runs the feed check, then picks one broadcast from the flags that httpToData leaves behind;
     * non-IO exceptions from parsing are wrapped so that the caller's IOException branch reports
     * them.
     */
    public void onUpdateApk() throws MalformedURLException, IOException, IllegalArgumentException {
        // 업데이트 xml의 기기별, 버전 정보 확인
        try {
            httpToData(getApplicationContext(), mstrCheckVersionURL);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }

        if (mstrCheckVersionURL.startsWith("https://doc2")) {
            if (mstrDownloadURL != null) {
                mstrDownloadURL = mstrDownloadURL.replaceFirst("doc1", "doc2");

            }
        }

        // Used only to tell a usable reply from an empty one: it is -1 when mstrNewVersion is null
        // and 0 only when the string starts with '0'.
        int newVersion = getOfficeMajorVersion(mstrNewVersion);

        Intent latestVersionIntent = null;
        // A matching Android version with a newer build gives UPDATE_AVAILABE plus NEW_VERSION. A
        // matching version without a newer build gives LATEST_VERSION, or NETWORK_ERROR when the
        // new version's first digit is 0. A non-matching Android version always reports
        // LATEST_VERSION.
        if (m_isCorrectAndroidVersion) {
            if (m_needUpdate) {
                latestVersionIntent = new Intent(DOCMASTER_UPDATE_AVAILABE);
                latestVersionIntent.putExtra("NEW_VERSION", mstrNewVersion);
            } else {
                if (newVersion == 0) {
                    latestVersionIntent = new Intent(DOCMASTER_NETWORK_ERROR);
                } else {
                    latestVersionIntent = new Intent(DOCMASTER_LATEST_VERSION);
                }
            }
        } else {
            latestVersionIntent = new Intent(DOCMASTER_LATEST_VERSION);
        }

        sendBroadcast(latestVersionIntent);
        stopSelf();
    }

    // version info 검사 관련 메소드
    /***
     * 업데이트를 위한 버전정보 가지고 오기
     * 
     * @return 없을 경우 null
     */
    public String getVersionCheck(String version) {
        // Swallows every failure and returns null, while onUpdateApk reports failures; it writes
        // the same fields, so a call also changes the state that the check reads.
        String strData = null;
        try {
            strData = httpToData(getApplicationContext(), version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strData;
    }

    /**
     * version 정보 가져오기
     * 
     * @param version_url 버전 URL 정보
     * @return String version 데이터
     */
    public String httpToData(Context context, String version_url) throws Exception {

        // Fetches the feed, parses it with a pull parser, sets the service's result fields and
        // returns mstrNewVersion. The current version is split once up front, so mstrCurVersion
        // must follow the fixed layout that the version getters below read.
        HttpURLConnection c = null;
        InputStream in = null;
        boolean isOfficeVersionCheckOK = false;
        int nCurMajorVersion = getOfficeMajorVersion(mstrCurVersion);
        int nCurMinorVersion = getOfficeMinorVersion(mstrCurVersion);
        int nCurBuildType = getOfficeBuildVersionType(mstrCurVersion);
        int nCurBuildNumber = getOfficeBuildVersionNumber(mstrCurVersion);
        int nCurBuildUiNumber = getOfficeBuildUiVersionNumber(mstrCurVersion);

        try {

            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            // 네트워크 상태 체크.
            ConnectivityManager netManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = netManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = netManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 네트워크 연결이 되어 있는 경우에만 확인.
            if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
                URL urlVersionInfo = new URL(version_url);
                c = (HttpURLConnection) urlVersionInfo.openConnection();
                if (c == null)
                    return null;
                c.setRequestMethod("GET");
                c.setConnectTimeout(30000);
                c.connect();
                int has_disconnected = c.getResponseCode();
                // Any status other than 200 becomes an IOException carrying the code, and the
                // catch below rethrows it.
                if (has_disconnected == HttpURLConnection.HTTP_OK) {
                    in = c.getInputStream();
                    parser.setInput(in, null);

                    int parserEvent = parser.getEventType();

                    int xmlStatus = eXML_NONE;

                    while (parserEvent != XmlPullParser.END_DOCUMENT) {

                        // A client can abort the parse by clearing the run flag; results parsed so
                        // far stay in the fields.
                        if (mThreadStatus == false) {
                            mDownloadStop = true;
                            break;
                        }

                        switch (parserEvent) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            // xml 파일의 version, 기기정보, android 버전정보를 위한 메소드
                            case XmlPullParser.START_TAG:
                                String xmlDeviceInfo = parser.getName();// 모델 정보 태그 가져오기
                                // The Device element's first attribute names the model; later text
                                // is used only while that name matches this device.
                                if (xmlDeviceInfo.equals("Device")) {
                                    xmlStatus = eXML_DEVICEINFO;
                                    mstrDeviceInfo = parser.getAttributeValue(0);// 모델 정보 가져오기
                                    break;
                                }
                                String xmlAndroidMajorVersion = parser.getName();// Android Major Version 태그 가져오기
                                if (xmlAndroidMajorVersion.equals("AndroidMajorVersion")) {
                                    xmlStatus = eXML_ANDROIDMAJORVERSION;
                                    break;
                                }
                                String xmlVersionInfo = parser.getName();// 버전 정보 태그 가져오기
                                if (xmlVersionInfo.equals("Version")) {
                                    xmlStatus = eXML_VERSION;
                                    break;
                                }
                                String xmlDownloadURL = parser.getName();// 다운로드 주소 태그 가져오기
                                if (xmlDownloadURL.equals("DownloadURL")) {
                                    xmlStatus = eXML_DOWNLOADURL;
                                    break;
                                }
                                String xmlFileName = parser.getName();// 다운로드 파일 명 가져오기
                                if (xmlFileName.equals("FileName"))
                                    xmlStatus = eXML_FILENAME;
                                break;
                            case XmlPullParser.END_TAG:
                                xmlStatus = eXML_NONE;
                                break;
                            // xml 파일에서 가져온 값 처리 파트
                            case XmlPullParser.TEXT:
                                // Text under another model's Device element is skipped, and
                                // mstrNewVersion then defaults to '1', so the caller sees major
                                // version 1 and reports LATEST_VERSION rather than an error.
                                if (mstrDeviceInfo == null || mstrDeviceInfo.equalsIgnoreCase(android.os.Build.MODEL) == false) {
                                    if (mstrNewVersion == null) { // android device check
                                        mstrNewVersion = "1";
                                    }
                                    break;
                                }
                                if (xmlStatus == eXML_ANDROIDMAJORVERSION) {
                                    mstrNewAndroidMajorVersion = parser.getText();
                                    // Sets the Android match flag from this model's entry; later
                                    // Version, DownloadURL and FileName values are ignored while
                                    // it is false.
                                    m_isCorrectAndroidVersion = mstrNewAndroidMajorVersion.equals(mstrCurAndroidMajorVersion);
                                    break;
                                }
                                // A candidate qualifies only if its major, minor and build type
                                // equal the current ones and it is newer. With current
                                // '7.0.3123.45', '7.0.3124.01' qualifies (build 124 > 123),
                                // '7.0.3123.50' qualifies (same build, UI 50 > 45), and
                                // '7.1.3124.01' does not (minor differs).
                                if (m_isCorrectAndroidVersion && (xmlStatus == eXML_VERSION)) {
                                    String strTempNewVersion = parser.getText();
                                    // 현재 버전 + 내부 업데이트 파일 버전정보 비교하여 업데이트 여부 판단.
                                    boolean isCorrectOfficeMajorVersion = false, isCorrectOfficeMinorVersion = false, isCorrectOfficeBuildType = false, isNeedUpdate = false;
                                    isCorrectOfficeMajorVersion = (nCurMajorVersion == getOfficeMajorVersion(strTempNewVersion)) ? true
                                            : false;
                                    isCorrectOfficeMinorVersion = (nCurMinorVersion == getOfficeMinorVersion(strTempNewVersion)) ? true
                                            : false;
                                    isCorrectOfficeBuildType = (nCurBuildType == getOfficeBuildVersionType(strTempNewVersion)) ? true
                                            : false;
                                    isNeedUpdate = (nCurBuildNumber < getOfficeBuildVersionNumber(strTempNewVersion))
                                            || (nCurBuildNumber == getOfficeBuildVersionNumber(strTempNewVersion)
                                            && nCurBuildUiNumber < getOfficeBuildUiVersionNumber(strTempNewVersion)) ? true
                                            : false;

                                    // Each Version element replaces this local flag, so the URL
                                    // and file name below are taken only after the most recent
                                    // Version qualified.
                                    isOfficeVersionCheckOK = isCorrectOfficeBuildType && isCorrectOfficeMajorVersion
                                            && isCorrectOfficeMinorVersion && isNeedUpdate;

                                    if (isOfficeVersionCheckOK) {
                                        mstrNewVersion = strTempNewVersion;
                                        m_needUpdate = isOfficeVersionCheckOK;
                                    }

                                    break;
                                }
                                if (m_isCorrectAndroidVersion && isOfficeVersionCheckOK && (xmlStatus == eXML_DOWNLOADURL))
                                    mstrDownloadURL = parser.getText();
                                else if (m_isCorrectAndroidVersion && isOfficeVersionCheckOK && (xmlStatus == eXML_FILENAME))
                                    mstrFileName = parser.getText();
                                break;
                        }
                        parserEvent = parser.next();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (c != null) {
                        c.disconnect();
                    }

                } else if (c != null) {
                    c.disconnect();
                    throw new IOException("HTTP " + has_disconnected);
                }
            } else {
                throw new IOException("No network");
            }

        } catch (Exception e) {
            try {
                if (c != null) {
                    c.disconnect();
                }
                if (in != null) {
                    in.close();
                }
                // On any failure mstrNewVersion is set to '1' if still null, then the exception is
                // rethrown.
                if (mstrNewVersion == null) {
                    mstrNewVersion = "1";
                }

            } catch (Exception ex) {

            }
            throw e;
        }
        return mstrNewVersion;
    }

    /**
     * Reads the character at index 0 as a digit ('7' minus 48 is 7) and returns -1 for null; it
     * and the getters below expect a string laid out like '7.0.3123.45'.
     */
    public int getOfficeMajorVersion(String Version) {
        if (Version == null)
            return -1;
        return Version.charAt(0) - 48;
    }

    /**
     * Index 2 is the minor digit, index 4 the build type and indices 5 to 7 the three-digit build
     * number: '7.0.3123.45' gives 0, 3 and 123; a shorter string throws an index exception.
     */
    public int getOfficeMinorVersion(String Version) {
        if (Version == null)
            return -1;
        return Version.charAt(2) - 48;
    }

    public int getOfficeBuildVersionType(String Version) {
        if (Version == null)
            return -1;
        return Version.charAt(4) - 48;
    }

    public int getOfficeBuildVersionNumber(String Version) {
        if (Version == null)
            return -1;
        return Integer.parseInt(Version.substring(5, 8));
    }

    /**
     * Takes everything after index 8, so '7.0.3123.45' gives 45 and the UI number may have any
     * number of digits; parseInt throws NumberFormatException on non-digits.
     */
    public int getOfficeBuildUiVersionNumber(String Version) {
        if (Version == null)
            return -1;
        return Integer.parseInt(Version.substring(9, Version.length()));
    }

    /**
     * Returns the first four consecutive digits of the current version, e.g. '3123' from
     * '7.0.3123.45', or null when there are none.
     */
    public String loadCurrentVersion() {
        String sVersion = null;

        Matcher m = parseVersion.matcher(mstrCurVersion);
        if (m.find()) {
            sVersion = m.group();
        }

        return sVersion;
    }

    /**
     * Only four-character strings convert: the first and third characters become tens and units,
     * so '7.25' gives 72; anything else gives 0.
     */
    public int convertVersion(String version) {
        int intVer = 0;
        if (version != null && version.length() == 4) {
            intVer = (Integer.parseInt(version.substring(0, 1)) * 10) + Integer.parseInt(version.substring(2, 3));
        }

        return intVer;
    }

    /**
     * The root folder is created only when the configured root path is non-empty.
     */
    protected void makeRootDir() {
        // SD 카드 인식시 루트 폴더 생성
        if (CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH().length() > 0) {
            FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH(), true, this);
        }
    }

    protected void makeOfficeDir() {
        makeRootDir();
        /*
         * Temp 폴더 생성
         */
        mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH(this),
                "polarisTemp", CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), this);
    }

    /**
     * Takes the text before the first dot of the release string, e.g. '8' from '8.1.0' or '11'
     * from '11', for comparison with the feed's AndroidMajorVersion.
     */
    private String getAndroidMajorVersion() {
        String AndroidVersion = android.os.Build.VERSION.RELEASE;

        String[] MajorNumber = AndroidVersion.split("\\.");
        if (MajorNumber.length != 0)
            return MajorNumber[0];
        else
            return null;
    }

    /**
     * Converts bytes to megabytes rounded to one decimal: 5,400,000 bytes is 5.1498 MB, which
     * times 10 plus 0.5 is 51.998, truncates to 51 and gives 5.1.
     */
    public double getAPKTotalMByte() {
        return (int) (((m_dTotalByte / (1024 * 1024)) * 10) + 0.5) / 10.0;
    }

    public double getAPKCurMByte() {
        return (int) (((m_dCurByte / (1024 * 1024)) * 10) + 0.5) / 10.0;
    }

    /**
     * Exact comparison of the two counters; it is true before any download, when both are 0, and
     * never true after the transfer starts when the length is unknown (-1), since the current
     * count only grows.
     */
    public boolean isDownloadFinished() {
        return m_dTotalByte == m_dCurByte;
    }

}
