/*
 * Builds the editing panel for a selected shape's format and turns each control's change into a
 * command on the shared EditPanelCommand. The constructor uses the shape type to choose which
 * sections appear and which sub-panels exist: fill kit or color selector, line button, opacity
 * wheel, effect button and arrange kit. It finishes with cmdUI, which reloads state from the
 * engine's graphic attributes and opacity. Listener objects tie the sub-panels together: an effect
 * change re-checks the opacity, line and fill controls, and a fill change re-checks effects.
 * Sub-panels that were never created stay null, so every fan-out method checks each one first.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice5.panel.kit.PanelKitFill;
import com.privenex.polarisoffice5.panel.kit.PanelLineButton;
import com.privenex.polarisoffice5.panel.kit.ShapeEffectButton;

import java.util.Hashtable;

/**
 * 
 * Shape Format 전용 패널 클래스
 * 
 * 
 */
public class EditPanelShapeFormat extends EditPanelContentBase implements LocaleChangeListener, E.EV_LINE_ARROW_TYPE, E.EV_BORDER_STYLE, E.EV_SHADOW_STYLE, E.EV_IMAGE_MASK, E.EV_LINE_THICK,
        E.EV_FRAME_ALIGN_TYPE, E.EV_SHAPE_LINE_ARROW_TYPE, E.EV_SHAPE_LINE_STYLE_DASH, E.EV_DOCEXTENSION_TYPE
{
    // DOCX 14 버전
    public static final int  COMPATIBILITYMODE_VERSION_14_ForDocx   = 14;

    /**
     * Used as the tag for only one of the log calls below; the other handlers pass the same text
     * as a literal.
     */
    private final String    LOG_TAG             = "EditPanelShapeFormat";

    /**
     * Shape type given to the constructor; it decides which sections are built and which command
     * code some handlers send.
     */
    private int             mShapeType;
    /**
     * Computed by checkShowDML before any sub-panel is built, and passed to the fill kit and
     * effect button.
     */
    private boolean         mbShowDML           = true;
    private WheelButton     mOpacitySpin;
    private ShapeEffectButton mEffect;

    private PanelLineButton mLine;
    /**
     * Wheel style id passed to the opacity wheel's initLayout; set to 31 only on the path that
     * builds the wheel.
     */
    private int             mWheelType;
    /**
     * Message "what" code used to register mHandler with the opacity wheel, and matched again in
     * handleMessage.
     */
    private final int       OPACITY_ALL         = 1; // 전체 투명

    private CommonPanelColor mColorSelectionFill;
    /**
     * Fill color read from the engine by cmdUI; it stays 0 until the first cmdUI call, so the
     * color selector starts at 0.
     */
    private int                     m_nFillColor              = 0;
    private PanelKitFill mFill;

    private PanelKitArrange mArrange;

    private EvBaseViewerActivity mActivity = null;

    /**
     * Gets opacity wheel messages. arg1 holds the chosen percentage, which is passed on as the
     * whole-object opacity. Messages with any other "what" are dropped.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int index = msg.arg1;
            switch( msg.what )
            {
            case OPACITY_ALL:
                mLineButtonListener.onClickAllOpactiy(index);
                break;

            default:
                break;
            }
        }
    };

    EV.BWP_GRAP_ATTR_INFO mGraphicAtt;
    
    PanelLineButton.PanelLineButtonListener         mLineButtonListener             = new PanelLineButton.PanelLineButtonListener()
    {
        @Override
        public void onClickLineWidth( int nLineWidth )
        {
            CMLog.d(LOG_TAG, "onClickLineWidth : " + nLineWidth);
            // Each line handler logs the value and sends it to SetShapeLine under a fixed code of
            // its own; the last argument is 0 in every handler.
            mCmd.SetShapeLine(40, nLineWidth, 0);
        }

        @Override
        public void onClickLineType( int nLineType )
        {
            CMLog.d("EditPanelShapeFormat", "onClickLineType : " + nLineType);
            // The UI index is turned into an engine dash value first; indices outside 1..8 become
            // 1.
            int nValue = getLineDashType(nLineType);
            mCmd.SetShapeLine( 41 , nValue, 0 );
        }

        @Override
        public void onClickLineStart( int nLineStart )
        {
            CMLog.d("EditPanelShapeFormat", "onClickLineStart : " + nLineStart);
            // Start and end arrows share one index mapping and differ only in the command code, 43
            // or 44.
            int nValue = getLineArrowType(nLineStart);
            mCmd.SetShapeLine( 43 , nValue, 0 );
        }

        @Override
        public void onClickLineEnd( int nLineEnd )
        {
            CMLog.d("EditPanelShapeFormat", "onClickLineEnd : " + nLineEnd);
            int nValue = getLineArrowType(nLineEnd);
            mCmd.SetShapeLine( 44 , nValue, 0 );
        }

        @Override
        public void onClickLineOpacity( int nLineOpacity )
        {
            CMLog.d("EditPanelShapeFormat", "onClickLineOpacity : " + nLineOpacity);
            // Types 8 and 14 send code 45. All other types send 47, the same code
            // onClickAllOpactiy uses, so there line opacity and whole-object opacity take the same
            // path.
            if(mShapeType== 8||mShapeType== 14 )
                mCmd.SetObjOpacity(45, nLineOpacity,0);
            else
                mCmd.SetObjOpacity(47, nLineOpacity,0);
        }

        @Override
        public void onClickAllOpactiy(int opacity)
        {
            CMLog.d("EditPanelShapeFormat", "onClickAllOpactiy : " + opacity);
            mCmd.SetObjOpacity(47, opacity, 0);
        }

        @Override
        public void onClickLineColor( int nLineColor )
        {
            CMLog.d("EditPanelShapeFormat", "onClickLineColor : " + nLineColor);
            mCmd.SetShapeLine( 42 , nLineColor, 0 );
        }
    };

    ShapeEffectButton.PanelEffectButtonListener       mEffectButtonListener           = new ShapeEffectButton.PanelEffectButtonListener()
    {
        // Runs after an effect changes. Each dependent control re-checks whether it should be
        // enabled, and controls that were never built are skipped.
        @Override
        public void onCheckCtrl()
        {
            if (mOpacitySpin != null) {
                checkAllTransparentCtrl();
            }
            if(mLine!=null){
                mLine.checkLineCtrl();
            }
            if(mFill!=null){
                mFill.checkFillCtrl();
            }
        }
    };

    PanelKitFill.PanelFillListener               mFillListener           = new PanelKitFill.PanelFillListener()
    {
        // After a fill change the effect control re-checks its own state, because the effect
        // button's availability may depend on the fill.
        @Override
        public void onCheckCtrl(){
            if (mEffect != null)
                mEffect.checkEffectCtrl();
        }
    };

    PanelKitFill.PanelFillColorListener mFillColorListener               = new PanelKitFill.PanelFillColorListener()
    {
        @Override
        public void onCheckTransParentColor(Boolean isTrans)
        {
            if(isTrans){
                mOpacitySpin.setUIEnable(false);
            } else {
                mOpacitySpin.setUIEnable(true);
            }
        }
    };

    public EditPanelShapeFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shape_type)
    {
        // The layout is inflated by the base class before any findViewById below, so every view
        // lookup depends on this call running first.
        super(ebva, R.layout.panel_edit_shape_format);

        mActivity = ebva;
        mCmd = cmd;
        mShapeType = shape_type;

        // Must run before initFill and the effect setup, because both pass mbShowDML to their
        // sub-panels.
        checkShowDML();
		
        // Each case hides the sections its type does not use and lists the visible section anchors
        // in display order; unused anchor slots are filled with 0. For example, type 14 ends with
        // three anchors: line, opacity and arrange.
        switch (mShapeType)
        {
            case 8:
                findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
                findViewById(R.id.anchor_fill).setVisibility(View.GONE);
                
                super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange, 0);
                super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange, 0);
                
        		break;
            case 13:
        		findViewById(R.id.anchor_effect).setVisibility(View.GONE);
        		findViewById(R.id.shapeEffect).setVisibility(View.GONE);
        		
        		findViewById(R.id.fontColorSelection).setVisibility(View.VISIBLE);
        		
        		super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0);
        		super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0);
        		break;
            case 14:
        		findViewById(R.id.anchor_effect).setVisibility(View.GONE);
        		findViewById(R.id.shapeEffect).setVisibility(View.GONE);
        		
        		findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
        		findViewById(R.id.anchor_fill).setVisibility(View.GONE);
        		
        		super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0, 0);
        		super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0, 0);
        		
        		break;
            default:
                findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
        		super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange);
        		super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange);
        		
        		break;
        }
        
        // Every type except 8 and 14 gets the opacity wheel. For those two types initFill does
        // nothing, mOpacitySpin stays null and the line button uses a different initLayer setup.
        if( shape_type != 8 && shape_type != 14 ) {
            initFill();
            mLine = (PanelLineButton)findViewById(R.id.shapeLine);

            mLine.initLayer(mActivity, shape_type, 23, 11, true, false, false);
            mWheelType = 31;

            findViewById(R.id.anchor_opacity_all).setVisibility(View.VISIBLE);
            mOpacitySpin = (WheelButton)findViewById(R.id.lineOpacityAll);
            mOpacitySpin.setVisibility(View.VISIBLE);
            mOpacitySpin.initLayout(mActivity, 4, mWheelType);

            int nTransInitData = 0;
            if( mFill != null ) nTransInitData = mFill.getObjectTransData();
            // The wheel holds 101 whole-number steps from 0 to 100. It starts at the fill kit's
            // transparency when a fill kit exists, and at 0 otherwise.
            mOpacitySpin.addIntData(0, 100, 101, 1, nTransInitData, 1, R.string.dm_opaticy_per, true);
            mOpacitySpin.setTitleVisibility(View.GONE);
            mOpacitySpin.addHandler(mHandler, OPACITY_ALL);
        } else {
            initFill();

            mLine = (PanelLineButton)findViewById(R.id.shapeLine);
            mLine.initLayer(mActivity, shape_type, 22, 9, true, true, false);
        }
        mLine.setPanelLineButtonListener(mLineButtonListener);


        // Types 13, 14 and 17 get no effect button, so mEffect stays null and every later effect
        // call is skipped.
        if (mShapeType != 13 && mShapeType != 14 && mShapeType != 17)
        {
            mEffect = (ShapeEffectButton)findViewById(R.id.shapeEffect);
            mEffect.initLayer(mEbva, mCmd, mShapeType, mbShowDML);
            // When DML is off, the effect section title is changed to the shadow-effect string.
            if(!mbShowDML){
                ((TextView)findViewById(R.id.anchor_effect)).setText(R.string.dm_shadow_effect);
            }
            mEffect.setPanelEffectButtonListener(mEffectButtonListener);
        }

        mArrange = (PanelKitArrange)findViewById(R.id.imageFormatArrange);
        mArrange.initLayer(mEbva, mCmd, mShapeType);

        // add subtitle
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_fill));
        // All five anchors are registered, including ones hidden by the switch above.
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_line));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_opacity_all));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_effect));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_arrange));

        // Loads the current shape state into the controls that were just built.
        cmdUI();
    }

    /**
     * Types 3 and 4 get the full fill kit with its listeners. Every other type except 8 and 14
     * gets the simple color selector, whose changes go straight to setFillColor.
     */
    private void initFill()
    {
        if( mShapeType != 8 && mShapeType != 14 )
        {
            if( mShapeType == 4 || mShapeType == 3 )
            {
                mFill = (PanelKitFill)findViewById(R.id.fillColor);

                mFill.initLayer(mEbva, mbShowDML);
                mFill.setPanelFillListener(mFillListener);
                mFill.setPanelFillColorListener(mFillColorListener);
            }
            else
            {
                mColorSelectionFill = (CommonPanelColor)findViewById(R.id.fontColorSelection);
                // Type 8 here is the field type that updateByColorPicker compares against before
                // it pushes a picked color into this selector.
                mColorSelectionFill.setType(8);
                mColorSelectionFill.setColor(m_nFillColor, false);
                mColorSelectionFill.setOnChangeColorHandler( new Handler.Callback() {
                    @Override
                    public boolean handleMessage( Message arg0 )
                    {
                        int color = mColorSelectionFill.getColor();
                        setFillColor(0, color);
                        return true;
                    }
                } );
            }
        }
    }

    /**
     * change ui by cursor's event
     */
    @Override
    public void cmdUI()
    {
        // The graphic attributes are read fresh from the engine on every call; only the fill color
        // is kept.
        EV.BWP_GRAP_ATTR_INFO graphicAtt = getBWPGrapAttrInfo_Editor();
        m_nFillColor = graphicAtt.nFillColor;

        // For type 8 the enable-state checks are skipped entirely.
        if (mShapeType != 8)
        {
            checkShapeCtrl();
        }

        if(mLine!=null)
            mLine.cmdUI();
        if(mColorSelectionFill!=null)
            mColorSelectionFill.setColor(m_nFillColor, false);
        if(mFill!= null)
            mFill.cmdUI();
        if(mArrange!=null)
            mArrange.cmdUI();
        if(mEffect!=null)
            mEffect.cmdUI();
        // The wheel value comes from the command object's shape opacity, not from the attribute
        // info read above.
        if(mOpacitySpin!=null && mOpacitySpin.getVisibility()==View.VISIBLE)
            mOpacitySpin.setData(mCmd.GetShapeShapeOpacity(), false);

        // This runs after setData, so a zero fill color leaves the wheel disabled even when the
        // value was just refreshed.
        if(mOpacitySpin!=null && m_nFillColor == 0)
            mOpacitySpin.setUIEnable(false);
    }

    public void checkAllTransparentCtrl()
    {
        if(mOpacitySpin!=null) {
            // In 3D mode the wheel is disabled and dimmed to 30% alpha. Otherwise it is re-enabled
            // only when the shape has a nonzero solid fill color, and a zero color leaves its
            // earlier state as it was.
            if(((EvEditGestureProc) ((EvBaseView) mEbva.getmView()).mGestureProc).is3D()){
                mOpacitySpin.setEnabled(false);
                mOpacitySpin.setAlpha(0.3f);
            } else {
                // Fill info is fetched under key 2, and the SHAPE_FILL entry is read from the
                // returned table under the same key.
                Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, 2);
                EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get(2);

                if(pFill.nSolidColor != 0) {
                    mOpacitySpin.setEnabled(true);
                    mOpacitySpin.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Each sub-panel re-checks its own enable state; sub-panels that are null for this shape type
     * are skipped.
     */
    public void checkShapeCtrl()
    {
        if(mEffect!=null)
            mEffect.checkEffectCtrl();
        if(mOpacitySpin!=null)
            checkAllTransparentCtrl();
        if(mLine!=null){
            mLine.checkLineCtrl();
        }
        if(mFill!=null)
            mFill.checkFillCtrl();
    }


    // 현재 출력할 대상 정리. ( 해당 값은 변경되어도 이 값 체크 함. )
    public void checkShowDML()
    {
        // Extension types 1, 2, 3 and 5 turn DML off. Type 18 turns it on only when the engine
        // reports compatibility version 14, and every other type turns it on.
        switch (mActivity.mDocExtensionType) {
            case 1:
            case 2:
            case 3:
            case 5:
                mbShowDML = false;
                break;
            case 18: {
                int nCompatibilityVersion = 0;

                if( mActivity != null && mActivity.mEvInterface != null ) {
                    nCompatibilityVersion = mActivity.mEvInterface.IGetCompatibilityModeVersion();
                }

                if(nCompatibilityVersion == COMPATIBILITYMODE_VERSION_14_ForDocx ) {
                    mbShowDML = true;
                } else {
                    mbShowDML = false;
                }
            }   break;
            default:
                mbShowDML = true;
        }
    }

    /**
     * A picked color can go to several sub-panels at once; each one decides from nFieldType
     * whether the color is its own. The simple color selector refreshes its recent colors first
     * when asked, then takes the color only if the field type matches.
     */
    public void updateByColorPicker( boolean change_recent, int nFieldType,  int color )
    {
        if(mColorSelectionFill!=null) {
            if (change_recent) mColorSelectionFill.updateRecentColor();
            if (nFieldType == mColorSelectionFill.getType())
                mColorSelectionFill.setColor(color, true);
        }
        if (mFill != null) {
            mFill.updateByColorPicker(change_recent, nFieldType, color);
        }
        if (mLine != null) {
            mLine.updateByColorPicker(change_recent, nFieldType, color);
        }
        if (mEffect != null) {
            mEffect.updateByColorPicker(change_recent, nFieldType, color);
        }
    }

    /**
     * Only the effect button reacts to wheel values sent here.
     */
    public void updateByWheelButton( int nFieldType, int nValue  )
    {
        if (mEffect != null) mEffect.updateByWheelButton(nFieldType, nValue);
    }

    /* set fill color */
    public void setFillColor( int Type , int color )
    {
        if( color == 0 ) {
            mCmd.SetShapeFill(46, 0);
        } else {
            mCmd.SetShapeFill(46, color);
        }
    }

    /**
     * Each call queries the engine again; nothing is cached here.
     */
    public EV.BWP_GRAP_ATTR_INFO getBWPGrapAttrInfo_Editor()
    {
        return mEbva.mEvInterface.IGetBWPGrapAttrInfo_Editor();
    }

    @Override
    public void onLocaleChanged()
    {
        // Base-class strings are refreshed first, then each sub-panel that exists.
        super.onLocaleChanged();

        if( mColorSelectionFill != null )
            mColorSelectionFill.onLocaleChanged();
        if( mFill != null )
            mFill.onLocaleChanged();
        if(mArrange!=null)
            mArrange.onLocaleChanged();
        if( mLine != null )
            mLine.onLocaleChanged();
        if(mEffect != null)
            mEffect.onLocaleChanged();
    }


    /**
     * Maps the UI arrow index to the engine value: 1→0, 2→2, 3→1, 4→4, 5→5. Indices 2 and 3 swap
     * places, and any other index falls back to 0.
     */
    private int getLineArrowType(int nIndex)
    {
        int nLineType = 0;

        switch(nIndex)
        {
            case 1:
                nLineType = 0;
                break;
            case 2:
                nLineType = 2;
                break;
            case 3:
                nLineType = 1;
                break;
            case 4:
                nLineType = 4;
                break;
            case 5:
                nLineType = 5;
                break;
        }

        return nLineType;
    }

    /**
     * Indices 1 through 8 map to themselves; any other index, such as 0 or 9, gives 1.
     */
    private int getLineDashType(int nIndex)
    {
        int nDashType = 1;

        switch(nIndex)
        {
            case 1:
                nDashType = 1;
                break;
            case 2:
                nDashType = 2;
                break;
            case 3:
                nDashType = 3;
                break;
            case 4:
                nDashType = 4;
                break;
            case 5:
                nDashType = 5;
                break;
            case 6:
                nDashType = 6;
                break;
            case 7:
                nDashType = 7;
                break;
            case 8:
                nDashType = 8;
                break;
        }

        return nDashType;
    }

    @Override
    public void removeAllMessage()
    {
        // Drops queued opacity messages so that a pending wheel change does not send a command
        // after the panel is torn down; the arrange kit clears its own messages as well.
        if( mHandler != null )
            mHandler.removeCallbacksAndMessages(null);

        if( mArrange != null )
            mArrange.removeAllMessage();
    }
}
