/*
 * Turns one encoded server payload into ChatMessage objects. processZippedPayload decodes the
 * bytes with the inherited decodeString, parses them as an ApiResponse and, when its "e" code is
 * 0, hands the object to dispatchMessages. dispatchMessages walks the "msg" array, advances the
 * shared AppData user timer, records each data id in seenIds, drops repeats by client message id
 * and routes each entry by its text type to one parse method. Parsed messages and ids pile up in
 * the two lists across calls, and nothing here clears them. chatType 2 changes both the duplicate
 * check and how recipient ids are stored.
 */
package unnamed;

public final class MessageParser extends ResponseDecoder {
	private byte chatType;	// room or conversation
    
    /**
     * Collects the ChatMessage objects built by dispatchMessages, in payload order; callers read
     * them through getMessages after processing.
     */
    private ObjectList messages;
    /**
     * Holds the data id of each entry that got as far as its "text" and "data" objects, including
     * duplicates and entries of unknown type; a missing id is stored as 0.
     */
    private LongVector seenIds;
    
	public MessageParser(byte chatType) {
		this.chatType = chatType;
		messages = new ObjectList();
		seenIds = new LongVector();
	}
	
    public final ObjectList getMessages() {
        return messages;
    }
    
    public final LongVector getSeenIds() {
        return seenIds;
    }
	
	/**
	 * Returns 0 when the content is null, empty or fully processed, the server's nonzero "e" code
	 * unchanged, -300 for a ConnectionException and -310 for any other exception.
	 */
	public final int processZippedPayload(byte[] content, boolean encrypted) {
        
		int errorCode = 0;
		
		if( content != null && content.length > 0 ) {
			try {
				// extract message(s)
				String contentText = decodeString(content, true);
				
				ApiResponse messageObject = new ApiResponse(contentText);
				// A nonzero code returns before any entry is read, so the timer and both lists
				// stay as they were.
				errorCode = messageObject.getInt("e");
				if( errorCode != 0 )
					return errorCode;
				
				dispatchMessages(messageObject);
			}
			catch(ConnectionException e) {
				errorCode = -300;
			}
			catch(Exception e) {
				errorCode = -310;
			}
		}
        
		return errorCode;

	}

