/*
 * Search bar that filters a list of sessions by name on a background thread and shows the matches
 * in a HintedList. startSearch stores a new non-blank query and runs this object on a new thread,
 * or clears the list when the text is blank. run works on a snapshot of results, compares names
 * with diacritics removed, and pushes each hit to the list as it is found. A sequence counter and
 * the cancelled flag stop older or cancelled runs early, and matchIndexes maps each shown row back
 * to its position in results.
 */
package unnamed;

import java.util.Vector;

public final class SearchPanel extends Panel implements Runnable {

    SearchField searchField;
    HintedList resultList;
    private ListenerRoom listener;
    /**
     * Set by clearSearch, onCancel and blank input, and checked on each loop pass so a running
     * search returns early.
     */
    private boolean cancelled = false;
    private Vector results;
    /**
     * Positions in results of the rows now listed; each run replaces it with a fresh vector.
     */
    private Vector matchIndexes = new Vector();
    private String query = "";
    /**
     * Numbers each run, cycling from 1 to 100; volatile so that a looping run sees a newer run's
     * value and stops.
     */
    private volatile int searchSeq = 1;
    /**
     * When true, ignored contacts are still added as matches.
     */
    private boolean forced = false;

    public final void clearSearch() {

        searchField.setText("");
        resultList.setMode(0);
        query = "";
        // Any search still running on its thread returns at its next check.
        cancelled = true;
    }

    public final boolean isQueryEmpty() {
        // Text made only of spaces counts as empty.
        if (searchField.getText().trim().length() == 0) {
            return true;
        }
        return false;
    }

    public final void setResults(Vector results) {
        this.results = results;
    }

    public final Vector getResults() {
        return results;
    }

    public final boolean hasResults() {
        if (results != null && results.size() > 0) {
            return true;
        }
        return false;
    }

    public final int getIndexAt(int i) {
        // Maps a shown row to its index in results; an out-of-range row gives 0.
        if (i >= 0 && i < matchIndexes.size()) {
            return ((Integer) matchIndexes.elementAt(i)).intValue();
        }
        return 0;
    }

    public SearchPanel(HintedList resultList, ListenerRoom listener) {
        this.resultList = resultList;
        this.listener = listener;

        setLayout(new BorderLayout());
        searchField = new SearchPanelField(this);
        searchField.resetStyles();
        Components.apply(searchField);
        searchField.setInputHandler(new SelectionListener(this));
        searchField.loadClearIcon();
        searchField.setClearable(false);
        // The normal, focus and pressed styles all get the same icon and colours.
        searchField.getStyle().setIcon(ButtonStyle.create(18, 18, false));
        searchField.getStyle().setColor(6845055);
        searchField.getStyle().setTextColor(10066329);


        searchField.getFocusStyle().setIcon(ButtonStyle.create(18, 18, false));
        searchField.getFocusStyle().setColor(6845055);
        searchField.getFocusStyle().setTextColor(10066329);


        searchField.getPressedStyle().setIcon(ButtonStyle.create(18, 18, false));
        searchField.getPressedStyle().setColor(6845055);
        searchField.getPressedStyle().setTextColor(10066329);

        searchField.setFocusStyle(searchField.getFocusStyle());
        searchField.setHoverStyle(searchField.getFocusStyle());

        searchField.getFocusStyle().setPadding(5, 5, 5, 5);
        searchField.setMaxLength(32);
        searchField.setHint("Nhập tên để tìm kiếm");
        // Replaces the normal style's text colour set above; the focus and pressed styles keep
        // theirs.
        searchField.getStyle().setTextColor(16777215);

        add("Center", searchField);
        setPreferredSize(new Size(35, 35));
    }

