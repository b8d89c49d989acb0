/*
 * Lays out a text file as lines on a 595x842 page and renders one page of it as a preview bitmap
 * scaled to a requested height. The constructors read the file's first block through
 * TextBufferManager, and cut() breaks the block text into lines that fit the inner width, pulling
 * in later blocks as it goes. In normal mode the lines go into a LineList, draw() paints them page
 * by page until the requested page, save() places that page inside the margins, and getPreview()
 * runs these steps and scales the result. In first-page mode cut() instead hands each line
 * straight to a DrawingTool, which stops once one page is full, and getThumbNail() turns that page
 * into PNG bytes.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 텍스트 파일을 현재 테마와 글씨 설정에 맞추어 미리보기 비트맵으로 그려주는 클래스
 */
public class PreviewManager implements TEConstant.Size, TEConstant.Type{


//
// == Variable ===========================================================
//
    /** 파일 텍스트 버퍼 관리 객체 */
    private TextBufferManager m_BufferManager;

    /** 객체가 가지고 있던 Text String */
    private StringBuffer        m_blockText;

    /**
     * Used for preferences, resources and the LineList; getParentTheme() casts it to
     * TextEditorActivity, so any theme lookup needs that activity as the context.
     */
    private Context             m_context;

    /** 기본 Margin 값 */
    private float               m_marginDefault = 80.98f;

    /** 맨 윗줄에 붙은 Margin 값 */
    private float               m_marginTop = 92.6f;

    /** 사용가능한 Character Encoding List */
    private ArrayList<String>   m_AvailableCharsetList;

    /** 비트맵 결과 값 */
    private Bitmap              m_resultBitmap;

    /** 비트맵 이미지 Count */
    private int                 m_bitmapCnt;

    /** 비트맵 이미지 Width 크기 */
    private int                 m_bitmapWidth;

    /** 비트맵 이미지 Height 크기 */
    private int                 m_bitmapHeight;

    /** 아웃풋 크기 */
    private int                 m_outputWidth;

    /** 아웃풋 크기 */
    private int                 m_outputHeight;

    /** 전체 블록 수 */
    private int                 m_blockCnt = 1;

    /** 현재 블록 번호 */
    private int                 m_currentBlockCnt;

    /** 파일 경로 */
    private String              m_strFilePath;

    /** 글씨 크기 */
    private float               m_fontSize = 12;

    /** 줄 높이 */
    private int                 m_lineHeight = 18;

    /** 요청한 페이지 #정보 */
    private int                 m_requestPage = 1;

    /** 요청한 페이지 높이 정보 */
    private int                 m_requestHeight;

    /** Preference 정보: 펜색상 */
    private int                 m_penColor = 0xff000000;

    /** Preference 정보: 페이지색상 */
    private int                 m_paperColor = 0xffffffff;

    /** 현재 줄의 누적 너비 */
    private float               m_oneLineWidth;

    /**
     * Holds the cut lines: cut() adds them and closes the list with finishAdd(), draw() reads them
     * with get() until null and rewinds with reset(), and makeProcess() ends reading with
     * finishGet().
     */
    private LineList            m_linelist;

    /** 첫 페이지만 생성하는 모드 */
    private boolean             m_bOnlyFirstPage;

    /** 그리는 툴 */
    private DrawingTool         m_drawingTool;

    /** 1 Line String info */
    private String              m_lineString;

//
// == Constructor ========================================================
//
    /**
     * PreviewManager 생성자
     */
    public PreviewManager(Context context, String strPath, int width, int height, int page){
        // First-page mode stays off here, so getPreview() runs the full cut-and-draw pass;
        // m_requestHeight later sets both dimensions of the scaled preview, the width following
        // the 595:842 page ratio.
        m_drawingTool = null;
        m_lineString = null;

        // 파라미터 설정
        m_strFilePath = strPath;
        m_context = context;
        m_requestHeight = height;
        m_requestPage = page;

        // initialize() must run first because it creates the buffer manager that
        // initializeVariable() reads the first block from.
        initialize();
        initializeVariable();
    }
    /**
     * Same setup as the other constructor, but it can switch on first-page mode, in which lines
     * are drawn directly instead of being collected.
     */
    public PreviewManager(Context context, String strPath, int width, int height, int page, boolean forfirstpage){
        m_drawingTool = null;
        m_lineString = null;

        // 파라미터 설정
        m_strFilePath = strPath;
        m_context = context;
        m_requestHeight = height;
        m_requestPage = page;
        // The flag must be set before initialize(), which creates the DrawingTool only when it is
        // true.
        m_bOnlyFirstPage = forfirstpage;

        initialize();
        initializeVariable();
    }

