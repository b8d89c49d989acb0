package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;

/**
 * The popup of the formula bar's function button: the quick functions (sum, average, count, max,
 * min), which the editor enters as an auto formula, and the function categories, each of which
 * opens the list of its functions.
 */
public class SheetFunctionPopupWindow extends PopupWindow implements SheetEnum.SHEET_FUNCTION_LIST
{
    public interface OnSheetFunctionPopupWindowListener
    {
        /** nFunctionID is a quick function id (1 to 5) or, with bIsFunctionList, a category. */
        public void onClickFunctionItem(int nFunctionID, boolean bIsFunctionList);
    }

    private static final int[] QUICK_FUNCTIONS = { FUNCTION_SUM, FUNCTION_AVERAGE, FUNCTION_COUNT, FUNCTION_MAX, FUNCTION_MIN };
    private static final int[] QUICK_LABELS = { R.string.sheet_function_sum, R.string.sheet_function_average,
            R.string.sheet_function_count, R.string.sheet_function_max, R.string.sheet_function_min };
    private static final int[] SORT_LABELS = { R.string.sheet_function_all, R.string.sheet_function_date_time,
            R.string.sheet_function_financial, R.string.sheet_function_information, R.string.sheet_function_logical,
            R.string.sheet_function_lookup_reference, R.string.sheet_function_math_trig,
            R.string.sheet_function_statistical, R.string.sheet_function_text };

    private View mAnchor;
    private OnSheetFunctionPopupWindowListener mListener = null;

    public SheetFunctionPopupWindow(Activity aActivity, View aAnchor)
    {
        super(aActivity);
        mAnchor = aAnchor;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(aActivity.getResources().getDrawable(R.drawable.popover_bg));
        setFocusable(true);
        setOutsideTouchable(true);

        String[] labels = new String[QUICK_LABELS.length + SORT_LABELS.length];
        for (int i = 0; i < QUICK_LABELS.length; i++)
            labels[i] = aActivity.getString(QUICK_LABELS[i]);
        for (int i = 0; i < SORT_LABELS.length; i++)
            labels[QUICK_LABELS.length + i] = aActivity.getString(SORT_LABELS[i]);

        View popupView = ((LayoutInflater) aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sheet_function_popup, null);
        ListView list = (ListView) popupView.findViewById(R.id.sheet_function_popup_list);
        list.setAdapter(new ArrayAdapter<String>(aActivity, R.layout.sheet_function_list_item, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Dismissed first: the editor's dismiss listener forgets both function popups, and
                // the list popup opened below must stay known to it.
                dismiss();
                if (mListener == null)
                    return;
                if (position < QUICK_FUNCTIONS.length)
                    mListener.onClickFunctionItem(QUICK_FUNCTIONS[position], false);
                else
                    mListener.onClickFunctionItem(position - QUICK_FUNCTIONS.length, true);
            }
        });
        setContentView(popupView);
    }

    public void setOnFunctionPopupWindowListener(OnSheetFunctionPopupWindowListener aListener)
    {
        mListener = aListener;
    }

    public void show()
    {
        showAsDropDown(mAnchor, 0, 0);
    }
}
