package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PanelTest {
    @Test
    public void aFillParentPanelTakesItsParentsAreaOnceTheParentHasASize() {
        Panel parent = new Panel(new BorderLayout());
        Panel child = new Panel(new BorderLayout());
        child.setFillParent(true);
        parent.add(BorderLayout.CENTER, child);
        // Measured before the parent has a size (a form being built): no endless asking back.
        assertTrue(parent.getPreferredWidth() < 240);
        parent.setWidth(240);
        parent.setHeight(200);
        child.setSizeDirty(true);
        assertEquals(parent.getLayoutWidth(), child.getPreferredWidth());
        assertEquals(parent.getLayoutHeight(), child.getPreferredHeight());
    }
}
