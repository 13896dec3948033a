package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Listener for OnlineToggle.
 */
final class OnlineToggleListener
    implements CommandListener2
{
    /** RewardPopup instance. */
    private final RewardPopup screen;

    /**
     * Listener for OnlineToggle.
     * 
     * @param rewardPopup
     * @param answerScreen
     */
    OnlineToggleListener(RewardPopup rewardPopup, AnswerScreen answerScreen)
    {
        // answerScreen is not kept. Only the popup is stored.
        screen = rewardPopup;
    }

    /**
     * on Toggle
     * 
     * @param initiator
     */
    public final void handleEvent(final Event initiator)
    {
        // A current duration of -1 blocks the report and shows a dialog instead. Any other value
        // reports true to the popup's owner.
        if (AppData.getCurrentChatId() == -1L)
            ChatController.getDialogs().showAlert(Strings.get(175),
                Strings.get(294), AlertType.INFO, null);
        else
            RewardPopup.getOwner(screen).reportResult(true);
    }
}
