/*
 * At construction, inflates one hidden panel frame (tab bar, anchor bar, body and close button)
 * into the activity's content view, aligned to the bottom. showPanel maps a panel type to its list
 * of tab kinds with tabsOf, builds one button per tab and calls selectTab. selectTab fetches the
 * tab's content, or makes it, through getContent, moves it into the body, refreshes it with cmdUI
 * and rebuilds the anchor buttons from its visible sections. Made contents stay cached in
 * mContents by panel type and tab until finalizeEditPanelMain, so forEachContent reaches them for
 * locale changes and message cleanup. Results from outside the panel go to whichever content sits
 * in the body.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

/**
 * The property panel of the editors, over the lower part of the document. A panel type (from
 * the selection: 1 text, 2 picture, 3 text box, 4 shape, 5 cell, 8 line, 10 chart, 11 table,
 * 12 to 14 multiple selection, 15 video, 16 insert symbol, 17 insert shape, 19 replace shape)
 * shows one or more tabs (style, format, text ...); the head lists the tabs and the sections
 * (anchors) of the shown tab.
 */
public class EditPanelMain {

	/**
	 * Tab kinds, used as keys in mContents and mapped to titles by tabTitle and to content classes
	 * by makeContent.
	 */
	private static final int TAB_TEXT = 1, TAB_SHAPE_STYLE = 2, TAB_FORMAT = 3, TAB_TABLE_STYLE = 4, TAB_CHART = 5,
			TAB_SYMBOL = 6, TAB_INSERT_SHAPE = 7, TAB_SHAPE_REPLACE = 8, TAB_CELL_NUMBER = 9;

	private final EvBaseViewerActivity mActivity;
	private final EditPanelCommand mCmd;
	private final View mPanelView;
	private final LinearLayout mTabs, mAnchors;
	private final FrameLayout mBody;

	// Contents made so far, by panel type and then tab.
	private final SparseArray<SparseArray<EditPanelContentBase>> mContents = new SparseArray<SparseArray<EditPanelContentBase>>();
	/**
	 * -1 until the first showPanel; setHeadIndex compares against it.
	 */
	private int mPanelType = -1;
	/**
	 * Tab kinds of the current type, in the same order as the buttons in mTabs.
	 */
	private int[] mTabIds = new int[0];
	private int mTabIndex = 0;
	/**
	 * Read by tabsOf, so a change takes effect only at the next showPanel.
	 */
	private boolean mbHideComponent = false;

	public EditPanelMain(EvBaseViewerActivity activity) {
		mActivity = activity;
		// One command helper is shared by every content made here.
		mCmd = new EditPanelCommand(activity);

		// Inflated without a parent; the layout params come from the addView below.
		mPanelView = LayoutInflater.from(activity).inflate(R.layout.panel_edit_main, null);
		mTabs = (LinearLayout) mPanelView.findViewById(R.id.panel_edit_tabs);
		mAnchors = (LinearLayout) mPanelView.findViewById(R.id.panel_edit_anchors);
		mBody = (FrameLayout) mPanelView.findViewById(R.id.panel_edit_body);
		mPanelView.findViewById(R.id.panel_edit_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		mPanelView.setVisibility(View.GONE);

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The height is fixed from the orientation here; changeHeight updates it later.
		content.addView(mPanelView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				panelHeight(activity.getResources().getConfiguration().orientation), Gravity.BOTTOM));
	}

	private int panelHeight(int orientation) {
		int screen = mActivity.getResources().getDisplayMetrics().heightPixels;
		// For example, 1080 px in landscape gives 1080 * 6 / 10 = 648, and 1920 px in portrait
		// gives 1920 * 45 / 100 = 864.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? screen * 6 / 10 : screen * 45 / 100;
	}

	public EditPanelCommand getEditPanelCmd() {
		return mCmd;
	}

