/*
 * Shows a document page on a SurfaceView and bridges keyboard and input-method text to the
 * document engine. The frame bitmap handed out by getBitmap is copied to the surface in onDraw.
 * Header/footer markers, the active gesture processor's overlays, a ruler guide and table guides
 * are then drawn on top. The first surfaceChanged call configures the engine and opens or creates
 * the document; later calls forward size changes to the gesture processor that setModeType chose.
 * Typed text goes into a small hidden Editable rebuilt from the engine's text around the caret,
 * whose attached watcher relays text and highlight changes onward. setInit must run before the
 * surface callbacks and key handlers, because they dereference the activity it stores.
 */
package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.gestureproc.EvPDFGestureProc;
import com.privenex.office.baseframe.gestureproc.EvPptGestureProc;
import com.privenex.office.baseframe.gestureproc.EvRtfGestureProc;
import com.privenex.office.baseframe.gestureproc.EvSheetGestureProc;
import com.privenex.office.baseframe.gestureproc.EvViewGestureProc;
import com.privenex.office.baseframe.gestureproc.EvWordGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;

/**
 * Acts as its own SurfaceHolder callback; the constructor registers it with the holder.
 */
public class EvBaseView extends SurfaceView implements SurfaceHolder.Callback, E.EV_DOCTYPE, E.EV_GUI_EVENT, E.EDVA_PAGE_INFO_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_PDF_SMOOTH_DEBUG, E.EV_STATUS {
	/** Screen size mismatch value. */
	protected static final int SCREEN_SIZE_MISMATCH	= 0;
	
	private final String LOG_CAT						= "EvBaseView";
	/**
	 * Number of characters fetched on each side of the engine caret when the hidden buffer is
	 * rebuilt. Five times this value, 500, is also the length above which onTextChanged throws the
	 * buffer away.
	 */
	private final int	BUFFER_SIZE						= 100;
	final static boolean USE_RENDER_THREAD				= false;
	final static boolean DEBUG_EXTRACT					= true;

	/**
	 * Set only by setInit; surfaceCreated, surfaceChanged and the key handlers dereference it.
	 */
	private EvBaseViewerActivity mActivity				= null;
    protected SurfaceHolder   	mSurfaceHolder;
    /**
     * Becomes true on the first surfaceChanged, which is the call that opens the document. Nothing
     * here resets it, so later surface changes only report size changes.
     */
    protected boolean          	bSurfaceCreated			= false;
    protected int              	mEvEditModeType			= 0;
    protected String			mFilePath				= null;
    protected String			mTempPath				= null;
	protected String			mBookMarkPath			= null;
    protected int           	mOpenType				= 0;
    protected int				m_eNewTemplatePPT 		= 0;

    /**
     * Size before the last change, saved in surfaceChanged and passed with the new size to
     * OnSurfaceChanged.
     */
    protected int 				mOldWidth 				= 0,  mOldHeight 		= 0;
    /**
     * Last known surface size. getBitmap and surfaceCreated also write it, so it can differ from
     * the bitmap's actual size; message 0 in mHandler checks for that case.
     */
    protected int 				mWidth 					= 0,  mHeight 			= 0;
    protected Canvas        	mCanvas        			= null;

    protected Bitmap      	  	mBitmap               	= null;
    protected Bitmap      	  	mPrintResultBitmap     	= null;

    public EvBaseGestureProc    mGestureProc          	= null;
    /**
     * Passed to the page-info timer calls, each of which resets it to 65535 afterwards.
     */
    public int              	mCallBackID           	= 65535;
    protected EvChangeWatcher	mChangeWatcher;
    protected Editable      	mEditable 				= null;
    protected EvInputConnection mIc         			= null;
    protected KeyListener   	mInput    				= null;
    /**
     * Starts true and is recomputed from the composing span on every text change.
     */
    protected boolean    	 	mbComposing				= true;

    protected CharSequence	 	mCompText				= null;
    protected int           	mCompLen				= 0;
    /**
     * Suppression flag: while it is set, the next onTextChanged skips forwarding and clearing, and
     * resets the flag instead.
     */
    protected boolean        	mbEditableClear         = false;
    public boolean          	mbKeyProc             	= false;
    /**
     * Set by up, down and Enter key presses. It makes onTextChanged or onKeyUp rebuild the buffer.
     */
    protected boolean        	mbForceClear          	= false;
    protected boolean        	m_balreadyDo			= false;
    protected boolean			mbPrint					= false;
    protected boolean			mbPageLayoutChangingMode= false;
    protected boolean			mbChangekeyboardtoPanel	= false;

    /**
     * Set by onSpanRemoved when a BackgroundColorSpan disappears, with the span's range in the
     * next two fields. The next beforeTextChanged consumes it.
     */
    protected boolean			mbRemoveBColor			= false;
    protected int				mRemoveBColorS			= 0;
    protected int				mRemoveBColorE			= 0;
    /**
     * Records that a character at position 0 was deleted while a highlight was being removed. It
     * stays set until a change arrives with the caret past 0.
     */
    protected boolean			mbDeletedFirstPos		= false;
	protected int[] 			offset 					= new int[2];
	InputMethodState 			mInputMethodState;

	/** Interface Initialize */
	protected int 				mInterfaceHandleAddress	= 0;
	/**
	 * Starts true, so surfaceChanged calls IInitialize only after setIsinit(false) has been
	 * called.
	 */
	protected boolean			isInit					= true;
	public boolean				mbShowClipboard			= false;
	public int					mTableGuidesMode		= 0;
	
	protected boolean			m_bBackkeyPressed		= false;

	public boolean				mIsCursorDraw			= false;
	/**
	 * Set in surfaceCreated for doc type 2. It forces one OnSurfaceChanged call even when the size
	 * did not change.
	 */
	boolean						mbCallOnSurfaceChanged	= false;
	
    /**
     * Draw loop: each pass locks the whole surface, draws through onDraw while holding the
     * holder's monitor, posts the canvas and sleeps 10 ms. setRunning(false) ends the loop after
     * the current pass.
     */
    class Renderer extends Thread {
        private SurfaceHolder   _surfaceHolder;
        private EvBaseView      _view  = null;
        private boolean        	_run   = false;
        
        Renderer(SurfaceHolder surfaceHolder, EvBaseView view) {
            _surfaceHolder = surfaceHolder;
            _view = view;
        }
        
        public void setRunning(boolean run) {
            _run = run;
        }
        
        @Override
        public void run() {
            Canvas c;
            while (_run) {
                c = null;

                try {
                    c = _surfaceHolder.lockCanvas(null);
                    synchronized (_surfaceHolder) {
                        _view.onDraw(c);
                    }
                } finally {
                    // Posting in finally keeps the surface from staying locked when onDraw throws.
                    // lockCanvas returns null when the surface is not ready, and nothing is posted
                    // then.
                    if (c != null) {
                        _surfaceHolder.unlockCanvasAndPost(c);
                    }
                }

                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
	/**
	 * Private command sent to the input method by updateCaretPos for one vendor code.
	 */
	final String CMD_IME_ACTION_INIT_COMPOSING = "imeAction:initComposing";
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the view. getBitmap posts message 0 when a requested frame size differs from the
	 * stored size.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {

				case 0: {
					if (mWidth == 0 || mHeight == 0 || mBitmap == null) {
						break;
					}
					// Acts only if the stored size and the bitmap still disagree when the message
					// is handled. The stored size is passed as the old size and the size posted by
					// getBitmap as the new one.
					if (mWidth != mBitmap.getWidth() || mHeight != mBitmap.getHeight()) {
						try {
							CMLog.d(LOG_CAT, "Oops!! bitmap sizes are different mWidth=" + mWidth + " mHeight=" + mHeight + " bitmapW=" + mBitmap.getWidth() + " bitmapH=" + mBitmap.getHeight());
						} catch (java.lang.NullPointerException e) {}
						if (mGestureProc != null) {
							mGestureProc.OnSurfaceChanged(mWidth, mHeight, msg.arg1, msg.arg2);
						}
					}
				
				}	break;
			} // switch
			super.handleMessage(msg);
		}
	};

    public EvBaseView(Context context) {
        this(context, null);
    }
    
