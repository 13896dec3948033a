/*
 * Fetches one page of nearby users and fills a Vector of NearbyUser objects. execute adds cell
 * information, page, gender, a limit of 50, the session key and an avatar size to the query,
 * checks the HTTP status and the API error_code, and then calls parseResponse. errorCode starts at
 * -603, and execute reports success only if it is still -603 at the end; any other value, set by a
 * catch or by parsing, is reported as an error. Avatar names are stored in AppData.resourceNames
 * by user id.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class NearbyUsersLoader
extends ApiRequest {
    /**
     * Only ever appended to, so running execute again adds to users already loaded.
     */
    private Vector users;
    private int limit;
    private int page;
    private int gender;

    public final Vector getUsers() {
        return this.users;
    }

    public NearbyUsersLoader(int gender, int page, int reserved, ResponseHandler requestCallback) {
        this.users = new Vector();
        this.baseUrl = "http://nearby.service.example/api/user/nearByUsers?";
        this.listener = requestCallback;
        this.gender = gender;
        this.limit = 50;
        this.page = page;
    }

    public final void execute() {
        this.errorCode = -603;
        String baseUrl = "http://nearby.service.example/api/user/nearByUsers?";
        Hashtable params = new Hashtable();
        // If cell information can't be filled, the listener's onRequestError is called directly
        // and no request is sent.
        if (!FileUtils.fillCellInfo(params)) {
            this.errorCode = -611;
            if (this.listener != null) {
                this.listener.onRequestError(this);
            }
            return;
        }
        params.put("page", String.valueOf(this.page));
        params.put("gender", String.valueOf(this.gender));
        params.put("limit", String.valueOf(this.limit));
        params.put("sessionId", Session.getInstance().getSessionKey());
        params.put("avatarSize", "35");
        String query = this.buildQuery(params);
        this.http = new HttpRequester();
        try {
            // Never taken; openGet throws IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            InputStream inputStream = this.http.openGet(new StringBuffer().append(baseUrl).append(query).toString());
            int responseCode = this.http.getResponseCode();
            if (responseCode != 200) {
                this.errorCode = responseCode;
                // This early return, like the one for an API error, reports the error itself and
                // skips the check at the end; the finally block still closes the connection.
                this.notifyError();
                return;
            }
            // A missing Content-Encoding header is passed as an empty string, so readBody never
            // receives null.
            String body = this.readBody(inputStream, this.http.getHeaderField("Content-Encoding") == null ? "" : this.http.getHeaderField("Content-Encoding"));
            ApiResponse response = new ApiResponse(body);
            int apiErrorCode = response.getInt("error_code");
            if (apiErrorCode != 0) {
                this.errorCode = apiErrorCode;
                this.handleErrorCode(apiErrorCode);
                this.notifyError();
                return;
            }
            this.parseResponse(response);
        }
        catch (InvalidSessionException invalidSessionException) {
            throw invalidSessionException;
        }
        catch (AuthException authException) {
            throw authException;
        }
        catch (IOException ioException) {
            this.errorCode = -607;
        }
        catch (ConnectionFailedException connectionFailedException) {
            this.errorCode = -606;
        }
        catch (ConnectionException connectionException) {
            this.errorCode = -610;
        }
        catch (SecurityException securityException) {
            this.errorCode = -606;
        }
        catch (Exception exception) {
            this.errorCode = -604;
        }
        finally {
            if (this.http != null) {
                this.http.closeConnection();
            }
        }
        // -603 means no step replaced the starting code, and parseResponse sets -605 when no user
        // was read.
        if (this.errorCode != -603) {
            this.notifyError();
        } else {
            this.notifySuccess();
        }
    }

    protected final String buildPath() {
        return "";
    }

    /**
     * Reads the "data" string as a JSON array by hand; missing data, a literal "null" or blank
     * text sets -605. Syntax errors are thrown into execute's catches.
     */
    protected final void parseResponse(ApiResponse response) {
        String data = response.getString("data");
        if (data == null || data.equals("null") || data.trim().equals("")) {
            this.errorCode = -605;
            return;
        }
        JsonTextReader reader = new JsonTextReader(data);
        if (reader.nextClean() != '[') {
            throw reader.syntaxError("A JSONArray text must start with '['");
        }
        // An empty array "[]" skips the loop, leaves users empty and so ends with -605.
        if (reader.nextClean() != ']') {
            reader.back();
            while (true) {
                // A comma here means an empty slot, as in [{..},,{..}]; it is pushed back and read
                // by the separator check below.
                if (reader.nextClean() == ',') {
                    // empty array slots are skipped
                    reader.back();
                } else {
                    reader.back();
                    Object value = reader.nextValue();
                    ApiResponse item;
                    // Elements that are not objects are skipped; each field of an object is
                    // optional and keeps its default when missing.
                    if (value instanceof ApiResponse && (item = (ApiResponse)value) != null) {
                        String displayName = "";
                        if (item.has("displayName")) {
                            displayName = item.getString("displayName").trim();
                        }
                        long userId = 0L;
                        if (item.has("userId")) {
                            userId = item.getLong("userId");
                        }
                        String avatar = "";
                        if (item.has("avatar")) {
                            avatar = item.getString("avatar");
                        }
                        int userGender = 0;
                        if (item.has("gender")) {
                            userGender = item.getInt("gender");
                        }
                        String address = "";
                        // A missing or malformed location only leaves the address empty, and the
                        // user is still added.
                        try {
                            ApiResponse location;
                            if (item.has("location") && (location = item.getObject("location")) != null && location.has("address")) {
                                address = location.getString("address");
                            }
                        }
                        catch (Exception ignored) {}
                        long lastSeen = -1L;
                        if (item.has("lastSeen")) {
                            lastSeen = item.getLong("lastSeen");
                        }
                        NearbyUser nearbyUser = new NearbyUser();
                        nearbyUser.setUserId(userId);
                        nearbyUser.setDisplayName(displayName);
                        nearbyUser.setAddress(address);
                        nearbyUser.setLastSeen(lastSeen);
                        nearbyUser.setGender(userGender);
                        if (!avatar.equals("")) {
                            AppData.resourceNames.put(userId, avatar);
                        }
                        if (lastSeen != -1L) {
                            nearbyUser.setLastSeen(lastSeen);
                        }
                        this.users.addElement(nearbyUser);
                    }
                }
                int separator = reader.nextClean();
                // Either ',' or ';' separates elements, and a separator followed by ']' ends the
                // array.
                if (separator == ',' || separator == ';') {
                    if (reader.nextClean() == ']') {
                        break;
                    }
                    reader.back();
                    continue;
                }
                if (separator == ']') {
                    break;
                }
                throw reader.syntaxError("Expected a ',' or ']'");
            }
        }
        if (this.users.isEmpty()) {
            this.errorCode = -605;
        }
    }
}
