/*
 * Checks the validity rules CncController applies to each cut: staying inside the panel, avoiding
 * forbidden zones, and having both a tool and a reference. It also covers the limits on the tool
 * list, how new points are computed for a distance, and how dragging a rectangle moves a dependent
 * L cut.
 */
package ca.lorratix.glo2004.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules that every cut is checked against, and the ones that keep tools and references in
 * step, on the default 4608 x 3456 panel whose top edge is at y 2304.
 */
class PanelRulesTest {
    /**
     * 5760 - 3456 = 2304, so the panel's bottom edge lies on the table's bottom edge.
     */
    static final int TOP = 2304;
    static final int BOTTOM = 5760;

    final CncController controller = new CncController();

    void vertical(int fromX, int x) {
        controller.addCut(24, List.of(new Point(x, TOP), new Point(x, BOTTOM)), CutType.VERTICAL,
                controller.getToolId(0), new Point(fromX, TOP));
    }

    boolean valid(int index) {
        return controller.getCuts().get(index).isValid();
    }

    @Test
    void cutIsInvalidOutsideThePanelEdges() {
        // x 4608 lies on the right edge and is valid; x 4609 and y TOP - 1 lie outside the panel.
        vertical(0, 4608);
        vertical(0, 4609);
        controller.addCut(24, List.of(new Point(0, TOP - 1), new Point(4608, TOP - 1)),
                CutType.HORIZONTAL, controller.getToolId(0), new Point(0, TOP));
        assertTrue(valid(0));
        assertFalse(valid(1));
        assertFalse(valid(2));
    }

    @Test
    void cutIsInvalidUnderAForbiddenZoneUntilTheZoneMovesOrGoes() {
        vertical(0, 2000);
        // The zone covers x 1990 to 2040 and so crosses the line at x 2000; moving it to x 2100
        // clears the line, and a width of 150 from x 1900 reaches 2050 and crosses it again.
        controller.addForbiddenZone(new Point(1990, 3000), 50, 50);
        assertFalse(valid(0));
        controller.editForbiddenZone(0, new Rectangle(2100, 3000, 50, 50));
        assertTrue(valid(0));
        controller.editForbiddenZone(0, new Rectangle(1900, 3000, 150, 50));
        assertFalse(valid(0));
        controller.deleteForbiddenZone(0);
        assertTrue(valid(0));
    }

    @Test
    void cutWithoutToolIsInvalid() {
        controller.addCut(24, List.of(new Point(2000, TOP), new Point(2000, BOTTOM)),
                CutType.VERTICAL, null, new Point(0, TOP));
        assertFalse(valid(0));
    }

    @Test
    void lastToolIsKeptAndTwelveToolsAtMost() {
        // Deleting the only tool is refused.
        controller.deleteTool(0);
        assertEquals(1, controller.getTools().size());
        // Fifteen additions after the default tool stop at twelve tools in all.
        for (int i = 0; i < 15; i++) {
            controller.addTool("Fraise " + i, 3);
        }
        assertEquals(12, controller.getTools().size());
    }

    @Test
    void deletedToolOrDeletedReferenceInvalidatesTheCutsThatUsedThem() {
        controller.addTool("Fraise 6mm", 6);
        vertical(0, 1000);
        controller.addCut(24, List.of(new Point(2000, TOP), new Point(2000, BOTTOM)),
                CutType.VERTICAL, controller.getToolId(1), new Point(1000, TOP));
        assertTrue(valid(1));
        controller.deleteTool(1);
        assertFalse(valid(1));
        assertTrue(valid(0));

        vertical(1000, 3000);
        // After this deletion the cut at x 3000 is at index 1; it has a tool but its reference cut
        // is gone, so it becomes invalid.
        controller.deleteCut(0);
        assertFalse(valid(1));
    }

    @Test
    void pointsForANewDistanceLeaveTheCutAsItIs() {
        Cut vertical = new VerticalCut(24, List.of(new Point(2000, TOP), new Point(2000, BOTTOM)),
                null, true, new Point(0, TOP));
        Cut horizontal = new HorizontalCut(24, List.of(new Point(0, 3000), new Point(4608, 3000)),
                null, true, new Point(0, TOP));
        // The new distance is measured from the reference: 0 + 1000 gives x 1000, and TOP + 1000
        // gives y 3304.
        assertEquals(new Point(1000, BOTTOM), vertical.adjustPoints(1000).getLast());
        assertEquals(new Point(4608, 3304), horizontal.adjustPoints(1000).getLast());
        // adjustPoints returns new points and leaves the stored points unchanged.
        assertEquals(new Point(2000, BOTTOM), vertical.getPoints().getLast());
        assertEquals(new Point(4608, 3000), horizontal.getPoints().getLast());
    }

    @Test
    void draggedRectangleTakesAlongTheLCutOnItsCorner() {
        controller.addCut(24, List.of(new Point(0, TOP), new Point(1000, 3000), new Point(2000, 4000)),
                CutType.RECTANGULAR, controller.getToolId(0), new Point(0, TOP));
        controller.addCut(24, List.of(new Point(2000, 4000), new Point(2500, 4500)), CutType.L,
                controller.getToolId(0), new Point(2000, 4000));
        // The drag moves the rectangle by +100 in x and y while its reference stays first and its
        // size stays 1000 by 1000.
        controller.editCut(0, new Point(1100, 3100));

        assertEquals(List.of(new Point(0, TOP), new Point(1100, 3100), new Point(2100, 4100)),
                controller.getCuts().get(0).getPoints());
        assertEquals(new Dimension(1000, 1000), controller.getCuts().get(0).getDimension());
        // The L cut's reference follows the corner from (2000,4000) to (2100,4100), and its end
        // moves from (2500,4500) to (2600,4600).
        assertEquals(new Point(2100, 4100), controller.getCuts().get(1).getReference());
        assertEquals(new Point(2600, 4600), controller.getCuts().get(1).getPoints().getLast());
        assertTrue(valid(1));
    }
}