    public EvBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Registers the surface callback and makes the view focusable and clickable so it can take key
     * and input-method events. It then creates the empty buffer with the caret at 0 and a
     * sentence-capitalizing key listener, and attaches the watchers.
     */
    public EvBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		EvUtil.setInputMethodManager(null);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        bSurfaceCreated = false;
		mTableGuidesMode = 0;
		
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setLongClickable(true);
        if(mEditable == null) {
            mEditable = Editable.Factory.getInstance().newEditable("");
            Selection.setSelection(mEditable, 0);
        }
        mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        setChangeWatcher();
    }
    /**
     * Only values above 0 draw a ruler guide in onDraw; -1 hides it.
     */
    private int mRulerGuideLinePosition = -1;
    public void setRulerGuideLinePosition( int mPosition){
    	mRulerGuideLinePosition = mPosition;
    }
    
    /**
     * Any non-zero value makes onDraw draw the header and footer markers.
     */
    private int mHeaderFooterEditMode = 0;
    public void setHedaerFooterEditMode( int editMode){
    	mHeaderFooterEditMode = editMode;
    }
    
    /**
     * Reattaches the change watcher and the key listener as spans covering the current buffer. It
     * is called again after every rebuild because TextKeyListener.clear strips spans.
     */
    public void setChangeWatcher() {
        // Length is read once, before the spans change. On an empty buffer this gives zero-length
        // inclusive spans, which still grow as text is typed at either end.
        int textLength = mEditable.length();
        if(mEditable instanceof Spannable) {
           Spannable sp = (Spannable)mEditable;
           // Existing watchers are removed first, so repeated calls never stack duplicate
           // notifications.
           EvChangeWatcher[] watchers = sp.getSpans(0, sp.length(), EvChangeWatcher.class);
           int count = watchers.length;
           for (int i = 0; i < count; i++) {
               sp.removeSpan(watchers[i]);
           }
           
           if(mChangeWatcher == null) {
               mChangeWatcher = new EvChangeWatcher();
           }
           // INCLUSIVE_INCLUSIVE keeps the span covering text inserted at either edge. The
           // priority bits order the watcher ahead of spans with lower priority.
           sp.setSpan(mChangeWatcher, 0, textLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spannable.SPAN_PRIORITY_SHIFT));
           if(mInput != null) {
               // TextKeyListener is itself a span watcher, so attaching it lets it track buffer
               // changes such as auto-capitalization state.
               sp.setSpan(mInput, 0, textLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
           }
        }
    }
    /**
     * Relays edits of the hidden buffer. Highlight ranges go to the engine through
     * ISetCompBackColor, text changes go to the gesture processor, and span removals are
     * remembered for the next change.
     */
    private class EvChangeWatcher implements TextWatcher, SpanWatcher {

		/**
		 * Runs before each change, while the caret still has its old position, and handles the
		 * engine-side highlight when a background span was just removed.
		 */
		@Override
		public void beforeTextChanged(CharSequence buffer, int start, int before, int after) {
			EvInterface lEvInterface = EvInterface.getInterface();
			// t is the caret position before the change.
			int t = Selection.getSelectionEnd(buffer);

			// for remove backgroundcolor
			if(mbRemoveBColor == true){	// delete
				mbRemoveBColor = false;
				// tt becomes the last engine argument. It stays end-1 only when both the caret and
				// end-1 are 0, otherwise it is -1. Example: a removed span 0..1 with the caret at
				// 0 gives 0; with the caret at 3 it gives -1.
				int tt = mRemoveBColorE - 1 ;
				if ( t > 0 || tt > 0 ) tt = -1;
				// A deletion (before > after) in that case is remembered, so a later change with
				// the caret past 0 sends a reset.
				if ( t == 0 && tt == 0 && before > after ) mbDeletedFirstPos = true; 
				lEvInterface.ISetCompBackColor(mRemoveBColorS,mRemoveBColorE, 0,0,-1,-1,0,0, tt);
			}else if(t > 0 && mbDeletedFirstPos == true) {
				// Once the caret is past 0 again, the flag is cleared and a zero range with -1 is
				// sent. In the next branch, a one-character replacement at 0 (before 1, after 1)
				// sends 0 when the caret is at 0 and -1 when it is at 1.
				mbDeletedFirstPos = false;
				lEvInterface.ISetCompBackColor(0, 0, 0,0,-1,-1,0,0, -1);
			}else if(mbDeletedFirstPos == false) {
				// nomal composing ( en, - code )
				if ( t==0 && start == 0 && before == 1 && after == 1 ) lEvInterface.ISetCompBackColor(0,0,0,0,-1,-1,0,0, 0);
				// composing pos == 0 after new char input
				else if( t==1 && start == 0 && before == 1 && after == 1 ) lEvInterface.ISetCompBackColor(0,0,0,0,-1,-1,0,0, -1);
			}
		}

