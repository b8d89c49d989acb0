/*
 * Plain holder with no behaviour: each field is a public view reference that the adapter fills
 * once and reads directly when it binds a row.
 */
package com.privenex.filemanager.file;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one fm_file_item row, kept as the row's tag by FileListAdapter.
 */
public class FileListHolder
{
	/**
	 * Views of an ordinary file entry.
	 */
	public LinearLayout	m_layoutBG;
	public TextView		m_textSelect;
	public TextView		m_textName;
	public TextView		m_textTime;
	public TextView		m_textSize;
	public TextView		m_textPath;
	public ImageView	m_imageIcon;
	public ImageView	m_imageSubIcon;
	public CheckBox		m_checkBox;
	public ImageButton	m_buttonFavorite;
	public ImageButton	m_buttonGoto;

	/**
	 * Views of a storage title row: icon, label, progress bar and two buttons.
	 */
	public LinearLayout	m_layoutStorageTitle;
	public ImageView	m_ImageStorageTitle;
	public TextView		m_textStorageTitle;
	public ProgressBar	m_progressStorageTitle;
	public ImageButton	m_refreshStorageTitle;
	public ImageButton	m_buttonStorageTitle;

	/**
	 * Views of the message shown when a list has no entries.
	 */
	public LinearLayout	m_layoutEmpty;
	public TextView		m_textEmpty;
}
