/*
 * Callback interface receiving a response model, a set of notices and a notification update.
 */
package unnamed;

public interface ServiceListener {
    public abstract void handleResponse(ModelProvider model);

    public abstract void handleNotice(Sized items);

    public abstract void handleUpdate(NotificationInfo notification);
}
