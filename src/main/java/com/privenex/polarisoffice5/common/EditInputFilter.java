/*
 * Limits EditText input to a maximum length, by default the file-name limit. When an edit is cut
 * short, it shows a toast with that limit. The filter reads m_nMaxLength on every edit, so a
 * setMaxLength call takes effect on the next keystroke without rebuilding the filters. One toast
 * is reused, so repeated refusals update its text instead of stacking new toasts.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.docmaster.R;
import com.privenex.filemanager.define.FMDefine;

public class EditInputFilter {
	
	private Context context;
	private InputFilter[] filters;
	private Toast m_ToastMsg;
	private int m_nMaxLength;

	public EditInputFilter(Context context)
	{
		m_ToastMsg = null;
		m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
		this.context = context;
		filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				CharSequence sequence = null;
				
				// nRest is how many characters still fit after the replaced range is removed. With
				// a limit of 10, an 8-character text and 2 of them selected, nRest is 4, so a
				// 5-character paste becomes its first 4. A result of null accepts the input as
				// typed, and a negative nRest lets the input through uncut.
				int nRest = m_nMaxLength - (dest.length() - (dend - dstart));
				
				if( nRest >= 0 )
				{
					if( source.length() > nRest )
					{
						onToastMessage();
						sequence = source.subSequence(0, nRest);
					}
				}
				
				return sequence;
			}
        };
	}
	
	public InputFilter[] getFilters(){
		return filters;
	}
	
	public void setMaxLength( int nMaxLength )
	{
		m_nMaxLength = nMaxLength;
	}
	
	private void onToastMessage() {
		String formattedString = context.getResources().getString(R.string.dm_edittext_maxlength);
		String errMsg = String.format(formattedString, m_nMaxLength);
		
		if(m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText( context, errMsg, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText(errMsg);
		}
		m_ToastMsg.show();
	}
}
