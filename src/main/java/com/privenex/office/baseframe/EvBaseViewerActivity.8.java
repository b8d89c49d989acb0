package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.InputValueFilter;
import com.privenex.polarisoffice5.common.DlgFactory;

/**
 * Abstract viewer base that builds every viewer popup by numeric id in onCreateDialog. The dialogs
 * are kept in fields so their listeners and other code can reach them after creation.
 */
public abstract class EvBaseViewerActivity extends BaseActivity
	implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE
	, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID
	, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
	
	
	
	public EvPrintHelper 	mEvPrintHelper;				//print helper 객체
	
	public EvInterface		mEvInterface;						// evloader instance변수
	
	public int mDocExtensionType;
	protected String	mstrOpenFilePath;
	
	
	private AlertDialog		mPrintPagePopup;
	private AlertDialog mPrintProgressPopup = null;
	private AlertDialog mPrintPrevDlg = null;
	private AlertDialog mPrintMsg = null;
	
	
	
	private TextView		mPrintProgressText;
	private ProgressBar		mProgress;
	
	
	
	private AlertDialog mSendEmailMsg;
	private AlertDialog mCannotModifyDlg;
	
	
	private RadioButton mPrintAll;
	private RadioButton mPrintCurrent;
	private RadioButton mPrintPage;
	private LinearLayout mPrintEditLayout;
	private LinearLayout mPrintEditLayoutAcer;
	private EditText mPrintStartEdit;
	private EditText mPrintEndEdit;
	private EditText mPrintEditStart;
	private EditText mPrintEditEnd;
	

	private CheckBox		mPrintFitToPage;
	private boolean			mbPrintFitToPageSheet;
	private int				mPrintPageCount;
	private int				mPrintCurPage;
	private int				m_nPrintMaxPage;
	
	
	private AlertDialog		mDlgMsg;
	private AlertDialog		mProtectWritePasswordDlg;
	private AlertDialog		mProtectReadPasswordDlg;
	
	
	
	
	View.OnFocusChangeListener mPrintEditFocusChange;

    
	
	/**
	 * The activity caches a dialog returned here until removeDialog(id) is called, so values read
	 * at build time are not re-read on later showDialog calls. Ids not handled here go to
	 * BaseActivity.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		CMLog.d("EvBaseViewerActivity", "onCreateDialog id = "+id);
		Dialog dialog = null;
		switch (id)
		{
		
			// 문서 열기 진행 팝업
			case 9:
				dialog = DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
				break;
				
			// 검색 진행 팝업
			case 10:
				dialog = DlgFactory.getInstance().createSearchProgressDlg(this);
				break;
				
			// 실제 프린트를 진행중이다.			
			case 26 : 
			 {			 	
				 LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 View v = inflate.inflate(R.layout.print_progress_popup, null);
				 mPrintProgressText = (TextView)v.findViewById(R.id.tv_printing);
				 mProgress = (ProgressBar)v.findViewById(android.R.id.progress);
				 // The bar and label are seeded from the counts at build time, e.g. page 3 of 10
				 // shows "(3/10)". Later progress has to go through mProgress and
				 // mPrintProgressText, because this dialog is cached.
				 mProgress.setMax(mPrintPageCount);
				 mProgress.setProgress(mPrintCurPage);
				 mPrintProgressText.setText(String.format("%s (%d/%d)", getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount));
				 mPrintProgressPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setTitle(getResources().getString(R.string.dm_print))
							.setView(v)
							.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The order matters. Dismiss, then removeDialog so the next
									// print builds a fresh dialog with new counts, then drop the
									// helper, then cancel the engine, and only then request the
									// viewer print.
									mPrintProgressPopup.dismiss();
									removeDialog(26);
									
									mEvPrintHelper = null;
									// On vendor FV13 the engine heap is reset to its initial size
									// when printing is cancelled.
									if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true)
										mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
									
									EvInterface.getInterface().ICancel();
									RequestViewerPrint();
								}
							})
							.setOnKeyListener(new Dialog.OnKeyListener() { //Backkey 입력시 인쇄를 취소한다.
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									
									// This only acts while mEvPrintHelper is set, so a back press
									// after the helper was cleared does not cancel twice.
									// Returning false lets the default back handling still run.
									if(keyCode == KeyEvent.KEYCODE_BACK && mEvPrintHelper!=null) {										
										mPrintProgressPopup.dismiss();
										removeDialog(26);
										
										mEvPrintHelper = null;
										if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true)
											mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
										

										EvInterface.getInterface().ICancel();
										RequestViewerPrint();
									}
									
									return false;										
								}
							})
							.create();
				 // Outside touches must not close the dialog, since closing it without the cancel
				 // path would leave printing running.
				 mPrintProgressPopup.setCanceledOnTouchOutside(false);
				 dialog = mPrintProgressPopup;
			}
			break;
				
			// 프린트 출력물을 만드는중이다.
			case 27 : 
			{			 	
				 LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 View v = inflate.inflate(R.layout.print_progress_popup, null);         	
				 TextView msg = (TextView)v.findViewById(R.id.tv_printing);
				 msg.setText(getResources().getString(R.string.dm_progress_print_prev));
				 mPrintPrevDlg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
							.setTitle(getResources().getString(R.string.dm_print))
							.setView(v)				   					   
							.create();
				 mPrintPrevDlg.setCanceledOnTouchOutside(false);
				 dialog =  mPrintPrevDlg;
			}				
			break;
			
			// 프린트 안내 메시지 
			case 28 : 
			{				 
					mPrintMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(getResources().getString(R.string.dm_print))						
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {					   
						}
					}).create();
					mPrintMsg.setCanceledOnTouchOutside(false);
					dialog = mPrintMsg;
			}
			break;


			// 인쇄 구간 두는 팝업.
			case 30:
				{
					
					LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Vendor FV13 uses its own layout and its own edit fields
					// (mPrintEditStart/End, mPrintEditLayoutAcer). The other branch uses
					// mPrintStartEdit/EndEdit, so changes to one branch do not carry over to the
					// other.
					if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") == true ) //acer
					{
						View v = vi.inflate(R.layout.print_popup_acer, null);
						mPrintAll = (RadioButton)v.findViewById(R.id.print_all);
						mPrintCurrent = (RadioButton)v.findViewById(R.id.print_current);
						mPrintPage = (RadioButton)v.findViewById(R.id.print_page);
					
						mPrintEditLayoutAcer = (LinearLayout)v.findViewById(R.id.print_edit_layout);
						mPrintEditStart = (EditText)v.findViewById(R.id.print_edit_page_start);
						mPrintEditEnd = (EditText)v.findViewById(R.id.print_edit_page_end);
						mPrintFitToPage = (CheckBox)v.findViewById(R.id.print_check_fit_to_page);
					
						mPrintEditStart.setInputType(InputType.TYPE_CLASS_NUMBER);
						// The range defaults to 1..total pages. Both fields stay disabled and
						// unfocusable until the pages option is chosen.
						mPrintEditStart.setText("1");
						// The length filter's limit is a character count equal to nTotalPages. The
						// value range is kept by the text watchers below.
						mPrintEditStart.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages)});
						mPrintEditStart.setEnabled(false);
						mPrintEditStart.setFocusable(false);
						mPrintEditStart.setFocusableInTouchMode(false);
						mPrintEditEnd.setInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintEditEnd.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
					
						mPrintEditEnd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages)});
						mPrintEditEnd.setEnabled(false);
						mPrintEditEnd.setFocusable(false);
						mPrintEditEnd.setFocusableInTouchMode(false);
					
						mPrintAll.setText(R.string.dm_print_all);
						mPrintFitToPage.setChecked(mbPrintFitToPageSheet);
					
						// Types 1 and 19 get slide wording and the range fields. Types 5 and 20
						// get sheet wording, no range fields and the fit-to-page box. All other
						// types get page wording and the range fields.
						switch (mDocExtensionType) {
							case 1:
							case 19:
								mPrintCurrent.setText(R.string.dm_print_current_slide);
								mPrintPage.setText(R.string.dm_print_pages);
								mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
								mPrintFitToPage.setVisibility(View.GONE);
								break;	
							case 5:
							case 20:
								mPrintCurrent.setText(R.string.dm_print_current_sheet);
								mPrintEditLayoutAcer.setVisibility(View.GONE);
								mPrintFitToPage.setVisibility(View.VISIBLE);
								break;							
							default:		
								mPrintCurrent.setText(R.string.dm_print_current);
								mPrintPage.setText(R.string.dm_print_pages);
								mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
								mPrintFitToPage.setVisibility(View.GONE);
								break;
						}
					
				  
						// Each option clears the other two by hand, so exactly one stays checked.
						// All and current always allow OK, and the keyboard is hidden if the range
						// field is showing.
						mPrintAll.setOnClickListener(new View.OnClickListener() {
						
							public void onClick(View v) {
								mPrintCurrent.setChecked(false);
								mPrintPage.setChecked(false);
								
								mPrintEditStart.setEnabled(false);
								mPrintEditStart.setFocusable(false);
								mPrintEditStart.setFocusableInTouchMode(false);
								mPrintEditEnd.setEnabled(false);
								mPrintEditEnd.setFocusable(false);
								mPrintEditEnd.setFocusableInTouchMode(false);
								
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								
								if (mPrintEditStart.isShown()) {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
								}
							}
						});
						mPrintCurrent.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintEditStart.setEnabled(false);
								mPrintEditStart.setFocusable(false);
								mPrintEditStart.setFocusableInTouchMode(false);
								mPrintEditEnd.setEnabled(false);
								mPrintEditEnd.setFocusable(false);
								mPrintEditEnd.setFocusableInTouchMode(false);
							
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								if (mPrintEditStart.isShown()) {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
								}
							}
						});
						mPrintPage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintCurrent.setChecked(false);
								mPrintEditStart.setEnabled(true);
								mPrintEditStart.setFocusable(true);
								mPrintEditStart.setFocusableInTouchMode(true);
								mPrintEditEnd.setEnabled(true);
								mPrintEditEnd.setFocusable(true);
								mPrintEditEnd.setFocusableInTouchMode(true);
								// In range mode OK is enabled only when both fields have text.
								if(mPrintEditStart.getText().length() == 0 || mPrintEditEnd.getText().length() == 0) {
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						    	}
								else {
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
							}
						});
					
						mPrintEditStart.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
							String temp1 = mPrintEditStart.getText().toString().trim();
				        	String temp2 = mPrintEditEnd.getText().toString().trim();
				        	int maxPage = mEvInterface.IGetConfig().nTotalPages; 
				        	
				        	// OK is enabled only while both fields are non-empty. This is
				        	// re-evaluated on every keystroke in either field.
				        	if(temp1.length() != 0 && temp2.length() != 0) {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		        			}
				        	else {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		        			}
		        		
				        	// Input longer than 10 characters is cut to 10. The setText re-enters
				        	// this watcher with the shorter text, and 10 digits still fit in a
				        	// long for the parse below.
				        	if(s.toString().length() > 10) {
				        		mPrintEditStart.setText(s.toString().substring(0, 10));
				        	}
				        	else {
								if(s.length() != 0) {
									// Values below 1 become "1" and values above the total become
									// the total, each with a toast. For example, with 12 pages
									// typing "15" becomes "12". Each setText fires this watcher
									// again with the clamped value.
									if(Long.parseLong(s.toString()) < 1) {
										mPrintEditStart.setText(new Integer(1).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
								
									if(Long.parseLong(s.toString()) > mEvInterface.IGetConfig().nTotalPages) {
										mPrintEditStart.setText(new Integer(maxPage).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
								           	
										}                     	
									}
								}
				        	}
								
							}
						});
	        		
						mPrintEditEnd.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
							String temp1 = mPrintEditStart.getText().toString().trim();
				        	String temp2 = mPrintEditEnd.getText().toString().trim();
				        	int maxPage = mEvInterface.IGetConfig().nTotalPages;
		        	
				        	if(temp1.length() != 0 && temp2.length() != 0) {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				        	}
				        	else {
				        		mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				        	}
		        		
				        	if(s.toString().length() > 10) {
				        		mPrintEditEnd.setText(s.toString().substring(0, 10));
				        	}
				        	else {
								if(s.length() != 0) {
									// Same clamping as the start field. The end field is reset to
									// 1..total pages.
									if(Long.parseLong(s.toString()) < 1) {
										mPrintEditEnd.setText(new Integer(1).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
									if(Long.parseLong(s.toString()) > maxPage) {
										mPrintEditEnd.setText(new Integer(maxPage).toString());
										String rst = getResources().getString(R.string.dm_err_page_value);
										if(rst != null) {
											Toast.makeText(getApplicationContext(),
													String.format(rst, maxPage), Toast.LENGTH_SHORT).show();
										}
									}
								}
				        	}
								
							}
						});
					
						mPrintFitToPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								mbPrintFitToPageSheet = isChecked;
							}
						});
					
						mPrintPagePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.dm_print_range)
						.setView(v)						   
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if(mPrintAll.isChecked())
								{
									// 파일이 전체인쇄로 처리하는 부분이다.
									mEvPrintHelper.RequestMultiPrint(1, mEvInterface.IGetConfig().nTotalPages, mbPrintFitToPageSheet);
							   			            	
								}
								else if (mPrintCurrent.isChecked() == true  ) 
								{
									// 현재 페이지만 인쇄하는 부분이다.
									mEvPrintHelper.RequestMultiPrint(mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, mbPrintFitToPageSheet); 
								}
								else if (mPrintPage.isChecked() == true &&			// 특정 구간 인쇄에서 처리하는 구간
										mPrintEditStart.getText() != null &&
										mPrintEditEnd.getText()   != null &&
										!mPrintEditStart.getText().toString().trim().equals("") &&
										 !mPrintEditEnd.getText().toString().trim().equals("") )
								{
									int nStartPage = Integer.parseInt(mPrintEditStart.getText().toString());
									int nEndPage = Integer.parseInt(mPrintEditEnd.getText().toString());
				        	
									// Page count of the range, e.g. pages 3 to 7 give 7 - 3 + 1 =
									// 5. When start > end this is zero or negative and is shown in
									// the toast.
									m_nPrintMaxPage = nEndPage - nStartPage + 1;
									if(nStartPage>nEndPage) 
									{                     	
										String strMessage = String.format(getResources().getString(R.string.dm_err_page_value), m_nPrintMaxPage);
				            	
										Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
										// The return only skips the print request and the explicit
										// dismiss. A builder-set button still closes the
										// AlertDialog after this handler.
										return;
									}	
									else 
									{
										// The print runs 600 ms later and re-reads both fields at
										// that time. If start > end by then, nothing is printed.
										Handler handler = new Handler(); 
										handler.postDelayed(new Runnable() { 
												public void run() { 
													int beforePageIndex = Integer.parseInt(mPrintEditStart.getText().toString());
													int afterPageIndex = Integer.parseInt(mPrintEditEnd.getText().toString());
											
													if(beforePageIndex > afterPageIndex)
													{
												
													}
													else
													{
														mEvPrintHelper.RequestMultiPrint(beforePageIndex, afterPageIndex, mbPrintFitToPageSheet);
													}
												} 
											}, 600);// 0.6초 정도 딜레이시켜준다. 
									}
						        	
								}
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
					
						mPrintPagePopup.setCanceledOnTouchOutside(false);
						dialog = mPrintPagePopup;
					}
					else
					{
						
						View v = vi.inflate(R.layout.print_popup, null);
						mPrintAll = (RadioButton)v.findViewById(R.id.print_all);
						mPrintCurrent = (RadioButton)v.findViewById(R.id.print_current);
						mPrintPage = (RadioButton)v.findViewById(R.id.print_page);
						mPrintEditLayout = (LinearLayout)v.findViewById(R.id.print_edit_layout);
						mPrintStartEdit = (EditText)v.findViewById(R.id.print_start_page);
						mPrintEndEdit = (EditText)v.findViewById(R.id.print_end_page);
					
						mPrintStartEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
						// Outside FV13, both range fields default to the current page.
						mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
						mPrintStartEdit.setFocusable(false);
						mPrintStartEdit.setEnabled(false);
						mPrintStartEdit.setFocusableInTouchMode(false);
					
						mPrintEndEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
						mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
						mPrintEndEdit.setFocusable(false);
						mPrintEndEdit.setEnabled(false);
						mPrintEndEdit.setFocusableInTouchMode(false);
					
						// 입력 길이와 값을 전체 페이지 수로 제한한다.
						int nLength = String.valueOf( mEvInterface.IGetConfig().nTotalPages).length() + 1;
						int nMaxValue = mEvInterface.IGetConfig().nTotalPages;	// 입력가능한 최대값 설정
						InputValueFilter filter = new InputValueFilter(this, nLength, nMaxValue);
						mPrintStartEdit.setFilters( filter.getFilters() );
						mPrintEndEdit.setFilters( filter.getFilters() );
					
						mPrintStartEdit.setOnFocusChangeListener(mPrintEditFocusChange);
						mPrintEndEdit.setOnFocusChangeListener(mPrintEditFocusChange);
					
						switch (mDocExtensionType) {
							case 1:
							case 19:
								mPrintAll.setText(R.string.dm_print_all_slides);
								mPrintCurrent.setText(R.string.dm_print_current_slide);
								mPrintPage.setText(R.string.dm_print_custom_range);
								mPrintEditLayout.setVisibility(View.VISIBLE);
								break;	
							case 5:
							case 20:
							case 38:
								mPrintAll.setText(R.string.dm_print_all_sheets);
								mPrintCurrent.setText(R.string.dm_print_current_sheet);
								mPrintEditLayout.setVisibility(View.GONE);
								break;
							default:									
								mPrintCurrent.setText(R.string.dm_print_current);
								mPrintPage.setText(R.string.dm_print_custom_range);
								mPrintEditLayout.setVisibility(View.VISIBLE);
								break;
						}
						// This overrides the all-option label for every type outside 1, 5, 19, 20
						// and 38, which keep the label set in the switch.
						if(mDocExtensionType != 5 && mDocExtensionType != 20 && mDocExtensionType != 38 &&
						   mDocExtensionType != 1 && mDocExtensionType != 19)
						{
							mPrintAll.setText(R.string.dm_print_all_pages);
						}
					
						mPrintAll.setOnClickListener(new View.OnClickListener() {
						
							public void onClick(View v) {
								mPrintCurrent.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintPage.setSelected(false);
								mPrintStartEdit.setEnabled(false);
								mPrintStartEdit.setFocusable(false);
								mPrintStartEdit.setFocusableInTouchMode(false);
								mPrintEndEdit.setEnabled(false);
								mPrintEndEdit.setFocusable(false);
								mPrintEndEdit.setFocusableInTouchMode(false);
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							}
						});
					
						mPrintCurrent.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintAll.setChecked(false);
								mPrintPage.setChecked(false);
								mPrintPage.setSelected(false);
								mPrintStartEdit.setEnabled(false);
								mPrintStartEdit.setFocusable(false);
								mPrintStartEdit.setFocusableInTouchMode(false);
								mPrintEndEdit.setEnabled(false);
								mPrintEndEdit.setFocusable(false);
								mPrintEndEdit.setFocusableInTouchMode(false);
								mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							}
						});
						// Choosing a range focuses the start field and opens the keyboard. OK is
						// disabled here only if a field is empty, and is otherwise left as it was.
						mPrintPage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mPrintPage.setSelected(true);
								mPrintAll.setChecked(false);
								mPrintCurrent.setChecked(false);
							
								mPrintStartEdit.setEnabled(true);
								mPrintStartEdit.setFocusable(true);
								mPrintStartEdit.setFocusableInTouchMode(true);
								mPrintStartEdit.requestFocus();
								EvUtil.showIme(mPrintStartEdit);
								mPrintEndEdit.setEnabled(true);
								mPrintEndEdit.setFocusable(true);
								mPrintEndEdit.setFocusableInTouchMode(true);
								
								if(mPrintStartEdit.getText().length() == 0 || mPrintEndEdit.getText().length() == 0) 
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						    	}				
							}
						});
					
						mPrintStartEdit.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							
								// Start-field rules. Empty disables OK. Both fields in 1..total
								// enables OK. A valid start with an empty or out-of-range end
								// disables OK. Otherwise the start is reset to "1" (for 0) or to
								// the total (for too large), with a toast.
								String str1 = mPrintStartEdit.getText().toString().trim();	
								String str2 = mPrintEndEdit.getText().toString().trim();
							
								if(str1.length() == 0)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else if(Integer.valueOf(str1).intValue() != 0 && str2.length() != 0 && Integer.valueOf(str2).intValue() != 0 &&
										Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
								else if(Integer.valueOf(str1).intValue() != 0 && Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else
								{		
									if(Integer.valueOf(str1).intValue() == 0)
									{
										mPrintStartEdit.setText("1");
									}
									else
									{
										// For example, with 8 pages typing "9" replaces the text
										// with "8". That setText fires this watcher again, which
										// then sees a valid value.
										mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
									}
								
									// The caret is moved to the end after a replacement, so
									// further typing appends to the corrected value.
									mPrintStartEdit.setSelection(mPrintStartEdit.getText().length());
									onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));						
								}
							}
						});
					
						mPrintEndEdit.addTextChangedListener(new TextWatcher() {
						
							public void afterTextChanged(Editable s) {
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							
								// End-field rules mirror the start field: empty disables OK, both
								// in range enables it, and 0 or too large is reset to "1" or the
								// total.
								String str1 = mPrintStartEdit.getText().toString().trim();	
								String str2 = mPrintEndEdit.getText().toString().trim();
							
								if(str2.length() == 0)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else if(str1.length() != 0 && Integer.valueOf(str1).intValue() != 0 && Integer.valueOf(str2).intValue() != 0 &&
										Integer.valueOf(str1).intValue() <= mEvInterface.IGetConfig().nTotalPages && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
								else if(Integer.valueOf(str2).intValue() != 0 && Integer.valueOf(str2).intValue() <= mEvInterface.IGetConfig().nTotalPages)
								{
									mPrintPagePopup.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
								}
								else
								{
									if(Integer.valueOf(str2).intValue() == 0)
									{
										mPrintEndEdit.setText("1");
									}
									else
									{
										mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
									}
								
									mPrintEndEdit.setSelection(mPrintEndEdit.getText().length());
									onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));					
								}	
																
							}
						});	
					
						mPrintPagePopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setTitle(R.string.dm_print_range)
						.setView(v)						   
						.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							
								// The status check runs 300 ms after OK. The dialog is not
								// dismissed here because AlertDialog closes itself after a
								// builder-set button.
								new Handler().postDelayed( new Runnable() 
								{ 
									public void run() { 
										checkPrintStatus();
									} 
								}, 300);// 0.3초 정도 딜레이시켜준다. 
							}
						})
						.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
					
						// All pages is preselected, so OK is valid as soon as the dialog opens.
						mPrintAll.setChecked(true);
						mPrintCurrent.setChecked(false);
						mPrintPage.setChecked(false);
						mPrintPagePopup.setCanceledOnTouchOutside(false);
						dialog = mPrintPagePopup;					
					}
				}
				break; 
				
					
			// 이메일 전송 안내 메시지
			case 32:
			{
				mSendEmailMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))						
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {					   
					
					}
				}).create();
				mSendEmailMsg.setCanceledOnTouchOutside(false);
				dialog = mSendEmailMsg;
			}
			break;

		// 원본이 지정되지 않은 경우 오류 메시지, 확인시 종료한다.
		case 55:
			{
				// This error is terminal. Both OK and back finish the activity, and back is
				// consumed (returns true) so the dialog's own cancel does not also run.
				mDlgMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.app_name)
				.setMessage(R.string.fm_err_src_not_defined)
				.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						finish();
					}
				})
				.setOnKeyListener(new Dialog.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bReturn = false;										
						if(keyCode==KeyEvent.KEYCODE_BACK) {
							finish();
							bReturn = true;										
						}
						return bReturn;										
					}
				})
				.create();					
				
				mDlgMsg.setCanceledOnTouchOutside(false);
				dialog = mDlgMsg;
			}			
			break;
			
		// 쓰기 보호 암호 팝업
		case 40:
			mProtectWritePasswordDlg = DlgFactory.getInstance().createProtectWritePasswordDlg(this);
			dialog = mProtectWritePasswordDlg;
			break;
			
		// 읽기 보호 암호 팝업
		case 41:
			mProtectReadPasswordDlg = DlgFactory.getInstance().createProtectReadPasswordDlg(this);
			dialog = mProtectReadPasswordDlg;
			// Ids 32 and 57 build the same email notice and share the mSendEmailMsg field, so the
			// field holds whichever was built last.
			break;	
			
		case 57:
			mSendEmailMsg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))						
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {					   
					}
				}).create();
			mSendEmailMsg.setCanceledOnTouchOutside(false);
			dialog = mSendEmailMsg;
			break;
			
		// 수정 불가 팝업
		case 58:
			mCannotModifyDlg = DlgFactory.getInstance().createCannotModifyDlg(this);
			dialog = mCannotModifyDlg;
			break;			
			
			default:
				dialog = super.onCreateDialog(id, args);;
				break;
		}
		return dialog;
		
	}

}
