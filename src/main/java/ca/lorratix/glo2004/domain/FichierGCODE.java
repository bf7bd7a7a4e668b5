package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.domain.dto.CutDTO;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The FichierGCODE class is responsible for generating and exporting G-code commands for CNC machining operations.
 */
public class FichierGCODE {

    /**
     * Commands accumulate here from construction onward; the header, units and G90 lines always
     * come first.
     */
    private StringBuilder gcode = new StringBuilder();  // String to store the generated G-code
    private String units;                               // Machine units (mm or inches)
    private final double pauseTime;                     // Pause time between operations
    private final double feedRate;                      // Feed rate during cutting
    private double panelHeight;                         // Height of the panel being machined

    // Static values for CNC machine dimensions
    public final static int cncHeight = (int) Utils.convertFeetToPixels(5);
    /**
     * invertY flips y about this value: panel y 0 becomes ORIGIN_Y and y ORIGIN_Y becomes 0, in
     * pixels before conversion to mm.
     */
    public static final int ORIGIN_Y = cncHeight; // Y axis origin

    /**
     * Default constructor initializing G-code with default parameters.
     */
    FichierGCODE() {
        this.units = "mm";      // Default units in millimeters
        this.pauseTime = 4;     // Default pause time
        this.feedRate = 500;    // Default feed rate
        this.panelHeight = 0;
        initializeGCODE();  // Sets up initial G-code configuration
    }

    /**
     * Constructor to initialize G-code with specific parameters.
     *
     * @param units     Machine units (mm or inches)
     * @param pauseTime Pause time between operations
     * @param feedRate  Feed rate during cutting
     */
    FichierGCODE(String units, String pauseTime, String feedRate) {
        this.units = units;
        // Non-numeric text throws NumberFormatException before any G-code is written.
        this.pauseTime = Double.parseDouble(pauseTime);
        // A feed rate in mm/min becomes in/min in imperial units.
        this.feedRate = "in".equals(units) ? Utils.convertToPo(Double.parseDouble(feedRate))
                : Double.parseDouble(feedRate);
        this.panelHeight = 0;
        initializeGCODE();  // Sets up initial G-code configuration
    }

    /**
     * Initializes the G-code file with units and absolute positioning settings.
     */
    private void initializeGCODE() {
        this.gcode.append("; GCODE for CNC\n");
        // Units and G90 must precede any move, since every later X, Y and Z is written as an
        // absolute coordinate.
        setUpUnits(this.units); // Set up machine units
        setPostionAbsolute();   // Set absolute positioning mode
    }

    /**
     * Sets up the machine units for the G-code.
     *
     * @param units The units to set (mm or inches)
     */
    private void setUpUnits(String units) {
        // Only "mm" and "in" emit a units line; any other value leaves the machine's current mode
        // in effect.
        switch (units) {
            case "mm" -> gcode.append("G21 ; Metric set up\n");
            case "in" -> gcode.append("G20 ; Imperial set up\n");
            default -> {
            } // No change if units are unknown
        }
    }

    // Retourne le G-code généré sous forme de chaîne de caractères
        // Returns the generated G-code as a string
        public String getGcode() {
            return this.gcode.toString();
        }

    /**
     * Change the current depth of the machine.
     *
     * @param depth Depth value in pixels
     */
    private void changeDepth(double depth) {
        // Z is written in the G-code units with two decimals. Callers pass the thickness left under
        // the tool in pixels, not the cut depth.
        depth = toUnits(depth); // Convert depth from pixels to the G-code units
        this.gcode.append(String.format("G0 Z%.2f\n", depth)); // Move to the desired depth
    }

    /**
     * Move the machine to a specific position.
     *
     * @param x X-axis position in pixels
     * @param y Y-axis position in pixels
     */
    private void moveTo(double x, double y) {
        x = toUnits(x); // Convert X to the G-code units
        y = toUnits(invertY(y)); // Invert and convert Y to the G-code units
        this.gcode.append(String.format("G0 X%.2f Y%.2f\n", x, y)); // Move to the position
    }

    /**
     * Move the machine in a linear path at a specific feed rate.
     *
     * @param x X-axis position in pixels
     * @param y Y-axis position in pixels
     */
    private void linearMoveTo(double x, double y) {
        x = toUnits(x); // Convert X to the G-code units
        y = toUnits(invertY(y)); // Invert and convert Y to the G-code units
        this.gcode.append(String.format("G1 X%.2f Y%.2f F%.2f\n", x, y, feedRate)); // Linear movement
    }

    /**
     * Add a partial line to the G-code.
     *
     * @param x X-axis position in pixels
     * @param y Y-axis position in pixels
     */
    private void addLine(double x, double y) {
        // Writes bare X/Y with no G word, so it relies on the modal G1 and feed rate set by a
        // preceding linearMoveTo.
        x = toUnits(x); // Convert X to the G-code units
        y = toUnits(invertY(y)); // Invert and convert Y to the G-code units
        this.gcode.append(String.format("X%.2f Y%.2f\n", x, y)); // Add line
    }

