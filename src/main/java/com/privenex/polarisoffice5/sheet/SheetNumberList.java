/*
 * Lets the user set a spreadsheet cell's number format, in the mode given by the "number_type"
 * extra: 1 (number), 6 (percentage) or 8 (scientific). onCreate reads the engine's current format
 * info before layout() builds the decimal-places wheel; mode 1 also adds a thousands-separator
 * checkbox and a negative-number list with nine check images. actionTitleBarButtonClick writes the
 * choices back into that same format object, sends them to ISheetFormat and returns the format
 * code as the "type" result. A receiver registered in onCreate and unregistered in onDestroy
 * finishes the activity when a matching CLOSE broadcast arrives.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberList extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE,
                                                                    EvBaseE.PopupDialogEventType,
                                                             EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE{
    
    /**
     * Created only when number_type is 1, and actionTitleBarButtonClick reads it only in that
     * branch.
     */
    private PanelList list_number = null;
    private LinearLayout mSheetListLayer = null;
    private WheelButton mDecimalSpin = null;
    private CheckBox check_seperator = null;
    protected EvInterface mEvInterface = null;
    /**
     * Engine-supplied format state, changed in place. Fields a mode does not edit go back to
     * ISheetFormat with the values the engine reported.
     */
    private EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
    
    /**
     * Chooses the branch in both layout() and actionTitleBarButtonClick. The titles mark 1 as
     * number, 6 as percentage and 8 as scientific. Any other value applies no format but still
     * returns a result.
     */
    private int number_type = 0;
    /**
     * Set only by onSaveInstanceState, so the format is applied without finishing.
     * actionTitleBarButtonClick clears it again.
     */
    private boolean bIsSaveInstance = false;
    /**
     * Holds nine images, one per negative-number list row. In layout() an image's index equals the
     * wNegative value it marks.
     */
    private ArrayList<ImageView> nCheckButtons = null;
    
    /**
     * Is -1 when the launching intent has no "INTCMD" extra. CloseActionReceiver compares incoming
     * broadcasts against it.
     */
    protected int mInternalCmdType = 0;
    private CloseActionReceiver m_oCloseReceiver = null;
    private IntentFilter m_oCloseFilter = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_numbers_list);
        
        mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
        
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        // Registered here and unregistered in onDestroy, so the pair must stay balanced.
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);
        
        mEvInterface = EvInterface.getInterface();
        // Must run before layout(), which seeds the wheel, checkbox and list from this object.
        m_sFormatInfo = mEvInterface.IGetFormatInfo();
        layout();
    }

    @Override
    protected void onDestroy() {
        View v = findViewById(R.id.actiontitlebar_layout);
        if(v != null) {
            Utils.unbindDrawables(v.getRootView());
        }
        
        if(mHandler != null) {
            // Drops queued list and wheel messages, so that none reaches views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        
        if (m_oCloseReceiver != null) {
            unregisterReceiver(m_oCloseReceiver);
        }
        
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag has to be set before the call, so the current selections are applied while the
        // activity stays open.
        bIsSaveInstance = true;
        actionTitleBarButtonClick();
    }
    
    /**
     * 셀 서식 변경.
     */
    public void actionTitleBarButtonClick() {
        // Only the number mode copies all four controls: decimals, separator and negative style.
        if(number_type == 1) {
            m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();

            m_sFormatInfo.wFormat = 1;
            
            m_sFormatInfo.bSeparate = check_seperator.isChecked() ? 1 : 0;
            m_sFormatInfo.wNegative = list_number.getSelection();

            if((m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9))
            {
                mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, 
                        m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true); 
            }
        } else if(number_type == 6) {

                // Percentage mode changes only the format code and decimal places; separator and
                // negative style keep the engine's values.
                m_sFormatInfo.wFormat = 6;
                m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();

                if((m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9))
                {
                    mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, 
                            m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true); 
                }
        } else if(number_type == 8) {
                // Scientific mode, like percentage, writes only the format code and decimal
                // places.
                m_sFormatInfo.wFormat = 8;
                m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
                if((m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9))
                {
                    mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, 
                            m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true); 
                }
            }
        

        
        //activity result 셋팅
        Intent intent = getIntent();
        // For an unhandled number_type, this returns whatever wFormat the engine reported.
        intent.putExtra("type",m_sFormatInfo.wFormat);
        setResult(RESULT_OK, intent);
        // When called from onSaveInstanceState, the activity stays open.
        if(!bIsSaveInstance) {
            finish();
        }
        bIsSaveInstance = false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonNumberInputPopupWindow.configurationChanged();
    }

    private void layout() {
        number_type = getIntent().getExtras().getInt("number_type");

        mSheetListLayer = (LinearLayout)findViewById(R.id.sheet_list_layer);
        mDecimalSpin = (WheelButton)findViewById(R.id.spin_decimalplaces);
        mDecimalSpin.initLayout(this, 4, 6);
        // Seeds the wheel with the engine's current decimal places, so confirming without changes
        // reapplies the same value.
        mDecimalSpin.addIntData(0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, -1);
        mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);
        // Wheel change messages are handled by mWheelHandler.
        mDecimalSpin.addHandler(mWheelHandler, 0);        

        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 54);
        
        switch(number_type) {
            case 1 :
                mActionTitleBar.setTitle(R.string.dm_format_number2);
                setTitle(R.string.dm_format_number2);
                mSheetListLayer.setVisibility(View.VISIBLE);

                check_seperator = (CheckBox)findViewById(R.id.check_seperator);
                check_seperator.setChecked(false);
                check_seperator.setSelected(false);
                check_seperator.setPressed(false);
                check_seperator.setOnCheckedChangeListener(mCheckListner);

                list_number = (PanelList)findViewById(R.id.sheetNumberList);
                list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative);
                // Row selections arrive at mHandler as messages whose arg1 is the row number.
                list_number.addHandler(mHandler, 7);

                nCheckButtons = new ArrayList<ImageView>();
                nCheckButtons.add((ImageView)findViewById(R.id.button_01_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_02_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_03_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_04_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_05_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_06_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_07_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_08_check));
                nCheckButtons.add((ImageView)findViewById(R.id.button_09_check));
                int selectedNegativeNum = m_sFormatInfo.wNegative;
                // A stored wNegative of 9 or more selects no image. For example, 3 marks the
                // fourth image.
                list_number.setSelection( selectedNegativeNum );
                if(selectedNegativeNum < nCheckButtons.size())
                    nCheckButtons.get(selectedNegativeNum).setSelected(true);
                
                // Any positive bSeparate counts as on.
                boolean z = m_sFormatInfo.bSeparate > 0 ?  true : false; 
                // Because the listener is already attached, this also syncs the checkbox's
                // selected state.
                check_seperator.setChecked( z );
                break;
            case 6 :
                mActionTitleBar.setTitle(R.string.dm_format_percentage);
                setTitle(R.string.dm_format_percentage);
                mSheetListLayer.setVisibility(View.GONE);
                break;
            case 8 :
                mActionTitleBar.setTitle(R.string.dm_format_scientific);
                setTitle(R.string.dm_format_scientific);
                mSheetListLayer.setVisibility(View.GONE);
                break;
            // Other types get the wheel but no title and no list or checkbox setup.
            default :     
                break;
        }  
        
        createSeparateView();
        mActionTitleBar.show();
    }
    
    @Override
    public void onLocaleChange(int nLocale) {
        // Refreshes the fixed labels in the new locale. The null checks skip labels the layout
        // lacks.
        TextView tv = (TextView)findViewById(R.id.text_decimalplaces);
        if(tv != null){    
            tv.setText(R.string.dm_decimal_places);
        }
        tv = (TextView)findViewById(R.id.text_seperator);
        if(tv != null){    
            tv.setText(R.string.dm_number_1000_seperator);
        }
        tv = (TextView)findViewById(R.id.txt_nagative);
        if(tv != null){    
            tv.setText(R.string.dm_number_negative_numbers);
        }
    }
    
    private void createSeparateView() {
        ArrayList<View> dividerViews = new ArrayList<View>();
        dividerViews.add(findViewById(R.id.line_number_divider1));
        dividerViews.add(findViewById(R.id.line_number_divider2));
        Utils.setSeparateLine(this, dividerViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK )
        {
            // Only results tagged wheel type 6 are used; they go into the decimal-places wheel.
            int wheel_type = data.getIntExtra("key_wheel_type", 0);
            int wheel_value = data.getIntExtra("key_value", 0);
            
            CMLog.d("#####", "SHEET>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
            
            switch(wheel_type){
            case 6:
                mDecimalSpin.setData(wheel_value, false);
                break;
            }
        }
    }
    
    CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirrors the checked state into the selected state used for the checkbox's
            // appearance.
            if(isChecked)
                check_seperator.setSelected(true);
            else
                check_seperator.setSelected(false);
        }
    };
    
    Handler mWheelHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Re-applies the wheel's current value with the flag set to true.
            mDecimalSpin.setData(mDecimalSpin.getIntData(), true);
        }
    };
    
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clears every check image before marking the one for the new row.
            for(ImageView v : nCheckButtons) {
                if(v != null)
                    v.setSelected(false);
            }
            // arg1 is 1-based: arg1 of 1 marks the first image, and values above nine mark none.
            if(msg.arg1-1 < nCheckButtons.size()) {
                ImageView vi = nCheckButtons.get(msg.arg1-1);    
                if(vi != null)
                    vi.setSelected(true);
                }
            super.handleMessage(msg);
        }   
    };
    
 // Close Receiver
    public class CloseActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An activity started without "INTCMD" holds -1, so it also closes on a CLOSE
            // broadcast that lacks the extra.
            if (action != null && action.equals("com.privenex.docmaster.CLOSE")) {
                int nRecevieCmdType = intent.getIntExtra("INTCMD", -1);

                if (nRecevieCmdType == mInternalCmdType) {
                    finish();
                }
            } 
        }
    }
}
