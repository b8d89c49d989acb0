/*
 * Records text edits as undo commands and replays them for undo and redo. Each command is tagged
 * with a group number from a counter that runs 1 to 10 and wraps. numStack holds one entry per
 * live group, and undo or redo moves every command of the top group between currentStack and
 * redoStack at once. addCommand may merge a new edit into the last command instead of adding one,
 * and setOneAction brackets several edits into one group. Both a merge and a new command clear
 * redoStack.
 */
package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandManager implements TEConstant.Size {
	private List<UndoCommand>		currentStack;		// Undo Stack
	private List<UndoCommand>		redoStack;			// Redo Stack
	private List<Integer>			numStack;			// Command의 그룹화 개수 (undo 1회당 동일 그룹화 작업까지 다함께 처리)
	private EditCtrl				m_EditCtrl				= null;
	/**
	 * When true, the next addCommand skips merging into the last command; addCommand clears it
	 * again once it stores a new command.
	 */
	private boolean					m_bOneWord				= false;
	private boolean					m_bOneAction			= false;
	private int						m_nCmdNum				= 0;
	/**
	 * Set once a command is stored during a one-action bracket, so setOneAction(false) knows
	 * whether the group number reserved at the start was used.
	 */
	private boolean					m_bOneActionAddCmd		= false;
	

	public CommandManager(EditCtrl editCtrl) {
		this.m_EditCtrl		= editCtrl;
		this.currentStack 	= Collections.synchronizedList(new ArrayList<UndoCommand>());
		this.redoStack 		= Collections.synchronizedList(new ArrayList<UndoCommand>());	
		this.numStack 		= Collections.synchronizedList(new ArrayList<Integer>());
	}

	public void clearCommand() {
		redoStack.clear();
		currentStack.clear();
		numStack.clear();
		m_nCmdNum = 0;
	}
	
	/**
	 * Rewrites the tail of the last command in place only when it is in the same block, has the
	 * same insert flag and nStart is not before its start; otherwise nothing changes. The last
	 * nLen characters, counted by the stored length, are replaced by strText: "hello" with nLen 2
	 * and strText "p!" becomes "help!" with length 5. If nLen is larger than the stored length,
	 * the text becomes strText alone.
	 */
	public void replaceCommand(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {
		if(currentStackLength() != 0) {
			UndoCommand lastCmd = currentStack.get(currentStackLength()-1);
			if(nBlock != lastCmd.getBlock() || nStart < lastCmd.getStart() || bInsert != lastCmd.isInsert()) {
				return;
			}
			
			String strReplaceText = lastCmd.getText();

			if(lastCmd.getLength() >= nLen) {
				strReplaceText = strReplaceText.substring(0, lastCmd.getLength()-nLen);
			} else {
				strReplaceText = "";
			}
			strReplaceText += strText;
			lastCmd.setText(strReplaceText);
			lastCmd.setLength(strReplaceText.length());
		}
	}

	/**
	 * 커멘드를 추가한다.	 
	 * @param nBlock	블록 번호
	 * @param strText	커멘드 문자열	 
	 * @param nStart	시작 위치
	 * @param nLen		길이
	 * @param bInsert	삽입 여부
	 */
	public void addCommand(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {
		// Merging is tried only when a previous command exists and setOneWord has not asked for a
		// fresh one.
		if(currentStackLength() != 0 && !this.m_bOneWord){
			if(checkOneWord(nBlock, strText, nStart, nLen, bInsert)) {
				redoStack.clear();
				return;
			}
		}

		// Inside a one-action bracket the group number was already reserved by setOneAction(true),
		// so every command of the action shares it.
		if(m_bOneAction) {
			this.m_bOneActionAddCmd = true;
		} else {
			addNumStack();
		}
		
		this.m_bOneWord = false;
		redoStack.clear();
		
		// The drop in free heap while building the command estimates its size. While free memory
		// is below that estimate, whole oldest groups are dropped, but never the new command,
		// which is added afterwards.
		long freeHeapMem = Runtime.getRuntime().freeMemory();
		UndoCommand command = new UndoCommand(this.m_EditCtrl, nBlock, strText, nStart, nLen, bInsert, this.m_nCmdNum);

		long nMemSize = freeHeapMem - Runtime.getRuntime().freeMemory();
		
		// 새 커멘드가 사용한 메모리만큼의 여유가 없으면 오래된 커멘드부터 제거
		while(nMemSize > Runtime.getRuntime().freeMemory() && currentStackLength() != 0) {
			removeFirstStack();
		}
		
		currentStack.add(command);
		// Keeps at most ten groups, matching the ten values the group counter cycles through.
		if(numStack.size() > 10) {
			removeFirstStack();
		}
	}	

	/**
	 * Drops every leading command that shares the oldest command's group number, along with that
	 * group's numStack entry; expects currentStack to be non-empty.
	 */
	private void removeFirstStack() {
		int nNum = currentStack.get(0).getNum();
		while(currentStackLength() > 0 && nNum == currentStack.get(0).getNum()) {
			currentStack.remove(0);
		}
		numStack.remove(0);		
	}

	/**
	 * Extends the last command and returns true when both edits have the same insert flag and
	 * block, the new edit touches the last command's range, and the join would not put a
	 * non-whitespace edit beside a whitespace character at the boundary; the caller then stores no
	 * new command.
	 */
	private boolean checkOneWord(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {
		boolean bResult = false;
		
		UndoCommand lastCmd = currentStack.get(currentStackLength() - 1);
		
		String strLastTxt = lastCmd.getText();
		
		if(lastCmd.isInsert() == bInsert && lastCmd.getBlock() == nBlock) {
			String strNewText;
			// For inserts the edit must end exactly at the last command's start: last start 10
			// with text "xy", plus a new edit at 9 of length 1 with text "w", gives start 9 and
			// text "wxy".
			if(bInsert) {
				// last Command's first char
				String strFirstChar = strLastTxt.substring(0, 1);
				if( (strFirstChar.compareTo(" ") == 0 || strFirstChar.compareTo("\n") == 0 || strFirstChar.compareTo("\t") == 0) && 
						(strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0) ) { 
					return bResult;
				}
				if( nStart + nLen != lastCmd.getStart())
					return bResult;
				lastCmd.setStart(nStart);
				strNewText = strText + strLastTxt;
			} else {
				// last Command's last char
				String strLastChar = "";
				if(strLastTxt.length() > 0)
					strLastChar = strLastTxt.substring(strLastTxt.length() - 1);
				
				if((strLastChar.compareTo(" ") == 0 || strLastChar.compareTo("\n") == 0 || strLastChar.compareTo("\t") == 0) && 
						(strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0) ) {
					return bResult;
				}
				// For deletes the edit must begin right after the last range: start 5, length 3,
				// "abc", plus "d" at 8 becomes "abcd" with length 4.
				if( lastCmd.getStart() + lastCmd.getLength() != nStart)
					return bResult;
				strNewText = strLastTxt + strText;
			}
			lastCmd.setText(strNewText);
			lastCmd.setLength(lastCmd.getLength() + nLen);
			bResult = true;
		}
		
		return bResult;
	}

	/**
	 * 현재 Undo 스택의 길이를 반환한다.
	 */
	public int currentStackLength() {
		// Counts through an array snapshot of the synchronized list.
		return currentStack.toArray().length;
	}

	/**
	 * Undo를 실행 시 커멘드에 저장된 undo 명령어를 실행한다.
	 */
	public int undo() { 
		// Pops every command carrying the top command's group number, runs each one, flips its
		// insert flag so that running it again reverses the effect, and pushes it onto redoStack.
		// The returned position comes from the last command run. Expects a non-empty stack, as
		// hasMoreUndo reports.
		int len = currentStackLength();
		UndoCommand command;
		int nPos = -1;
		try {
			int nNum = currentStack.get(len - 1).getNum();
			while(len > 0 && nNum == currentStack.get(len - 1).getNum()) {
				command = currentStack.get(len - 1);

				currentStack.remove(len - 1);
				nPos = command.execute();
				command.setInsert(!command.isInsert());
				redoStack.add(command);	
				
				len = currentStackLength();
			}
			// The undone group leaves numStack, and its number is handed out again.
			numStack.remove(numStack.size() - 1);
			m_nCmdNum = nNum - 1;
		} catch ( ArrayIndexOutOfBoundsException e ) {
			e.printStackTrace();
		}		

		return nPos;
	}

	/**
	 * Redo 가능한 커멘드가 있는지 리턴
	 */
	public boolean hasMoreRedo() {
		return redoStack.toArray().length > 0;
	}

	/**
	 * Undo 가능한 커멘드가 있는지 리턴
	 */
	public boolean hasMoreUndo() {
		return currentStack.toArray().length > 0;
	}

	/**
	 * Mirrors undo by moving the top group from redoStack back onto currentStack. It restores that
	 * group's numStack entry and sets the counter to its number, wrapping 10 to 0 as addNumStack
	 * does, so the next new group follows it.
	 */
	public int redo() { 
		int len = redoStack.toArray().length;
		UndoCommand command;
		int nPos = -1;
		try{
			int nNum = redoStack.get(len - 1).getNum();
			while(len > 0 && nNum == redoStack.get(len - 1).getNum()) {
				command = redoStack.get(len - 1);
				redoStack.remove(len - 1);
				nPos = command.execute();
				command.setInsert(!command.isInsert());
				currentStack.add(command);
				len = redoStack.toArray().length;
			}
			numStack.add(nNum);
			m_nCmdNum = nNum >= 10 ? 0 : nNum;
		} catch ( ArrayIndexOutOfBoundsException e ) {
			e.printStackTrace();
		}
		
		return nPos;
	}

	public void setOneWord() {
		this.m_bOneWord = true;
	}
	
	/**
	 * Called with true before a compound action, which reserves one group number for all its
	 * commands. Called with false afterwards, it withdraws that number if no command was stored:
	 * counter 3 rises to 4 on start and falls back to 3 on an empty end.
	 */
	public void setOneAction(boolean bOneAction) {
		this.m_bOneAction = bOneAction;
		if(bOneAction) {
			addNumStack();
			m_bOneActionAddCmd = false;
		} else if(!m_bOneActionAddCmd) {
			numStack.remove(numStack.size()-1);
			this.m_nCmdNum --;
		}
	}

	/**
	 * After 10 is pushed the counter resets to 0, so the next group is numbered 1 again.
	 */
	private void addNumStack() {
		this.m_nCmdNum++;
		numStack.add(this.m_nCmdNum);
		if(this.m_nCmdNum >= 10) this.m_nCmdNum = 0;
	}
}
