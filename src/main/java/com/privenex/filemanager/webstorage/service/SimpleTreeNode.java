/*
 * Builds a mutable tree in which each node holds an arbitrary user object, a parent link and an
 * ordered child list. add() links both directions: it sets the child's parent and appends the
 * child. Root status is a flag set by hand and is not derived from having no parent.
 */
package com.privenex.filemanager.webstorage.service;

import java.util.ArrayList;
import java.util.Iterator;

public class SimpleTreeNode implements Cloneable{
	
	private boolean isRoot = false;
	private ArrayList<SimpleTreeNode> childs = new ArrayList<SimpleTreeNode>();
	private SimpleTreeNode parent;

	private Object userObject;
	
	public SimpleTreeNode() {
		super();
	}

	/**
	 * The parent must be non-null; parent.add(this) already sets this.parent.
	 */
	public SimpleTreeNode(SimpleTreeNode parent) {
		super();
		parent.add(this);
		this.parent = parent;
	}
	
	public SimpleTreeNode(boolean isRoot) {
		super();
		this.isRoot = isRoot;
	}

	public boolean isRoot()
	{
      return isRoot;
    }
	
	public void setRoot(boolean isRoot)
	{
      this.isRoot = isRoot;
	}

	public Iterator<SimpleTreeNode> children() {
    	return this.childs.iterator();
    }
	
	/**
	 * Returns the live list; adding to it directly skips add() and leaves the child's parent
	 * unset.
	 */
	public ArrayList<SimpleTreeNode> getChildArray() {
		return this.childs;
	}

    public boolean getAllowsChildren() {
        return true;
    }

    public SimpleTreeNode getChildAt(int childIndex) {
        if (childIndex >= 0 && childIndex < this.childs.size()) {
            return this.childs.get(childIndex);
        } else {
            return null;
        }
    }

    public int getChildCount() {
        return this.childs.size();
    }

    public int getIndex(SimpleTreeNode node) {
    	int idx = -1;
    	for(int i = 0 ; i < childs.size() ; i++)
    	{
    		// hashCode is not overridden, so this compares identity hash codes and returns the
    		// first match, or -1 if none matches.
    		if(childs.get(i).hashCode() == node.hashCode())
    		{
    			idx = i;
    			break;
    		}
    	}
        return idx;
    }

    public SimpleTreeNode getParent() {
    	return this.parent;
    }

    public boolean isLeaf() {
        return this.childs.size() == 0;
    }	
	
    public Object getUserObject() 
    {
     return userObject;
    }
    
    public void setUserObject(Object userObject) 
    {
      this.userObject = userObject;
    }
    
    public void add(SimpleTreeNode node)
    {
    	node.setParent(this);
    	this.childs.add(node);
    }
    
    public void setParent(SimpleTreeNode parent)
    {
    	this.parent = parent;
    }
	
	@Override
	public SimpleTreeNode clone()
	{	
		SimpleTreeNode bobapet = null;
		try
		{
			// Object.clone copies fields shallowly, so the copy shares this node's child list,
			// parent and user object.
			bobapet = (SimpleTreeNode)super.clone();
		}
		catch(CloneNotSupportedException e){}
		
		return bobapet; 
	}
}
