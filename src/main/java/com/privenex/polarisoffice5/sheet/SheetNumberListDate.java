/*
 * Lets the user pick a date (number_type 4), time (5) or fraction (7) display format for the
 * selected sheet cells from a single PanelList. onCreate reads the engine's current
 * SHEET_FORMAT_INFO and finds the list, then layout fills it with that variant's rows and
 * preselects the current choice. mHandler mirrors list touches onto a row of check images.
 * actionTitleBarButtonClick passes the selected row to the matching OnSheetFormat method, which
 * stores it and calls ISheetFormat, then returns number_type as the result and finishes. A CLOSE
 * broadcast with a matching INTCMD also finishes the screen.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberListDate
    extends BaseActivity
    implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	protected EvInterface mEvInterface = null;
	private PanelList list_number = null;
    /**
     * Engine snapshot: layout reads wDate, wTime or wFraction from it to preselect, and the
     * OnSheetFormat methods write into it before ISheetFormat.
     */
    private EV.SHEET_FORMAT_INFO        m_sFormatInfo;

	private int number_type = 0;
	/**
	 * Nine check images in row order, rebuilt by addCheckButtons for whichever variant is shown.
	 */
	private ArrayList<ImageView> nCheckButtons = null;

	protected int mInternalCmdType =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sheet_numbers_list_date);

		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        registerReceiver( m_oCloseReceiver, m_oCloseFilter );

		mEvInterface = EvInterface.getInterface();
    	m_sFormatInfo = mEvInterface.IGetFormatInfo();
		// Looked up before layout, which fills and configures it.
		list_number = (PanelList) findViewById(R.id.sheetNumberList);
        layout();
    }

	@Override
	protected void onDestroy() {
		View v = findViewById(R.id.actiontitlebar_layout);
		if(v!=null){
			Utils.unbindDrawables(v.getRootView());
		}
		// Pending check-image updates are removed so mHandler never touches views after teardown.
		if(mHandler !=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if ( null != m_oCloseReceiver ) {
			unregisterReceiver( m_oCloseReceiver );
		}
		super.onDestroy();
	}

	/* Layout */
    private void layout() {

        // A missing "number_type" reads as 0, which matches no case, so the list stays empty and
        // confirm applies nothing.
        number_type = getIntent().getExtras().getInt("number_type");

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 72);

		if (number_type == 4) {
			mActionTitleBar.setTitle(R.string.dm_format_date);
			setTitle(R.string.dm_format_date);
			// Date list: nine rows; the check image is set only if wDate indexes an existing
			// button.
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_date, 9, R.array.date);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wDate);
			if (m_sFormatInfo.wDate < nCheckButtons.size()) {
				nCheckButtons.get(m_sFormatInfo.wDate).setSelected(true);
			}
			list_number.addHandler(mHandler, 4);
		} else if (number_type == 5) {
			mActionTitleBar.setTitle(R.string.dm_format_time);
			setTitle(R.string.dm_format_time);
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_time, 4, R.array.time);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wTime);
			// Time has four rows, so only wTime 0 to 3 gets a check image; the list selection is
			// still set from it.
			if (m_sFormatInfo.wTime < 4) {
				nCheckButtons.get(m_sFormatInfo.wTime).setSelected(true);
			}
			list_number.addHandler(mHandler, 5);
		}else if(number_type == 7){
			mActionTitleBar.setTitle(R.string.dm_fraction);
			setTitle(R.string.dm_fraction);
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_fraction, 9, R.array.fraction);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wFraction);
			if (m_sFormatInfo.wFraction < nCheckButtons.size()) {
				nCheckButtons.get(m_sFormatInfo.wFraction).setSelected(true);
			}
			list_number.addHandler(mHandler, 7);
		}

		if(!mActionTitleBar.isShow())
			mActionTitleBar.show();
    }

    private void addCheckButtons(){
		nCheckButtons = new ArrayList<ImageView>();
		// Ids absent from the chosen row layout yield null entries, which mHandler skips.
		nCheckButtons.add((ImageView)findViewById(R.id.button_01_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_02_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_03_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_04_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_05_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_06_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_07_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_08_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_09_check));
	}
    
    private void OnSheetFormatDate( int which ) {
    	m_sFormatInfo.wFormat = 4;

		// Rows 0 to 8 replace wDate; any other value keeps the previous wDate and the format is
		// still applied with it, e.g. which 9 reapplies the old date style.
		switch( which )
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        	m_sFormatInfo.wDate = which;
           break;
        default:
            break;
        }

        if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
            return;

        // Every field not set above goes to the engine as it was read in onCreate.
        mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true );
    }
    
    private void OnSheetFormatTime( int which ) {
    	m_sFormatInfo.wFormat = 5;

		// Only 0 to 3 are accepted as wTime; others keep the previous time style.
		switch( which )
        {
        case 0:
        case 1:
        case 2:
        case 3:
        	m_sFormatInfo.wTime = which;
        	break;
           default:
        	break;
        }

        if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
            return;

        mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true );
    }
    
    private void OnSheetFormatFraction( int which ) {
    	m_sFormatInfo.wFormat = 7;
    	
    	// Rows 0 to 8 become wFraction; others leave it as it was.
    	switch( which ) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        	m_sFormatInfo.wFraction = which;
        	break;
           default:
        	break;
        }
        
        if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 ) {
            return;        		
        }
    	
    	mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true );
    }    
    
	public void actionTitleBarButtonClick() {

		// Dispatches on number_type; any other type applies no format but still returns a result.
		switch (number_type) {
			case 4:
				OnSheetFormatDate(list_number.getSelection());
				break;
			case 5:
				OnSheetFormatTime(list_number.getSelection());
				break;
			case 7:
				OnSheetFormatFraction(list_number.getSelection());
				break;
			default:
				break;
		}

		Intent intent = getIntent();
		// Here "type" is number_type rather than wFormat; for 4, 5 and 7 the two agree after the
		// apply.
		intent.putExtra("type", number_type);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	@Override
	public void onLocaleChange( int nLocale ){
		if( null != list_number ) {
			list_number.onLocaleChanged();
		}
	}
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

	//////////////////////////////////////////////////////////////////////////
	//
	// Event Listner
	//
	//////////////////////////////////////////////////////////////////////////

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// msg.arg1 is a one-based row: every check is cleared, then index arg1 - 1 is set,
			// e.g. arg1 1 marks the first image; values beyond the list are ignored.
			for(ImageView v : nCheckButtons){
				if(v != null){
					v.setSelected(false);
				}
			}
			if(msg.arg1 - 1 < nCheckButtons.size()) {
				ImageView vi = nCheckButtons.get(msg.arg1 - 1);
				if (vi != null) {
					vi.setSelected(true);
				}
			}
			super.handleMessage(msg);
		}
	};

	public class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent ) {
			// Finishes only on a CLOSE action whose INTCMD matches mInternalCmdType; both sides
			// default to -1.
			String action = intent.getAction();
			if( action != null ) {
				if( action.equals( "com.privenex.docmaster.CLOSE" ) &&
						( intent.getIntExtra("INTCMD", -1 ) == mInternalCmdType ) )
				{
					finish();
				}
			}
		}
	}

	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
    
}
