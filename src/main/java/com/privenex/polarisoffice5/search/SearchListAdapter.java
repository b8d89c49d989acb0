/*
 * Backs a list view of saved search words. Callers fill it with addList and clear, and set the
 * current query with setSearchWord. Each row then shows its word with the first case-insensitive
 * match of the query colored. Inflated rows are reused through a holder kept in the view's tag.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.docmaster.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater m_oInflater = null;
	/**
	 * Items show in insertion order, with no sorting or filtering here; this class never calls
	 * notifyDataSetChanged after addList or clear.
	 */
	private ArrayList<SearchListItem> m_oItemList = new ArrayList<SearchListItem>();
	private String m_strSearchWord = null;
	private Context context = null;

	@Override
	public int getCount() {
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of indexing into it.
		return m_oItemList.size() == 0 ? null : m_oItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's text view so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		TextView m_tvItem = null;

	}

	public SearchListAdapter(Context c) {
		m_oInflater = LayoutInflater.from(c);
		context = c;
	}

	public void addList(SearchListItem p_strAddItem) {
		m_oItemList.add(p_strAddItem);
	}

	public void clear() {
		m_oItemList.clear();
	}

	public void setSearchWord(String p_strWord) {
		m_strSearchWord = p_strWord;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.po_search_item, null);
			holder = new ViewHolder();
			holder.m_tvItem = (TextView)convertView.findViewById(R.id.po_search_itemlist);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		SearchListItem oItem = m_oItemList.get(position);
		if (m_strSearchWord != null && m_strSearchWord.length() != 0) {
			// highlight the matching part of the word
			int index = oItem.m_strWord.toLowerCase().indexOf(m_strSearchWord.toLowerCase());
			// Keeps the span end within the word's length before setSpan is called.
			if( index >= 0 && (index+m_strSearchWord.length()) <= oItem.m_strWord.length() ){
				SpannableStringBuilder oText = new SpannableStringBuilder(oItem.m_strWord);
				ForegroundColorSpan oSpan = new ForegroundColorSpan( context.getResources().getColor( R.color.fm_file_item_name_search ) );
				oText.setSpan(oSpan, index, (index+m_strSearchWord.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.m_tvItem.setText(oText);
			}else{
				holder.m_tvItem.setText(oItem.m_strWord);				
			}
		} else {
			holder.m_tvItem.setText(oItem.m_strWord);
		}
		holder.m_tvItem.setVisibility(View.VISIBLE);

		return convertView;
	}

}
