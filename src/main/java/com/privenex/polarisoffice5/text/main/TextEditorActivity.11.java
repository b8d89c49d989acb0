package com.privenex.polarisoffice5.text.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import java.io.File;

public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{
//////////////////////////////////////////////////////////////////////////////
//			Member Variable										 			//
//////////////////////////////////////////////////////////////////////////////
	
	private EditCtrl						m_EditText;
	protected int							mInternalCmdType;
	private String							m_strFilePath;
	private Handler							m_Handler;
	private ImageView						m_btnUndo;
	private ImageView						m_btnRedo;
	private ImageView						m_btnFind;
	private ImageView						m_btnProperties;
	private ImageView						m_btnMenu;
	private ImageView						m_btnFormatIcon;
	
	private boolean								m_bFind_MachCase; // 필터링시 대소문자 구별할 것인지
	private boolean								m_bFind_MachWholeWord; // 필터링시 전체단어
	private EditText							m_edtFindModeSearch;
	// Searching
	private int									m_nFindBeginPos;
	private int									m_nFindBlock;
	private int									m_nReplaceCnt;
	
	private boolean								m_bIsWebAccount;
	private Handler					mNewOpenHandler;
	private EditText			m_edtReplaceModeSearch;
	private EditText			m_edtReplaceModeReplaceWord;
	
	
	private class TextEditorKeyController
	{
		private class KeyEventable
		{
			protected boolean onKeyLeft()
			{
				return false;
			}
			
			protected boolean onKeyRight()
			{
				return false;
			}
			
			protected boolean onKeyDown()
			{
				return true;
			}
			
			protected boolean onKeyUp()
			{
				return true;
			}
			
			/**
			 * By default, left, right and key codes are not consumed, while up and down are
			 * consumed.
			 */
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return false;
			}
		}
		
		private class FindKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// With neither undo nor redo enabled, focus skips to the format icon. If redo is
				// enabled, the key is left unconsumed so default focus handling moves it.
				if( !m_btnRedo.isEnabled() && !m_btnUndo.isEnabled() )
				{
					m_btnFormatIcon.requestFocus();
				}
				else if( m_btnRedo.isEnabled() )
				{
					return false;
				}
				else if( m_btnUndo.isEnabled() )
				{
					m_btnUndo.requestFocus();
				}
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				m_btnProperties.requestFocus();
				return true;
			}
		}
		
		private class PropertiesKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				m_btnFind.requestFocus();
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				m_btnMenu.requestFocus();
				return true;
			}
		}
		
		private class MenuKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				m_btnProperties.requestFocus();
				return true;
			}
		}
	}
	
	private class ScreenReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
			}
		}
	}
	
	
	/**
	 * Each task shows its dialog in the constructor and does the work in run() on a worker thread.
	 * UI updates are posted back to m_Handler. Modes are 0, 1 and 2. Any other mode leaves nOffset
	 * at -1, updates nothing and just closes the dialog.
	 */
	private class FindProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		FindProgress(int mode)
		{
			nMode = mode;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			// Only the search dialog can be cancelled. Cancelling sets the stop flag rather than
			// interrupting this thread.
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));
			pd.show();
			
			m_EditText.setFlingFlag(false);
			m_EditText.loadBuffer();
			pd.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					setFindStopflag(true);
				}
			});
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}

		public void run()
		{
			// This clears the shared whole-word flag for every later search too, not only this
			// one.
			if (hasSpecialWord(m_edtFindModeSearch.getText().toString()) == true)
				m_bFind_MachWholeWord = false;
			
			switch(nMode)
			{
				case 0: // 다음 찾기
					nOffset = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
				case 1: // 이전 찾기
					nOffset = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
					break;
				case 2: // 치환 다음 찾기
					nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
			}
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if(m_EditText.getCurBlock() != m_nFindBlock)
						m_EditText.loadBlock(m_nFindBlock, false);
				}
			});
			
			// Both runnables go through m_Handler, so this one runs after the block switch posted
			// above. It also waits at least 500 ms before moving the view to the match and closing
			// the dialog.
			m_Handler.postDelayed(new Runnable()
			{
				public void run()
				{
					switch(nMode)
					{
						case 0: // 다음 찾기
							findNextViewProcess(nMode, m_edtFindModeSearch.getText().toString(), nOffset, true);
							break;
						case 1: // 이전 찾기
							findPrevViewProcess(m_edtFindModeSearch.getText().toString(), nOffset);
							break;
						case 2:// 치환 다음 찾기
							findNextViewProcess(nMode, m_edtReplaceModeSearch.getText().toString(), nOffset, true);
							break;
					}
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			}, 500);
		}
	}
	
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private boolean mFindEnd = false;
		
		ReplaceProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			
			// The replacement runs here, on the thread that creates this object and before
			// start(). Only the search for the next match runs in run().
			mFindEnd = replaceText(m_edtReplaceModeSearch.getText().toString(), m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);		
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
			// If replaceText reported the end but another match still exists, the end state is
			// dropped so the view keeps going.
			if ( mFindEnd && nOffset != -1 )
				mFindEnd = false;
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if(m_EditText.getCurBlock() != m_nFindBlock)
					{
						// The match offset is relative to m_nFindBlock, so it is turned into a
						// file offset first. For example, a block starting at 4096 plus an offset
						// of 10 gives 4106. That file offset is then mapped back to a block index
						// and a block-relative offset after reloading the buffer, because the
						// match may belong to a different block.
						nOffset = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset;
						
						m_EditText.setCurBlock(m_nFindBlock);
						m_EditText.loadBuffer();
						int nBlock = m_EditText.getBlockIndexFromOffset(nOffset);
						if(nBlock != m_nFindBlock)
							m_nFindBlock = nBlock;
						nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
						m_EditText.loadBlock(m_nFindBlock, false);					
					}
				}
			});

			m_Handler.post(new Runnable()
			{
				public void run()
				{
					replaceViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, false, mFindEnd);
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	

	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		ReplaceAllProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}

		public void run()
		{
			replaceAllText(m_edtReplaceModeSearch.getText().toString(), m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					// When 100 or more replacements were made, the view stays at the last found
					// position and shows the limit message. Otherwise it goes back to block 0 and
					// reports zero or the count.
					if(m_nReplaceCnt >= 100)
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						m_EditText.setSelection(m_nFindBeginPos);
						Toast.makeText(TextEditorActivity.this, R.string.dm_replaceall_limit, Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_EditText.loadBlock(0, false);
						if(m_nReplaceCnt==0)
							Toast.makeText(TextEditorActivity.this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
						else
						{
							String resultmsg= String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);
							Toast.makeText(TextEditorActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
						}
					}
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}	
			});
		}
	}
	
	private class UndoRedoProgress extends Thread
	{
		private int pos, startPos;
		private ProgressDialog pd = null;
		private boolean undo;
		
		UndoRedoProgress(boolean bUndo)
		{
			undo = bUndo;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			if(undo)
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));
			else
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			// The selection end is taken before undo or redo changes the text, so the view can
			// move from the old position to the new one.
			startPos = m_EditText.getSelectEnd();
			
			if(undo)
				pos = m_EditText.undo();
			else
				pos = m_EditText.redo();
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					// A position of -1 means nothing changed. The view is left as it is, but the
					// undo and redo buttons are still refreshed.
					if(pos!=-1)
						m_EditText.undoRedoViewProcess(startPos,pos);
					
					undoredoStateChange();
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				} 
			});
		}
	}
	
	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type;
		
		SaveProgress(int flag)
		{
			type = flag;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));
			pd.show();
			// The file is written here, on the creating thread, before run() starts. The media
			// scan broadcast follows 300 ms later, and the thumbnail is inserted only when the
			// dialog is dismissed after run() finishes.
			saveFile(m_strFilePath);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onMediaDBBroadCast(m_strFilePath);
				}
			}, 300);
			
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			makeBackupFile();
			// After-save values 0 and 2 are saved the same way. Value 1 sets the third save flag
			// and value 3 sets the fourth. Any other value skips saveProcess entirely.
			switch(getAfterSave())
			{
				case 0:
				case 2:
					m_EditText.saveProcess(m_strFilePath, true, false, false);
					break;
				case 1:
					m_EditText.saveProcess(m_strFilePath, true, true, false);
					break;
				case 3:
					m_EditText.saveProcess(m_strFilePath, true, false, true);
					break;
			}
			
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					pd.dismiss();
					// Type 3 keeps the current show mode. Type 1 also closes the activity, except
					// for web accounts.
					if(type != 3)
						setShowMode(1);
					m_EditText.setLoadingProgress(false);
					if(type==1 && !m_bIsWebAccount)
					{
						finish();
					}

					if (mNewOpenHandler != null)
						mNewOpenHandler.sendEmptyMessage(1);
					
					// The internal command type is reset from 1 to 0 only once the file is no
					// longer new.
					if(!m_EditText.isNewFile()) {
						if (mInternalCmdType==1) {
							mInternalCmdType = 0;
						}
					}
					// Files over 5MB switch to viewer mode
					File f = new File(m_strFilePath);
					// 5242880 bytes is 5 × 1024 × 1024. The size is checked after the save, so a
					// file that has grown past this limit is reopened in view mode.
					if(f.exists() && f.length() > 5242880L)
					{
						setViewMode(2);
						setOver5mb(true);
						showOver5mbMsg();
					}
				}	
			});
		}
	}
	
	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		BufferProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			m_EditText.loadBuffer();
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				} 
			});
		}
	}
	
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,	NfcAdapter.OnNdefPushCompleteCallback
	{
		
		@Override
		public void onNdefPushComplete(NfcEvent event){

			if( !CMModelDefine.SAMSUNG.USE_SBEAM() ){ }
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event){

			if( !CMModelDefine.SAMSUNG.USE_SBEAM() ){ }

			return null;
		}
	}
}
