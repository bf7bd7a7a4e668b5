package ca.lorratix.glo2004.domain.dto;

import ca.lorratix.glo2004.domain.BorderCut;
import ca.lorratix.glo2004.domain.Cut;
import ca.lorratix.glo2004.domain.LCut;
import ca.lorratix.glo2004.domain.RectangularCut;
import ca.lorratix.glo2004.domain.Tool;
import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;
import java.util.UUID;

/**
 * Représente une DTO de la classe Cut, utilisée pour transférer des données entre les différentes couches de
 * l'application.
 */
public class CutDTO {

    /**
     * Only L, RECTANGULAR and BORDER cuts fill the dimension below; for other types it stays null.
     */
    private int depth;
    private List<Point> points;
    private Dimension dimension;
    private CutType type;
    private boolean isValid;
    private ToolDTO tool;
    private UUID id;
    private Point reference;
    private double distance;
    private String label;

    /**
     * Constructeur qui associe automatiquement les attributs de la classe CutDTO à ceux de la classe prédecesseure.
     * 
     * @param cut
     *            L'objet Cut à convertir en un CutDTO.
     */
    public CutDTO(Cut cut) {
        this.depth = cut.getDepth();
        // Each point is copied, so moving a point in the DTO leaves the cut's points untouched.
        // Stream.toList() returns a list that cannot be modified.
        this.points = cut.getPoints().stream().map(Point::new).toList();
        // Must be set before hasDimension() is called below, because that method reads this field.
        this.type = cut.getType();
        this.isValid = cut.isValid();
        this.tool = changeTooltoToolDTO(cut.getTool());
        this.id = cut.getId();
        // A null reference stays null; otherwise the DTO gets its own copy.
        this.reference = (cut.getReference() != null) ? new Point(cut.getReference()) : null;
        this.distance = cut.getDistance();
        this.label = cut.getLabel();

        if (hasDimension()) {
            // Each branch assumes the cut's type matches its subclass. A mismatch throws
            // ClassCastException.
            switch (cut.getType()) {
                case L:
                    LCut lCut = (LCut) cut;
                    this.dimension = (lCut.getDimension() == null) ? null : new Dimension(lCut.getDimension());
                    break;
                case RECTANGULAR:
                    RectangularCut rectangularCut = (RectangularCut) cut;
                    this.dimension =
                            (rectangularCut.getDimension() == null) ? null : new Dimension(rectangularCut.getDimension());
                    break;
                case BORDER:
                    BorderCut borderCut = (BorderCut) cut;
                    this.dimension = (borderCut.getDimension() == null) ? null : new Dimension(borderCut.getDimension());
                    break;
            }
        }
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getDepth() {
        return depth;
    }

    public CutType getType() {
        return type;
    }

    public UUID getId() {
        return id;
    }

    /**
     * Cette méthode intentionnellement dans la classe CutDTO transforme un objet Tool en un ToolDTO.
     * 
     * @param tool
     *            L'objet Tool à transformer en un ToolDTO.
     * @return L'objet ToolDTO correspondant à l'objet Tool.
     */
    public ToolDTO changeTooltoToolDTO(Tool tool) {
        return new ToolDTO(tool);
    }

    public ToolDTO getTool() {
        return tool;
    }

    public boolean isValid() {
        return isValid;
    }

    public Point getReference() {
        return reference;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Vérifie si le type de découpe actuel a des dimensions associées selon le type de découpe utilisé.
     * 
     * @return True si le type de découpe a des dimensions, False sinon.
     */
    public boolean hasDimension() {
        return (type == CutType.L || type == CutType.BORDER || type == CutType.RECTANGULAR);
    }

    public Dimension getDimension() {
        return dimension;
    }

    public String getLabel() {
        return this.label;
    }
}
