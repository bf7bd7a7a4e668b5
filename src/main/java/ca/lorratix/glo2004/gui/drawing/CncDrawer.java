/*
 * Turns the controller's cuts into axis-aligned Line segments in a shared list, colours them by
 * selection, validity and hover state, and draws them over a grey panel rectangle together with
 * intersection markers. drawCuts compares the controller's cut list with the copy kept from the
 * previous frame: a shorter list removes the lines of vanished cuts, and unless a drag is in
 * progress every cut-owned line is rebuilt through addCutLine. Each add method appends its
 * segments and then calls updateIntersections, which rescans all line pairs for touching
 * vertical-horizontal pairs and keeps one marker per nearby point. The lines and intersections
 * lists come from the caller and are mutated here, so their contents are shared with it.
 */
package ca.lorratix.glo2004.gui.drawing;

import ca.lorratix.glo2004.domain.CncController;
import ca.lorratix.glo2004.domain.Tool;
import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ToolDTO;
import ca.lorratix.glo2004.gui.DrawingPanel;
import ca.lorratix.glo2004.gui.drawing.Line.LineType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Classe qui gère le dessin de l'interface graphique.
 */
public class CncDrawer {

    /**
     * Source of the panel size, the current cut list and the conversion of a ToolDTO into a Tool.
     */
    private final CncController controller;
    /**
     * Lines with a null cut id are kept across rebuilds; only cut-owned lines are removed and
     * re-created here.
     */
    private final List<Line> lines;
    private final List<Intersection> intersections;
    /**
     * Cuts drawn during the previous call, compared by count with the next list to detect
     * deletions.
     */
    private final List<CutDTO> currentCuts = new ArrayList<>();
    /**
     * Keys of the form "idA-idB" for line pairs already turned into a marker; updateIntersections
     * clears it, setIntersections does not, so repeated setIntersections calls skip pairs already
     * recorded.
     */
    Set<String> checkedPairs;

    /**
     * Constructeur de la classe CncDrawer.
     *
     * @param controller Le contrôleur de la CNC.
     * @param lines La liste des lignes à dessiner.
     * @param intersections La liste des intersections à dessiner.
     */
    public CncDrawer(CncController controller, List<Line> lines, List<Intersection> intersections) {
        this.controller = controller;
        this.lines = lines;
        this.intersections = intersections;
        this.checkedPairs = new HashSet<>();
    }

    /**
     * Méthode qui permet de dessiner le panneau.
     *
     * @param g L'objet Graphics2D sur lequel dessiner.
     */
    public void draw(Graphics2D g) {
        // Paints only the background, so call it before drawSelectable or the rectangle would
        // cover the cuts.
        drawPanel(g);
    }

    /**
     * selectedCut is an index into the controller's cut list, -1 when nothing is selected.
     */
    public void drawSelectable(Graphics2D g, int selectedCut, Line highlightedLine,
            Intersection highlightedIntersection, boolean isDragging) {
        drawCuts(g, selectedCut, highlightedLine, isDragging);
        // Markers are painted a second time here after recolouring, on top of the pass drawCuts
        // already made with their previous colours.
        drawIntersections(g, highlightedIntersection);
    }

    /**
     * Méthode qui permet de dessiner les intersections entre les coupes.
     *
     * @param g L'objet Graphics2D sur lequel dessiner.
     * @param highlightedIntersection L'intersection qui doit être surlignée.
     */
    private void drawIntersections(Graphics2D g, Intersection highlightedIntersection) {
        for (Intersection intersection : intersections) {
            // The hovered marker turns green, every other one magenta.
            if (intersection.equals(highlightedIntersection)) {
                intersection.setColor(Color.GREEN);
            } else {
                intersection.setColor(Color.MAGENTA);
            }
            intersection.draw(g);
        }
    }

