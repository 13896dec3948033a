/*
 * Drains an ImageDownloader's list of pending image requests, taking the newest entry first, and
 * ends when the list is empty. Each entry is served from ImageCache or from the application jar,
 * or else handed to DownloadManager; a bitmap or a failure is reported to the entry's callback.
 */
package unnamed;

final class ImageLoaderThread extends Thread {
    private boolean running;
    private final ImageDownloader loader;

    private ImageLoaderThread(ImageDownloader loader, byte unused) {
        this.loader = loader;
        running = false;
    }

    public final void run() {
        while (true) {
            ListEntry item;
            // The list is checked and shrunk under its own lock, so taking an entry is one step;
            // on empty, the loader's download thread is interrupted and set to null before the
            // loop ends.
            synchronized (ImageDownloader.getPendingRequests(loader)) {
                if (ImageDownloader.getPendingRequests(loader).size() <= 0) {
                    if (ImageDownloader.getDownloadThread(loader) != null) {
                        ImageDownloader.getDownloadThread(loader).interrupt();
                    }
                    ImageDownloader.resetDownloadThread(loader, null);
                    break;
                }

                item = (ListEntry) ImageDownloader.getPendingRequests(loader).elementAt(ImageDownloader.getPendingRequests(loader).size() - 1);
                ImageDownloader.getPendingRequests(loader).removeAt(ImageDownloader.getPendingRequests(loader).size() - 1);
            }
            if (item != null) {
                String url = item.getName();
                String key = item.getLabel();
                int formatHint = item.getIndex();
                String cacheKey = ImageDownloader.buildCacheKey(url, formatHint);
                String cacheDir = item.getValue();
                boolean saveToDisk = item.isSelected();
                Size size = item.getOptions();
                Bitmap bitmap = ImageCache.getInstance().get(cacheKey, size);
                if (bitmap == null && url.indexOf("resource://") == 0) {
                    // "resource:///a.png" is the image /a.png of the application's own jar
                    try {
                        bitmap = Bitmap.load(url.substring(11));
                        // A load failure is swallowed and leaves bitmap null, which then reports
                        // onImageFailed.
                        ImageCache.getInstance().put(cacheKey, bitmap, size);
                    } catch (Exception e) {
                    }
                }
                ImageCallback callback = item.getListener();
                if (bitmap != null) {
                    if (callback != null) {
                        // A requested size of -1 in either dimension, or a bitmap that already
                        // fits, is delivered as is; otherwise it is thumbnailed, so a 75x75
                        // request for a 200x100 bitmap gets a thumbnail.
                        if (!(size.getWidth() == -1 || size.getHeight() == -1 || size.getWidth() >= bitmap.getWidth() && size.getHeight() >= bitmap.getHeight())) {
                            bitmap = bitmap.thumbnail(size.getWidth(), size.getHeight());
                            callback.onImageLoaded(url, bitmap);
                        } else {
                            callback.onImageLoaded(url, bitmap);
                        }
                    }
                } else if (url.indexOf("file://") == 0 || url.indexOf("resource://") == 0) {
                    if (callback != null) {
                        callback.onImageFailed(url);
                    }
                } else {
                    // The cache file is cacheDir plus the path for the hashed cache key; the entry
                    // is then stored under cacheKey so a later result for that key can find it.
                    String fn = ChatHistory.hashedFileName(cacheKey);
                    String cacheFile = new StringBuffer().append(cacheDir).append(ChatHistory.imagePathFor(fn)).toString();
                    DownloadManager.getInstance().enqueue(url, key, 100, formatHint, cacheFile, saveToDisk, ImageDownloader.getInstance());
                    if (item != null) {
                        ImageDownloader.getCallbacks(loader).put(cacheKey, item);
                    }
                }
            }
        }
    }

    ImageLoaderThread(ImageDownloader downloader) {
        this(downloader, (byte) 0);
    }
}
