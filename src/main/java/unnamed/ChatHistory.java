/*
 * Keeps one chat's messages as a bounded in-memory window of ChatMessage objects, plus a list of
 * the record keys under which messages are stored through PacketSource. Chats whose clock id
 * reaches Integer.MAX_VALUE stay in memory only, with up to 50 messages; other chats keep up to 30
 * in memory, store each new message and record its key. Older messages come back through
 * loadPrevious or loadMore, which request records by key. Each record arrives in onDbResult, which
 * inserts it at the front and tells the progress listener once the last requested key answers.
 * Message progress ticks pass through onTick, throttled per id, to the attached AnimationListener;
 * the static helpers at the end handle file connections for media.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

public class ChatHistory implements PacketHandler, AnimationListener {
   private Vector messages;
   private LongList keyList;
   private SessionBase clock;
   /**
    * Key of the last record requested by the current load batch, or -1 while no batch is pending;
    * loadMore starts only when it is -1.
    */
   private long pendingKey;
   private AnimationListener listener;
   private TimeListener progressListener;
   /**
    * Cleared by processAll so records arriving afterwards are not put back into the emptied
    * window; set again by each load call.
    */
   private boolean loadEnabled;
   private ItemListener cachedItem;
   /**
    * Together with lastUpdateTime, this is the id and time of the last tick passed on, used by
    * onTick's throttle.
    */
   private long lastKey;
   private long lastUpdateTime;

   public ChatHistory(SessionBase clock) {
      this.pendingKey = -1L;
      this.progressListener = null;
      this.loadEnabled = true;
      this.lastKey = -1L;
      this.lastUpdateTime = 0L;
      this.messages = new Vector();
      this.keyList = new LongList();
      this.clock = clock;
   }

   public final void setClock(SessionBase clock) {
      this.clock = clock;
   }

   // at this id the messages are only kept in memory, not in the database
   private boolean isLimitReached() {
      return this.clock.getId() >= 2147483647L;
   }

   public final Vector getMessages() {
      return this.messages;
   }

   /**
    * Always drops element 0, the oldest message in the window.
    */
   private void removeOldest(int index) {
      this.messages.removeElementAt(0);
   }

   public final void addMessage(ChatMessage message) {
      if (message != null) {
         // In-memory chats: only the 50-message window applies and nothing is stored.
         if (this.isLimitReached()) {
            if (this.messages.size() >= 50) {
               this.removeOldest(0);
            }

            this.messages.addElement(message);
            // A message that already has a listener is added without another tick.
            if (message.getListener() == null) {
               message.setListener(this);
               this.onTick(1, message.getMsgId(), 0);
            }

         } else {
            // Stored chats: when the window is full, the oldest message leaves memory while its
            // record stays. The listener then gets state 0 for the new message's id before that
            // message is added.
            if (this.messages.size() >= 30) {
               this.removeOldest(0);
               this.listener.onTick(0, message.getMsgId(), 0);
            }

            this.messages.addElement(message);
            message.setListener(this);
            this.onTick(1, message.getMsgId(), 0);

            try {
               PacketSource db = PacketSource.getInstance();
               // put takes this object as the handler for its result. A return of -1 leaves the
               // key unrecorded, while a thrown exception still records it.
               int value = db.put(message.getMsgId(), message.toBytes(), this);
               ChatStore.getInstance().clearUnread(message);
               if (value != -1) {
                  this.recordKey(message.getMsgId());
               }

            } catch (Exception e) {
               this.recordKey(message.getMsgId());
            }
         }
      }
   }

   public final void processAll() {
      // Drains the window, stopping or releasing each message by its state first. States -29 and
      // -33 are marked cancelled, and -14 cancels its download; otherwise, status -100 releases
      // the message.
      this.loadEnabled = false;

      while(this.messages.size() > 0) {
         ChatMessage message;
         if ((message = (ChatMessage)this.messages.elementAt(0)) != null) {
            if (message.getState() != -29 && message.getState() != -33) {
               if (message.getState() == -14) {
                  message.cancelDownload();
               } else if (message.getStatus() == -100) {
                  message.release();
               }
            } else {
               message.setCancelled(true);
            }
         }

         this.messages.removeElementAt(0);
      }

   }

   public final boolean hasUnloadedKeys() {
      // The window holds the messages of the newest keys, so more keys than messages means older
      // records wait to be loaded.
      return this.keyList.size() > this.messages.size();
   }

   public final void setListener(AnimationListener listener) {
      this.listener = listener;
   }

   public final void clearListener() {
      this.listener = null;
   }

   public final void setProgressListener(TimeListener listener) {
      this.progressListener = listener;
   }

   public final void clearProgressListener() {
      this.progressListener = null;
   }

   public final void clearCachedItem() {
      this.cachedItem = null;
   }

   // keeps at most 300 keys, dropping the oldest one
   private void recordKey(long key) {
      this.keyList.add(key);
      // Example: with 299 keys, adding one makes 300, and the first (oldest) key is removed,
      // leaving 299.
      if (this.keyList.size() >= 300) {
         this.keyList.removeAt(0);
      }

   }

   // repeated updates for the same id are passed on at most every 500 ms
   public final void onTick(int state, long id, int value) {
      // Ticks are dropped while no listener is attached.
      if (this.listener != null) {
         boolean flag = false;
         long time;
         // Example: ticks for id 7 at 0, 200 and 600 ms pass on only the first and the last. A
         // tick for another id always passes and restarts the timer, and the value forwarded is
         // always 0.
         if (this.lastKey == id) {
            time = System.currentTimeMillis();
            if (time - this.lastUpdateTime >= 500L) {
               this.lastUpdateTime = time;
               flag = true;
            }
         } else {
            flag = true;
            this.lastKey = id;
            this.lastUpdateTime = System.currentTimeMillis();
         }

         if (this.messages != null && flag) {
            this.listener.onTick(state, id, 0);
         }

      }
   }

   public final void onFinished() {
      if (this.listener != null) {
         this.listener.onFinished();
      }

   }

   /**
    * Status -105 or null data means the record is unusable, so its key is dropped; null data also
    * deletes the record. Empty data is ignored apart from ending a pending batch.
    */
   public final void onDbResult(long key, byte[] data, int status) {
      if (status == -105) {
         this.keyList.removeValue(key);
         this.endBatch(key);
         return;
      }
      if (data != null) {
         if (data.length == 0) {
            this.endBatch(key);
            return;
         }
         if (this.loadEnabled) {
            ChatMessage message;
            // A message still being sent, downloaded or uploaded is taken from its queue. That way
            // the live object, with its progress, is shown instead of a fresh copy decoded from
            // the bytes.
            if ((message = MessageSendQueue.getInstance().getRequest(key)) != null) {
               message.setListener(this);
               // Records loaded here are older than those already in the window, so each goes to
               // the front.
               this.messages.insertElementAt(message, 0);
            } else if ((message = DownloadQueue.getInstance().findById(key)) != null) {
               message.setListener(this);
               this.messages.insertElementAt(message, 0);
            } else if ((message = UploadQueue.getInstance().getById(key)) != null) {
               message.setListener(this);
               this.messages.insertElementAt(message, 0);
            } else {
               if ((message = ChatMessage.fromBytes(data)) != null) {
                  // When the image service is on, a self-sent message of type -204 with no
                  // thumbnail path gets its thumbnail made from its file.
                  if (AppData.hasImageService && message.getMessageType() == -204 && message.isSelf() && message.getThumbPath().length() == 0) {
                     message.createThumb(message.getFilePath());
                  }

                  message.setListener(this);
                  this.messages.insertElementAt(message, 0);
               }

            }
         }
      } else {
         this.keyList.removeValue(key);
         PacketSource db = PacketSource.getInstance();
         db.delete(key);
      }

      // The answer for the batch's last key ends the batch, and the progress listener gets the
      // clock's id.
      if (this.pendingKey == key) {
         this.pendingKey = -1L;
         if (this.progressListener != null) {
            this.progressListener.onTick(this.clock.getId());
         }
      }

   }

   /**
    * Same batch end as in onDbResult, for records that hold nothing to show.
    */
   private void endBatch(long key) {
      if (this.pendingKey == key) {
         this.pendingKey = -1L;
         if (this.progressListener != null) {
            this.progressListener.onTick(this.clock.getId());
         }
      }
   }

   public final void saveMessage(ChatMessage message) {
      if (message != null) {
         // A chat left with its messages in memory keeps them the newest, as loadPrevious reads.
         if (!this.messages.isEmpty()) {
            this.messages.addElement(message);
         }
         try {
            PacketSource db = PacketSource.getInstance();
            int value = db.put(message.getMsgId(), message.toBytes(), this);
            ChatStore.getInstance().clearUnread(message);
            if (value != -1) {
               this.recordKey(message.getMsgId());
            }

         } catch (Exception e) {
            this.recordKey(message.getMsgId());
         }
      }
   }

   /**
    * Rewrites each message in the window to its record with write, which takes no handler and
    * records no key. Errors are skipped message by message, and in-memory chats are left alone.
    */
   public final void saveAll() {
      if (!this.isLimitReached()) {
         for(int i = 0; i < this.messages.size(); ++i) {
            ChatMessage message;
            if ((message = (ChatMessage)this.messages.elementAt(i)) != null) {
               try {
                  PacketSource db = PacketSource.getInstance();
                  db.write(message.getMsgId(), message.toBytes());
                  ChatStore.getInstance().clearUnread(message);
               } catch (Exception e) {
               }
            }
         }

      }
   }

   /**
    * Removes the record of each message in the window; the key list is not changed here.
    */
   public final void removeAllRecords() {
      if (!this.isLimitReached()) {
         for(int i = 0; i < this.messages.size(); ++i) {
            ChatMessage message;
            if ((message = (ChatMessage)this.messages.elementAt(i)) != null) {
               try {
                  PacketSource db = PacketSource.getInstance();
                  db.removeRecord(message.getMsgId(), message.toBytes());
               } catch (Exception e) {
               }
            }
         }

      }
   }

   /**
    * Deletes the record of every recorded key, then empties the key list; the messages in memory
    * stay.
    */
   public final void deleteKeys() {
      for(int i = 0; i < this.keyList.size(); ++i) {
         long key = this.keyList.get(i);
         PacketSource db = PacketSource.getInstance();
         db.delete(key);
      }

      this.keyList.clear();
   }

   public final void loadPrevious(int count) {
      this.loadEnabled = true;
      // index is the newest key whose message is not in memory, and count is the window size
      // wanted after loading. Example: 100 keys, 20 messages and count 30 give index 79 and index2
      // = max(0, 79 - 30 + 20 + 1) = 70. Keys 79 down to 70 are requested, ten records that bring
      // the window to 30.
      int index = this.keyList.size() - this.messages.size() - 1;
      int index2 = Math.max(0, index - count + this.messages.size() + 1);
      LongList keys = new LongList();

      int i;
      long key;
      for(i = index; i >= index2; --i) {
         key = this.keyList.get(i);
         // Keys are taken newest first, so pendingKey ends as the oldest key requested, the one
         // whose answer ends the batch.
         this.pendingKey = key;
         keys.add(key);
      }

      for(i = 0; i < keys.size(); ++i) {
         key = keys.get(i);
         PacketSource db = PacketSource.getInstance();
         db.load(key, 0, -103, this);
      }

      // When nothing is requested, the listener is told at once, since no result will end the
      // batch. This happens when every key is loaded (index -1, index2 0) or when count is no
      // larger than the window.
      if (index < index2 && this.progressListener != null) {
         this.progressListener.onTick(this.clock.getId());
      }

   }

   public final void loadMore() {
      this.loadEnabled = true;
      // A batch still pending blocks a new one.
      if (this.pendingKey == -1L) {
         // Requests up to 10 records below the window. Example: 100 keys and 20 messages give
         // count 79 and start 70, so keys 79 down to 70 are requested. With every key loaded,
         // count is -1, nothing is requested and pendingKey stays -1.
         int count = this.keyList.size() - this.messages.size() - 1;
         int start = Math.max(0, count - 10 + 1);
         LongList keys = new LongList();

         int i;
         long key;
         for(i = count; i >= start; --i) {
            key = this.keyList.get(i);
            this.pendingKey = key;
            keys.add(key);
         }

         for(i = 0; i < keys.size(); ++i) {
            key = keys.get(i);
            PacketSource db = PacketSource.getInstance();
            db.load(key, 0, -103, this);
         }
      }

   }

   /**
    * Writes eight bytes per key, big-endian as DataOutputStream writes longs, in key-list order.
    * Returns null for in-memory chats, which store nothing.
    */
   public final byte[] serializeKeys() {
      if (this.isLimitReached()) {
         return null;
      } else {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);

         for(int i = 0; i < this.keyList.size(); ++i) {
            try {
               dos.writeLong(this.keyList.get(i));
            } catch (IOException e) {
            }
         }

         return baos.toByteArray();
      }
   }

   /**
    * Reads longs until the data runs out; readLong throws EOFException on a partial last group, so
    * fewer than eight trailing bytes are ignored. Keys pass through recordKey, so its cap applies,
    * and null data leaves the list as it is.
    */
   public final void restoreKeys(byte[] data) {
      if (data != null) {
         this.keyList.clear();
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bais);

         try {
            while(true) {
               long key = dis.readLong();
               this.recordKey(key);
            }
         } catch (EOFException e) {
         } catch (Exception e) {
         }

      }
   }

   /**
    * Leaves every field at its Java default: no message vector or key list, pendingKey 0 and
    * loadEnabled false.
    */
   public ChatHistory() {
   }

   /**
    * Returns null for a null or empty path or when opening fails. Running out of memory requests a
    * garbage collection before returning null.
    */
   public static InputStream openStream(String path) {
      InputStream is = null;
      if (path != null && path.length() > 0) {
         try {
            is = Connector.openInputStream(path);
         } catch (Exception e) {
         } catch (OutOfMemoryError e) {
            System.gc();
         }
      }

      return is;
   }

   // prefixes the file name with the sum of the path's characters
   public static String hashedFileName(String originalName) {
      // Example: "a/b" sums 97 + 47 + 98 = 242 and gives "242b". A path with no slash, or one
      // ending in a slash, comes back unchanged.
      int i = -1;

      String newName;
      label62: {
         if ((i = originalName.lastIndexOf('/')) >= 0 && i < originalName.length() - 1) {
            int sum = 0;

            for(int j = 0; j < originalName.length(); ++j) {
               sum += originalName.charAt(j);
            }

            newName = "" + sum + originalName.substring(i + 1);
            break label62;
         }

         newName = originalName;
      }

      return newName;
   }

   public static String baseName(String path, boolean keepExtension) {
      String base;
      int lastSlash;
      // A path ending in a slash keeps the whole path as its base.
      if ((lastSlash = path.lastIndexOf('/')) >= 0 && lastSlash < path.length() - 1) {
         base = path.substring(lastSlash + 1);
      } else {
         base = path;
      }

      // Example: "/x/photo.jpg" gives "photo" without the extension and "photo.jpg" with it. Only
      // the last dot counts, so "a.b.c" gives "a.b".
      if (!keepExtension) {
         int dot;
         if ((dot = base.lastIndexOf('.')) >= 0 && dot < base.length()) {
            base = base.substring(0, dot);
         }
      }

      return base;
   }

   /**
    * Returns the encoded name followed by the file's own extension, or by ".jpg" when it has none.
    */
   public static String imagePathFor(String fileName) {
      String base = FileUtils.encodeText(fileName);
      base = base + replaceExtension(fileName, ".jpg");
      return base;
   }

   /**
    * Returns only an extension: the file's own, taken from its last dot when at least one
    * character follows that dot, else newExt. Example: "a.png" gives ".png", while "a" and "a."
    * give ".jpg".
    */
   public static String replaceExtension(String fileName, String newExt) {
      String path = "";
      int dot;
      if ((dot = fileName.lastIndexOf('.')) >= 0 && dot < fileName.length() - 1) {
         path = path + fileName.substring(dot);
      } else {
         path = path + newExt;
      }

      return path;
   }

   public static boolean writeDataToFile(byte[] data, String path, boolean force) {
      boolean result = false;
      OutputStream ops = null;
      FileConnection fc = null;
      // Null or empty data opens nothing and returns false.
      if (data != null && data.length > 0) {
         try {
            fc = (FileConnection)Connector.open(path, Connector.READ_WRITE);
            if (!fc.exists()) {
               fc.create();
            }

            ops = fc.openOutputStream();
            // Truncating to zero drops any older, longer contents before the new bytes are
            // written.
            fc.truncate(0L);
            PrintStream out = new PrintStream(ops);
            out.write(data, 0, data.length);

            try {
               out.close();
            } catch (Exception e) {
            }

            // The result is true only once all bytes went through the stream. Any exception or
            // out-of-memory error leaves it false, and both closes run in finally.
            result = true;
         } catch (Exception e) {
         } catch (OutOfMemoryError e) {
         } finally {
            try {
               if (ops != null) {
                  ops.close();
               }
            } catch (Exception e) {
            }

            try {
               if (fc != null) {
                  fc.close();
               }
            } catch (Exception e) {
            }

         }
      }

      return result;
   }

   public static boolean fileExists(String path) {
      FileConnection fc = null;

      boolean result;
      try {
         fc = (FileConnection)Connector.open(path);
         result = fc.exists();
         return result;
      } catch (SecurityException e) {
         ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(318), AlertType.ERROR, (ProgressListener)null);
         result = false;
      } catch (Exception e) {
         result = false;
         return result;
      } finally {
         if (fc != null) {
            try {
               fc.close();
            } catch (Exception e) {
            }
         }

      }

      return result;
   }

   public static void deleteFile(String path) {
      FileConnection fc = null;

      try {
         fc = (FileConnection)Connector.open(path, Connector.READ_WRITE);
         if (fc.exists()) {
            fc.delete();
         }
      } catch (Exception e) {
      } finally {
         try {
            if (fc != null) {
               fc.close();
            }
         } catch (IOException e) {
         }

      }

   }

   public static boolean moveFile(String srcPath, String dstPath, boolean overwrite) {
      FileConnection src = null;
      FileConnection dst = null;
      InputStream ist = null;
      OutputStream ops = null;

      boolean moved = false;
      try {
         src = (FileConnection)Connector.open(srcPath, Connector.READ_WRITE);
         dst = (FileConnection)Connector.open(dstPath, Connector.READ_WRITE);
         // A missing source copies nothing and returns false.
         if (src.exists()) {
            ist = src.openInputStream();
            // A new target is created hidden, readable and writable; an existing one is truncated
            // first.
            if (!dst.exists()) {
               dst.create();
               dst.setHidden(true);
               dst.setReadable(true);
               dst.setWritable(true);
            } else {
               dst.truncate(0L);
            }

            ops = dst.openOutputStream();
            // The whole file is copied in one buffer sized by the file size.
            byte[] buffer = new byte[(int)src.fileSize()];
            new DataInputStream(ist).readFully(buffer);
            ops.write(buffer);

            try {
               src.delete();
            } catch (Exception e) {
            }

            moved = true;
         }
      } catch (Exception e) {
         moved = false;
      } catch (OutOfMemoryError e) {
         moved = false;
      } finally {
         // the source is removed only once the copy succeeded
         if (moved && src != null && src.exists()) {
            try {
               src.delete();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (ist != null) {
            try {
               ist.close();
            } catch (IOException e) {
            }
         }

         if (ops != null) {
            try {
               ops.close();
            } catch (IOException e) {
            }
         }

         try {
            if (src != null) {
               src.close();
            }
         } catch (IOException e) {
         }

         try {
            if (dst != null) {
               dst.close();
            }
         } catch (IOException e) {
         }

      }

      return moved;
   }

   public static boolean validateImageFile(String path) {
      FileConnection fc = null;
      // A garbage collection is requested before the file is opened.
      System.gc();
      String errorMsg = "";

      try {
         fc = (FileConnection)Connector.open(path, Connector.READ);
         if (!fc.exists()) {
            errorMsg = Strings.get(99);
         } else if (fc.fileSize() > 300L * 1024L) {
            errorMsg = Strings.get(100);
         }
      } catch (Exception e) {
         errorMsg = Strings.get(39);
      } finally {
         if (fc != null) {
            try {
               fc.close();
            } catch (IOException e) {
            }
         }

      }

      // An empty message means the file exists and is small enough. Any other message is shown as
      // an error alert, and the check fails.
      if (errorMsg.equals("")) {
         return true;
      } else {
         ChatController.getDialogs().showAlert(Strings.get(84), errorMsg, AlertType.ERROR, (ProgressListener)null);
         return false;
      }
   }
}
