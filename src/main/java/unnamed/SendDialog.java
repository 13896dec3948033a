package unnamed;

public final class SendDialog extends InputForm {
   /**
    * Calls the parent cancel directly, so only the success task is queued, not the failure task
    * from the override below.
    */
   protected final void submit() {
      super.cancel();
      TaskQueue.getInstance().submit(new SuccessNotifyTask(this));
   }

   public final void cancel() {
      super.cancel();
      TaskQueue.getInstance().submit(new FailureNotifyTask(this));
   }

   public SendDialog(String title, String text) {
      super(title, "Gửi", text);
   }
}
