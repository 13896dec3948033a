package unnamed;

import java.util.Vector;

/**
 * parser for get member list
 * @brief parser for get member list
 */
public final class MembersParser extends ResponseDecoder 
{

	/**
	 * reference to result received
	 */
	private Vector members;
	
	/**
	 * constructor
	 */
	public MembersParser(){
		// Never cleared afterwards; repeated parses append to the same list.
		members = new Vector();
	}
	
	/**
	 * get the members list
	 * @return
	 * 		the members response
	 */
	public final Vector getMembers()
	{
		return members;
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.ResponseDecoder#parseResponse(byte[], boolean)
	 */
	public final int parseResponse(byte[] data, boolean isCompress) {
		
		// Null or empty data returns 0, the same as success, and adds no members.
		if (data == null || data.length <= 0){
			return 0;
		}
		
		int errorCode = 0;
		try{
	        String coded = decodeString(data, true);	        
	        
	        
	        ApiResponse doc = new ApiResponse(coded);
			
			errorCode = doc.getInt("error_code");			
			// A server error code is passed to handleCode and returned unchanged, and no members
			// are added.
			if (errorCode != 0){
				/*
				 * handle other error code
				 */
				handleCode(errorCode);
				return errorCode;
			}
			
			parseMembers(doc);		
		}catch (ConnectionException ce){
			// A ConnectionException gives -300 and any other failure gives -310; members parsed
			// before the failure stay in the list.
			return -300;
		}catch (Exception e){
			return -310;
		}
		
		return errorCode;
	}
	
	/**
	 * get json data
	 * @param doc
	 * 		the overall data
	 */
	private void parseMembers(ApiResponse doc){
	
		/*
		 * get data object
		 */
		ApiResponse data = doc.getObject("data");
		
		/*
		 * get returned data
		 */
		JsonArray friends = data.getArray("members");
		
		for (int i = 0; i < friends.size(); i++){			
			// A bad entry is skipped and the rest are still parsed.
			try{
				ApiResponse temp = friends.getObject(i);
				// Missing fields default to id 0 and an empty name or avatar.
				int id = temp.has("id") ? temp.getInt("id") : 0;
				String name = temp.has("dName") ? temp.getString("dName") : "";
				String avatar = temp.has("avatar") ? temp.getString("avatar") : "";				

				/*
				 * add avatar to list
				 */
				AppData.talkImages.put(id, avatar);
				
				/*
				 * add friend
				 */
				EmptyContactEntry entry = new EmptyContactEntry(id, name);
				members.addElement(entry);
			}catch (Exception e){
			}
		}
	}
}
