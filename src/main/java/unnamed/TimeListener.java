/*
 * Callback that receives the current time in milliseconds on each tick.
 */
package unnamed;

public interface TimeListener {

    void onTick(long currentTimeMs);
}
