package com.privenex.filemanager.template;

/**
 * One entry of the template list: the asset folder (or content folder such as "docx") and the
 * file name. "path/name" is the key TemplateManager knows the thumbnail by.
 */
public class TemplateListItem {
	public String path = null;
	public String name = null;
}