		/**
		 * Runs after each change to the buffer. It mirrors background highlights to the engine,
		 * refreshes the composing flag, forwards the change to the gesture processor, and decides
		 * whether the buffer should be rebuilt.
		 */
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int after) {
			CMLog.i(LOG_CAT, "=============================================");
			if(mGestureProc!=null
					&& mGestureProc.mPopupMenu!=null
					&& mGestureProc.mPopupMenu.isShowing()){
				// Any open popup menu is closed as soon as the text changes.
				mGestureProc.mPopupMenu.dismissAll();
			}

			CMLog.e(LOG_CAT, "onTextChanged start=" + start + " before=" + before + " after=" + after + ": " + EvUtil.stringToHexa(text.toString()));

			if(text instanceof Spannable) {
				Spannable sp = (Spannable)text;
				// Ranges and colors of every background span are gathered in the order getSpans
				// returns them.
				BackgroundColorSpan[] bspans = sp.getSpans(0, sp.length(), BackgroundColorSpan.class);
				int     count = bspans.length;
				int[]   vs  = new int[count];
				int[]   ve  = new int[count];
				int[]   vc  = new int[count];
				for(int i = 0 ; i < count; i++) {
					vs[i] = sp.getSpanStart(bspans[i]);
					ve[i] = sp.getSpanEnd(bspans[i]);
					vc[i] = bspans[i].getBackgroundColor();
					CMLog.v(LOG_CAT, "add bspan start=" + vs[i] + " end=" + ve[i] + " color=" + Integer.toHexString(bspans[i].getBackgroundColor()));
				}

				int t = Selection.getSelectionEnd(sp);

				EvInterface lEvInterface = EvInterface.getInterface();
				if ( count == 2 ){
					// With two spans, the ranges are made relative to the change start. Example:
					// spans 3..5 and 5..6 with start 3 are sent as 0..2 and 2..3. Colors are
					// converted with convertRGB.
					lEvInterface.ISetCompBackColor(vs[0]-start,ve[0]-start,vs[1]-start,ve[1]-start,convertRGB(vc[0]),convertRGB(vc[1]),1,0,t);
				}else if( count == 1 ){
					// A single span is sent with absolute offsets, and white as the unused second
					// color.
					lEvInterface.ISetCompBackColor(vs[0],ve[0],0,0,convertRGB(vc[0]),convertRGB(0xFFFFFFFF),1,0,t);
				}
			}
			// The composing flag is refreshed first, so the gesture processor sees the state after
			// this change.
			setComposing(checkComposing());
			// During rebuilds the suppression flag is set. Nothing is forwarded then, and the flag
			// is consumed in the else branch.
			if ( !isEditableClear()) {
				if ( mGestureProc != null) {
					mGestureProc.onTextChanged(mbComposing, text, start, before, after);
				}
				// Clear the editable when nothing is composing, or when a key press forced a clear.
				if ( !isComposing() || ( isKeyProc() && isForceClear() )) {
					int t = getEditableText().length();
					// The rebuild happens only when the buffer is empty or longer than 500
					// characters (BUFFER_SIZE * 5). Otherwise typed text keeps accumulating
					// locally.
					if ( t == 0 || t > BUFFER_SIZE * 5) {
						CMLog.v(LOG_CAT, "mEditable clear");
						clearEditable();
					}
				}
			} else {
				CMLog.v(LOG_CAT, "mEditable clear reset");
				setEditableClear( false );
			}
		}
		@Override
		public void afterTextChanged(Editable buffer) {
		}
		@Override
		public void onSpanChanged(Spannable buf, Object what,
				int s, int e, int st, int en) {
			// Span changes are only logged.
			CMLog.v(LOG_CAT, "onSpanChanged s=" + s + " e=" + e + " st=" + st + " en=" + en + " what=" + what + ": " + buf);
		}
		@Override
		public void onSpanAdded(Spannable buf, Object what, int s, int e) {
			CMLog.v(LOG_CAT, "onSpanAdded s=" + s + " e=" + e + " what=" + what + ": " + buf);
		}
		@Override
		public void onSpanRemoved(Spannable buf, Object what, int s, int e) {
			CMLog.v(LOG_CAT, "onSpanRemoved s=" + s + " e=" + e + " what=" + what + ": " + buf);
			// Only background-color removals are recorded. A second removal before the next text
			// change overwrites the first range.
			if ( what instanceof BackgroundColorSpan ) {
				CMLog.e(LOG_CAT, "remove bspan start=" + s + " end=" + e + " color=" + ((BackgroundColorSpan)what).getBackgroundColor());
				mbRemoveBColor = true;
				mRemoveBColorS = s;
				mRemoveBColorE = e;
		    }
		}
	}
    
    /**
     * Swaps the red and blue bytes and drops alpha. Example: 0xFF112233 gives 0x11 | 0x2200 |
     * 0x330000 = 0x332211.
     */
    public int convertRGB( int color){
    	return (color & 0xFF0000) >> 16 | (color & 0x00FF00) | (color & 0x0000FF )<< 16 ;
    }
    
    /**
     * Stores the open parameters and selects the gesture processor; the document itself is opened
     * later, on the first surfaceChanged. The activity must be both an EvBaseViewerActivity and an
     * EvGestureCallback, otherwise the casts throw ClassCastException.
     */
    public void setInit(Activity activity, int mode_type, String openFilePath, int docExtType, int OpenType, int aNewTemplatePPT, String tempPath, String bookMarkPath) {
        mFilePath      	= openFilePath;
        mTempPath		= tempPath;
        mBookMarkPath	= bookMarkPath;
        mOpenType      	= OpenType;
        m_eNewTemplatePPT	= aNewTemplatePPT;
    	mActivity		= (EvBaseViewerActivity)activity;
        setModeType(activity, (EvGestureCallback)activity, docExtType, mode_type);
    }

	public void setPrintMode(boolean b) 
	{
		mbPrint = b;
	}
	public boolean isPrintMode() 
	{
		return mbPrint;
	}
	
	public void setPageLayoutChangeMode(Boolean b) 
	{
		mbPageLayoutChangingMode = b;
	}	
	
	public boolean isPageLayoutChangingMode() 
	{
		return mbPageLayoutChangingMode;
	}
	
	public void setChangekeyboradtoPanel(boolean b) 
	{
		mbChangekeyboardtoPanel = b;
	}	
    
	public final KeyListener    getKeyListener() {
		return mInput;
	}    

    /**
     * Only select-all is handled, by forwarding it to the engine; every case returns false.
     */
    public boolean onTextContextMenuItem(int id) {
    	EvInterface evInterface = EvInterface.getInterface();
        switch (id) {
        	case android.R.id.selectAll:
        		evInterface.ISelectAll();
				break;
        	default:
        		break;
	   }
       return false;
     }
    
    /**
     * Replaces the gesture processor according to mode_type, using docExtType to choose for modes
     * not listed. The old processor is finalized and the buffer rebuilt before the new processor
     * is assigned, so the rebuild's onUpdateSelection still reaches the old one.
     */
    public void setModeType( Activity activity, EvGestureCallback callbackListener, int docExtType, int mode_type ) {
    	mEvEditModeType = mode_type;
        if ( mGestureProc != null ) {
            mGestureProc.Gesturefinalize();
			clearEditable();
        }
        
        switch ( mode_type ) {
        	case 1:
				CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_WORD");
                mGestureProc = new EvWordGestureProc(activity, this, callbackListener);
                break;
        	case 37:
				CMLog.d("EvBaseView", "setModeTypeChanged = eEV_DOC_EXT_RTF");
                mGestureProc = new EvRtfGestureProc(activity, this, callbackListener);
        		break;
        	case 2:
				CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_SHEET");
                mGestureProc = new EvSheetGestureProc(activity, this, callbackListener);
                break;
            case 3:
				CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_PPT");
                mGestureProc = new EvPptGestureProc(activity, this, callbackListener);
                break;
        	case 6:
        		// Mode 6 gets the word processor only when CMModelDefine.B.USE_HWP_EDIT_SUPPORT()
        		// is true, and the view-only processor otherwise.
        		if (CMModelDefine.B.USE_HWP_EDIT_SUPPORT()) {
					CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_WORD HWP");
					mGestureProc = new EvWordGestureProc(activity, this, callbackListener);
        		} else {
					CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
					mGestureProc = new EvViewGestureProc(activity, this, callbackListener);
				}
            	break;
            default:
            	// doc_viewer_mode with pdf
            	if(docExtType == 6) {
					CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_PDF_VIEWMODE");
                    // Extension 6 gets the PDF processor and leaves the switch at once.
                    mGestureProc = new EvPDFGestureProc(activity, this, callbackListener);
                    break;
            	}
            	else if( docExtType == 5 ||
            			 docExtType == 20 ||
            			 docExtType == 38 ) {
					CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_SHEET_VIEWMODE");
	                // Extensions 5, 20 and 38 get the sheet processor. Any other extension falls
	                // to the generic view processor below.
	                mGestureProc = new EvSheetGestureProc(activity, this, callbackListener);
            	}
				else {
					CMLog.d("EvBaseView", "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
					mGestureProc = new EvViewGestureProc(activity, this, callbackListener);
				}
                break;
        }
    }
    
    /**
     * Releases everything in order. First the page-info timer is stopped while the processor still
     * exists. The frame bitmap is recycled under mSyncObject so onDraw cannot draw it mid-recycle,
     * then the print bitmap and the processor are dropped. A second call finds the bitmaps and the
     * processor already null.
     */
    public void destory() {
    	killPageInfo();
    	synchronized (mSyncObject) {
	        if ( mBitmap != null) {
	            mBitmap.recycle();
	            mBitmap = null;
	        }
    	}
        
    	if ( mPrintResultBitmap != null) {
			mPrintResultBitmap.recycle();
			mPrintResultBitmap = null;
		}
        
        if ( mGestureProc != null ) {
            mGestureProc.Gesturefinalize();
            mGestureProc = null;
        }
    }
    
    /**
     * Static, so these counts are shared by every instance; they appear only in log output.
     */
    static  int nCreatedBitmaps = 0;
    static  int nRecycledBitmaps = 0;

	/**
	 * Guards mBitmap across getBitmap, onDraw and destory.
	 */
	public Object mSyncObject = new Object();

    /**
     * Returns the frame bitmap, creating a new one only if the size differs from the existing one.
     */
    public Bitmap getBitmap( int aScreenWidth, int aScreenHeight, boolean isNotUsedSmoothRender ) {
    	// Holding the lock keeps onDraw from drawing a bitmap while it is being recycled or
    	// replaced.
    	synchronized (mSyncObject) {
			if (mBitmap == null || mBitmap.getWidth() != aScreenWidth || mBitmap.getHeight() != aScreenHeight) {
				// The stored size is updated here too and the handler is notified. Size handling
				// therefore also runs when a caller, rather than surfaceChanged, asks for a new
				// size.
				if (mWidth != aScreenWidth || mHeight != aScreenHeight) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = mWidth = aScreenWidth;
					msg.arg2 = mHeight = aScreenHeight;
					mHandler.sendMessage(msg);
				}
				if (mBitmap != null) {
					mBitmap.recycle();
					CMLog.v("bitmap", "  recycled on EvBaseView");
					nRecycledBitmaps++;
					CMLog.v("bitmap test", "  recycled on EvBaseView ==" + nRecycledBitmaps);
					mBitmap = null;
				}
				try {
						// RGB_565 stores 2 bytes per pixel and no alpha. Example: 1080 × 1920
						// needs 4,147,200 bytes.
						mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
						nCreatedBitmaps++;
						CMLog.v("bitmap test", "  create on EvBaseView ==" + nCreatedBitmaps);
						
				} catch (OutOfMemoryError e) {
					mBitmap = null;
				} catch (IllegalArgumentException e) {
					// IllegalArgumentException covers widths or heights of zero or below. Both
					// failures return null, which callers must handle, and show a low-memory
					// toast.
					mBitmap = null;
				} finally {
					if (mBitmap == null) {
						Toast.makeText(getContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
        // Returned outside the lock, so the caller gets whichever reference is current at that
        // moment.
        return mBitmap;
    }
    
    /**
     * Uses the same reuse-or-reallocate rule as getBitmap, but for a separate print bitmap, with
     * no lock and no size bookkeeping. Only OutOfMemoryError is caught here.
     */
    public Bitmap getPrintBitmap( int aScreenWidth, int aScreenHeight ) 
    {
        if ( mPrintResultBitmap == null || mPrintResultBitmap.getWidth() != aScreenWidth || mPrintResultBitmap.getHeight() != aScreenHeight ) {
            if ( mPrintResultBitmap != null ) {
            	mPrintResultBitmap.recycle();
            	mPrintResultBitmap = null;
            }

            try {
            	mPrintResultBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
            	mPrintResultBitmap = null;
            } finally {
				if (mPrintResultBitmap == null) {
					Toast.makeText(getContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				}
            }
        }

        return mPrintResultBitmap;
    }

	/**
	 * Draws one frame synchronously on the calling thread, holding the holder's monitor like the
	 * render loop. If locking fails or throws, nothing is drawn and the exception is only printed.
	 * A locked canvas is always posted back.
	 */
	public void drawAllContents() {
		Canvas canvas = null;
		try {
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				if(canvas != null) {
		    		onDraw(canvas);
				}
			}
		} catch (NullPointerException e) {
    		e.printStackTrace();
		} catch (IllegalStateException e) {
    		e.printStackTrace();
		} finally {
			if(canvas != null) {
				try {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Fills the frame bitmap with the given color.
     * @param bColor fill color
     */
    public void fillcolorsurfaceview( int bColor ) {
    	// Does nothing before the first getBitmap call or after destory.
    	if(mBitmap!=null) {
    		mBitmap.eraseColor( bColor );
    	}
    }
    
    public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY param ) {
        if ( mGestureProc != null ) {
            mGestureProc.OnObjectPoints( param );
        }
    }
    
    public int GetObjCtrlType() {
        // Returns 0 without a processor. For the same case, GetObjCtrlSelIndex returns -1 and
        // GetObjCtrlSize returns null.
        return ( mGestureProc != null ) ? mGestureProc.GetObjCtrlType() : 0;
    }
    
    public int GetObjCtrlEditInfo() {
        return ( mGestureProc != null ) ? mGestureProc.GetObjCtrlEditInfo() : 0;
    }
    
    /**
     * This getter and the next two delegate without a null check, so a gesture processor must
     * already be set.
     */
    public EvObjectProc.OBJECT_INFO  GetObjectInfo() {
        return mGestureProc.GetObjectInfo();
    }

    public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() {
        return mGestureProc.GetRectInfo();
    }

    public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() {
        return mGestureProc.GetMultiInfo();
    }

    public Point GetObjCtrlSize()               {
    	return (mGestureProc != null) ?mGestureProc.GetObjCtrlSize() : null;
    }
    
    public int GetObjCtrlSelIndex() {
        return ( mGestureProc != null ) ? mGestureProc.GetObjCtrlSelIndex() : -1;
    }
    public int GetOpenType() {
    	return mOpenType;
    }
    public void SetOpenType(int openType) {
		// surfaceChanged later rewrites type 3 to 2 when it opens the document.
		mOpenType = openType;
	}
    public void OnSheetAutoFilterCellPos(int[] nCellPos) {
        if( mGestureProc != null ) {
        	mGestureProc.OnSheetAutoFilterCellPos(nCellPos);
        }
    }


    public void OnSheetFormulaRangeRect(int a_nCount,int[] a_aRangeRect,int[] a_aCurRect){
    	if( mGestureProc != null ) {
    		mGestureProc.OnSheetFormulaRangeRect(a_nCount,a_aRangeRect, a_aCurRect);        	
        }    
    }    

    /**
     * Builds a frame in a fixed order, each layer over the previous one: frame bitmap,
     * header/footer markers, processor overlays, ruler guide, table guides. It restarts the
     * page-info timer on every frame. A NullPointerException aborts the rest of the frame without
     * propagating.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	try {
			synchronized ( mSyncObject ) {
				// A recycled bitmap is skipped because drawing it would throw.
				if (mBitmap != null && !mBitmap.isRecycled()) {
					if (mEvEditModeType == 5) {
					}
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
			} //sync

			if( mHeaderFooterEditMode != 0 ) {
				drawHeaderFooter(canvas);
			}

			setPageInfoTimer();
			if (mGestureProc != null) {
				mGestureProc.onDraw(canvas, this);
			}

			if( mRulerGuideLinePosition > 0 ){
				drawRulerGuideLine(canvas);
			}

			if( mTableGuidesMode > 0 ) {
				drawTableGuides(canvas);
			}

		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		}


    }

	/**
	 * Tiles the guide image down the full view height, centered on the ruler position. Example:
	 * position 200 with a 10-px-wide image draws at x = 195, at every multiple of the image height
	 * from y = 0. The image is decoded and recycled on each call.
	 */
	private void drawRulerGuideLine( Canvas canvas ) {
		int mSurfaceHeight = getHeight();
		Bitmap bmpGuideDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);
		Paint mPaint = null;
		int xpos = mRulerGuideLinePosition - (bmpGuideDot.getWidth()/2);
		int guide_height = bmpGuideDot.getHeight();

		for (int ypos = 0; ypos < mSurfaceHeight; ypos += guide_height) {
			canvas.drawBitmap(bmpGuideDot, xpos, ypos, mPaint);
		}
		bmpGuideDot.recycle();
	}
    
    /**
     * For each valid page, draws a dotted divider at the header and/or footer boundary and a
     * labelled box beside it. A boundary height of 0 skips that part. Nothing is drawn without the
     * engine or the activity.
     */
    private void drawHeaderFooter ( Canvas canvas ) {
    	EvInterface evInterface = EvInterface.getInterface();
    	if(evInterface==null || mActivity==null){
    		return;
    	}

		EV.PAGE_DISPLAY_INFO[] info = evInterface.IGetPageDisplayInfo();
		Bitmap bmpDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_divider_edit);
		int bmpDot_width = bmpDot.getWidth();
		int bmpDot_height = bmpDot.getHeight();
		String headerFooterStr = null;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Utils.dipToPixel(mActivity, 12.0f));

		for(int i = 0; i<info.length; i++) {
			if(info[i].isValidInfo()) {
				if(info[i].nPageHeaderBoundaryHeight > 0) {
					int header_xpos = info[i].nScreenPagePosX;
					// The header divider sits at the page top plus the header boundary height.
					// Example: a page at y = 100 with a 50-px header boundary puts it at y = 150.
					int header_ypos = info[i].nScreenPagePosY + info[i].nPageHeaderBoundaryHeight;
					for(int x = header_xpos; x < info[i].nScreenPagePosX+info[i].nPageWidth; x += bmpDot_width ) {
						canvas.drawBitmap(bmpDot, x, header_ypos, null);
					}
					headerFooterStr = getHeaderFooterStr(info[i].nPageNum, true);
					Rect strBounds = new Rect();
					paint.getTextBounds(headerFooterStr, 0, headerFooterStr.length(), strBounds);
					final int strWidth = Math.abs(strBounds.right - strBounds.left);
					final int strHeight = Math.abs(strBounds.bottom - strBounds.top);

					header_xpos += Utils.dipToPixel(mActivity, 6.5f);
					// The label box starts 6.5 dp in from the page edge and half a divider height
					// below the line. It is the text width plus 20 dp wide and 22.5 dp tall.
					header_ypos += (bmpDot_height / 2);

					NinePatchDrawable blueRect = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_guide);
					blueRect.setBounds(header_xpos, header_ypos, header_xpos + strWidth + Utils.dipToPixel(mActivity, 20.0f) , Utils.dipToPixel(mActivity, 22.5f) + header_ypos);
					blueRect.draw(canvas);

					header_xpos += Utils.dipToPixel(mActivity, 10.0f);
					// The baseline is the text height plus half the space left in 22 dp, which
					// centers the text vertically in the box.
					header_ypos +=  strHeight + ((Utils.dipToPixel(mActivity, 22.0f) - strHeight) / 2);
					canvas.drawText(headerFooterStr, header_xpos, header_ypos, paint);

				}

				if(info[i].nPageFooterBoundaryHeight > 0) {
					int footer_xpos = info[i].nScreenPagePosX;
					// The footer divider sits one divider height above the footer boundary,
					// measured up from the page bottom.
					int footer_ypos = info[i].nScreenPagePosY + info[i].nPageHeight - info[i].nPageFooterBoundaryHeight - bmpDot.getHeight();
					for(int x = footer_xpos; x < info[i].nScreenPagePosX + info[i].nPageWidth; x += bmpDot_width ) {
						canvas.drawBitmap(bmpDot, x, footer_ypos, null);
					}

					headerFooterStr = getHeaderFooterStr(info[i].nPageNum, false);
					Rect strBounds = new Rect();
					paint.getTextBounds(headerFooterStr, 0, headerFooterStr.length(), strBounds);
					final int strWidth = Math.abs(strBounds.right - strBounds.left);
					final int strHeight = Math.abs(strBounds.bottom - strBounds.top);

					footer_xpos += Utils.dipToPixel(mActivity, 6.5f);
					// The footer box is drawn above its divider, raised by its own 22.5 dp height.
					footer_ypos += (bmpDot_height / 2) - Utils.dipToPixel(mActivity, 22.5f);


					NinePatchDrawable blueRect = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_guide);
					blueRect.setBounds(footer_xpos, footer_ypos, footer_xpos + strWidth + Utils.dipToPixel(mActivity, 20.0f) , Utils.dipToPixel(mActivity, 22.5f) + footer_ypos);
					blueRect.draw(canvas);

					footer_xpos += Utils.dipToPixel(mActivity, 10.0f);
					footer_ypos +=  strHeight + ((Utils.dipToPixel(mActivity, 22.0f) - strHeight) / 2);
					canvas.drawText(headerFooterStr, footer_xpos, footer_ypos, paint);
				}
			}
		}
		// The divider image is decoded per call and recycled once every page has been drawn.
		bmpDot.recycle();
    }

	/**
	 * Builds a label from string resources, for example first-page prefix, header word, hyphen,
	 * section word and 2, hyphen, link-to-previous text. The first-page prefix wins over odd/even,
	 * and each prefix needs the matching header/footer option. Returns an empty string without the
	 * engine or the activity.
	 */
	public String getHeaderFooterStr(int nTargetPageNum, boolean bHeaderStr) {
		EvInterface evInterface = EvInterface.getInterface();
		if(evInterface==null || mActivity==null){
			return "";
		}

		EV.SECTION_INFO sectionInfo = evInterface.IGetSectionInfo(nTargetPageNum);
		EV.HeaderFooterOption headerFooterOption = evInterface.IGetHeaderFooterOption(nTargetPageNum);

		String headerFooterStr = "";

		if(sectionInfo.bSectionFirstPage && headerFooterOption.a_diffFirstPage) {
			headerFooterStr = mActivity.getString(R.string.dm_first_page) + " ";
		} else if(sectionInfo.bSectionOddPage && headerFooterOption.a_diffOddEvenPages) {
			headerFooterStr = mActivity.getString(R.string.dm_odd_page) + " ";
		} else if(sectionInfo.bSectionEvenPage && headerFooterOption.a_diffOddEvenPages) {
			headerFooterStr = mActivity.getString(R.string.dm_even_page) + " ";
		}

		if (bHeaderStr) {
			headerFooterStr += mActivity.getString(R.string.dm_page_header);
		} else {
			headerFooterStr += mActivity.getString(R.string.dm_page_footer);
		}

		if(sectionInfo.nTotalSectionNum > 1) {
			// Section numbering is added only when the document has more than one section.
			headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_section) + " " + sectionInfo.nSectionNum;
		}

		if (bHeaderStr && headerFooterOption.a_linkToPrevHeader != 0 ) {
			headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_link_to_pre_header);
		}

		if (!bHeaderStr && headerFooterOption.a_linkToPrevFooter != 0) {
			headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_link_to_pre_footer);
		}
		return headerFooterStr;
	}	

	/**
	 * Draws the row and the column rectangle only when both have a nonzero left or right edge. The
	 * engine's coordinates are used directly, with a 5-px stroke in a fixed opaque color.
	 */
	private void drawTableGuides( Canvas canvas ) {
		EvInterface evInterface = EvInterface.getInterface();
		if(evInterface==null || mActivity==null){
			return;
		}
		EV.TABLE_GUIDES tableGuides = evInterface.IGetTableGuides();
		if(tableGuides.a_row_left != 0 || tableGuides.a_row_right != 0 ) {
			if(tableGuides.a_col_left != 0 || tableGuides.a_col_right != 0 ) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setARGB(255, 255, 113, 73);
				paint.setStrokeWidth(5.0f);
				canvas.drawRect(tableGuides.a_row_left, tableGuides.a_row_top, tableGuides.a_row_right, tableGuides.a_row_bottom, paint);
				canvas.drawRect(tableGuides.a_col_left, tableGuides.a_col_top, tableGuides.a_col_right, tableGuides.a_col_bottom, paint);
			}
		}

	}
    /**
     * Runs a key press through three handlers in turn: special keys, then the key listener on the
     * hidden buffer, then the gesture processor. A disabled view passes everything to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean lResult = false;		
		if(!isEnabled()) {
			lResult = super.onKeyDown(keyCode, event);
		} else {
			CMLog.i(LOG_CAT, "=============================================");
			CMLog.e(LOG_CAT, "onKeyDown keyCode: "+keyCode);
			// Marks a key as in progress and clears the flags left by the previous key.
			// onTextChanged combines the key flag with force-clear to decide on a rebuild.
			setKeyProc(true);
			setForceClear(false);
			setBackkeyPressed(false);
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_ENTER:
						// Up, down and Enter set force-clear, so onTextChanged or onKeyUp rebuilds
						// the buffer from the engine's text around the new caret.
						setForceClear(true);
						break;
					case KeyEvent.KEYCODE_TAB:
						// Tab goes to the gesture processor only for doc type 2, then still falls
						// through to the key listener below.
						if( mActivity.getDocType() == 2) {
							mGestureProc.onKeyDown(keyCode, event);
						}
						break;
					case KeyEvent.KEYCODE_DEL:
					case KeyEvent.KEYCODE_FORWARD_DEL:
					{
						setBackkeyPressed(true);
						
						Editable editable = getEditableText();
						int     selEnd = android.text.Selection.getSelectionEnd(editable);
						// Deletion stays local while the buffer has text before the caret;
						// example: buffer "ab" with the caret at 2 deletes through the key
						// listener. At caret 0, or with an empty buffer, the gesture processor
						// deletes instead.
						if(editable.length() > 0 && selEnd > 0) {
							if(mInput != null) {
								CMLog.v(LOG_CAT, "mInput.onKeyDown1");
								if(mInput.onKeyDown(this, editable, keyCode, event)) {
									CMLog.v(LOG_CAT, "mInput.onKeyDown2");
									mGestureProc.updateCaretPos(true, true);
									lResult = true;
									return lResult;
								}                        
							}
						} else if ( mGestureProc != null ) {
							return mGestureProc.onKeyDown(keyCode, event);
						}
						// Reached when the key listener is missing or declines the key.
						return super.onKeyDown(keyCode, event);
					}
					default:
						break;
				}
			}

			// Other keys go to the key listener first. When it consumes a key, only Alt/Shift and,
			// for doc type 2, Enter are also forwarded to the processor.
			if (mInput != null) {
				CMLog.e(LOG_CAT, "mInput.onKeyDown4");
				if (mInput.onKeyDown(this, getEditableText(), keyCode, event)) {

					CMLog.e(LOG_CAT, "mInput.onKeyDown5");
					if (mGestureProc != null) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_ALT_LEFT:
							case KeyEvent.KEYCODE_SHIFT_LEFT:
								mGestureProc.onKeyDown(keyCode, event);
								break;
							case KeyEvent.KEYCODE_ENTER:
								if( mActivity.getDocType() == 2) {
									mGestureProc.onKeyDown(keyCode, event);
								}
								break;
						}
					}
					return true;
				}
			}
			if (mGestureProc != null) {
				lResult = mGestureProc.onKeyDown(keyCode, event);
			} else {
				// With no gesture processor, the superclass handles the key.
				return super.onKeyDown(keyCode, event);
			}
		}
        return lResult;
    }

    /**
     * Mirrors onKeyDown for releases, then ends the key cycle: a pending force-clear rebuilds the
     * buffer, and the key and force-clear flags are reset. Keys consumed by the key listener
     * return before that reset.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event ) {
		if(!isEnabled()) {
			return super.onKeyUp(keyCode, event);
		}
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.e(LOG_CAT, "onKeyUp keyCode: " + keyCode);
		
		if(event.getAction() == KeyEvent.ACTION_UP) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_MENU: {
					// Menu opens the action bar menu, except for the two listed vendor codes.
					// getContext() must be an EvBaseViewerActivity.
					if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && !CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
						MainActionBar lMab = ((EvBaseViewerActivity) getContext()).getMainActionBar();
						View lView = lMab.getActionBarMenu();
						if (lView != null) {
							lMab.onClickActionBarMenu(lView);
						}
					}
				}	break;

				case KeyEvent.KEYCODE_DEL: {
					Editable editable = getEditableText();
					// Unlike onKeyDown, only the buffer length is checked here, not the caret
					// position.
					if(editable.length() > 0) {
						if(mInput != null) {
							CMLog.e(LOG_CAT, "mInput.onKeyUp1");
							if(mInput.onKeyUp(this, getEditableText(), keyCode, event)) {
								CMLog.e(LOG_CAT, "mInput.onKeyUp2");
								return true;
							}
						}
					} else if ( mGestureProc != null ) {
						mGestureProc.onKeyUp(keyCode, event);
					}
					return super.onKeyUp(keyCode, event);
				}
			}
		}

		if ( mInput != null ) {
			CMLog.v(LOG_CAT, "mInput.onKeyUp3");
			if ( mInput.onKeyUp(this, getEditableText(), keyCode, event )) {
				CMLog.v(LOG_CAT, "mInput.onKeyUp4");
				if ( mGestureProc != null ) {
					switch ( keyCode ) {
						case KeyEvent.KEYCODE_ALT_LEFT:
						case KeyEvent.KEYCODE_SHIFT_LEFT:
							mGestureProc.onKeyUp(keyCode, event);
							break;
					}
				}
				return true;
			}
		}
	
		if ( isForceClear() ) {
			clearEditable();
		}
        setKeyProc( false );
        setForceClear( false );

		boolean lResult = false;
        if( mGestureProc != null && mGestureProc.onKeyUp(keyCode, event) ) {
			lResult = true;
        } else {
        	return super.onKeyUp(keyCode, event);
		}
        return lResult;
    }
    
    /**
     * Returning true lets the input method manager treat this view as a text editor and ask it for
     * a connection.
     */
    public boolean onCheckIsTextEditor() {
        return true;
    }
    
    /**
     * One connection and one state object are created lazily and then reused. The selection
     * reported to the input method comes from the hidden buffer.
     */
    public InputConnection onCreateInputConnection( EditorInfo outAttrs ) { 
        if ( mIc == null ) {
            mIc = new EvInputConnection( this );
        }
        if (mInputMethodState == null) {
            mInputMethodState = new InputMethodState();
        }
        // Utils.isICS() chooses between two sets of imeOptions flags.
        if(Utils.isICS()) {
        	//	ICS
        	outAttrs.imeOptions |= 0x52000001;
        }
        else {
        	//	GB
        	outAttrs.imeOptions |= 0xd0000001;
        }
        outAttrs.inputType = 16385;

        outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);
        return mIc;
    }
    
    public InputConnection getInputConnection() {
        return mIc;
    }
    
    public void onShowIme( boolean bShow ) {
        if( mGestureProc != null ) {
            mGestureProc.onShowIme(bShow);
        }

    }    
    
    /**
     * Any open batch edit is discarded first, then the processor recomputes the caret. For vendor
     * code FV03, a private command is also sent to the input method.
     */
    public void updateCaretPos() {
        ensureEndedBatchEdit();
        if ( mGestureProc != null ) {
            mGestureProc.updateCaretPos( true, true );
        }

        if (CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
        	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (imm != null) {
		    	imm.sendAppPrivateCommand(this, CMD_IME_ACTION_INIT_COMPOSING, null);
		    }
        }
    }


    /**
     * Nesting is counted only after onCreateInputConnection has created the state object; the
     * method always returns true.
     */
    public boolean beginBatchEdit() {                
        if (mInputMethodState != null) {
            mInputMethodState.mBatchEditNesting++;
            CMLog.v(LOG_CAT, "beginBatchEdit " + mInputMethodState.mBatchEditNesting);
        }
        return true;
    }
    /**
     * The caret is updated on every end, even while still nested. The counter can go below zero if
     * ends outnumber begins.
     */
    public boolean endBatchEdit() {        
        if (mInputMethodState != null) {
            mInputMethodState.mBatchEditNesting--;
            CMLog.v(LOG_CAT, "endBatchEdit " + mInputMethodState.mBatchEditNesting);
        }
        
        if(mGestureProc != null) {
        	mGestureProc.updateCaretPos(false, false);
        }
        return true;
    }

    /**
     * Returns false when no processor exists.
     */
    public boolean finishComposingText() {
        CMLog.i(LOG_CAT, "=============================================");
    	CMLog.v(LOG_CAT, "finishComposingText");
		boolean lResult = false;
        if( mGestureProc != null ) {
            lResult = mGestureProc.finishComposingText();
        }
        return lResult;
    }
    
    public void restartInput() {
        InputMethodManager Imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( Imm != null ) {
            Imm.restartInput(this);
        }
    }
    
    /**
     * Only resets the key, force-clear and back-key flags and logs; the buffer is not touched
     * here.
     */
    public void setComposingText( CharSequence text, int nlen ) {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "setComposingText : " + text + " nlen : " + nlen );
        
        setKeyProc(false);
        setForceClear(false);
        setBackkeyPressed(false);
    }

    /**
     * With bShowToast set, only the unsupported-letter toast is shown and the flags keep their
     * values.
     */
    public void commitText(CharSequence text, int nlen, boolean bShowToast) {
    	if(bShowToast) {
			Toast.makeText(getContext(), getResources().getText(R.string.cm_unsupported_letter), Toast.LENGTH_SHORT).show();
	    } 
    	else {
	        CMLog.i(LOG_CAT, "=============================================");
	    	CMLog.v(LOG_CAT, "commitText : " + text + " nlen : " + nlen);
			setKeyProc(false);
	        setForceClear(false);
	    }
    }
    public void commitText(CharSequence text, int nlen) {
        CMLog.i(LOG_CAT, "=============================================");
    	CMLog.v(LOG_CAT, "commitText : " + text + " nlen : " + nlen);
		setKeyProc(false);
        setForceClear(false);
    }

    public boolean isKeyProc() {
    	return mbKeyProc;
    }

    public boolean isForceClear() {
        return mbForceClear;
    }

    public boolean isComposing() {
        return mbComposing;
    }

	public boolean isEditableClear() {
    	return mbEditableClear;
    }
    public boolean isBackkeyPressed() {
    	return m_bBackkeyPressed;
    }
    public Editable getEditableText() {
        return mEditable;
    }
    
    public int getInitBufferSize() {
        return BUFFER_SIZE;
    }
    
    public void setPrevText( CharSequence text ) {
        CMLog.v(LOG_CAT, "setPrevText : " + text);
        if(mGestureProc != null) {
            mGestureProc.setPrevText(text);
        }
    }
    
    /**
     * The suppression flag makes the resulting onTextChanged skip forwarding and clearing. It is
     * cleared again afterwards in case no change callback fired.
     */
    public void setEditableText( CharSequence text ) {
        CMLog.v(LOG_CAT, "setEditableText : " + text);
        setEditableClear(true);
        mEditable.replace(0, mEditable.length(), text);
        setEditableClear(false);
    }

	public void setBackkeyPressed( boolean bBackkeyPressed ){
		CMLog.v(LOG_CAT, "setBackkeyPressed : " + bBackkeyPressed);
		m_bBackkeyPressed = bBackkeyPressed;
	}
	
    /**
     * Keeps only the text after the last tab (code point 9): "ab\tcd" gives "cd", a trailing tab
     * gives "", and text without a tab is returned whole.
     */
    public CharSequence getBNormalizeString ( CharSequence str ) {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "getBNormalizeString str : " + EvUtil.stringToHexa(str.toString()));
        String strText = str.toString();
        String strResult = strText;
        int len = strText.length();
        if(len != 0) {
            int t = len - 1;
            for ( int i = t; i >= 0; --i ) {
                if( strText.codePointAt(i) == 9 ) {
                    strResult = ( i == t ) ? "" : strText.substring(i + 1, strText.length());
                    CMLog.v(LOG_CAT, "getBNormalizeString t: " + t + " strResult: " + EvUtil.stringToHexa(strResult));
                    break;
                }
            }
        } else {
            strResult = "";
        }
        return strResult;
    }
    
    /**
     * Cuts at the first tab: "abc\tx" gives "ab", since the character before the tab is dropped
     * too. "ab.\tx" gives "a" when a period precedes the tab. A tab at index 0 keeps the whole
     * string, and a tab at the end gives "". One trailing newline is then removed.
     */
    public CharSequence getANormalizeString ( CharSequence str ) {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "getANormalizeString str : " + EvUtil.stringToHexa(str.toString()));
        String strText = str.toString();
        String strResult = strText;
        int len = strText.length();
        if(len != 0) {
            int t = len - 1;
            for(int i = 0; i <= t; ++i) {
                if(strText.codePointAt(i) == 9) {
                    strResult = (i == t) ? "" : (i > 0) ? ((strText.codePointAt(i-1) == 0x2e) && (i > 1) ? strText.substring(0, i-2) : strText.substring(0, i-1)) : strResult;
                    CMLog.v(LOG_CAT, "getANormalizeString t: " + t + " strResult: " + EvUtil.stringToHexa(strResult));
                    break;
                }
            }
            if((strResult.length() > 0) && (strResult.codePointAt(strResult.length() - 1) == 10)) {
                strResult = strResult.substring(0, strResult.length() - 1);
            }
        } else {
            strResult = "";
        }
        return strResult;
    }
    
    public void setKeyProc( boolean bKeyProc ) {
        CMLog.v(LOG_CAT, "setKeyProc : " + bKeyProc);
        mbKeyProc = bKeyProc;
    }

	public void setForceClear(boolean bForceClear) {
		CMLog.v(LOG_CAT, "setForceClear : " + bForceClear);
		mbForceClear = bForceClear;
	}
	
    public void setComposing( boolean bComposing ) {
        CMLog.v(LOG_CAT, "setComposing : " + bComposing);
        mbComposing = bComposing;
    }

    public int getBatchEditNesting() {
        // Returns 0 until the input method has connected.
        return ( mInputMethodState != null ) ? mInputMethodState.mBatchEditNesting : 0;
    }
    
    /**
     * Resets nesting to zero outright, without matching ends.
     */
    public void ensureEndedBatchEdit() {
        if (mInputMethodState != null) {
            mInputMethodState.mBatchEditNesting = 0;
        }
    }
    
    public void setEditableClear( boolean bClear ) {
        CMLog.v(LOG_CAT, "setEditableClear : " + bClear);
        mbEditableClear = bClear;  
    }
    
    /**
     * Refills the buffer with up to BUFFER_SIZE characters from each side of the engine caret,
     * trimmed at tabs, and places the selection to match the engine. The suppression flag keeps
     * the refill from being forwarded as typing.
     */
    public void initEditable() {
        EvInterface lEvInterface = EvInterface.getInterface();
        String strBefore = lEvInterface.IGetCaretBeforeString(getInitBufferSize());	//Original String
        String strAfter = lEvInterface.IGetCaretAfterString(getInitBufferSize());
        String strContent = "";
        if ( strBefore != null && strBefore.length() > 0 ) {
            CMLog.v(LOG_CAT, "before= " + strBefore);
            strBefore = getBNormalizeString(strBefore).toString();
            CMLog.v(LOG_CAT, "before= " + strBefore);
            strContent += strBefore;
        }
        if ( strAfter != null && strAfter.length() > 0 ) {
            CMLog.v(LOG_CAT, "after= " + strAfter);
            strAfter = getANormalizeString(strAfter).toString();
            CMLog.v(LOG_CAT, "after= " + strAfter);
            strContent += strAfter;
        }
        setEditableClear(true);
        // The buffer is filled only when there is text before the caret; otherwise it is emptied
        // even if text follows the caret.
        if(strContent.length() > 0  &&  strBefore != null && strBefore.length() > 0) {
            mEditable.replace(0, mEditable.length(), strContent);
			int nStrBeforeLength = strBefore.length();
			MainActionBar mab = ((EvBaseViewerActivity) getContext()).getMainActionBar();
			int whatEdit = mab.getOnEdit();
			boolean bHeaderFooterMode = false;
			// header or footer editing
			 if(whatEdit == 67108864 || whatEdit == 134217728){
				// These two edit codes mark header or footer editing, where the caret simply goes
				// to the end of the before-text.
				bHeaderFooterMode = true;
			 }
			 
            if( bHeaderFooterMode ) {
            	Selection.setSelection(mEditable, strBefore == null ? 0 : nStrBeforeLength);
            }
            else {
				try {
					String strMarkString = lEvInterface.IGetMarkString();
					if (strMarkString != null) {
						int nMarkStringLength = strMarkString.length();
						if (nMarkStringLength > 0) {
							// A marked string is selected so that the selection ends at the caret.
							// Example: before-text "Hello" with mark "lo" selects 3..5; a mark
							// longer than the before-text starts at 0.
							int nStartPos = nStrBeforeLength - strMarkString.length();
							nStartPos = nStartPos < 0 ? 0 : nStartPos;
							Selection.setSelection(mEditable, nStartPos, nStrBeforeLength);
						} else {
							// An empty mark puts the caret at 0, and a null mark puts it at the
							// end of the before-text.
							Selection.setSelection(mEditable, 0);
						}
					} else {
						Selection.setSelection(mEditable, nStrBeforeLength);
					}
				} catch (IndexOutOfBoundsException e) {
					// If the computed selection falls outside the buffer, the buffer is emptied
					// and the caret reset to 0.
					mEditable.clear();
					Selection.setSelection(mEditable, 0);
				}
            }
        } else {
            mEditable.clear();
            Selection.setSelection(mEditable, 0);
        }

		if(mGestureProc != null) {
			// The processor is told the final caret position in every case.
			mGestureProc.onUpdateSelection(Selection.getSelectionEnd(mEditable));
		}

	    setEditableClear(false);
    }
    
    /**
     * Rebuilds the buffer from the engine. TextKeyListener.clear drops both the text and the
     * listener's input state. A new key listener is chosen from the two characters before the
     * caret, then the watchers are reattached and initEditable refills the buffer.
     */
    public void clearEditable() {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "clearEditable");
        EvInterface lEvInterface = EvInterface.getInterface();
        String strBefore = lEvInterface.IGetCaretBeforeString(2);	//Original String
    	setEditableClear(true);
        TextKeyListener.clear(mEditable);
        if(strBefore != null && strBefore.length() > 0) {
            // Sentence capitalization applies only at the start or right after a newline. Example:
            // before-text "a\n" gives SENTENCES, "ab" gives NONE.
            if ( strBefore.charAt(strBefore.length()-1) != '\n' ) {
                mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
            } else {
                mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
            }
        } else {
            mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        }
        setChangeWatcher();
        initEditable();
        CMLog.v(LOG_CAT, "clearEditalbe selection= " + Selection.getSelectionEnd(mEditable) + " content= " + mEditable + " hexa= " + EvUtil.stringToHexa(mEditable.toString()));
    }
    
    public boolean checkComposing() {
        Editable editable = getEditableText();
        // A composing span end above -1 counts as an active composing region.
        return ( EvInputConnection.getComposingSpanEnd(editable) > -1) ? true : false;
    }

	public void cancelGesture() {
		if(mGestureProc!=null) {
			mGestureProc.cancelGesture();
		}
	}

	public void openDocEx(String password) {

	}

	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
		}
		return super.dispatchKeyEventPreIme(event);
	}
    
    /**
     * The first call configures the engine properties, then creates or opens the document and sets
     * the action bar mode. Later calls run only on a size change or the doc-type-2 force flag, and
     * forward the change to the processor. Every call then reports the size for broadcasting,
     * redraws, and applies a pending page layout change.
     */
    @Override
    public void    surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
    	CMLog.d(LOG_CAT, "surfaceChanged width=" + width + " height=" + height);
		if(bSurfaceCreated == false) {
			bSurfaceCreated = true;
			
			EvInterface evInterface = EvInterface.getInterface();
			// isInit is true by default, so initialization runs only after setIsinit(false).
			if(isInit == false) {
				evInterface.IInitialize(width, height);
				isInit = true;			
			}

    		if(evInterface == null || evInterface.IGetProperties() == null) {
    			return;
    		}
    		EV.PROPERTIES pt = evInterface.IGetProperties();
    		
            pt.byPageEdgeWidth = 0;
    		
    		Resources r = getResources();

    		try {
	            pt.dwBgColor = r.getColor(R.color.doc_bg_color);
	            pt.dwEdgeColor = r.getColor(R.color.doc_edge_color);
	            pt.dwOutlineColor = r.getColor(R.color.doc_outline_color);
			} catch (java.lang.NullPointerException e) {
				e.printStackTrace();
	            // Fallback colors are used if reading the color resources throws.
	            pt.dwBgColor = 0xFFDADADA;
	            pt.dwEdgeColor = 0xFF000000;
	            pt.dwOutlineColor = 0xFF000000;
			}
    		
    		int fileExtType = evInterface.getDocFileExtentionType(mFilePath);
    		// PDF documents cache fewer thumbnail pages
    		if(6 == fileExtType) {
    			// Extension 6 builds 20 thumbnail pages; everything else builds 100.
    			pt.nMakeThumbnailPages = 20;
    		}
    		else {
    			pt.nMakeThumbnailPages = 100;
    		}
    		evInterface.ISetProperties(pt);

    		int bLandScape	= (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)? 1 : 0;
    		int locale		= Utils.getCurrentLocaleType(getResources());

			MainActionBar lMainActionBar = ((EvBaseViewerActivity) getContext()).getMainActionBar();

    		// Open type 1 creates a new document, types 2 and 3 open a template-style document,
    		// and anything else opens normally.
    		if(mOpenType == 1) {
				if((fileExtType == 2 || fileExtType == 18 || fileExtType == 1 || fileExtType == 19 ||
						fileExtType == 5 || fileExtType == 20)
						&& lMainActionBar != null) {
					lMainActionBar.changeActionBarMode(true, true);
				}
				int nDpi = Utils.getDensityDpi(mActivity);
    			evInterface.INewDocument(mFilePath, width, height, 32, m_eNewTemplatePPT, locale, bLandScape, mTempPath, mBookMarkPath, nDpi);
                if(mGestureProc != null) {
				    mGestureProc.OnNewDocument();
                }
    		} else if(mOpenType == 2 || mOpenType == 3) {
				if((fileExtType == 2 || fileExtType == 18 || fileExtType == 1 || fileExtType == 19 ||
						fileExtType == 5 || fileExtType == 20)
						&& lMainActionBar != null) {
					lMainActionBar.changeActionBarMode(true, true);
				}
    			// Type 3 is rewritten to 2 here, so GetOpenType never reports 3 after opening.
    			mOpenType = 2;
    			evInterface.IOpen(mFilePath, width, height, 32, locale, bLandScape, mTempPath, mBookMarkPath);
                if(mGestureProc != null) {
                    mGestureProc.OnTemplateDocument();
                }
    		} else {					// OPEN_NORMAL
				if(lMainActionBar != null) {
					// Preference 135 sets the view mode. Its default is false only when
					// CMModelDefine.isKkViewMode() is true and the file is not one that
					// isKkExternalFile accepts.
					boolean bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, true);
					if(CMModelDefine.isKkViewMode()) {
						if (CMModelDefine.isKkExternalFile(mFilePath)) {
							bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, true);
						}
						else {
							bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, false);
						}
					}
					else {
						bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, true);
					}
					// Edit mode is the inverse of the view-mode preference.
					lMainActionBar.changeActionBarMode(!bViewMode, true);
				}

    			evInterface.IOpen(mFilePath, width, height, 0, locale, bLandScape, mTempPath, mBookMarkPath);
    		}
		} else if(mWidth != width || mHeight != height || mbCallOnSurfaceChanged) {
			mbCallOnSurfaceChanged = false;
			
			mOldWidth = mWidth;
			mOldHeight = mHeight;
			
			// A negative dimension keeps the previous value; e.g. old 800 × 600 with a new size of
			// 1024 × -1 becomes 1024 × 600.
			if(width < 0) {
				mWidth = mOldWidth;
			} else {
				mWidth = width;
			}
				
			if(height < 0) {
				mHeight = mOldHeight;
			} else {
				mHeight = height;
			}
		
			// Size changes are not forwarded while printing.
			if(mbPrint == false){
				if(mGestureProc != null) {
					mGestureProc.OnSurfaceChanged(mOldWidth, mOldHeight, mWidth, mHeight);
				}
			}
		}

        // A broadcast master shares its resolution with clients; a slave records it and restores
        // its last position.
        if(mActivity.isBroadcastMaster()) {
        	BCConfig.setWidth(width);
        	BCConfig.setHeight(height);
        	ServerCommandManager.getInstance().sendResolution(width, height);
        } else if(mActivity.isBroadcastSlave()) {
        	ClientCommandManager.getInstance().setClientResolution(width, height);
        	mActivity.setLastPosition();
        }
        
    	// The surface is redrawn after every call, including the first, before the document has
    	// rendered.
    	drawAllContents();

    	if(mbPageLayoutChangingMode) {
    		if(mActivity instanceof EvBaseEditorActivity) {
    			EvBaseEditorActivity evBaseEditorActivity = (EvBaseEditorActivity)mActivity;
    			evBaseEditorActivity.changePageLayout();
    		}
    	}
    }

    /**
     * Seeds the stored size from the view. A following surfaceChanged with the same size therefore
     * skips OnSurfaceChanged, unless doc type 2 set the force flag.
     */
    @Override
    public void    surfaceCreated(SurfaceHolder holder) {
    	CMLog.d(LOG_CAT, "surfaceCreated");
    	mWidth = getWidth();
    	mHeight = getHeight();

    	if(mActivity.getDocType() == 2) {
    		mbCallOnSurfaceChanged = true;
    	}
    }

    @Override
    public void    surfaceDestroyed(SurfaceHolder holder) {
    	CMLog.d(LOG_CAT, "surfaceDestroyed");
    	killPageInfo();
    }
    
    protected Renderer mRenderThread;

    
    public void setActionMode( int aMode ) {
        if( mGestureProc != null ) {
            mGestureProc.setActionMode( aMode );
        }
    }
    
    public int getActionMode(){
    	return ( mGestureProc != null ) ? mGestureProc.getActionMode() : 0;
    }
    
    public void OnLoadComplete() {
        if( mGestureProc != null )
        	mGestureProc.OnLoadComplete();
    }
    
    /**
     * Both timer calls pass the current callback id and then reset it to 65535.
     */
    public void dismissPageInfoTimer() {
        if( mGestureProc != null ) {
            mGestureProc.dismissPageInfoTimer( mCallBackID );
        }
        mCallBackID = 65535;
    }
    
    public void setPageInfoTimer() {
        if( mGestureProc != null ) {
            mGestureProc.setPageInfoTimer( mCallBackID );
        }
        mCallBackID = 65535;
    }
    
    private void killPageInfo() {
    	if( mGestureProc != null ) {
    		mGestureProc.killPageInfoTimer();
    	}
    }

    public void setPageInfoText() {
    	if( mGestureProc != null ) {
    		mGestureProc.setPageInfoText();
    	}
    }
    
    
	/**
	 * Stored and returned only; this class does not use it otherwise.
	 */
	public void setInterfaceHandleAddress(int address) {
		mInterfaceHandleAddress = address;		
	}
	
	public int getInterfaceHandleAddress() {
		return mInterfaceHandleAddress;
	}
	
	public void setIsinit(boolean init) {
		isInit = init;
	}

	/**
	 * Returns false when no processor exists, leaving the back press to the caller.
	 */
	public boolean onBackPressed() {
		return ( mGestureProc!= null) ? mGestureProc.onBackPressed() : false;
	}

    public void setDisableTextInput(boolean set) {
    	if(mIc != null) {
    		mIc.setDisableTextInput(set);
    	}
    }

    /**
     * Returns false before an input connection exists.
     */
    public boolean getDisableTextInput() {
    	return ( mIc!= null) ? mIc.getDisableTextInput() : false;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Holds the batch-edit nesting counter used by the batch-edit methods.
     */
    class InputMethodState {
        int mBatchEditNesting;
    }
    
    /**
     * Returned without taking mSyncObject, so the bitmap may be replaced or recycled by a
     * concurrent getBitmap or destory.
     */
    public Bitmap getPrivateBitmap(){
	    return mBitmap;
    }
    
    /**
     * Reports the stored surface size, which can differ from the bitmap's real size, for example
     * after a failed allocation.
     */
    public int getBitmapWidth(){
	    return mWidth;
    }
    
    public int getBitmapHeight(){
	    return mHeight;
    }
    
	/**
	 * Redraws at once so the guides appear or disappear immediately.
	 */
	public void setTableGuides( int mode ) {
		mTableGuidesMode = mode;
		drawAllContents();
	}
}
