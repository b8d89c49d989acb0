/*
 * Shows a resize screen for a document object and returns the chosen width and height to the
 * caller. onCreate reads the object's type, size and, for tables, column and row counts from the
 * launching intent, registers a close broadcast receiver and then calls initLayer, which fills two
 * number fields, derives starting minimums and wires a custom digit keypad. Each digit or delete
 * key edits whichever field has input focus, and every text change runs resizeImageWatcher, which
 * recomputes the limits, clamps the edited value, fills the other field when the ratio is kept and
 * enables or disables Done. Pressing Done returns width, height and type with RESULT_OK, stores
 * the keep-ratio choice and finishes.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;

/**
 * Done taps arrive through actionTitleBarButtonClick; the class's own onClick(View) is empty, and
 * keypad and checkbox clicks go to the two listener fields below.
 */
public class ResizeImageActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT
{
    private EditText mEdit_Width;
    private EditText mEdit_Height;
    /**
     * Starting object size from the intent; a zero in either coordinate turns off ratio keeping in
     * the watcher and selects the fallback minimums in initLayer.
     */
    private Point mImageSize = new Point();
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button_del;
    private Button button_dot;
    private CheckBox checkBox;
    /**
     * Size limits the watcher accepts; with the ratio kept, the shorter side gets the minimum of 2
     * and the longer side the maximum of 558, and the other two limits are scaled from them.
     */
    private static final int MIN_OBJECTSIZE = 2;
    private static final int MIN_OBJECTSIZE_NORMAL = 1;
    private static final int MAX_OBJECTSIZE = 558;

    private Toast m_ToastMsg = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Stay 1 unless the type is exactly "table", in which case they come from the intent and scale
     * the minimums in initLayer.
     */
    private int mCol = 1;
    private int mRow = 1;

    /**
     * Limits shown by warning and enforced by the watcher; initLayer seeds only the minimums, and
     * the watcher rewrites all four on every text change, so the maximums are 0 until the first
     * edit.
     */
    private int mMinWidth;
    private int mMinHeight;

    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * Set by the delete key so the shared insertion step at the end of mClickListener is skipped;
     * the next click that reaches that step clears it again.
     */
    private boolean isDel = false;

    String mType = null;

    /**
     * Set by the watcher when it clamps a field to its maximum during a keypad insertion, then
     * read and cleared by mClickListener to put the caret at the end of the rewritten value.
     */
    private boolean m_bWidthCeilinged = false;
    private boolean m_bHeightCeilinged = false;
    /**
     * INTCMD extra from the launching intent, or -1 when it is absent; only close broadcasts
     * carrying the same value finish this screen.
     */
    protected int mInternalCmdType = 0;

    private CloseActionReceiver m_oCloseReceiver = null;
    private IntentFilter m_oCloseFilter = null;