	/**
	 * Does nothing when the "msg" array is absent; entries whose type matches no branch below are
	 * skipped after their timer and id have been recorded.
	 */
	private void dispatchMessages(ApiResponse messageObject) {
		JsonArray msgArray = messageObject.getArray("msg");
		ChatMessage message = null;

		if( msgArray != null ) {
			int ii, count = msgArray.size();
			// Entries without "ts" reuse the previous entry's value, starting from the stored user
			// timer; for ts values 100, missing, 105 the timer is set to 100, 100, then 105.
			long lastTs = AppData.getUserTimer();
			for( ii = 0; ii < count; ++ii ) {
				try {
					ApiResponse msgObject = msgArray.getObject(ii);				
					long tsValue = msgObject.has("ts") ? msgObject.getLong("ts") : lastTs;
					
					lastTs = tsValue;
					// The timer advances before the entry is parsed, so an entry that later fails
					// or is skipped as a duplicate still moves it forward.
					AppData.setUserTimer(tsValue);
					
					try {
						// A failure anywhere in this block drops only the current entry, and the
						// loop goes on with the next one.
						ApiResponse textObject = msgObject.getObject("text");				
						String snifferType = textObject.has("type") ? textObject.getString("type") : "";
						ApiResponse tempObject = textObject.getObject("data");
						
						long dataId = tempObject.has("id") ? tempObject.getLong("id") : 0;
                        // Added before the duplicate check, so repeated entries also land in
                        // seenIds.
                        this.seenIds.add(dataId);
						long cliMsgId = (tempObject.has("cliMsgId") ? tempObject.getLong("cliMsgId") : 0l);
						
						// xu ly tin nhan trung lap.
						if(chatType!=2){
							// Outside chatType 2 an entry whose cliMsgId is already known is
							// skipped entirely; only positive ids are stored, so entries with a
							// missing or zero id are never remembered.
							if(AppData.hasDuplicate(cliMsgId)) {
								continue;
							}
							if(cliMsgId > 0) {
								AppData.putDuplicate(cliMsgId);
							}
						}
						
						// webchat, room.leave, webchat.welcome, webchat.draw
						
						// dispatch each expected web chat message type
						if(snifferType.equals("webchat")) {
							String content = "";
							// Reset so that an empty body adds nothing instead of adding the
							// previous entry's message again.
							message = null;
							
							if( tempObject.has("msg") ) {
								content = tempObject.getString("msg").trim();
							}
							
							if( (content != null) && !content.equals("") ) {
								//kiem tra neu la hinh anh
                                content = content.toLowerCase().trim();
                                // The lowercased copy serves only this test; the parse methods
                                // read "msg" from tempObject themselves. A body starting with
                                // "http" that contains either marker substring is parsed as an
                                // image, anything else as text.
                                if( content.startsWith("http") && ((content.indexOf("draw.chat.example") != -1) || (content.indexOf("doodle") != -1)) ) {
									message = parseImage(tempObject);
								}	
								else {
									message = parseWebchat(tempObject);
								}
							}
							
							if( message != null )
								messages.add(message);
							
						} else if(snifferType.equals("talk.voice.receive")) {
							message = parseVoice(tempObject, false);
							if( message != null )							
								messages.add(message);
							
						} else if(snifferType.equals("talk.voice.send")) {
							message = parseVoice(tempObject, true);
							if( message != null )							
								messages.add(message);
							
						} else if(snifferType.equals("webchat.draw")) {
							message = parseDraw(tempObject);
							if( message != null )							
								messages.add(message);
							
						} else if(snifferType.equals("webchat.welcome")) {
								message = parseWelcome(tempObject);
								if( message != null )							
									messages.add(message);
						} else if(snifferType.equals("room.leave")) {
							message = parseRoomLeave(tempObject);
							if( message != null )
								messages.add(message);
							
						} else if(snifferType.equals("room.join")) {
							message = parseRoomJoin(tempObject);
							if( message != null )
								messages.add(message);
							
						} else if(snifferType.equals("room.force.leave")) {
							message = parseRoomForceLeave(tempObject);
							if( message != null )
								messages.add(message);
							
						}
					}
					catch(Exception eee) {
					}
				}
				catch (Exception ee) {
				}
			}
		}
	}

	/**
	 * Missing fields become empty strings or 0. If a step throws after construction, the empty
	 * catch keeps the partly filled message, so it is still returned and added to the list.
	 */
	private ChatMessage parseWebchat(ApiResponse messageObject) {
		ChatMessage message = null;
		
		try {
			message = new ChatMessage();
			String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
			message.setSenderName(nick);
			long fromId = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
			message.setOwnId(fromId);
			
			String content = messageObject.has("msg") ? messageObject.getString("msg").trim() : "";
			
			message.setContent(content);
			
			long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
			message.setTimestamp(timestamp);
			message.validate();
			
            // For chatType 2 the recipient goes through TimedEntry.encodeTime and the text is laid
            // out after the sender's name.
            if(this.chatType==2) {

				long toId = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				
				message.setToId(TimedEntry.encodeTime(toId));
				message.buildHeaderLayout(message.getSenderName());
			}
			else {
				long toId = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				message.setToId(toId);
	            message.layoutText();
			}
			
		}
		catch( Exception e ) {}
		
		return message;
	}

