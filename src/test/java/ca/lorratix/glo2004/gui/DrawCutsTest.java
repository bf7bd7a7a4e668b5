/*
 * Drives the real main window through WindowTest's mouse helpers and checks two things: what each
 * drawing mode adds to the controller's cut list, and what the drawing panel paints. Clicks and
 * drags are given in world units and converted to screen pixels. Expected points therefore use
 * at() to match the rounding of that round trip. Colour checks read either pixels of a painted
 * image or the colour that the last paint gave to a cut's lines.
 */
package ca.lorratix.glo2004.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lorratix.glo2004.domain.dto.CutDTO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class DrawCutsTest extends WindowTest {

    /**
     * Masks off the top byte because getRGB returns ARGB, so a pixel compares equal to a Color's
     * RGB with its alpha dropped.
     */
    private int pixel(BufferedImage image, int x, int y) {
        Point p = screen(x, y);
        return image.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    @Test
    void startShowsTablePanelEdgesAndGridBox() {
        BufferedImage image = paint();
        // World x 8000 lies right of the 4608-wide default panel, on the table, while x 2000, y
        // 4000 lies inside the panel.
        assertEquals(Color.DARK_GRAY.getRGB() & 0xFFFFFF, pixel(image, 8000, 1000));
        assertEquals(Color.LIGHT_GRAY.getRGB() & 0xFFFFFF, pixel(image, 2000, 4000));
        // Four lines for the panel's edges, and the first one starts on the top edge.
        assertEquals(4, window.drawingPanel.lines.size());
        assertEquals(TOP, window.drawingPanel.lines.get(0).getY1());
        assertTrue(window.gridConfigPanel.isShowing());
    }

    @Test
    void verticalCutFromLeftEdgeShowsItsLabelOnHover() {
        verticalCut(0, 2000);
        CutDTO cut = cuts().getFirst();
        assertEquals(CutType.VERTICAL, cut.getType());
        assertEquals(List.of(new Point(at(2000), TOP), new Point(at(2000), BOTTOM)), cut.getPoints());
        // The first click, on the left edge at y 3000, makes the top end of that edge the
        // reference rather than the clicked point.
        assertEquals(new Point(0, TOP), cut.getReference());
        assertTrue(cut.isValid());
        assertTrue(cut.getLabel().endsWith(" po"));

        // Hovering on the cut must show its label; the loop scans the whole image for the label's
        // pale yellow fill and stops at the first match.
        move(2000, 3000);
        BufferedImage image = paint();
        boolean labelShown = false;
        for (int x = 0; x < image.getWidth() && !labelShown; x++) {
            for (int y = 0; y < image.getHeight() && !labelShown; y++) {
                labelShown = (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFF99;
            }
        }
        assertTrue(labelShown);
    }

    @Test
    void horizontalCutFromTopEdge() {
        press("Horizontale");
        // The first click lands on the top edge and the second sets the height, while the cut
        // spans the full panel width from 0 to 4608.
        click(1000, TOP);
        click(2000, 3500);
        CutDTO cut = cuts().getFirst();
        assertEquals(CutType.HORIZONTAL, cut.getType());
        assertEquals(List.of(new Point(0, at(3500)), new Point(4608, at(3500))), cut.getPoints());
        assertEquals(new Point(0, TOP), cut.getReference());
    }

    @Test
    void rectangleTakesItsReferenceAtACrossingThenTwoCorners() {
        press("Rectangulaire");
        // A click 30 and 40 units from the top-left corner snaps to that crossing, which becomes
        // both the reference and the first point.
        click(30, TOP + 40);
        click(1000, 3000);
        click(2000, 4000);
        CutDTO cut = cuts().getFirst();
        assertEquals(CutType.RECTANGULAR, cut.getType());
        Point reference = new Point(0, TOP);
        assertEquals(List.of(reference, new Point(at(1000), at(3000)), new Point(at(2000), at(4000))),
                cut.getPoints());
        assertEquals(reference, cut.getReference());
        // The size is the difference between the two corners as the panel reads them after
        // rounding.
        assertEquals(new Dimension(at(2000) - at(1000), at(4000) - at(3000)), cut.getDimension());
        assertTrue(cut.isValid());
    }

    @Test
    void lCutByTwoClicks() {
        press("En L");
        move(12, TOP + 12);
        // Clicking on the left edge makes the bottom-left corner (0, BOTTOM) the reference, and
        // the second click sets the opposite corner.
        click(0, BOTTOM - 500);
        click(1500, 4500);
        CutDTO cut = cuts().getFirst();
        assertEquals(CutType.L, cut.getType());
        assertEquals(List.of(new Point(0, BOTTOM), new Point(at(1500), at(4500))), cut.getPoints());
        assertEquals(new Point(0, BOTTOM), cut.getReference());
    }

    @Test
    void borderIsCentredOrRefusedWhenLargerThanThePanel() {
        // Arguments are inches at 96 units each: a 40 by 30 border on the 48 by 36 inch panel
        // leaves 384 units on each side and 288 above and below, giving corners (384, TOP + 288) =
        // (384, 2592) and (4224, BOTTOM - 288) = (4224, 5472).
        edt(() -> window.addBorder("40", "30"));
        CutDTO border = cuts().getFirst();
        assertEquals(CutType.BORDER, border.getType());
        assertEquals(List.of(new Point(384, 2592), new Point(4224, 5472)), border.getPoints());
        assertTrue(border.isValid());

        // A 60 by 60 border is larger than the panel, so it is refused with one message and the
        // list keeps its one cut.
        edt(() -> window.addBorder("60", "60"));
        assertEquals(1, cuts().size());
        assertEquals(1, messages.size());
    }

    @Test
    void chosenCutIsCyanWithItsValuesAndTurnsRedWhenDraggedOut() {
        verticalCut(0, 2016);
        // Index 1 is the first cut, because index 0 of the chooser is an entry that picks no cut.
        edt(() -> window.cutChooser.setSelectedIndex(1));
        paint();
        assertEquals(Color.CYAN, colorOf(0));
        // The form shows inches: 2016 / 96 = 21.0, and the default depth of 24 units reads 0.25.
        assertEquals("21.0", window.distanceField.getText());
        assertEquals("0.25", window.depthField.getText());
        assertEquals("Fraises, 1.5", window.toolChooser.getSelectedItem());

        // Dragging the cut from x 2016 to 6000 puts it past the panel's right edge at 4608, so it
        // becomes invalid.
        drag(2016, 3000, 6000, 3000);
        // Deselecting first keeps the selection colour off the cut, so the red of an invalid cut
        // shows.
        edt(() -> window.cutChooser.setSelectedIndex(0));
        paint();
        assertFalse(cuts().getFirst().isValid());
        assertEquals(Color.RED, colorOf(0));
    }

    @Test
    void zoneOverACutTurnsItRedAndARightClickRemovesTheZone() {
        verticalCut(0, 2000);
        press("Zone interdite");
        // A plain press places a forbidden zone just left of the cut and overlapping it, which
        // marks the cut invalid.
        mouseDown(at(2000) - 20, 3000, false);
        assertEquals(1, window.controller.getForbiddenZones().size());
        assertEquals(Color.RED, colorOf(0));

        // A right press 25 units right of and 20 below the first one falls inside the zone and
        // removes it, and the cut is valid again.
        mouseDown(at(2000) - 20 + 25, 3020, true);
        assertTrue(window.controller.getForbiddenZones().isEmpty());
        assertTrue(cuts().getFirst().isValid());
    }

    @Test
    void gridIsDrawnAndTheMagnetSnapsClicks() {
        GridConfigPanel grid = window.gridConfigPanel;
        // The grid controls are reached by position in the grid box: field 2 is the size, combo 3
        // is the unit, and the toggle at 0 and the button at 4 are clicked after the size is
        // posted.
        JTextField size = (JTextField) grid.getComponent(2);
        @SuppressWarnings("unchecked")
        JComboBox<String> unit = (JComboBox<String>) grid.getComponent(3);
        edt(() -> {
            unit.setSelectedItem("po");
            size.setText("2");
            size.postActionEvent();
            ((JToggleButton) grid.getComponent(0)).doClick();
            ((JButton) grid.getComponent(4)).doClick();
        });
        BufferedImage image = paint();
        // 2 po at 96 units per inch gives 192.
        assertEquals(192, window.controller.getPanel().getGridSize());
        // A grid line at 30 × 192 = 5760 paints black on the table right of the panel.
        assertEquals(0, pixel(image, 192 * 30, 1000));

        verticalCut(0, 1000);
        // With the magnet on, x 1000 snaps to the nearest grid line: 5 × 192 = 960 is 40 away,
        // while 1152 is 152 away.
        assertEquals(960, cuts().getFirst().getPoints().getFirst().x);
    }

    @Test
    void wheelZoomsAndADragOnTheEmptyTablePans() {
        int panel = Color.LIGHT_GRAY.getRGB() & 0xFFFFFF;
        // x 4700 is just right of the panel edge at 4608, so before any zoom it shows table
        // colour.
        assertNotEquals(panel, pixel(paint(), 4700, 4000));
        // Zooming about the bottom-left corner enlarges the panel on screen, so the same pixel now
        // falls on it; the opposite turn restores the view.
        wheel(0, BOTTOM, -1);
        assertEquals(panel, pixel(paint(), 4700, 4000));
        wheel(0, BOTTOM, 1);
        assertNotEquals(panel, pixel(paint(), 4700, 4000));

        // Dragging on the table by 1000 units to the right moves the panel right, bringing it
        // under x 4700 again.
        drag(8000, 1000, 9000, 1000);
        assertEquals(panel, pixel(paint(), 4700, 4000));
    }

    @Test
    void manualSelectionPicksACutAndAddsNone() {
        verticalCut(0, 2000);
        press("Sélection manuelle");
        // The helper presses Verticale again, and its clicks at x 2000 land on the existing cut;
        // the assertions show that the cut is selected and no cut is added.
        verticalCut(2000, 2000);
        assertEquals(1, cuts().size());
        assertEquals(1, window.cutChooser.getSelectedIndex());
    }
}
