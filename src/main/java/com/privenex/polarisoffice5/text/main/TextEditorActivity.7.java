package com.privenex.polarisoffice5.text.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;

/**
 * Text editor over a file loaded in blocks: find, replace and save, including save to web storage.
 */
public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener
                                                                 		, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	// Widgets
	private ImageView m_btnReplaceNextFind;

	/* option menu, find edittext ctrl */
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	private boolean m_bFindDirect;

	/* etc variable */
	private String  m_strFind;
	private boolean m_bFindSuccess;

	/**
	 * True once the current session has selected any match; it changes whether the fail toast is
	 * shown.
	 */
	private boolean m_bFindAtLeastOneWord;
	
	private boolean m_bFind_MachCase;
	private boolean m_bFind_MachWholeWord;
	
	/* Variable for Find function */
	private int m_nFindFirstPos;
	/**
	 * The file offset and block where the current find session began. Failure or wrap-around
	 * returns the caret here.
	 */
	private int m_nFindBeginPos;
	private int m_nFindBeginBlock;
	private int m_nFindBlock;

 	private EditText m_edtReplaceModeSearch;
	private EditText m_edtFindModeSearch;
	
	private int m_nReplaceCnt;
	
	private boolean m_bSaved;
	
    protected int mInternalCmdType;

	// FtpSync =>
	private boolean m_bSaveAsWeb;
	private boolean m_bIsWebAccount;
	private String  m_webFilepath;
	private String  m_webFileId;
	private String  m_webTargetId;
	private String  m_webStorageId;
	/**
	 * -1 when the file is not tied to web storage.
	 */
	private int     m_webServicetype;
	// <= FtpSync

	private Handler mNewOpenHandler;
	
	private EditCtrl m_EditText;
	private String m_strFilePath;
	
    public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
    {
        int nOffset = -1;
        String strText = m_EditText.getText().toString();
        int nCaretPos;
        String strSubText;

        // large file & has not find first block string data -
        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return nOffset;
        }

        nCaretPos = m_EditText.getSelectEnd();
        strSubText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());

        // A selection that already equals the term is stepped over by searching from its end. Any
        // other selection is searched from its start, so a match inside it is found.
        if (strSubText.length() != 0 && strSubText.compareToIgnoreCase(strFind) != 0 ) {
            nCaretPos = m_EditText.getSelectBegin();
        }

        // except once-click of find next menu -
        if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase || bWholeWord != m_bFindWhole || m_bFindDirect != bDirect )
        {
            // A changed term, option or direction starts a new session. It records where the caret
            // should return and clears the first-hit marker used to detect wrap-around.
            m_bFindDirect = bDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bMatchCase;
            m_bFindWhole = bWholeWord;
            m_nFindBeginPos = nCaretPos;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }

        int nBlock;
        
        // find function.
        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.indexOf(strFind, nCaretPos);
        if (bWholeWord) {
            nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
        }
        nBlock = m_EditText.getCurBlock();

        // has not find string data to finished block -
        for(; nOffset == -1;)
        {			
            // The stop flag cancels a long scan and is cleared here so the next search is not
            // aborted at once.
            if (getFindStopflag()) {
                nOffset = -1;
                setFindStopflag(false);
                break;
            }

            // Moving past the last block wraps around to block 0.
            if (nBlock != m_EditText.getBlockCount()-1)
                strText = m_EditText.getBlockBufferText(++nBlock);
            else {
                nBlock = 0;
                strText = m_EditText.getBlockBufferText(nBlock);
            }

            if (nBlock == 0) {
                nCaretPos = 0;
            } else {
                // The loaded buffer for a block beyond 0 begins with the previous block's text, so
                // the search starts after that prefix to avoid matching the previous block twice.
                nCaretPos = m_EditText.getBlockCharCount(nBlock-1);
            }

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.indexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
            }

            // The starting block is scanned once more from its beginning and the loop then stops,
            // so a match before the caret is still found after wrapping, but the search never
            // cycles forever.
            if(m_nFindBeginBlock == nBlock)
                break;
        }

        // find position or NOT_FOUND index -
        if (nBlock == 0) {
            // In block 0 the buffer starts at the block itself, so only a hit past its own length
            // moves on to block 1.
            if (nOffset > m_EditText.getBlockCharCount(nBlock)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock);
                nBlock++;
            }
        } else {
            // Each block's buffer text starts with the previous block, so a hit is mapped back to
            // a block-relative offset. With 100 chars in the previous block and 80 here, a hit at
            // 130 becomes offset 30 in this block; a hit past 180 lies in the next block. A -1
            // stays -1.
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if (nOffset > nTwoBlockSize) {
                nOffset -= nTwoBlockSize;
                nBlock++;
            } else if (nOffset >= m_EditText.getBlockCharCount(nBlock-1)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }
        if (nOffset == -1)
        {
            m_bFindSuccess = false;
        }
        m_nFindBlock = nBlock;
        return nOffset;
    }

    public synchronized void findNextViewProcess(int mode, String strFind, int nOffset, boolean bMessage)
    {
        String findText = "";
        int offset;

        String strText = m_EditText.getText().toString();

        final int nLength = strText.length();

        // find failed
        if (nOffset == -1) {
            // After a session has had a hit, the fail toast is shown only when asked for, and that
            // also ends the at-least-one-hit state. Without any hit, the toast is always shown.
            if(m_bFindSuccess || m_bFindAtLeastOneWord){
                // printing toast message
                if(bMessage){
                    Toast.makeText(this, R.string.dm_result_search_fail, 0).show();
                    m_bFindAtLeastOneWord = false;
                }
            }else{
                // printing toast message
                Toast.makeText(this, R.string.dm_result_search_fail, 0).show();
            }

            // load from begining block
            if (m_EditText.getCurBlock() != m_nFindBeginBlock)
            {
                m_EditText.loadBlock(m_nFindBeginBlock, false);
            }

            // positioning cursor caret at last position before find.
            if (m_nFindBeginPos < nLength)
            {
                // The stored position is clamped to the loaded text length.
                m_EditText.setSelection(m_nFindBeginPos);
            }
            else
            {
                m_EditText.setSelection(nLength);
            }			
            m_bFindSuccess = false;
        }
        else {

            // cursor position(not block)
            int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nOffset;

            // A hit at the session's first file position after a success means the search has gone
            // full circle. The caret goes back to where the session began, and the search runs
            // once more with the message on. The recursion runs only once because m_bFindSuccess
            // is cleared first.
            if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bMessage) {
                // coming back to last position before find text
                if (m_EditText.getCurBlock() != m_nFindBeginBlock)
                {
                    m_EditText.loadBlock(m_nFindBeginBlock, false);
                }

                if (m_nFindBeginPos < nLength)
                {
                    m_EditText.setSelection(m_nFindBeginPos);
                }
                else
                {
                    m_EditText.setSelection(nLength);
                }

                m_bFindSuccess = false;

                // Mode 0 re-reads the find box and mode 2 the replace box; any other mode re-runs
                // with an empty term.
                switch (mode) {
                case 0:            findText = m_edtFindModeSearch.getText().toString();                
                                    break;
                case 2:    findText = m_edtReplaceModeSearch.getText().toString();
                                    break;
                default:
                                    break;
                }
                // re-execute for message confirm
                offset = findNextText(findText, m_bFind_MachCase, m_bFind_MachWholeWord, true);
                findNextViewProcess(mode, findText, offset, true);
            }
            else {
                if (m_nFindFirstPos == -1)
                    m_nFindFirstPos = nFindCurPos;

                // select find text.
                try {
                    // If the computed range falls outside the text, the caret falls back to the
                    // start.
                    int nStart = nOffset + m_EditText.getBlockStartOffset();
                    m_EditText.setSelection(nStart, nStart + strFind.length());
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }

                m_bFindSuccess = true;

                m_bFindAtLeastOneWord = true;
            }
        }
    }
    
    
    public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
    {
        int nOffset = -1;

        String strText = m_EditText.getText().toString();
        String strSubText;
        int nCaretPos;

        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            // for large file & has not find first block string data -
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return nOffset;
        }

        // if find next or previous once more -
        nCaretPos = m_EditText.getSelectBegin()-1;
        strSubText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd()); 

        // The caret starts one before the selection so lastIndexOf skips a match that is already
        // selected. With the selection at 0 this gives -1, which lastIndexOf answers with -1, so
        // the search moves straight to the previous block. If the selection holds other text, the
        // search starts from its end instead.
        if (strSubText.length() != 0 && strSubText.compareToIgnoreCase(strFind) != 0) {
            nCaretPos = m_EditText.getSelectEnd();
        }

        // except once-click of find next menu -
        if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase || bWholeWord != m_bFindWhole || m_bFindDirect != bDirect)
        {
            m_bFindDirect = bDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bMatchCase;
            m_bFindWhole = bWholeWord;
            // Adding 1 undoes the -1 above, so the restored caret is the selection start.
            m_nFindBeginPos = nCaretPos+1;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }



        int nBlock, nPrevTwoBlockSize;

        //find function.
        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.lastIndexOf(strFind, nCaretPos);
        if (bWholeWord && nOffset != -1) {
            nOffset = findWholeWordLastIndex(strText, strFind, nOffset, nCaretPos);
        }

        nBlock = m_EditText.getCurBlock();

        // has not find string data to finished block -
        for(; nOffset == -1;)
        {	
            if (getFindStopflag()) {
                nOffset = -1;
                setFindStopflag(false);
                break;
            }

            // Moving before block 0 wraps around to the last block.
            if (nBlock != 0)
                strText = m_EditText.getBlockBufferText(--nBlock);
            else {
                nBlock = m_EditText.getBlockCount() - 1;
                strText = m_EditText.getBlockBufferText(nBlock);
            }

            // For the last block there is no next block, so the search runs back from the end of
            // its text.
            nPrevTwoBlockSize = m_EditText.getBlockCharCount(nBlock) + m_EditText.getBlockCharCount(nBlock+1);

            if (nBlock == m_EditText.getBlockCount() -1)
                nCaretPos = strText.length();
            else
                nCaretPos = nPrevTwoBlockSize;

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.lastIndexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordLastIndex(strText, strFind, nOffset, nCaretPos);	
            }
            if(m_nFindBeginBlock == nBlock)
                break;
        }

        // find position or NOT_FOUND index -
        if (nBlock != 0 && nOffset != -1) {
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);

            // The block is chosen by where the match ends. With a previous block of 100 chars, 80
            // here and a 5-char term, a hit at 50 ends at 55 and stays in the previous block at
            // 50; a hit at 120 ends at 125 and becomes offset 20 here.
            if (nOffset+strFind.length() <= m_EditText.getBlockCharCount(nBlock-1)) {
                nBlock = nBlock-1;
            }
            else if (nOffset+strFind.length() <= nTwoBlockSize) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
            else {
                nBlock++;
                nOffset -= nTwoBlockSize;
            }
        } else if (nOffset == -1){
            m_bFindSuccess = false;
        }

        // m_nFindBlock is kept from the last hit when nothing is found.
        if (nOffset != -1) {
            m_nFindBlock = nBlock;
        }
        return nOffset;
    }
    
    
    public synchronized void findPrevViewProcess(String strFind, int nOffset)
    {
        int offset;
        String findText;

        // find failed
        if (nOffset == -1) {
            // printing toast message
            if(!m_bFindSuccess){
                // The toast is shown only when no earlier hit exists in this session.
                Toast.makeText(this, R.string.dm_result_search_fail, 0).show();
            }
                                    
            // load from begining block
            if (m_EditText.getCurBlock() != m_nFindBeginBlock)
            {
                m_EditText.loadBlock(m_nFindBeginBlock, false);
            }

            //positioning cursor caret at last position before find.
            try {
                // Falls back to the start if the stored position is outside the loaded text.
                m_EditText.setSelection(m_nFindBeginPos);
            } catch (IndexOutOfBoundsException e) {
                m_EditText.setSelection(0);
            }
            m_bFindSuccess = false;
        }
        else {

            // cursor postion(file).
            int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nOffset;


            // Full-circle detection works as in the forward case. m_bFindSuccess is cleared before
            // the re-run, so the recursive call cannot take this branch again.
            if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos) {

                // coming back to last position before find text
                if (m_EditText.getCurBlock() != m_nFindBeginBlock)
                {
                    m_EditText.loadBlock(m_nFindBeginBlock, false);
                }

                try {
                    m_EditText.setSelection(m_nFindBeginPos);
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }
                m_bFindSuccess = false;

                findText = m_edtFindModeSearch.getText().toString();
                // re-execute for message confirm
                offset = findPreText(findText, m_bFind_MachCase, m_bFind_MachWholeWord, false);
                findPrevViewProcess(m_edtFindModeSearch.getText().toString(), offset);
            }                        
            else {               

                if (m_nFindFirstPos == -1)
                    m_nFindFirstPos = nFindCurPos;

                // select find text.
                int nStart = nOffset + m_EditText.getBlockStartOffset(); 

                m_EditText.setSelection(nStart, nStart + strFind.length());	
                m_bFindSuccess = true;
            }
        }
    }

    public synchronized boolean replaceText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
    {
        int nStart = m_EditText.getSelectBegin();
        int nStop = m_EditText.getSelectEnd();
        boolean bEqualWord = false;

        // Replacement happens only if the current selection equals the term, so a find must select
        // it first. Otherwise the method returns false and changes nothing.
        if (bMatchCase)
        {
            if ((m_EditText.getText().toString().substring(nStart, nStop)).equals(strFind))
                bEqualWord = true;
        }
        else
        {
            if ((m_EditText.getText().toString().substring(nStart, nStop).toLowerCase()).equals(strFind.toLowerCase()))
                bEqualWord = true;
        }

        if (bEqualWord)
        {
            // The delete and the insert are grouped so that one undo restores the original text.
            m_EditText.setUndoOneAction(true);
            m_EditText.getText().delete(nStart, nStop);
            m_EditText.getText().insert(nStart, strReplace);
            m_EditText.setUndoOneAction(false);
            m_EditText.setChanged(true);
            return true;
        }

        return false;
    }


	public synchronized void replaceViewProcess(String strFind, int nOffset, boolean bMessage, boolean findEnd)
    {
		// find failed
		if (nOffset == -1) {
			m_btnReplaceNextFind.setEnabled(false);
			// The end-of-search or fail toast is shown only without an earlier hit, and then the
			// button is re-enabled. After a hit, it stays disabled unless a message is requested.
			if(!m_bFindSuccess) {
                if(findEnd) {
                    Toast.makeText(this, R.string.dm_result_search_end, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
                }
				m_btnReplaceNextFind.setEnabled(true);
			} else {
				if (bMessage)
					m_btnReplaceNextFind.setEnabled(true);
			}
			
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else {
							
			// cursor position(file).
			int nFindCurPos = nOffset + m_EditText.getBlockStartOffset();
			m_EditText.setSelection(nFindCurPos,nFindCurPos + strFind.length());
			m_bFindSuccess = true;
		}
    }

    private void setPreSelection(int nBlock, int nSelection)
    {
        // The block and the caret are both clamped to what the editor holds.
        if(nBlock > m_EditText.getBlockCount())
        {
            m_EditText.loadBlock(m_EditText.getBlockCount(), false);
            m_EditText.setSelection(m_EditText.length());
        }
        else
        {
            if (m_EditText.getCurBlock() != nBlock)
            {
                m_EditText.loadBlock(nBlock, false);
            }
            if(nSelection > m_EditText.length())
                m_EditText.setSelection(m_EditText.length());
            else
                m_EditText.setSelection(nSelection);
        }
    }
    
    public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
    {
        // m_nFindBeginPos holds a file offset on entry; it is turned into a block index here.
        int nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);

        if (nBlock != m_nFindBlock)
        {
            m_nFindBlock = nBlock;
        }

        int nOffset = -1;
        int nCaretPos;
        String strText = m_EditText.getBlockBufferText(m_nFindBlock);
        nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);

        if (nBlock != m_nFindBlock)
        {
            m_nFindBlock = nBlock;
            strText = m_EditText.getBlockBufferText(m_nFindBlock);
        }
        // From here m_nFindBeginPos is an offset inside m_nFindBlock rather than a file offset.
        m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset(m_nFindBeginPos);

        // large file & has not find first block string data -
        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            m_nFindBlock = 0;
            return nOffset;
        }       

        nCaretPos = m_nFindBeginPos;
        if (m_nFindBlock > 0)
        {
            // The buffer begins with the previous block, so the caret is shifted past it.
            nCaretPos = nCaretPos + m_EditText.getBlockCharCount(m_nFindBlock-1);
        }

        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.indexOf(strFind, nCaretPos);

        if (bWholeWord) {
            nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
        }

        nBlock = m_nFindBlock;

        // has not find string data to finished block -
        for(; nOffset == -1 && nBlock != m_EditText.getBlockCount() -1;)
        {           
            // Unlike find, this scan only moves forward and stops after the last block.
            // Replace-all therefore ends at the end of the file and ignores the stop flag.
            strText = m_EditText.getBlockBufferText(++nBlock);
            nCaretPos = m_EditText.getBlockCharCount(nBlock-1);

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.indexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
            }
        }

        // find position or NOT_FOUND index -
        if (nBlock == 0) {
            if (nOffset > m_EditText.getBlockCharCount(nBlock)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock);
                nBlock = nBlock+1;
            }
        } else {
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if (nOffset >= nTwoBlockSize) {
                nBlock = nBlock+1;
                nOffset -= nTwoBlockSize;
            } else if (nOffset >= m_EditText.getBlockCharCount(nBlock-1)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }

        m_nFindBlock = nBlock;
        return nOffset;
    }


    public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
    {
        // A run that hit the 100-replacement cap keeps its position, so the next call continues
        // from there. Otherwise it starts from the top of the file.
        if(m_nReplaceCnt < 100){
            m_nFindBlock = 0;
            m_nFindBeginPos = 0;
        }
        
        m_nReplaceCnt = 0; 
        // All replacements of one call are grouped into a single undo step.
        m_EditText.setUndoOneAction(true);

        // at most 100 replacements per call
        int nOffset;
        while(  (nOffset = replaceFindText(strFind, bMatchCase, bWholeWord)) != -1 )
        {
            if (m_nReplaceCnt >= 100)
                break;

            m_nReplaceCnt++;
            m_EditText.replaceSubBuffer(m_nFindBlock, nOffset, nOffset + strFind.length(), strReplace);
            // The search resumes after the inserted text, so replacing "a" with "aa" does not
            // match inside its own result. Offset 10 in a block starting at 500 with a 2-char
            // replacement gives 512.
            m_nFindBeginPos = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset + strReplace.length();
        }
        m_EditText.setUndoOneAction(false);
    }
    
	public void showSaveActivity(int nSaveReason)
	{
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && !checkStorageStatus( false ) ) // Model
			return;
		
		// Save As & Ftp Sync activity
		int nContentMode = 8;
	
		nContentMode += 0;

		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		String sSendFilePath = new String(m_strFilePath);
		
		// If the file's folder cannot be saved to, the proposed path is the stored folder
		// preference (defaulting to external storage) plus the current file name.
		if( !FileUtils.isSavableDirectory( this, m_strFilePath) ) {
			sSendFilePath = EnvironmentUtils.getExternalStorageDirectory(this).toString();
			RuntimeConfig runtime = RuntimeConfig.getInstance();
			sSendFilePath = runtime.getStringPreference( this, 15, sSendFilePath );
			sSendFilePath += "/" + FileUtils.getFileName( m_strFilePath );
		}
		
		saveAsIntent.putExtra("key_filename", 12); 
		saveAsIntent.putExtra("key_current_file", sSendFilePath); 
		saveAsIntent.putExtra("key_content_mode", nContentMode); 
		saveAsIntent.putExtra("key_save_mode",    nSaveReason);

		// -1 means no web storage, so no sync extras are sent.
		if(m_webServicetype != -1)
		{
			saveAsIntent.putExtra("key_sync_file_path",     m_webFilepath);
			saveAsIntent.putExtra("key_sync_target_id",    m_webTargetId);
			saveAsIntent.putExtra("key_sync_storage_id",   m_webStorageId);
			saveAsIntent.putExtra("key_sync_service_type", m_webServicetype);
		}
		
		saveAsIntent.putExtra("INTCMD", mInternalCmdType);
		
		startActivityForResult( saveAsIntent, 12 );
	}

	private void saveAtWebStorage(String _newFilepath)
	{
		Intent i = new Intent(this, FileSyncActivity.class);
		
		i.putExtra("key_current_file", _newFilepath); 
		i.putExtra("key_sync_file_path",     m_webFilepath);
		i.putExtra("key_sync_file_id",  m_webFileId);
		i.putExtra("key_sync_target_id",    m_webTargetId);
		i.putExtra("key_sync_storage_id",   m_webStorageId);
		i.putExtra("key_sync_service_type", m_webServicetype);
		i.putExtra("key_saveas", m_bSaveAsWeb);
		
		startActivityForResult(i, 50);
	}

	public void onSave(Handler newOpenHandler)
	{
		// The handler is stored even when the storage check below returns early.
		mNewOpenHandler = newOpenHandler;

		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && !checkStorageStatus( false ) ) // Model
			return;

		// overwrite the current file when it was saved before, otherwise ask for a path
		if( m_bSaved && (FileUtils.isSavableDirectory( this, m_strFilePath) || m_bIsWebAccount) )
		{
			// Only after-save values 0 and 1 start a save; any other value saves nothing.
			switch (getAfterSave()) {
			case 0:
				new SaveProgress(0).start();
				break;
			case 1:
				new SaveProgress(1).start();
				break;
			default:
				break;
			}

			if(m_bIsWebAccount)
				saveAtWebStorage(m_strFilePath);
		}
		else
		{
			showSaveActivity(0);
		}
	}

	private void onMediaDBBroadCast(String path)
	{
		//path : file path
		Context context = getApplicationContext();
		// The media scanner is asked to index the written file.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse("file://"+path));

		context.sendBroadcast(intent);
		RuntimeConfig runtime = RuntimeConfig.getInstance();
		runtime.setTypeUpdate( this, 8, true);
	}

}
