/*
 * Downloads files over HTTP into local files, one task at a time, on a worker thread. enqueue
 * validates and queues a DownloadTask, and it starts the worker when none is running. run takes
 * the newest task, follows redirects, and streams the body into a FileConnection. It reports to
 * the task's listener through onProgress, onMessage on success, or onResult with a status. The
 * status is the HTTP code when it is not 200, -101 for an incomplete file or any exception, -103
 * for an empty base, -104 for out of memory, -105 for a task dropped from a full queue, and -106
 * when stopped. The queue and worker field are guarded by this object's monitor. The worker ends
 * when it finds the queue empty, and a later enqueue then starts a new one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Downloads files over HTTP on a single worker thread, reporting progress
 * and results to a listener.
 *
 * <p>The queue is served last in, first out and holds at most 15 tasks;
 * when full, the oldest task is dropped.</p>
 *
 */
public final class DownloadManager implements Runnable
{
	/**
	 * Volatile so the worker sees a stop() made on another thread.
	 */
	private volatile boolean stopRequested= false;

	private Vector queue		= new Vector();
	/**
	 * Non-null while a worker runs; enqueue uses it to decide whether to start a thread.
	 */
	private Thread worker		= null;

	private static DownloadManager instance = null;

	public static synchronized DownloadManager getInstance()
	{
		if(instance==null)
			instance = new DownloadManager();
		return instance;
	}

	/**
	 * A null or empty base is rejected at once with -103. The duplicate check covers only waiting
	 * tasks, so a base already being downloaded can be queued again.
	 */
	public final synchronized void enqueue(String base, String path, int type, int size, String fileName, boolean forceDownload, DownloadProgressListener listener)
	{
		if(base == null || base.equals(""))
		{
			if(listener != null) listener.onResult(base, size, -103);
			return;
		}

		if(worker==null)
		{
			DownloadTask task = new DownloadTask(this, base, path, listener, type, size, fileName);
			task.setForceStart(forceDownload);
			queue.addElement(task);
			worker = new Thread(this);
			// The priority comes from the type of the task that starts the thread: 100 gives
			// minimum, 101 normal, and any other type maximum.
			worker.setPriority((type == 100) ? Thread.MIN_PRIORITY : (type == 101) ? Thread.NORM_PRIORITY : Thread.MAX_PRIORITY);
			worker.start();
			return;
		}
		synchronized(queue)
		{
			int n = queue.size();
			for (int i = 0; i < n; i++)
			{
				DownloadTask task = (DownloadTask)queue.elementAt(i);
				String e = task.getBase();
				if(e.equals(base))
				{
					return;
				}
			}
			// At 15 waiting tasks, the one at index 0 is dropped with -105 before the new task is
			// appended. It is the oldest and, since takeTask serves from the end, the one that
			// would have run last.
			if(queue.size() >= 15)
			{
				DownloadTask task = (DownloadTask)queue.elementAt(0);
				queue.removeElementAt(0);
				String e = task.getBase();
				int p = task.getSize();
				notifyError(task.getListener(), e, p, -105);
			}
			
			DownloadTask task = new DownloadTask(this, base, path, listener, type, size, fileName);
			task.setForceStart(forceDownload);
			queue.addElement(task);
		}
		
	}


	public final synchronized void enqueue(String base, String path, int type, int size, String fileName, DownloadProgressListener listener)
	{		
		enqueue(base, path, type, size, fileName, false, listener);
	}



