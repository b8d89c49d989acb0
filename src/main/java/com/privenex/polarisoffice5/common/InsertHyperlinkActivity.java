/*
 * Collects a link's display text and target URL and returns them to the caller through setResult.
 * The "hyper_type" extra picks the mode: the text types (0, 3) show both fields, and any other
 * value shows only the URL field. "hyper_url" and "hyper_text" pre-fill the fields, and
 * "hyper_auto" disables the delete button. Text watchers re-run getActionTitleBarCheck so the
 * confirm button is enabled only for a valid URL and a non-blank text. Confirming normalises the
 * scheme's case and returns both values; deleting returns an empty URL.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;

public class InsertHyperlinkActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT
{
	private LinearLayout mLayer1 = null;
	private EditText mEdit_Text = null;
	private EditText mEdit_Url = null;
	private TextView mTextView_Text = null;
	private TextView mTextView_Url = null;		
	
	/**
	 * Insert types (0, 1) get the insert title and hide the delete button; modify types (3, 4) get
	 * the edit title.
	 */
	public static final int HYPER_TYPE_INSERT_TEXT = 0;
	public static final int HYPER_TYPE_INSERT_IMAGE = 1;
	
	public static final int HYPER_TYPE_MODIFY_TEXT = 3;
	public static final int HYPER_TYPE_MODIFY_IMAGE = 4;	

	private String mTextString = null;
	private String mUrlString = null;		
	
	private int  mHyperType;
	private Button mHyperDelete;	
	private Toast     m_ToastMsg = null;
	/**
	 * Length limit from resources. At or above it, the watchers show a toast and leave the confirm
	 * button's state unchanged.
	 */
	private int m_nHyperlinkMax;
	private int type;
	private String m_toastString = null;
	/**
	 * When true, the delete button is disabled and gets no listener.
	 */
	private boolean bAuto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.insert_hyperlink);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 16);
		// Starts disabled; only a text watcher enables it after validating the input.
		mActionTitleBar.setButtonEnabled(false);

		type = this.getIntent().getIntExtra("hyper_type", InsertHyperlinkActivity.HYPER_TYPE_INSERT_TEXT);

		if((type == HYPER_TYPE_INSERT_TEXT)||(type == HYPER_TYPE_INSERT_IMAGE))
		{
			mActionTitleBar.setTitle(R.string.dm_insert_hyperlink);
		}
		else if(type == HYPER_TYPE_MODIFY_TEXT || type == HYPER_TYPE_MODIFY_IMAGE )
		{
			mActionTitleBar.setTitle(R.string.dm_edit_hyperlink);
		}

		mActionTitleBar.show();

		m_nHyperlinkMax = getResources().getInteger(R.integer.dm_hyperlink_max);
		String formattedString = getResources().getString(R.string.dm_edittext_maxlength);
		// The warning is formatted once with the limit, and each toast reuses it.
		m_toastString = String.format(formattedString, m_nHyperlinkMax);

		bAuto = this.getIntent().getBooleanExtra("hyper_auto", false);
		
		mHyperDelete = (Button)findViewById(R.id.insert_hyperlink_del);
		if(!bAuto)
		{
			mHyperDelete.setOnClickListener(mClickListener);
		}
		else
		{
			mHyperDelete.setEnabled(false);
		}
		if((type == HYPER_TYPE_INSERT_TEXT)||(type == HYPER_TYPE_INSERT_IMAGE))
			mHyperDelete.setVisibility(View.GONE);
		
		initLayer();
	}
	
	@Override
	protected void onDestroy() 
	{
		// unbind all drawables recursively
		if ( null != mLayer1 )
			Utils.unbindDrawables( mLayer1.getRootView() );

		super.onDestroy();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{

	}
	
	private void initLayer()
	{
		mLayer1 = (LinearLayout)findViewById(R.id.insert_hyperlink_layer01);
		// Reads the same extra with the same default as type in onCreate, so the two fields always
		// agree.
		mHyperType = this.getIntent().getIntExtra( "hyper_type", InsertHyperlinkActivity.HYPER_TYPE_INSERT_TEXT );

		// Any type that is not a text type, including unknown values, takes this URL-only path and
		// hides the text layer.
		if((mHyperType != HYPER_TYPE_INSERT_TEXT)&&(mHyperType != HYPER_TYPE_MODIFY_TEXT))
		{
			mLayer1.setVisibility(View.GONE);
			
			mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
			mTextView_Url.setText(R.string.dm_inserthyperdlg_url);

			mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);	
			
			mUrlString = this.getIntent().getStringExtra("hyper_url");
			if(mUrlString != null)
			{
				mEdit_Url.setText(mUrlString);				
			}
			else
			{
				mEdit_Url.setText("http://");
				mUrlString = mEdit_Url.getText().toString();
			}
			
			mEdit_Url.addTextChangedListener(hyperUrlWatcher);
		}
		else
		{
			mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
			mTextView_Url.setText(R.string.dm_inserthyperdlg_url);
			
			mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);
			mUrlString = this.getIntent().getStringExtra("hyper_url");
						
			if(mUrlString != null && !mUrlString.startsWith("tel:"))
			{
				mEdit_Url.setText(mUrlString);
			}
			else
			{
				mEdit_Url.setText("http://");
				mUrlString = mEdit_Url.getText().toString();
			}	

			mEdit_Url.addTextChangedListener(hyperUrlWatcher);
			
			mTextView_Text = (TextView) findViewById(R.id.insert_hyperlink_layer01_text);
			mTextView_Text.setText(R.string.dm_inserthyperdlg_word);
			mEdit_Text = (EditText) findViewById(R.id.insert_hyperlink_layer01_edittext);
			// The text is only stored here; onResume copies it into the field so it can be focused
			// and selected.
			mTextString = this.getIntent().getStringExtra("hyper_text");
		
			mEdit_Text.addTextChangedListener(hyperTextWatcher);
		}
		
		if(mEdit_Url != null)
		{
            mEdit_Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditText et = (EditText) v;
                        et.setSelection(et.length());
                    }
                }
            });
		}
        if(mEdit_Text != null)
        {
            mEdit_Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        EditText et = (EditText) v;
                        if (et.getText().length() > 0)
                            et.setSelection(et.length());
                        else
                            et.setSelection(0);
                    }
                }
            });
        }
		
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Delete returns the current text (or "" when there is no text field) and an empty
			// hyper_url with RESULT_OK.
			if(v.getId() == R.id.insert_hyperlink_del)
			{
				Intent intent = new Intent();
				
				if(mEdit_Text != null)
				{
					intent.putExtra("hyper_text", mEdit_Text.getText().toString());
				}
				else
				{
					intent.putExtra("hyper_text","");
				}
				
				intent.putExtra("hyper_url", "");
				setResult(RESULT_OK, intent);
				
				finish();
			}
		}
	};

	TextWatcher hyperUrlWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			if (mEdit_Url != null){					
				// This runs in onTextChanged, so with a limit of 10, typing the tenth character
				// shows the toast instead of re-checking the button.
				if(mEdit_Url.getText().toString().length() >= m_nHyperlinkMax){
					onToastMessage(m_toastString);					
				}
				else{
			        mActionTitleBar.setButtonEnabled(getActionTitleBarCheck());

				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	TextWatcher hyperTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as the URL watcher but in afterTextChanged; either field's change
			// re-checks both fields.
			if (mEdit_Text != null){					
				if(mEdit_Text.getText().toString().length() >= m_nHyperlinkMax){
					onToastMessage(m_toastString);					
				}
				else{
			        mActionTitleBar.setButtonEnabled(getActionTitleBarCheck());	
				}
			}
		}
	};

	private boolean isValidUrlAddress(String UrlAddress) 
	{
		String lowstring = UrlAddress.toLowerCase();
		 String Url_REGEX1 = "^(((http://)|(file://)|(https://)|(mailto:)|(mailto://)|(www.))([a-zA-Z0-9]+\\-?\\.?[a-zA-Z0-9]+@?)[a-zA-Z0-9\\-\\./&=\\?]+)$";

			 return lowstring.matches(Url_REGEX1);
	}

	private boolean getActionTitleBarCheck(){
		
		boolean ret = true;
		
		// A null field is skipped, so for image types only the URL decides. The text must also
		// contain something other than whitespace.
		if(null != mEdit_Url && (mEdit_Url.getText().toString().length() == 0 || false == isValidUrlAddress(mEdit_Url.getText().toString()))){
			ret = false;
		}
		if(null != mEdit_Text && (mEdit_Text.getText().toString().length() == 0 || mEdit_Text.getText().toString().matches("^\\s*$"))){
			ret = false;
		}
		
		return ret;
	}
	
	protected void onResume()
	{
		// mTextString is set only for the text types. Its non-empty value is copied in once and fully
		// selected before super.onResume.
		if(mTextString != null)
		{
			if(mTextString.length() > 0)
			{	
				mEdit_Text.setText(mTextString);
				mEdit_Text.requestFocus();
				mEdit_Text.selectAll();
				mTextString = "";
			
			}
			else if( mEdit_Text.toString() != null )
			{
				mEdit_Text.requestFocus();
 			}
		}
		else if( type == HYPER_TYPE_INSERT_IMAGE || type == HYPER_TYPE_MODIFY_IMAGE )
		{
			// Image types select the whole URL so that typing replaces it.
			mEdit_Url.requestFocus();
			mEdit_Url.selectAll();
		}

		super.onResume();
	}
	
	
	protected void onPause()
	{
		// Hides the keyboard for each field's window before pausing.
		if(this.mEdit_Text != null)
			EvUtil.hideIme(this, mEdit_Text.getWindowToken());
		
		if(this.mEdit_Url != null)
			EvUtil.hideIme(this, mEdit_Url.getWindowToken());
		
		super.onPause();
	}

	public void onClick(View v)
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	public void actionTitleBarButtonClick()
	{		
		Intent intent = new Intent();
		
     	String hyperUrl = this.mEdit_Url.getText().toString();
		String lowstring = hyperUrl.toLowerCase();
		if( lowstring.startsWith( "http:" ) )
			hyperUrl = "http" + hyperUrl.substring( 4 );
		else if( lowstring.startsWith( "https:" ) )
			hyperUrl = "https" + hyperUrl.substring( 5 );
		else if( lowstring.startsWith( "mailto://" ) )
			hyperUrl = "mailto:" + hyperUrl.substring( 9 );
		else if( lowstring.startsWith( "mailto:" ) )
			hyperUrl = "mailto" + hyperUrl.substring( 6 );
		else if( lowstring.startsWith( "file:" ) )
			hyperUrl = "file" + hyperUrl.substring( 4 );

         // The text is attached only for text types; image types return just the URL.
         if( (mHyperType == HYPER_TYPE_INSERT_TEXT) || (mHyperType == HYPER_TYPE_MODIFY_TEXT) )
			intent.putExtra("hyper_text", this.mEdit_Text.getText().toString());

		intent.putExtra("hyper_url", hyperUrl );
		setResult( RESULT_OK, intent );
		finish();
	}
	
	private void onToastMessage( String strMsg )
	{
		// One Toast is created and then reused with new text for later warnings.
		if( m_ToastMsg == null )
			m_ToastMsg = Toast.makeText( getBaseContext(), strMsg, Toast.LENGTH_SHORT );
		else
			m_ToastMsg.setText( strMsg );
		
		m_ToastMsg.setGravity( Gravity.CENTER, 0, 0 );
		m_ToastMsg.show();
	}
}
