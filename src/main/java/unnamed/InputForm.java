/*
 * Screen with a title, a single-line text field, and submit and cancel buttons. Submitting
 * non-blank text shows a message and queues an UpdateStatusRequest, whose reply comes back to this
 * form as its ResponseHandler. On success the form closes and passes the trimmed text to the
 * TextListener. On a request error it picks a message for the code, closes, and passes that
 * message to the listener's onAction. Text that is blank after trimming is ignored: no request is
 * sent and the form stays open.
 */
package unnamed;

public class InputForm extends BaseCanvas implements CommandListener2, ResponseHandler {

    private TextListener listener;
    private SearchField inputField;
    private ActionButton2 cancelButton;
    private ActionButton2 submitButton;

    /**
     * @param listener the listener to set
     */
    public final void setListener(TextListener listener) {
        this.listener = listener;
    }

    public final TextListener getListener() {
        return listener;
    }

    public final void handleEvent(Event event) {
        if (event.getSource() == null) {
            return;
        }
        if (event.getSource() == submitButton) {
            if (inputField == null || inputField.getText().trim().equals("")) {
                return;
            }
            submit();
        } else if (event.getSource() == cancelButton) {
            cancel();
        }
    }

    /**
     * Shows the message before queuing the request; the reply comes back through onSuccess or
     * onRequestError.
     */
    protected void submit() {
        if (inputField != null) {
            MessageUtil.showMessage(Strings.get(202), Strings.get(200));

            // The text is trimmed here and again in onSuccess, so the listener gets the sent text
            // as long as the field is not changed meanwhile.
            UpdateStatusRequest request = new UpdateStatusRequest(inputField.getText().trim(), this);
            ApiRequestQueue.getInstance().enqueue(request);
        }
    }

    public final String getText() {
        if (inputField == null) {
            return "";
        }
        
        return inputField.getText();
    }
    
   public InputForm(String title, String submitLabel, String hint) {
        super();

        new AppException("H\u1ee7y", -200);
        setLayout(new BorderLayout());
        new AppException(submitLabel, -100);
        this.cancelButton = new ActionButton2("H\u1ee7y");
        Components.trackButton(this.cancelButton);
        this.cancelButton.setCommandListener(this);

        this.submitButton = new ActionButton2(submitLabel);
        Components.trackButton(this.submitButton);
        this.submitButton.setCommandListener(this);

        getCanvasStyle().setBackground(3094848);
        getCanvasStyle().setPadding(ButtonStyle.withInsets(15, 15));

        Panel p1 = new Panel(new BorderLayout());
        this.inputField = new ToggleablePanel(this);
        this.inputField.setAlignment(0);
        this.inputField.setSingleLine(true);
        // The field is what the user types into: a tap opens the phone's text box.
        this.inputField.setEditable(true);
        this.inputField.setWrap(false);
        this.inputField.setRows(3);
        this.inputField.getStyle().setInsets(5, 5, 5, 5);
        
        this.inputField.getMargin().setInsets(5, 5, 5, 5);
        this.inputField.getBorder().setInsets(5, 5, 5, 5);
        this.inputField.setMaxWidth(250);
        // The field height is fixed at 120 pixels, and its width is the canvas width at
        // construction time.
        this.inputField.setSize(new Size(getWidth(), 120));

        this.inputField.setHint(hint);

        TextItem titleItem = new TextItem(title);
        titleItem.getStyle().setFont(IconRegistry.titleFont);
        titleItem.getStyle().setForeground(16777215);
        titleItem.getStyle().setAlignment(Style.CENTER);

        p1.add("North", titleItem);
        p1.add("Center", this.inputField);
        Components.track(p1);

        p1.getStyle().setInsets(0, 5, 5, 5);
        
        add("Center", p1);

        Panel p2;
        (p2 = new Panel(new GridLayout(1, 2))).add(this.submitButton);
        p2.add(this.cancelButton);

        add("South", p2);
    }

   public final void showBounds() {
       // Done later through the task queue, not right away.
       TaskQueue.getInstance().enqueue(new ShowBoundsTask(this));
   }

   public final void onSuccess(Response response) {
       // Removes the message that submit showed before the form closes.
       ChatController.getDialogs().dismiss();
       cancel();

       if (listener != null) {
           // Reads the field after cancel, so the field must still hold the text at this point.
           listener.onText(inputField.getText().trim());
       }
   }

   /**
    * ApiRequest reports failures through onRequestError, not through this method.
    */
   public final void onFailure(Response response) {
   }

   public final void onRequestError(Response response) {
       ChatController.getDialogs().dismiss();

       // Only UpdateStatusRequest errors get a message; for any other response the dialog is only
       // dismissed.
       if (response instanceof UpdateStatusRequest) {
           String errorMessage;
           // Codes 2014, 2015 and 2016 each get their own string. -606, which ApiRequest sets when
           // the connection fails, and every other code, including HTTP status codes, share string
           // 36.
           switch (response.getErrorCode()) {
               case 2015:
                   errorMessage = Strings.get(90);
                   break;
               case 2014:
                   errorMessage = Strings.get(91);
                   break;
               case 2016:
                   errorMessage = Strings.get(92);
                   break;
               case -606:
                   errorMessage = Strings.get(36);
                   break;
               default:
                   errorMessage = Strings.get(36);
           }

           cancel();

           if (listener != null) {
               listener.onAction(errorMessage);
           }
       }
   }
}
