/*
 * Splits a displayed path into breadcrumb segments for a list view and rebuilds a real path for
 * any segment. The constructor makes a root item holding the real rootPath, then one item per
 * '/'-separated segment, numbering depth from 0. getView shows each segment's name with an arrow
 * on all but the last, and getPath joins rootPath with segment names up to a position.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.docmaster.R;

import java.util.ArrayList;

public class FilePathAdapter extends BaseAdapter{

	private LayoutInflater m_oInflater;
	private Context m_oContext = null;
	private ArrayList<FilePathItem> m_listPath = null;

	public FilePathAdapter(Context context, String rootPath, String path) {
		super();
		m_oInflater = LayoutInflater.from(context);
		m_oContext = context;
		m_listPath = new ArrayList<FilePathItem>();

		// path must start with this "$" plus root-name string; only its length is used to strip
		// it, the text itself is never checked.
		String curPath = "$" + m_oContext.getString(R.string.fm_root_folder_name);
		int deps = 0;
		
		FilePathItem item = new FilePathItem();
		item.depth = deps++;
		item.name = curPath;
		item.isRoot = true;
		item.rootPath = rootPath;
		
		m_listPath.add(item);
		curPath = path.substring(curPath.length()); // 루트 이름 부분 제거
		
		// E.g. remainder "/a/b": drop '/', cut "a", leave "/b"; then cut "b", leave "". A doubled
		// or trailing slash produces an item with an empty name.
		while(curPath.length() > 0 && curPath.charAt(0) == '/')
		{
			curPath = curPath.substring(1);
			
			int index = curPath.indexOf("/"); 
			if (index == -1)
				index = curPath.length();
			
			item = new FilePathItem();
			item.depth = deps++;
			item.name = curPath.substring(0, index);
			
			m_listPath.add(item);
			curPath = curPath.substring(index);
		}
	}

	public int getCount() {
		return m_listPath.size();
	}

	public Object getItem(int position) {
		return (m_listPath != null && !m_listPath.isEmpty() && position >= 0 && m_listPath.size() > position) ? m_listPath.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {		
		FilePathHolder holder = null;
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.fm_path_item, null);

			holder = new FilePathHolder();
			holder.m_imageFolder = (ImageView) convertView.findViewById(R.id.path_item_icon);
			holder.m_imageArrow = (ImageView) convertView.findViewById(R.id.path_item_arrow);
			holder.m_textPath = (TextView) convertView.findViewById(R.id.path_item_text);

			convertView.setTag(holder);
		} else {
			holder = (FilePathHolder) convertView.getTag();
		}

		View localView = convertView;

		FilePathItem item = m_listPath.get(position);
		// The item is stored under a second tag key so it can be read back from the view alongside
		// the holder tag.
		localView.setTag(R.integer.tag_file_item, item);
		localView.setBackgroundColor(0);

		holder.m_imageFolder.setVisibility(View.VISIBLE);
		// The last breadcrumb has no following arrow.
		if(position == m_listPath.size() - 1) {
			holder.m_imageArrow.setVisibility(View.GONE);
		} else {
			holder.m_imageArrow.setVisibility(View.VISIBLE);
		}
		
		holder.m_textPath.setText(item.name);
		holder.m_textPath.setVisibility(View.VISIBLE);

		return localView;
	}

	public String getPath(int position) {
		if (m_listPath != null && !m_listPath.isEmpty() && position < m_listPath.size() && position >= 0) {
			String path = "";
			FilePathItem item;
			
			// The root item resets the path to rootPath; later names are joined with one '/'. E.g.
			// rootPath "/r", items "a", "b", position 2 gives "/r/a/b". Out-of-range positions
			// return null.
			for(int i = 0; i <= position; i++){				
				item = m_listPath.get(i);
				
				if (item.isRoot)
					path = item.rootPath;
				else
				{
					if (!path.endsWith("/"))
						path += "/";
					path += item.name;
				}
			}
			return path;
		}
		return null;
	}
	
	/**
	 * Depth equals position here, since the constructor increments it per item; -1 means out of
	 * range.
	 */
	public int getdepth( int position ) {
		if (m_listPath != null && !m_listPath.isEmpty() && position < m_listPath.size() && position >= 0) {
			return m_listPath.get(position).depth;
		}
		return -1;
	}

}
