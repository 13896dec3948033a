/*
 * On progress, calls disable(false) on the word game board, clears the toolbar and wraps the
 * board's taken buffer data as a bitmap. It then clears the board and hands the bitmap to the
 * form's onImageLoaded, running the garbage collector in between. Both callbacks clear the form's
 * exiting flag.
 */
package unnamed;

final class ResourceLoadListener implements ProgressListener {

  private final ActionEventHandler owner;
  
  ResourceLoadListener(ActionEventHandler owner) {
    this.owner = owner;
  }

  public void onProgress(int progress) {
    WordGameForm.getBoard(ActionEventHandler.getOwner(owner)).disable(false);
    WordGameForm.getToolbar(ActionEventHandler.getOwner(owner)).clear();
    
    Bitmap image = Bitmap.wrap(WordGameForm.getBoard(ActionEventHandler.getOwner(owner)).takeBuffer().getData());
    // The board is cleared after its data is wrapped and before the image is handed on, so the
    // collections that follow can reclaim the board's memory.
    WordGameForm.clearBoard(ActionEventHandler.getOwner(owner), null);
    System.gc();
    System.gc();
    ActionEventHandler.getOwner(owner).onImageLoaded(image);
    System.gc();
    ActionEventHandler.getOwner(owner).exiting = false;
  }

  public void onFinish(int code) {
    ActionEventHandler.getOwner(owner).exiting = false;

  }

}
