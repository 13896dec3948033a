/*
 * Decodes a JSON reply whose data member is an array of strings and collects those strings, in
 * order, into the items Vector.
 */
package unnamed;

import java.util.Vector;

public final
class ListResponse extends ResponseDecoder
{
    private Vector        items;

    public final Vector getItems()
    {
        return this.items;
    }

    public ListResponse()
    {
        this.items = new Vector();
    }

    /**
     * Returns 0 on success or on null or empty input. A nonzero error_code is passed to handleCode
     * and then returned. It returns -300 when a ConnectionException escapes and -310 for any other
     * exception. Items added before a failure stay in the Vector.
     */
    public final int unpackAndParse(byte[] data, boolean compressed)
    {
        int res = 0;
        if ((data != null) && (data.length > 0)) {
            try {
                String txt = decodeString(data, true);


                ApiResponse resp = new ApiResponse(txt);
                int code = resp.getInt("error_code");
                if (code != 0) {
                    handleCode(code);
                    res = code;
                } else {
                    addItems(resp); }
            } catch (ConnectionException ce) {
                res = -300;
            } catch (Exception e) {
                res = -310;
            }
        }

        return res;
    }

    private void addItems(ApiResponse response)
            throws ConnectionException
    {
        JsonArray data = response.getArray("data");
        for (int i = 0; i < data.size(); i++) {
            String item = data.getString(i);
            this.items.addElement(item);
        }
    }
}
