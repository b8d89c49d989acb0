/*
 * Carries a view's X/Y position and width as a '>'-separated text record. Only convertStrToObj
 * sets the fields, and the instance convertObjToStr writes them back in the same order.
 */
package com.privenex.broadcast.command.message;

public class ViewPositionMessage extends CommonMessage {
	private int m_nPosX;
	private int m_nPosY;
	private int m_nWidth;
	
	public ViewPositionMessage() {
	}
	
	public int getPosX(){
		return m_nPosX;
	}
	
	public int getPosY(){
		return m_nPosY;
	}
	
	public int getWidth(){
		return m_nWidth;
	}
	
    public static String convertObjToStr(int nPosX, int nPosY, int nWidth) {
        return nPosX + ">" + nPosY + ">" + nWidth;
    }
    
    public String convertObjToStr() {
        // The leading empty string makes + join text instead of adding the three ints.
        return "" + m_nPosX + ">" + m_nPosY + ">" + m_nWidth;
    }

    public boolean convertStrToObj(String strMessage) {
        boolean bRet = true;

        String[] strAttributeList = strMessage.split(">");
        // Any count other than three returns false and leaves the fields as they were.
        if (3 == strAttributeList.length) {
        	m_nPosX  = Integer.parseInt(strAttributeList[0]);
        	m_nPosY  = Integer.parseInt(strAttributeList[1]);
        	m_nWidth = Integer.parseInt(strAttributeList[2]);
        } else
            bRet = false;
        return bRet;
    }
}
