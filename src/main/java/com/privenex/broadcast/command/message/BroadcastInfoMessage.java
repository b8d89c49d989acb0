/*
 * Holds the description of a broadcast session: its subject, creation time, password hash, client
 * count and three feature flags. It converts that description to and from a payload of seven
 * fields joined by SEP. On the side that opens a session, createBroadcastSession fills the fields,
 * hashing the password with MD and stamping the local time. convertObjToStr sends only whether a
 * password exists, never the hash itself. On the receiving side, convertStrToObj stores that "yes"
 * or empty marker in mHashedPassword, so isRequiredPassword and usePassword report the flag rather
 * than a real digest.
 */
package com.privenex.broadcast.command.message;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class BroadcastInfoMessage extends CommonMessage {
	
	private String mSubject			   = "";
	private String mCreateDate		   = "";
	
	private short mCurrentClientCount  = 0;
	/**
	 * Empty means no password is required; after convertStrToObj it holds "yes" or "" rather than
	 * a digest.
	 */
	private String mHashedPassword	   = "";
	
	private boolean mEnableSaving 	   = true;
	private boolean mEnableBluetooth   = false;
	private boolean mEnableWifi 	   = false;
	
	/**
	 * Returns the SHA-1 digest of the string's bytes, taken in the platform default charset, as
	 * lowercase hex digits. Returns "" when the input is null or empty or the algorithm is
	 * unavailable.
	 */
	public static String MD(String input) {
		String SHA1 = "";
		
		if(input != null && input.length() != 0) {
			try {	
			        
			     MessageDigest messageDigest;
			     messageDigest = MessageDigest.getInstance("SHA1");
			        
			     byte[] byteData = messageDigest.digest(input.getBytes());
			        
			     StringBuffer sb = new StringBuffer();
			        
			     for (int i = 0; i < byteData.length; i++) {
			      // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero:
			      // byte 0x0a gives 266, which is "10a", which becomes "0a".
			      sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			     }            
			     
			     SHA1 = sb.toString();
			    
			} catch (NoSuchAlgorithmException e) {		
				e.printStackTrace();
			}
		}	
		return SHA1;	
	}
	
	public void createBroadcastSession(String subject, String rawPassword
										, boolean enableSaving
										, boolean enableBluetooth
										, boolean enableWifi) {
		
		this.mSubject = subject;
		
		// A null or empty password leaves the hash empty, so isRequiredPassword returns false for
		// this session.
		if(rawPassword != null && rawPassword.length() != 0)
			this.mHashedPassword = BroadcastInfoMessage.MD(rawPassword);
		else
			this.mHashedPassword = "";
			
		this.mEnableSaving = enableSaving;
		this.mEnableBluetooth = enableBluetooth;
		this.mEnableWifi = enableWifi;
		
		// The date is formatted in the device's default time zone; passing a Long works because
		// DateFormat.format treats a Number as epoch milliseconds.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.mCreateDate = dateFormatter.format(Long.valueOf(System.currentTimeMillis()));
	}
	
	public void setSubject(String subject) {
		this.mSubject = subject;
	}
	
	public void setCreateDate(String createDate) {
		this.mCreateDate = createDate;
	}
	
	public void setEnableSaving(boolean flag){
		this.mEnableSaving = flag;
	}

	public void setEnableBluetooth(boolean flag) {
		this.mEnableBluetooth = flag;
	}
	
	public void setEnableWifi(boolean flag) {
		this.mEnableWifi = flag;
	}
	
	public void setPassword(String HashedPassword) {
		this.mHashedPassword = HashedPassword;
	}
	
	public void setCurrentUserCount(short count) {
		this.mCurrentClientCount = count;
	}
	
	public short getCurrentUserCount() {
		return this.mCurrentClientCount;
	}
	
	public String getSubject() {
		return mSubject;
	}
	
	public boolean isRequiredPassword() {
		return (this.mHashedPassword != null && this.mHashedPassword.length() != 0);
	}
	
	public String getCreatedDate() {
		return mCreateDate;
	}

	public String getHashedPassword()
	{
		return mHashedPassword;
	}
	
	public boolean usePassword()
	{
		return (mHashedPassword != null && mHashedPassword.length() != 0);
	}
	
	public boolean isEnableWifi() {
		return mEnableWifi;
	}
	
	public boolean isEnableBluetooth() {
		return mEnableBluetooth;
	}
	
	public boolean isEnableSaving() {
		return mEnableSaving;
	}
	
	/**
	 * Fields go in this order: subject, date, password marker, client count, then the saving,
	 * Bluetooth and Wi-Fi flags; convertStrToObj reads the same positions. A subject or date that
	 * contains SEP adds extra fields, and the payload then fails to parse.
	 */
	public String convertObjToStr() {
		return new StringBuilder()
		.append(this.mSubject).append(SEP)
		.append(this.mCreateDate).append(SEP)
		.append( (this.mHashedPassword.equals("")) ? "" : "yes" ).append(SEP)
		.append(this.mCurrentClientCount).append(SEP)
		.append(this.mEnableSaving).append(SEP)
		.append(this.mEnableBluetooth).append(SEP)
		.append(this.mEnableWifi).toString();
	}
	
	/**
	 * Returns false unless splitting gives exactly seven fields. A non-numeric count throws
	 * NumberFormatException from parseShort. For the three flags, any text other than "true" (in
	 * any case) parses as false.
	 */
	public boolean convertStrToObj(String payload) {
	
		boolean parsed = true;
		
		String[] attrList = payload.split(SEP);
	
		if(attrList != null && attrList.length == 7) {
			this.mSubject = attrList[0];
			this.mCreateDate = attrList[1];
			this.mHashedPassword = attrList[2];  // Password -> "" ? "yes"

			this.mCurrentClientCount = Short.parseShort(attrList[3]);
			this.mEnableSaving = Boolean.parseBoolean(attrList[4]);
			this.mEnableBluetooth = Boolean.parseBoolean(attrList[5]);
			this.mEnableWifi = Boolean.parseBoolean(attrList[6]);
		} else
			parsed = false;
		
		return parsed;
	}
}
