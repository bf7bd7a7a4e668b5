/*
 * Checks the controller's undo and redo: both stop at the ends of the history, a new change drops
 * the redo branch, and restored states stay copies that changes made outside the history do not
 * alter.
 */
package ca.lorratix.glo2004.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class HistoryTest {
    final CncController controller = new CncController();

    List<String> tools() {
        return controller.getTools().stream().map(t -> t.getName()).toList();
    }

    @Test
    void undoAndRedoStopAtBothEnds() {
        controller.addTool("A", 1);
        controller.undo();
        controller.undo();
        // The model starts with the single tool "Fraises", and a second undo past the start
        // changes nothing.
        assertEquals(List.of("Fraises"), tools());
        controller.redo();
        controller.redo();
        assertEquals(List.of("Fraises", "A"), tools());
    }

    @Test
    void controllerOnAnExistingModelUndoesToIt() {
        // A controller built on an existing model treats that model as its first state.
        CncController onModel = new CncController(new CNC());
        onModel.addTool("A", 1);
        onModel.undo();
        assertEquals(1, onModel.getTools().size());
    }

    @Test
    void newChangeAfterUndoDropsTheRedoBranch() {
        controller.addTool("A", 1);
        controller.addTool("B", 1);
        controller.undo();
        controller.addTool("C", 1);
        controller.redo();
        // Adding C after the undo dropped B, so the redo has nothing to restore.
        assertEquals(List.of("Fraises", "A", "C"), tools());
        controller.undo();
        assertEquals(List.of("Fraises", "A"), tools());
    }

    @Test
    void restoredStateIsACopyThatLaterChangesLeaveInHistory() {
        controller.addTool("A", 1);
        controller.undo();
        // This change goes straight to the model and skips the history, so the redo and undo that
        // follow restore stored states without it.
        controller.getCnc().addTool("hors historique", 1);
        controller.redo();
        controller.undo();
        assertEquals(List.of("Fraises"), tools());
    }
}
