package unnamed;

/**
 * Callbacks for one response: success, failure and request error.
 */
public interface ResponseHandler{
	void onSuccess(Response response);
	void onFailure(Response response);
	void onRequestError(Response response);
}
