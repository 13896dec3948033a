/*
 * Receives entered text and commands, each as a string.
 */
package unnamed;

public interface InputListener {
	public void onInput(String s);
	public void onCommand(String s);
}