	/** The tabs of a panel type. */
	private int[] tabsOf(int panelType) {
		switch (panelType) {
		case 1:
			return new int[] { TAB_TEXT };
		case 5:
			// A cell gets a number-format tab first only when getDocType() is 2; otherwise it gets
			// the text tab alone.
			return mActivity.getDocType() == 2 ? new int[] { TAB_CELL_NUMBER, TAB_TEXT } : new int[] { TAB_TEXT };
		case 3:
		case 4:
			// hideComponent drops the text tab of text boxes and shapes.
			return mbHideComponent ? new int[] { TAB_SHAPE_STYLE, TAB_FORMAT }
					: new int[] { TAB_SHAPE_STYLE, TAB_FORMAT, TAB_TEXT };
		case 8:
			return new int[] { TAB_SHAPE_STYLE, TAB_FORMAT };
		case 10:
			return new int[] { TAB_CHART };
		case 11:
			return mbHideComponent ? new int[] { TAB_TABLE_STYLE } : new int[] { TAB_TABLE_STYLE, TAB_TEXT };
		case 16:
			return new int[] { TAB_SYMBOL };
		case 17:
			return new int[] { TAB_INSERT_SHAPE };
		case 19:
			return new int[] { TAB_SHAPE_REPLACE };
		default:
			// Types not listed, such as 2, 12 to 14 and 15, get the format tab alone.
			return new int[] { TAB_FORMAT };
		}
	}

	private static int tabTitle(int tab) {
		switch (tab) {
		case TAB_TEXT:
			return R.string.panel_tab_text;
		case TAB_SHAPE_STYLE:
		case TAB_TABLE_STYLE:
			return R.string.panel_tab_style;
		case TAB_CHART:
			return R.string.dm_chart;
		case TAB_CELL_NUMBER:
			return R.string.panel_cell_number;
		case TAB_SYMBOL:
			return R.string.dm_symbol;
		case TAB_INSERT_SHAPE:
		case TAB_SHAPE_REPLACE:
			return R.string.dm_shape;
		default:
			return R.string.panel_tab_format;
		}
	}

	private EditPanelContentBase getContent(int panelType, int tab) {
		// Two-level cache: one tab kind under different panel types gets separate contents, since
		// the format content is built with its panel type.
		SparseArray<EditPanelContentBase> tabs = mContents.get(panelType);
		if (tabs == null) {
			tabs = new SparseArray<EditPanelContentBase>();
			mContents.put(panelType, tabs);
		}
		EditPanelContentBase content = tabs.get(tab);
		if (content == null) {
			content = makeContent(panelType, tab);
			tabs.put(tab, content);
		}
		return content;
	}

	private EditPanelContentBase makeContent(int panelType, int tab) {
		switch (tab) {
		case TAB_TEXT:
			return new TextPanel(mActivity, mCmd);
		case TAB_SHAPE_STYLE:
			return new EditPanelShapeStyle(mActivity, mCmd);
		case TAB_TABLE_STYLE:
			return new EditPanelTableStyle(mActivity, mCmd);
		case TAB_CHART:
			return new EditPanelChartChart(mActivity, R.layout.panel_edit_chart);
		case TAB_SYMBOL:
			return new EditPanelInsertSymbol(mActivity, mCmd);
		case TAB_INSERT_SHAPE:
			return new EditPanelInsertShape(mActivity, mCmd);
		case TAB_SHAPE_REPLACE:
			return new EditPanelShapeReplace(mActivity, mCmd);
		case TAB_CELL_NUMBER:
			return new EditPanelCellNumber(mActivity, mCmd);
		default:
			// TAB_FORMAT and any unknown kind get the format content, which receives the panel
			// type.
			return new EditPanelShapeFormat(mActivity, mCmd, panelType);
		}
	}

	/** The first tab of a panel type, when it has been made. */
	public Object getPanel(int panelType) {
		SparseArray<EditPanelContentBase> tabs = mContents.get(panelType);
		if (tabs == null)
			return null;
		// Returns null when the type's first tab was never made, and never creates it.
		return tabs.get(tabsOf(panelType)[0]);
	}

	/** The cell panel of a sheet when its first tab is a number-format tab. */
	public IEditPanelTap getCellNumber() {
		Object panel = getPanel(5);
		// Null unless type 5 was shown with a first tab that implements IEditPanelTap.
		return panel instanceof IEditPanelTap ? (IEditPanelTap) panel : null;
	}

	public int getPanelType() {
		return mPanelType;
	}