    //
    // == Private method =====================================================
    //
    /**
     * Preview Manager를 초기화한다.
     */
    private void initialize() {
        loadAvailableCharsetList();     // Charset List 저장
        String strCharset = "euc-kr";
        // Preference 23 holds a one-based index into the available charset list, default 1; a
        // value of 0 or one past the end of the list keeps euc-kr, and for example 3 picks the
        // third supported charset.
        int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_context, 23, 1);
        if(nEncoding != 0 && nEncoding - 1 < m_AvailableCharsetList.size())
            strCharset = m_AvailableCharsetList.get(nEncoding - 1);

        // 파일에서 버퍼에 로드
        m_BufferManager = new TextBufferManager(m_context, strCharset);

        if(m_strFilePath != null){
            // If the file cannot be loaded, the buffer is not filled, but the page sizes and the
            // DrawingTool below are still set up: a file that cannot be read gives an empty page.
            if(m_BufferManager.initBufferFromFile(m_strFilePath))
                m_BufferManager.loadBuffer(m_currentBlockCnt);
        }
        // Inner text area after the int casts truncate the margins: height 842 - (int)173.58 = 669
        // and width 595 - (int)161.96 = 434, the left margin being used for both sides.
        m_bitmapHeight = 842 - (int)(m_marginDefault + m_marginTop);
        m_bitmapWidth = 595 - (int)(m_marginDefault * 2);
        m_outputHeight = 842;
        m_outputWidth = 595;

