/*
 * Shows the entry names of one zip archive, decoded with a charset the user picks, and hands that
 * charset back with the archive path and move flag when the user extracts. onCreate reads the
 * intent extras and fills the spinner with the supported charsets from CHARSETS. It then selects
 * the locale's ANSI charset, or the first entry when that one is not listed, and lists the entries
 * once before it attaches the selection listener. listEntries reopens the archive for each charset
 * and stores it in m_strCharset, and the Extract button returns that field, so the returned
 * charset is the one last used for listing.
 */
package com.privenex.polarisoffice5.zip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.RootActivity;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Preview of a zip archive before extraction (request 4118). Lists the entry names as read with
 * the chosen charset, so the user can pick the charset that shows them right. Extract returns
 * key_zip_file, key_zip_charset and key_zip_move (as it came in); Cancel returns nothing.
 */
public class UnzipFileListActivity extends RootActivity {

    /** UTF-8 and the ANSI charsets Utils.getANSICharSet gives for the locales. */
    private static final String[] CHARSETS = { "UTF-8", "MS949", "Shift_JIS", "GBK", "Big5", "TIS-620",
            "windows-1250", "windows-1251", "windows-1252", "windows-1253", "windows-1254",
            "windows-1255", "windows-1256", "windows-1257", "windows-1258" };

    /**
     * Archive path from the caller's key_zip_file. It is used for the title and is returned
     * unchanged on Extract.
     */
    private String m_strZipFile = null;
    /**
     * Passed through from key_zip_move to the result. It is false when the caller did not send it.
     */
    private boolean m_bMove = false;
    /**
     * Charset of the current listing, written by listEntries. Extract returns it, and the spinner
     * listener compares against it to skip a relisting for the same charset.
     */
    private String m_strCharset = null;

    private Spinner m_spCharset = null;
    /**
     * Holds the entry names of the current listing. Each listEntries call clears and refills it.
     */
    private ArrayAdapter<String> m_oEntryAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.po_unzip_file_list);

        m_strZipFile = getIntent().getStringExtra("key_zip_file");
        m_bMove = getIntent().getBooleanExtra("key_zip_move", false);

        ((TextView)findViewById(R.id.cm_title_text)).setText(new File(m_strZipFile).getName());

        m_oEntryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView)findViewById(R.id.unzip_entry_list)).setAdapter(m_oEntryAdapter);

        final ArrayList<String> charsets = new ArrayList<String>();
        for (String charset : CHARSETS) {
            // Charsets the runtime does not support are dropped, so spinner positions index this
            // filtered list, not CHARSETS.
            if (Charset.isSupported(charset))
                charsets.add(charset);
        }
        ArrayAdapter<String> charsetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, charsets);
        charsetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spCharset = (Spinner)findViewById(R.id.unzip_charset);
        m_spCharset.setAdapter(charsetAdapter);

        // The same default as the Extract button of the extract dialog.
        String strCharset = Utils.getANSICharSet(Utils.getLocaleType(getResources().getConfiguration().locale));
        // Gives -1 when there is no locale charset or it is not in the filtered list.
        int nSelected = (strCharset == null) ? -1 : charsets.indexOf(strCharset);
        // Math.max turns -1 into 0. For example, "windows-1252" at filtered index 8 selects 8, and
        // an unlisted charset selects the first entry.
        m_spCharset.setSelection(Math.max(nSelected, 0));
        // Lists at once instead of waiting for the listener. If the spinner later reports this
        // same selection, the check in onItemSelected finds it equal to m_strCharset and does not
        // reopen the archive.
        listEntries(charsets.get(m_spCharset.getSelectedItemPosition()));

        m_spCharset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!charsets.get(position).equals(m_strCharset))
                    listEntries(charsets.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ((Button)findViewById(R.id.unzip_btn_extract)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("key_zip_file", m_strZipFile);
                result.putExtra("key_zip_charset", m_strCharset);
                result.putExtra("key_zip_move", m_bMove);
                // m_strCharset here is the charset of the listing the user last saw.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ((Button)findViewById(R.id.unzip_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves RESULT_CANCELED and no data for the caller.
                finish();
            }
        });
    }

    /**
     * Entry names come from the central directory, which is not encrypted, so a password-protected
     * archive lists too. An archive that cannot be read closes the preview.
     */
    private void listEntries(String strCharset) {
        // The charset is recorded and the list is emptied before the archive is opened, so a
        // failed open leaves an empty list.
        m_strCharset = strCharset;
        m_oEntryAdapter.clear();
        try {
            // With Unicode extra fields off, every name is decoded only with strCharset. A Unicode
            // path field would otherwise override the choice, and switching charsets would show no
            // change for those entries.
            ZipFile zipFile = ZipFile.builder().setFile(m_strZipFile).setCharset(strCharset).setUseUnicodeExtraFields(false).get();
            try {
                Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
                while (entries.hasMoreElements())
                    m_oEntryAdapter.add(entries.nextElement().getName());
            } finally {
                // Closed in finally so the file is released even if reading the entries throws.
                zipFile.close();
            }
        } catch (IOException e) {
            // An unreadable or non-zip file ends the screen with no result, which the caller sees
            // as a cancel.
            Toast.makeText(this, R.string.fm_err_extract_zipfile, Toast.LENGTH_SHORT).show();
            finish();
        }
        m_oEntryAdapter.notifyDataSetChanged();
    }
}