	/**
	 * Parse a voice message.
	 */
	private ChatMessage parseVoice(ApiResponse messageObject, boolean bsend) {
		ChatMessage message = null;
		
		// Both branches set the same content string, type -205 and recipient handling; sends get
		// state -12 and keep the URL as file and thumbnail path, while receives get state -24 and
		// read the body as JSON.
		if(bsend)	{
			try{
				message = new ChatMessage();
				String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
				message.setSenderName(nick);
				long fromId = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
				message.setOwnId(fromId);
				
				if(this.chatType==2) {
					long toId = messageObject.has("to") ? messageObject.getLong("to") : 0;
					long roomId = TimedEntry.encodeTime(toId);
					message.setToId(roomId);
				} else {
					long toID = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
					message.setToId(toID);
				}
				
				String content = Strings.get(269);
				message.setContent(content);
				
				long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
				message.setTimestamp(timestamp);
				
				message.setMessageType(-205);
				message.setState(-12);
				String url = messageObject.has("msg") ? messageObject.getString("msg") : "";
				
				
				message.setFilePath(url);				
				message.setThumbPath(url);
				
				return message;
			}catch( Exception e ) {
				// A send that throws falls through to the final return, so the caller gets null
				// rather than a partial message.
				message = null;
			}
		}else	{
			try {
				message = new ChatMessage();
				String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
				message.setSenderName(nick);
				long fromID = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
				message.setOwnId(fromID);
				
				if(this.chatType==2) {
					long toId = messageObject.has("to") ? messageObject.getLong("to") : 0;
					
					message.setToId(TimedEntry.encodeTime(toId));
				}else {
					long toIdOfFriend = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
					message.setToId(toIdOfFriend);
				}
				
				String content = Strings.get(269);
				message.setContent(content);
				
				long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
				message.setTimestamp(timestamp);
				
				message.setMessageType(-205);
				message.setState(-24);
				String url = messageObject.has("msg")?messageObject.getString("msg"):"";
				// A non-empty body is parsed as JSON, and only a non-empty "id" inside it leads to
				// the message id and swap below.
				boolean detect = url != null && !url.equals("");
				if(detect)
				{
					ApiResponse json;
					json = new ApiResponse(url);
					
					String mid = json.has("id") ? json.getString("id") : "";
					detect  = mid != null && !mid.equals("");
					if(detect)
					{
						// the message is our own: swap sender and recipient
						message.setMsgId(Long.parseLong(mid));
						long to = message.getToId();
						message.setToId(message.getOwnId());
						message.setOwnId(to);
						message.setSenderName(AppData.userDisplayName);
					}
					
				}
				
				
				
				return message;
			}
			catch( ConnectionException ce ) {
				return null;
			}
		}
		return null;
	}
    
	/**
	 * Parse draw information into a ChatMessage.
	 */
	private ChatMessage parseDraw(ApiResponse messageObject) {
		// Builds a drawing-game message of type -208 with state -17, taking the game fields from
		// the JSON held in "msg".
		ChatMessage message = null;
		
		try{
            message = new ChatMessage();
            
            String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
            message.setSenderName(nick);
            long fromId = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
            message.setOwnId(fromId);
			if(this.chatType==2) {
				long toId = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				
				message.setToId(TimedEntry.encodeTime(toId));
			} else {
				long toID = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				message.setToId(toID);
			}
            
            String content = "Game";
            message.setContent(content);
            
            long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
            message.setTimestamp(timestamp);
            
            
            message.setMessageType(-208);
            message.setState(-17);
            String url = messageObject.has("msg")?messageObject.getString("msg"):null;
			ApiResponse json = new ApiResponse(url);
			String mid = json.has("id") ? json.getString("id") : "";
			String mtype = json.has("type") ? json.getString("type") : "";
			// "answerpassed" swaps sender and recipient and uses the local user's
			// AppData.userDisplayName as the sender name.
			if(mtype.equals("answerpassed"))
			{
				// With "answerpassed" and an empty or non-numeric id, parseLong throws and the
				// outer catch returns the message as built so far, without the swap or draw info.
				message.setMsgId(Long.parseLong(mid));
				message.setMessageType(-208);
				message.setState(-24);
				long to = message.getToId();
				message.setToId(message.getOwnId());
				message.setOwnId(to);
				message.setSenderName(AppData.userDisplayName);
			}
			
			String questive = json.has("question") ? json.getString("question") : "";
			String tip = json.has("hint") ? json.getString("hint") : "";
			String rightanswer = json.has("key") ? json.getString("key") : "";
			String imageurl = json.has("imageurl") ? json.getString("imageurl") : "";
			message.setThumbPath(imageurl);
			String point = json.has("point") ? json.getString("point") : "";
			String level = json.has("state") ? json.getString("state") : "";
				message.setDrawInfo(new JpegWriter(mid, questive, tip, rightanswer, imageurl, point, point, level));
			// A point that is not an integer leaves p at 0: "15" gives 15, "" gives 0.
			int p = 0;
			try{
			 p = Integer.parseInt(point);
			}catch(Exception fv) {}
			message.setGameRef(new DifficultyLevel(rightanswer, p));
				
		}catch(Exception e) {
		}
		
		return message;
	}

