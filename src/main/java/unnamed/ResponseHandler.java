package unnamed;

/**
 * Callbacks for one response: success, failure and progress.
 */
public interface ResponseHandler{
	void onSuccess(Response response);
	void onFailure(Response response);
	void onProgress(Response response);
}
