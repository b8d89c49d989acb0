/*
 * Hosts a PDF document drawn by the native engine (mEvInterface) and turns toolbar events, key
 * shortcuts and engine callbacks into engine calls. The engine reports the annotations around the
 * current one through OnSetPrevAnnot, OnSetCurrAnnot and OnSetNextAnnot; these fill three
 * AnnotItem slots that the note panel, the property panel and the prev/next buttons read. mPenMode
 * and mAnnotShow are shared state that most handlers consult and re-send. Saving runs OnSave or
 * OnSaveAsActivity, then the save-as result, then OnSaveAsDocument, then the engine, and ends in
 * OnSaveDoc, which may upload to web storage and refreshes the title and recent list. Closing runs
 * through finish, which can first request a page thumbnail; OnDrawGetPageThumbnail stores it and
 * posts CALL_FINISH so that finish runs a second time and completes. Copy-based actions set
 * mMoreMenu before asking the engine to copy, and OnEditCopyCut routes the copied text by that
 * flag.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.ActionBarPopupMenu;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.viewer.pdfbookmark.PDFBookmarkActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * PDF viewer activity with annotation, reflow and save support.
 */
public class PDFViewerActivity extends EvBaseViewerActivity
    implements EvListener.PdfViewerListener, E.EV_PEN_MODE, E.EV_PDF_SMOOTH_DEBUG
{
    /**
     * Log tag used by the CMLog calls in OnDrawGetPageThumbnail.
     */
    private final String LOG_CAT = "PDFViewerActivity";

    /**
     * Action waiting for the next copy callback, one of NO_MORE to MORE_DIC_SEARCH. OnEditCopyCut
     * resets it to NO_MORE when it uses it, so only one copy per request is redirected.
     */
    private int mMoreMenu;
    /**
     * String resource shown as a toast after a save or an upload; 0 means no message is shown.
     */
    private int m_nErrMsgId = 0;
    /**
     * A single Toast reused by onToastMessage, so a new message replaces the text of the previous
     * one instead of queueing a second toast.
     */
    private Toast m_ToastMsg = null;

    protected Menu mMenu = null;

    /**
     * Reflow state, flipped only by OnReflowText. OnSingleTap and getReflowText read it, and
     * OnAnnotationListEvent uses it to decide whether annotations should be visible.
     */
    private Boolean		    mReflowText		= false;
    private ImageButton     mAnnotNextBtn   = null;
    private ImageButton     mAnnotPrevBtn   = null;
    /**
     * Whether annotations are drawn. Many handlers re-send it to the engine with IAnnotationShow
     * after closing a panel or ending a mode, so the engine and this flag stay in step.
     */
    private Boolean   	    mAnnotShow 		= false;
    /**
     * Default for the key_tree_item extra returned by the bookmark screen; a result carrying this
     * value is ignored and no jump happens.
     */
    private static final long INVALID_ITEM_ADDRESS = 0;
    /**
     * Slots for the previous, current and next annotation, filled by the engine callbacks and
     * reused rather than reallocated. hideAnnot clears all three; several paths clear only
     * currItem to leave the current-annotation state.
     */
    private AnnotItem       prevItem        = null;
    private AnnotItem       currItem        = null;
    private AnnotItem       nextItem        = null;
    /**
     * Position of the last single tap that opened the popup; addStickyNote creates the note here.
     */
    private int             mPosX           = 0;
    private int             mPosY           = 0;
    /**
     * mHyperlink holds the link from OnPDFHyperLink. bClickHyperlink tells the next OnSingleTap
     * that the tap belonged to that link, so the link is kept for runHyperLink.
     */
    private String          mHyperlink      = null;
    private Boolean         bClickHyperlink = false;
    private View            mAnnotation     = null;
    private EditText        mAnnotText      = null;
    /**
     * Thickness selector, looked up once in annotProperties; its changes arrive in mHandler as
     * ADUJUST_MARKER_THICKNESS messages.
     */
    private WheelButton     mThicknessWhellButton = null;
    /**
     * ADUJUST_MARKER_THICKNESS and CALL_FINISH are the two message codes that mHandler handles.
     */
    private final int       ADUJUST_MARKER_THICKNESS = 1;
    private final int       CALL_FINISH = 2;
    /**
     * Pen size shown in the property panel. It is loaded from the current annotation, or set to 2
     * when no annotation is selected in pen mode 8.
     */
    private int             mThickness      = 2;

    /**
     * The pen and fill colour panels are assigned in annotProperties. OnResultColorPickerActivity
     * dereferences them, so it relies on annotProperties having run first.
     */
    private  CommonPanelColor    mColorSelection = null;
    private  CommonPanelColor    mFillColorSelection = null;
    /**
     * Annotation property panel. dispatchTouchEvent and onBackPressed close it when it is visible;
     * onConfigurationChanged resizes it.
     */
    private LinearLayout    mAnnotProperty = null;

    /**
     * Last pen mode this class sent to the engine with ISetPenMode; 0 after free draw ends. Modes
     * 8 and 13 change how selection, the note panel and the colour pickers behave elsewhere in
     * this class.
     */
    private int             mPenMode       = 0;

    // Options Command IDs
    private static final int NO_MORE            = 0;
    /**
     * Values for mMoreMenu; each selects one branch of the switch in OnEditCopyCut.
     */
    private static final int MORE_TTS           = 1;
    private static final int MORE_SHARE         = 2;
    private static final int MORE_GOOGLE_SEARCH = 3;
    private static final int MORE_WIKI_SEARCH   = 4;
    private static final int MORE_DIC_SEARCH    = 5;

    /**
     * Parts of the encyclopedia lookup URL. OnEditCopyCut joins them as prefix + language code +
     * infix + encoded text.
     */
    private static final String Dictionary_URL_prefix_wiki = "http://";
    private static final String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/";

    /**
     * Changed only through onSingleLayout and onContinuousLayout, which send engine page mode 2
     * and 1 respectively.
     */
    private int mLayoutMode = 1; // 1: continuous, 0: single page
    /**
     * mLastLayoutMode and mLastReflowText are saved by onStartBroadcast and restored by
     * onEndBroadcast.
     */
    private int mLastLayoutMode = 1;

    private boolean mLastReflowText = false;

    /**
     * Set while the save-on-back dialog flow runs. While it is true, taps, annotation hits and
     * hyperlinks are ignored, and the thumbnail step that follows a save closes the activity.
     */
    private boolean mIsBackPressSave = false;

    /**
     * Target path of a pending save-as. OnSaveDoc uses it for the thumbnail and the media scan,
     * uploadWebStorage uses it for the upload, and TitleRename consumes and clears it.
     */
    private String mFileSaveAs = null;

    /**
     * The text/shape popover; it is null whenever no popover exists, because dismissMenuPopup
     * nulls it.
     */
    private ActionBarPopupMenu mMenuPopup = null;
    private View.OnClickListener mPopoverListener = null;

    /**
     * mSaveWebStorage makes a successful OnSaveDoc start an upload. mSaveAsWebStorage makes that
     * upload use the save-as path instead of the open file path.
     */
    private boolean mSaveWebStorage = false;
    private boolean mSaveAsWebStorage = false;
    private ProgressDialog mProgressDialog = null;

    /**
     * Set by the first call to finish. Lets the thumbnail callbacks know the activity is closing
     * and that they must post CALL_FINISH.
     */
    private boolean mbFinish = false;
    /**
     * True when the activity was recreated from saved state; OnLoadComplete then skips dialog 58
     * so it is not shown again.
     */
    private boolean mbSavedInstance = false;

    /**
     * Popup of the view's gesture processor, fetched again from EvBaseView before each use.
     */
    PopupMenuWindow mPopupMenu = null;

    /**
     * Document title and author read at load time and stored with the thumbnail; OnLoadComplete
     * turns null into an empty string.
     */
    private String mTitle = null;
    private String mAuthor = null;
    /**
     * Set once page 1 has rendered; finish requests a thumbnail only after this.
     */
    private boolean mbFirstPageRendered = false;
    /**
     * True between a bookmark jump and OnPDFGotoLocation. While it is set, onResume leaves
     * annotation visibility to OnPDFGotoLocation.
     */
    private boolean mCallGoToPDFBookmark = false;

    /**
     * Sets up the window, the note box and the popover listener, then calls super.onCreate. mView
     * is used only after super.onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Android requires window features to be requested before setContentView adds content;
        // otherwise it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        mClipBoard = new EvClipboardHelper(this);
        mMoreMenu = NO_MORE;

        mAnnotation = findViewById(R.id.pdf_annot_view);
        // Passes only down and up events to the note EditText. Every other action is consumed by
        // returning true, so the editAnnot view's own touch handling never sees moves.
        findViewById(R.id.editAnnot).setOnTouchListener(new View.OnTouchListener() {
            

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ( ( event.getAction() == MotionEvent.ACTION_DOWN ) ||  ( event.getAction() == MotionEvent.ACTION_UP )) ? mAnnotText.onTouchEvent(event): true;
            }
        });
        mAnnotText = (EditText)findViewById(R.id.pdf_annot_edittext);
        
        // Maps a popover item id to an engine pen mode, following the case comments, and records
        // it in mPenMode so setPopoverItemText and setPopoverItemShape can mark it next time. The
        // id-to-mode pairs must match those two methods.
        mPopoverListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                case 132: // text highlight
                    mEvInterface.ISetPenMode(10,true);
                    mPenMode = 10;
                    break;
                case 133: // text underline
                    mEvInterface.ISetPenMode(11,true);
                    mPenMode = 11;
                    break;
                case 134: // text strikethrough
                    mEvInterface.ISetPenMode(12,true);
                    mPenMode = 12;
                    break;
                case 135: // rectangle
                    mEvInterface.ISetPenMode(16,true);
                    mPenMode = 16;
                    break;
                case 136: // oval
                    mEvInterface.ISetPenMode(17,true);
                    mPenMode = 17;
                    break;
                case 137: // arrow
                    mEvInterface.ISetPenMode(14,true);
                    mPenMode = 14;
                    break;
                case 144: // line
                    mEvInterface.ISetPenMode(15,true);
                    mPenMode = 15;
                    break;
                default:
                    break;
                }
                // Runs for every click, the default case included, so any popover click also sets
                // pen size 3 and closes the popover.
                mEvInterface.ISetPenSize(3);
                dismissMenuPopup();
                
            }
        };
        super.onCreate(savedInstanceState);
        mView.setOnCreateContextMenuListener(this);
        // A non-null bundle means the activity is being recreated.
        if(savedInstanceState!=null)
            mbSavedInstance = true;
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-sends annotation visibility when the activity returns, for example from the
        // annotation list, which set mAnnotShow without telling the engine. It is skipped during a
        // bookmark jump, in pen mode 8, or while an annotation is current.
        if(!mCallGoToPDFBookmark && mEvInterface!=null && mPenMode != 8 && currItem==null){
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    @Override protected void onDestroy()
    {
        // Releases the clipboard helper and nulls it. The run* methods and OnEditCopyCut check for
        // null, so they do nothing once this has run.
        if (mClipBoard != null) {
            mClipBoard.thisFinalize();
            mClipBoard = null;
        }
        
        mMoreMenu = NO_MORE;
        // Drops queued CALL_FINISH and thickness messages so none runs after the activity is
        // destroyed.
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }

    /**
     * Reached from ActivityMsgProc message 48. F1 and F12 work without Ctrl; every other key here
     * needs Ctrl, detected from META_CTRL_ON in the meta state.
     */
    protected void processShortCut(KeyEvent event)
    {
        boolean isCtrl=false;
        if((event.getMetaState()&KeyEvent.META_CTRL_ON)!=0)isCtrl=true;
        switch(event.getKeyCode())
        {
            case KeyEvent.KEYCODE_F1:
                onHelp();            
            break;
            case KeyEvent.KEYCODE_A: if(isCtrl) selectAll();            break;            
            // The same copy call the run* methods use, but with mMoreMenu at NO_MORE, so the
            // result goes to the clipboard path of OnEditCopyCut.
            case KeyEvent.KEYCODE_C: if(isCtrl) mEvInterface.IEditDocument(1, 0, null);            break;
            case KeyEvent.KEYCODE_F: if(isCtrl){InitFindBar(); FindBarShow( true); mMainActionBar.hide();}            break;
            case KeyEvent.KEYCODE_P: 
                // Printing by shortcut is off for vendor FV03.
                if(isCtrl && !CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) 
                    OnPrintActivity();        
            break;
            case KeyEvent.KEYCODE_S: 
                if(isCtrl)
                {
                    // Saves only when the engine reports unsaved changes and a saveable PDF;
                    // otherwise Ctrl+S does nothing.
                    if(mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble()) OnSave();
                }            
            break;
            case KeyEvent.KEYCODE_F12:
                OnSaveAsActivity();
            break;
        }
    }
    
    @Override
    public void setEvListener() 
    {
        // Registers this activity with the engine in the first and last listener positions; the
        // other positions stay null.
        if (mEvInterface != null)
            mEvInterface.ISetListener(this, null, null, null, null, this);
    }
    
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {super.onCreateContextMenu(menu, v, menuInfo);}
    @Override public boolean onContextItemSelected(MenuItem item) {return super.onContextItemSelected(item);}
    @Override public void onLocaleChange(int nLocale) {
        ((TextView)findViewById(R.id.pdf_annot_title)).setText(R.string.dm_pdf_note_title);
        mAnnotText.setHint(R.string.dm_pdf_note_title);
        super.onLocaleChange(nLocale);
    }
    
    /**
     * Engine callback after a cut, copy or paste. If mMoreMenu holds a pending action, the copied
     * text goes to share, web search, encyclopedia or dictionary instead of only to the clipboard.
     */
    @Override
    public void OnEditCopyCut(int caller, int nType, String text, String data, int nMode)
    {
        if (mClipBoard != null)
        {
            // data wins over text when both are non-null, and an empty result becomes a single
            // space. For example, text "abc" with data "" gives "" and then " ".
            String TempText = "";
            if(text != null)
                TempText = text;
            if(data != null)
                TempText = data;
            if(TempText.length()==0)
                TempText = " ";
                switch(mMoreMenu)
                {
                    case MORE_SHARE:
                        // Each branch resets mMoreMenu first, so a later ordinary copy reaches the
                        // clipboard again.
                        mMoreMenu = NO_MORE;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        try
                        {
                            intent.setType("text/plain");
                            if (TempText != null && TempText.length() > 0)
                                intent.putExtra(Intent.EXTRA_TEXT, TempText);
                                
                            startActivity(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.popup_str_share)));
                        }
                        catch(ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                            // With no app to handle the share, the failure is reported by toast;
                            // the other branches only log it.
                            onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
                        }
                        break;
                    case MORE_GOOGLE_SEARCH:
                        mMoreMenu = NO_MORE;
                        Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
                        it.putExtra(SearchManager.QUERY, TempText);
                        
                        try 
                        {
                            startActivity(it);
                        } 
                        catch(ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        break;
    
                    case MORE_WIKI_SEARCH:
                        mMoreMenu = NO_MORE;
                        String LookupUrl = null;
                        
                        // The language code picks the encyclopedia's language subdomain; "en" is
                        // used if none is available.
                        String locale = getResources().getConfiguration().locale.getLanguage();
                        if(locale == null)
                            locale =  "en";
                        
                        if(TempText != null)
                        {
                            try 
                            {
                                LookupUrl = Dictionary_URL_prefix_wiki + locale + Dictionary_URL_infix_wiki + URLEncoder.encode(TempText, "UTF-8");
                                LookupUrl = LookupUrl.replaceAll("\\+", "%20");
                            } 
                            catch (UnsupportedEncodingException e) 
                            {
                                e.printStackTrace();
                            }
                        
                            Uri uri = Uri.parse( LookupUrl );
                            Intent itwiki = new Intent(Intent.ACTION_VIEW, uri);
                            try 
                            {
                                startActivity(itwiki);
                            }
                            catch(ActivityNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case MORE_DIC_SEARCH:
                        mMoreMenu = NO_MORE;

                        // Message 888 carries the copied text in obj, so the dictionary panel
                        // opens from messageHandler's queue rather than inside this callback.
                        Message msg = new Message();
                        msg.what = 888; // show dictionary panel
                        msg.obj = TempText;
                        messageHandler.sendMessage(msg);
                        break;
                    default:
                        // Vendor FV03 gets no confirmation toast; the clipboard work still runs.
                        boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR().equals("FV03");
                        Toast popup;
                        switch (nMode) {
                        case 0: // cut
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT );
                            if(!isSamsung)
                                popup.show();
                             break;
                        case 1: // copy
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT );
                            if(!isSamsung)
                                popup.show();
                             break;
                        case 2: // paste: the clipboard helper is not called
                            popup = Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT );
                            if(!isSamsung)
                                popup.show();
                         // Paste returns here, so the clipboard helper is never called for mode 2.
                         return;
                    default:
                         break;
                        }
                       // Cut, copy and unknown modes reach the helper with the original text and
                       // data arguments, not with the adjusted TempText.
                       mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
                        
                }
        }
    }
    
    /**
     * Marks the pending action, then asks the engine to copy the selection; the engine answers
     * through OnEditCopyCut, which performs the share. Nothing happens once mClipBoard is null.
     */
    public void runShare()
    {
        if (mClipBoard != null) 
        {
            mMoreMenu = MORE_SHARE;
            mEvInterface.IEditDocument(1, 0, null);
        }
    }
    
    /**
     * Same two-step flow as runShare, ending in the web-search branch of OnEditCopyCut.
     */
    public void runGoogleSearch()
    {
        if (mClipBoard != null) 
        {
            mMoreMenu = MORE_GOOGLE_SEARCH;
            mEvInterface.IEditDocument(1, 0, null);
        }
    }
    
    /**
     * Same two-step flow as runShare, ending in the encyclopedia-lookup branch.
     */
    public void runWikipediaSearch()
    {
        if (mClipBoard != null) 
        {
            mMoreMenu = MORE_WIKI_SEARCH;
            mEvInterface.IEditDocument(1, 0, null);
        }
    }
    
    /**
     * Same two-step flow as runShare, ending in the dictionary branch.
     */
    public void runDictionarySearch()
    {
        if (mClipBoard != null) 
        {
            mMoreMenu = MORE_DIC_SEARCH;
            mEvInterface.IEditDocument(1, 0, null);
        }
    }
    
    /**
     * Creates an annotation of kind 2 and then makes sure annotations end up visible. If they were
     * hidden, OnAnnotationEvent flips them on and the check below does nothing. If they were
     * shown, OnAnnotationEvent hides them and closes the note panel, and the check turns them back
     * on.
     */
    public void runCreateHighLight(){
        mEvInterface.ICreatePDFAnnotation(2);
        OnAnnotationEvent();
        if(!mAnnotShow){
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    /**
     * Same as runCreateHighLight with annotation kind 3.
     */
    public void runCreateUnderline(){
        mEvInterface.ICreatePDFAnnotation(3);
        OnAnnotationEvent();
        if(!mAnnotShow){
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    /**
     * Same as runCreateHighLight with annotation kind 12.
     */
    public void runCreateStrikeout(){
        mEvInterface.ICreatePDFAnnotation(12);
        OnAnnotationEvent();
        if(!mAnnotShow){
            mAnnotShow = true;
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }

   
    
    public void onBookmarkMenu()
    {
        Intent PdfBookmarkIntent = new Intent(this, PDFBookmarkActivity.class);
        PdfBookmarkIntent.putExtra("INTCMD", getInternalCmdType());
        // Request code 26; onActivityResult reads the chosen bookmark from key_tree_item.
        startActivityForResult(PdfBookmarkIntent, 26);
    }
    
    public int getPageMode()
    {
        return mLayoutMode;
    }
    
    /**
     * Acts only when the layout is continuous, so repeated calls do nothing. It turns off
     * scrolling and sets engine page mode 2.
     */
    public void onSingleLayout()
    {   
        if(mLayoutMode == 1)
        {
            mLayoutMode = 0;
            isScroll(false);
            if(mEvInterface != null)
                mEvInterface.ISetPageMode(2);
        }
    }
    
    /**
     * The reverse of onSingleLayout: acts only in single-page mode, turns scrolling on and sets
     * engine page mode 1.
     */
    public void onContinuousLayout()
    {   
        if(mLayoutMode == 0)
        {
            mLayoutMode = 1;
            isScroll(true);

            if(mEvInterface != null)
                mEvInterface.ISetPageMode(1);
        }
    }
    
    @Override
    public boolean getReflowText()
    {
        return mReflowText;
    }
    
    public Boolean getAnnotShow(){
        return mAnnotShow;
    }
    
    public Boolean hasAnnots()
    {
        return mEvInterface.IHasPDFAnnots();
    }
    
    public Boolean hasText()
    {
        // Returns true without asking the engine.
        return true;
    }
    
    public void setPenMode(int penMode){
        mPenMode = penMode;
    }
    
    /**
     * Returns whether there was a popover to dismiss. Because the field is nulled, the next
     * actionBarPopupWindow builds a new popover.
     */
    public boolean dismissMenuPopup() {
        if(mMenuPopup != null) {
            mMenuPopup.dismiss();
            mMenuPopup = null;
            System.gc();
            return true;
        }
        return false;
    }
    
    /**
     * Adds the three text items. The third argument is true only for the item whose pen mode is
     * current: 132 for mode 10, 133 for 11 and 134 for 12.
     */
    private void setPopoverItemText(){
        if(mPenMode == 10){
            mMenuPopup.addMenu(132,  R.drawable.ico_pdf_highlight, true , true);
        }else{
            mMenuPopup.addMenu(132,  R.drawable.ico_pdf_highlight, false , true);
        }
        if(mPenMode == 11){
            mMenuPopup.addMenu(133,  R.drawable.ico_pdf_underline_popover, true , true);
        }else{
            mMenuPopup.addMenu(133,  R.drawable.ico_pdf_underline_popover, false , true);
        }
        if(mPenMode == 12){
            mMenuPopup.addMenu(134,  R.drawable.ico_pdf_strikethrough_popover, true , true);
        }else{
            mMenuPopup.addMenu(134,  R.drawable.ico_pdf_strikethrough_popover, false , true);
        }
    }
    /**
     * Adds the four shape items, marking the current one: 135 for mode 16, 136 for 17, 137 for 14
     * and 144 for 15.
     */
    private void setPopoverItemShape(){
        if(mPenMode == 16){
            mMenuPopup.addMenu(135,  R.drawable.ico_pdf_rectangle_popover, true , true);
        }else{
            mMenuPopup.addMenu(135,  R.drawable.ico_pdf_rectangle_popover, false , true);
        }
        if(mPenMode == 17){
            mMenuPopup.addMenu(136,  R.drawable.ico_pdf_oval_popover, true , true);
        }else{
            mMenuPopup.addMenu(136,  R.drawable.ico_pdf_oval_popover, false , true);
        }
        if(mPenMode == 14){
            mMenuPopup.addMenu(137,  R.drawable.ico_pdf_arrow_popover, true , true);
        }else{
            mMenuPopup.addMenu(137,  R.drawable.ico_pdf_arrow_popover, false , true);
        }
        if(mPenMode == 15){
            mMenuPopup.addMenu(144,  R.drawable.ico_pdf_line_popover, true , true);
        }else{
            mMenuPopup.addMenu(144,  R.drawable.ico_pdf_line_popover, false , true);
        }
    }

    /**
     * parentCase 3 fills the text popover and 4 the shape popover; any other value adds no items.
     */
    private void setPopoverItem(int parentCase) {
        switch (parentCase) {
        case 3: // text popover
            setPopoverItemText();
            break;
        case 4: // shape popover
            setPopoverItemShape();
            break;
        default:
            break;
        }
    }


    /**
     * A second press while the popover is showing closes it. Otherwise the existing popover is
     * reused with the new menu type and anchor, or a new one is built, and its items are rebuilt
     * to mark the current pen mode.
     */
    public void actionBarPopupWindow(int parentCase, View caller, int parentID) {
        if (mMenuPopup != null && mMenuPopup.isShowing()) {
            dismissMenuPopup();
        } else {
            if (parentID == R.id.toolbar_freedraw_Text) {
                if (mMenuPopup == null) {
                    mMenuPopup = new ActionBarPopupMenu(this, 3, caller, mPopoverListener);
                }
                else { // reuse the popup with the other menu type
                    mMenuPopup.setMenuType(3, caller);
                }
            } else if (parentID == R.id.toolbar_freedraw_Shape) {
                if (mMenuPopup == null) {
                    mMenuPopup = new ActionBarPopupMenu(this, 4, caller, mPopoverListener);
                }
                else { // reuse the popup with the other menu type
                    mMenuPopup.setMenuType(4, caller);
                }

            }
            
            // On dismissal the action bar is re-synced with mPenMode, which the popover click may
            // have changed.
            mMenuPopup.setOnDismissListener(mDismissListener);
            
            mMenuPopup.setOutsideTouchable(true);
            
            // Item Menu  'add'
            setPopoverItem(parentCase);
            
            // Hides the keyboard opened by the note box so it does not stay over the popover.
            if (mAnnotText != null)
                EvUtil.hideIme(this, mAnnotText.getWindowToken());
            
            // Showing is deferred onto the free-draw toolbar's queue; the null check covers a
            // dismissal that happens before the runnable runs.
            mMainActionBar.getToolbarFreeDraw().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mMenuPopup != null)
                        mMenuPopup.show();
                }
            });
        }
    }

    /**
     * Entering free draw forces annotations visible, and fetches the engine interface from the
     * data directory if it is not set yet.
     */
    private void OnStartFreeDraw() {

        mAnnotShow = true;

        if (mEvInterface == null)
            mEvInterface = EvInterface.getInterface(Utils.getDataDir(this));

        if (mEvInterface != null)
        {
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
    }
    
    @Override
    public void OnEndFreeDraw() {
        
        // Returns the engine to pen mode 0 and mirrors that in mPenMode, then re-sends the
        // unchanged visibility flag.
        if(mEvInterface != null)
            mEvInterface.ISetPenMode(0,true);
        mPenMode = 0 ;
        
        if(mEvInterface != null)
            mEvInterface.IAnnotationShow(mAnnotShow);
    }
    
    /**
     * Handles colour picker request 21. The choice goes to the edit panel first, then to the fill
     * panel for colour type 8 or to the pen panel for any other type. Missing extras read as 0.
     */
    public void OnResultColorPickerActivity(Intent data) {
        int color_type = data.getIntExtra("color_type", 0);
        int color_value = data.getIntExtra("color_value", 0);
        EditPanelMain panelMain = mMainActionBar.getPanelMain();

        if (panelMain != null)
            panelMain.onChangeColorPicker(color_type, color_value);

        if (color_type == 8) // fill color
        {
                mFillColorSelection.updateRecentColor();
                mFillColorSelection.setColor(color_value, true);
                // The current annotation's colour is updated only outside pen mode 8, where the
                // panel edits the pen rather than a selected annotation.
                if(currItem!= null  && mPenMode!=8){
                    currItem.fillColor = color_value;
                }
                if (mEvInterface != null)
                    mEvInterface.ISetFillColor(color_value);
        }
        else
        {
                mColorSelection.updateRecentColor();
                mColorSelection.setColor(color_value , true);
                if(mEvInterface != null)
                    mEvInterface.ISetPenColor(color_value);
                if(currItem!= null  && mPenMode!=8){
                    currItem.nColor = color_value;
                }
                // A pen colour chosen here always sets full opacity (100), unlike the panel
                // handler in annotProperties, which uses 0 for colour 0.
                if (mEvInterface != null)
                    mEvInterface.ISetPenTransparency(100);
        }
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {// PDF 툴바, 어노테이션 수정창이 열려있는데 편집영역을 터치하면 처리를 위해서
        // A down event outside the property panel's visible rectangle closes the panel, drops the
        // current annotation and re-sends visibility. Returning true stops that touch from also
        // reaching the page; touches inside the panel pass through.
        if(mAnnotProperty != null&&mAnnotProperty.getVisibility() == View.VISIBLE)
        {
            Rect rect = new Rect();
            mAnnotProperty.getGlobalVisibleRect(rect);
            
            if(ev.getAction() == MotionEvent.ACTION_DOWN && !rect.contains((int)ev.getX(), (int)ev.getY()))
            {
                mAnnotProperty.setVisibility(View.GONE);
                currItem = null;
                mEvInterface.IAnnotationShow(mAnnotShow);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Opens the save-as screen with request 12. contentMode adds 65536 to content type 7, giving
     * 65543, when the file was opened with type 0 and its folder is writable; otherwise it is 7.
     */
    public void OnSaveAsActivity()
    {
        int contentType = 7;
        int contentMode;
        
        if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath))
            contentMode = 65536 + contentType;
        else
            contentMode = contentType;
        
        Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
        
        String savePath = new String(mstrOpenFilePath);
        // In a folder that cannot be written, the proposed path moves to the directory stored in
        // preference 15, defaulting to external storage, with "/" also replaced by external
        // storage.
        if(!FileUtils.isSavableDirectory(this, savePath))
        {
        	String externalStorage = EnvironmentUtils.getExternalStorageDirectory(this).toString();
        	savePath = RuntimeConfig.getInstance().getStringPreference(this, 15, externalStorage);
        	if(savePath.equals("/")){
            	savePath = externalStorage;
            }

            // A broadcast slave names the copy after the room title plus the extension for content
            // type 7; otherwise the original file name is kept.
            if(isBroadcastSlave() == true){
            	savePath = savePath + "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(contentType, true);
            }else{
            	savePath = savePath+"/"+FileUtils.getFileName(mstrOpenFilePath);
            }
        }
        saveAsIntent.putExtra("key_filename", mDocExtensionType);
        saveAsIntent.putExtra("key_current_file", savePath);
        saveAsIntent.putExtra("key_content_mode", contentMode);
        saveAsIntent.putExtra("key_save_menu", 0);
        
        // When the document came from web storage, its sync identity is passed so the save-as
        // screen can offer the same storage.
        if(mSyncFileServiceType != -1)
        {
            saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
            saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
            saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
            saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
        }
        
        saveAsIntent.putExtra("INTCMD", getInternalCmdType());
        startActivityForResult(saveAsIntent, 12);
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) 
    {
        Dialog dialog = null;
        switch(id)
        {
        // Dialog 11 is the save progress dialog; OnSaveDoc dismisses it through message 3.
        case 11: // save progress
            dialog = DlgFactory.getInstance().createSaveProgressDlg(this);
        break;
        
        default:
            dialog = super.onCreateDialog(id, args);
        }
        
        return dialog;
    }
        
    
    public void OnSaveAsDocument(String newPath, boolean bSavePendraw)
    {
    	/** saveAsDocument 종료 전 화면회전이 되면 saveProgress가 dismiss되지 않는 현상 방지 */
        showDialog(11);
        lockScreenOrientation();
        // mbIsSavedAs and mFileSaveAs tell OnSaveDoc that this save targets a new path.
        mbSaveing = true;

        mbIsSavedAs = true;
            
        mFileSaveAs = newPath;
        // Engine save mode 2 when bSavePendraw is true, else 0; the save-as result path in this
        // class passes false.
        if(bSavePendraw)
            mEvInterface.ISaveDocument(newPath, 2);
        else
            mEvInterface.ISaveDocument(newPath, 0);

        // The thumbnail is requested only for local files; web-storage files get theirs after
        // upload in resultWebStorage.
        if(mSyncFileServiceType == -1)
        {
            getPageThumbnail(mnSaveThumbOption);
        }
        
        // Moves the engine's opened-file record from the old path to the new one.
        mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
        mEvInterface.AddOpendFileList(newPath, mTempPath);
    }
    
    public void onMediaDBBroadCast(String fileName)
    {
        Context context = getApplicationContext();
        // Asks the media scanner to index the saved file so other apps see the new content.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
    }
    
    /**
     * After a save-as, adopts the new path as the open file, recomputes its extension type and
     * clears mFileSaveAs so the next save does not rename again. Otherwise, with the standard UI
     * and no pending edits, it only shows the title.
     */
    private void TitleRename()
    {
        if(mFileSaveAs != null)
        {
            mMainActionBar.setTitle(FileUtils.getFileName(mFileSaveAs));            
            mstrOpenFilePath = mFileSaveAs;
            mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
            mMainActionBar.showTitle(true);
            mFileSaveAs = null;
        }
        else if(CMModelDefine.B.USE_STANDARD_UI() && (!mEvInterface.IPDFUpdated()))
        {
            mMainActionBar.showTitle(true);
        }
    }
    
    /**
     * Engine callback when a save ends. During cloud printing the save only fed the export, so
     * only makePdf runs. Otherwise it closes the progress dialog, unlocks orientation and maps the
     * result code to a follow-up action or a toast.
     */
    @Override
    public void OnSaveDoc(int bOk)
    {
    	if(mbIsCloudPrint && NativePdfExportPrintAdapter.isPrinting()) {
    		mNativePdfExportPrintAdapter.makePdf();
    	} else {
	        mbSaveing = false;
	        messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
	        unlockScreenOrientation();
	        onAfterSaved();
	        
	        switch(bOk)
	        {
	             // Codes 1 and -19 count as success; -18 and -16 report low storage, -1 low
	             // memory, -17 a write error, 32 truncation, 48 nothing, and any other code an
	             // unknown error.
	             case 1:
	             case -19:
	             {
	            	 // A web-storage save continues with the upload; its result comes back in
	            	 // onActivityResult request 50.
	            	 if(mSaveWebStorage)
	            	 {
	            		 uploadWebStorage();
	            	 }
	                m_nErrMsgId = 0;
	                
	                // 저장이 끝났으니 origin keep flag 초기화.
	                mCheckOriginalKeep = false;                                
	                
	                // The thumbnail is filed under the save-as target when there was one, else
	                // under the open file.
	                mstrRequestThumbnailPath = mstrOpenFilePath;
	                if(mbIsSavedAs == true)
	                    mstrRequestThumbnailPath = mFileSaveAs;
	                    
	                // The media scan runs only on API 11 and later.
	                if(Build.VERSION.SDK_INT >= 11)
	                {
	                    if(mbIsSavedAs == true)
	                         onMediaDBBroadCast(mFileSaveAs);
	                    else
	                        onMediaDBBroadCast(mstrOpenFilePath);
	                }
	                
	                mbIsSavedAs = false;
	                
	                mMainActionBar.showFileName(true);
	                TitleRename();
	                // Only local files are added to the recent-file list here; uploaded files are
	                // added in resultWebStorage.
	                if(mstrOpenFilePath != null)
	                {
	                    if (mSyncFileServiceType == -1) {
	                        RecentFileManager recent = RecentFileManager.getInstance();
	                        recent.InsertFileInfoToDB(this, mstrOpenFilePath);
	                    }
	                }
	                
	                // After a successful save the file counts as opened with type 0, so OnSave and
	                // OnSaveAsActivity treat it as directly saveable.
	                mView.SetOpenType(0);

	                // For save-on-back without an upload, the thumbnail is taken now;
	                // OnDrawGetPageThumbnail then posts CALL_FINISH because mIsBackPressSave is
	                // set. With an upload, resultWebStorage does this step instead.
	                if(mIsBackPressSave && !mSaveWebStorage)
	                {
	                    new Handler(Looper.getMainLooper()).post(new Runnable() {
	                        @Override
	                        public void run() {
	                            getPageThumbnail(mnSaveThumbOption);
	                        }
	                    });
	                }
	            }
	            break;
	            
	            case -18 :
	            case -16 :
	                m_nErrMsgId = R.string.dm_storage_not_enough;
	            break;
	            
	            case -1 :
                    m_nErrMsgId = R.string.cm_not_enough_memory;
                break;
                
	            case -17 :
	                m_nErrMsgId = R.string.cm_err_file_write;
	            break;
	            
	            case 32:
                    m_nErrMsgId = R.string.dm_open_document_truncated;
                break;
                
                case 48:
                    m_nErrMsgId = 0;
                break;
                
	            default:
	                m_nErrMsgId = R.string.fm_err_unknown;
	            break;
	        }
	        
	        if(m_nErrMsgId > 0)
	            onToastMessage(m_nErrMsgId);
	        
	        // Paired with the setIsRunSaveDocument(true) in OnSave.
	        setIsRunSaveDocument(false);
    	}
    }
    
    /**
     * Updates the shared toast with the string and shows it centred.
     */
    private void onToastMessage(int id)
    {
        if(m_ToastMsg == null)
            m_ToastMsg = Toast.makeText(getBaseContext(), id, Toast.LENGTH_SHORT);
        else
            m_ToastMsg.setText(id);
        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(resultCode == Activity.RESULT_OK)
        {
            switch( requestCode )
            {
                case 21: // color picker
                    OnResultColorPickerActivity(data);
                break;
                
                case 26: // PDF bookmark
                {
                    // Address of the chosen bookmark node. The progress dialog stays up until
                    // OnPDFGotoLocation stops it, and the flag holds off onResume's visibility
                    // refresh.
                    long selectedItemAddress = data.getLongExtra("key_tree_item", INVALID_ITEM_ADDRESS);

                    if (selectedItemAddress != INVALID_ITEM_ADDRESS) {
                        startProgress();
                        EvInterface.getInterface().IGotoPDFBookmark(selectedItemAddress);
                        mCallGoToPDFBookmark = true;
                    }
                }
                break;

                case 12: // save as
                    // The service type decides the save's destination. For -1 every sync field is
                    // cleared, so the later save and thumbnail are handled as local.
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
                    if(mSyncFileServiceType != -1)
                    {
                        mSyncFilePath = data.getStringExtra("key_sync_file_path");
                        mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                        mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                        mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
                        mSaveWebStorage = true;
                        mSaveAsWebStorage = true;
                    }
                    else
                    {
                        mSyncAbsolutePath = null;
                        mSyncFilePath = null;
                        mSyncFileId = null;
                        mSyncFileTargetId = null;
                        mSyncFileStorageId = null;
                        mSyncFileServiceType = -1;
                    }
                    // Saves to the path chosen in the save-as screen, without the pen-drawing save
                    // mode.
                    OnSaveAsDocument(data.getStringExtra("key_new_file"), false);
                break;
            }
        }
        else
        {
            switch(requestCode)
            {
                case 12: // save as
                    // Cancelling save-as ends a pending save-on-back; a broadcast slave whose
                    // document changed or whose master ended closes instead.
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                    {
                        finish();
                    }
                break;
                
                case 50: // web storage
                    // The upload screen's result arrives only in this non-OK branch;
                    // resultWebStorage switches on the PODefine result codes.
                    resultWebStorage(resultCode, data);
                    break;
            }
        }
    }
    
    @Override
    public void onActionSendMail()
    {
        // With unsaved edits, dialog 57 is shown instead of sharing the file as it was last saved.
        if(mEvInterface.IPDFUpdated())
            showDialog(57);
        else
            mFileSharer.onRequestShareFile(mstrOpenFilePath);
    }
    
    public void OnPrintActivity()
    {
        Intent printIntent = new Intent(this, PrintActivity.class);
        printIntent.putExtra("key_filename", mstrOpenFilePath);
        printIntent.putExtra("INTCMD", getInternalCmdType());
        // Request code 15; this class does not handle its result.
        startActivityForResult(printIntent, 15);
    }

    
    public void OnSave()
    {
        // A document tied to web storage is saved in place and flagged for upload after OnSaveDoc.
        if(mSyncFilePath != null && mSyncFileStorageId != null)
        {
            mSaveWebStorage = true;
            setIsRunSaveDocument(true);
            showDialog(11);
            mEvInterface.ISaveDocument(mstrOpenFilePath);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Saves in place only when the file was opened with type 0, its folder is writable and
            // the original is not marked to keep; an encrypted document still goes through
            // save-as. Every other case opens save-as.
            if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !mCheckOriginalKeep)
            {
                if(bEncryptDoc)
                {
                    OnSaveAsActivity();
                }else
                {
                    setIsRunSaveDocument(true);
                    showDialog(11);
                    mEvInterface.ISaveDocument(mstrOpenFilePath);   
                }
            }
            else
            {
                OnSaveAsActivity();
            }
        }
    }

    @Override
    public void OnActionBarEvent(int eEventType)
    {
        // Action bar event codes; any code not listed here goes to the base class.
        switch( eEventType )
        {
            case 1: // save
                OnSave();
            break;
            case 3: // save as
                OnSaveAsActivity();
            break;
            case 49: // start free draw
                OnStartFreeDraw();
            break;
            case 56: // toggle reflow
                // Reflow is toggled with annotations hidden, and the icons are refreshed with the
                // engine's saveable state afterwards.
                mAnnotShow = false;
                mEvInterface.IAnnotationShow(mAnnotShow);
                OnReflowText();
                mMainActionBar.updateActionBarIcon(mEvInterface.IIsPDFSaveAble());
            break;
            case 81:
                super.OnActionBarEvent(eEventType);
            break;
            case 84: // end free draw
                OnEndFreeDraw();
            break;
            case 88: // send by e-mail
                onActionSendMail();
            break;
            
            case 274:
                // Event 274 selects pen mode 13 with size 3. In this mode OnReceiveAnnot opens the
                // note panel for a style 26 annotation and drops back to mode 0.
                mEvInterface.ISetPenMode(13,true);
                mPenMode = 13;
                mEvInterface.ISetPenSize(3);
                break;
               
            case 275: // text popover
                View caller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Text);
                actionBarPopupWindow(3, caller, R.id.toolbar_freedraw_Text);
                break;
            case 276: // shape popover
                caller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Shape);
                actionBarPopupWindow(4, caller, R.id.toolbar_freedraw_Shape);
                break;
            case 277:
                // Event 277 selects pen mode 1 with size 2.
                mEvInterface.ISetPenMode(1,true);
                mPenMode = 1;
                mEvInterface.ISetPenSize(2);
                break;
            case 278:
                // Event 278 resets to mode 0 before selecting mode 8, the mode used for selecting
                // annotations in OnSelectAnnots and deleteAnnot.
                mEvInterface.ISetPenMode(0,true);
                mEvInterface.ISetPenMode(8,true);
                mPenMode = 8;
                mEvInterface.ISetPenSize(3);
                break;
            case 279:
                // Event 279 returns to mode 0 with size 3.
                mEvInterface.ISetPenMode(0,true);
                mPenMode = 0 ;
                mEvInterface.ISetPenSize(3);
                break;
            default:
                super.OnActionBarEvent(eEventType);
            break;
        }
    }
    
    /**
     * Flips mReflowText and calls onReflow in either direction; onStartBroadcast and
     * onEndBroadcast call it to switch reflow off and back on.
     */
    private void OnReflowText()
    {
        if(mReflowText){
            mReflowText = false;
            onReflow();
        }else{
            mReflowText = true;
            onReflow();
        }
    }

    public void OnAnnotationEvent()
    {
        
        // Flips visibility and sends it to the engine. Hiding also closes the note panel and
        // restores the full screen size.
        mAnnotShow = !mAnnotShow;
        
        mEvInterface.IAnnotationShow(mAnnotShow);
        if(!mAnnotShow){
            hideAnnot(true);
        }
    }

    public void OnAnnotationListEvent()
    {
        // Only records the wanted visibility: shown unless reflowed. The engine hears of it in
        // onResume after the list closes.
        if(!mReflowText)
            mAnnotShow = true;
        else
            mAnnotShow = false;
        
        Intent PdfAnnotListIntent = new Intent(this, PDFAnnotListActivity.class);
        PdfAnnotListIntent.putExtra("INTCMD", getInternalCmdType());
        
        startActivity(PdfAnnotListIntent);
    }

    //  PageEngineEvent
    @Override
    public void OnSetPrevAnnot( int nPageNum , int nIndex , int nType
                              , int nStyle, float left , float top
                              , float right, float bottom , String strString, int AnnotItem
                              , int color, int Thickness , int fillColor)
    {
        // Stores the previous annotation for the Prev button. The fillColor argument is not kept
        // for this slot.
        if( prevItem == null )
            prevItem = new AnnotItem();

        prevItem.nPageNum = nPageNum;
        prevItem.nIndex   = nIndex;
        prevItem.nType    = nType;
        prevItem.rect.left    = left;
        prevItem.rect.right   = right;
        prevItem.rect.top     = top;
        prevItem.rect.bottom  = bottom;
        prevItem.pText    = strString;
        prevItem.AnnotItem = AnnotItem;
        prevItem.nStyle    = nStyle;
        prevItem.nColor   =  color;
        prevItem.nThickness = Thickness;

        // The button is looked up once. A page number of 0 disables it.
        if( mAnnotPrevBtn == null ){
            mAnnotPrevBtn = (ImageButton)findViewById( R.id.annot_prev_btn );
            mAnnotPrevBtn.setOnClickListener( btnClickListener );
        }

        if( nPageNum == 0 )
            mAnnotPrevBtn.setEnabled( false );
        else
            mAnnotPrevBtn.setEnabled( true );
    }

    @Override
    public void OnSetCurrAnnot( int nPageNum , int nIndex , int nType
                              , int nStyle, float left , float top
                              , float right, float bottom , String strString, int AnnotItem
                              , int color, int Thickness , int fillColor)
    {
        // The current annotation, including fill colour, which the property panel and the note
        // panel read.
        if( currItem == null )
            currItem = new AnnotItem();

        currItem.nPageNum = nPageNum;
        currItem.nIndex   = nIndex;
        currItem.nType    = nType;
        currItem.rect.left    = left;
        currItem.rect.right   = right;
        currItem.rect.top     = top;
        currItem.rect.bottom  = bottom;
        currItem.pText    = strString;
        currItem.AnnotItem = AnnotItem;
        currItem.nStyle    = nStyle;
        currItem.nColor   =  color;
        currItem.nThickness = Thickness;
        currItem.fillColor = fillColor;
        // After PREV or NEXT the open note panel shows the note the engine made current.
        if( mAnnotation.getVisibility() == View.VISIBLE )
            mAnnotText.setText( strString );
    }

    @Override
    public void OnSetNextAnnot( int nPageNum , int nIndex ,int nType
                              , int nStyle, float left , float top
                              , float right, float bottom , String strString, int AnnotItem
                              , int color, int Thickness , int fillColor)
    {
        // Stores the next annotation for the Next button, enabled only when the page number is
        // non-zero; fillColor is not kept here.
        if( nextItem == null )
            nextItem = new AnnotItem();

        nextItem.nPageNum = nPageNum;
        nextItem.nIndex   = nIndex;
        nextItem.nType    = nType;
        nextItem.rect.left    = left;
        nextItem.rect.right   = right;
        nextItem.rect.top     = top;
        nextItem.rect.bottom  = bottom;
        nextItem.pText    = strString;
        nextItem.AnnotItem = AnnotItem;
        nextItem.nStyle    = nStyle;
        nextItem.nColor   =  color;
        nextItem.nThickness = Thickness;

        if( mAnnotNextBtn == null ){
            mAnnotNextBtn = (ImageButton)findViewById( R.id.annot_next_btn );
            mAnnotNextBtn.setOnClickListener( btnClickListener );
        }

        if( nPageNum == 0 )
            mAnnotNextBtn.setEnabled( false );
        else
            mAnnotNextBtn.setEnabled( true );
    }
    
    @Override
    public void OnReceiveAnnot() {
        // Ignored during broadcast, during a save-on-back, and while the find bar is visible. It
        // reads currItem, so OnSetCurrAnnot must have run first.
        if(m_bBroadcastMode || mIsBackPressSave || ( mFindBar != null && mFindBar.getVisibility() != View.GONE ))
            return;
        // Styles 15, 26, 27, 28 and 29 get a properties entry in the popup.
        boolean bUsePropertiesMenu = false;
        if(currItem.nStyle==15 || currItem.nStyle==27 || 
           currItem.nStyle==28 || currItem.nStyle==29 || currItem.nStyle==26 )
           bUsePropertiesMenu = true;
        EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
        mPopupMenu = evBaseView.mGestureProc.mPopupMenu;
        
        int[] tempobj = new int[4];
        
        // Converts the annotation's page rectangle into four view coordinates in tempobj, which
        // place the popup.
        mEvInterface.IPDFMapRectToView( currItem.nPageNum, (int)currItem.rect.left, (int)currItem.rect.top, (int)currItem.rect.right, (int)currItem.rect.bottom, currItem.nType,tempobj);
        // In pen mode 13, touching a style 26 annotation opens its note panel directly and returns
        // to pen mode 0, with the action bar re-synced; any other case shows the popup.
        if(mPenMode == 13 && currItem.nStyle == 26){
            printAnnot();
            mPenMode = 0;
            mMainActionBar.checkFreeDrawMode(mPenMode);
            
        } else{
            mPopupMenu.recievePdfAnnot(tempobj[0], tempobj[1], tempobj[2], tempobj[3], bUsePropertiesMenu);
        }
    }
    
    @Override
    public void OnSingleTap(int posX, int posY) {
        if(m_bBroadcastMode || mIsBackPressSave || ( mFindBar != null && mFindBar.getVisibility() != View.GONE ))
            return;
        // A tap that follows OnPDFHyperLink only clears the flag, so the link stays for
        // runHyperLink. Any other tap forgets the link and records its position for addStickyNote.
        if(bClickHyperlink){
            bClickHyperlink = false;
        }else{
            if(mHyperlink != null){
                mHyperlink = null;
            }
            EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
            mPopupMenu = evBaseView.mGestureProc.mPopupMenu;
            mPosX = posX;
            mPosY = posY;
            // The last argument is false while reflowed and true otherwise.
            if(getReflowText()){
                mPopupMenu.recievePdfSingleTap(posX, posY , false);
            }else{
                mPopupMenu.recievePdfSingleTap(posX, posY , true);
            }
        }
    }
    
    @Override
    public void OnSelectAnnots(int left, int top, int right, int bottom) {
        if(m_bBroadcastMode || mIsBackPressSave || ( mFindBar != null && mFindBar.getVisibility() != View.GONE ))
            return;
        
        // Only in pen mode 8. currItem is cleared so that annotProperties and deleteAnnot act on
        // the selection, not on one annotation.
        if(mPenMode==8){
            
            currItem = null;
            EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
            mPopupMenu = evBaseView.mGestureProc.mPopupMenu;
            mPopupMenu.recievePdfSelectAnnots(left,top, right, bottom);
        }
    }
    
    public void modifyAnnot(){
        // Writes back only when the note text changed, keeping the annotation's colour. It needs a
        // non-null currItem.
        if(mAnnotText.getText().toString().compareTo(currItem.pText) != 0 ){
            mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, mAnnotText.getText().toString(), currItem.nColor);
            currItem.pText = mAnnotText.getText().toString();
        }
    }
    public void deleteAnnot(){
        // Removes one annotation by its engine handle. Without one, in pen mode 8 it passes 0
        // instead of a handle. Visibility is re-sent in either case.
        if(currItem != null && currItem.AnnotItem != 0){
            mEvInterface.IRemovePDFAnnotation(currItem.AnnotItem);
            currItem = null;
        } else if(mPenMode == 8){
            mEvInterface.IRemovePDFAnnotation(0);
        }
        mEvInterface.IAnnotationShow(mAnnotShow);
    }
    
    
    /**
     * Shows the property panel set for the target: a style 26 annotation gets only the pen colour;
     * styles 28, 29 and 7 get fill, pen and thickness; a pen mode 8 selection gets pen and
     * thickness with thickness 2; any other annotation gets pen and thickness from currItem.
     */
    public void annotProperties(){
        
        mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
        mAnnotProperty.setVisibility(View.VISIBLE);
        
        // Created once; later calls reuse it, so its handler is registered only once.
        if(mThicknessWhellButton == null)
        {
            mThicknessWhellButton = (WheelButton)findViewById(R.id.ThicknessButton);
            mThicknessWhellButton.initLayout(getApplicationContext(), 4, 22);
            mThicknessWhellButton.addHandler(mHandler, ADUJUST_MARKER_THICKNESS);
        }
        mColorSelection = (CommonPanelColor)findViewById(R.id.ColorSelection);
        mFillColorSelection = (CommonPanelColor)findViewById(R.id.FillColorSelection);
        
        if(currItem!= null && currItem.nStyle == 26){
                 mThicknessWhellButton.setVisibility(View.GONE);
                 findViewById(R.id.anchor_pdf_pen).setVisibility(View.GONE);
                 findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);
                 findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.GONE);

                 mColorSelection.setType(18);
                 mFillColorSelection.setVisibility(View.GONE);
       
        }else if(currItem != null && (currItem.nStyle == 28 || currItem.nStyle == 29 || currItem.nStyle == 7)){
            mThickness = currItem.nThickness;
                 findViewById(R.id.anchor_pdf_fill).setVisibility(View.VISIBLE);

                 mFillColorSelection.setVisibility(View.VISIBLE);
                 mFillColorSelection.setType(8);
                 
                 findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);

                 mThicknessWhellButton.setVisibility(View.VISIBLE);
                 findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
                 mThicknessWhellButton.addIntData(1, 12, 12, 1, mThickness, -1, true);
                 
                 mColorSelection.setType(18);
        }
        else if(mPenMode == 8 && currItem == null) {
            mThickness = 2;
            
            mThicknessWhellButton.setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_fill).setVisibility(View.GONE);
            
            mFillColorSelection.setVisibility(View.GONE);
            findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(1, 12, 12, 1, mThickness, -1, true);
            mColorSelection.setType(18);
            
        }
        else {
            mThickness = currItem.nThickness;
            
            mThicknessWhellButton.setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_pen).setVisibility(View.VISIBLE);
            findViewById(R.id.anchor_pdf_fill).setVisibility(View.GONE);
            
            mFillColorSelection.setVisibility(View.GONE);
            findViewById(R.id.anchor_pdf_annot_thickness).setVisibility(View.VISIBLE);
            mThicknessWhellButton.addIntData(1, 12, 12, 1, mThickness, -1, true);
             
            mColorSelection.setType(18);
        }
        
        // A selection starts with no colour marked; an annotation's colours are set with false as
        // the second argument.
        if(mPenMode == 8 && currItem == null) {
            mColorSelection.clearSelection();
            mFillColorSelection.clearSelection();
        } else {
            mColorSelection.setColor(currItem.nColor, false);
            mFillColorSelection.setColor(currItem.fillColor, false);
        }
        
        // For a style 26 annotation the colour is written straight to that annotation. Otherwise
        // it becomes the pen colour, with transparency 0 for colour 0 and 100 for any other.
        mColorSelection.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message arg0) {
                int color = mColorSelection.getColor();
                if(currItem != null && currItem.nStyle == 26){
                    currItem.nColor = color;
                    mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, currItem.pText, currItem.nColor);
                }else{
                    if(color == 0)
                        mEvInterface.ISetPenTransparency(0);
                    else
                        mEvInterface.ISetPenTransparency(100);
                    if(currItem != null)
                        currItem.nColor = color;
                    mEvInterface.ISetPenColor(color);
                }
                return true;
            }
        });
        
        // Writes the fill colour to currItem as well as to the engine, so it needs an annotation
        // to be current.
        mFillColorSelection.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message arg0) {
                int color = mFillColorSelection.getColor();
                currItem.fillColor = color;
                mEvInterface.ISetFillColor(color);
                return true;
            }
        });
    }
    
    public void addStickyNote() {
        // Places the note at the last tapped position, then shows annotations so it is visible.
        mEvInterface.ICreatePDFStickyNote(mPosX, mPosY);
        mAnnotShow = true;
        mEvInterface.IAnnotationShow( mAnnotShow );
    }
    
    public void selectAll() {
        mEvInterface.ISelectAll();
    }
    
    @Override
    public void printAnnot() {
        
        EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
        mPopupMenu = evBaseView.mGestureProc.mPopupMenu;
        // Closes the gesture popup so it does not cover the note panel.
        if(mPopupMenu.isShowing()){
            mPopupMenu.dismissAll();
        }
        mAnnotText.setText(currItem.pText);
        mAnnotation.setVisibility(View.VISIBLE);
        // The engine screen is shrunk by the panel's width and height. For a 1080-wide view and a
        // 400-wide panel it becomes 680 wide. If the panel is wider than the view, the full width
        // is kept.
        int nWidth = evBaseView.getWidth() - mAnnotation.getWidth();
        if(nWidth < 0){
            mEvInterface.IChangeScreen(0, evBaseView.getWidth(),evBaseView.getHeight() - mAnnotation.getHeight());
        }else{
            mEvInterface.IChangeScreen(0, nWidth,evBaseView.getHeight() - mAnnotation.getHeight());
        }
        // Mode 0 moves to the current annotation; modes 1 and 2 are used by the Prev/Next buttons
        // and mode 3 by hideAnnot.
        mEvInterface.IGotoAnnotation(0, currItem.nType, currItem.nPageNum, currItem.nIndex, currItem.rect.left, currItem.rect.top, currItem.rect.right, currItem.rect.bottom, false);
    }
    
    public void hideAnnot(boolean bChangeScreen) {
        // Acts only if the note panel is open. It saves the typed text first, clears all three
        // slots, sends mode 3, and restores the full screen size when bChangeScreen is true.
        if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE){
        	modifyAnnot();
            mAnnotation.setVisibility(View.GONE);
            prevItem = null;
            currItem = null;
            nextItem = null;
            mEvInterface.IGotoAnnotation( 3 , 0, 0, 0, 0, 0, 0, 0, false);
            if(bChangeScreen)
                mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(),findViewById(R.id.EvBaseView).getHeight());
        }
    }

    /**
     * Left empty; previous and next annotations reach this class through OnSetPrevAnnot and
     * OnSetNextAnnot.
     */
    @Override
    public void OnReceivePrevAnnot( int nPageNum , int nIndex , int nType
            , int nStyle, String strString, float left, float top
            , float right, float bottom , int AnnotItem
            , int color, int Thickness ){}

    @Override
    public void OnReceiveNextAnnot( int nPageNum , int nIndex , int nType
            , int nStyle, String strString, float left, float top
            , float right, float bottom , int AnnotItem
            , int color, int Thickness ) {}
    
    public boolean runHyperLink(){
        boolean bError = true;
        if(CMModelDefine.B.USE_HYPERLINK()){
            if(mHyperlink == null){
                bError = false;
            }else if(mHyperlink.startsWith("http://"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mHyperlink));
                // The link is cleared before starting the activity, so a failed start is not
                // repeated.
                mHyperlink = null;
                 try
                 {
                      startActivity(intent);
                 }
                 catch (ActivityNotFoundException e)
                 {
                      e.printStackTrace();
                 }
            }
            else if(mHyperlink.startsWith("mailto:"))
            {
               Intent intent = new Intent(Intent.ACTION_SENDTO);
               intent.setData(Uri.parse(mHyperlink));
               mHyperlink = null;
                try
                {
                     startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                     e.printStackTrace();
                }
            }
        }
        return bError;
        
    }
    
    
    @Override
    public void OnPDFHyperLink(String hyperlink, int x, int y , int cx, int cy){
        // Stores the link and sets bClickHyperlink so the single tap that follows keeps it; the
        // popup is placed at the link's rectangle.
        if(CMModelDefine.B.USE_HYPERLINK()){
            if(mIsBackPressSave || ( mFindBar != null && mFindBar.getVisibility() != View.GONE ))
                return;
            mHyperlink = hyperlink;
            bClickHyperlink = true;
            
            EvBaseView evBaseView = (EvBaseView)findViewById(R.id.EvBaseView);
            mPopupMenu = evBaseView.mGestureProc.mPopupMenu;
            mPopupMenu.recievePdfHyperLink(x,y , cx, cy);
        }
    }
    @Override
    public int ActivityMsgProc( int nMessageID, int p1, int p2, int p3, int p4, Object e)
    {

        // Returns 1 in every case. Messages 48 and 3 are handled here alone; the others also go to
        // the base class.
        switch(nMessageID)
        {
        case 48: // key shortcut
            processShortCut((KeyEvent)e);
            
            break;
        case 3: // draw end
            // On draw end the note box's keyboard is hidden and the dictionary panel is created on
            // first use, sized to the action bar.
            if(mAnnotText != null)
                EvUtil.hideIme(this, mAnnotText.getWindowToken());
            
            if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
            {
                if(m_DictionaryPanel == null)
                {
                    m_DictionaryPanel = new DictionaryPanelMain(this);
                }
                if(mMainActionBar != null)
                {
                    m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
                }
            }

            // An open note panel closes on draw end; in pen mode 13 the shrunken screen size is
            // kept.
            if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE){
                if(mPenMode != 13){
                    hideAnnot(true);
                }else
                    hideAnnot(false);
            }
            break;
        case 9: // before draw end
            // Before draw end, open panels and popups are closed; setChangekeyboradtoPanel is set
            // when hidePanel reports a panel was open.
            if(mMainActionBar != null)
            {
                if(mMainActionBar.hidePanel()) {
                    getScreenView().setChangekeyboradtoPanel(true);
                }
                if(getScreenView().mGestureProc.mPopupMenu.isShowing()){
                    getScreenView().mGestureProc.mPopupMenu.dismissAll();
                }
            }

            if(m_DictionaryPanel != null)
                m_DictionaryPanel.hidePanel();
            
            super.ActivityMsgProc(nMessageID, p1, p2, p3, p4, e);
        break;
            
        default:
            super.ActivityMsgProc(nMessageID, p1, p2, p3, p4, e);
        break;
        }
        return 1;      
    }

    @Override
    public void finish()
    {
        // The first call decides whether to close now or to take a thumbnail first. That happens
        // only for an unmodified, unencrypted local file in a writable folder whose first page
        // rendered and that loaded without failure.
        boolean bClose = false;
        
        if(!mbFinish)
        {
            mbFinish = true;
            // In broadcast mode the activity closes at once, with no thumbnail.
            if(m_bBroadcastMode)
            {
                super.finish();
                return;
            }
                    
            // Keep the current orientation while closing
            Configuration configuration = this.getResources().getConfiguration();
            // The orientation is pinned before the progress dialog appears.
            if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            startProgress();
            if(mEvInterface != null)
            {
                if(mbFirstPageRendered == true && mbLoadFail == false && FileUtils.isSavableDirectory(this, mstrOpenFilePath) == true)
                {
                    if((mEvInterface.IDocumentModified_Editor()) || bEncryptDoc)
                    {
                        bClose = true;
                    }
                    else
                    {
                        if(mSyncFileServiceType == -1)
                        {
                            setIsRunGetPageThumbnail(true);
                            getPageThumbnail(mnSaveThumbOption);
                        }
                        else
                        {
                            bClose = true;
                        }
                    }
                }
                else
                {
                    bClose = true;
                }
            }
            else
            {
                bClose = true;
            }
            
            // Closing continues in OnDrawGetPageThumbnail, which posts CALL_FINISH so finish runs
            // again and skips this block.
            if(bClose == false) {
                return;
            }

            setIsRunGetPageThumbnail(false);
            stopProgress();
            super.finish();

        }
        
        // Second and later calls reach here: the save-on-back state is cleared and the activity
        // closes.
        mIsBackPressSave = false;

        super.finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // Each press closes only the first open layer in this order: property panel, popover, note
        // panel, dictionary, free-draw toolbar, gesture popup, edit panel, find bar. After those
        // come the save prompt for unsaved saveable edits and the broadcast rules, then closing.
        if(mAnnotText != null)
            EvUtil.hideIme(this, mAnnotText.getWindowToken());
        
        if(mPopupMenu != null && mPopupMenu.isShowing()){
            mPopupMenu.dismiss();
        }
        if(mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE)
        {
            mAnnotProperty.setVisibility(View.GONE);
            currItem = null;
            mEvInterface.IAnnotationShow(mAnnotShow);
            mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(),findViewById(R.id.EvBaseView).getHeight());
        }
        else if(mMenuPopup != null)
        {
            dismissMenuPopup();
        }
        else if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE){
            // hideAnnot calls modifyAnnot again, but the text is already equal by then, so nothing
            // more is written.
            modifyAnnot();
            hideAnnot(true);
        }
        else if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
            m_DictionaryPanel.hidePanel();
        else if(mMainActionBar != null && mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE)
        {
            OnEndFreeDraw();
            mMainActionBar.hideAnnotDrawToolbar();
            
            mEvInterface.ISetPenMode(0, true);
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        else if(getScreenView().mGestureProc.mPopupMenu.isShowing()){
            getScreenView().mGestureProc.mPopupMenu.dismissAll();
        }

        else if (mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown()) {
            mMainActionBar.getPanelMain().hidePanel();
        }

        else if(FindBarClose())
            mMainActionBar.show();
        else if(mEvInterface != null && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble())
            showSaveDialog();
        else if(m_bBroadcastMode)
        {
            if(m_bBroadcastSave)
            {
                showSaveDialog();
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            // The first plain back press goes through finish, which may wait for a thumbnail;
            // later presses use the default handling.
            if(!mbFinish)
            {
                finish();
            }
            else
                super.onBackPressed();
        }
    }
    
    /**
     * Asks whether to save before closing. Save sets mbSaveAndFinish and calls OnSave unless
     * finish was already called; Discard calls finish. The flag set here makes the thumbnail step
     * after the save close the activity.
     */
    public void showSaveDialog() 
    {
        mIsBackPressSave = true;
        
        android.app.AlertDialog.Builder dlgBuilder = new android.app.AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
        .setMessage(R.string.dm_save_changes_conform)
        .setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if(!mbFinishCalled)
                {
                    mbSaveAndFinish = true;
                    OnSave();
                }
            }
        })
        .setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        final AlertDialog dlg = dlgBuilder.create();
        
        // Cancel and back-cancel are offered unless this is a broadcast slave whose document
        // changed or whose master ended; otherwise the dialog cannot be dismissed without
        // choosing.
        if(false == isBroadcastSlave() || (m_bBroadcastChange == false && m_bBroadcastMasterEnd == false))
        {
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                    {
                        finish();
                    }
                }
            });
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIsBackPressSave = false;
                    if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
                    {
                        finish();
                    }
                }
            });
        }
        else
        {
            dlg.setCancelable(false);
        }
        dlg.setCanceledOnTouchOutside(false);
        
        // A broadcast slave sees a broadcast message instead of the default text.
        if(isBroadcastSlave() == true)
        {
            String message;
            if(m_bBroadcastChange)
                message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
            else
                message = getString(R.string.bc_msg_save_confirm);
            dlg.setMessage(message);
        }
        
        dlg.show();
        
        // AlertDialog creates its buttons when shown, so getButton is used after show; long labels
        // are kept to one ellipsized line.
        Button btn = null;
        btn = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(btn != null)
        {
            btn.setSingleLine();
            btn.setEllipsize(TextUtils.TruncateAt.END);
        }
        btn = dlg.getButton(DialogInterface.BUTTON_NEUTRAL);
        if(btn != null)
        {
            btn.setSingleLine();
            btn.setEllipsize(TextUtils.TruncateAt.END);
        }
        btn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        if(btn != null)
        {
            btn.setSingleLine();
            btn.setEllipsize(TextUtils.TruncateAt.END);
        }
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // Popups are closed because their anchors and sizes change with the configuration.
        dismissPopupWindow();
        
        if(mMenuPopup != null) {
            dismissMenuPopup();
        }
        
        if(m_DictionaryPanel != null)
            m_DictionaryPanel.onConfigurationChanged(newConfig);
        
        // The property panel height is set to 203 dp in landscape and 300 dp in portrait,
        // converted to pixels for the current density.
        mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
        if(mAnnotProperty != null)
        {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this, 203.0f);
                mAnnotProperty.setLayoutParams(layoutParam);
            }
            else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this, 300.0f);
                mAnnotProperty.setLayoutParams(layoutParam);
            }
        }
    }

    public int getPenMode() {
        return mPenMode;
    }
   
    /**
     * Opens the upload screen with request 50, using the save-as path when the save was a save-as.
     * mSaveWebStorage stays true during a save-on-back, and mSaveAsWebStorage is cleared after
     * every upload.
     */
    private void uploadWebStorage()
    {
        Intent saveAsIntent = new Intent(this, FileSyncActivity.class);
        
        String path;
        if(mSaveAsWebStorage)
        {
            path = mFileSaveAs;
        }
        else
        {
            path = mstrOpenFilePath;
        }
        
        saveAsIntent.putExtra("key_current_file", path);
        saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
        saveAsIntent.putExtra("key_sync_file_id", mSyncFileId);
        saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
        saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
        saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
        saveAsIntent.putExtra("key_saveas", mSaveAsWebStorage);
        startActivityForResult(saveAsIntent, 50);
        
        if(!mIsBackPressSave)
            mSaveWebStorage = false;
        mSaveAsWebStorage = false;
    }
    
    /**
     * Handles the upload result. Success takes the server-side identity of the file, refreshes the
     * thumbnail and records the file in the recent list with its sync metadata.
     */
    private void resultWebStorage(int resultCode, Intent intent)
    {
        switch(resultCode)
        {
        case PODefine.Result.RESULT_FILE_SYNC_OK: // upload succeeded
            mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
            mSyncFilePath = intent.getStringExtra("key_sync_file_path");
            mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
            mSyncFileId = intent.getStringExtra("key_sync_file_id");
            mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
            mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
            mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
            mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
            mSyncFileSize = intent.getLongExtra("key_sync_size", 0);

            getPageThumbnail();
            RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath, mSyncFileSize, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);
            
            // Flag that an uploaded file exists
            if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
            {
                SharedPreferences pref = this.getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("key_is_uploaded_file", true);
                edit.commit();
            }
            
            m_nErrMsgId = 0;
            break;
            
        // Cancel and failure report a toast; a refresh failure reports nothing.
        case PODefine.Result.RESULT_FILE_SYNC_CANCEL:
            m_nErrMsgId = R.string.fm_err_canceled_by_user;
            break;
        case PODefine.Result.RESULT_FILE_SYNC_FAIL:
            m_nErrMsgId = R.string.fm_err_unknown;
            break;
        case PODefine.Result.RESULT_FILE_SYNC_FAIL_REFRESH:
            m_nErrMsgId =0;
            break;
        }
        
        if(m_nErrMsgId > 0)
        {
            onToastMessage(m_nErrMsgId);
        }
        
        // During a save-on-back the thumbnail is taken after the upload, which then closes the
        // activity through OnDrawGetPageThumbnail.
        if(mIsBackPressSave)
        {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getPageThumbnail();
                }
            });
        }
    }
    
    @Override
    protected void onStartBroadcast()
    {
        // Broadcasting ends free draw, turns reflow off and forces continuous layout, remembering
        // the previous reflow and layout for onEndBroadcast.
        if(mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE)
        {
            OnEndFreeDraw();
            mMainActionBar.hideAnnotDrawToolbar();
            mEvInterface.IAnnotationShow(mAnnotShow);
        }
        
        mLastReflowText = mReflowText;
        if(mLastReflowText)
            OnReflowText();
        
        mLastLayoutMode = mLayoutMode;
        onContinuousLayout();
        
        super.onStartBroadcast();
    }
    
    @Override
    protected void onEndBroadcast()
    {
        // Restores the layout and reflow that onStartBroadcast saved; reflow is toggled back on
        // only if it was on before.
        if(mLastLayoutMode == 0)
            onSingleLayout();

        if(mLastReflowText)
            OnReflowText();
        
        super.onEndBroadcast();
    }
    @Override
    public void OnLoadComplete(int bBookmarkExsit) {
        // 1 is sent for landscape and 0 for any other orientation, along with the view size.
        int isLandScape = 0;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isLandScape = 1;
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            isLandScape = 0;
        }
        EvInterface.getInterface().IChangeScreen(isLandScape, mView.getWidth(), mView.getHeight());
        // Dialog 58 is shown when the engine reports the PDF cannot be saved, but only on first
        // creation, not after recreation.
        if(!mbSavedInstance && mEvInterface != null && !mEvInterface.IIsPDFSaveAble())
            showDialog(58);
        
        mTitle = mEvInterface.IGetPDFTitle();
        mAuthor = mEvInterface.IGetPDFAuthor();
        
        if(mTitle == null)
            mTitle = "";
        if(mAuthor == null)
            mAuthor = "";
        
    }
    
    @Override
    public void OnPDFIdleStatus() {
    }
    
    public EditText getAnnotText()
    {
        return mAnnotText;
    }
    
    /**
     * Copy of one annotation as the engine reports it. rect is in the engine's page space and is
     * mapped with IPDFMapRectToView before placing popups. AnnotItem is the engine handle passed
     * to modify and remove; deleteAnnot treats 0 as no handle.
     */
    class AnnotItem
    {
        public int       nPageNum;
        public int       nIndex;
        public int       nType;
        public int       nStyle;
        public RectF     rect = new RectF();
        public String    pText;
        public int       AnnotItem;
        public int       nColor;
        public int       nThickness;
        public int       fillColor;
    }
    
    
    /**
     * Whenever the popover closes, the action bar's free-draw buttons are updated to mPenMode.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        
        @Override
        public void onDismiss() {
        	mMainActionBar.checkFreeDrawMode(mPenMode);
        }
    };
    
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the prevItem or nextItem stored by the engine callbacks; the engine's answer
            // arrives through OnSetCurrAnnot, which refreshes the panel text.
            int id = v.getId();
            // IGotoAnnotation uses mode 1 for the previous annotation and 2 for the next. The text
            // typed into the note is kept first.
            modifyAnnot();
            if(id == R.id.annot_prev_btn){
                mEvInterface.IGotoAnnotation(1, prevItem.nType, prevItem.nPageNum, prevItem.nIndex, prevItem.rect.left, prevItem.rect.top, prevItem.rect.right, prevItem.rect.bottom, false);
            }else if(id == R.id.annot_next_btn){
                mEvInterface.IGotoAnnotation(2, nextItem.nType, nextItem.nPageNum, nextItem.nIndex, nextItem.rect.left, nextItem.rect.top, nextItem.rect.right, nextItem.rect.bottom, false);
            }
        }
    };

    /**
     * Runs on the main thread. CALL_FINISH re-enters finish to complete a close that waited for a
     * thumbnail.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CALL_FINISH: 
                finish();
                break;
            case ADUJUST_MARKER_THICKNESS:
                // Reads the wheel, sends the value as pen size and writes it back to the wheel
                // with false as the second argument.
                mThickness = mThicknessWhellButton.getIntData();
                mEvInterface.ISetPenSize(mThickness);
                mThicknessWhellButton.setData(mThickness, false);
                break;
            }
        }
    };
    
    /**
     * Engine callback once the page thumbnail file is written. It stores the image in the
     * thumbnail database and, while closing or saving on back, posts CALL_FINISH.
     */
    @Override
    public void OnDrawGetPageThumbnail(int nPageNum) 
    {
        CMLog.d(LOG_CAT, "OnDrawGetPageThumbnail()");
        CMLog.d(LOG_CAT, "mstrOpenFilePath = " + mstrOpenFilePath);
        CMLog.d(LOG_CAT, "mstrRequestThumbnailPath = " + mstrRequestThumbnailPath);
        
        // A path under the cache's template folder is replaced by the open file path, so the
        // thumbnail is filed under the real document.
        if (mstrRequestThumbnailPath.startsWith(Utils.getDataCacheDir(this) + "/template")) {
            mstrRequestThumbnailPath = mstrOpenFilePath;
        }
		
        // With no thumbnail folder configured nothing is stored, but a pending close still goes
        // ahead.
        if(mThumbnailPath == null || mThumbnailPath.length() == 0 ) 
        {
            if(mbFinish) 
            {
                stopProgress();
                mHandler.sendEmptyMessage(CALL_FINISH);
            }
            return;
        }
        
        FileInputStream fis;
        try 
        {
            // Reads mThumbnailPath + mThumbnailFileName. Each failure below closes the stream
            // where one is open and still completes a pending close.
            fis = new FileInputStream(mThumbnailPath+mThumbnailFileName);
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
            CMLog.w(LOG_CAT, "Tried to get a thumbnail from \"" + mThumbnailPath +  "\"");
            
            if(mbFinish) 
            {
                stopProgress();
                mHandler.sendEmptyMessage(CALL_FINISH);
            }
            return;
        }
        
        int numberBytes;
        try 
        {
            numberBytes = fis.available();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            
            try 
            {
                fis.close();
            } 
            catch (IOException e1) 
            {
                e1.printStackTrace();
            }
            
            if(mbFinish) 
            {
                stopProgress();
                mHandler.sendEmptyMessage(CALL_FINISH);
            }
            return;
        }
        
        // The buffer is sized from available() and filled by one read call.
        byte[] byteArray = new byte[numberBytes];
        try 
        {
            fis.read(byteArray);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            
            try 
            {
                fis.close();
            } 
            catch (IOException e1) 
            {
                e1.printStackTrace();
            }
            
            if(mbFinish) 
            {
                stopProgress();
                mHandler.sendEmptyMessage(CALL_FINISH);
            }
            return;
        }
    
        try 
        {
            fis.close();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        
        String last_editor = "";
        int page = 0;
        int word = 0;
        
        ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);

        // A synced file is stored under its web-storage identity, and only when web-storage
        // configuration entries exist; a local file is stored under mstrRequestThumbnailPath. Last
        // editor, page and word count are stored as empty and 0.
        if(mSyncFileServiceType != -1) // Webstorage
        {
            if(WebStorageAPI.WSConfigDataList != null)
            {
                if(WebStorageAPI.WSConfigDataList.size() > 0)
                {
                    thumbnailMgr.InsertFileInfoToDB(
                            mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, 
                            mSyncFileStorageId, byteArray, mTitle, mAuthor,  last_editor, page, word);
                }
            }
        }
        else//  DocumentManager
        {
            thumbnailMgr.InsertFileInfoToDB(mstrRequestThumbnailPath, byteArray, mTitle, mAuthor, last_editor, page, word);
        }
        
        // Closing and save-on-back both end here; the flag is cleared before the activity closes.
        if(mbFinish || mIsBackPressSave) 
        {
            mIsBackPressSave = false;
            stopProgress();
            mHandler.sendEmptyMessage(CALL_FINISH);
        }
    }
    
    /**
     * The dialog cannot be cancelled by back or an outside touch; stopProgress is the only way
     * this class closes it.
     */
    private void startProgress() {
        mProgressDialog = ProgressDialog.show(this, "", 
                getString(R.string.te_progressdialog), true, true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }
    /**
     * Safe to call repeatedly; the field is nulled either way.
     */
    private void stopProgress() {
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void OnPDFPageRendered(int nPageNum) {
        // Only page 1 counts; the flag is never cleared afterwards.
        if(nPageNum==1)
            mbFirstPageRendered = true;
    }
    
    @Override
    public void OnPDFGotoLocation(int nPageNum) {
        // Completes a bookmark jump by re-sending visibility under the same conditions onResume
        // uses. The progress dialog is stopped after any jump.
        if(mCallGoToPDFBookmark){
            if( mEvInterface != null && mPenMode != 8 && currItem==null){
                mEvInterface.IAnnotationShow(mAnnotShow);
            }
            mCallGoToPDFBookmark = false;
        }
        stopProgress();
    }
}
