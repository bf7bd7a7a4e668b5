package ca.lorratix.glo2004.domain;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

/**
 * Cette classe gere les zones interdites sur une grille de coupe.
 * Elle permet de creer une zone rectangulaire interdite a des coordonnees specifiques.
 */
public class ForbiddenZone {

    private Rectangle bounds; // Limites de la zone interdite

    /**
     * Constructeur pour creer une zone interdite.
     *
     * @param position la position du coin superieur gauche de la zone
     * @param width    la largeur de la zone
     * @param height   la hauteur de la zone
     */
    public ForbiddenZone(Point position, int width, int height) {
        // A negative width or height yields an empty Rectangle that contains no point.
        this.bounds = new Rectangle(position.x, position.y, width, height);
    }

    /**
     * Retourne les limites de la zone interdite.
     *
     * @return un objet Rectangle representant la zone
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Verifie si un point est contenu dans la zone interdite.
     *
     * @param point le point a verifier
     * @return true si le point est dans la zone, false sinon
     */
    public boolean contains(Point point) {
        // Rectangle.contains includes the left and top edges but not the right and bottom ones.
        return bounds.contains(point);
    }

    /**
     * Setter pour la zone interdite.
     *
     * @param bounds les limites de la zone
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }


    /**
     * Determine si un segment de coupe intersecte la zone interdite.
     *
     * @param cut la coupe dont les segments sont verifies
     * @return true si un segment intersecte la zone interdite, false sinon
     */
    public boolean intersectsCut(Cut cut) {

        List<Map.Entry<Point, Point>> lines = cut.getLines();

        for (int i = 0; i < lines.size(); i++) {

            Point start = lines.get(i).getKey();
            Point end = lines.get(i).getValue();

            // Also true when the segment lies wholly inside the zone. The first hit ends the
            // search, and a cut with no lines never intersects.
            if (bounds.intersectsLine(start.x, start.y, end.x, end.y)) {
                return true;
            }
        }

        return false;
    }

}
