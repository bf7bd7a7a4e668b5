package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represente une coupe abstraite dans un panneau.
 */
public abstract class Cut implements Serializable {

    private UUID id;
    private int depth; // Profondeur de la coupe
    private List<Point> points = new ArrayList<>(); // Points definissant la coupe
    private Tool tool; // Outil utilise pour la coupe
    private boolean isValid; // Indique si la coupe est valide
    private Point reference; // Point de reference pour la coupe

    private double distance; // Distance entre la reference et un point de la coupe
    private CutType type; // Type de coupe (ex. horizontale, verticale)

    protected Dimension dimension;
    private List<UUID> referencedCuts; // ids des coupes referencees

    protected String label;

    /**
     * Constructeur pour initialiser une coupe.
     *
     * @param depth    profondeur de la coupe
     * @param points   liste des points definissant la ligne de coupe
     * @param tool     l'outil utilise pour la coupe
     * @param isValid  validite de la coupe
     * @param reference point de reference utilise pour certains types de coupes
     */
    public Cut(int depth, List<Point> points, Tool tool, boolean isValid, Point reference) {
        // Subclass overrides of calculateDistance and getType run here, before any subclass
        // constructor body. The shown overrides read only the state assigned above, so points and
        // reference must be set first.
        this.depth = depth;
        this.points = points;
        this.tool = tool;
        this.isValid = isValid;
        this.id = UUID.randomUUID();
        this.reference = reference;

        calculateDistance(); // Calcul initial de la distance
        this.type = getType(); // Definit le type de coupe
        this.referencedCuts = new ArrayList<>(); // Initialise la liste des references
    }

    /**
     * Cree une copie profonde de la coupe.
     */
    public abstract Cut deepCopy();

    /**
     * Copie les attributs de base de cette coupe dans la coupe donnee.
     * 
     * @param copy la coupe qui recoit les attributs
     */
    protected void copyBaseProperties(Cut copy) {
        // Every mutable member is copied, so edits to the copy never reach this cut. type is not
        // copied because the copy's own constructor already set it from getType.
        copy.depth = this.depth;
        copy.points = new ArrayList<>();
        for (Point point : this.points) {
            copy.points.add(new Point(point));
        }
        copy.tool = this.tool != null ? this.tool.deepCopy() : null;
        copy.isValid = this.isValid;
        copy.reference = this.reference != null ? new Point(this.reference) : null;
        copy.distance = this.distance;
        copy.dimension = this.dimension != null ? new Dimension(this.dimension) : null;
        // Only the list is copied; the UUIDs inside are immutable.
        copy.referencedCuts = this.referencedCuts != null ? new ArrayList<>(this.referencedCuts) : null;
        // Same id as the original, so ids held in referencedCuts still point to this cut in every
        // snapshot.
        copy.id = this.id;
        copy.label = this.label;
    }

    // Getter pour la profondeur
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    // Getter pour les points definissant la coupe
    public List<Point> getPoints() {
        // Returns the live list; changes made through it alter this cut.
        return points;
    }

    // Getter pour l'ID unique de la coupe
    public UUID getId() {
        return id;
    }

    public abstract void setLabel();

    public String getLabel() {
        return this.label;
    }

    // Setter pour les points
    public void setPoints(List<Point> points) {
        // Copies the list but not the Point objects inside it.
        this.points = new ArrayList<>(points);
    }

    // Getter pour l'outil utilise
    public Tool getTool() {
        return tool;
    }

    public void setTool(Tool tool) {
        this.tool = tool;
    }

    // Getter pour isValid
    public boolean isValid() {
        return isValid;
    }

    public boolean getIsValid() {
        return this.isValid;
    }

    public void setIsValid(boolean value) {
        this.isValid = value;
    }

    // Setter pour la reference
    public void setReference(Point reference) {
        this.reference = reference;
    }

    public Point getReference() {
        return reference;
    }

    public abstract void calculateDistance();

    public abstract CutType getType();

    /**
     * Determine si la coupe contient un point specifique.
     *
     * @param point le point a verifier
     * @return true si la coupe contient le point, false sinon
     */
    public abstract boolean contains(Point point);

    /**
     * Recupere les lignes definissant la coupe.
     *
     * @return une liste de paires de points definissant les lignes de la coupe
     */
    public abstract List<Map.Entry<Point, Point>> getLines();

    /**
     * Valide la coupe en verifiant les donnees presentes.
     */
    public void valid() {
        // Overwrites the validity given to the constructor: a cut is valid exactly when it has at
        // least one point.
        if (this.points == null || this.points.isEmpty()) {
            this.isValid = false;
        } else {
            this.isValid = true;
        }
    }

    public double calculateEuclideanDistance(Point p1, Point p2) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Adjusts the points of the cut based on the given distance.
     *
     * @param distance The new distance to apply to the points.
     */
    public abstract List<Point> adjustPoints(double distance);

    /**
     * Adjusts the distance of a point relative to a reference point.
     *
     * @param reference The reference point.
     * @param p         The point to adjust.
     * @param distance  The new distance relative to the reference.
     * @return The adjusted point.
     */
    public Point adjustDistance(Point reference, Point p, double distance) {
        // Moves p along the ray from reference so it ends at the given distance. Example:
        // reference (0,0), p (3,4) and distance 10 give distB 5, unit (0.6,0.8) and result (6,8).
        double distB = calculateEuclideanDistance(reference, p);

        // Ajuste la distance si les 2 points ont la meme position
        if (distB == 0 && (this.getType() == CutType.HORIZONTAL || this.getType() == CutType.VERTICAL)) {
            int x;
            int y;

            if (this.getType() == CutType.HORIZONTAL) {
                x = p.x;
                y = (int) (p.y + distance);
            }
            // Dans le cas ou c'est une coupe verticale
            else {
                x = (int) (p.x + distance);
                y = p.y;
            }
            return new Point(x, y);
        }

        // Calcul normal du vecteur unitaire (direction) de la reference vers p
        double uX = (p.x - reference.x) / distB;
        double uY = (p.y - reference.y) / distB;

        // ajuste p
        int newX = (int) Math.round(reference.x + distance * uX);
        int newY = (int) Math.round(reference.y + distance * uY);

        return new Point(newX, newY);
    }

    @Override
    public String toString() {
        return "Coupe [profondeur=" + depth + ", outil=" + tool + ", valide=" + isValid + "]";
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Dimension getDimension() {
        return null; // Redefini par les coupes qui ont une dimension
    }

    public List<UUID> getReferencedCuts() {
        return referencedCuts;
    }

    public void setReferencedCuts(List<UUID> referencedCuts) {
        this.referencedCuts = referencedCuts;
    }

}
