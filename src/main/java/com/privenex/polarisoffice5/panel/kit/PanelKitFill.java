package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

/**
 * Fill part of the shape and text box panels: the fill colour (colour type 8; no colour removes
 * the fill). After a change the listeners are told whether the fill is now transparent and that
 * the other parts should check their state.
 */
public class PanelKitFill extends LinearLayout implements LocaleChangeListener {

	public interface PanelFillListener {
		void onCheckCtrl();
	}

	public interface PanelFillColorListener {
		void onCheckTransParentColor(Boolean isTrans);
	}

	private EvBaseViewerActivity mEbva;
	private CommonPanelColor mColor;
	private PanelFillListener mFillListener;
	private PanelFillColorListener mFillColorListener;

	public PanelKitFill(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** The fill offers a plain colour in both the DML and the older formats. */
	public void initLayer(EvBaseViewerActivity ebva, boolean bShowDML) {
		mEbva = ebva;
		LayoutInflater.from(getContext()).inflate(R.layout.panel_kit_fill, this, true);
		mColor = (CommonPanelColor) findViewById(R.id.kit_fill_color);
		mColor.setType(8);
		mColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int color = mColor.getColor();
				mEbva.getMainActionBar().getPanelMain().getEditPanelCmd().SetShapeFill(46, color);
				if (mFillColorListener != null)
					mFillColorListener.onCheckTransParentColor(color == 0);
				if (mFillListener != null)
					mFillListener.onCheckCtrl();
				return true;
			}
		});
	}

	public void setPanelFillListener(PanelFillListener listener) {
		mFillListener = listener;
	}

	public void setPanelFillColorListener(PanelFillColorListener listener) {
		mFillColorListener = listener;
	}

	private EV.SHAPE_FILL getFill() {
		return (EV.SHAPE_FILL) EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 2).get(2);
	}

	public void cmdUI() {
		EV.SHAPE_FILL fill = getFill();
		if (fill != null)
			mColor.setColor(fill.nFillSelector == 0 ? 0 : fill.nSolidColor, false);
	}

	/** A 3D shape keeps its fill as it is. */
	public void checkFillCtrl() {
		boolean enable = !((EvEditGestureProc) ((EvBaseView) mEbva.getmView()).mGestureProc).is3D();
		mColor.setEnabled(enable);
		mColor.setAlpha(enable ? 1f : 0.3f);
	}

	/** The fill's transparency, the start value of the panel's opacity wheel. */
	public int getObjectTransData() {
		EV.SHAPE_FILL fill = getFill();
		if (fill == null)
			return 0;
		return fill.nFillSelector == 3 ? fill.nPictureTransparency : fill.nSolidTransparency;
	}

	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		mColor.updateByColorPicker(change_recent, nFieldType, color);
	}

	@Override
	public void onLocaleChanged() {
		mColor.onLocaleChanged();
	}
}
