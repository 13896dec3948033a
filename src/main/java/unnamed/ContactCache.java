/*
 * Keeps one shared in-memory cache of a user's chat tables: talk rows keyed by sender id, an
 * ignore table, a sorted contact list, a phone book of number-to-name pairs, per-id draft texts
 * and a set of draft ids. Each table is saved to and read from CacheStore in a binary format that
 * starts with a "$DATA$" header. Saves and loads are queued as ChatTask type codes on taskQueue
 * and run in order by a worker thread, which is started on demand and ends when the queue is
 * empty. Paged friend-list and block-list fetches and single friend actions report back through
 * the ResponseHandler methods, which rebuild or edit the tables, replay actions that finished
 * during a fetch, and notify the ResultCallback. Talk priorities are summed into
 * AppData.queueIndex for protected ids, lastIndex for the rest and hintIndex for both;
 * recountSizes rebuilds these totals and trimCache and removeCachedEntry adjust them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ContactCache implements Runnable, ResponseHandler {
  /**
   * Created on the first getInstance call. pruneExpiredTalks and addFriendEntry work through this
   * instance rather than through the object they run on.
   */
  private static ContactCache instance = null;

  public static ContactCache getInstance() {
    if (instance == null)
      instance = new ContactCache();
    return instance;
  }

  /**
   * ignoreTable holds PhoneFriend records keyed by id, filled by addContact and by applyTalkList
   * and written by saveIgnoreTable. talkTable holds Talk records keyed by sender id, written by
   * saveIgnoreTable2 and read by loadTalkTable.
   */
  private LongHashtable ignoreTable, talkTable;
  /**
   * Maps a phone number to a display name String. It is read on demand by loadPhoneBook and
   * emptied by releasePhoneBook whenever no lock is held.
   */
  private LongHashtable phoneBook; // phone book
  /**
   * Kept in order of StringUtil.toSortKey of each name by insertFriendSorted, and written by
   * saveTalkList.
   */
  private ContactList talkList; // talk list
  /**
   * A set of ids whose stored value is always 0. Membership makes a talk protected in isProtected,
   * so trimming of unprotected talks and clearNonBlocked leave it alone.
   */
  private LongHashMap draftIds;
  private Vector selectedIds = null;
  private Vector selectedAddresses = null;
  /**
   * Keys are the ids given to setFriendIds. Each maps to the shared sentinel, so only the keys
   * carry meaning.
   */
  private LongHashtable friendTable = null;

  /**
   * A byte buffer held by reference for callers of setCachedBytes and getCachedBytes. Nothing else
   * in this class reads it.
   */
  private byte[] cachedBytes = null;

  /**
   * Gates saveIgnoreTable2. addTalk and updateTalk set it, and loadTalkTable sets it even when its
   * read fails.
   */
  private boolean messagesDirty = false;
  private boolean phoneBookLoaded = false;
  /**
   * Gates saveIgnoreTable. addContact, applyTalkList and a successful type 216 load set it.
   */
  private boolean ignoreDirty = false;
  /**
   * Gates saveTalkList. insertFriendSorted and applyFriendList set it, and the type 214 load sets
   * it when a list exists.
   */
  private boolean talkDirty = false;

  private ResultCallback callback;

  /**
   * Pending ChatTask records, consumed oldest first by run. workerThread is non-null while a
   * worker is draining the queue, and hasNextTask sets it back to null once the queue is empty, so
   * the next queue call starts a fresh thread.
   */
  private Vector taskQueue = new Vector();
  private Thread workerThread = null;

  /**
   * setOfflineMode sets all three together. lightMode selects readTalkListAlt and skips the login
   * id check in deserializeTalks. phoneBookDirty makes loadPhoneBook keep memory instead of
   * reading. ignoreSaveNeeded makes task 216 reset the stored ignore file instead of reading it.
   */
  private boolean lightMode, phoneBookDirty, ignoreSaveNeeded;

  private static final Object sentinel = new Object();

  public ContactCache() {
    super();
    ignoreTable = new LongHashtable();
    talkTable = new LongHashtable();
    phoneBook = new LongHashtable();
    talkList = new ContactList();
    // draftMessages must exist before any addTalk, updateTalk or setDraft call, since they index
    // it directly.
    draftMessages = new LongHashtable();
    draftIds = new LongHashMap();
    friendTable = new LongHashtable();
  }

  /**
   * With these flags cleared, the next saveIgnoreTable2 and saveIgnoreTable calls skip writing,
   * and loadDraftTable reads from the store again.
   */
  public final void resetFlags() {
    messagesDirty = false;
    ignoreDirty = false;
    draftLoaded = false;
  }

  /**
   * The number of unprotected talks found by the last recountSizes. flushPending uses it as the
   * starting count for trimming unprotected talks.
   */
  private int tempCount;

  /**
   * Rebuilds the three AppData totals from zero. Example: a protected talk of priority 2 plus two
   * others of priority 1 and 3 give queueIndex 2, lastIndex 4, hintIndex 6 and tempCount 2.
   */
  public final void recountSizes() {
    AppData.queueIndex = 0;
    AppData.lastIndex = 0;
    tempCount = 0;
    LongIterator iter = talkTable.values();
    while (iter.hasMoreElements()) {
      Talk item = (Talk) iter.nextElement();
      if (item != null) {
        if (isProtected(item.getId())) {
          AppData.queueIndex += item.getPriority();
        } else {
          AppData.lastIndex += item.getPriority();
          tempCount++;
        }
      }
    }
    AppData.hintIndex = AppData.queueIndex + AppData.lastIndex;
  }

  /**
   * Drops only the unprotected share of the totals, so hintIndex becomes equal to queueIndex.
   */
  public static void resetPartialSizes() {
    AppData.lastIndex = 0;
    AppData.hintIndex = AppData.queueIndex;
  }

  public static void clearSizes() {
    AppData.lastIndex = 0;
    AppData.queueIndex = 0;
    AppData.hintIndex = 0;
  }

  /**
   * Subtracts the talk's priority from the total that isProtected picks, then sets the priority to
   * 0, so a second call changes nothing. Example: an unprotected talk of priority 3 with lastIndex
   * 5 and queueIndex 2 leaves lastIndex 2 and hintIndex 4. An unknown sender or a priority of 0
   * changes nothing.
   */
  public final void removeCachedEntry(long sender) {
    Talk re = getTalk(sender);
    if (re != null) {
      int priority = re.getPriority();
      if (priority > 0) {
        if (isProtected(sender)) {
          AppData.queueIndex -= priority;
        } else {
          AppData.lastIndex -= priority;
        }
        re.setPriority(0);
        AppData.hintIndex = AppData.lastIndex + AppData.queueIndex;
      }

    }
  }

  public final void clearCallback() {
    callback = null;
  }

  /**
   * Sets all three offline flags to the same value; their effects are described at their
   * declaration.
   */
  public final void setOfflineMode(boolean value) {
    this.lightMode = value;
    phoneBookDirty = value;
    ignoreSaveNeeded = value;
  }

  /**
   * Puts an entry into ignoreTable. A non-PhoneFriend item is replaced by the contact-list record
   * with the same id, marked active, or is wrapped in a new PhoneFriend carrying follow. A
   * PhoneFriend item is used as given, with active set to follow. The entry loses focus and
   * selection and ignoreDirty is set. Callers remove any talkList entry themselves.
   */
  private PhoneFriend addContact(SessionBase item, boolean follow) {
    PhoneFriend mf;
    if (!(item instanceof PhoneFriend)) {
      if (talkList.containsKey(item.getId())) {
        mf = (PhoneFriend) talkList.get(item.getId());
        mf.setActive(true);
      } else {
        mf = new PhoneFriend(item, follow);
      }
    } else {
      mf = (PhoneFriend) item;
      mf.setActive(follow);
    }
    ignoreTable.put(mf.getId(), mf);

    AppData.removeFocus(mf.getId());
    mf.setSelected(false);
    ignoreDirty = true;
    return mf;
  }

  private void removeIgnored(long id) {
    ignoreTable.remove(id);
  }

  public final PhoneFriend getIgnored(long id) {
    return (PhoneFriend) ignoreTable.get(id);
  }

  public final boolean isIgnored(long id) {
    return ignoreTable.containsKey(id);
  }

  public final LongHashtable getIgnoreTable() {
    return ignoreTable;
  }

  public final void clearIgnoreTable() {
    ignoreTable.clear();
    ignoreDirty = false;
  }

  /**
   * Writes only when id is non-zero and ignoreDirty is set. Any exception or OutOfMemoryError is
   * swallowed, and ignoreSaveNeeded is cleared only after the write succeeds; ignoreDirty stays
   * set.
   */
  public final void saveIgnoreTable(long id) {
    if (id != 0L && ignoreDirty) {
      try {
        byte[] blakcList = serializeIgnoreTable(ignoreTable);
        CacheStore.getInstance().open();
        CacheStore.getInstance().writeIgnoreTable(blakcList, id);
        CacheStore.getInstance().close();
        ignoreSaveNeeded = false;
      } catch (Exception ex) {
      }
      catch (OutOfMemoryError outofmemoryError) {
      }
    }
  }

  /**
   * Queues type 216, which run handles by loading the ignore table.
   */
  public final void queueLoadIgnore(long id) {
    ChatTask task = new ChatTask(this, id, 216);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Trims in two passes: unprotected talks down to 30, starting from tempCount, then all talks
   * down to 300. Example: with tempCount 33 and 320 talks, the first pass removes 3 and the second
   * starts from 317 and removes 17. Totals are rebuilt and true is returned when either pass
   * removed anything.
   */
  public final boolean flushPending() {
    int old = tempCount;
    old = trimCache(true, old, 30);
    int c = talkTable.count();
    c = trimCache(false, c, 300);
    if (old != 0 || c != 0) {
      recountSizes();
      return true;
    }
    return false;
  }

  /**
   * Each round scans talkTable for the talk with the smallest getSize, which pruneExpiredTalks
   * treats as its time in seconds. That talk is removed with its stored chat and its priority is
   * subtracted. With index true, protected talks are never candidates. The loop stops once n is at
   * or below threshold or no candidate is left, and the method returns how many talks it removed.
   */
  private int trimCache(boolean index, int n, int threshold) {
    int old = n;
    while (n > threshold) {
      SessionBase min = null;
      // Starts at Long.MAX_VALUE so the first scanned candidate always becomes the current
      // minimum.
      long size = 0x7fffffffffffffffL;

      LongIterator iter = talkTable.values();
      while (iter.hasMoreElements()) {
        Talk item = (Talk) iter.nextElement();
        if (index && isProtected(item.getId()))
          continue;
        if (item.getSize() < size) {
          size = item.getSize();
          min = item;
        }
      }
      if (min != null) {
        boolean wasProtected = isProtected(min.getId());
        removeTalk(min.getId());
        ChatStore.getInstance().deleteChat(min);
        n--;
        if (wasProtected) {
          AppData.queueIndex -= min.getPriority();
        } else {
          AppData.lastIndex -= min.getPriority();
        }
      } else {
        break;
      }
    }
    AppData.hintIndex = AppData.queueIndex + AppData.lastIndex;
    return old - n;
  }

  /**
   * Stores the talk hidden with order 0. An unflagged talk first records its getName4 text in slot
   * 1 of its draft entry. Unlike updateTalk, this adds no draftIds entry and does not trim.
   */
  public final void addTalk(Talk talk) {
    if (!talk.isFlagged()) {
      addDraft(talk.getId(), talk.getName4());
    }
    talk.setOrder(0);
    talk.setVisible(false);
    talkTable.put(talk.getId(), talk);
    messagesDirty = true;
  }

  /**
   * Stores the talk visible with order 2. A new sender can push the table over 300, so a trim of
   * all talks follows. The sender is then added to draftIds, which keeps it protected from later
   * trims of unprotected talks.
   */
  public final void updateTalk(Talk talk) {
    long senderId = talk.getId();
    if (!talk.isFlagged()) {
      addDraft(senderId, talk.getName4());
    }
    talk.setVisible(true);
    talk.setOrder(2);
    if (!this.talkTable.containsKey(senderId)) {
      this.talkTable.put(senderId, talk);
      trimCache(false, this.talkTable.count(), 300);
    } else {
      this.talkTable.put(senderId, talk);
    }
    messagesDirty = true;
    if (!draftIds.containsKey(senderId))
      draftIds.put(senderId, 0);
  }

  /**
   * Also drops the id's draft texts and its draftIds entry, so draftIds no longer protects it.
   */
  public final void removeTalk(long id) {
    this.talkTable.remove(id);
    removeDraft(id);
    if (draftIds.containsKey(id))
      draftIds.remove(id);
  }

  /**
   * The new status is stored as the order only when timestamp matches the talk's stored timestamp
   * and that timestamp is not -9900L; only then is the friend screen refreshed.
   */
  public final void updateTalkStatus(long id, int status, long timestamp) {
    Talk talk = getTalk(id);
    if (talk != null && talk.getTimestamp() != -9900L && talk.getTimestamp() == timestamp) {
      talk.setOrder(status);
      ChatController.getInstance().refreshFriendScreen();
    }

  }

  public final Talk getTalk(long id) {
    return (Talk) talkTable.get(id);
  }

  public final LongHashtable getTalkTable() {
    return talkTable;
  }

  /**
   * Empties talks and drafts and clears draftLoaded, so the next loadDraftTable reads from the
   * store again.
   */
  public final void clearTalks() {
    talkTable.clear();
    messagesDirty = false;
    draftMessages.clear();
    draftLoaded = false;
  }

  /**
   * Queues type 209, which run handles with saveIgnoreTable2, writing draftIds and talkTable.
   */
  public final void queueReloadTalks(long id) {
    ChatTask task = new ChatTask(this, id, 209);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Writes draftIds before talkTable. talkTable uses the same length-prefixed record format as the
   * ignore table. messagesDirty is left set after a write.
   */
  public final void saveIgnoreTable2(long id) {
    if (id != 0L && messagesDirty) {
      try {
        saveDraftIdTable(id);
        byte[] ignoreList = serializeIgnoreTable(talkTable);
        CacheStore.getInstance().open();
        CacheStore.getInstance().writeTalkTable(ignoreList, id);
        CacheStore.getInstance().close();
      } catch (Exception ex) {
      } catch (OutOfMemoryError outOfMem) {
      }
    }
  }

  /**
   * A null draftIds or any exception skips the write silently.
   */
  private void saveDraftIdTable(long id) {
    try {
      if (draftIds != null) {
        byte[] ids = serializeDraftIds();
        CacheStore.getInstance().open();
        CacheStore.getInstance().writeDraftSenders(ids, id);
        CacheStore.getInstance().close();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Loads draftIds first when id is non-zero; a null read keeps the current table. messagesDirty
   * is set even when the read fails, so the next saveIgnoreTable2 writes the table back. Expired
   * entries are pruned unless AppData.autoDeleteMode is 1.
   */
  public final void loadTalkTable(long id) {
    try {
      if (id != 0L) {
        loadDraftIdTable(id);
      }
      CacheStore.getInstance().open();
      // Id 0 still reads the talk table; only the draftIds load above is skipped.
      byte[] ignoreData = CacheStore.getInstance().readTalkTable(id);
      CacheStore.getInstance().close();
      if (ignoreData != null) {
        talkTable = ContactCache.deserializeTable(ignoreData, -107);
      }
      messagesDirty = true;
      if (AppData.autoDeleteMode != 1)
        pruneExpiredTalks();
    } catch (CorruptDataException e) {
      messagesDirty = true;
    } catch (Exception ex) {
      messagesDirty = true;
    }
    catch (OutOfMemoryError outOfMem) {
    }
  }

  /**
   * draftIds is cleared before the read. If the store access throws, the table stays empty;
   * otherwise key -1 is put in after any stored ids.
   */
  private void loadDraftIdTable(long id) {
    try {
      draftIds.clear();
      CacheStore.getInstance().open();
      byte[] data = CacheStore.getInstance().readDraftSenders(id);
      CacheStore.getInstance().close();
      if (data != null) {
        deserializeDraftIds(data);
      }
      if (!draftIds.containsKey(-1L))
        draftIds.put(-1L, 0);
    } catch (CorruptDataException e) {
    } catch (Exception e) {
    }
  }

  /**
   * Works on the shared instance. AppData.autoDeleteMode picks the age limit in seconds: 0 keeps 30
   * days (30 × 86400 = 2592000), 3 keeps 90 days, 4 keeps 180 days, any other value keeps
   * everything. Removed entries also lose their stored chat.
   */
  private static void pruneExpiredTalks() {
    LongHashtable table = ContactCache.getInstance().talkTable;
    LongIterator iter = table.values();

    while (iter.hasMoreElements()) {
      Talk item = (Talk) iter.nextElement();
      if (item != null) {
        // getSize holds the talk's time in local seconds, the unit saveDraftMessage stores. now is
        // taken again for each entry.
        long lastTime = item.getSize();
        long now = TimeFormat.toLocalSeconds(System.currentTimeMillis());
        long diff = now - lastTime;

        if (AppData.autoDeleteMode == 0 && diff >= 2592000) { // one month
          ContactCache.getInstance().removeTalk(item.getId());
          ChatStore.getInstance().deleteChat(item);
          continue;
        }
        if (AppData.autoDeleteMode == 3 && diff >= 7776000) { // 3 months
          ContactCache.getInstance().removeTalk(item.getId());
          ChatStore.getInstance().deleteChat(item);
          continue;
        }
        if (AppData.autoDeleteMode == 4 && diff >= (15552000)) { // 6 months
          ContactCache.getInstance().removeTalk(item.getId());
          ChatStore.getInstance().deleteChat(item);
          continue;
        }
      }
    }
  }

  /**
   * Empties the old table, then adopts pb by reference and marks it loaded, so getPhoneBook will
   * not read the store.
   */
  public final void setPhoneBook(LongHashtable pb) {
    synchronized (phoneBook) {
      phoneBook.clear();
      this.phoneBook = pb;
    }
    phoneBookLoaded = true;
  }

  /**
   * A first call loads with offline true, which keeps the data in memory without asking the
   * callback.
   */
  public final LongHashtable getPhoneBook() {
    if (!phoneBookLoaded)
      loadPhoneBook(true);
    return phoneBook;
  }

  /**
   * Nesting count for setPhoneBookLocked. While it is above zero releasePhoneBook keeps the phone
   * book, so every true call needs a matching false call.
   */
  private int phoneBookLockDepth = 0;

  /**
   * Frees the phone book only when no lock is held; the next getPhoneBook then reads it again.
   */
  private void releasePhoneBook() {
    if (phoneBookLockDepth > 0)
      return;
    phoneBook.clear();
    phoneBookLoaded = false;
  }

  public final void setPhoneBookLocked(boolean status) {
    if (status) {
      phoneBookLockDepth++;
    } else {
      phoneBookLockDepth--;
    }
  }

  /**
   * Writes only a loaded phone book, and phoneBookDirty is cleared only after the write succeeds.
   * The finally block runs on every path, the early return included: it releases the lock and
   * drops the phone book unless the callback returns true for code 3.
   */
  public final void savePhoneBook() {
    boolean offline = false;
    try {
      setPhoneBookLocked(true);
      if (!phoneBookLoaded) { // nothing loaded
        return;
      }
      CacheStore.getInstance().open();
      byte[] pb;
      synchronized (phoneBook) {
        pb = serializePhoneBook(phoneBook);
      }
      CacheStore.getInstance().writePhoneBook(pb);
      CacheStore.getInstance().close();
      phoneBookDirty = false;
    } catch (Exception ex) {
    }
    catch (OutOfMemoryError outOfMem) {
    } finally {
      if (callback != null)
        offline = callback.onValidate(3, "");
      setPhoneBookLocked(false);
      if (!offline)
        releasePhoneBook();
    }
  }

  /**
   * With phoneBookDirty set, the book is marked loaded and memory is kept, before any lock or
   * store access. Otherwise stored data replaces phoneBook, and a failed read leaves
   * phoneBookLoaded false. With offline false, as for task 213, the book is kept only if the
   * callback returns true for code 3.
   */
  private void loadPhoneBook(boolean offline) {
    if (phoneBookDirty) {
      phoneBookLoaded = true;
      return;
    }
    try {
      setPhoneBookLocked(true);
      CacheStore.getInstance().open();
      byte[] data = CacheStore.getInstance().readPhoneBook();
      CacheStore.getInstance().close();
      if (data != null) {
        phoneBook = deserializeContacts(data);
      }
      phoneBookLoaded = true;
    } catch (CorruptDataException e) {
      phoneBookLoaded = false;
    } catch (Exception ex) {
      phoneBookLoaded = false;
    }
    catch (OutOfMemoryError outOfMem) {
    } finally {
      setPhoneBookLocked(false);
      if (!offline) {
        boolean savedOnline = false;
        if (callback != null)
          savedOnline = callback.onValidate(3, "");
        if (!savedOnline) { // clear data
          releasePhoneBook();
        }
      }
    }
  }

  /**
   * Checks the contact list, not talkTable.
   */
  public final boolean hasTalks() {
    if (!talkList.isEmpty()) {
      return true;
    }
    return false;
  }

  public final void setTalkDirty(boolean talkDirty) {
    this.talkDirty = talkDirty;
  }

  public final boolean isTalkDirty() {
    return talkDirty;
  }

  /**
   * Starts true. setFriendIds clears it when a friend id list arrives, and task 214 clears it on a
   * storage error.
   */
  private boolean loadPending = true;

  public final boolean isLoadPending() {
    return this.loadPending;
  }

  /** Marks the contact list as loading again (true) or done (false). */
  public final void setLoading(boolean loading) {
    this.loadPending = loading;
  }

  /**
   * Reading the phone book failed (access refused): the contact list is not submitted, so the
   * watchdog does not retry with an empty or partial list.
   */
  public final void markPhoneBookFailed(boolean failed) {
    // Only true has an effect; false leaves AppData.isLoaded as it was.
    if (failed)
      AppData.isLoaded = true;
  }

  /**
   * Looks in the contact list first, then in ignoreTable, and returns an empty string when neither
   * has the id.
   */
  public final String getContactName(long userId) {
    SessionBase mf = null;
    if ((mf = (SessionBase) talkList.get(userId)) != null) {
      return mf.getName();
    }
    if ((mf = (SessionBase) ignoreTable.get(userId)) != null) {
      return mf.getName();
    }
    return "";
  }

  /**
   * Acts only on a non-zero number. A non-empty phone book name replaces the item's name, and a
   * number missing from the phone book resets the item with 0L. With offline true the method takes
   * a lock, loads the book if needed and releases it afterwards; with false the caller must have
   * loaded it.
   */
  private void resolveFriendName(PhoneFriend item, boolean offline) {
    long number = item.getNumber();
    if (number != 0L) {
      if (offline) {
        setPhoneBookLocked(true);
        if (!phoneBookLoaded)
          loadPhoneBook(true);
      }
      if (phoneBook.containsKey(number)) {
        String name = (String) phoneBook.get(number);
        if (name != null && !name.equals("")) {
          item.setName(name);
        }
      } else {
        item.reset(0L);
      }
      if (offline) {
        setPhoneBookLocked(false);
        releasePhoneBook();
      }
    }
  }

  public final LongHashtable getFriendTable() {
    return friendTable;
  }

  /**
   * A null vector changes nothing, loadPending included. Null elements are skipped, and every
   * other element's String.valueOf must parse as a long.
   */
  public final void setFriendIds(Vector friendIds) {
    if (friendIds != null) {
      friendTable.clear();
      int length = friendIds.size();
      for (int i = 0; i < length; i++) {
        Object id = friendIds.elementAt(i);
        if (id != null) {
          long index = Long.parseLong(String.valueOf(id));
          friendTable.put(index, sentinel);
        }
      }
      loadPending = false;
    }
  }

  /**
   * A non-PhoneFriend item is wrapped as an active PhoneFriend. Selected entries get their name
   * from the phone book and gain focus. The entry is inserted only if its id is absent, but a
   * contact-list save for AppData.currentUserId is queued every time.
   */
  private void addFriendEntry(SessionBase item, boolean selected) {
    PhoneFriend friend;
    if (!(item instanceof PhoneFriend)) {
      friend = new PhoneFriend(item, true);
      item = friend;
    }
    ((PhoneFriend) item).setSelected(selected);
    if (selected) {
      resolveFriendName((PhoneFriend) item, true);
    }
    if (!talkList.containsKey(item.getId())) { // only add if not contain
      ContactCache.getInstance().insertFriendSorted((PhoneFriend) item);
    }
    ContactCache.getInstance().queueSaveTalks(AppData.currentUserId);
    if (selected)
      AppData.addFocus(item.getId());
  }

  /**
   * Binary search on sort keys narrows from and to until one or two candidates remain, then
   * inserts before the first key that is not smaller. A key equal to the midpoint goes right after
   * it. Example: keys a, c, e with d: ave 1 (c), d is larger so from becomes 2; from equals to, d
   * is not larger than e, so d is inserted at position 2. Sets talkDirty so saveTalkList writes.
   */
  private void insertFriendSorted(PhoneFriend item) {
    talkDirty = true;
    String temp = StringUtil.toSortKey(item.getName());

    if (!talkList.isEmpty()) {
      int position = -1;
      int from = 0, to = talkList.size() - 1;
      ContactList list = this.talkList;
      do { // binary search
        if (from > to) {
          position = -1;
          break;
        }
        if (to == from) {
          String compare = StringUtil.toSortKey(((PhoneFriend) list.getAt(from)).getName());
          int compareTo = temp.compareTo(compare);
          position = compareTo <= 0 ? from : from + 1;
          break;
        }
        if (to - from <= 1) {
          String toCompare = StringUtil.toSortKey(((PhoneFriend) list.getAt(from)).getName());
          int compareFrom = temp.compareTo(toCompare);
          if (compareFrom <= 0) {
            position = from;
          } else {
            toCompare = StringUtil.toSortKey(((PhoneFriend) list.getAt(to)).getName());
            int compareTo = temp.compareTo(toCompare);
            position = compareTo <= 0 ? to : to + 1;
          }
          break;
        }

        int ave = (from + to) / 2;

        String compare = StringUtil.toSortKey(((PhoneFriend) list.getAt(ave)).getName());
        int compareTo = temp.compareTo(compare);
        if (compareTo < 0) {
          to = ave;
        } else if (compareTo <= 0) {
          position = ave + 1;
          break;
        } else {
          from = ave + 1;
        }
      } while (true);
      list.insertAt(position, item.getId(), item);
    } else {
      talkList.put(item.getId(), item);
    }
  }

  /**
   * Returns the removed PhoneFriend, or null when the id was absent, and drops the id's focus in
   * either case.
   */
  private PhoneFriend removeTalkContact(long id) {
    PhoneFriend item = (PhoneFriend) talkList.get(id);
    talkList.remove(id);

    AppData.removeFocus(id);
    return item;
  }

  public final PhoneFriend getTalkContact(long id) {
    return (PhoneFriend) talkList.get(id);
  }

  public final boolean hasTalkContact(long id) {
    return talkList.containsKey(id);
  }

  public final ContactList getTalkList() {
    return talkList;
  }

  /**
   * Queues type 220, so the list is cleared on the worker thread after all earlier queued tasks.
   */
  public final void queueTalkReset() {
    ChatTask task = new ChatTask(this, 0L, 220);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  public final void resetTalkList() {
    talkList.clear();
    talkDirty = false;
  }

  /**
   * Queues type 208, which run handles with saveTalkList.
   */
  public final void queueSaveTalks(long id) {
    ChatTask task = new ChatTask(this, id, 208);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Writes only when talkDirty is set, and leaves it set. Serialization holds the talkList lock,
   * the same lock applyFriendList holds while rebuilding. A successful write clears lightMode, so
   * later loads read the main list and check the login id.
   */
  public final void saveTalkList(long id) {
    if (talkDirty) {
      try {
        byte[] friendList;
        synchronized (talkList) {
          friendList = serializeTalks(talkList, id);
        }
        CacheStore.getInstance().open();
        CacheStore.getInstance().writeTalkList(friendList);
        CacheStore.getInstance().close();
        lightMode = false;
      } catch (Exception ex) {
      }
      catch (OutOfMemoryError outofmemoryError) {
      }
    }
  }

  /**
   * Queues type 215, which run handles with loadTalkTable.
   */
  public final void queueLoadTalks(long id) {
    ChatTask task = new ChatTask(this, id, 215);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /** Queues writing the phone book to the store (type 207). */
  public final void commitPending() {
    // The worker runs savePhoneBook, so the callback's code 3 answer decides whether the phone
    // book stays in memory afterwards.
    ChatTask task = new ChatTask(this, 0L, 207);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Queues type 214, the contact-list load handled inside run.
   */
  public final void queueLoadTalks() {
    ChatTask task = new ChatTask(this, 0L, 214);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  public final void setSelectedIds(Vector selectedIds) {
    // Only the reference is replaced; the old vector is not emptied.
    this.selectedIds = null;
    this.selectedIds = selectedIds;
  }

  public final Vector getSelectedIds() {
    return selectedIds;
  }

  /**
   * Empties the vector before dropping it, so any caller still holding that vector sees it empty.
   */
  public final void clearSelectedIds() {
    if (selectedIds != null) {
      selectedIds.removeAllElements();
      selectedIds = null;
    }

  }

  public final void setSelectedAddresses(Vector selectedAddresses) {
    this.selectedAddresses = null;
    this.selectedAddresses = selectedAddresses;
  }

  public final Vector getSelectedAddresses() {
    return selectedAddresses;
  }

  /**
   * Empties the vector before dropping it, so any caller still holding that vector sees it empty.
   */
  public final void clearSelectedAddresses() {
    if (selectedAddresses != null) {
      selectedAddresses.removeAllElements();
      selectedAddresses = null;
    }
  }

  /** Results of the last profile search, kept while a found profile is open. */
  private Vector cachedFriends = null;

  public final void setCachedFriends(Vector cachedFriends) {
    this.cachedFriends = cachedFriends;
  }

  public final Vector getCachedFriends() {
    return cachedFriends;
  }

  /** Drops the kept search results. */
  public final void resetSession() {
    if (cachedFriends != null) {
      cachedFriends.removeAllElements();
      cachedFriends = null;
    }
  }

  /**
   * Kept by reference.
   */
  public final void setCachedBytes(byte[] bty) {
    this.cachedBytes = bty;
  }

  public final void clearCachedBytes() {
    cachedBytes = null;
  }

  public final boolean hasCachedBytes() {
    if (cachedBytes != null)
      return true;
    return false;
  }

  public final byte[] getCachedBytes() {
    return cachedBytes;
  }

  /**
   * Writes the "$DATA$" header, then for each entry an int length and the record's toBytes bytes.
   * There is no count or end marker, so readers stop at the end of the data. Returns null when
   * writing fails. Both ignoreTable and talkTable are written with it.
   */
  private static byte[] serializeIgnoreTable(LongHashtable data) {
    LogUtil.currentTime();
    SessionBase mf = null;
    ByteArrayOutputStream out = null;
    DataOutputStream dataOut = null;
    byte[] bytes = null;
    try {
      out = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(out);
      dataOut.writeUTF("$DATA$");
      LongIterator result = data.keys();
      while (result.hasMoreElements()) {
        long key = result.nextKey();
        mf = (SessionBase) data.get(key);
        byte[] source = mf.toBytes();
        int length = source.length;
        dataOut.writeInt(length);
        dataOut.write(source);
      }
      bytes = out.toByteArray();
    } catch (Exception ex) {
    }
    catch (OutOfMemoryError outOfMem) {
    } finally {
      if (dataOut != null) {
        try {
          dataOut.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bytes;
  }

  /**
   * type -107 builds Talk records and -108 PhoneFriend records; any other type, a negative
   * length, the end of the data or a record that parses to null ends the loop, keeping what was
   * read. A header other than "$DATA$" raises CorruptDataException.
   */
  private static LongHashtable deserializeTable(byte[] result, int type) throws CorruptDataException {
    LogUtil.currentTime();
    LongHashtable data = new LongHashtable();
    if (result != null) {
      ByteArrayInputStream in = new ByteArrayInputStream(result);
      DataInputStream dataIn = new DataInputStream(in);

      try {
        String cacheVersion = dataIn.readUTF();
        if (!cacheVersion.equals("$DATA$")) {
          throw new CorruptDataException((byte) 0);
        }
        int length = 0;
        byte[] bty = null;
        do {
          // Records are read until the stream ends; the EOFException that ends the data is caught
          // below.
          if ((length = dataIn.readInt()) < 0) {
            break;
          }
          // A length too large for memory makes this allocation fail; the OutOfMemoryError is
          // caught and the records read so far are returned.
          bty = new byte[length];
          dataIn.readFully(bty);
          SessionBase mf = null;
          if (type == -107) {
            mf = Talk.fromBytes(bty);
          } else if (type == -108) {
            mf = PhoneFriend.deserialize(bty);
          }
          if (mf != null) {
            data.put(mf.getId(), mf);
          } else {
            break;
          }
        } while (true);

      } catch (EOFException ex) {
      } catch (IOException iOe) {
      } catch (OutOfMemoryError outOfMem) {
      } finally {
        try {
          dataIn.close();
        } catch (IOException ioe) {
        }
      }
    }
    return data;
  }

  /**
   * Writes the header, an entry count, then a number and name for each entry. The count and keys
   * come from phoneBook itself and only the names from data, so callers pass phoneBook.
   */
  private byte[] serializePhoneBook(LongHashtable data) {
    ByteArrayOutputStream out = null;
    DataOutputStream dataOut = null;
    byte[] bytes = null;
    try {
      out = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(out);
      dataOut.writeUTF("$DATA$");
      dataOut.writeInt(phoneBook.count());
      LongIterator result = phoneBook.keys();
      while (result.hasMoreElements()) {
        long number = result.nextKey();
        String name = (String) data.get(number);
        dataOut.writeLong(number);
        dataOut.writeUTF(name);
      }

      bytes = out.toByteArray();
    } catch (Exception ex) {
    } catch (OutOfMemoryError outOfMem) {
    } finally {
      if (dataOut != null) {
        try {
          dataOut.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bytes;
  }

  /**
   * Reads the header, a count, then that many number and name pairs. readUTF never returns null,
   * so each pair read is stored. Any error returns the pairs read so far, which may be none.
   */
  private static LongHashtable deserializeContacts(byte[] ctts) {
    LongHashtable pb = new LongHashtable();
    if (ctts != null) {
      ByteArrayInputStream in = new ByteArrayInputStream(ctts);
      DataInputStream dataIn = new DataInputStream(in);
      try {
        String cacheVersion = dataIn.readUTF();
        if (!cacheVersion.equals("$DATA$")) {
          throw new CorruptDataException((byte) 0);
        }
        int length = dataIn.readInt();
        for (int i = 0; i < length; i++) {
          long number = dataIn.readLong();
          String name = null;
          if ((name = dataIn.readUTF()) != null) {
            pb.put(number, name);
          }
        }
      } catch (Exception ex) {
      }
      catch (OutOfMemoryError outOfMem) {
      } finally {
        try {
          dataIn.close();
        } catch (IOException ioe) {
        }
        try {
          in.close();
        } catch (IOException ioe) {
        }
      }
    }
    return pb;
  }

  /**
   * Writes the header and loginId, then for each entry an int length, the long key and the record
   * bytes. The key goes separately from the record, unlike serializeIgnoreTable.
   */
  private static byte[] serializeTalks(ContactList ctts, long loginId) {
    LogUtil.currentTime();
    ByteArrayOutputStream out = null;
    DataOutputStream dataOut = null;
    byte[] bytes = null;
    try {
      out = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(out);
      dataOut.writeUTF("$DATA$");
      dataOut.writeLong(loginId);

      int count = ctts.size();
      SessionBase mf = null;
      for (int i = 0; i < count; i++) {
        mf = (SessionBase) ctts.getAt(i);
        long id = ctts.keyAt(i);
        byte[] data = mf.toBytes();
        int length = data.length;
        dataOut.writeInt(length);
        dataOut.writeLong(id);
        dataOut.write(data);
      }
      bytes = out.toByteArray();
    } catch (Exception ex) {
    }
    catch (OutOfMemoryError outOfMem) {
    } finally {
      if (dataOut != null) {
        try {
          dataOut.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bytes;
  }

  /**
   * In lightMode the stream is read as having no login id field and is accepted for the current
   * user. Otherwise a stored login id other than AppData.currentUserId yields an empty list.
   * Records that parse to null are skipped without ending the loop.
   */
  private ContactList deserializeTalks(byte[] ctts) {

    ContactList clist = new ContactList();
    if (ctts != null) {
      ByteArrayInputStream in = new ByteArrayInputStream(ctts);
      DataInputStream dataIn = new DataInputStream(in);
      try {
        String cacheVersion = dataIn.readUTF();
        if (!cacheVersion.equals("$DATA$")) {
          throw new CorruptDataException((byte) 0);
        }
        long loginId = 0;
        if (lightMode) {
          loginId = AppData.currentUserId;
        } else {
          loginId = dataIn.readLong();
        }
        if (loginId == AppData.currentUserId) {
          long id = 0;
          int length = 0;
          byte[] bty = null;
          do {
            length = dataIn.readInt();
            if (length < 0) {
              break;
            }
            id = dataIn.readLong();
            bty = new byte[length];
            dataIn.readFully(bty);
            PhoneFriend mf = null;
            mf = PhoneFriend.deserialize(bty);
            if (mf != null) {
              clist.put(id, mf);
            }
          } while (true);
        }
      } catch (EOFException ex) {
      } catch (Exception ex) {
      }
      catch (OutOfMemoryError outOfMem) {
      } finally {
        try {
          dataIn.close();
        } catch (IOException ioe) {
        }
      }
    }
    return clist;
  }

  // draft message
  private boolean draftLoaded = false;
  /**
   * Maps an id to a String[2]: slot 0 holds the user's draft text, slot 1 the talk's last text
   * recorded by addTalk and updateTalk.
   */
  private LongHashtable draftMessages;
  /**
   * Returned for ids without an entry and shared by all callers. setDraftName writes only into
   * arrays taken from draftMessages, so this one stays unchanged.
   */
  private final static String[] zeroLengthArray = new String[]{"", ""};

  private String[] getNames(long id) {
    Object b = draftMessages.get(id);
    if (b != null) {
      return (String[]) b;
    }
    return zeroLengthArray;
  }

  /**
   * modified true targets slot 0, false targets slot 1. An existing array is updated in place and
   * false is returned; otherwise a new array gets the other slot empty and true is returned.
   */
  private boolean setDraftName(long id, String value, boolean modified) {
    if (draftMessages.containsKey(id)) {
      String[] names = getNames(id);
      if (modified) {
        names[0] = value;
      } else {
        names[1] = value;
      }
      return false;
    }
    String names[] = new String[2];
    if (modified) {
      names[0] = value;
      names[1] = "";
    } else {
      names[0] = "";
      names[1] = value;
    }
    draftMessages.put(id, names);
    return true;
  }

  /**
   * Returns early when the message equals the stored draft, or when there is no entry and the
   * message is null or empty. A blank message stores "" in slot 0. Example: "  " on an existing
   * entry clears the draft, and refreshLastMessage then falls back to the chat's last message.
   */
  public final void setDraft(SessionBase value, String message) {
    long id = value.getId();
    if (draftMessages.containsKey(id)) {
      String[] descs = getNames(id);
      if (message != null) {
        if (message.equals(descs[0]))
          return;
      }
    } else if (message == null || message.equals("")) {
      return;
    }
    if (message == null || message.trim().equals("")) { // empty message
      setDraftName(id, "", true);
    } else {
      setDraftName(id, message, true);
    }
    refreshLastMessage(value, message);
  }

  // shows the draft, else the last chat message, as the talk's last message
  private void refreshLastMessage(SessionBase value, String message) {
    long id = value.getId();
    if (message != null && !message.trim().equals("")) {
      // A real draft becomes the talk's text, flagged as modified and stamped with the current
      // local time.
      saveDraftMessage(message, TimeFormat.toLocalSeconds(System.currentTimeMillis()), true);
      return;
    }
    // Without a draft, the stored slot 1 text wins over the newest chat message, but the newest
    // message's time is used, in seconds as rows keep it (a received message's is in milliseconds).
    ChatHistory history = ChatStore.getInstance().loadChat(value);
    Vector messages = null;
    if (history != null) {
      messages = history.getMessages();
    }
    String[] names = getNames(id);
    if (messages != null && !messages.isEmpty()) {
      ChatMessage last = (ChatMessage) messages.elementAt(messages.size() - 1);
      String text;
      if (!names[1].trim().equals("")) {
        text = names[1];
      } else {
        text = last.getLayoutString();
      }
      saveDraftMessage(text, last.isSelf() ? last.getTimestamp() : last.getTimestamp() / 1000L, false);
      return;
    }
    Talk talk;
    // With no chat messages, the stored slot 1 text is put back unflagged. With neither a message
    // nor that text, the talk row is removed together with its drafts and draftIds entry.
    if (!names[1].trim().equals("") && (talk = getTalk(id)) != null) {
      talk.update(names[1], -9900L);
      talk.setFlagged(false);
      return;
    }
    removeTalk(id);
  }

  /**
   * Always targets AppData.getCurrentChatId() and creates the talk when missing. The flag is set
   * before the comparison, so unchanged text still updates it but keeps the old time. Only a new
   * talk goes through updateTalk, with its trim and draftIds entry; an existing one changes in
   * place without setting messagesDirty.
   */
  private void saveDraftMessage(String message, long timestamp, boolean modified) {
    String oldMessage = null;
    Talk item = getTalk(AppData.getCurrentChatId());
    if (item == null) {
      item = new Talk();
      item.setId(AppData.getCurrentChatId());
      item.setName(AppData.getCurrentName());
    } else {
      oldMessage = item.getName4();
    }
    item.setFlagged(modified);
    String valueText = message;
    if (oldMessage != null && oldMessage.equals(valueText)) {
      return;
    }
    item.update(valueText, -9900L);
    item.setSize(timestamp);
    if (oldMessage == null)
      updateTalk(item);
  }

  private void removeDraft(long id) {
    draftMessages.remove(id);

  }

  private void addDraft(long id, String value) {
    setDraftName(id, value, false);
  }


  /**
   * Returns "" when the id has no entry.
   */
  public final String getDraftName(SessionBase value) {
    String[] values = getNames(value.getId());
    return values[0];
  }

  /**
   * Skips id 0. An empty table is also skipped unless it was loaded. draftLoaded is cleared after
   * a write, so loadDraftTable reads from the store again.
   */
  public final void saveDraftTable(long id) {
    if (id == 0) return;
    try {
      if ((draftMessages == null || draftMessages.isEmpty()) && !draftLoaded)
        return;
      byte[] drafts = serializeDraftTable();
      CacheStore.getInstance().open();
      CacheStore.getInstance().writeDraftIds(drafts, id);
      CacheStore.getInstance().close();
      draftLoaded = false;
    } catch (Exception e) {
    }
  }

  /**
   * Does nothing for id 0 or when already loaded. Existing drafts are cleared before the read, and
   * draftLoaded is set even when the read fails.
   */
  private void loadDraftTable(long id) {
    try {
      if (draftLoaded || id == 0)
        return;
      draftMessages.clear();
      CacheStore.getInstance().open();
      byte[] data = CacheStore.getInstance().readDraftIds(id);
      CacheStore.getInstance().close();
      if (data != null) {
        deserializeDraft(data);
      }
    } catch (CorruptDataException e) {
    } catch (Exception e) {
    }
    draftLoaded = true;
  }

  /**
   * Reads a count, then an id with its slot 0 and slot 1 text, adding to the current entries. The
   * first error stops the loop and keeps what was read.
   */
  private void deserializeDraft(byte[] result) {
    if (result != null) {
      ByteArrayInputStream in = new ByteArrayInputStream(result);
      DataInputStream dataIn = new DataInputStream(in);
      try {
        String cacheVersion = dataIn.readUTF();
        if (!cacheVersion.equals("$DATA$")) {
          throw new CorruptDataException((byte) 0);
        }
        int count = dataIn.readInt();
        for (int i = 0; i < count; i++) {
          long id = dataIn.readLong();
          String draft = dataIn.readUTF();
          String content = dataIn.readUTF();
          draftMessages.put(id, new String[]{draft, content});
        }
      } catch (Exception ex) {
      }
      finally {
        try {
          dataIn.close();
        } catch (IOException ioe) {
        }
        try {
          in.close();
        } catch (IOException ioe) {
        }
      }
    }
  }

  /**
   * Entries whose two slots are both empty are left out of the written records.
   */
  private byte[] serializeDraftTable() {
    ByteArrayOutputStream out = null;
    DataOutputStream dataOut = null;
    byte[] bytes = null;
    try {
      out = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(out);
      LongIterator iter = draftMessages.keys();
      dataOut.writeUTF("$DATA$");
      dataOut.writeInt(draftMessages.count());
      while (iter.hasMoreElements()) {
        long id = iter.nextKey();
        String[] values = getNames(id);
        if (!values[0].equals("") || !values[1].equals("")) {
          dataOut.writeLong(id);
          dataOut.writeUTF(values[0]);
          dataOut.writeUTF(values[1]);
        }
      }

      bytes = out.toByteArray();
    } catch (Exception ex) {
    } finally {
      if (dataOut != null) {
        try {
          dataOut.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bytes;
  }

  /**
   * Queues type 211, which run handles with saveDraftTable.
   */
  public final void queueSaveDraft(long id) {
    ChatTask task = new ChatTask(this, id, 211);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Queues type 217, which run handles with loadDraftTable.
   */
  public final void queueLoadDraft(long id) {
    ChatTask task = new ChatTask(this, id, 217);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
  }

  /**
   * Removes each unprotected talk and deletes its stored chat. The AppData totals are not changed
   * here.
   */
  public final void clearNonBlocked() {
    LongIterator iter = talkTable.values();
    Talk item;
    while (iter.hasMoreElements()) {
      item = (Talk) iter.nextElement();
      if (item != null && !isProtected(item.getId())) {
        removeTalk(item.getId());
        ChatStore.getInstance().deleteChat(item);
      }
    }
  }

  /**
   * Removes each talk and deletes its stored chat. The AppData totals are not changed here.
   */
  public final void removeAllTalks() {
    LongIterator iter = talkTable.values();
    Talk item;
    while (iter.hasMoreElements()) {
      item = (Talk) iter.nextElement();
      if (item != null) {
        removeTalk(item.getId());
        ChatStore.getInstance().deleteChat(item);
      }
    }
  }

  /**
   * True when the id is in draftIds, in the contact list, or reported by TimedEntry.hasOffset.
   */
  public final boolean isProtected(long senderId) {
    if (!this.draftIds.containsKey(senderId) && !hasTalkContact(senderId) && !TimedEntry.hasOffset(senderId)) {
      return false;
    }
    return true;
  }

  /**
   * Writes the header, the key count and each key. Values are not stored because they are always
   * 0.
   */
  private byte[] serializeDraftIds() {
    ByteArrayOutputStream out = null;
    DataOutputStream dataOut = null;
    byte[] bytes = null;
    try {
      out = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(out);
      dataOut.writeUTF("$DATA$");
      dataOut.writeInt(draftIds.size());
      KeyEnumerator iter = draftIds.keys();
      while (iter.hasMoreKeys()) {
        long id = iter.nextKey();
        dataOut.writeLong(id);
      }

      bytes = out.toByteArray();
    } catch (Exception ex) {
    } finally {
      if (dataOut != null) {
        try {
          dataOut.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
    }
    return bytes;
  }

  /**
   * Adds ids without clearing first; loadDraftIdTable clears draftIds before calling it.
   */
  private void deserializeDraftIds(byte[] result) {
    if (result == null)
      return;
    ByteArrayInputStream in = new ByteArrayInputStream(result);
    DataInputStream dataIn = new DataInputStream(in);
    try {
      String cacheVersion = dataIn.readUTF();
      if (!cacheVersion.equals("$DATA$")) {
        throw new CorruptDataException((byte) 0);
      }
      int count = dataIn.readInt();
      for (int i = 0; i < count; i++) {
        long id = dataIn.readLong();
        draftIds.put(id, 0);
      }
    } catch (Exception ex) {
    }
    finally {
      try {
        dataIn.close();
      } catch (IOException ioe) {
      }
      try {
        in.close();
      } catch (IOException ioe) {
      }
    }
  }

  /**
   * Checks the queue under its lock. An empty queue clears workerThread before returning false,
   * which lets the next queue call start a new thread.
   */
  private boolean hasNextTask() {
    synchronized (taskQueue) {
      if (taskQueue.size() > 0)
        return true;
      workerThread = null;
      return false;
    }
  }

  /**
   * Handles tasks one at a time in queue order and dispatches on the type code. A type with no
   * branch is removed and ignored.
   */
  public final void run() {
    while (hasNextTask()) {
      // The head is read before it is removed, so a task queued meanwhile waits its turn.
      ChatTask task = (ChatTask) taskQueue.elementAt(0);
      int type = task.getType();
      long id = task.getId();
      taskQueue.removeElementAt(0);
      if (type == 207) {// SAVE_PHONE_BOOK
        savePhoneBook();
      } else if (type == 208) {// SAVE_CONTACT_LIST
        saveTalkList(id);
      } else if (type == 209) { // SAVE_TALK_TABLE
        saveIgnoreTable2(id);
      } else if (type == 210) { // SAVE_IGNORE_TABLE
        saveIgnoreTable(id);
      } else if (type == 211) { //SAVE_DRAFT_NAMES
        saveDraftTable(id);
      } else if (type == 213) { // load_phone_book
        loadPhoneBook(false);
      } else if (type == 214) { // LOAD_CONTACT_LIST
        // A null read keeps the list already in memory. talkDirty ends true when a list exists,
        // and also when the store reports a storage error, which also clears loadPending. The
        // finally block picks the follow-up: with a list, a light-mode refresh or a contact load
        // plus a code 1 callback; without one, the clock offset is reset before the remote load.
        try {
          CacheStore.getInstance().open();
          byte[] data = null;
          if (lightMode) {
            data = CacheStore.getInstance().readTalkListAlt();
          } else {
            data = CacheStore.getInstance().readTalkList();
          }
          CacheStore.getInstance().close();
          if (data != null) {
            talkList = deserializeTalks(data);

          }
          if (!talkList.isEmpty()) {
            talkDirty = true;
          } else {
            talkDirty = false;
          }
        } catch (CorruptDataException e) {
          talkDirty = false;
        } catch (Exception ex) {
          talkDirty = false;
          if (CacheStore.getInstance().hasStorageError()) {
            talkDirty = true;
            loadPending = false;
          }
        }
        catch (OutOfMemoryError outOfMem) {
        } finally {
          if (talkDirty) {
            if (lightMode) {
              String id1s = describeTalkIds();
              RefreshTask t = new RefreshTask(id1s, this);
              ApiRequestQueue.getInstance().enqueue(t);
              AppData.setContactsSubmitTime(0L);
            } else {
              ChatController.getInstance().startLoadContacts();
            }
            if (callback != null)
              callback.onValidate(1, "");
          } else {
            // The clock offset (TimeFormat) is reset as a pair: the phone's clock is used as is
            // until the next login tells the server's time again.
            AppData.lastCheckTime = 0L;
            AppData.lastActiveTime = 0L;
            ChatController.getInstance().startLoadContacts(); // start remote load
          }

        }
      } else if (type == 215) { // LOAD_TALK_TABLE
        loadTalkTable(id);
      } else if (type == 217) {
        loadDraftTable(id);
      } else if (type == 216) { // load ignore
        long userId = id;
        try {
          // In offline mode the stored file is reset and the in-memory table is kept, marked dirty
          // so a later saveIgnoreTable writes it. Otherwise stored data, when present, replaces
          // the table. A failure clears ignoreDirty, so saveIgnoreTable skips writing.
          if (ignoreSaveNeeded) {
            ignoreDirty = true;
            CacheStore.getInstance().open();
            CacheStore.getInstance().resetIgnoreFile();
            CacheStore.getInstance().close();
          } else {
            CacheStore.getInstance().open();
            byte[] data = CacheStore.getInstance().readIgnoreTable(userId);
            CacheStore.getInstance().close();
            if (data != null) {
              ignoreTable = deserializeTable(data, -108);
            }
            ignoreDirty = true;
          }
        } catch (CorruptDataException e) {
          ignoreDirty = false;
        } catch (Exception ex) {
          ignoreDirty = false;
        }
        catch (OutOfMemoryError outOfMem) {
        }
      } else if (type == 220) {
        resetTalkList();
      }
    }
  }

  /**
   * Counts resends made by retryLastFailedRequest. It is reset when a fetch starts, a page
   * succeeds, or a fetch fails or gives up. onRequestError keeps a partial fetch for retry only
   * while the count is below 3.
   */
  private int retryCount;

  /**
   * True while the friend-list fetch is in flight after being started or resent. onRequestError
   * clears it, which lets retryLastFailedRequest send it again.
   */
  private boolean lastSaveRetrying;

  /**
   * True while the block-list fetch is in flight after being started or resent. onRequestError
   * clears it, which lets retryLastFailedRequest send it again.
   */
  private boolean lastLoadRetrying;

  /**
   * The friend-list fetch in flight or waiting for retry. While it or pendingLoadTask is set,
   * successful friend actions are recorded in pendingActions.
   */
  private SaveTask pendingSaveTask;

  private BlockedFriendsRequest pendingLoadTask;

  /**
   * Retries a pending save before a pending load. Each is resent once until onRequestError clears its
   * retrying flag again. With nothing to retry, AppData.isOpen is cleared.
   */
  public final void retryLastFailedRequest() {
    ApiRequest retry = null;
    if (pendingSaveTask != null && !lastSaveRetrying) {
      retry = pendingSaveTask;
      lastSaveRetrying = true;
    } else if (pendingLoadTask != null && !lastLoadRetrying) {
      retry = pendingLoadTask;
      lastLoadRetrying = true;
    } else {
      AppData.isOpen = false;
      return;
    }
    retryCount++;
    ApiRequestQueue.getInstance().enqueue(retry);
  }

  /** Starts the retry count of the friend-list fetches over. */
  public final void resetRetry() {
    retryCount = 0;
  }

  /**
   * True only while a friend-list fetch is in flight, not while it waits for a retry.
   */
  public final boolean hasPendingSave() {
    if (pendingSaveTask != null && lastSaveRetrying) {
      return true;
    }
    return false;
  }


  /**
   * SessionManager records of friend actions that succeeded during a fetch. recorrectCacheAction
   * replays them after applyFriendList, so the fetched list does not undo them.
   */
  private Vector pendingActions = new Vector();

  /**
   * Loads the phone book under a lock, clears focus and rebuilds the contact list in sorted order,
   * keeping the first of any duplicate ids. The pending actions are then replayed, the list is
   * saved on this thread, and the phone book is released. The friend screen is refreshed unless
   * the callback returns true for code 1.
   */
  final void applyFriendList(Vector list) {
    PhoneFriend item;
    setPhoneBookLocked(true);
    if (!phoneBookLoaded)
      loadPhoneBook(true);
    AppData.clearFocus();
    synchronized (talkList) {
      if (talkList.isEmpty()) {
        for (int i = 0; i < list.size(); i++) {
          item = (PhoneFriend) list.elementAt(i);
          if (!talkList.containsKey(item.getId())) {
            resolveFriendName(item, false);
            insertFriendSorted(item);
          }
        }
      } else {
        // The old list is kept only to compare selection: ids new since then become selected and
        // focused, and previously selected ones stay selected. It is cleared afterwards.
        ContactList temp = talkList;
        talkList = new ContactList();
        for (int i = 0; i < list.size(); i++) {
          item = (PhoneFriend) list.elementAt(i);
          if (!talkList.containsKey(item.getId())) {
            if (!temp.containsKey(item.getId())) { // new friends
              item.setSelected(true);
              AppData.addFocus(item.getId());
            } else {
              PhoneFriend old = (PhoneFriend) temp.get(item.getId());
              if (old.getSelected())
                item.setSelected(true);
            }
            resolveFriendName(item, false);
            insertFriendSorted(item);
          }
        }
        temp.clear();
      }
    }
    recorrectCacheAction();
    saveTalkList(AppData.currentUserId);
    setPhoneBookLocked(false);
    releasePhoneBook();
    talkDirty = true;
    boolean handled = false;
    if (callback != null)
      handled = callback.onValidate(1, "");
    if (!handled)
      ChatController.getInstance().refreshFriendScreen();
  }

  /**
   * Replays the same codes onSuccess applies: 10 adds to the contact list selected, 11 removes
   * from it, 12 moves an entry into ignoreTable, and 13 takes it out and adds it back unselected
   * if it is active. The list is emptied after the replay.
   */
  private void recorrectCacheAction() {
    if (!pendingActions.isEmpty()) {
      SessionBase temp;
      long id;
      SessionManager action;
      for (int i = 0; i < pendingActions.size(); i++) {
        action = (SessionManager) pendingActions.elementAt(i);
        temp = action.profile;
        id = temp.getId();
        switch (action.status) {
          case 10:
            if (!talkList.containsKey(id)) {
              addFriendEntry(temp, true);
            }
            break;
          case 11:
            if (talkList.containsKey(id)) {
              removeTalkContact(id);
            }
            break;
          case 12:
            if (talkList.containsKey(id)) {
              PhoneFriend mf = removeTalkContact(id);
              temp = mf;
            }
            if (!ignoreTable.containsKey(id)) {
              addContact(temp, temp.getActive());
            }
            break;
          case 13:
            if (ignoreTable.containsKey(id)) {
              temp = (SessionBase) ignoreTable.get(id);
              removeIgnored(id);
            }
            if (temp.getActive() && !talkList.containsKey(id)) {
              addFriendEntry(temp, false);
            }
            break;
        }

      }
      pendingActions.removeAllElements();
    }
  }

  /**
   * Rebuilds ignoreTable from the block-list fetch. An old record with a non-zero number is kept
   * over the fetched one, so its phone-book name survives. A type 210 save for the current user is
   * queued and the callback gets code 2.
   */
  private void applyTalkList(Vector list) {
    SessionBase item;
    setPhoneBookLocked(true);
    if (!phoneBookLoaded)
      loadPhoneBook(true);
    synchronized (ignoreTable) {
      LongHashtable temp = ignoreTable;
      ignoreTable = new LongHashtable();
      for (int i = 0; i < list.size(); i++) {
        item = (PhoneFriend) list.elementAt(i);
        long id = item.getId();
        PhoneFriend old = (PhoneFriend) temp.get(id);
        if (old != null && old.getNumber() != 0) {
          ignoreTable.put(id, old);
        } else {
          ignoreTable.put(id, item);
        }
      }
      System.gc();
    }
    ignoreDirty = true;
    AppData.skipBlockListLoad = true;
    long loginId = AppData.currentUserId;
    ChatTask task = new ChatTask(this, loginId, 210);
    taskQueue.addElement(task);
    if (workerThread == null) {
      workerThread = new Thread(this);
      workerThread.start();
    }
    setPhoneBookLocked(false);
    releasePhoneBook();
    ignoreDirty = true;
    if (callback != null)
      callback.onValidate(2, "");
  }

  /**
   * Joins the contact ids in list order, then drops the trailing comma. Example: ids 5 and 9 give
   * "[5,9]".
   */
  private String describeTalkIds() {
    int length = talkList.size();
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    for (int i = 0; i < length; i++) {
      buffer.append(((SessionBase) talkList.getAt(i)).getId()).append(",");
    }
    buffer.deleteCharAt(buffer.length() - 1);
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * true always tries a save; false tries one only while friendListLoaded is false, which onSuccess
   * sets true after a completed save.
   */
  public final void setRefreshing(boolean value) {
    if (value) { // refreshing
      // Clears both loaded flags and saves them, then starts a friend-list fetch. That fetch is
      // skipped if one is already pending.
      AppData.friendListLoaded = false;
      AppData.blockListLoaded = false;
      AppData.saveSetting();
      AppData.skipBlockListLoad = false;
      startFriendListLoad(false);
    } else {
      if (!AppData.friendListLoaded) {
        startFriendListLoad(false); // start save
      } else {
        AppData.skipFriendListLoad = true;
      }
      if (!AppData.blockListLoaded) {
        AppData.skipBlockListLoad = false;
      } else {
        AppData.skipBlockListLoad = true;
      }
    }
  }

  /**
   * true sends action 12, moving the entry to ignoreTable; false sends 13, taking it out. The
   * result comes back through onSuccess or onRequestError.
   */
  public final void queueFriendAction(SessionBase item, boolean value) {
    int action = value ? 12 : 13;
    ActionTask task = new ActionTask(action, item, this);
    ApiRequestQueue.getInstance().enqueue(task);
  }

  /**
   * true sends action 10, adding to the contact list; false sends 11, removing from it.
   */
  public final void queueTalkAction(SessionBase item, boolean value) {
    int action = value ? 10 : 11;
    ActionTask task = new ActionTask(action, item, this);
    ApiRequestQueue.getInstance().enqueue(task);
  }

  /**
   * Starts a fetch whose last page rebuilds ignoreTable, even if one is pending. lastLoadRetrying
   * is set so retryLastFailedRequest leaves it alone until onRequestError clears the flag.
   */
  public final void startBlockListLoad() {
    AppData.blockListLoaded = false;
    AppData.skipBlockListLoad = true;
    BlockedFriendsRequest task = new BlockedFriendsRequest(this, 201);
    ApiRequestQueue.getInstance().enqueue(task);
    retryCount = 0;
    pendingLoadTask = task;
    lastLoadRetrying = true;
  }

  /**
   * A pending fetch makes a call with false return false and leave it running; with true the
   * pending fetch is cancelled and replaced. Returns true whenever a new fetch is queued.
   */
  public final boolean startFriendListLoad(boolean again) {
    if (pendingSaveTask != null) {
      if (!again) {
        return false;
      } else {
        pendingSaveTask.cancel();
      }
    }
    AppData.friendListLoaded = false;
    AppData.skipFriendListLoad = true;
    SaveTask task = new SaveTask(this, 201);
    ApiRequestQueue.getInstance().enqueue(task);
    retryCount = 0;
    pendingSaveTask = task;
    lastSaveRetrying = true;
    return true;
  }

  /**
   * A paged fetch is sent again as the same task until nextPage reports no more pages, and only
   * then are the collected items applied. An ActionTask result edits the tables, is recorded for
   * replay if a fetch is pending, and goes to the callback with the resulting entry.
   */
  public final void onSuccess(Response response) {
    if (response instanceof BlockedFriendsRequest) {
      BlockedFriendsRequest task = (BlockedFriendsRequest) response;
      if (task.nextPage()) {
        retryCount = 0;
        ApiRequestQueue.getInstance().enqueue(task);
        return;
      }
      applyTalkList(task.getItems());
      pendingLoadTask = null;
      retryCount = 0;
      lastLoadRetrying = false;
      AppData.blockListLoaded = true;
      AppData.saveSetting();
    } else if (response instanceof SaveTask) {
      SaveTask task = (SaveTask) response;
      if (task.nextPage()) {
        retryCount = 0;
        ApiRequestQueue.getInstance().enqueue(task);
        return;
      }
      applyFriendList(task.getItems());
      pendingSaveTask = null;
      retryCount = 0;
      lastSaveRetrying = false;
      AppData.friendListLoaded = true;
      AppData.saveSetting();
    } else if (response instanceof RefreshTask) {
      ChatController.getInstance().syncContactsHash();
    } else if (response instanceof ActionTask) {
      ActionTask task = (ActionTask) response;
      int taskType = task.getActionType();
      SessionBase mentry = task.getTarget();
      long id = mentry.getId();
      switch (taskType) {
        case 10:
          addFriendEntry(mentry, true);
          break;
        case 11:
          mentry = removeTalkContact(id);
          break;
        case 12:
          if (talkList.containsKey(id)) {
            // If the target is in the contact list, its ignore entry is made active and the
            // contact is removed; otherwise the entry is inactive.
            SessionBase current = addContact(mentry, true);
            removeTalkContact(id);
            mentry = current;
          } else {
            SessionBase ignored = addContact(mentry, false);
            mentry = ignored;
          }
          break;
        case 13:
          // The entry goes back to the contact list only if it is an active PhoneFriend. It is
          // taken out of ignoreTable either way.
          SessionBase tmep = (SessionBase) ignoreTable.get(id);
          if (tmep instanceof PhoneFriend && tmep.getActive()) {
            addFriendEntry(tmep, false); // add entry
            mentry = tmep;
          }
          removeIgnored(id);
          break;
      }
      if (pendingLoadTask != null || pendingSaveTask != null) { // replayed by recorrectCacheAction
        SessionManager action = new SessionManager(this, mentry, taskType);
        pendingActions.addElement(action);
      }
      if (callback != null) {
        callback.onResult(taskType, mentry, "");
      }
    }

  }

  /**
   * Drops the pending fetch and clears its loaded flag. Nothing is kept for retry.
   */
  public final void onFailure(Response response) {
    if (response instanceof BlockedFriendsRequest) {
      AppData.blockListLoaded = false;
      pendingLoadTask = null;
    } else if (response instanceof SaveTask) {
      AppData.friendListLoaded = false;
      pendingSaveTask = null;
    }
    retryCount = 0;
    System.gc();
  }

  /**
   * When a paged fetch already has items, it is kept for retry while retryCount is below 3, with
   * AppData.isOpen set. At 3 it gives up and applies the partial items only when they outnumber
   * the current table. With no items, the error goes to the callback, a later load is allowed, and
   * the interval doubles while under its cap; for example 40000 becomes 80000 and then stays.
   */
  public final void onRequestError(Response response) {
    int code = response.getErrorCode();
    String details = "";
    if (callback != null)
      details = Strings.get(36);
    if (response instanceof BlockedFriendsRequest) {
      BlockedFriendsRequest task = (BlockedFriendsRequest) response;
      lastLoadRetrying = false;
      if (!task.getItems().isEmpty()) {
        if (retryCount < 3) {
          pendingLoadTask = task;
          AppData.isOpen = true;
        } else {
          retryCount = 0;
          pendingLoadTask = null;
          if (ignoreTable.count() < task.getItems().size())
            applyTalkList(task.getItems());
          AppData.blockListLoaded = false;
          AppData.saveSetting();
        }
        return;
      } else {
        retryCount = 0;
        pendingLoadTask = null;
        ignoreDirty = true;
        if (callback != null) {
          details += StringUtil.formatErrorCode(code);
          callback.onValidate(2, details);
        }
        AppData.skipBlockListLoad = false;
        if (AppData.blockListLoadInterval < 121000)
          AppData.blockListLoadInterval = AppData.blockListLoadInterval << 1;
        return;
      }
    } else if (response instanceof SaveTask) {
      SaveTask task = (SaveTask) response;
      lastSaveRetrying = false;
      if (!task.getItems().isEmpty()) {
        if (retryCount < 3) {
          pendingSaveTask = task;
          AppData.isOpen = true;
          return;
        } else {
          retryCount = 0;
          pendingSaveTask = null;
          if (talkList.size() < task.getItems().size())
            applyFriendList(task.getItems());
          AppData.friendListLoaded = false;
          AppData.saveSetting();
        }
        return;
      } else {
        retryCount = 0;
        pendingSaveTask = null;
        talkDirty = true;
        if (callback != null) {
          details += StringUtil.formatErrorCode(code);
          callback.onValidate(1, details);
        }
        AppData.skipFriendListLoad = false;
        if (AppData.friendListLoadInterval < 61000)
          AppData.friendListLoadInterval = AppData.friendListLoadInterval << 1;
        return;
      }
    } else if (response instanceof RefreshTask) {
      ChatController.getInstance().syncContactsHash();
    } else if (response instanceof ActionTask) {
      ActionTask task = (ActionTask) response;
      if (callback != null) {
        // Error codes only matter when a callback is set. -4 adds a missing target to the contact
        // list unselected. -3 puts the target in ignoreTable and takes it out of the contact list.
        // Each code picks a message, and the callback gets a null entry.
        switch (code) {
          case -5:
            details = Strings.get(317);
            break;
          case -4:
            boolean exists = hasTalkContact(task.getTargetId());
            if (!exists) {
              addFriendEntry(task.getTarget(), false);
            }
            details = Strings.get(316);
            break;
          case -3:
            boolean ignored = isIgnored(task.getTargetId());
            if (!ignored) {
              addContact(task.getTarget(), task.getTarget().getActive());
            }
            boolean inTalk = hasTalkContact(task.getTargetId());
            if (inTalk)
              removeTalkContact(task.getTargetId());
            details = Strings.get(315);
            break;
          case -2:
            details = Strings.get(36);
            break;
          default:
            break;
        }
        details += StringUtil.formatErrorCode(code);
        callback.onResult(task.getActionType(), null, details);
      }
    }
  }


  /**
   * The callback receives codes 1, 2 and 3 through onValidate and action results through onResult;
   * clearCallback sets it back to null.
   */
  public final void setCallback(ResultCallback value) {
    callback = value;
  }
}
