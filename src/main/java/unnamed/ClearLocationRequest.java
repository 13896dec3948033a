/*
 * Sends a location request to the lbs.example user API and reports the outcome to a
 * ResponseHandler. The constructor always sets mode 1, so execute builds the clearLocation URL and
 * skips the cell-info step. Other modes pick checkIn or submit and need FileUtils.fillCellInfo to
 * succeed. The query carries the session key, and success needs HTTP 200, error_code 0 and a data
 * field. Every failure becomes either a negative code or the code the server supplied.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.io.HttpConnection;

public final class ClearLocationRequest extends ApiRequest {

    public ClearLocationRequest(ResponseHandler listener, byte requestType) {
        this.baseUrl = "http://lbs.example/api/user/clearLocation?";
        this.listener = listener;
        this.mode = 1;
    }

    public final void execute() {
        // -603 marks "no failure so far": execute ends with notifySuccess only if errorCode still
        // holds it, and any path that changes it leads to notifyError.
        this.errorCode = -603;
        Hashtable hashtable = new Hashtable();
        String url;
        switch (mode) {
        default:
            url = "http://lbs.example/api/user/submit?";
            break;
        case 0:
            url = "http://lbs.example/api/user/checkIn?";
            break;
        case 1:
            url = "http://lbs.example/api/user/clearLocation?";
        }
        if ((this.mode != 1) && (!FileUtils.fillCellInfo(hashtable))) {
            this.errorCode = -611;
            if (this.listener != null) {
                this.listener.onRequestError(this);
            }
            return;
        }
        hashtable.put("sessionId", Session.getInstance()
                .getSessionKey());

        String query = buildQuery(hashtable);
        this.http = new HttpRequester();
        try {
            // Never taken; openGet throws IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            // The early returns below call notifyError themselves and skip the final notify step,
            // while the finally block still closes the connection.
            InputStream stream = this.http.openGet(url + query);
            int code = this.http.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                this.errorCode = code;
                notifyError();
                return;
            }
            // A missing Content-Encoding header becomes an empty string, so readBody never
            // receives null.
            String encoding = this.http.getHeaderField("Content-Encoding") == null ? ""
                    : this.http.getHeaderField("Content-Encoding");
            String body = readBody(stream, encoding);
            ApiResponse jsonMap = new ApiResponse(body);
            code = jsonMap.getInt("error_code");
            if (code != 0) {
                this.errorCode = code;
                handleErrorCode(code);
                notifyError();
                return;
            }
            parseResponse(jsonMap);
        } catch (IOException e) {
            this.errorCode = -607;
        } catch (SecurityException e) {
            this.errorCode = -606;
        } catch (ConnectionFailedException e) {
            this.errorCode = -606;
        } catch (ConnectionException e) {
            this.errorCode = -610;
        } catch (Exception e) {
            this.errorCode = -604;
        } finally {
            if (this.http != null) {
                this.http.closeConnection();
            }
        }
        if (this.errorCode != -603)
            notifyError();
        else
            notifySuccess();
    }

    protected final void parseResponse(ApiResponse response) throws ConnectionException {
        if (!response.has("data")) {
            throw new ConnectionException("Invalid data");
        }
    }

    protected final String buildPath() {
        return "";
    }

    private byte mode;
}
