package com.privenex.broadcast.command.message;

/**
 * Base of the broadcast messages: for messages without fields of their own, the raw payload.
 * Subclasses read their fields from a SEP-separated payload in convertStrToObj. The reader tells
 * each message its type, which nothing reads back.
 */
public class CommonMessage {

	public static final String SEP = CmdDefine.Message.SEP;

	private String mRawValue = "";

	public CommonMessage() {
	}

	public void setMessageType(short type) {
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
