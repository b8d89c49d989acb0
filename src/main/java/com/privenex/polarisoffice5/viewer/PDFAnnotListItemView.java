package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;

/**
 * One row of the annotation list: the kind of annotation, its page and its text, and the check
 * box that marks it for deletion (shown only in delete mode). A tap outside delete mode moves the
 * document to the annotation.
 */
public class PDFAnnotListItemView extends LinearLayout
{
	private EV.PDF_ANNOT_ITEM mData = new EV.PDF_ANNOT_ITEM();
	private Activity mActivity = null;
	private CheckBox mSelectBtn = null;

	public PDFAnnotListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Inflates the row layout and fills it from item. The engine refills one item object for
	 * every row, so its values are copied.
	 */
	public static PDFAnnotListItemView createItemView(Context context, int layoutId, EV.PDF_ANNOT_ITEM item, Activity activity)
	{
		PDFAnnotListItemView itemv = (PDFAnnotListItemView)LayoutInflater.from(context).inflate(layoutId, null);
		itemv.mActivity = activity;
		itemv.mData.AnnotItem = item.AnnotItem;
		itemv.mData.nType = item.nType;
		itemv.mData.nPageNum = item.nPageNum;
		itemv.mData.pText = item.pText;
		itemv.bind();
		return itemv;
	}

	private void bind()
	{
		mSelectBtn = (CheckBox)findViewById(R.id.annot_item_check);
		((TextView)findViewById(R.id.annot_item_type)).setText(getTypeName(mData.nType));
		((TextView)findViewById(R.id.annot_item_page)).setText(getContext().getString(R.string.pdf_annot_page, mData.nPageNum));
		TextView text = (TextView)findViewById(R.id.annot_item_text);
		if(mData.pText == null || mData.pText.length() == 0)
			text.setVisibility(View.GONE);
		else
			text.setText(mData.pText);

		mSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(mActivity instanceof PDFAnnotListActivity)
					((PDFAnnotListActivity)mActivity).onSelectChanged();
			}
		});
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In delete mode a tap marks the row; otherwise it goes to the annotation.
				if(mSelectBtn.getVisibility() == View.VISIBLE)
					mSelectBtn.toggle();
				else if(mActivity instanceof PDFAnnotListActivity)
					((PDFAnnotListActivity)mActivity).gotoAnnotation(mData);
			}
		});
	}

	/** The engine's annotation types: the markup types ICreatePDFAnnotation takes, and the pen mode that drew the others. */
	private static int getTypeName(int nType)
	{
		switch(nType)
		{
		case 2:		return R.string.dm_PDFHighlight;
		case 3:		return R.string.dm_PDFUnderLine;
		case 12:	return R.string.dm_PDFStrikeOut;
		case 13:	return R.string.dm_pdf_note_title;
		case 14:	return R.string.dm_PDFArrow;
		case 15:	return R.string.dm_PDFLine;
		case 16:	return R.string.dm_PDFRectangle;
		case 17:	return R.string.dm_PDFOval;
		case 1:		return R.string.pdf_annot_freehand;
		default:	return R.string.pdf_annot_other;
		}
	}

	public EV.PDF_ANNOT_ITEM getData()
	{
		return mData;
	}

	public CheckBox getSelectBtn()
	{
		return mSelectBtn;
	}
}
