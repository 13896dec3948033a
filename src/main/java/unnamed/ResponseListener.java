package unnamed;

public interface ResponseListener {
    void onSuccess(Response2 response);

    void onFailure(Response2 response);
}
