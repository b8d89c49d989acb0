/*
 * Collects FileListItem entries together with a copy/cut mode and optional account credentials,
 * and reports which actions the collection allows. Removal by item or by type and path scans for
 * the first entry matching FileListItem.equal and deletes only that one. Each allow-check returns
 * false for an empty list or any null entry. getType and getPath read only the first entry.
 */
package com.privenex.filemanager.file;

import android.content.Context;

import com.privenex.common.define.CMModelDefine;

import java.util.ArrayList;
import java.util.List;

public class FileSelectedList {
	
	private List<FileListItem> m_oItemList = null;

	private int m_nCopyMode;
	private boolean m_bIsCut;
	
	private String m_strID = "";
	private String m_strPW = "";
	
	public FileSelectedList() {
		m_oItemList = new ArrayList<FileListItem>();
		m_nCopyMode = 0;
		m_bIsCut = false;
	}
	
	/**
	 * Leaves the copy mode at 0 while cut is set directly.
	 */
	public FileSelectedList(boolean cut) {
		m_oItemList = new ArrayList<FileListItem>();
		m_bIsCut = cut;
	}
	
	/**
	 * Only mode 1 means copy; any other value, including 0, sets cut.
	 */
	public void setMode(int nMode)
	{
		m_nCopyMode = nMode;
		
		if (m_nCopyMode == 1)
			m_bIsCut = false;
		else
			m_bIsCut = true;
	}
	
	public int getMode()
	{
		return m_nCopyMode;
	}
	
	public int getType()
	{
		// -1 and "" stand for an empty selection.
		return !m_oItemList.isEmpty() ?  m_oItemList.get(0).type : -1;
	}

	public String getPath()
	{
		return !m_oItemList.isEmpty() ? m_oItemList.get(0).path : "";
	}
	
	public void setCut(boolean cut) {
		m_bIsCut = cut;
	}
	
	public boolean isCut() { return m_bIsCut; }
	
	public void setUserInfo(String ID, String PW) {
		m_strID = ID;
		m_strPW = PW;
	}
	
	public String getId() { return m_strID; }
	
	public String getPassword() { return m_strPW; }
	
	public void add(FileListItem item) {
		m_oItemList.add(item);
	}

	/**
	 * Out-of-range indexes give null instead of throwing.
	 */
	public FileListItem get(int index) {
		FileListItem oItem = null;
		try{
			oItem = m_oItemList.size() > index && index >= 0 ? m_oItemList.get(index): null;
		}catch(IndexOutOfBoundsException e){
		
		}
		return oItem;
	}
	
	public FileListItem remove(int index){
		return m_oItemList.size() > index && index >= 0 ? m_oItemList.remove(index) : null;
	}
	
	public FileListItem remove(Context oContext, FileListItem removeItem) {
		FileListItem item = null;
		// Stops at the first match, so duplicate entries need one call each.
		for(int i=0; i<m_oItemList.size(); i++){
			FileListItem oItem = get(i);
			if(oItem == null)
				break;
			
			if(oItem.equal(oContext, removeItem)){
				item = remove(i);
				break;
			}
		}

		return item;
	}
	
	/**
	 * Uses the case-insensitive type-and-path comparison, ignoring serviceType and fileId.
	 */
	public FileListItem remove(Context oContext, int type, String filePath) {
		FileListItem item = null;
		for(int i=0; i<m_oItemList.size(); i++){
			FileListItem oItem = get(i);
			if(oItem == null)
				break;
			
			if(oItem.equal(oContext, type, filePath)){
				item = remove(i);
				break;
			}
		}

		return item;
	}
	
	
	/**
	 * 선택된 항목이 모두 파일인 경우에만 활성화
	 */
	public boolean isButtonSelect(){
		// True only when there is at least one entry and none is a folder.
		if(m_oItemList.size() != 0){
			for(int i=0; i<m_oItemList.size(); i++){
				FileListItem oItem = get(i);
				if(oItem == null || oItem.isFolder)
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 파일 삭제 버튼 활성화 경우
	 *  KK외부 파일이 포함되지 않은 경우에만 활성화
	 */
	public boolean isFileDeleteSelect(){
		if(m_oItemList.size() != 0){
			for(int i=0; i<m_oItemList.size(); i++){
				FileListItem oItem = get(i);
				// One path flagged by CMModelDefine.isKkExternalFile disables deletion for the
				// whole selection.
				if(oItem == null || CMModelDefine.isKkExternalFile(oItem.path)){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 파일 보내기 활성화 경우
	 *	폴더나 클라우드 파일이 포함되면 비활성
	 */
	public boolean isFileSendSelect(){
		if(m_oItemList.size() != 0){
			for(int i=0; i<m_oItemList.size(); i++){
				FileListItem oItem = get(i);
				// Any folder or any item with serviceType above -1 disables sending.
				if(oItem == null || oItem.isFolder || (oItem.serviceType > -1))
					return false;
			}
			return true;
		}
		return false;
	}

	public int size(){
		return m_oItemList.size();
	}
		
	/**
	 * Unlike setMode(0), which sets cut, clearing resets to mode 0 with cut false.
	 */
	public void clear(){
		m_oItemList.clear();
		m_nCopyMode = 0;
		m_bIsCut = false;
	}
	

}
