/*
 * Lets the user pick a currency or accounting number format for the selected sheet cells and hands
 * it to the spreadsheet engine. onCreate fetches the engine's current SHEET_FORMAT_INFO, and
 * layout seeds a decimal-places wheel and one or two PanelLists from it. The launching intent
 * chooses the currency (number_type 2) or accounting (3) variant. Three Handlers keep each list's
 * row of check images in step with the touched row. actionTitleBarButtonClick copies the controls
 * back into the shared format info, calls ISheetFormat, returns the format code as the activity
 * result and finishes; onSaveInstanceState runs the same path without finishing.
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

public class SheetNumberListCurrency
    extends BaseActivity
    implements E.EV_SHEET_FORMAT, E.EV_SHEET_CURRENCY, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
    /**
     * Second arguments given to addHandler for the negative-number list and the symbol list
     * respectively.
     */
    static final int NEGATIVE_LIST = 0;
    static final int SYMBOL_LIST = 1;

    private PanelList list_number = null;
    private WheelButton mDecimalSpin = null;
	private PanelList list_symbol = null;

	protected EvInterface mEvInterface = null;

    /**
     * Engine format snapshot read once in onCreate: layout and the add*List methods preselect
     * controls from it, and actionTitleBarButtonClick overwrites fields in it before calling
     * ISheetFormat.
     */
    EV.SHEET_FORMAT_INFO        m_sFormatInfo = null;
    int                         m_nDialogType = 0;
	/**
	 * Read from the "number_type" extra; any value other than 2 or 3 leaves the lists unbuilt and
	 * applies no format on confirm.
	 */
	private int number_type = 0;			// Currency or Accounting
	/**
	 * Set only by onSaveInstanceState so actionTitleBarButtonClick applies the format without
	 * finishing; cleared again at the end of that method.
	 */
	private boolean bIsSaveInstance = false;

	/**
	 * Check images of the symbol and negative lists, nine each, where position i is row i; an
	 * entry is null if that row's button id is absent.
	 */
	private ArrayList<ImageView> nCheckButtons1 = null;
	private ArrayList<ImageView> nCheckButtons2 = null;

	/**
	 * INTCMD extra of the launching intent, or -1 if absent, compared against CLOSE broadcasts by
	 * CloseActionReceiver.
	 */
	protected int mInternalCmdType =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sheet_numbers_list_currency);

        mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
        registerReceiver( m_oCloseReceiver, m_oCloseFilter );

        mEvInterface = EvInterface.getInterface();

        // layout must run after this, since every control is seeded from m_sFormatInfo.
        if ( null != mEvInterface )
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
        layout();
    }

	@Override
	protected void onDestroy() {
		// getRootView reaches the top of the window's view tree, so drawables of the whole screen
		// are released.
		View v = findViewById(R.id.actiontitlebar_layout);
		if(v!=null){
			Utils.unbindDrawables(v.getRootView());
		}
		// Pending wheel and list messages are dropped so none reaches views after they are
		// unbound.
		if(mWheelHandler !=null){
			mWheelHandler.removeCallbacksAndMessages(null);
		}
		if(mNegHandler !=null){
			mNegHandler.removeCallbacksAndMessages(null);
		}
		if(mSymHandler !=null){
			mSymHandler.removeCallbacksAndMessages(null);
		}
		if ( null != m_oCloseReceiver ) {
			unregisterReceiver( m_oCloseReceiver );
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
        // Pushes the current choices to the engine whenever state is saved; setting the flag first
        // keeps actionTitleBarButtonClick from finishing the activity in the middle of a save.
        bIsSaveInstance = true;
        actionTitleBarButtonClick();
    }

	/**
	 * For currency, writes decimal places, format 2, the symbol row as wCurrency and the negative
	 * row as wNegative; for accounting, writes decimal places, format 3 and the symbol row as
	 * wAccounting, leaving wCurrency and wNegative as read. All other fields pass through
	 * unchanged, e.g. currency with 2 decimals, symbol row 1 and negative row 3 sends
	 * ISheetFormat(2, 2, bSeparate, 1, 3, ...).
	 */
	public void actionTitleBarButtonClick() {
		if(number_type == 2){
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat = 2;
	    	m_sFormatInfo.wCurrency = list_symbol.getSelection();
	    	m_sFormatInfo.wNegative = list_number.getSelection();

	    	if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
	            return;

	    	mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true );
		}else if(number_type == 3){
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
	    	m_sFormatInfo.wFormat = 3;
	    	m_sFormatInfo.wAccounting = list_symbol.getSelection();
			
	    	if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
	            return;

	    	mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true );
		}

		// The "type" extra carries wFormat, which is 2 or 3 after an apply; for any other
		// number_type it is whatever the engine reported.
		Intent intent = getIntent();
		intent.putExtra("type",m_sFormatInfo.wFormat);
		setResult(RESULT_OK, intent);

		// Finish only on a real confirm; the flag is reset either way so the next call behaves
		// normally.
		if (!bIsSaveInstance) {
			finish();
		}
		bIsSaveInstance = false;
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		// Forwards the change to the shared number-input popup window through its static hook.
		CommonNumberInputPopupWindow.configurationChanged();
	}

    //////////////////////////////////////////////////////////
    //
    // Layout
    //
    //////////////////////////////////////////////////////////

	/* Layout */
    private void layout() {
		// The caller must supply extras; a missing "number_type" key reads as 0, which matches
		// neither variant.
		number_type = getIntent().getExtras().getInt("number_type");

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 55);
		
		if(2 == number_type){
			mActionTitleBar.setTitle(R.string.dm_format_currency);
			setTitle(R.string.dm_format_currency);
		}else if(3 == number_type){
			mActionTitleBar.setTitle(R.string.dm_format_accounting);
			setTitle(R.string.dm_format_accounting);
		}
		mActionTitleBar.show();

        // The wheel starts at the cell's current wDecimalPlaces, and its change messages go to
        // mWheelHandler.
        mDecimalSpin = (WheelButton) findViewById( R.id.spin_decimalplaces_currency );
        mDecimalSpin.initLayout(this, 4, 6);
        mDecimalSpin.addIntData( 0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, -1 );
        mDecimalSpin.addHandler( mWheelHandler , 0 );
        mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);
        LinearLayout LayoutNegative = (LinearLayout) findViewById( R.id.linear_negative );
        // Accounting formats offer no negative-number choice, so that section is hidden and
        // list_number stays null.
        if( 2 == number_type ){
        	LayoutNegative.setVisibility(View.VISIBLE);
        	addSymbolList();
        	addNumberList();
        }else if( 3 == number_type ){
        	LayoutNegative.setVisibility(View.GONE);
        	addSymbolList();
        }
        createSeparateView();
    }

    /**
     * Symbol의 List를 추가
     */
    private void addSymbolList() {

		// Both variants share this nine-row list; only the preselected field differs.
		list_symbol = (PanelList) findViewById(R.id.sheetNumberSymbolList);
		list_symbol.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_symbol, 7, R.array.symbol_str);
		list_symbol.addHandler(mSymHandler,SYMBOL_LIST);

		// Check images are looked up inside list_symbol rather than the whole screen because the
		// negative list reuses the same button ids.
		nCheckButtons1 = new ArrayList<ImageView>();
		ImageView nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_01_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_02_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_03_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_04_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_05_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_06_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_07_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_08_check);
		nCheckButtons1.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_symbol.findViewById(R.id.button_09_check);
		nCheckButtons1.add(nCheckButton1);

		// The preselected value, wCurrency or wAccounting, must be 0 to 8 or get throws
		// IndexOutOfBoundsException.
		if(2 == number_type){
			list_symbol.setSelection(m_sFormatInfo.wCurrency);
			nCheckButtons1.get(m_sFormatInfo.wCurrency).setSelected(true);

		}else if(3 == number_type){
			list_symbol.setSelection(m_sFormatInfo.wAccounting);
			nCheckButtons1.get(m_sFormatInfo.wAccounting).setSelected(true);

		}
    }
    
    /**
     * 음수의 List를 추가
     */
    private void addNumberList() {

        // Like the symbol list, its check images are scoped to this list to keep the shared button
        // ids apart.
        list_number = (PanelList) findViewById(R.id.sheetNumberList_currency);
        list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative);
        list_number.addHandler(mNegHandler, NEGATIVE_LIST);

		nCheckButtons2 = new ArrayList<ImageView>();
		ImageView nCheckButton1 =  (ImageView) list_number.findViewById(R.id.button_01_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_02_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_03_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_04_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_05_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_06_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_07_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_08_check);
		nCheckButtons2.add(nCheckButton1);

		nCheckButton1 = (ImageView) list_number.findViewById(R.id.button_09_check);
		nCheckButtons2.add(nCheckButton1);

        // wNegative drives both the list selection and the check image, so it must be below nine.
        list_number.setSelection(m_sFormatInfo.wNegative);
        nCheckButtons2.get(m_sFormatInfo.wNegative).setSelected(true);
    }

    /**
     * Decimal의 설정
     */
    private void onSetCurrencyDecimal(int selectedDecimal) {

    	// Maps a choice to a default decimal count: 0 or 1 gives 0 places, 2 through 6 give 2
    	// places, anything else leaves the wheel untouched; e.g. 4 sets the wheel to 2.
    	switch( selectedDecimal )
        {
        case 0:
        case 1:
        	mDecimalSpin.setData(0, false);
        	break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            mDecimalSpin.setData( 2, false );
        	break;
        default:
        	break;
        }
    }
    
    /**
     * 구분선을 위치하기 위한 리스트를 설정
     */
    private void createSeparateView() {
    	// Currency registers two dividers and accounting one, matching whether the negative
    	// section is shown.
    	ArrayList<View> dividerViews = new ArrayList<View>();

        if (2 == number_type){
        	dividerViews.add(findViewById(R.id.line_number_curruncy_divider1));
        	dividerViews.add(findViewById(R.id.line_number_curruncy_divider2));
        }else if (3 == number_type){
        	dividerViews.add(findViewById(R.id.line_number_curruncy_divider1));
        }
    	Utils.setSeparateLine(this, dividerViews);
    }

    @Override
    public void onLocaleChange( int nLocale ) {
    	TextView tv;

    	// Re-reads the labels from resources after a language switch; the list null checks matter
    	// because accounting never builds list_number.
    	tv = (TextView) findViewById( R.id.text_decimalplaces_currency );
		if( null != tv ) {
			tv.setText( R.string.dm_decimal_places );
		}
		tv = (TextView) findViewById( R.id.txt_symbol );
		if( null != tv ) {
			tv.setText( R.string.dm_number_symbol );
		}
		tv = (TextView) findViewById( R.id.txt_nagative_currency );
		if( null != tv ) {
			tv.setText( R.string.dm_number_negative_numbers );
		}
		// 음수 리스트
		if( null != list_number ) {
			list_number.onLocaleChanged();
		}
		// 심볼 리스트
		if( null != list_symbol ) {
			list_symbol.onLocaleChanged();
		}
    }

    @Override
    public void onBackPressed() {
    	// Back leaves without applying; no result is set here, so the caller gets Android's
    	// default canceled result.
    	super.onBackPressed();
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // Event Listner
    //
    //////////////////////////////////////////////////////////////////////////

	/* Handler Message */
	Handler mWheelHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
           // Writes the wheel's current integer back into it via setData with false; the message
           // content is not read.
           mDecimalSpin.setData( mDecimalSpin.getIntData(), false );
		}
	};

	/* Handler Message */
	Handler mNegHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			// msg.arg1 is a one-based row: every check is cleared, then index arg1 - 1 is marked,
			// e.g. arg1 3 marks the third image at index 2; rows past the list size are ignored.
			for (ImageView v : nCheckButtons2) {
				if (v != null) {
					v.setSelected(false);
				}
			}
			if(msg.arg1 - 1 < nCheckButtons2.size()) {
				ImageView vi = nCheckButtons2.get(msg.arg1 - 1);
				if (vi != null) {
					vi.setSelected(true);
				}
			}
		}
	};


	/* Handler Message */
	Handler mSymHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			// Same one-based scheme as mNegHandler, applied to the symbol list's check images.
			for(ImageView v : nCheckButtons1){
				if(v != null){
					v.setSelected(false);
				}
			}
			if(msg.arg1 - 1 < nCheckButtons1.size()) {
				ImageView vi = nCheckButtons1.get(msg.arg1 - 1);
				if (vi != null) {
					vi.setSelected(true);
				}
			}
		}
	};
    
	///////////////////////////////////////////////////////////
	//
	// Acitivity Result 처리 함수
	//
	///////////////////////////////////////////////////////////
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    		if(resultCode == RESULT_OK) {
    			// Only wheel type 6, the same value given to initLayout for the decimal wheel, is
    			// handled; it sets the decimal places directly from "key_value".
    			final int wheel_type = data.getIntExtra("key_wheel_type", 0);
    			final int wheel_value = data.getIntExtra("key_value", 0);
    			CMLog.d("#####", "SHEET NUM>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);

    			switch( wheel_type ){
    			case 6:
    				mDecimalSpin.setData(wheel_value, false);
    				break;
    			}
    	}
    	
    }

	public class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent ) {
			// Finishes only if the broadcast's INTCMD equals this activity's; both default to -1,
			// so an activity launched without INTCMD closes on any CLOSE broadcast that also lacks
			// one.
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
