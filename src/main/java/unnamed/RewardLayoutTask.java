package unnamed;

/**
 * Task to reset RewardPopup.
 */
final class RewardLayoutTask
    implements Runnable
{
    /** RewardPopup instance. */
    private final RewardPopup owner;

    /**
     * Task to reset RewardPopup.
     * 
     * @param am as RewardPopup
     */
    RewardLayoutTask(RewardPopup am)
    {
        owner = am;
    }

    /**
     * run
     */
    public final void run()
    {
        // Each run lays the popup out again with zero bounds and false. Nothing else is reset.
        owner.layout(0, 0, 0, 0, false);
    }
}