    /**
     * Change the feed rate of the machine.
     *
     * @param feedRate New feed rate
     */
    private void changeFeedRate(double feedRate) {
        this.gcode.append(String.format("G1 F%.2f\n", feedRate)); // Update feed rate
    }

    /**
     * Pause operation for the configured pause time.
     */
    public void pauseFor() {
        // P takes the configured pause time as is, with no unit conversion.
        this.gcode.append(String.format("G4 P%.2f\n", pauseTime)); // Pause
    }

    /**
     * Set the machine to absolute position mode.
     */
    public void setPostionAbsolute() {
        this.gcode.append("G90 ; Absolute Position\n\n"); // Writes G-code for absolute positioning
    }

    /**
     * Select a tool for operations.
     *
     * @param tool Tool identifier as a string
     */
    public void selectTool(String tool) {
        // The tool number comes from the caller's counter, not from a Tool object.
        this.gcode.append("\nT").append(tool).append(" ; Select tool\n");
    }

    /**
     * Writes standard G-code for horizontal or vertical cuts.
     * This method is responsible for generating the G-code for linear horizontal or vertical cuts
     * by moving the tool to specific start and end points while adjusting the depth of the cut.
     *
     * @param cut        the cut to be written (is a horizontal or vertical cut)
     * @param cutType    the type of cut (horizontal or vertical)
     * @param panelDepth the initial depth of the panel
     */
    private void regularCut(CutDTO cut, String cutType, double panelDepth) {

        // Adding comments to indicate the start of the cut
        addComment(cutType + " cut start");

        // Get the start and end points of the cut
        Point startPoint = cut.getPoints().getFirst();
        // Only the first and last points are cut; any points between them are ignored.
        Point endPoint = cut.getPoints().getLast();

        // Move to the start point with the tool positioned above the panel
        moveTo(startPoint.x, startPoint.y);

        // Start the cutting depth by adjusting based on the cut's depth
        changeDepth(adjustDepth(cut.getDepth(), panelDepth));

        // Move from the start point to the end point
        linearMoveTo(endPoint.x, endPoint.y);

        // end of the cut
        addComment(cutType + " cut end\n");
    }


    /**
     * Writes the G-code for an L-shaped cut.
     * This method is responsible for generating the G-code to cut an L-shaped profile by moving
     * the tool across horizontal and vertical paths based on the panel dimensions and the defined cut points.
     * The tool moves to specific points to create an L-shape.
     *
     * @param cut        the cut to be written (L-shaped)
     * @param panelDepth the initial depth of the panel
     */
    private void lCut(CutDTO cut, double panelDepth) {
        addComment("L cut start");
        Point startPoint = cut.getPoints().getFirst();
        Point endPoint = cut.getPoints().getLast();

        // moveTo the start point for the L-shaped cut, positioning the tool above a specific start point
        moveTo(startPoint.x, endPoint.y);

        // Start the cutting depth for the L-shaped cut, adjusting based on the panel depth and cut depth
        changeDepth(adjustDepth(cut.getDepth(), panelDepth));

        // The two legs meet at the last point: first from (first.x, last.y) to the last point,
        // then to (last.x, first.y). Example: first (0,0) and last (30,20) cut (0,20) to (30,20)
        // to (30,0).
        linearMoveTo(endPoint.x, endPoint.y);
        addLine(endPoint.x, startPoint.y);
        addComment("L cut end\n");
    }


    /**
     * generates the G-code for a rectangular cut.
     * This method creates G-code to cut a rectangular hole or profile by moving the tool in four directions:
     * top, bottom, left, and right. The tool cuts along the perimeter of the rectangle to create the shape.
     *
     * @param cut        the rectangular cut to be written
     * @param panelDepth the initial depth of the panel
     */
    private void rectangularCut(CutDTO cut, double panelDepth) {
        addComment("Rectangular cut start");
        // Index 1, not 0, is the first corner, so a rectangular cut needs at least two points. The
        // path passes the other two corners and closes back on this one.
        Point startPoint = cut.getPoints().get(1);
        Point endPoint = cut.getPoints().getLast();

        // Start the cutting depth for the rectangular cut, adjusting based on the panel depth and cut depth
        moveTo(startPoint.x, startPoint.y);
        // Z is the thickness left under the cut, clamped at 0. Example: panel 20 and depth 5 give
        // Z 15; depth 25 gives Z 0.
        changeDepth(adjustDepth(cut.getDepth(), panelDepth));

        // Cut the top of the rectangle
        linearMoveTo(endPoint.x, startPoint.y);

        // Cut to the right side of the rectangle
        addLine(endPoint.x, endPoint.y);

        // Cut along the bottom of the rectangle
        addLine(startPoint.x, endPoint.y);

        // Cut to the left side of the rectangle
        addLine(startPoint.x, startPoint.y);
        addComment("Rectangular cut end\n");
    }