	/** Shows the panel of a type with its headIndex-th tab. */
	public void showPanel(int panelType, int headIndex) {
		// Reset runs on the shared command helper before any content's cmdUI.
		mCmd.Reset();
		mPanelType = panelType;
		mTabIds = tabsOf(panelType);
		// An out-of-range index falls back to 0: index 3 for type 8, which has two tabs, shows the
		// style tab.
		mTabIndex = headIndex >= 0 && headIndex < mTabIds.length ? headIndex : 0;

		// The buttons are rebuilt on every show, so button i always matches mTabIds[i].
		mTabs.removeAllViews();
		for (int i = 0; i < mTabIds.length; i++) {
			Button tab = new Button(mActivity);
			tab.setText(tabTitle(mTabIds[i]));
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			mTabs.addView(tab);
		}
		mPanelView.setVisibility(View.VISIBLE);
		if (mActivity.getMainActionBar() != null)
			mActivity.getMainActionBar().PropertyBtnSelected();
		selectTab(mTabIndex);
	}

	private void selectTab(int index) {
		mTabIndex = index;
		for (int i = 0; i < mTabs.getChildCount(); i++)
			mTabs.getChildAt(i).setSelected(i == index);

		// Made on first selection and reused afterwards.
		EditPanelContentBase content = getContent(mPanelType, mTabIds[index]);
		mBody.removeAllViews();
		// A view can have only one parent, so the content is detached from any earlier one before
		// addView.
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		mBody.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Runs on every selection, because a cached content may hold values from an earlier
		// selection.
		content.cmdUI();
		// Runs after cmdUI, since getAnchorTitles counts only the sections visible at that moment.
		setAnchors(content);
	}