	/**
	 * Parse image information into a ChatMessage.
	 */
	private ChatMessage parseImage(ApiResponse messageObject) {
		ChatMessage message = null;
		
		try{
			
            message = new ChatMessage();
            
            String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
            message.setSenderName(nick);
            long fromId = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
            message.setOwnId(fromId);
			if(this.chatType==2) {
				long toId = messageObject.has("to") ? messageObject.getLong("to") : 0;
				
				message.setToId(TimedEntry.encodeTime(toId));
			}else {
				long toID = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				message.setToId(toID);
			}
            
            // Image entries get this fixed label as content, type -209 and state -12, and the URL
            // from "msg" serves as both file and thumbnail path.
            String content = "Hình ảnh";
            message.setContent(content);
            
            long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
            message.setTimestamp(timestamp);
            
            message.setMessageType(-209);
            message.setState(-12);
            String url = messageObject.has("msg")? messageObject.getString("msg") : "";
            message.setFilePath(url);
            message.setThumbPath(url);
		}catch(Exception e) {}
		
		return message;
	}
	
	/**
	 * Parse a welcome message. A message body that is not JSON
	 * is kept as plain text.
	 */
	private ChatMessage parseWelcome(ApiResponse messageObject) {
		ChatMessage message = null;


		try{
            
            message = new ChatMessage();
            
            String nick = messageObject.has("fromD") ? messageObject.getString("fromD").trim() : "";
            message.setSenderName(nick);
            long fromId = (messageObject.has("fromU") ? messageObject.getLong("fromU") : 0L);
            message.setOwnId(fromId);
            if(this.chatType==2) {
				long toId = messageObject.has("to") ? messageObject.getLong("to") : 0;
				
				message.setToId(TimedEntry.encodeTime(toId));
			}else {
				long toID = (messageObject.has("to") ? messageObject.getLong("to") : 0L);
				message.setToId(toID);
			}
            
            long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
            message.setTimestamp(timestamp);
            
            //phan tich goi tin nhan choi game
				String text = messageObject.has("msg") ? messageObject.getString("msg") : null;
				ApiResponse json ;
				// The plain-text path returns here, before any message type, state or game field
				// is set.
				try{
					json = new ApiResponse(text);
				}catch(Exception e){
					message.setContent(text);
					message.validate();
					message.layoutText();
					return message;
				}
				String mid = json.has("id")?json.getString("id"):"";
				String mtype = json.has("type")?json.getString("type"):"";
				if(mtype.equals("answerpassed"))
				{
					message.setMsgId(Long.parseLong(mid));
					message.setMessageType(-208);
					message.setState(-24);
					long to = message.getToId();
					message.setToId(message.getOwnId());
					message.setOwnId(to);
					message.setSenderName(AppData.userDisplayName);
				}
				else
				{
					// Any other JSON body becomes a game message with the same type and state that
					// parseDraw sets.
					message.setMessageType(-208);
					message.setState(-17);
				}
				String questive = json.has("question")?json.getString("question"):"";
				String tip = json.has("hint")?json.getString("hint"):"";
				String rightanswer = json.has("key")?json.getString("key"):"";
				String imageurl = json.has("imageurl")?json.getString("imageurl"):"";
				message.setThumbPath(imageurl);
				String point = json.has("point")?json.getString("point"):"";
				String level = json.has("state")?json.getString("state"):"";
					message.setDrawInfo(new JpegWriter(mid, questive, tip, rightanswer, imageurl, point, point, level));
				// Unlike parseDraw, point is parsed without a guard; a non-numeric value throws,
				// and the outer catch returns the message with draw info set but no game
				// reference.
				message.setGameRef(new DifficultyLevel(rightanswer, Integer.parseInt(point)));
			
		}
		catch(Exception e){}
		return message;
	}
	
