/*
 * Lists every spreadsheet function from SheetEnum in one scrolling list, hands the tapped one back
 * to the caller and closes. A single array feeds both the adapter and the click handler, so a
 * clicked position indexes straight into it. Leaving without a tap sets no result here.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Insert function screen: all functions in alphabetical order. The picked one goes back as
 * "functionTitle" in the Intent.EXTRA_INTENT bundle of the result.
 */
public class SheetInsertFunctionList extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_insert_function_list);

        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
        mActionTitleBar.setTitle(R.string.sheet_function_insert);
        setTitle(R.string.sheet_function_insert);
        mActionTitleBar.show();

        // Kept final so the click listener can read it. List position n is functions[n], because
        // the adapter shows this array in its own order.
        final String[] functions = SheetEnum.getFunctions(SheetEnum.SHEET_FUNCTION_LIST.SORT_ALL);
        ListView list = (ListView) findViewById(R.id.sheet_function_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.sheet_function_list_item, functions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle b = new Bundle();
                b.putString("functionTitle", functions[position]);
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_INTENT, b);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onLocaleChange(int nLocale)
    {
        // Only the window title is set again here, so its string is looked up anew for the new
        // locale.
        setTitle(R.string.sheet_function_insert);
    }
}