    /**
     * Generates G-code for a border cut around the perimeter of the panel.
     * This method creates G-code to cut along the four sides of a rectangular border.
     *
     * @param cut        the border cut to be written
     * @param panelDepth the initial depth of the panel
     */
    private void borderCut(CutDTO cut, double panelDepth) {
        addComment("Border cut start");
        // Same closed four-side path as rectangularCut, but it starts from the first point.
        Point startPoint = cut.getPoints().getFirst();
        Point endPoint = cut.getPoints().getLast();

        // Start the cutting depth for the border cut, adjusting based on the panel depth and cut depth
        moveTo(startPoint.x, startPoint.y);
        // The rapid move above is made at the height left by writeCut, so the tool is lowered only
        // once it is over the start point.
        changeDepth(adjustDepth(cut.getDepth(), panelDepth));

        // Cut the top of the border
        linearMoveTo(endPoint.x, startPoint.y);

        // Cut to the right side of the border
        addLine(endPoint.x, endPoint.y);

        // Cut along the bottom of the border
        addLine(startPoint.x, endPoint.y);

        // Cut to the left side of the border
        addLine(startPoint.x, startPoint.y);
        addComment("Border cut end\n");
    }


    /**
     * Calls the appropriate cut writing method based on the type of cut specified in the CutDTO object.
     * It handles horizontal, vertical, L, rectangular, and border cuts by calling the corresponding method.
     * Also adjusts the depth and performs necessary tool movements.
     *
     * @param cut          the cut object containing details of the cut to be written
     * @param panelDepth   the initial depth of the panel
     * @param counter_tool the index of the tool being used for the cut
     */
    public void writeCut(CutDTO cut, double panelDepth, int counter_tool) {

        // Lift to 50 pixels above the panel thickness before changing tool, so the tool change and
        // the travel to the next start happen above the panel.
        changeDepth(panelDepth + 50); // area when the tool is not cutting
        String tool = Integer.toString(counter_tool);
        selectTool(tool);

        // There is no default branch: an unlisted cut type still gets the lift, tool select and
        // pause, but no cutting moves.
        switch (cut.getType()) {
            case HORIZONTAL, VERTICAL -> regularCut(cut, cut.getType().toString(), panelDepth);
            case L -> lCut(cut, panelDepth);
            case RECTANGULAR -> rectangularCut(cut, panelDepth);
            case BORDER -> borderCut(cut, panelDepth);
        }

        // Lift again before the pause so the dwell does not happen inside the cut.
        changeDepth(panelDepth + 50);
        this.pauseFor();
    }


    /**
     * Writes the generated G-code to a file.
     * This method saves the G-code output string to the specified destination path.
     *
     * @param destinationPath the file path where the G-code should be saved
     * @param gcode           the G-code string to be written to the file
     * @return the generated File object representing the written file
     * @throws IOException if any I/O operation fails
     */
    public File exportFile(String destinationPath, String gcode) throws IOException {

        // Writes the given string, not this.gcode; an existing file at the path is overwritten.
        File file = new File(destinationPath);

        // Use FileWriter in a try-with-resources block to ensure proper closing of the file
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(gcode); // Write the G-code string to the file
            writer.flush();      // Ensure all data is written to the file
        }

        return file;
    }


    /**
     * Adjusts the current cutting depth based on the remaining panel depth.
     * If the remaining panel depth decreases to zero or below, the depth will be set to zero.
     * This method helps ensure that the cutting depth is always valid for CNC operations.
     *
     * @param depth      The current depth value to be adjusted, in pixels.
     * @param panelHeight The remaining depth of the panel in pixels.
     * @return The adjusted depth, or zero if the cutting process has reached the panel's bottom.
     */
    private double adjustDepth(double depth, double panelHeight) {

        // If the remaining panel height is less than or equal to zero, return zero
        if ((panelHeight - depth) <= 0)
            return 0; // Return zero depth when the panel has been fully cut

        // Otherwise, return the adjusted depth based on the remaining panel height
        return panelHeight - depth; // Adjust the depth based on the remaining panel depth
    }

    /**
     * Inverts the y-coordinate based on the CNC machine's origin.
     * This calculation is used to adjust the y-position relative to the CNC machine's height.
     *
     * @param y The y-coordinate to invert.
     * @return The inverted y-coordinate.
     */
    private double invertY(double y) {
        return ORIGIN_Y - y; // Calculate and return the inverted y-coordinate based on the CNC origin
    }

    /**
     * Converts pixels to the units of the G-code: inches after G20, millimetres otherwise.
     */
    private double toUnits(double pixels) {
        return "in".equals(units) ? Utils.convertValueToUnit(pixels, "in") : Utils.convertPixelsToMm(pixels);
    }

    public double getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(double panelDepth) {
        this.panelHeight = panelDepth;
    }

    /**
     * Ajoute un commentaire dans le G-code généré.
     *
     * @param comment Texte du commentaire
     */
    private void addComment(String comment) {
        this.gcode.append("; ").append(comment).append("\n");
    }


}
