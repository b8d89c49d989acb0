/*
 * Shows a grid of chart thumbnails and turns the tapped cell into chart parameters. Orientation
 * decides whether the portrait or the landscape grid is shown. For a spreadsheet, the chart is
 * inserted at once through the engine interface over the current cell selection. When started with
 * the PPT_CHART extra, the choice is returned as result extras instead. The thumbnail TypedArray
 * is obtained once, shared by every adapter built on rotation, and recycled in onDestroy.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class ChartListActivity extends BaseActivity implements E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_TYPE
																,E.EV_SHEET_CHART_LEGEND,E.EV_SHEERT_CHART_DIMENSIONS,E.EV_CHART_BAR_TYPE
																,E.EV_SHEET_COLUMN_SUB_CHART_TYPE,E.EV_SHEET_BAR_SUB_CHART_TYPE
																,E.EV_SHEET_PIE_SUB_CHART_TYPE,E.EV_SHEET_AREA_SUB_CHART_TYPE,E.EV_SHEET_LINE_SUB_CHART_TYPE
																,E.EV_SHEET_SCATTER_SUB_CHART_TYPE,E.EV_SHEET_RADAR_SUB_CHART_TYPE
																,E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE,E.EV_SHEET_SURFACE_SUB_CHART_TYPE
{
	private EvInterface mInterface 					= null;
	private EV.SHEET_CELL_INFO m_sCellInfo 			= null;
	
	/**
	 * Passed unchanged as the legend argument of the insert call; nothing in this class assigns it
	 * again.
	 */
	private int m_nLegend 							= 3;
	private int m_nChartType 						= 0;	    
    private int m_nSubType				      		= 1;
    
    String[] legendItems = null;
	private int m_nDimention				      		= 0;
	
	/**
	 * Read from the starting intent in onCreate; the click handler uses it to choose between
	 * inserting directly and returning a result.
	 */
	private boolean mbPPTChart						= false;	// ppt chart
	/**
	 * These three flags start false and are only ever set to true by the click handler; they are
	 * read only to work out barType for the returned result.
	 */
	private boolean m_bStacked						= false;
	private boolean m_bPercent 	= false;
	private boolean m_bCluster 	= false;
	private boolean m_bExternData 	= false;
	/**
	 * Passed as the style to the insert call and the StyleID extra; getChartStyle is not applied
	 * to it here.
	 */
	private int	m_nChartStyle 	= 2;
	
	private RelativeLayout mMainListView 					= null;
	private TypedArray mImageArr							= null;
	
	
	int MAX_CHART_TYPE_COUNT		= 20;
	int MAX_CHART_STYLE_COUNT 	= 24;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_grid_list);
		
		addActionBar();
		
		mMainListView = (RelativeLayout)findViewById(R.id.grid_chart_main_list);
		GridView gv_port = (GridView)findViewById(R.id.grid_chart_list);
		GridView gv_land = (GridView)findViewById(R.id.grid_chart_list_land);
		
		// The grid that matches the current orientation is made visible and given the adapter; the
		// other one is hidden.
		int orientation = getResources().getConfiguration().orientation;
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			settingLayout(gv_land, gv_port);
		}
		else
		{
			settingLayout(gv_port, gv_land);
		}
		
		mInterface = EvInterface.getInterface();
		// This is read after the listener is installed, which works because the listener only
		// reads it once a cell is tapped.
		mbPPTChart = getIntent().getBooleanExtra("PPT_CHART", false);
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds drawables from the whole root view before the activity is torn down.
		if(mMainListView != null)
			Utils.unbindDrawables(mMainListView.getRootView());
		
		if(mImageArr != null)
		{
			// Recycles the shared array and clears the field, so any later settingLayout call
			// would obtain a fresh one.
			mImageArr.recycle();
			mImageArr = null;
		}
		
		super.onDestroy();
	}
	
	private void addActionBar()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_sheet_insert_chart);
		mActionTitleBar.show();
	}
	
	/**
	 * Called from onCreate and again from onDrawLayout on rotation. Each call installs a new
	 * adapter and click listener on the grid being shown, reusing mImageArr if it is still held.
	 */
	public void settingLayout(GridView visibleView, GridView hideView)
	{
		hideView.setVisibility(View.GONE);
		visibleView.setVisibility(View.VISIBLE);
		
		if(mImageArr == null)
			mImageArr = getResources().obtainTypedArray(R.array.chart_grid_list);
		ChartGridAdapter adapter	= new ChartGridAdapter(this, ChartGridAdapter.TYPE_CHART_TYPE, mImageArr);
		visibleView.setAdapter(adapter);
		visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Each position maps to the index of a thumbnail in the array. A position with no
				// case keeps the defaults, type 0 and subtype 1. For example, position 12 sets
				// type 0, dimension 1, stacked, and subtype 5.
				switch (position)
				{
					case 0:			// Clustered Column
						m_nChartType	= 0;
						m_bCluster 		= true;
						m_nSubType		= 1;
						break;
					case 1:			// Stacked Column
						m_nChartType	= 0;
						m_bStacked		= true;
						m_nSubType		= 2;
						break;
						
					case 2:			// Clustered Bar
						m_nChartType	= 1;
						m_bCluster		= true;
						m_nSubType		= 1;
						break;
					case 3:			// Stacked Bar
						m_nChartType	= 1;
						m_bStacked		= true;
						m_nSubType		= 2;
						break;
					case 4:
						m_nChartType	= 2;
						m_nSubType		= 1;
						break;
					case 5:			// Stacked Area
						m_nChartType	= 5;
						m_bStacked		= true;
						m_nSubType		= 2;
						break;
					case 6:
						m_nChartType	= 5;
						m_nSubType		= 1;
						break;
					case 7:
						m_nChartType	= 3;
						m_bCluster		= true;
						m_nSubType		= 4;
						break;
					case 8:
						m_nChartType	= 4;
						m_nSubType		= 1;
						break;
					case 9:
						m_nChartType	= 7;
						m_nSubType		= 1;
						break;
					case 10:
						m_nChartType	= 6;
						m_nSubType		= 1;
						break;
					case 11:		// 3D Clustered Column
						m_nChartType	= 0;
						m_nDimention	= 1;
						m_bCluster		= true;
						m_nSubType		= 4;
						break;
					case 12:		// 3D Stacked Column
						m_nChartType	= 0;
						m_nDimention	= 1;
						m_bStacked		= true;
						m_nSubType		= 5;
						break;
					case 13:		// 3D Clustered Bar
						m_nChartType	= 1;
						m_nDimention	= 1;
						m_bCluster		= true;
						m_nSubType		= 4;
						break;
					case 14:		// 3D Stacked Bar
						m_nChartType	= 1;
						m_nDimention	= 1;
						m_bStacked		= true;
						m_nSubType		= 5;
						break;
					case 15:		// 3D Pie
						m_nChartType	= 2;
						m_nDimention	= 1;
						m_nSubType		= 2;
						break;
					case 16:		// 3D Stacked Area
						m_nChartType	= 5;
						m_nDimention	= 1;
						m_bStacked		= true;
						m_nSubType		= 5;
						break;
					case 17:		// 3D Area
						m_nChartType	= 5;
						m_nDimention	= 1;
						m_nSubType		= 4;
						break;
					case 18:		// 3D Line
						m_nChartType	= 3;
						m_nDimention	= 1;
						m_bCluster		= true;
						m_nSubType		= 7;
						break;
					case 19:		// 3D Surface
						m_nChartType	= 8;
						m_nDimention	= 1;
						m_nSubType		= 1;
						break;
					default:
						break;
				}
				
				if (!mbPPTChart)
				{
					// Reads the current selection from the engine at the moment of the tap, so the
					// chart covers whatever range is selected then.
					m_sCellInfo = mInterface.IGetCellInfo();
					
					// A pie chart over a single row with several columns takes its series from that row
					boolean nLegendTitle = true;
					// For example, a pie chart over row 3 to row 3 and columns 1 to 4 matches this
					// test, so the legend/title argument becomes 0 instead of 1.
					if( (m_nChartType == 2) && (m_sCellInfo.tSelectedRange.nRow1 == m_sCellInfo.tSelectedRange.nRow2) && (m_sCellInfo.tSelectedRange.nCol1 != m_sCellInfo.tSelectedRange.nCol2) )
					{
						nLegendTitle = false;
					}
					
					mInterface.ISheetInsertAllChart(m_nChartType, m_nSubType, m_sCellInfo.tSelectedRange, nLegendTitle?1:0, null, 
							null, null, m_nLegend, m_nChartStyle,  m_bExternData, true);
				}
				else
				{
					Intent intent = new Intent();
					// Stacked is checked first, so it wins over cluster. For example, position 7
					// (cluster) gives 0, position 1 gives 1, and position 8 (neither flag) keeps
					// 3.
					int nBarType = 3;
					if(m_bStacked)
						nBarType = 1;
					else if(m_bCluster)
						nBarType = 0;
					
					intent.putExtra("PPT_CHART", true);
					intent.putExtra("ChartType", m_nChartType);
					intent.putExtra("nDimention", m_nDimention);
					intent.putExtra("barType", nBarType);
					intent.putExtra("StyleID", m_nChartStyle);

					// The caller gets type, dimension, bar type and style; nothing is inserted by
					// this activity in this mode.
					setResult(RESULT_OK, intent);
				}
				
				// Both modes end the activity after one selection, so the flags never carry over
				// to a second tap.
				ChartListActivity.this.finish();
			}
		});
		visibleView.setFocusable(false);
	}
	/**
	 * Maps a style grid position to a style number, computed as row/4 + 1 plus 8 times a remapped
	 * column, where columns 0,1,2,3 become 0,1,3,5. For example, position 6 gives 6/4+1 = 2 and
	 * 6%4 = 2 → 3, so the result is 2 + 8·3 = 26.
	 */
	private int getChartStyle(int aPosition)
	{
		int nColorStyle	= aPosition/4 + 1; 
		int nSubStyle	= aPosition%4;
		switch(nSubStyle)
		{
			case 0:
				nSubStyle = 0;
				break;
			case 1:
				nSubStyle = 1;
				break;
			case 2:
				nSubStyle = 3;
				break;
			case 3:
				nSubStyle = 5;
				break;
		}
		
		int nChartStyle = nColorStyle + 8*nSubStyle;
		return nChartStyle;
	}


	
	/**
	 * Back key - finish
	 */
	@Override
	public void onBackPressed()
	{
		// Calls finish and then the default back handling, so no result is set when backing out.
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		onDrawLayout();
	}
	
	public void onDrawLayout()
	{
		// Rebuilds the grids only while the main list is visible; otherwise a rotation leaves the
		// layout untouched.
		if(mMainListView.getVisibility() == View.VISIBLE)
		{
			GridView gv_port = (GridView)findViewById(R.id.grid_chart_list);
			GridView gv_land = (GridView)findViewById(R.id.grid_chart_list_land);
			
			int orientation = getResources().getConfiguration().orientation;
			
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				settingLayout(gv_land, gv_port);
			}
			else
			{
				settingLayout(gv_port, gv_land);
			}
		}
	}	

	/**
	 * Locale changes need no handling here.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
	}
	
	
	/**
	 * Chart grid list adapter
	 */
	class ChartGridAdapter extends BaseAdapter
	{
		private Context mContext	= null;
		private LayoutInflater mInflater;
		private TypedArray mImage;
		private int mAdapterType;
		
		public static final int TYPE_NONE	= 0;
		public static final int TYPE_CHART_TYPE		= 1;
		public static final int TYPE_CHART_STYLE	= 2;
		
		/**
		 * Keeps a reference to the array it is given, not a copy, so count and images read from
		 * the activity's shared TypedArray.
		 */
		public ChartGridAdapter(Context context, int aAdapterType, TypedArray aImage)
		{
			mContext	= context;
			mInflater 	= LayoutInflater.from(mContext);
			mAdapterType = aAdapterType;
			mImage		= aImage;
		}
		
		@Override
		public int getCount()
		{
			// There is one grid cell per array entry; the click handler only has cases for
			// positions 0 to 19.
			return mImage.length();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the drawable resource id at that position, or 0 if the entry is not a
			// resource.
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ChartGridHolder holder;
	        
	        // New cells are inflated and their views cached in a holder tag. Recycled cells reuse
	        // the holder and skip the view lookups.
	        if (convertView == null)
	        {
	        	// Inflated with no parent; the GridView attaches the row itself.
	        	convertView = mInflater.inflate(R.layout.chart_grid_item, null);
	        	holder = new ChartGridHolder();
	        	holder.mFrame = (FrameLayout) convertView.findViewById(R.id.chart_frame);
    			holder.mChartImage = (ImageView)convertView.findViewById(R.id.chart_image);
	        	convertView.setTag(holder);
    			
	        }else {
	        	holder = (ChartGridHolder) convertView.getTag();
	        }
	        
        	// Scale type and image are set on every bind, so a recycled cell never shows the
        	// previous position's image.
        	holder.mChartImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.mChartImage.setImageResource(mImage.getResourceId(position, 0));

			return convertView;
		}
	}
    
	 /**
	  * Caches the frame and image views of one grid cell; it is stored as the cell view's tag.
	  */
	 public class ChartGridHolder 
	 {
		 FrameLayout	mFrame;
	     ImageView	mChartImage;  
	 }
}
