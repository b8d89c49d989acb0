/*
 * Builds a row of selectable panel buttons and reports taps to a Handler. One initialize method
 * inflates a layout into this view, gathers its buttons into the text, image or layer list, and
 * registers this view as their click listener. The layer type it records decides which list the
 * selection and enable methods use, so one initialize method must run before any of them. onClick
 * maps the tapped view id to a 1-based index and onSendMessage posts it with a selected flag.
 * onLocaleChanged reapplies strings, drawables and the title from the stored resource ids.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * Acts as the click listener for every button it collects and answers locale changes by reloading
 * its button resources.
 */
public class PanelList extends LinearLayout implements LocaleChangeListener, View.OnClickListener
{
	/**
	 * Context passed to the constructor, used for inflating layouts and reading string, array and
	 * drawable resources.
	 */
	private Context mContext;

	/**
	 * Target for tap messages; while it is null, onSendMessage posts nothing.
	 */
	private Handler mHandler;
	/**
	 * Copied into Message.what so the receiver can tell which panel list sent the tap.
	 */
	private int mHandlerId;
	
	/**
	 * Set only by initializeTextStyleArray; makes initializeTextRes add bold and italic or
	 * underline markup to buttons 5 and 6.
	 */
	private boolean isTextStyle = false;
	/**
	 * Set only by initializeBidi; makes onLocaleChanged rewrite the two direction button labels.
	 */
	private boolean isBidi = false;
	
	/**
	 * The six constants below are the values stored in mLayerType.
	 */
	public static final int TEXT = 0;
	public static final int IMAGE = 1;
	public static final int LAYER_FONT_FACE = 2;
	public static final int TEXT_STYLE = 3;
	public static final int LAYER_LEFT = 4;
	public static final int LAYER_LEFT_RIGHT = 5;
	
	/**
	 * Chooses the list used by setSelection, isSelected, getSelection, clearSelection and
	 * setAllEnable: IMAGE uses mImageBtnList, the layer and font types use mLayerBtnList, and TEXT
	 * uses mTextBtnList.
	 */
	private int mLayerType;
	/**
	 * Upper bound for every loop over the button lists; the lists are expected to hold at least
	 * this many entries.
	 */
	private int m_nButtonCount;
	/**
	 * Resource id of the typed array whose drawables go on image buttons; onLocaleChanged reloads
	 * it only when it is above zero.
	 */
	private int m_nImageArray;
	/**
	 * Resource id of the string array for button labels; onLocaleChanged reloads it only when it
	 * is above zero.
	 */
	private int m_nTextArray;
	private int m_nLayerArray;
	
	/**
	 * String resource for the title view; -1 means no title, and onLocaleChanged skips the title
	 * only on that value.
	 */
	private int mTitleResId;
	
	/**
	 * Text buttons in on-screen order; list index i is reported as arg1 value i + 1.
	 */
	private ArrayList<Button> mTextBtnList;
	private ArrayList<ImageButton> mImageBtnList;
	private ArrayList<LinearLayout> mLayerBtnList;
	
	/**
	 * Stores the context only; no layout exists until an initialize method inflates one.
	 */
	public PanelList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Uses the fixed font-style layout: the LinearLayout wrappers take clicks and selection, while
	 * the Button children inside them carry the labels.
	 */
	public void initializeTextStyleArray(int nCount, int text)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views to this LinearLayout, so the findViewById calls
		// that follow can find them.
		inflater.inflate(R.layout.panel_list_font_style, this, true);
		
