package com.privenex.broadcast.command.message;

/**
 * Base of the broadcast messages: the message type and, for messages without fields of their own,
 * the raw payload. Subclasses read their fields from a SEP-separated payload in convertStrToObj.
 */
public class CommonMessage {

	public static final String SEP = CmdDefine.Message.SEP;

	private short mMessageType = CmdDefine.Message.TP_NONE;
	private String mRawValue = "";

	public CommonMessage() {
	}

	public short getMessageType() {
		return mMessageType;
	}

	public void setMessageType(short type) {
		this.mMessageType = type;
	}

	public String getRawValue() {
		return mRawValue;
	}

	public void setRawValue(String value) {
		this.mRawValue = value;
	}

	public boolean convertStrToObj(String payload) {
		this.mRawValue = payload;
		return true;
	}
}
