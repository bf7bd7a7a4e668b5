/*
 * Fills the window's forms through their text fields and buttons, then checks the domain values
 * the controller reports afterwards. Typed lengths are inches, held as 96 units each, so 24
 * becomes 2304 and 3/4 becomes 72. Buttons are found by their label. The tool box shares Ajouter,
 * Modifier and Supprimer with the cut form, so tool actions press the last match and cut actions
 * press the first.
 */
package ca.lorratix.glo2004.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ToolDTO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormsTest extends WindowTest {

    /**
     * Sets the text on the event thread, as Swing requires.
     */
    private void type(javax.swing.JTextField field, String text) {
        edt(() -> field.setText(text));
    }

    /** Fills the tool box and presses one of its buttons. */
    private void tool(String name, String width, String button) {
        type(window.toolNameField, name);
        type(window.toolWidthField, width);
        press(button, true);
    }

    /**
     * Shifts by one past the chooser's leading entry, which selects no cut.
     */
    private void choose(int cut) {
        edt(() -> window.cutChooser.setSelectedIndex(cut + 1));
    }

    @Test
    void newPanelReplacesTheDefaultAndItsEdgesTakeTheClicks() {
        verticalCut(0, 2000);
        edt(() -> window.supportChooser.setSelectedItem(SupportType.CLAMP));
        type(window.panelWidthField, "24");
        type(window.panelHeightField, "12");
        type(window.panelDepthField, "3/4");
        press("Appliquer");

        // 24 by 12 inches at 96 units each, and a depth of 3/4 × 96 = 72.
        assertEquals(new Dimension(2304, 1152), window.controller.getPanel().getDimension());
        assertEquals(72.0, window.controller.getPanel().getDepth());
        assertEquals(SupportType.CLAMP, window.controller.getPanel().getSupport());
        assertTrue(cuts().isEmpty());
        assertEquals(1, window.cutChooser.getItemCount());
        // The four corners of the new panel.
        assertEquals(4, window.drawingPanel.intersections.size());

        // The new panel keeps its bottom at BOTTOM, so its top edge is 1152 units above it.
        int top = BOTTOM - 1152;
        press("Verticale");
        click(0, 5000);
        click(1000, 5000);
        // A click on the left edge makes the top end of that edge the reference.
        assertEquals(new Point(0, top), cuts().getFirst().getReference());
        assertEquals(new Point(at(1000), top), cuts().getFirst().getPoints().getFirst());
    }

    @Test
    void toolsAreAddedRenamedAndDeletedAndACutLosingItsToolTurnsRed() {
        tool("Fraise 3mm", "3", "Ajouter");
        tool("Fraise 6mm", "6", "Ajouter");
        // The default tool plus the two added ones.
        assertEquals(3, window.toolChooser.getItemCount());

        edt(() -> window.toolChooser.setSelectedIndex(1));
        // Modifier in the tool box changes the selected tool, at index 1, in place.
        tool("Fraise 4mm", "4", "Modifier");
        ToolDTO renamed = window.controller.getTools().get(1);
        assertEquals("Fraise 4mm", renamed.getName());
        assertEquals(4.0, renamed.getWidthCut());

        edt(() -> window.toolChooser.setSelectedIndex(2));
        verticalCut(0, 2000);
        // A new cut takes the tool selected in the chooser.
        assertEquals("Fraise 6mm", cuts().getFirst().getTool().getName());
        edt(() -> window.toolChooser.setSelectedIndex(2));
        press("Supprimer", true);
        assertEquals(2, window.toolChooser.getItemCount());
        paint();
        // Deleting the cut's tool leaves the cut without one, so it is invalid and drawn red.
        assertFalse(cuts().getFirst().isValid());
        assertEquals(Color.RED, colorOf(0));
    }

    @Test
    void toolWithoutNameOrWidthIsRefused() {
        tool("", "3", "Ajouter");
        tool("Fraise", "abc", "Ajouter");
        // Only the default tool remains, because an empty name and a width that is not a number
        // are each refused with a message.
        assertEquals(1, window.controller.getTools().size());
        assertEquals(2, messages.size());
    }

    @Test
    void editedDistanceMovesTheCutAndTheCutThatReferencesIt() {
        verticalCut(0, 1000);
        verticalCut(at(1000), 2000);
        // The second cut starts on the first cut, which becomes its reference.
        assertEquals(new Point(at(1000), TOP), cuts().get(1).getReference());

        choose(0);
        type(window.distanceField, "6");
        press("Modifier");
        // A distance of 6 inches puts the first cut at 576; the second cut's reference follows,
        // and the second cut keeps its offset of at(2000) - at(1000) from it.
        assertEquals(576, cuts().get(0).getPoints().getFirst().x);
        assertEquals(new Point(576, TOP), cuts().get(1).getReference());
        assertEquals(576 + at(2000) - at(1000), cuts().get(1).getPoints().getFirst().x);
        assertTrue(cuts().get(1).isValid());
    }

    @Test
    void editedRectangleTakesTheTypedSize() {
        press("Rectangulaire");
        click(0, TOP);
        click(1000, 3000);
        click(2000, 4000);
        choose(0);
        type(window.widthField, "4");
        type(window.heightField, "1 12/16");
        press("Modifier");
        CutDTO cut = cuts().getFirst();
        // 4 inches gives 384, and 1 12/16 = 1.75 inches gives 168; the field shows the width back
        // as a decimal.
        assertEquals(new Dimension(384, 168), cut.getDimension());
        assertEquals("4.0", window.widthField.getText());
    }

    @Test
    void depthThatIsNotANumberChangesNothing() {
        verticalCut(0, 2000);
        choose(0);
        type(window.depthField, "abc");
        press("Modifier");
        // The depth stays at the default 24 units, a quarter inch, and one message is recorded.
        assertEquals(24, cuts().getFirst().getDepth());
        assertEquals(1, messages.size());
    }

    @Test
    void deletedCutTurnsTheCutThatReferencedItRed() {
        verticalCut(0, 1000);
        verticalCut(at(1000), 2000);
        choose(0);
        press("Supprimer");
        List<CutDTO> left = cuts();
        assertEquals(1, left.size());
        // The remaining cut lost its reference, so it is invalid, and the chooser returns to its
        // leading entry.
        assertFalse(left.getFirst().isValid());
        assertEquals(0, window.cutChooser.getSelectedIndex());
        paint();
        assertEquals(Color.RED, colorOf(0));
    }
}