	public final void run()
	{
		while(!this.stopRequested)
		{
			{
				DownloadTask task = takeTask();
				if(task != null)
				{
					long sleepTime = 0L;
					int type = task.getType();
					// Type 100 tasks wait 200 ms before connecting.
					if(type == 100)
					{
						sleepTime = 200L;
					}
					// This monitor is not held here, so enqueue can add tasks during the 200 ms
					// pause.
					if(sleepTime > 0L)
					{
						try
						{
							Thread.sleep(sleepTime);
						}
						catch(InterruptedException ex) {}
					}

					int code = 0;

					FileConnection file = null;
					String base = task.getBase();
					String path = task.getPath();
					int size = task.getSize();
					String fileName = task.getLocalPath();
					DownloadProgressListener listener = task.getListener();
					OutputStream out = null;
					InputStream in = null;
					HttpConnection http = null;
					// The start URL is base plus path, rewritten by resolveUrl for the task's
					// size.
					String finalUrl = resolveUrl(base + path, size);
					boolean forceDownload = task.isForceStart();
					
					try
					{
						int attempts = 0;
						
						// follow redirects, at most four requests
						while(attempts <= 3)
						{
							attempts++;
							String url = finalUrl;
							String newUrl = null;

							http = (HttpConnection)Connector.open(finalUrl);
							http.setRequestMethod(HttpConnection.GET);
							http.setRequestProperty("Connection", "closed");
							http.setRequestProperty("Keep-Alive", "300");
							
							code = http.getResponseCode();

							// Forced downloads treat a 302 as failure; it is reported once below
							// as a non-200 code.
							if(forceDownload && code == HttpConnection.HTTP_MOVED_TEMP)
							{
								break;
							}
							
							// The Location header also goes through resolveUrl. A 200, or no
							// usable Location, ends the loop with this connection still open for
							// reading.
							newUrl = http.getHeaderField("Location");
							
							url = resolveUrl(newUrl, size);
							if(code == HttpConnection.HTTP_OK || url == null || url.equals(""))
							{
								break;
							}
							
							String httpUrl = http.getURL();
							String newUrl2 = url;
							String domain;
							
							if(newUrl2.startsWith("http://")) domain = newUrl2;
							else	if(size != 100 && newUrl2.startsWith("/default"))
							{
								int p2 = httpUrl.indexOf('/', 7);
								String temp = httpUrl;
								if(p2 != -1)
								{
									int p3 = httpUrl.indexOf('/', p2 + 1);
									if(p3 != -1)
										temp = httpUrl.substring(0, p3);
								}
								domain = new StringBuffer().append(temp).append(newUrl2).toString();
							}
							else
							{
								int p4 = httpUrl.indexOf('/', 7);
								String origin = httpUrl;
								if(p4 != -1)
									origin = httpUrl.substring(0, p4);
								domain = new StringBuffer().append(origin).append(url).toString();
							}
							
							finalUrl = domain;
							
							try
							{
								http.close();
							}
							catch (Exception ex)
							{
							}
						}
						
						// After four redirects without a 200, the last code is reported; the
						// continue still runs the finally, which closes the stream and connection.
						if(code != HttpConnection.HTTP_OK)
						{
							notifyError(listener, base, size, code);
							continue;
						}
						
						// An existing file is truncated rather than recreated, and files under the
						// cache or draw directories are marked hidden.
						file = (FileConnection)Connector.open(fileName, Connector.READ_WRITE);

						if(!file.exists())
						{
							file.create();
						}
						else
							file.truncate(0);

						if(fileName.startsWith(AppData.cacheDir) || fileName.startsWith(AppData.drawDir))
							file.setHidden(true);
						
						out = file.openOutputStream();
						in = http.openInputStream();

						int buffer = 5 * 1024;	//5KB
						byte[] tmp = new byte[buffer];
						
						long downloaded = 0L;
						// HttpConnection.getLength gives -1 when no length is sent; then
						// downloaded is never below total, and the file counts as complete.
						long delta = http.getLength();

						long total = delta;

						// Each chunk of up to 5 KB is written and flushed, then progress is
						// reported with the running count; a stop request ends the loop after the
						// current chunk.
						for(int n = 0; !this.stopRequested && (n = in.read(tmp)) != -1;)
						{
							out.write(tmp, 0, n);
							out.flush();
							downloaded += n;

							notifyProgress(listener, base, downloaded, total);
						}

						// remove a stopped or incomplete file
						if(this.stopRequested || (downloaded < total))
						{
							if(file != null)
							{
								try
								{
									file.delete();
								}
								catch (Exception ex)
								{
								}
							}
						}
						
						if(out != null)
						{
							try
							{
								out.close();
							}
							catch (Exception ex)
							{
							}
							out = null;
						}

						if(file != null)
						{
							try
							{
								file.close();
							}
							catch (Exception ex)
							{
							}
							file = null;
						}

						// The partial file is already deleted; the worker waits 100 ms and reports
						// -106, and the while condition then ends the thread.
						if(this.stopRequested)
						{
							Thread.currentThread();
							Thread.sleep(100);

							notifyError(listener, base, size, -106);
							continue;
						}
													
						if(downloaded < total)
						{
							notifyError(listener, base, size, -101);
							continue;
						}

						notifyComplete(listener, base, size, fileName);
					}
					catch (Exception ex1)
					{
						// On any exception, the output is closed, the file deleted and closed, and
						// -101 reported; the out-of-memory branch does the same with -104.
						if(out != null)
						{
							try
							{
								out.close();
							}
							catch (Exception ex2)
							{
							}
						}
						if(file != null)
						{
							try
							{
								file.delete();
							}
							catch (Exception ex)
							{
							}
							finally
							{
								try
								{
									file.close();
								}
								catch (IOException ex2)
								{
									ex2.printStackTrace();
								}
							}
						}
						
						notifyError(listener, base, size, -101);
					}
					
					catch(OutOfMemoryError ex1)
					{
						if(out != null)
						{
							try
							{
								out.close();
							}
							catch (Exception ex2)
							{
							}
						}
						if(file != null)
						{
							try
							{
								file.delete();
							}
							catch (Exception ex)
							{
							}
							finally
							{
								try
								{
									file.close();
								}
								catch (IOException ex2)
								{
									ex2.printStackTrace();
								}
							}
						}
						
						notifyError(listener, base, size, -104);
					}
					finally
					{
						if (in != null)
						{
							try
							{
								in.close();
							}
							catch (IOException ex) {}
						}

						if (http != null)
						{
							try
							{
								http.close();
							}
							catch (IOException ex) {}
						}
					}

					// The download runs without holding this monitor, so enqueue can add tasks
					// while it runs.
					continue;
				}
				
				synchronized (this)
				{
					// A task enqueued since the queue was found empty is served first.
					if(queue.size() > 0)
					{
						continue;
					}

					// Clearing worker under the same monitor as enqueue means any later enqueue
					// starts a fresh thread; this one then returns.
					if(this.worker != null)
					{
						this.worker.interrupt();
					}

					this.worker = null;
				}
			}

			return;
		}
	}

