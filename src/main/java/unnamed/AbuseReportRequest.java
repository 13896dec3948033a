/*
 * Builds the query string for an abuse report call. It sends the target uid, report type and
 * object id given to the constructor, a message that starts empty, and the current session key,
 * all through buildQuery. The response body is not read.
 */
package unnamed;

import java.util.Hashtable;

public final class AbuseReportRequest extends ApiRequest {

  
  private long        uid;
  private int         type;
  private long        objectId;
  private String      message = "";

  
  public AbuseReportRequest(long uid, int type, long objectId, ResponseHandler listener) {
    super();
    this.baseUrl = "http://chat.example/api/community/abuse/report?";
    this.uid = uid;
    this.type = type;
    this.objectId = objectId;
    this.listener = listener;
  }
  

  protected final void parseResponse(final ApiResponse obj) {
  }
  
  
  protected final String buildPath(){
    // A Hashtable keeps no insertion order, so the order of the puts below does not fix the order
    // of the query parameters.
    Hashtable params = new Hashtable();
    params.put("objectid", String.valueOf(this.objectId));
    params.put("uidto", String.valueOf(this.uid));
    params.put("type", String.valueOf(this.type));
    params.put("message", this.message);
    params.put("session_key", Session.getInstance().getSessionKey());
    return buildQuery(params);
  }

}
