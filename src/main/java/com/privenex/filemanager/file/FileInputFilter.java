/*
 * Builds a pair of Android InputFilters for a text field that holds a file, folder or search name.
 * The first drops characters that are not allowed in names, as well as surrogate pairs. The second
 * trims input that would push the text past the length limit. Both read m_nMaxLength and the mode
 * flags each time they run, so setMaxLength, setSearchMode and setEditFolder take effect on the
 * next edit without rebuilding the filters. Whenever either filter alters the input, it reports
 * this through one reused Toast. Callers install the array from getFilters on an editable view.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.docmaster.R;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.porting.FileError;

public class FileInputFilter {
	
	private Context context;
	/**
	 * Index 0 filters characters and index 1 caps length. Both run on every edit, in array order.
	 */
	private InputFilter[] filters = new InputFilter[2];
	private Toast m_ToastMsg = null;
	private boolean m_bSearchMode = false;
	private boolean m_bEditFolder = false;
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
	
	public FileInputFilter(Context context) {
		this.context = context;
		filters[0] = new InputFilter() {
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
	        		int dstart, int dend) {
	        	
	        	// nRest is the room left once the replaced range is removed. For example, with a
	        	// max of 10, dest length 8 and 2 chars selected for replacement, nRest = 10 - (8 -
	        	// 2) = 4.
	        	int nRest = m_nMaxLength - (dest.length() - (dend-dstart));

	    		// Returning null accepts the source as typed. The same happens when dest is
	    		// already over the limit, which can occur after setMaxLength lowers it.
	    		if (nRest < 0) { return null; }
	        	
	        	String filtering = new String();
	        	boolean bIsSurrogatePair = false;
	        	if (end-start > 0) {
		        	for (int nIdx = 0; nIdx < end-start; nIdx++) {
		        		
		        		if(isValidChar(source.charAt(nIdx))) {
		        			
		        			// With nRest = 4 and source "abcdef", the fifth valid char arrives
		        			// when filtering is "abcd". The method shows the length toast and
		        			// returns "abcd".
		        			if(filtering.length() >= nRest) {
		        		        onToastMessage(FMDefine.Result.FAIL_INVALID_FILELENGTH);
		        		        return filtering;
		        			}
		        			
		        			// Both halves of a surrogate pair are dropped: the high half matches
		        			// the first test and the low half the second. A final low half is also
		        			// dropped, because it is checked against the char before it.
		        			if( (nIdx+1) < (end-start)) {
			        			if (Character.isSurrogatePair(source.charAt(nIdx), source.charAt(nIdx+1)) ) {
			        				bIsSurrogatePair = true;
			        			} else if ( nIdx != 0 && Character.isSurrogatePair(source.charAt(nIdx-1), source.charAt(nIdx)) ) {
			        				bIsSurrogatePair = true;
			        			} else {
			        				// Normal Char 
			        				filtering += source.charAt(nIdx);
			        				bIsSurrogatePair = false;
			        			}
		        			} else {
		        				// The last char is appended unless it is the low half of a pair
		        				// that started at the previous index.
		        				if(nIdx == 0 || !Character.isSurrogatePair(source.charAt(nIdx-1), source.charAt(nIdx))){
		        					filtering += source.charAt(nIdx);
		        				}
		        			}
		        			
		        			
		        		}
		        		// isValidChar accepts '\n' and '\r', so the newline has already been
		        		// appended here. The result is the text up to and including the newline.
		        		// Everything after it is dropped, and no toast is shown.
		        		if (isCarriageReturn(source.charAt(nIdx))) {
		        			return filtering;
		        		}
		        	}
		        	// Any dropped char makes filtering shorter than the source. The invalid-name
		        	// toast is shown and the reduced text replaces the input.
		        	if ( !filtering.equals(source.toString()) ) {
			        	onToastMessage(FMDefine.Result.FAIL_INVALID_FILENAME);
			        	return filtering;
		        	}
	        	}
	        	return null;
	        }
		};
		
		filters[1] = new InputFilter() {
	        public CharSequence filter(CharSequence source, int start, int end,
	        		Spanned dest, int dstart, int dend) {
	        	CharSequence chScrap = null;
	        	// nRest is computed the same way as in filters[0]. For example, with a max of 10,
	        	// dest length 9 and nothing selected, pasting "abc" gives nRest 1, so only "a" is
	        	// kept.
	        	int nRest = m_nMaxLength - (dest.length() - (dend-dstart));

	    		if (nRest >= 0) {
		        	if (source.length() > nRest) {
		        		onToastMessage(FMDefine.Result.FAIL_INVALID_FILELENGTH);
		        		chScrap = source.subSequence(0, nRest);
		        	}
	    		}
	        	
	        	// chScrap is still null when the input fits, which leaves the input as typed.
	        	return chScrap;
	        }
		};
	}
	
	public InputFilter[] getFilters() { return filters; }
	
	public void setMaxLength(int maxLength) {
		m_nMaxLength = maxLength;
	}
	
	public void setSearchMode(boolean isSearch) {
		m_bSearchMode = isSearch;
	}
	
	public void setEditFolder(boolean isFolder) {
		m_bEditFolder = isFolder;
	}
	
	/**
	 * The toast message depends on the code. For code -10 (FAIL_INVALID_FILELENGTH), search mode
	 * wins over folder editing, and every variant is formatted with the current limit. All other
	 * codes go to FileError. A single Toast is created once and then only retargeted with setText,
	 * so a burst of rejected keystrokes updates one message.
	 */
	private void onToastMessage(final int err) {
		String errMsg;
		
		if(err == -10) {
			String formattedString;
			
			if(m_bSearchMode)
			{
				formattedString = context.getResources().getString(R.string.fm_err_limit_filelength);
				errMsg = String.format(formattedString, m_nMaxLength);
			}
			else
			{
				if(m_bEditFolder)
				{
					formattedString = context.getResources().getString(R.string.fm_err_invalid_folder_length);
					errMsg = String.format(formattedString, m_nMaxLength);
				}
				else
				{
					formattedString = context.getResources().getString(R.string.fm_err_invalid_file_length);
					errMsg = String.format(formattedString, m_nMaxLength);
				}
			}
		} else {
			errMsg = FileError.getErrorMessage(context, err);
		}
		
		if(m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(context, errMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(errMsg);
		}
		m_ToastMsg.show();
	}
	
	/**
	 * Rejects the characters \ / : * ? < > | and ", plus whole Unicode ranges: Latin-1 Supplement
	 * (0x80–0xFF, so "é" at 0xE9 is refused), and a series of symbol, arrow, punctuation and
	 * enclosed-character blocks from 0x2000 to 0x32FF. Surrogate chars (0xD800–0xDFFF) pass this
	 * test and are handled by the surrogate-pair logic instead.
	 */
	private boolean isValidChar(char ch) {
		
		if (ch == '\\'
			|| ch == '/'
			|| ch == ':'
			|| ch == '*'
			|| ch == '?'
			|| ch == '<'
			|| ch == '>'
			|| ch == '|'
			|| ch == 0x22 /*"*/
			|| ( 0x80 <= ch && ch <= 0xFF)
			|| ( 0x2000 <= ch && ch <= 0x206F)
			|| ( 0x20D0 <= ch && ch <= 0x20FF)
			|| ( 0x2100 <= ch && ch <= 0x214F)
			|| ( 0x2190 <= ch && ch <= 0x21FF)
			|| ( 0x2300 <= ch && ch <= 0x23FF)
			|| ( 0x2460 <= ch && ch <= 0x24FF)
			|| ( 0x25A0 <= ch && ch <= 0x25FF)
			|| ( 0x2600 <= ch && ch <= 0x26FF)
			|| ( 0x2700 <= ch && ch <= 0x27BF)
			|| ( 0x2900 <= ch && ch <= 0x297F)
			|| ( 0x2B00 <= ch && ch <= 0x2BFF)
			|| ( 0x3000 <= ch && ch <= 0x303F)
			|| ( 0x3200 <= ch && ch <= 0x32FF) ) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isCarriageReturn(char ch) {
		if (ch == '\n'
			|| ch == '\r') {
			return true;
		} else {
			return false;
		}
	}
}
