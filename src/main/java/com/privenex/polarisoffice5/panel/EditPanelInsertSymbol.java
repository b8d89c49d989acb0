/*
 * Shows five grids of symbol images and inserts the tapped symbol's character code into the open
 * document through the engine interface on mEbva. Each grid category is backed by two parallel
 * resource arrays: image resource ids and character codes. Every inserted code also goes to the
 * front of a recent list of up to ten characters. That list is saved as one preference string and
 * shown as up to six image buttons, and tapping a button inserts that symbol again. The
 * constructor builds the grids and recent buttons before reading saved data, because restoring the
 * recent list needs both the buttons and the code-to-image arrays.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelInsertSymbol extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT {

    /**
     * Only used here as the starting capacity of the two recent lists; insertRecent enforces its
     * own limit of ten entries.
     */
    private static final int RECENT_MAX = 10;

    private int mWcode;

    // 최근 입력 저장용 list
    private ArrayList<Character> m_Recent;
    // 최근 입력 버튼 리스트
    private LinearLayout mRecentLayer;
    /**
     * There are six buttons while the list keeps up to ten entries, so only the first six recent
     * symbols can be shown.
     */
    private ArrayList<ImageButton> m_RecentButton;
    /**
     * Parallel to m_Recent: entry i is the image resource id for the character at m_Recent index
     * i, or 0 when getRedId finds no match.
     */
    private ArrayList<Integer> m_RecentRedId;

    /**
     * Size shared by symbolGridViewArray, SymbolTypedArray and SymbolWcodeArray, which are all
     * indexed by grid category.
     */
    private final int mGridViewNumber = 5;
    private final int COLUMN_COUNT_PORT = 6;
    private final int COLUMN_COUNT_LAND = 10;
    
    /* xxxGridView와 xxxGridAdapter */
    GridView symbolGridViewArray[] = null;
    private SymbolGridAdapter mAdapter1;
    private SymbolGridAdapter mAdapter2;
    private SymbolGridAdapter mAdapter3;
    private SymbolGridAdapter mAdapter4;
    private SymbolGridAdapter mAdapter5;
    
    /* symbol 이미지들의 ResourceId가 저장된 배열을 쉽게 사용하기 위한 TypedArray */
    private TypedArray SymbolTypedArray[];
    /**
     * SymbolWcodeArray[i][j] is the character code whose image is at index j of
     * SymbolTypedArray[i]. getView reads it without a bounds check, so each code array must be at
     * least as long as its image array.
     */
    private int       SymbolWcodeArray[][];
    
    /* Symbol들의 ID를 저장해 놓은 변수 */
    int[] symbolIDArr1;
    int[] symbolIDArr2;
    int[] symbolIDArr3;
    int[] symbolIDArr4;
    int[] symbolIDArr5;
    
    EvBaseViewerActivity mEbva = null;

    String m_CurrentFontFace = null;
    String m_TempFontFace = null;

    /**
     * Fallback name list for makeTempFontFace when the engine returns no used-font list; only the
     * first eight entries are scanned there.
     */
    private String[] mFixFontSet = {
        "Times New Roman",
        "Arial",
        "Tahoma",
        "Courier New",
        "Verdana",
        "Gulim",
        "Dotum",
        "Batang",
        "굴림",
        "돋움",
        "바탕",
        };
    
    /**
     * The order matters: settingLayout must fill the code and image arrays before readRecent calls
     * getRedId, and setRecentLayer must create mRecentLayer and the buttons before readRecent or
     * updataRecentLayer touch them.
     */
    public EditPanelInsertSymbol( EvBaseViewerActivity ebva, EditPanelCommand cmd ) {
        super( ebva, cmd, R.layout.panel_edit_insert_symbol );
        super.setAncherText(R.id.title_symbol_used, R.id.title_symbol, 0, 0, 0);
        super.setAncherTextRes(R.string.dm_symbol_used, R.string.dm_symbol, 0, 0, 0);
        mEbva = ebva;
        
        m_Recent = new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId = new ArrayList<Integer>(RECENT_MAX);
        
        setGridViewArray();

        setDivider();
		setRecentLayer();
        settingLayout(symbolGridViewArray);

		if(readRecent()){
			updataRecentLayer();
		}

        setColumns();
        // resize 를 위한 subscroll 설정
        mEditScrollView.addSubTitle( findViewById( R.id.title_symbol_used ) );
        mEditScrollView.addSubTitle( findViewById( R.id.title_symbol ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait3 ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait4 ) );
        mEditScrollView.addSubTitle( findViewById( R.id.grid_symbol_list_portrait5 ) );
    }
    
    //선언부
    private void setGridViewArray(){
    	// Each view is cast to SymbolGridView but stored as a plain GridView, so callers of
    	// getGridViewArray see only the GridView API.
    	symbolGridViewArray = new GridView[mGridViewNumber];

        symbolGridViewArray[0] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait1);
        symbolGridViewArray[1] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait2);
        symbolGridViewArray[2] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait3);
        symbolGridViewArray[3] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait4);
        symbolGridViewArray[4] = (SymbolGridView) findViewById(R.id.grid_symbol_list_portrait5);
    }
    
    private void setRecentLayer(){
        mRecentLayer = (LinearLayout)findViewById(R.id.symbol_recent_layer);
        // Stays hidden until updataRecentLayer finds a non-empty recent list.
        mRecentLayer.setVisibility(View.GONE);
        m_RecentButton = new ArrayList<ImageButton>(6);
        
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_01));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_02));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_03));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_04));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_05));
        m_RecentButton.add((ImageButton) findViewById(R.id.symbol_recent_06));
        
        // All six buttons share one listener, which works out the list position from the clicked
        // view's id.
        for(int i=0; i<m_RecentButton.size(); i++)
        	m_RecentButton.get(i).setOnClickListener(mRecentClick);
    }
    private void setDivider(){
        ArrayList<View> dividerViews = new ArrayList<View>();
    	dividerViews.add(findViewById(R.id.symbol_divider1));
    	dividerViews.add(findViewById(R.id.symbol_divider2));
    	dividerViews.add(findViewById(R.id.symbol_divider3));
    	dividerViews.add(findViewById(R.id.symbol_divider4));
    	Utils.setSeparateLine(getContext(), dividerViews);
    }
    
    // 레이아웃 설정
    public void settingLayout( GridView[] visibleView ) {
        // The TypedArrays are kept for the panel's lifetime and never recycled here, because the
        // adapters and getRedId read them on every later lookup.
        SymbolTypedArray = new TypedArray[mGridViewNumber];
        SymbolTypedArray[0] = getResources().obtainTypedArray(R.array.symbol_grid_list_mark);
        SymbolTypedArray[1] = getResources().obtainTypedArray(R.array.symbol_grid_list_currency);
        SymbolTypedArray[2] = getResources().obtainTypedArray(R.array.symbol_grid_list_shape);
        SymbolTypedArray[3] = getResources().obtainTypedArray(R.array.symbol_grid_list_number);
        SymbolTypedArray[4] = getResources().obtainTypedArray(R.array.symbol_grid_list_etc);
        
        SymbolWcodeArray = new int[mGridViewNumber][];
        SymbolWcodeArray[0] = getResources().getIntArray(R.array.symbol_grid_list_mark_value);
        SymbolWcodeArray[1] = getResources().getIntArray(R.array.symbol_grid_list_currency_value);
        SymbolWcodeArray[2] = getResources().getIntArray(R.array.symbol_grid_list_shape_value);
        SymbolWcodeArray[3] = getResources().getIntArray(R.array.symbol_grid_list_number_value);
        SymbolWcodeArray[4] = getResources().getIntArray(R.array.symbol_grid_list_etc_value);
        
        // The type argument is the image array's resource id, not one of the TYPE_ constants.
        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_mark, SymbolTypedArray[0], SymbolWcodeArray[0]);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_currency, SymbolTypedArray[1], SymbolWcodeArray[1]);
        mAdapter3 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_shape, SymbolTypedArray[2], SymbolWcodeArray[2]);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_number, SymbolTypedArray[3], SymbolWcodeArray[3]);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_etc, SymbolTypedArray[4], SymbolWcodeArray[4]);
        
        visibleView[0].setAdapter(mAdapter1);
        visibleView[1].setAdapter(mAdapter2);
        visibleView[2].setAdapter(mAdapter3);
        visibleView[3].setAdapter(mAdapter4);
        visibleView[4].setAdapter(mAdapter5);
        
      //도형 항목 클릭시 동작 지정.
        AdapterView.OnItemClickListener ShapeClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	SymbolGridAdapter adapter = (SymbolGridAdapter)adapterView.getAdapter();
                // getShapeID returns 0 for a position outside the code array, and that case is
                // skipped below.
                int SymbolID = adapter.getShapeID(position);
                
                // 값이 0이면 문제가 있거나 의도하지 않은 클릭이므로 무시한다.
                if(SymbolID != 0 )
                	insertSymbolChar(SymbolID);
            }
        };

        visibleView[0].setOnItemClickListener(ShapeClickListener);
        visibleView[1].setOnItemClickListener(ShapeClickListener);
        visibleView[2].setOnItemClickListener(ShapeClickListener);
        visibleView[3].setOnItemClickListener(ShapeClickListener);
        visibleView[4].setOnItemClickListener(ShapeClickListener);
        
    }

	/**
	 * Records the symbol in the recent list first, then routes by document type. With mDocType 2,
	 * object control type 1 gets IInputChar and type 6 gets its text box text rebuilt; any other
	 * object type inserts nothing. Every other document type uses ICharInsert. The cast to char
	 * keeps only the low 16 bits of the code in the recent list.
	 */
	private void insertSymbolChar(int mWcode) {

    	insertRecent((char)mWcode);

		if (mEbva.mDocType == 2) {
			int nObjectType = mEbva.getScreenView().GetObjCtrlType();
			if (nObjectType == 1) {
				mEbva.mEvInterface.IInputChar(mWcode);
			} else if (nObjectType == 6) {
				String strText = mEbva.mEvInterface.ISheetGetTextBoxText();
				if (strText == null) {
					// A null text box text is treated as empty, so the new text is just the
					// symbol.
					strText = "" + (char) mWcode; // 처음 글자 생성시
				} else {
					strText += (char) mWcode;
				}
				// The second argument is the new text length; for example, existing text "ab" plus
				// one symbol passes 3.
				mEbva.mEvInterface.ISheetSetTextboxText(strText,strText.length());
			}
		} else {
			mEbva.mEvInterface.ICharInsert(0,mWcode, 0);
		}

    }

    /**
     * Despite the parameter name, the argument is a character code. The grids are searched in
     * category order and the first match returns its image id. It returns 0 when no grid holds the
     * code, or when the TypedArray has no resource at that index.
     */
    private int getRedId(int position){
    	int resultId = 0;

    	for(int i=0; i<mGridViewNumber; i++){
    		for(int j=0; j<SymbolWcodeArray[i].length; j++){
    			if(SymbolWcodeArray[i][j] == position){
    				resultId = SymbolTypedArray[i].getResourceId(j, 0);
    				return resultId;    			
    				}
    			}
    		}
    	return resultId;
    }
    
    
    @Override
    public void cmdUI(){
        m_Recent.clear();
      	m_RecentRedId.clear();
    	m_CurrentFontFace = getCurrentFontFace();


    	if(readRecent()){
    		updataRecentLayer();
    	}

    }
    //Preference에서 최근 데이터를 가져오는곳.
    //최근 데이터가 없을 경우 false, 최근 데이터가 있을 경우 true를 리턴한다.
    public boolean readRecent(){
    	// The stored string holds one character per recent symbol, newest first; null means
    	// nothing has been saved yet.
    	String storage = RuntimeConfig.getInstance().getStringPreference(mEbva,
				200, null);
        CMLog.d("EditPanelInsertShape", "storage : " + storage);
        if(storage == null){
        	mRecentLayer.setVisibility(View.GONE);
            return false;
        }else{
            // An empty stored string still returns true with empty lists, and updataRecentLayer
            // then hides the layer.
            for(int i=0; i<storage.length(); i++){
            	CMLog.d("EditPanelInsertShape", "m_RecentAdd : " + storage.charAt(i));
                m_Recent.add(storage.charAt(i));
                // Image ids are resolved now so the buttons can show them without another search.
                m_RecentRedId.add(getRedId(storage.charAt(i)));
            }
			return true;
        }
    }

    //最近的数据保存到Preference。
    public void writeRecent(){

        // An empty list is never written, so the previously saved string is left in place.
        if( m_Recent.size() != 0 ) {
			String putRecent = "";

			for(int i=0; i<m_Recent.size(); i++){
				// Characters are joined in list order, newest first; for example, the list [b, a]
				// is saved as "ba".
				putRecent += m_Recent.get(i);
			}
			RuntimeConfig.getInstance().setStringPreference(mEbva,
					200, putRecent);
        	}
    }
    //把数据加到最近列表的最前面。
    public boolean insertRecent( char data){

    	// At ten entries the oldest is dropped before the duplicate check. If the inserted
    	// character is also already present, both removals happen: with ten entries and a
    	// duplicate at index 3, index 9 and then index 3 go, leaving nine after the insert.
    	if(m_Recent.size() >= 10){
    		m_Recent.remove(9);
    		m_RecentRedId.remove(9);
    	}
    	if(m_Recent.contains(data)){
    		// indexOf returns an int, so remove resolves to the by-position overload and the same
    		// index stays valid for the parallel id list.
    		int index = m_Recent.indexOf(data);
    		m_Recent.remove(index);
    		m_RecentRedId.remove(index);
    	}
    		
//    	요 아래가 리스트에 insert해주는 부분
        m_Recent.add(0, data);
        m_RecentRedId.add(0, getRedId(data));

    	
    	// Every insertion refreshes the buttons and saves the list straight away.
    	updataRecentLayer();
        writeRecent();
        
        return true;
    }
    /**
     * Buttons beyond the current list length are not touched here, so they keep whatever
     * visibility and image they had before.
     */
    public void updataRecentLayer(){

    	if(m_Recent.size() == 0){
    		mRecentLayer.setVisibility(View.GONE);
    	}else{
    		mRecentLayer.setVisibility(View.VISIBLE);
    	}
    	
        for(int i=0; i<m_RecentButton.size(); i++){
            if( i < m_RecentRedId.size() ){
                m_RecentButton.get(i).setVisibility(View.VISIBLE);
	            m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i));
            }
        }
    }
    /*  recent bottun part  */
    View.OnClickListener mRecentClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Maps the clicked button's view id to its position in the recent list; button 01 is
            // the newest.
            int idNumber = v.getId();
            int index = 0;

            if( idNumber == R.id.symbol_recent_01 ) {
                index = 0;
            } else if( idNumber == R.id.symbol_recent_02 ) {
                index = 1;
            } else if( idNumber == R.id.symbol_recent_03 ) {
                index = 2;
            } else if( idNumber == R.id.symbol_recent_04 ) {
                index = 3;
            } else if( idNumber == R.id.symbol_recent_05 ) {
            	index = 4;
            } else if( idNumber == R.id.symbol_recent_06 ) {
            	index = 5;
            }

			// A button past the end of the list is ignored. Otherwise re-inserting through
			// insertSymbolChar also moves that symbol to the front of the list.
			if (m_Recent.size() - 1 >= index) {
				insertSymbolChar((char) m_Recent.get(index));
			}

        } // onclick()
    };


    /**
     * Reads the orientation at call time; in this class it is called only from the constructor.
     */
    public void setColumns() {
    	int id = mEbva.getResources().getConfiguration().orientation;
    	
    	if(id == Configuration.ORIENTATION_LANDSCAPE){
    		for(int i=0; i<mGridViewNumber; i++)
    			symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_LAND);
    	}else{
    		for(int i=0; i<mGridViewNumber; i++)
    			symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_PORT);
    	}
    	
    }
    
    public GridView[] getGridViewArray(){

       return symbolGridViewArray;
       
    }
    // Custom Adapter Class
    class SymbolGridAdapter extends BaseAdapter
    {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_MARK = 1;
        public static final int TYPE_CURRENCY = 2;
        public static final int TYPE_ICON = 3;
        public static final int TYPE_NUMBER = 4;
        public static final int TYPE_ETC = 5;
        
        private Context mContext = null;
        private LayoutInflater mInflater;
        
        /**
         * Holds the image array resource id passed in by settingLayout.
         */
        private int mAdapterType; // charactor map type id
        
        private TypedArray mImage;
        private int[] mShapeID;
        
        public SymbolGridAdapter(Context context, int aAdapterType,TypedArray aImage,int[] shapeID)
        {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mAdapterType = aAdapterType;
            mImage = aImage;
            mShapeID = shapeID;
        }
        
        public int getSymbolType(){
            return mAdapterType;
        }
        
        @Override
        public int getCount() {
            // The cell count comes from the image array, so the code array must be at least this
            // long for getView.
            return mImage.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the image resource id boxed as an Integer, or 0 when there is none.
            return mImage.getResourceId(position, 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Out-of-range positions give 0, which the item click listener treats as nothing to
         * insert.
         */
        public int getShapeID(int position){
        	if( position >= 0 && position < mShapeID.length ) {
        		return mShapeID[position];
        	}
        	return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SymbolGridHolder holder;

            // View holder pattern: the layout is inflated and its views are looked up only for a
            // new cell, and a recycled cell reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);

                holder = new SymbolGridHolder();


                holder.mFrame = (FrameLayout) convertView.findViewById(R.id.symbol_frame);
                holder.mSymbolImage = (ImageView) convertView.findViewById(R.id.symbol_image);
                // Set only when the view is first built, so a recycled view keeps the code of the
                // position it was created for.
                holder.nSymbolNumber = mShapeID[position];

                convertView.setTag(holder);

            } else {
                holder = (SymbolGridHolder) convertView.getTag();
            }
            // Only the image is refreshed for both new and recycled cells, stretched to fill the
            // image view.
            holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));

            return convertView;
        }
    }

    public class SymbolGridHolder{
		FrameLayout mFrame;
        ImageView mSymbolImage;
        int nSymbolNumber;
    }
    
    
    /*
     * 현재 선택된 Object의 Font Name을 얻어온다
     */
    public String getCurrentFontFace(){
    	
    	// With document type 2, object control types 6, 7, 9, 5, 17 and 18 take the font name from
    	// the editor font attributes. Other object types use the sheet format info, falling back
    	// to the first used-font name. Other document types always use the editor font attributes.
    	// Returns null if none of these gives a name.
    	String newFontFace = null;
    	String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames(); 
        
        if(mEbva.getDocType() == 2) {
	    	int ObjectType = mEbva.getScreenView().GetObjCtrlType();
	   
	    	if(	ObjectType == 6 || 
	    		ObjectType == 7 || 
    			ObjectType == 9 || 
    			ObjectType == 5 || 
    			ObjectType == 17 || 
    			ObjectType == 18 ){
	    		
		        newFontFace = mEbva.mEvInterface.IGetFontAttInfo_Editor().szFontName;
	        } else {
	        		EV.SHEET_FORMAT_INFO formatInfo = mEbva.mEvInterface.IGetFormatInfo();
	        		
	        		if(formatInfo.szFontName != null) {
	        			newFontFace = formatInfo.szFontName;
	        		
	        		} else{
	        			if(str_font_list != null) {
	        				newFontFace = str_font_list[0];
	        			}
	        		}
	        	} 
	        }else{
		          newFontFace = mEbva.mEvInterface.IGetFontAttInfo_Editor().szFontName;
		          
		    }
    	
    	return newFontFace;
    }
    
    /**
     * Tries "Gulim" and then "굴림", comparing case-insensitively against the engine's used-font
     * list, or the fixed set when that list is null. On a match, m_TempFontFace gets the list's
     * own spelling, and the last match wins. Returns false, leaving m_TempFontFace unchanged, when
     * neither name is found.
     */
    public boolean makeTempFontFace(){
    	String newFontFace = "Gulim";
    	boolean bExist = false;
    	
    	String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames();
    	
    	if(str_font_list == null) {
    		// Only indices 0 to 7 of mFixFontSet are compared here.
    		for(int index=0; index<8; index++) {
    			if( newFontFace.equalsIgnoreCase(mFixFontSet[index]) ) {
    				bExist = true;
    				m_TempFontFace = mFixFontSet[index];
    			}
    		}    		
    	} else {
	    	for(int index=0; index<str_font_list.length; index++) {
				if(newFontFace.equalsIgnoreCase(str_font_list[index]) ) {
					bExist = true;
					m_TempFontFace = str_font_list[index];	
				}	
			}	
    	}

    	// The second name is tried only when the first found no match.
    	if(bExist == false){
    		newFontFace = "굴림";
    		
    		if(str_font_list == null) {
    		    for(int index=0; index<8; index++) {
    		    	if( newFontFace.equalsIgnoreCase(mFixFontSet[index]) ) {
    			    	bExist = true;
    			    	m_TempFontFace = mFixFontSet[index];
    		    	}
    		    }  	
    	    } else {
	    		for(int index=0; index<str_font_list.length; index++) {
	    			if(newFontFace.equalsIgnoreCase(str_font_list[index]) ) {
		    			bExist = true;
		    			m_TempFontFace = str_font_list[index];
	    			}
	    		}	
	    	}
    		
    		if(bExist == false){
	    		return false;
	    	}
    	} 
    	
    	return true;
    }
}
