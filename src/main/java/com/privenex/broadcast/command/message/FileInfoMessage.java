/*
 * Describes a file as its name, size and last-modified value joined by SEP, and derives a
 * lowercase extension from the name when a payload is parsed.
 */
package com.privenex.broadcast.command.message;

public class FileInfoMessage extends CommonMessage{

	private String mFileName		= "";
	private long mFileSize			= 0;
	private long mFileLastModified  = 0;
	private String mFileExt  		= "";

	public String getFileName() {
		return mFileName;
	}
	
	public long getFileSize() {
		return mFileSize;
	}
	
	public long getFileLastModified() {
		return mFileLastModified;
	}
	
	public String getFileExt()
	{
		return mFileExt;	
	}

	public static String convertObjToStr( String fileName, long fileSize, long lastModified) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(fileName).append(SEP);
		builder.append(fileSize).append(SEP);
		builder.append(lastModified);
		
		return builder.toString();
	}
	
	public boolean convertStrToObj(String payload) {
		
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
		
		// A name that contains SEP splits into more than three fields, so parsing fails.
		if(attrList != null && attrList.length == 3) {
			this.mFileName = attrList[0];
			this.mFileSize = Long.parseLong(attrList[1]);
			this.mFileLastModified = Long.parseLong(attrList[2]);
			
			// The extension keeps its dot: "Report.PDF" gives ".pdf". A name without a dot leaves
			// the extension as it was.
			int lastIdx = this.mFileName.lastIndexOf(".");
			if( lastIdx > -1 ){
				this.mFileExt = this.mFileName.substring(lastIdx).toLowerCase();
			}
		} else
			parsed = false;
		
		return parsed;
	}
}
