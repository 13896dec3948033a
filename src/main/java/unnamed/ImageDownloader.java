/*
 * Loads images by URL for UI callers, answering from ImageCache when it can and otherwise queueing
 * a request for a background ImageLoaderThread. loadImage keys each request with buildCacheKey,
 * adds it to the pending queue and starts a worker if none is recorded. The static accessors let
 * other classes in the package reach the queue, the callback table and the thread slot. When a
 * download ends, onMessage decodes the saved file, caches the bitmap and passes a size-limited
 * copy to the waiting callback, while onResult reports a failure; both then remove the key from
 * the callback table.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public final class ImageDownloader implements DownloadProgressListener
{

    public ImageDownloader()
    {
        pendingRequests = new RequestQueue();
        callbacks = new Hashtable();
        downloadThread = null;
    }

    /**
     * Creates the shared instance lazily, and ImageCache.init runs only together with that first
     * creation.
     */
    public static ImageDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new ImageDownloader();
            ImageCache.init();
        }
        return instance;
    }

    public static void clearCache()
    {
        ImageCache.getInstance().clear();
    }
    
    public static void saveCache()
    {
        ImageCache.getInstance().save();
    }

    /** Drops the image loads not yet done; their callbacks are not told. */
    public static void cancelAll()
    {
        if(instance != null)
        {
            instance.pendingRequests.clear();
            instance.callbacks.clear();
        }
    }

    /**
     * Looks only in the cache and never queues a download. A hit that is larger than cacheSize in
     * either dimension is shrunk; for example, a 100x60 image with cacheSize 48 goes through
     * thumbnail(48, 48). A null or empty s returns null.
     */
    public final Bitmap getCachedImage(String s,int cacheSize, int g)
    {
        if(s != null && !s.equals(""))
        {
            String cacheKey = buildCacheKey(s, g);
            Bitmap cached = ImageCache.getInstance().get(cacheKey, new Size(cacheSize,cacheSize));
            if(cached != null)
            {
                if(cacheSize < cached.getWidth() || cacheSize < cached.getHeight())
                    cached = cached.thumbnail(cacheSize, cacheSize);
                return cached;
            }
        }
        return null;
    }

    /**
     * On a cache hit the image is returned at once. Otherwise the result is null and any outcome
     * arrives later through onImageLoaded or onImageFailed on the callback.
     */
    public final Bitmap loadImage(String imgUrl, String trackName, int width, int quality, String cacheRefKey, boolean isList, ImageCallback callback)
    {
        // A null or empty URL is reported as failed through the callback right away instead of
        // being queued.
        if(imgUrl != null && !imgUrl.equals(""))
        {
            Size size = new Size(width, width);
            String cacheKey = buildCacheKey(imgUrl, quality);
            Bitmap cached = ImageCache.getInstance().get(cacheKey, size);
            if(cached != null)
            {
                // A width of -1 asks for the picture as it is.
                if(width > 0 && (width < cached.getWidth() || width < cached.getHeight()))
                    cached = cached.thumbnail(width, width);
                return cached;
            }
            // A key already in callbacks will be settled by onResult or onMessage, so nothing more
            // is queued, and this caller's callback is neither added nor told.
            if(callbacks.containsKey(cacheKey))
                return null;
            // A key already waiting in the queue is not queued again, so only the first caller's
            // callback is kept.
            if(!pendingRequests.contains(cacheKey))
            {
                // Once ten requests are waiting, removeOldest(0) runs before the new one is added.
                if(pendingRequests.size() >= 10)
                    pendingRequests.removeOldest(0);
                ListEntry item = new ListEntry(this, imgUrl, trackName, size, quality, cacheRefKey, callback);
                item.setSelected(isList);
                pendingRequests.put(cacheKey, item);
                // A worker starts only when the slot is null. resetDownloadThread can set the slot
                // back to null, so a later request starts a new worker.
                if(downloadThread == null)
                {
                    downloadThread = new ImageLoaderThread(this);
                    downloadThread.start();
                }
            }
            return null;
        } else
        {
            if(callback != null)
                callback.onImageFailed(imgUrl);
            return null;
        }
    }

    /**
     * Convenience overloads that pass isList as false; the shorter one also passes an empty
     * trackName.
     */
    public final Bitmap loadImage(String imgUrl, String trackName, int width, int quality, String cacheRefKey, ImageCallback callback)
    {
        return loadImage(imgUrl, trackName, width, quality, cacheRefKey, false, callback);
    }

    public final Bitmap loadImage(String imgUrl, int width, int quality, String cacheRefKey, ImageCallback callback)
    {
        return loadImage(imgUrl, "", width, quality, cacheRefKey, false, callback);
    }

    /**
     * The quality must match the one given to loadImage, because the key is rebuilt from it. A key
     * with no entry in callbacks is ignored; otherwise its callback is told once and the entry
     * removed.
     */
    public final void onResult(String url, int quality, int result)
    {
        (new StringBuffer()).append("On Download Error ").append(result).toString();
        String cacheKey = buildCacheKey(url, quality);
        if(callbacks.containsKey(cacheKey))
        {
            ListEntry item = (ListEntry)callbacks.get(cacheKey);
            ImageCallback callback = item.getListener();
            if(callback != null)
                callback.onImageFailed(url);
            callbacks.remove(cacheKey);
        }
    }

    public final void onProgress(long totalBytes,long downloaedBytes)
    {
    }

    public final void onMessage(String url, int quality, String filePath)
    {
        InputStream is = null;
        Bitmap bitmap = null;

        // A decode error or OutOfMemoryError closes the stream and leaves bitmap null, which
        // routes to the failure branch below.
        if((is = ChatHistory.openStream(filePath)) != null)
        {
            try
            {
                bitmap = Bitmap.load(is);
                is.close();
            } catch (Exception _ex) {
                try {is.close();}catch (Exception _ex1){}
            }catch(OutOfMemoryError ex){
                try {is.close();}catch(Exception _ex1){}
            }
        }

        // newOpts starts at 0x0 and takes the requested size only if it is larger in a dimension.
        // A 50x50 request caches the bitmap with 50x50, while a -1x-1 request keeps 0x0.
        Size newOpts = new Size(0, 0);
        String cacheKey = buildCacheKey(url, quality);
        if(bitmap == null)
        {
            if(callbacks.containsKey(cacheKey))
            {
                ListEntry item = (ListEntry)callbacks.get(cacheKey);
                ImageCallback callback = item.getListener();
                if(callback != null)
                    callback.onImageFailed(url);
                callbacks.remove(cacheKey);
            }
        } else
        if(callbacks.containsKey(cacheKey))
        {
            ListEntry item = (ListEntry)callbacks.get(cacheKey);
            Size op = item.getOptions();
            ImageCallback callback = item.getListener();
            if(op.getWidth() > newOpts.getWidth() || op.getHeight() > newOpts.getHeight())
                newOpts = op;
            // The full decoded bitmap is cached before any shrinking, so the cache holds the
            // original size.
            ImageCache.getInstance().put(cacheKey, bitmap, newOpts);
            if(callback != null)
                if(op.getWidth() != -1 && op.getHeight() != -1)
                {
                    // For example, a 120x80 bitmap for a 50x50 request is passed through
                    // thumbnail(50, 50). A -1 dimension hands the bitmap over unchanged.
                    if(op.getWidth() < bitmap.getWidth() || op.getHeight() < bitmap.getHeight())
                        bitmap = bitmap.thumbnail(op.getWidth(), op.getHeight());
                    callback.onImageLoaded(url, bitmap);
                } else
                {
                    callback.onImageLoaded(url, bitmap);
                }
            callbacks.remove(cacheKey);
        } else
        {
            // With no waiting callback the bitmap is still cached, using the 0x0 size.
            ImageCache.getInstance().put(cacheKey, bitmap, newOpts);
        }
    }

    // http URLs with a non-default quality get "zip<quality>" inserted before the extension
    static String buildCacheKey(String url, int quality)
    {
        // Quality 100 and non-http URLs keep the URL itself as the key.
        if(quality != 100 && url.startsWith("http://"))
        {
            String suffix = (new StringBuffer()).append("zip").append(quality).toString();
            int idx;
            String key;
            if((idx = url.lastIndexOf('.')) >= 0 && idx < url.length() - 1)
                key = (new StringBuffer()).append(url.substring(0, idx)).append(suffix).append(url.substring(idx)).toString();
            else
                key = (new StringBuffer()).append(url).append(suffix).toString();
            return key;
        }
        return url;
    }

    /**
     * Package-level accessors that expose the private queue, the callback table and the thread
     * slot to other classes.
     */
    static RequestQueue getPendingRequests(ImageDownloader downloader)
    {
        return downloader.pendingRequests;
    }

    static ImageLoaderThread getDownloadThread(ImageDownloader downloader)
    {
        return downloader.downloadThread;
    }

    static void resetDownloadThread(ImageDownloader downloader, ImageLoaderThread thread)
    {
        downloader.downloadThread = thread;
    }

    static Hashtable getCallbacks(ImageDownloader downloader)
    {
        return downloader.callbacks;
    }

    /**
     * Waiting requests, keyed by cache key with ListEntry values.
     */
    private RequestQueue pendingRequests;
    /**
     * Requests whose outcome is still awaited, keyed by cache key with ListEntry values. Removed
     * by onResult and onMessage, or cleared by cancelAll.
     */
    private Hashtable callbacks;
    /**
     * Null when no worker is recorded; loadImage starts one in that case.
     */
    private ImageLoaderThread downloadThread;
    private static ImageDownloader instance = null;

}
