/*
 * Receives text and actions, each as a string.
 */
package unnamed;

public interface TextListener {
	public void onText(String s);
	public void onAction(String s);
}