        // The DrawingTool is created after the sizes above because its constructor copies
        // m_bitmapHeight as its page limit; it also reads the theme, so the context must already
        // be set.
        if(m_bOnlyFirstPage)
            m_drawingTool = new DrawingTool();
    }

    /**
     * 사용가능한 Charset List를 불러온다.
     */
    private void loadAvailableCharsetList(){
        // Keeps, in the detector's order, only the charsets this runtime also supports, so the
        // preference index in initialize() counts positions in this filtered list.
        m_AvailableCharsetList = new ArrayList<String>();
        String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
        for(int i = 0; i < encodingItems.length; i++){
            if(Charset.isSupported(encodingItems[i]))
                m_AvailableCharsetList.add(encodingItems[i]);
        }
    }

    /**
     * 클래스 멤버 변수들을 초기화한다.
     */
    private void initializeVariable() {
        // Block 0 is read because m_currentBlockCnt is still 0 at this point; cut() advances it
        // later to pull in further blocks.
        m_marginTop = 92.6f;
        m_marginDefault = 80.98f;

        m_blockText = new StringBuffer();
        m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));
        m_blockCnt = m_BufferManager.getBlockCount();
        m_linelist = new LineList(m_context);
    }

    /**
     * 한페이지만 생성하는 모드
     */
    public void makeOnePage(){
        cut();
    }
    /**
     * 비트맵 프로세스르 생성한다.
     */
    private void makeProcess(){
        // cut() must fill and close the line list before draw() counts and reads it; finishGet()
        // then ends reading, and a NullPointerException from it is ignored.
        cut();
        draw();
        try{
            m_linelist.finishGet();
        }catch(NullPointerException e){

        }
    }

    /**
     * 텍스트를 비트맵 Width 크기에 맞추어 자른다.
     */
    private void cut() {
        // Widths are measured with a new default Paint, not the paint configured in draw(), and
        // compared with the 434-wide inner area.
        Paint measurePaint = new Paint();
        boolean isLast = false;
        float maxWidth = m_bitmapWidth;
        int startPosition = 0;

        // If the whole block measures narrower than one line no wrapping is needed, and the block
        // is split only at line feeds.
        if(measurePaint.measureText(m_blockText.substring(0, m_blockText.length())) < maxWidth){
            String[] splitString = m_blockText.substring(0, m_blockText.length()).split("\n");
            for(String oTemp : splitString){

                // In first-page mode each line goes straight to the DrawingTool and cutting stops
                // as soon as it reports the page full, in which case the list is not closed.
                if(m_bOnlyFirstPage){
                    m_lineString = oTemp;
                    if(getDrawingTool().draw())
                        return;
                }else{
                    m_linelist.add(oTemp);
                }
            }
            m_linelist.finishAdd();
        }else{
            // 버퍼만큼 반복문 진입
            for(int offset = 0;; offset++){
                try{
                    // content를 잘라서 그 길이를 재고, maxWidth와 비교한다.
                    m_oneLineWidth = m_oneLineWidth + measurePaint.measureText(m_blockText.substring(startPosition + offset - 1, startPosition + offset));

                    // A line ends either when the accumulated width passes maxWidth or when the
                    // current character is a line feed.
                    if( m_oneLineWidth > maxWidth || m_blockText.charAt(startPosition + offset) == '\n' ){
                        m_oneLineWidth = 0;

                        // At a line feed the line is the text before it and the next line starts
                        // after it, so startPosition moves on by offset + 1.
                        if( m_blockText.charAt(startPosition + offset) == '\n' ){
                            String temp = m_blockText.substring(startPosition, startPosition + offset);

                            if(m_bOnlyFirstPage){
                                m_lineString = temp;
                                if(getDrawingTool().draw())
                                    return;
                            }else{
                                m_linelist.add(temp);
                            }

                            // 현재 문자가 \n 인경우, 한칸 이동
                            if(m_blockText.charAt(startPosition + offset) == '\n'){
                                startPosition++;
                            }
                            startPosition += offset;
                            // Resetting offset to 0 lets the loop's increment make the next
                            // measured character the first one of the new line.
                            offset = 0;
                        } else {
                            // Overflow with a space among the two characters before the current
                            // index: the line ends one character before that index and the next
                            // line starts there; with startPosition 0 and offset 20, a space at
                            // index 18 or 19 gives the line [0, 19) and a next start of 19.
                            if(m_blockText.charAt(startPosition + offset - 2) == ' ' || m_blockText.charAt(startPosition + offset - 1) == ' '){
                                String temp = m_blockText.substring(startPosition, startPosition + offset - 1);

                                if(m_bOnlyFirstPage){
                                    m_lineString = temp;
                                    if(getDrawingTool().draw())
                                        return;
                                }else{
                                    m_linelist.add(temp);
                                }

                                // 다음 문자가 \n인 경우
                                if(m_blockText.charAt(startPosition + offset) == '\n'){
                                    // 현재 컬럼 위치를 재조정 해준다.
                                    startPosition++;
                                }
                                startPosition += offset-1;
                                offset = 0;

                                // 잘린 위치 주변에 공백이 없는 경우 앞쪽의 공백을 찾아 단어 단위로 자른다.
                            }else{
                                // Otherwise the break point is two characters back; if the
                                // character just before it is a space, the line ends right after
                                // that space.
                                final int standardPos = startPosition + offset - 2;
                                if(m_blockText.charAt(standardPos - 1) == ' '){
                                    String temp = m_blockText.substring(startPosition, standardPos);
                                    if(m_bOnlyFirstPage){
                                        m_lineString = temp;
                                        if(getDrawingTool().draw())
                                            return;
                                    }else{
                                        m_linelist.add(temp);
                                    }
                                    startPosition = standardPos;         // 다음 라인에 추가할 내용의 시작 부분 설정
                                    offset = 0;

                                }else{
                                    // Searches further back for a space, at standardPos - 2 down
                                    // to standardPos - 11; finding none, the word is cut hard and
                                    // the line keeps everything up to and including standardPos,
                                    // so with standardPos 18 indexes 16 to 7 are searched and a
                                    // forced cut gives [0, 19).
                                    int i = 2;
                                    // 가까운 공백이 없으면 현재 위치에서 강제로 자른다.
                                    boolean bForceCut = false;
                                    while(m_blockText.charAt(standardPos - i) != ' '){
                                        if(i > 10){
                                            String temp = m_blockText.substring(startPosition, standardPos + 1);
                                            if(m_bOnlyFirstPage){
                                                m_lineString = temp;
                                                if(getDrawingTool().draw())
                                                    return;
                                            }else{
                                                m_linelist.add(temp);
                                            }
                                            startPosition = standardPos + 1;         // 다음 라인에 추가할 내용의 시작 부분 설정
                                            offset = 0;
                                            bForceCut = true;
                                            break;
                                        }
                                        i++;
                                    }
                                    if(!bForceCut){
                                        // The search stopped at a space at standardPos - i, so the
                                        // line ends just after that space and the next line starts
                                        // at the following character; a space at index 12 with
                                        // standardPos 18 gives i = 6 and the line [0, 13).
                                        String temp = m_blockText.substring(startPosition, standardPos - i + 1);
                                        if(m_bOnlyFirstPage){
                                            m_lineString = temp;
                                            if(getDrawingTool().draw())
                                                return;
                                        }else{
                                            m_linelist.add(temp);
                                        }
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

                        // When the current block is not the last, the unfinished tail from
                        // startPosition is kept and the next block is appended behind it, so a
                        // line that spans two blocks is rebuilt whole before the scan restarts
                        // from index 0.
                        String temp = m_blockText.substring(startPosition);
                        m_currentBlockCnt++;

                        m_blockText.setLength(0);
                        m_blockText.append(temp);
                        m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));
                        offset = 0;
                        startPosition = 0;
                        m_oneLineWidth = 0;

                        // 마지막 블록에서 에러가 났을경우
                    }else{
                        // In the last block the first exception only trims the buffer to its
                        // unfinished tail and sets isLast, so the tail is scanned once more; the
                        // next exception adds whatever remains as the closing line and closes the
                        // list.
                        if((m_currentBlockCnt == m_blockCnt - 1) && !isLast){
                            String temp = m_blockText.substring(startPosition);
                            m_blockText.setLength(0);
                            m_blockText.append(temp);
                        }else{
                            String temp = m_blockText.substring(startPosition);
                            if(m_bOnlyFirstPage){
                                m_lineString = temp;
                                if(getDrawingTool().draw())
                                    return;
                            }else{
                                m_linelist.add(temp);
                            }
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
        }
    }

    /**
     * 현재 테마정보를 불러온다.
     */
    private void getParentTheme(){

        // Throws ClassCastException unless m_context is a TextEditorActivity; themes 0 to 2 set
        // both colors, and any other value keeps the current ones, black on white unless an
        // earlier call changed them.
        int theme = ((TextEditorActivity)m_context).getEditCtrl().getBackgroundTheme();

        switch (theme) {
            case 0:
                m_penColor = m_context.getResources().getColor(R.color.te_textcolor_yellow);
                m_paperColor = 0xfff1efad;
                break;
            case 1:
                m_penColor = m_context.getResources().getColor(R.color.te_textcolor_lightgray);
                m_paperColor = 0xfff4f4f4;
                break;
            case 2:
                m_penColor = m_context.getResources().getColor(R.color.te_textcolor_black);
                m_paperColor = 0xff252525;
                break;
            default:
                break;
        };
    }

    /**
     * 글자 색상정보를 불러온다.
     */
    private int getPenColor(){
        return m_penColor;
    }

    /**
     * 배경 색상정보를 불러온다.
     */
    private int getPaperColor(){
        return m_paperColor;
    }

    /**
     * 텍스트를 비트맵에 그린다.
     */
    private void draw() {
        // 1st 생성
        Bitmap bitmap =  Bitmap.createBitmap(m_bitmapWidth, m_bitmapHeight, Bitmap.Config.RGB_565);
        // Every page is drawn on this one bitmap of the 434x669 inner area; margins are added only
        // when save() copies it onto the full page.
        Canvas canvas = new Canvas(bitmap);
        Paint textpaint = new Paint();

        // 테마정보 요청
        getParentTheme();

        // 기본 캔버스를 색으로 채운다.
        canvas.drawColor(getPaperColor());

        // 기본 글씨정보 설정
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        textpaint.setColor(getPenColor());
        textpaint.setTypeface(tf);
        textpaint.setTextSize(m_fontSize);

        // 높이정보등 기본 변수 선언
        int maxHeight = m_bitmapHeight;
        int lineHeight = m_lineHeight;

        // The first pass drains the list just to count the lines, then reset() rewinds it so the
        // second pass can read them again in order.
        int lineNum = 0;
        int size = 0;
        while(true){
            String result = m_linelist.get();
            if(result == null)
                break;
            size++;
        }
        m_linelist.reset();
        for(int i=0; i<size; i++){

            // A line fits while lineHeight * (lineNum + 1) stays below maxHeight, so with 18 and
            // 669 each page takes 37 lines, the last baseline at 666, and the 38th starts a new
            // page.
            if(lineHeight * (lineNum + 1) < maxHeight){
                String temp;
                temp = m_linelist.get();
                lineNum++;
                canvas.drawText(temp, 0, temp.length(), 0, lineHeight * lineNum, textpaint);
            } else {
                // m_bitmapCnt counts finished pages; when it reaches the requested page that page
                // is saved and drawing stops, leaving the count and the bitmap as they are, while
                // a request of 0 or past the end reaches the save of the last page below.
                m_bitmapCnt++;
                if(m_bitmapCnt == m_requestPage){
                    save(bitmap);
                    return;
                }
                // 2nd 생성
                Paint clearPaint = new Paint();  // 배경색으로 채우기 위한 페인트
                clearPaint.setColor(getPaperColor());
                canvas.drawPaint(clearPaint);
                String temp;
                temp = m_linelist.get();
                lineNum = 1;
                canvas.drawText(temp, 0, temp.length(), 0, lineHeight * lineNum, textpaint);
            }
        }

        // save() copies the pixels into a new output bitmap, which is why this page bitmap can be
        // recycled afterwards.
        save(bitmap);
        bitmap.recycle();
        m_bitmapCnt = 0;
    }


    /**
     * 그린 비트맵을 저장한다.
     */
    synchronized private void save(Bitmap incomingBitmap) {
        // Builds a whole 595x842 page in the paper color and copies the incoming bitmap unscaled
        // to the margin offset (80, 92), the casts dropping the fractions; the result replaces
        // m_resultBitmap.
        Bitmap bitmap =  Bitmap.createBitmap(m_outputWidth, m_outputHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(getPaperColor());

        Rect rectStart = new Rect(0, 0, incomingBitmap.getWidth(), incomingBitmap.getHeight());
        Rect rectDst = new Rect((int)m_marginDefault, (int)m_marginTop, (int)(m_marginDefault + incomingBitmap.getWidth()), (int)(m_marginTop + incomingBitmap.getHeight()));
        Paint pt = new Paint();

        canvas.drawBitmap(incomingBitmap, rectStart, rectDst, pt);
        m_resultBitmap = bitmap;
    }

    /**
     * 결과물을 비트맵인터페이스로 넘겨준다.
     */
    public Bitmap getPreview() {
        // In normal mode every call runs the full layout; in first-page mode it only scales
        // m_resultBitmap, which must already have been set by the save() inside
        // DrawingTool.getThumbNail().
        Bitmap bitmap;
        if(!m_bOnlyFirstPage)
            makeProcess();
        // The width follows the page ratio with integer division: a requested height of 300 gives
        // 300 * 595 / 842 = 211.
        int requestWidth = m_requestHeight * 595 / 842;
        bitmap = Bitmap.createScaledBitmap(m_resultBitmap, requestWidth, m_requestHeight, true);
        if( bitmap == null )
            bitmap = null;
        return bitmap;
    }

    public DrawingTool getDrawingTool(){
        return m_drawingTool;
    }

    /**
     * Draws lines one at a time into a full 595x842 bitmap in first-page mode; initialize()
     * creates it and cut() feeds it by setting m_lineString before each draw() call.
     */
    public class DrawingTool{
        /** 비트맵 결과 값 */
        private Bitmap      bitmap          =   Bitmap.createBitmap(595, 842, Bitmap.Config.RGB_565);
        private Canvas      canvas         =   new Canvas(bitmap);
        private Paint       textpaint       =   new Paint();
        private Typeface    tf;
        int maxHeight;
        int lineHeight;
        int lineNum;
        /**
         * Draw Tool 생성자
         */
        DrawingTool(){
            getParentTheme();
            canvas.drawColor(getPaperColor());
            tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            textpaint.setColor(getPenColor());
            textpaint.setTypeface(tf);
            textpaint.setTextSize(m_fontSize);
            maxHeight = m_bitmapHeight;
            lineHeight = m_lineHeight;
            lineNum = 0;
        }

        public boolean draw(){
            boolean result = false;
            // Draws m_lineString at x 0 one line height below the previous line, or returns true
            // without drawing when it would not fit; with the values copied in the constructor
            // that happens at the 38th line and makes cut() stop.
            if(lineHeight * (lineNum + 1) < maxHeight){
                lineNum++;
                canvas.drawText(m_lineString, 0, m_lineString.length(), 0, lineHeight * lineNum, textpaint);
            }else{
                result = true;
            }
            return result;
        }

        /**
         * save() places the tool's full-size bitmap at the margin offset, so whatever lies beyond
         * the page edge is clipped; getPreview() then scales it and the result is encoded as PNG,
         * where the quality of 100 has no effect, and any exception gives null.
         */
        public byte[] getThumbNail() {
            byte[] data = null;
            try{
                save(bitmap);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                getPreview().compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                data = byteStream.toByteArray();
            }catch(Exception e){
                data = null;
            }
            return data;
        }
    }

}