    /**
     * Méthode qui permet de dessiner le panneau de CNC.
     *
     * @param g L'objet Graphics sur lequel dessiner.
     */
    private void drawPanel(Graphics g) {
        Dimension dimension = controller.getPanel().getDimension();
        int width = dimension.width;
        int height = dimension.height;
        g.setColor(Color.LIGHT_GRAY);
        // The rectangle's bottom edge sits at ORIGIN_Y and it grows upward: with ORIGIN_Y 600 and
        // height 400 it fills y 200 to 600.
        g.fillRect(0, DrawingPanel.ORIGIN_Y - height, width, height);
    }

    /**
     * Méthode qui permet de dessiner les coupes sur le panneau.
     *
     * @param g L'objet Graphics2D sur lequel dessiner.
     * @param selectedCut L'index de la coupe sélectionnée.
     * @param highlightedLine La ligne qui doit être surlignée.
     * @param isDragging Indique si le mode drag est activé.
     */
    private void drawCuts(Graphics2D g, int selectedCut, Line highlightedLine, boolean isDragging) {
        List<CutDTO> newCuts = controller.getCuts();
        // Only a drop in count triggers handleDeletions; when not dragging, the full rebuild below
        // also discards lines of cuts no longer listed.
        if (newCuts.size() < currentCuts.size()) {
            handleDeletions(newCuts);
        }
        // While dragging, the existing cut lines are left as they are instead of being re-created
        // from the controller's data.
        if (!isDragging) {
            // Every add method calls updateIntersections, so the markers are recomputed once per
            // cut during this loop.
            lines.removeIf(line -> line.getCutId() != null);
            for (CutDTO newCut : newCuts) {
                addCutLine(newCut);
            }
        }

        // Ids of cuts whose isValid is false; their lines are painted red below.
        List<UUID> invalidCuts =
                newCuts.stream().filter(nc -> !nc.isValid()).map(CutDTO::getId).toList();

        // Guards the index: selectedCut 2 with only two cuts gives size 2 < 3, so cut stays null
        // and nothing turns cyan.
        CutDTO cut = selectedCut != -1 && newCuts.size() >= selectedCut + 1
                ? newCuts.get(selectedCut)
                : null;

        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            UUID lineCutId = line.getCutId();

            // Colour priority is selected cyan, then invalid red, then hovered green, else blue; a
            // selected invalid cut therefore shows cyan.
            if (cut != null && lineCutId != null && lineCutId.equals(cut.getId())) {
                line.setColor(Color.CYAN);
            } else if (line.getCutId() != null && invalidCuts.contains(lineCutId)) {
                line.setColor(Color.RED);
            } else if (line.equals(highlightedLine)) {
                line.setColor(Color.GREEN);
            } else {
                line.setColor(Color.BLUE);
            }
            line.draw(g);
        }

        for (int i = 0; i < intersections.size(); i++) {
            Intersection intersection = intersections.get(i);
            intersection.draw(g);
        }

