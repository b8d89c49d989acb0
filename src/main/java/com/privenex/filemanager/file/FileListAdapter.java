/*
 * Backs an Android list of FileListItem rows, turning each entry into a reused row view and
 * reporting user actions to three optional Handlers as Messages. Callers fill the list with
 * setList, addList, expand or updateList, then order it with sortFileList or sortTypesList
 * according to the sort field and ascending flag. getView picks a row layout from the item's flags
 * (storage title, type 6, type 5, type 0, or an ordinary file or folder) and resets every widget
 * first because row views are recycled. Selection state lives on the items themselves, and
 * removeUpFolder and insertUpFolder share a saved ".." entry between calls.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unchecked","rawtypes"})
public class FileListAdapter extends BaseAdapter
{
    // Held so getView, comparators and listeners can load strings, colours and locale; when null,
    // the inflater, icon source and colour lists below stay null.
    private Context context = null;
	// Supplies folder, file, root and DRM icons for getView and getIcon.
	private FileListIcon m_oFileIcon = null;
	// Receives checkbox toggles (what 1 or 0, arg1 the row index); it is non-null only while a
	// non-zero select mode is set.
	private Handler m_oSelectHandler = null;
	// When set, every ordinary row in non-select mode shows a goto button that posts what 13 with
	// the item.
	private Handler m_oGotoHandler = null;
	// Receives storage-title row actions as what 14, 15, 16 and 17, each carrying the title item
	// as obj.
	private Handler m_oTypesListHandler = null;
	// Sole storage for rows; every position-based method indexes into it, and sorting rebuilds it
	// in place.
	private ArrayList<FileListItem> m_listFiles = null;
	// Sort key read by both sort methods; 2, 3, 4 and 5 select date, size, path and type, and any
	// other value falls back to name ordering, except that sortFileList does nothing for 0 and 6.
	private int m_nSort = 1;
	// Descending order is produced by inserting each sorted group at a fixed point rather than by
	// reversing comparators.
	private boolean m_bAscend = true;
	private boolean m_bShowExt = true;
	private boolean m_bShowFavorite = false;
	// 0 hides checkboxes; 1 shows them on every row; 2 shows them only on non-folders and the type
	// 5 row.
	private int m_nSelectMode = 0;
	// Only the value 3 changes rendering: it enables search-word highlighting and, when the model
	// flag allows, a path line for files.
	private int m_nListType = 0;
	// Holds the ".." row taken out by removeUpFolder so insertUpFolder can put the same object
	// back once.
	private FileListItem m_savedUpFolder = null;
	// Case-insensitive substring highlighted in names while the list type is 3.
	private String m_strSearchWord = null;
	
	private LayoutInflater m_oInflater;
	
	static final int MARGIIN_NORMAL_RIGHT = 14;
	static final int MARGIIN_SELECT_RIGHT = 69;
	
	private ColorStateList colorFile = null;
	private ColorStateList colorInfo = null;
	private ColorStateList colorPrev = null;
	private ColorStateList colorSelect = null;
	
	// Resource lookups need a non-null context, so they are done only then; the list itself is
	// always created so size queries never fail.
	public FileListAdapter(Context context)
	{

		this.m_listFiles = new ArrayList<FileListItem>();
		if (null != context)
		{
			this.m_oInflater = LayoutInflater.from(context);
			this.m_oFileIcon = new FileListIcon(context);
			this.colorFile = context.getResources().getColorStateList(R.color.cm_list_item_name);
			this.colorInfo = context.getResources().getColorStateList(R.color.cm_list_item_info);
			this.colorPrev = context.getResources().getColorStateList(R.color.fm_file_item_up);
			this.colorSelect = context.getResources().getColorStateList(R.color.fm_file_item_select);
		}	
		this.context = context;
	}
	
	// Empties the list without notifying observers; callers refresh the view themselves.
	public void clearList ()
	{
		this.m_listFiles.clear();
	}
	
	// Appends without the supported-document filter that addList applies and without notifying
	// observers.
	public void expand(FileListItem item)
	{
	    this.m_listFiles.add(item);
	}
	
    // Removes the first element for which List.remove finds equality, and leaves the list
    // untouched when none matches.
    public void collapse(FileListItem item)
    {
        this.m_listFiles.remove(item);
    }
    
    // Out-of-range positions are ignored silently; on success the row is replaced and the view is
    // told to rebind.
    public void updateList(int position, FileListItem item)
    {
        if(position < 0 || this.m_listFiles.size() <= position)
            return;
        
        this.m_listFiles.set(position, item);
        notifyDataSetChanged();
    }
	
	// Each incoming item is cloned before it passes through addList, so selection and favourite
	// flags changed here do not touch the caller's objects; a null or empty list just leaves this
	// one empty.
	public void setList (ArrayList<FileListItem> list)
	{
		if (null != this.m_listFiles)
			clearList ();
		else
			this.m_listFiles = new ArrayList<FileListItem>();
		
		if (list == null || list.isEmpty ())
			return;
		
		for (int i = 0; i < list.size (); i++)
			addList (list.get (i).cloneItem ());
	}
	
	// When the model flag is on, folders are kept and files are kept only if either their local or
	// their web extension is supported; otherwise every item is kept.
	public void addList (FileListItem item)
	{
		// Show only support document,무조건 지원하지 않는 확장자 필터링Option
		if(CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT()) {
			if (item.isFolder || FileUtils.isSupported (item.ext) || FileUtils.isSupported( item.webExt))
				this.m_listFiles.add (item);
		}
		else {
			this.m_listFiles.add(item);
		}		
	}
	
	// Returns the live backing list, so changes by the caller change what the adapter shows.
	public ArrayList<FileListItem> getList ()
	{
		return this.m_listFiles;
	}
	
	@Override
	public int getCount ()
	{
		return this.m_listFiles.size ();
	}
	
	// Counts entries not marked as folders, whatever their type.
	public int getFileCount ()
	{
		int nFileCount = 0;
		for (int i = 0; i < this.m_listFiles.size (); i++)
		{
			FileListItem item = this.m_listFiles.get (i);
			if (!item.isFolder)
				nFileCount ++;
		}
		
		return nFileCount;
	}
	
	// Counts rows other than storage titles and type 6 rows; for example five rows with one title
	// and one type 6 row gives 3.
	public int getManageCount()
	{
		int nFileCount = 0;
		for ( int i = 0; i < this.m_listFiles.size () ; i ++)
		{
			FileListItem item = this.m_listFiles.get (i);
			
			if(item.isStorageTitle || item.type == 6)	// storage Title & Empty는 제외
				continue;
			
			nFileCount ++;
		}
		
		return nFileCount;
	}
	
	@Override
	public Object getItem (int position)
	{
		// Returns null for an empty list or any index outside 0..size-1 instead of throwing, which
		// the click listeners and selection helpers rely on.
		return this.m_listFiles.size() == 0 ? null : (position < 0 || position >= this.m_listFiles.size() ? null : this.m_listFiles.get (position));
	}

	@Override
	public long getItemId (int position)
	{
		return position;
	}

	// Matching is done by FileListItem.equal with the adapter's context; the scan stops and
	// returns null at the first null entry it meets.
	public FileListItem findItem(FileListItem item)
	{
		for(int i=0; i<this.m_listFiles.size(); i++)
		{
			FileListItem tmpItem = this.m_listFiles.get(i);
			
			if(tmpItem == null)
				return null;
			
			if(tmpItem.equal(context, item) == true)
			{
				return tmpItem;
			}
		}
		
		return null;
	}
	
	// Compares name and extension exactly and case-sensitively, skipping null entries, and returns
	// -1 when nothing matches.
	public int getPosition(FileListItem inputItem)
	{
		int nCount = this.m_listFiles.size();
		
		for(int i=0; i<nCount; i++)
		{
			FileListItem tmpItem = (FileListItem)getItem(i);
			
			if(tmpItem == null)
				continue;
			
			if(tmpItem.name.compareTo(inputItem.name) == 0 && tmpItem.ext.compareTo(inputItem.ext) == 0)
				return i;
		}
		
		return -1;
	}
	
	// Builds or reuses a row, resets every widget to a default state, then applies the layout for
	// the item's kind and finally the checkbox, favourite or goto controls.
	@Override
	public View getView (final int index, View convertView, ViewGroup parent)
	{
		FileListHolder holder = null;
		// First use of a row view: look up each child once and keep them in a holder stored as the
		// view's tag.
		if (convertView == null)
		{
			convertView = this.m_oInflater.inflate (R.layout.fm_file_item, null);
			holder = new FileListHolder ();		
			holder.m_layoutBG = (LinearLayout) convertView.findViewById (R.id.file_layout_bg);
			holder.m_textSelect = (TextView) convertView.findViewById (R.id.file_item_select);
			holder.m_textName = (TextView) convertView.findViewById (R.id.file_item_name);
			holder.m_textTime = (TextView) convertView.findViewById (R.id.file_item_time);
			holder.m_textSize = (TextView) convertView.findViewById (R.id.file_item_size);
			holder.m_textPath = (TextView) convertView.findViewById (R.id.file_item_path);
			holder.m_imageIcon = (ImageView) convertView.findViewById (R.id.file_item_icon);
			holder.m_imageSubIcon = (ImageView) convertView.findViewById (R.id.file_item_sub_icon);
			holder.m_checkBox = (CheckBox) convertView.findViewById (R.id.file_item_selected);
			holder.m_buttonFavorite = (ImageButton) convertView.findViewById (R.id.file_item_favorite);
			holder.m_buttonGoto = (ImageButton) convertView.findViewById (R.id.file_item_goto);
			holder.m_layoutStorageTitle = (LinearLayout) convertView.findViewById (R.id.file_storage_title_layout);
			holder.m_ImageStorageTitle = (ImageView) convertView.findViewById (R.id.file_storage_title_image);
			holder.m_textStorageTitle = (TextView) convertView.findViewById (R.id.file_storage_title_text);
			holder.m_progressStorageTitle = (ProgressBar)convertView.findViewById (R.id.file_storage_title_progress);
			holder.m_refreshStorageTitle = (ImageButton)convertView.findViewById(R.id.file_storage_title_refresh);
			holder.m_buttonStorageTitle = (ImageButton)convertView.findViewById(R.id.file_storage_title_button);
			holder.m_layoutEmpty = (LinearLayout) convertView.findViewById (R.id.file_storage_title_empty_layout);
			holder.m_textEmpty = (TextView) convertView.findViewById (R.id.file_item_empty_text);
			// Keeping these two buttons unfocusable lets the list row itself still receive clicks
			// and focus.
			holder.m_refreshStorageTitle.setFocusable(false);
			holder.m_buttonStorageTitle.setFocusable(false);
			
			convertView.setTag (holder);
		}
		else
		{
			holder = (FileListHolder) convertView.getTag ();
		}
		final FileListItem item = this.m_listFiles.get (index);
		// Stores the bound item on the view under a separate key so code outside the adapter can
		// recover it from a row view.
		convertView.setTag(R.integer.tag_file_item, item);
		// Recycled views keep whatever the previous item set, so every visibility and colour the
		// branches below may change is reset here first.
		holder.m_layoutStorageTitle.setVisibility(View.GONE);
		holder.m_layoutEmpty.setVisibility(View.GONE);
		holder.m_layoutBG.setVisibility(View.VISIBLE);
		holder.m_textEmpty.setTextColor(this.colorFile);
		holder.m_textSelect.setTextColor(this.colorSelect);
		holder.m_textSelect.setVisibility (View.GONE);
		holder.m_textName.setTextColor(this.colorFile);
		holder.m_textName.setVisibility (View.VISIBLE);
		holder.m_imageIcon.setVisibility (View.VISIBLE);
		holder.m_imageSubIcon.setVisibility (View.GONE);
		holder.m_textTime.setVisibility (View.GONE);
		holder.m_textSize.setVisibility (View.GONE);
		holder.m_textPath.setVisibility (View.GONE);
		holder.m_textTime.setTextColor (this.colorInfo);
		holder.m_textSize.setTextColor (this.colorInfo);
		holder.m_textPath.setTextColor (this.colorInfo);
		
		// Type 5 rows get a fixed height of 46.67 dp converted to pixels and a selector
		// background; other non-title rows go back to wrap-content height and a transparent
		// background.
		if (!item.isStorageTitle && item.type == 5)
		{
			LinearLayout.LayoutParams layoutParam = (android.widget.LinearLayout.LayoutParams) holder.m_layoutBG.getLayoutParams();
			layoutParam.height = Math.round( Utils.dipToPx( context, 46.67f ) ) ;
			holder.m_layoutBG.setBackgroundResource (R.drawable.list_check_selector);
		} else if(!item.isStorageTitle) {
			LinearLayout.LayoutParams layoutParam = (android.widget.LinearLayout.LayoutParams) holder.m_layoutBG.getLayoutParams();
		    layoutParam.height =LinearLayout.LayoutParams.WRAP_CONTENT;
		    
		    holder.m_layoutBG.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
		// Storage title rows hide the normal row and show a header with a service icon, a name,
		// and a button whose icon and description depend on storageTitleType.
		if (item.isStorageTitle)
		{
			holder.m_layoutStorageTitle.setVisibility(View.VISIBLE);
			holder.m_layoutStorageTitle.setFocusable(false);
			holder.m_layoutEmpty.setVisibility(View.GONE);
			holder.m_layoutBG.setVisibility(View.GONE);
			holder.m_textSelect.setVisibility (View.GONE);
			holder.m_buttonStorageTitle.setVisibility(View.GONE);
			
			// The service icon is looked up by serviceType as an index into the web storage config
			// list; a serviceType of -1 or an empty list uses the SD card icon.
			if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0 && item.serviceType != -1) 
			{
				Bitmap bitmap = WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon2;
				holder.m_ImageStorageTitle.setImageBitmap(bitmap);
			}
			else 
			{
				holder.m_ImageStorageTitle.setImageResource(R.drawable.ico_account_sdcard_normal);
			}
			holder.m_textStorageTitle.setText (item.name);
			// Values -1, 1 and 3 show the down icon with the open description; 0 shows the
			// progress bar and the up icon; 2 shows the refresh button and the up icon; other
			// values leave the button as set above.
			if(item.storageTitleType == -1)
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);
				holder.m_buttonStorageTitle.setContentDescription( context.getString( R.string.cm_btn_open ));
			}
			else if(item.storageTitleType == 0)
			{
				holder.m_progressStorageTitle.setVisibility(View.VISIBLE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_up);
				holder.m_buttonStorageTitle.setContentDescription( context.getString( R.string.bc_tooltip_close ));
			}
			else if(item.storageTitleType == 1)
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);
				holder.m_buttonStorageTitle.setContentDescription( context.getString( R.string.cm_btn_open ));
			}
			else if(item.storageTitleType == 2)
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_up);
				holder.m_buttonStorageTitle.setContentDescription( context.getString( R.string.bc_tooltip_close ));
			}		
			else if(item.storageTitleType == 3)
			{
				holder.m_progressStorageTitle.setVisibility(View.GONE);
				holder.m_refreshStorageTitle.setVisibility(View.GONE);
				holder.m_buttonStorageTitle.setVisibility(View.VISIBLE);
				holder.m_buttonStorageTitle.setImageResource(R.drawable.po_type_ico_down);
				holder.m_buttonStorageTitle.setContentDescription( context.getString( R.string.cm_btn_open ));
			}
			
			// Listeners read the item by index at click time, so they act on whatever row occupies
			// that position when tapped.
			holder.m_buttonStorageTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clicks on a title whose storageTitleType is 0 are ignored; otherwise message
					// 14 is sent unless the rule below sends 17 instead.
					FileListItem item = (FileListItem) getItem(index);
					
					if(item.storageTitleType != 0) 
					{
						// while another title is still loading, only a selection message is sent
						for(int i = 0; i < m_listFiles.size(); i++){

							FileListItem pItem = m_listFiles.get(i);
							
							// If any row has storageTitleType 0 and the clicked title is -1 or 1,
							// message 17 is sent and 14 is skipped.
							if((pItem.storageTitleType == 0 && item.storageTitleType == -1)
									|| (pItem.storageTitleType == 0 && item.storageTitleType == 1))
							{
								Message message = m_oTypesListHandler.obtainMessage(17,item);
								m_oTypesListHandler.sendMessage(message);
								return;
							}
						}

						Message message = m_oTypesListHandler.obtainMessage(14,item);
						m_oTypesListHandler.sendMessage(message);

					}		
				}
			});
			
			holder.m_refreshStorageTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FileListItem item = (FileListItem) getItem(index);
					
					// A refresh request is dropped while any row in the list has storageTitleType
					// 0; otherwise message 16 is sent.
					for(int i = 0; i < m_listFiles.size(); i++){

						FileListItem pItem = m_listFiles.get(i);
						
						if(pItem.storageTitleType == 0)
						{
							return;
						}
					}
					Message message = m_oTypesListHandler.obtainMessage(16,item);
					m_oTypesListHandler.sendMessage(message);
				}
			});
			
			holder.m_progressStorageTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the progress bar always sends message 15, with no check of other
					// rows.
					FileListItem item = (FileListItem) getItem(index);
					
					Message message = m_oTypesListHandler.obtainMessage(15,item);
					m_oTypesListHandler.sendMessage(message);
					
				}
			});
		}
		
		else
		{
			// Type 6 rows show only the empty-message layout.
			if (item.type == 6 )
			{
				holder.m_layoutBG.setVisibility( View.GONE );
				holder.m_layoutStorageTitle.setVisibility(View.GONE);
				holder.m_layoutEmpty.setVisibility(View.VISIBLE);
				
			}
			else if (item.type == 5 )
			{
				// The type 5 row's label flips between deselect-all and select-all according to
				// its own isSelect flag.
				if (item.isSelect)
					holder.m_textSelect.setText (this.context.getString (R.string.fm_msg_deselect_all));
				else
					holder.m_textSelect.setText (this.context.getString (R.string.fm_msg_select_all));
				holder.m_textSelect.setVisibility (View.VISIBLE);
				holder.m_textName.setVisibility (View.GONE);
				holder.m_imageIcon.setVisibility (View.GONE);
					
			}
			else if (item.type == 0)
			{
				holder.m_textName.setText (item.name);
				
				if(item.serviceType > -1 && 
						WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0)
					holder.m_imageIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon1);
				else
					holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getRootIcon(item.serviceType));
					
			}
			else
			{
				holder.m_layoutBG.setVisibility( View.VISIBLE );
				
				// Builds the displayed name, adding "." and the extension for files only when
				// extensions are shown and the extension is non-empty, for example "report" and
				// "docx" become "report.docx".
				String strName = item.name;
				
				if (this.m_bShowExt && !item.isFolder)
				{
					if (null != item.ext && 0 != item.ext.length ())
					{
						strName += '.';
						strName += item.ext;
					}
				}
				

				// Sync folders always show a fixed resource name instead of strName, though
				// strName is still used for the search highlight below.
				if (item.isSyncFolder) {
					holder.m_textName.setText(R.string.fm_name_sync_folder);
				}
				else { 
					holder.m_textName.setText (strName);
				}
				
				// The ".." row uses the previous-folder colour and a folder icon chosen by name,
				// and shows no time or size.
				if (item.name.compareTo ("..") == 0)
				{
					holder.m_textName.setTextColor (this.colorPrev);
					holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getFolderIcon (item.name));
				}
				else
				{
					if (item.isFolder)
					{
						// SD card folders with their own bitmap show no time; sync folders with an
						// icon id show the sync ID in the time field; other folders show the
						// modification time.
						if (item.isSDCard && item.icon != null) {
							holder.m_imageIcon.setImageBitmap (item.icon);
							holder.m_textTime.setVisibility (View.GONE);
						}
						else if (item.isSyncFolder && item.syncFolderIconId > 0) {
							holder.m_imageIcon.setImageResource(item.syncFolderIconId);
							holder.m_textTime.setText(WebStorageAPI.WSSyncData.syncID);
				            holder.m_textTime.setVisibility (View.VISIBLE);
						}
						else {
							holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getFolderIcon (item.name));
		                    holder.m_textTime.setText (getFileUpdateTime (item.updateTime));
		                    holder.m_textTime.setVisibility (View.VISIBLE);
						}
					}
					else
					{
						// For DRM extensions the full path is checked; a positive isDRM result
						// gives a DRM file icon and, when isIconVisible allows, a small overlay
						// icon, otherwise the plain file icon is used.
						if (DRM.isDRMExt (item.ext))
						{
							DRM drm = DRM.getInstance ();
							String strFileName = item.path + "/" + item.getFullFileName();
							if (drm.isDRM (strFileName, this.context) > 0) 
							{
								holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getDRMFileIcon (drm, item));
								if (drm.isIconVisible (strFileName))
								{
									holder.m_imageSubIcon.setImageBitmap (this.m_oFileIcon.getDRMIcon (drm, item));
									holder.m_imageSubIcon.setVisibility (View.VISIBLE);
								}
								else
									holder.m_imageSubIcon.setVisibility (View.GONE);
							}
							else
							{
								holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getFileIcon (item));
								holder.m_imageSubIcon.setVisibility (View.GONE);
							}
						}
						else
						{
							holder.m_imageIcon.setImageBitmap (this.m_oFileIcon.getFileIcon (item));
							holder.m_imageSubIcon.setVisibility (View.GONE);
						}
						// Web services flagged WSNoSize show only the time; every other file shows
						// time and size.
						if(item.serviceType > -1 && 
								WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0
								&& WebStorageAPI.WSConfigDataList.get(item.serviceType).WSNoSize) 
							{
							
								holder.m_textTime.setText (getFileUpdateTime (item.updateTime));
				                holder.m_textTime.setVisibility (View.VISIBLE);
								
							}
						else {
							holder.m_textTime.setText (getFileUpdateTime (item.updateTime));
			                holder.m_textTime.setVisibility (View.VISIBLE);
			                holder.m_textSize.setText (getSize (item.size));
			                holder.m_textSize.setVisibility (View.VISIBLE);
						}
		                
					}
					if (this.m_nListType == 3)
					{
						// Search matching is case-insensitive: for "Report.docx" and search "port"
						// the lower-case match starts at 2, so characters 2 to 6 are coloured; the
						// length check keeps the span inside the displayed string.
						if (null != this.m_strSearchWord && 0 != this.m_strSearchWord.length ())
						{
							String nameLowerStr = strName.toLowerCase();
							String searchLowerStr =  this.m_strSearchWord.toLowerCase();
							int nStartPos = nameLowerStr.indexOf (searchLowerStr);
							if (nStartPos >= 0 && this.m_strSearchWord.length () + nStartPos <= strName.length ())
							{
								SpannableStringBuilder spannable = new SpannableStringBuilder (strName);
								ForegroundColorSpan span = new ForegroundColorSpan 
										(this.context.getResources ().getColor (R.color.fm_file_item_name_search));
								spannable.setSpan (span, nStartPos, this.m_strSearchWord.length ()
										+ nStartPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.m_textName.setText (spannable);
							}
						}
					}
					
					// With the model flag on and list type 3, files show their folder path in
					// place of time and size.
					if(CMModelDefine.B.SHOW_FILE_PATH() == true)
					{
						switch(m_nListType)
						{
						case 3:
							if(item.isFolder == false)
							{
								holder.m_textSize.setVisibility (View.GONE);
								holder.m_textTime.setVisibility (View.GONE);
								holder.m_textPath.setVisibility (View.VISIBLE);
								holder.m_textPath.setText(item.path);
							}
							break;
						}
					}
				}
			}
		}
		
		// These three controls are hidden for every row and then re-shown only in the mode that
		// needs them.
		holder.m_checkBox.setVisibility (View.GONE);
		holder.m_buttonFavorite.setVisibility (View.GONE);
		holder.m_buttonGoto.setVisibility(View.GONE);
			boolean bSelect = false;
			// Checkboxes need a select handler; in mode 1 every row gets one, and in mode 2 only
			// non-folders and the type 5 row.
			if (this.m_oSelectHandler != null)
			{
				switch (this.m_nSelectMode)
				{
				case 1:
					bSelect = true;
					break;
				case 2:
					if (!item.isFolder || item.type == 5)
						bSelect = true;
					break;
				}
			}
			
			if (bSelect)
			{
					holder.m_checkBox.setButtonDrawable (R.drawable.btn_check);
				holder.m_checkBox.setVisibility (View.VISIBLE);
				holder.m_checkBox.setChecked (item.isSelect);
				
				// The item's isSelect flag is updated before the handler is told, so the handler
				// sees the new state; what is 1 for checked and 0 for unchecked and arg1 carries
				// the row index.
				holder.m_checkBox.setOnClickListener (new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Message message = m_oSelectHandler.obtainMessage ();
						if (((CheckBox) v).isChecked ())
						{
							FileListItem item = (FileListItem) getItem (index);
							item.isSelect = true;
							message.what = 1;
						}
						else
						{
							FileListItem item = (FileListItem) getItem (index);
							item.isSelect = false;
							message.what = 0;
						}
						message.arg1 = index;
						
						m_oSelectHandler.sendMessage (message);
					}
				});
				
				// A selected row gets the selector background; unselected rows keep the background
				// chosen earlier.
				if (item.isSelect)
				{
					holder.m_layoutBG.setBackgroundResource (R.drawable.list_check_selector);
				}

			} 
			else
			{
				// Outside select mode, non-folder rows show a favourite toggle when favourites are
				// enabled.
				if (this.m_bShowFavorite && !item.isFolder )
				{
					holder.m_buttonFavorite.setVisibility (View.VISIBLE);
					holder.m_buttonFavorite.setFocusable(false);
					if (item.isFavorite)
					{
						holder.m_buttonFavorite.setImageResource (R.drawable.ico_favorite_normal);
					}
					else
					{
						holder.m_buttonFavorite.setImageResource (R.drawable.ico_favorite_pressed);
					}
					// These listeners capture the item bound at this call rather than looking it
					// up by index at click time.
					final FavoriteListManager favorite = FavoriteListManager.getInstance(this.context);
					final WebFileManager webManager = WebFileManager.getInstance(this.context);
					holder.m_buttonFavorite.setOnClickListener (new OnClickListener()
					{

						@Override
						public void onClick(View v) 
						{
								// Toggling writes to the favourite store: local items (serviceType
								// -1) by path only, web items by path, service and account, with
								// the web record rewritten after isFavorite changes so it stores
								// the new state.
								if (item.isFavorite)
								{
									if(item.serviceType == -1)
										favorite.deleteFile (item.getAbsolutePath (context));
									else {
										favorite.deleteFile (item.getAbsolutePath (context), item.serviceType, item.accountId);
										item.isFavorite = false;
										webManager.insertWebFile(item, item.accountId);
									}
	
									item.isFavorite = false;
								}
								else
								{
									if(item.serviceType == -1)
										favorite.InsertFileInfoToDB (item.getAbsolutePath (context));
									else {
										favorite.InsertFileInfoToDB (item.getAbsolutePath (context),item.size,item.updateTime, item.serviceType, item.accountId
												, item.fileId, item.parentFileId, item.contentSrc);
										item.isFavorite = true;
										webManager.insertWebFile(item, item.accountId);
									}

									item.isFavorite = true;
								}
								
								// Rebinding redraws the toggle with its new icon.
								notifyDataSetChanged();		
							}
					});
				}
				
				// The goto button appears on rows outside select mode whenever a goto handler is
				// set, including folder rows.
				if(this.m_oGotoHandler != null)
				{
					holder.m_buttonGoto.setImageResource (R.drawable.fm_file_goto_button);
					holder.m_buttonGoto.setFocusable(false);
					holder.m_buttonGoto.setVisibility (View.VISIBLE);
					holder.m_buttonGoto.setOnClickListener (new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						    Message message = m_oGotoHandler.obtainMessage(13, item);
						    m_oGotoHandler.sendMessage(message);
						}
					});
				}
			}
		
		return convertView;
	}
	
	// Chooses the same main icon getView would, without the overlay; returns null when the adapter
	// was built without a context.
	public Bitmap getIcon (FileListItem file)
	{
		if (null == this.m_oFileIcon)
			return null;

		if (DRM.isDRMExt (file.ext))
		{
			DRM drm = DRM.getInstance ();
			String strFileName = file.path + "/" + file.getFullFileName();
			if (drm.isDRM (strFileName, this.context) > 0) 
			{
				return this.m_oFileIcon.getDRMFileIcon (drm, file);
			}
			else
			{
				return this.m_oFileIcon.getFileIcon (file);
			}
		}
		else
		{
			return this.m_oFileIcon.getFileIcon (file);
		}
	}
	
	
	// Lower-cased names are compared first, with a collator for three locale types; equal names
	// are ordered by extension, preferring webExt when non-empty, so "a.doc" sorts before "a.txt".
	private int nameCompare(FileListItem item1, FileListItem item2) 
	{
		int result = 0;

        int nLocale = Utils.getCurrentLocaleType(context.getResources());
        // Chinese locales are compared with a Chinese collator
        if( 28 == nLocale
                ||29 == nLocale
                ||30 == nLocale
                ) {
            result = Collator.getInstance(new Locale("zh")).compare(item1.name.toLowerCase(), item2.name.toLowerCase());
        } else {
            result = item1.name.toLowerCase().compareTo(item2.name.toLowerCase());
        }
        
        if( result == 0 ) {
        	String item1Ext = item1.webExt.length() == 0 ? item1.ext : item1.webExt;
        	String item2Ext = item2.webExt.length() == 0 ? item2.ext : item2.webExt;
        	
        	result = item1Ext.toLowerCase().compareTo(item2Ext.toLowerCase());
        }

		return result;
	}
	
	// Takes effect only on the next sortFileList or sortTypesList call.
	public void setSortField (int sort)
	{
		this.m_nSort = sort;
	}
	
	public int getSortField ()
	{
		return this.m_nSort;
	}
	
	public boolean isAscending ()
	{
		return this.m_bAscend;
	}
	
	public void setAscending (boolean bAscend)
	{
		this.m_bAscend = bAscend;
	}
	
	public void setShowFavorite (boolean bShowFavorite)
	{
		this.m_bShowFavorite = bShowFavorite;
	}
	
	public boolean getShowFavorite ()
	{
		return this.m_bShowFavorite;
	}
	
	public void setShowExt (boolean bShowExt)
	{
		this.m_bShowExt = bShowExt;
	}
	
	public boolean getShowExt ()
	{
		return this.m_bShowExt;
	}
	
	// Only 0 to 4 are stored; any other value leaves the current list type unchanged.
	public void setListType (int type)
	{
		switch (type)
		{
		case 0:
			this.m_nListType = type;
			break;
		case 1:
			this.m_nListType = type;
			break;
		case 2:
			this.m_nListType = type;
			break;
		case 3:
			this.m_nListType = type;
			break;

		case 4:
			this.m_nListType = type;
			break;
		}
	}
	
	public int getListType ()
	{
		return this.m_nListType;
	}
	
	public void setSearchWord (String stSearchWord)
	{
		this.m_strSearchWord = stSearchWord;
	}
	
	public void setTypesListHandler (Handler typesHandler)
	{
		this.m_oTypesListHandler = typesHandler;
	}
	
	public void setGotoHandler (Handler gotoHandler)
	{
		this.m_oGotoHandler = gotoHandler;
	}
	
	// Mode 0 drops the handler, which is what hides every checkbox in getView.
	public void setSelectMode (int nMode, Handler handler)
	{
		this.m_nSelectMode = nMode;
		
		if (this.m_nSelectMode != 0)
			this.m_oSelectHandler = handler;
		else
			this.m_oSelectHandler = null;
	}
	
	// Acts on the adapter's matching entry found by findItem, not on the argument, and returns the
	// new state or false when no entry matches.
	public boolean reverseSelect (FileListItem item)
	{
		if (item == null)
			return false;
		
		FileListItem selItem = findItem (item);
		if (selItem != null)
		{
			selItem.isSelect = selItem.isSelect ? false : true;
			return selItem.isSelect;
		}
		
		return false;
	}
	
	// Returns the adapter's own matching entry after setting its flag, or null when none is found.
	public FileListItem setSelect (FileListItem item, boolean isSelect)
	{
		if (item == null)
			return null;
		
		FileListItem selItem = findItem (item);
		if (selItem != null)
			selItem.isSelect = isSelect;
		else 
			return null;
		
		return selItem;
	}
	
	// Relies on getItem returning null for an index past the end, so bad indices yield null rather
	// than an exception.
	public FileListItem setSelect (int nIndex, boolean isSelect)
	{
		if (nIndex < 0)
			return null;
		
		FileListItem selItem = (FileListItem) getItem (nIndex);
		if (selItem != null)
			selItem.isSelect = isSelect;
		else 
			return null;
		
		return selItem;
	}
	
	public int getSelectMode ()
	{
		return this.m_nSelectMode;
	}
	
	// Mode 1 counts every row except a leading type 5 row, so 10 rows starting with one give 9;
	// mode 2 counts non-folders; mode 0 gives 0.
	public int getSelectableCount() 
	{
		int nListCount = this.m_listFiles.size();
		if(nListCount <= 0)
			return 0;
		
		int nSelCount = 0;
		
		FileListItem item = null;
		switch( this.m_nSelectMode )
		{
		case 1:
			if (nListCount > 0) 
			{
				item = this.m_listFiles.get (0);
				if (item != null && item.type == 5)
					nSelCount = nListCount - 1;
				else
					nSelCount = nListCount;
			}		
			
			break;
			
		case 2:
			for(int i=0; i<nListCount; i++)
			{
				item = this.m_listFiles.get (i);
				
				if(!item.isFolder)
					nSelCount = nSelCount+1;
			}
			
			break;
		}
		
		return nSelCount;
	}
	
	// Clears flags on the items only; observers are not notified.
	public void clearSelectedList()
	{
		int nCount = this.m_listFiles.size();
		
		for(int i=0; i<nCount; i++)
		{
			FileListItem item = (FileListItem)getItem(i);
			
			if(item != null)
				item.isSelect = false;
		}
	}
	
	// Splits rows into titles and content, sorts content by the sort field, then rebuilds the list
	// as each title (in its current order) followed by content rows sharing its serviceType and
	// accountId.
	public void sortTypesList ()
	{
		List<FileListItem> TypeList = new ArrayList<FileListItem>();
		List<FileListItem> StorageList = new ArrayList<FileListItem>();
		for(int i=0; i<this.m_listFiles.size(); i++)
		{
			FileListItem item = this.m_listFiles.get(i);
			
			if(item.isStorageTitle == true)
			{
				TypeList.add(this.m_listFiles.get(i));
			}
			else 
			{
				StorageList.add(this.m_listFiles.get(i));
			}
		}
		this.m_listFiles.clear();
		
		// Name sort is used for sort field 1 and any value other than 2 to 5.
		switch (this.m_nSort)
		{
		case 2:
			Collections.sort (StorageList, new DateCompare ());
			break;
		case 3:
			Collections.sort (StorageList, new SizeCompare ());
			break;
		case 4:
			Collections.sort (StorageList, new PathCompare ());
			break;
		case 5:
			Collections.sort (StorageList, new TypeCompare ());
			break;
		default:
			Collections.sort (StorageList, new NameCompare ());
			break;
		}
		
		// typelist에 있는 순으로 list를 add시켜줌...
		Iterator<FileListItem> TypeListItr = TypeList.iterator();

        while(TypeListItr.hasNext())
		{
			FileListItem checkItem = TypeListItr.next();
			int nCheckServiceType = checkItem.serviceType;
			String nCheckAccountId = checkItem.accountId;
			
			this.m_listFiles.add(checkItem);
			// Rows inserted at this fixed index push earlier ones down, so in descending order
			// ascending a, b, c end up as c, b, a right after the title.
			int nStartInserPoint = m_listFiles.size();
			
			Iterator<FileListItem> CheckListItr = StorageList.iterator();
			
			while(CheckListItr.hasNext())
			{
				FileListItem CheckItem = CheckListItr.next();
				// Content rows whose serviceType and accountId match no title are not added back.
				if( CheckItem.serviceType == nCheckServiceType && CheckItem.accountId.equals(nCheckAccountId))
				{
					if(m_bAscend) {
						m_listFiles.add(CheckItem);
					}
					else {
						m_listFiles.add(nStartInserPoint, CheckItem);
					}
				}
			}
		}
	}
	
	// Rebuilds the list in fixed group order: the type 5 row, the ".." row, SD card folders, sync
	// folders, other folders, then files, sorting and possibly reversing each group on its own.
	public void sortFileList ()
	{
		// Sort fields 0 and 6 leave the current order as it is.
		if (this.m_nSort == 0 || 
		    this.m_nSort == 6)
			return;
		
		FileListItem selectItem = null;
		FileListItem prevFolderItem = null;
		List<FileListItem> syncFolderList = new ArrayList<FileListItem> ();
		List<FileListItem> sdcardList = new ArrayList<FileListItem> ();
		List<FileListItem> folderList = new ArrayList<FileListItem> ();
		List<FileListItem> fileList = new ArrayList<FileListItem> ();
		FileListItem item = null;
		int count = this.m_listFiles.size();
		for (int i = 0; i < count; i++)
		{
			item = this.m_listFiles.get(i);
			// The checks are in priority order, so a type 5 row is never treated as a folder and a
			// ".." folder never joins the folder group; only the last type 5 and ".." rows seen
			// are kept.
			if (item.type == 5)
				selectItem = item;
			else if (item.isFolder && item.name.compareTo ("..") == 0)
				prevFolderItem = item;	
			else if (item.isSDCard)
				sdcardList.add(item);
			else if (item.isSyncFolder)
				syncFolderList.add (item);
			else if (item.isFolder)
				folderList.add (m_listFiles.get (i));
			else
				fileList.add (m_listFiles.get (i));
		}
		
		this.m_listFiles.clear ();
		// Sync folders are always name-sorted whatever the sort field; SD card entries are not
		// sorted, only reversed in descending order.
		Collections.sort (syncFolderList, new NameCompare());
		
		switch (this.m_nSort)
		{
		case 2:
			Collections.sort (folderList, new DateCompare ());
			Collections.sort (fileList, new DateCompare ());
			break;
		case 3:
			Collections.sort (folderList, new NameCompare ());
			Collections.sort (fileList, new SizeCompare ());
			break;
		case 4:
			Collections.sort (folderList, new PathCompare ());
			Collections.sort (fileList, new PathCompare ());
			break;
		case 5:
			Collections.sort (folderList, new NameCompare ());
			Collections.sort (fileList, new TypeCompare ());
			break;
		default:
			Collections.sort (folderList, new NameCompare ());
			Collections.sort (fileList, new NameCompare ());
			break;
		}
						
		if (null != selectItem)
			this.m_listFiles.add (selectItem);
		
		if(null != prevFolderItem)
			this.m_listFiles.add(prevFolderItem);
		
		Iterator<FileListItem> itr = sdcardList.iterator();
		// Each group records where it starts; descending order inserts every item there, reversing
		// that group's ascending order without moving earlier groups.
		int nStartInserPoint = m_listFiles.size();
		while(itr.hasNext()) {
			FileListItem inserItem = itr.next();
			if(m_bAscend) {
				this.m_listFiles.add(inserItem);
			}else {
				this.m_listFiles.add(nStartInserPoint, inserItem);
			}
		}
		
		itr = syncFolderList.iterator ();
		nStartInserPoint = m_listFiles.size();
		while(itr.hasNext()) {
			FileListItem inserItem = itr.next();
			if(m_bAscend) {
				this.m_listFiles.add(inserItem);
			} else {
				this.m_listFiles.add(nStartInserPoint, inserItem);
			}
		}
		
		itr = folderList.iterator ();
		nStartInserPoint = m_listFiles.size();
		while(itr.hasNext())
		{
			FileListItem inserItem = itr.next();
			// folders are never reversed when sorting by size
			if(m_bAscend || m_nSort == 3 ) {
				this.m_listFiles.add(inserItem);
			}
			else{
				this.m_listFiles.add(nStartInserPoint, inserItem);
			}
		
		}
		
		itr = fileList.iterator ();	
		nStartInserPoint = m_listFiles.size();
		while(itr.hasNext())
		{
			if(m_bAscend) {
				this.m_listFiles.add (itr.next ());
			} 
			else {
				this.m_listFiles.add (nStartInserPoint, itr.next ());
			}
		}
	}

	// Each comparator falls back to nameCompare on ties, so items with equal keys still get a
	// stable name order.
	private class NameCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem item1, FileListItem item2)
		{
			return nameCompare(item1, item2);
		}			
	}
	
	private class SizeCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem item1, FileListItem item2)
		{
			int result = Long.compare(item1.size, item2.size);
			if( result == 0 ) result = nameCompare(item1, item2);
			return result;
		}			
	}
	
	private class DateCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem item1, FileListItem item2)
		{
			// Times are compared at whole-second precision, so 1500 ms and 1999 ms both become 1
			// and the name decides.
			int result = (int)(item1.updateTime / 1000) - (int)(item2.updateTime / 1000);
			if (result == 0) result = nameCompare(item1, item2);
			return result;
		}
	}
	
	private class PathCompare implements Comparator<FileListItem>
	{
		@Override
		public int compare(FileListItem item1, FileListItem item2)
		{
			int result = item1.path.toLowerCase ().compareTo(item2.path.toLowerCase ());
            if( result == 0 ) result = nameCompare(item1, item2);
            return result;
		}
	}
	
	// Orders by effective extension (webExt when non-empty, otherwise ext), case-insensitively,
	// then by name.
	private class TypeCompare implements Comparator<FileListItem>
	{
        @Override
        public int compare(FileListItem item1, FileListItem item2)
        {
            String item1Ext = item1.webExt.length() == 0 ? item1.ext : item1.webExt;
            String item2Ext = item2.webExt.length() == 0 ? item2.ext : item2.webExt;
            
            int result = item1Ext.toLowerCase ().compareTo(item2Ext.toLowerCase ());
            if( result == 0 ) result = nameCompare(item1, item2);
            return result;
        }
	}

	// A list holding only a null entry or a ".." folder counts as empty, so a folder whose sole
	// row is the up entry reports empty.
	@Override
	public boolean isEmpty ()
	{
		boolean isEmpty = false;
		if (m_listFiles.size () == 0)
			isEmpty = true;
		else if (m_listFiles.size () == 1)
		{
			FileListItem item = m_listFiles.get (0);
			if (item == null
					|| (item.isFolder && item.name.compareTo ("..") == 0))
				isEmpty = true;
		}
		
		return isEmpty;
	}
	
	// Does nothing when ".." is already first; otherwise restores the saved row or, failing that,
	// builds one by cloning the first row and turning it into a ".." folder with no extension,
	// size or time.
	public void insertUpFolder ()
	{
		FileListItem item = null;
		if (m_listFiles.size () != 0)
		{
			item = m_listFiles.get (0);
			if (item != null && item.isFolder && item.name.compareTo ("..") == 0)
				return;
		}
		
		// The saved row is used once and then cleared; an empty list with nothing saved gets no
		// ".." row.
		if (null != this.m_savedUpFolder)
		{
			this.m_listFiles.add (0, this.m_savedUpFolder);
			this.m_savedUpFolder = null;
		}
		else if (item != null)
		{
			item = item.cloneItem ();
			item.isFolder = true;
			item.name = "..";
			item.ext = "";
			item.size = 0;
			item.updateTime = 0;
			this.m_listFiles.add (0, item);
		}
	}
	
	public void removeUpFolder ()
	{				
		// Only the first two positions are checked, since a type 5 row may come before ".."; the
		// removed row is kept for insertUpFolder.
		if (this.m_listFiles.size () > 1)
		{
			FileListItem item = null;
			for (int i = 0; i < 2; i++)
			{
				item = this.m_listFiles.get (i);
				if (item != null && item.isFolder && item.name.compareTo ("..") == 0
				        && item.type != 5)
				{
					this.m_savedUpFolder = item;
					this.m_listFiles.remove (i);
					return;
				}
			}
		}
	}
	
	private String getSize (long size)
	{
		return FileUtils.getSizeString (size);
	}
	
	private String getFileUpdateTime (long time)
	{
		return FileUtils.getDateString (this.context, time);
	}
}