		isTextStyle = true;
		mLayerType = TEXT_STYLE;
		m_nButtonCount = nCount;
		m_nTextArray = text;
		// Must run before initializeTextRes, which writes labels into the mTextBtnList this call
		// creates.
		addEventTextStyle();
		initializeTextRes(m_nTextArray);
	}

	/**
	 * Inflates the given layout and binds nCount buttons with labels from the string array text;
	 * addEventText expects nCount from 2 to 9.
	 */
	public void initializeTextArray(int resPanel, int nCount, int text)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resPanel, this, true);

		mLayerType = TEXT;
		m_nButtonCount = nCount;
		m_nTextArray = text;
		// Creates mTextBtnList; initializeTextRes on the next line depends on it.
		addEventText();
		initializeTextRes(m_nTextArray);
	}

	/**
	 * Uses the default text-panel layout.
	 */
	public void initializeTextArray(int nCount, int text)
	{
		initializeTextArray(R.layout.panel_list_text, nCount, text);
	}
	
	/**
	 * Like initializeTextArray, but fills labels through initializeSheetCellFormatTextRes, which
	 * adds no markup whatever isTextStyle holds.
	 */
	public void initializeSheetCellFormatArray(int resPanel, int nCount, int text)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resPanel, this, true);

		mLayerType = TEXT;
		m_nButtonCount = nCount;
		m_nTextArray = text;
		addEventText();
		initializeSheetCellFormatTextRes(m_nTextArray);
	}
	
	/**
	 * Collects up to twelve LinearLayouts with ids b1 to b12, skipping ids the layout lacks, so
	 * list positions follow only the ids that were found.
	 */
	public void initializeLayerImageArrayLineType(int resPanel, int nCount)
	{
		m_nButtonCount = nCount;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resPanel, this, true);

		// The listener loop below reads nCount entries, so the layout must contain at least nCount
		// of the b ids.
		mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
		LinearLayout btnLayout = ((LinearLayout)findViewById(R.id.b1));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b2));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b3));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b4));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b5));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b6));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b7));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b8));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b9));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b10));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b11));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);
		btnLayout = ((LinearLayout)findViewById(R.id.b12));
		if(btnLayout != null)
			mLayerBtnList.add(btnLayout);

		for( int i = 0 ; i < m_nButtonCount ; i++)
		{
			mLayerBtnList.get(i).setOnClickListener(this);
		}
		
		// Set last, so the selection methods treat this panel as a layer list backed by
		// mLayerBtnList.
		mLayerType = LAYER_LEFT_RIGHT;
		
	}
	
	/**
	 * Shows nCount image buttons with drawables from the typed array image and hides the rest of
	 * the eight.
	 */
	public void initializeImageArray(int nCount, int image)
	{

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_image, this, true);
		
		mLayerType = IMAGE;
		m_nButtonCount = nCount;
		m_nImageArray = image;
		// Creates mImageBtnList before initializeImageRes fills its images.
		addEventImage();
		initializeImageRes(m_nImageArray);
		
	}
	
	// Set FontFace Resource
	public void initializeFontface()
	{
		// Selects the font list array by locale: fontfacelist, or fontfacelist_ko when
		// Utils.getCurrentLocaleType returns 1.
		m_nImageArray = R.array.fontfacelist;
		
		int nLocale = Utils.getCurrentLocaleType( mContext.getResources() ); 
		if( nLocale == 1 )
			m_nImageArray = R.array.fontfacelist_ko;
			
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_font, this, true);
		
		mLayerType = LAYER_FONT_FACE;
		m_nButtonCount = 8;
		// -1 marks that no title is shown, so onLocaleChanged leaves the title view alone.
		mTitleResId = -1;
		// Font panels use eight layer buttons, so addEvenLayer takes its case 8 branch and binds
		// button_01 to button_08.
		addEvenLayer();
		updateFontResource();
	}

	// Set FontFace Resource
	public void initializeFontface(int title_resid)
	{
		// Same setup as the no-argument version, but also shows and stores the given title.
		m_nImageArray = R.array.fontfacelist;
		
		int nLocale = Utils.getCurrentLocaleType( mContext.getResources() ); 
		if( nLocale == 1 )
			m_nImageArray = R.array.fontfacelist_ko;
			
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_font, this, true);
		
		mLayerType = LAYER_FONT_FACE;
		m_nButtonCount = 8;
		mTitleResId = title_resid;
		
		// Runs before the buttons are bound; it needs only the inflated title view.
		setTitle();
		
		
		addEvenLayer();
		updateFontResource();
	}
	
	/**
	 * Two-button layer panel; it records text_direction_str but does not apply labels itself.
	 */
	public void initializeNumber()
	{
		m_nTextArray = R.array.text_direction_str;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_text_number, this, true);
		mLayerType = LAYER_LEFT_RIGHT;
		m_nButtonCount = 2;
		addEvenLayer();
	}
	
	/**
	 * Two-button direction panel; isBidi makes onLocaleChanged relabel its buttons with the
	 * left-to-right and right-to-left strings.
	 */
	public void initializeBidi()
	{
		m_nTextArray = R.array.text_direction_str;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_text_dir, this, true);
		mLayerType = LAYER_LEFT_RIGHT;
		m_nButtonCount = 2;
		isBidi = true;
		addEvenLayer();
	}
	
	/**
	 * Same as the two-argument initializeImageArray, but it stores the title id for
	 * onLocaleChanged and does not show the title now.
	 */
	public void initializeImageArray(int nCount, int image, int title_resid)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_list_image, this, true);
		
		mLayerType = IMAGE;
		m_nButtonCount = nCount;
		m_nImageArray = image;
		mTitleResId = title_resid;
		addEventImage();
		initializeImageRes(m_nImageArray);
	}
	
	/**
	 * Makes the title view visible and sets its text from mTitleResId; it does nothing if the
	 * layout has no title view.
	 */
	private void setTitle() 
	{	
		TextView tv = (TextView) findViewById(R.id.title);
		if( tv != null )
		{
			tv.setVisibility(View.VISIBLE);
			tv.setText(mTitleResId);
		}
	}
	
	/**
	 * Builds the eight center text buttons on first use, then sets each one's left drawable from
	 * the typed array.
	 */
	private void initializeLayerRes(int aImgArray) 
	{
		if(mTextBtnList == null)
		{
			mTextBtnList = new ArrayList<Button>(m_nButtonCount);
			
			mTextBtnList.add((Button)findViewById(R.id.button01center));
			mTextBtnList.add((Button)findViewById(R.id.button02center));
			mTextBtnList.add((Button)findViewById(R.id.button03center));
			mTextBtnList.add((Button)findViewById(R.id.button04center));
			mTextBtnList.add((Button)findViewById(R.id.button05center));
			mTextBtnList.add((Button)findViewById(R.id.button06center));
			mTextBtnList.add((Button)findViewById(R.id.button07center));
			mTextBtnList.add((Button)findViewById(R.id.button08center));
		}
		
		// Entries are read in order; getResourceId returns 0 for an entry that is not a resource,
		// which leaves that button without a drawable.
		TypedArray imgArray = mContext.getResources().obtainTypedArray(aImgArray);
		for( int i = 0; i < imgArray.length() ; i++ )
		{
			int id = imgArray.getResourceId(i, 0);
			// Stops at whichever is shorter, the array or the button list, so a longer array is
			// cut off instead of overrunning the list.
			if(i >= mTextBtnList.size()) break;
			mTextBtnList.get(i).setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
		}
		// TypedArray instances are pooled by the framework and must be recycled after use.
		imgArray.recycle();
	}
	
	/**
	 * Sets button labels from the string array in index order, stopping at the shorter of the
	 * array and mTextBtnList.
	 */
	private void initializeTextRes(int aTextArray) 
	{
		String[] buttonText = mContext.getResources().getStringArray(aTextArray);
		CMLog.d("#####", "m_nButtonCount:"+m_nButtonCount+","+buttonText.length);
		int index =0;
		for(index = 0; index<buttonText.length; index++ )
		{
			if(index >= mTextBtnList.size()) break;
			mTextBtnList.get(index).setText(buttonText[index]);
		}
		// The markup is applied to the label just set: a label "abc" on button 5 becomes
		// Html.fromHtml("<i><b>abc</b></i>"), shown bold italic, and button 6 is shown bold
		// underlined.
		if(isTextStyle)
		{
			// The size checks keep a shorter list from failing on index 5 or 6.
			if(5 < mTextBtnList.size())
				mTextBtnList.get(5).setText(Html.fromHtml("<i><b>"+mTextBtnList.get(5).getText()+"</b></i>"));
			if(6 < mTextBtnList.size())
				mTextBtnList.get(6).setText(Html.fromHtml("<u><b>"+mTextBtnList.get(6).getText()+"</b></u>"));
		}
		
	}
	
	/**
	 * Plain label fill with the same bound as initializeTextRes but with no markup step.
	 */
	private void initializeSheetCellFormatTextRes(int aTextArray) 
	{
		String[] buttonText = mContext.getResources().getStringArray(aTextArray);
		CMLog.d("#####", "m_nButtonCount:"+m_nButtonCount+","+buttonText.length);
		int index =0;
		for(index = 0; index < buttonText.length; index++ )
		{
			if(index >= mTextBtnList.size()) break;
			mTextBtnList.get(index).setText(buttonText[index]);
		}
	}
	
	/**
	 * Sets each image button's image from the typed array, stopping at the shorter of the array
	 * and mImageBtnList.
	 */
	private void initializeImageRes(int aImgArray) 
	{
		TypedArray imgArray = mContext.getResources().obtainTypedArray(aImgArray);
		for( int i = 0; i < imgArray.length() ; i++ )
		{
			int id = imgArray.getResourceId(i, 0);
			if(i >= mImageBtnList.size()) break;
			mImageBtnList.get(i).setImageResource(id);
		}
		
		imgArray.recycle();
	}
	
	/**
	 * Takes the first m_nButtonCount of eight fixed image buttons and hides the rest, so
	 * m_nButtonCount is expected to be from 0 to 8.
	 */
	private void addEventImage()
	{
		mImageBtnList = new ArrayList<ImageButton>(m_nButtonCount);

		ImageButton[] button = new ImageButton[]{ 
											(ImageButton)findViewById(R.id.button_01),
											(ImageButton)findViewById(R.id.button_02),
											(ImageButton)findViewById(R.id.button_03),
											(ImageButton)findViewById(R.id.button_04),
											(ImageButton)findViewById(R.id.button_05),
											(ImageButton)findViewById(R.id.button_06),
											(ImageButton)findViewById(R.id.button_07),
											(ImageButton)findViewById(R.id.button_08)
										};
		int nIndex = 0;
		// For example, nCount 5 adds button_01 to button_05, leaving nIndex at 5 for the hiding
		// loop below.
		for(nIndex = 0; nIndex < m_nButtonCount; nIndex++)
		{
			mImageBtnList.add(button[nIndex]);
		}
		
		// Hide the buttons beyond the requested count
		for( ;nIndex < 8; nIndex++ )
			button[nIndex].setVisibility(View.GONE);

		for( int i = 0 ; i < m_nButtonCount ; i ++)
		{
			if(i >= mImageBtnList.size()) break;
			mImageBtnList.get(i).setOnClickListener(this);
		}
	}
		
	/**
	 * Click targets are the LinearLayout wrappers, filled only when the count is 7; the labels go
	 * to the seven center Buttons.
	 */
	private void addEventTextStyle()
	{
		mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
		
		// For any other count mLayerBtnList stays empty and the size guard below registers no
		// listeners.
		if( m_nButtonCount == 7 )
		{
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
			mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
		}
		
		int i = 0;
		for(i = 0; i < m_nButtonCount; i++ )
		{
			if(i >= mLayerBtnList.size()) break;
			mLayerBtnList.get(i).setOnClickListener(this);
		}
		
		// Built whatever the count, because initializeTextRes writes labels into it straight after
		// this method.
		mTextBtnList = new ArrayList<Button>(m_nButtonCount);
		mTextBtnList.add((Button)findViewById(R.id.button01center));
		mTextBtnList.add((Button)findViewById(R.id.button02center));
		mTextBtnList.add((Button)findViewById(R.id.button03center));
		mTextBtnList.add((Button)findViewById(R.id.button04center));
		mTextBtnList.add((Button)findViewById(R.id.button05center));
		mTextBtnList.add((Button)findViewById(R.id.button06center));
		mTextBtnList.add((Button)findViewById(R.id.button07center));
		
	}
	
	/**
	 * Binds button_01 up to button_N as layer wrappers for N from 2 to 8; any other count leaves
	 * the list empty.
	 */
	private void addEvenLayer()
	{
		mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
		
		switch (m_nButtonCount) 
		{
			case 2:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				break;
			case 3:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				break;
			case 4:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
				break;
			case 5:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
				break;
			case 6:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
				break;
			case 7:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
				break;
			case 8:
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_01));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_02));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_03));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_04));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_05));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_06));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_07));
				mLayerBtnList.add((LinearLayout)findViewById(R.id.button_08));
				break;
		}
		
		// The size guard stops the loop on an empty list, but then no button reacts to taps.
		int i = 0;
		for(i = 0; i < m_nButtonCount; i++ )
		{
			if(i >= mLayerBtnList.size()) break;
			mLayerBtnList.get(i).setOnClickListener(this);
		}
	}
	
	/**
	 * Lazily builds button_01 to button_N as Buttons for N from 2 to 9, then sets each one's left
	 * drawable from the typed array.
	 */
	private void addEventLayerButton(int imageArray) 
	{
		// Built only once, so later calls reuse the existing list even if m_nButtonCount has
		// changed.
		if( mTextBtnList == null )
		{
			mTextBtnList = new ArrayList<Button>(m_nButtonCount);
			
			switch (m_nButtonCount) 
			{
				case 2:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					break;
				case 3:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					break;
				case 4:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					break;
				case 5:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					mTextBtnList.add((Button)findViewById(R.id.button_05));
					break;
				case 6:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					mTextBtnList.add((Button)findViewById(R.id.button_05));
					mTextBtnList.add((Button)findViewById(R.id.button_06));
					break;
				case 7:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					mTextBtnList.add((Button)findViewById(R.id.button_05));
					mTextBtnList.add((Button)findViewById(R.id.button_06));
					mTextBtnList.add((Button)findViewById(R.id.button_07));
					break;
				case 8:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					mTextBtnList.add((Button)findViewById(R.id.button_05));
					mTextBtnList.add((Button)findViewById(R.id.button_06));
					mTextBtnList.add((Button)findViewById(R.id.button_07));
					mTextBtnList.add((Button)findViewById(R.id.button_08));
					break;	
				case 9:
					mTextBtnList.add((Button)findViewById(R.id.button_01));
					mTextBtnList.add((Button)findViewById(R.id.button_02));
					mTextBtnList.add((Button)findViewById(R.id.button_03));
					mTextBtnList.add((Button)findViewById(R.id.button_04));
					mTextBtnList.add((Button)findViewById(R.id.button_05));
					mTextBtnList.add((Button)findViewById(R.id.button_06));
					mTextBtnList.add((Button)findViewById(R.id.button_07));
					mTextBtnList.add((Button)findViewById(R.id.button_08));
					mTextBtnList.add((Button)findViewById(R.id.button_09));
					break;
			}
		}
		
		TypedArray imgArray = mContext.getResources().obtainTypedArray(imageArray);
		
		if(imgArray != null )
		{
			for(int i = 0; i < imgArray.length() ; i++ )
			{
				int id = imgArray.getResourceId(i, 0);
				if(i >= mTextBtnList.size()) break;
				// setCompoundDrawables draws using whatever bounds the drawable already has.
				mTextBtnList.get(i).setCompoundDrawables(mContext.getResources().getDrawable(id), null, null, null);
			}
			
			imgArray.recycle();
		}
		
	}
	
	
	/**
	 * Always replaces mTextBtnList with button_01 up to button_N for N from 2 to 9; any other
	 * count leaves it empty.
	 */
	private void addEventText() 
	{
		mTextBtnList = new ArrayList<Button>(m_nButtonCount);
		
		switch (m_nButtonCount) 
		{
			case 2:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				break;
			case 3:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				break;
			case 4:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				break;
			case 5:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				mTextBtnList.add((Button)findViewById(R.id.button_05));
				break;
			case 6:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				mTextBtnList.add((Button)findViewById(R.id.button_05));
				mTextBtnList.add((Button)findViewById(R.id.button_06));
				break;
			case 7:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				mTextBtnList.add((Button)findViewById(R.id.button_05));
				mTextBtnList.add((Button)findViewById(R.id.button_06));
				mTextBtnList.add((Button)findViewById(R.id.button_07));
				break;
			case 8:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				mTextBtnList.add((Button)findViewById(R.id.button_05));
				mTextBtnList.add((Button)findViewById(R.id.button_06));
				mTextBtnList.add((Button)findViewById(R.id.button_07));
				mTextBtnList.add((Button)findViewById(R.id.button_08));
				break;	
				
			case 9:
				mTextBtnList.add((Button)findViewById(R.id.button_01));
				mTextBtnList.add((Button)findViewById(R.id.button_02));
				mTextBtnList.add((Button)findViewById(R.id.button_03));
				mTextBtnList.add((Button)findViewById(R.id.button_04));
				mTextBtnList.add((Button)findViewById(R.id.button_05));
				mTextBtnList.add((Button)findViewById(R.id.button_06));
				mTextBtnList.add((Button)findViewById(R.id.button_07));
				mTextBtnList.add((Button)findViewById(R.id.button_08));
				mTextBtnList.add((Button)findViewById(R.id.button_09));
				break;
		}
		
		// Registers this view on each collected button; onClick then works out which one was
		// tapped from its id.
		for( int i = 0 ; i < m_nButtonCount ; i ++)
		{
			if(i >= mTextBtnList.size()) break;
			mTextBtnList.get(i).setOnClickListener(this);
		}
	} 
		
	// #####################################################
	@Override
	public void onClick(View v) 
	{
		// Stays 0 for an id not in the switch; onSendMessage then checks index -1, which
		// isSelected reports as false.
		int messageIndex = 0;
		// Clears every button first, so only one button in the active list can be selected after
		// the tap.
		clearSelection();
		
		// The three id families, button_0N, bN and button0Ncenter, map to the same index N; only
		// the b ids go past 9, up to 12.
		switch (v.getId()) 
		{
			case R.id.button_01:
			case R.id.b1:
			case R.id.button01center:
				messageIndex = 1; break;
			case R.id.button_02:
			case R.id.b2:
			case R.id.button02center:
				messageIndex = 2; break;
			case R.id.button_03:
			case R.id.b3:
			case R.id.button03center:
				messageIndex = 3; break;
			case R.id.button_04:
			case R.id.b4:
			case R.id.button04center:
				messageIndex = 4; break;
			case R.id.button_05:
			case R.id.b5:
			case R.id.button05center:
				messageIndex = 5; break;
			case R.id.button_06:
			case R.id.b6:
			case R.id.button06center:
				messageIndex = 6; break;
			case R.id.button_07:
			case R.id.b7:
			case R.id.button07center:
				messageIndex = 7; break;
			case R.id.button_08:
			case R.id.b8:
			case R.id.button08center:
				messageIndex = 8; break;
			case R.id.button_09:
			case R.id.b9:
				messageIndex = 9; break;
			case R.id.b10:
				messageIndex = 10; break;
			case R.id.b11:
				messageIndex = 11; break;
			case R.id.b12:
				messageIndex = 12; break;	
			default:
				break;
		}
		
		// A view in the active list was just deselected by clearSelection, so this toggle leaves
		// it selected; only a view outside that list flips from its earlier state.
		if(v.isSelected())
		{
			v.setSelected(false);
		}
		else
		{
            v.setSelected(true);
		}
		
		// For example, a tap on b3 sends arg1 3, and arg2 comes from isSelected(2).
		onSendMessage(messageIndex);
	}
	
	/**
	 * Deselects every button, then selects the one at the 0-based index in the list for
	 * mLayerType.
	 */
	public void setSelection(int i_nIndex)
	{
		clearSelection();

		// An index outside 0 to m_nButtonCount - 1 leaves everything deselected, so -1 clears the
		// selection.
		if( 0 > i_nIndex || i_nIndex >= m_nButtonCount )
			return;
		
		// TEXT_STYLE selects the wrapper layouts in mLayerBtnList, not the label buttons.
		if( mLayerType == IMAGE )
		{	
			if(i_nIndex < mImageBtnList.size())
				mImageBtnList.get(i_nIndex).setSelected(true);
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE)
		{
			if(i_nIndex < mLayerBtnList.size())
				mLayerBtnList.get(i_nIndex).setSelected(true);
		}
		else
		{
			if(i_nIndex < mTextBtnList.size())
				mTextBtnList.get(i_nIndex).setSelected(true);
		}

	}

	/**
	 * Returns false for an index outside 0 to m_nButtonCount - 1 or beyond the active list, so
	 * callers need no bounds check of their own.
	 */
	public boolean isSelected(int i_nIndex)
	{
		boolean bReturn = false;

		if( 0 > i_nIndex || i_nIndex >= m_nButtonCount )
			return bReturn;
		
		if( mLayerType == IMAGE )
		{	
			if(i_nIndex < mImageBtnList.size())
				bReturn = mImageBtnList.get(i_nIndex).isSelected();
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE )
		{
			if(i_nIndex < mLayerBtnList.size())
				bReturn = mLayerBtnList.get(i_nIndex).isSelected();
		}
		else
		{
			if(i_nIndex < mTextBtnList.size())
				bReturn = mTextBtnList.get(i_nIndex).isSelected();
		}

		return bReturn;
	}

	/**
	 * Returns the 0-based index of the first selected button in the active list, or -1 when none
	 * is selected.
	 */
	public int getSelection()
	{
		if( mLayerType == IMAGE )
		{	
			for( int i = 0; i < m_nButtonCount; i++)
			{
				// In the IMAGE and text branches the empty check runs inside the loop, so an empty
				// list returns -1 on the first pass.
				if( mImageBtnList.size() == 0  )
					return -1;
				
				if( mImageBtnList.get(i).isSelected() )
					return i;
			}			
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE )
		{
			// An empty layer list, as addEvenLayer leaves for counts outside 2 to 8, returns -1
			// before any indexing.
			if( mLayerBtnList.size() == 0  )
				return -1;
			for( int i = 0; i < m_nButtonCount; i++)
			{
				if( mLayerBtnList.get(i).isSelected() )
					return i;
			}
		}
		else
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				if( mTextBtnList.size() == 0  )
					return -1;
				
				if( mTextBtnList.get(i).isSelected() )
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Deselects the first m_nButtonCount entries of the list for mLayerType; it assumes the list
	 * holds at least that many.
	 */
	public void clearSelection()
	{
		if( mLayerType == IMAGE )
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mImageBtnList.get(i).setSelected(false);
			}			
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE )
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mLayerBtnList.get(i).setSelected(false);
			}
		}
		else
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mTextBtnList.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * Deselects one button; a negative index or one past the end of the active list changes
	 * nothing.
	 */
	public void clearSelection(int i_nIndex)
	{
		if( i_nIndex < 0)	return;
		if( mLayerType == IMAGE )
		{
			if(i_nIndex < mImageBtnList.size())
				mImageBtnList.get(i_nIndex).setSelected(false);
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE || mLayerType == TEXT_STYLE )
		{
			if(i_nIndex < mLayerBtnList.size())
				mLayerBtnList.get(i_nIndex).setSelected(false);
		}
		else
		{
			if(i_nIndex < mTextBtnList.size())
				mTextBtnList.get(i_nIndex).setSelected(false);
		}
	}
	
	/**
	 * TEXT_STYLE is not in the layer branch, so it falls through to the else branch.
	 */
	public void setAllEnable( boolean enable )
	{
		if( mLayerType == IMAGE )
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mImageBtnList.get(i).setEnabled(enable);
			}
		}
		else if( mLayerType == LAYER_LEFT || mLayerType == LAYER_LEFT_RIGHT || mLayerType == LAYER_FONT_FACE )
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mLayerBtnList.get(i).setEnabled(enable);
			}
		}
		else
		{
			for( int i = 0; i < m_nButtonCount; i++)
			{
				mTextBtnList.get(i).setEnabled(enable);
				// For TEXT_STYLE both the label button and its wrapper layout change, so neither
				// stays enabled while the other is disabled.
				if( mLayerType == TEXT_STYLE && i < mLayerBtnList.size() )
					mLayerBtnList.get(i).setEnabled(enable);
			}
		}
	}
	// ################### Handler Function
		
	public void addHandler( Handler i_Handler, int i_HandlerId )
	{
		// Replaces any earlier handler; one panel reports to one handler at a time.
		mHandler = i_Handler;
		mHandlerId = i_HandlerId;
	}
	
	/**
	 * Posts nothing if no handler is set; otherwise what is the handler id, arg1 the 1-based index
	 * and arg2 1 if that button is selected or 0 if not.
	 */
	public void onSendMessage( int i_nSelect )
	{
		if( null != mHandler )
		{
			Message msg = Message.obtain();
			msg.what = mHandlerId;
			msg.arg1 = i_nSelect;
			// arg1 counts from 1 but the selection methods count from 0, so one is subtracted
			// before the check.
			int selection = i_nSelect-1;
			if( isSelected(selection) )
				msg.arg2 = 1;
			else
				msg.arg2 = 0;
			
			mHandler.sendMessage( msg );
		}
	}
	
	/**
	 * Reapplies listeners, labels, images and the title after the locale changes, using the stored
	 * resource ids and layer type.
	 */
	@Override
	public void onLocaleChanged() 
	{
		// Every collected button gets this view as its listener again; the null checks cover lists
		// that the chosen initialize path never built.
		for(int i = 0; i < m_nButtonCount; i++)
		{
			if( mTextBtnList != null && i < mTextBtnList.size() )
			{	
				mTextBtnList.get(i).setOnClickListener(this);
			}
			
			if( mLayerBtnList != null && i < mLayerBtnList.size() )
			{	
				mLayerBtnList.get(i).setOnClickListener(this);
			}
		}
		
		// Only TEXT and TEXT_STYLE reload labels, so a panel built with
		// initializeSheetCellFormatArray, also of type TEXT, is relabelled through
		// initializeTextRes.
		switch (mLayerType) 
		{
			case TEXT_STYLE:
			case TEXT:
				if( m_nTextArray > 0 )
					initializeTextRes( m_nTextArray );
				break;
			case IMAGE:
				if( m_nImageArray > 0 )
					initializeImageRes( m_nImageArray );
				break;
			case LAYER_FONT_FACE:
				// Resets to fontfacelist whatever the locale; updateFontResource then chooses the
				// locale drawables itself.
				m_nImageArray = R.array.fontfacelist;
				updateFontResource();
				break;
			case LAYER_LEFT_RIGHT:
				// Only panels built by initializeBidi carry these center buttons; initializeNumber
				// panels skip this step.
				if( isBidi )
				{
					((Button) findViewById(R.id.button_01_center)).setText(R.string.dm_direction_ltr);
					((Button) findViewById(R.id.button_02_center)).setText(R.string.dm_direction_rtl);
				}
				break;
		}

		// Any value other than -1 is treated as a title id and applied if the layout has a title
		// view.
		if( -1 !=  mTitleResId )
		{
			TextView tv = (TextView) findViewById(R.id.title);
			if( tv != null )
				tv.setText(mTitleResId);
		}
	}
	
	public ArrayList<Button> getTextBtnList()
	{
		return mTextBtnList;
	}
	
	public ArrayList<ImageButton> getImageBtnList()
	{
		return mImageBtnList;
	}
	
	public ArrayList<LinearLayout> getLinearBtnList()
	{
		return mLayerBtnList;
	}
	
	// Update Locale Resourece for fontface
	private void updateFontResource()
	{
		// Reused for each of the three drawables in turn.
		Drawable newLoacaleImage;
		// When this returns 1, buttons 6 to 8 get the hangul selector drawables; for any other
		// value they get the plain ones.
		int nLocale = Utils.getCurrentLocaleType( mContext.getResources() ); 
		
		if( nLocale == 1 )
		{
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_gulim_selector);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its
			// intrinsic size first or the icon would not show at its natural size.
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button06center)).setCompoundDrawables(newLoacaleImage, null, null, null);
			
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_dotum_selector);
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button07center)).setCompoundDrawables(newLoacaleImage, null, null, null);
			
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_hangul_batang_selector);
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button08center)).setCompoundDrawables(newLoacaleImage, null, null, null);
		}
		else
		{
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_gulim_selector);
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button06center)).setCompoundDrawables(newLoacaleImage, null, null, null);
			
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_dotum_selector);
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button07center)).setCompoundDrawables(newLoacaleImage, null, null, null);
			
			newLoacaleImage = mContext.getResources().getDrawable(R.drawable.panel_icon_font_text_batang_selector);
			newLoacaleImage.setBounds(0, 0, newLoacaleImage.getIntrinsicWidth(), newLoacaleImage.getIntrinsicHeight());
			((Button)findViewById(R.id.button08center)).setCompoundDrawables(newLoacaleImage, null, null, null);
		}
	}
}
