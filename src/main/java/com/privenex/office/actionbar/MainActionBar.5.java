package com.privenex.office.actionbar;

import android.view.textservice.SpellCheckerSession;
import android.widget.ImageButton;

import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

/**
 * Action bar for the document viewer and editor. It fills the popover menus by document type, edit
 * mode and device vendor. The E and EvBaseE interfaces it implements supply constant groups only;
 * this file calls none of their methods.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO,
        E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, 
        E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener {
    private EvBaseViewerActivity mActivity;
    
    private int mOnEdit;
    private ImageButton mViewSave;
    private ImageButton mViewFind;
    private ImageButton mViewMenu;
    
    private ImageButton mEditFind;

    private int mDocType;
    private int mDocExtType;
    private String mDocOpenPath;
    
    /**
     * These flags are public and start false. They are read only in the print rules below: for
     * vendor FV13 (and FV05 without Google print), a false flag still adds item 81, but its last
     * argument is false.
     */
    public boolean mbACERPrint = false;
    public boolean mbHTCPrint = false;
    
    private ActionBarPopupMenu mMenuPopup;
    
    /**
     * Fills the save popover. The item set depends on isEditMode() and mDocType. Items 128 and 81
     * are added first and then removed after the switch if broadcast or print is not available, so
     * every branch ends with the same two checks.
     */
    private void setPopoverItemSave() {
        // In edit mode, doc types 6 and 38 have no case of their own and take the default branch:
        // Save, Save As and print only.
        if(isEditMode()) {
            switch(mDocType){
            case 1:
            case 2:
            case 3:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(2,         R.drawable.popover_ico_exportpdf,       false, checkPopoverItemEnable(2));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                // This vendor print block is repeated in every branch of both methods' switches,
                // so any change must be made in each copy. Only FV03, FV05 and FV13 get item 81;
                // any other vendor gets no print item even when USE_PRINT() is true.
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            // "& true" leaves the result as checkPopoverItemEnable(81). Because &
                            // does not short-circuit, checkPopoverItemEnable(81) is always called
                            // in all three variants.
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            // Same items as cases 1 to 3 but without Export PDF, and broadcast (128) is added
            // before email (88). Keep this order if the popover lists items in the order they are
            // added.
            case 5:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            // The default branch adds no email, broadcast or PDF items, so the deleteMenu(128)
            // call after the switch may target an item that was never added.
            default:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            }

            // Broadcast is offered only when enabled and the file extension supports it
            if(!com.privenex.common.define.CMModelDefine.HOME.USE_BROADCAST(mActivity) || null == mDocOpenPath || 0 == mDocOpenPath.length()
                    || !FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()) )
                mMenuPopup.deleteMenu(128);

            // The broadcast check above reads the text after the last '.' and lowercases it:
            // "/a/b.DOCX" gives "docx". A path with no '.' gives lastIndexOf -1, so the whole path
            // is tested. The null and empty checks come first so substring never sees a null path.
            if(!EvPrintHelper.isSupportPrint(mActivity)) {
            	mMenuPopup.deleteMenu(81);
            }
        } else {
            // View mode. Unlike edit mode, this switch has separate cases for doc types 6 and 38,
            // and its default branch offers Save As without Save.
            switch(mDocType){
            case 1:
            case 2:
            case 3:
                // When mDocExtType is 37, only email is offered. This break leaves the whole
                // switch, not just the if, so the broadcast and print removals after the switch
                // still run.
                if( mDocExtType == 37 ) {
                    mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                    break;
                }
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(2,         R.drawable.popover_ico_exportpdf,       false, checkPopoverItemEnable(2));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            case 5:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            // Doc types 6 and 38 get the same items in view mode: email and print, with no save
            // entries.
            case 6:
            	mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
            	if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
    			break;
            case 38:
            	mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
            	if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
    			break;
            // View-mode default: Save As is offered, but plain Save is not.
            default:
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT())     {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            }
            
            // Broadcast is offered only when enabled and the file extension supports it
            if(!com.privenex.common.define.CMModelDefine.HOME.USE_BROADCAST(mActivity) || null == mDocOpenPath || 0 == mDocOpenPath.length()
                    || !FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()) )
                mMenuPopup.deleteMenu(128);
            
            // This runs after the vendor checks, so item 81 is removed whenever isSupportPrint is
            // false, even when a vendor flag allowed it.
            if(!EvPrintHelper.isSupportPrint(mActivity)) {
            	mMenuPopup.deleteMenu(81);
            }
        }
    }
    
    
    /**
     * Fills the insert popover in edit mode. Outside edit mode it adds nothing. Instead it resets
     * the find and menu buttons and then calls actionFindProc().
     */
    private void setPopoverItemInsert() {
        if(isEditMode()) {

            switch(mDocType){
            case 1:
                // Only mOnEdit == 0 gets the full insert list. Any other value keeps just image,
                // camera and symbol.
                if(mOnEdit == 0) {
                    mMenuPopup.addMenu(23,           R.drawable.popover_ico_image,                       false, true);
                    mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera,                      false, true);
                    // This if has no braces, so it guards only the hyperlink line after it. The
                    // items that follow are added either way. The same pattern appears in cases 2,
                    // 3 and 6.
                    if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                    mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));
                    mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                     false, checkPopoverItemEnable(25));
                    mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape,                       false, checkPopoverItemEnable(17));
                    mMenuPopup.addMenu(18,           R.drawable.popover_ico_table,                       false, true);
                    mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                       false, true);
                    mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                      false, checkPopoverItemEnable(89));
                    mMenuPopup.addMenu(131,          R.drawable.popover_ico_etc,                         false, true);
                }
                else {
                    mMenuPopup.addMenu(23,       R.drawable.popover_ico_image,       false, true);
                    mMenuPopup.addMenu(24,       R.drawable.popover_ico_camera,      false, true);
                    mMenuPopup.addMenu(89,       R.drawable.popover_ico_symbol,      false, checkPopoverItemEnable(89));
                }
                break;
            case 2:
                // Doc type 2 uses the "_normal" icon variants for image, camera and shape, unlike
                // the other cases.
                mMenuPopup.addMenu(23,           R.drawable.popover_ico_image_normal,            false, true);
                mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera_normal,           false, true);
                // In this case textbox and shape are always passed true, while chart and symbol
                // depend on checkPopoverItemEnable.
                mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                 false, true);
                mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape_normal,            false, true);
                mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                   false, checkPopoverItemEnable(19));
                mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                  false, checkPopoverItemEnable(89));
                if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,               false, checkPopoverItemEnable(16));
                break;
            case 3:
                mMenuPopup.addMenu(23,                   R.drawable.popover_ico_image,                       false, true);
                mMenuPopup.addMenu(24,                   R.drawable.popover_ico_camera,                      false, true);
                // This reads the extension type from mActivity, not from mDocExtType. Video (115)
                // is left out only when that value is 1.
                if(mActivity.getDocExtensionType() != 1){
                    mMenuPopup.addMenu(115,              R.drawable.popover_ico_video,                       false, true);
                }
                // Doc type 3 uses ids 116 and 117 for its two textbox items instead of 25.
                mMenuPopup.addMenu(116,                  R.drawable.popover_ico_textbox,                     false, true);
                mMenuPopup.addMenu(117,                  R.drawable.popover_ico_textbox_vertical,            false, true);
                mMenuPopup.addMenu(17,                   R.drawable.popover_ico_shape,                       false, true);
                mMenuPopup.addMenu(18,                   R.drawable.popover_ico_table,                       false, true);
                mMenuPopup.addMenu(19,                   R.drawable.popover_ico_chart,                       false, true);
                mMenuPopup.addMenu(89,                   R.drawable.popover_ico_symbol,                      false, checkPopoverItemEnable(89));
                if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                mMenuPopup.addMenu(16,                   R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));

                break;
            case 6:
                // If USE_HWP_EDIT_SUPPORT() is false, doc type 6 gets no insert items at all.
                if(com.privenex.common.define.CMModelDefine.B.USE_HWP_EDIT_SUPPORT()){
                    mMenuPopup.addMenu(23,           R.drawable.popover_ico_image,                       false, true);
                    mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera,                      false, true);
                    if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                    mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));
                    mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                     false, true);
                    mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape,                       false, true);
                    mMenuPopup.addMenu(18,           R.drawable.popover_ico_table,                       false, true);
                    mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                       false, true);
                    mMenuPopup.addMenu(52,           R.drawable.popover_ico_bookmark,                    false, true);
                    mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                      false, true);
                    mMenuPopup.addMenu(131,          R.drawable.popover_ico_etc,                         false, true);
                }
                break;
            // Doc types with no case here, including 5 and 38, get an empty insert popover.
            default:
                break;
            }
        }
            
        else {
            // Both find buttons are deselected and the menu and save buttons are disabled before
            // actionFindProc() runs. Nothing in this method enables them again.
            mViewFind.setSelected(false);
            mEditFind.setSelected(false);
            mViewMenu.setEnabled(false);
            mViewSave.setEnabled(false);
            actionFindProc();
        }       
    }
}
