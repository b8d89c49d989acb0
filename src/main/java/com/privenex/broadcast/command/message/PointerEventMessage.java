/*
 * Carries one pointer event (an action code, an X/Y position and an optional zoom) as a
 * '>'-separated text record and rescales the position for the receiving screen. convertObjToStr
 * builds the record and convertStrToObj fills an instance from it. The correctResolution overloads
 * then change mX and mY in place, using ratios from the ClientCommandManager singleton or from
 * BCUtils.
 */
package com.privenex.broadcast.command.message;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.util.BCUtils;

public class PointerEventMessage extends CommonMessage {
    private int  mAction = -1;
    private float mX = 0;
    private float mY = 0;
    private int mZoom = 0;

    public PointerEventMessage() {
    }

    public PointerEventMessage(int nAction, int nX, int nY) {
        mAction = nAction;
        mX = nX;
        mY = nY;
    }

    public PointerEventMessage(int nAction, int nX, int nY, int nZoom) {
        mAction = nAction;
        mX = nX;
        mY = nY;
        mZoom = nZoom;
    }

    public int getAction() {
        return mAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getZoom() {
        return mZoom;
    }

    public static String convertObjToStr(int nAction, float nX, float nY) {
        return nAction + ">" + nX + ">" + nY;
    }

    public static String convertObjToStr(int nAction, float nX, float nY, int nZoom) {
        return nAction + ">" + nX + ">" + nY + ">" + nZoom;
    }

    /**
     * Returns false and leaves every field unchanged unless there are 3 or 4 fields, and a
     * non-numeric field throws NumberFormatException. For example "1>10.0>20.0" gives action 1, X
     * 10 and Y 20, and mZoom keeps its earlier value.
     */
    public boolean convertStrToObj(String strMessage) {
        boolean bRet = true;

        String[] strAttributeList = strMessage.split(">");
        if (3 == strAttributeList.length) {
            mAction = Integer.parseInt(strAttributeList[0]);
            mX = Float.parseFloat(strAttributeList[1]);
            mY = Float.parseFloat(strAttributeList[2]);
        } else if (4 == strAttributeList.length) {
            mAction = Integer.parseInt(strAttributeList[0]);
            mX = Float.parseFloat(strAttributeList[1]);
            mY = Float.parseFloat(strAttributeList[2]);
            mZoom = Integer.parseInt(strAttributeList[3]);
        } else
            bRet = false;

        return bRet;
    }

    public void correctResolution(int nOrientation, int nZoom) {
        // A zoom of 0 on either side falls back to the orientation ratio.
        if (0 == nZoom || 0 == mZoom)
            correctResolution(nOrientation);
        else {
            // This is float arithmetic, so mX 100 with mZoom 2 and nZoom 3 becomes 150, and a DPI
            // ratio of 1.5 then gives 225, cut to a whole number.
            mX = mX * nZoom / mZoom;
            mY = mY * nZoom / mZoom;
            float dpiRatio = ClientCommandManager.getInstance().getDPIRation();
            if (1 != dpiRatio) {
                mX = (int)(mX * dpiRatio);
                mY = (int)(mY * dpiRatio);
            }
        }
    }

    public void correctResolution(int nOrientation) {
        float ratio;
        // Orientation 1 picks the width ratio and any other value picks the height ratio. A ratio
        // of exactly 1 leaves both coordinates as they are, without truncation.
        if (nOrientation == 1)
            ratio = ClientCommandManager.getInstance().getWidthRation();
        else
            ratio = ClientCommandManager.getInstance().getHeightRation();

        if (1 != ratio) {
            mX = (int)(mX * ratio);
            mY = (int)(mY * ratio);
        }
    }

    public void correctResolution() {
        // The cast to int drops any fraction before the mapping.
        mX = BCUtils.getXCoordinate((int)mX);
        mY = BCUtils.getYCoordinate((int)mY);
    }
}
