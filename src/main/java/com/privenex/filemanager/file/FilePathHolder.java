package com.privenex.filemanager.file;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one fm_path_item row, kept as the row's tag by FilePathAdapter.
 */
public class FilePathHolder
{
	public ImageView	m_imageFolder;
	public ImageView	m_imageArrow;
	public TextView		m_textPath;
}
