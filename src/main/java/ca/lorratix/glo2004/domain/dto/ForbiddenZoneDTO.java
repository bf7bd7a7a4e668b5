package ca.lorratix.glo2004.domain.dto;

import ca.lorratix.glo2004.domain.ForbiddenZone;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Représente une DTO de la classe ForbiddenZone, utilisée pour transférer des données entre les différentes couches de
 * l'application.
 */
public class ForbiddenZoneDTO {

    private Rectangle bounds;

    /**
     * Constructeur qui associe automatiquement les attributs de la classe ForbiddenZoneDTO à ceux de la classe
     * prédecesseure.
     * 
     * @param zone
     *            L'objet ForbiddenZone à convertir en un ForbiddenZoneDTO.
     */
    public ForbiddenZoneDTO(ForbiddenZone zone) {
        // The bounds are a copy, so setPosition and setSize change only this DTO, not the zone.
        this.bounds = new Rectangle(zone.getBounds());
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setPosition(Point position) {
        bounds.setLocation(position);
    }

    /**
     * Each side is clamped to at least 10, so setSize(4, 30) gives 10 x 30.
     */
    public void setSize(int width, int height) {
        bounds.setSize(Math.max(10, width), Math.max(10, height));
    }

    public boolean contains(Point point) {
        return bounds.contains(point);
    }

    /**
     * True only near the bottom-right corner, within margin on both axes. With bounds (0, 0, 100,
     * 50) and margin 5, point (97, 53) is on the edge.
     */
    public boolean isOnResizeEdge(Point point, int margin) {
        int edgeX = bounds.x + bounds.width;
        int edgeY = bounds.y + bounds.height;
        return Math.abs(point.x - edgeX) <= margin && Math.abs(point.y - edgeY) <= margin;
    }

}
