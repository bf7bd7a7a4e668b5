/*
 * Checks the G-code CncController builds for each cut type, the effect of the unit, feed and pause
 * settings, and that a failed generation keeps the last good output for export. Expected numbers
 * are traced from pixels through the conversion described on the class.
 */
package ca.lorratix.glo2004.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lorratix.glo2004.gui.CutType;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pixels become millimetres at 96 px per inch, and y is flipped about the 5760 px table height:
 * x 960 is 254 mm, y 5760 is 0 mm.
 */
class GcodeTest {
    final CncController controller = new CncController();

    /**
     * Every cut added by this helper is 24 pixels deep and uses the tool at position 0.
     */
    void add(CutType type, Point reference, Point... points) {
        controller.addCut(24, List.of(points), type, controller.getToolId(0), reference);
    }

    @Test
    void eachCutTypeIsWrittenWithItsMoves() {
        controller.addTool("Fraise 6mm", 6);
        // Trace: x 960 gives 254 mm; y 2304 gives 5760 - 2304 = 3456 px, which is 36 in or 914.40
        // mm; y 5760 gives 0.
        add(CutType.VERTICAL, new Point(0, 2304), new Point(960, 2304), new Point(960, 5760));
        // This cut uses the second tool, which is why a T1 line comes before it.
        controller.addCut(24, List.of(new Point(0, 4800), new Point(4608, 4800)), CutType.HORIZONTAL,
                controller.getToolId(1), new Point(0, 2304));
        // y 3840 gives 1920 px, 20 in or 508 mm, and y 4800 gives 254 mm, so the rectangle runs
        // from X254 to X508 and from Y254 to Y508.
        add(CutType.RECTANGULAR, new Point(0, 2304), new Point(0, 2304), new Point(960, 3840),
                new Point(1920, 4800));
        add(CutType.L, new Point(960, 4800), new Point(960, 4800), new Point(1920, 5760));
        // Border start: x 96 is 1 in or 25.40 mm, and y 2400 gives 3360 px, 35 in or 889 mm.
        add(CutType.BORDER, null, new Point(96, 2400), new Point(4512, 5664));

        String gcode = controller.generateGCODE("mm", "4", "500");
        assertTrue(gcode.startsWith("; GCODE for CNC\nG21 ; Metric set up\nG90 ; Absolute Position\n"));
        assertTrue(gcode.contains("; VERTICAL cut start\nG0 X254.00 Y914.40\nG0 Z0.00\n"
                + "G1 X254.00 Y0.00 F500.00\n"));
        assertTrue(gcode.contains("\nT1 ; Select tool\n; HORIZONTAL cut start\nG0 X0.00 Y254.00\n"));
        assertTrue(gcode.contains("; Rectangular cut start\nG0 X254.00 Y508.00\nG0 Z0.00\n"
                + "G1 X508.00 Y508.00 F500.00\nX508.00 Y254.00\nX254.00 Y254.00\nX254.00 Y508.00\n"));
        assertTrue(gcode.contains("; L cut start\nG0 X254.00 Y0.00\nG0 Z0.00\n"
                + "G1 X508.00 Y0.00 F500.00\nX508.00 Y254.00\n"));
        assertTrue(gcode.contains("; Border cut start\nG0 X25.40 Y889.00\n"));
        // There are five cuts and five pauses, one for each cut.
        assertEquals(5, gcode.split("G4 P4.00").length - 1);
    }

    @Test
    void unitsFeedAndPauseFollowTheSettings() {
        add(CutType.VERTICAL, new Point(0, 2304), new Point(960, 2304), new Point(960, 5760));
        String inches = controller.generateGCODE("in", "2", "600");
        assertTrue(inches.contains("G20 ; Imperial set up"));
        // In inches, 960 px is 10 and 3456 px is 36, and the feed of 600 is converted as 600 /
        // 25.4 = 23.62.
        assertTrue(inches.contains("G0 X10.00 Y36.00\n") && inches.contains("G1 X10.00 Y0.00 F23.62\n"));
        assertTrue(inches.contains("G4 P2.00"));
        String unknown = controller.generateGCODE("pi", "4", "500");
        // With an unknown unit, neither unit line is written.
        assertFalse(unknown.contains("G20") || unknown.contains("G21"));
    }

    @Test
    void badSettingsOrAMissingToolStopTheGcodeAndTheLastOneIsExported(@TempDir Path folder)
            throws Exception {
        add(CutType.VERTICAL, new Point(0, 2304), new Point(960, 2304), new Point(960, 5760));
        String good = controller.generateGCODE("mm", "2", "600");
        assertThrows(NumberFormatException.class, () -> controller.generateGCODE("mm", "2", "abc"));
        controller.addTool("Fraise 6mm", 6);
        controller.addCut(24, List.of(new Point(1920, 2304), new Point(1920, 5760)), CutType.VERTICAL,
                controller.getToolId(1), new Point(0, 2304));
        // Deleting the second tool leaves the new cut without its tool, so generation throws.
        controller.deleteTool(1);
        assertThrows(RuntimeException.class, () -> controller.generateGCODE("mm", "4", "500"));

        Path file = folder.resolve("piece.gcode");
        controller.exporterFichierGCODE(file.toString());
        // The export writes the last G-code that was generated successfully, not the failed
        // attempts.
        assertEquals(good, Files.readString(file));
    }
}
