package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.gui.CutType;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HorizontalCut extends Cut {

    public HorizontalCut(int depth, List<Point> points, Tool tool, boolean isValid, Point reference) {
        super(depth, points, tool, isValid, reference);
    }

    /**
     * Cette methode permet de creer une copie profonde
     * de la coupe courante
     * @return une copie profonde de la coupe courante
     */
    @Override
    public HorizontalCut deepCopy() {
        // Built with empty points so the constructor's calculateDistance returns early.
        // copyBaseProperties then sets the real points, distance and id.
        HorizontalCut copy = new HorizontalCut(
                this.getDepth(),
                new ArrayList<>(),
                null,
                this.isValid(),
                this.getReference()
        );
        copyBaseProperties(copy);
        return copy;
    }


    /**
     * Calcul la distance entre la reference et le premier point de la coupe
     */
    @Override
    public void calculateDistance() {
        List<Point> points = this.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }

        // distance entre la reference et le premier point
        Point reference = this.getReference();
        Point p1 = points.getFirst();
        // Distance runs from the reference to the first point, the same point adjustPoints moves.
        this.setDistance(calculateEuclideanDistance(reference, p1));
    }

    @Override
    public CutType getType() {
        return CutType.HORIZONTAL;
    }

    @Override
    public boolean contains(Point point) {
        // Only y is compared, so any point on the cut's row counts, whatever its x.
        return getPoints().getFirst().y == point.getY();
    }

    @Override
    public List<Map.Entry<Point, Point>> getLines() {
        ArrayList<Map.Entry<Point, Point>> lines = new ArrayList<>();
        Point p1 = getPoints().getFirst();
        Point p2 = getPoints().getLast();
        lines.add(Map.entry(p1, p2));
        return lines;
    }

    @Override
    public void setLabel() {
        double dis = Utils.convertValueToUnit(this.getDistance(), "po");
        this.label = dis + " po";
    }

    @Override
    public List<Point> adjustPoints(double distance){
        Point ref = getReference();
        Point p1 = getPoints().getFirst();

        ArrayList<Point> newPoints = new ArrayList<>();
        newPoints.add(adjustDistance(ref, p1, distance));  // premier point

        // Deuxieme point - meme coordonnee y que le premier
        Point p2 = new Point(getPoints().getLast());
        p2.y = newPoints.getFirst().y;
        newPoints.add(p2);

        return newPoints;
    }
}
