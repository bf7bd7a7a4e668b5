package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.gui.CutType;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Représente une découpe rectangulaire correspondant à une bordure du panneau CNC.
 * <p>
 * Cette classe hérite de {@link RectangularCut}. Le rectangle est défini par deux points
 * opposés (le premier et le dernier de la liste).
 */
public class BorderCut extends RectangularCut {

    /**
     * Constructeur principal.
     *
     * @param depth profondeur
     * @param points liste contenant les deux points opposés du rectangle
     * @param tool outil associé
     * @param isvalide indique si la bordure est valide
     */
	public BorderCut(int depth, List<Point> points, Tool tool, boolean isvalide) {
        // A border is built with no value for the last constructor argument.
        super(depth, points, tool, isvalide, null);
    }

    /**
     * Crée une copie profonde de cette bordure.
     *
     * @return une instance copiée de la bordure
     */
	@Override
    public BorderCut deepCopy() {
        // The copy starts with an empty point list and no tool. Anything beyond depth and validity
        // must come from copyBaseProperties.
        BorderCut copy = new BorderCut(this.getDepth(), new ArrayList<>(), null, this.isValid());
        super.copyBaseProperties(copy);
        return copy;
    }

	/**
	 * Retourne le type de découpe.
	 *
	 * @return {@link CutType#BORDER}
	 */
    @Override
    public CutType getType() {
        return CutType.BORDER;
    }
 
	/**
     * Vérifie si un point correspond à l’un des 4 sommets du rectangle bordure.
     *
     * @param point le point à tester
     * @return {@code true} si le point est un sommet, {@code false} sinon
     */
    @Override
	public boolean contains(Point point) {
    	// Only the first and last points count. The other two corners are derived from them.
    	// Matching is exact, with no tolerance. An empty point list throws NoSuchElementException.
    	Point a = this.getPoints().getFirst();
		Point b = this.getPoints().getLast();
    	Point corner1 = new Point(a.x,b.y);
		Point corner2 = new Point(b.x, a.y);
		
	    return (point.x == corner1.x && point.y == corner1.y) ||
	    		(point.x == corner2.x && point.y == corner2.y) ||
	    		(point.x == a.x && point.y == a.y) ||
	    		(point.x == b.x && point.y == b.y);
	}

	/**
     * Calcule la distance entre les deux points d’origine (la diagonale du rectangle).
     */
    @Override
    public void calculateDistance() {
        List<Point> points = this.getPoints();
        // With no points, the distance and dimension keep their previous values.
        if (points == null || points.isEmpty()) {
            return;
        }

        Point a = points.getFirst(); 
        Point b = points.getLast();
        // The distance is the diagonal between the opposite corners. Example: (0,0) and (30,40)
        // give 50.
        setDistance(calculateEuclideanDistance(a,b));
		setDimension();
    }

    /**
     * Ajuste les points selon une nouvelle distance — ici sans effet, car la bordure est statique.
     *
     * @param nouvelleDistance ignorée
     * @return la liste actuelle des deux points définissant la bordure
     */
	@Override
	public List<Point> adjustPoints(double nouvelleDistance) {
		// This returns the live list, so callers that change it change the border.
		return this.getPoints();
	}

	/**
     * Calcule et retourne les 4 segments formant le contour complet du rectangle bordure.
     *
     * @return liste de paires de points (extrémités des lignes)
     */
	@Override
	public List<java.util.Map.Entry<Point, Point>> getLines() {
	    ArrayList<java.util.Map.Entry<Point, Point>> lines = new ArrayList<>();
	    // This reads indexes 0 and 1, so it needs at least two points. It matches first and last
	    // only when the list holds exactly two.
	    Point a = this.getPoints().get(0);
	    Point b = this.getPoints().get(1);
	    Point corner1 = new Point(a.x,b.y);
		Point corner2 = new Point(b.x, a.y);
	    
	    	// Each of the four edges joins a derived corner to one of the two stored corners.
	    	lines.add(Map.entry(corner1, b));
	    	lines.add(Map.entry(corner2, b));
	    	lines.add(Map.entry(corner1, a));
		    lines.add(Map.entry(corner2, a));
	        

	    return lines;
	}

	/**
     * Calcule les dimensions absolues (largeur/hauteur) de la bordure.
     */
	@Override
	public void setDimension() {
		Point a = this.getPoints().getFirst();
		Point b = this.getPoints().getLast();

		// Absolute values make the result independent of corner order. Example: (50,10) and
		// (10,40) give 40×30.
		int width = Math.abs(b.x - a.x);
		int height = Math.abs(b.y - a.y);

		this.dimension = new Dimension(width, height);
	}
}
