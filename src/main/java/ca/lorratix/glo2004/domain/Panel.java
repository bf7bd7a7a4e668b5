/*
 * Holds a panel's size, depth, support, grid settings, cuts and forbidden zones, and keeps the
 * cuts consistent with one another as they change. Adding or editing a cut stores its reference,
 * rebuilds its points through the cut's own adjustPoints and shifts each other cut whose reference
 * lay on the edited shape and whose referenced ids include it. It then recomputes every cut's
 * valid flag, which also happens after forbidden-zone and tool changes. Callers address cuts by
 * list index, while cuts refer to each other by UUID.
 */
package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ForbiddenZoneDTO;
import ca.lorratix.glo2004.gui.CutType;
import ca.lorratix.glo2004.gui.SupportType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class Panel implements Serializable {
    private SupportType support;
    private Dimension dimension;
    private List<Cut> cuts;
    private double depth;
    /**
     * Grid spacing: the full constructor sets it to 160, while the no-argument constructor leaves
     * it at 0 until setGridSize is called.
     */
    private int gridSize;
    private boolean showGrid;
    private boolean enableMagnet;
    /**
     * Rectangles in which no cut may lie; adding, editing or deleting one triggers validateCuts.
     */
    private List<ForbiddenZone> forbiddenZones;

    /**
     * The given cuts list is kept as is rather than copied, so changes made through this panel
     * show up in the caller's list; grid display and magnet start false.
     */
    public Panel(SupportType support, Dimension dimension, List<Cut> cuts, double depth
    ) {
        this.support = support;
        this.dimension = dimension;
        this.cuts = cuts;
        this.depth = depth;
        this.gridSize = 160;
        this.forbiddenZones = new ArrayList<>();
    }

    /**
     * Used by deepCopy, which overwrites every field right after; on its own it gives a null
     * support and a grid size of 0.
     */
    public Panel() {
        this.support = null;
        this.dimension = new Dimension();
        this.cuts = new ArrayList<>();
        this.depth = 0.0;
        this.forbiddenZones = new ArrayList<>();
    }

    /**
     * Builds an independent panel: dimension and forbidden zones are rebuilt as new objects and
     * each cut is copied through its own deepCopy, while support is shared by reference.
     */
    public Panel deepCopy() {
        Panel copy = new Panel();
        copy.support = this.support;
        copy.dimension = new Dimension(this.dimension);

        copy.cuts = new ArrayList<>();
        for (Cut cut : this.cuts) {
            copy.cuts.add(cut.deepCopy());
        }

        copy.forbiddenZones = new ArrayList<>();
        for (ForbiddenZone zone : this.forbiddenZones) {
            // Crée une copie de la zone interdite
            Point pos = new Point(zone.getBounds().x, zone.getBounds().y);
            int width = zone.getBounds().width;
            int height = zone.getBounds().height;
            copy.forbiddenZones.add(new ForbiddenZone(pos, width, height));
        }

        copy.depth = this.depth;
        copy.gridSize = this.gridSize;
        copy.showGrid = this.showGrid;
        copy.enableMagnet = this.enableMagnet;

        return copy;
    }

    public SupportType getSupport() {
        return support;
    }

    public void setSupport(SupportType support) {

        this.support = support;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public void removeCut() {

    }

    /**
     * Turns a drag into a new distance from the cut's reference, then hands it to the full
     * overload with the cut's current depth, reference, dimension and tool. An id at or past the
     * end of the list is ignored.
     */
    public void editCut(int id, Point point) {
        if (cuts == null || cuts.size() <= id) {
            return;
        }
        Cut cutLinked = cuts.get(id);
        Point referencePoint = cutLinked.getReference();
        double distance = cutLinked.getDistance();

        switch (cutLinked.getType()) {
        // Point 1 moves to the drag point and the last point shifts by the same offset, so the
        // rectangle keeps its size: point 1 (10,20) and last (40,50) dragged to (15,22) give last
        // (45,52). The distance is then the straight-line length from the reference, e.g. 20 from
        // a reference at (3,6).
        case RECTANGULAR -> {
            Cut oldCut = cuts.get(id).deepCopy();

            cutLinked.getPoints().getLast().x = cutLinked.getPoints().getLast().x + point.x - cutLinked.getPoints().get(1)
                    .x;
            cutLinked.getPoints().getLast().y = cutLinked.getPoints().getLast().y + point.y - cutLinked.getPoints().get(1)
                    .y;
            cutLinked.getPoints().get(1).x = point.x;
            cutLinked.getPoints().get(1).y = point.y;

            double dx = point.x - referencePoint.x;
            double dy = point.y - referencePoint.y;
            distance = Math.sqrt(dx * dx + dy * dy);
            List<Point> newPoint = cuts.get(id).adjustPoints(distance);
            moveReferencedCuts(id, oldCut, newPoint, referencePoint);
        }
        // For an L cut only the end point follows the drag, and the distance becomes its
        // straight-line length from the reference.
        case L -> {
            Cut oldCut = cuts.get(id).deepCopy();
            cutLinked.getPoints().getLast().x = point.x;
            cutLinked.getPoints().getLast().y = point.y;
            double dx = point.x - referencePoint.x;
            double dy = point.y - referencePoint.y;
            distance = Math.sqrt(dx * dx + dy * dy);
            List<Point> newPoint = cuts.get(id).adjustPoints(distance);
            moveReferencedCuts(id, oldCut, newPoint, referencePoint);
        }
        // Horizontal and vertical cuts use the signed offset along one axis: a drag to y 130 from
        // a reference at y 100 gives 30, and a drag above the reference gives a negative distance.
        case HORIZONTAL -> {
            distance = point.y - referencePoint.y;
        }
        case VERTICAL -> {
            distance = point.x - referencePoint.x;
        }
        }

        // The full overload turns this distance into new points, moves dependent cuts and
        // revalidates.
        editCut(id, cutLinked.getDepth(), cutLinked.getReference(), distance, cutLinked.getDimension(), cutLinked.getTool());
    }


    /**
     * Stores depth, reference and tool, resizes the shape when a different dimension is given,
     * then rebuilds the points from the distance, carries the move over to dependent cuts and
     * revalidates everything. Passing a null dimension, as moveReferencedCuts does, skips
     * resizing.
     */
    public void editCut(int id, int depth, Point referencePoint, double distance, Dimension dimension, Tool tool) {
        if (cuts == null || cuts.size() <= id) {
            return;
        }
        cuts.get(id).setDepth(depth);
        Point oldReferencePoint;
        // The previous reference is copied before being replaced, so moveReferencedCuts can tell
        // whether the cut's first point still sat on it; a null new reference, as for border cuts,
        // leaves oldReferencePoint null.
        if (referencePoint == null) {
            oldReferencePoint = null;
            cuts.get(id).setReference(referencePoint);
        } else {
            oldReferencePoint = new Point(cuts.get(id).getReference());
            cuts.get(id).setReference(referencePoint);
        }
        // Modification de lecoupe

        cuts.get(id).setIsValid(true);
        // The true flag set just above is provisional; validateCuts at the end recomputes it from
        // tool, bounds, zones and references.
        cuts.get(id).setTool(tool);
        // Snapshot taken after the reference and tool change but before the points move, so it
        // still holds the old geometry that dependent cuts were referencing.
        Cut oldCut = cuts.get(id).deepCopy();

        if (dimension != null && cuts.get(id).getDimension() != null) { // cas pour les
            // cuts L, border, rectangular
            if ((cuts.get(id).getDimension().width != dimension.width) || (cuts.get(id).getDimension().height != dimension.height)) {
                // The far corner keeps its side of point 0 on each axis, with a tie counting as
                // negative, and sits exactly width and height away. E.g. point 0 (100,100), last
                // (70,140) and a new 50 by 20 size give signX -1, signY 1 and last (50,120); the
                // distance becomes the diagonal, sqrt(2500+400), about 53.85.
                if (cuts.get(id) instanceof LCut) {
                    int signX;
                    int signY;
                    if (cuts.get(id).getPoints().getLast().y > cuts.get(id).getPoints().get(0).y) {
                        signY = 1;
                    } else {
                        signY = -1;
                    }
                    if (cuts.get(id).getPoints().getLast().x > cuts.get(id).getPoints().get(0).x) {
                        signX = 1;
                    } else {
                        signX = -1;
                    }
                    cuts.get(id).getPoints().getLast().y = cuts.get(id).getPoints().get(0).y + dimension.height * signY;
                    cuts.get(id).getPoints().getLast().x = cuts.get(id).getPoints().get(0).x + dimension.width * signX;

                    distance = Math.sqrt(Math.pow(dimension.getWidth(), 2) + Math.pow(dimension.getHeight(), 2));

                } else if (cuts.get(id).getType() == CutType.BORDER) {
                    // A border is recentred on the panel: x starts at (panel width − border
                    // width)/2, and y starts at the panel's top edge (TABLE_HEIGHT minus panel
                    // height) plus half the height difference. A 400-wide panel with a 300-wide
                    // border runs from x 50 to 350; integer division drops odd halves.
                    int newX1 = (this.dimension.width - dimension.width) / 2;
                    int newY1 = Panel.TABLE_HEIGHT - this.dimension.height
                            + (this.dimension.height - dimension.height) / 2;
                    int newX2 = newX1 + dimension.width;
                    int newY2 = newY1 + dimension.height;

                    Point newPoint1 = new Point(newX1, newY1);
                    Point newPoint2 = new Point(newX2, newY2);
                    cuts.get(id).getPoints().get(0).x = newPoint1.x;
                    cuts.get(id).getPoints().get(0).y = newPoint1.y;
                    cuts.get(id).getPoints().get(1).x = newPoint2.x;
                    cuts.get(id).getPoints().get(1).y = newPoint2.y;
                } else {
                    // Other sized cuts, such as rectangles, keep point 1 and put the last point at
                    // point 1 plus width and height.
                    cuts.get(id).getPoints().getLast().y = cuts.get(id).getPoints().get(1).y + dimension.height;
                    cuts.get(id).getPoints().getLast().x = cuts.get(id).getPoints().get(1).x + dimension.width;
                }
            }
        }

        // adjustPoints works from the reference stored above, so the new points follow both a new
        // reference and a new distance. Dependent cuts are moved from the snapshot and these
        // points before setPoints, each through a recursive edit of its own.
        List<Point> newPoints = cuts.get(id).adjustPoints(distance);
        moveReferencedCuts(id, oldCut, newPoints, oldReferencePoint);
        cuts.get(id).setPoints(newPoints);
        // calculateDistance and setLabel read the stored points, so they must come after
        // setPoints.
        cuts.get(id).calculateDistance();
        cuts.get(id).setLabel();
        validateCuts();

    }

    /**
     * For each other cut whose reference lies on the old shape and whose referencedCuts include
     * the edited cut's id, shifts that reference by the move of one base point and re-edits that
     * cut with its own distance and no dimension. The cut is therefore only moved, and the edit
     * can cascade further.
     */
    private void moveReferencedCuts(int id, Cut oldCut, List<Point> newPoints, Point oldReferencePoint) {
        for (Cut cut : cuts) {
            if (cut.getId() == cuts.get(id).getId()) {
                continue;
            }
            // Cas où la cut fait référence à une cut modifiée.
            Point referencePoint = cut.getReference();
            if (referencePoint != null && oldCut.contains(referencePoint) && newPoints != null) {
                if (cut.getReferencedCuts().contains(oldCut.getId())) {
                    Point basePoint;
                    Point newBasePoint;
                    // When the old first point equals the previous reference, point 0 is the
                    // anchor, so point 1's move is used; otherwise, including when there was no
                    // previous reference, point 0's move is used.
                    if (oldReferencePoint != null
                            && (oldCut.getPoints().getFirst().x == oldReferencePoint.x && oldCut.getPoints().getFirst().y == oldReferencePoint.y)) {
                        basePoint = oldCut.getPoints().get(1);
                        newBasePoint = newPoints.get(1);
                    } else {
                        basePoint = oldCut.getPoints().getFirst();
                        newBasePoint = newPoints.getFirst();
                    }
                    // E.g. a base point moving from (50,80) to (50,100) gives dx 0 and dy 20, so a
                    // horizontal cut referenced at (0,80) moves to (0,100).
                    double dx = newBasePoint.getX() - basePoint.getX();
                    double dy = newBasePoint.getY() - basePoint.getY();
                    Point newReference = new Point();

                    // Horizontal references are pinned to x 0 and follow only dy, vertical ones
                    // keep their y and follow only dx, and a border gets a null reference.
                    switch (cut.getType()) {
                    case HORIZONTAL -> {
                        newReference.x = 0;
                        newReference.y = (int) (referencePoint.getY() + dy);
                    }
                    case VERTICAL -> {
                        newReference.x = (int) (referencePoint.getX() + dx);
                        newReference.y = referencePoint.y;
                    }
                    case L, RECTANGULAR -> {
                        newReference.x = (int) (referencePoint.getX() + dx);
                        newReference.y = (int) (referencePoint.getY() + dy);
                    }
                    case BORDER -> newReference = null;
                    }

                    editCut(cuts.indexOf(cut), cut.getDepth(), newReference, cut.getDistance(), null, cut.getTool());
                }
            }

        }
    }

    /**
     * Removes by index, then revalidates the remaining cuts; any cut that listed the deleted id
     * ends up invalid.
     */
    public void deleteCut(int id) {
        UUID idOfCutToDelete = cuts.get(id).getId();
        cuts.remove(id);
        for (Cut cut : cuts) {
            validateCut(cut, cut.getTool());
            if (cut.getReferencedCuts().contains(idOfCutToDelete)) {
                cut.setIsValid(false);
            }
        }
    }

    /**
     * Wraps each cut in a CutDTO, in list order.
     */
    public List<CutDTO> getCutsDTO() {
        ArrayList<CutDTO> cutsDTO = new ArrayList<>();
        for (Cut cut : cuts) {
            cutsDTO.add(new CutDTO(cut));
        }
        return cutsDTO;
    }

    public void setCuts(List<Cut> cuts) {
        this.cuts = cuts;
    }

    /**
     * Builds the subtype matching selectedType; a border cut takes no reference point. The new cut
     * is last in the list, and its referencedCuts become the ids of every other cut whose contains
     * accepts the reference point, so a null reference gives an empty list.
     */
    public void addCut(int depth, List<Point> points, CutType selectedType, Tool tool, Point referencePoint) {
        switch (selectedType) {
        case RECTANGULAR -> cuts.add(new RectangularCut(depth, points, tool, true, referencePoint));
        case BORDER -> cuts.add(new BorderCut(depth, points, tool, true));
        case L -> cuts.add(new LCut(depth, points, tool, true, referencePoint));
        case HORIZONTAL -> cuts.add(new HorizontalCut(depth, points, tool, true, referencePoint));
        case VERTICAL -> cuts.add(new VerticalCut(depth, points, tool, true, referencePoint));
        }
        int numberOfCut = cuts.size() - 1;

        ArrayList<UUID> referenceCuts = new ArrayList<>();
        for (Cut cut : cuts) {
            if (cut.getId() == cuts.get(numberOfCut).getId()) {
                continue;
            }
            if (referencePoint != null && cut.contains(referencePoint)) {
                referenceCuts.add(cut.getId());
            }
        }
        cuts.get(numberOfCut).setReferencedCuts(referenceCuts);
        cuts.get(numberOfCut).setLabel();
        validateCuts();
    }


    /**
     * Marks one cut invalid by index and prints the flag; the next validateCuts run recomputes it.
     */
    public void setIsvalid_False(int position) {
        Cut cut = cuts.get(position);
        cut.setIsValid(false);
        System.out.println("INVALID EST ÉGAL À : " + cut.getIsValid());
    }

    public List<Cut> getCuts() {
        return cuts;
    }


    // Dimensions de la table, en pixels
    public static final int TABLE_WIDTH = (int) Utils.convertFeetToPixels(10);
    /**
     * The panel sits against the bottom of this table: its y range runs from TABLE_HEIGHT minus
     * its height up to TABLE_HEIGHT, as used by isOutsidePanel and the border placement in
     * editCut.
     */
    public static final int TABLE_HEIGHT = (int) Utils.convertFeetToPixels(5);


    //******************************************
    // Zones interdites
    //******************************************
    public void addForbiddenZone(Point panelPosition, int width, int height) {
        forbiddenZones.add(new ForbiddenZone(panelPosition, width, height));
        validateCuts();
    }

    public List<ForbiddenZoneDTO> getForbiddenZones() {

        ArrayList<ForbiddenZoneDTO> zonesDTO = new ArrayList<>();
        for (ForbiddenZone zone : forbiddenZones) {
            zonesDTO.add(new ForbiddenZoneDTO(zone));
        }
        return zonesDTO;
    }

    /**
     * Out-of-range indexes are ignored without error or revalidation, here and in
     * editForbiddenZone.
     */
    public void deleteForbiddenZone(int indexOfZone) {
        if (indexOfZone >= 0 && indexOfZone < forbiddenZones.size()) {
            forbiddenZones.remove(indexOfZone);
            validateCuts(); // Revalide les cuts après suppression
        }
    }

    public void editForbiddenZone(int indexOfZone, Rectangle newZone) {
        if (indexOfZone >= 0 && indexOfZone < forbiddenZones.size()) {
            forbiddenZones.get(indexOfZone).setBounds(newZone);
            validateCuts(); // Revalide les cuts après modification
        }
    }

    //******************************************
    // Outils
    //******************************************
    public void removeToolFromCut(UUID toolIdToDelete) {
        for (Cut cut : cuts) {
            if (cut.getTool() != null && Objects.equals(cut.getTool().getId(), toolIdToDelete)) {
                cut.setTool(null);
                validateCut(cut, cut.getTool());
            }
        }
    }

    //******************************************
    // Validation des cuts
    //******************************************
    private void validateCuts() {
        // Each cut's flag is recomputed from scratch, so earlier setIsValid calls are overwritten.
        for (Cut cut : cuts) {
            validateCut(cut, cut.getTool());
        }
    }

    // The cut must have a tool and must not be under a forbidden zone, outside the panel,
    // or reference a cut that no longer exists.
    private void validateCut(Cut cut, Tool tool) {
        // Checks stop at the first failure, in this order: missing tool, an endpoint outside the
        // panel, overlap with a forbidden zone, then references.
        if (tool == null) {
            cut.setIsValid(false);
            return;
        }
        // Vérifie si un point de la cut est en dehors de la table
        for (Map.Entry<Point, Point> line : cut.getLines()) {
            Point point1 = line.getKey();
            Point point2 = line.getValue();
            if (isOutsidePanel(point1) || isOutsidePanel(point2)) {
                cut.setIsValid(false);
                return;
            }
        }

        // Vérifie si la cut chevauche une zone interdite
        for (ForbiddenZone forbiddenZone : forbiddenZones) {
            if (forbiddenZone.intersectsCut(cut)) {
                cut.setIsValid(false);
                return;
            }
        }

        // Vérifie si les cuts auxquelles elle fait référence existent encore
        Set<UUID> existingCutIds = cuts.stream()
                .map(Cut::getId)
                .collect(Collectors.toSet());

        // Tous les IDs dans referencedCuts doivent exister dans existingCutIds
        boolean allReferencesExist = existingCutIds.containsAll(cut.getReferencedCuts());

        // An empty referencedCuts list passes, so a cut that clears the first three checks becomes
        // valid.
        cut.setIsValid(allReferencesExist);
    }

    /**
     * Edges are inclusive: x must lie in 0 to panel width, and y between TABLE_HEIGHT minus panel
     * height and TABLE_HEIGHT. For a panel 300 high, y = TABLE_HEIGHT − 300 is inside and one
     * pixel less is outside.
     */
    private boolean isOutsidePanel(Point point) {
        int panelWidth = this.dimension.width;
        int panelHeight = this.dimension.height;
        return point.x < 0 || point.x > panelWidth || point.y > TABLE_HEIGHT
                || point.y < TABLE_HEIGHT - panelHeight;    }

    /**
     * Grid size, visibility and magnet are always set together.
     */
    public void setGridSize(int gridSize, boolean showGrid, boolean enableMagnet) {
        this.gridSize = gridSize;
        this.showGrid = showGrid;
        this.enableMagnet = enableMagnet;
    }

    public int getGridSize() {
        return gridSize;
    }

    public boolean getEnableMagnet() {
        return enableMagnet;
    }
    public boolean getShowGrid() {
        return showGrid;
    }
}
