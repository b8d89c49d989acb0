/*
 * Frames one command as a line of text and reads such a line back. A line carries the type, a
 * state code (PS_END for success, PS_PAUSE for failure), the payload string and an index, joined
 * by PROTO_SEP and ended with the system line separator. makeResponseMessage builds and serializes
 * a line in one call. parseResponseMessage parses a line, checks that it has the expected type and
 * a success state, and hands the payload to the matching message class.
 */
package com.privenex.broadcast.command.message;

public class CommandMessageResponse {
	
	private short mCommandType   = CmdDefine.Message.TP_NONE;
	private boolean mCommandResult = false;
	private String mCommandValueString = "";
	/**
	 * Defaults to -1 and neither constructor sets it, so every line built by makeResponseMessage
	 * ends with -1.
	 */
	private int mCommandIndex = -1;

	public CommandMessageResponse() {		
	}
	
	public CommandMessageResponse(short commandType, String commandValueString, boolean result) {
		this.mCommandType = commandType;
		this.mCommandValueString = commandValueString;		
		this.mCommandResult = result;
	}
	
	/**
	 * Returns null for TP_NONE. Example: type 105, an empty value and result true give
	 * "105::::0::::::::-1" plus a line break. The empty value still keeps both of its separators,
	 * so each field stays in its position.
	 */
	public String convertToBytesLine() {
		String convertedLine = null;
		if(this.mCommandType != CmdDefine.Message.TP_NONE) {
			StringBuilder builder = new StringBuilder();
			builder
				.append(this.mCommandType).append(CmdDefine.Message.PROTO_SEP)
				.append(this.mCommandResult ? CmdDefine.ProcessState.PS_END : CmdDefine.ProcessState.PS_PAUSE).append(CmdDefine.Message.PROTO_SEP)
				.append(this.mCommandValueString).append(CmdDefine.Message.PROTO_SEP)
				.append(this.mCommandIndex)
				.append(System.getProperty("line.separator"));		
			convertedLine = builder.toString();
		}
		return convertedLine;
	}
	
	/**
	 * Fields missing from the end of the line keep their current values. Any NumberFormatException
	 * resets the type to TP_NONE, which parseResponseMessage then rejects. A line break left after
	 * the index also makes parseInt throw, so the buffer must arrive without it.
	 */
	public void convertToObjectLine(String buffer) {
		String[] arrList = buffer.split(CmdDefine.Message.PROTO_SEP);
		try
		{
			for(int i=0; i<arrList.length; i++) {
				if(i==0)
					this.mCommandType = Short.parseShort(arrList[0]);
				else if(i == 1) {
					// Any state other than PS_END, including PS_RUNNING, reads as failure.
					this.mCommandResult = (Short.parseShort(arrList[1]) == CmdDefine.ProcessState.PS_END);
				}
				else if(i == 2) {
					this.mCommandValueString = arrList[2];
				}
				else if(i == 3) {
					this.mCommandIndex = Integer.parseInt(arrList[3]);
				}
			}
		}
		catch(NumberFormatException exp)
		{
			this.mCommandType = CmdDefine.Message.TP_NONE;
		}
	}
	
	public short getCommandType() {
		return mCommandType;
	}

	public void setCommandType(short type) {
		this.mCommandType = type;
	}

	public boolean getResult() {
		return mCommandResult;
	}
	
	public void setResult(boolean result) {
		this.mCommandResult = result;
	}

	public String getCommandValueString() {
		return mCommandValueString;
	}

	public void setCommandValueString(String valueString) {
		this.mCommandValueString = valueString;
	}
	
	public int getCommandIndex() {
		return mCommandIndex;
	}
	
	public void setCommandIndex(int idx) {
		this.mCommandIndex = idx;
	}
	
	/**
	 * Returns null when mesgType is TP_NONE, because convertToBytesLine does.
	 */
	public static String makeResponseMessage(short mesgType, String payload, boolean result) {
			
		CommandMessageResponse commandMesg = new CommandMessageResponse(mesgType, payload, result);
		
		return commandMesg.convertToBytesLine();
	}
	
	/**
	 * Returns null when the type differs from mesgType, the state is not PS_END, the line fails to
	 * parse, or no branch below handles the type. A payload with the wrong field count still
	 * yields a message, holding its default fields. A bad number inside a payload throws
	 * NumberFormatException out of this method.
	 */
	public static CommonMessage parseResponseMessage(String readBuffer, int mesgType) {
		
		CommandMessageResponse cmdMesg = new CommandMessageResponse();
		cmdMesg.convertToObjectLine(readBuffer);
		CommonMessage comMesg = null;
	
		if(mesgType == cmdMesg.getCommandType() && cmdMesg.getResult()) {
			
			if(CmdDefine.Message.TP_HID_ACTION == cmdMesg.getCommandType()) {
				
				HIDActionMessage message = new HIDActionMessage();				
				comMesg = message;	
				message.convertStrToObj(cmdMesg.getCommandValueString());
				message.setMessageType(CmdDefine.Message.TP_HID_ACTION);
			}
			else if(CmdDefine.Message.TP_PEN_POSITION == cmdMesg.getCommandType()) {
				
				PenPositionMessage message = new PenPositionMessage();				
				comMesg = message;			
				message.convertStrToObj(cmdMesg.getCommandValueString());
				message.setMessageType(CmdDefine.Message.TP_PEN_POSITION);
			}
			else if(CmdDefine.Message.TP_PAGE_MOVE == cmdMesg.getCommandType()) {
				
				PageMoveMessage pageMesg = new PageMoveMessage();
				pageMesg.convertStrToObj(cmdMesg.getCommandValueString());
				pageMesg.setMessageType(CmdDefine.Message.TP_PAGE_MOVE);
				comMesg = pageMesg;
			}
			else if(CmdDefine.Message.TP_FILE_INFO == cmdMesg.getCommandType()) {
				
				FileInfoMessage annMesg = new FileInfoMessage();
				annMesg.convertStrToObj(cmdMesg.getCommandValueString());
				annMesg.setMessageType(CmdDefine.Message.TP_FILE_INFO);
				comMesg = annMesg;				
			}
			else if(CmdDefine.Message.TP_RESOLUTION == cmdMesg.getCommandType()) {
				
				ResolutionMessage resMesg = new ResolutionMessage();
				resMesg.convertStrToObj(cmdMesg.getCommandValueString());
				resMesg.setMessageType(CmdDefine.Message.TP_RESOLUTION);
				comMesg = resMesg;				
			}
			else if(CmdDefine.Message.TP_BROADCAST_INFO == cmdMesg.getCommandType()) {				
				BroadcastInfoMessage bcMesg = new BroadcastInfoMessage();
				bcMesg.convertStrToObj(cmdMesg.getCommandValueString());
				bcMesg.setMessageType(CmdDefine.Message.TP_BROADCAST_INFO);		
				comMesg = bcMesg;	
			}else if(CmdDefine.Message.TP_CHECK_PASSWORD == cmdMesg.getCommandType()) {				
				comMesg = new CommonMessage();
				comMesg.setMessageType(CmdDefine.Message.TP_CHECK_PASSWORD);	
				comMesg.setRawValue(cmdMesg.getCommandValueString());
			}else if(CmdDefine.Message.TP_START_COMMAND == cmdMesg.getCommandType()) {	
				// A start command carries no payload, so only the type is set.
				comMesg = new CommonMessage();
				comMesg.setMessageType(CmdDefine.Message.TP_START_COMMAND);
			}
		}			
		return comMesg;
	}
}
