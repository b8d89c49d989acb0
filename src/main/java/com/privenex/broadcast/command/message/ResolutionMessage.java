/*
 * Holds a width and height pair that travels as a '>'-separated text record, written by
 * convertObjToStr and read back by convertStrToObj.
 */
package com.privenex.broadcast.command.message;

public class ResolutionMessage extends CommonMessage {
    public static final int NEXT_PAGE = 0;
    public static final int PREV_PAGE = -1;

    private int mWidth= 0;
    private int mHeight = 0;

    public ResolutionMessage() {
    }

    public ResolutionMessage(int nWidth, int nHeight) {
        mWidth = nWidth;
        mHeight = nHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static String convertObjToStr(int nWidth, int nHeight) {
        return nWidth + ">" + nHeight;
    }

    /**
     * Needs exactly two fields, as in "1080>1920". Any other count returns false with both fields
     * unchanged, and a non-integer field throws NumberFormatException.
     */
    public boolean convertStrToObj(String strMessage) {
        boolean bRet = true;

        String[] strAttributeList = strMessage.split(">");
        if (2 == strAttributeList.length) {
            mWidth = Integer.parseInt(strAttributeList[0]);
            mHeight = Integer.parseInt(strAttributeList[1]);
        } else
            bRet = false;

        return bRet;
    }
}
