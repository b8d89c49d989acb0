/*
 * Carries a cell index, a fixed-item number and a command string as three fields joined by SEP.
 */
package com.privenex.broadcast.command.message;

public class FilterCommandMessage extends CommonMessage{

	private int mIndexedCell = 0;
	private int mFixedItem = 0;
	private String mCommandString = ""; 

	public int getIndexedCell() {
		return mIndexedCell;
	}
	
	public int getFixedItem() {
		return mFixedItem;
	}
	
	public String getCommandString(){
		return mCommandString;
	}

	public static String convertObjToStr(int indexedcell, int fixedItem, String commandString)	{
		
		StringBuilder builder = new StringBuilder();
			builder.append(indexedcell).append(SEP)
					.append(fixedItem).append(SEP)
					.append(commandString);
		
		return builder.toString();
	}
	
	public boolean convertStrToObj(String payload) {
		
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
		
		// split drops an empty command string as a trailing empty field, which leaves two fields,
		// so such a payload returns false.
		if(attrList != null && attrList.length == 3) {
			this.mIndexedCell = Integer.parseInt(attrList[0]);
			this.mFixedItem = Integer.parseInt(attrList[1]);
			this.mCommandString = attrList[2];
		} else
			parsed = false;
		
		return parsed;
	}
	
}
