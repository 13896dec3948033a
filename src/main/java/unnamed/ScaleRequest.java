/*
 * Asks the local image-processing service to scale a file and then reports the result to a
 * PresenceListener. buildRequest encodes a single "Scale" event. onEvent waits past the
 * intermediate statuses, moves or points to the output file on "Complete", notifies ready or
 * error, and then stops. Mode 1 limits the output size in kilobytes, while the other modes limit
 * both resolutions and choose an aspect.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class ScaleRequest extends ProtocolClient {
   private String outputUri;
   private String sourceFile;
   private String aspect;
   private String status;
   private boolean success;
   private String scaledName;
   private int maxHres;
   private int maxVres;
   private int mode;
   private int quality;
   private int maxKb;

   /**
    * Example: mode 2 with limit 640 sets both maximum resolutions to 640 with aspect LockToX, and
    * any mode outside 1 to 5 gets Unlocked.
    */
   public ScaleRequest(String sourceFile, String outputUri, int mode, int limit, int quality, PresenceListener listener) {
      super();
      this.url = "localmsg://nokia.image-processing";
      this.listener = listener;
      this.versions = "1.[0-10]";
      this.success = false;
      this.scaledName = "";
      this.status = "";
      this.sourceFile = sourceFile;
      this.outputUri = outputUri;
      this.mode = mode;
      this.quality = quality;
      if(this.mode == 1) {
         this.maxKb = limit;
         this.aspect = "FullImage";
      } else {
         this.maxHres = limit;
         this.maxVres = limit;
         switch(this.mode) {
         case 2:
            this.aspect = "LockToX";
            break;
         case 3:
            this.aspect = "LockToY";
            break;
         case 4:
            this.aspect = "FullImage";
            break;
         case 5:
            this.aspect = "LockToPartialView";
            break;
         default:
            this.aspect = "Unlocked";
         }
      }

      this.keepRunning = true;
   }

   public String getOutputUri() {
      return this.outputUri;
   }

   public boolean isSuccess() {
      return this.success;
   }

   /** Ends the request; the listener is told onDetach (stop). */
   public final void cancel() {
      this.stop();
   }

   protected byte[] buildRequest() {
      // The value always falls between 1 and 255. For example, a millisecond value with remainder
      // 235 modulo 255 gives 236.
      short transId = (short)((int)(System.currentTimeMillis() % 255L + 1L));
      byte[] data = null;
      try {
         DataEncoder encoder;
         (encoder = new DataEncoder("Conv-BEB")).putStart(14, "event");
         encoder.put(13, "name", "Scale");
         encoder.put(2, "trans_id", transId);
         encoder.put(11, "filename", this.sourceFile);
         encoder.putStart(15, "limits");
         if(this.mode == 1) {
            encoder.put(5, "max_kb", this.maxKb);
         } else {
            encoder.put(5, "max_vres", this.maxVres);
            encoder.put(5, "max_hres", this.maxHres);
         }

         encoder.putEnd(15, "limits");
         encoder.put(10, "aspect", this.aspect);
         encoder.put(2, "quality", this.quality);
         encoder.putEnd(14, "event");
         data = encoder.getData();
         return data;
      } catch (IOException e) {
         e.printStackTrace();
         return data;
      }
   }

   protected void onEvent(String eventName, DataDecoder decoder) {
      if(eventName.equalsIgnoreCase("Scale")) {
         long transId = decoder.getInteger(2);
         this.status = decoder.getString(10);
         String fileName = decoder.getString(11);
         // Intermediate states are ignored until the request has finished
         if(!"Queued".equalsIgnoreCase(this.status) && !"Processing".equalsIgnoreCase(this.status) && !"Resumed".equalsIgnoreCase(this.status)) {
            // Success requires the "Complete" status together with a returned file name, and any
            // other final status is a failure.
            if(this.status.equalsIgnoreCase("Complete") && fileName != null) {
               this.scaledName = fileName;
               String prefix = "file:///";
               if(this.outputUri.length() > 0) {
                  if(!this.outputUri.startsWith(prefix)) {
                     this.outputUri = prefix + this.outputUri;
                  }
                  this.success = ChatHistory.moveFile(prefix + this.scaledName, this.outputUri, true);
               } else {
                  this.outputUri = prefix + this.scaledName;
                  this.success = true;
               }
            } else {
               this.success = false;
            }

            if(this.success) {
               this.notifyReady();
            } else {
               this.notifyError();
            }

            // The request is stopped only after the listener has been notified, so the result
            // reaches the listener before shutdown.
            this.disposed = true;
            this.stop();
         }
      }

   }

   static {
      new Object();
   }
}
