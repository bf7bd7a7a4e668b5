package ca.lorratix.glo2004.gui;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ForbiddenZoneDTO;
import ca.lorratix.glo2004.domain.dto.PanelDTO;
import ca.lorratix.glo2004.gui.drawing.CncDrawer;
import ca.lorratix.glo2004.gui.drawing.Intersection;
import ca.lorratix.glo2004.gui.drawing.Line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The DrawingPanel class responsible for drawing the panel and
 * the lines and handling different action related to the panel.
 */
public class DrawingPanel extends JPanel implements MouseWheelListener,
        MouseListener {
    //--Final Static Fields--//
    /**
     * The size of the grid cells.
     */
    public static int GRID_SIZE = 160;
    /**
     * The width of the drawing panel in pixels (real world).
     */
    public static final int PANEL_WIDTH = (
            int) Utils.convertFeetToPixels(10);
    /**
     * The height of the drawing panel in pixels (real world).
     */
    public static final int PANEL_HEIGHT = (
            int) Utils.convertFeetToPixels(5);
    /**
     * The X-coordinate of the origin point of the panel.
     * This is the axis "0" of the X-axis.
     */
    public static final int ORIGIN_X = 0;
    // Zoom factor increased by 10% per scroll unit
    public static final double ZOOM_MULTIPLIER = 1.1;

    /**
     * The Y-coordinate of the origin point of the panel.
     * This is the axis "0" of the Y-axis.
     */
    public static final int ORIGIN_Y = PANEL_HEIGHT; 

    //--Instance Fields--//
    /**
     * The initial dimension of the drawing panel.
     */
    private Dimension initialDimension;
    /**
     * Reference to the main window of the application.
     */
    private MainWindow mainWindow;
    /**
     * The current zoom factor of the drawing panel.
     */
    private double zoomFactor = 1.0;
    // List of points selected by the user by clicking
    /**
     * List of points selected by the user by clicking.
     */
    private List<Point> points;
    
   //forbidden zone drawn
    private static final int RESIZE_MARGIN = 60;

    /**
     * resizingZone and draggingZone are set by mousePressed, never both at once. activeZone and
     * activeZoneIndex stay set until mouseReleased commits the zone.
     */
    private boolean resizingZone = false;
    private Point resizeStart = null;

    private boolean draggingZone = false;
    private Point dragStart = null;

    /**
     * activeZoneIndex is the zone's position in the controller's list and is used to commit
     * changes; -1 means no zone is active.
     */
    private ForbiddenZoneDTO activeZone = null;
    private int activeZoneIndex = -1;
    // Indicates whether the cut can be dragged
    /**
     * Indicates whether the cut can be dragged.
     */
    private boolean canDrag = false;

    // Representing the panel offset on the X and Y axes
    /**
     * Represents the panel offset on the X-axis.
     */
    private double offsetX = 0;
    /**
     * Represents the panel offset on the Y-axis.
     */
    private double offsetY = 0;
    // Store the last mouse position
    /**
    * Stores the last position of the mouse cursor on the panel.
    */

    private Point lastMousePosition;
    /**
     * Index of the selected cut (-1 if no cut is selected).
     */

    private int selectedCut = -1;  // Index de la coupe sélectionnée (-1: aucune coupe)

    // list of all cut lines
    /**
     * List of all the lines drawn on the panel.
     */
    public List<Line> lines;

    // list of all intersection
    /**
     * List of all intersections between cut lines.
     */

    public List<Intersection> intersections;

    // store the reference point of the cut currently being selected
    /**
     * Stores the reference point of the currently selected cut.
     */

    public Point cutReference = new Point();

    // store all intersection and lines that were already compared
    /**
     * Set of intersection and line pairs that were already compared.
     */

    Set<String> checkedPairs;
        
    /**
     * The line currently highlighted by the user.
     */

    private Line highlightedLine = null;

    // Maximum distance to detect if the user clicks on a line
    /**
     * Maximum distance to detect if the user clicks on a line.
     */

    private static final int LINE_DETECTION_MARGIN = 5; // Marge pour détecter une ligne
    /**
     * Drawer for rendering the CNC panel and elements.
     */

    private CncDrawer cncDrawer;

    /**
     * The intersection currently highlighted by the user.
     */

    private Intersection highlightedIntersection;

    /**
     * Initial click position of the mouse.
     */

    private Point initialClick; // store first click

    /**
     * Indicates whether the grid is enabled for display and interaction.
     */

    private boolean isGridEnabled;
    /**
     *  The size of the grid cells.
     */

    private int gridSquare;

    /**
     * Indicates whether magnetic alignment is enabled.
     */

    private boolean isMagnetic = false;
    /**
     * List of intersection points of the grid.
     */

    private List<Point> gridIntersections;

    /**
     * Default constructor for the DrawingPanel class.
     */
    public DrawingPanel() {
        // do nothing, is just an empty constructor
    }

    /**
     * Creates a DrawingPanel instance and initializes its components.
     * @param mainWindow A reference to the main window
     */
    public DrawingPanel(final MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        this.lines = new ArrayList<>();
        this.intersections = new ArrayList<>();
        this.gridIntersections = new ArrayList<>();

        this.checkedPairs = new HashSet<>();
        // The lines and intersections lists are handed to CncDrawer here. This class only clears
        // and adds to them afterwards and never assigns new lists.
        this.cncDrawer = new CncDrawer(mainWindow.controller, lines,
                intersections);
        // Initial dimension of the panel
        initialDimension = new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
        // List for selected points
        this.points = new ArrayList<>();
        // Mouse wheel events listener for zooming
        addMouseWheelListener(this);
        // The panel is registered as its own mouse listener, but those methods do nothing. The
        // handling lives in the adapter added below, which is also the motion listener.
        addMouseListener(this);

        MouseAdapter mouseAdapter = new MouseAdapter() {
        //--Start Override Method--//
        @Override
        public void mousePressed(final MouseEvent mouseEvent) {
            // lastMousePosition stays in screen pixels because panning compares raw screen
            // positions. The other positions in these handlers are converted to world units.
            lastMousePosition = mouseEvent.getPoint();
            int mouseX = (int) ((mouseEvent
                    .getX() - offsetX) / zoomFactor);
            int mouseY = (int) (
                    (mouseEvent.getY() - offsetY) / zoomFactor);
            Point mousePoint = new Point(mouseX, mouseY);

            // Detection of a possible drag if a cut is selected
            if (selectedCut != -1) {
                canDrag = true;
                initialClick = mouseEvent.getPoint();
            } else if (mainWindow.isProhibitedAreaMode) {
                // Placement mode is one-shot. A 50 × 50 zone is added at the press point and the
                // mode is switched off, so each new zone needs the mode set again.
                mainWindow.controller.addForbiddenZone(
                        mousePoint, 50, 50);
                mainWindow.isProhibitedAreaMode = false;
                repaint();
            } else {
                List<ForbiddenZoneDTO> zones =
                        mainWindow.controller.getForbiddenZones();
                // Zones are checked in list order and the first one that reacts wins. For each
                // zone a right-click delete comes first, then the resize edge, then a move, so a
                // press near the edge inside a zone resizes it rather than moving it.
                for (int i = 0; i < zones.size(); i++) {
                    ForbiddenZoneDTO zone = zones.get(i);
                    if (SwingUtilities.isRightMouseButton(mouseEvent)
                            && zone.contains(mousePoint)) {
                        mainWindow.controller.deleteForbiddenZone(i); // Supprime la zone
                        repaint();
                        // The loop stops after one delete, so one press removes at most one zone.
                        return;
                    }
                    if (zone.isOnResizeEdge(mousePoint, RESIZE_MARGIN)) {
                        activeZone = zone;
                        activeZoneIndex = i;
                        resizingZone = true;
                        // resizeStart and dragStart are world points, matching the world points
                        // compared against them while dragging.
                        resizeStart = mousePoint;
                        return;
                    }
                    if (zone.contains(mousePoint)) {
                        activeZone = zone;
                        activeZoneIndex = i;
                        draggingZone = true;
                        dragStart = mousePoint;
                        return;
                    }
                }
            }
        }
        @Override
        public void mouseMoved(final MouseEvent e) {
            double adjustedClickX = (e.getX() - offsetX);
            double adjustedClickY = (e.getY() - offsetY);

            // allow user to highlight line
            int adjustedX = (int) (adjustedClickX / zoomFactor);
            int adjustedY = (int) (adjustedClickY / zoomFactor);
            Point newMousePosition = new Point(adjustedX, adjustedY);

            // A line under the cursor takes precedence and clears the intersection highlight;
            // intersections are only searched when no line is within the margin.
            if(highlightClosestLine(newMousePosition)){
                highlightedIntersection = null;
                System.out.println(newMousePosition);
            }else if(highlightedClosestIntersection(newMousePosition)){
                System.out.println("Intersection: " + newMousePosition);
            }

            repaint();
        }
        @Override
        public void mouseDragged(final MouseEvent mouseEvent) {
            // The three drag modes are exclusive and tried in this order: moving the selected cut,
            // changing the active zone, then panning the view.
            if (canDrag) {
                moveCutLines(mouseEvent.getPoint());  // Déplace la coupe selon les mouvements
                repaint();
            } else if (activeZone != null) {
                int mouseX = (int) ((mouseEvent
                    .getX() - offsetX) / zoomFactor);
                int mouseY = (int) (
                    (mouseEvent.getY() - offsetY) / zoomFactor);
                Point mousePoint = new Point(mouseX, mouseY);

                // The zone grows by the mouse movement since the previous event, and resizeStart
                // moves forward each time so no movement is counted twice. Dragging from x 100 to
                // 110 on a zone 50 wide makes it 60 wide.
                if (resizingZone) {
                    // Calculer le nouveau delta basé sur la nouvelle position
                    int newWidth = activeZone.getBounds().width
                        + (mousePoint.x - resizeStart.x);
                    int newHeight = activeZone.getBounds().height
                        + (mousePoint.y - resizeStart.y);
                    activeZone.setSize(newWidth, newHeight);
                    resizeStart = mousePoint; // Mettre à jour la
                //position de départ
                } else if (draggingZone) {
                    // Déplacer la boîte
                    int deltaX = mousePoint.x - dragStart.x;
                    int deltaY = mousePoint.y - dragStart.y;
                    // The zone keeps its size and moves by the movement since the previous event.
                    // dragStart moves forward for the same reason as resizeStart.
                    Point newPosition = new Point(
                        activeZone.getBounds().x + deltaX,
                        activeZone.getBounds().y + deltaY);
                    activeZone.setPosition(newPosition);
                    dragStart = mousePoint; // Mettre à jour la position de départ
                }
            } else {
                // Si aucune coupe est sélectionnée, on déplace la vue
                int deltaX = mouseEvent.getX() - lastMousePosition.x;
                int deltaY = mouseEvent.getY() - lastMousePosition.y;
                // Panning works in screen pixels, so the view follows the cursor pixel for pixel
                // at any zoom.
                offsetX += deltaX;  // Déplace la vue sur l'axe X
                offsetY += deltaY;  // Déplace la vue sur l'axe Y
                lastMousePosition = mouseEvent.getPoint();
            }
            repaint();  // Redessine le panneau avec les nouveaux décalages
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            CutType selectedType = mainWindow.cutTypePressed;
            PanelDTO panel = mainWindow.controller.getPanel();
            Dimension panelDimension = panel.getDimension();
            // The panel size is scaled by the zoom to match the unscaled click offsets tested
            // below.
            int panelWidth = (int) (panelDimension.width * zoomFactor);
            int panelHeight = (int) (panelDimension.height * zoomFactor);

            // Calculate position relative to panel
            double adjustedClickX = (e.getX() - offsetX);
            double adjustedClickY = (e.getY() - offsetY);

            // Always calculate adjusted coordinates
            int adjustedX = (int) (adjustedClickX / zoomFactor);
            // The bounds test runs on the offsets before division by the zoom. The board spans x
            // from 0 to width × zoom and y from (ORIGIN_Y - height) × zoom to ORIGIN_Y × zoom.
            int adjustedY = (int) (adjustedClickY / zoomFactor);

            // If outside panel, warn user and redirect coordinates to the nearest axis
            if (adjustedClickX < 0 || adjustedClickX
                    >= panelWidth || adjustedClickY <= 
                    (ORIGIN_Y * zoomFactor) - panelHeight || adjustedClickY
                    > (ORIGIN_Y * zoomFactor)) {

                // A click off the board is projected onto the closest vertical or horizontal line
                // in lines, which includes the board edges.
                Point adjustedPoint = checkMouseNearAxes(
                        new Point(adjustedX, adjustedY));
                adjustedX = adjustedPoint.x;
                adjustedY = adjustedPoint.y;
                System.out.println("Votre clic est en dehors du panneau"
                        + " mais est redirigé à"
                        + adjustedX + " " + adjustedY);
            }

            Point newMousePosition = new Point(
                    adjustedX, adjustedY);

            // Handle magnetic grid interactions
            if (isMagnetic && isGridEnabled) {
                // The magnetic snap runs after the edge projection and replaces its result with
                // the nearest grid intersection.
                newMousePosition = checkMouseNearGridIntersection(
                        newMousePosition);
                adjustedX = newMousePosition.x;
                adjustedY = newMousePosition.y;
            }

            // Only these four types react to clicks; other types such as BORDER are ignored here.
            if (selectedType != CutType.NULL && selectedType != null) {
                switch (selectedType) {
                    case VERTICAL:
                        verticalCutActions(adjustedX, adjustedY);
                        break;
                    case HORIZONTAL:
                        horizontalCutActions(adjustedX, adjustedY);
                        break;
                    case RECTANGULAR:
                        rectangleCutActions(adjustedX, adjustedY);
                        break;
                    case L:
                        LCutActions(adjustedX, adjustedY);
                        break;
                    default:
                        break;
                }
            }
        }
        @Override
        public void mouseReleased(final MouseEvent mouseEvent) {
            // Ending a cut drag sends the release point to the main window, snapped to the grid
            // when the magnet is on. During the drag the lines were only moved in the local list.
            if (canDrag) {
                canDrag = false;
                double adjustedClickX = (mouseEvent.getX() - offsetX);
                double adjustedClickY = (mouseEvent.getY() - offsetY);

                int adjustedX = (int) (adjustedClickX / zoomFactor);
                int adjustedY = (int) (adjustedClickY / zoomFactor);
                Point newMousePosition = new Point(adjustedX, adjustedY);

                // Handle magnetic grid interactions
                if (isMagnetic && isGridEnabled) {
                    newMousePosition = checkMouseNearGridIntersection(
                            newMousePosition);
                }
                mainWindow.editDraggedCut(newMousePosition);  // Envoie la nouvelle position de la coupe
                repaint();  // Redessine le panneau
            } else if (activeZone != null && activeZoneIndex != -1) {
                // The bounds set on activeZone while dragging are committed through the controller
                // by index. All zone drag state is then cleared so the next press starts fresh.
                mainWindow.controller.editForbiddenZone(
                        activeZoneIndex, activeZone.getBounds());
                // Sauvegarde la nouvelle position/taille via le contrôleur
                resizingZone = false;
                draggingZone = false;
                activeZone = null;
                activeZoneIndex = -1;
                repaint();
            }
        }
        //--End Override Method--//
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter); // Ajout pour gérer le drag
    }

    /**
     * True only near the bottom-right corner, within RESIZE_MARGIN on both axes and strictly. For
     * a 100 × 100 zone at (0, 0) with margin 60, (150, 150) counts and (160, 100) does not.
     */
    private boolean isOnResizeEdge(final Rectangle zone, final int mouseX, 
            final int mouseY) {
        // Vérifie si la souris est proche du bord de redimensionnement (bas droite)
        return Math.abs(
                mouseX - (zone.x + zone.width)) < RESIZE_MARGIN
                && Math.abs(mouseY - (zone.y + zone.height)) < RESIZE_MARGIN;
    }

    /**
     * True near any of the four corners; unlike isOnResizeEdge, the margin here is inclusive.
     */
    private boolean isNearCorner(final Point mouse, final Rectangle rect, final int margin) {
        return (Math.abs(mouse.x - rect.x) <= margin && Math
                .abs(mouse.y - rect.y) <= margin) || 
            (Math.abs(mouse.x - (rect.x + rect.width)) 
                    <= margin && Math.abs(mouse.y - rect.y) <= margin) || 
            (Math.abs(mouse.x - rect.x) <= margin && Math.abs(mouse
                    .y - (rect.y + rect.height)) <= margin) || 
            (Math.abs(mouse.x - (rect.x + rect.width)) <= margin 
                    && Math.abs(mouse.y - (rect.y + rect.height)) <= margin);
    }

    /**
     * Move all the cut lines when the user is dragging the mouse
     * on top of a cut line(selected).
     * @param point correspond to a point from a Cut.
     */
    private void moveCutLines(final Point point) {
        // Calculate movement for each line of the cut. Both screen points are converted to world
        // units and truncated before they are subtracted, so slow moves add up: at zoom 2, nine
        // 1-pixel moves give 4 units.
        int deltaX = (int) ((point.x - offsetX) / zoomFactor) - (int) ((initialClick.x - offsetX) / zoomFactor);
        int deltaY = (int) ((point.y - offsetY) / zoomFactor) - (int) ((initialClick.y - offsetY) / zoomFactor);

        List<Line> cutLines = getCutLines(selectedCut);  // Get all lines of the selected cut

        // Move all lines in the selected cut
        for (Line line : lines) {
            // Only lines whose cut id matches the selected cut move; the board edges carry no cut
            // id.
            if (cutLines.contains(line)) {
                line.setX1(line.getX1() + deltaX);  // Add movement deltaX to X1
                line.setY1(line.getY1() + deltaY);  // Add movement deltaY to Y1
                line.setX2(line.getX2() + deltaX);  // Add movement deltaX to X2
                line.setY2(line.getY2() + deltaY);  // Add movement deltaY to Y2
            }
        }

        // Update initial click so that the following movements are relative
        // to the latest coordinates
        initialClick = point;
    }

    /**
     * Get all lines belonging to the specified cut.
     * @param selectedCut Index of the selected cut
     * @return List of lines corresponding to the selected cut
     */
    private List<Line> getCutLines(final int selectedCut) {
        List<CutDTO> cuts = mainWindow.controller.getCuts();
        if (cuts == null || cuts.isEmpty()) {
            return new ArrayList<>();  // Return an empty list if
            // no cut is available
        }
        // selectedCut must be a valid index into the controller's cuts whenever that list is not
        // empty.
        CutDTO cut = cuts.get(selectedCut);  // Retrieve the selected cut

        // Filter lines corresponding to this cut
        ArrayList<Line> lines = new ArrayList<>();
        for (Line line : this.lines) {
            // Lines with no cut id, such as the board edges added by setAxis, never match.
            if (line.getCutId() != null && line.getCutId().equals(cut.getId())) {
                lines.add(line);
            }
        }

        return lines;
    }

    /**
     * Paints the board, the cuts, the grid, the previews and the
     * forbidden zones when a main window is attached.
     * @param g the Graphics object
     */
    @Override
    protected void paintComponent(final Graphics g) {
        // The no-argument constructor leaves mainWindow and every list null. Nothing is painted,
        // not even the white background, until a main window is attached.
        if (mainWindow != null) {
            super.paintComponent(g);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Scale is applied before translate, so the offset is divided by the zoom here. A
            // world point then lands at zoom × world + offset on screen, the inverse of the
            // (screen - offset) / zoom used by the mouse handlers. At zoom 2 and offset 30, world
            // 10 gives 2 × (10 + 15) = 50. Drawing on a copy keeps this transform out of the
            // Graphics object passed in; the copy is released by dispose at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.scale(zoomFactor, zoomFactor);
            g2d.translate(offsetX / zoomFactor, offsetY / zoomFactor);
            drawCncBoard(g2d);
            cncDrawer.draw(g2d);
            if (selectedCut >= 0) {
                mainWindow.selectCut(selectedCut);
            }
            // get cut type selected by user
            CutType selectedType = mainWindow.cutTypePressed;
            // draw the grid
            if (isGridEnabled) {
                // The grid is drawn after the board and the cuts, so it sits on top of them.
                // Drawing it also refills gridIntersections, which the magnetic snap relies on.
                drawGrid(g2d);
            }

            cncDrawer.drawSelectable(g2d,selectedCut,highlightedLine,highlightedIntersection,canDrag);

            if (highlightedLine != null && highlightedLine.getLabel() != null
                    && !highlightedLine.getLabel().isEmpty()) {

                int rectWidth = 360;
                int rectHeight = 160; 

                // Position du rectangle
                Point labelPosition = highlightedLine.getLabelPosition();

                // Ajuster la taille du texte
                Font baseFont = new Font("Arial", Font.BOLD, 72); // Taille initiale
                g2d.setFont(baseFont);
                FontMetrics metrics = g2d.getFontMetrics();

                // Calculer la taille du texte
                int textWidth = metrics.stringWidth(highlightedLine.getLabel());
                int textHeight = metrics.getHeight();

                // Ajuster la taille pour remplir le rectangle
                float scaleFactor = Math.min(
                        (float) rectWidth / textWidth,
                        (float) rectHeight / textHeight
                );
                int adjustedFontSize = (int) (baseFont.getSize() * scaleFactor);

                // Redimensionner la police
                g2d.setFont(baseFont.deriveFont((float) adjustedFontSize));
                metrics = g2d.getFontMetrics(); // Recalculer les dimensions

                // Mettre à jour la hauteur ajustée du texte
                textHeight = metrics.getAscent();

                // Dessiner le fond jaune
                g2d.setColor(new Color(255, 255, 153)); // Jaune clair
                // The box is placed in world units, so it grows and shrinks with the zoom. It
                // spans from labelPosition.y - rectHeight down to labelPosition.y.
                g2d.fillRect(labelPosition.x, labelPosition.y - rectHeight, rectWidth, rectHeight);

                // Dessiner la bordure, noir
                g2d.setColor(Color.BLACK);
                g2d.drawRect(labelPosition.x, labelPosition.y - rectHeight, rectWidth, rectHeight);

                // Centrer le texte incluant la longueur
                int textX = labelPosition.x + (rectWidth - metrics.stringWidth(highlightedLine.getLabel())) / 2;
                // Adding half of (rectHeight + ascent) to the box top puts the baseline where the
                // text's ascent is vertically centred.
                int textY = labelPosition.y - rectHeight + (rectHeight + textHeight) / 2;

                // Dessiner le texte
                g2d.drawString(highlightedLine.getLabel(), textX, textY);
            }
            // now we can draw the point the user clicked on
            if (selectedType != CutType.NULL && selectedType != null) {
                if (points.size() == 1) {
                    drawPointClicked(points.get(0), g2d);
                } else if (points.size() >= 2) {
                    switch (selectedType) {
                        case VERTICAL:
                        case HORIZONTAL:
                            drawRegularCutPreview(g2d);
                            break;
                        case BORDER:
                            drawBorderCutPreview(g2d);
                        default:
                            break;
                    }
                }
            }

            // allow user to manually highlight cut line
            if (mainWindow.enableManualSelect) {
                // Manual selection needs the first clicked point's x to lie within 1 unit of both
                // ends of a cut, and its y to lie within their span. Only cuts whose first two
                // points share an x can match. Each cut must have at least two points, and the
                // first match wins.
                if (points.size() > 1) {
                    List<CutDTO> cuts = mainWindow.controller.getCuts();
                    Point clickedPoint = points.get(0);
                    for (int i = 0; i < cuts.size(); i++) {
                        CutDTO cut = cuts.get(i);
                        List<Point> cutPoints = cut.getPoints();
                        Point cutPoint1 = cutPoints.get(0);
                        Point cutPoint2 = cutPoints.get(1);

                        boolean isSelectingCut = 
                                Math.abs(clickedPoint.x - cutPoint1.x) <= 1 &&
                                Math.abs(clickedPoint.x - cutPoint2.x) <= 1 &&
                                clickedPoint.y >= Math.min(cutPoint1.y, cutPoint2.y) &&
                                clickedPoint.y <= Math.max(cutPoint1.y, cutPoint2.y);
                        if (isSelectingCut) {
                            this.selectedCut = i;
                            break;
                        }
                    }
                }
            }

            // selectCut is called again so that a cut picked by manual selection during this paint
            // is also reported.
            if (selectedCut >= 0) {
                mainWindow.selectCut(selectedCut);
            }

            // The grid settings are read back from the controller after the grid was drawn, so a
            // change made there shows on the following paint.
            PanelDTO panel = mainWindow.controller.getPanel();
            this.gridSquare = panel.getGridSize();
            this.isGridEnabled = panel.isShowGrid();
            this.isMagnetic = panel.isEnableMagnet();

            mainWindow.gridConfigPanel.update(gridSquare, isGridEnabled, isMagnetic);

            // Forbidden zones are painted last, as a translucent red fill (alpha 100 of 255) with
            // an opaque outline. They stay visible over the board, the cuts and the grid.
            for (ForbiddenZoneDTO zone : mainWindow.controller.getForbiddenZones()) {
                Rectangle bounds = zone.getBounds();
                g2d.setColor(new Color(255, 0, 0, 100));
                g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g2d.setColor(Color.RED);
                g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            
            g2d.dispose();
        }
    }



    /**
     * Rebuilds lines as the four board edges, in a fixed order that later code reads by index: 0
     * is the top edge, 1 the left edge, 2 the bottom edge and 3 the right edge. verticalCutActions
     * uses indexes 0 and 2 and horizontalCutActions uses 1 and 3, so reordering these additions
     * changes where cut points snap. Any cut lines already in the list are dropped by the clear.
     */
    public void setAxis() {
        lines.clear();
        intersections.clear();
        PanelDTO panel = mainWindow.controller.getPanel();
        int panelWidth = panel.getDimension().width;
        int panelHeight = panel.getDimension().height;

        // Ligne 0 : Horizontale (en haut)
        // Alignée avec ORIGIN_Y - panelHeight et largeur complète
        int x1 = 0;
        int y1 = ORIGIN_Y - panelHeight;
        int x2 = panelWidth;
        int y2 = ORIGIN_Y - panelHeight;
        lines.add(new Line(x1, y1, x2, y2, Line.LineType.HORIZONTAL, Color.BLUE, null,""));
        System.out.println("Ligne horizontale supérieure : (" + x1 + ", " + y1 + ") -> (" + x2 + ", " + y2 + ")");

        // Ligne 1 : Verticale (gauche)
        // Alignée avec le bord gauche et la hauteur complète
        x1 = 0;
        y1 = ORIGIN_Y - panelHeight;
        x2 = 0;
        y2 = ORIGIN_Y;
        lines.add(new Line(x1, y1, x2, y2, Line.LineType.VERTICAL, Color.BLUE, null,""));
        System.out.println("Ligne verticale gauche : (" + x1 + ", " + y1 + ") -> (" + x2 + ", " + y2 + ")");

        // Ligne 2 : Horizontale (en bas)
        // Alignée avec ORIGIN_Y et largeur complète
        x1 = 0;
        y1 = ORIGIN_Y;
        x2 = panelWidth;
        y2 = ORIGIN_Y;
        lines.add(new Line(x1, y1, x2, y2, Line.LineType.HORIZONTAL,  Color.BLUE, null,""));
        System.out.println("Ligne horizontale inférieure : (" + x1 + ", " + y1 + ") -> (" + x2 + ", " + y2 + ")");

        // Ligne 3 : Verticale (droite)
        // Alignée avec le bord droit et la hauteur complète
        x1 = panelWidth;
        y1 = ORIGIN_Y - panelHeight;
        x2 = panelWidth;
        y2 = ORIGIN_Y;
        lines.add(new Line(x1, y1, x2, y2, Line.LineType.VERTICAL,  Color.BLUE, null,""));
        System.out.println("Ligne verticale droite : (" + x1 + ", " + y1 + ") -> (" + x2 + ", " + y2 + ")");

        cncDrawer.setIntersections();
        repaint();
    }


    /**
     * A zero dot product means perpendicular: directions (3, 0) and (0, 5) give 0. A zero-length
     * segment also gives 0 and counts as perpendicular.
     */
    private boolean areSegmentsPerpendicular(
        final Line line1, final Line line2) {
        // Obtenir les points de départ et d'arrivée des segments
        Point p1 = line1.getStartPoint();
        Point p2 = line1.getEndPoint();
        Point q1 = line2.getStartPoint();
        Point q2 = line2.getEndPoint();

        // Calculer les vecteurs directionnels des segments
        int v1x = p2.x - p1.x; // Vecteur X du segment 1
        int v1y = p2.y - p1.y; // Vecteur Y du segment 1

        int v2x = q2.x - q1.x; // Vecteur X du segment 2
        int v2y = q2.y - q1.y; // Vecteur Y du segment 2

        // Vérifier si le produit scalaire est nul
        int dotProduct = v1x * v2x + v1y * v2y;

        return dotProduct == 0; // Vrai si perpendiculaire
    }

    /**
     * Method that highlight the line that is the closest from the cursor.
     * @param mousePoint Point where a mouse is located on the panel
     * @return true if a line is highlighted
     */
    private boolean highlightClosestLine(final Point mousePoint) {
        int margin = LINE_DETECTION_MARGIN;
        // The first line within the margin is taken, not the nearest. The highlight is cleared
        // first, so moving away removes it.
        highlightedLine = null; // Réinitialiser la ligne surlignée
        for (Line line : lines) {
            if (line.isNear(mousePoint, margin)) {
                highlightedLine = line;
                return true;
            }
        }
        return false;
    }

    private boolean highlightedClosestIntersection(final Point mousePoint) {
        // Same rule as for lines: the first intersection near the point wins, and the old
        // highlight is cleared first.
        this.highlightedIntersection = null;
        for (Intersection intersection : intersections) {
            if (intersection.isNear(mousePoint)) {
                highlightedIntersection = intersection;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the list of points selected.
     * @return The list of points selected.
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * Set the offset of the panel.
     * @param x The x position of the offset.
     * @param y The y position of the offset.
     */
    public void setOffset(final int x, final int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Set the zoom factor.
     * @param zoomFactor The zoom factor to set.
     */
    public void setZoomFactor(final double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * Set the initial dimension of the panel.
     * @param newDimension The dimension to set.
     */
    public void setInitialDimension(final Dimension newDimension) {
        initialDimension = newDimension;
        setPreferredSize(newDimension);
        revalidate();  // Force le re-layout pour ajuster les composants
    }

    /**
    * Set the index of the selected cut.
    * @param selectedCut The index of the cut to select.
    */
    public void setSelectedCut(final int selectedCut) {
        this.selectedCut = selectedCut;
    }

    /**
     * Clear the points list.
     */
    public void clearPoints() {
        points.clear();
        highlightedLine = null;
        highlightedIntersection = null;
        selectedCut = -1;
        repaint();  // Redessine le panneau sans les points
    }

    /**
     * Method that finds the axis closest to the point the user clicked on.
     * @param mousePoint the  point where the user clicked on.
     * @return the mouse point projected on the closest axis
     */
    private Point checkMouseNearAxes(final Point mousePoint) {
        // A vertical line replaces x and keeps y; a horizontal line replaces y and keeps x. On a
        // tie the first line found wins. A click at (-20, 300) whose nearest line is the left edge
        // at x 0 becomes (0, 300). With no such line the result is (0, 0).
        Point res = new Point();
        int dist = Integer.MAX_VALUE;
        for (Line line : lines) {
            int temp = 0;
            if (Line.LineType.VERTICAL == line.getType()) {
                temp = Math.abs(mousePoint.x - line.getX1());
                if (temp < dist) {
                    dist = temp;
                    res = new Point(line.getX1(), mousePoint.y);
                }
            } else if (Line.LineType.HORIZONTAL == line.getType()) {
                temp = Math.abs(mousePoint.y - line.getY1());
                if (temp < dist) {
                    dist = temp;
                    res = new Point(mousePoint.x, line.getY1());
                }
            }
        }
        return res;
    }

    private Point checkMouseNearIntersection(final Point mousePoint) {
        // Returns (0, 0) when intersections is empty. Otherwise it returns the nearest point by
        // straight-line distance, the first one found on ties.
        Point res = new Point();
        double dist = Integer.MAX_VALUE;
        for (Intersection intersection : intersections) {
            double x = mousePoint.x - intersection.getX();
            double y = mousePoint.y - intersection.getY();
            double temp = (Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
            if (temp < dist) {
                dist = temp;
                res = new Point(intersection.getX(), intersection.getY());
            }
        }
        return res;
    }

    /**
     * Method that finds the grid intersection closest to the point
     * the user clicked on.
     * @param mousePoint the  point where the user clicked on.
     * @return the closest grid intersection
     */
    private Point checkMouseNearGridIntersection(final Point mousePoint) {
        // gridIntersections is filled only by drawGrid, so snapping uses the points from the last
        // paint with the grid shown. The result is (0, 0) when the list is empty.
        Point res = new Point();
        double dist = Integer.MAX_VALUE;
        for (Point intersection : gridIntersections) {
            double x = mousePoint.x - intersection.getX();
            double y = mousePoint.y - intersection.getY();
            double temp = (Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
            if (temp < dist) {
                dist = temp;
                res = new Point(intersection.x, intersection.y);
            }
        }
        return res;
    }

    /**
     * Draw in-game grid.
     * @param g Graphic settings.
     */
    private void drawGrid(final Graphics2D g) {
        g.setColor(Color.BLACK); // Couleur de la grille

        // The list is rebuilt on every paint, so it matches the current gridSquare. gridSquare
        // must be positive or the loops below never end. The grid covers the fixed PANEL_WIDTH ×
        // PANEL_HEIGHT area from 0, the same area drawCncBoard fills. A 480 × 320 area with step
        // 160 gives 4 columns × 3 rows = 12 points.
        gridIntersections.clear();

        // Dessiner les lignes verticales
        for (int x = 0; x <= PANEL_WIDTH; x += gridSquare) {
            // Dessiner une ligne verticale
            g.setColor(Color.BLACK); // Couleur des lignes de la grille
            g.drawLine(x, 0, x, PANEL_HEIGHT);

            // Ajouter les intersections correspondantes
            for (int y = 0; y <= PANEL_HEIGHT; y += gridSquare) {
                gridIntersections.add(new Point(x, y));
            }
        }

        // Dessiner les lignes horizontales
        for (int y = 0; y <= PANEL_HEIGHT; y += gridSquare) {
            // Dessiner une ligne horizontale
            g.setColor(Color.BLACK); // Couleur des lignes de la grille
            g.drawLine(0, y, PANEL_WIDTH, y);

            // Les intersections sont déjà ajoutées lors du dessin des lignes verticales
        }

        System.out.println(gridIntersections.size());
    }

    /**
     * Draw CNC board.
     * @param g Graphic  settings.
     */
    private void drawCncBoard(final Graphics g) {
        // ORIGIN_Y equals PANEL_HEIGHT, so the board's bottom edge sits at y ORIGIN_Y, with y
        // growing downward.
        g.setColor(Color.DARK_GRAY);
        // Dessin du rectangle depuis le coin supérieur gauche
        g.fillRect(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
    }

    /**
     * Function that draw a regular cut preview(horizontal or vertical).
     * @param g graphics settings
     */
    public void drawRegularCutPreview(final Graphics2D g) {

        // At least two points are needed; only the first two are drawn.
        Point startPoint = points.get(0);
        Point endPoint = points.get(1);

        g.setColor(Color.blue);
        // draw preview line
        g.drawLine(startPoint.x,
                startPoint.y,
                endPoint.x,
                endPoint.y);

    }

    /**
     * Function that draw a rectangle cut preview.
     * @param g graphics settings
     */
    public void drawRectangleCutPreview(final Graphics2D g) {
        // Vérifiez qu'il y a au moins trois points
        if (points.size() < 3) {
            return;
        }

        // Récupérez les trois points
        Point reference = points.get(0);
        Point second = points.get(1);
        Point third = points.get(2);

        // Coordonnées des extrémités du rectangle
        int x1 = reference.x;
        int y1 = reference.y;
        // The corners come from the first point's x and y, the third point's x and the second
        // point's y.
        int x2 = third.x;
        int y2 = second.y;

        // Définir la couleur du rectangle
        g.setColor(Color.BLUE);

        // Dessiner les lignes
        g.drawLine(x1, y1, x2, y1); // Ligne horizontale supérieure
        g.drawLine(x2, y1, x2, y2); // Ligne verticale droite
        g.drawLine(x2, y2, x1, y2); // Ligne horizontale inférieure
        g.drawLine(x1, y2, x1, y1); // Ligne verticale gauche
    }

    /**
     * Add a cut line to the list of lines.
     * @param startPoint correspond to the start of the line.
     * @param endPoint correspond to the end of the line.
     * @param type is of type enum which is horizontal cut or vertical cut.
     */
    public void addCutLine(final Point startPoint,
                           final Point endPoint,
                           final Line.LineType type) {

        lines.add(new Line(startPoint.x,
                                 startPoint.y,
                                 endPoint.x,
                                 endPoint.y, type,Color.BLACK,null,""));
        repaint();  // Redessine le panneau avec la nouvelle ligne
    }

    /**
     * Function that draw a L cut preview.
     * @param g graphics settings
     */
    public void drawLCutPreview(final Graphics2D g) {
        Point start = points.get(0);
        Point end = points.get(1);

        g.setColor(Color.blue);

        // Both legs meet at the corner with the larger x and the larger y of the two points,
        // whatever the click order. From (0, 10) to (10, 0) the legs run along y 10 and x 10 and
        // meet at (10, 10).
        if (start.y < end.y) {
            g.drawLine(start.x, end.y, end.x, end.y);
        } else {
            g.drawLine(start.x, start.y, end.x, start.y);
        }
        if (start.x < end.x) {
            g.drawLine(end.x, end.y, end.x, start.y);
        } else {
            g.drawLine(start.x, end.y, start.x, start.y);
        }
    }

    /**
     * Function that draw a border cut preview.
     * @param g graphics settings
     */
    public void drawBorderCutPreview(final Graphics2D g) {

        Point startPoint = points.get(0);
        Point endPoint = points.get(1);

        // Coordonnées des extrémités du rectangle
        int x1 = startPoint.x;
        int y1 = startPoint.y;
        int x2 = endPoint.x;
        int y2 = endPoint.y;

        // Définir la couleur du rectangle
        g.setColor(Color.blue);

        // Dessiner les lignes
        g.drawLine(x1, y1, x2, y1); // Ligne horizontale supérieure
        g.drawLine(x2, y1, x2, y2); // Ligne verticale droite
        g.drawLine(x2, y2, x1, y2); // Ligne horizontale inférieure
        g.drawLine(x1, y2, x1, y1); // Ligne verticale gauche

    }

    /**
     * Function that handle the mouse actions for
     * vertical cuts.
     * @param adjustedX The x value of the point
     * @param adjustedY The y value of the point
     */
    public void verticalCutActions(final int adjustedX, final int adjustedY) {
        Point clickedPoint = new Point(adjustedX, adjustedY);
        // verify if there is already 2 points selected
        // if 2 points are already selected,
        // we have to reset all
        if (points.size() < 2) {
            if (points.isEmpty()) {
                // The first point is only taken when the cursor is on a highlighted vertical line.
                // It is moved to that line's x and the top edge's y (lines index 0). Otherwise the
                // click is ignored and the list stays empty.
                if (highlightedLine != null &&
                        highlightedLine.getType() == Line.LineType.VERTICAL) {
                    clickedPoint = new Point(highlightedLine.getX1(),
                            lines.get(0).getY1());
                    points.add(clickedPoint); // first point is selected
                }
            } else {
                // The second point keeps the click's x and takes the bottom edge's y (lines index
                // 2).
                clickedPoint = alignPointWithLine(clickedPoint, lines.get(2));
                points.add(clickedPoint);
            }
        } else {
            // A click after a completed cut only clears the selection; that click is not recorded
            // as a new first point.
            System.out.println("Désélection de la coupe. Réinitialisation des points.");
            cutReference = null;  // Réinitialise la coupe active
            points.clear();
        }

        // if we have 2 points, it means we have to add the cut
        if (points.size() == 2) {
            // The reference copies the first click before its x is overwritten, because the list
            // holds the same Point object that the next line changes. A first click on a vertical
            // line at x 100 gives (100, top) and a second click at x 250 gives (250, bottom). The
            // cut sent is then (250, top), (250, bottom) with reference (100, top).
            cutReference = new Point(points.get(0).x, points.get(0).y);
            points.get(0).x = points.get(1).x;
            ArrayList<Point> selectedPoints = new ArrayList<>(points);
            selectedPoints.add(cutReference);

            // apply cut on the drawing panel
           mainWindow.setCutPoints(selectedPoints);
        }
        repaint();
    }

    private Point checkMouseNearVerticalLine(final Point clickedPoint) {
        return new Point(clickedPoint.x, lines.get(0).getY1());
    }

    private Point alignPointWithLine(final Point clickedPoint,
                                     final Line referenceLine) {
        // Garder le X du point et prendre le Y de la ligne de référence
        return new Point(clickedPoint.x, referenceLine.getY1());
    }

    /**
     * Function that handle the mouse actions for
     * horizontal cuts.
     * @param adjustedX The x value of the point
     * @param adjustedY The y value of the point
     */
    public void horizontalCutActions(final int adjustedX, final int adjustedY) {
        Point clickedPoint = new Point(adjustedX, adjustedY);
        // verify if there is already 2 points selected
        // if 2 points are already selected,
        // we have to reset all
        if (points.size() < 2) {
            if (points.isEmpty()) {
                // This mirrors the vertical case. The first point needs a highlighted horizontal
                // line, and it takes the left edge's x (lines index 1) and that line's y.
                if (highlightedLine != null &&
                        highlightedLine.getType() == Line.LineType.HORIZONTAL) {
                    clickedPoint = new Point(lines.get(1).getX1(),
                            highlightedLine.getY1());
                    points.add(clickedPoint); // first point is selected
                }
            } else {
                // The second point keeps the click's y and takes the right edge's x (lines index
                // 3).
                clickedPoint = alignPointWithHorizontalLine(clickedPoint, lines.get(3));
                points.add(clickedPoint);
            }
        } else {
            System.out.println("Désélection de la coupe. Réinitialisation des points.");
            cutReference = null;  // Réinitialise la coupe active
            points.clear();
        }
        // if we have 2 points, it means we have to add the cut
        if (points.size() == 2) {
            // The reference is copied before the first point's y is overwritten. It keeps the
            // original click, while the cut itself runs along the second click's y.
            cutReference = new Point(points.get(0).x, points.get(0).y);
            points.get(0).y = points.get(1).y;
            ArrayList<Point> selectedPoints = new ArrayList<>(points);
            selectedPoints.add(cutReference);

            mainWindow.setCutPoints(selectedPoints);
        }
        repaint();
    }

    private Point checkMouseNearHorizontalLine(final Point clickedPoint) {
        return new Point(lines.get(1).getX1(), clickedPoint.y);
    }

    private Point alignPointWithHorizontalLine(final Point clickedPoint,
                                               final Line referenceLine) {
        // Garder le Y du point et prendre le X de la ligne de référence
        return new Point(referenceLine.getX1(), clickedPoint.y);
    }

    /**
     * Function that handle the mouse actions for
     * rectangle cuts.
     * @param adjustedX The x value of the point
     * @param adjustedY The y value of the point
     */
    public void rectangleCutActions(final int adjustedX, final int adjustedY) {
        Point clickedPoint = new Point(adjustedX, adjustedY);

        // Up to three clicks are collected; a fourth click only resets the selection.
        if (points.size() < 3) {
            // Si c'est le premier point, vérifier s'il est proche d'une intersection
            if (points.isEmpty()) {
                // Only the first corner snaps: to the highlighted intersection if there is one,
                // else to the nearest entry in intersections. The second and third clicks are kept
                // as clicked.
                clickedPoint = highlightedIntersection != null
                        ? new Point(highlightedIntersection.getX(), highlightedIntersection.getY())
                        : checkMouseNearIntersection(clickedPoint);

            }

            points.add(clickedPoint); // Ajouter le point
        } else {
            cutReference = null;
            System.out.println("Désélection de la coupe. Réinitialisation des points.");
            points.clear();
        }

        // The cut is sent as the second and third clicks, followed by a copy of the first click as
        // the reference.
        if (points.size() == 3) {
            cutReference = new Point(points.getFirst());

            ArrayList<Point> selectedPoints = new ArrayList<>();
            selectedPoints.add(points.get(1));
            selectedPoints.add(points.get(2));
            selectedPoints.add(cutReference);

            // Appliquer la coupe sur le panneau de dessin
            mainWindow.setCutPoints(selectedPoints);
        }

        repaint(); // Rafraîchir l'affichage
    }


    private Point alignPointWithAxes(final List<Point> points,
                                     final Point temp) {
        Point reference = points.getFirst(); // Premier point comme référence
        // Aligne les coordonnées X et Y du point actuel avec le premier point
        return new Point(temp.x == reference.x ? reference.x : temp.x,
                temp.y == reference.y ? reference.y : temp.y);
    }

    /**
     * Function that handle the mouse actions for
     * L cuts.
     * @param adjustedX The x value of the point
     * @param adjustedY The y value of the point
     */
    public void LCutActions(final int adjustedX, final int adjustedY) {
        Point clickedPoint = new Point(adjustedX, adjustedY);
        // verify if there is already 2 points selected
        // if 2 points are already selected,
        // we have to reset all
        if (points.size() < 2) {
            // we need to check if the point is near an intersection
            // if that's the case, we have to align with the intersection

            System.out.println("Point ajouté: " + clickedPoint);
            System.out.println("Taille de la liste des points: " + points.size());
            if (points.isEmpty()) {
                // The first point snaps the same way as the first rectangle corner.
                clickedPoint = highlightedIntersection != null
                        ? new Point(highlightedIntersection.getX(), highlightedIntersection.getY())
                        : checkMouseNearIntersection(clickedPoint);
            }
            points.add(clickedPoint);
        } else {
            System.out.println("Désélection de la coupe. Réinitialisation des points.");
            cutReference = null;  // Réinitialise la coupe active
            points.clear();
        }
        // if we have 2 points, it means we have to add the cut
        if (points.size() == 2) {
            cutReference = new Point(points.getFirst());
            ArrayList<Point> selectedPoints = new ArrayList<>();
            selectedPoints.add(points.get(0));
            selectedPoints.add(points.get(1));
            selectedPoints.add(cutReference);

            // apply cut on the drawing panel
            mainWindow.setCutPoints(selectedPoints);
        }
        repaint();
    }

    /**
     * Compute the points of a border cut centered on the CNC board.
     * @param widthMm  width of the cut
     * @param lengthMm  length of the cut
     */
    public void setBorderCut(final double widthMm, final double lengthMm) {
        // Convertir les dimensions de la coupe en pixels
        // Récupérer les dimensions du panneau en pixels via le contrôleur
        int cutWidthPx = (int) widthMm;
        // widthMm and lengthMm are truncated and used directly in the panel's units.
        int cutLengthPx = (int) lengthMm;
        PanelDTO panel = mainWindow.controller.getPanel();
        int panelWidthPx = panel.getDimension().width;
        int panelHeightPx = panel.getDimension().height;

        // A cut larger than the panel on either side adds no points.
        if (cutWidthPx > panelWidthPx || cutLengthPx > panelHeightPx) {
            System.out.println("Erreur : Les dimensions de la coupe"
                    + " dépassent les limites du panneau.");
            return;
        }

        // Calculer les coordonnées du rectangle
        int x1 = ORIGIN_X + (panelWidthPx - cutWidthPx) 
                / 2; // Décalage horizontal
        // The cut is centred on the board. A 1000 × 500 panel with a 600 × 300 cut gives x1 200
        // and x2 800, with y1 = ORIGIN_Y - 500 + 100 and y2 = y1 + 300.
        int y1 = ORIGIN_Y - panelHeightPx + (panelHeightPx - cutLengthPx)
                / 2; // Décalage vertical
        int x2 = x1 + cutWidthPx;
        int y2 = y1 + cutLengthPx;

        // Créer les points
        Point bottomLeft = new Point(x1, y1);
        Point topRight = new Point(x2, y2);

        System.out.println(
                "Point inférieur gauche : (" + bottomLeft.x + ", " + bottomLeft.y + ")");
        System.out.println(
                "Point supérieur droit : (" + topRight.x + ", " + topRight.y + ")");

        // Ajouter les points au système
        this.points.add(bottomLeft);
        this.points.add(topRight);
    }

    /**
     * Add a border cut to the CNC board.
     * @param widthMm width of the cut
     * @param lengthMm length of the cut
     */
    public void addBorderCut(final double widthMm,
                             final double lengthMm) {
        // Clearing first drops any half-made selection. When setBorderCut rejects the size,
        // sendPoints passes an empty list.
        points.clear();
        setBorderCut(widthMm, lengthMm);
        sendPoints();
    }

    /**
     * Send the list of points to the application.
     */
    public void sendPoints() {
        // A copy is sent because the list is cleared right after.
        this.mainWindow.setCutPoints(new ArrayList<>(points));
        points.clear();
    }


    /**
     * Get the new coordinates of the cut.
     * @param cut       the cut to be modified
     * @param newX      the new x coordinate
     * @param newY      the new y coordinate
     * @return points   the new points of the cut
     */
    public List<Point> getNewCutCoordinates(
            final CutDTO cut, final double newX, final double newY) {
        // Calculate the difference between the new and old coordinates
        double deltaX = newX - cut.getPoints().getFirst().getX();
        double deltaY = newY - cut.getPoints().getFirst().getY();

        // Create the new points for the cut
        List<Point> points = new ArrayList<>();
        // Every point moves by the same delta, so the first point lands on (newX, newY) and the
        // shape is kept. A first point at (100, 200) moved to (150, 180) shifts all points by (50,
        // -20). The cut must have at least one point.
        for (Point point : cut.getPoints()) {
            int x = (int) (point.getX() + deltaX);
            int y = (int) (point.getY() + deltaY);
            Point newPoint = new Point(x, y);
            if (isCutInBounds(newPoint)) {
                points.add(newPoint);
            } else {
                // A single point off the board rejects the whole move; callers get null rather
                // than a partial list.
                return null;  // Return null if the new cut is not in bounds
            }
        }

        return points;
    }

    /**
     * Returns initialDimension, so setInitialDimension is what changes the layout size.
     */
    @Override
    public Dimension getPreferredSize() {
        return initialDimension;
    }

    /**
     * Detects mouse wheel movement to perform zoom in-game (dezoom with scroll action).
     * @param e MouseWheelEvent object
     */
    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        // Number of notchs in the wheel scroll (+ down, - up)
        double notches = e.getPreciseWheelRotation();
        double oldZoomFactor = this.zoomFactor;  // Store old zoom level

        // Determine whether zoom is growing or decreasing
        if (notches < 0) {
            // scroll up (zoom in) -> zoomFactor increases
            this.zoomFactor *= ZOOM_MULTIPLIER;  // Zoom en avant
        } else {
            // scroll down (zoom out) -> zoomFactor decreases
            this.zoomFactor /= ZOOM_MULTIPLIER;  // Zoom back
        }

        // Get the mouse position on the panel
        Point mousePosition = e.getPoint();

        // Calculate mouse position in the world (before and after zoom)
        double mouseXBeforeZoom = (mousePosition.x - this.offsetX) 
                / oldZoomFactor; // Position X relative in the world
        double mouseYBeforeZoom = (mousePosition.y - this.offsetY)
                / oldZoomFactor; // Position Y relative in the world

        // Update offsets to center the panel on the mouse position
        this.offsetX = mousePosition.x - mouseXBeforeZoom * zoomFactor;
        this.offsetY = mousePosition.y - mouseYBeforeZoom * zoomFactor;

        revalidate();  // Recalculate layouts
        repaint();     // Repaint the panel with the new zoom and offset
    }


    @Override
    public void mouseClicked(final MouseEvent e) {
        // Do nothing.
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // do nothing
    }

    /**
     * Draw the point the user clicked on.
     * @param point the actual current point clicked
     * @param g the graphic settings
     */
    private void drawPointClicked(final Point point, final Graphics2D g) {
        // draw the point clicked on the panel
        int width = 20;
        int height = 20;
        g.setColor(Color.BLUE);
        // The dot is 20 × 20 in world units, centred on the point, so it scales with the zoom.
        g.fillOval(
                point.x - width / 2,
                point.y - height / 2,
                width,
                height);
    }

    private boolean isCutInBounds(final Point point) {
        // Récupérer les dimensions du panneau
        double pointAx = point.getX();
        double pointAy = point.getY();
        // Bounds are inclusive on all four edges: x runs from ORIGIN_X to the width and y from
        // ORIGIN_Y - height to ORIGIN_Y.
        Dimension panelDimension = mainWindow.controller.getPanel().getDimension();
        double panelWidth = panelDimension.getWidth();
        double panelHeight = panelDimension.getHeight();


        // Vérifier si le point se trouve dans les limites du panneau
        return pointAx >= ORIGIN_X && pointAx <= panelWidth
                && pointAy <= ORIGIN_Y && pointAy >= ORIGIN_Y - panelHeight;

    }

    /**
     * Activate or disable the Grid.
     * @param enabled if the grid is enabled or not
     */
    public void setGridEnabled(final boolean enabled) {
        this.isGridEnabled = enabled;
        // All three grid settings are pushed together, so the controller holds the same values
        // that paintComponent reads back.
        mainWindow.controller.editPanel(gridSquare,isGridEnabled,isMagnetic);
        repaint();
    }

    /**
     * return the gridenabled.
     * @return boolean if grid enabled
     */
    public boolean isGridEnabled() {
        return this.isGridEnabled;
    }

    /**
     * set the gridSize.
     * @param gridSize the grid size
     */
    public void setGridSize(final double gridSize) {
        if (gridSize <= 0) {
            throw new IllegalArgumentException("La taille de la grille doit être supérieure à 0.");
        }
        // The size is truncated to whole units.
        this.gridSquare = (int) gridSize;
        mainWindow.controller.editPanel(gridSquare, isGridEnabled, isMagnetic);
        repaint();
    }

    public boolean isMagnetic() {
        return this.isMagnetic;
    }

    /**
     * Active or disable the magnet.
     * @param magnetic if the magnet is enabled or not
     */
    public void setMagnetic(final boolean magnetic) {
        this.isMagnetic = magnetic;
        // There is no repaint here; the magnet only changes where later clicks and releases land.
        mainWindow.controller.editPanel(gridSquare,isGridEnabled,isMagnetic);
    }


    /**
     * return the grid size.
     * @return the gridSize
     */
    public int getGridSize() {
        return this.gridSquare;
    }
}
