/*
 * Checks the project file round trip, undo and redo, and G-code export through the window's own
 * methods. Each test writes into a JUnit temporary folder that starts empty. Failures the window
 * reports go through the overridden showMessage, so the tests count entries in messages instead of
 * seeing dialogs.
 */
package ca.lorratix.glo2004.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lorratix.glo2004.domain.dto.CutDTO;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest extends WindowTest {
    @TempDir
    Path folder;

    /**
     * Three clicks: the top-left crossing as the reference, then two opposite corners.
     */
    private void rectangle() {
        press("Rectangulaire");
        click(0, TOP);
        click(1000, 3000);
        click(2000, 4000);
    }

    @Test
    void savedProjectOpensWithTheSameCutsPanelAndTools() throws Exception {
        verticalCut(0, 2000);
        rectangle();
        edt(() -> {
            window.toolNameField.setText("Fraise 6mm");
            window.toolWidthField.setText("6");
        });
        press("Ajouter");
        // saveProjectAs appends .json to the chosen name, so p1 is read back as p1.json.
        edt(() -> window.saveProjectAs(folder.resolve("p1").toFile()));
        Path file = folder.resolve("p1.json");
        String json = Files.readString(file);
        assertTrue(json.contains("\"panel\"") && json.contains("Fraise 6mm") && json.contains("RECTANGULAR"));

        verticalCut(0, 3000);
        // save writes again to the same file, and the third cut must make it longer.
        edt(window::save);
        assertTrue(Files.readString(file).length() > json.length());

        List<CutDTO> saved = cuts();
        MainWindow[] opening = new MainWindow[1];
        // The second window is built on the event thread like any Swing component, and it is
        // disposed before the last check.
        edt(() -> opening[0] = new MainWindow());
        MainWindow other = opening[0];
        edt(() -> other.openProject(file.toFile()));
        List<CutDTO> opened = other.controller.getCuts();
        assertEquals(3, opened.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(saved.get(i).getType(), opened.get(i).getType());
            assertEquals(saved.get(i).getPoints(), opened.get(i).getPoints());
            assertEquals(saved.get(i).getReference(), opened.get(i).getReference());
            assertTrue(opened.get(i).isValid());
        }
        assertEquals(window.controller.getTools(), other.controller.getTools());
        assertEquals(new Dimension(4608, 3456), other.controller.getPanel().getDimension());
        // The tool chooser holds the default tool plus the added one, and the cut chooser holds
        // its leading entry plus three cuts.
        assertEquals(2, other.toolChooser.getItemCount());
        assertEquals(4, other.cutChooser.getItemCount());
        edt(other::dispose);

        // The parent folder does not exist, so saving fails and reports exactly one message.
        edt(() -> window.saveProjectAs(folder.resolve("absent/p2").toFile()));
        assertEquals(1, messages.size());
    }

    @Test
    void fileThatIsNotAProjectLeavesTheProjectAsItWas() throws Exception {
        verticalCut(0, 2000);
        // Empty text, plain text and a JSON array each fail to open, each adding one message while
        // the one cut stays.
        for (String content : List.of("", "pas un projet", "[1, 2]")) {
            File file = Files.writeString(folder.resolve("x.json"), content).toFile();
            edt(() -> window.openProject(file));
        }
        assertEquals(3, messages.size());
        assertEquals(1, cuts().size());
        // Drawing still works after the failed opens.
        verticalCut(0, 3000);
        assertEquals(2, cuts().size());
    }

    @Test
    void undoAndRedoTheLastCutAndUndoANewPanel() {
        verticalCut(0, 2000);
        rectangle();
        edt(window::undo);
        assertEquals(1, cuts().size());
        edt(window::redo);
        assertEquals(2, cuts().size());
        // Two cuts plus the chooser's leading entry.
        assertEquals(3, window.cutChooser.getItemCount());

        edt(() -> {
            window.panelWidthField.setText("24");
            window.panelHeightField.setText("12");
        });
        // Applying a new panel clears the cuts; one undo restores both cuts, the default size and
        // the edge lines.
        press("Appliquer");
        assertTrue(cuts().isEmpty());
        edt(window::undo);
        assertEquals(2, cuts().size());
        assertEquals(new Dimension(4608, 3456), window.controller.getPanel().getDimension());
        assertEquals(TOP, window.drawingPanel.lines.get(0).getY1());
    }

    @Test
    void gcodeExportWritesEachCutWithTheChosenSettings() throws Exception {
        verticalCut(0, 2000);
        rectangle();
        File target = folder.resolve("piece").toFile();
        edt(() -> {
            // Millimetres, a dwell of 2 and a feed of 600: G21 selects millimetres, and each of
            // the two cuts writes F600.00 and G4 P2.00 once.
            assertTrue(window.generateGcode("mm", "2", "600"));
            // exportGcode writes the target name with the given extension, here piece.nc.
            window.exportGcode(target, ".nc");
        });
        String gcode = Files.readString(folder.resolve("piece.nc"));
        assertTrue(gcode.contains("G21"));
        assertTrue(gcode.contains("; VERTICAL cut start"));
        assertTrue(gcode.contains("; Rectangular cut start"));
        // split yields one more piece than there are matches, hence the length - 1.
        assertEquals(2, gcode.split("F600.00").length - 1);
        assertEquals(2, gcode.split("G4 P2.00").length - 1);
    }

    @Test
    void gcodeWithABadFeedRateOrACutWithoutToolWritesNoFile() {
        verticalCut(0, 2000);
        // A feed rate of abc is refused with a message.
        edt(() -> assertFalse(window.generateGcode("mm", "2", "abc")));
        // Clearing the tool selection gives the next cut no tool, so generation is refused again.
        edt(() -> window.toolChooser.setSelectedIndex(-1));
        verticalCut(0, 3000);
        edt(() -> assertFalse(window.generateGcode("mm", "4", "500")));
        assertEquals(2, messages.size());
        // Neither attempt wrote a file into the folder.
        assertEquals(0, folder.toFile().list().length);
    }
}
