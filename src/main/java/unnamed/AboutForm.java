/*
 * Builds a static information screen with a logo, a version line, link entries and text labels,
 * and puts an exit and a help command on the shared display. All link entries report to one
 * ErrorMessageHandler, each with its own id. The form listens for commands itself and goes back
 * through ChatController when exit is chosen. Each resume posts an AboutRefreshTask to the
 * TaskQueue.
 */
package unnamed;

import java.util.Vector;

/**
 *  About / information screen
 */
public final class AboutForm extends BaseForm implements CommandListener2 {
/** Exit command */
    private AppException exitCommand = new AppException(Strings.get(26), -104);

/** Help command */
    private AppException helpCommand = new AppException("", -109);

/** Hyperlink listener */
    private CommandListener2 linkListener = new ErrorMessageHandler(this);

    /**
     * Constructs screen UI
     */
    public AboutForm() {
super(Strings.get(0));

TaskQueue.getInstance().showStatus(Strings.get(0));
// The command list is set on the display shared through AppSession rather than on the form itself.
Vector cmds = new Vector();
cmds.addElement(exitCommand);
cmds.addElement(helpCommand);
DataStore display = AppSession.getDisplay();
display.setCommands(cmds);

setLayout(new BoxLayout(2));
setScrollable(true);
setScrollVisible(true);

        setCyclicFocus(false);        

TextItem logo = new TextItem(IconRegistry.loadIcon("93"));
logo.getStyle().setAlignment(4);
add(logo);

TextItem version = new TextItem(Strings.get(263) + " " + String.valueOf("2.1.1"));
version.getStyle().setAlignment(4);
version.getStyle().setFont(IconRegistry.chatFont);
version.getStyle().setFgColor(0x00FFFFFF);

add(version);

// The four link entries share linkListener and differ only in their text and in the ids -186,
// -187, -188 and -191.
ListEntryItem link = new ListEntryItem("Web : " + Strings.get(142), null, -186, true);
link.setFlagged(true);
link.addActionListener(linkListener);

ListEntryItem email = new ListEntryItem(Strings.get(114), null, -187, true);
email.setFlagged(true);
email.addActionListener(linkListener);

ListEntryItem go = new ListEntryItem(Strings.get(109), null, -188, true);
go.setFlagged(true);
go.addActionListener(linkListener);

ListEntryItem fb = new ListEntryItem(Strings.get(251), null, -191, true);
fb.setFlagged(true);
fb.addActionListener(linkListener);

TextItem resources = new TextItem(Strings.get(249));
resources.getStyle().setFont(IconRegistry.chatFont);
resources.getStyle().setFgColor(0x000C81D0);
resources.getStyle().setPadding(5, 0, 5, 5);

TextItem appNameLabel = new TextItem(Strings.get(0));
appNameLabel.getStyle().setFgColor(0x000C81D0);
appNameLabel.getStyle().setFont(IconRegistry.chatFont);
appNameLabel.getStyle().setPadding(10, 0, 5, 5);

// Items appear in the order of these add calls, not the order they were built: the resources
// heading comes before the web link, and the app name label before the email entry.
add(resources);
add(link);
add(appNameLabel);
add(email);
add(go);
add(fb);

TextItem cs = new TextItem(Strings.get(62));
cs.getStyle().setAlignment(4);
cs.getStyle().setFont(IconRegistry.chatFont);
cs.getStyle().setFgColor(0x000C81D0);
add(cs);

setCommandListener(this);

getStyle().setBgColor(3094848);
}

    protected final void onResume() {
        super.onResume();
TaskQueue.getInstance().post(new AboutRefreshTask(this));
    }

    public final void handleEvent(Event event) {
// Exit is recognised by id -104 or by its label text; every other command, help included, falls
// through and does nothing.
if ((event.getCommand().getId() == -104) || (event.getCommand().getLabel().equals(exitCommand.getLabel()))) {
ChatController.getInstance().routeBackStack();
return;
}
}
    
    public final DataStore getDisplay() {
        return AppSession.getDisplay();
    }

}
