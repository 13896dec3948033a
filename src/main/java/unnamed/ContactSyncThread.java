package unnamed;

/**
 * Reads the phone book and brings the server's copy of it up to date, at low priority: the
 * contacts are read (loadContacts), then their hash is compared with the one last sent and a
 * changed list is submitted (syncContactsHash).
 */
final class ContactSyncThread extends Thread {
    private final ChatController controller;

    ContactSyncThread(ChatController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.loadContacts();
        this.controller.syncContactsHash();
    }
}
