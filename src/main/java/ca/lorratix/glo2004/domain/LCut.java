package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LCut extends Cut {

    public LCut(int depth, List<Point> points, Tool tool, boolean isValid, Point reference) {
        super(depth, points, tool, isValid, reference);
    }

    @Override
    public void calculateDistance() {
        List<Point> points = this.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }
        Point ref = this.getReference();
        Point p1 = points.getLast();
        this.setDistance(calculateEuclideanDistance(ref, p1));
        // Dimension is refreshed together with the distance so setLabel and getDimension follow
        // the corner's position.
        this.setDimension();
    }

    /**
     * Cette methode permet de creer une copie profonde
     * de la coupe courante
     *
     * @return une copie profonde de la coupe courante
     */
    @Override
    public LCut deepCopy() {
        // Empty points make calculateDistance return before setDimension, which would otherwise
        // call getLast on an empty list.
        LCut copy = new LCut(
                this.getDepth(),
                new ArrayList<>(),
                null,
                this.isValid(),
                this.getReference()
        );
        copyBaseProperties(copy);
        return copy;
    }

    @Override
    public CutType getType() {
        return CutType.L;
    }

    @Override
    public void setLabel() {
        // Needs dimension to be set, which happens only when calculateDistance ran with at least
        // one point.
        double heightInch = Utils.convertValueToUnit(this.dimension.height, "po");
        double widthInch = Utils.convertValueToUnit(this.dimension.width, "po");
        this.label = "w: " + widthInch + " po h: " + heightInch + " po";
    }

    /**
     * Determine si un point geometrique donne fait partie de la courbe du L.
     *
     * @param point le point a tester
     * @return true si le point fait partie de L
     */
    @Override
    public boolean contains(Point point) {
        Point ref = getReference();
        Point p2 = getPoints().getLast();
        Point corner1 = new Point(ref.x, p2.y);
        Point corner2 = new Point(p2.x, ref.y);

        Point lineStart1, lineEnd1;
        // corner1 takes ref.x, so this test always holds and the first leg is corner1 to p2. The
        // second leg is corner2 to p2 unless ref.y equals p2.y.
        if (ref.x == corner1.x) {
            lineStart1 = corner1;
            lineEnd1 = p2;
        } else {
            lineStart1 = corner2;
            lineEnd1 = p2;
        }

        Point lineStart2, lineEnd2;
        if (ref.y == corner1.y) {
            lineStart2 = corner1;
            lineEnd2 = p2;
        } else {
            lineStart2 = corner2;
            lineEnd2 = p2;
        }

        return (isPointOnLineSegment(lineStart1, lineEnd1, point) || isPointOnLineSegment(lineStart2, lineEnd2, point));
    }

    /**
     * Retourne les segments de droite formes par le L.
     *
     * @return une liste des segments de lignes
     */
    @Override
    public List<Map.Entry<Point, Point>> getLines() {
        ArrayList<Map.Entry<Point, Point>> lines = new ArrayList<>();
        Point p1 = getPoints().getFirst();
        Point p2 = getPoints().getLast();
        Point pX = new Point(p2.x, p1.y);
        Point pY = new Point(p1.x, p2.y);

        lines.add(Map.entry(pX, p2));
        lines.add(Map.entry(pY, p2));
        return lines;
    }

    /**
     * Determine si un point donne fait partie du segment de ligne defini par 2 points.
     *
     * @param lineStart Le point de depart de la ligne.
     * @param lineEnd   Le point d'arrivee de la ligne.
     * @param point     Le point a tester.
     * @return true si le point fait partie du segment.
     */
    private boolean isPointOnLineSegment(Point lineStart, Point lineEnd, Point point) {

        // Verifie si le point est colineaire
        double crossProduct = (point.y - lineStart.y) * (lineEnd.x - lineStart.x) - (point.x - lineStart.x) * (lineEnd.y - lineStart.y);
        // Exact integer test with no tolerance. Example: segment (0,0) to (4,0) and point (2,1)
        // give 1*4 - 2*0 = 4, so the point is off the line.
        if (crossProduct != 0) {
            return false; // non colineaire
        }

        // verifie si le point fait partie du segment
        return point.x >= Math.min(lineStart.x, lineEnd.x) && point.x <= Math.max(lineStart.x, lineEnd.x) && point.y >= Math.min(lineStart.y, lineEnd.y) && point.y <= Math.max(lineStart.y, lineEnd.y);
    }

    @Override
    public List<Point> adjustPoints(double distance){
        // Pour la coupe en L, ajuste la distance entre la reference et le coin
        Point ref = this.getReference();
        Point p2 = this.getPoints().getLast();
        // A new distance slides the corner along the line from the reference. An unchanged
        // distance means the reference moved, so the corner shifts by the same offset: first point
        // (10,10), reference (15,10) and corner (40,30) give (45,30).
        if (distance != this.getDistance()) {
            p2 = adjustDistance(ref, p2, distance);
        }
        else {
            // ajuste la position du second point si la reference change
            int newX = p2.x + ref.x - this.getPoints().getFirst().x;
            int newY = p2.y + ref.y - this.getPoints().getFirst().y;
            p2 = new Point(newX, newY);
        }

        // Recree la liste des points
        ArrayList<Point> newPoints = new ArrayList<>();
        newPoints.add(ref);
        newPoints.add(p2);

        return newPoints;
    }

    @Override
    public Dimension getDimension() {return this.dimension;}

    public void setDimension() {
        // Calculate the dimension of the L cut based on its form
        Point ref = this.getReference();
        Point end = getPoints().getLast();

        // Calculate the height and width
        int width = Math.abs(end.x - ref.x);
        int height = Math.abs(end.y - ref.y);

        // Set the dimension for the L cut
        this.dimension = new Dimension(width, height);
    }

}