        // The snapshot is replaced after drawing so the next call compares its count against this
        // call's list.
        currentCuts.clear();
        currentCuts.addAll(newCuts);
    }

    /**
     * Met à jour les intersections entre les lignes.
     */
    public void updateIntersections() {
        // Recomputes from scratch, so markers of deleted lines disappear.
        intersections.clear();
        checkedPairs.clear();

        for (int i = 0; i < lines.size(); i++) {
            Line lineI = lines.get(i);
            for (int j = i + 1; j < lines.size(); j++) {
                Line lineJ = lines.get(j);

                // Since j always starts past i, each unordered pair is visited once per call; the
                // key is stored only when a point is found.
                String pairKey = lineI.getId() + "-" + lineJ.getId();

                // Two horizontal or two vertical lines never yield a marker.
                if (!checkedPairs.contains(pairKey) && lineI.getType() != lineJ.getType()) {
                    if (isIntersections(lineI, lineJ)) {
                        Point intersectionPoint = calculateIntersection(lineI, lineJ);

                        if (intersectionPoint != null) {
                            checkedPairs.add(pairKey);

                            // Another pair crossing at a point already marked, such as a corner
                            // shared by two cuts, adds no second marker.
                            boolean exists = intersections.stream()
                                    .anyMatch(intersection -> intersection.isNear(intersectionPoint));
                            if (!exists) {
                                // The marker gets its own Point copy.
                                intersections.add(new Intersection(new Point(intersectionPoint)));
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleDeletions(List<CutDTO> newCuts) {
        // Starts from the previous snapshot and strips the cuts still present: previous {A, B, C}
        // and new {A, C} leave {B}.
        ArrayList<CutDTO> removedCuts = new ArrayList<>(currentCuts);

        // Récupérer les IDs des nouvelles coupes
        List<UUID> newCutsIds = newCuts.stream().map(CutDTO::getId).toList();

        // Trouver les coupes à supprimer
        removedCuts.removeIf(cut -> newCutsIds.contains(cut.getId()));

        // Supprimer les lignes correspondantes
        for (CutDTO removedCut : removedCuts) {
            // Drops every line whose cut id matches the deleted cut.
            removeCutLines(removedCut);
        }

        // Recalculer les intersections
        updateIntersections();
    }

    private void removeCutLines(CutDTO cut) {
        // The null check skips lines that belong to no cut.
        lines.removeIf(line -> line.getCutId() != null && line.getCutId().equals(cut.getId()));
    }

    /**
     * Line converts the tool's cut width from millimetres to pixels for the stroke; the switch has
     * no default, so any other cut type adds no lines.
     */
    public void addCutLine(CutDTO cut) {
        ToolDTO toolDTO = cut.getTool();
        Tool tool = controller.ToolDTOtoTool(toolDTO);
        double stroke = tool.getWidthCut();
        switch (cut.getType()) {
            case VERTICAL:
                addVerticalCut(cut.getPoints(), cut.getId(), stroke, cut.getLabel());
                break;
            case HORIZONTAL:
                addHorizontalCut(cut.getPoints(), cut.getId(), stroke, cut.getLabel());
                break;
            case RECTANGULAR:
                addRectangularCut(cut.getPoints(), cut.getId(), stroke, cut.getLabel());
                break;
            case L:
                addLCut(cut.getPoints(), cut.getId(), stroke, cut.getLabel());
                break;
            case BORDER:
                borderCut(cut.getPoints(), cut.getId(), stroke, cut.getLabel());
                break;
        }
    }

    /**
     * The line type comes from the cut type, not from comparing the coordinates of points 0 and 1.
     */
    private void addVerticalCut(List<Point> points, UUID id, double stroke, String label) {
        Point start = points.get(0);
        Point end = points.get(1);
        lines.add(new Line(start.x, start.y, end.x, end.y, LineType.VERTICAL, Color.BLUE, id,
                stroke, label));
        updateIntersections();
    }

    private void addHorizontalCut(List<Point> points, UUID id, double stroke, String label) {
        Point start = points.get(0);
        Point end = points.get(1);
        lines.add(new Line(start.x, start.y, end.x, end.y, LineType.HORIZONTAL, Color.BLUE, id,
                stroke, label));
        updateIntersections();
    }

    /**
     * Opposite corners are taken from points 1 and 2; point 0 is not used here.
     */
    private void addRectangularCut(List<Point> points, UUID id, double stroke, String label) {
        Point start = points.get(1);
        Point end = points.get(2);
        lines.addAll(getRectangleLines(start, end, id, stroke, label));
        updateIntersections();
    }

    /**
     * Builds the full rectangle from points 0 and 1, then adds at most one horizontal and one
     * vertical edge that no existing line already covers.
     */
    private void addLCut(List<Point> points, UUID id, double stroke, String label) {
        Point start = points.get(0);
        Point end = points.get(1);

        List<Line> rectangleLines = getRectangleLines(start, end, id, stroke, label);

        Line topLine = rectangleLines.get(0);
        Line bottomLine = rectangleLines.get(1);
        Line leftLine = rectangleLines.get(2);
        Line rightLine = rectangleLines.get(3);

        boolean foundHorizontalLine = false;
        boolean foundVerticalLine = false;

        // The top edge is preferred; the bottom edge is added only when the top is already
        // covered, and neither when both are covered.
        if (!containsLine(topLine)) {
            lines.add(topLine);
            foundHorizontalLine = true;
        }
        if (!containsLine(bottomLine) && !foundHorizontalLine) {
            lines.add(bottomLine);
        }

        // Same rule for the vertical edges: left first, right only when left is already covered.
        if (!containsLine(leftLine)) {
            lines.add(leftLine);
            foundVerticalLine = true;
        }
        if (!containsLine(rightLine) && !foundVerticalLine) {
            lines.add(rightLine);
        }
        updateIntersections();
    }

    /**
     * Adds all four edges, traced from start across, down, back and up, without checking for
     * overlap with existing lines.
     */
    private void borderCut(List<Point> points, UUID id, double stroke, String label) {
        Point start = points.get(0);
        Point end = points.get(1);
        int x1 = start.x;
        int y1 = start.y;
        int x2 = end.x;
        int y2 = end.y;

        lines.add(new Line(x1, y1, x2, y1, LineType.HORIZONTAL, Color.BLUE, id, stroke, label));
        lines.add(new Line(x2, y1, x2, y2, LineType.VERTICAL, Color.BLUE, id, stroke, label));
        lines.add(new Line(x2, y2, x1, y2, LineType.HORIZONTAL, Color.BLUE, id, stroke, label));
        lines.add(new Line(x1, y2, x1, y1, LineType.VERTICAL, Color.BLUE, id, stroke, label));

        updateIntersections();
    }

    /**
     * With start (10,20) and end (50,80): top (10,20)-(50,20), bottom (10,80)-(50,80), left
     * (10,20)-(10,80), right (50,20)-(50,80); addLCut relies on this top, bottom, left, right
     * order.
     */
    private List<Line> getRectangleLines(Point start, Point end, UUID id, double stroke,
            String label) {
        Point topLeft = new Point(start.x, start.y);
        Point topRight = new Point(end.x, start.y);
        Point bottomLeft = new Point(start.x, end.y);
        Point bottomRight = new Point(end.x, end.y);

        ArrayList<Line> result = new ArrayList<>();
        result.add(new Line(topLeft.x, topLeft.y, topRight.x, topRight.y, LineType.HORIZONTAL,
                Color.BLUE, id, stroke, label));
        result.add(new Line(bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y,
                LineType.HORIZONTAL, Color.BLUE, id, stroke, label));
        result.add(new Line(topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, LineType.VERTICAL,
                Color.BLUE, id, stroke, label));
        result.add(new Line(topRight.x, topRight.y, bottomRight.x, bottomRight.y, LineType.VERTICAL,
                Color.BLUE, id, stroke, label));

        return result;
    }

    /**
     * True when both endpoints of other lie on a single existing line, as Line.contains requires.
     */
    private boolean containsLine(Line other) {
        for (Line line : lines) {
            if (line.contains(other)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Uses x1 of the vertical line and y1 of the horizontal line, since each axis-aligned line
     * keeps that coordinate along its length; a pair of the same type gives null.
     */
    private Point calculateIntersection(Line line1, Line line2) {
        if (line1.getType() == LineType.VERTICAL && line2.getType() == LineType.HORIZONTAL) {
            int x = line1.getX1(); // Les lignes verticales partagent le même x
            int y = line2.getY1(); // Les lignes horizontales partagent le même y

            return new Point(x, y);
        } else if (line1.getType() == LineType.HORIZONTAL && line2.getType() == LineType.VERTICAL) {
            int x = line2.getX1(); // Les lignes verticales partagent le même x
            int y = line1.getY1(); // Les lignes horizontales partagent le même y

            return new Point(x, y);
        }

        return null; // Pas un croisement vertical-horizontal
    }

    /**
     * Appends a marker for each unrecorded touching perpendicular pair without clearing either
     * list or merging nearby points, and logs every pair to standard output.
     */
    public void setIntersections() {
        for (int i = 0; i < lines.size(); i++) {
            Line lineI = lines.get(i);
            for (int j = i + 1; j < lines.size(); j++) { // Évite i == j
                Line lineJ = lines.get(j);

                // Vérification d'unicité avec un identifiant combiné
                String pairKey = lineI.getId() + "-" + lineJ.getId();
                if (!checkedPairs.contains(pairKey) && lineI.getType() != lineJ.getType()
                        && isIntersections(lineI, lineJ)) {
                    Point intersection = calculateIntersection(lineI, lineJ);
                    checkedPairs.add(pairKey); // Marquer la paire comme vérifiée
                    this.intersections.add(new Intersection(intersection));
                    System.out.println("Added intersection: " + pairKey);
                } else {
                    System.out.println("Intersection non perpendiculaire entre : " + pairKey);
                }
            }
        }
    }

    public boolean isIntersections(Line line1, Line line2) {
        // True only when the segments touch and their direction vectors are perpendicular.
        return areSegmentsPerpendicular(line1, line2);

    }

    private boolean areSegmentsPerpendicular(Line line1, Line line2) {
        // Vérification si deux segments sont perpendiculaires
        Point p1 = line1.getStartPoint();
        Point p2 = line1.getEndPoint();
        Point q1 = line2.getStartPoint();
        Point q2 = line2.getEndPoint();

        // The touch test runs first, so perpendicular but distant segments are rejected.
        if (!doSegmentsIntersect(p1, p2, q1, q2)) {
            return false;
        }

        // Calcul des vecteurs des segments
        int v1x = p2.x - p1.x;
        // Integer dot product: a vertical vector (0,60) and a horizontal one (40,0) give 0*40 +
        // 60*0 = 0.
        int v1y = p2.y - p1.y;
        int v2x = q2.x - q1.x;
        int v2y = q2.y - q1.y;

        // Produit scalaire
        int dotProduct = v1x * v2x + v1y * v2y;

        // Les segments sont perpendiculaires si le produit scalaire est nul
        return dotProduct == 0;
    }

    private boolean doSegmentsIntersect(Point p1, Point p2, Point q1, Point q2) {
        // Vérification de l'intersection de deux segments
        int o1 = orientation(p1, p2, q1);
        // Each endpoint of one segment is classified against the line through the other.
        int o2 = orientation(p1, p2, q2);
        int o3 = orientation(q1, q2, p1);
        int o4 = orientation(q1, q2, p2);

        // Cas général
        if (o1 != o2 && o3 != o4) {
            // Endpoints on opposite sides in both directions mean the segments cross properly.
            return true;
        }

        // Cas particuliers
        return o1 == 0 && onSegment(p1, q1, p2) || o2 == 0 && onSegment(p1, q2, p2)
                || o3 == 0 && onSegment(q1, p1, q2) || o4 == 0 && onSegment(q1, p2, q2);
    }

    private int orientation(Point p, Point q, Point r) {
        // Cross-product sign: p (0,0), q (0,10), r (5,10) gives 10*5 - 0*0 = 50, so 1; a negative
        // value gives 2 and zero means collinear.
        int val = (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y);
        if (val == 0) {
            return 0; // Collinéaire
        }
        return (val > 0) ? 1 : 2; // Sens horaire ou anti-horaire
    }

    private boolean onSegment(Point p, Point r, Point q) {
        // Only a bounding-box test, which is enough because callers use it only after orientation
        // returned 0.
        return r.x <= Math.max(p.x, q.x) && r.x >= Math.min(p.x, q.x) && r.y <= Math.max(p.y, q.y)
                && r.y >= Math.min(p.y, q.y);
    }

}
