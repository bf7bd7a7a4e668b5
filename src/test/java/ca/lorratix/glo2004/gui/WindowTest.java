/*
 * Each test gets a fresh window from open(), and the helpers run every Swing call through edt() so
 * the window is touched only on the event thread. Mouse helpers convert world points with screen()
 * and dispatch synthetic events straight to the drawing panel. Most helpers then repaint into an
 * image, so checks after a click see current line colours. Messages the window would show are kept
 * in messages for the tests to count.
 */
package ca.lorratix.glo2004.gui;

import ca.lorratix.glo2004.domain.dto.CutDTO;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens the real main window under a display and sends mouse events to its drawing panel in
 * world coordinates, converted with the window's own zoom and offset.
 */
abstract class WindowTest {
    /**
     * Maps the panel's width to 1000 screen pixels; screen() assumes this zoom and a 20-pixel
     * offset.
     */
    static final double ZOOM = 1000.0 / DrawingPanel.PANEL_WIDTH;
    /**
     * World y of the default panel's top edge, 3456 units above ORIGIN_Y, where its bottom sits.
     */
    static final int TOP = DrawingPanel.ORIGIN_Y - 3456;
    static final int BOTTOM = DrawingPanel.ORIGIN_Y;

    MainWindow window;
    /**
     * Filled by the overridden showMessage; JUnit makes a new test instance, and so a new list,
     * per test.
     */
    final List<String> messages = new ArrayList<>();

    @BeforeEach
    void open() throws Exception {
        // Built and shown on the event thread, with showMessage overridden so messages are
        // recorded instead of shown.
        SwingUtilities.invokeAndWait(() -> {
            window = new MainWindow() {
                @Override
                protected void showMessage(String message) {
                    messages.add(message);
                }
            };
            window.setVisible(true);
        });
        // The panel must be laid out by setVisible first, since a BufferedImage of zero width or
        // height throws.
        paint();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(window::dispose);
    }

    /**
     * invokeAndWait wraps any failure inside the action, assertions included, in
     * InvocationTargetException; rethrowing it as AssertionError fails the test without forcing
     * checked exceptions on every caller.
     */
    static void edt(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Point screen(int x, int y) {
        // For example, with a zoom of 0.25, world (2000, 4000) maps to pixel (520, 1020).
        return new Point((int) Math.round(x * ZOOM + 20), (int) Math.round(y * ZOOM + 20));
    }

    void send(int id, int x, int y, int modifiers, int button) {
        Point p = screen(x, y);
        DrawingPanel panel = window.drawingPanel;
        // Dispatched synchronously to the panel's listeners, with a click count of 1 and no popup
        // trigger.
        edt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                modifiers, p.x, p.y, 1, false, button)));
    }

    void move(int x, int y) {
        send(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
    }

    void click(int x, int y) {
        // Sends a move first, as a real pointer would before pressing.
        move(x, y);
        send(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        send(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
        send(MouseEvent.MOUSE_CLICKED, x, y, 0, MouseEvent.BUTTON1);
        // Repainting after the click refreshes the line colours that colorOf reads.
        paint();
    }

    void drag(int fromX, int fromY, int toX, int toY) {
        // Only a press, a single drag step to the end point and a release, with no move or click
        // event.
        send(MouseEvent.MOUSE_PRESSED, fromX, fromY, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        send(MouseEvent.MOUSE_DRAGGED, toX, toY, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        send(MouseEvent.MOUSE_RELEASED, toX, toY, 0, MouseEvent.BUTTON1);
        paint();
    }

    /** A press and release with no click, as when a zone is placed or removed. */
    void mouseDown(int x, int y, boolean right) {
        int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        send(MouseEvent.MOUSE_PRESSED, x, y, mask, button);
        send(MouseEvent.MOUSE_RELEASED, x, y, 0, button);
        paint();
    }

    /** The world coordinate that the drawing panel reads for this one after the round trip. */
    static int at(int world) {
        // Rounds to a pixel as screen() does, maps back and truncates; with a zoom of 0.25, 2001
        // becomes pixel 520.25, rounds to 520 and reads back as 2000.
        return (int) ((Math.round(world * ZOOM + 20) - 20.0) / ZOOM);
    }

    void wheel(int x, int y, int rotation) {
        Point p = screen(x, y);
        DrawingPanel panel = window.drawingPanel;
        // One unit of scrolling, with the sign of the rotation chosen by the caller.
        edt(() -> panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, p.x, p.y, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
    }

    /** Paints the drawing panel as Swing would and returns the picture. */
    BufferedImage paint() {
        DrawingPanel panel = window.drawingPanel;
        // Sized to the panel as laid out; painting into this image rather than the screen lets
        // tests read pixels.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        edt(() -> panel.paint(image.createGraphics()));
        return image;
    }

    /** Colour given to the lines of the cut at this index by the last paint. */
    Color colorOf(int index) {
        UUID id = cuts().get(index).getId();
        // orElseThrow fails the test when no line carries the cut's id.
        return window.drawingPanel.lines.stream().filter(l -> id.equals(l.getCutId()))
                .findFirst().orElseThrow().getColor();
    }

    List<CutDTO> cuts() {
        return window.controller.getCuts();
    }

    /** Clicks the first button with this text, or the last one (the tool box's) when asked. */
    void press(String text) {
        press(text, false);
    }

    void press(String text, boolean last) {
        // Collected from the content pane only, in component order, which decides which match is
        // first and which is last.
        List<javax.swing.AbstractButton> found = new ArrayList<>();
        collect(window.getContentPane(), text, found);
        // getFirst and getLast throw when no button has this exact text.
        edt(() -> (last ? found.getLast() : found.getFirst()).doClick());
    }

    private static void collect(java.awt.Container root, String text,
            List<javax.swing.AbstractButton> found) {
        for (java.awt.Component c : root.getComponents()) {
            // A matching button is kept without looking inside it, and any other container is
            // searched recursively.
            if (c instanceof javax.swing.AbstractButton b && text.equals(b.getText())) {
                found.add(b);
            } else if (c instanceof java.awt.Container child) {
                collect(child, text, found);
            }
        }
    }

    /** Draws a vertical cut from the vertical line at fromX to x, with the Verticale tool. */
    void verticalCut(int fromX, int x) {
        press("Verticale");
        // y 3000 lies between the default panel's top and bottom edges, so the first click lands
        // on the line at fromX.
        click(fromX, 3000);
        click(x, 3000);
    }
}
