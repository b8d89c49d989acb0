package com.privenex.office.baseframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.MyanmarWrapper;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import java.util.HashMap;
import java.util.List;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg
													, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO
													, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW
													, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType
													, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{

	protected class BroadcastMode
	{
		public static final int	NORMAL_MODE				= 0;
		public static final int NORMAL_OPTION_MODE		= 1;
		public static final int POINTER_MODE			= 2;
		public static final int POINTER_OPTION_MODE		= 3;
		public static final int PENDRAW_MODE			= 4;
		public static final int PENDRAW_OPTION_MODE		= 5;
		public static final int PENDRAW_ERASER_MODE		= 6;
	}

	protected EvBaseView				mView;
	public EvInterface					mEvInterface;

	public EvPrintHelper				mEvPrintHelper;
	private HashMap<Integer, Boolean> mSmartHashMap;

	protected String mstrOpenFilePath;
	public int mDocType;

	private int m_nPrintMaxPage;
	protected int mInternalCmdType;
	private String mPrintPath;
	protected boolean mbIsCloudPrint;

	protected boolean mbLoadComplete;
	protected boolean mbIsPaused;

	protected boolean mIsShowSmartArtAlert;

	/**
	 * Undoes print setup: heap size back to the engine's initial value, cancels pending engine
	 * work, drops the helper, then asks for the viewer print again. With no helper this does
	 * nothing, so a repeated cancel is harmless.
	 */
	public void onPrintCanceled() {

		if( mEvPrintHelper != null )
		{
			mEvPrintHelper.setPrint( false );
			mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
			mEvInterface.ICancel();
			mEvPrintHelper = null;

			this.RequestViewerPrint();
		}
	}

	@Override
	public void onPrintResult(boolean a_bResult, boolean a_bCancle) {
		// Print cache files are deleted for every vendor except FV13, whether the print succeeded,
		// failed or was cancelled.
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == false)
		{
			// The FV13 vendor keeps the print cache files.
			FileUtils.deleteDirectory( mPrintPath, false );
		}

		// A cancel takes precedence, so a cancelled job never shows the generic error as well.
		if( a_bCancle )
		{
			String message = this.getResources().getString( R.string.dm_cancel_printing_acer );
			Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
		}
		else if( !a_bResult )
		{
			String message = this.getResources().getString( R.string.fm_err_unknown );
			Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
		}

		boolean bLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		mView.setPrintMode( false );

		// Doc types 1 and 3 only need their page bitmap redrawn. All others need the screen size
		// and orientation passed to the engine again, because print mode may have changed the
		// layout.
		if( mDocType != 1 && mDocType != 3 )
		{
			mEvInterface.IChangeScreen( bLandscape ? 1 : 0, mView.getWidth(), mView.getHeight() );
			EvInterface.getInterface().IReDraw();
		}
		else
			EvInterface.getInterface().IEditPageRedrawBitmap();

		// Only FV13 resets the page limit after a print.
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
			m_nPrintMaxPage = 0;
	}

	public abstract void setEvListener();

	public String getDocName()
	{
		return mstrOpenFilePath!=null ? FileUtils.getFileName(mstrOpenFilePath) : null;
	}

	public String getOpenFilePath()
	{
		return mstrOpenFilePath;
	}

	public int getInternalCmdType()
	{
		return mInternalCmdType;
	}

	/**
	 * True only when the shared engine is currently bound to this activity's handle.
	 */
	public boolean isEngineOccupied()
	{
		if( mEvInterface != null )
			if( mEvInterface.getJNIInterfaceHandleValue() == GetInterfaceHandle())
				return true;
		return false;
	}

	/**
	 * Binds the shared engine to this activity and re-registers its listeners. Returns true only
	 * if a switch actually happened, and false when the engine is null or already bound here.
	 */
	public boolean checkAndSwitchEngine()
	{
		if( mEvInterface != null )
		{
			int handleOfThis = GetInterfaceHandle();

			if( mEvInterface.getJNIInterfaceHandleValue() != handleOfThis )
			{
				mEvInterface.SetInterfaceHandleAddress( handleOfThis );
				setEvListener();
				return true;
			}
		}

		return false;
	}

	public void setCloudPrintCancel() {
		if( mbIsCloudPrint ) {
			mbIsCloudPrint = false;
		}
	}

	public boolean isPrintPossible() {
		// Command types 1, 2 and 3 block printing, as does edit status bit 0x10 (16) being set.
		if( mInternalCmdType == 3 ||
			mInternalCmdType == 2 ||
			mInternalCmdType == 1 ||
			mEvInterface == null ||
			(mEvInterface.IGetEditStauts_Editor() & 0x10L) == 16L )
			return false;
		return true;
	}

	public boolean isLoadComplete() {
		return mbLoadComplete;
	}

	public boolean getIsPaused() {
		return mbIsPaused;
	}

	public void checkContainSmartart()
	{
		// The alert shows at most once per activity. Once it has shown, later pages are no longer
		// checked or recorded in the map.
		if( !this.isFinishing() && !mbIsPaused && !mIsShowSmartArtAlert ) {
			if( mEvInterface != null ) {
				boolean isCheckSmartArt = mEvInterface.IIsContainSmartArt();
				if( isCheckSmartArt ) {
					Toast.makeText( this, getResources().getString( R.string.po_msg_smartart_waning ), Toast.LENGTH_SHORT).show();
					mIsShowSmartArtAlert = true;
				}
				if( mSmartHashMap != null )
					mSmartHashMap.put(mEvInterface.EV().getConfigInfo().nCurPage, isCheckSmartArt);
			}
		}
	}

	protected MyanmarWrapper	mMyanamrWrapper;

	public MyanmarWrapper getMyanmarWrapper()
	{
		return mMyanamrWrapper;
	}

	class PopupSearchViewHolder
	{
		TextView tvMenuItem;
	}

	/**
	 * Items are string resource ids, resolved to text when each row is bound.
	 */
	class PopupSearchAdapter extends ArrayAdapter<Integer>
	{
		private Context mContext;
		private List<Integer> mDataList;
		private final int resId;

		public PopupSearchAdapter(Context context, int textViewResourceId, List<Integer> dataList)
		{
			super(context, textViewResourceId, dataList);
			this.mContext = context;
			this.mDataList = dataList;
			this.resId = textViewResourceId;
		}

		public List<Integer> getItems() {
			return this.mDataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			PopupSearchViewHolder holder = null;

			// Inflates and builds a holder only for new rows. Recycled rows reuse the holder from
			// their tag.
			if (null == row) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(this.resId, null);

				holder = new PopupSearchViewHolder();
				holder.tvMenuItem = (TextView) row.findViewById(R.id.popup_search_list_item_tv);
				// Below API 14, list text is forced to black.
				if( Build.VERSION.SDK_INT < 14 )
					holder.tvMenuItem.setTextColor( Color.BLACK );

				row.setTag(holder);
			} else {
				holder = (PopupSearchViewHolder) row.getTag();
			}

			String menuText = EvBaseViewerActivity.this.getString(mDataList.get(position));
			if (null != menuText) {
				holder.tvMenuItem.setText(menuText);
			}

			return row;
		}
	}

	public class FreeDrawMode
	{
		public static final int NONE_MODE 			= 0;
		public static final int MARKER_MODE 		= 1;
		public static final int MARKER_OPTION_MODE	= 2;
		public static final int PANNING_MODE 		= 3;
		public static final int ERASER_MODE 		= 4;
		public static final int LASSO_MODE 			= 5;
	}

	private PopupWindow mPopup;
	private boolean mFindSetBtnIsLatestClicked;

	private class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast sent to this receiver closes the activity.
			finishEx();
		}
	}

	public class PopupWindowDissmissListener implements PopupWindow.OnDismissListener
	{
		ImageButton button = null;
		public void setCallerButton( ImageButton button )
		{
			this.button = button;
		}

		@Override
		public void onDismiss()
		{
			if( button != null )
				button.setSelected( false );

			mPopup = null;
			if (mFindSetBtnIsLatestClicked)
			{
				// The flag stays set for 300 ms after the popup closes, so a click handled right
				// after the dismiss still sees it as set.
				button.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFindSetBtnIsLatestClicked = false;
					}
				}, 300);
			}
		}
	}

	private interface PrintHandle
	{
		public static final int PRINT_OPEN_ERROR	= 11;
	}
}
