/*
 * Shows a grid of document templates for one content type and returns the one the user picks to
 * the calling activity. Types 4, 5 and 6 read the asset folders "docx", "pptx" and "xlsx", each
 * with a "chn" or "eng" subfolder chosen by the default locale. onCreate fills the adapter with a
 * "Blank" entry plus every asset file that TemplateManager.isTemplate accepts; any other type
 * returns RESULT_OK at once. A click copies a non-blank template to a temp file in the cache
 * directory and returns its path, the folder and the type. onConfigurationChanged rebuilds the
 * list when the locale changes, and onOrientationChanged sets the title icon, title height and
 * column count.
 */
package com.privenex.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice5.RootActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 템플릿 문서를 선택할 수 있는 액티비티
 *
 */
public class TemplateListActivity extends RootActivity
{
	/**
	 * Orientation last applied by onOrientationChanged; onConfigurationChanged compares against it
	 * to skip relayouts when only other settings change.
	 */
	private int				m_nOrientation;
	private TemplateListAdapter m_oTemplateAdapter = null;
	private LinearLayout	m_layoutTitle = null;
	private TextView		m_tvTitle = null;
	private ImageView		m_ivTitle = null;
	private GridView		m_gvTemplateList = null;
	/**
	 * Locale code at creation or last rebuild, used to detect a locale switch in
	 * onConfigurationChanged.
	 */
	private int				m_nLocaleCode = 0;
	/**
	 * Content type from the intent; only 4, 5 and 6 get a template list.
	 */
	private int				m_nContentType = 0;
	/**
	 * Path passed in by the caller and handed back unchanged as "key_current_folder" in every
	 * result.
	 */
	private String			m_strFilePath = "";

	/************************************************************************
	 * Life Cycle
	 ************************************************************************/
	@Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Full-screen mode applies only when the model definition hides the indicator bar.
        if( CMModelDefine.B.HIDE_INDICATOR_BAR() ) {
    		Utils.fullScreenActivity(this);
    	}

        setContentView(R.layout.fm_template_grid);

        // A missing extra gives 0, which falls into the default branch below and finishes
        // immediately.
        m_nContentType = getIntent().getIntExtra("key_content_type", 0);
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        m_strFilePath = getIntent().getStringExtra("key_current_file");

        m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
        m_tvTitle.setText(R.string.fm_title_template);

        m_ivTitle = (ImageView)findViewById(R.id.cm_title_image);
        m_ivTitle.setVisibility(View.VISIBLE);

        if (m_oTemplateAdapter == null)
        	m_oTemplateAdapter = new TemplateListAdapter(this, m_nContentType);