	/**
	 * Serves last in, first out: removes and returns the newest task, or null when none wait.
	 */
	private synchronized DownloadTask takeTask()
	{
		int qn = queue.size();
		if(qn > 0)
		{
			DownloadTask task = (DownloadTask)queue.elementAt(qn - 1);
			queue.removeElementAt(qn - 1);
			return task;
		}
		return null;
	}

	/**
	 * Each notify method skips a null listener and calls the listener while holding this object's
	 * monitor, so an enqueue from another thread waits until the callback returns.
	 */
	private synchronized void notifyProgress(DownloadProgressListener listener, String base, long now, long total)
	{
		if(listener != null)
		{
			listener.onProgress(now, total);
		}
	}

	private synchronized void notifyComplete(DownloadProgressListener listener, String base, int size, String fileName)
	{
		if(listener != null)
		{
			listener.onMessage(base, size, fileName);
		}
	}

	private synchronized void notifyError(DownloadProgressListener listener, String base, int size, int status)
	{
		if(listener != null)
		{
			listener.onResult(base, size, status);
		}
	}
	
	/**
	 * Only sets the flag; the worker checks it before each task and between chunks.
	 */
	public final void stop()
	{
		this.stopRequested = true;
	}

	private static String resolveUrl(String url, int size)
	{
		if(url == null || url.equals("")) return "";
		if(size == 100) return url;

		if(url.indexOf("http://") != -1 && url.indexOf("cdn.example") != -1)
		{
			String hostPath = url.substring(7);
			if(size == 75 && !AppData.imageProxy75.equals(""))
			{
				return new StringBuffer().append(AppData.imageProxy75).append("/").append(hostPath).toString();
			}
			else if(size == 120 && !AppData.imageProxy120.equals(""))
			{
				return new StringBuffer().append(AppData.imageProxy120).append("/").append(hostPath).toString();
			}
			else if(size == 240 && !AppData.imageProxy240.equals(""))
			{
				return new StringBuffer().append(AppData.imageProxy240).append("/").append(hostPath).toString();
			}
			else if(size == 300 && !AppData.imageProxy300.equals(""))
			{
				return new StringBuffer().append(AppData.imageProxy300).append("/").append(hostPath).toString();
			}
			else if(size == 480 && !AppData.imageProxy480.equals(""))
			{
				return new StringBuffer().append(AppData.imageProxy480).append("/").append(hostPath).toString();
			}
		}
		return url;
	}

	

}