	/**
	 * If "updateMember" is absent the message is returned with its type set but without a sender.
	 */
	private static ChatMessage parseRoomLeave(ApiResponse messageObject) {
		// Room events are static and ignore chatType: the room id always goes through
		// TimedEntry.encodeTime, and only the first "updateMember" entry supplies the sender.
		ChatMessage message = null;
		
		try {
			message = new ChatMessage();
			
			long toId = messageObject.has("roomId") ? messageObject.getLong("roomId") : 0l;
			message.setToId(TimedEntry.encodeTime(toId));
			long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
			message.setTimestamp(timestamp);
			
			
			JsonArray members = messageObject.has("updateMember") ? messageObject.getArray("updateMember") : null;
			if(members != null && members.size() > 0) {
				ApiResponse member = members.getObject(0);
				String nick = member.has("dName") ? member.getString("dName").trim() : "";
				message.setSenderName(nick);
				long senderId = member.has("id") ? member.getLong("id") : 0l;
				message.setOwnId(senderId);
			}
			
			message.setMessageType(-212);
			
		} catch(Exception e){
		}
		
		return message;
	}
	
	/**
	 * Same steps as parseRoomLeave; only the message type -211 differs.
	 */
	private static ChatMessage parseRoomJoin(ApiResponse messageObject) {
		ChatMessage message = null;
		
		try {
			message = new ChatMessage();
			
			long toId = messageObject.has("roomId") ? messageObject.getLong("roomId") : 0l;
			message.setToId(TimedEntry.encodeTime(toId));
			long timestamp = messageObject.has("time") ? messageObject.getLong("time") : 0l;
			message.setTimestamp(timestamp);
			
			
			JsonArray members = messageObject.has("updateMember") ? messageObject.getArray("updateMember") : null;
			if(members != null && members.size() > 0) {
				ApiResponse member = members.getObject(0);
				String nick = member.has("dName") ? member.getString("dName").trim() : "";
				message.setSenderName(nick);
				long senderId = member.has("id") ? member.getLong("id") : 0l;
				message.setOwnId(senderId);
			}
			
			message.setMessageType(-211);
			
		} catch(Exception e){
		}
		
		return message;
	}
	
	private static ChatMessage parseRoomForceLeave(ApiResponse messageObject) {
		ChatMessage message = null;
		
		try {
			message = new ChatMessage();
			
			long toId = (messageObject.has("roomId") ? messageObject.getLong("roomId") : 0l);
			message.setToId(TimedEntry.encodeTime(toId));
			String roomName = (messageObject.has("name") ? messageObject.getString("name") : "") ;
			// The room name is stored through setThumbUrl and the "desc" text as content; unlike
			// the other room events no timestamp is set and the member name is not trimmed.
			message.setThumbUrl(roomName);
			String removeMsg = messageObject.has("desc") ? messageObject.getString("desc") : "";
			message.setContent(removeMsg);
			JsonArray members = messageObject.has("updateMember") ? messageObject.getArray("updateMember") : null;
			if(members != null && members.size() > 0) {
				ApiResponse member = members.getObject(0);
				long senderId = member.has("id") ? member.getLong("id") : 0l;
				message.setOwnId(senderId);
				String senderName = member.has("dName") ? member.getString("dName") : "";
				message.setSenderName(senderName);
			}
			
			message.setMessageType(-213);
			
		} catch(Exception e){
		}
		
		return message;
	}
	
}// end class MessageParser
