package com.privenex.polarisoffice5.text.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;

public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
    
	private EditCtrl m_EditText;
	
	private String m_strFilePath;
	
    private ImageView m_btnUndo;
    private ImageView m_btnRedo;
    private ImageView m_btnFindPrevFind;
    private ImageView m_btnFindNextFind;
    private ImageView m_btnFind;
    private ImageView m_btnReplace;
    private ImageView m_btnProperties;
    private ImageView m_btnMenu;
    private ImageView m_btnFindOption;
    private ImageView m_btnReplaceOption;
    private ImageView m_btnReplaceNextFind;
    private ImageView m_btnReplaceAll;
    private ImageView m_btnFormatIcon;
    
    private EditText m_edtFindModeSearch;
    private EditText m_edtReplaceModeSearch;
    private EditText m_edtReplaceModeReplaceWord;
    
    private boolean m_bFind_MachCase = false;
    private boolean m_bFind_MachWholeWord = false;
    
    public void OnHTCPrint() {
        CMLog.i("TextEditorActivity", "[OnHTCPrint] Start!");
        
        Intent i = new android.content.Intent();
        // m_strFilePath must be set before printing; it is dereferenced without a null check.
        int nLength = m_strFilePath.length();
        // Extension is the text after the last dot, lowercased. For example "/sdcard/Note.TXT"
        // gives "txt". With no dot, lastIndexOf gives -1, so the whole path becomes the
        // "extension".
        String fileExtension = m_strFilePath.substring(m_strFilePath.lastIndexOf(".") + 1, nLength).toLowerCase();
        String strMimeType =  MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        
        if(strMimeType == null) {
            // Used when the extension is unknown to MimeTypeMap, for example "log" gives
            // "application/log".
            strMimeType = "application/" + fileExtension.toLowerCase();
        }
        
        ComponentName comp = new ComponentName("com.westtek.jcp", "com.westtek.jcp.JCPRINT");
        if(comp != null) {
            try {
                PackageManager pm = getPackageManager();
                ActivityInfo info = pm.getActivityInfo(comp, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    CMLog.e("TextEditorActivity", "[OnHTCPrint] print component can not be found!");
                    return;
                }

            } catch (PackageManager.NameNotFoundException e) {
                CMLog.e("TextEditorActivity", "[OnHTCPrint] NameNotFoundException !!");
                CMLog.e("TextEditorActivity", "[OnHTCPrint] print component can not be found!");
                // If the print component's package is not installed, the platform print path is
                // used only when the model flag allows it. Otherwise printing does nothing beyond
                // the log line.
                if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
                    doPrintDocument();
                }
                return;
            }
            
            i.setComponent(comp);
            
            Uri data = Uri.parse(m_strFilePath);
            if (data == null) {
                CMLog.e("TextEditorActivity", "[OnHTCPrint] data is null! -3");
                return;
            }
            
            // The raw file path is parsed as the data Uri, so the receiving activity gets the path
            // string as given, with no scheme added.
            i.setDataAndType(data, strMimeType);
    
            startActivity(i);
        }
        CMLog.i("TextEditorActivity", "[OnHTCPrint] End!");
    }
    
    /**
     * 
     * @brief TextEditorActivity에서 사용되는 key 이벤트들을 처리하기 위한 클래스이다. 
     */
    private class TextEditorKeyController {
        private CheckBox mCbMatchCase;
        private CheckBox mCbMatchWhole;
        
        private KeyEventable    mKeyEventable;
        
        /**
         * Compared against the key code, not the meta state. It only has an effect below Ice Cream
         * Sandwich; on newer builds the Alt keys take over the same role.
         */
        private final int LEGACY_KEY_CTRL = 2;
        /**
         * Bit tested against getMetaState() to detect Ctrl. 4096 is 0x1000, the same bit as the
         * platform's META_CTRL_ON, written as a literal here.
         */
        private final int METAKEY_CTRL_ON = 4096;
        
        /**
         * Needs every referenced view already bound, since each one is dereferenced here.
         */
        public TextEditorKeyController() {
            m_btnFormatIcon.setOnKeyListener(onKeyListener);
            
            m_btnUndo.setOnKeyListener(onKeyListener);
            m_btnRedo.setOnKeyListener(onKeyListener);
            
            m_btnFind.setOnKeyListener(onKeyListener);
            m_btnProperties.setOnKeyListener(onKeyListener);
            m_btnMenu.setOnKeyListener(onKeyListener);
            
            m_btnFindOption.setOnKeyListener(onKeyListener);
            m_edtFindModeSearch.setOnKeyListener(onKeyListener);
            m_btnFindNextFind.setOnKeyListener(onKeyListener);
            
            m_btnReplaceOption.setOnKeyListener(onKeyListener);
            m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
            m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
            
            m_btnReplace.setOnKeyListener(onKeyListener);
            m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
            m_btnReplaceAll.setOnKeyListener(onKeyListener);
        }
        
        private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean result = false;
                
                // Only ACTION_DOWN and ACTION_UP are routed. Any other action returns false and
                // falls through to the view's default handling.
                if ( a_event.getAction() == KeyEvent.ACTION_DOWN ) {
                    result = onKeyDown(a_view, a_keyCode, a_event);
                }
                else if ( a_event.getAction() == KeyEvent.ACTION_UP ) {
                    result = onKeyUp(a_view, a_keyCode, a_event);
                }
                
                return result;
            }
            
            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent) {
                boolean isCtrl = (a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON;
                setKeyEventOwner(a_view);
                
                boolean isSuccess = false;
                
                switch ( a_keyCode ) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:        isSuccess = mKeyEventable.onKeyLeft();                              break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:       isSuccess = mKeyEventable.onKeyRight();                             break;
                    case KeyEvent.KEYCODE_DPAD_UP:          isSuccess = mKeyEventable.onKeyUp();                                break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:        
                        // A press whose device id is 0, or any Ctrl+Down, only gives focus back to
                        // the editor by making the bar unfocusable. It does not move focus itself,
                        // and it is always reported as consumed.
                        boolean isInnerLongKey = (a_keyEvent.getDeviceId() == 0) ? true : false;
                        if ( isCtrl == true || isInnerLongKey == true ) {
                            setActionBarFocus(false);
                            isSuccess = true;
                        } else if ( isActionBarFocused() == true ) {
                            setActionBarFocus(false);
                            m_EditText.requestFocus();
                            isSuccess = true;
                        }
                        else {
                            isSuccess = mKeyEventable.onKeyDown();
                        }
                        
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:      isSuccess = mKeyEventable.onKeyCode(a_keyCode,a_keyEvent.getAction());   break;
                    case LEGACY_KEY_CTRL:
                        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                            setActionBarFocus(false);
                        }
                        break;
                        
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_ALT_RIGHT:
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                            setActionBarFocus(false);
                        }
                        break;
                }
                
                return isSuccess;
            }
        };
        
        /**
         * Bar buttons and the editor are toggled as opposites, so D-pad keys reach either the bar
         * or the text, never both. Hiding the cursor while the bar is focusable keeps the caret
         * from suggesting the editor still takes input.
         */
        public void setActionBarFocus(boolean a_isFocus) {
            m_btnFind.setFocusable(a_isFocus);
            m_btnProperties.setFocusable(a_isFocus);
            m_btnMenu.setFocusable(a_isFocus);
            m_btnFindOption.setFocusable(a_isFocus);
            m_btnFindPrevFind.setFocusable(a_isFocus);
            m_btnFindNextFind.setFocusable(a_isFocus);
            m_btnUndo.setFocusable(a_isFocus);
            m_btnRedo.setFocusable(a_isFocus);
            m_btnFormatIcon.setFocusable(a_isFocus);
            
            if ( a_isFocus ) {
                m_EditText.setCursorVisible(false);
                m_EditText.setFocusable(false);
            }
            else {
                m_EditText.setCursorVisible(true);
                m_EditText.setFocusable(true);
            }
        }
        
        /**
         * Must list the same buttons that setActionBarFocus toggles, or Down from an unlisted
         * button skips the leave-bar branch.
         */
        public boolean isActionBarFocused() {
            return (m_btnFind.isFocused() 
                    || m_btnProperties.isFocused() 
                    || m_btnMenu.isFocused() 
                    || m_btnFindOption.isFocused()
                    || m_btnFindPrevFind.isFocused()
                    || m_btnFindNextFind.isFocused()
                    || m_btnUndo.isFocused()
                    || m_btnRedo.isFocused()
                    || m_btnFormatIcon.isFocused());
        }
        
        /**
         * A new owner object is made on every key event, so owners keep no state between presses.
         * An id that matches none of these branches leaves the previous owner in place. Before the
         * first match mKeyEventable is still null.
         */
        private void setKeyEventOwner(View a_view) {
            int viewId = a_view.getId();
            if ( viewId == R.id.btnUndo )               mKeyEventable = new UndoKeyEvent();
            else if ( viewId == R.id.btnRedo )          mKeyEventable = new RedoKeyEvent();
            else if ( viewId == R.id.btnFind )          mKeyEventable = new FindKeyEvent();
            else if ( viewId == R.id.btnProperties )    mKeyEventable = new KeyEventable();
            else if ( viewId == R.id.btnMenu )          mKeyEventable = new KeyEventable();      
            else if ( viewId == R.id.tvFormatIcon )     mKeyEventable = new KeyEventable();
            else if ( viewId == R.id.btnFindOption )    mKeyEventable = new FindOptionKeyEvent();
            else if ( viewId == R.id.edtFind )          mKeyEventable = new FindEditKeyEvent();
            else if ( viewId == R.id.btnFindNextFind )  mKeyEventable = new FindNextKeyEvent();
            else if ( viewId == R.id.btnReplaceOption ) mKeyEventable = new ReplaceOptionKeyEvent();
            else if ( viewId == R.id.edtReplaceFind)    mKeyEventable = new ReplaceFindEditKeyEvent();
            else if ( viewId == R.id.btnReplaceNextFind)mKeyEventable = new ReplaceNextKeyEventable();
            else if ( viewId == R.id.btnReplace)        mKeyEventable = new ReplaceKeyEventable();
            else if ( viewId == R.id.edtReplace)        mKeyEventable = new ReplaceEditKeyEvent();
            else if ( viewId == R.id.btnReplaceAll)     mKeyEventable = new ReplaceAllKeyEventable();
            else if ( viewId == R.id.llMatchCase)       mKeyEventable = new MatchCaseKeyEvent();
            else if ( viewId == R.id.llMatchWholeWord)  mKeyEventable = new MatchWholeKeyEvent();
        }
        
        // Ctrl / Shift shortcuts and function keys are handled on key release.
        private boolean onKeyUp(View a_view, int a_keyCode, KeyEvent a_event) {
            boolean isCtrl = (a_event.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON;
            boolean isShift = (a_event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON;
            setKeyEventOwner(a_view);
            
            boolean isSuccess = false;
            
            switch ( a_keyCode ) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_event.getAction());
                    break;
                case KeyEvent.KEYCODE_A:
                    if ( isCtrl && m_EditText.isSelectAllSupport() ) {
                        // Selects from offset 0 to the current text length, e.g. 0..120 for 120
                        // characters, and only when the editor reports select-all support.
                        m_EditText.setSelection(0, m_EditText.getText().length());
                    }
                    break;
                case KeyEvent.KEYCODE_C:
                    if ( isCtrl && m_EditText.isTextSelection() ) {
                        m_EditText.onCopy();
                    }
                    break;
                case KeyEvent.KEYCODE_F:
                    if ( isCtrl ) {
                        setShowMode(2);
                    }
                    break;
                case KeyEvent.KEYCODE_H:
                    if ( isCtrl ) {
                        setShowMode(3);
                    }
                    break;
                case KeyEvent.KEYCODE_P:
                    if ( isCtrl ) {
                        onPrint();
                    }
                    break;
                case KeyEvent.KEYCODE_S:
                    if ( isCtrl ) {
                        // Ctrl+S only acts when the text has changed. A file the model check marks
                        // as external opens the save screen with 1; any other file is saved in
                        // place. Unchanged text does nothing.
                        if ( m_EditText.isChanged() && !CMModelDefine.isKkExternalFile(m_strFilePath) ) {
                            onSave(null);
                        }
                        else if ( m_EditText.isChanged() && CMModelDefine.isKkExternalFile(m_strFilePath) ) {
                            showSaveActivity(1);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_V:
                    if ( isCtrl ) {
                        m_EditText.doPaste();
                    }
                    break;
                case KeyEvent.KEYCODE_X:
                    if ( isCtrl && m_EditText.isTextSelection() ) {
                        m_EditText.onCut();
                    }
                    break;
                case KeyEvent.KEYCODE_Y:
                    if ( isCtrl && m_btnRedo.isEnabled() ) {
                        // false runs redo and true runs undo. Each is gated on its toolbar button
                        // being enabled, so the shortcut follows the same availability as the
                        // button.
                        new UndoRedoProgress(false).start();
                    }
                    break;
                case KeyEvent.KEYCODE_Z:
                    if ( isCtrl && m_btnUndo.isEnabled() ) {
                        new UndoRedoProgress(true).start();
                    }
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    if ( isCtrl || isShift ) {
                        // Comma with Ctrl or Shift calls scaleEvent(false), and Period calls
                        // scaleEvent(true).
                        m_EditText.scaleEvent(false);
                    }
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    if ( isCtrl || isShift ) {
                        m_EditText.scaleEvent(true);
                    }
                    break;
                case KeyEvent.KEYCODE_F1:
                    onHelp();
                    break;
                case KeyEvent.KEYCODE_F10:
                    m_EditText.showToastPopup(0.0F, 0.0F);
                    break;
                case KeyEvent.KEYCODE_F12:
                    showSaveActivity(1);
                    break;
            }
            
            // Shortcut keys run their action but still return false. Only Enter/Center can report
            // consumption on release, and only through the current owner.
            return isSuccess;
        }
        
        private class UndoKeyEvent extends KeyEventable {
            @Override protected boolean onKeyRight() {
                boolean result = true;
                     // Returning true means Right is consumed after focus was moved to Find by
                     // hand. This skips over a disabled Redo.
                     if ( m_btnRedo.isEnabled() )   result = false;     // undo(L)-Redo(Focus)의 상태 이기 때문에, Redo 가 Enable 이면 -> Redo 로 이동한다.
                else                                m_btnFind.requestFocus();   // undo(L)-Redo(Disable)-Find   (Focus)
                
                return result;
            }
        }
        
        private class RedoKeyEvent extends KeyEventable {
            @Override protected boolean onKeyLeft() {
                return !m_btnUndo.isEnabled();     // Undo(Disable)-Redo(Focus) 의 상태 이기때문에 Redo-Undo 로 이동가능한 상태 이면 이동한다.
            }
        }
        
        private class FindOptionKeyEvent extends KeyEventable {
            public FindOptionKeyEvent() {
                super();
            }
        }
        
        private class FindEditKeyEvent extends KeyEventable {   
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;    // 일단 막는다.
            }
            
            @Override protected boolean onKeyRight() {
                boolean result = true;
                     // Falls back from Prev to Next when Prev is disabled. When both are disabled,
                     // Right is consumed and focus stays in the field.
                     if ( m_btnFindPrevFind.isEnabled() )       result = false;     // EditText(L)-Prev(Focus 이려면 버튼이 Enable이어야 한다)
                else if ( m_btnFindNextFind.isEnabled() )       m_btnFindNextFind.requestFocus();   // EditText-Prev(Dis)-Next(Focus 이려면 버튼이 Enable이어야 한다)
                
                return result;
            }
        }
        
        private class FindNextKeyEvent extends KeyEventable {
            @Override protected boolean onKeyRight() {
                boolean result = true;
                // Next 버튼은 오른쪽으로 움직이지 않는다.
                
                return result;
            }
        }
        
        private class ReplaceOptionKeyEvent extends KeyEventable {
            public ReplaceOptionKeyEvent() {
                super();
            }
            
            @Override protected boolean onKeyDown() {
                return !m_btnReplace.isEnabled();           // Option(L)-Replace (Focus 이려면 버튼이 Enable이어야 한다)
            }
        }
        
        private class ReplaceFindEditKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;                // 일단 막는다.
            }
            
            @Override protected boolean onKeyRight() {
                return !m_btnReplaceNextFind.isEnabled();                       // Find(L)-Next    (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyDown() {
                // Unlike the default, Down is allowed to leave the replace search field.
                return false;
                
            }
        }
        
        private class ReplaceNextKeyEventable extends KeyEventable {
            @Override protected boolean onKeyRight() {
                return true;
            }
            
            @Override protected boolean onKeyDown() {
                // Down moves on to Replace All only while it is enabled; otherwise it is
                // swallowed.
                return !m_btnReplaceAll.isEnabled();
            }
        }
        
        private class ReplaceKeyEventable extends KeyEventable {
            @Override protected boolean onKeyLeft() {
                return true;
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
        }
        
        private class ReplaceEditKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;                // 일단 막는다.
            }
            
            @Override protected boolean onKeyLeft() {
                return !m_btnReplace.isEnabled();       // Replace(L)-EditText   (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyRight() {
                return !m_btnReplaceAll.isEnabled();    // EditText-ReplaceAll   (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
        }
        
        private class ReplaceAllKeyEventable extends KeyEventable {
            @Override protected boolean onKeyUp() {
                return false;
            }

            @Override protected boolean onKeyRight() {
                return true;
            }
        }
        
        private class MatchCaseKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                // The press is consumed so only the release toggles the box. The click sound plays
                // only on release.
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if( mCbMatchCase.isChecked() ) {
                        // The flag takes the box state read before setChecked flips it.
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked(false);
                    } else {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked(true);
                    }
                }
                else {
                    return true;
                }
                
                // Sound
                AudioManager mgr = (AudioManager) getBaseContext().getSystemService (Context.AUDIO_SERVICE );
                mgr.playSoundEffect (AudioManager.FX_KEY_CLICK);
                return false;
            }
            
            @Override protected boolean onKeyDown() {
                return false;
            }
        }
        
        private class MatchWholeKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if( mCbMatchWhole.isChecked() ) {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked(false);
                    } else {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked(true);
                    }
                }
                else {
                    return true;
                }
                
                // Sound
                AudioManager mgr = (AudioManager) getBaseContext().getSystemService (Context.AUDIO_SERVICE );
                mgr.playSoundEffect (AudioManager.FX_KEY_CLICK);
                return false;
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
            
            @Override protected boolean onKeyDown() {
                // Down is blocked only when getViewMode() is 1 or 2; in any other mode focus may
                // move down from this row.
                return (getViewMode() == 1 || getViewMode() == 2);
            }
        }
        
        /**
         * Base owner for one focused view. Each method's return value is passed back as the
         * listener's result. True consumes the key, and false lets the platform run its default
         * focus move or click. By default left/right pass through, up/down are swallowed so focus
         * cannot leave vertically, and Enter/Center pass through. Subclasses override only the
         * directions they need to open or block.
         */
        private class KeyEventable {
            protected boolean onKeyLeft()   { return false; }
            protected boolean onKeyRight()  { return false; }
            protected boolean onKeyDown()   { return true;  }
            protected boolean onKeyUp()     { return true;  }
            protected boolean onKeyCode(int a_keyCode, int a_event) { return false; }
        }
    }
}
