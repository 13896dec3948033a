/*
 * Keeps chat histories in two tables on one shared instance. chatIndex holds the open ChatHistory
 * objects keyed by chat id. chatData holds each chat's serialized key blob, keyed by
 * combineKey(current user, chat id). loadIndex fills chatData from the record "$CHAT$" plus the
 * account value and enables writing. flushChats, persistChats and finishSync serialize histories
 * into chatData and then write that record back. pendingKeys marks chat ids that finishSync must
 * save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ChatStore {
    private LongHashtable chatIndex;
    private LongHashtable chatData;
    private static ChatStore instance = null;
    private boolean indexLoaded = false;
    private LongHashMap pendingKeys;
    private PacketHandler callback = new ChatStorePacketHandler(this); 
    
    
    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static ChatStore getInstance(){
    	if (instance == null) {
    		instance = new ChatStore();
    	}
    	return instance;
    }

    public ChatStore() {
        chatIndex = new LongHashtable();
        chatData = new LongHashtable();
        pendingKeys = new LongHashMap();
    }
  
    /**
     * Returns null when no history is open for the id.
     */
    public final ChatHistory getChat(long name) {
        return (ChatHistory) chatIndex.get(name);
    }

    /**
     * Loads a chat into the application
     */
    public final ChatHistory loadChat(SessionBase u) {
        // A null session gives null and opens nothing.
        if (u == null) {
            return null;
        }
        ChatHistory talk = getChat(u.getId());
        
        if (talk == null) {
            talk = new ChatHistory(u);
            
            // A new history gets the stored key blob for the pair (current user, chat) when one
            // exists. An already open history only has setClock called with the session.
            byte[] b = (byte[]) chatData.get(combineKey(AppData.currentUserId, u.getId()));
            if (b != null) {
            	talk.restoreKeys(b);
            }
            chatIndex.put(u.getId(), talk);
        }
        else {
            talk.setClock(u);
        }
        return talk;
    }
  
    
    /**
     * Processes the history and drops its progress listener, but leaves its chatData blob, so a
     * later loadChat restores it.
     */
    public final void removeChat(SessionBase u) {
        if (u == null) {
            return;
        }
        ChatHistory t = this.getChat(u.getId());
        if (t != null) {
            t.processAll();
            t.clearProgressListener();
        }
        this.chatIndex.remove(u.getId());
    }

	/**
	 * Unlike removeChat, this also clears each history's cached item. chatData is left untouched.
	 */
	public final void closeAll() {
		CipherHelper e = chatIndex.values();
		while (e.hasMoreElements()) {
			ChatHistory h = (ChatHistory)e.nextElement();
			h.processAll();
            h.clearProgressListener();
            h.clearCachedItem();
		}
		chatIndex.clear();
	}

    /**
     * Deletes a chat from the application
     */
    public final void deleteChat(SessionBase u) {
        // Loads the chat first, creating the history if needed, so deleteKeys always has an object
        // to work on.
        ChatHistory t = loadChat(u);
        if (t == null) {
            return;
        }

        t.deleteKeys();
        chatData.remove(combineKey(AppData.currentUserId, u.getId()));
        this.chatIndex.remove(u.getId());

        // Marking the id pending makes the next finishSync write the index. Since the history is
        // no longer in chatIndex, no blob is stored for it again.
        this.pendingKeys.put(u.getId(), 0);
    }

    /**
     * Calls saveAll on each open history before storing its keys. A null serialization leaves the
     * previous blob in place.
     */
    public final void flushChats(long accountHash) {
        CipherHelper en = chatIndex.keys();
        while (en.hasMoreElements()) {
            long key = en.nextKey();
            ChatHistory talk = (ChatHistory) chatIndex.get(key);
            if (talk != null) {
                talk.saveAll();
                byte[] b = talk.serializeKeys();
                if (b != null) {
                    chatData.put(combineKey(AppData.currentUserId, key), b);
                }
            }
        }

        writeIndex(accountHash);
    }

    /**
     * Same as flushChats except that each history calls removeAllRecords instead of saveAll.
     */
    public final void persistChats(long username) {
        CipherHelper en = chatIndex.keys();
        while (en.hasMoreElements()) {
            long key = en.nextKey();
            ChatHistory talk = (ChatHistory) chatIndex.get(key);

            if (talk != null) {
                talk.removeAllRecords();
                byte[] b = talk.serializeKeys();
                if (b != null) {
                    chatData.put(combineKey(AppData.currentUserId, key), b);
                }
            }
        }
        writeIndex(username);
    }

    private void writeIndex(long accountHash) {

        // Nothing is written until loadIndex has run, so an index that was never loaded cannot
        // replace the stored record.
        if (indexLoaded) {
            FileUtils.saveRecord(serialize(), new StringBuffer().append("$CHAT$").append(accountHash).toString());
        }
    }

    public final void loadIndex(long accountHash) {
        // All three tables are cleared first, so chats of a previously loaded account do not carry
        // over. indexLoaded becomes true even when no record exists.
        chatIndex.clear();
        chatData.clear();
        pendingKeys.clear();

        byte[] b = FileUtils.loadRecord(new StringBuffer().append("$CHAT$").append(accountHash).toString());
        if (b != null) {
            deserialize(b);
        }
        indexLoaded = true;
    }
    
    public final static void recordMessage (long msgId, String senderName, long ownerId, long toId, long timestamp, int msgType, boolean isSelf, String content){
		ChatMessage msg = new ChatMessage();
		msg.setMsgId(msgId);
		msg.setSenderName(senderName);
		msg.setOwnId(ownerId);
		msg.setToId(toId);
		msg.setTimestamp(timestamp);
		msg.setMessageType(msgType);
		// The stored message is marked as the user's own message; the isSelf argument is not read
		// here.
		msg.setSelf(true);
		msg.setFilePath(content);
		
		// A thumbnail is made only for type -204, and only when hasImageService is set.
		if (AppData.hasImageService && msgType == -204) {
			msg.createThumb(content);
		}

		// The message joins whichever chat is current, not necessarily the one named by toId.
		ChatHistory talk = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
		if (talk != null) {
			talk.addMessage(msg);
		}
		
		//update recent records
		Talk entry = new Talk();
		entry.setId(AppData.getCurrentChatId());
		entry.setName(AppData.getCurrentName());
		// Types -204 and -209 share string 119. Other types than these four never call update on
		// the entry.
		if (msgType == -204) {
			entry.update(Strings.get(119), msgId);
		}
		else if (msgType == -205) {
			entry.update(Strings.get(269), msgId);
		}
		else if (msgType == -209) {
			entry.update(Strings.get(119), msgId);
		}
		else if (msgType == -208) {
			entry.update(Strings.get(238), msgId);
		}
		entry.setSize(msg.getTimestamp());
		ContactCache.getInstance().updateTalk(entry);
		
		// The message is put in state -27 before it joins the upload queue.
		msg.setState(-27);
		UploadQueue.getInstance().add(msg);
    }

    private byte[] serialize() {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);

        CipherHelper en = chatData.keys();
        
        try {
            // Layout: an int version 1, then for each entry a long key, an int length and that
            // many bytes.
            dos.writeInt(1);
            
            while (en.hasMoreElements()) {
                long key = en.nextKey();
                byte[] data = (byte[]) chatData.get(key);
                dos.writeLong(key);
                dos.writeInt(data.length);//data length
                dos.write(data);
            }
        }
        catch (IOException e) {
        }

        return bas.toByteArray();
    }

    /**
     * Reads entries until EOF. The leading version int is read but not checked. Any other error
     * stops reading and keeps the entries already stored.
     */
    private void deserialize(byte[] stream) {
		if (stream == null) {
			return;
		}
		ByteArrayInputStream bas = new ByteArrayInputStream(stream);
		DataInputStream dis = new DataInputStream(bas);

		try {
			dis.readInt();

			while (true) {
				long key = dis.readLong();
				int len = dis.readInt();//data length
				byte[] data = new byte[len];
				dis.readFully(data);
				chatData.put(key, data);
			}
		}
		catch (EOFException e) {
			return;
		}
		catch (Exception e) {
			return;
		}
    }
    
	/**
	 * Nothing runs when no chat is pending, so no index is written and the packet source is not
	 * reset.
	 */
	public final void finishSync(long accountHash) {
		//save chats being processed
		if (pendingKeys.isEmpty()) return;

		byte[] b = null;
		KeyEnumerator en = pendingKeys.keys();
		while (en.hasMoreKeys()) {
			long key = en.nextKey();

			ChatHistory talk = (ChatHistory) chatIndex.get(key);
			if (talk != null) {
				b = talk.serializeKeys();
				if (b != null) {
					chatData.put(combineKey(AppData.currentUserId, key), b);
				}
			}
		}
		pendingKeys.clear();

		writeIndex(accountHash);
		ContactCache.getInstance().queueReloadTalks(AppData.currentUserId);
		PacketSource.getInstance().reset();
	}

	// appends the decimal digits of b to a
	private static long combineKey(long a, long b) {
		// Worked example: a = 12 and b = 345 give s = "345", so c = 12 × 1000 = 12000, and the
		// result is 12000 + 345 = 12345.
		String s = String.valueOf(b);
		long c = a;
		for (int i = 0; i < s.length(); i++) {
			c *= 10;
		}
		return c + b;
	}

	public final void clearUnread(ChatMessage msg) {
		long id;
		// The key is the other party: toId when the current user sent the message, otherwise
		// ownId.
		if (msg.ownId == AppData.currentUserId) {
			id = msg.toId;
		}
		else {
			id = msg.ownId;
		}
		pendingKeys.put(id, 0);
	}
	public final void handleEvent(long to, int action){
		// Action -32 sends -106 and action -24 sends -102, both with the shared callback. Other
		// actions send nothing.
		if (action == -32) {
			PacketSource.getInstance().send(to, 0, -106, callback);
		}
		else if (action == -24) {
			PacketSource.getInstance().send(to, 0, -102, callback);
		}
	}
}
