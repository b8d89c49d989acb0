/*
 * Keeps a large text document editable by splitting it into blocks of about 3000 characters whose
 * encoded bytes live in scratch buffer files, while a StringBuffer holds only a window of roughly
 * 21000 characters around the current block. initBufferFromFile fills the base buffer file and the
 * block list. The edit methods change the window and adjust each block's character count, and
 * loadBuffer moves the window after first writing a changed window back through
 * replaceFileBufferM. A block names its file by number, 0 being PATH_TEXTBUFFER and n being
 * PATH_TEXTBUFFER followed by n, so a rewritten range can go to a new numbered file without moving
 * other blocks' bytes. processSave joins the blocks' bytes in list order into the target file,
 * adding a UTF-16 byte order mark when the loading encoding names one.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference
{
	/**
	 * Supplies PATH_TEXTBUFFER and PATH_TEXTBUFFER_TEMP, the names of every scratch file this
	 * class creates, reads or deletes.
	 */
	private TextEditorActivity m_activity = null;
	
	private String	m_strLoadingEncoding = "";			//!< 처음 파일 읽을때 인코딩 값
	/**
	 * Baseline for getBufferChangedLen, so the net growth or shrinkage of the window since the
	 * last load can be measured.
	 */
	private int 	m_nLoadingBufLen;					//!< 블록을 읽어 버퍼를 채운후의 버퍼 길이
	
	/**
	 * Each entry's file number, start and end byte offsets and character count locate one block's
	 * text; the list is in document order and scratch files are read and written in that order.
	 */
	private LinkedList <TextBlock> 	m_BlockOffsetList = null;		//!< Block정보를 가진 리스트
	private StringBuffer 			m_Buffer = new StringBuffer();	//!< 메모리열의 Buffer
	
	private int 	m_nBufferBlockCount	= 1;			//!< 버퍼에 담겨있는 블럭갯수
	/**
	 * Start and end are inclusive; getBlockOffsetInBuffer treats any block outside them, or an
	 * empty buffer, as offset 0.
	 */
	private int		m_nBufferBlockStart	= 0;			//!< 버퍼에 있는 블럭중 가장 작은 블럭번호
	private int 	m_nBufferBlockEnd	= 0;			//!< 버퍼에 있는 블럭중 가장 큰 블럭번호
	
	/**
	 * Set by every edit method and cleared only by loadBuffer, loadBuffer_old and
	 * initBufferFromFile; replaceFileBufferM does not clear it.
	 */
	private boolean m_bBufferChanged = false;			//!< 버퍼가 변경됬는지 확인
	
	private int 	m_nLastBlockLen = 0;					//!< 마지막 블럭의 길이
	
	/**
	 * Polled once per read chunk by initBufferFromFile, so another thread can cancel a load
	 * through setStopFlag.
	 */
	private AtomicBoolean m_stopReading = null;			//!< 문서 읽기 중지를 위한 Flag
	
	/**
	 * getLastBlockLen and getTotalTextLen reload around this block when they have to write pending
	 * edits back.
	 */
	private int 			m_nLoadingBlock	= 0;		//!< 현재 버퍼에 로딩된 블럭번호
	/**
	 * Read by replaceFileBuffer1 to pick the block it rewrites; deleteMemBuffer does not update
	 * it.
	 */
	private int				m_nChangedBlock = -1;		//!< 입력, 변경된 블럭번호, -1 은 입력된값없음	
	private boolean			m_bIsNewFile;				//!< 새롭게 만들어진 문서 인지 여부
	/**
	 * Highest numbered scratch file in use; the delete loops run from 0 to this value inclusive,
	 * covering the base file and each numbered one.
	 */
	private int				m_nTempFileCount = 0;		//!< 사용된 임시 버퍼파일의 갯수
	/**
	 * Recomputed by initBufferFromFile, by the re-split in replaceFileBuffer, and by
	 * getTotalTextLen when the window is dirty.
	 */
	private int				m_nTotalTextLen = 0;		//!< 전체 텍스트의 길이    
	
	/**
	 * When true, processSave leaves the new-file flag unchanged.
	 */
	private boolean			m_bIsTempSave = false;
	/**
	 * Running totals of block character counts, rebuilt by calcBlockCharCount: entry i is the
	 * document offset just past block i, so counts 3000, 3000 and 2000 give 3000, 6000 and 8000.
	 */
	private ArrayList <Integer> m_BlockCharCountList = null;	
	
	/**
	 * The context must be a TextEditorActivity or the cast throws ClassCastException; one empty
	 * block is seeded so block queries work before any file is loaded, and the office root
	 * directory is created if missing.
	 */
	public TextBufferManager(Context context, String strEncoding) 
	{
		m_activity = (TextEditorActivity)context;
		
		m_strLoadingEncoding = strEncoding;
		
		m_BlockOffsetList = new LinkedList <TextBlock> ();	
		
		TextBlock txtBlock = new TextBlock();
		m_BlockOffsetList.add(txtBlock);
		
        File file = new File(CMDefine.OfficeDefaultPath.getInstance(context).OFFICE_ROOT_PATH());		
		
		if (!file.exists())
		{
			file.mkdirs();
		}					
		
		// stopReading flag 생성
		m_stopReading = new AtomicBoolean(false);
    }
    
	/**
	 * Reports a UTF-16 byte order mark, FF FE or FE FF, in the first two bytes; the rewind is
	 * needed because the caller's read left the position after them, and a shorter file leaves the
	 * direct buffer's initial zeros in place and so reads as no mark.
	 */
	private boolean isUnicode16Charset(ByteBuffer buffer) 
	{
		byte[] bytes = new byte[2];
		buffer.rewind();
		buffer.get(bytes);
		return ((bytes[0] == (byte)0xFF && bytes[1] == (byte)0xFE) ||
		    (bytes[0] == (byte)0xFE && bytes[1] == (byte)0xFF));
	}
    
    /**
     * 메모리 열에 파일에서 읽어서 블럭 리스트를 만들고 파일 블럭 버퍼 생성
     * @param strFilePath
     * @return
     */
    public boolean initBufferFromFile(String strFilePath) 
	{
		FileChannel fromChannel = null;
		FileChannel buffChannel = null;

		// 임시 버퍼 파일 모두 삭제
		if (m_nTempFileCount > 0)
		{
			// Scratch files left from a previous document, the base file included, are deleted
			// before the block list is rebuilt.
			String strFileName = m_activity.PATH_TEXTBUFFER;
			
			for (int i = 0; i <= m_nTempFileCount; i++) 
			{
				if (i == 0)
					strFileName = m_activity.PATH_TEXTBUFFER;
				else
					strFileName = m_activity.PATH_TEXTBUFFER + i;
					
				new File(strFileName).delete();
			}
				
			m_nTempFileCount = 0;
		}
		
		// Buffer clear
		if (m_Buffer.length() > 0) 
		{
			m_Buffer.delete(0, m_Buffer.length());
		}
		// The list is emptied here; the code below adds an empty block whenever nothing is read.
		m_BlockOffsetList.clear();
		
		// buffer change flag clear
		m_bBufferChanged = false;
		boolean bLoaded = true;
		
		RandomAccessFile fromRaf = null;					//!< 기존 파일명
		RandomAccessFile bufferRaf = null;				//!< 사용하는 메모리 파일명		

		try 
		{
			File fromFile = new File(strFilePath);
			
			File bufferFile = new File(m_activity.PATH_TEXTBUFFER);
			
			boolean bCanReadFile = fromFile.canRead();
			boolean bCanWriteFile = fromFile.canWrite();
			
			// File Check
			if (!bCanReadFile)
				return false;
				
			// A writable source is opened read-write unless CMModelDefine.isKkExternalFile flags
			// the path; this method only reads from it either way.
			if (bCanWriteFile) 
			{
				if(CMModelDefine.isKkExternalFile(strFilePath))
				{
					fromRaf = new RandomAccessFile(fromFile, "r");
				}
				else
				{
					fromRaf = new RandomAccessFile(fromFile, "rw");
				}
				fromChannel = fromRaf.getChannel();
			}
			else 
			{
				// Read Only
				fromRaf = new RandomAccessFile(fromFile, "r");
				fromChannel = fromRaf.getChannel();
			}
			
			bufferRaf = new RandomAccessFile(bufferFile, "rw");
			buffChannel = bufferRaf.getChannel();
			// Truncating drops earlier buffer content so the first block starts at byte 0.
			buffChannel.truncate(0);
			buffChannel.position(0);

			// 전체 텍스트 길이를 초기화 한다.
			m_nTotalTextLen = 0;
			
			// UTF-16 BOM 확인용 버퍼
			ByteBuffer buffer	= ByteBuffer.allocateDirect(12000);
			ByteBuffer nCharset = ByteBuffer.allocateDirect(2);
			
			// The first two bytes are read only to test for a byte order mark; without one the
			// source is rewound so they are read as text, and with one they are skipped and never
			// reach the buffer file, so buffer offsets trail source offsets by nBomLen.
			int dataread = fromChannel.read(nCharset);
			
			// BOM 이 있으면 원본 파일의 읽기 위치가 BOM 길이만큼 앞선다
			long nBomLen = 0;
			
			if(!isUnicode16Charset(nCharset))
			{
				fromChannel.position(0);
			}
			else
			{
				nBomLen = 2;
			}

			// Each pass reads up to 12000 bytes and decodes them with the loading encoding; the
			// loop ends after the read that hits end of file, and for an empty source the probe
			// read already returned -1 so the loop never runs.
			while (dataread >= 0)
			{
				// should check stopReading flag
				if (getStopFlag().get()) 
				{
					fromChannel.close();
					buffChannel.close();
					bufferRaf.close();
					bufferFile.delete();
					return false;
				}
				
				buffer.rewind();
				dataread = fromChannel.read(buffer);

				if (dataread >= 0) 
				{
					byte temp[] = new byte[dataread];
					buffer.rewind();
					buffer.get(temp);

					String strRead = new String(temp, m_strLoadingEncoding);
					buffer.clear();
					
					// 3000 자 초과일 경우 분할 3000자 만큼 버퍼에 저장
					int nStrLen = strRead.length();
					
					// Only the first 3000 characters of a longer chunk become a block, and the
					// source is repositioned to nBomLen plus the buffer file size so the rest is
					// read again; this matches only while re-encoding those characters gives the
					// bytes they took in the source. Example: a UTF-16LE file with a mark decodes
					// 12000 bytes to 6000 characters, the first 3000 are written as 6000 bytes,
					// and reading resumes at source byte 6002.
					if (nStrLen > 3000) 
					{
						String strTempEncode = strRead.substring(0, 3000);
						byte		nTempEncode[] = strTempEncode.getBytes(m_strLoadingEncoding);
						ByteBuffer 	buffWrite = ByteBuffer.allocateDirect(nTempEncode.length);
					
						buffWrite.put(nTempEncode);
						buffWrite.flip();
						
						int nStartOffset = (int)buffChannel.size();
						buffChannel.write(buffWrite);

						TextBlock tmpBlk 	= new TextBlock();
						tmpBlk.m_nFileNum 	= m_nTempFileCount;
						tmpBlk.m_nStartOffset = nStartOffset;		// 버퍼파일에서 현재 블럭의 시작위치
						tmpBlk.m_nEndOffset = (int)buffChannel.size();
						tmpBlk.m_nCharCount = 3000;	// 현재 블럭의 Char Count
						
						m_BlockOffsetList.add(tmpBlk);
						
						fromChannel.position(nBomLen + buffChannel.size());		// 읽기 오프셋 재조정
						
						// 전체 문서의 글자수
						m_nTotalTextLen += 3000;
					}
					// 계산하여 저장
					else 
					{
						// A chunk of 3000 characters or fewer becomes one block as it is, and
						// m_nLastBlockLen keeps the length of the latest such chunk.
						int nStartOffset = (int)buffChannel.size();
						m_nLastBlockLen = strRead.length();
						
						byte		nTempEncode[] = strRead.getBytes(m_strLoadingEncoding);
						ByteBuffer 	buffWrite = ByteBuffer.allocateDirect(nTempEncode.length);
						buffWrite.put(nTempEncode);
						buffWrite.flip();

						buffChannel.write(buffWrite);

						// 전체 문서의 글자수 
						m_nTotalTextLen += m_nLastBlockLen;
						
						TextBlock tmpBlk 	= new TextBlock();
						tmpBlk.m_nFileNum 	= m_nTempFileCount;
						tmpBlk.m_nStartOffset = nStartOffset;
						tmpBlk.m_nEndOffset = (int)buffChannel.size();
						tmpBlk.m_nCharCount = m_nLastBlockLen;

						m_BlockOffsetList.add(tmpBlk);
					}
				}
				else 
				{
					// 문자열이 없을 경우
					if (m_BlockOffsetList.size() == 0) 
					{
						// Runs on the pass that hits end of file, adding an empty block only when
						// nothing was stored.
						TextBlock tmpBlk = new TextBlock();
						m_BlockOffsetList.add(tmpBlk);
					}					
				}
			}
			
			// 빈파일일 경우 Block을 생성한다
			if (m_BlockOffsetList.size() == 0) 
			{
				// Covers the empty source, for which the loop above never ran.
				TextBlock tmpBlk = new TextBlock();
				m_BlockOffsetList.add(tmpBlk);
			}
			
			fromChannel.close();
			buffChannel.close();
			bufferRaf.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			bLoaded = false;
		}
		finally 
		{
			try {
				if (fromChannel != null)
					fromChannel.close();
				if (buffChannel != null)
					buffChannel.close();
				if (bufferRaf != null)
					bufferRaf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		
		// Reached after success and after an IOException, so the running totals match whatever
		// list was built; the early returns skip it.
		calcBlockCharCount();
		return bLoaded;
	}
	
	/**
	 * 문서읽기 Flag 설정
	 * @param bFlag
	 */
	public void setStopFlag(boolean bFlag) 
	{
		// Setting true makes a load running on another thread stop at its next chunk; this class
		// sets it back to false only in the constructor, so it has to be cleared before the next
		// load.
		m_stopReading.set(bFlag);
	}

	/**
	 * 문서읽기 Flag 반환
	 * @return
	 */
	public AtomicBoolean getStopFlag() 
	{
		return m_stopReading;
	}	
	
	/**
	 * Checked by processSave before it clears the new-file flag.
	 */
	public void setIsTempSave(boolean bIsTemp)
	{
		m_bIsTempSave = bIsTemp;
	}
	
	public boolean isTempSave()
	{
		return m_bIsTempSave;
	}
	
	/**
	 * 저장 처리
	 * @param strFileName
	 * @param bSaveFile
	 * @param bDeleteTempFile
	 * @return false when the file could not be written
	 */
	public boolean processSave(String strFileName, boolean bSaveFile, boolean bDeleteTempFile ) {
		RandomAccessFile raf = null;
		FileChannel buffChannel = null;
		FileChannel fromChannel = null;
		boolean bSaved = true;
		
		try 
		{
			if (bSaveFile) 
			{
				// Pending window edits are written to the scratch files first so the saved bytes
				// include them; m_bBufferChanged stays set, so the next loadBuffer rebuilds the
				// window.
				if (m_bBufferChanged)
					replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
				
				File file = new File(strFileName);
				raf = new RandomAccessFile(file, "rw");
				fromChannel = raf.getChannel();
				// The target is emptied and rewritten, and block bytes are copied unchanged, so
				// the file comes out in the loading encoding.
				fromChannel.truncate(0);
				fromChannel.position(0);
				int nOffset = 0;
				
				if(!isTempSave() && isNewFile() )
				{
					setIsNewFile(false);
				}
				
				ByteBuffer charset = ByteBuffer.allocateDirect(2);
				boolean putCharset = false;
				
				// Only the names UTF-16BE and UTF-16LE get a mark, FE FF and FF FE respectively,
				// putting back the mark initBufferFromFile skipped; nOffset then starts at 2 so
				// block data follows it.
				if(m_strLoadingEncoding.equals("UTF-16BE") )
				{
					charset.put((byte)0xFE);
					charset.put((byte)0xFF);
					charset.flip();
					fromChannel.write(charset);
					putCharset = true;
				}
				else if(m_strLoadingEncoding.equals("UTF-16LE"))
				{
					charset.put((byte)0xFF);
					charset.put((byte)0xFE);
					charset.flip();
					fromChannel.write(charset);
					putCharset = true;
				}
				
				if( putCharset == true )
					nOffset += 2;
				
				int nOldFileNum = -1;
				
				// Blocks are copied in list order, and a scratch file is opened only when a
				// block's file number differs from the previous block's, so a run of blocks in one
				// file shares a channel.
				for (int i = 0; i < m_BlockOffsetList.size(); i++) 
				{
					TextBlock txtBlock = m_BlockOffsetList.get(i);
					
					int nFrom = txtBlock.m_nStartOffset;
					int nTo = txtBlock.m_nEndOffset;
					
					if (nOldFileNum != txtBlock.m_nFileNum)
					{
						if (nOldFileNum != -1)
							buffChannel.close();
						
						String strFileName1;
						
						if (txtBlock.m_nFileNum == 0)
							strFileName1 = m_activity.PATH_TEXTBUFFER;
						else
							strFileName1 = m_activity.PATH_TEXTBUFFER + txtBlock.m_nFileNum;	
						
						File bufferFile = new File(strFileName1);
						buffChannel = new RandomAccessFile(bufferFile, "rw").getChannel();
						
						nOldFileNum = txtBlock.m_nFileNum;
					}
					
					int nLength = nTo - nFrom;
					
					// transferFrom reads from the source's current position, hence the explicit
					// position, and writes at nOffset without moving the target, so nOffset is
					// advanced by hand; blocks of 6000 and 4000 bytes after a mark land at 2 and
					// 6002.
					buffChannel.position(nFrom);
					fromChannel.transferFrom(buffChannel, nOffset, nLength);
					nOffset += nLength; 
				}
				
				fromChannel.close();
				if (buffChannel != null)
					buffChannel.close();
				raf.close();
			}
			
			if (bDeleteTempFile) 
			{
				// 임시 버퍼 파일 모두 삭제
				String strTempFile = m_activity.PATH_TEXTBUFFER;
				
				for (int i = 0; i <= m_nTempFileCount; i++) 
				{
					if (i == 0)
						strTempFile = m_activity.PATH_TEXTBUFFER;
					else
						strTempFile = m_activity.PATH_TEXTBUFFER + i;
					
					new File(strTempFile).delete();
				}
				m_nTempFileCount = 0;
			}
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			bSaved = false;
		} 
		catch (IllegalArgumentException e) 
		{
			// An IllegalArgumentException, as from a negative position or byte count, is reported
			// as a failed save just like an I/O error.
			e.printStackTrace();
			bSaved = false;
		} 
		finally 
		{
			try 
			{
				if (buffChannel != null)
					buffChannel.close();
				if (raf != null)
					raf.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return bSaved;
	}
	
	/**
	 * 메모리 Buffer에 있는 블럭의 문자열을 반환
	 * @param nBlock
	 * @return
	 */
	public String getBlockText(int nBlock) 
	{
		// Buffer 읽어들이기
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) 
		{
			// The window is reloaded when empty or not holding the block, since buffer offsets
			// below are valid only inside it.
			loadBuffer(nBlock);
		}
	
		String strBlockText = "";

		// Buffer Offset 얻기
		int nStart = getBlockOffsetInBuffer(nBlock);
		
		try 
		{
			if (nStart >= 0 && nStart <= m_Buffer.length()) 
			{
				// The end is clamped to the buffer length, and an index not in the list throws and
				// leaves the empty string.
				int nEnd = nStart + m_BlockOffsetList.get(nBlock).m_nCharCount;
				
				if (nEnd > m_Buffer.length())
					nEnd = m_Buffer.length();

				if (nEnd - nStart > 0)
					strBlockText = m_Buffer.substring(nStart, nEnd);
			}
		} 
		catch (IndexOutOfBoundsException e) 
		{
		}
					
		return strBlockText;
	}
	
	/**
	 * Reads one block straight from its scratch file without touching the window; indices past the
	 * last block give the empty string and negative ones read block 0.
	 */
	public String getBlockTextFromFile(int nBlock) 
	{
		FileChannel buffChannel = null;
		RandomAccessFile raf = null;
		String strBlockText = "";
		
		try 
		{
			if (nBlock > m_BlockOffsetList.size() - 1)
				return strBlockText;
			
			// Correct block num
			if (nBlock < 0)
				nBlock = 0;	
			
			TextBlock txtBlock = m_BlockOffsetList.get(nBlock);

			// Get temp file
			String strTempFileName;
			
			if (txtBlock.m_nFileNum == 0)
				strTempFileName = m_activity.PATH_TEXTBUFFER;
			else
				strTempFileName = m_activity.PATH_TEXTBUFFER + txtBlock.m_nFileNum;
			
			File bufferFile = new File(strTempFileName);
			raf = new RandomAccessFile(bufferFile, "rw");
			buffChannel = raf.getChannel();
			int nStartPos = txtBlock.m_nStartOffset;
			int nEndPos = txtBlock.m_nEndOffset;
			
			// 절대 오프셋으로 읽는다.
			ByteBuffer buffer = ByteBuffer.allocateDirect(nEndPos - nStartPos);
			buffChannel.position(0);
			// The positional read leaves the channel position alone; at or past end of file it
			// returns -1, new byte[-1] throws NegativeArraySizeException, and the empty string is
			// returned.
			int nByteCount = buffChannel.read(buffer, nStartPos);

			byte temp[] = new byte[nByteCount];
			buffer.rewind();
			buffer.get(temp);
			
			// Decoded with the current loading encoding.
			strBlockText = new String(temp, m_strLoadingEncoding);
			
			buffChannel.close();
			raf.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (NegativeArraySizeException ie) 
		{
			ie.printStackTrace();
		}
		finally 
		{
			try 
			{
				if (buffChannel != null)
					buffChannel.close();
				if (raf != null)
					raf.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return strBlockText;
	}
	
	/**
	 * 블럭을 중심으로 앞뒤 블럭을 21000자 정도까지 버퍼(메모리)에 로딩
	 * @param nBlock
	 */
	public void loadBuffer_old(int nBlock) 
	{
		int nCount = 0;
		
		// 요청 블럭이 기존 버퍼 범위의 앞뒤 3 블럭 이내일 경우
		if (nBlock >= m_nBufferBlockStart - 3
				&& m_nBufferBlockEnd + 3 >= nBlock) 
		{
			// n is how far the window moves; a positive shift deletes the leading blocks'
			// characters, a negative one cuts the tail, and nCount starts from the characters
			// kept.
			int n = nBlock - m_nLoadingBlock;
	
			nCount = m_Buffer.length();
			if (n > 0) 
			{
				// 앞부분 삭제
				int nDeleteLen = 0;
				for (int i = m_nBufferBlockStart; i < m_nBufferBlockStart + n; i++) 
				{
					// Getting Block Pos
					TextBlock	tmpBlock = m_BlockOffsetList.get(i);
					nDeleteLen += tmpBlock.m_nCharCount;
				}
				
				nCount -= nDeleteLen;
				m_Buffer.delete(0, nDeleteLen);
			}
			else if (n < 0) 
			{
				// 뒷부분 삭제
				int nDelOffet = getBlockOffsetInBuffer(m_nBufferBlockEnd - n);
				m_Buffer.delete(nDelOffet, m_Buffer.length());
				
				nCount = nDelOffet;
			}
	
			m_nBufferBlockCount	+= n;
			m_nBufferBlockStart	+= n;
			m_nBufferBlockEnd += n;
		}
		else 
		{
			m_Buffer.delete(0, m_Buffer.length());
			
			m_nBufferBlockCount = 0;
			m_nBufferBlockStart	= nBlock;
			m_nBufferBlockEnd	= nBlock;
		}
	
		boolean bDirection = true;
		int n = 1;
		
		// Adds blocks alternately before and after the requested one, nBlock-1, nBlock+1,
		// nBlock-2, nBlock+2 and so on, until 21000 characters are counted or the window holds as
		// many blocks as the list.
		while (nCount < 21000)
		{
			int nAddBlock = nBlock - n;
		
			if (nAddBlock >= 0 && nAddBlock <= m_BlockOffsetList.size() - 1) 
			{
				TextBlock txtBlock = m_BlockOffsetList.get(nAddBlock);
		
				nCount += txtBlock.m_nCharCount;
				
				m_nBufferBlockStart	= Math.min(nAddBlock, m_nBufferBlockStart);
				m_nBufferBlockEnd	= Math.max(nAddBlock, m_nBufferBlockEnd);
				
				m_nBufferBlockCount++;
			}
			
			if (bDirection) 
			{
				bDirection = false;
				n = -n;
			}
			else 
			{
				bDirection = true;
				n = -n + 1;
			}
			
			if (m_nBufferBlockCount >= m_BlockOffsetList.size())
				break;
		}
		
		// 현재 버퍼에 로딩된 상태를 설정
		for (int i = m_nBufferBlockStart; i <= m_nBufferBlockEnd; i++) 
		{
			// Each block from the window start to its end is read from its file and appended.
			m_Buffer.append(getBlockTextFromFile(i));
		}
	
		// The loaded length becomes the change baseline and the dirty state is cleared, as in
		// loadBuffer.
		m_nLoadingBlock	= nBlock;
		m_nLoadingBufLen = m_Buffer.length();
		m_bBufferChanged = false;
		m_nChangedBlock  = -1;
	}
	
	public void loadBuffer(int nBlock) 
	{
		// Indices past the last block are ignored and the window stays as it is.
		if( nBlock > m_BlockOffsetList.size()-1 )
			return;
		// A dirty window is written back first; that can rebuild the block list, which is why the
		// new window is worked out only afterwards.
		if (m_bBufferChanged)
			replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
		
		int nBufferBlockStart	= nBlock;
		int nBufferBlockEnd		= nBlock;
		int nFirstStoreCount	= 0;
		
		TextBlock txtBlock;
		try
		{
			// An index that fails lookup, such as a negative one, takes block 0's count, while
			// nBlock itself stays the centre of the walk.
			txtBlock = m_BlockOffsetList.get(nBlock);
		}
		catch( Exception e )
		{
			txtBlock = m_BlockOffsetList.get(0);
		}
		
		nFirstStoreCount += txtBlock.m_nCharCount;
		
		int nBufferBlockCount	= 1;
		boolean bDirection = true;
		int n = 1;
		
		// With 20 blocks of 3000 characters and nBlock 10, the walk adds 9, 11, 8, 12, 7 and 13
		// and stops at 21000 with a window of 7 to 13; indices outside the list are skipped but
		// still advance the walk, so near an end the window grows on one side.
		while (nFirstStoreCount < 21000) 
		{
			int nAddBlock = nBlock - n;
	
			if (nAddBlock >= 0 && nAddBlock <= m_BlockOffsetList.size() - 1) 
			{
				TextBlock txtBlock1 = m_BlockOffsetList.get(nAddBlock);
		
				nFirstStoreCount += txtBlock1.m_nCharCount;
				
				nBufferBlockStart	= Math.min(nAddBlock, nBufferBlockStart);
				
				nBufferBlockEnd		= Math.max(nAddBlock, nBufferBlockEnd);
				
				nBufferBlockCount++;
			}
	
			if (bDirection) 
			{
				bDirection = false;
				n = -n;
			}
			else 
			{
				bDirection = true;
				n = -n;
				n++;
			}
			
			// Ends the walk once every block is in the window, which is how documents under 21000
			// characters finish.
			if (nBufferBlockCount >= m_BlockOffsetList.size())
				break;
		}
		
		// The write-back above leaves m_bBufferChanged set, so a window that was dirty is rebuilt
		// in full from the files.
		if (m_bBufferChanged) 
		{
    			m_Buffer.delete(0, m_Buffer.length());
		
    			m_nBufferBlockStart	= nBufferBlockStart;
    			m_nBufferBlockEnd	= nBufferBlockEnd;
    			// 현재 버퍼에 로딩된 상태를 설정
    			for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++) 
    			{
    				m_Buffer.append(getBlockTextFromFile(i));
    			}
		}
		else if (nBufferBlockStart == m_nBufferBlockStart && nBufferBlockEnd == m_nBufferBlockEnd) 
		{

			// Same window: the text is read only when the buffer is empty, as after
			// initBufferFromFile cleared it.
			if (m_Buffer.length() == 0) 
			{
				// 현재 버퍼에 로딩된 상태를 설정
				for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++) 
				{
					m_Buffer.append(getBlockTextFromFile(i));
				}
			}
		}
		else if (nBufferBlockStart <= m_nBufferBlockEnd && nBufferBlockEnd >= m_nBufferBlockStart) 
		{
			// Overlapping windows are patched in place, first at the front, then at the back.
			if (nBufferBlockStart < m_nBufferBlockStart)
			{
				int nPos = 0;
				// Earlier blocks are inserted at growing offsets so they keep document order ahead
				// of the old text; an offset past the buffer end falls back to inserting at 0.
				for (int i = nBufferBlockStart; i < m_nBufferBlockStart; i++) 
				{
					try 
					{
						m_Buffer.insert(nPos, getBlockTextFromFile(i));
					} 
					catch (StringIndexOutOfBoundsException ie) 
					{
						// String 총 길이 보다 넘어가는 Index로 Insert할 경우
						m_Buffer.insert(0, getBlockTextFromFile(i));
					}
					nPos += getBlockCharCount(i);
				}
			}
			else if (nBufferBlockStart > m_nBufferBlockStart) 
			{
				int n1 = 0;
				// Blocks that leave the front are dropped by deleting the sum of their character
				// counts from the start.
				for (int i = m_nBufferBlockStart; i < nBufferBlockStart; i++) 
				{
					n1 += getBlockCharCount(i);
				}
				
				if (m_Buffer.length() > 0) 
				{
					m_Buffer.delete(0, n1);
				}
			}
			else 
			{
				// 버퍼가 없을 경우
				if (m_Buffer.length() == 0) 
				{
					m_Buffer.append(getBlockTextFromFile(nBufferBlockStart));
				}
			}
			
			// The start is set before the tail cut because getBlockOffsetInBuffer sums from
			// m_nBufferBlockStart and must measure from the new front.
			m_nBufferBlockStart	= nBufferBlockStart;
			
			// 버퍼의 뒷부분
			if (nBufferBlockEnd < m_nBufferBlockEnd) 
			{
				// The cut starts where the first dropped block begins; an offset past the buffer
				// end makes delete throw, and the swapped bounds in the catch then delete nothing.
				int nDelOffset = getBlockOffsetInBuffer(nBufferBlockEnd + 1);
				
				// 처리할때 max 와 min 을 헷깔려서 바꾸어서 준값을  보내줄 경우가 있다.
				try 
				{
					m_Buffer.delete(nDelOffset, m_Buffer.length());
				} 
				catch (StringIndexOutOfBoundsException ie) 
				{
					int nMax = 0;
					int nMin = 0;
					if(nDelOffset > m_Buffer.length())
					{
						nMax = nDelOffset;
						nMin = m_Buffer.length();
					}
					else
					{
						nMax = m_Buffer.length();
						nMin = nDelOffset;	
					}
					m_Buffer.delete(nMin, nMax);
				}
			}
			else if (nBufferBlockEnd > m_nBufferBlockEnd) 
			{
				// Blocks new at the back are read from their files and appended in order.
				for (int i = m_nBufferBlockEnd + 1; i <= nBufferBlockEnd; i++) 
				{
					m_Buffer.append(getBlockTextFromFile(i));
				}
			}
		
			m_nBufferBlockEnd = nBufferBlockEnd;
		}
		else 
		{
			// Disjoint window: the buffer is emptied and every block of the new range is read.
			m_Buffer.delete(0, m_Buffer.length());
			
			m_nBufferBlockStart	= nBufferBlockStart;
			m_nBufferBlockEnd = nBufferBlockEnd;
			
			// 처음부터 시작하는 경우
			for (int i = nBufferBlockStart; i <= nBufferBlockEnd; i++) 
			{
				m_Buffer.append(getBlockTextFromFile(i));
			}
		}
		
		// The new length becomes the baseline for getBufferChangedLen and the dirty state is
		// cleared, so later edits are measured from this load.
		m_nLoadingBlock	= nBlock;
		m_nBufferBlockCount = nBufferBlockCount;
		
		m_nLoadingBufLen = m_Buffer.length();
		m_bBufferChanged = false;
		m_nChangedBlock = -1;
	}
	
	/**
	 * Returns characters nStartPos to nEndPos of a block, both relative to the block start; a
	 * block at window offset 6000 with positions 10 and 20 gives buffer characters 6010 to 6020,
	 * the end is clamped to the buffer, and a start past the buffer or an end before the start
	 * gives the empty string.
	 */
	public String getSubBufferText(int nBlock, int nStartPos, int nEndPos)
	{
		// Buffer 읽어들이기
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) 
		{
			loadBuffer(nBlock);
		}

		String strSubBuffer = "";
		
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);
		int nStart = nBlockOffset + nStartPos;
				
		if (nStart <= m_Buffer.length()) 
		{
			int nEnd = nBlockOffset + nEndPos;
			
			if (nEnd > m_Buffer.length())
				nEnd = m_Buffer.length();

			try 
			{
				strSubBuffer = m_Buffer.substring(nStart, nEnd);
			} 
			catch (StringIndexOutOfBoundsException ie) 
			{
				ie.printStackTrace();
			}
		}
		
		return strSubBuffer;
	}
	
	/**
	 * Buffer 에 문자열 삽입
	 * @param strText
	 * @param nBlock
	 * @param nPos
	 */
	public void insertMemBuffer(String strText, int nBlock, int nPos) 
	{
		// Marked dirty before anything else, so even an insert rejected below is followed by a
		// write-back on the next load.
		m_bBufferChanged = true;
		m_nChangedBlock = nBlock;
		
		// nPos is block relative; a block outside the window gets offset 0, and an insert position
		// past the buffer end returns with only the dirty state set.
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);
		int nStartPos = nBlockOffset + nPos;
		
		try 
		{
			m_Buffer.insert(nStartPos, strText);
		} 
		catch (StringIndexOutOfBoundsException ie) 
		{
			return;
		}
		
		try 
		{
			int nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
			nBlockLen += strText.length();
			m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
		} 
		catch (IndexOutOfBoundsException ie) 
		{
			return;
		}
		
		// Once the window's net length has moved 3000 or more since loading it is written back and
		// reloaded around the block; a 21000-character window that reaches 24000 does this.
		if (getBufferChangedLen() >= 3000)
			loadBuffer(nBlock);
		
		// Running totals are rebuilt after each edit so offset lookups see the new count.
		calcBlockCharCount();
		
	}
	
	public void replaceMemBuffer(String strText, int nBlock, int nStartPos, int nEndPos) 
	{
		m_bBufferChanged = true;
		m_nChangedBlock = nBlock;
		
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);

		// Positions are block relative; unlike insertMemBuffer, an invalid range is not caught and
		// its StringIndexOutOfBoundsException reaches the caller.
		m_Buffer.replace(nBlockOffset + nStartPos, nBlockOffset + nEndPos, strText);

		// replace 
		int nBlockLen;
		// An empty list gets a block first so the count update below has an entry to adjust.
		if(m_BlockOffsetList.size() == 0){
			TextBlock tb = new TextBlock();
			m_BlockOffsetList.add(tb);
		}
		
		try 
		{
			// A 2000-character block whose characters 10 to 15 are replaced by 8 new ones becomes
			// 2000 + 8 - 5 = 2003.
			nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
			nBlockLen += strText.length();
			nBlockLen -= nEndPos - nStartPos;
			
			m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
		} 
		catch (IndexOutOfBoundsException ie) 
		{
			return;
		}
		
		if (getBufferChangedLen() >= 3000) 
			loadBuffer(nBlock);

		calcBlockCharCount();
	}	
	
	/**
	 * Writes the window text for blocks nStartBlock to nEndBlock back to disk: with 7 blocks or
	 * fewer the base buffer file is rewritten and re-split, otherwise the text goes to a new
	 * numbered file and the base file is left as it is.
	 */
	public void replaceFileBufferM(String strText, int nStartBlock, int nEndBlock)
	{
		if(m_BlockOffsetList.size() <=7)
			replaceFileBuffer(strText, nStartBlock, nEndBlock);
		else
			replaceFileBuffer2(strText, nStartBlock, nEndBlock);
		
		calcBlockCharCount();
	}
	
	/**
	 * 수정된 Buffer를 Temp 파일에 반영
	 * @param strText
	 * @param nStartBlock
	 * @param nEndBlock
	 */
	public void replaceFileBuffer(String strText, int nStartBlock, int nEndBlock) 
	{
		FileChannel buffChannel = null;
		FileChannel tempBufferChannel = null;
		RandomAccessFile tempRaf = null;
		RandomAccessFile bufferRaf = null;		

		try 
		{
			File bufferFile = new File(m_activity.PATH_TEXTBUFFER);
			File tempBufferFile = new File(m_activity.PATH_TEXTBUFFER_TEMP);
			bufferRaf = new RandomAccessFile(bufferFile, "rw");
			tempRaf = new RandomAccessFile(tempBufferFile, "rw");
			buffChannel = bufferRaf.getChannel();
			tempBufferChannel = tempRaf.getChannel();

			int nBufferStartOffset = 0;
			int nBufferEndOffset = 0;
			
			try {
				// The byte range replaced runs from the first block's start to the last block's
				// end; a start index not in the list returns without changes, and an end index
				// past the list stretches the range to end of file.
				nBufferStartOffset = m_BlockOffsetList.get(nStartBlock).m_nStartOffset;
			}
			catch (IndexOutOfBoundsException ie) 
			{
				return;
			}
			TextBlock txtBlock  = null;
			
			if (nEndBlock >= m_BlockOffsetList.size()) 
			{
				nBufferEndOffset = (int)buffChannel.size();
			}
			else 
			{
				txtBlock = m_BlockOffsetList.get(nEndBlock);
				nBufferEndOffset = txtBlock.m_nEndOffset; 
			}

			try 
			{
				// The bytes after the range are parked in PATH_TEXTBUFFER_TEMP before the base
				// file is cut.
				buffChannel.transferTo(nBufferEndOffset, buffChannel.size() - nBufferEndOffset, tempBufferChannel);
			}
			catch(Exception e)
			{
				buffChannel.close();
				tempBufferChannel.close();			
				bufferRaf.close();
				tempRaf.close();
				// The base buffer file is untouched, so the text goes to a new numbered temp file.
				replaceFileBuffer2(strText, nStartBlock, nEndBlock);
				return;
			}
			
			// The file is cut at the range start, the new text is written in the loading encoding,
			// and the parked tail is appended at the new end, giving head, new text and tail.
			buffChannel.truncate(nBufferStartOffset);
			buffChannel.position(nBufferStartOffset);
			
			ByteBuffer buffer = ByteBuffer.allocateDirect(strText.getBytes(m_strLoadingEncoding).length);
			buffer.put(strText.getBytes(m_strLoadingEncoding));
			buffer.flip();
			
			// 특정블록 변경
			buffChannel.write(buffer);
			
			buffChannel.transferFrom(tempBufferChannel.position(0), buffChannel.size(), tempBufferChannel.size());
			
			// 특정블록부터 변경된 블럭을 읽어서전체 Offset 재정렬
			ByteBuffer readBuf = ByteBuffer.allocateDirect(12000);
			int dataread = 0;
			
			// Every block from nStartBlock on is dropped and rebuilt by re-reading the file from
			// that offset, because the new text shifts all later byte offsets.
			int nOffset = m_BlockOffsetList.get(nStartBlock).m_nStartOffset;
			buffChannel.position(nOffset);
			
			for (int i = m_BlockOffsetList.size() - 1; i >= nStartBlock; i--) 
			{
				m_BlockOffsetList.remove(i);
			}
			
			// Only the re-split blocks are summed into the total from here.
			m_nTotalTextLen = 0;
			
			while (dataread >= 0) 
			{
				readBuf.rewind();
				dataread = buffChannel.read(readBuf);
				if (dataread < 0)
					break;

				byte[] temp = new byte[dataread];
				readBuf.rewind();
				readBuf.get(temp);
				
				String strRead = new String(temp, m_strLoadingEncoding);
				readBuf.clear();
				
				int nStrLen = strRead.length();
				
				// As in initBufferFromFile, a chunk over 3000 characters yields one 3000-character
				// block and reading restarts right after its encoded bytes; each new block starts
				// at the previous list entry's end offset.
				if (nStrLen > 3000){
					String strTempEncode = strRead.substring(0, 3000);
					byte[]	nTempEncode = strTempEncode.getBytes(m_strLoadingEncoding);
					
					TextBlock tmpBlk;
					
					if (m_BlockOffsetList.size() > 0)
						nOffset = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1).m_nEndOffset; 
					else
						nOffset = 0;
							
					tmpBlk = new TextBlock();
					tmpBlk.m_nStartOffset = nOffset;
					tmpBlk.m_nEndOffset = nOffset + nTempEncode.length; 
					tmpBlk.m_nFileNum = m_nTempFileCount;
					tmpBlk.m_nCharCount = 3000;
		
					m_BlockOffsetList.add(tmpBlk);
					
					buffChannel.position(tmpBlk.m_nEndOffset);	// 읽기 오프셋 재조정
					
					// 전체 문서의 글자수
					m_nTotalTextLen += 3000;
				}
				else{
					// A shorter chunk becomes one block whose byte end is its start plus the bytes
					// read, and reading goes on from where it stopped.
					m_nLastBlockLen = strRead.length();
					
					if (m_BlockOffsetList.size() > 0)
						nOffset = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1).m_nEndOffset;  
					else
						nOffset = 0;
					
					TextBlock tmpBlk = new TextBlock();
					tmpBlk.m_nStartOffset = nOffset;
					tmpBlk.m_nEndOffset = nOffset + dataread;
					tmpBlk.m_nFileNum = m_nTempFileCount;
					tmpBlk.m_nCharCount = m_nLastBlockLen;

					m_BlockOffsetList.add(tmpBlk);

					// 전체 문서의 글자수 
					m_nTotalTextLen += m_nLastBlockLen;
				}
			}

			// 빈파일일 경우 Block을 생성한다
			if (m_BlockOffsetList.size() == 0) 
			{
				TextBlock tmpBlk1 = new TextBlock();
				m_BlockOffsetList.add(tmpBlk1);
			}
						
			buffChannel.close();
			tempBufferChannel.close();			
			bufferRaf.close();
			tempRaf.close();			
			
			// The parked tail file is removed once its bytes are back in the base file.
			new File(m_activity.PATH_TEXTBUFFER_TEMP).delete();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if (bufferRaf != null)
					bufferRaf.close();
				if (tempRaf != null)
					tempRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
				if (buffChannel != null)
					buffChannel.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites only m_nChangedBlock, cutting its text out of the window string at the block's
	 * window offset; its new size is the block's count plus the window's net change since loading.
	 */
	public void replaceFileBuffer1(String strText, int nStartBlock, int nEndBlock)
	// 수정된 변경된 애들의 변경된 길이
	{
		// 하나만 수정될 경우 수정된 녀석의 앞뒤 블럭과 관련이 잇음.
		int nStartOffset = getBlockOffsetInBuffer(m_nChangedBlock);
		TextBlock changeBlock  = m_BlockOffsetList.get(m_nChangedBlock);
		
		int nChangeSize = m_Buffer.length()- m_nLoadingBufLen;
		
		int nChangedSize = changeBlock.m_nCharCount + nChangeSize;
		int nEndOffset = nStartOffset + nChangedSize;
		
		String strChangedText = strText.substring(nStartOffset, nEndOffset);
		boolean bNewCreate = false;
		
		// 4500 자 이상일 경우
		if (Math.abs(nChangedSize) >= 4500.0)
		{
			// 4500 or more splits the text into 3000 characters and the rest, zero or less removes
			// the block, and sizes in between look for a neighbour to merge with.
			processBlockChange(m_nChangedBlock, strChangedText, true);
		}
		else if(nChangedSize <= 0)
		{
			m_BlockOffsetList.remove(m_nChangedBlock);
		}
		else 
		{
			int nMergeBlock = checkMergeBlock(m_nChangedBlock, nChangedSize);
			
			// 머지 할 블럭이 있다.
			if (nMergeBlock >= 0) 
			{
				// 4500 자 이상 차게 된다면
				if ((nChangedSize + getBlockCharCount(nMergeBlock)) >= 4500.0) 
				{
					// If block and neighbour reach 4500 together, the neighbour's file text is
					// joined on its own side and the result split at 3000; otherwise they merge
					// into one block.
					String tempText = getBlockTextFromFile(nMergeBlock);
					if(m_nChangedBlock > nMergeBlock)
					{
						strChangedText = tempText + strChangedText;
					}
					else
					{
						strChangedText += tempText;
					}
					
					processBlockMerge(m_nChangedBlock, strChangedText, true, nMergeBlock);
				}
				else
					processBlockMerge(m_nChangedBlock, strChangedText, false, nMergeBlock);
			}
			else
			{	// 단순 변경시 무조건 한개만 저장하자
				bNewCreate = false;
				processBlockChange(m_nChangedBlock, strChangedText, bNewCreate);
			}
		}
	}	
	
	/**
	 * 수정된 Buffer를 Temp 버퍼 파일에 3000 자 정도씩 분할해서 반영한다.
	 * @param strText
	 * @param nStartBlock
	 * @param nEndBlock
	 */
	public void replaceFileBuffer2(String strText, int nStartBlock, int nEndBlock) 
	{
		FileChannel tempBufferChannel = null;
		RandomAccessFile tempRaf = null;

		try 
		{
			// 7400 characters give a quotient of 2 and remainder 1400; a remainder under 1500
			// lowers the quotient to 1, giving blocks of 3000 and 4400 with no short tail, while
			// 8000 give 3000, 3000 and 2000.
			int 	nCount	= strText.length();
			int 	nQuot 	= nCount / 3000;
			int 	nMod 	= nCount % 3000;
			
			if(nMod > 0 && nMod < 1500.0)
			{
				nQuot--;
			}
			
			// Removes nEndBlock - nStartBlock + 1 entries at the same index, stopping early if the
			// list runs out.
			for(int i = nStartBlock; i <= nEndBlock; i++){
				try{
					m_BlockOffsetList.remove(nStartBlock);
				}catch (IndexOutOfBoundsException ie){
					break;
				}
			}
			
			// Each call writes to a new file numbered one above the last, so the old blocks' bytes
			// stay in place and the new blocks start at offset 0.
			m_nTempFileCount++;
			String 	strFileName = m_activity.PATH_TEXTBUFFER;
			
			strFileName += m_nTempFileCount; 
			
			File tempBufferFile = new File(strFileName);
			tempRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempRaf.getChannel();
			String	strTempText;
			int 	nOffset = 0;
			int 	nStartPos = 0;
			int 	nEndPos = 0;
			int 	nByteLen= 0;
			int 	i;
			TextBlock txtBlock;
			
			// 3000 자 단위로 분할하여 저장
			for (i = nStartBlock; i < nStartBlock + nQuot; i++){
				nStartPos = (i-nStartBlock)*3000;
				nEndPos = nStartPos + 3000; 
				strTempText = strText.substring(nStartPos, nEndPos);
				
				nByteLen= strTempText.getBytes(m_strLoadingEncoding).length;
				txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + nByteLen, 3000);
				m_BlockOffsetList.add(i, txtBlock);
		
				ByteBuffer buffer = ByteBuffer.allocateDirect(nByteLen);
				buffer.put(strTempText.getBytes(m_strLoadingEncoding));
				buffer.flip();

				tempBufferChannel.write(buffer);
				tempBufferChannel.position(txtBlock.m_nEndOffset);
				
				nOffset = txtBlock.m_nEndOffset;				
			}
			
			// The remainder block starts where the last full block ended, or at 0 when there was
			// none; an exact multiple of 3000 adds no remainder block and an empty text adds no
			// block at all.
			if (nMod != 0) {
				nStartPos = nEndPos;
				nEndPos = strText.length();
				strTempText = strText.substring(nStartPos, nEndPos);
				
				nByteLen= strTempText.getBytes(m_strLoadingEncoding).length;
				txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + nByteLen, strTempText.length());
				m_BlockOffsetList.add(i, txtBlock);
		
				ByteBuffer buffer = ByteBuffer.allocateDirect(nByteLen);
				buffer.put(strTempText.getBytes(m_strLoadingEncoding));
				buffer.flip();

				tempBufferChannel.write(buffer);
			}
			
			tempBufferChannel.close();			
			tempRaf.close();			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if (tempRaf != null)
					tempRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 변경된 블럭과 머지할 블럭을 합쳐 새 임시 파일에 저장하고 블럭 오프셋 리스트를 조정한다
	 * @param nChangeBlock
	 * @param strText
	 * @param bNewCreate
	 * @param nMergeBlock
	 */
	public void processBlockMerge(int nChangeBlock, String strText, boolean bNewCreate, int nMergeBlock) 
	{
		FileChannel tempBufferChannel = null;
		RandomAccessFile tempRaf = null;
	
		try 
		{
			/* 임시 파일 생성 */
			m_nTempFileCount++;
			
			String 	strFileName = m_activity.PATH_TEXTBUFFER;
			
			strFileName += m_nTempFileCount;
			
			File tempBufferFile = new File(strFileName);
			tempRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempRaf.getChannel();
	
			int nBlock = (nChangeBlock < nMergeBlock)?nChangeBlock:nMergeBlock;
			// With bNewCreate the first 3000 characters form one block and the rest a second one
			// after it in the same new file, so strText then needs at least 3000 characters for
			// the substring.
			int	 nBlockLen = strText.length();
			
			if (bNewCreate)
				nBlockLen = 3000;
			
			// The higher entry is removed first so nBlock still names the lower of the two; the
			// changed and merged blocks are taken to be adjacent.
			m_BlockOffsetList.remove(nBlock+1);
			m_BlockOffsetList.remove(nBlock);
			String strTemp = strText.substring(0, nBlockLen);
			// 임시버퍼에 섹터단위로 저장 
			int byteLen = strTemp.getBytes(m_strLoadingEncoding).length; 
			// Offset 생성
			TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, byteLen, nBlockLen);

			m_BlockOffsetList.add(nBlock, txtBlock);
			
			ByteBuffer buffer = ByteBuffer.allocateDirect(byteLen);
			buffer.put(strTemp.getBytes(m_strLoadingEncoding));
			buffer.flip();
	
			tempBufferChannel.write(buffer);
			tempBufferChannel.position(txtBlock.m_nEndOffset);
			
			if (bNewCreate)
			{
				strTemp = strText.substring(nBlockLen, strText.length());
				// 임시버퍼에 섹터단위로 저장 
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length; 
				// Offset 생성
				TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + byteLen, strTemp.length());
				
				m_BlockOffsetList.add(nBlock+1 , txtBlock1);
				
				ByteBuffer buffer1 = ByteBuffer.allocateDirect(byteLen);
				buffer1.put(strTemp.getBytes(m_strLoadingEncoding));
				buffer1.flip();
		
				tempBufferChannel.write(buffer1);
			}
			
			tempBufferChannel.close();
			tempRaf.close();			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if (tempRaf != null)
					tempRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 변경된 블럭을 저장하고 블럭 오프셋 리스트를 조정한다
	 * @param nBlock
	 * @param strText
	 * @param bNewCreate
	 */
	public void processBlockChange(int nBlock, String strText, boolean bNewCreate) 
	{
		FileChannel tempBufferChannel = null;
		RandomAccessFile tempRaf = null;
	
		try 
		{
			/* 임시 파일 생성 */
			m_nTempFileCount++;
			
			String 	strFileName = m_activity.PATH_TEXTBUFFER;
			
			strFileName += m_nTempFileCount;
			
			File tempBufferFile = new File(strFileName);
			tempRaf = new RandomAccessFile(tempBufferFile, "rw");
			tempBufferChannel = tempRaf.getChannel();
	
			// Same split rule as processBlockMerge: bNewCreate cuts at 3000 characters and the
			// rest becomes a second block.
			int	 nBlockLen = strText.length();
			
			if (bNewCreate)
				nBlockLen = 3000;
			
			// 임시버퍼에 섹터단위로 저장 
			String strTemp = strText.substring(0, nBlockLen);
			int byteLen = strTemp.getBytes(m_strLoadingEncoding).length; 
			// Offset 생성
			TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, byteLen, nBlockLen);
			
			// The old entry is swapped for one pointing at offset 0 of the new numbered file, and
			// its old bytes stay where they were.
			m_BlockOffsetList.remove(nBlock);
			m_BlockOffsetList.add(nBlock, txtBlock);
			
			ByteBuffer buffer = ByteBuffer.allocateDirect(byteLen);
			buffer.put(strTemp.getBytes(m_strLoadingEncoding));
			buffer.flip();
	
			tempBufferChannel.write(buffer);
			tempBufferChannel.position(txtBlock.m_nEndOffset);
			
			if (bNewCreate)
			{
				strTemp = strText.substring(nBlockLen, strText.length());
				// 임시버퍼에 섹터단위로 저장 
				byteLen = strTemp.getBytes(m_strLoadingEncoding).length; 
				// Offset 생성
				TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + byteLen, strTemp.length());
				
				m_BlockOffsetList.add(nBlock + 1 , txtBlock1);
				
				ByteBuffer buffer1 = ByteBuffer.allocateDirect(byteLen);
				buffer1.put(strTemp.getBytes(m_strLoadingEncoding));
				buffer1.flip();
		
				tempBufferChannel.write(buffer1);
			}
	
			tempBufferChannel.close();
			tempRaf.close();			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if (tempRaf != null)
					tempRaf.close();
				if (tempBufferChannel != null)
					tempBufferChannel.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}	

	/**
	 *  변경된 블럭이 좌우 블럭과 머지할 가능성을 체크
	 * @param nChangedBlock
	 * @param nChangedSize
	 * @return
	 */
	public int checkMergeBlock(int nChangedBlock, int nChangedSize) 
	{
		boolean bMerge = false;
		int nMergeBlock = -1;
		int nCase = 0;
		
		// An interior block takes its previous neighbour when their sum stays under 4500 and
		// otherwise tries the next one; block 0 can pair only with the next block, any other block
		// only with the previous.
		if(nChangedBlock > 0 && nChangedBlock < m_BlockOffsetList.size() - 1){	// 양쪽에 블럭이 있을 경우
			nCase = 0;
			if ((getBlockCharCount(nChangedBlock - 1) + nChangedSize) < 4500.0) 
			{
				bMerge = true;
				nMergeBlock = nChangedBlock - 1;
			}
			
			int nMergeBlockSize = getBlockCharCount(nChangedBlock + 1) + nChangedSize;
			if (bMerge == false)
			{
				if (nMergeBlockSize < 4500.0) 
				{
					bMerge = true;
					nMergeBlock = nChangedBlock + 1;
				}
			}

		}else if(nChangedBlock == 0){
			nCase = 1;
			if ((getBlockCharCount(nChangedBlock + 1) + nChangedSize) < 4500.0) {
				bMerge = true;
				nMergeBlock = nChangedBlock + 1;
			}
		}else{
			nCase = 2;
			if ((getBlockCharCount(nChangedBlock - 1) + nChangedSize) < 4500.0) {
				bMerge = true;
				nMergeBlock = nChangedBlock - 1;
			}
		}
		
		// When no neighbour fits under 4500 but the change is under 1500 characters and there is
		// more than one block, it merges anyway by the same side rule; 1000 characters between two
		// 4000-character blocks give 5000 either way, so the previous one is chosen, and -1 is
		// returned when there is no merge.
		if (bMerge == false && nChangedSize < 1500.0 && m_BlockOffsetList.size() > 1 ) {
			// 0번째 블럭은 1번 블럭과 머지한다.
			switch(nCase){
				case 0:
				case 2:
					nMergeBlock = nChangedBlock - 1;
					break;
				case 1:
					nMergeBlock = nChangedBlock + 1;
					break;
			}
		}
		
		return nMergeBlock;
	}
	
	/**
	 * 데이터 삭제
	 * - 수정된 플레그 설정
	 * - 버퍼에 있는 블럭을 삭제함(StringBuffer)
	 * - 메모리 버퍼에 있는 블럭 삭제(BlockOffsetList)
	 * - 버퍼 reload 조건이 되면 버퍼 reload
	 * 
	 * @param nBlock
	 * @param nStartPos
	 * @param nEndPos
	 */
	
	public void deleteMemBuffer(int nBlock, int nStartPos, int nEndPos) 
	{
		m_bBufferChanged = true;
		
		// The block's count is taken before the delete so the range can be split at the block's
		// old end.
		int nBlockOffset = getBlockOffsetInBuffer(nBlock);						// Buffer 시작 오프셋
		int nBlockChar	= getBlockCharCount(nBlock);
		
		try 
		{
			m_Buffer.delete(nBlockOffset + nStartPos, nBlockOffset + nEndPos);		// Buffer 일부블럭 삭제
			
			// A range starting at or past the block's end is charged to the next block, one inside
			// the block to the block, and one crossing its end to both; deleting 2990 to 3010 in a
			// 3000-character block takes 10 from it and 10 from the next.
			if (nStartPos >= nBlockChar)
			{
				int nBlockLen = m_BlockOffsetList.get(nBlock + 1).m_nCharCount;
				nBlockLen -= nEndPos - nStartPos;
				m_BlockOffsetList.get(nBlock + 1).m_nCharCount = nBlockLen;
			}
			else if (nEndPos <= nBlockChar)
			{
				int nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
				nBlockLen -= nEndPos - nStartPos;
				m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
			}
			else 
			{
				int nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
				nBlockLen -= nBlockChar - nStartPos;
				m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
				
				nBlockLen = m_BlockOffsetList.get(nBlock + 1).m_nCharCount;
				nBlockLen -= nEndPos - nBlockChar;
				m_BlockOffsetList.get(nBlock + 1).m_nCharCount = nBlockLen;
			}
		} 
		catch (IndexOutOfBoundsException ie) 
		{
			// A range outside the buffer, or a next block that does not exist, ends the call here;
			// in the second case the buffer text is already shortened.
			return;
		}
		
		if (getBufferChangedLen() >= 3000) 
			loadBuffer(nBlock);
		
		calcBlockCharCount();
	}
	
	/**
	 * 블럭갯수 리턴
	 * @return
	 */
	public int getBlockCount() 
	{
		return m_BlockOffsetList.size();
	}
	
	/**
	 * 로딩된 인코딩 설정
	 * @param strEncoding
	 */
	public void setLoadingEncoding(String strEncoding) 
	{
		m_strLoadingEncoding = strEncoding;
	}
	
	/**
	 * 마지막 블럭 길이를 반환
	 * @return
	 */
	public int getLastBlockLen(boolean bCheckBufferChanged) 
	{
		// With a dirty window and bCheckBufferChanged, the window is written back and reloaded
		// first, so the count comes from the rebuilt block list.
		if (m_bBufferChanged && bCheckBufferChanged) 
		{
			loadBuffer(m_nLoadingBlock);
		}
		
		TextBlock txtBlock = m_BlockOffsetList.get(m_BlockOffsetList.size()-1);
		m_nLastBlockLen = txtBlock.m_nCharCount;
		
		return m_nLastBlockLen;
	}
	
    /**
     * 버퍼 변경 여부 리턴
     * @return
     */
    public boolean getBufferChanged() 
    {
    	return m_bBufferChanged;
    }
    
    /**
     * 버퍼 로딩 후 변경된 길이 리턴
     * @return
     */
    public int getBufferChangedLen() 
    {
    	// Net difference only: inserting 2000 characters and then deleting 2000 reads as 0.
    	return Math.abs(m_Buffer.length() - m_nLoadingBufLen);
    }    
    
    /**
     * 새로 만들어진 문서인지 여부 Flag 설정 
     * @param flag
     */
    public void setIsNewFile(boolean flag) 
    {
    	m_bIsNewFile = flag;
    }
    
    /**
     * 새로 만들어진 문서인지 여부
     * @return
     */
    public boolean isNewFile() 
    {
    	return m_bIsNewFile;
    }
    
     /**
      * 전체 문서 글자수 반환 
      * - Buffer 가 변경되면 전체 글자수를 새롭게 계산
      * 
      * @return
      */
	public int getTotalTextLen(boolean bCheckBufferChanged) 
	{
		// The flag is saved first because loadBuffer clears it, and the sum below must still run
		// after a reload.
		boolean	 bBufferChanged = m_bBufferChanged;
		
		if (m_bBufferChanged && bCheckBufferChanged) 
		{
			loadBuffer(m_nLoadingBlock);
		}
		
		if (bBufferChanged) 
		{
			m_nTotalTextLen = 0;
			TextBlock txtBlock = null;

			for (int i = 0; i < m_BlockOffsetList.size(); i++) 
			{
				txtBlock = m_BlockOffsetList.get(i);
				m_nTotalTextLen += txtBlock.m_nCharCount;
			}
		}
		
		// Without pending changes the total cached by the last load or re-split is returned.
		return m_nTotalTextLen;
	}
	
	/**
	 * Maps a document offset to the first block whose running total is at or above it, so a
	 * boundary belongs to the earlier block; with totals 3000, 6000 and 8000, offset 3000 gives 0,
	 * 3001 gives 1, 9000 gives the last index 2, and no totals give 0.
	 */
	public int getBlockIndexFromOffset(int nOffset)
	{
		if(m_BlockCharCountList != null)
		{
			int nLen = 0;
			
			if(m_BlockCharCountList.size()  == 0)
				nLen = 0;
			else if(nOffset > m_BlockCharCountList.get(m_BlockCharCountList.size()-1))
				return m_BlockCharCountList.size()-1;
			
			for(int i=0; i<m_BlockCharCountList.size(); i++ )
			{
				if(nOffset <= m_BlockCharCountList.get(i))
					return i;
			}
			return nLen;
		}
		return 0;
	}
	
	/**
	 * Turns a document offset into an offset inside its block by subtracting whole blocks, with
	 * the same boundary rule; with counts 3000, 3000 and 2000, offset 4500 gives 1500, offset 3000
	 * gives 3000, and an offset past the end gives 0.
	 */
	public int getBlockOffsetFromOffset(int nOffset)
	{
		int nBlockOffset = 0;
		for (int i = 0; i < m_BlockOffsetList.size(); i++) 
		{
			TextBlock txtBlock = m_BlockOffsetList.get(i);

			if (nOffset <= txtBlock.m_nCharCount) 
			{
				nBlockOffset = nOffset;
				break;
			}
			nOffset -= txtBlock.m_nCharCount;
		}
		return nBlockOffset;
	}
	
	/**
	 * 버퍼에서 블럭의 시작 Offset을 구함
	 * 
	 * @param nBlock
	 * @return
	 */
	public int getBlockOffsetInBuffer(int nBlock) 
	{
		// Sums the counts of the window blocks before nBlock to get the window offset of its first
		// character.
		int nStart = 0;
		
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) 
		{
			return nStart;
		}
		
		for (int i = m_nBufferBlockStart; i < nBlock; i++) 
		{
			// Getting Block Pos
			TextBlock	txtBlock;
			
			try 
			{
				txtBlock = m_BlockOffsetList.get(i);
			}
			catch (IndexOutOfBoundsException ie) {
				return nStart;
			}
			
			nStart += txtBlock.m_nCharCount;
		}			
		
		return nStart;
	}
	
	/**
	 * Document offset where a block starts, read from the running totals: with totals 3000, 6000
	 * and 8000, block 1 gives 3000, block 3 or higher gives 8000, and block 0 or below or no
	 * totals give 0.
	 */
	public int getBlockOffsetInFile(int nBlock)
	{
		 if(m_BlockCharCountList == null || m_BlockCharCountList.size() == 0 || nBlock <= 0)
			 return 0;
		 
		 if(nBlock >= m_BlockCharCountList.size())
			 return m_BlockCharCountList.get(m_BlockCharCountList.size()-1);
		 
		 return m_BlockCharCountList.get(nBlock-1);
	}
	
	/**
	 * Rebuilds the running totals from the block list; initBufferFromFile, replaceFileBufferM and
	 * the three edit methods call it after changing counts or the list.
	 */
	private void calcBlockCharCount() 
	{
		int offset = 0; 
		if(m_BlockCharCountList == null)
			m_BlockCharCountList = new ArrayList<Integer> ();
		else
		{
			m_BlockCharCountList.clear();
		}
		
	    for (int i = 0; i < m_BlockOffsetList.size(); i++) 
	    {
	        TextBlock txtBlock = m_BlockOffsetList.get(i);
	        offset += txtBlock.m_nCharCount;
	        
	        m_BlockCharCountList.add(offset);
	    }
		
	}
	
	/**
	 * getBlockCharCount
	 * @param nBlock
	 * @return
	 */
	public int getBlockCharCount(int nBlock) 
	{
		// Out-of-range indices give 0, so checkMergeBlock sees a missing neighbour as empty.
		int nCharCount = 0;
		
		if (!m_BlockOffsetList.isEmpty() && nBlock <= m_BlockOffsetList.size()-1 && nBlock >= 0){
			TextBlock txtBlock = m_BlockOffsetList.get(nBlock);
			nCharCount = txtBlock.m_nCharCount; 
		}
		
		return nCharCount;
	}
	
	public int getTempFileCount()
	{
		return m_nTempFileCount;
	}

	public int getBufferBlockStart()
	{
		return m_nBufferBlockStart;
	}
	
	public int getBufferBlockEnd()
	{
		return m_nBufferBlockEnd;
	}
}
