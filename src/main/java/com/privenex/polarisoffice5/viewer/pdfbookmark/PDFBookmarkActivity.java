/*
 * Shows the PDF's bookmark tree as a flat list of rows, indented by depth. At creation, root
 * bookmarks and their direct children are read from the engine. Tapping a row's icon expands or
 * collapses it by inserting or removing the rows that follow it in mTocDataSet, which the adapter
 * shares and redraws. Choosing a row opens a URI in another app or jumps within the document, then
 * finishes. A close broadcast registered in onCreate and unregistered in onDestroy also finishes
 * the screen, but only when its command type matches the one in the launching intent.
 */
package com.privenex.polarisoffice5.viewer.pdfbookmark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of content (pdf bookmark) activity
 */
public class PDFBookmarkActivity extends BaseSwitchableActivity
{
	// Intent & Broadcast
	protected int mInternalCmdType = 0;
	
	/**
	 * Created and registered in onCreate; onDestroy unregisters it only when it was created.
	 */
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
	
	// Tree structure
	private ArrayList<TreeElement> mTocDataSet = new ArrayList<TreeElement>();	
	/**
	 * Wraps the same list object as mTocDataSet, so expand and collapse changes appear after
	 * notifyDataSetChanged.
	 */
	private TreeViewAdapter mTreeViewAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pdf_tableofcontent_listview);
		
		// Initialize actionTitlebar
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_PDFBookmark_title);
		mActionTitleBar.show();
		
		// Bookmark the list view
		
		FrameLayout tocTreeLayout = (FrameLayout)findViewById(R.id.pdf_toc_list_layout);
		FrameLayout emptyLayout = (FrameLayout)findViewById(R.id.pdf_toc_empty_layout);
		int rootNodeCount = 0;
		
		// The count stays 0 when the engine interface is absent, which leads to the empty layout
		// below.
		if (EvInterface.getInterface() != null)
			rootNodeCount = EvInterface.getInterface().IGetPDFBookmarkCount(0L);
		if (rootNodeCount > 0)
		{
			tocTreeLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			
			// Initialize list with the root items and their direct children
			initialRoot(rootNodeCount);
			
			// Initialize list view
			ListView mTocListView = (ListView)findViewById(R.id.toc_list_view); 
			mTreeViewAdapter = new TreeViewAdapter(this, R.layout.pdf_tableofcontent_item, mTocDataSet);		
			mTocListView.setAdapter(mTreeViewAdapter);
			mTocListView.setDividerHeight(0);
			mTocListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					// Guards against a position past the current list. Type 3 with a null URL, or
					// any other type, does nothing but still finishes.
					if ( position < mTocDataSet.size() )
					{
						TreeElement treeElement = mTocDataSet.get(position);
						// Type 3: link to a URI, type 0: jump inside the document
						if(treeElement.getBookmarkType() == 3 && treeElement.getUrl() != null)
						{
							String url = treeElement.getUrl();
							Intent intent = new Intent( Intent.ACTION_VIEW );
							intent.setData(Uri.parse(url));
							startActivity(intent);						
						}
						else if(treeElement.getBookmarkType() == 0)
						{
							EvInterface.getInterface().IGotoPDFBookmark(treeElement.getItem());
						}				
					
						finish();
					}
				}
			 });
		}
		else
		{
			tocTreeLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		// Intent
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		// Broadcast
		m_oCloseReceiver = new CloseActionReceiver();

		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.docmaster.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
	}

	@Override
	protected void onDestroy()
	{
		if ( m_oCloseReceiver != null )
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}

	@Override
	public void onLocaleChange(int resId)
	{
		// Unused		
	}
	
	/**
	 * The engine fills caller-supplied item objects, so the array is preallocated first. Each root
	 * is expanded as soon as it is added, so its children sit directly under it: roots A and B
	 * give A, A's children, then B, B's children.
	 */
	private void initialRoot(int rootNodeCount) 
	{		
		EV.PDF_BOOKMARK_LIST_ITEM[] rootNode = new EV.PDF_BOOKMARK_LIST_ITEM[rootNodeCount];
				
		for (int i=0; i<rootNode.length; i++)
			rootNode[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
			
		EvInterface.getInterface().IGetPDFBookmarkList(0L, rootNode.length, rootNode);
		
		for (int i=0; i<rootNodeCount; i++)
		{
			if (rootNode[i] != null)
			{
				TreeElement element = new TreeElement(rootNode[i]);
				mTocDataSet.add(element);
				expand(element);
			}			
		}
	}
	
	/**
	 * Children are inserted from last to first at the same slot just after the parent, which
	 * leaves them in engine order. Example: children c0, c1, c2 inserted as c2, c1, c0 at
	 * position+1 end up as c0, c1, c2. They get the parent's level plus one and start collapsed.
	 */
	private void expand(TreeElement treeElement) 
	{       	  	
    	treeElement.setExpanded(true);
    	
    	int level = treeElement.getLevel() + 1;
    	// Children are inserted right after this element
    	int position = mTocDataSet.indexOf(treeElement);
    	
    	// Get sub node count and insert sub node  	
    	int childNodeCount = EvInterface.getInterface().IGetPDFBookmarkCount(treeElement.getItem());
    	EV.PDF_BOOKMARK_LIST_ITEM[] subItem = new EV.PDF_BOOKMARK_LIST_ITEM[childNodeCount];
					
		for (int i=0; i<subItem.length; i++)
			subItem[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
    	
		EvInterface.getInterface().IGetPDFBookmarkList(treeElement.getItem(), 0, subItem);
    	
		for (int i=childNodeCount-1; i>=0; i--)
		{
			if (subItem[i] != null)
			{
				TreeElement element = new TreeElement(subItem[i]);
				element.setLevel(level);
				element.setExpanded(false);
				mTocDataSet.add(position + 1, element);
			}		
		}	
	}
    
	/**
	 * Removes the whole subtree: every following row with a deeper level, stopping at the first
	 * row at the same or a shallower level. Example: A(0), a1(1), a1x(2), B(0); collapsing A
	 * removes a1 and a1x.
	 */
	private void collapse(TreeElement treeElement) 
	{
		treeElement.setExpanded(false);
    	int position = mTocDataSet.indexOf(treeElement);
    	
    	ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
    	for(int i = position+1; (i < mTocDataSet.size()) && (treeElement.getLevel() < mTocDataSet.get(i).getLevel()) ;i++) 
		    temp.add(mTocDataSet.get(i));		    
		
		mTocDataSet.removeAll(temp);	
	}
	
	private class TreeViewAdapter extends ArrayAdapter<TreeElement>
	{
		private List<TreeElement> mDataSet;
		private LayoutInflater mInflater;
		private int mItemLayout;
		
		public TreeViewAdapter(Context context, int textViewResourceId, ArrayList<TreeElement> dataset) 
		{
			super(context, textViewResourceId, dataset);
			mInflater = LayoutInflater.from(context);
			mDataSet = dataset;
			mItemLayout = textViewResourceId;
		}

		/**
		 * Recycled rows reuse cached child lookups through the ViewHolder tag. Listeners are
		 * rebuilt on every bind, so they act on the element now at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// Retrieves the tag of the view
			if(convertView == null)
			{
				convertView = mInflater.inflate(mItemLayout, null);				
				holder = new ViewHolder();
				holder.layout = (LinearLayout)convertView.findViewById(R.id.toc_item_layout);
				holder.title = (TextView)convertView.findViewById(R.id.toc_item_text);
				holder.icon = (ImageView)convertView.findViewById(R.id.toc_item_icon);

				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Assign the data to the view
			final TreeElement treeElement = mDataSet.get(position);
			// A row without children keeps its icon INVISIBLE rather than gone, so its title lines
			// up with rows that have icons.
			holder.icon.setVisibility(View.VISIBLE);
			if(treeElement.hasChild() && treeElement.isExpanded() == false) 
			{
				holder.icon.setImageResource(R.drawable.tableofcontent_close);
			}
			else if(treeElement.hasChild() && treeElement.isExpanded())
			{
				holder.icon.setImageResource(R.drawable.tableofcontent_open);
			}
			else if(treeElement.hasChild() == false) {
				holder.icon.setImageResource(R.drawable.tableofcontent_close);
				holder.icon.setVisibility(View.INVISIBLE);	
			}
			
			final int level = treeElement.getLevel();

			// Left padding grows 30 px per level, starting from 30, e.g. level 2 gives 90 px.
			holder.layout.setPadding((level + 1) * 30, holder.layout.getPaddingTop(), 0, holder.layout.getPaddingBottom());
			holder.title.setText(treeElement.getTitle());
			
			// Handling event
			holder.title.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Unlike the list-row click, a type 0 title click does not jump itself; it
					// returns the item in the result extra under "key_tree_item". Every path
					// returns RESULT_OK and finishes.
					Intent result = new Intent();
					if(treeElement.getBookmarkType() == 3 && treeElement.getUrl() != null)
					{
						String url = treeElement.getUrl();
						Intent intent = new Intent( Intent.ACTION_VIEW );
						intent.setData(Uri.parse(url));
						startActivity(intent);						
					}
					else if(treeElement.getBookmarkType() == 0)
					{
						result.putExtra("key_tree_item", treeElement.getItem());
					}
					
					setResult(Activity.RESULT_OK, result);
					finish();
				}
			});

			holder.icon.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(treeElement.isExpanded()) 						
						collapse(treeElement);
					else 
						expand(treeElement);

					// Needed because expand and collapse change the shared list that backs this
					// adapter.
					mTreeViewAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}	
		
		/**
		 * Holds a row's views so they are looked up once per inflated view.
		 */
		class ViewHolder 
		{
			LinearLayout layout;
			TextView title;
			ImageView icon;
		}			
	}
	
	/**
	 * Intent action receiver
	 * Finish if received action (close command)
	 * 
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();

			if ( action != null && "com.privenex.docmaster.CLOSE".equals( action ) )
			{
				int cmdType = intent.getIntExtra( "INTCMD", -1 );
				// Check if this is related the command
				if ( cmdType == mInternalCmdType )
					finish();
			}
		}
	}
}
