/*
 * Shows a grid of 72 shape quick-style buttons, highlights the one matching the selected shape's
 * current preset, and applies a preset when a button is pressed. The constructor gives each button
 * a 1-based tag and then calls cmdUI, which clears every highlight, reads the preset number from
 * the engine through getStyle and highlights the button at that number minus one. A click updates
 * mStyleNumber and the highlight locally, then hands the number to setStyle, which passes it to
 * the panel command. cmdUI also asks the edit gesture handler whether the shape is DML and not
 * 2007 DOCX VML. changeImageRes swaps the icons of 24 buttons only when that answer differs from
 * hasDMLImageRes.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class EditPanelShapeStyle extends EditPanelContentBase implements LocaleChangeListener {
    
    /**
     * Buttons in the same order as mButtonId, so index i holds the button tagged i+1; filled once
     * in the constructor and never resized.
     */
    private ArrayList<ImageButton> mButtonList = null;
    /**
     * Last known preset number: 1 to 72 for a button, or STYLE_NONE when nothing is reported; set
     * by cmdUI from the engine and by a click.
     */
    private int mStyleNumber = 0;
    
    /**
     * Preset value meaning no style; tags start at 1, so no button ever carries it.
     */
    private final static int STYLE_NONE = 0;
    
    /**
     * Layout ids in style order, where position i is style i+1; changeImageRes reaches specific
     * buttons by these positions, so reordering entries changes which icons get swapped.
     */
    private final int[] mButtonId = 
    { 
        R.id.style1, R.id.style2, R.id.style3,
        R.id.style4, R.id.style5, R.id.style6,
        R.id.style7, R.id.style8, R.id.style9,
        R.id.style10, R.id.style11, R.id.style12,
        R.id.style13, R.id.style14, R.id.style15,
        R.id.style16, R.id.style17, R.id.style18,
        R.id.style19, R.id.style20, R.id.style21,
        R.id.style22, R.id.style23, R.id.style24,
        R.id.style25, R.id.style26, R.id.style27,
        R.id.style28, R.id.style29, R.id.style30,
        R.id.style31, R.id.style32, R.id.style33,
        R.id.style34, R.id.style35, R.id.style36,
        R.id.style37, R.id.style38, R.id.style39,
        R.id.style40, R.id.style41, R.id.style42,
        R.id.style43, R.id.style44, R.id.style45,
        R.id.style46, R.id.style47, R.id.style48,
        R.id.style49, R.id.style50, R.id.style51,
        R.id.style52, R.id.style53, R.id.style54,
        R.id.style55, R.id.style56, R.id.style57,
        R.id.style58, R.id.style59, R.id.style60,
        R.id.style61, R.id.style62, R.id.style63,
        R.id.style64, R.id.style65, R.id.style66,
        R.id.style67, R.id.style68, R.id.style69,
        R.id.style70, R.id.style71, R.id.style72
    };
    
    /**
     * Host activity, kept to reach the engine interface in getStyle and the current view in cmdUI.
     */
    EvBaseViewerActivity mEbva;
    
    /*****************************************
    * 생성자
     ****************************************/
    public EditPanelShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
    {
        // The superclass inflates the panel layout here, which must happen before findViewById
        // below can find any button.
        super(ebva, cmd, R.layout.panel_edit_shape_style);
        mEbva = ebva;
        // Capacity matches the id count, since exactly one button is added per id.
        mButtonList = new ArrayList<ImageButton>(mButtonId.length );
        
        for(int item = 0; item < mButtonId.length; item++)
        {
            // Every id is expected to exist in the inflated layout; a null here would fail at the
            // setTag call on the next line.
            ImageButton btnStyle = (ImageButton)findViewById(mButtonId[item]);
            // The tag is the 1-based style number, e.g. index 0 gets 1 and index 71 gets 72;
            // onClick reads it back as the preset to apply.
            btnStyle.setTag( item+1 );
            // mClickListener is a field initializer, so it is already assigned when the
            // constructor body runs after super.
            btnStyle.setOnClickListener(mClickListener);
            mButtonList.add(item, btnStyle);
        }
        // Highlights the shape's current preset at creation; because hasDMLImageRes starts true,
        // icons change here only when the shape is not DML.
        cmdUI();
    }
    
    /*****************************************
    * UI 초기화
     ****************************************/
    @Override
    public void cmdUI()
    {
        // Clears every highlight first, so at most one button ends up selected; the size check
        // keeps the index inside the list.
        for(int item = 0; item < mButtonId.length; item++)
        {
            if( item < mButtonList.size() )
                mButtonList.get(item).setSelected(false);
        }

        // The engine is the source of truth here, so a change made elsewhere is reflected the next
        // time cmdUI runs.
        mStyleNumber = getStyle();
        
        // With no preset, nothing is highlighted and the icon check below is skipped, leaving the
        // icons as they were.
        if(mStyleNumber != STYLE_NONE)
        {
            // Maps the 1-based preset to its list index, e.g. preset 7 selects index 6; a preset
            // above 72 selects nothing.
            if((mStyleNumber - 1) < mButtonList.size())
                mButtonList.get(mStyleNumber-1).setSelected(true);
            
            //DML 여부가 바뀌면 스타일 버튼 이미지 리소스 교체
            boolean needImageResChange = false;
            
            // The view and its gesture handler are type-checked because only an edit gesture
            // handler can report the DML state; in any other case needImageResChange stays false.
            View mView = mEbva.getmView();
            if(mView != null && mView instanceof EvBaseView)
            {
                EvBaseView evBaseView = (EvBaseView)mView;
                if(evBaseView.mGestureProc != null && evBaseView.mGestureProc instanceof EvEditGestureProc)
                {
                    EvEditGestureProc evEditGestureProc = (EvEditGestureProc)evBaseView.mGestureProc;
                    // A DML shape that is not 2007 DOCX VML gets the DML icons; every other shape
                    // gets the other set.
                    if(evEditGestureProc.isDML() && !evEditGestureProc.is2007DocxVML()) //신버전
                    {
                        // Swap only on a transition: if the flag is false and the shape is DML, it
                        // becomes true and a swap follows, while a second DML shape in a row
                        // changes nothing.
                        if(!hasDMLImageRes)
                            needImageResChange = true;
                        
                        hasDMLImageRes = true;
                    }
                    else //구버전
                    {
                        if(hasDMLImageRes)
                            needImageResChange = true;
                        
                        hasDMLImageRes = false;
                    }    
                }
            }

            // changeImageRes reads hasDMLImageRes to pick the set, so the flag must already be
            // updated above before this call.
            if(needImageResChange)
                changeImageRes();
        }
    }
    
    /*****************************************
     * Shape Style 값 얻기
     ****************************************/
    public int getStyle(){
        
          // Selector 1 is both the query argument and the key used to read the result table, so
          // the two must stay equal.
          int nSelector, nShapePreset;
          nSelector = 1;
          // Resets the frame type field on the engine's quick-style record before the query runs.
          mEbva.mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 0;
          Hashtable<Integer, Object> nQuickStyleInfo = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
          // The entry is cast and used without a null check, so getShapeInfo is expected to return
          // an entry under the selector key.
          EV.SHAPE_QUICK_STYLE pQuickStyle = (EV.SHAPE_QUICK_STYLE)nQuickStyleInfo.get(nSelector);
          // The preset number is returned unchanged; cmdUI treats 0 as no style and 1 to 72 as a
          // button number.
          nShapePreset = pQuickStyle.nShapePreset;
          CMLog.d("#####", "getStyle "+ nShapePreset);
          return nShapePreset;
    }

    public void setStyle(int value)
    {
        CMLog.d("#####", "setStyle "+ value);
        // The value passes through unchanged, so the 1-based button tag is the preset number sent
        // to the command.
        mCmd.SetStyle(48, value, 0);
    }
    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // When no style was known, no button is expected to be highlighted, so the clearing
            // loop is skipped.
            if(mStyleNumber != STYLE_NONE)
            {
                for(ImageButton button : mButtonList)
                {
                    button.setSelected(false);
                }  
            }
            
            // The tag set in the constructor, 1 to 72, becomes the current style before the engine
            // call, so the highlight matches the click.
            mStyleNumber = (Integer)v.getTag();
            if((mStyleNumber - 1) < mButtonList.size())
                mButtonList.get(mStyleNumber-1).setSelected(true);
            
            // Applies the preset; the highlight was already set locally rather than by rereading
            // the engine through getStyle.
            setStyle(mStyleNumber);
        }
    };
    
    /**
     * Which icon set the buttons currently show, true for DML; it starts true, so a first DML
     * shape causes no swap and the layout's initial icons stand for the DML set.
     */
    boolean hasDMLImageRes = true;
    
    /**
     * Only the fifth and sixth button of each group of six, 24 in all, differ between the sets,
     * e.g. positions 4 and 5 are styles 5 and 6, then positions 10 and 11 are styles 11 and 12.
     */
    public void changeImageRes()
    {
        ImageButton imgButton_style5 = (ImageButton)findViewById(mButtonId[4]);
        ImageButton imgButton_style6 = (ImageButton)findViewById(mButtonId[5]);
        ImageButton imgButton_style11 = (ImageButton)findViewById(mButtonId[10]);
        ImageButton imgButton_style12 = (ImageButton)findViewById(mButtonId[11]);
        ImageButton imgButton_style17 = (ImageButton)findViewById(mButtonId[16]);
        ImageButton imgButton_style18 = (ImageButton)findViewById(mButtonId[17]);
        ImageButton imgButton_style23 = (ImageButton)findViewById(mButtonId[22]);
        ImageButton imgButton_style24 = (ImageButton)findViewById(mButtonId[23]);
        ImageButton imgButton_style29 = (ImageButton)findViewById(mButtonId[28]);
        ImageButton imgButton_style30 = (ImageButton)findViewById(mButtonId[29]);
        ImageButton imgButton_style35 = (ImageButton)findViewById(mButtonId[34]);
        ImageButton imgButton_style36 = (ImageButton)findViewById(mButtonId[35]);
        ImageButton imgButton_style41 = (ImageButton)findViewById(mButtonId[40]);
        ImageButton imgButton_style42 = (ImageButton)findViewById(mButtonId[41]);
        ImageButton imgButton_style47 = (ImageButton)findViewById(mButtonId[46]);
        ImageButton imgButton_style48 = (ImageButton)findViewById(mButtonId[47]);
        ImageButton imgButton_style53 = (ImageButton)findViewById(mButtonId[52]);
        ImageButton imgButton_style54 = (ImageButton)findViewById(mButtonId[53]);
        ImageButton imgButton_style59 = (ImageButton)findViewById(mButtonId[58]);
        ImageButton imgButton_style60 = (ImageButton)findViewById(mButtonId[59]);
        ImageButton imgButton_style65 = (ImageButton)findViewById(mButtonId[64]);
        ImageButton imgButton_style66 = (ImageButton)findViewById(mButtonId[65]);
        ImageButton imgButton_style71 = (ImageButton)findViewById(mButtonId[70]);
        ImageButton imgButton_style72 = (ImageButton)findViewById(mButtonId[71]);
        
        // The flag alone chooses the set, so callers must set it to the target state before
        // calling this method.
        if(hasDMLImageRes) //신버전(DML)
        {
            // Each lookup is null-checked, so a button absent from the layout is skipped instead
            // of failing.
            if(imgButton_style5 != null) 
                imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_05);
            
            if(imgButton_style6 != null) 
                imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_06);
            
            if(imgButton_style11 != null) 
                imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_11);
            
            if(imgButton_style12 != null) 
                imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_12);
            
            if(imgButton_style17 != null) 
                imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_17);
            
            if(imgButton_style18 != null) 
                imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_18);
            
            if(imgButton_style23 != null) 
                imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_23);
            
            if(imgButton_style24 != null) 
                imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_24);
            
            if(imgButton_style29 != null) 
                imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_29);
            
            if(imgButton_style30 != null) 
                imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_30);
            
            if(imgButton_style35 != null) 
                imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_35);
            
            if(imgButton_style36 != null) 
                imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_36);
            
            if(imgButton_style41 != null) 
                imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_41);
            
            if(imgButton_style42 != null) 
                imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_42);
            
            if(imgButton_style47 != null) 
                imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_47);
            
            if(imgButton_style48 != null) 
                imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_48);
            
            if(imgButton_style53 != null) 
                imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_53);
            
            if(imgButton_style54 != null) 
                imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_54);
            
            if(imgButton_style59 != null) 
                imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_59);
            
            if(imgButton_style60 != null) 
                imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_60);
            
            if(imgButton_style65 != null) 
                imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_65);
            
            if(imgButton_style66 != null) 
                imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_66);
            
            if(imgButton_style71 != null) 
                imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_71);
            
            if(imgButton_style72 != null) 
                imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_72);
            
        }
        else //구버전(VML)
        {
            // The same 24 buttons get the downver icons with matching style numbers; all other
            // buttons keep whatever icon they had.
            if(imgButton_style5 != null) 
                imgButton_style5.setImageResource(R.drawable.ico_insert_shape_style_downver_05);
            
            if(imgButton_style6 != null) 
                imgButton_style6.setImageResource(R.drawable.ico_insert_shape_style_downver_06);
            
            if(imgButton_style11 != null) 
                imgButton_style11.setImageResource(R.drawable.ico_insert_shape_style_downver_11);
            
            if(imgButton_style12 != null) 
                imgButton_style12.setImageResource(R.drawable.ico_insert_shape_style_downver_12);
            
            if(imgButton_style17 != null) 
                imgButton_style17.setImageResource(R.drawable.ico_insert_shape_style_downver_17);
            
            if(imgButton_style18 != null) 
                imgButton_style18.setImageResource(R.drawable.ico_insert_shape_style_downver_18);
            
            if(imgButton_style23 != null) 
                imgButton_style23.setImageResource(R.drawable.ico_insert_shape_style_downver_23);
            
            if(imgButton_style24 != null) 
                imgButton_style24.setImageResource(R.drawable.ico_insert_shape_style_downver_24);
            
            if(imgButton_style29 != null) 
                imgButton_style29.setImageResource(R.drawable.ico_insert_shape_style_downver_29);
            
            if(imgButton_style30 != null) 
                imgButton_style30.setImageResource(R.drawable.ico_insert_shape_style_downver_30);
            
            if(imgButton_style35 != null) 
                imgButton_style35.setImageResource(R.drawable.ico_insert_shape_style_downver_35);
            
            if(imgButton_style36 != null) 
                imgButton_style36.setImageResource(R.drawable.ico_insert_shape_style_downver_36);
            
            if(imgButton_style41 != null) 
                imgButton_style41.setImageResource(R.drawable.ico_insert_shape_style_downver_41);
            
            if(imgButton_style42 != null) 
                imgButton_style42.setImageResource(R.drawable.ico_insert_shape_style_downver_42);
            
            if(imgButton_style47 != null) 
                imgButton_style47.setImageResource(R.drawable.ico_insert_shape_style_downver_47);
            
            if(imgButton_style48 != null) 
                imgButton_style48.setImageResource(R.drawable.ico_insert_shape_style_downver_48);
            
            if(imgButton_style53 != null) 
                imgButton_style53.setImageResource(R.drawable.ico_insert_shape_style_downver_53);
            
            if(imgButton_style54 != null) 
                imgButton_style54.setImageResource(R.drawable.ico_insert_shape_style_downver_54);
            
            if(imgButton_style59 != null) 
                imgButton_style59.setImageResource(R.drawable.ico_insert_shape_style_downver_59);
            
            if(imgButton_style60 != null) 
                imgButton_style60.setImageResource(R.drawable.ico_insert_shape_style_downver_60);
            
            if(imgButton_style65 != null) 
                imgButton_style65.setImageResource(R.drawable.ico_insert_shape_style_downver_65);
            
            if(imgButton_style66 != null) 
                imgButton_style66.setImageResource(R.drawable.ico_insert_shape_style_downver_66);
            
            if(imgButton_style71 != null) 
                imgButton_style71.setImageResource(R.drawable.ico_insert_shape_style_downver_71);
            
            if(imgButton_style72 != null) 
                imgButton_style72.setImageResource(R.drawable.ico_insert_shape_style_downver_72);
            
        }
    }
}
