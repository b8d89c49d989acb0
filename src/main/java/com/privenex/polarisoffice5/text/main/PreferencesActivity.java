/*
 * Shows the text editor's display settings: onCreate reads the incoming extras, fills the font and
 * encoding spinners and the theme radio group, and OK packs the current choices into the result
 * while Cancel returns RESULT_CANCELED. Spinner positions map straight back to values because each
 * spinner is built from a list kept in the same order. The theme value is its index in THEME_IDS.
 * A broadcast receiver, registered in onCreate and removed in onDestroy, closes the screen when a
 * close broadcast carries this screen's INTCMD.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.privenex.common.util.text.CharsetDetector;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Display settings of the text editor, started for request 1 (FLAG_REQUEST_PREFERENCE). It gets
 * FontSize, Theme and Encoding and gives the chosen ones back with RESULT_OK. Encoding 0 is
 * automatic detection and n is entry n-1 of the detectable charsets this runtime supports, the
 * list TextEditorActivity builds the same way. An ASC file ("UTF-8" extra) is always read as
 * UTF-8, and a changed document ("changed") is not decoded again, so for both the encoding stays
 * as it came in.
 */
public class PreferencesActivity extends Activity implements TEConstant.Size, TEConstant.Type, TEConstant.StringReference
{
	private static final int[] FONT_SIZES = { SIZE_FONTSIZE_8, SIZE_FONTSIZE_9, SIZE_FONTSIZE_10, SIZE_FONTSIZE_11,
		SIZE_FONTSIZE_12, SIZE_FONTSIZE_16, SIZE_FONTSIZE_20 };
	/**
	 * Index i is theme value i, both when checking a button and in getCheckedTheme.
	 */
	private static final int[] THEME_IDS = { R.id.te_pref_theme_yellow, R.id.te_pref_theme_lightgray, R.id.te_pref_theme_black };

	private Spinner		m_spFontSize;
	private RadioGroup	m_rgTheme;
	private Spinner		m_spEncoding;
	private final ArrayList<Integer> m_FontSizes = new ArrayList<Integer>();
	private int			m_nFontSize;
	private int			m_nEncoding;
	private boolean		m_bEncodingLocked;
	/**
	 * Compared with the INTCMD of each close broadcast; a close broadcast lacking the extra also
	 * yields -1.
	 */
	private int			mInternalCmdType = -1;

	/** The editor this screen belongs to is closed by the launcher: close with it. */
	private final BroadcastReceiver m_CloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.te_preferences);

		Intent intent = getIntent();
		m_nFontSize = intent.getIntExtra(SR_FONTSIZE, SIZE_FONTSIZE_10);
		int nTheme = intent.getIntExtra(SR_THEME, TYPE_THEME_YELLOW);
		m_nEncoding = intent.getIntExtra(SR_ENCODING, 0);
		boolean bASCFile = intent.getStringExtra(SR_ISASCFILE) != null;
		boolean bChanged = intent.getBooleanExtra(SR_ISCHANGED, false);
		mInternalCmdType = intent.getIntExtra("INTCMD", -1);

		// A size reached by pinching (14) is offered too, so OK keeps it.
		for(int i = 0; i < FONT_SIZES.length; i++)
			m_FontSizes.add(FONT_SIZES[i]);
		// When the incoming size is not one of the seven, it is added and the list sorted, giving
		// eight entries; indexOf below then finds its sorted slot.
		if(!m_FontSizes.contains(m_nFontSize)) {
			m_FontSizes.add(m_nFontSize);
			Collections.sort(m_FontSizes);
		}
		ArrayList<String> fontItems = new ArrayList<String>();
		for(int i = 0; i < m_FontSizes.size(); i++)
			fontItems.add(String.valueOf(m_FontSizes.get(i)));
		m_spFontSize = (Spinner)findViewById(R.id.te_pref_font_size);
		m_spFontSize.setAdapter(makeAdapter(fontItems));
		m_spFontSize.setSelection(m_FontSizes.indexOf(m_nFontSize));

		m_rgTheme = (RadioGroup)findViewById(R.id.te_pref_theme);
		// An out-of-range theme leaves no button checked; getCheckedTheme then matches no id and
		// falls back to TYPE_THEME_YELLOW.
		if(nTheme >= 0 && nTheme < THEME_IDS.length)
			m_rgTheme.check(THEME_IDS[nTheme]);

		ArrayList<String> encodingItems = new ArrayList<String>();
		m_spEncoding = (Spinner)findViewById(R.id.te_pref_encoding);
		m_bEncodingLocked = bASCFile || bChanged;
		if(bASCFile) {
			// An ASC file gets this single fixed entry and no automatic item.
			encodingItems.add(SR_ISASCFILE);
		} else {
			encodingItems.add(getString(R.string.te_pref_encoding_auto));
			String[] charsets = CharsetDetector.getAllDetectableCharsets();
			for(int i = 0; i < charsets.length; i++) {
				// Unsupported charsets are skipped, so position n is the nth supported one after
				// the automatic item at position 0.
				if(Charset.isSupported(charsets[i]))
					encodingItems.add(charsets[i]);
			}
		}
		m_spEncoding.setAdapter(makeAdapter(encodingItems));
		// An out-of-range encoding leaves the spinner on its first item, automatic detection.
		if(!bASCFile && m_nEncoding >= 0 && m_nEncoding < encodingItems.size())
			m_spEncoding.setSelection(m_nEncoding);
		m_spEncoding.setEnabled(!m_bEncodingLocked);
		if(bChanged && !bASCFile)
			findViewById(R.id.te_pref_encoding_locked).setVisibility(View.VISIBLE);

		((Button)findViewById(R.id.te_pref_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The spinner was filled from m_FontSizes in order, so its position indexes the
				// size directly.
				data.putExtra(SR_FONTSIZE, m_FontSizes.get(m_spFontSize.getSelectedItemPosition()));
				data.putExtra(SR_THEME, getCheckedTheme());
				// When locked, the incoming value goes back unchanged; for an ASC file that
				// ignores position 0 of the single-item spinner.
				data.putExtra(SR_ENCODING, m_bEncodingLocked ? m_nEncoding : m_spEncoding.getSelectedItemPosition());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		((Button)findViewById(R.id.te_pref_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		registerReceiver(m_CloseReceiver, new IntentFilter("com.privenex.docmaster.CLOSE"));
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		unregisterReceiver(m_CloseReceiver);
		super.onDestroy();
	}

	private int getCheckedTheme()
	{
		int nChecked = m_rgTheme.getCheckedRadioButtonId();
		for(int i = 0; i < THEME_IDS.length; i++) {
			if(THEME_IDS[i] == nChecked)
				return i;
		}
		return TYPE_THEME_YELLOW;
	}

	private ArrayAdapter<String> makeAdapter(ArrayList<String> items)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
