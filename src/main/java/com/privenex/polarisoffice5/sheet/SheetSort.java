/*
 * Shows a sort dialog for the spreadsheet engine's current sort range and sends the chosen sort
 * back to the engine. onCreate reads the range from EvInterface, restores any saved choices, and
 * startInit wires the views. Three shared arrays hold the state: m_nKey holds the chosen column or
 * row index for each key, m_nSortKey holds each key's order flag, and m_nSortByRows picks whether
 * keys are columns or rows. The handlers, the key list and checkEnableSortBtn all read and write
 * these arrays. A key button swaps the main scroll view for a list built by MakeKeyData; picking
 * an item stores it and returns through onBackPressed. The action bar button then calls ISheetSort
 * and closes the screen.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetSort extends BaseActivity implements EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT {

	/**
	 * The first three constants index the per-key arrays and double as handler message codes; the
	 * last two pick the list type for the adapter and the orientation list's message code.
	 */
	public static final int PRIMARY_KEY = 0;
	public static final int SECONDARY_KEY = 1;
	public static final int FINAL_KEY = 2;
	public static final int ORIENTATION_LIST = 3;
	public static final int KEY_LIST = 4;

	private EvInterface mEvInterface = null;

	/**
	 * Filled by IGetSortRange in onCreate; its row and column bounds decide how many key labels
	 * exist and which key buttons are enabled.
	 */
	EV.RANGE mRange = null;

	/**
	 * A single view holder for both list types; each branch of getView fills only the fields it
	 * uses.
	 */
	private class Holder {
		TextView txt_orientation;
		TextView txt_sortkey;
		ColorStateList sortkeyColors;
	}

	/**
	 * Serves both list types, chosen by type; selectedPosition is the row drawn highlighted, and
	 * -1 means none.
	 */
	private class sheetSortAdapter extends BaseAdapter {
		private LayoutInflater m_oInflater;
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		int selectedPosition = -1;
		int type;

		public sheetSortAdapter(Context context, ArrayList<String> alist, int type) {
			m_oInflater = LayoutInflater.from(context);
			m_oListItem = alist;
			this.type = type;
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			// An empty list returns null; otherwise an out-of-range position throws from
			// ArrayList.get.
			return m_oListItem.size() == 0 ? null : m_oListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Calls notifyDataSetChanged so the list redraws and the highlight moves to the new row.
		 */
		public void setSelectedPosition(int aselectedPosition) {
			this.selectedPosition = aselectedPosition;
			notifyDataSetChanged();

		}

		/**
		 * For the key list, rows already taken by another key are disabled, so one column or row
		 * can't serve two keys. Keys {3,2,0} while editing the primary disable row 2 only, and row
		 * 0 stays selectable. While editing the secondary or final key, a primary of 0 disables
		 * row 0 as well.
		 */
		@Override
		public boolean isEnabled(int position) {

			switch(type){
			case KEY_LIST:

				switch (save_position){
				case PRIMARY_KEY:
					if( (position == m_nKey[SECONDARY_KEY] || position == m_nKey[FINAL_KEY]) && position > 0 )
						return false;

					break;
				case SECONDARY_KEY:
					if( (position == m_nKey[PRIMARY_KEY] || (position == m_nKey[FINAL_KEY] && position > 0 )) )
						return false;
					break;
				case FINAL_KEY:
					if( (position == m_nKey[PRIMARY_KEY] || (position == m_nKey[SECONDARY_KEY] && position > 0)) )
						return false;
					break;
				}
				break;
			}

			return super.isEnabled(position);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			switch(type){
			case ORIENTATION_LIST:
				Holder hd;
				if (convertView == null) {
					hd = new Holder();
					convertView = m_oInflater.inflate(R.layout.sheet_sort_item, null);
					hd.txt_orientation = (TextView) convertView
							.findViewById(R.id.text_orientationList_item);
					convertView.setTag(hd);
				} else {
					hd = (Holder) convertView.getTag();
				}

				// Rows that isEnabled rejects are drawn gray.
				if(isEnabled(position) == false){
					hd.txt_orientation.setTextColor(0xffb3b3b3);
				}
				hd.txt_orientation.setText((String) getItem(position));
				if (selectedPosition == position) {
					convertView.setBackgroundResource(R.drawable.form_list_selected);
				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}

				break;
			case KEY_LIST:
				Holder hd1;
				if (convertView == null) {
					hd1 = new Holder();
					convertView = m_oInflater.inflate(R.layout.sheet_sort_detaillist_item, null);
					hd1.txt_sortkey = (TextView) convertView
							.findViewById(R.id.text_sort_detail);
					// Captures the layout's own text colors once per inflated view, so a recycled
					// view can get them back below.
					hd1.sortkeyColors = hd1.txt_sortkey.getTextColors();
					convertView.setTag(hd1);
				} else {
					hd1 = (Holder) convertView.getTag();
				}

				// Resets the color first, because a recycled view may still carry the gray or
				// white of the row it showed before.
				hd1.txt_sortkey.setTextColor(hd1.sortkeyColors);
				if(isEnabled(position) == false){
					hd1.txt_sortkey.setTextColor(0xffb3b3b3);
				}
				hd1.txt_sortkey.setText((String) getItem(position));
				// The selected row gets white text, which overrides the gray set just above.
				if (selectedPosition == position) {
					convertView.setBackgroundResource(R.drawable.bg_pressed);
					hd1.txt_sortkey.setSelected(true);
					hd1.txt_sortkey.setTextColor(Color.WHITE);
				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
					hd1.txt_sortkey.setSelected(false);
				}
				break;
			}

			return convertView;

		}

	}

	/** 정렬 기준 */
	private int m_nSortByRows = 0;
	/** 정렬 옵션 */
	private int m_nSortKey[] = { 0, 0, 0 };
	/** 기본 키 정렬 변수*/
	private int m_nCurrentTypeIndex = 0;
	/** 기본 기준 정렬 변수*/
	private int m_nKey[] = { 1, 0, 0 };
	/** 기본 키 기준 정렬 변수*/
	private int m_nCurrentKeyIndex = 0;
	/** 선택 기준 등록 위치 변수 */
	private int save_position = 0;
	/** Sort Key리스트들 */
	private ArrayList<String> arraylist_orderby = null;
	/** 복수 정렬을 위한 각 항목 들*/
	String[] typeItems = null;
	/** 정렬 기준을 선택할때 사용 */
	String[] items_sortby = null;
	/** 키 바 */
	LinearLayout m_linear_sort_order = null;
	/** 전체 정렬 옵션 바 */
	LinearLayout m_linear_sort_orientation = null;
	/** 행 / 열 정렬 */
	private PanelButtonImage[] mSortByBtn = new PanelButtonImage[3];
	/** 기준 정렬 */
	private Button[] mSortKeyBtn = new Button[3];
	/** 메인 ScrollView */
	private ScrollView scrollV_sort_main = null;
	/** 정렬 기준 List View */
	private PanelList list_orientation = null;
	/** 정렬 기준 선택 변수 */
	private ArrayList<ImageView> nCheckButtons = null;
	/** Sort Key List View */
	private ListView list_sortDetail = null;
	/** 정렬 기준 리스트 어댑터 */
	private sheetSortAdapter adapter_sortDetail = null;
	/**
	 * Sheet정보
	 */
	EV.SHEET_INFO m_sSheetInfo = null;
	/** Text_view를 저장 배열 */
	private TextView[] mTextViews = new TextView[3];
	/** for CloseActionReceiver */
	protected int mInternalCmdType = 0;

	// *****************************************************//
	// for CloseActionReceiver
	// *****************************************************//
	public class CloseActionReceiver extends BroadcastReceiver {
		/**
		 * Closes this screen only when the broadcast's INTCMD extra equals the value this activity
		 * was started with; both sides default to -1 when the extra is absent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.privenex.docmaster.CLOSE")) {
					int cmdType = intent.getIntExtra("INTCMD", -1);
					if (cmdType == mInternalCmdType) {
						finish();
					}
				}
			}
		}
	}

	/** 리시버 */
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_sort_list);
		addActionBar();

		// Without an engine interface, onCreate returns before the receiver is registered, so
		// onDestroy finds m_oCloseReceiver null and skips unregistering.
		mEvInterface = EvInterface.getInterface();
		if (mEvInterface == null)
			return;

		// IGetSortRange fills the RANGE object, and this must happen before startInit because
		// MakeKeyData and checkEnableSortBtn read it.
		mRange = mEvInterface.EV().getRange();
		mEvInterface.IGetSortRange(mRange, 0);
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		// Receiver 생성
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
		this.registerReceiver(m_oCloseReceiver, m_oCloseFilter);

		// Restored values replace the field defaults. A saved m_nSortByRows of 0 is skipped
		// because 0 is already the default.
		if (savedInstanceState != null) {
			if (savedInstanceState.getInt("m_nSortByRows") != 0)
				m_nSortByRows = savedInstanceState.getInt("m_nSortByRows");

			if (savedInstanceState.getIntArray("m_nKey") != null)
				m_nKey = savedInstanceState.getIntArray("m_nKey");

			if (savedInstanceState.getIntArray("m_nSortKey") != null)
				m_nSortKey = savedInstanceState.getIntArray("m_nSortKey");
		}
		// Runs after the restore, because startInit labels the key buttons from m_nKey and selects
		// the orientation from m_nSortByRows.
		startInit();

		createSeparateView();

		makeListView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("m_nSortByRows", m_nSortByRows);
		outState.putIntArray("m_nKey", m_nKey);
		outState.putIntArray("m_nSortKey", m_nSortKey);
	}

	private void addActionBar() {
		// Creates the title bar only once and reuses it on later calls.
		if(mActionTitleBar == null) {
			mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 37);
		}
		mActionTitleBar.setTitle(R.string.dm_sort);
		if(!mActionTitleBar.isShow()) {
			mActionTitleBar.show();
		}
	}

	// View에 Divider Line
	private void createSeparateView() {
		// Collects the divider views found by id and hands them to Utils.setSeparateLine.
		ArrayList<View> dividerViews = new ArrayList<View>();

		dividerViews.add(findViewById(R.id.line_sort_divider));
		dividerViews.add(findViewById(R.id.line_sort_divider));
		dividerViews.add(findViewById(R.id.line_sort_divider));
		dividerViews.add(findViewById(R.id.line_sort_divider));

		Utils.setSeparateLine(this, dividerViews);
	}

	/**
	 * Negates each key whose order flag is 1 before sending it. For example, key 2 with flag 1
	 * becomes -2, and a None key (0) stays 0. The first argument is 1 when m_nSortByRows is 0 and
	 * 0 otherwise; finish() follows at once.
	 */
	public
	void actionTitleBarButtonClick() {
		if (m_nSortKey[PRIMARY_KEY] == 1) {
			m_nKey[PRIMARY_KEY] = -m_nKey[PRIMARY_KEY];
		}
		if (m_nSortKey[SECONDARY_KEY] == 1) {
			m_nKey[SECONDARY_KEY] = -m_nKey[SECONDARY_KEY];
		}
		if (m_nSortKey[FINAL_KEY] == 1) {
			m_nKey[FINAL_KEY] = -m_nKey[FINAL_KEY];
		}

		mEvInterface.ISheetSort(m_nSortByRows > 0 ? 0 : 1, m_nKey[PRIMARY_KEY],
				m_nKey[SECONDARY_KEY], m_nKey[FINAL_KEY]);
		finish();
	}
	public boolean checkRTLDoc(){
		// Gets a SHEET_INFO object and fills it for the current sheet. A bArabic above 0 makes
		// startInit load the right-to-left direction labels.
		m_sSheetInfo = mEvInterface.EV().getSheetInfo();
		mEvInterface.IGetSheetInfo(m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex());
		if(m_sSheetInfo.bArabic > 0)
			return true;
		else
			return false;

	}

	/* **************************** START 작은 함수들 ************************************** */
	// Sort 초기 설정 함수
	public void startInit() {

		// Needs setContentView to have run already, since every view here is found by id.
		scrollV_sort_main = (ScrollView) findViewById(R.id.ScrollSheetSort);
        list_sortDetail = (ListView) findViewById(R.id.sheetSortList);
        list_orientation = (PanelList) findViewById(R.id.sheetOrientationList);

        mTextViews[PRIMARY_KEY] = (TextView) findViewById(R.id.sheet_sort_text_primary);
        mTextViews[SECONDARY_KEY] = (TextView) findViewById(R.id.sheet_sort_text_second);
        mTextViews[FINAL_KEY] = (TextView) findViewById(R.id.sheet_sort_text_final);

        if(checkRTLDoc()){
        	list_orientation.initializeSheetCellFormatArray(R.layout.sheet_sort_list_orientation, 2, R.array.sort_direction_rtl);
        }else{
        	list_orientation.initializeSheetCellFormatArray(R.layout.sheet_sort_list_orientation, 2, R.array.sort_direction);
        }
		// Taps on the orientation list reach mHandler with what set to ORIENTATION_LIST.
		list_orientation.addHandler(mHandler,ORIENTATION_LIST);

		nCheckButtons = new ArrayList<ImageView>();
		// Two check images, indexed by m_nSortByRows, so that value must be 0 or 1.
		nCheckButtons.add((ImageView) list_orientation.findViewById(R.id.button_01_check));
		nCheckButtons.add((ImageView) list_orientation.findViewById(R.id.button_02_check));

		list_orientation.setSelection(m_nSortByRows);
		nCheckButtons.get(m_nSortByRows).setSelected(true);

        // The screen opens on the main view with the key list hidden; onclick_keybtn and
        // onBackPressed switch between the two.
        scrollV_sort_main.setVisibility(View.VISIBLE);
        list_sortDetail.setVisibility(View.GONE);

        typeItems = getResources().getStringArray(R.array.sort_type);

		// Key buttons show items_sortby[m_nKey[i]], so each stored key must be a valid index into
		// this array.
		items_sortby = MakeKeyData();

		mSortByBtn[PRIMARY_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by1);
		mSortByBtn[PRIMARY_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[PRIMARY_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		// Each order button reaches mHandler01 with what equal to its key index.
		mSortByBtn[PRIMARY_KEY].addHandler(mHandler01,PRIMARY_KEY);

		mSortByBtn[SECONDARY_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by2);
		mSortByBtn[SECONDARY_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[SECONDARY_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		mSortByBtn[SECONDARY_KEY].addHandler(mHandler01,SECONDARY_KEY);

		mSortByBtn[FINAL_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by3);
		mSortByBtn[FINAL_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[FINAL_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		mSortByBtn[FINAL_KEY].addHandler(mHandler01,FINAL_KEY);

        mSortKeyBtn[PRIMARY_KEY] = (Button) findViewById(R.id.btn_sort_key1);
        mSortKeyBtn[SECONDARY_KEY] = (Button) findViewById(R.id.btn_sort_key2);
        mSortKeyBtn[FINAL_KEY] = (Button) findViewById(R.id.btn_sort_key3);

        mSortKeyBtn[PRIMARY_KEY].setOnClickListener(onclick_keybtn);
        mSortKeyBtn[SECONDARY_KEY].setOnClickListener(onclick_keybtn);
        mSortKeyBtn[FINAL_KEY].setOnClickListener(onclick_keybtn);

        mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[0]]);
        mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[1]]);
        mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[2]]);

        checkEnableSortBtn();
	}

	/**
	 * 정렬 방향 리스트의 선택 상태 설정
	 */
	public void makeListView() {
		// Selects the orientation row from m_nSortByRows again once onCreate has finished
		// startInit.
		list_orientation.setSelection(m_nSortByRows);

	}

	//키 배열 값 초기화
	private void init_mnKey(){
		// Resets to the first column or row as primary and None for the others, because old
		// indices refer to the other axis after an orientation change.
		m_nKey[PRIMARY_KEY] = 1;
		m_nKey[SECONDARY_KEY] = 0;
		m_nKey[FINAL_KEY] = 0;
	}

	// 리스트 액션 arrayList에 설정하는 함수
	public void makelistitem(String[] aitems_sortby) {
		// Copies the labels into a new list that onclick_keybtn hands to the adapter.
		int count = aitems_sortby.length;
		arraylist_orderby = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			arraylist_orderby.add(i, aitems_sortby[i]);
		}
	}

	/** 정렬 키 항목 (없음 + 열/행 이름) 생성 */
	public String[] MakeKeyData() {
		String[] items = null;
		int nStart;
		int nEnd;
		int nCount;

		if (m_nSortByRows == 0) {
			nCount = mRange.nCol2 - mRange.nCol1 + 1;
			nStart = mRange.nCol1;
			nEnd = mRange.nCol2;

		} else {
			nCount = mRange.nRow2 - mRange.nRow1 + 1;
			nStart = mRange.nRow1 + 1;
			nEnd = mRange.nRow2 + 1;

		}
		items = new String[nCount + 1];

		if (nCount > 0) {
			int nItem;
			int nRC;
			char[] strC1 = new char[10];
			char charA = 0x41;
			int i, k;
			int nCount2 = 0;
			items[nCount2] = getString(R.string.dm_none);

			for (nRC = nStart; nRC <= nEnd; nRC++) {
				nCount2++;
				if (m_nSortByRows == 0) {
					// 열 번호를 A ~ Z, AA ... 형식의 문자열로 변환 (앞자리를 하나씩 앞에 끼워 넣음)
					nItem = nRC;
					// Builds letters by prepending each higher digit. For nRC = 27, the first
					// letter is 27 % 26 = 1 ('B'). Then 27/26 - 1 = 0 shifts 'B' right and puts
					// 'A' in front. The next step gives -1 and stops, so the result is "AB".
					// trim() drops the unused '\0' chars at the end of the buffer.
					strC1[0] = (char) ((nItem % 0x1A) + charA);
					for (i = 0; (nItem = nItem / 0x1A - 1) >= 0; i++) {
						for (k = i + 1; k > 0; k--) {
							strC1[k] = strC1[k - 1];
						}
						strC1[0] = (char) ((nItem % 0x1A) + charA);
					}
					items[nCount2] = getString(R.string.dm_column) + " " + new String(strC1).trim();
				} else {
					items[nCount2] = getString(R.string.dm_row) + " " + Integer.toString(nRC);
				}
			}

		} else {
			// With no columns or rows in the range, the keys fall back to their defaults and the
			// array holds no labels.
			m_nKey[0] = 1;
			m_nKey[1] = 0;
			m_nKey[2] = 0;

		}

		return items;

	}

	/** 백키 눌렀을때 키 리스트에서 메인 화면으로 복귀 */
	@Override
	public void onBackPressed() {

		// While the key list is showing, back returns to the main view and refreshes the key
		// labels. It also re-enables the apply button that onclick_keybtn disabled. Otherwise it
		// closes the screen as usual.
		if (scrollV_sort_main.getVisibility() == View.GONE && list_sortDetail.getVisibility() == View.VISIBLE) {
			scrollV_sort_main.setVisibility(View.VISIBLE);
			list_sortDetail.setVisibility(View.GONE);
			mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[PRIMARY_KEY]]);
			mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[SECONDARY_KEY]]);
			mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[FINAL_KEY]]);
			checkEnableSortBtn();


			mActionTitleBar.setTitle(R.string.dm_sort);
			if(!mActionTitleBar.getButton().isEnabled()){
				mActionTitleBar.getButton().setEnabled(true);

			}
			if(!mActionTitleBar.isShow()) {
				mActionTitleBar.show();
			}



		} else {

			checkEnableSortBtn();
			super.onBackPressed();

		}

	}

	/* **************************** END 작은 함수들 ************************************** */
	/* **************************** START 이벤트 영역 ************************************** */

	@Override
	public void onLocaleChange(int nLocale) {

		// Only the title is reapplied on a locale change.
		mActionTitleBar.setTitle(R.string.dm_sort);

	}

	View.OnClickListener onclick_keybtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// save_position records which key is being edited; the adapter's isEnabled and the
			// item click read it. The button briefly shows the key's order label from typeItems
			// and the apply button is disabled until onBackPressed.
			int id = v.getId();
			if (id == R.id.btn_sort_key1) {
				m_nCurrentKeyIndex = m_nKey[PRIMARY_KEY];
				save_position = PRIMARY_KEY;
				m_nCurrentTypeIndex = m_nSortKey[PRIMARY_KEY];
				mSortKeyBtn[PRIMARY_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());
				mActionTitleBar.setTitle(R.string.dm_sheet_select_primary_key);
				mActionTitleBar.getButton().setEnabled(false);
			} else if (id == R.id.btn_sort_key2) {
				m_nCurrentKeyIndex = m_nKey[SECONDARY_KEY];
				save_position = SECONDARY_KEY;
				m_nCurrentTypeIndex = m_nSortKey[SECONDARY_KEY];
				mSortKeyBtn[SECONDARY_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());
				mActionTitleBar.setTitle(R.string.dm_sheet_select_secondary_key);
				mActionTitleBar.getButton().setEnabled(false);
			} else if (id == R.id.btn_sort_key3) {
				m_nCurrentKeyIndex = m_nKey[FINAL_KEY];
				save_position = FINAL_KEY;
				m_nCurrentTypeIndex = m_nSortKey[FINAL_KEY];
				mSortKeyBtn[FINAL_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());
				mActionTitleBar.setTitle(R.string.dm_sheet_select_final_key);
				mActionTitleBar.getButton().setEnabled(false);
			}

			// Builds and shows the list only when the main view is showing, so a second tap while
			// the list is open changes no views.
			if (scrollV_sort_main.getVisibility() == View.VISIBLE && list_sortDetail.getVisibility() == View.GONE) {

				scrollV_sort_main.setVisibility(View.GONE);
				list_sortDetail.setVisibility(View.VISIBLE);

				// Labels and adapter are rebuilt on each open, so they match the current
				// orientation.
				items_sortby = MakeKeyData();
				makelistitem(items_sortby);

				adapter_sortDetail = new sheetSortAdapter(SheetSort.this, arraylist_orderby, KEY_LIST);
				list_sortDetail.setAdapter(adapter_sortDetail);
				// Highlights and scrolls to the key's current choice.
				adapter_sortDetail.setSelectedPosition(m_nKey[save_position]);
				list_sortDetail.setSelection(m_nKey[save_position]);
				list_sortDetail.requestFocus(m_nKey[save_position]);

				list_sortDetail.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
						// Taps on disabled rows do nothing; an accepted tap stores the new index
						// for the key being edited and calls onBackPressed to return.
						if(adapter_sortDetail.isEnabled(position)){
							m_nCurrentKeyIndex = position;
							m_nKey[save_position] = m_nCurrentKeyIndex;
							adapter_sortDetail.setSelectedPosition(position);

							onBackPressed();
						}

					}
				});

			}
		}
	};

	protected void onDestroy() {
		// Clears pending messages on both handlers, and unregisters the receiver only if onCreate
		// registered it.
		Utils.unbindDrawables(findViewById(R.id.sheet_sort_list_root_view));

		if(mHandler01 != null)
			mHandler01.removeCallbacksAndMessages(null);
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);

        if (m_oCloseReceiver != null) {
            unregisterReceiver(m_oCloseReceiver);
        }
		super.onDestroy();
	}

	Handler mHandler01 = new Handler() {

		public void handleMessage(Message msg) {
			// arg1 is one-based, so arg1 2 stores flag 1 for the key in what; on apply, that key
			// is sent negated.
			int nValue = msg.arg1 - 1;

			switch (msg.what) {

				case PRIMARY_KEY:
					m_nSortKey[PRIMARY_KEY] = nValue;
					break;
				case SECONDARY_KEY:
					m_nSortKey[SECONDARY_KEY] = nValue;
					break;
				case FINAL_KEY:
					m_nSortKey[FINAL_KEY] = nValue;
					break;
			}

		}
	};


	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Turns the one-based arg1 into the row index that picks the check image to select.
			int position = msg.arg1 - 1;

			for (ImageView v : nCheckButtons) {
                if (v != null)
                    v.setSelected(false);
            }
			ImageView vi = nCheckButtons.get(position);
            if (vi != null)
                vi.setSelected(true);
            switch (msg.what) {
				case ORIENTATION_LIST:

					// Only a real change of axis rebuilds the labels and resets the keys.
					// Switching from columns to rows sets keys to {1,0,0} with row labels.
					if (m_nSortByRows != position) {
						m_nSortByRows = position;
						items_sortby = MakeKeyData();
						init_mnKey();
						mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[0]]);
						mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[1]]);
						mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[2]]);

					}

					break;


			}
			checkEnableSortBtn();
		}
	};

	public void checkEnableSortBtn() {
		// The count is worked out the same way as in MakeKeyData, from the axis chosen by
		// m_nSortByRows.
		int nCount = 0;
		if (m_nSortByRows == 0) {
			nCount = mRange.nCol2 - mRange.nCol1 + 1;
		} else {
			nCount = mRange.nRow2 - mRange.nRow1 + 1;
		}

		// Enablement depends on how many keys the range can use. One row or column disables the
		// secondary and final keys, two disables only the final, more enables all. The test
		// matches the localized "None" label.
		if(nCount == 1){
			if (mSortKeyBtn[SECONDARY_KEY].getText().toString().equals(getString(R.string.dm_none))) {

				// Once blanked, the label no longer equals None, so later calls skip this branch
				// for that key.
				mSortKeyBtn[SECONDARY_KEY].setText("");
				mSortKeyBtn[SECONDARY_KEY].setEnabled(false);

				mSortByBtn[SECONDARY_KEY].clearSelection();
				mSortByBtn[SECONDARY_KEY].setAllEnable(false);
				mTextViews[SECONDARY_KEY].setEnabled(false);

			}
			if (mSortKeyBtn[FINAL_KEY].getText().toString().equals(getString(R.string.dm_none))) {

				mSortKeyBtn[FINAL_KEY].setText("");
				mSortKeyBtn[FINAL_KEY].setEnabled(false);

				mSortByBtn[FINAL_KEY].clearSelection();
				mSortByBtn[FINAL_KEY].setAllEnable(false);
				mTextViews[FINAL_KEY].setEnabled(false);
			}
		}else if(nCount == 2){
			if (mSortKeyBtn[FINAL_KEY].getText().toString().equals(getString(R.string.dm_none))) {

				mSortKeyBtn[SECONDARY_KEY].setEnabled(true);
				mSortByBtn[SECONDARY_KEY].setAllEnable(true);
				mTextViews[SECONDARY_KEY].setEnabled(true);
				mSortByBtn[SECONDARY_KEY].setSelection(m_nSortKey[SECONDARY_KEY]);

				mSortKeyBtn[FINAL_KEY].setText("");
				mSortKeyBtn[FINAL_KEY].setEnabled(false);
				mSortByBtn[FINAL_KEY].setAllEnable(false);
				mTextViews[FINAL_KEY].setEnabled(false);

				mSortByBtn[FINAL_KEY].clearSelection();
			}
		}else if(nCount > 2){

			mSortKeyBtn[PRIMARY_KEY].setEnabled(true);
			mSortKeyBtn[SECONDARY_KEY].setEnabled(true);
			mSortKeyBtn[FINAL_KEY].setEnabled(true);

			// Every call with more than two rows or columns sets all three order buttons'
			// selection to the stored order of each key.
			mSortByBtn[PRIMARY_KEY].setSelection(m_nSortKey[PRIMARY_KEY]);
			mSortByBtn[SECONDARY_KEY].setSelection(m_nSortKey[SECONDARY_KEY]);
			mSortByBtn[FINAL_KEY].setSelection(m_nSortKey[FINAL_KEY]);

			mSortByBtn[PRIMARY_KEY].setAllEnable(true);
			mSortByBtn[SECONDARY_KEY].setAllEnable(true);
			mSortByBtn[FINAL_KEY].setAllEnable(true);

			mTextViews[PRIMARY_KEY].setEnabled(true);
			mTextViews[SECONDARY_KEY].setEnabled(true);
			mTextViews[FINAL_KEY].setEnabled(true);
		}


	}

	/* **************************** END 이벤트 영역 ************************************** */
}
