package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ExEditText extends EditText {

	/** EditText IME 제어 인터페이스 **/
	public interface OnKeyPreImeListener {
		/**
		 * IME의 Key Event를 사용자가 직접 처리한다.
		 * 
		 * @param keyCode Key Event 코드
		 * @param event KeyEvent 객체
		 * @return 사용자가 Key Event를 처리 한 경우 true, 아니면 false
		 */
        public boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
    protected OnKeyPreImeListener mOnKeyPreImeListener;    
    
    /**
     * Stays -1 until setSheetIndex is called.
     */
    private int m_sheetIndex = -1;
    
    public ExEditText(Context context) {
        super(context);
    }
    
    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setOnKeyPreImeListener(OnKeyPreImeListener l) {
        mOnKeyPreImeListener = l;
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        if (mOnKeyPreImeListener != null) {
        	// Only key-down of BACK or MENU goes to the listener. Every other key and action
        	// returns false, so the IME handles it as usual.
        	if( event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) ) {
            return mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
        }
    	}
        
        return false;
    }

    public void setSheetIndex(int index)
    {
    	m_sheetIndex = index;
    }
    
    public int getSheetIndex()
    {
    	return m_sheetIndex;
    }
}
