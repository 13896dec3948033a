/*
 * Callback pair for a PacketResponse, reporting either success or failure.
 */
package unnamed;

public interface ResponseListener {
    void onSuccess(PacketResponse response);

    void onFailure(PacketResponse response);
}
