package unnamed;

import java.util.Hashtable;

/**
 * ApiRequest. Send photo comment request to server.
 * @brief Send photo comment request to server.
 */
public final class PhotoCommentRequest extends ApiRequest 
{
	/**
	 * target user id
	 */
	private long targetUserId;
	
	/**
	 * target album id
	 */
	private long albumId;
	
	/**
	 * target photo id
	 */
	private long photoId;
	
	/**
	 * content to send
	 */
	private String content;
	
	/**
	 * the comment retrieved from server
	 */
	private ContentItem comment;
	
	/**
	 * constructor.
	 * @param targetUserId
	 * 		target user id
	 * @param albumId
	 * 		album id to add to
	 * @param photoId
	 * 		photo id to comment
	 * @param content
	 * 		content to send
	 * @param listener
	 * 		the listener to set
	 */
	public PhotoCommentRequest(long targetUserId, long albumId, long photoId, String content, ResponseHandler listener)
	{
		this.baseUrl = "http://photo.chat.example/api/photo?";
		this.targetUserId = targetUserId;
		this.albumId = albumId;
		this.photoId = photoId;
		this.content = content;
		this.listener = listener;
		this.timeout = 50;
	}
	
	/**
	 * get comment item
	 * @brief get comment item
	 * @return
	 * 		the comment
	 */
	public final ContentItem getComment()
	{
		return this.comment;
	}
	
	/*
	 * parse response and get results
	 * @see unnamed.ApiRequest#parseResponse(unnamed.ApiResponse)
	 */
	protected final void parseResponse(ApiResponse doc) 
	{
		/*
		 * get data object
		 */
		ApiResponse data = doc.getObject("data");
		// A missing oid gives 0, which skips the contact lookup.
		long fid = data.has("oid") ? data.getLong("oid") : 0;
		String name = "";
		
		if (fid != 0){
			name = ContactCache.getInstance().getContactName(fid);
		}
		
		// Falls back to the server's fdn when the cache has no name; getContactName must not
		// return null here.
		if (name.equals("") == true){
			name = data.has("fdn") ? data.getString("fdn") : "";
		}
		
		String avt = data.has("avt") ? data.getString("avt") : "";
		// A fixed label shown for the new comment instead of a time from the server.
		String time = "1 gi\u00e2y tr\u01b0\u1edbc";
		String con = data.has("con") ? data.getString("con") : "";
		
		/*
		 * get result
		 */
		comment = new ContentItem(name, avt, time, con);
	}

	
	/*
	 * build parameters to post to server
	 * @see unnamed.ApiRequest#buildPath()
	 */
	protected final String buildPath() 
	{
		String path = "";
		Hashtable para = new Hashtable();
		
		/*
		 * add parameters
		 */
		para.put("method", "PhotoComment.add");
		
		/*
		 * user to
		 */
		para.put("uidTo", String.valueOf(targetUserId));
		
		/*
		 * add album and photo to comment
		 */
		para.put("albumId", String.valueOf(albumId));
		// Ids are sent as decimal text, e.g. 0 becomes "0".
		para.put("photoId", String.valueOf(photoId));
		
		/*
		 * set content
		 */
		para.put("content", content);
		
		/*
		 * set platform and session
		 */
		para.put("device", "S40");
		// The session key is read when the path is built, not when the request is created.
		para.put("session_key", Session.getInstance().getSessionKey());
		
		/*
		 * build query
		 */
		path = buildQuery(para);
		
		return path;
	}

	
	/*
	 * (non-Javadoc)
	 * @see unnamed.ApiRequest#checkError(unnamed.ApiResponse)
	 */
	protected final boolean checkError(ApiResponse doc) 
	{	
		/*
		 * get error code return from server
		 */
		int errorCode = doc.getInt("error_code");
		
		/*
		 * check error if has error
		 */
		if (errorCode != 0)
		{
			this.errorCode = errorCode;
			handleErrorCode(errorCode);
			// handleErrorCode sees the raw code; only 500 is then reported as -500, and other
			// codes are kept.
			if (this.errorCode == 500){
				this.errorCode = -500;
			}
			notifyError();
			
			// Returns false after notifying the error, and true only when error_code is 0.
			return false;
		}
		
		return true;
	}
}
