/*
 * Maps template keys of the form "folder/file" to thumbnail drawable ids, filled once into a
 * static map when the singleton is first built. getInstance must be called before isTemplate or
 * getTemplateThumb, and its Context matters only on that first call.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.docmaster.R;

import java.util.HashMap;

/**
 * <pre>
 * template thumb manager
 * </pre>
 */
public class TemplateManager {

	//use singleton pattern
	private volatile static TemplateManager mTemplateManager = null;
	private static HashMap<String, Integer> mTemplateThumbMap = null;

	private TemplateManager(Context aCtx) {

		mTemplateThumbMap = new HashMap<String, Integer>();
		loadThumbResourceToMap(aCtx);
	}

	public static TemplateManager getInstance(Context aCtx) {

		// Double-checked locking: the volatile field lets the unsynchronized read see a fully
		// built instance, and the inner check stops two racing threads from both constructing one.
		if(mTemplateManager == null) {
			synchronized (TemplateManager.class) {
				if(mTemplateManager == null) {
					mTemplateManager = new TemplateManager(aCtx);
				}
			}
		}
		return mTemplateManager;
	}

	public boolean isTemplate(String aTemplateName) {
		return (mTemplateThumbMap.get(aTemplateName) != null)? true : false;
	}

	public int getTemplateThumb(String aTemplateName) {
		// Call isTemplate first, because for an unknown name get returns null and unboxing it
		// throws NullPointerException.
		return mTemplateThumbMap.get(aTemplateName).intValue();
	}

	/**
	 * The "Blank" entry of each content folder; a template under assets would add its
	 * "folder/file" key here.
	 */
	private static void loadThumbResourceToMap(Context aCtx) {
		mTemplateThumbMap.put("docx/Blank", R.drawable.home_thumbnail_dummybg_wordpdf);
		mTemplateThumbMap.put("xlsx/Blank", R.drawable.home_thumbnail_dummybg_sheet);
		mTemplateThumbMap.put("pptx/Blank", R.drawable.home_thumbnail_dummybg_slide);
	}
}