    public final void run() {
        int seq;
        synchronized (this) {
            // Claims a new sequence number under the lock and wraps from 100 back to 1, so any
            // earlier run still looping sees a different value and stops.
            searchSeq = searchSeq < 100 ? (searchSeq + 1) : 1;
            seq = searchSeq;
        }
        // The query is read once, so a later change by startSearch does not affect this run.
        String match = query;

        if (!match.equals("")) {
            match = StringUtil.removeDiacritics(match);
            int idx;
            Vector filtered = new Vector();
            Vector indexes = new Vector();
            // Works on a local reference to results; when none is set, the run ends without
            // touching the list.
            Vector snapshot = results;
            if (snapshot == null) {
                return;
            }
            // The new index vector is installed before matching starts, so getIndexAt lines up
            // with rows as they appear.
            matchIndexes = indexes;
            resultList.setItems((Vector) null);

            if (resultList.getModel() instanceof CommentModel) {
                ((CommentModel) resultList.getModel()).setItems(filtered);
            }

            // a query with an inner space matches anywhere in the full name,
            // otherwise it matches the start of any name part
            if ((idx = match.indexOf(" ")) > 0 && idx < match.length() - 1) {
                // For example, "an b" has its space at index 2, inside the text, so it is matched
                // as a substring of the whole name; "an " or " an" use the prefix path below.
                String found = match.toLowerCase();

                for (int i = 0; i < snapshot.size(); i++) {
                    if (cancelled) {
                        return;
                    }
                    if (seq != searchSeq) {
                        return;
                    }

                    SessionBase b = (SessionBase) snapshot.elementAt(i);
                    String name = StringUtil.removeDiacritics(b.getName());
                    name = name.toLowerCase();
                    if ((idx = name.indexOf(found)) >= 0) {
                        addMatch(filtered, indexes, i, b);
                    }
                }
            } else {
                // The name is split at dots, commas, spaces and hyphens, and the break adds a
                // session only once; for example, "bo" matches "Red-Book" through its part "book".
                String found = match.trim().toLowerCase();
                for (int i = 0; i < snapshot.size(); i++) {

                    if (cancelled) {
                        return;
                    }
                    if (seq != searchSeq) {
                        return;
                    }

                    SessionBase b = (SessionBase) snapshot.elementAt(i);
                    String a[] = StringUtil.split(b.getName(), new char[]{'.', ',', ' ', '-'});
                    if (a != null && a.length > 0) {
                        int j = 0;
                        for (j = 0; j < a.length; j++) {
                            String name = a[j].trim();
                            name = StringUtil.removeDiacritics(name).toLowerCase();
                            if (name.startsWith(found)) {
                                addMatch(filtered, indexes, i, b);
                                break;
                            }
                        }
                    }
                }

            }
            // After the loop, the empty-state message and final refresh apply only to a run that
            // is still current and not cancelled.
            resultList.setMode(-5);
            resultList.reloadItems();
            if (!cancelled && seq == searchSeq) {
                if (filtered.isEmpty()) {
                    resultList.setEmptyState(Strings.getString(229), IconRegistry.getIcon("11"));
                }
                resultList.refresh();
            }
        }
    }

    public final void onCancel() {
        cancelled = true;
    }

    public final void setForced(boolean force) {
        forced = force;
    }

    /**
     * Adds a hit to the shared match and index vectors unless the contact is ignored and forced is
     * off, then refreshes the list so matches appear while the loop is still running.
     */
    private void addMatch(Vector snapshot, Vector snapshot_idx, int i,
            SessionBase match) {
        if (!forced
                && ContactCache.getInstance().isIgnored(match.getId())) {
            return;
        }
        snapshot.addElement(match);
        snapshot_idx.addElement(new Integer(i));
        if (resultList != null) {
            resultList.setItems(snapshot);
            resultList.refresh();
        }
    }

    public final String getQueryText() {
        return searchField.getText();
    }

    public final void showNoResults() {
        resultList.setEmptyState(Strings.getString(229), IconRegistry.getIcon("11"));
    }

    static void startSearch(SearchPanel _this, String s) {

        // Repeating the same query starts nothing; a different non-blank query resets the
        // selection to the first row and starts a fresh thread.
        if (s != null && !s.trim().equals("")) {
            if (!s.equals(_this.query)) {
                _this.cancelled = false;
                _this.query = s;
                _this.resultList.setSelected(0, true);
                _this.resultList.setIndex(0);
                new Thread(_this).start();
                return;
            }
        } else {
            // Blank text clears the list and the query and cancels any running search; the
            // listener is told only if a query had been active.
            _this.resultList.setMode(0);
            if (_this.query.length() > 0 && _this.listener != null) {
                _this.listener.onClear();
            }
            _this.query = "";
            _this.cancelled = true;
            _this.resultList.refresh();
        }
    }
}
