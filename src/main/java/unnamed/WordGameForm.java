/*
 * A drawing form. The board sits in the center. Below it are a pane that swaps between answerPanel
 * and questionPanel, and a toolbar of toggle items. Mode 2 also adds a header with the friend's
 * avatar and the word. Toolbar ids reach onOption, which switches panes and turns them into
 * handleCommand codes that set brush colour and size. Finishing either confirms or calls
 * submitResult. onImageLoaded scales the drawing and saves it behind a progress dialog. Its helper
 * classes use the static accessors at the end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Drawing form. Mode 1 uses a 120x120 board. Mode 2 uses 240x240 and needs "word" and "friend" in
 * the bundle. Toolbar ids -5 to -8 and 0 arrive through onOption.
 */
public final class WordGameForm
        extends BaseForm implements PageChangeListener, IndexListener, TabBarListener {
    /**
     * Content sent by submitResult. When null, submitResult sends nothing and only leaves the
     * form.
     */
    private String pendingMessage = null;

    private ColorPalette answerPanel;
    private ToolbarMenu questionPanel;
    private Panel leftPane;
    private MenuScreen toolbar;
    private Size boardSize = new Size(120, 120);
    private Panel rootPane;
    private int okCode = -110;
    private AppException okButton = new AppException("OK", okCode);
    private boolean firstShow = true;
    private int currentTab;
    private boolean inSecondTab = false;
    /**
     * The remembered brush sizes: tab1Index for tabs -6 and -7, tab4Index for tab -8.
     */
    private int tab4Index = -1, tab1Index = -1;
    private AppException emptyButton = new AppException("");
    private AppException guideButton = new AppException("H\u01b0\u1edbng d\u1eabn", -10);
    private int mode;
    private DifficultyLevel word;

    /**
     * Runs only while questionPanel is in leftPane, so repeated calls do nothing. The toolbar is
     * held modal through the 400 ms transition. fireSelection then makes answerPanel report its
     * current choice again.
     */
    private synchronized void swapToQuestion() {
        if (leftPane.contains(questionPanel)) {
            toolbar.enterModal();
            leftPane.swap(questionPanel, answerPanel, Transitions.create(1, false, 400));
            redraw();
            answerPanel.fireSelection();
            toolbar.exitModal();
        }
    }

    /**
     * Mirrors swapToQuestion. It shows questionPanel and has it report its current selection.
     */
    private synchronized void swapToAnswer() {
        if (leftPane.contains(answerPanel)) {

            toolbar.enterModal();
            leftPane.swap(answerPanel, questionPanel, Transitions.create(1, true, 400));
            redraw();
            questionPanel.notifySelected();
            toolbar.exitModal();

        }
    }

    /**
     * Queues a task for the form; refresh then sets the board's buffer release from the mode.
     */
    protected final void onEnter() {
        super.onEnter();
        TaskQueue.getInstance().add(new WordGameRefreshTask(this));
    }

    /**
     * In mode 2, when state is given but lacks "friend" or "word", the constructor prints a
     * message and returns before the header is built.
     */
    public WordGameForm(Bundle state, int type) {
        mode = type;

        AppSession.getInstance().clearCommands();

        // The form keeps its opaque background: each paint covers what was on the screen before it
        // (the word picker).
        this.setLayout(new BorderLayout());
        // The board has the board size: the game's, with the top panel, palette and toolbar, is
        // taller than the screen, so the form scrolls, with no scrollbar taking width from the
        // board. Strokes on the board do not scroll it (DrawingPad).
        setScrollable(true);
        setScrollVisible(false);

        // Any other type keeps the default 120x120 board and leaves the title unchanged.
        if (type == 2) {
            TaskQueue.getInstance().setTitle("Chơi game");
            boardSize = new Size(240, 240);
        } else if (type == 1) {
            TaskQueue.getInstance().setTitle(Strings.get(110));
            boardSize = new Size(120, 120);
        }

        paintBoard = new DrawingPad();
        // Nothing around the board takes from its width: a 240 board fills the screen's.
        getContentPane().getStyle().setPadding(0, 0, 0, 0);
        paintBoard.setPreferredSize(boardSize);
        paintBoard.getStyle().setMargins(0);
        Panel boardPane = new Panel(new FlowLayout(4));
        boardPane.getStyle().setPadding(0, 0, 0, 0);
        boardPane.getStyle().setMargins(0);
        boardPane.add(paintBoard);
        this.add("Center", boardPane);

        // Both remembered brush sizes start at 4.
        tab1Index = 4;
        tab4Index = 4;

        leftPane = new Panel(new BorderLayout());
        answerPanel = new ColorPalette(this);

        questionPanel = new ToolbarMenu(this);
        leftPane.add("Center", answerPanel);


        toolbar = new MenuScreen();
        toolbar.setListener(this);
        // The five ids -5, -6, -7, -8 and 0 are what onOption receives. Only -6 starts toggled,
        // matching currentTab.
        toolbar.addToggleItem(IconRegistry.loadIcon("72"), null, -5, false);
        toolbar.addToggleItem(IconRegistry.loadIcon("73"), null, -6, true);
        toolbar.addToggleItem(IconRegistry.loadIcon("74"), null, -7, false);
        toolbar.addToggleItem(IconRegistry.loadIcon("77"), null, -8, false);
        toolbar.addToggleItem(IconRegistry.loadIcon("62"), null, 0, false);

        currentTab = -6;

        rootPane = new Panel(new BorderLayout());
        this.add("South", rootPane);
        rootPane.add("Center", leftPane);
        rootPane.add("South", toolbar);

        // Resets the shared selected colour to the default so the palette opens on it.
        ColorPalette.selectedColor = ColorPalette.defaultColor;
        answerPanel.selectIndex(ColorPalette.selectedColor);

        if (type == 2) {
            SessionBase singleton = null;
            if (state != null) {
                Object obj = state.get("word");
                if (obj != null) {
                    word = (DifficultyLevel) obj;
                }
                obj = state.get("friend");

                if (obj != null) {
                    singleton = (SessionBase) obj;
                }

                if (singleton == null) {
                    System.out.println("Please provide a friend to use this form");
                    return;
                } else if (word == null) {
                    System.out.println("Please provide a word to use this form");
                    return;
                }
            }

            Panel top = new Panel(new BorderLayout());
            top.getStyle().setAlignment((byte) 6);
            top.getStyle().setBackground(0x4c5461);
            top.getStyle().setForeground(0x242a32);


            TextItem avatar = new TextItem();
            avatar.setSize(new Size(35, 35));

            // When loadImage returns null, icon "8" is shown instead. The listener is given the
            // avatar item.
            Bitmap b = ImageDownloader.getInstance().loadImage(AppData.getTalkImage(singleton.getId()), 35, 100, AppData.cacheDir, new BitmapLoadListener(this, avatar));
            if (b != null) {
                avatar.setImage(b.scale(35, 35));
            } else {
                avatar.setImage(IconRegistry.getIcon("8").scale(35, 35));
            }

            top.add("West", avatar);

            Panel body = new ListScrollPanel(this, new BoxLayout(2));
            WrappedTextPanel instructions = new WrappedTextPanel(this, false, "Hãy vẽ hình mô tả từ #" + word.getLabel() + "#");
            WrappedTextPanel otherPlayerText = new WrappedTextPanel(this, true);
            otherPlayerText.appendWrapped("cho #", singleton.getName() + "#");
            body.addWidget(instructions);
            body.addWidget(otherPlayerText);
            top.add("Center", body);

            this.add("North", top);
        }
    }

    boolean exiting = false;
    private boolean started = true;

    protected final void onResume() {
        // The body runs only once. Buttons are set only while firstShow holds: mode 1 gets OK,
        // mode 2 gets the guide, blank and OK buttons, and both use loadListener.
        if (started) {
            started = false;

            AppSession.getInstance().clearCommands();
            if (mode == 1) {

                if (firstShow) {
                    AppSession.getInstance().addCommand(okButton);
                    setCommandListener(loadListener);
                }
            } else if (mode == 2) {

                if (firstShow) {
                    Vector buttons = new Vector();
                    buttons.addElement(guideButton);
                    buttons.addElement(emptyButton);
                    buttons.addElement(okButton);

                    AppSession.getInstance().setCommands(buttons);
                    setCommandListener(loadListener);
                }
            }
        }
    }

    public final void refresh() {
        // Release is on only in mode 1.
        paintBoard.setReleaseBuffer(mode == 1);
    }

    /**
     * Page changes become command 113, the brush size.
     */
    public final void onPageChanged(int page) {
        handleCommand(113, new Integer(page));
    }

    /**
     * Index picks become command 112, the brush colour.
     */
    public final void onIndex(int i) {
        handleCommand(112, new Integer(i));
    }

    private DrawingPad paintBoard;
    private CommandListener2 loadListener = new ActionEventHandler(this);

    /**
     * A null image, or low memory after garbage collection, shows an alert and clears
     * pendingMessage. submitResult then leaves without sending.
     */
    protected final void onImageLoaded(Bitmap i) {
        if (i == null) {
            ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(94), AlertType.ERROR, null);
            pendingMessage = null;
            submitResult();
            return;
        }

        // The drawing is scaled to the board size, for example 240x240 in mode 2.
        Bitmap paint = i.scale(boardSize.getWidth(), boardSize.getHeight());
        AppSession.getInstance().clearCommands();
        System.gc();
        if (AppData.isLowMemory()) {
            ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(205), AlertType.ERROR, null);
            pendingMessage = null;
            submitResult();
            return;
        }

        ImageSaveThread cb = new ImageSaveThread(this, paint);
        String resetText = Strings.get(202);
        String message = Strings.get(200);
        MessageUtil.runWithProgress(resetText, message, null, cb);
    }

    /**
     * A message is sent only when pendingMessage is set and a chat is open (id not -1). Mode 1
     * records a type -209 message. Other modes build a type -208 message carrying the word.
     * Commands are always cleared and the back stack routed.
     */
    protected final void submitResult() {
        if (pendingMessage != null) {
            String content = pendingMessage;
            if (AppData.getCurrentChatId() != -1) {
                if (mode == 1) {
                    ChatStore.recordMessage(AppData.nextMessageSequence(),
                            AppData.userFullName, AppData.currentUserId, AppData.getCurrentChatId(), TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000), -209, true, content);
                }
                else {
                    // send msg
                    ChatMessage msg = new ChatMessage();
                    long msgId = AppData.nextMessageSequence();
                    msg.setMsgId(msgId);
                    msg.setSenderName(AppData.userFullName);
                    msg.setOwnId(AppData.currentUserId);
                    msg.setToId(AppData.getCurrentChatId());
                    msg.setTimestamp(TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000));
                    msg.setMessageType(-208);
                    msg.setSelf(true);
                    msg.setFilePath(content);
                    msg.setGameRef(word);
                    ChatHistory talk = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
                    if (talk != null) {
                        talk.addMessage(msg);
                    }

                    msg.setState(-27);
                    Talk entry = new Talk();
                    entry.setId(AppData.getCurrentChatId());
                    entry.setName(AppData.getCurrentName());
                    entry.update(Strings.get(238), msgId);
                    entry.setSize(msg.getTimestamp());
                    ContactCache.getInstance().updateTalk(entry);

                    UploadQueue.getInstance().add(msg);
                }
            }
        }
        AppSession.getInstance().clearCommands();

        ChatController.getInstance().routeBackStack();
    }

    private void handleCommand(int command, Object data) {
        switch (command) {
            case 111:
                // The clear confirmation appears only when something has been drawn.
                if (paintBoard.isStrokeDone()) {
                    ChatController.getDialogs().showConfirm(Strings.get(67), Strings.get(72), -1, new CancelCallback(this));
                }
                break;
            case 112:
                Integer color = (Integer) data;
                paintBoard.setBrushColor(color.intValue());
                redraw();
                break;
            case 113:
                Integer thickness = (Integer) data;
                paintBoard.setBrushSize(thickness.intValue());
                // Stores the size in the slot of the active tab group so switching tabs can
                // restore it.
                if (inSecondTab) {
                    tab4Index = thickness.intValue();
                }
                else {
                    tab1Index = thickness.intValue();
                }
                redraw();
                break;
            case 116:
                // 16777215 is 0xFFFFFF, which in RGB is white.
                paintBoard.setBrushColor(16777215);
                redraw();
                break;
            default:
                break;
        }
    }

    public final DataStore getDisplay() {
        return AppSession.getInstance();
    }

    public final void layoutBottomBar() {
    }

    public final void onOption(int commandId) {
        switch (commandId) {
            case -5:
                // Toggles -5 for the action, then toggles currentTab again so the -5 item does not
                // stay selected.
                toolbar.selectIndex(commandId);
                handleCommand(111, null);

                //untoggle current
                toolbar.selectIndex(currentTab);
                break;
            case -6:
                toolbar.selectIndex(commandId);
                // Leaving tab -8, which set white, puts the palette colour back on the brush.
                if (currentTab == -8) {
                    handleCommand(112, new Integer(ColorPalette.selectedColor));
                }
                currentTab = -6;

                inSecondTab = false;
                // inSecondTab is cleared first, so this call stores tab1Index back into tab1Index.
                onPageChanged(tab1Index);//restore last pen size
                swapToQuestion();
                break;
            case -7:
                toolbar.selectIndex(commandId);
                if (currentTab == -8) {
                    handleCommand(112, new Integer(ColorPalette.selectedColor));
                }
                currentTab = -7;

                inSecondTab = false;
                onPageChanged(tab1Index);//restore last pen size
                questionPanel.selectItem(tab1Index);
                swapToAnswer();
                break;
            case -8:
                toolbar.selectIndex(commandId);
                currentTab = -8;
                handleCommand(116, null);

                inSecondTab = true;
                // With inSecondTab set, the restored size goes back into tab4Index.
                onPageChanged(tab4Index);//restore last pen size
                questionPanel.selectItem(tab4Index);
                swapToAnswer();

                break;
            case 0:
                // Resets the shared selected colour to 0. Mode 1 and mode 2 use different
                // confirmation callbacks. Other modes show no dialog.
                ColorPalette.selectedColor = 0;
                if (paintBoard != null && paintBoard.isStrokeDone()) {
                    if (mode == 1) {
                        ChatController.getDialogs().showConfirm(Strings.get(32), Strings.get(33), -1, new ReplyCallbackAlt(this));
                        break;
                    }
                    if (mode == 2) {
                        ChatController.getDialogs().showConfirm(Strings.get(32), Strings.get(34), -1, new ReplyCallback(this));
                    }
                    break;
                }
                // nothing drawn: submit without saving
                submitResult();
                break;
            default:
                break;
        }
        toolbar.repaint();
        // The toolbar is repainted and disabled after every option, including unknown ids.
        toolbar.setEnabled(false);
    }

    // Accessors for the form's listeners and tasks.

    static int getMode(WordGameForm form) {
        return form.mode;
    }

    static int getOkCode(WordGameForm form) {
        return form.okCode;
    }

    static String getPendingMessage(WordGameForm form) {
        return form.pendingMessage;
    }

    static void setPendingMessage(WordGameForm form, String message) {
        form.pendingMessage = message;
    }

    static void clearFirstShow(WordGameForm form, boolean firstShow) {
        form.firstShow = firstShow;
    }

    static MenuScreen getToolbar(WordGameForm form) {
        return form.toolbar;
    }

    static int getCurrentTab(WordGameForm form) {
        return form.currentTab;
    }

    static DrawingPad getBoard(WordGameForm form) {
        return form.paintBoard;
    }

    static DrawingPad clearBoard(WordGameForm form, DrawingPad board) {
        // Replaces the form's board with the given one and returns it.
        form.paintBoard = board;
        return board;
    }
}
