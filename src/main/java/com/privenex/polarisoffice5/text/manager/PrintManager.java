/*
 * Breaks the editor's text into lines that fit the printable width of a chosen resolution level
 * and passes them one by one to the native TextInterface, which makes the print page images in the
 * print storage folder. print() runs the steps in order: it reads the first block and sets width
 * and scale for the level, empties or creates the folder, then cut() fills a LineList, loading
 * later blocks from the EditCtrl, and draw() sends the lines to the native side. The parent
 * activity's print stop flag is checked while cutting and before each line is sent, and the
 * outcome goes to the registered PrintManagerListener.
 */
package com.privenex.polarisoffice5.text.manager;

import android.graphics.Paint;

import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.nativeinterface.TextInterface;

import java.io.File;

/**
 * 인쇄 매니저 담당
 */
public class PrintManager implements TEConstant.Path, TEConstant.Type, TEConstant.Size, TEConstant.Flag{

//
// == Variable ===========================================================================================
//

    /** 에디트 control 객체 */
    private EditCtrl            m_EditText;

    /** 현재 블록 텍스트 정보 */
    private StringBuffer        m_blockText;

    /** 여백 */
    private float               m_marginDefault;

    /** dpi 지원 정책*/
    private boolean             m_bIsSupportDPI;

    /** 이미지 너비 */
    private int                 m_bitmapWidth;

    /** 현재 줄의 누적 너비 */
    private float               m_oneLineWidth;

    /**
     * Resolution level 0 to 5, passed to the native side and used to choose the printable width;
     * any other value makes print() report -1.
     */
    private int                 m_dpiInfo;

    private int                 m_blockCnt;

    private int                 m_currentBlockCnt;

    /**
     * Scale from the 595-wide base page to the chosen level, multiplied into every measured text
     * width; level 0 keeps 1.0.
     */
    private float               m_multiinfo;

    private LineList            m_linelist;

    private PrintManagerListener   m_listener;

//
// == [A] Constructor  ====================================================================================
//
    public PrintManager(EditCtrl edit, int dpi){
        // DPI support starts true and is cleared only by initializeVariable() for an unknown
        // level; the level itself is fixed here for the life of the object.
        m_multiinfo = 1.0f;
        m_bIsSupportDPI = true;
        m_marginDefault = 80.98f;

        m_EditText = edit;
        m_bitmapWidth = 0;
        m_dpiInfo = 0;
        m_blockCnt = 1;
        m_currentBlockCnt = 0;
        m_oneLineWidth =0;
        m_linelist = null;
        m_listener = null;

        m_dpiInfo = dpi;
    }

    //
    // == Interface class  ===================================================================================
    //
    public interface PrintManagerListener{
        /**
         * Receives the value of printProcess(), or -1 when the level is unsupported, printing was
         * stopped, or no line made IMakeImage() return anything but -1.
         */
        void onPrintFinished(int result);
    }


    //
    // == Interface method ===================================================================================
    //

    public void setPrintManagerListener(PrintManagerListener listener){
        m_listener = listener;
    }

    public boolean isListenerRegistered(){
        return m_listener!=null;
    }

    /**
     * 인쇄 저장 폴더를 초기화한다.
     */
    public void folderInitialize() {
        // Deletes each entry of the folder without recursing, so a non-empty subfolder stays; a
        // missing folder is created together with its parents.
        File dirPath = new File(m_EditText.getActParent().PATH_PRINTSTORAGE);    // 인쇄 저장소 위치
        if(dirPath.exists()){
            String[] filelist = dirPath.list();
            for(int i = 0; i < filelist.length; i++){
                File temp = new File(m_EditText.getActParent().PATH_PRINTSTORAGE + "/" + filelist[i]);
                temp.delete();
            }
        }else{
            dirPath.mkdirs();
        }
    }

