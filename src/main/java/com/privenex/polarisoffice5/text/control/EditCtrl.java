/*
 * Provides a paged text editing view in which the whole document lives in a TextBufferManager
 * split into blocks, with 3000 characters as the nominal block length, while the EditText itself
 * holds only the current block plus its neighbours. Those blocks are swapped as the user scrolls,
 * types, pastes or jumps by thumb. Text-change callbacks (changedText) map view offsets to
 * block-relative offsets, record commands in the CommandManager and mirror each edit into the
 * buffer manager. Large edits, pastes and file opening run on worker threads behind progress
 * dialogs and finish on the UI thread through m_handler. Touch, key and draw handlers add custom
 * selection handles, a cursor bitmap, a TTS underline, pinch font scaling and the edit and "more"
 * popups placed by getPozOfPopupwindow.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.docmaster.R;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.CommandManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.polarisoffice5.text.manager.TextBufferManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Acts as the click listener for the items of the "more" popup (see onClick); the TEConstant
 * interfaces only contribute shared constants. Most methods cast m_ActParent to TextEditorActivity
 * without checking, so the view is meant to live inside that activity.
 */
public class EditCtrl extends EditText implements View.OnClickListener, TEConstant.Size, TEConstant.Type,
		TEConstant.StringReference, TEConstant.Flag {

	/**
	 * Receives the final on-screen position of the edit popup once it has been shown and stores it
	 * in m_morepopupCoordinate, clamping a negative x to 0.
	 */
	private ToastPopup.ToastPopupListener m_ToastPopupListener;
	private int[] m_morepopupCoordinate;
	private View morePopupView, toastPopupView;
	private static final int SCROLL_END = 1;

	private int m_nCurBlock = 0;		// index of the current block
	/**
	 * Dirty flag for the document; besides save prompts, addBoundNextBlockText and
	 * addBoundPreBlockText read it to choose between rebuilding the view text from the buffer and
	 * trimming it in place.
	 */
	private boolean m_bChanged  = false;
	/**
	 * Gate for changedText: when false, the next text change is treated as a programmatic load
	 * (setText, insert or append of block text), is not mirrored into the buffer or the undo
	 * history, and the flag is switched back to true.
	 */
	private boolean m_bEnableInsert = true;
	/**
	 * Set after a block swap so changeBlock will not immediately swap in the opposite direction;
	 * changeBlock clears both flags when a scroll step is 5 px or less, and onDraw uses them to
	 * restart a running fling.
	 */
	private boolean m_bNextBlockLoad = false;
	private boolean m_bPreBlockLoad = false;
	/**
	 * 0 when the popup is built for a selection, 1 for a bare cursor; setToastPopupEventListener
	 * overwrites it from hasSelection and getPozOfPopupwindow picks its placement rules from it.
	 */
	private int m_nToastPopupState = 1;
	/**
	 * View offsets of the range underlined by drawTTSSelection; start equals end means nothing is
	 * drawn.
	 */
	private int m_nTTSStart = 0;
	private int m_nTTSEnd = 0;
	/**
	 * View offsets bounding the current block inside the loaded text: [0, start) holds the
	 * previous block, [start, end) the current one and the rest the next block. Recomputed by
	 * setCurBlockBound after every block change or buffer edit.
	 */
	private int m_nBlockStartOffset = 0;
	private int m_nBlockEndOffset = 0;
	private boolean m_bEnableScroll = false;		// false skips the next onScrollChanged
	/**
	 * Which selection handle the finger went down on; while either is set, onTouchEvent consumes
	 * moves itself and the handles are drawn with their pressed bitmaps.
	 */
	private boolean m_bSelStartDown = false;
	private boolean m_bSelEndDown = false;
	/**
	 * m_bShowCursor gates drawCursor; m_bShowSoftKeyboard mirrors whether this view believes the
	 * IME is up, since it is only updated by the show/hide helpers and the back-key handler.
	 */
	private boolean m_bShowCursor = false;
	private boolean m_bShowSoftKeyboard = false;

	private Activity m_ActParent = null;		// parent activity
	private CommandManager m_UndoRedoMgr = null;		//Undo / Redo management managers
	private GestureDetector m_GestureDetector = null;		//Gesture Detectors
	private ClipboardManager  m_ClipboardMgr = null;		//For text copy and paste
	private TextBufferManager m_BufferManager = null;		//Management of read / write files
	private int m_nScrollY = 0;		// current scroll y
	private Scroller m_Scroller = null;
	private Handler m_handler = null;
	/**
	 * Estimated total document height in pixels and the estimated absolute scroll position inside
	 * it; calcPosition turns their ratio into a percentage.
	 */
	private int m_nScrollHeight = 0;		//Scroll range
	private int m_nScrollPos = 0;		//Location
	/**
	 * Set when a touch lands during a running fling; the next ACTION_MOVE then pins the scroller
	 * at m_nFlickStopPos with a zero-length scroll.
	 */
	private boolean m_bFlickbStart = false;
	private int m_nFlickStopPos = 0;
	private ToastPopup m_ToastPopup = null;
	private ToastPopup m_morePopup = null;
	/**
	 * Selects the clipboard backend in onCut and onCopy; only value 0 has a case, so any other
	 * value copies nothing.
	 */
	private int m_clipboardService = 0;
	/**
	 * Cleared by scrollByThumb so the next onDraw aborts any fling instead of continuing it, then
	 * set back to true.
	 */
	private boolean m_bEnableDrawScroll = true;
	private boolean m_bLoadingProgress = false;
	private boolean m_bHasText = false;
	private boolean m_bIsScrolling = false; // set while scrolling, checked when the touch is released
	/**
	 * Pixel top and bottom of the drawn selection, written by drawSelection; onTouchEvent uses
	 * them to decide whether the selection is on screen when reshowing the popup. The top is
	 * written only for multi-line selections.
	 */
	private int m_drawSelectionTop = 0;
	private int m_drawSelectionBottom = 0;
	private boolean m_bUndoRedoFlag = false; // is it in undo/redo process
	private int m_theme = 0; // background theme
	/**
	 * Velocity of the latest fling; its sign tells onDraw which direction the fling still runs.
	 */
	private int m_nVelocityY = 0;
	private DictionaryPanelMain m_DictionaryPanel = null;
	private boolean m_isLoadingCanceled = false;

	private Context mContext = null;

	/**
	 * Composition tracking: m_bComposedText marks IME composing, m_bNonFirstCompose is set after
	 * the first composing change so later ones are handled as in-place replacements by
	 * processComposingText.
	 */
	private boolean m_bComposedText = false;
	private boolean m_bNonFirstCompose = false;

	private boolean m_bBufferChanged = false;
	private boolean m_bFling = false; // Fling check in changed block
	/**
	 * Main-thread handler through which all popup runnables are posted, delayed and removed.
	 */
	private Handler toastHandler = new Handler();

	/**
	 * Set by drawSelection when a multi-line selection covers more than 10 lines.
	 */
	private boolean m_bSelectMultiLine = false;
	private boolean m_bIsLongTapEvent = false;
	/**
	 * Float.MIN_VALUE is a sentinel meaning no previous pinch distance has been recorded yet.
	 */
	private float m_LastDistance = Float.MIN_VALUE;
	private boolean m_bPinchScaleUp = false;
	/**
	 * Font sizes stepped through by pinch gestures; the starting index 3 selects 12.
	 */
	private int[] m_fontSizePool = {8, 9, 10, 12, 14, 16};
	private int m_fontsizeIndex = 3;

	/**
	 * True from setFontSize until the posted reset runs on the next looper pass; scaleEvent skips
	 * font changes while it is set.
	 */
	private boolean m_bNowChangeFontsize = false;
	private ProgressDialog m_pd = null;
	private AlertDialog m_ad = null;
	private boolean m_bSelectionchanged = false;

	private Runnable m_toastPopupRunnable = null;
	private Runnable m_moretoastPopupRunnable = null;

	/**
	 * Selection start saved whenever DPAD_UP is pressed, before focus may move to the action bar.
	 */
	public int nSelectionPos = 0;

	/**
	 * Handles the search dialog built by OnSearchMenu; the list index depends on which items were
	 * added there, so index 1 means Wikipedia normally but the dictionary when
	 * CMModelDefine.isChina() is true, and index 2 (dictionary) exists only outside that case.
	 */
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Activity activity = m_ActParent;
			switch(which){
			case 0 :
				if(activity != null){
					// Google search
					onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()) , 0);
				}
				break;
			case 1 :
				// Wikipedia search, dictionary search on chinese models
				if(CMModelDefine.isChina()) {
					// Type 2 routes the selected text to the dictionary panel.
					onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()) , 2);
				} else {
					if(activity != null){
						onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()) , 1);
					}
				}
				break;
			case 2:
				onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()) , 2);
				break;
			}
		}
	};

	/**
	 * The two- and three-argument constructors leave initialize and newInfo to the caller; until
	 * then m_UndoRedoMgr, m_Scroller and the popups are null.
	 */
	public EditCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	public EditCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	/**
	 * Programmatic construction requires the context to be an Activity because of the cast passed
	 * to initialize.
	 */
	public EditCtrl(Context context) {
		super(context);
		mContext = context;
		initialize((Activity)context);
		newInfo();
	}

	/**
	 * @brief 글꼴, 배경 테마, 텍스트, 블록과 Undo 기록을 초기 상태로 설정
	 */
	public void newInfo() {
		// Requires initialize to have run, because setFontSize posts to m_handler and the undo
		// manager is cleared below. The text color set next is replaced by the theme's own color.
		setFontSize(0);
		setFontColor(Color.BLACK);

		// Integer preference 22 (default 0) selects the background theme applied by
		// setBackgroundTheme.
		int theme = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 22, 0);
		setBackgroundTheme(theme);
		setSelection(0);
		m_bChanged = false;
		// The text is cleared and the block reset to 0, which also recomputes block bounds through
		// setCurBlock.
		setText("");
		setCurBlock(0);
		m_UndoRedoMgr.clearCommand();
	}

	/**
	 * @brief 기본 생성자 초기값 설정
	 * @param actParent
	 */
	public void initialize(Activity actParent) {
		// Must run before any editing: creates the undo manager, clipboard access, gesture
		// detector, scroller, handler, buffer manager and both popups that later methods use
		// without null checks.
		m_ActParent = actParent;
		m_UndoRedoMgr = new CommandManager(this);
		m_ClipboardMgr = (ClipboardManager)actParent.getSystemService(Context.CLIPBOARD_SERVICE);
		setEventListener();
		// With reversed text marks the highlight is made transparent and the selection is painted
		// by drawSelection instead.
		if(CMModelDefine.B.USE_TEXTMARK_REVERSE())
			setHighlightColor(Color.TRANSPARENT);
		else
			setHighlightColor(0xffffffff);
		// Only a TextEditorActivity parent gets a buffer manager. Integer preference 23 picks the
		// charset: 0 means UTF-16LE, any n > 0 takes entry n-1 of the activity's charset list, so
		// the default 1 takes the first entry.
		if (m_ActParent instanceof TextEditorActivity) {
			String strCharset = "UTF-16LE";
			int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 23, 1);
			if (nEncoding != 0)
				strCharset = ((TextEditorActivity) m_ActParent).getCharsetList().get(nEncoding-1);
			m_BufferManager = new TextBufferManager(m_ActParent, strCharset);
		}
		// The Scroller is attached to the view and also driven by flickProcess; onDraw reads its
		// progress to feed onScrollChanged during flings.
		m_Scroller = new Scroller(getContext());
		setScroller(m_Scroller);
		m_handler = new Handler();
		if(m_morepopupCoordinate == null)
			m_morepopupCoordinate = new int[2];
		toastPopupHandlerInitialize();
		morePopupHandlerInitialize();
	}

	/**
	 * Finds the pool index whose size equals nFontSize so later pinches step from there; a size
	 * not in the pool, such as 11, leaves the index unchanged.
	 */
	public void setFontPoolSync(int nFontSize) {
		for (int i = 0; i < m_fontSizePool.length; i++) {
			if (nFontSize == m_fontSizePool[i])
			{
				m_fontsizeIndex = i;
				break;
			}
		}
	}
	/**
	 * @brief Gesture, toast popup and layout change listeners
	 */
	private void setEventListener() {
		// Gestures go to EditGestureDetector, which receives this view so it can call back into
		// it.
		m_GestureDetector = new GestureDetector(getContext(), new EditGestureDetector(this));

		m_ToastPopupListener = new ToastPopup.ToastPopupListener() {

			@Override
			public void onToastPopupShowFinished(int popupX, int popupY) {
				int X = popupX < 0? 0 : popupX;
				m_morepopupCoordinate[0] = X;
				m_morepopupCoordinate[1] = popupY;
			}
		};
		// Any layout change, such as the IME resizing the window, reposts the visible popups'
		// runnables after 200 ms so they are placed again against the new geometry.
		addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if(null != m_ToastPopup && m_ToastPopup.isShowing()) {
					toastHandler.postDelayed(m_toastPopupRunnable, 200);
				}
				if(null != m_morePopup && m_morePopup.isShowing()){
					toastHandler.postDelayed(m_moretoastPopupRunnable, 200);
				}
			}
		});
	}

	/**
	 * Steps the pool index up or down and applies the new size, except at the ends: from index 5 a
	 * further step up gives 6, which equals the pool length and is pulled back to 5 with no font
	 * change; from 0 a step down is pulled back to 0. The method returns false in every case.
	 */
	public boolean scaleEvent(boolean bPinchScaleUp) {
		boolean bScale = false;
		if(bPinchScaleUp)
			m_fontsizeIndex++;
		else
			m_fontsizeIndex--;

		if(m_fontsizeIndex == m_fontSizePool.length) {
			m_fontsizeIndex = m_fontSizePool.length - 1;
		} else if (m_fontsizeIndex < 0) {
			m_fontsizeIndex = 0;
		} else {

			// A change is skipped while the previous setFontSize reset is still pending, so rapid
			// pinch events do not stack.
			if (!m_bNowChangeFontsize) {
				setFontSize(m_fontSizePool[m_fontsizeIndex]);
				if (m_ActParent instanceof com.privenex.polarisoffice5.text.main.TextEditorActivity) {
					((com.privenex.polarisoffice5.text.main.TextEditorActivity)m_ActParent).onFontSizeChanged(m_fontSizePool[m_fontsizeIndex]);
				}
				// callOnClick fires whatever click listener is registered on this view after the
				// size changes.
				callOnClick();
			}
			// Resetting the sentinel makes the next pinch start with a fresh baseline distance.
			m_LastDistance = Float.MIN_VALUE;
		}
		return bScale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean bRet = true;
		int nPoint = evt.getPointerCount();	int nEvt = evt.getActionMasked();
		boolean isTTSMode = false;

		// A pending popup runnable is dropped on every touch except during a long tap, whose own
		// popup must survive.
		if(!isLongTapEvent())
			removePopupCallback();

		// In show mode 4 every touch is consumed without any editing or selection handling.
		if (m_ActParent instanceof TextEditorActivity
				&& ((TextEditorActivity) m_ActParent).getShowMode() == 4)
			bRet = true;
		else
		{
			setFocusableInTouchMode(true);

			// Pinch distance is the Euclidean distance between the first two pointers; the first
			// move only records a baseline, later moves compare against the previous move.
			// Example: 200 px then 230 px gives scale 30, meaning a spread.
			if(nPoint == 2 && nEvt == MotionEvent.ACTION_MOVE && !isTTSMode) {
				// calc scale pinch or scale pinch out
				float scale = 0;
				float xx = evt.getX(1) - evt.getX(0);
				float yy = evt.getY(1) - evt.getY(0);
				float distanceCurrent = (float)Math.sqrt(xx*xx + yy*yy);

				if(m_LastDistance == Float.MIN_VALUE) {
					m_LastDistance = distanceCurrent;
				} else {
					scale = distanceCurrent - m_LastDistance;
					m_LastDistance = distanceCurrent;
				}

				// A scale of exactly 0, as on the baseline move, counts as a pinch-in.
				if(scale > 0) // scale out
					m_bPinchScaleUp = true;
				else // scale in
					m_bPinchScaleUp = false;
				bRet = false;
			}else if (nEvt == MotionEvent.ACTION_POINTER_UP) {
				// scale
				bRet = scaleEvent(m_bPinchScaleUp);
			} else {
				if(evt.getAction() == MotionEvent.ACTION_DOWN) {
					// Show modes 2 and 3 hide the soft keyboard on touch down.
					if(getActParent().getShowMode() == 2 || getActParent().getShowMode() == 3 )
						hideSoftKeyboard();
					if(true == isTTSMode)
						setTTSSelection(0, 0);

					// The start handle is only hit-tested when something is selected; the end
					// handle is always tested because drawCursor shows a draggable handle at a
					// bare cursor.
					if(getSelectEnd() - getSelectBegin() > 0) {
						if (isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY()))
							m_bSelStartDown = true;
					}
					if (isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY()))
						m_bSelEndDown = true;

					// Touching during a fling records where the scroller currently is so the
					// follow-up move can pin it there.
					if (!m_Scroller.isFinished()) {
						m_bFlickbStart = true;
						m_nFlickStopPos = m_Scroller.getCurrY();
					}

				}else if(evt.getAction() == MotionEvent.ACTION_UP) {
					if(true == isTTSMode) {
						if (getActParent().getTTSManager().getTTSMode() == 1) {
							getActParent().getTTSManager().setTTSMode(0);
						}
						int topCaretPos = getCurrentTopCaret();
						setTTSSelection(topCaretPos, topCaretPos);
						textReadAndPlay(((TextEditorActivity) m_ActParent).getTTSManager(), getResources().getString(R.string.te_tts_afterscroll), true);
						return true;
					}

					// The up event closing a long tap is consumed here so the popup it opened is
					// not disturbed.
					if(isLongTapEvent()) {
						setIsLongTapEvent(false);
						return true;
					}

					// Releasing ends any handle drag and redraws the handles in their normal
					// state.
					m_bSelStartDown = false;
					m_bSelEndDown = false;
					invalidate();

					// after scrolling with a changed selection, show the toast popup again
					if (m_bIsScrolling) {
						if (getSelectEnd() - getSelectBegin() != 0) {
							if(isSelectionChanged()) {
								m_bIsScrolling = false;
								Rect r = new Rect();
								getDrawingRect(r);
								if (m_drawSelectionTop >= r.top && m_drawSelectionBottom <= r.bottom) {
									if (((TextEditorActivity) m_ActParent).getShowMode() == 1) {
										showToastPopup(evt.getX(), evt.getY());
									}
								}
								else {
									if(((TextEditorActivity) m_ActParent).getShowMode() == 1){
										int[] displaysize = getActParent().getDisplaySize();
										showToastPopup(displaysize[0], displaysize[1]);
									}
								}
							}
						}
					}
				}else if(evt.getAction() == MotionEvent.ACTION_MOVE) {
					// Once the interrupted fling has finished, a zero-distance startScroll fixes
					// the scroller at the recorded stop position.
					if (m_Scroller.isFinished() && m_bFlickbStart) {
						m_Scroller.startScroll(0, m_nFlickStopPos, 0, 0);
						m_bFlickbStart = false;
					}
					// Any finger movement closes the popups.
					dismissPopup();
				}

				// The gesture detector sees every event first; only when it declines does the
				// handle state or EditText get a chance.
				bRet = m_GestureDetector.onTouchEvent(evt);

				// While a handle is being dragged the event is claimed here; otherwise EditText
				// handles everything except an unconsumed up event, which is dropped.
				if (!bRet) {
					if (m_bSelStartDown || m_bSelEndDown)
						bRet = true;
					else {
						if(evt.getAction() != MotionEvent.ACTION_UP)
							bRet = super.onTouchEvent(evt);
						else if (getSelectEnd() - getSelectBegin() == 0) {
						}
					}
				}

				// The selection-changed flag is cleared at the end of every gesture so the next
				// scroll starts from a clean state.
				if(evt.getAction() == MotionEvent.ACTION_UP)
					setSelectionChanged(false);
			}
		}
		return bRet;
	}

	/**
	 * Formats the current percentage into either the after-scroll or the percentage message
	 * resource.
	 */
	public String getCalcPositionString(boolean afterscroll) {
		String positionMent = "";
		int currentPosition = calcPosition();
		if(afterscroll)
			positionMent = String.format(getResources().getString(R.string.te_tts_afterscroll), currentPosition);
		else
			positionMent = String.format(getResources().getString(R.string.te_tts_percentage), currentPosition);
		return positionMent;
	}

	public AlertDialog getAlertDialog(){
		return m_ad;
	}

	public int calcPosition() {
		// Percentage of the estimated document height scrolled so far, e.g. position 500 of height
		// 2000 gives 25. With a zero height, 0 / 0.0 gives NaN which casts to 0, while a positive
		// position gives Infinity which casts to Integer.MAX_VALUE.
		return (int)((m_nScrollPos / (double)m_nScrollHeight) * 100);
	}

	/**
	 * After a scroll only the position message is spoken and ment is not used; otherwise ment is
	 * read followed by the position on a new line.
	 */
	public void textReadAndPlay(TTSManager ttsManager, String ment, boolean afterscroll) {
		String positionMent = getCalcPositionString(afterscroll);
		if (afterscroll)
			ttsManager.textReadAndPlay(positionMent);
		else
			ttsManager.textReadAndPlay(ment + "\n" + positionMent);
	}

	public void setIsLongTapEvent(boolean flag) {
		m_bIsLongTapEvent = flag;
	}

	public boolean isLongTapEvent() {
		return m_bIsLongTapEvent;
	}

	public void setIsScrolling(boolean flag) {
		m_bIsScrolling = flag;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu) {}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back is seen here before the IME handles it, so while the keyboard is flagged as shown
		// the flag is cleared and both popups closed; the event still goes on to super, which lets
		// the IME close.
		if(event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && isShowSoftKey()) {
			setShowSoftKeyBoard(false);
			if(null != m_ToastPopup && m_ToastPopup.isShowing()) {
				m_ToastPopup.dismiss();
			}
			if(null != m_morePopup && m_morePopup.isShowing()) {
				m_morePopup.dismiss();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Returns the layout line of the selection start, or -1 when there is no layout or no
	 * selection.
	 */
	public int getCurrentCursorLine() {
		int line = -1;
		int selectionStart = Selection.getSelectionStart(getText());

		Layout layout = getLayout();
		if (layout != null && selectionStart != -1) {
			try {
				line = layout.getLineForOffset(selectionStart);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return line;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch(keyCode)
		{
			case android.view.KeyEvent.KEYCODE_HEADSETHOOK:
				if(((TextEditorActivity) m_ActParent).getShowMode() == 4) {
					((TextEditorActivity) m_ActParent).onPlayPauseTTSButton();
					break;
				}
				// fall through
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		boolean isInnerLongKey = false;

		boolean isCtrl = (event.getMetaState()& KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;
		switch(keyCode) {
			case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
				dismissPopup();
				// At view offset 0 with a block before it, the previous block is prepended before
				// the cursor moves left.
				if(getSelectBegin() == 0 && getCurBlock() > 0)
					loadPreBlock(true, true);
				result = super.onKeyDown(keyCode, event);
				break;
			case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
				getActParent().setActionbarFocus(false);
				dismissPopup();
				// In show mode 4 right and down leave the text and move focus to the toolbar.
				if(getActParent().getShowMode() == 4) {
					setFocusable(false);
					getActParent().setToolbarFocus();
				} else if(getSelectBegin() == length() && getCurBlock() != getBlockCount() - 1) {
					loadNextBlock(true, true);
				}
				result = super.onKeyDown(keyCode, event);
				break;
			case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
				getActParent().setActionbarFocus(false);
				dismissPopup();
				if(getActParent().getShowMode() == 4) {
					setFocusable(false);
					getActParent().setToolbarFocus();
				} else if(getSelectBegin() == length() && getCurBlock() != getBlockCount() - 1) {
					loadNextBlock(true, true);
				}
				result = super.onKeyDown(keyCode, event);
				break;
			case android.view.KeyEvent.KEYCODE_DPAD_UP:
				// A long press counts as an inner long key only when it comes from device id 0.
				if(event.getDeviceId() == 0)
				{
					if(event.isLongPress())
						isInnerLongKey = true;
				}
				nSelectionPos = getSelectBegin();
				// On the top line, or with Ctrl or an inner long press, up moves focus to the
				// action bar and the key is consumed without moving the cursor.
				if(getCurrentCursorLine() == 0)
				{
					// top line -> go action bar
					getActParent().setActionbarFocus(true);
				}
				else if(isCtrl || isInnerLongKey)
				{
					getActParent().setActionbarFocus(true);
				}
				else
				{
					dismissPopup();
					if(getSelectBegin() == 0 && getCurBlock() > 0)
						loadPreBlock(true, true);
					result = super.onKeyDown(keyCode, event);
				}
				break;
			case android.view.KeyEvent.KEYCODE_MENU:
				// For every vendor except FV03, Menu moves focus to the action bar and clicks its
				// menu button; the key still reaches EditText.
				if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
					getActParent().setActionbarFocus(true);
					getActParent().getMenuBtn().callOnClick();
				}
				result = super.onKeyDown(keyCode, event);
				break;
			case android.view.KeyEvent.KEYCODE_TAB:
				// Tab is handled entirely here and reported as unhandled.
				onTabKeyDown();
				result = false;
				break;
			case 221: // key that triggers paste
				// Key code 221 pastes through the same worker thread as the popup's paste item.
				PasteProgress pp = new PasteProgress();
				pp.start();
				result = false;
				break;
			case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
				// A long press on center selects the word around the cursor, sends it to the
				// dictionary and, if something was selected, opens the popup after 100 ms.
				if(event.isLongPress()) {
					setSelectWordbyKeypad();
					String keyword;
					if(getText().toString().substring(getSelectionStart(), getSelectionEnd()) != null &&
							getText().toString().substring(getSelectionStart(), getSelectionEnd()).length() > 0) {
						keyword = getText().toString().substring(getSelectionStart(), getSelectionEnd());
						sendDictionaryMessage(keyword);
					}
					if (getSelectEnd() - getSelectBegin() != 0)
					       showToastPopup(100);
					result = true;
					break;
				}
				result = super.onKeyDown(keyCode, event);
				break;
			case android.view.KeyEvent.KEYCODE_DEL:
				// Deleting ends any IME composition tracking so the next change is handled as a
				// plain edit.
				if (m_bComposedText) {
					m_bComposedText = false;
				}
				if (m_bNonFirstCompose) {
					m_bNonFirstCompose = false;
				}

				if(isToastpopupShowing() || isMorepopupShowing()) {
					dismissPopup();
				}
				result = super.onKeyDown(keyCode, event);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	public void setSelectionChanged(boolean flag) {
		m_bSelectionchanged = flag;
	}

	public boolean isSelectionChanged() {
		return m_bSelectionchanged;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		invalidate();
		setSelectionChanged(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Outside show modes 2 and 3 the view takes focus on every draw.
		if (!hasFocus() && ((TextEditorActivity) m_ActParent).getShowMode() != 2 && ((TextEditorActivity) m_ActParent).getShowMode() != 3)
			requestFocus();
		if(CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection(canvas);
		super.onDraw(canvas);

		if (m_ActParent instanceof TextEditorActivity) {
			// A cleared draw-scroll flag, as left by scrollByThumb, aborts the fling once and
			// re-arms the flag.
			if (!m_bEnableDrawScroll) {
				stopFling();
				m_bEnableDrawScroll = true;
			} else if (!m_Scroller.isFinished()) {
				// After a block swap the text shifted, so the fling restarts from m_nScrollY with
				// the unused share of its velocity. Example: duration 1000 ms, 400 ms passed and
				// velocity -3000 give 600 × -3000 / 1000 = -1800.
				if ((m_bPreBlockLoad || m_bNextBlockLoad) && m_bFling) {
					// after a block change, restart the fling from the current position with the remaining velocity
					int y = m_nScrollY;
					int velocity = (m_Scroller.getDuration() - m_Scroller.timePassed()) * m_nVelocityY / m_Scroller.getDuration();
					m_Scroller.startScroll(0, y, 0, 0);
					flickProcess(velocity);
				}

				// Scroll positions are fed to onScrollChanged only while the scroller still moves
				// in the fling's direction relative to the last recorded y.
				if ((m_nVelocityY < 0 && m_Scroller.getCurrY() - m_nScrollY < 0) ||	// still moving in the fling direction
					(m_nVelocityY > 0 && m_Scroller.getCurrY() - m_nScrollY > 0))
					onScrollChanged(0, m_Scroller.getCurrY(), 0, m_nScrollY);
			}
		} else {
			m_bFling = false;
		}

		// View modes 1 and 2 clear the cursor and keyboard flags on every frame, so drawCursor
		// never shows there.
		if(((TextEditorActivity) m_ActParent).getViewMode() == 1 || ((TextEditorActivity) m_ActParent).getViewMode() == 2) {
			m_bShowCursor = false;
			m_bShowSoftKeyboard = false;
		}

		if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection(canvas);

		int showMode = ((TextEditorActivity) m_ActParent).getShowMode();
		if(showMode != 2 && showMode != 3)
			drawSelectBound(canvas);

		if(showMode == 1)
			drawCursor(canvas);

		if(showMode == 4) {
			if(isShowSoftKey())
				hideSoftKeyboard();
			drawTTSSelection(canvas);
		}
	}

	/**
	 * Collapses the selection to its end, hides the cursor and closes popups before the document
	 * is closed.
	 */
	public void prepareDocumentClose() {
		m_bShowCursor = false;
		dismissPopup();
		setSelection(getSelectEnd());
		setCursorVisible(false);
		invalidate();
	}

	public boolean getCursorStatus() {
		return m_bShowCursor;
	}

	public Rect getSelectboundRect(boolean bStart)
	{
		return getSelectBoundRect(bStart);
	}

	/**
	 * @brief 선택 구간의 사각형 반환
	 * @param bStart
	 * @return 선택 구간의 시작 or 끝(bStart == false)의 사각 영역 반환
	 */
	private Rect getSelectBoundRect(boolean bStart) {
		Rect rectRet = new Rect();
		if (getLayout() != null) {
			int nSelect = 0;
			if (bStart)
				nSelect = getSelectBegin();
			else
				nSelect = getSelectEnd();
			rectRet.top = getLineTopForOffset(nSelect, true);
			rectRet.bottom = getLineBottomForOffset(nSelect, true);

			rectRet.left = (int)getLayout().getPrimaryHorizontal(nSelect);
			rectRet.right = rectRet.left;
			if (bStart)
				rectRet.top -= 15;
			else
				rectRet.bottom += 15;

			int paddingLeft = getTotalPaddingLeft();

			rectRet.offset(paddingLeft, 0);
			if (bStart) {
				if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
					rectRet.top += 15;
					rectRet.bottom += 15;
				}
			} else {
				Rect rect = new Rect();
				getDrawingRect(rect);
				if (getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1 && rect.top != 0) {
					rectRet.top -= 15;
					rectRet.bottom -= 15;
				}
			}
		}
		return rectRet;
	}

	/**
	 * Draws the two selection handles; pressed bitmaps are used for both when either handle is
	 * being dragged. The four bitmaps are decoded on each draw and recycled afterwards.
	 */
	private void drawSelectBound(Canvas canvas) {
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		if (nSelEnd - nSelStart > 0) {
			canvas.save();

			Rect rectStart = getSelectBoundRect(true);
			Rect rectEnd = getSelectBoundRect(false);

			Bitmap cursorLeftNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_top_normal);
			Bitmap cursorLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_top_pressed);
			Bitmap cursorRightNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_bottom_normal);
			Bitmap cursorRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_bottom_pressed);

			// A start handle on the first line is flipped vertically and hung below the line;
			// otherwise it hangs above, offset left by its own width plus 2 px.
			if (!m_bSelStartDown && !m_bSelEndDown) {
				if (getLayout() != null && getLayout().getLineForOffset(getSelectBegin()) == 0)
					canvas.drawBitmap(makeReverseBitmap(cursorLeftNormal), rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.bottom - 15, null);
				else
					canvas.drawBitmap(cursorLeftNormal, rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.top - cursorLeftNormal.getHeight() + 15, null);

				Rect rect = new Rect();
				getDrawingRect(rect);
				// An end handle on the last line of multi-line scrolled text is flipped and placed
				// above; otherwise it hangs below the caret.
				if (getLayout() != null && getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1 && rect.top != 0)
					canvas.drawBitmap(makeReverseBitmap(cursorRightNormal), rectEnd.left - 2, rectEnd.top - cursorRightNormal.getHeight() + 15, null);
				else
					canvas.drawBitmap(cursorRightNormal, rectEnd.left - 2, rectEnd.bottom - 15, null);
			} else {
				if (getLayout() != null && getLayout().getLineForOffset(getSelectBegin()) == 0)
					canvas.drawBitmap(makeReverseBitmap(cursorLeftPressed), rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.bottom - 15, null);
				else
					canvas.drawBitmap(cursorLeftPressed, rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.top - cursorLeftPressed.getHeight() + 15, null);

				Rect rect = new Rect();
				getDrawingRect(rect);
				if (getLayout() != null && getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1 && rect.top != 0)
					canvas.drawBitmap(makeReverseBitmap(cursorRightPressed), rectEnd.left - 2, rectEnd.top - cursorRightPressed.getHeight() + 15, null);
				else
					canvas.drawBitmap(cursorRightPressed, rectEnd.left - 2, rectEnd.bottom - 15, null);
			}

			cursorLeftNormal.recycle();
			cursorLeftPressed.recycle();
			cursorRightNormal.recycle();
			cursorRightPressed.recycle();
			canvas.restore();
		}
	}

	/**
	 * Fills a rectangle per selected line: a single-line selection spans from start x to end x;
	 * for multi-line ones the first line runs from start x to the right edge, middle lines span
	 * the full width and the last line ends at end x.
	 */
	private void drawSelection(Canvas canvas) {
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		Layout layout = getLayout();
		if (layout != null) {
			if (nEnd - nStart > 0) {
				canvas.save();
				int nStartLine = layout.getLineForOffset(nStart);
				int nEndLine = layout.getLineForOffset(nEnd);
				int paddingLeft = getTotalPaddingLeft();
				int paddingTop = getTotalPaddingTop();

				Paint paint = new Paint();

				// Without reversed marks the color carries alpha 0x4d so the text drawn before it
				// stays visible.
				if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
					paint.setColor(0x4dd56108);
				else
					paint.setColor(0xffdea27d);

				Rect rect = new Rect();
				int cnt = 0;
				if (nStartLine == nEndLine) {
					rect.left = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
					rect.right = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
					rect.top = layout.getLineTop(nStartLine) + paddingTop;
					rect.bottom = layout.getLineBottom(nStartLine) + paddingTop;
					canvas.drawRect(rect, paint);
					m_bSelectMultiLine = false;
				} else {
					for (int nLine = nStartLine; nLine <= nEndLine; nLine++) {
						if (nLine == nStartLine) {
							rect.left = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
							rect.right = getWidth() - paddingLeft;
							m_drawSelectionTop = layout.getLineTop(nStartLine) + paddingTop;
						} else if (nLine == nEndLine) {
							rect.left = paddingLeft;
							rect.right = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
						} else {
							rect.left = paddingLeft;
							rect.right = getWidth() - paddingLeft;
						}
						rect.top = layout.getLineTop(nLine) + paddingTop;
						rect.bottom = layout.getLineBottom(nLine) + paddingTop;
						canvas.drawRect(rect, paint);
						cnt++;
					}
					// More than 10 painted lines marks the selection as multi-line.
					if (cnt > 10)
						m_bSelectMultiLine = true;
					else
						m_bSelectMultiLine = false;
				}
				m_drawSelectionBottom = rect.bottom;
				canvas.restore();
			}
		}
	}

	/**
	 * Draws the caret only when nothing is selected, the keyboard is flagged visible and the
	 * cursor flag is set: a 3×46 bitmap filled with a solid color is stretched into the caret rect
	 * widened by 2 px on each side, and a centered handle is drawn below it, or flipped above it
	 * on the last line of scrolled multi-line text.
	 */
	private void drawCursor(Canvas canvas) {
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		boolean isLastLine = false;
		Rect rect = new Rect();
		getDrawingRect(rect);
		if (nSelEnd - nSelStart == 0) {
			if (getLayout() != null && getLayout().getLineForOffset(getSelectBegin()) == getLineCount() - 1 && getLineCount() != 1 && rect.top != 0)
				isLastLine = true;
			else
				isLastLine = false;
		}
		if (nSelEnd - nSelStart == 0 && isShowSoftKey() && m_bShowCursor) {
			canvas.save();
			Rect rectCursor = getSelectBoundRect(false);

			Bitmap bmBar = Bitmap.createBitmap(3, 46, Bitmap.Config.RGB_565);
			Canvas canvasBar = new Canvas(bmBar);
			canvasBar.drawARGB(255, 89, 152, 207);

			Bitmap cursorNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_center_bottom_normal);
			Bitmap cursorPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_center_bottom_pressed);
			Rect rectBar = new Rect(0, 0, bmBar.getWidth(), bmBar.getHeight());
			rectCursor.right = rectCursor.right + 2;
			rectCursor.left = rectCursor.left - 2;
			canvas.drawBitmap(bmBar, rectBar, rectCursor, null);
			bmBar.recycle();

			if (!m_bSelEndDown) {
				if(isLastLine)
					canvas.drawBitmap(makeReverseBitmap(cursorNormal), rectCursor.left - (cursorNormal.getWidth() / 2) + 2, rectCursor.top - cursorNormal.getHeight() + 15, null);
				else
					canvas.drawBitmap(cursorNormal, rectCursor.left - (cursorNormal.getWidth() / 2) + 2, rectCursor.bottom - 15, null);
			} else {
				if(isLastLine)
					canvas.drawBitmap(makeReverseBitmap(cursorPressed), rectCursor.left - (cursorPressed.getWidth() / 2) + 2, rectCursor.top - cursorPressed.getHeight() + 15, null);
				else
					canvas.drawBitmap(cursorPressed, rectCursor.left - (cursorPressed.getWidth() / 2) + 2, rectCursor.bottom - 15, null);
			}
			cursorNormal.recycle();
			cursorPressed.recycle();
			canvas.restore();
		}
	}

	/**
	 * Underlines the TTS range at each line's bottom and scrolls so the underline stays visible,
	 * treating the bottom 48 dp of the view as covered.
	 */
	private void drawTTSSelection(Canvas canvas) {
		int nStart = getTTSSelectStart();
		int nEnd = getTTSSelectEnd();
		Layout layout = getLayout();
		if (layout != null && nEnd - nStart > 0) {
			canvas.save();
			int nStartLine = layout.getLineForOffset(nStart);
			int nEndLine = layout.getLineForOffset(nEnd);
			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();

			Rect rect = new Rect();
			Paint paint = new Paint();
			paint.setColor(0xffde0000);
			paint.setStrokeWidth(2);

			int nSX = 0, nEX = 0, cnt = 0;
			int nY = 0;
			if (nStartLine == nEndLine) {
				nSX = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
				nEX = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
				nY = layout.getLineBottom(nStartLine) + paddingTop;
				getDrawingRect(rect);

				// For a single line: if the line sits above the visible top, scroll so the view
				// starts one line height above its bottom; if below the usable bottom, scroll so
				// it sits just above it and draw at the clamped y.
				rect.bottom -= Utils.dipToPixel(getContext(), 48.0f);
				if (rect.top > nY - getLineHeight()) {
					scrollTo(0, nY - getLineHeight());
				} else if (nY > rect.bottom) {
					scrollTo(0, nY - rect.height() + (int)paint.getStrokeWidth()*2);
					nY = rect.bottom - (int)paint.getStrokeWidth()*2;
				}
				canvas.drawLine(nSX, nY, nEX, nY, paint);
			} else {
				for (int nLine = nStartLine; nLine <= nEndLine; nLine++) {
					if (nLine == nStartLine) {
						nSX = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
					} else if (nLine == nEndLine) {
						nSX = paddingLeft;
						nEX = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
					} else {
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					nY = layout.getLineBottom(nLine) + paddingTop;
					canvas.drawLine(nSX, nY, nEX, nY, paint);
					cnt++;
				}
				getDrawingRect(rect);
				rect.bottom -= Utils.dipToPixel(getContext(), 48.0f);
				// For several lines the last line's bottom and the count of lines decide the
				// scroll, keeping the whole underlined block in view.
				if (rect.top > nY - (getLineHeight() * cnt))
					scrollTo(0, nY - (getLineHeight() * cnt));
				else if (nY > rect.bottom)
					scrollTo(0, nY - rect.height() + (getLineHeight() * cnt));
			}
			canvas.restore();
		}
	}

	/**
	 * A y scale of -1 flips the bitmap upside down; a new bitmap is returned and the source is
	 * left as it is.
	 */
	private Bitmap makeReverseBitmap(Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.postScale(1, -1);
		Bitmap reverse = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
		return reverse;
	}

	@Override
	public boolean onPreDraw() {
		if (isSelectionOverBound()) {
			return true;
		} else {
			return super.onPreDraw();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(!m_bEnableScroll)
			m_bEnableScroll = true;
		else {
			m_nScrollY = t;
			// The signed scroll delta tells changeBlock whether to look at the next or previous
			// block.
			changeBlock(t - oldt);

			// While a load is in progress the activity's title, scroll thumb and action bar are
			// left alone.
			if (m_ActParent instanceof TextEditorActivity && !getLoadingProgress()) {
				((TextEditorActivity)m_ActParent).setTitleText();
				((TextEditorActivity) m_ActParent).adjustEditScroll(m_nScrollY);
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					((TextEditorActivity) m_ActParent).actionBarVisible(false);
				if (((TextEditorActivity) m_ActParent).getShowMode() != 4)
					((TextEditorActivity) m_ActParent).setScrollThumbTimer();
			}

			toastpopupUpdate();
		}
	}

	/**
	 * The loaded text starts with the previous block, so the current block begins at that block's
	 * character count and ends after its own count, or at the text length on the last block.
	 * Example: previous 3000 and current 2500 characters give [3000, 5500). A negative count falls
	 * back to 3000.
	 */
	private void setCurBlockBound() {
		if(m_nCurBlock != 0) {
			m_nBlockStartOffset = m_BufferManager.getBlockCharCount(m_nCurBlock -1);
			if(m_nBlockStartOffset < 0)
				m_nBlockStartOffset = 3000;
			if(m_nCurBlock != m_BufferManager.getBlockCount() - 1) {
				if(m_BufferManager.getBlockCharCount(m_nCurBlock) < 0)
					m_nBlockEndOffset = m_nBlockStartOffset + 3000;
				else
					m_nBlockEndOffset = m_nBlockStartOffset + m_BufferManager.getBlockCharCount(m_nCurBlock);
			} else
				m_nBlockEndOffset = length();
		} else {
			m_nBlockStartOffset = 0;
			if(m_nCurBlock != m_BufferManager.getBlockCount() - 1) {
				m_nBlockEndOffset = m_BufferManager.getBlockCharCount(m_nCurBlock);
				if(m_nBlockEndOffset < 0)
					m_nBlockEndOffset = 3000;
			} else {
				m_nBlockEndOffset = length();
			}
		}
	}

	/**
	 * @brief 버퍼 변경되어야 할 경우 블록 변경
	 * @param nDirection
	 */
	public void changeBlock(int nDirection) {
		Rect visibleRect = new Rect();
		getDrawingRect(visibleRect);
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		int nBlockBottom = getLineBottomForOffset(m_nBlockEndOffset, true);
		// The next block is skipped right after a previous-block load, and vice versa, so one
		// scroll cannot bounce between blocks.
		if(nDirection > 5 && visibleRect.bottom > (nBlockBottom) && m_nCurBlock < m_BufferManager.getBlockCount() - 1 && !m_bPreBlockLoad) {
			if(getBufferChanged()) {
				if(!getLoadingProgress()) {
					LoadBufferProgress lbp = new LoadBufferProgress();
					lbp.start();
				}
			} else {
				loadNextBlock(true, true);
			}
		} else if (nDirection < -5 && visibleRect.top < (nBlockTop) && m_nCurBlock >= 0 && !m_bNextBlockLoad) {
			if(getBufferChanged())
			{
				if(!getLoadingProgress())
				{
					LoadBufferProgress lbp = new LoadBufferProgress();
					lbp.start();
				}
			}
			else
			{
				loadPreBlock(true, true);
			}
		} else {
			// A small or opposite scroll ends the post-swap guard.
			m_bNextBlockLoad = false;
			m_bPreBlockLoad = false;
		}
	}

	public void setChanged(boolean bChanged) {
		// Only takes effect when the document is already dirty, has text or has undo history, so
		// an untouched empty document stays clean. Outside show modes 2, 3 and 4 it also switches
		// the activity to show mode 1.
		if(m_bChanged || getText().length() != 0 || hasAnyUndoRedo()) {
			m_bChanged = bChanged;
			if (m_ActParent instanceof TextEditorActivity && ((TextEditorActivity) m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity) m_ActParent).getShowMode() != 3
				&& ((TextEditorActivity) m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
	}

	/**
	 * True when either undo or redo steps remain.
	 */
	public boolean hasAnyUndoRedo() {
		boolean result = false;
		if( m_UndoRedoMgr.hasMoreRedo() || m_UndoRedoMgr.hasMoreUndo() )
			result = true;
 		return result;
	}

	public boolean isChanged() { return m_bChanged; }

	public void setReadInfo(String strFilePath, String strEncoding) {
		// The "textinfo" preferences store, per file path, "caret|block"; a parse error on the
		// caret resets the caret to 0, while a block that was already read stays.
		SharedPreferences sp = getActParent().getSharedPreferences("textinfo", Activity.MODE_PRIVATE);
		String temp = sp.getString(strFilePath, "notexist");
		StringTokenizer st = new StringTokenizer(temp, "|");
		int caret = 0;
		if (!temp.equals("notexist")) {
			try {
				caret = Integer.parseInt(st.nextToken());
				m_nCurBlock = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				caret = 0;
			}
		}

		// Files the activity reports as ASC are always read as UTF-8; others use the given
		// encoding.
		if(((TextEditorActivity)m_ActParent).isASCFile())
			m_BufferManager.setLoadingEncoding("UTF-8");
		else
			m_BufferManager.setLoadingEncoding(strEncoding);
		// The actual read happens in OpenProgress, which shows a dialog and finishes on the UI
		// thread.
		new OpenProgress(caret, strFilePath).start();
	}

	public void directReload(String strFilePath, int encodingIndex) {
		// Index 0 and 1 both map to position 0; n > 1 maps to n-1, so 3 picks the third detectable
		// charset the platform supports. An index past the list keeps the current encoding.
		encodingIndex = encodingIndex != 0 ? encodingIndex-1 : encodingIndex;
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		ArrayList<String> availableCharsetList = new ArrayList<String>();
		for(int i = 0; i < encodingItems.length; i++)
		{
			if(Charset.isSupported(encodingItems[i]))
			{
				availableCharsetList.add(encodingItems[i]);
			}
		}
		if(encodingIndex < availableCharsetList.size())
		{
			String strEncoding = availableCharsetList.get(encodingIndex);
			m_BufferManager.setLoadingEncoding(strEncoding);
		}
		new OpenProgress(0, strFilePath).start();
	}


	public int getCurrentTopCaret() {
		int caretPos = 0;
		try {
		 	int paddingTop = getTotalPaddingTop();
		 	Rect rectVisible = new Rect();
		 	getDrawingRect(rectVisible);

		 	int nLine = 0;
		 	Layout layout = getLayout();
		 	if (rectVisible.top != 0 && layout != null)
		 		nLine = layout.getLineForVertical(rectVisible.top + paddingTop) + 1;
		 	if(layout != null)
		 		caretPos = layout.getLineStart(nLine);
		} catch (NullPointerException e) {
			caretPos = -1;
		}
		return caretPos;
	}

	/**
	 * Removes any stored "caret|block" entry for the path, then has the activity record the last
	 * display position.
	 */
	public void saveTextInfo(String strFilePath) {
		SharedPreferences sP = getActParent().getSharedPreferences("textinfo", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sP.edit();
		String result = sP.getString(strFilePath, "notexist");
		if(! result.equals("notexist")) {
			edit.remove(strFilePath);
			edit.commit();
		}

		((TextEditorActivity)m_ActParent).setLastDisplayPosition();
	}

	/**
	 * The temp-save flag is set only around this save. Only a real save clears undo history and
	 * composing state. Returns false when the file could not be written.
	 */
	public boolean saveProcess(String strFileName, boolean bSave, boolean bDeleteBuf, boolean bTempFile) {
		if (bTempFile)
			m_BufferManager.setIsTempSave(true);
		// The temp-save flag brackets only this call so it cannot leak into later saves.
		boolean bSaved = m_BufferManager.processSave(strFileName, bSave, bDeleteBuf);
		if (bTempFile)
			m_BufferManager.setIsTempSave(false);
		if(!bTempFile){
			m_UndoRedoMgr.clearCommand();
			m_bComposedText = false;
			m_bNonFirstCompose = false;
		}
		return bSaved;
	}

	public int getCurBlock() { return m_nCurBlock; }

	/**
	 * Every block change must go through here so the block bounds follow m_nCurBlock.
	 */
	public void setCurBlock(int nCurBlock) {
		m_nCurBlock = nCurBlock;
		setCurBlockBound();
	}

	public int getBlockCount()
	{
		return  m_BufferManager.getBlockCount();
	}

	/**
	 * Loads block nBlock with its neighbours; an out-of-range index loads block 0. A neighbour of
	 * the current block reuses the incremental path, anything else rebuilds the whole view text.
	 */
	public void loadBlock(int nBlock, boolean bShowTitle) {
		if(nBlock < 0 || nBlock >= m_BufferManager.getBlockCount())
			nBlock = 0;

		if(nBlock == m_nCurBlock + 1) {
			loadNextBlock(bShowTitle, false);
			setSelection(0);
		} else if(nBlock == m_nCurBlock - 1) {
			loadPreBlock(bShowTitle, false);
			setSelection(0);
		} else {
			// The rebuild uses setText plus insert and append; each is a programmatic change that
			// must not reach the buffer or the undo history.
			m_bEnableInsert = false;

			setText(m_BufferManager.getBlockText(nBlock));
			setSelection(0);
			addBoundBlockText(nBlock);
			setCurBlock(nBlock);
			// Both guards are set so the next scroll cannot immediately swap again.
			m_bNextBlockLoad = true;
			m_bPreBlockLoad = true;
			if (m_ActParent instanceof TextEditorActivity && bShowTitle) {
				((TextEditorActivity)m_ActParent).setTitleText();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 2
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 3
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 4)
						((TextEditorActivity)m_ActParent).setShowMode(1);
			}
		}
	}

	/**
	 * Slides the window one block forward: the view text loses the previous block and gains the
	 * block after next, while the viewport and the caret stay over the same text. A Toast warns
	 * when a selection exists, since the swap resets it.
	 */
	public void loadNextBlock(boolean bShowTitle, boolean bScroll) {

		if(getSelectEnd() - getSelectBegin() != 0)
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();

		m_bEnableInsert = false;
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		// The scroll offset is taken relative to the current block's first line, which becomes the
		// top of the new text once the previous block is dropped.
		int nScrollY = getScrollY() - nBlockTop;
		int nTTSOffset = m_nTTSEnd - m_nBlockEndOffset;
		int nSelection = 0;
		// A caret already inside the next block keeps its place there; otherwise it lands at the
		// start of the new current block. Example: old end 6000, caret 6100 and new start 3000
		// give 3100.
		if(getSelectBegin() > m_nBlockEndOffset)
			nSelection = getSelectBegin() - m_nBlockEndOffset;
		addBoundNextBlockText(m_nCurBlock + 1);
		setCurBlock(m_nCurBlock + 1);

		int selection = nSelection + m_nBlockStartOffset;
		try {
			setSelection(selection);
		} catch(IndexOutOfBoundsException e) {
			setSelection(0);
		}
		// Cleared before the scrollTo and again at the end so the scroll callbacks caused by the
		// swap are ignored.
		m_bEnableScroll = false;

		// In show mode 4 the TTS start and underline follow the caret, pushed forward by however
		// far the TTS end was past the old block end.
		if (((TextEditorActivity)m_ActParent).getShowMode() == 4) {
			int nTTSPos = getSelectBegin();
			if(nTTSOffset > 0)
				nTTSPos = nTTSPos +  nTTSOffset;
			((TextEditorActivity)m_ActParent).getTTSManager().setTTSStartPos(nTTSPos);
			setTTSSelection(nTTSPos, nTTSPos);
		}
		if (bScroll) {
			 scrollTo(0, nScrollY);
			 m_nScrollY = nScrollY;
		}
		m_bNextBlockLoad = true;

		if (m_ActParent instanceof TextEditorActivity && bShowTitle) {
			((TextEditorActivity)m_ActParent).setTitleText();
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& ((TextEditorActivity) m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity) m_ActParent).getShowMode() != 3
				&& ((TextEditorActivity) m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
		m_bEnableScroll = false;
	}

	/**
	 * @brief block change시 이전 block text add.
	 * @param bShowTitle
	 * @param bScroll
	 */
	public void loadPreBlock(boolean bShowTitle, boolean bScroll) {

		if(getSelectEnd() - getSelectBegin() != 0)
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();

		m_bFling = true;
		m_bEnableInsert = false;
		int nScrollY = getScrollY();
		// The caret is kept relative to the old current block's start and re-based on the new
		// start; a result past the end of the text leaves the selection unchanged and a negative
		// one becomes 0.
		int nSelection = getSelectEnd() - m_nBlockStartOffset;
		addBoundPreBlockText(m_nCurBlock - 1);
		setCurBlock(m_nCurBlock - 1);
		nSelection = nSelection + m_nBlockStartOffset;
		if(nSelection < length()) {
			if(nSelection < 0)
				nSelection = 0;
			setSelection(nSelection);
		}
		m_bEnableScroll = false;
		if(bScroll) {
			// The new block start's line top equals the height of the prepended block, which is
			// added to the scroll.
			int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
			scrollTo(0, nScrollY + nBlockTop);
			m_nScrollY = nScrollY + nBlockTop;
		}
		m_bPreBlockLoad = true;

		if (m_ActParent instanceof TextEditorActivity && bShowTitle) {
			((TextEditorActivity)m_ActParent).setTitleText();
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 2
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 3
					&& ((TextEditorActivity) m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
		m_bEnableScroll = false;
		m_bFling = true;
	}

	/**
	 * Single entry for text changes: if insertion is gated, the change is a programmatic load and
	 * only re-arms the gate; during loading nothing is recorded. Otherwise count == before is an
	 * in-place replacement, count > before an insertion and count < before a deletion.
	 */
	public void changedText(CharSequence s, int start, int before, int count) {
		m_bFling = false;
		if(m_bEnableInsert) {
			if(!getLoadingProgress()) {
				setChanged(true);
				// Bounds are recomputed first because the edit has already changed the text
				// length.
				setCurBlock(m_nCurBlock);
				if (m_bComposedText && m_bNonFirstCompose) {
					processComposingText(s, start, before, count);
				} else {
					if(count == before) {
						String strInsert = getText().toString().substring(start, start+count);
						replaceBuffer(m_nCurBlock, start, start + before, strInsert);
					} else if (count > before) {
						// If buffered changes would reach 3000 characters, the buffer is reloaded
						// on a worker thread behind a dialog and the insert or delete runs
						// afterwards on the UI thread.
						if(m_BufferManager.getBufferChangedLen() + (count - before) >= 3000) {
							new ChangeBufferProgress(true, s, start, before, count).start();
						} else {
							insertText(s, start, before, count);
						}
					} else {
						if(m_BufferManager.getBufferChangedLen() + (before - count) >= 3000) {
							new ChangeBufferProgress(false, s, start, before, count).start();
						} else {
							deleteText(s, start, before, count);
						}
					}

					// The first composing change goes through the plain path; later ones are
					// replacements handled by processComposingText.
					if (m_bComposedText && !m_bNonFirstCompose) {
						m_bNonFirstCompose = true;
					}
				}
			}
		} else {
			m_bEnableInsert = true;
		}
	}

	/**
	 * Compares the replaced part of the new text with the buffer and overwrites the buffer only
	 * when they differ.
	 */
	private void checkBeforeDiff(CharSequence s, int start, int before) {
		CharSequence strBefore = s.subSequence(start, start + before);
		String strBufBefore = getSubBufferText(m_nCurBlock, start, start+before);
		if(strBufBefore.compareTo(strBefore.toString()) != 0)
			replaceBuffer(m_nCurBlock, start, start+before, strBefore.toString());
	}

	/**
	 * The new characters are s[start+before, start+count), so count-before of them go into the
	 * buffer after the replaced part is synced.
	 */
	public void insertText(CharSequence s, int start, int before, int count) {
		checkBeforeDiff(s, start, before);

		CharSequence strInsert = s.subSequence(start + before, start + count);
		insertBuffer(m_nCurBlock, start + before, count - before, strInsert.toString());
		// When the text grows past 3000 characters beyond the block start, a caret at or past that
		// mark moves the window forward; otherwise, if the text has grown more than 6000 past the
		// block end, the current block is rebuilt and the caret restored. Example: start 3000 and
		// caret 6000 trigger loadNextBlock.
		if(getText().length() > m_nBlockStartOffset + 3000) {
			if(getSelectBegin() > m_nBlockStartOffset + 3000 - 1)
				loadNextBlock(false, true);
			else if(length() > m_nBlockEndOffset + 3000 * 2 ) {
				int nSelection = getSelectBegin();
				loadBlock(m_nCurBlock, false);
				setSelection(nSelection);
			}
		}
	}

	/**
	 * The removed characters are [start+count, start+before) in the old text, read from the buffer
	 * before it changes.
	 */
	public void deleteText(CharSequence s, int start, int before, int count) {
		String strRemove = getSubBufferText(m_nCurBlock, start + count, start + before);
		deleteBuffer(m_nCurBlock, start + count, start+before, strRemove);
		// A caret that moved before the block start loads the previous block; a text shorter than
		// the block end rebuilds the current block with the caret kept.
		if(getSelectBegin() < m_nBlockStartOffset)
			loadPreBlock(false, true);
		else if(length() < m_nBlockEndOffset) {
			int nSelection = getSelectBegin();
			loadBlock(m_nCurBlock, false);
			setSelection(nSelection);
		}
	}

	/**
	 * The size is applied in dip at twice the given value, so 12 becomes 24 dip; the busy flag is
	 * cleared on the next looper pass.
	 */
	public void setFontSize(int nFontSize) {
		m_bNowChangeFontsize = true;
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, nFontSize * 2);
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				m_bNowChangeFontsize = false;
			}
		});
	}

	@SuppressWarnings("unused")
	private int multiDivide(int twip, int resNscale, int twipdensity) {
		int fontSize = twip * resNscale / twipdensity;
		return fontSize;
	}

	public void setFontColor(int textColor) {
		setTextColor(textColor);
	}
	/**
	 * Themes 0, 1 and 2 each set a background drawable and a matching text color; other values
	 * keep the previous theme but still set 25 px left and right padding.
	 */
	public void setBackgroundTheme( int theme ) {
		switch (theme) {
		case 0:
			this.m_theme = 0;
			this.setBackgroundResource(R.drawable.text_theme_01);
			setFontColor(getResources().getColor(R.color.te_textcolor_yellow));
			break;
		case 1:
			this.m_theme = 1;
			this.setBackgroundResource(R.drawable.text_theme_02);
			setFontColor(getResources().getColor(R.color.te_textcolor_lightgray));
			break;
		case 2:
			this.m_theme = 2;
			this.setBackgroundResource(R.drawable.text_theme_03);
			setFontColor(getResources().getColor(R.color.te_textcolor_black));
			break;
		}
		setPadding(25, 0, 25, 0);
	}

	public int getBackgroundTheme()
	{
		return m_theme;
	}

	/**
	 * Undo ends the composing follow-up state so the next composing change is recorded through the
	 * plain path.
	 */
	public int undo() {
		if (m_bComposedText && m_bNonFirstCompose) {
			m_bNonFirstCompose = false;
		}
		return m_UndoRedoMgr.undo();
	}

	/**
	 * Redo during composition returns to the follow-up state, the inverse of undo.
	 */
	public int redo() {
		if (m_bComposedText && !m_bNonFirstCompose) {
			m_bNonFirstCompose = true;
		}
		return m_UndoRedoMgr.redo();
	}

	/**
	 * Turns a document offset into a block and an offset inside it, loads that block and places
	 * the caret there; an offset past the text puts the caret at the end.
	 */
	public void undoRedoViewProcess(int nStartPos, int nPos) {
		m_bFling = false;
		int nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
		int nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		loadBlock(nBlock, false);
		try {
			setSelection(m_nBlockStartOffset + nOffset);
		} catch(IndexOutOfBoundsException e) {
			setSelection(getText().toString().length());
		}
	}

	public boolean hasMoreUndo() {
		return m_UndoRedoMgr.hasMoreUndo();
	}

	public boolean hasMoreRedo() {
		return m_UndoRedoMgr.hasMoreRedo();
	}

	/**
	 * Save the state value for the toast is displayed.
	 * @param nToastPopupState : 0 with selection, 1 without selection
	 */
	public void setToastPopupState(int nToastPopupState) { m_nToastPopupState = nToastPopupState; }

	public  TextEditorActivity getActParent() {
		return (TextEditorActivity)m_ActParent;
	}

	/**
	 * 잘라내기, 붙여넣기, 복사 등 팝업뷰의 위치를 계산하여 pos에 세팅
	 * @return 선택 영역이 화면 안에 있으면 true
	 */
	private boolean getPozOfPopupwindow(int[] pos, int nWidth, int nHeight) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		int xPos = 0, yPos = 0;

		Rect rectSelect = getSelectionRect();
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		boolean inScreen = false;
		int nPosX = rectSelect.left + rectSelect.width() / 2;
		// The selection rect is moved into visible-area coordinates by subtracting the scroll.
		rectSelect.bottom = rectSelect.bottom - rectVisible.top;
		rectSelect.top = rectSelect.top - rectVisible.top;

		if (rectSelect.bottom < 0 || rectSelect.top > rectVisible.height())
			return inScreen;
		inScreen = true;

		int startline = getLayout().getLineForOffset(getSelectBegin());
		int endline = getLayout().getLineForOffset(getSelectEnd());
		// A multi-line selection centers the popup horizontally in the view; a single line centers
		// it on the selection.
		if (startline != endline) {
		 	xPos = (getWidth() - nWidth) / 2;
		}
		else
			xPos = nPosX - nWidth / 2;

		// Handle height, handle width and spacing are fixed dip sizes converted to pixels.
		int selectionsizey = Utils.dipToPixel(getContext(), 26.5f);
		int selectionsizex = Utils.dipToPixel(getContext(), 13.0f);
		int padding = Utils.dipToPixel(getContext(), 6.0f);
		int textsize = Utils.dipToPixel(getContext(), getTextSize());

		int positionXofstartselection = (int)getLayout().getPrimaryHorizontal(getSelectionStart()) + getTotalPaddingLeft();
		int positionXofEndselection = (int)getLayout().getPrimaryHorizontal(getSelectionEnd()) + getTotalPaddingLeft();
		int screencenterx = (getWidth() - nWidth) / 2;
		int screencentery = location[1] + rectVisible.height() / 2 - nHeight / 2;

		// With a selection and several lines: prefer above when more room is above and it fits,
		// else below; otherwise shrink the rect by a text height on sides where the popup fits
		// beside the handles and place it beside the start or end handle, falling back to the
		// screen center.
		if (m_nToastPopupState == 0) {
			if (startline != endline) {
				if (getHeight() - rectSelect.bottom < rectSelect.top && rectSelect.top > selectionsizey + padding + nHeight)
					yPos = rectSelect.top + location[1] - nHeight - selectionsizey - padding;
				else if (getHeight() - rectSelect.bottom > selectionsizey + padding + nHeight) {
					yPos = rectSelect.bottom + location[1] + selectionsizey + padding;
				} else {
					if (positionXofstartselection > nWidth + selectionsizex + padding) {
						rectSelect.top += textsize;
					}
					if (rectVisible.right - positionXofEndselection > nWidth + selectionsizex + padding) {
						rectSelect.bottom -= textsize;
					}

					if (getHeight() - rectSelect.bottom < rectSelect.top && rectSelect.top > nHeight) {
						if (positionXofstartselection > nWidth + selectionsizex + padding) {
							xPos = positionXofstartselection - nWidth - selectionsizex - padding;
							yPos = rectSelect.top + location[1] - nHeight - selectionsizey - padding - textsize;
						} else if (getWidth() - positionXofstartselection > nWidth + padding) {
							xPos = positionXofstartselection + padding;
							yPos = rectSelect.top + location[1] - nHeight - selectionsizey - padding;
						} else {
							xPos = screencenterx;
							yPos = screencentery;
						}
					} else if (getHeight() - rectSelect.bottom > nHeight) {
						if (rectVisible.right - positionXofEndselection > nWidth + selectionsizex + padding) {
							xPos = positionXofEndselection + selectionsizex + padding;
							yPos = rectSelect.bottom + location[1] + selectionsizey + padding + textsize;
						} else if (positionXofEndselection > nWidth + padding) {
							xPos = positionXofEndselection - nWidth - padding;
							yPos = rectSelect.bottom + location[1] + selectionsizey + padding;
						} else {
							xPos = screencenterx;
							yPos = screencentery;
						}
					} else
						yPos = screencentery;
				}
				// A popup that would leave the visible area moves to its edge, or to the screen
				// center if it would then cover the selection.
				if (yPos < location[1]) {
					yPos = location[1];
					if (nHeight > rectSelect.top) {
						xPos = screencenterx;
						yPos = screencentery;
					}
				}
				if (yPos + nHeight > location[1] + rectVisible.height()) {
					yPos = location[1] + rectVisible.height() - nHeight;
					if (yPos < location[1] + rectSelect.bottom) {
						xPos = screencenterx;
						yPos = screencentery;
					}
				}
			} else {
				if (getHeight() - rectSelect.bottom < rectSelect.top && rectSelect.top > selectionsizey + padding + nHeight)
					yPos = rectSelect.top + location[1] - nHeight - selectionsizey - padding;
				else if (getHeight() - rectSelect.bottom > selectionsizey + padding + nHeight)
					yPos = rectSelect.bottom + location[1] + selectionsizey + padding;
				else if (getWidth() - rectSelect.right < rectSelect.left && rectSelect.left > nWidth + selectionsizey) {
					xPos = rectSelect.left - nWidth - selectionsizex;
					yPos = location[1] + rectSelect.bottom + selectionsizey - nHeight;
				} else if (getWidth() - rectSelect.right > nWidth + selectionsizey) {
					xPos = rectSelect.right + selectionsizex;
					yPos = location[1] + rectSelect.top - selectionsizey;
				} else if (getHeight() - rectSelect.bottom < rectSelect.top) {
					yPos = location[1];
				} else
					yPos = location[1] + rectVisible.height() - nHeight;
			}
		} else if (m_nToastPopupState == 1) {
			if (getHeight() - rectSelect.bottom < rectSelect.top && rectSelect.top > selectionsizey + padding)
				yPos = location[1] + rectSelect.top - nHeight - padding;
			else if (getHeight() - rectSelect.bottom > padding + nHeight + selectionsizey)
				yPos = location[1] + rectSelect.bottom + padding + selectionsizey;
			else {
				if (getWidth() - rectSelect.right < rectSelect.left && rectSelect.left > nWidth + selectionsizey)
					xPos = rectSelect.left - nWidth - selectionsizex;
				else if (getWidth() - rectSelect.right > nWidth + selectionsizey)
					xPos = rectSelect.right + selectionsizex;
				yPos = location[1] + rectSelect.top - selectionsizey;
			}
		}
		// Final clamps keep the popup inside the visible area vertically and inside the window's
		// decor view in both directions.
		if (yPos < location[1])
			yPos = location[1];
		if (yPos + nHeight > location[1] + rectVisible.height())
			yPos = location[1] + rectVisible.height() - nHeight;

		int appWidth = ((Activity)getContext()).getWindow().getDecorView().getWidth();
		int appHeight = ((Activity)getContext()).getWindow().getDecorView().getHeight();

		if(xPos + nWidth > appWidth)
			xPos = appWidth - nWidth;
		if(xPos < 0)
			xPos = 0;
		if(yPos + nHeight > appHeight)
			yPos = appHeight - nHeight;

		pos[0] = xPos;
		pos[1] = yPos;
		return inScreen;
	}

	public int getShowMode() {
		return ((TextEditorActivity)m_ActParent).getShowMode();
	}

	/**
	 * The runnable inflates a fresh layout on every run, measures it unconstrained and positions
	 * it; an in-screen result closes the more popup and either moves the shown popup or shows it,
	 * otherwise the popup is dismissed.
	 */
	private void toastPopupHandlerInitialize() {
		m_ToastPopup = new ToastPopup(this);

		m_toastPopupRunnable = new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflator = (LayoutInflater) m_ActParent.getSystemService(
						Activity.LAYOUT_INFLATER_SERVICE);
				toastPopupView = inflator.inflate(R.layout.te_toastpopup, null);

				m_ToastPopup.setContentView(toastPopupView );
				m_ToastPopup.setListener(m_ToastPopupListener);
				setToastPopupEventListener(m_ToastPopup, toastPopupView);
				toastPopupView.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				int[] popupPos = new int[2];
				boolean inscreen = EditCtrl.this.getPozOfPopupwindow(popupPos, toastPopupView.getMeasuredWidth(), toastPopupView.getMeasuredHeight());
				if (inscreen) {
					if (m_morePopup != null && m_morePopup.isShowing())
						m_morePopup.dismiss();
				}
				if (m_ToastPopup.isShowing() && inscreen) {
					m_ToastPopup.getPopup().update(popupPos[0], popupPos[1], m_ToastPopup.getPopup().getWidth(), m_ToastPopup.getPopup().getHeight());
				} else {
					if (inscreen)
						m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]);
					else
						m_ToastPopup.dismiss();
				}
			}
		};
	}

	/**
	 * Unlike the edit popup, the more popup is shown or moved without checking whether the
	 * selection is on screen.
	 */
	private void morePopupHandlerInitialize() {
		m_morePopup = new ToastPopup(this);
		m_moretoastPopupRunnable = new Runnable() {
			@Override
			public void run() {
				setmorePopuplayout();
				int[] popupPos = new int[2];
				EditCtrl.this.getPozOfPopupwindow(popupPos, morePopupView.getMeasuredWidth(), morePopupView.getMeasuredHeight());
				if (m_morePopup.isShowing()) {
					m_morePopup.getPopup().update(popupPos[0], popupPos[1], m_morePopup.getPopup().getWidth(), m_morePopup.getPopup().getHeight());
				} else {
					m_morePopup.showToastPopup(2, popupPos[0], popupPos[1]);
				}
			}
		};
	}

	/**
	 * Rebuilds the more popup's menu for the current state: without a selection only TTS remains,
	 * and for vendor FV05 the method returns before setting the content view. TTS and search are
	 * also hidden by Knox mode, the vendor checks, show modes 2 and 3, or CMModelDefine.isChina().
	 */
	private void setmorePopuplayout() {
		if (((TextEditorActivity)m_ActParent).getDictionaryPanelMain() != null) {
			if(((TextEditorActivity)m_ActParent).getDictionaryPanelMain().isShown()) {
				((TextEditorActivity)m_ActParent).getDictionaryPanelMain().hidePanel();
			}
		}
		LayoutInflater inflator = (LayoutInflater) m_ActParent.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		morePopupView = inflator.inflate(R.layout.te_morepopup, null);
		TextView textTTS = (TextView)morePopupView.findViewById(R.id.tvmoreTTS);
		TextView textShare = (TextView)morePopupView.findViewById(R.id.tvShare);
		TextView textSearch = (TextView)morePopupView.findViewById(R.id.tvSearch);
		ImageView ivTTS = (ImageView)morePopupView.findViewById(R.id.ivmoreTTS);
		ImageView ivShare = (ImageView)morePopupView.findViewById(R.id.ivShare);

		textTTS.setOnClickListener(this);
		textShare.setOnClickListener(this);
		textSearch.setOnClickListener(this);
		boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR().equals("FV05");
		if(getSelectEnd() - getSelectBegin() == 0) {
			if(isSamsung)
				return;
			textTTS.setText(m_ActParent.getResources().getString(R.string.te_tts_title_selected));
			textShare.setVisibility(View.GONE);
			textSearch.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
			ivShare.setVisibility(View.GONE);
		}
		if (Utils.isKnoxMode(mContext.getApplicationContext()) || isSamsung) {
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}
		if(getShowMode() == 2 || getShowMode() == 3) { // hide the tts menu in these show modes
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}
		if (Utils.isKnoxMode(mContext.getApplicationContext()) || CMModelDefine.isChina())
			textSearch.setVisibility(View.GONE);

		// calculate morePopup width
		morePopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The width is capped at 436 px scaled from a 720 px reference to the portrait width, e.g.
		// a 1080 px screen gives 436 × 1080 / 720 = 654 px.
		int nCurMorePopupWidth = morePopupView.getMeasuredWidth();		// current view width
		int getPhoneWidth = getResources().getDisplayMetrics().widthPixels;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			getPhoneWidth = getResources().getDisplayMetrics().heightPixels;
		int nMaxMorePopupWidth = resizePixelByWidth(getPhoneWidth, 436);		// fixed size 436
		m_morePopup.setContentView(morePopupView);
		if( nCurMorePopupWidth >= nMaxMorePopupWidth ) {
			m_morePopup.setMorePopupWidth(nMaxMorePopupWidth);
			morePopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		} else {
			m_morePopup.setMorePopupWidth(nCurMorePopupWidth);
		}
	}

	public void removePopupCallback() {
		// Posted runnables carry what = 0, so this test matches any pending popup post on
		// toastHandler.
		if (toastHandler.hasMessages(0))
			toastHandler.removeCallbacks(m_toastPopupRunnable);
	}

	/**
	 * In show mode 1 the keyboard is brought up before the popup is posted.
	 */
	public void showToastPopup() {
		if (getShowMode() == 1)
			showSoftKeyboard();
		toastHandler.post(m_toastPopupRunnable);
	}

	public void showToastPopup(int delaytime) {
		if (getShowMode() == 1)
			showSoftKeyboard();
		toastHandler.postDelayed(m_toastPopupRunnable , delaytime);
	}

	/**
	 * The coordinates are ignored; placement is always computed by getPozOfPopupwindow.
	 */
	public void showToastPopup(float pX, float pY) {
		showToastPopup();
	}

	public void showToastPopup(float pX, float pY, int delaytime) {
		showToastPopup(delaytime);
	}

	public void showDelayToastPopup() {
		int delaytime = 0;
		// The popup is shown at once when the keyboard is flagged up outside show mode 1;
		// otherwise it waits 650 ms.
		if(isShowSoftKey() && getShowMode() != 1)
			delaytime = 0;
		else
			delaytime = 650;
		showToastPopup(delaytime);
	}

	public void showRectInfo(Rect r) {}

	public boolean isToastpopupShowing() {
		return (m_ToastPopup != null && m_ToastPopup.isShowing());
	}

	public boolean isMorepopupShowing() {
		return (m_morePopup != null && m_morePopup.isShowing());
	}

	/**
	 * @brief 팝업 메뉴를 제거한다.
	 */
	public void dismissPopup() {
		// Closing the more popup also hides the keyboard; dismissPopupNotHideKeyboard below is the
		// variant that leaves it up.
		if(m_ToastPopup != null && m_ToastPopup.isShowing()) {
			m_ToastPopup.dismiss();
		}
		if(m_morePopup != null && m_morePopup.isShowing()) {
			m_morePopup.dismiss();
			hideSoftKeyboard();
		}
	}

	public void dismissPopupNotHideKeyboard() {
		if(m_ToastPopup != null && m_ToastPopup.isShowing()) {
			m_ToastPopup.dismiss();
		}
		if(m_morePopup != null && m_morePopup.isShowing()) {
			m_morePopup.dismiss();
		}
	}

	public boolean isSelectAllSupport() {
		boolean result = true;
		// Select-all is offered only for documents of at most 3 blocks.
		if(m_BufferManager.getBlockCount() > 3)
			result = false;
		return result;
	}

	public boolean isTextSelection() {
		int temp = getSelectEnd() - getSelectBegin();
		boolean result = true;
		if(temp == 0)
			result = false;
		return result;
	}

	public void doPaste() {
		PasteProgress pp = new PasteProgress();
		pp.start();
	}

	/**
	 * @param toastPopupView - toast layout
	 */
	private void setToastPopupEventListener(final ToastPopup toastPopup, View toastPopupView) {

		final ImageView tvSelectAll = (ImageView) toastPopupView.findViewById(R.id.tvSelectAll);
		final ImageView tvCut		= (ImageView) toastPopupView.findViewById(R.id.tvCut);
		final ImageView tvCopy		= (ImageView) toastPopupView.findViewById(R.id.tvCopy);
		final ImageView tvPaste		= (ImageView) toastPopupView.findViewById(R.id.tvPaste);
		final ImageView tvMore		= (ImageView) toastPopupView.findViewById(R.id.tvMore);
		final ImageView ivSelectAll = (ImageView) toastPopupView.findViewById(R.id.ivSelectAll);
		final ImageView ivCut = (ImageView) toastPopupView.findViewById(R.id.ivCut);
		final ImageView ivCopy = (ImageView) toastPopupView.findViewById(R.id.ivCopy);
		final ImageView ivPaste = (ImageView) toastPopupView.findViewById(R.id.ivPaste);

		// The popup state is recomputed here from hasSelection, overriding any value set through
		// setToastPopupState.
		if(hasSelection())
			m_nToastPopupState = 0;
		else
			m_nToastPopupState = 1;

		if (!isSelectAllSupport())
			tvSelectAll.setEnabled(false);
		if (getText().toString().equals("")) {
			tvSelectAll.setEnabled(false);
			if(m_nToastPopupState == 1 && getSelectEnd() - getSelectBegin() == 0)
				tvMore.setVisibility(View.GONE);
		}

		if(getSelectEnd() - getSelectBegin() == 0 ) {
			tvCut.setVisibility(View.GONE);
			ivCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);

			boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR().equals("FV05");
			if (isSamsung) {
				tvMore.setVisibility(View.GONE);
			}
		}
		else {
			tvCut.setVisibility(View.VISIBLE);
			ivCut.setVisibility(View.VISIBLE);
			tvCopy.setVisibility(View.VISIBLE);
			ivCopy.setVisibility(View.VISIBLE);
			tvPaste.setVisibility(View.VISIBLE);
			ivPaste.setVisibility(View.VISIBLE);
			tvMore.setVisibility(View.VISIBLE);
		}

		// In view mode 0 the paste button is hidden when the clipboard has no text; a cursor-only
		// popup without select-all is then dismissed.
		if(((TextEditorActivity) m_ActParent).getViewMode() == 0) {  // hide paste when the clipboard has no text
			try {
				if(!hasText()) {
					tvPaste.setVisibility(View.GONE);
					ivPaste.setVisibility(View.GONE);
					if(m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE)
						toastPopup.dismiss();
				}
			} catch (NullPointerException e) {
				tvPaste.setVisibility(View.GONE);
				ivPaste.setVisibility(View.GONE);
				if(m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE)
					toastPopup.dismiss();
			}
		}
		// adjust the visible menus by selection state, view mode and show mode
		switch(m_nToastPopupState) {
			// With a selection, view modes 1 and 2 offer only copy and more; show modes 2 and 3
			// remove cut, select-all and paste; otherwise all items are shown.
			case 0:	// text is selected
				if (((TextEditorActivity) m_ActParent).getViewMode() == 1 || ((TextEditorActivity) m_ActParent).getViewMode() == 2) {
					tvCut.setVisibility(View.GONE);
					ivCut.setVisibility(View.GONE);
					tvPaste.setVisibility(View.GONE);
					ivPaste.setVisibility(View.GONE);
				} else {
					if (getShowMode() == 2 || getShowMode() == 3 ) {
						tvCut.setVisibility(View.GONE);
						ivCut.setVisibility(View.GONE);
						tvSelectAll.setVisibility(View.GONE);
						ivSelectAll.setVisibility(View.GONE);
						tvPaste.setVisibility(View.GONE);
						ivPaste.setVisibility(View.GONE);
					} else {
						tvCut.setVisibility(View.VISIBLE);
						ivCut.setVisibility(View.VISIBLE);
						tvSelectAll.setVisibility(View.VISIBLE);
						ivSelectAll.setVisibility(View.VISIBLE);
						tvPaste.setVisibility(View.VISIBLE);
						ivPaste.setVisibility(View.VISIBLE);
					}
					tvCopy.setVisibility(View.VISIBLE);
				}
				break;
			// Without a selection cut is never offered; show modes 2 and 3 also drop select-all
			// and paste, other modes drop copy.
			case 1: // no text selected
				tvCut.setVisibility(View.GONE);
				ivCut.setVisibility(View.GONE);

				if (getShowMode() == 2 || getShowMode() == 3) {
					tvSelectAll.setVisibility(View.GONE);
					ivSelectAll.setVisibility(View.GONE);
					tvPaste.setVisibility(View.GONE);
				} else {
					tvCopy.setVisibility(View.GONE);
					ivCopy.setVisibility(View.GONE);
				}
				if (tvMore.getVisibility() != View.VISIBLE)
					ivPaste.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		tvCut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int nAction = evt.getAction();
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				Rect r = new Rect();
				switch(nAction) {
					case MotionEvent.ACTION_DOWN:
						tvCut.setBackgroundResource(R.drawable.bg_pressed);
						tvCut.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						if (r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCut.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvCut.setBackgroundColor(Color.TRANSPARENT);
						}
						break;
					case MotionEvent.ACTION_UP:
						tvCut.setBackgroundColor(Color.TRANSPARENT);
						view.getDrawingRect(r);
						if (r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCut.playSoundEffect(SoundEffectConstants.CLICK);
							onCut();
							dismissPopup();
						}
						break;
				}
				return true;
			}
		});
		tvCopy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int nAction = evt.getAction();
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				Rect r = new Rect();
				switch(nAction) {
					case MotionEvent.ACTION_DOWN:
						tvCopy.setBackgroundResource(R.drawable.bg_pressed);
						tvCopy.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						if (r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCopy.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvCopy.setBackgroundColor(Color.TRANSPARENT);
						}
						break;
					case MotionEvent.ACTION_UP:
						tvCopy.setBackgroundColor(Color.TRANSPARENT);
						view.getDrawingRect(r);
						if (r.contains((int) evt.getX(), (int) evt.getY())) {
							tvCopy.playSoundEffect(SoundEffectConstants.CLICK);
							onCopy();
							dismissPopup();
						}
						break;
				}
				return true;
			}
		});
		tvPaste.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int nAction = evt.getAction();
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(nAction)
				{
					case MotionEvent.ACTION_DOWN:
						tvPaste.setBackgroundResource(R.drawable.bg_pressed);
						tvPaste.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int) evt.getX(), (int) evt.getY());
						if (result)
							tvPaste.setBackgroundResource(R.drawable.bg_pressed);
						else
							tvPaste.setBackgroundColor(Color.TRANSPARENT);
						break;
					case MotionEvent.ACTION_UP:
						tvPaste.setBackgroundColor(Color.TRANSPARENT);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							tvPaste.playSoundEffect(SoundEffectConstants.CLICK);
							doPaste();
							dismissPopup();
							tvPaste.setBackgroundResource(R.drawable.bg_pressed);
						}
						break;
				}
				return true;
			}
		});
		tvMore.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int nAction = evt.getAction();
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(nAction)
				{
					case MotionEvent.ACTION_DOWN:
						tvMore.setBackgroundResource(R.drawable.bg_pressed);
						tvMore.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if (result)
							tvMore.setBackgroundResource(R.drawable.bg_pressed);
						else
							tvMore.setBackgroundColor(Color.TRANSPARENT);
						break;
					case MotionEvent.ACTION_UP:
						tvMore.setBackgroundColor(Color.TRANSPARENT);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							((TextEditorActivity)EditCtrl.this.m_ActParent).dismissPopup();
							tvMore.playSoundEffect(SoundEffectConstants.CLICK);
							showMorePopup();
						}
						break;
				}
				return true;
			}
		});
		tvSelectAll.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int nAction = evt.getAction();
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(nAction)
				{
					case MotionEvent.ACTION_DOWN:
						tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
						tvSelectAll.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int) evt.getX(), (int) evt.getY());
						if (result)
							tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
						else
							tvSelectAll.setBackgroundColor(Color.TRANSPARENT);
						break;
					case MotionEvent.ACTION_UP:
						tvSelectAll.setBackgroundColor(Color.TRANSPARENT);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							tvSelectAll.playSoundEffect(SoundEffectConstants.CLICK);
							// Select-all selects the whole loaded text, then reopens the popup for
							// the new selection.
							setSelection(0, getText().length());
							dismissPopup();
							showToastPopup(0.0f, 0.0f);
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Hit-tests a view-relative point against each selected line's rectangle, after adding the
	 * visible rect's origin to reach content coordinates.
	 */
	public boolean isFitSelectText(float pX, float pY) {
		boolean bFit = false;
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		Layout layout = getLayout();
		if (layout == null)
			bFit = false;
		else {
			int nStart = getSelectBegin();
			int nEnd = getSelectEnd();
			if (nEnd - nStart > 0) {
				int nStartLine = layout.getLineForOffset(nStart);
				int nEndLine = layout.getLineForOffset(nEnd);
				int paddingLeft = getTotalPaddingLeft();
				int paddingTop = getTotalPaddingTop();

				Rect rectSelect = new Rect();

				if (nStartLine != nEndLine) {
					for (int nLine = nStartLine; nLine <= nEndLine; nLine++) {
						if (nLine == nStartLine) {
							rectSelect.left = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
							rectSelect.right = getWidth() - paddingLeft;
						} else if (nLine == nEndLine) {
							rectSelect.left = paddingLeft;
							rectSelect.right = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
						} else {
							rectSelect.left = paddingLeft;
							rectSelect.right = getWidth() - paddingLeft;
						}
						rectSelect.top = layout.getLineTop(nLine) + paddingTop;
						rectSelect.bottom = layout.getLineBottom(nLine) + paddingTop;
						if (rectSelect.contains(rectVisible.left + (int)pX, rectVisible.top + (int)pY)) {
							bFit = true;
							break;
						}
					}
				} else {
					rectSelect.left = (int)layout.getPrimaryHorizontal(nStart) + paddingLeft;
					rectSelect.right = (int)layout.getPrimaryHorizontal(nEnd) + paddingLeft;
					rectSelect.top = layout.getLineTop(nStartLine) + paddingTop;
					rectSelect.bottom = layout.getLineBottom(nStartLine) + paddingTop;
					if (rectSelect.contains(rectVisible.left + (int)pX, rectVisible.top + (int)pY))
						bFit = true;
				}
			}
		}
		return bFit;
	}

	/**
	 * Returns a rect from the selection start's line top and x to the end's line bottom and x;
	 * sort() swaps edges so an end left of the start still gives a valid rect.
	 */
	private Rect getSelectionRect() {
		int nSelectStart = getSelectBegin();
		int nSelectEnd = getSelectEnd();
		Rect rectSelect = new Rect();
		rectSelect.top = 0;
		rectSelect.bottom = 0;
		rectSelect.left = 0;
		rectSelect.right = 0;
		Layout layout = getLayout();
		if (layout != null) {
			rectSelect.top = getLineTopForOffset(nSelectStart, true);
			rectSelect.left = (int)layout.getPrimaryHorizontal(nSelectStart);
			rectSelect.bottom = getLineBottomForOffset(nSelectEnd, true);
			rectSelect.right = (int)layout.getPrimaryHorizontal(nSelectEnd);
			int paddingLeft = getTotalPaddingLeft();
			rectSelect.offset(paddingLeft, 0);
			rectSelect.sort();
		}
		return rectSelect;
	}

	/**
	 * Copies the selection, deletes it from the editable text, marks the undo step, and shows a
	 * confirmation Toast unless the vendor is FV03.
	 */
	public void onCut() {
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());

		switch( m_clipboardService ) {
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		}

		getText().delete(getSelectBegin(), getSelectEnd());
		m_UndoRedoMgr.setOneWord();
		boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR()
				.equals("FV03");
		if(!isSamsung){
			Toast.makeText(mContext, getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();
		}
	}

	public void onCopy() {
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());

		switch( m_clipboardService ) {
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		}
		Toast.makeText(mContext, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces the selection with a tab character, with the delete and insert bracketed by
	 * setUndoOneAction as onPaste does.
	 */
	private void onTabKeyDown() {
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		setUndoOneAction(true);
		getText().delete(nStart, nEnd);
		getText().insert(nStart, String.format("%c", '\t'));
		setUndoOneAction(false);
	}

	/**
	 * Runs on the PasteProgress worker: writes the clipboard text straight into the buffer,
	 * replacing any selection, and returns the document offset just after the pasted text for
	 * pasteViewProcess, or -1 when the clipboard is empty.
	 */
	private int onPaste() {
		int nPos;
		if(m_ClipboardMgr.getText() == null) nPos = -1;
		else {
			String strClip = m_ClipboardMgr.getText().toString();
			int nSelStart = getSelectBegin();
			int nSelEnd = getSelectEnd();
			setUndoOneAction(true);
			if(nSelEnd - nSelStart > 0) {
				String strRemove = getSubBufferText(m_nCurBlock, nSelStart, nSelEnd);
				deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
			}
			insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip);
			setUndoOneAction(false);
			m_UndoRedoMgr.setOneWord();
			if(m_nCurBlock == 0)
				nPos = nSelStart + strClip.length();
			else
				nPos = m_BufferManager.getBlockOffsetInFile(m_nCurBlock - 1) + nSelStart + strClip.length();
		}
		return nPos;
	}

	/**
	 * Same buffer update as onPaste but for text passed in and without the setUndoOneAction
	 * bracket.
	 */
	private int onSamsungPaste(String pasteClip) {
		int nPos;

		String strClip = pasteClip;
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		if(nSelEnd - nSelStart > 0) {
			String strRemove = getSubBufferText(m_nCurBlock, nSelStart, nSelEnd);
			deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
		}
		insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip);

		m_UndoRedoMgr.setOneWord();
		if(m_nCurBlock == 0)
			nPos = nSelStart + strClip.length();
		else
			nPos = m_BufferManager.getBlockOffsetInFile(m_nCurBlock - 1) + nSelStart + strClip.length();

		return nPos;
	}

	/**
	 * New files are laid out in fixed 3000-character blocks, so offset 7500 maps to block 2,
	 * offset 1500; others ask the buffer manager.
	 */
	private void pasteViewProcess(int nPos) {
		int nBlock, nOffset;
		if(isNewFile()) {
			nBlock = nPos / 3000;
			nOffset = nPos % 3000;
		} else {
			nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
			nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		}
		loadBlock(nBlock, false);
		try {
			setSelection(m_nBlockStartOffset + nOffset);
		} catch(IndexOutOfBoundsException e) {
			setSelection(getText().toString().length());
		}
		setChanged(true);
	}

	/**
	 * Returns whether the clipboard holds text and caches the answer in m_bHasText; with no
	 * clipboard manager it returns false.
	 */
	public boolean hasText() {
		boolean result = true;
		if(m_ClipboardMgr != null) {
			if(m_ClipboardMgr.hasText()) {
				m_bHasText = true;
				return result;
			}
			else {
				m_bHasText = false;
			}
		}
		return false;
	}

	/**
	 * The keyboard is hidden first and the more popup shown 300 ms later.
	 */
	public void showMorePopup() {
		hideSoftKeyboard();
		toastHandler.postDelayed(m_moretoastPopupRunnable, 300);
	}

	/**
	 * Adds Google, then Wikipedia unless CMModelDefine.isChina(), then the dictionary when it is
	 * enabled and loaded; mOnClickListener maps the positions back to search types.
	 */
	public void OnSearchMenu() {
		final ArrayList<String> alItems = new ArrayList<String>();
		final PopupViewerSearchAdapter adapter = new PopupViewerSearchAdapter(m_ActParent, R.layout.popup_search_list_item, alItems);
		alItems.add(m_ActParent.getResources().getString(R.string.dm_google));
		if(!CMModelDefine.isChina()){
			alItems.add(m_ActParent.getResources().getString(R.string.dm_wikipedia));
		}
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(m_ActParent) && CMModelDefine.Diotek.isLoadComplete()) {
			alItems.add(m_ActParent.getResources().getString(R.string.cm_dictionary_title));
		}

		AlertDialog.Builder builder = null;
		// API 14 and later get the themed dialog builder.
		if (android.os.Build.VERSION.SDK_INT >= 14)
			builder = new AlertDialog.Builder(m_ActParent, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(m_ActParent);
		builder.setTitle(R.string.popup_str_search);
		builder.setAdapter(adapter, mOnClickListener);
		m_ad = builder.create();
		ListView lv = m_ad.getListView();
		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(m_ActParent, 0.5f));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			lv.setSelector(R.drawable.list_selector_cell_event);

 		m_ad.setCanceledOnTouchOutside(false);
 		m_ad.show();
	}


	/**
	 * Builds one ACTION_SEND text intent per matching app, skipping packages whose name contains
	 * the excluded substring. The first becomes the chooser's main target and the rest its initial
	 * intents; an empty list is turned into ActivityNotFoundException so it reaches the same error
	 * Toast.
	 */
	private void onShare() {

		List<Intent> targetShareIntents=new ArrayList<Intent>();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		try {
			java.util.List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			if(!list.isEmpty())
			{
				for(ResolveInfo resolveInfo : list)
				{
					String packageName = resolveInfo.activityInfo.packageName;
					if(!packageName.contains("facebook"))
					{
						Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
						targetIntent.setType("text/plain");

						String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
						if (strSelected != null && strSelected.length() > 0)
						{
							if(CMModelDefine.Diotek.isSendTextFileAsExtraText(getContext()))
							{
								targetIntent.putExtra(CMModelDefine.Diotek.getExtraAppName(), "PolarisOffice");
								targetIntent.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
							}
							targetIntent.putExtra(Intent.EXTRA_TEXT, strSelected);
						}

						targetIntent.setPackage(packageName);
						targetShareIntents.add(targetIntent);
					}
				}
			}
			if(targetShareIntents.isEmpty())
				throw new ActivityNotFoundException();
			if(m_ActParent instanceof TextEditorActivity){
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), m_ActParent.getResources().getString(R.string.popup_str_share));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
				m_ActParent.startActivity(chooserIntent);
			}
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getResources().getString(R.string.toastpopup_err_no_available_apps), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param searchType - 0: web search, 1: Wikipedia, 2: dictionary panel
	 */
	private void onSearch(String searchStr, int searchType) {
		// Type 0 starts a web search, 1 opens the Wikipedia article in the device locale's
		// language, 2 sends the text to the dictionary panel if one exists.
		switch (searchType) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			try {
				intent.putExtra("query", searchStr);
				getContext().startActivity(intent);
			} catch(ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getResources().getString(R.string.toastpopup_err_no_available_apps), Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			String locale = getContext().getResources().getConfiguration().locale.getLanguage();
			if (locale == null) {
				locale = "en";
			}
			Uri uri = Uri.parse(buildLookupUrl(searchStr.trim(), locale));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(it);
			break;
		case 2:
			if (searchStr != null && m_DictionaryPanel != null) {
				m_DictionaryPanel.setSearchKeyword(searchStr);
			}
			break;
		}
	}

	/**
	 * URLEncoder turns spaces into '+', which are replaced by %20, e.g. "New York" becomes
	 * "New%20York"; if encoding fails the method returns null.
	 */
	private String buildLookupUrl(String select, String lang) {
		String m_strTargetLanguage = lang;
		String m_strLookupWord = select;
		String m_strLookupUrl = null;
		try {
			m_strLookupUrl = "http://" + m_strTargetLanguage + ".wikipedia.org/wiki/" + URLEncoder.encode(m_strLookupWord, "UTF-8");
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return m_strLookupUrl;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvmoreTTS) {
			String ttsText = ((TextView)v).getText().toString();
			if(ttsText.equals(getResources().getString(R.string.te_tts_title_whole)))
				getActParent().setTTSMode(0);
			else if(ttsText.equals(getResources().getString(R.string.te_tts_title_selected)))
				getActParent().setTTSMode(1);
			((TextEditorActivity)m_ActParent).getTTSManager().onTTS();
			m_morePopup.dismiss();
		} else if (id == R.id.tvShare) {
			m_morePopup.dismiss();
			EvUtil.hideIme(m_ActParent, m_ActParent.getCurrentFocus().getWindowToken());
			onShare();
		} else if (id == R.id.tvSearch) {
			m_morePopup.dismiss();
			OnSearchMenu();
		}
	}

	public void setTTSStartSelection() {
		int paddingTop = getTotalPaddingTop();
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		int nLine = 0;
		Layout layout = getLayout();
		if (rectVisible.top > 0 && layout != null)
			nLine = getLayout().getLineForVertical(rectVisible.top + paddingTop);
		if(layout != null){
			m_nTTSStart = layout.getLineStart(nLine);
			m_nTTSEnd = layout.getLineStart(nLine);
		}
	}
	public void setTTSSelection(int nStart, int nEnd) {
		m_nTTSStart = nStart;
		m_nTTSEnd = nEnd;
	}
	public int getTTSSelectStart() {
		return m_nTTSStart;
	}
	public int getTTSSelectEnd() {
		return m_nTTSEnd;
	}
	/**
	 * Selects the word under the touch, bounded only by spaces and newlines. Example: in "ab
	 * cd\nef" a touch at offset 4 finds the space at 2 and the newline at 5, selecting [3, 5) =
	 * "cd".
	 */
	public void setSelectWord(int nPx, int nPy) {
		int nPos = getTouchOffset(nPx, nPy);
		int nMaxLength = getText().length();
		int nEnterPos = getText().toString().lastIndexOf("\n", nPos-1);
		int nStart = getText().toString().lastIndexOf(" ", nPos-1);
		if(nEnterPos > nStart)
			nStart = nEnterPos;
		nEnterPos = getText().toString().indexOf("\n", nPos);
		int nEnd = getText().toString().indexOf(" ", nPos);
		if(nEnd == -1)
			nEnd = getText().length();
		if(nEnterPos < nEnd && nEnterPos != -1)
			nEnd = nEnterPos;
		setSelection(nStart + 1, nEnd);
	}

	/**
	 * Same word selection as setSelectWord, starting from the selection start instead of a touch
	 * point.
	 */
	public void setSelectWordbyKeypad() {
		int nPos = getSelectionStart();
		int nMaxLength = getText().length();
		int nEnterPos = getText().toString().lastIndexOf("\n", nPos-1);
		int nStart = getText().toString().lastIndexOf(" ", nPos-1);
		if(nEnterPos > nStart)
			nStart = nEnterPos;
		nEnterPos = getText().toString().indexOf("\n", nPos);
		int nEnd = getText().toString().indexOf(" ", nPos);
		if(nEnd == -1)
			nEnd = getText().length();
		if(nEnterPos < nEnd && nEnterPos != -1)
			nEnd = nEnterPos;
		setSelection(nStart + 1, nEnd);
	}

	/**
	 * Converts a view point to a text offset by adding the scroll origin and removing padding;
	 * without a layout it returns 0.
	 */
	public int getTouchOffset(int nPx, int nPy) {
		int nPos = 0;
		int paddingTop = 0;
		int paddingLeft = 0;
		try {
			paddingTop = getTotalPaddingTop();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		try {
			paddingLeft = getTotalPaddingLeft();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		Layout layout = getLayout();
		if (layout != null) {
			int nLine = layout.getLineForVertical(rectVisible.top + nPy - paddingTop);
			nPos = layout.getOffsetForHorizontal(nLine, rectVisible.left + nPx - paddingLeft);
		}
		return nPos;
	}

	/**
	 * Hit box for the start handle: from 76 px left of the caret, 92 px wide and 95 px tall,
	 * placed below the line on the first line (where the handle is flipped) and above it
	 * otherwise.
	 */
	public boolean isFitTouchSelectionStart(int nPx, int nPy) {
		boolean bFit = false;
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		Rect rectStart = getSelectBoundRect(true);
		Rect rectTouchSelection = new Rect();
		rectTouchSelection.left = rectStart.left - 16 - 60;
		Layout layout = getLayout();
		if (layout == null)
			bFit = false;
		else {
			if (layout.getLineForOffset(getSelectBegin()) == 0)
				rectTouchSelection.top = rectStart.bottom;
			else
				rectTouchSelection.top = rectStart.top - 55 + 15 - 40;
			rectTouchSelection.right = rectTouchSelection.left + 32 + 60;
			rectTouchSelection.bottom = rectTouchSelection.top + 55 + 40;

			if(rectTouchSelection.contains(rectVisible.left + nPx, rectVisible.top + nPy))
				bFit = true;
		}

		return bFit;
	}

	/**
	 * Hit box for the end handle: 76 px either side of the caret and 95 px tall, above the line
	 * when the handle is flipped on the last line, else starting 40 px above the rect's bottom.
	 */
	public boolean isFitTouchSelectionEnd(int nPx, int nPy) {
		boolean bFit = false;
		boolean result = false;
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		Rect rectEnd = getSelectBoundRect(false);
		Rect rectTouchSelection = new Rect();
		rectTouchSelection.left = rectEnd.left - 16 - 60;
		Rect rect = new Rect();
		getDrawingRect(rect);
		Layout layout = getLayout();
		if (layout != null) {
			if (layout.getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1 && rect.top != 0)
				rectTouchSelection.top = rectEnd.top - 55 + 15 - 40;
			else
				rectTouchSelection.top = rectEnd.bottom - 40;
			rectTouchSelection.right = rectEnd.right + 16 + 60;
			rectTouchSelection.bottom = rectTouchSelection.top + 55 + 40;

			if(rectTouchSelection.contains(rectVisible.left + nPx, rectVisible.top + nPy))
				bFit = true;
			result = bFit;
		}
		return result;
	}

	public boolean isSelStartDown() { return m_bSelStartDown; }
	public boolean isSelEndDown() { return m_bSelEndDown; }
	/**
	 * Swaps which handle is being dragged; if neither was set, the start handle becomes the
	 * dragged one.
	 */
	public void selDownChange() {
		if(m_bSelStartDown) {
			m_bSelStartDown = false;
			m_bSelEndDown = true;
		} else {
			m_bSelStartDown = true;
			m_bSelEndDown = false;
		}
	}

	/**
	 * @brief 강제로 가상 키패드를 숨김
	 * @return 성공적으로 숨겨졌다면 true 아니면 false
	 */
	public boolean hideSoftKeyboard() {
		boolean hidden = false;
		try {
			m_bShowSoftKeyboard = false;
			m_bShowCursor = false;
			ImmManager manager = new ImmManager(m_ActParent);
			manager.hideForcedIme();
			manager.removeKeyboardCallback();
			hidden = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hidden;
	}

	/**
	 * @brief 강제로 소프트 키보드등장
	 * @return 성공적으로 키보드가 등장했다면 true 그렇지 않다면 false
	 */
	public boolean showSoftKeyboard() {
		boolean shown = false;
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
			shown = false;
		} else {
			if (((TextEditorActivity) m_ActParent).getViewMode() != 0) {
				shown = false;
				return shown;
			}
			try {
				hideDictionaryPanel();
				m_bShowSoftKeyboard = true;
				m_bShowCursor = true;
				invalidate();

				new ImmManager(m_ActParent).showForcedIme();
				shown = true;
			} catch (Exception e) {
				e.printStackTrace();
				shown = false;
			}
		}
		return shown;
	}

	/**
	 * Same as showSoftKeyboard but passes an input flag through to the IME request.
	 */
	public boolean showSoftKeyboard(int InputFlag) {
		boolean shown = false;
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
			shown = false;
		} else {
			if (((TextEditorActivity) m_ActParent).getViewMode() != 0) {
				shown = false;
				return shown;
			}
			try {
				hideDictionaryPanel();
				m_bShowSoftKeyboard = true;
				m_bShowCursor = true;
				invalidate();

				new ImmManager(m_ActParent).showForcedIme(InputFlag);
				shown = true;
			} catch (Exception e) {
				e.printStackTrace();
				shown = false;
			}
		}
		return shown;
	}

	public boolean isShowSoftKey() { return m_bShowSoftKeyboard; }
	public void setShowSoftKeyBoard(boolean bShow) { m_bShowSoftKeyboard = bShow; }
	public boolean isShowCursor() { return m_bShowCursor; }
	public void setShowCursor(boolean bShow) { m_bShowCursor = bShow; }

	public boolean isTexteditorInstance() {
		return m_ActParent instanceof TextEditorActivity;
	}

	/**
	 * Maps view offsets to the owning block: an offset before the block start belongs to the
	 * previous block, which begins at view offset 0, so it needs no shift; one past the block end
	 * is re-based on the end; otherwise on the start. Example: bounds [3000, 6000) turn 6100 into
	 * next block offset 100 and 3500 into 500.
	 */
	public void replaceBuffer(int nBlock, int nStartOffset, int nEndOffset, String strReplace) {
		if(nStartOffset < m_nBlockStartOffset) {
			nBlock--;
		} else if(nStartOffset > m_nBlockEndOffset) {
			nBlock++;
			nStartOffset = nStartOffset - m_nBlockEndOffset;
			nEndOffset = nEndOffset - m_nBlockEndOffset;
		} else {
			nStartOffset = nStartOffset - m_nBlockStartOffset;
			nEndOffset = nEndOffset - m_nBlockStartOffset;
		}
		// The undo command is recorded before the buffer changes, and the bounds are recomputed
		// afterwards because block sizes may change.
		m_UndoRedoMgr.replaceCommand(nBlock, strReplace, nStartOffset, nEndOffset - nStartOffset, false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
		setCurBlockBound();
	}

	/**
	 * Same offset mapping as replaceBuffer for an insertion; an offset exactly at the block end
	 * stays in the current block.
	 */
	public void insertBuffer(int nBlock, int nOffset, int nLen, String strInsert) {
		if(nOffset < m_nBlockStartOffset) {
			nBlock--;
		} else if(nOffset > m_nBlockEndOffset) {
			nBlock++;
			nOffset = nOffset - m_nBlockEndOffset;
		} else {
			nOffset = nOffset - m_nBlockStartOffset;
		}
		m_UndoRedoMgr.addCommand(nBlock, strInsert, nOffset, nLen, false);
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
		setCurBlockBound();
	}

	/**
	 * Empty ranges are ignored, so nothing is recorded for a zero-length deletion.
	 */
	public void deleteBuffer(int nBlock, int nStartOffset, int nEndOffset, String strRemove) {
		if(nStartOffset != nEndOffset) {
			if(nStartOffset < m_nBlockStartOffset) {
				nBlock--;
			} else if(nStartOffset > m_nBlockEndOffset) {
				nBlock++;
				nStartOffset = nStartOffset - m_nBlockEndOffset;
				nEndOffset = nEndOffset - m_nBlockEndOffset;
			} else {
				nStartOffset = nStartOffset - m_nBlockStartOffset;
				nEndOffset = nEndOffset - m_nBlockStartOffset;
			}
			m_UndoRedoMgr.addCommand(nBlock, strRemove, nStartOffset, nEndOffset - nStartOffset, true);
			m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
			setCurBlockBound();
		}
	}

	/**
	 * Reads buffer text for a view-offset range using the same block mapping; an empty range
	 * returns "".
	 */
	public String getSubBufferText(int nBlock, int nStartOffset, int nEndOffset) {
		String s;
		if(nStartOffset == nEndOffset) {
			s = "";
		} else {
			if(nStartOffset < m_nBlockStartOffset) {
				nBlock--;
			} else if(nStartOffset > m_nBlockEndOffset) {
				nBlock++;
				nStartOffset = nStartOffset - m_nBlockEndOffset;
				nEndOffset = nEndOffset - m_nBlockEndOffset;
			} else {
				nStartOffset = nStartOffset - m_nBlockStartOffset;
				nEndOffset = nEndOffset - m_nBlockStartOffset;
			}
			s = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);
		}
		return s;
	}

	/**
	 * @brief nBlock 위치의 블럭 텍스트를 앞뒤 블럭 텍스트와 함께 반환한다.
	 * @param nBlock
	 * @return 블럭 텍스트
	 */
	public String getBlockBufferText(int nBlock) {
		String strBlockBuffer;
		int nStartOffset;
		int nEndOffset;

		if(nBlock < 0 || nBlock > getBlockCount() - 1)
			strBlockBuffer = "";
		else {
			int nBufferStart = m_BufferManager.getBufferBlockStart();
			int nBufferEnd = m_BufferManager.getBufferBlockEnd();

			if((nBlock > 0 && nBlock - 1 < nBufferStart) || (nBlock < m_BufferManager.getBlockCount() - 1 && nBlock + 1 > nBufferEnd))
				m_BufferManager.loadBuffer(nBlock);

			nStartOffset = 0;
			nEndOffset = m_BufferManager.getBlockCharCount(nBlock);
			strBlockBuffer = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);
			if(nBlock > 0) {
				nStartOffset = 0;
				nEndOffset = m_BufferManager.getBlockCharCount(nBlock - 1);
				strBlockBuffer = m_BufferManager.getSubBufferText(nBlock - 1, nStartOffset, nEndOffset) + strBlockBuffer;
			}
			if(nBlock < m_BufferManager.getBlockCount() - 1) {
				nStartOffset = 0;
				nEndOffset = m_BufferManager.getBlockCharCount(nBlock + 1);
				strBlockBuffer = strBlockBuffer + m_BufferManager.getSubBufferText(nBlock + 1, nStartOffset, nEndOffset);
			}
		}
		return strBlockBuffer;
	}

	/**
	 * Works in block-relative offsets and records the replacement as a delete of the old text
	 * followed by an insert of the new one.
	 */
	public void replaceSubBuffer(int nBlock, int nStartOffset, int nEndOffset, String strReplace) {
		if(nStartOffset != nEndOffset) {
			setChanged(true);
			String strText = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);
			m_UndoRedoMgr.addCommand(nBlock, strText, nStartOffset, strText.length(), true);
			m_UndoRedoMgr.addCommand(nBlock, strReplace, nStartOffset, strReplace.length(), false);
			m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
		}
	}

	/**
	 * Buffer-only changes with no undo record and no view update.
	 */
	public void insertSubBuffer(int nBlock, int nOffset, String strInsert) {
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
	}

	public void deleteSubBuffer(int nBlock, int nStartOffset, int nEndOffset) {
		if(nStartOffset != nEndOffset)
			m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
	}

	/**
	 * Prepends the previous block and appends the next; the gates are cleared before each edit
	 * because every edit produces its own text-change callback.
	 */
	public void addBoundBlockText(int nBlock) {
		if(nBlock > 0) {
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().insert(0, m_BufferManager.getBlockText(nBlock - 1));
		}
		if(nBlock < m_BufferManager.getBlockCount() - 1) {
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().append(m_BufferManager.getBlockText(nBlock + 1));
		}
	}

	/**
	 * A dirty document is rebuilt from the buffer; otherwise block nBlock-2 is cut from the front
	 * and block nBlock+1 appended. If the cut length exceeds the text, the whole text is cleared
	 * instead.
	 */
	public void addBoundNextBlockText(int nBlock) {
		if(m_bChanged) {
			setText(m_BufferManager.getBlockText(nBlock));
			addBoundBlockText(nBlock);
		} else {
			if(nBlock > 1) {
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				try {
					getText().delete(0, getBlockCharCount(nBlock - 2));
				} catch(IndexOutOfBoundsException e) {
					getText().delete(0, getText().length());
				}
			}
			if(nBlock < m_BufferManager.getBlockCount() - 1) {
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				getText().append(m_BufferManager.getBlockText(nBlock + 1));
			}
		}
	}

	/**
	 * A dirty document is rebuilt; otherwise everything after blocks nBlock and nBlock+1 is cut,
	 * which removes the old trailing block when one exists, and block nBlock-1 is prepended.
	 */
	public void addBoundPreBlockText(int nBlock) {
		if(m_bChanged) {
			setText(m_BufferManager.getBlockText(nBlock));
			addBoundBlockText(nBlock);
		} else {
			if(nBlock < m_BufferManager.getBlockCount() - 2) {
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				int nStart = getBlockCharCount(nBlock) + getBlockCharCount(nBlock + 1);
				int nEnd = getText().length();
				try {
					getText().delete(Math.min(nStart,  nEnd), Math.max(nStart,  nEnd));
				} catch(IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			if(nBlock > 0) {
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				getText().insert(0, m_BufferManager.getBlockText(nBlock - 1));
			}
		}
	}

	/**
	 * Estimates the document's pixel height from the loaded layout: short text uses its line
	 * count; otherwise the height of the first 3000 characters times the number of full blocks
	 * plus the remainder's height. Example: 60 lines to offset 3000 at 19 px gives 1140 per block,
	 * so 10000 characters give 3 × 1140 plus the height of 1000.
	 */
	public void calcScrollHeight() {
		int nHeight = 0;
		int nLineHeight = getLineHeight() - 1;
		if(length() < 3000)
			nHeight = getLineCount() * nLineHeight;
		else {
			Layout layout = getLayout();
			int nBlockLine = 0;
			if(layout != null)
				nBlockLine = layout.getLineForOffset(3000);
			int nBlockHeight = nBlockLine * nLineHeight;
			int nSubHeight = 0;
			int nSubTotal = 0;

			int nTotalLen = m_BufferManager.getTotalTextLen(false);
			// Near the end the loaded text's real height is used and its length removed from the
			// estimate.
			if(m_nCurBlock >= getBlockCount() - 2) {
				nSubTotal = length();
				nTotalLen = nTotalLen - nSubTotal;
				nSubHeight = getLineCount() * nLineHeight;
			}

			int nBlockCount = nTotalLen / 3000;
			int nModLen = nTotalLen % 3000;
			int nModHeight = 0;
			if(layout != null)
				nModHeight = layout.getLineForOffset(nModLen) * nLineHeight;
			nHeight = nBlockHeight * nBlockCount + nModHeight + nSubHeight;
		}
		m_nScrollHeight = nHeight;
	}

	public int getScrollHeight() {
		return m_nScrollHeight;
	}

	/**
	 * Adds the estimated height of everything before the current block to the scroll offset; on
	 * block 0 the offset is used as is.
	 */
	public void calcScrollPos(int nScroll) {
		int nPos = 0;
		if(m_nCurBlock == 0)
			nPos = nScroll;
		else {
			int nLineHeight = getLineHeight() - 1;
			int nBlockHeight = 0;
			Layout layout = getLayout();
			if(layout != null)
				nBlockHeight = layout.getLineForOffset(3000) * nLineHeight;
			int nOffset = getBlockOffsetInFile(m_nCurBlock - 1);
			int nBlockCount = nOffset / 3000;
			int nMod = nOffset % 3000;
			int nModOffset = 0;
			if(layout != null)
				nModOffset = layout.getLineForOffset(nMod) * nLineHeight;
			nPos = (nBlockHeight * nBlockCount) + nScroll + nModOffset;
		}
		m_nScrollPos = nPos;
	}

	public int getScrollPos() {
		return m_nScrollPos;
	}

	/**
	 * Jumps to a thumb position: the thumb ratio picks a document offset and hence a block, then
	 * the scroll is the same ratio of the estimated scrollable height minus the estimated height
	 * before that block, floored at 0. At ratio 1.0 on the last block the view scrolls exactly to
	 * the layout's bottom.
	 */
	public void scrollByThumb(int nThumbPos, int nThumbRange) {
		stopFling();
		m_bFling = true;

		float thumbRatio = (float)nThumbPos / (float)nThumbRange;
		int nBlock = 0;
		int nTotalLen = m_BufferManager.getTotalTextLen(true);
		int nTotalOffset = (int)(nTotalLen * thumbRatio);
		nBlock = m_BufferManager.getBlockIndexFromOffset(nTotalOffset);
		if(nBlock != m_nCurBlock)
			loadBlock(nBlock, true);
		calcScrollHeight();
		Layout layout = getLayout();
		int nTotalScrollPos = (int)((m_nScrollHeight - getHeight()) * thumbRatio);
		int nLineHeight = getLineHeight() - 1;
		int nBlockHeight = 0;
		if(layout != null)
			nBlockHeight = layout.getLineForOffset(3000) * nLineHeight;

		int nPreBlockOffset = getBlockOffsetInFile(nBlock - 1);
		int nBlockCount = nPreBlockOffset / 3000;
		int nMod = nPreBlockOffset % 3000;
		int nModOffset = 0;
		if(layout != null)
			nModOffset = layout.getLineForOffset(nMod) * nLineHeight;
		int nPreHeight = (nBlockHeight * nBlockCount) + nModOffset;
		int nScrollPos = nTotalScrollPos - nPreHeight;
		if(nScrollPos < 0)
			nScrollPos = 0;
		if(m_nCurBlock == getBlockCount() - 1 && thumbRatio == 1.0) {
			int padding = getTotalPaddingTop() + getTotalPaddingBottom();
			if(layout != null)
				nScrollPos = layout.getHeight() - (getHeight() - padding);
		}
		// The scroll callback is suppressed and the draw-scroll flag cleared so the jump starts no
		// block swap and the next draw stops any fling.
		m_bEnableScroll = false;
		scrollTo(0, nScrollPos);
		m_nScrollY = nScrollPos;
		calcScrollPos(nScrollPos);
		m_bEnableDrawScroll = false;

	}

	/**
	 * Flings below 1000 px/s in magnitude are ignored; larger ones run from the current y between
	 * the first line's top and the last line's bottom minus the visible height.
	 */
	public void flickProcess(int velocityY) {
		m_bFling = true;
		m_nVelocityY = velocityY;

		int velocity = velocityY;
		if( Math.abs( velocity ) >= 1000 ) {
			int nStart = 0;
			int nEnd = length();
			int nMinY = getLineTopForOffset(nStart, false);
			int nMaxY = getLineBottomForOffset(nEnd, false);
			int totalPaddingTop;
			int totalPaddingBottom;
			try {
				totalPaddingTop = getTotalPaddingTop();
				totalPaddingBottom = getTotalPaddingBottom();
			} catch (NullPointerException e) {
				// no layout yet, skip the fling
				return;
			}
			int nPadding = totalPaddingTop + totalPaddingBottom;
			nMaxY -= (getHeight() - nPadding);
			m_Scroller.fling(0, m_nScrollY, 0, velocity, 0, 0, nMinY, nMaxY);
		}
	}

	/**
	 * Line top for the offset's line, optionally shifted by the top padding; 0 without a layout.
	 */
	private int getLineTopForOffset(int nOffset, boolean bPadding) {
		int lineTop = 0;
		Layout layout = getLayout();
		if (layout != null) {
			int nLine = layout.getLineForOffset(nOffset);
			lineTop = layout.getLineTop(nLine);
			if (bPadding) {
				int paddingTop = getTotalPaddingTop();
				lineTop += paddingTop;
			}
		}
		return lineTop;
	}

	/**
	 * The bottom variant also adds the top padding, as it turns layout coordinates into view
	 * coordinates.
	 */
	private int getLineBottomForOffset(int nOffset, boolean bPadding) {
		int lineBottom = 0;
		Layout layout = getLayout();
		if (layout != null) {
			int nLine = layout.getLineForOffset(nOffset);
			lineBottom = layout.getLineBottom(nLine);
			if (bPadding) {
				int paddingTop = getTotalPaddingTop();
				lineBottom += paddingTop;
			}
		}
		return lineBottom;
	}

	public boolean isFlingFinished() {
		return m_Scroller.isFinished();
	}
	/**
	 * Aborts a running fling and clears the fling flag so bringPointIntoView works again.
	 */
	public void stopFling() {
		if(!m_Scroller.isFinished())
			m_Scroller.abortAnimation();
		m_bFling = false;
	}

	/**
	 * @brief 텍스트 선택 영역이 위젯 하나의 화면 크기를 벗어나는지 체크한다.
	 * @return 영역이 위젯의 크기보다 크면 true 아니면 false
	 */
	private boolean isSelectionOverBound()
	{
		// Without a layout the NullPointerException is caught and false returned.
		boolean bRet = false;

		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		int nStartLine = 0, nEndLine = 0;

		try {
			nStartLine = getLayout().getLineForOffset(nSelStart);
			nEndLine = getLayout().getLineForOffset(nSelEnd);
		} catch(NullPointerException e) {
			return bRet;
		}
		int nSelHeight = (nEndLine - nStartLine + 1) * getLineHeight();
		Rect rect = new Rect();
		getDrawingRect(rect);
		if(rect.height()  <= nSelHeight)
		{
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Updates the open dialog's title to the file name after the last '/', only while it is
	 * showing.
	 */
	public void setOpenDialog(String strFilePath) {
		if (m_pd != null && m_pd.isShowing()) {
			String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/")+1);
			m_pd.setTitle(displayPath);
			m_pd.setMessage(getContext().getResources().getString(R.string.dm_progress_loading));
		}
	}

	public int getBlockStartOffset() {
		return m_nBlockStartOffset;
	}
	public int getBlockEndOffset() {
		return m_nBlockEndOffset;
	}

	public void setLoadingProgress(boolean bLoadingProgress) {
		m_bLoadingProgress = bLoadingProgress;
	}
	public boolean getLoadingProgress() {
		return m_bLoadingProgress;
	}

	public void setUndoOneAction(boolean bOneAction) {
		m_UndoRedoMgr.setOneAction(bOneAction);
	}

	public boolean getEnableInsert() {
		return m_bEnableInsert;
	}

	public String getBlockText(int nBlock) {
		return m_BufferManager.getBlockTextFromFile(nBlock);
	}

	public void setUndoRedo(boolean flag) {
		m_bUndoRedoFlag = flag;
	}

	public boolean getUndoRedoFlag() {
		return m_bUndoRedoFlag;
	}

	/**
	 * The changed flag is captured before reloading, since loadBuffer may reset it.
	 */
	public void loadBuffer() {
		m_bBufferChanged = m_BufferManager.getBufferChanged();
		m_BufferManager.loadBuffer(m_nCurBlock);
	}

	public boolean getBufferChanged() {
		return m_BufferManager.getBufferChanged();
	}

	/**
	 * New files are always handled as UTF-16LE.
	 */
	public void setIsNewFile(boolean bNewFile) {
		m_BufferManager.setIsNewFile(bNewFile);
		m_BufferManager.setLoadingEncoding("UTF-16LE");
	}

	public boolean isNewFile() {
		return m_BufferManager.isNewFile();
	}

	/**
	 * @brief TextEditor를 위한 Dictionary Life-Cycle Method
	 * @param activity
	 * @return Dictionary Panel Main View Holder Object
	 */
	public DictionaryPanelMain setActivityForDicSearch(TextEditorActivity activity) {
		// The created panel is kept so keyboard and search calls can show it, hide it or send it
		// keywords.
		m_DictionaryPanel = new DictionaryPanelMain(activity);
		return m_DictionaryPanel;
	}

	/**
	 * @brief Hides the dictionary panel.
	 */
	public void hideDictionaryPanel() {
		if (m_DictionaryPanel != null) {
			m_DictionaryPanel.hidePanel();
		}
	}

	 /**
	  * @param keyword
	  */
    public void sendDictionaryMessage(String keyword) {
        if (m_DictionaryPanel != null && (m_ActParent instanceof TextEditorActivity) ) {
            ((TextEditorActivity)m_ActParent).sendDictionaryMessage(keyword);
        }
    }

    private boolean isTextmark() {
        boolean isTextmark = false;

        String text = getText().toString().substring(getSelectionStart(), getSelectionEnd());
        if (text != null && text.length() > 0) {
        	isTextmark = true;
        }

        return isTextmark;
    }

    /**
     * Selections can be reversed, so begin and end are the min and max of start and end.
     */
    public int getSelectBegin() {
		return Math.min(getSelectionStart(), getSelectionEnd());
	}
	public int getSelectEnd() {
        return Math.max(getSelectionStart(), getSelectionEnd());
    }
	public String getMarkedString() {
		String str = getText().toString().substring(getSelectBegin(),getSelectEnd());
        return str;
    }
	/**
	 * Clearing composition also clears the follow-up state.
	 */
	public void setComposingFlag(boolean bFlag) {
    	m_bComposedText = bFlag;
    	if (bFlag == false) {
    		m_bNonFirstCompose = false; // finished composing.
    	}
    }
	public boolean getComposingFlag(){
    	return m_bComposedText;
    }

	public int getTempFileCount(){
    	return m_BufferManager.getTempFileCount();
    }

	public int getBlockOffsetInBuffer(int nBlock){
    	return m_BufferManager.getBlockOffsetInBuffer(nBlock);
    }
	public int getBlockOffsetInFile(int nBlock){
    	return m_BufferManager.getBlockOffsetInFile(nBlock);
    }
	public int getBlockOffsetFromOffset(int nOffset){
    	return m_BufferManager.getBlockOffsetFromOffset(nOffset);
    }
	public int getBlockIndexFromOffset(int nOffset){
    	return m_BufferManager.getBlockIndexFromOffset(nOffset);
    }

	public int getBlockCharCount(int nBlock) {
		return m_BufferManager.getBlockCharCount(nBlock);
	}

	/**
	 * Rebuilds the buffer manager with the same preference-based charset choice as initialize.
	 */
	public void setBufferManagerReset() {
		String strCharset = "UTF-16LE";
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(getActParent(), 23, 1);
		if (nEncoding != 0)
			strCharset = getActParent().getCharsetList().get(nEncoding-1);
		m_BufferManager = new TextBufferManager(m_ActParent, strCharset);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    	super.onCreateInputConnection(outAttrs);
        EditableInputConnection ic = new EditableInputConnection(this);
        outAttrs.initialCapsMode = ic.getCursorCapsMode(getInputType());
        return ic;
    }

	/**
	 * While composing, a newline typed as an insertion ends the composition and goes through the
	 * normal insert path with the same 3000-character threshold; any other composing change
	 * replaces the range in place.
	 */
	private void processComposingText(CharSequence s, int start, int before, int count) {
		String strInsert = getText().toString().substring(start, start + count);
		if (strInsert.compareTo("\n") == 0 && count > before) {
			// enter key pressed while composing: record it as an insert command
			m_bComposedText = false;
			m_bNonFirstCompose = false;
			if(m_BufferManager.getBufferChangedLen() + (count - before) >= 3000) {
				new ChangeBufferProgress(true, s, start, before, count).start();
			} else {
				insertText(s, start, before, count);
			}
		} else {
			replaceBuffer(m_nCurBlock, start, start+before, strInsert);
		}
	}

	@Override
	public boolean bringPointIntoView(int offset) {
		if (m_bFling)
			return true;
		else
			return super.bringPointIntoView(offset);
	}

	/**
	 * Sets the fling flag checked by bringPointIntoView.
	 * @param bFlag
	 */
	public void setFlingFlag(boolean bFlag){
		m_bFling = bFlag;
	}

	public boolean isEnableScroll() {
		return m_bEnableScroll;
	}

	/**
	 * Resize pixel by width
	 * @return : resized pixel
	 */
	private int resizePixelByWidth(int width, int pixel) {
		final int stardardWidth = 720;
		return pixel * width / stardardWidth;
	}

	/**
	 * Moves a showing popup again after 300 ms, or pushes a pending post back to 300 ms;
	 * NoSuchMethodError is caught.
	 */
	private void toastpopupUpdate() {
		try {
			if (m_ToastPopup != null) {
				if (m_ToastPopup.isShowing())
					toastHandler.postDelayed(m_toastPopupRunnable, 300);
				else if (toastHandler.hasMessages(0)) {
					toastHandler.removeCallbacks(m_toastPopupRunnable);
					toastHandler.postDelayed(m_toastPopupRunnable, 300);
				}
			}
			if (m_morePopup != null) {
				if (m_morePopup.isShowing())
					toastHandler.postDelayed(m_moretoastPopupRunnable, 300);
				else if (toastHandler.hasMessages(0)) {
					toastHandler.removeCallbacks(m_moretoastPopupRunnable);
					toastHandler.postDelayed(m_moretoastPopupRunnable, 300);
				}
			}
		} catch (NoSuchMethodError e) {}
	}

	public ProgressDialog getPd() {
		return m_pd;
	}

	/************************************************************************
	 * THREAD CLASS DECLEARE
	 ************************************************************************/
	private class ChangeBufferProgress extends Thread {
		private ProgressDialog pd = null;
		private CharSequence s = null;

		private boolean insert = true;
		private int start, before, count;

		ChangeBufferProgress(boolean bInsert, CharSequence cs, int nStart, int nBefore, int nCount) {
			insert = bInsert;
			s = cs;
			start = nStart;
			before = nBefore;
			count = nCount;

			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			setLoadingProgress(true);
		}
		public void run() {
			loadBuffer();
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					setLoadingProgress(false);
					if(insert) {
						insertText(s, start, before, count);
					} else {
						deleteText(s, start, before, count);
					}
				}});
		}
	}

	/**
	 * Reloads the buffer on a worker thread; the loading flag keeps changedText and
	 * onScrollChanged from acting until it is cleared on the UI thread.
	 */
	private class LoadBufferProgress extends Thread {
		private ProgressDialog pd = null;

		LoadBufferProgress() {
			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			setLoadingProgress(true);
		}
		public void run() {
			loadBuffer();
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					setLoadingProgress(false);
				}});
		}
	}

	/**
	 * Writes the paste into the buffer on the worker thread through onPaste, then reloads the view
	 * at the resulting offset on the UI thread unless nothing was pasted.
	 */
	public class PasteProgress extends Thread {
		private ProgressDialog pd = null;
		private int pos;

		public PasteProgress() {
			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_pasting));
			pd.show();
			setLoadingProgress(true);
		}
		public void run() {
			pos = onPaste();
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (pos != -1)
						pasteViewProcess(pos);
					pd.dismiss();
					setLoadingProgress(false);
				}});
		}
	}

	/**
	 * Opens a file: the constructor shows a cancelable dialog whose cancel sets the buffer stop
	 * flag and whose dismissal inserts the thumbnail unless loading was canceled. run() reads the
	 * file on the worker and finishes the activity if that fails.
	 */
	private class OpenProgress extends Thread {
		private int nCurCaretPos = 0;
		String strFilePath = "";

		OpenProgress(int nCurCaretPos, String strFilePath) {
			this.nCurCaretPos = nCurCaretPos;
			this.strFilePath = strFilePath;
			String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/")+1);
	    	m_pd = ProgressDialog.show(getContext(), displayPath, getContext().getResources().getString(R.string.dm_progress_loading));
	    	m_pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!m_isLoadingCanceled) {
						((TextEditorActivity)m_ActParent).insertThumbnail();
						m_bShowCursor = true;
					}
				}
			});
			m_pd.setCancelable(true);
			m_pd.setCanceledOnTouchOutside(false);
			m_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					m_isLoadingCanceled = true;
					m_BufferManager.setStopFlag(true);
				}
			});
			setLoadingProgress(true);
		}
		public void run() {
			if(!m_BufferManager.initBufferFromFile(strFilePath) ) {
				getActParent().finish();
				return;
			}
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					// A stored block past the end resets both block and caret to 0.
					if(m_nCurBlock >= m_BufferManager.getBlockCount()) {
						m_nCurBlock = 0;
						nCurCaretPos = 0;
					}
					m_BufferManager.loadBuffer(m_nCurBlock);
					String strBlockText = m_BufferManager.getBlockText(m_nCurBlock);
					// The insertion gate is left open only when the text is an empty last block
					// with the caret at 0.
					if(nCurCaretPos == 0 && m_nCurBlock == m_BufferManager.getBlockCount() - 1 && strBlockText.equals(""))
						m_bEnableInsert = true;
					else
						m_bEnableInsert = false;
					setText(strBlockText);
					addBoundBlockText(m_nCurBlock);
					try {
						setSelection(nCurCaretPos);
					} catch(IndexOutOfBoundsException e) {
						setSelection(0);
					}
					setCurBlockBound();
					stopFling();
					((TextEditorActivity)m_ActParent).setTitleText();
					setChanged(false);
					((TextEditorActivity)m_ActParent).returnLastDisplayPosition();
					m_pd.dismiss();

					// The size warning is posted so it runs after this setup has finished.
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							TextEditorActivity te = ((TextEditorActivity) m_ActParent);
							if (te.isOver5mb()) {
								te.showOver5mbMsg();
							}
						}
					});

					setLoadingProgress(false);

					if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
						((TextEditorActivity) m_ActParent).checkStorageStatus(true);
					}
					((TextEditorActivity) m_ActParent).onCloseOpenLoadingProgress();
				}
			});
		}
	}

	/************************************************************************
	 * ADAPTER CLASS DECLEARE
	 ************************************************************************/
	class PopupViewerSearchViewHolder {
		TextView tvMenuItem;
	}

	/**
	 * Recycles rows through the view holder stored in each row's tag; positions beyond the list
	 * keep the row's previous text.
	 */
	class PopupViewerSearchAdapter extends ArrayAdapter<String> {
		private Context mContext;
		private List<String> mDataList;
		private final int resId;

		public PopupViewerSearchAdapter(Context context, int textViewResourceId, List<String> items) {
			super(context, textViewResourceId, items);
			mContext = context;
			mDataList = items;
			resId = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			PopupViewerSearchViewHolder holder = null;

			if ((row == null)) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				holder = new PopupViewerSearchViewHolder();
				holder.tvMenuItem = (TextView) row.findViewById(R.id.popup_search_list_item_tv);
				row.setTag(holder);
			} else {
				holder = (PopupViewerSearchViewHolder) row.getTag();
			}
			if(position < mDataList.size()) {
				String to = mDataList.get(position);
				if (to != null) {
					holder.tvMenuItem.setText(to);
				}
			}
			return row;
		}
	}
}
