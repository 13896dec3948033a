/*
 * Holds a SessionBase with a status value and offers static routines that act on the signed-in
 * user's session through shared singletons and AppData. logout saves the user's chats, settings
 * and contact tables, empties the queues, stops the packet source and destroys the MIDlet.
 * restartSession tears state down for a new sign-in and restarts the packet source. pauseSession
 * loads the current user's stored data and starts the chat session. resumeSession marks the friend
 * and block lists as loaded, then calls pauseSession and starts loading contacts.
 */
package unnamed;

public class SessionManager {

    public SessionBase profile;
    public int status;

    public SessionManager(ContactCache contactProfile, SessionBase sessionBase, int fStatus) {
        this.profile = sessionBase;
        this.status = fStatus;
    }

    public SessionManager() {
    }

    public static void logout() {
        // Push is enabled only while a user id is set, that is, non-zero.
        if(AppData.currentUserId != 0){
            App.PushManager.getInstance().setEnabled(true);
        }else{
            App.PushManager.getInstance().setEnabled(false);
        }
        SocketWorker.getInstance().sendGoodbye();
        ChatController.getInstance().stopSession();
        // Each save below is keyed by AppData.currentUserId, which logout does not change.
        ChatStore.getInstance().persistChats(AppData.currentUserId);
        AppData.savePhone();
        AppData.saveDuplicate(AppData.currentUserId);
        AppData.saveUserTimer();
        AppData.saveInfo();
        AppData.saveSetting();
        ContactCache.getInstance().saveIgnoreTable(AppData.currentUserId);
        ContactCache.getInstance().saveIgnoreTable2(AppData.currentUserId);
        ContactCache.getInstance().saveTalkList(AppData.currentUserId);
        ContactCache.getInstance().saveDraftTable(AppData.currentUserId);
        // The image cache is saved before it is cleared; reversing the two would lose it.
        ImageDownloader.saveCache();
        ImageDownloader.clearCache();
        MessageSendQueue.getInstance().clear();
        MediaQueue.getInstance().clear();
        UploadQueue.getInstance().clear();
        DownloadQueue.getInstance().clear();
        PacketSource.getInstance().stop();
        // The manual-activation flag is either saved as "1" or its store deleted, so the next
        // start sees the current choice.
        if(ActivationCodeScreen.isManualActivation()){
            AppData.saveManualActive("1");
        }else{
            AppData.deleteStore("$manualactive$");
        }
        // notifyDestroyed ends the MIDlet, so every save has to come before it.
        AppData.midlet.notifyDestroyed();
    }

    public static void restartSession() {
        SocketWorker.getInstance().sendGoodbye();
        AppData.isFirstRun = true;
        AppData.clearFocus();
        ChatController.getInstance().stopSession();
        ApiRequestQueue.getInstance().cancelAll();
        ChatController.getInstance().reload();
        ChatStore.getInstance().flushChats(AppData.currentUserId);
        // The id is captured before resetState and Session.reset, so the saves further down still
        // use the user who was signed in at this point.
        long oldUserId = AppData.currentUserId;
        // The contacts hash and phone time are cleared before savePhone, so the emptied values are
        // what gets stored.
        AppData.contactsHash = "";
        AppData.phoneTime = 0;
        AppData.savePhone();
        AnswerScreen.submitCount = 0;
        AppData.saveDuplicate(AppData.currentUserId);
        AppData.saveUserTimer();
        AppData.resetState();
        Session.reset();
        // The phone stays signed out at its next start.
        AppData.saveToken();
        AppData.saveInfo();
        ChatController.getInstance().resetTimers();
        MessageSender.clear();
        // In auto-delete mode 2, every talk is removed from the contact cache and its chat deleted
        // from the store.
        if (AppData.autoDeleteMode == 2) {
            LongIterator talkValues = ContactCache.getInstance().getTalkTable().values();
            while (talkValues.hasMoreElements()) {
                Talk rEntry2 = (Talk) talkValues.nextElement();
                if (rEntry2 != null) {
                    ContactCache.getInstance().removeTalk(rEntry2.getId());
                    ChatStore.getInstance().deleteChat(rEntry2);
                }
            }
        }
        ContactCache.getInstance().clearSelectedIds();
        ContactCache.getInstance().clearSelectedAddresses();
        // These saves and queued saves run before the in-memory tables are reset and cleared
        // below. Clearing first would store empty tables.
        ContactCache.getInstance().saveIgnoreTable2(oldUserId);
        ContactCache.getInstance().saveIgnoreTable(oldUserId);
        ContactCache.getInstance().queueSaveTalks(oldUserId);
        ContactCache.getInstance().queueSaveDraft(oldUserId);
        ContactCache.getInstance().resetTalkList();
        ChatStore.getInstance().closeAll();
        ContactCache.getInstance().clearTalks();
        ContactCache.getInstance().clearIgnoreTable();
        ContactCache.getInstance().resetFlags();
        // The packet source is started again once all per-user state is cleared.
        PacketSource.getInstance().start();
        AppData.refreshTalkImages();
    }

    public static void pauseSession() {
        // Every load here uses AppData.currentUserId, which must already hold the user whose data
        // is wanted.
        ChatStore.getInstance().loadIndex(AppData.currentUserId);
        ContactCache.getInstance().queueLoadTalks(AppData.currentUserId);
        AppData.loadDuplicateEntry(AppData.currentUserId);
        ContactCache.getInstance().queueLoadIgnore(AppData.currentUserId);
        AppData.loadActiveLimit();
        AppData.getTimerValue();
        ChatController.getInstance().startSession();
        ContactCache.getInstance().queueLoadDraft(AppData.currentUserId);
    }

    public static void resumeSession() {
        // The friend and block lists are flagged as loaded and their loads as skipped before
        // contact loading starts.
        AppData.blockListLoaded = true;
        AppData.friendListLoaded = true;
        AppData.skipBlockListLoad = true;
        AppData.skipFriendListLoad = true;
        // The hint time is reset to 0 and then written out with the other settings.
        AppData.setHintTime(0);
        AppData.saveSetting();
        pauseSession();
        ContactCache.getInstance().setLoading(true);
        ChatController.getInstance().startLoadContacts();
    }
}
