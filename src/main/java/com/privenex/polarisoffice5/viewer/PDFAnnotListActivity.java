package com.privenex.polarisoffice5.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * Annotation list of the open PDF (started by PDFViewerActivity with INTCMD). It lists the
 * document's annotations from the engine; a tap on one moves the document there and closes the
 * list. The title bar button switches delete mode, in which rows are checked and deleted.
 */
public class PDFAnnotListActivity extends BaseSwitchableActivity
{
	protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;

	private PDFAnnotListView mListView = null;
	private TextView mCountText = null;
	private TextView mEmptyText = null;
	private View mDeleteBar = null;
	private Button mDeleteBtn = null;
	private boolean mDeleteMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pdf_annot_list);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_PDFAnnotList_title);
		mActionTitleBar.setButtonText(R.string.cm_btn_delete);
		mActionTitleBar.show();

		mListView = (PDFAnnotListView)findViewById(R.id.annot_list_view);
		mListView.setView(this);
		mCountText = (TextView)findViewById(R.id.annot_list_count);
		mEmptyText = (TextView)findViewById(R.id.annot_list_empty);
		mDeleteBar = findViewById(R.id.annot_list_delete_bar);
		mDeleteBtn = (Button)findViewById(R.id.annot_list_delete);

		findViewById(R.id.annot_list_select_all).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListView.setSelectAll();
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListView.deleteSelectedAnnotation();
			}
		});

		updatePDFAnnotationCount();

		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.privenex.docmaster.CLOSE");
		registerReceiver(m_oCloseReceiver, closeFilter);
	}

	@Override
	protected void onDestroy()
	{
		if ( m_oCloseReceiver != null )
			unregisterReceiver(m_oCloseReceiver);

		super.onDestroy();
	}

	/** Lists the engine's annotations again (after a deletion too) and leaves delete mode. */
	public void updatePDFAnnotationCount()
	{
		int nCount = EvInterface.getInterface().IGetPDFAnnotationCount();
		mListView.Attach(nCount);
		mCountText.setText(getString(R.string.pdf_annot_count, nCount));
		mEmptyText.setVisibility(nCount > 0 ? View.GONE : View.VISIBLE);
		mActionTitleBar.setButtonEnabled(nCount > 0);
		setDeleteMode(false);
	}

	private void setDeleteMode(boolean bOn)
	{
		mDeleteMode = bOn;
		mListView.setDeleteMode(bOn);
		mDeleteBar.setVisibility(bOn ? View.VISIBLE : View.GONE);
		mActionTitleBar.setButtonText(bOn ? R.string.cm_btn_cancel : R.string.cm_btn_delete);
		onSelectChanged();
	}

	/** Delete is offered once a row is checked. */
	public void onSelectChanged()
	{
		mDeleteBtn.setEnabled(mListView.getSelectCount() > 0);
	}

	public void actionTitleBarButtonClick()
	{
		setDeleteMode(!mDeleteMode);
	}

	/** Moves the document to the annotation's page and returns to it. */
	public void gotoAnnotation(EV.PDF_ANNOT_ITEM item)
	{
		EvInterface.getInterface().IGotoAnnotation(0, item.nType, item.nPageNum, 0, 0, 0, 0, 0, false);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		if(mDeleteMode)
			setDeleteMode(false);
		else
			super.onBackPressed();
	}

	/**
	 * Finishes on the close broadcast of the document that started this list.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ( "com.privenex.docmaster.CLOSE".equals( intent.getAction() ) && intent.getIntExtra( "INTCMD", -1 ) == mInternalCmdType )
				finish();
		}
	}
}
