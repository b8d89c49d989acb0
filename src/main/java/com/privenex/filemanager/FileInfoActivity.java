package com.privenex.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.IconManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;

/**
 * Properties of one file or folder: name, type, size, date and location. From a file list it gets
 * the serialized list item (key_file_item); from an open document the file path
 * (key_doc_open_info, key_current_file) and, for word documents, the page and word counts. A new
 * document that was never saved shows "not saved" for size and date.
 */
public class FileInfoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_file_info);

		Intent intent = getIntent();
		FileListItem item = null;
		boolean bSaved = true;

		if (intent.getBooleanExtra("key_doc_open_info", false))
		{
			String strPath = intent.getStringExtra("key_current_file");
			if (strPath != null)
			{
				File file = new File(strPath);
				item = new FileListItem();
				item.isFolder = false;
				item.path = file.getParent() == null ? "/" : file.getParent();
				item.setName(file.getName());
				item.size = file.length();
				item.updateTime = file.lastModified();
				// A new document (INTCMD 1) has no file until it is saved.
				bSaved = file.exists() && intent.getIntExtra("INTCMD", 0) != 1;
			}
			if (intent.hasExtra("key_current_file_doc_page"))
			{
				showRow(R.id.fm_info_pages_layout, R.id.fm_info_pages, String.valueOf(intent.getIntExtra("key_current_file_doc_page", 0)));
				showRow(R.id.fm_info_words_layout, R.id.fm_info_words, String.valueOf(intent.getIntExtra("key_current_file_doc_words", 0)));
			}
		}
		else
		{
			byte[] data = intent.getByteArrayExtra("key_file_item");
			if (data != null)
			{
				try
				{
					ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
					item = (FileListItem)ois.readObject();
					ois.close();
				}
				catch (Exception e)
				{
					item = null;
				}
			}
			// Local folders are measured on disk; cloud items keep what the list knew.
			if (item != null && item.isFolder && intent.getIntExtra("key_storage_type", 1) == 1)
				item.size = getFolderSize(new File(item.getAbsolutePath(this)));
		}

		if (item == null)
		{
			finish();
			return;
		}

		FileListIcon icons = new FileListIcon(this);
		ImageView ivIcon = (ImageView)findViewById(R.id.fm_info_icon);
		TextView tvType = (TextView)findViewById(R.id.fm_info_type);
		if (item.isFolder)
		{
			ivIcon.setImageBitmap(icons.getFolderIcon(item.name));
			tvType.setText(R.string.fm_property_type_folder);
		}
		else
		{
			ivIcon.setImageBitmap(icons.getFileIcon(item));
			String ext = item.webExt != null && item.webExt.length() != 0 ? item.webExt : item.ext;
			tvType.setText(IconManager.getInstance(this).getTypeByExt(ext));
		}

		((TextView)findViewById(R.id.fm_info_name)).setText(item.getFullFileName());
		((TextView)findViewById(R.id.fm_info_path)).setText(item.path);
		TextView tvSize = (TextView)findViewById(R.id.fm_info_size);
		TextView tvDate = (TextView)findViewById(R.id.fm_info_date);
		if (bSaved)
		{
			tvSize.setText(FileUtils.getSizeString(item.size));
			tvDate.setText(FileUtils.getDateString(this, item.updateTime));
		}
		else
		{
			tvSize.setText(R.string.fm_property_no_save);
			tvDate.setText(R.string.fm_property_no_save);
		}
	}

	private void showRow(int aLayoutId, int aTextId, String aText)
	{
		findViewById(aLayoutId).setVisibility(View.VISIBLE);
		((TextView)findViewById(aTextId)).setText(aText);
	}

	private long getFolderSize(File aFolder)
	{
		long size = 0;
		File[] children = aFolder.listFiles();
		if (children == null)
			return 0;
		for (File child : children)
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		return size;
	}
}
