/*
 * Checks that a project saved to JSON reopens in a new controller with the same panel, tools,
 * forbidden zones and cuts, including the links between cuts. It also checks that save reuses the
 * path of the last saveAs, and that a failed import leaves both the controller's model and its
 * file's model unchanged.
 */
package ca.lorratix.glo2004.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.gui.CutType;
import ca.lorratix.glo2004.gui.SupportType;

import java.awt.Dimension;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileTest {
    @TempDir
    Path folder;

    @Test
    void everyCutTypeItsToolZonesAndPanelComeBackFromJson() throws Exception {
        CncController controller = new CncController();
        // The panel is 4000 by 3000 pixels and 72 pixels thick.
        controller.addPanel(SupportType.CLAMP, new Dimension(4000, 3000), 72);
        controller.addTool("Fraise 6mm", 6);
        controller.editPanel(192, true, true);
        // The panel's bottom stays at y 5760, so its top is at 2760.
        int top = 5760 - 3000;
        controller.addCut(24, List.of(new Point(1000, top), new Point(1000, 5760)), CutType.VERTICAL,
                controller.getToolId(1), new Point(0, top));
        controller.addCut(30, List.of(new Point(0, 4000), new Point(4000, 4000)), CutType.HORIZONTAL,
                controller.getToolId(0), new Point(0, top));
        controller.addCut(12, List.of(new Point(1000, 4000), new Point(1500, 4500), new Point(2000, 5000)),
                CutType.RECTANGULAR, controller.getToolId(1), new Point(1000, 4000));
        controller.addCut(12, List.of(new Point(2000, 5000), new Point(2500, 5500)), CutType.L,
                controller.getToolId(0), new Point(2000, 5000));
        // A border cut has no reference.
        controller.addCut(6, List.of(new Point(100, top + 100), new Point(3900, 5660)), CutType.BORDER,
                controller.getToolId(0), null);
        // A cut with no tool is saved as well and is still invalid after reloading.
        controller.addCut(6, List.of(new Point(3000, top), new Point(3000, 5760)), CutType.VERTICAL,
                null, new Point(0, top));
        controller.addForbiddenZone(new Point(3500, 3000), 100, 100);
        controller.saveAs(folder.toString(), "projet");

        CncController opened = new CncController();
        opened.importFile(folder.resolve("projet.json").toString());

        // Tools are compared whole, so names and widths both have to survive the round trip.
        assertEquals(controller.getTools(), opened.getTools());
        assertEquals(List.of("Fraises", "Fraise 6mm"),
                opened.getTools().stream().map(t -> t.getName()).toList());
        assertEquals(new Dimension(4000, 3000), opened.getPanel().getDimension());
        assertEquals(72.0, opened.getPanel().getDepth());
        assertEquals(SupportType.CLAMP, opened.getPanel().getSupport());
        assertEquals(192, opened.getPanel().getGridSize());
        assertEquals(controller.getForbiddenZones().getFirst().getBounds(),
                opened.getForbiddenZones().getFirst().getBounds());
        List<CutDTO> before = controller.getCuts();
        List<CutDTO> after = opened.getCuts();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            CutDTO a = before.get(i);
            CutDTO b = after.get(i);
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getId(), b.getId());
            assertEquals(a.getPoints(), b.getPoints());
            assertEquals(a.getReference(), b.getReference());
            assertEquals(a.getDepth(), b.getDepth());
            assertEquals(a.getDimension(), b.getDimension());
            assertEquals(a.getTool(), b.getTool());
            assertEquals(a.isValid(), b.isValid());
        }
        assertFalse(after.getLast().isValid());
        assertEquals("Fraise 6mm", after.getFirst().getTool().getName());

        // Index 2 is the rectangle whose corner is the L cut's reference; the L cut moves to index
        // 2 and becomes invalid, which shows the reference link was rebuilt from the file.
        opened.deleteCut(2);
        assertFalse(opened.getCuts().get(2).isValid());
    }

    @Test
    void saveWritesAgainToTheFileOfTheLastSaveAs() throws Exception {
        CncController controller = new CncController();
        // saveAs writes p.json into the folder and remembers that path for save.
        controller.saveAs(folder.toString(), "p");
        Path file = folder.resolve("p.json");
        String first = Files.readString(file);
        controller.addTool("Fraise 3mm", 3);
        controller.save();
        assertEquals(file.toString(), controller.getfilePath());
        // The saved text changes because the added tool is written to the same file.
        assertFalse(first.equals(Files.readString(file)));
    }

    @Test
    void unreadableOrUnknownContentKeepsTheCurrentModel() throws Exception {
        CncController controller = new CncController();
        controller.addTool("Fraise 3mm", 3);
        CNC before = controller.getCnc();
        Path empty = Files.writeString(folder.resolve("vide.json"), "");
        Path unknown = Files.writeString(folder.resolve("inconnu.json"),
                "{\"panel\": {\"cuts\": [{\"type\": \"ROND\"}]}}");
        // The cases are an empty file, an unknown cut type and a file that does not exist.
        for (Path path : List.of(empty, unknown, folder.resolve("absent.json"))) {
            assertThrows(RuntimeException.class, () -> controller.importFile(path.toString()));
            // A failed import keeps the current model both in the controller and in its file.
            assertEquals(before, controller.getCnc());
            assertEquals(before, controller.getFile().getCnc());
        }
    }
}
