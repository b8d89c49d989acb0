/*
 * Shows the function names of one sort type from SheetEnum.getFunctions in a list dropped below
 * the anchor. A tapped name becomes a formula for the listener, which must be set before the tap.
 */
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
 * The functions of one category (SheetEnum.SHEET_FUNCTION_LIST sort type). A picked function goes
 * to the listener as a formula with empty brackets, "=SUM()", for the formula bar.
 */
public class SheetFunctionListPopupWindow extends PopupWindow
{
    public interface OnSheetFunctionListPopupWindowListener
    {
        public void onClickFunctionListItem(String strFunctionName);
    }

    private View mAnchor;
    private OnSheetFunctionListPopupWindowListener mListener = null;

    public SheetFunctionListPopupWindow(Activity aActivity, View aAnchor, int nSortType)
    {
        super(aActivity);
        mAnchor = aAnchor;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(aActivity.getResources().getDrawable(R.drawable.popover_bg));
        // Focusable and outside-touchable with a background set, so the popup takes key input and
        // a tap outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);

        // Sort type 6 gives the math and trig names; SORT_ALL, or any number outside 1 to 8, gives
        // every name, sorted alphabetically.
        final String[] functions = SheetEnum.getFunctions(nSortType);
        View popupView = ((LayoutInflater) aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sheet_function_popup, null);
        ListView list = (ListView) popupView.findViewById(R.id.sheet_function_popup_list);
        list.setAdapter(new ArrayAdapter<String>(aActivity, R.layout.sheet_function_list_item, functions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list closes on every tap; with no listener set, nothing else happens, and
                // otherwise a tap on ABS sends "=ABS()".
                dismiss();
                if (mListener != null)
                    mListener.onClickFunctionListItem("=" + functions[position] + "()");
            }
        });
        setContentView(popupView);
    }

    public void setOnFunctionListPopupWindowListener(OnSheetFunctionListPopupWindowListener aListener)
    {
        mListener = aListener;
    }

    public void show()
    {
        // Zero offsets place the popup's top-left corner at the anchor's bottom-left corner.
        showAsDropDown(mAnchor, 0, 0);
    }
}
