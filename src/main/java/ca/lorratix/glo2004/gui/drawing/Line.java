package ca.lorratix.glo2004.gui.drawing;

import ca.lorratix.glo2004.Utils.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Objects;
import java.util.UUID;

public class Line {
    private int id;
    public static int counter;
    private UUID cutId;
    private double toolWidth;
    private double defaultWidth;
    private String label;

    private int x1, y1, x2, y2;
    private Color color;

    private LineType type; // Type de ligne (verticale ou horizontale)

    public Line( ) {
       
    }

    public Line(int x1, int y1, int x2, int y2, LineType type, Color color, UUID cutID, double toolWidth,
            String label) {
        // Ids come from a counter shared by all lines and start at 1. The no-argument constructor
        // leaves id at 0.
        this.id = ++counter;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.type = type;
        this.color = color;
        this.cutId = cutID;
        // Tool width arrives in millimetres and is stored in pixels, and the stroke restored after
        // drawing is 1.5 mm.
        this.toolWidth = Utils.convertMmToPixels(toolWidth);
        this.defaultWidth = Utils.convertMmToPixels(1.5);
        this.label = label;
    }

    public Line(int x1, int y1, int x2, int y2, LineType type, Color color, UUID cutID,
            String label) {
        this.id = ++counter;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.type = type;
        this.color = color;
        this.cutId = cutID;
        // This constructor leaves both widths at 0, so draw uses the thinnest stroke and isNear
        // adds no width.
        this.toolWidth = 0;
        this.label = label;
    }

        public int getId() {
        return this.id;
    }

    /**
     * A point outside the bounding box is rejected first. For a diagonal line the cross-product
     * test is used, so (0,0)-(4,2) with point (2,1) gives 1*4 == 2*2.
     */
    public boolean containsPoint(Point point) {
        // Check if point is within the bounding box of the line first
        boolean withinBounds = point.x >= Math.min(x1, x2) && point.x <= Math.max(x1, x2)
                && point.y >= Math.min(y1, y2) && point.y <= Math.max(y1, y2);

        if (!withinBounds) {
            return false;
        }

        // Then check if the point lies on the line using cross product
        // For vertical/horizontal lines, we can use simple comparison
        int deltaX = x2 - x1;
        int deltaY = y2 - y1;

        if (deltaX == 0) { // Vertical line
            return point.x == x1;
        } else if (deltaY == 0) { // Horizontal line
            return point.y == y1;
        }

        // For other lines, use cross product
        return (point.y - y1) * deltaX == (point.x - x1) * deltaY;
    }

    public Point getStartPoint() {
        return new Point(x1, y1);
    }

    public Point getEndPoint() {
        return new Point(x2, y2);
    }

    public UUID getCutId() {
        return cutId;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    /**
     * This is true when both end points of the other line lie on this one. Since both are
     * straight, the whole segment is then covered.
     */
    public boolean contains(Line line) {
        if (line == null) {
            return false;
        }
        return containsPoint(line.getStartPoint()) && containsPoint(line.getEndPoint());
    }

    public String getLabel() {
        return label;
    }   

    public enum LineType {
        VERTICAL, HORIZONTAL
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    public LineType getType() {
        return type;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    // Dessiner la ligne selon sa largeur et sa couleur
    public void draw(Graphics2D g) {
        g.setColor(color);
        // CAP_BUTT keeps a wide stroke from extending past the end points.
        g.setStroke(new BasicStroke((float) toolWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(new BasicStroke((float) defaultWidth)); // Réinitialiser le stroke après dessin
    }

    // Vérifier si un point est proche de la ligne (utilisé pour la détection de
    // proximité)
    public boolean isNear(Point p, int value) {
        // The tolerance grows by the stroke width in pixels, truncated to int. Only the distance
        // across the line is tested, not the position along it.
        if (toolWidth == 0) {
            value += (int) defaultWidth;
        } else {
            value += (int) toolWidth;
        }
        if (type == LineType.VERTICAL) {
            return Math.abs(p.x - x1) <= value; // Sert de bande près d'une ligne verticale
        } else {
            return Math.abs(p.y - y1) <= value; // Sert de bande près d'une ligne horizontale
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Lines without a cut id are equal by width, type and end points. Otherwise both must also
        // share the cut id. The id, colour and label are never compared.
        if (obj instanceof Line line) {
            // Si les deux lignes n'ont pas de cutId, on compare leurs propriétés
            if (line.cutId == null && this.cutId == null) {
                return line.toolWidth == this.toolWidth && line.type == this.type &&
                        line.getX1() == this.getX1() && line.getY1() == this.getY1() &&
                        line.getX2() == this.getX2() && line.getY2() == this.getY2();
            }

            // Sinon, on compare le cutId en plus des propriétés
            return line.cutId != null && line.cutId.equals(this.cutId) && line.toolWidth == this.toolWidth
                    && line.type == this.type && line.getX1() == this.getX1() && line.getY1() == this.getY1()
                    && line.getX2() == this.getX2() && line.getY2() == this.getY2();
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the fields that equals compares, so equal lines hash alike.
        return Objects.hash(cutId, toolWidth, type, x1, y1, x2, y2);
    }

    /**
     * For (0,0)-(100,0) the midpoint is (50,0), so the label goes at (30,-10).
     */
    public Point getLabelPosition(){
        int midX = (x1 + x2) / 2;
        int midY = (y1 + y2) / 2;

        int offsetY = -10;

        // Décalage horizontal fixe
        int offsetX = -20;  

        return new Point(midX + offsetX, midY + offsetY);
    }
}
