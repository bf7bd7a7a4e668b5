/*
 * Vertical cut held as two points, its ends. adjustPoints places the first end at the stored
 * distance from the reference through adjustDistance. The second end keeps its own y but takes the
 * first end's x, so the line stays vertical.
 */
package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.gui.CutType;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerticalCut extends Cut {

    public VerticalCut(int depth, List<Point> points, Tool tool, boolean isValid, Point referenceNode) {
        super( depth, points, tool, isValid, referenceNode);
    }

    @Override
    public VerticalCut deepCopy() {
        VerticalCut copy = new VerticalCut(this.getDepth(), new ArrayList<>(), null, this.isValid(), this.getReference());
        copyBaseProperties(copy);
        return copy;
    }

    @Override
    public void setLabel() {
        // The label shows the distance converted to the unit "po".
        double labelHeight = Utils.convertValueToUnit(this.getDistance(), "po");
        this.label = "" + labelHeight + " po";
    }

    @Override
    public void calculateDistance() {
        List<Point> points = this.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }

        // The distance is the straight-line length from the reference to the first end, not only
        // the horizontal offset.
        Point referenceNode = this.getReference();
        Point point1 = points.getFirst();
        this.setDistance(calculateEuclideanDistance(referenceNode, point1));
    }

    @Override
    public CutType getType() {
        return CutType.VERTICAL;
    }

    /**
     * Matches any point sharing the first end's x, whatever its y, so a reference anywhere on that
     * column links to this cut.
     */
    @Override
    public boolean contains(Point point) {
        return this.getPoints().getFirst().x == point.getX();
    }

    @Override
    public List<Map.Entry<Point, Point>> getLines() {
        ArrayList<Map.Entry<Point, Point>> lines = new ArrayList<>();
        Point point1 = this.getPoints().getFirst();
        Point point2 = this.getPoints().getLast();
        lines.add(Map.entry(point1, point2));
        return lines;
    }

    @Override
    public List<Point> adjustPoints(double newDistance) {

        Point referenceNode = this.getReference();
        Point oldPoint = this.getPoints().getFirst();
        ArrayList<Point> points = new ArrayList<>();
        points.add(adjustDistance(referenceNode, oldPoint, newDistance));
        Point p2 = new Point(this.getPoints().getLast());
        p2.x = points.getFirst().x;
        points.add(p2);

        return points;
    }

    @Override
    public String toString() {
        return "VerticalCut{" +
                "profondeur=" + this.getDepth() +
                ", point=" + this.getPoints() +
                ", outil=" + this.getTool() +
                ", estValide=" + this.isValid() +
                '}';
    }
}