    public class CloseActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Example: launched with INTCMD 3, a close broadcast carrying 3 finishes the activity
            // while one carrying 5 is ignored; a broadcast without INTCMD reads as -1, so it
            // closes only a screen that was also launched without one.
            String action = intent.getAction();
            if (action != null && action.equals("com.privenex.docmaster.CLOSE") &&
                    intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
            {
                finish();
            }
        }
    }

    /**
     * Ticking keep ratio writes the focused field's text back into it; that setText fires
     * resizeImageWatcher, which recomputes the other dimension from the ratio at once. Unticking
     * changes nothing until the next edit.
     */
    private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener()
    {
        String widthValue = null;
        String heightValue = null;
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.keep_ratio)
            {
                if (checkBox.isChecked()) {
                    // 텍스트가 편집된 경우
                    if(mEdit_Width.isInputMethodTarget() == true) {
                        widthValue = mEdit_Width.getText().toString();
                        mEdit_Width.setText(widthValue);
                        mEdit_Width.setSelection(mEdit_Width.length());
                    } else if(mEdit_Height.isInputMethodTarget() == true){
                        heightValue = mEdit_Height.getText().toString();
                        mEdit_Height.setText(heightValue);
                        mEdit_Height.setSelection(mEdit_Height.length());
                    }
                }
            }
        }
    };

    /**
     * Digit keys set value to their digit, the delete key edits the focused field in place, and
     * every other key then falls through to one shared insertion step at the bottom. value is a
     * field of this listener, so it keeps its content between clicks.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        String value = null;

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if(id == R.id.key0) {
                value = "0";
            } else if(id == R.id.key1) {
                value = "1";
            } else if(id == R.id.key2) {
                value = "2";
            } else if(id == R.id.key3) {
                value = "3";
            } else if(id == R.id.key4) {
                value = "4";
            } else if(id == R.id.key5) {
                value = "5";
            } else if(id == R.id.key6) {
                value = "6";
            } else if(id == R.id.key7) {
                value = "7";
            } else if(id == R.id.key8) {
                value = "8";
            } else if(id == R.id.key9) {
                value = "9";
            } else if(id == R.id.button_del) {
                // drag selection 관리

                String postfix;
                // selection을 변경하지 않고 setText한다.
                // 값 변경후 selection변경해야 한다.
                boolean bSelect;
                // 텍스트가 편집된 경우

                if (mEdit_Width.isInputMethodTarget() == true) {
                    // The kind of selection is recorded before the text is rebuilt, because the
                    // caret is restored from the old selection after setText.
                    if (mEdit_Width.getSelectionStart()<mEdit_Width.getSelectionEnd())
                        bSelect = true;
                    else
                        bSelect = false;
                    //
                    value = mEdit_Width.getText().toString();
                    // With the whole text selected the field is cleared; otherwise the character
                    // just before the selection start is dropped and everything from the start
                    // onward kept, e.g. "123" with the caret at 2 becomes "1" + "3" = "13". With
                    // the selection starting at 0, nothing is removed.
                    if (mEdit_Width.getSelectionStart() == 0 && mEdit_Width.getSelectionEnd() == mEdit_Width.getText().toString().length())
                    {
                        value = "";
                    } else if (value.length() > 0 && mEdit_Width.getSelectionStart() > 0) {
                        postfix = value.substring(mEdit_Width.getSelectionStart(), mEdit_Width.getText().toString().length());
                        value = value.substring(0, mEdit_Width.getSelectionStart() - 1);
                        value += postfix;
                    }
                    if (bSelect)
                    {
                        int savePos = mEdit_Width.getSelectionStart();
                        mEdit_Width.setText(value);
                        mEdit_Width.setSelection(savePos);
                    }
                    else
                    {
                        // Plain caret: after the rewrite it moves one place left of its old end,
                        // e.g. from 2 to 1 when "123" becomes "13"; if the selection end after
                        // setText is 1 it stays there, and a caret at 0 is not moved.
                        int nOldSavePos = mEdit_Width.getSelectionEnd();
                        mEdit_Width.setText(value);
                        if(nOldSavePos > 0) {
                            int nNewSavePos = mEdit_Width.getSelectionEnd();
                            if ( nNewSavePos == 1 )
                                mEdit_Width.setSelection(nNewSavePos);
                            else
                                mEdit_Width.setSelection(nOldSavePos-1);
                        }
                    }
                }
                else if (mEdit_Height.isInputMethodTarget() == true)
                {
                    // Same deletion rules as the width field, but the caret always moves one place
                    // left of the old selection end whenever that end is above 0.
                    value = mEdit_Height.getText().toString();
                    if (mEdit_Height.getSelectionStart()<mEdit_Height.getSelectionEnd())
                        bSelect = true;
                    else
                        bSelect = false;

                    if(mEdit_Height.getSelectionStart() == 0 && mEdit_Height.getSelectionEnd() == mEdit_Height.getText().toString().length())
                    {
                        value = "";
                    }
                    else if (value.length() >= 1 && mEdit_Height.getSelectionStart() > 0)
                    {
                        postfix = value.substring(mEdit_Height.getSelectionStart(),mEdit_Height.getText().toString().length());
                        value = value.substring(0,mEdit_Height.getSelectionStart()-1);
                        value += postfix;
                    }
                    if (bSelect)
                    {
                        int savePos = mEdit_Height.getSelectionStart();
                        mEdit_Height.setText(value);
                        mEdit_Height.setSelection(savePos);
                    }
                    else
                    {
                        int savePos = mEdit_Height.getSelectionEnd();
                        mEdit_Height.setText(value);
                        if(savePos > 0) {
                            mEdit_Height.setSelection(savePos-1);
                        }
                    }
                }
                // Makes the shared insertion step below skip this click.
                isDel = true;
            } else if(id == R.id.button_empty) {
                // A field may hold at most one dot: when one is already present value becomes
                // empty, so the insertion step adds nothing.
                if (mEdit_Width.isInputMethodTarget() == true)
                {
                    if (mEdit_Width.getText().toString().contains("."))
                    {
                        value = "";
                    }
                    else if (value.length() > 0)
                    {
                        value = ".";
                    }
                }
                else if (mEdit_Height.isInputMethodTarget() == true)
                {
                    if (mEdit_Height.getText().toString().contains("."))
                    {
                        value = "";
                    }
                    else if (value.length() >= 1)
                    {
                        value = ".";
                    }
                }
            }
            // Insertion step: the selection collapses to its start and value goes in there. The
            // insert runs resizeImageWatcher at once, which may clamp the field and set
            // m_bWidthCeilinged, so the caret and the flag are read only after it returns.
            if(isDel == false) {
                if (mEdit_Width.isInputMethodTarget() == true)
                {
                    mEdit_Width.setSelection(mEdit_Width.getSelectionStart());
                    mEdit_Width.getText().insert(mEdit_Width.getSelectionStart(), value);

                    int nSelection = mEdit_Width.getSelectionStart();
                    // When EvUtil.removeZeroValue returns a string different from the field text,
                    // the field is rewritten with it, which fires the watcher again, and the saved
                    // caret position is not applied.
                    String sValue = EvUtil.removeZeroValue(mEdit_Width.getText().toString());
                    if(mEdit_Width.getText().toString().equals(sValue.toString()) == false)
                    {
                        mEdit_Width.setText(sValue);
                    }
                    else
                    {
                        // After a clamp the field holds the maximum, so the caret goes to its end
                        // instead of the saved position, and the flag is cleared for the next key.
                        if(m_bWidthCeilinged == true)
                        {
                            m_bWidthCeilinged = false;
                            mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
                        }
                        else
                            mEdit_Width.setSelection(nSelection);
                    }
                }
                else if (mEdit_Height.isInputMethodTarget() == true)
                {
                    // Same insertion and caret handling for the height field, using
                    // m_bHeightCeilinged.
                    mEdit_Height.setSelection(mEdit_Height.getSelectionStart());
                    mEdit_Height.getText().insert(mEdit_Height.getSelectionStart(), value);

                    int nSelection = mEdit_Height.getSelectionStart();
                    String sValue = EvUtil.removeZeroValue(mEdit_Height.getText().toString());
                    if(mEdit_Height.getText().toString().equals(sValue.toString()) == false)
                    {
                        mEdit_Height.setText(sValue);
                    }
                    else
                    {
                        if(m_bHeightCeilinged == true)
                        {
                            m_bHeightCeilinged = false;
                            mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
                        }
                        else
                            mEdit_Height.setSelection(nSelection);
                    }

                }
            } else {
                // A delete click only clears the flag here, so the next digit inserts normally.
                isDel = false;
            }
        }
    };

    /**
     * resize activity 실행시 생성..
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set first, since the title bar and initLayer look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resize_image);

        // Actionbar layout
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 64);

        mActionTitleBar.setTitle(R.string.dm_resize);
        mActionTitleBar.setButtonText(R.string.dm_done);
        mActionTitleBar.changeActionTitleBarHeight();
        mActionTitleBar.show();

        // 객체 모양 바꾸기 클릭시 전달 받는 값
        mType = getIntent().getStringExtra("type");     // 객체의 종류
        // The caller must send a "type" extra, since a missing one leaves mType null and this call
        // throws; matches compares the whole string, so col and row are read only for exactly
        // "table".
        if (mType.matches("table")) {
            mCol = getIntent().getIntExtra("col",0);    // 컬럼 수
            mRow = getIntent().getIntExtra("row",0);    // 행 수
        }
        // Missing size extras read as 0, which initLayer and the watcher treat as a zero-size
        // side.
        mWidth = getIntent().getIntExtra("width",0);    // 객체의 width 크기
        mHeight = getIntent().getIntExtra("height",0);  // 객체의 height 크기

        // The receiver registered here is unregistered in onDestroy.
        mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);

        // Runs after the extras are read because it needs mType, mWidth, mHeight, mCol and mRow.
        initLayer();
    }

    /**
     * activity 종료시 해제..
     */
    @Override
    protected void onDestroy()
    {
        // Drawables under the root view are released and the receiver from onCreate is removed
        // before the base class tears down.
        if(mEdit_Width != null)
        {
            Utils.unbindDrawables(mEdit_Width.getRootView());
        }

        if (m_oCloseReceiver != null) {
            unregisterReceiver(m_oCloseReceiver);
        }

        super.onDestroy();
    }

    /**
     * 최초 생성.
     */
    private void initLayer()
    {
        LinearLayout mKeyPad = (LinearLayout) findViewById(R.id.keypadlayout);
        // With the platform keyboard in use, the custom keypad is hidden and the fields keep their
        // normal touch handling.
        if (CMModelDefine.B.USE_ANDROID_KEYPAD() == true)
        {
            mKeyPad.setVisibility(View.GONE);
        }

        mEdit_Width = (EditText)findViewById(R.id.resize_width_edittext);
        if (CMModelDefine.B.USE_ANDROID_KEYPAD() == false)
        {
            // Focuses the field and places the caret at the touched character found by
            // EvUtil.getTextIndex; returning true consumes the event, so the EditText's own touch
            // handling does not run.
            mEdit_Width.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    int index = EvUtil.getTextIndex( (EditText)v, event, ResizeImageActivity.this);
                    ((EditText)v).setSelection(index);
                    return true;
                }
            });
        }

        // 리스트 선택한 경우에 EditView값 숨겨주기 위해서.
        if (mType.matches("multi") == false)
        {
            // For "multi" both fields start empty, which keeps Done disabled until both get text;
            // otherwise the field shows the current size with the caret at its end.
            mEdit_Width.setText(String.valueOf(mWidth));
            mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
        }

        // The watcher is attached after the initial setText, so filling in the starting value runs
        // no validation.
        mEdit_Width.addTextChangedListener(resizeImageWatcher);

        mEdit_Height = (EditText)findViewById(R.id.resize_height_edittext);
        if (CMModelDefine.B.USE_ANDROID_KEYPAD() == false)
        {
            mEdit_Height.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    int index = EvUtil.getTextIndex( (EditText)v, event, ResizeImageActivity.this);
                    ((EditText)v).setSelection(index);
                    return true;
                }
            });
        }

        // 리스트 선택한 경우에 EditView값 숨겨주기 위해서.
        if (mType.matches("multi") == false)
        {
            mEdit_Height.setText(String.valueOf(mHeight));
            mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
        }

        mEdit_Height.addTextChangedListener(resizeImageWatcher);

        // The starting size is kept as the ratio for the whole session.
        mImageSize.x = mWidth;
        mImageSize.y = mHeight;

        // Example for 300 by 100, not a table: result is 300/100 = 3, plus 1 gives 4, so min
        // height is 2 and min width 2 × 4 = 8; for a table with col 5, min height is 20 and min
        // width 80. The taller case mirrors this with row. warning shows these values until the
        // watcher first replaces them.
        if (mImageSize.x != 0 && mImageSize.y != 0)
        {
            if(mImageSize.x > mImageSize.y){
                int result = mImageSize.x / mImageSize.y;

                if (mType.matches("table")) {
                    mMinHeight = mCol * 4;  // TABLE col 수에 약 *4 pt 이상으로 고정
                } else {
                    mMinHeight = 2;
                }

                result = result+1;
                mMinWidth = mMinHeight * result;
            }
            else{
                int result = mImageSize.y / mImageSize.x;

                if (mType.matches("table")) {
                    mMinWidth = mRow * 4;   // TABLE row 수에 따라 약 *4 pt 이상으로 고정
                } else {
                    mMinWidth = 2;
                }

                result = result+1;
                mMinHeight = mMinWidth * result;
            }
        }
        else
        {
            // With a zero side, the starting size becomes the minimum and the zero side gets 2,
            // e.g. 0 by 50 gives min width 2 and min height 50; with both sides zero the minimums
            // are 2 and 0.
            mMinWidth = mImageSize.x;
            mMinHeight = mImageSize.y;
            if(mImageSize.x == 0){
                mMinWidth = 2;
            }else{
                mMinHeight = 2;
            }
        }

        button0 = (Button)findViewById(R.id.key0);
        button1 = (Button)findViewById(R.id.key1);
        button2 = (Button)findViewById(R.id.key2);
        button3 = (Button)findViewById(R.id.key3);
        button4= (Button)findViewById(R.id.key4);
        button5 = (Button)findViewById(R.id.key5);
        button6 = (Button)findViewById(R.id.key6);
        button7 = (Button)findViewById(R.id.key7);
        button8 = (Button)findViewById(R.id.key8);
        button9 = (Button)findViewById(R.id.key9);
        button_del = (Button)findViewById(R.id.button_del);
        button_dot = (Button)findViewById(R.id.button_empty);
        // The dot key stays disabled and gets no listener, so the custom keypad types whole
        // numbers only, which fits the Integer parsing in the watcher and in
        // actionTitleBarButtonClick.
        button_dot.setEnabled(false);

        button0.setOnClickListener(mClickListener);
        button1.setOnClickListener(mClickListener);
        button2.setOnClickListener(mClickListener);
        button3.setOnClickListener(mClickListener);
        button4.setOnClickListener(mClickListener);
        button5.setOnClickListener(mClickListener);
        button6.setOnClickListener(mClickListener);
        button7.setOnClickListener(mClickListener);
        button8.setOnClickListener(mClickListener);
        button9.setOnClickListener(mClickListener);
        button_del.setOnClickListener(mClickListener);

        // Done starts enabled only when both fields hold text.
        if (mEdit_Width.getText().toString().length() == 0 || mEdit_Height.getText().toString().length() == 0)
            mActionTitleBar.setButtonEnabled(false);
        else
            mActionTitleBar.setButtonEnabled(true);

        // contains checks for substrings, so a type naming image or etc starts ticked and one
        // naming line starts unticked and disabled; the checks run in that order.
        checkBox = (CheckBox)findViewById(R.id.keep_ratio);
        checkBox.setOnClickListener(mCheckBoxClickListener);

        if(mType.contains("image"))
        {
            checkBox.setChecked(true);
        }
        else if(mType.contains("line"))
        {
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        }
        else if(mType.contains("etc"))
        {
            checkBox.setChecked(true);
        }

        // Same preferences file and key that actionTitleBarButtonClick writes.
        SharedPreferences pref = getSharedPreferences("resize_activity", MODE_PRIVATE);
        // The stored choice, true by default, overrides the type-based defaults set just above.
        // For "line", the box stays disabled and unchecked.
        if (checkBox.isEnabled())
            checkBox.setChecked(pref.getBoolean("resize_checkbox", true));
    }

    /**
     * Hides the soft keyboard for both fields whenever the screen is left.
     */
    @Override
    protected void onPause()
    {
        if (mEdit_Width != null)
        {
            EvUtil.hideIme(this, mEdit_Width.getWindowToken());
        }
        if (mEdit_Height != null)
        {
            EvUtil.hideIme(this, mEdit_Height.getWindowToken());
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onLocaleChange(int nLocale) { }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * TitleBar 버튼 클릭 처리.
     */
    public void actionTitleBarButtonClick()
    {
        // Both fields are parsed as integers; if either fails, the width warning is shown and
        // whatever parsed is still returned with RESULT_OK, e.g. width "120" with an empty height
        // returns 120 and 0.
        Intent intent = new Intent();
        int width = 0;              // EditText 객체의 width 값
        int height = 0;             // EditText 객체의 height 값

        try {
            width = Integer.valueOf(mEdit_Width.getText().toString());
            height = Integer.valueOf(mEdit_Height.getText().toString());

            intent.putExtra("width", width);
            intent.putExtra("height", height);
        } catch (NumberFormatException e) {
            warning(true);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
        }

        // Only an enabled box is saved, so a "line" screen never overwrites the stored choice that
        // initLayer reads back; commit writes synchronously before finish.
        if(checkBox != null && checkBox.isEnabled())
        {
            SharedPreferences pref = getSharedPreferences("resize_activity", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("resize_checkbox", checkBox.isChecked());
            edit.commit();
        }

        intent.putExtra("type", mType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 값이 잘못된 곳에 대한 Notify.
     * @param bWidthChage : 현재 사용자가 입력하고있는 EditText구분.
     */
    private void warning(boolean bWidthChage) {
        // Fills the error string with the current minimum and maximum of the field named by the
        // flag; Done is disabled on every call.
        String formattedString = getResources().getString(R.string.dm_value_field_err);
        if(formattedString != null){
            if(bWidthChage){
                onToastMessage(String.format(formattedString, mMinWidth, mMaxWidth));
            }else{
                onToastMessage(String.format(formattedString, mMinHeight, mMaxHeight));
            }
        }
        mActionTitleBar.setButtonEnabled(false);
    }

    /**
     * 토스트 메시지 보여주기.
     */
    private void onToastMessage(String strMsg) {
        // One Toast instance is reused with its text updated, instead of creating a new toast for
        // every warning while typing.
        if(m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
        }else {
            m_ToastMsg.setText(strMsg);
        }

        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

    /**
     * 키패트의 값들의 유효성 검증.
     */
    TextWatcher resizeImageWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s)
        {
            // These defaults only matter when the ratio is kept: the other field may fail to
            // parse, and its value is then recomputed from the edited one.
            int cur_width  = MIN_OBJECTSIZE;
            int cur_height = MIN_OBJECTSIZE;

            boolean bWidthChange;
            // The focused field counts as the edited one, even when code rewrites a field while
            // the watcher is attached.
            if(mEdit_Width.isInputMethodTarget() == true) {
                bWidthChange = true;
            } else {
                bWidthChange = false;
            }

            // Ratio keeping needs the box ticked and a nonzero starting size, which also keeps the
            // divisions below away from zero.
            boolean bKeepRatio = checkBox.isChecked() && mImageSize.x != 0 && mImageSize.y != 0;
            if (bKeepRatio == true) {
                // Example for 200 by 400: min width 2, max height 558, max width 558 × 200 / 400 =
                // 279 and min height 2 × 400 / 200 = 4; a 400 by 200 object gives the mirrored
                // limits. The int cast rounds the scaled limits down.
                if (mImageSize.x < mImageSize.y)
                {
                    mMinWidth = MIN_OBJECTSIZE;
                    mMaxHeight = MAX_OBJECTSIZE;
                    mMaxWidth = (int)((double)MAX_OBJECTSIZE * mImageSize.x / (double)mImageSize.y);
                    mMinHeight = (int)((double)MIN_OBJECTSIZE * mImageSize.y / (double)mImageSize.x);
                } else {
                    mMinHeight = MIN_OBJECTSIZE;
                    mMaxWidth = MAX_OBJECTSIZE;
                    mMaxHeight = (int)((double)MAX_OBJECTSIZE * mImageSize.y / (double)mImageSize.x);
                    mMinWidth = (int)((double)MIN_OBJECTSIZE * mImageSize.x / (double)mImageSize.y);

                }
            } else {
                mMinWidth = mMinHeight = MIN_OBJECTSIZE;
                mMaxWidth = mMaxHeight = MAX_OBJECTSIZE;
            }

            // The edited field must parse, otherwise the warning shows and Done is disabled, which
            // also happens when the field is emptied. The other field may fail only when the ratio
            // is kept, because it is rewritten below.
            if (bWidthChange == true) {
                try {
                    cur_width = Integer.valueOf(mEdit_Width.getText().toString());
                } catch (NumberFormatException e) {
                    if (bWidthChange == true)
                        warning(bWidthChange);
                    mActionTitleBar.setButtonEnabled(false);
                    return;
                }

                try {
                    cur_height = Integer.valueOf(mEdit_Height.getText().toString());
                } catch (NumberFormatException e) {
                    if (bKeepRatio == false) {
                        mActionTitleBar.setButtonEnabled(false);
                        return;
                    }
                }
            } else {
                try {
                    cur_height = Integer.valueOf(mEdit_Height.getText().toString());
                } catch (NumberFormatException e) {
                    if (bWidthChange == false)
                        warning(bWidthChange);
                    mActionTitleBar.setButtonEnabled(false);
                    return;
                }

                try {
                    cur_width = Integer.valueOf(mEdit_Width.getText().toString());
                } catch (NumberFormatException e) {
                    if (bKeepRatio == false) {
                        mActionTitleBar.setButtonEnabled(false);
                        return;
                    }
                }
            }
            mActionTitleBar.setButtonEnabled(true);

            if (bWidthChange == true) {
                // Out-of-range values warn and disable Done. A value above the maximum is replaced
                // by it with the whole text selected, the watcher detached so the write does not
                // re-enter it.
                if (cur_width < mMinWidth || cur_width > mMaxWidth) {                       // 최소/최대 크기를 벗어날 경우 처리
                    warning(true);
                    mActionTitleBar.setButtonEnabled(false);
                    if (cur_width > mMaxWidth) {
                        cur_width = mMaxWidth;
                        mEdit_Width.removeTextChangedListener(resizeImageWatcher);
                        mEdit_Width.setText(String.valueOf(cur_width));
                        mEdit_Width.setSelection(0,mEdit_Width.length());
                        mEdit_Width.addTextChangedListener(resizeImageWatcher);
                        m_bWidthCeilinged = true;
                    }
                    // Below the minimum, tables only get the warning. For other types cur_width
                    // becomes the minimum for the ratio math, and since it now equals mMinWidth
                    // the text is rewritten only when it starts with "0": with a minimum of 4, "1"
                    // stays so "15" can follow, while "0" becomes "4".
                    if (cur_width < mMinWidth && mType.matches("table")==false) {
                        cur_width = mMinWidth;
                        mEdit_Width.removeTextChangedListener(resizeImageWatcher);
                        if( (mMinWidth <= 10 && cur_width > 10) || ((mMinWidth > 10 && mMinWidth <= 100) && cur_width > 100)) {
                            mEdit_Width.setText(String.valueOf(cur_width));
                        }
                        else
                        {
                            if(mEdit_Width.getText().toString().startsWith("0") == true)
                            {
                                mEdit_Width.setText(String.valueOf(cur_width));
                            }
                        }

                        // Selecting all and then collapsing to the selection end puts the caret
                        // after the last character.
                        mEdit_Width.setSelection(0,mEdit_Width.length());
                        mEdit_Width.setSelection(mEdit_Width.getSelectionEnd());
                        mEdit_Width.addTextChangedListener(resizeImageWatcher);
                    }
                }
                // Example for 400 by 200 with width 300: height is 300 × 200 / 400 = 150, clamped
                // into the height limits and written with the watcher detached so it is not
                // handled as a height edit.
                if (bKeepRatio == true) {                 // 비율 유지가 체크 되어있을 경우
                    cur_height = (int)((double)cur_width * mImageSize.y / (double)mImageSize.x);
                    if(cur_height < mMinHeight) {                   // 비율 계산된 높이가 최소 높이보다 작을경우
                        cur_height = mMinHeight;
                    }
                    if(cur_height > mMaxHeight) {                   // 비율 계산된 높이가 최대 높이보다 클경우
                        cur_height = mMaxHeight;
                    }
                    mEdit_Height.removeTextChangedListener(resizeImageWatcher);
                    mEdit_Height.setText(String.valueOf(cur_height));
                    mEdit_Height.addTextChangedListener(resizeImageWatcher);
                }

            } else {                                            // 높이를 때렸을 경우 처리
                // Mirror of the width branch, using the height limits and m_bHeightCeilinged.
                if (cur_height < mMinHeight || cur_height > mMaxHeight) {   // 최소/최대 크기를 벗어날 경우 처리
                    warning(false);
                    mActionTitleBar.setButtonEnabled(false);
                    if (cur_height > mMaxHeight) {
                        cur_height = mMaxHeight;
                        mEdit_Height.removeTextChangedListener(resizeImageWatcher);
                        mEdit_Height.setText(String.valueOf(cur_height));
                        mEdit_Height.setSelection(0,mEdit_Height.length());
                        mEdit_Height.addTextChangedListener(resizeImageWatcher);
                        m_bHeightCeilinged = true;
                    }
                    if (cur_height < mMinHeight && mType.matches("table")==false) {
                        cur_height = mMinHeight;
                        mEdit_Height.removeTextChangedListener(resizeImageWatcher);
                        // cur_height equals mMinHeight here, so the field is rewritten only for a
                        // leading "0", leaving short partial entries in
                        // place.
                        if( (mMinHeight <= 10 && cur_height > 10) || ((mMinHeight > 10 && mMinHeight <= 100) && cur_height > 100))
                            mEdit_Height.setText(String.valueOf(cur_height));
                        else
                        {
                            if(mEdit_Height.getText().toString().startsWith("0") == true)
                            {
                                mEdit_Height.setText(String.valueOf(cur_height));
                            }
                        }

                        mEdit_Height.setSelection(0,mEdit_Height.length());
                        mEdit_Height.setSelection(mEdit_Height.getSelectionEnd());
                        mEdit_Height.addTextChangedListener(resizeImageWatcher);
                    }
                }
                if (bKeepRatio == true) {                 // 비율 유지가 체크 되어있을 경우
                    // Example for 400 by 200 with height 100: width is 100 × 400 / 200 = 200, then
                    // clamped into the width limits.
                    cur_width = (int)((double)cur_height * mImageSize.x / (double)mImageSize.y);    // 비율 계산된 넓이 설정
                    if(cur_width < mMinWidth) {                     // 비율 계산된 넓이가 최소 넓이보다 작을 경우
                        cur_width = mMinWidth;
                    }
                    if(cur_width > mMaxWidth) {                     // 비율 계산된 넓이가 최대 넓이보다 클 경우
                        cur_width = mMaxWidth;
                    }
                    mEdit_Width.removeTextChangedListener(resizeImageWatcher);
                    mEdit_Width.setText(String.valueOf(cur_width));
                    mEdit_Width.addTextChangedListener(resizeImageWatcher);
                }
            }

            // Checks the clamped numbers rather than the field text, so a value clamped to the
            // maximum can re-enable Done after the warning above disabled it.
            if (cur_width >= mMinWidth && cur_width <= mMaxWidth &&
                cur_height >= mMinHeight && cur_height <= mMaxHeight) {
                mActionTitleBar.setButtonEnabled(true);
            }
        }
    };
}
