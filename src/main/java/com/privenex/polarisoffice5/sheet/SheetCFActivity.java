package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Conditional formatting screen. The rules come in groups (key_type) of items (key_index), as
 * SheetEditorActivity.getCFEventType maps them to the engine: highlight rules and top/bottom rules
 * that compare with a value, data bars, colour scales, and clearing the rules. key_value brings the
 * average of the selection, the value field's start; a picked rule goes back with key_type,
 * key_index and, for the rules that compare, the value as an int.
 */
public class SheetCFActivity extends BaseActivity
{
    private static final int[] GROUP_ITEMS = { R.array.sheet_cf_highlight, R.array.sheet_cf_top_bottom,
            R.array.sheet_cf_data_bars, R.array.sheet_cf_color_scales, R.array.sheet_cf_clear };
    /** The groups whose rules compare with the value field. */
    private static final int VALUE_GROUPS = 2;

    private EditText mValueEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_cf);

        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
        mActionTitleBar.setTitle(R.string.sheet_cf_title);
        setTitle(R.string.sheet_cf_title);
        mActionTitleBar.show();

        Intent intent = getIntent();
        int nType = intent.getIntExtra("key_type", -1);
        int nIndex = intent.getIntExtra("key_index", -1);

        mValueEdit = (EditText) findViewById(R.id.sheet_cf_value);
        if (intent.hasExtra("key_value"))
            mValueEdit.setText(Integer.toString(Math.round(intent.getFloatExtra("key_value", 0))));

        LinearLayout rules = (LinearLayout) findViewById(R.id.sheet_cf_rules);
        LayoutInflater inflater = LayoutInflater.from(this);
        String[] groups = getResources().getStringArray(R.array.sheet_cf_groups);
        for (int g = 0; g < groups.length; g++)
        {
            TextView header = (TextView) inflater.inflate(R.layout.sheet_cf_group, rules, false);
            header.setText(groups[g]);
            rules.addView(header);

            String[] items = getResources().getStringArray(GROUP_ITEMS[g]);
            for (int i = 0; i < items.length; i++)
            {
                final int type = g, index = i;
                CheckedTextView item = (CheckedTextView) inflater.inflate(R.layout.sheet_cf_item, rules, false);
                item.setText(items[i]);
                item.setChecked(g == nType && i == nIndex);
                item.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        onRuleSelected(type, index);
                    }
                });
                rules.addView(item);
            }
        }
    }

    private void onRuleSelected(int nType, int nIndex)
    {
        Intent data = new Intent();
        data.putExtra("key_type", nType);
        data.putExtra("key_index", nIndex);
        if (nType < VALUE_GROUPS)
        {
            try
            {
                data.putExtra("key_value", Math.round(Float.parseFloat(mValueEdit.getText().toString().trim())));
            }
            catch (NumberFormatException e)
            {
                // No value: the editor sends -1.
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLocaleChange(int nLocale)
    {
        setTitle(R.string.sheet_cf_title);
    }
}
