/*
 * Sends a push token to the API as a GET query and reports the outcome to its handler. execute
 * builds the query from the token, the type, the method name and the current session key. It then
 * reads the body according to Content-Encoding, checks it, and parses its data field. errorCode
 * starts at -603, any failure replaces it, and the final value chooses between notifyError and
 * notifySuccess. Type 1 marks the request as synchronous, and such a request rethrows session and
 * auth exceptions to its caller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.io.HttpConnection;

public final class SubmitTokenRequest extends ApiRequest {
    private String token;
    private int type;

    public SubmitTokenRequest(String token, int type, ResponseHandler handler) {
        // The output of buildPath is appended directly after the trailing question mark.
        this.baseUrl = "http://api.chat.example/api/zpn?";
        this.token = "";
        this.type = 1;
        this.token = token;
        this.listener = handler;
        this.type = type;
    }

    public final boolean isSync() {
    	// Type 1 also decides whether session and auth exceptions propagate out of execute.
    	return this.type == 1;
    }

    public final void execute() {
        ApiResponse response = null;
        // -603 means no error has been recorded yet
        this.errorCode = -603;

        String url = this.buildPath();
        this.http = new HttpRequester();
        try {
            // Never taken; openGet throws IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            InputStream in = this.http.openGet(this.baseUrl + url);
            int responseCode = this.http.getResponseCode();
            // A non-200 status becomes the error code and is reported here; the return skips the
            // final notification, but finally still closes the connection.
            if (responseCode != HttpConnection.HTTP_OK) {
                this.errorCode = responseCode;
                this.notifyError();
                return;
            } else {
                // A missing header becomes an empty string, so readBody never receives a null
                // encoding.
                String encoding = this.http.getHeaderField("Content-Encoding") == null ? "" : this.http.getHeaderField("Content-Encoding");
                String data = this.readBody(in, encoding);
                response = new ApiResponse(data);
                // When checkError returns false, execute ends without sending any final
                // notification itself.
                if (!this.checkError(response)) return;
                this.parseResponse(response);
            }
        } catch (InvalidSessionException service) {
            // Synchronous requests pass the exception up; asynchronous ones set -604, call
            // onRequestError, and then also reach notifyError below.
            if (this.type == 1) throw service;
            this.errorCode = -604;
            if (this.listener != null) this.listener.onRequestError(this);
        } catch (AuthException auth) {
            if (this.type == 1) throw auth;
            this.errorCode = -604;
            if (this.listener != null) this.listener.onRequestError(this);
        } catch (IOException io) {
            this.errorCode = -607;
        } catch (ConnectionFailedException fail) {
            this.errorCode = -606;
        } catch (ConnectionException conn) {
            this.errorCode = -610;
        } catch (Exception ex) {
            this.errorCode = -604;
        } finally {
            if (this.http != null) {
                // Runs on every path, including the early returns and the rethrows.
                this.http.closeConnection();
            }
        }
        // Any code other than -603 counts as a failure, including -604 set by parseResponse.
        if (this.errorCode != -603) 
        	 notifyError();
        else
         notifySuccess();

        
    }
    protected final void parseResponse(ApiResponse response) {
        // Only a data value of 1 counts as accepted; for example, data 0 sets -604 and leads to
        // notifyError.
        int errorCode = response.getInt("data");
        if (errorCode != 1) this.errorCode = -604;
    }

    protected final String buildPath() {
        // Hashtable rejects null values, so a null token or session key throws
        // NullPointerException here. buildPath runs before the try in execute, so that exception
        // is not caught there.
        Hashtable params = new Hashtable();
        params.put("token", this.token);
        params.put("type", String.valueOf(this.type));
        params.put("method", "submitToken");
        params.put("session_key", Session.getInstance().getSessionKey());
        return buildQuery(params);
    }
}
