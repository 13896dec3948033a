/*
 * Groups static helpers for the phone's file system, record store and device properties. File
 * helpers open a FileConnection through Connector, swallow or convert exceptions, and close
 * streams and connections in finally blocks. getAmrDuration estimates audio length from frame
 * headers, and pickRandomItems draws one DifficultyLevel per level from a comma-separated file.
 * URL helpers split an image link into full and thumbnail parts after stripPrefix removes a
 * leading '#' block. saveRecord and loadRecord keep one record per store and are synchronized with
 * each other; securityBlocked is the only shared field, set by hasFreeSpace.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;

public final class FileUtils {
    
    /**
     * Once true, hasFreeSpace returns false at once without touching the file system; nothing in
     * this class resets it.
     */
    public static boolean securityBlocked = false;

    /**
     * Any failure to open or query the URL counts as not existing, and the connection is closed
     * either way.
     */
    public static boolean fileExists(final String url) {
		FileConnection fileCon = null;
		boolean exists = true;
		try {
			fileCon = (FileConnection) Connector.open(url, Connector.READ);

			if (!fileCon.exists()) {
				exists = false;
			}
		} catch (Exception e2) {
			exists = false;
		} finally {
			try {
				if (fileCon != null) {
					fileCon.close();
				}
			} catch (Exception ex2) {
			}
		}
		return exists;
	}

    public static boolean hasFreeSpace() {
    	boolean result = false;
    	
    	if (FileUtils.securityBlocked) {
    		return false;
    	}
    	
    	try {
    		if (AppData.rootDir != null && !AppData.rootDir.equals("")) {
    			String filePath = null;
    			// The path to measure depends on rootDir: the memory-card property for one fixed
    			// card folder, drive C for photosDir. Any other root leaves filePath null and the
    			// result false.
    			if (AppData.rootDir.equals("file:///E:/Zalo/")) {
    				filePath = System.getProperty("fileconn.dir.memorycard");
    			} else if (AppData.rootDir.equals(AppData.photosDir)) {
    				filePath = "file:///C:/";
    			}

    			FileConnection connFile = null;
    			try {
    				if (filePath != null && !filePath.equals("")) {
    					try {
    						connFile = (FileConnection)Connector.open(filePath);
    						if (connFile != null) {
    							// Free space in KB must exceed 1024; e.g. 10,000,000 total minus
    							// 8,000,000 used is 2,000,000 bytes, 1953 KB, so true.
    							long avail = connFile.totalSize() - connFile.usedSize();
    							avail /= 1024L;
    							result = ((avail) > 1024L);
    						}
    					} catch (SecurityException e) {
    						// Recorded so that later calls skip the check.
    						FileUtils.securityBlocked = true;
    						return false;
    					} catch (Exception e) {
    						return false;
    					}
    				}
    			} finally {
    				try {
    					if (connFile != null) {
    						connFile.close();
    					}
    				} catch (IOException e) {
    				}
    			}
    		}
    	} catch (SecurityException e) {
    		FileUtils.securityBlocked = true;
    	}
    	return result;
    }


    // read the header of the file and the length
    // returns -1 on a read error or bad frame, else the duration in microseconds
    public static long getAmrDuration(final String fileName) {
	// A missing or empty file returns 0, not -1.
	long result = 0;
	FileConnection file = null;
	InputStream inputStream = null;
	try {
	    file = (FileConnection) Connector.open(fileName, Connector.READ);

	    if (!file.exists() || file.fileSize() == 0) {
		return result;
	    } else {
		inputStream = file.openInputStream();

		long fileLength = file.fileSize();

		result = 0;

		boolean headerCorrect = true;

		// check file header
		byte[] buffer = new byte[amrMagic.length];
		// The first amrMagic.length bytes are compared with amrMagic. A mismatch does not stop the
		// scan: the following bytes are still walked frame by frame, and the result is left
		// unscaled if the length overshoots.
		inputStream.read(buffer, 0, amrMagic.length);

		// check magic
		for (int i = 0; i < amrMagic.length; i++) {
		    if (buffer[i] != amrMagic[i]) {
			headerCorrect = false;
			break;
		    }
		}
		fileLength -= amrMagic.length;

		if (headerCorrect) {
		    // read first frame
		    byte type = (byte) (((byte) inputStream.read() & 0x7f) >> 3);
		    if (type > 7) {
			return -1;
		    } else {
			result++;
			fileLength -= amrFrameSizes[type];
			// Fast path: if the rest is a whole number of frames of the first frame's size, all
			// frames are taken to be that size. E.g. 1606 bytes leave 1600 after the header and
			// 1568 after the first 32-byte frame, so 49 more frames make 50.
			if ((fileLength % amrFrameSizes[type]) == 0) {
			    result += (fileLength / amrFrameSizes[type]);
			    fileLength = 0;
			} else {
			    // Otherwise the rest of the first frame is skipped and the per-frame loop takes
			    // over.
			    inputStream.skip(amrFrameSizes[type] - 1);
			}
		    }
		}

		// Reads one header byte per frame and skips the frame's remaining bytes; fileLength can go
		// negative when the last frame is cut short.
		while (fileLength > 0) {
		    byte type = (byte) (((byte) inputStream.read() & 0x7f) >> 3);
		    if (type > 7) {
			return -1;
		    }
		    result++;
		    fileLength -= amrFrameSizes[type];
		    inputStream.skip(amrFrameSizes[type] - 1);
		}

		if (fileLength == 0 || headerCorrect) {
		    // Each frame counts 20,000 microseconds plus a fixed 500,000, so the 50 frames above
		    // give 1,500,000.
		    result *= 20000;
		    result += 500000;
		}
	    }
	} catch (Exception e) {
	    result = -1;
	} finally {
	    try {
		if (inputStream != null) {
		    inputStream.close();
		}
	    } catch (Exception ex) {
	    }
	    try {
		if (file != null) {
		    file.close();
		}
	    } catch (Exception ex) {
	    }
	}


	return result;
    }

    /**
     * Lines have the form label,level, and lines that fail to split or parse are skipped. One
     * random entry is picked for each of levels 1, 2 and 3, with a trimmed label of at most 8
     * characters.
     */
    public static DifficultyLevel[] pickRandomItems(final String fileName) throws IOException {
		FileConnection inFile = null;
		InputStreamReader in = null;
		InputStream inputStream = null;
		LineReader lineReader = null;
		Vector v = new Vector();
		try {
			inFile = (FileConnection)Connector.open(fileName, Connector.READ_WRITE);

			if (!inFile.exists()) {
				throw new MissingFileException();
			}
			
			inputStream = inFile.openInputStream();
			in = new InputStreamReader(inputStream, "UTF-8");
			lineReader = new LineReader(in);
			
			DifficultyLevel[] difficultyLevels = new DifficultyLevel[3];
			String s;
			while ((s = lineReader.readLine()) != null) {
				try {
					String[] items = StringUtil.split(s, ",");
					String label = items[0];
					int level = Integer.parseInt(items[1]);
					DifficultyLevel item = new DifficultyLevel(label, level);		
					v.addElement(item);
				} catch (Exception ignore) {
				}
			}
			
			int size = v.size();
			Random rand = new Random(System.currentTimeMillis());
			
			//get item1
			if (!hasEligible(v, 1)) throw new IOException("No entry for level 1");
			// hasEligible runs first so that this do-while can end; without it, a level with no
			// fitting entry would loop forever. Indexes are drawn with repetition until one
			// matches.
			do{
				int pos = rand.nextInt(size);
				difficultyLevels[0] = (DifficultyLevel) v.elementAt(pos);
			} while(!(difficultyLevels[0].getLevel() == 1 && difficultyLevels[0].getLabel().trim().length() <= 8));
			
			//get item2
			if (!hasEligible(v, 2)) throw new IOException("No entry for level 2");
			do{
				int pos = rand.nextInt(size);
				difficultyLevels[1] = (DifficultyLevel) v.elementAt(pos);
			} while(!(difficultyLevels[1].getLevel() == 2 && difficultyLevels[1].getLabel().trim().length() <= 8));
			
			//get item3
			if (!hasEligible(v, 3)) throw new IOException("No entry for level 3");
			do{
				int pos = rand.nextInt(size);
				difficultyLevels[2] = (DifficultyLevel) v.elementAt(pos);
			} while(!(difficultyLevels[2].getLevel() == 3 && difficultyLevels[2].getLabel().trim().length() <= 8));
			return difficultyLevels;
		} catch (Exception ioe) {
			// Every exception, including the IOExceptions thrown above and MissingFileException,
			// leaves unchanged but without a checked declaration.
			throw FileUtils.<RuntimeException>rethrowUnchecked(ioe);
		} catch (OutOfMemoryError me) {
			throw me;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (lineReader != null) {
				lineReader.close();
			}
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException ignored) {
				}
			}
			// On every exit path the parsed list is emptied and a garbage collection is requested.
			v.removeAllElements();
			System.gc();
		}
	}

    /**
     * Same test as the loops in pickRandomItems: matching level and a trimmed label of at most 8
     * characters.
     */
    private static boolean hasEligible(final Vector v, final int level) {
	for (int i = 0; i < v.size(); i++) {
	    DifficultyLevel item = (DifficultyLevel) v.elementAt(i);
	    if (item.getLevel() == level && item.getLabel().trim().length() <= 8) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Indexed by frame type 0 to 7: bytes in one frame, header byte included, which is why
     * getAmrDuration skips size - 1 after reading the header.
     */
    private static byte[] amrFrameSizes = new byte[] { 13, 14, 16, 18, 20, 21, 27, 32, };
    private static byte[] amrMagic = new byte[] {
	(byte) 0x23, (byte) 0x21, (byte) 0x41, (byte) 0x4D, (byte) 0x52, (byte) 0x0A, };

    public static byte[] readFileBytes(final String fileName) {
	FileConnection inFile = null;
	InputStream inputStream = null;
	ByteArrayOutputStream out = null;
	try {
	    inFile = (FileConnection) Connector.open(fileName, Connector.READ);

	    if (!inFile.exists()) {
		throw new MissingFileException();
	    }

	    inputStream = inFile.openInputStream();
	    out = new ByteArrayOutputStream();

	    int n;
	    // Reads at most 1024 bytes per pass and lowers the remaining count by what read returned;
	    // e.g. 2500 bytes arrive as 1024, 1024 and 452.
	    for (long avail = inFile.fileSize(); avail > 0L; avail -= n) {
		byte[] b = new byte[(int) Math.min(avail, 1024L)];
		n = inputStream.read(b, 0, b.length);
		out.write(b, 0, n);
	    }


	    return out.toByteArray();
	} catch (Exception e) {
	    // A missing file or a read error reaches the caller as the original exception, unchecked.
	    throw FileUtils.<RuntimeException>rethrowUnchecked(e);
	} catch (OutOfMemoryError me) {
	    throw me;
	} finally {
	    try {
		if(out != null)
		    out.close();
	    } catch(Exception ignored){}
	    try {
		if(inputStream != null)
		    inputStream.close();
	    } catch(Exception ignored){}
	    try {
		if(inFile != null) 
		    inFile.close();
	    } catch(Exception ignored){}
	}

    }

    /**
     * Fills cellId, lac, mcc and mnc only when all four are found; otherwise it returns false and
     * leaves the table untouched.
     */
    public static boolean fillCellInfo(final Hashtable cellInfo) {
	String cellId = System.getProperty("com.nokia.mid.cellid");
	String lac = System.getProperty("com.nokia.mid.lac");
	String mcc = System.getProperty("com.nokia.mid.countrycode");
	String mnc = System.getProperty("com.nokia.mid.networkid");

	if (cellId != null && lac != null && mcc != null && mnc != null) {
	} else if (cellId != null || lac != null || mcc != null || mnc != null) {
	    // Only some values are set: read the missing ones again
	    if (cellId == null) {
		cellId = System.getProperty("com.nokia.mid.cellid");
	    }
	    if (lac == null) {
		lac = System.getProperty("com.nokia.mid.lac");
	    }
	    if (mnc == null) {
		mnc = System.getProperty("com.nokia.mid.networkid");
	    }

	    if (mcc == null) {
		mcc = System.getProperty("com.nokia.mid.countrycode");
	    }
	    // mcc is taken from the first three characters of mnc, e.g. "12345" gives "123".
	    if (mcc == null && mnc != null && mnc.length() > 2) {
		mcc = mnc.substring(0, 3);
	    }

	    // Still incomplete
	    if (cellId == null || lac == null || mcc == null || mnc == null) {
		return false;
	    }
	} else {
	    return false;
	}

	cellInfo.put("cellId", cellId);
	cellInfo.put("lac", lac);
	cellInfo.put("mcc", mcc);
	cellInfo.put("mnc", mnc);


	return true;
    }

    public static int checkExtension(final String fileName) {

	// Check for scary extensions
	final String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
	// Blocked extensions are checked first, so a name in both lists gives -205; a dangerous-only
	// match gives -204 and no match -1.
	for (int i = 0; i < FileTypes.BLOCKED_EXTENSIONS.length; i++) {
	    if (ext.toLowerCase().equals(FileTypes.BLOCKED_EXTENSIONS[i].toLowerCase()))
		return -205;
	}
	for (int i = 0; i < FileTypes.DANGEROUS_EXTENSIONS.length; i++) {
	    if (ext.toLowerCase().equals(FileTypes.DANGEROUS_EXTENSIONS[i].toLowerCase()))
		return -204;
	}
	return -1;
    }

    private static String stripPrefix(final String originText) {
	String thisText = originText.toString();
	String ret = originText;

	try {

	    // Text starting with '#' loses its first 7 characters
	    if (thisText.length() >= 7 && thisText.startsWith("#")) {
		try {
		    ret = originText.substring(7, thisText.length());
		} catch (NumberFormatException e) {
		}
	    }
	} catch (Exception e) {

	}
	return ret;

    }

    private static final String checkURL = "http://";

    private static final String checkThumbType = "?url_thumb=";

    public static String getOriginalImageUrl(String orgImageUrl) {
	// Starts as checkURL, which is returned for an http link without an image suffix and for empty
	// text; other text and exceptions give "".
	String returnOrgUrl = checkURL;
	String origUrl = "";
	String tmp = "";
	try {

	    orgImageUrl = stripPrefix(orgImageUrl);

	    tmp = orgImageUrl.toString().trim();

	    if (tmp.length() > checkURL.length() && tmp.substring(0, checkURL.length()).toLowerCase().equals(checkURL)) {
		int pos = tmp.toLowerCase().indexOf(checkThumbType);
		if (pos != -1)
		    origUrl = tmp.substring(0, pos);
		else
		    origUrl = tmp;
		pos = origUrl.lastIndexOf('.');
		if (pos > 0) {
		    String type = origUrl.substring(pos);
		    for (int i = 0; i < FileTypes.IMAGE_EXTENSIONS.length; i++)
			if (type.toLowerCase().indexOf(FileTypes.IMAGE_EXTENSIONS[i]) != -1) {
			    returnOrgUrl = origUrl;
			    break;
			}
		}
	    } else if (StringUtil.isEmpty(tmp) || tmp.trim().length() == 0)
		returnOrgUrl = checkURL;
	    else
		returnOrgUrl = "";

	} catch (Exception e) {
	    returnOrgUrl = "";
	}
	return returnOrgUrl;

    }

    public static String getThumbnailUrl(String orgImageUrl) {

	String thumbUrl = "";

	String tmp = "";

	try {

	    orgImageUrl = stripPrefix(orgImageUrl);

	    tmp = orgImageUrl.toString().trim();
	    String sub = tmp.substring(0, checkURL.length());

	    if (sub.toLowerCase().equals(checkURL)) {
		int pos = tmp.indexOf(checkThumbType);
		if (pos != -1)
		    thumbUrl = tmp.substring(pos + checkThumbType.length());
	    }

	} catch (Exception e) {
	    thumbUrl = "";
	}
	return thumbUrl;

    }

    /**
     * Keeps a single record: when the store has records, record 1 is overwritten, otherwise a
     * record is added. Null data is ignored and errors are swallowed.
     */
    public static synchronized void saveRecord(final byte[] data, final String storeName) {
		if (data == null)
			return;

		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);

			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			try {
				if(store != null) {
					store.closeRecordStore();
				}
			} catch(Exception ignored){}
		}
	}

    public static synchronized byte[] loadRecord(final String storeName) {
	RecordStore store = null;
	try {

	    // Opens without creating, so a missing store throws and ends in null; an empty store also
	    // gives null.
	    store = RecordStore.openRecordStore(storeName, false);

	    if (store.getNumRecords() > 0) {
		return store.getRecord(1);
	    } else {
		return null;
	    }
	} catch (Exception e) {
	} finally {
	    try {
		if(store != null)
		    store.closeRecordStore();
	    } catch(Exception e){}
	}
	return null;
    }
    public static String encodeText(final String text) {
        // Returns the hex form of Md5Digest's digest of the text's bytes, taken in the platform
        // default encoding.
        final Md5Digest md5 = new Md5Digest(text.getBytes());
        return Md5Digest.toHex(md5.digest());
    }
    public static String encodeBytes(final byte[] data) {
        final Md5Digest md5 = new Md5Digest(data);
        return Md5Digest.toHex(md5.digest());
    }

    /**
	 * Returns whether the E drive exists.
	 */
	public static boolean hasMemoryCardRoot() {
		boolean retVal = false;
		FileConnection files = null;
		try {
			files = (FileConnection) Connector.open("file:///E:/");
			// Any exception counts as no drive.
			retVal = files.exists();
		} catch (Exception ignore) {
		} finally {
			try {
				if (files != null) {
					files.close();
				}
			} catch (Exception ignored) {
			}
		}
		return retVal;
	}

    public static void createDirectory(final String dirPath) {
	FileConnection fileCon = null;
	try {
	    fileCon = (FileConnection) Connector.open(dirPath);

	    // The directory is created only when missing, and failures are swallowed.
	    if (!fileCon.exists()) {
		fileCon.mkdir();
	    }
	} catch (Exception e) {
	} finally {
	    try {
		if (fileCon != null)
		    fileCon.close();
	    } catch (Exception e) {
	    }
	}
    }

	public static boolean isZingUrl(String url) {
		boolean accept = false;
		try {
			int slashPos = url.indexOf("/",8);
			String domain = url.substring(7, slashPos);
			
			int zingPos = domain.indexOf("zing.vn");
			if(zingPos == -1)
				return accept;
			return !accept;
		} catch(Exception e) {
			accept = false;
		} 
		return accept;
	}
    /** Deletes, on a thread, the files in a folder older than maxAge (by date, or by name). */
    public static void deleteOlderThan(final String fileUrl, final long maxAge,
	    final boolean includeHidden, final boolean parseTimeFromName) {
	final OldFileCleaner oldCleaner = new OldFileCleaner(fileUrl, true, parseTimeFromName,
	    maxAge);
	// Returns once start() is called; the caller does not wait for the cleanup.
	oldCleaner.start();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
	// Callers write throw rethrowUnchecked(e), so their code still ends in a throw. This method
	// never returns normally, and with T inferred as RuntimeException the checked exception passes
	// undeclared.
	throw (T) thrown;
    }

}
