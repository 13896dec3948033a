package unnamed;

public interface ResponseListener {
    void onError(Response2 response);

    void onEvent(Response2 response);
}