    /**
     *  클래스 멤버 변수들을 초기화한다.
     */
    private void initializeVariable() {
        m_marginDefault     =   80.98f;
        m_currentBlockCnt   =   0;

        // Printing always starts from block 0 of the editor's text.
        m_blockText = new StringBuffer();
        m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));
        m_blockCnt = m_EditText.getBlockCount();
        m_linelist = new LineList(m_EditText.getActParent());

        // Each level takes the page width in pixels minus both margins scaled by m_multiinfo; for
        // level 1, 80.98 * 1.39 * 2 = 225.12 truncates to 225, giving 826 - 225 = 601, and level 0
        // gives 434.
        switch(m_dpiInfo){
            case 0:
                m_bitmapWidth = 595 - (int)(m_marginDefault * 2);
                break;
            case 1:
                m_bitmapWidth = 826 - (int)(m_marginDefault * 1.39f * 2);
                m_multiinfo = 1.39f;
                break;
            case 2:
                m_bitmapWidth = 1240 - (int)(m_marginDefault * 2.08f * 2);
                m_multiinfo = 2.08f;
                break;
            case 3:
                m_bitmapWidth = 1653 - (int)(m_marginDefault * 2.78f * 2);
                m_multiinfo = 2.78f;
                break;
            case 4:
                m_bitmapWidth = 2480 - (int)(m_marginDefault * 4.17f * 2);
                m_multiinfo = 4.17f;
                break;
            case 5:
                m_bitmapWidth = 4961 - (int)(m_marginDefault * 8.33f * 2);
                m_multiinfo = 8.33f;
                break;
            default:
                m_bIsSupportDPI = false;
                break;
        }
    }

    /**
     * 인쇄를 진행한다.
     */
    public void print() {
        // initializeVariable() has to come before the DPI check because it sets m_bIsSupportDPI;
        // the folder is emptied even when the level turns out to be unsupported.
        initializeVariable();
        folderInitialize();
        if(m_bIsSupportDPI){

            // Print 반환 결과값을 리스너에 전달한다.
            int result = printProcess();

            if(m_listener!=null)
                m_listener.onPrintFinished(result);

        }else{
            if(m_listener!=null)
                m_listener.onPrintFinished(-1);
        }
    }

    //
    // == Private method =====================================================================================
    //

    /**
     * Print 프로세스 수행
     */
    private int printProcess() {
        // cut() must fill and close the line list before draw() counts and reads it; a
        // NullPointerException from finishGet() is ignored.
        cut();
        int result = draw();
        try{
            m_linelist.finishGet();
        }catch(NullPointerException e){

        }
        return result;
    }

    /**
     *  텍스트를 이미지 width 크기에 맞추어 자른다.
     */
    private void cut() {
        // Same wrapping rules as the preview layout, except that every measured width is scaled by
        // m_multiinfo, the scan also stops on the print stop flag, and lines always go to the
        // list.
        Paint measurePaint = new Paint();
        boolean isLast = false;
        int maxWidth = m_bitmapWidth;
        int startPosition = 0;

        // If the whole block is narrower than one line, it is split only at line feeds.
        if(measurePaint.measureText(m_blockText.substring(0, m_blockText.length())) * m_multiinfo < maxWidth){
            String[] splitString = m_blockText.substring(0, m_blockText.length()).split("\n");
            for(String oTemp : splitString){
                m_linelist.add(oTemp);
            }
            m_linelist.finishAdd();
        }else{


            // 버퍼만큼 반복문 진입
            for(int offset = 0; !m_EditText.getActParent().getPrintStopFlag(); offset++){

                try{
                    // content를 잘라서 그 길이를 재고, maxWidth와 비교한다.
                    m_oneLineWidth = m_oneLineWidth + measurePaint.measureText(m_blockText.substring(startPosition + offset - 1, startPosition + offset)) * m_multiinfo;

                    if( (m_oneLineWidth > maxWidth) || ((m_blockText.charAt(startPosition + offset)) == '\n')){
                        m_oneLineWidth = 0;

                        if( m_blockText.charAt(startPosition + offset) == '\n' ){                // 현재 테스트 Charcter가 '\n'인경우
                            String temp = m_blockText.substring(startPosition, startPosition + offset);

                            m_linelist.add(temp);

                            // 현재 문자가 \n 인경우, 한칸 이동
                            if(m_blockText.charAt(startPosition + offset) == '\n'){
                                startPosition++;
                            }
                            startPosition += offset;
                            offset = 0;
                        } else {
                            // 직전 두 Character 중 space가 있는 경우
                            if(m_blockText.charAt(startPosition + offset - 2) == ' ' || m_blockText.charAt(startPosition + (offset - 1)) == ' '){
                                String temp = m_blockText.substring(startPosition, startPosition + offset - 1);

                                m_linelist.add(temp);

                                if(m_blockText.charAt(startPosition + offset) == '\n'){
                                    // 현재 컬럼 위치를 재조정 해준다.
                                    startPosition++;
                                }
                                startPosition += offset - 1;
                                offset = 0;

                                // 잘린 위치 주변에 공백이 없는 경우 앞쪽의 공백을 찾아 단어 단위로 자른다.
                            }else{
                                // With no space right before the break, the cut point moves two
                                // characters back and a space is sought down to standardPos - 11;
                                // none found gives a hard cut that keeps the text through
                                // standardPos.
                                final int standardPos = startPosition + offset - 2;
                                if(m_blockText.charAt(standardPos - 1) == ' '){
                                    String temp = m_blockText.substring(startPosition, standardPos);
                                    m_linelist.add(temp);
                                    startPosition = standardPos;         // 다음 라인에 추가할 내용의 시작 부분 설정
                                    offset = 0;

                                }else{
                                    int i = 2;
                                    // 가까운 공백이 없으면 현재 위치에서 강제로 자른다.
                                    boolean bForceCut = false;
                                    while(m_blockText.charAt(standardPos - i) != ' '){
                                        if(i > 10){
                                            String temp = m_blockText.substring(startPosition, standardPos + 1);
                                            m_linelist.add(temp);
                                            startPosition = standardPos + 1;         // 다음 라인에 추가할 내용의 시작 부분 설정
                                            offset = 0;
                                            bForceCut = true;
                                            break;
                                        }
                                        i++;
                                    }
                                    if(!bForceCut){
                                        String temp = m_blockText.substring(startPosition, standardPos - i + 1);
                                        m_linelist.add(temp);
                                        startPosition = standardPos - i + 1;          // 다음 라인에 추가할 내용의 시작 부분 설정
                                        offset = 0;
                                    }
                                }
                            }
                        }
                    }

                    // 만약 전체 content를 읽을때까지 에러가 나면, content를
                    // 전체 리스트에 추가하고 루프를 빠져나온다.
                }catch(Exception e){
                    // 블록 Count 정보와 비교하여 현재 블록이 마지막 블록이 아닌경우
                    if(m_currentBlockCnt < m_blockCnt - 1){

                        // 마지막 블록이 아닌경우 현재 텍스트를 보존한다.
                        String temp = m_blockText.substring(startPosition);

                        // Not the last block: the unfinished tail is kept, the next block is
                        // appended behind it and the scan restarts at index 0, so a line spanning
                        // two blocks stays whole.
                        m_currentBlockCnt++;

                        m_blockText.setLength(0);
                        m_blockText.append(temp);
                        m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));

                        offset = 0;
                        startPosition = 0;
                        m_oneLineWidth = 0;

                        // 마지막 블록에서 에러가 났을경우
                    }else{
                        // In the last block the first exception only trims the buffer to its tail
                        // and restarts once with isLast set; the second adds the remainder as the
                        // final line and closes the list.
                        if((m_currentBlockCnt == m_blockCnt - 1) && !isLast){
                            String temp = m_blockText.substring(startPosition);
                            m_blockText.setLength(0);
                            m_blockText.append(temp);
                        }else{
                            String temp = m_blockText.substring(startPosition);
                            m_linelist.add(temp);
                            m_linelist.finishAdd();
                            m_oneLineWidth = 0;
                            return;
                        }
                        offset = 0;
                        startPosition = 0;
                        isLast = true;
                        m_oneLineWidth = 0;
                    }
                }
            }
            m_linelist.finishAdd();
        }
    }

    /**
     * 텍스트를 비트맵에 그린다.
     */
    private int draw() {
        // Stays -1 unless the native side returns a value other than -1 for some line.
        int defaultResult = -1;
        String result = null;
        // Line info 수집
        int maxLine = 0;
        // Counts the lines first, then reset() rewinds the list for the pass that sends them.
        while(true){
            result = m_linelist.get();
            if(result == null){
                break;
            }else{
                maxLine++;
            }
        }
        m_linelist.reset();

        // 네이티브 인쇄 정보 초기화
        boolean make = TextInterface.getInterface().ISetInitializeInfo(
                        m_EditText.getActParent().PATH_PRINTSTORAGE + "/printPage",
                        m_dpiInfo,
                        maxLine);


        // The native side is set up with the output prefix printPage inside the storage folder,
        // the level and the line count; if that fails, nothing is sent and -1 is returned.
        if(make){
            for(int i = 0; i < maxLine; i++){

                // Checked before every line, so a stop request ends the native job through
                // IStopPrint() and returns -1.
                if(m_EditText.getActParent().getPrintStopFlag()){
                    TextInterface.getInterface().IStopPrint();
                    return defaultResult;
                }

                result = m_linelist.get();
                char[] test = result.toCharArray();

                // Tabs are replaced by single spaces before the line is sent, and a new String is
                // built only when one was found.
                boolean bIsTab = false;
                for(int j =0;j < result.length();j++){
                    if(test[j] == '\t'){
                        bIsTab = true;
                        test[j] = ' ';
                    }
                }

                if(bIsTab)
                    result = new String(test);

                int temp = -1;
                if(result != null){
                    temp = TextInterface.getInterface().IMakeImage(result);
                }

                // While IMakeImage() returns -1 the loop goes on to the next line; the first other
                // value ends it and is returned minus one, so 3 gives 2.
                if(temp != -1){
                    return temp - 1;

                }
            }
        }
        return defaultResult;
    }

    /**
     * Returns the same folder that folderInitialize() empties and draw() passes to the native
     * side.
     */
    public String getStoragePath() {
        String result = m_EditText.getActParent().PATH_PRINTSTORAGE;

        return result;
    }
}
