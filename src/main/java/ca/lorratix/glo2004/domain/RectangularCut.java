/*
 * Rectangular cut stored as three points: the reference at index 0 and two opposite corners at
 * indexes 1 and 2. Its distance runs from the reference to the first corner, and its dimension
 * comes from the corners' absolute differences. adjustPoints moves both corners together so the
 * rectangle keeps its size when the reference or distance changes.
 */
package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RectangularCut extends Cut {

    public RectangularCut(int depth, List<Point> points, Tool tool, boolean isValid, Point referenceNode) {
        super( depth, points, tool, isValid, referenceNode);
    }

    @Override
    public RectangularCut deepCopy() {
        // Starts from an empty point list and no tool, leaving points, tool and the remaining
        // state to copyBaseProperties.
        RectangularCut copy = new RectangularCut(this.getDepth(), new ArrayList<>(), null, this.isValid(), this.getReference());
        copyBaseProperties(copy);
        return copy;
    }

    @Override
    public void calculateDistance() {
        List<Point> points = this.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }

        // Must run after the points are set; it also refreshes the dimension that setLabel and
        // Panel's resize check read.
        Point referenceNode = this.getReference();
        Point point2 = points.get(1);
        this.setDistance(calculateEuclideanDistance(referenceNode, point2));
        this.setDimension();
    }

    @Override
    public CutType getType() {
        return CutType.RECTANGULAR;
    }

    @Override
    public boolean contains(Point point) {
        Point pDR = this.getPoints().get(1);
        Point pGL = this.getPoints().get(2);
        Point pDL = new Point(pDR.x, pGL.y);
        Point pGR = new Point(pGL.x, pDR.y);
        return (point.x == pDL.x && point.y == pDL.y) ||
                (point.x == pGR.x && point.y == pGR.y) || (point.x == pDR.x && point.y == pDR.y)
                || (point.x == pGL.x && point.y == pGL.y);
    }

    @Override
    public void setLabel() {
        double labelHeight = Utils.convertValueToUnit(dimension.height, "po");
        double labelWidth = Utils.convertValueToUnit(dimension.width, "po");
        this.label = "w: " + labelWidth + " po h: " + labelHeight + " po";
    }

    @Override
    public List<Map.Entry<Point, Point>> getLines() {
        ArrayList<Map.Entry<Point, Point>> lines = new ArrayList<>();
        Point pDR = this.getPoints().get(1);
        Point pGL = this.getPoints().get(2);
        Point pDL = new Point(pDR.x, pGL.y);
        Point pGR = new Point(pGL.x, pDR.y);
        lines.add(Map.entry(pDL, pGL));
        lines.add(Map.entry(pGR, pGL));
        lines.add(Map.entry(pDL, pDR));
        lines.add(Map.entry(pGR, pDR));
        return lines;
    }

    @Override
    public List<Point> adjustPoints(double newDistance) {
        Point newPoint0 = this.getReference();
        Point newPoint1 = new Point();
        Point newPoint2 = new Point();
        Point oldPoint1 = this.getPoints().get(1);
        Point oldPoint2 = this.getPoints().get(2);
        double distance = this.getDistance();
        if (newDistance != distance) {
            newPoint1 = adjustDistance(newPoint0, oldPoint1, newDistance);
            // Recalculer newPoint2 pour préserver la forme
            newPoint2.x = oldPoint2.x + newPoint1.x - oldPoint1.x;
            newPoint2.y = oldPoint2.y + newPoint1.y - oldPoint1.y;
        } else {
            int newX1 = oldPoint1.x + newPoint0.x - this.getPoints().getFirst().x;
            int newY1 = oldPoint1.y + newPoint0.y - this.getPoints().getFirst().y;
            newPoint1 = new Point(newX1, newY1);
            int newX2 = oldPoint2.x + newPoint0.x - this.getPoints().getFirst().x;
            int newY2 = oldPoint2.y + newPoint0.y - this.getPoints().getFirst().y;
            newPoint2 = new Point(newX2, newY2);
        }

        ArrayList<Point> points = new ArrayList<>();
        points.add(newPoint0);
        points.add(newPoint1);
        points.add(newPoint2);
        return points;
    }

    @Override
    public Dimension getDimension() {
        return this.dimension;
    }

    /**
     * Absolute differences make the size independent of corner order: corners (35,35) and (95,75)
     * give 60 by 40.
     */
    public void setDimension() {
        Point point1 = this.getPoints().get(1);
        Point point2 = this.getPoints().getLast();
        int width = Math.abs(point2.x - point1.x);
        int height = Math.abs(point2.y - point1.y);
        this.dimension = new Dimension(width, height);
    }
}