	private void setAnchors(final EditPanelContentBase content) {
		mAnchors.removeAllViews();
		ArrayList<Integer> titles = content.getAnchorTitles();
		for (int i = 0; i < titles.size(); i++) {
			TextView anchor = new Button(mActivity);
			anchor.setText(titles.get(i));
			final int index = i;
			anchor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					content.scrollToAnchor(index);
				}
			});
			mAnchors.addView(anchor);
		}
		// A single section leaves nothing to jump between, so the bar shows only with two or more.
		mAnchors.setVisibility(titles.size() > 1 ? View.VISIBLE : View.GONE);
	}

	private EditPanelContentBase getShownContent() {
		// Null while the panel is hidden or before any tab was selected.
		if (!isShown() || mBody.getChildCount() == 0)
			return null;
		// The cast holds because selectTab is the only place that adds to the body.
		return (EditPanelContentBase) mBody.getChildAt(0);
	}

	/** Switches to another panel type (and tab) while the panel is shown. */
	public void setHeadIndex(int panelType, int headIndex) {
		// A new type rebuilds the tabs and resets the command helper; the same type only switches
		// the tab.
		if (panelType != mPanelType)
			showPanel(panelType, headIndex);
		else
			selectTab(headIndex >= 0 && headIndex < mTabIds.length ? headIndex : 0);
	}

	public void hidePanel() {
		if (mPanelView.getVisibility() == View.VISIBLE) {
			mPanelView.setVisibility(View.GONE);
			if (mActivity.getMainActionBar() != null)
				mActivity.getMainActionBar().PropertyBtnUnSelected();
		}
	}

	public boolean isShown() {
		// The parent becomes null after finalizeEditPanelMain, so the panel then never counts as
		// shown.
		return mPanelView.getVisibility() == View.VISIBLE && mPanelView.getParent() != null;
	}

	/** With hide, the panels of objects leave out their text tab (it serves a text selection). */
	public void hideComponent(boolean hide) {
		mbHideComponent = hide;
	}

	/** Brings the shown panel in line with the engine again (after undo or redo, for example). */
	public void refleshPanel() {
		EditPanelContentBase content = getShownContent();
		if (content != null)
			content.cmdUI();
	}

	/** A value chosen outside the panel (an input dialog) for the field with this id. */
	public void updatePanel(int nFieldId, String value) {
		EditPanelContentBase content = getShownContent();
		if (content == null)
			return;
		View field = content.findViewById(nFieldId);
		// Buttons are TextViews too and are excluded so they keep their labels; a null value
		// leaves the field text as it is.
		if (field instanceof TextView && !(field instanceof Button) && value != null)
			((TextView) field).setText(value);
		// An IEditPanelTap content receives the field id as its update type, while any other
		// content refreshes fully from the engine.
		if (content instanceof IEditPanelTap)
			((IEditPanelTap) content).updateUI(nFieldId);
		else
			content.cmdUI();
	}

	/** The colour picker's result for the row of colour type nColorType. */
	public void onChangeColorPicker(int nColorType, int color) {
		EditPanelContentBase content = getShownContent();
		// Only the format and text contents take colours; any other content ignores the result.
		if (content instanceof EditPanelShapeFormat)
			((EditPanelShapeFormat) content).updateByColorPicker(true, nColorType, color);
		else if (content instanceof TextPanel)
			((TextPanel) content).updateByColorPicker(nColorType, color);
	}

	public void onChangeWheelButton(int nWheelType, int value) {
		EditPanelContentBase content = getShownContent();
		if (content instanceof EditPanelShapeFormat)
			((EditPanelShapeFormat) content).updateByWheelButton(nWheelType, value);
	}

	public void changeHeight(int orientation) {
		ViewGroup.LayoutParams lp = mPanelView.getLayoutParams();
		// Uses the same percentages as the constructor, so a rotation keeps the panel's share of
		// the screen.
		lp.height = panelHeight(orientation);
		mPanelView.setLayoutParams(lp);
	}

	public void onLocaleChanged() {
		// Every cached content is relabelled, shown or not, so a tab selected later needs no extra
		// refresh.
		forEachContent(new ContentAction() {
			@Override
			public void run(EditPanelContentBase content) {
				content.onLocaleChanged();
			}
		});
		((TextView) mPanelView.findViewById(R.id.panel_edit_close)).setText(R.string.panel_close);
		// Index i of mTabs matches mTabIds[i], as showPanel built them.
		for (int i = 0; i < mTabs.getChildCount(); i++)
			((TextView) mTabs.getChildAt(i)).setText(tabTitle(mTabIds[i]));
		EditPanelContentBase content = getShownContent();
		if (content != null)
			setAnchors(content);
	}

	/**
	 * Reaches every cached content, including tabs that are not shown.
	 */
	public void removeAllMessage() {
		forEachContent(new ContentAction() {
			@Override
			public void run(EditPanelContentBase content) {
				content.removeAllMessage();
			}
		});
	}

	/**
	 * Messages are cleared before the cache is dropped, so no queued message reaches a released
	 * content.
	 */
	public void finalizeEditPanelMain() {
		removeAllMessage();
		mBody.removeAllViews();
		mContents.clear();
		if (mPanelView.getParent() != null)
			((ViewGroup) mPanelView.getParent()).removeView(mPanelView);
	}

	private interface ContentAction {
		void run(EditPanelContentBase content);
	}

	private void forEachContent(ContentAction action) {
		// Walks every panel type, then every tab made under it.
		for (int i = 0; i < mContents.size(); i++) {
			SparseArray<EditPanelContentBase> tabs = mContents.valueAt(i);
			for (int j = 0; j < tabs.size(); j++)
				action.run(tabs.valueAt(j));
		}
	}

	/**
	 * Text tab: font size, bold, italic, underline and colour (colour type 1) of the selected
	 * text, and the paragraph's alignment and indentation.
	 */
	static class TextPanel extends EditPanelContentBase {
		// Engine mask and attribute bits of bold, italic and underline.
		private static final int[][] STYLE_BITS = { { 32, 0x400 }, { 64, 0x200 }, { 128, 0x100 } };
		// Engine alignment of each alignment button: left, centre, right, justify.
		private static final int[] ALIGN = { 0, 2, 1, 3 };
		/**
		 * Message codes on mHandler; each message carries the chosen value in arg1.
		 */
		private static final int MSG_SIZE = 1, MSG_ALIGN = 2, MSG_INDENT = 3;

		private final WheelButton mSize;
		private final ToggleButton[] mStyles = new ToggleButton[3];
		private final CommonPanelColor mColor;
		private final PanelList mAlign, mIndent;
		/**
		 * True while cmdUI writes engine values into the controls, so the toggle listeners do not
		 * send them back as edits.
		 */
		private boolean mbUpdating = false;

		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SIZE:
					// The size chosen on the wheel arrives in arg1.
					mCmd.SetFont(0, null, msg.arg1, 0, 4, 0, 0, 0, 0, 0, 0);
					break;
				case MSG_ALIGN:
					// List rows count from 1: row 2 maps to ALIGN[1] = 2, the engine's centre.
					mCmd.SetParaAlign(10, ALIGN[msg.arg1 - 1]);
					break;
				case MSG_INDENT:
					// Rows 1 and 2 become 0 and 1; the selection is then cleared, so no indent row
					// stays marked.
					mCmd.SetParaIndentation(11, msg.arg1 - 1);
					mIndent.clearSelection();
					break;
				}
			}
		};

		TextPanel(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
			super(ebva, cmd, R.layout.panel_edit_text);
			super.setAncherText(R.id.title_text_font, R.id.title_text_paragraph, 0, 0, 0);
			super.setAncherTextRes(R.string.panel_text_font, R.string.panel_text_paragraph, 0, 0, 0);

			mSize = (WheelButton) findViewById(R.id.text_font_size);
			mSize.initLayout(ebva, 3, 1);
			mSize.addIntData(1, 127, 127, 1, 10, -1, R.string.panel_text_size, true);
			mSize.addHandler(mHandler, MSG_SIZE);

			int[] ids = { R.id.text_bold, R.id.text_italic, R.id.text_underline };
			for (int i = 0; i < 3; i++) {
				final int style = i;
				mStyles[i] = (ToggleButton) findViewById(ids[i]);
				mStyles[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						// Sends the style's mask with its bit set or cleared: italic on sends mask
						// 64 with 0x200, and italic off sends mask 64 with 0.
						if (!mbUpdating)
							mCmd.SetFont(7, null, 0, 0, STYLE_BITS[style][0], isChecked ? STYLE_BITS[style][1] : 0,
									0, 0, 0, 0, 0);
					}
				});
			}

			mColor = (CommonPanelColor) findViewById(R.id.text_font_color);
			mColor.setType(1);
			mColor.setOnChangeColorHandler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Reads the new colour back from the control when the control reports a
					// change.
					mCmd.SetFont(8, null, 0, 0, 8, 0, mColor.getColor(), 0, 0, 0, 0);
					return true;
				}
			});

			mAlign = (PanelList) findViewById(R.id.text_align);
			mAlign.initializeTextArray(R.layout.panel_list_row4, 4, R.array.panel_text_align);
			mAlign.addHandler(mHandler, MSG_ALIGN);
			mIndent = (PanelList) findViewById(R.id.text_indent);
			mIndent.initializeTextArray(R.layout.panel_list_row2, 2, R.array.panel_text_indent);
			mIndent.addHandler(mHandler, MSG_INDENT);

			mEditScrollView.addSubTitle(findViewById(R.id.title_text_font));
			mEditScrollView.addSubTitle(findViewById(R.id.title_text_paragraph));
		}

		@Override
		public void cmdUI() {
			mbUpdating = true;
			EV.FONT_INFO font = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			mSize.setData(font.nFSize, false);
			for (int i = 0; i < 3; i++)
				mStyles[i].setChecked((font.nFontAtt & STYLE_BITS[i][1]) != 0);
			mColor.setColor(font.nFColor, false);
			int align = mEbva.mEvInterface.IGetParaAttInfo_Editor().nHAlignType;
			// Reverse lookup in ALIGN; an engine value missing from it leaves the list selection
			// unchanged, and indentation is not read back at all.
			for (int i = 0; i < ALIGN.length; i++)
				if (ALIGN[i] == align)
					mAlign.setSelection(i);
			// Cleared only after every control is set, so none of these changes reaches the
			// engine.
			mbUpdating = false;
		}

		void updateByColorPicker(int nColorType, int color) {
			mColor.updateByColorPicker(true, nColorType, color);
		}

		@Override
		public void removeAllMessage() {
			// Drops pending size, alignment and indent messages so none reaches the engine later.
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onLocaleChanged() {
			super.onLocaleChanged();
			mColor.onLocaleChanged();
			mAlign.onLocaleChanged();
			mIndent.onLocaleChanged();
		}
	}
}
