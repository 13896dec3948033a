/*
 * Decodes a response body to a JSON string, reads its error_code and returns it, passing any
 * non-zero code to handleCode first. Null or empty data returns 0. A ConnectionException returns
 * -300 and any other exception -310.
 */
package unnamed;

public final class UnzipHandler extends ResponseDecoder {
  public final int unzipResponse(byte[] data, boolean checkKey) {
    int code = 0;
    if (data != null && data.length > 0) {
      try {
        String json = decodeString(data, true);
        (new StringBuffer()).append("============= UnZip: ").append(json).toString();
        ApiResponse obj = new ApiResponse(json);
        int error_code = obj.getInt("error_code");
        if (error_code != 0) {
          code = error_code;
          this.handleCode(code);
        }
      }
      catch (ConnectionException e) {
        code = -300;
      }
      catch (Exception e) {
        code = -310;
      }
    }

    return code;
  }
}
