/*
 * Progress listener that ignores its constructor argument and both callbacks.
 */
package unnamed;

final class NoOpListener2 implements ProgressListener {
	
	NoOpListener2(final FriendRequestCallback func) {
	}
	
	public final void onProgress( int id) {
		
	}
	
	public final void onFinish( int id) {
		
	}	
}