        AssetManager assetManager = getResources().getAssets();
        try {

        	// Each case hides the grid it does not use and keeps the other in m_gvTemplateList:
        	// types 4 and 6 use fm_template_grid, type 5 uses the slide grid. The "Blank" entry is
        	// added first, so it is the first cell when isTemplate accepts it.
        	switch (m_nContentType) {
		        case 4:
		        {
		        	GridView excelGrid = (GridView)findViewById(R.id.fm_template_grid_slide);
		        	excelGrid.setVisibility(View.GONE);

		        	m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid);
		        	m_gvTemplateList.setVisibility(View.VISIBLE);

		        	TemplateListItem item = new TemplateListItem();
					item.path = "docx";
					item.name = "Blank";
					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
						m_oTemplateAdapter.addList(item);
					}

		            // For type 4 with an English default locale this gives "docx/eng", and every
		            // file name listed there becomes an item with that path.
		            String assetfolderName = getTemplatePath(m_nContentType);
		            String[] templateList = assetManager.list(assetfolderName);
		            for( int i = 0; i < templateList.length; i++ ) {
		            	item = new TemplateListItem();
		            	item.path = assetfolderName;
		            	item.name = templateList[i];
		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
		            		m_oTemplateAdapter.addList(item);
		            	}
		            }
		            break;
		        }

		        case 5:
		        {
		        	GridView excelGrid = (GridView)findViewById(R.id.fm_template_grid);
		        	excelGrid.setVisibility(View.GONE);

		        	m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid_slide);
		        	m_gvTemplateList.setVisibility(View.VISIBLE);

		        	TemplateListItem item = new TemplateListItem();
					item.path = "pptx";
					item.name = "Blank";
					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
						m_oTemplateAdapter.addList(item);
					}

		            String assetfolderName = getTemplatePath(m_nContentType);
		            String[] templateList = assetManager.list(assetfolderName);
		            for( int i = 0; i < templateList.length; i++ ) {
		            	item = new TemplateListItem();
		            	item.path = assetfolderName;
		            	item.name = templateList[i];
		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
		            		m_oTemplateAdapter.addList(item);
		            	}
		            }

		            break;
		        }
		        case 6:
		        {
		        	GridView presentGrid = (GridView)findViewById(R.id.fm_template_grid_slide);
		        	presentGrid.setVisibility(View.GONE);

		        	m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid);
		        	m_gvTemplateList.setVisibility(View.VISIBLE);

		        	TemplateListItem item = new TemplateListItem();
					item.path = "xlsx";
					item.name = "Blank";
					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
						m_oTemplateAdapter.addList(item);
					}

		            String assetfolderName = getTemplatePath(m_nContentType);
		            String[] templateList = assetManager.list(assetfolderName);
		            for( int i = 0; i < templateList.length; i++ ) {
		            	item = new TemplateListItem();
		            	item.path = assetfolderName;
		            	item.name = templateList[i];
		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
		            		m_oTemplateAdapter.addList(item);
		            	}
		            }
		            break;
		        }

		        // Returns before onOrientationChanged, which needs m_gvTemplateList; for an
		        // unknown type, m_gvTemplateList is still unset at this point.
		        default:
		        {
		        	Intent result = new Intent();
		        	result.putExtra("key_current_folder", m_strFilePath);
		    	  	result.putExtra("key_content_type", m_nContentType);
		    	  	setResult(Activity.RESULT_OK, result);
		    	  	finish();
		    	  	return;
		        }
        	}
        }
        catch (IOException e) {
        	finish();
        	return;
        }

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // Must come after the switch has assigned m_gvTemplateList, because onOrientationChanged
        // sets its column count.
        onOrientationChanged();
		m_gvTemplateList.setOnItemClickListener(m_oItemClickListener);
        m_gvTemplateList.setAdapter(m_oTemplateAdapter);
    }

	/**
	 * Forwards grid clicks to onListItemClick so that a subclass can override the click handling.
	 */
	protected AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onListItemClick((GridView)parent, view, position, id);
		}
	};

	/**
	 * Copies the chosen asset into a temp file and finishes with RESULT_OK. Blank items copy
	 * nothing, so their result has no "key_template_file" extra.
	 */
	protected void onListItemClick(GridView l, View v, int position, long id)
	{
		TemplateListItem item = (TemplateListItem)m_oTemplateAdapter.getItem(position);
		if (item != null) {
			AssetManager assetManager = getResources().getAssets();
			try {
				Intent result = new Intent();

				// Only real asset files are opened; a name ending in "Blank" has no asset to copy.
				if ( ! item.name.endsWith("Blank") ) {
					InputStream is = assetManager.open(item.path + "/" + item.name);
					FileOutputStream os = null;
					try {
						// getCacheDir belongs to the application, and the mkdir only runs if that
						// directory is missing.
						File defaultDir = getCacheDir();
						if (!defaultDir.exists()) {
							defaultDir.mkdir();
						}
						// Keeps the extension including the dot, e.g. "Report.docx" gives ".docx",
						// so the temp file has the same file type.
						int idx_exe = item.name.lastIndexOf('.');
						String ext = item.name.substring(idx_exe);
						// The temp name is "template" plus a generated part plus the extension, so
						// repeated picks do not overwrite each other.
						File tempFile = File.createTempFile("template", ext, defaultDir );

						os = new FileOutputStream(tempFile);
						int numread;
						byte[] buf = new byte[1024];
						// Copies in 1024-byte chunks until read returns 0 or -1 at the end of the
						// asset.
						while( (numread = is.read(buf)) > 0 ) {
							os.write(buf, 0, numread);
						}

						result.putExtra("key_template_file", tempFile.getAbsolutePath());
					}
					finally {
						is.close();
						if (os != null)
							os.close();
					}
				}

				result.putExtra("key_current_folder", m_strFilePath);
	    	  	result.putExtra("key_content_type", m_nContentType);
	    	  	setResult(Activity.RESULT_OK, result);
	    	  	finish();
			}
			catch (IOException e) {}
		}
	}

	/** called when the activity loses focus */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/** called when the activity regains focus */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears the adapter's items and drops the reference so the list is released with the
		// activity.
		if (m_oTemplateAdapter != null)
		{
			m_oTemplateAdapter.clearList();
			m_oTemplateAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
        // The list is rebuilt only when the new locale code differs, because getTemplatePath picks
        // the "chn" or "eng" folder by locale.
        int nlocale = Utils.getLocaleType(_newConfig.locale);
        if ( m_nLocaleCode != nlocale ) {
            m_nLocaleCode = nlocale;
            m_tvTitle.setText(R.string.fm_title_template);

            if (m_oTemplateAdapter != null)
            {
            	// Refills the adapter as onCreate does, but keeps the grid chosen at creation and
            	// its visibility.
            	m_oTemplateAdapter.clearList();

            	AssetManager assetManager = getResources().getAssets();
                try {
                	switch (m_nContentType) {
	        	        case 4:
	        	        {
	        	        	TemplateListItem item = new TemplateListItem();
	    					item.path = "docx";
	    					item.name = "Blank";
	    					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    						m_oTemplateAdapter.addList(item);
	    					}

	    		            String assetfolderName = getTemplatePath(m_nContentType);
	    		            String[] templateList = assetManager.list(assetfolderName);
	    		            for( int i = 0; i < templateList.length; i++ ) {
	    		            	item = new TemplateListItem();
	    		            	item.path = assetfolderName;
	    		            	item.name = templateList[i];
	    		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    		            		m_oTemplateAdapter.addList(item);
	    		            	}
	    		            }

	    		            break;
	        	        }
	        	        case 5:
	        	        {
	        	        	TemplateListItem item = new TemplateListItem();
	    					item.path = "pptx";
	    					item.name = "Blank";
	    					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    						m_oTemplateAdapter.addList(item);
	    					}

	    		            String assetfolderName = getTemplatePath(m_nContentType);
	    		            String[] templateList = assetManager.list(assetfolderName);
	    		            for( int i = 0; i < templateList.length; i++ ) {
	    		            	item = new TemplateListItem();
	    		            	item.path = assetfolderName;
	    		            	item.name = templateList[i];
	    		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    		            		m_oTemplateAdapter.addList(item);
	    		            	}
	    		            }

	    		            break;
	        	        }
	        	        case 6:
	        	        {
	        	        	TemplateListItem item = new TemplateListItem();
	    					item.path = "xlsx";
	    					item.name = "Blank";
	    					if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    						m_oTemplateAdapter.addList(item);
	    					}

	    		            String assetfolderName = getTemplatePath(m_nContentType);
	    		            String[] templateList = assetManager.list(assetfolderName);
	    		            for( int i = 0; i < templateList.length; i++ ) {
	    		            	item = new TemplateListItem();
	    		            	item.path = assetfolderName;
	    		            	item.name = templateList[i];
	    		            	if( TemplateManager.getInstance(this).isTemplate( item.path + "/" + item.name )) {
	    		            		m_oTemplateAdapter.addList(item);
	    		            	}
	    		            }

	    		            break;
	        	        }

	        	        // An unknown type returns here, which skips the orientation check and the
	        	        // super call below.
	        	        default:
	        	        	return;
                	}
                }
                catch (IOException e) {
                	super.onConfigurationChanged(_newConfig);
                	finish();
                	return;
                }
            }

			// Tells the grid to redraw with the rebuilt list.
			if (m_oTemplateAdapter != null)
				m_oTemplateAdapter.notifyDataSetChanged();
        }

		// Layout is redone only when the orientation actually changed since onOrientationChanged
		// last ran.
		if (_newConfig.orientation != m_nOrientation)
			onOrientationChanged();

		super.onConfigurationChanged(_newConfig);
	}

	public void onOrientationChanged()
	{
    	// Reads the orientation from the current resources and stores it for the next comparison
    	// in onConfigurationChanged.
    	m_nOrientation = this.getResources().getConfiguration().orientation;
    	Utils.setScreenMode( getWindow(), m_nOrientation);

    	switch (m_nContentType)
		{
    		case 4:
    			m_ivTitle.setImageResource(R.drawable.title_ico_docx);
    			break;
    		case 5:
    			m_ivTitle.setImageResource(R.drawable.title_ico_pptx);
    			break;
    		case 6:
    			m_ivTitle.setImageResource(R.drawable.title_ico_xlsx);
    			break;
    		default:
    			m_ivTitle.setVisibility(View.GONE);
    			break;
		}

    	LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
        // Portrait uses a 48dp title bar and two columns; landscape uses 40dp and three columns.
        // The adapter's count is set to the same value as the grid's column count.
        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
        	layoutParam.height = Utils.dipToPixel(this, 48.0F);
			m_layoutTitle.setLayoutParams(layoutParam);
        	m_oTemplateAdapter.setCount( 2 );
        	m_gvTemplateList.setNumColumns(2);
        }
        else {
        	layoutParam.height = Utils.dipToPixel(this, 40.0F);
			m_layoutTitle.setLayoutParams(layoutParam);
		 	m_oTemplateAdapter.setCount( 3 );
		 	m_gvTemplateList.setNumColumns(3);
        }
	}

	/**
	 * Maps the content type to its asset folder plus a locale subfolder, e.g. type 5 with default
	 * locale "zh_CN" gives "pptx/chn".
	 */
	private String getTemplatePath (int contentType) {
		String foldername = null;
		switch (contentType) {
		case 4:
			foldername = "docx";
			break;
		case 5:
			foldername = "pptx";
			break;
		case 6:
			foldername = "xlsx";
			break;

		default:
			break;
		}

		// Locale.CHINESE prints as "zh", so any Chinese variant such as "zh_TW" also selects
		// "chn"; every other locale selects "eng".
		if ( Locale.getDefault().toString().startsWith(Locale.CHINESE.toString()) )
			return foldername + "/chn";
		else
			return foldername + "/eng";
	}
}
