package unnamed;

final class ResultHandler implements CommandListener2 {
    private final MainScreen owner;
    
    ResultHandler(MainScreen owner) {
        this.owner = owner;
    }
    
    /**
     * An IconButton source passes its text (the emoticon code) to the listener. Any other source, or a null one,
     * yields onSelected(null).
     */
    public final void handleEvent(Event event) {
        if (event.getSource() != null && 
            (event.getSource() instanceof IconButton)) {
            IconButton source = (IconButton) event.getSource();
            if( MainScreen.getListener(owner) != null )
                MainScreen.getListener(owner).onSelected(source.getText());
        } else if( MainScreen.getListener(owner) != null )
            MainScreen.getListener(owner).onSelected(null);
    }
}
