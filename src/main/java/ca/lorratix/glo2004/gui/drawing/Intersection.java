/*
 * Marks a point where a vertical and a horizontal line meet and draws it as a filled disc. The
 * same radius sets both the size of the disc and how close a point must be to count as near it.
 */
package ca.lorratix.glo2004.gui.drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Croisement entre une ligne verticale et une ligne horizontale, dessiné comme un point plein.
 */
public class Intersection {
    /**
     * Rayon du point dessiné, qui sert aussi de distance de proximité.
     */
    private static final int RADIUS = 20;

    private final Point point;
    private Color color = Color.MAGENTA;

    public Intersection(Point point) {
        this.point = point;
    }

    public int getX() {
        return point.x;
    }

    public int getY() {
        return point.y;
    }

    /**
     * Vrai quand le point donné est à au plus RADIUS de ce croisement.
     */
    public boolean isNear(Point other) {
        // The bound is inclusive: (0,0) and (12,16) are exactly 20 apart and count as near.
        return point.distance(other) <= RADIUS;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void draw(Graphics2D g) {
        g.setColor(color);
        // fillOval takes the top-left corner of the bounding box, so moving back by RADIUS centres
        // a 40 by 40 disc on the point.
        g.fillOval(point.x - RADIUS, point.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
    }
}
