/*
 * Edit-panel page for changing the chart type and row/column data options of the selected chart.
 * It serves both spreadsheet charts (document type 2) and the charts of other documents. initUI
 * wires forty image buttons to one listener: a portrait and a landscape copy of twenty chart
 * choices. That listener maps the pressed button to engine type codes and calls setChartType.
 * cmdUI, which updateUI also runs, reads the chart back from the engine, turns it into a button
 * index through getChartType and highlights that index in both layouts. mbSheet is fixed in the
 * constructor and decides which engine calls the button and refresh paths make.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelChartChart extends EditPanelContentBase
							   implements LocaleChangeListener, IEditPanelTap,
							   E.EV_SHEET_CHART_TYPE, 				// Main Type
							   E.EV_CHART_BAR_TYPE, 				// Bar Sub Type
							   E.EV_DOCEXTENSION_TYPE,
							   E.EV_SHEET_CHART_SERIES,				// Chart SeriesIn
							   E.EV_SHEERT_CHART_DIMENSIONS,		// Chart Dimensions
							   E.EV_SHEET_CHART_LEGEND,				// Legend Pos
							   E.EV_SHEET_CHART_AXIS,				// Axis Show
							   E.EV_SHEET_COLUMN_SUB_CHART_TYPE,	// Column Sub Type
							   E.EV_SHEET_BAR_SUB_CHART_TYPE,		// Bar Sub Type
							   E.EV_SHEET_PIE_SUB_CHART_TYPE,		// Pie Sub Type
							   E.EV_SHEET_AREA_SUB_CHART_TYPE,		// Area Sub Type
							   E.EV_SHEET_LINE_SUB_CHART_TYPE,		// Line Sub Type
							   E.EV_SHEET_SCATTER_SUB_CHART_TYPE,	// Scatter Sub Type
							   E.EV_SHEET_RADAR_SUB_CHART_TYPE, 	// RADAR Sub Type
							   E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE, 	// Doughnut Sub Type
							   E.EV_SHEET_SURFACE_SUB_CHART_TYPE	// SURFACE Sub Type
{
	/**
	 * True when the activity reports document type 2. It picks the sheet engine calls
	 * (IGetAllChartInfo, ISheetInsertAllChart) over the BWP chart calls used for other documents,
	 * and initUI reads it to hide the hidden-cell controls.
	 */
	private boolean mbSheet = false;

	// Portrait buttons first; each landscape counterpart sits 20 entries later.
	final int[] ButtonID = {
							R.id.ico_insert_chart_01, R.id.ico_insert_chart_02, R.id.ico_insert_chart_03, R.id.ico_insert_chart_04, R.id.ico_insert_chart_05,
							R.id.ico_insert_chart_06, R.id.ico_insert_chart_07, R.id.ico_insert_chart_08, R.id.ico_insert_chart_09, R.id.ico_insert_chart_10,
							R.id.ico_insert_chart_11, R.id.ico_insert_chart_12, R.id.ico_insert_chart_13, R.id.ico_insert_chart_14, R.id.ico_insert_chart_15,
							R.id.ico_insert_chart_16, R.id.ico_insert_chart_17, R.id.ico_insert_chart_18, R.id.ico_insert_chart_19, R.id.ico_insert_chart_20,

							R.id.ico_insert_chart_01_land, R.id.ico_insert_chart_02_land, R.id.ico_insert_chart_03_land, R.id.ico_insert_chart_04_land, R.id.ico_insert_chart_05_land,
							R.id.ico_insert_chart_06_land, R.id.ico_insert_chart_07_land, R.id.ico_insert_chart_08_land, R.id.ico_insert_chart_09_land, R.id.ico_insert_chart_10_land,
							R.id.ico_insert_chart_11_land, R.id.ico_insert_chart_12_land, R.id.ico_insert_chart_13_land, R.id.ico_insert_chart_14_land, R.id.ico_insert_chart_15_land,
							R.id.ico_insert_chart_16_land, R.id.ico_insert_chart_17_land, R.id.ico_insert_chart_18_land, R.id.ico_insert_chart_19_land, R.id.ico_insert_chart_20_land};

	/**
	 * Index 0..19 of the last chosen chart button in portrait order; its landscape copy sits at
	 * index + 20. It keeps its value between clicks.
	 */
	private int selectedBtnNum = 0;


	private TextView mTitleType = null;
	private TextView mTitleData = null;

	private Button mChangeColrow = null;
	private TextView mShowData = null;
	private CheckBox mCheckShowData = null;

	/**
	 * Containers for the portrait and landscape button sets; initUI and onConfigurationChanged
	 * keep exactly one of them visible.
	 */
	private LinearLayout mLChartTypePortrait = null;
	private LinearLayout mLChartTypeLandscape = null;

	/**
	 * Maps a chart button to engine codes: a main type, a sheet sub type, a bar type for non-sheet
	 * charts and a 3D flag. The main types follow EV_SHEET_CHART_TYPE below (0 column, 1 bar, 2
	 * pie, 3 line, 4 scatter, 5 area, 6 doughnut, 7 radar, 8 surface). Both copies of a button
	 * share one case, so either orientation gives the same result.
	 */
	private View.OnClickListener btnClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cases that leave a value untouched send these defaults; for example, pie (button 05)
			// sends nBarType 3 and b3D 0.
			int nMainType = 0;
			int nSubType = 1;
			int b3D = 0;
			int nBarType = 3;

			switch(v.getId()) {
				/* 2D Chart */
				case R.id.ico_insert_chart_01:
				case R.id.ico_insert_chart_01_land:
					nMainType = 0;
					nSubType = 1;
					nBarType = 0;
					selectedBtnNum = 0;
					break;
				case R.id.ico_insert_chart_02:
				case R.id.ico_insert_chart_02_land:
					nMainType = 0;
					nSubType = 2;
					nBarType = 1;
					selectedBtnNum = 1;
					break;
				case R.id.ico_insert_chart_03:
				case R.id.ico_insert_chart_03_land:
					nMainType = 1;
					nSubType = 1;
					nBarType = 0;
					selectedBtnNum = 2;
					break;
				case R.id.ico_insert_chart_04:
				case R.id.ico_insert_chart_04_land:
					nMainType = 1;
					nSubType = 2;
					nBarType = 1;
					selectedBtnNum = 3;
					break;
				case R.id.ico_insert_chart_05:
				case R.id.ico_insert_chart_05_land:
					nMainType = 2;
					nSubType = 1;
					selectedBtnNum = 4;
					break;
				case R.id.ico_insert_chart_06:
				case R.id.ico_insert_chart_06_land:
					nMainType = 5;
					nSubType = 2;
					nBarType = 1;
					selectedBtnNum = 5;
					break;
				case R.id.ico_insert_chart_07:
				case R.id.ico_insert_chart_07_land:
					nMainType = 5;
					nSubType = 1;
					nBarType = 3;
					selectedBtnNum = 6;
					break;
				case R.id.ico_insert_chart_08:
				case R.id.ico_insert_chart_08_land:
					nMainType = 3;
					nSubType = 4;
					nBarType = 0;
					selectedBtnNum = 7;
					break;
				case R.id.ico_insert_chart_09:
				case R.id.ico_insert_chart_09_land:
					nMainType = 4;
					nSubType = 1;
					selectedBtnNum = 8;
					break;

				case R.id.ico_insert_chart_10:
				case R.id.ico_insert_chart_10_land:
					nMainType = 7;
					nSubType = 1;
					selectedBtnNum = 9;
					break;
				case R.id.ico_insert_chart_11:
				case R.id.ico_insert_chart_11_land:
					nMainType = 6;
					nSubType = 1;
					selectedBtnNum = 10;
					break;
				/* 3D Chart */
				case R.id.ico_insert_chart_12:
				case R.id.ico_insert_chart_12_land:
					// The 3D group reuses the 2D main types with b3D set and a higher sheet sub
					// type; for example, column goes from sub types 1/2 to 4/5.
					nMainType = 0;
					nSubType = 4;
					nBarType = 0;
					b3D = 1;
					selectedBtnNum = 11;
					break;
				case R.id.ico_insert_chart_13:
				case R.id.ico_insert_chart_13_land:
					nMainType = 0;
					nSubType = 5;
					nBarType = 1;
					b3D = 1;
					selectedBtnNum = 12;
					break;
				case R.id.ico_insert_chart_14:
				case R.id.ico_insert_chart_14_land:
					nMainType = 1;
					nSubType = 4;
					nBarType = 0;
					b3D = 1;
					selectedBtnNum = 13;
					break;
				case R.id.ico_insert_chart_15:
				case R.id.ico_insert_chart_15_land:
					nMainType = 1;
					nSubType = 5;
					nBarType = 1;
					b3D = 1;
					selectedBtnNum = 14;
					break;
				case R.id.ico_insert_chart_16:
				case R.id.ico_insert_chart_16_land:
					nMainType = 2;
					nSubType = 2;
					b3D = 1;
					selectedBtnNum = 15;
					break;
				case R.id.ico_insert_chart_17:
				case R.id.ico_insert_chart_17_land:
					nMainType = 5;
					nSubType = 5;
					nBarType = 1;
					b3D = 1;
					selectedBtnNum = 16;

					break;
				case R.id.ico_insert_chart_18:
				case R.id.ico_insert_chart_18_land:
					nMainType = 5;
					nSubType = 4;
					nBarType = 3;
					b3D = 1;
					selectedBtnNum = 17;
					break;
				case R.id.ico_insert_chart_19:
				case R.id.ico_insert_chart_19_land:
					nMainType = 3;
					nSubType = 7;
					nBarType = 0;
					b3D = 1;
					selectedBtnNum = 18;
					break;
				case R.id.ico_insert_chart_20:
				case R.id.ico_insert_chart_20_land:
					nMainType = 8;
					nSubType = 1;
					b3D = 1;
					selectedBtnNum = 19;
					break;
				default:
					break;
			}

			// Clear every button in both layouts, then select the chosen index and its landscape
			// twin so the highlight survives a rotation.
			for(int i = 0 ; i < ButtonID.length ; i++) {
				((ImageButton)findViewById(ButtonID[i])).setSelected(false);
			}

			if((ImageButton)findViewById(ButtonID[selectedBtnNum]) != null) {
				((ImageButton)findViewById(ButtonID[selectedBtnNum])).setSelected(true);
			}
			if((ImageButton)findViewById(ButtonID[selectedBtnNum+20]) != null) {
				((ImageButton)findViewById(ButtonID[selectedBtnNum+20])).setSelected(true);
			}

			// Call Enging API
			setChartType(nMainType, nSubType, nBarType, b3D);
		}
	};

	/**
	 * Handles the row/column swap button and clicks on the hidden-cell checkbox.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chartChangeRowCol: {
					if(mbSheet) {
						EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
						EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();

						// Toggle the series orientation: 1 becomes 0 and any other value becomes
						// 1. The chart is then rebuilt with its existing settings over the
						// currently selected cell range, not over the chart's stored tRange.
						if(m_sChartInfo.nSeriesIn == 1) {
							m_sChartInfo.nSeriesIn = 0;
						} else {
							m_sChartInfo.nSeriesIn = 1;
						}

						mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType,
																m_sCellInfo.tSelectedRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle,
																m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
																m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
					} else {
						// Non-sheet charts have a dedicated engine call for the swap.
						mEbva.mEvInterface.ISetPPTChartRowColChange();
					}
				}
				break;

			case R.id.checkShowDataHideCell: {
					// For non-sheet charts the click inverts the engine's current bPlotVisOnly
					// rather than reading the checkbox. For sheets this click does nothing, and
					// mCheckListner does the work.
					if(!mbSheet) {
						EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
						mEbva.mEvInterface.ISetPPTChartShowHideData(!aChart.bPlotVisOnly);
					}
				}
				break;

			default:
				break;
			}

		}
	};


	/**
	 * Fires on every check-state change, whether from the user or from setChecked in cmdUI. It
	 * resends the chart's title info unchanged except for the fifth argument, which becomes the
	 * inverse of the new check state, in both sheet and non-sheet documents.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = mEbva.mEvInterface.IGetChartTitleInfo();
			mEbva.mEvInterface.IChartTitleInfo(mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, mChartTitleInfo.bShowTitle, mChartTitleInfo.bShowPlotBorder, !isChecked, mChartTitleInfo.bShowChartBorder);
		}
	};


	/**
	 * Document type 2 marks a spreadsheet. mbSheet must be set before initUI, and initUI must run
	 * before addSubTitle because initUI is what assigns mTitleType and mTitleData.
	 */
	public EditPanelChartChart(EvBaseViewerActivity ebva, int layoutID) {
		super( ebva, layoutID );

		if(ebva.getDocType() == 2) {
			mbSheet = true;
		}

		initUI();

		mEditScrollView.addSubTitle(mTitleType);
		mEditScrollView.addSubTitle(mTitleData);
	}

	/**
	 * Only separate_line_01 gets divider styling; initUI hides it again for non-sheet documents.
	 */
	private void createSeparateView() {
		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.separate_line_01));
		Utils.setSeparateLine(getContext(), dividerViews);
	}

	/************************************************************************************
	 * Returns the button index of the current chart type, or -1 if none matches.
	 * ************************************************************************************/
	public int getChartType(){
		// Returns -1 when the engine has no chart or the type pair matches no button. Non-sheet
		// charts are matched by type, dimension and bar type, and sheet charts by main and sub
		// type, mirroring the codes btnClickListenr sends.
		int nIndex = -1;
		int nMainType = -1;
		int nSubType = 1;
		int b3D = 0;
		int nBarType = 0;

		/* Main Type */
		if(!mbSheet) {
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			if( aChart == null ){
				return nIndex;
			}

			nMainType = aChart.nChartType;
			b3D = aChart.nDimension;
			nBarType = aChart.nBarType;
		} else {
			EV.GUI_SHEET_ALL_CHART_EVENT m_chartinfo = getChartInfo();
			if(m_chartinfo == null) {
				return nIndex;
			}

			nMainType = m_chartinfo.nMainType;
			nSubType = m_chartinfo.nSubType;
		}

		// For example, a non-sheet chart with type 5, dimension 1 and bar type 3 gives 17 (button
		// 18), and a sheet chart with main 5 and sub 1 gives 6 (button 07). Types 4, 6, 7 and 8
		// map to one button each in both modes.
		switch(nMainType) {
		case 0:
			if(!mbSheet) {
				/* ppt 또는 doc */
				if(b3D == 1) {	// 3D
					// Only bar type 0 selects the plain column button; any other value counts as
					// stacked.
					if(nBarType == 0) {	// 3DCOLUMN_LINE
						nIndex = 11;
					} else {										// 3DSTACKING_COLUMN_LINE
						nIndex = 12;
					}
				} else {		// 2D
					if(nBarType == 0) {	// COLUMN
						nIndex = 0;
					} else {										// STACKING_COLUMN
						nIndex = 1;
					}
				}
			} else {
				// Sub types 1 and 2 pick the same buttons as the non-sheet 2D pair, and 4 and 5
				// the 3D pair. Any other sub type leaves -1.
				switch(nSubType) {
				case 1:
					nIndex = 0;
					break;
				case 2:
					nIndex = 1;
					break;
				case 4:
					nIndex = 11;
					break;
				case 5:
					nIndex = 12;
					break;
				}
			}
			break;
		case 1:
			if(!mbSheet) {
				/* ppt 또는 doc */
				if(b3D == 1) {	// 3D
					if(nBarType == 0) {	// 3DBAR_LINE
						nIndex = 13;
					} else {										// 3DSTACKING_BAR_LINE
						nIndex = 14;
					}
				} else {		// 2D
					if(nBarType == 0) {	// BAR
						nIndex = 2;
					} else {									// STACKING_BAR
						nIndex = 3;
					}
				}
			} else {
				switch(nSubType) {
					case 1:
						nIndex = 2;
						break;
					case 2:
						nIndex = 3;
						break;
					case 4:
						nIndex = 13;
						break;
					case 5:
						nIndex = 14;
						break;
				}
			}
			break;
		case 2:
			if(!mbSheet) {
				/* ppt 또는 doc */
				if(b3D == 1) {
					nIndex = 15;
				} else {
					nIndex = 4;
				}
			} else {
				switch(nSubType) {
					case 1:
						nIndex = 4;
						break;
					case 2:
						nIndex = 15;
						break;
				}
			}
			break;
		case 3:
			if(!mbSheet) {
				/* ppt 또는 doc */
				if(b3D == 1) {
					nIndex = 18;
				} else {
					nIndex = 7;
				}
			} else {
				// Sheet line charts use sub type 4 for 2D and 7 for 3D, matching what buttons 08
				// and 19 send.
				switch(nSubType) {
					case 4:
						nIndex = 7;
						break;
					case 7:
						nIndex = 18;
						break;
				}
			}
			break;
		case 4:
			nIndex = 8;
			break;
		case 5:
			// Area reverses the column order: bar type 3 picks the later button, so 2D bar type 3
			// gives 6 and anything else gives 5. On sheets, sub type 1 gives 6 and sub type 2
			// gives 5.
			if(!mbSheet) {
				/* ppt 또는 doc */
				if(b3D == 1) {	// 3D
					if(nBarType == 3) {
						nIndex = 17;
					} else {
						nIndex = 16;
					}
				} else {		// 2D
					if(nBarType == 3) {
						nIndex = 6;
					} else {
						nIndex = 5;
					}
				}
			} else {
				switch(nSubType) {
					case 1:
						nIndex = 6;
						break;
					case 2:
						nIndex = 5;
						break;
					case 4:
						nIndex = 17;
						break;
					case 5:
						nIndex = 16;
						break;
				}
			}
			break;
		case 6:
			nIndex = 10;
			break;
		case 7:
			nIndex = 9;
			break;
		case 8:
			nIndex = 19;
			break;


		}
		return nIndex;
	}

	@Override
	public void initUI() {

		// Both layouts are looked up, and their visibility then follows the current orientation.
		mLChartTypePortrait = (LinearLayout)findViewById(R.id.chart_type_portait);
		mLChartTypeLandscape = (LinearLayout)findViewById(R.id.chart_type_landscape);

		mLChartTypeLandscape.setVisibility(View.GONE);
		mLChartTypePortrait.setVisibility(View.VISIBLE);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mLChartTypeLandscape.setVisibility(View.GONE);
			mLChartTypePortrait.setVisibility(View.VISIBLE);
		}else{
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
			mLChartTypePortrait.setVisibility(View.GONE);
		}
		// All forty buttons share one listener.
		for(int i = 0 ; i < ButtonID.length ; i++) {
			((ImageButton)findViewById(ButtonID[i])).setOnClickListener(btnClickListenr);
		}

		mTitleType = (TextView)findViewById(R.id.anchor_chart_type);
		mTitleData = (TextView)findViewById(R.id.anchor_chart_data);

		mShowData = (TextView)findViewById(R.id.chartShowDataHideCell);

		mChangeColrow = (Button)findViewById(R.id.chartChangeRowCol);
		mChangeColrow.setOnClickListener(mClickListener);

		mCheckShowData = (CheckBox)findViewById(R.id.checkShowDataHideCell);
		mCheckShowData.setOnCheckedChangeListener(mCheckListner);
		// The checkbox gets both listeners: the change listener resends title info, and the click
		// listener toggles non-sheet hidden-cell data.
		mCheckShowData.setOnClickListener(mClickListener);


		createSeparateView();


		// Non-sheet documents drop the hidden-cell row and its divider and show an extra margin
		// view instead.
		if(!mbSheet) {
			mShowData.setVisibility(View.GONE);
			mCheckShowData.setVisibility(View.GONE);
			findViewById(R.id.checkShowDataHideCellForm).setVisibility(View.GONE);
			findViewById(R.id.separate_line_01).setVisibility(View.GONE);
			findViewById(R.id.linearDocPptMargin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cmdUI() {

		// First refreshes the selection from engine state, then the enabled and checked states of
		// the data controls.
		int nIndex = getChartType();

		for(int i = 0 ; i < ButtonID.length ; i++) {
			((ImageButton)findViewById(ButtonID[i])).setSelected(false);
		}

		if(nIndex != -1) {
			((ImageButton)findViewById(ButtonID[nIndex])).setSelected(true);
			// Index + 20 is the landscape twin.
			if((ImageButton)findViewById(ButtonID[nIndex+20]) != null) {

				((ImageButton)findViewById(ButtonID[nIndex+20])).setSelected(true);
			}
		}

		if(!mbSheet) {
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			if(aChart == null) {
				return;
			}

			CMLog.d("HYOHYUN", "aChart.bExistHideCell = " + aChart.bExistHideCell);

			// The hidden-cell controls are enabled only when the chart has hidden cells; otherwise
			// the box is forced unchecked. setChecked fires mCheckListner whenever the state
			// actually changes.
			if(aChart.bExistHideCell) {
				mShowData.setEnabled(true);
				mCheckShowData.setEnabled(true);

				mCheckShowData.setChecked(!aChart.bPlotVisOnly);
			} else {
				mShowData.setEnabled(false);
				mCheckShowData.setEnabled(false);
				mCheckShowData.setChecked(false);
			}

			mChangeColrow.setEnabled(true);

			// Row/column swap is disabled only for type 8 (surface) charts that have hidden cells;
			// setChartType applies the same rule when the type is switched.
			if(aChart.bExistHideCell) {
				if(aChart.nChartType == 8) {
					mChangeColrow.setEnabled(false);
				}
			}

			// Type 10 (combination) disables every chart-type button.
			for(int i = 0 ; i < ButtonID.length ; i++) {
				((ImageButton)findViewById(ButtonID[i])).setEnabled(aChart.nChartType != 10);
			}

			if(aChart.nSerialCnt == 1) {
			}
		} else {
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = getChartInfo();
			if(m_sChartInfo != null) {
				// Sheet charts show the box checked when bPlotVisOnly is false.
				mCheckShowData.setChecked(m_sChartInfo.bPlotVisOnly ? false : true);
			}
		}
	}

	@Override
	public void setData() {
	}

	/**
	 * Every update type leads to the same full refresh.
	 */
	@Override
	public void updateUI(int type) {
		cmdUI();
	}

	/**
	 * Non-sheet charts pass only the main type, 3D flag and bar type to ISetBwpChart, so nSubType
	 * is ignored. Sheet charts pass main and sub type to ISheetInsertAllChart, ignoring nBarType
	 * and b3d, and keep the chart's own range, series orientation, titles, legend and style.
	 */
	public void setChartType(int nMainType, int nSubType, int nBarType, int b3d){
		if(!mbSheet) {
			CMLog.d("EvBaseEditorActivity", "OnEP_Chart_Type = " + nMainType);
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();

			// Same enable rule as cmdUI, checked against the new type before the engine applies
			// it.
			mChangeColrow.setEnabled(true);

			if(aChart.bExistHideCell) {
				if(nMainType == 8) {
					mChangeColrow.setEnabled(false);
				}
			}

			mEbva.mEvInterface.ISetBwpChart(1, nMainType, null, null, null, 0, 0, 0, null, null, null, 0, b3d, nBarType, 0);
		} else {
			mEbva.mEvInterface.IGetCellInfo();
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();

			mEbva.mEvInterface.ISheetInsertAllChart(nMainType, nSubType,
													m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle,
													m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend,
													m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
		}
	}

	/**
	 * Returns whatever IGetAllChartInfo returns; getChartType and cmdUI check it for null.
	 */
	public EV.GUI_SHEET_ALL_CHART_EVENT getChartInfo() {
		return mEbva.mEvInterface.IGetAllChartInfo();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		CMLog.d("HYOHYUN", "Panel Chart Chart onConfigurationChanged");
		// Only one layout is shown, and the selection stays correct because both copies carry the
		// highlight.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mLChartTypePortrait.setVisibility(View.VISIBLE);
			mLChartTypeLandscape.setVisibility(View.GONE);
		}else{
			mLChartTypePortrait.setVisibility(View.GONE);
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLocaleChanged() {
		// Reloads the four labels from resources after the base class handles the locale change.
		super.onLocaleChanged();
		mTitleType.setText(R.string.dm_chart_type);
		mTitleData.setText(R.string.dm_chart_data);
		mChangeColrow.setText(R.string.dm_chart_change_rowcol);
		mShowData.setText(R.string.dm_chart_show_hiddencell_data);
	}

	/**
	 * Main chart type codes; the numbers in the switches above match these, for example 5 area, 8
	 * surface and 10 combination.
	 */
	public interface EV_SHEET_CHART_TYPE {
		int eEV_SHEET_CHART_TYPE_AREA = 5;
		int eEV_SHEET_CHART_TYPE_BAR = 1;
		int eEV_SHEET_CHART_TYPE_BUBBLE = 9;
		int eEV_SHEET_CHART_TYPE_COLUMN = 0;
		int eEV_SHEET_CHART_TYPE_COMBINATION = 10;
		int eEV_SHEET_CHART_TYPE_DOUGHNUT = 6;
		int eEV_SHEET_CHART_TYPE_LINE = 3;
		int eEV_SHEET_CHART_TYPE_NODEFINE = 12;
		int eEV_SHEET_CHART_TYPE_PIE = 2;
		int eEV_SHEET_CHART_TYPE_RADAR = 7;
		int eEV_SHEET_CHART_TYPE_SCATTER = 4;
		int eEV_SHEET_CHART_TYPE_STEP = 11;
		int eEV_SHEET_CHART_TYPE_SURFACE = 8;
	}
}
