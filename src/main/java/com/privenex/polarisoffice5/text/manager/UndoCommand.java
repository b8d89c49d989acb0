package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

/**
 * One edit kept by CommandManager, in block-relative offsets. The insert flag tells what
 * execute() does to the buffer: true puts the text back at the start offset, false removes the
 * length chars from there. An edit that inserted text is therefore recorded with false and one
 * that removed text with true. CommandManager flips the flag after each execute, so the same
 * command undoes and redoes.
 */
public class UndoCommand {
	private EditCtrl	m_EditCtrl	= null;
	private int			m_nBlock	= 0;
	private String		m_strText	= "";
	private int			m_nStart	= 0;
	private int			m_nLength	= 0;
	private boolean		m_bInsert	= false;
	private int			m_nNum		= 0;		// group number shared by commands undone together

	public UndoCommand(EditCtrl editCtrl, int nBlock, String strText, int nStart, int nLen, boolean bInsert, int nNum) {
		m_EditCtrl	= editCtrl;
		m_nBlock	= nBlock;
		m_strText	= strText;
		m_nStart	= nStart;
		m_nLength	= nLen;
		m_bInsert	= bInsert;
		m_nNum		= nNum;
	}

	/**
	 * Applies the command to the buffer only; the caller reloads the view. Returns the document
	 * offset where the caret goes: after the inserted text, or where the removed text was.
	 */
	public int execute() {
		int nPos = m_EditCtrl.getBlockOffsetInFile(m_nBlock) + m_nStart;
		if(m_bInsert) {
			m_EditCtrl.insertSubBuffer(m_nBlock, m_nStart, m_strText);
			nPos += m_strText.length();
		} else {
			m_EditCtrl.deleteSubBuffer(m_nBlock, m_nStart, m_nStart + m_nLength);
		}
		return nPos;
	}

	public int getBlock() { return m_nBlock; }

	public String getText() { return m_strText; }
	public void setText(String strText) { m_strText = strText; }

	public int getStart() { return m_nStart; }
	public void setStart(int nStart) { m_nStart = nStart; }

	public int getLength() { return m_nLength; }
	public void setLength(int nLen) { m_nLength = nLen; }

	public boolean isInsert() { return m_bInsert; }
	public void setInsert(boolean bInsert) { m_bInsert = bInsert; }

	public int getNum() { return m_nNum; }
}
