package com.privenex.polarisoffice5.text.manager;

/**
 * One entry of TextBufferManager's block list: the temp buffer file that holds the block (0 is
 * PATH_TEXTBUFFER, n is PATH_TEXTBUFFER + n), the byte range of the block in that file and the
 * number of chars the bytes decode to. A new block is empty: file 0, bytes 0..0, no chars.
 */
public class TextBlock {
	public int m_nFileNum		= 0;
	public int m_nStartOffset	= 0;
	public int m_nEndOffset		= 0;
	public int m_nCharCount		= 0;

	public TextBlock() {
	}

	public TextBlock(int nFileNum, int nStartOffset, int nEndOffset, int nCharCount) {
		m_nFileNum		= nFileNum;
		m_nStartOffset	= nStartOffset;
		m_nEndOffset	= nEndOffset;
		m_nCharCount	= nCharCount;
	}
}
