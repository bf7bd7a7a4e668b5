/*
 * Main editing window that turns Swing input into calls on one CncController and mirrors the
 * controller's tools, cuts and panel back into its forms. The drawing panel reports drawn points
 * through setCutPoints, the current selection through selectCut, and the end of a drag through
 * editDraggedCut. The window keeps the chosen cut index in selectedIndex and uses the updating
 * flag to ignore chooser events it fires itself. refresh reloads the choosers and forms after each
 * edit, and reload also resets the axes and the selection when the whole model has changed.
 */
package ca.lorratix.glo2004.gui;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.domain.CncController;
import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.PanelDTO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Fenêtre principale : elle crée le contrôleur, le panneau de dessin et la boîte de la grille,
 * puis offre la barre d'outils, les formulaires (coupe, outils, panneau) et les menus qui les
 * relient au contrôleur. Les longueurs saisies et affichées sont en pouces, le modèle les garde
 * en pixels.
 */
public class MainWindow extends JFrame {
    private static final String NOT_A_NUMBER = "Veuillez entrer un nombre valide.";
    private static final String NOT_WRITTEN = "Impossible d'écrire le fichier : ";
    private static final FileFilter JSON = new FileNameExtensionFilter("Projet (.json)", "json");

    CncController controller;
    /**
     * Set by the toolbar buttons and by addBorder; setCutPoints reads it to decide which drawn
     * point is the reference.
     */
    CutType cutTypePressed = CutType.NULL;
    /**
     * Set to true by the forbidden-zone button, which clears the selection first.
     */
    boolean isProhibitedAreaMode;
    /**
     * Follows the manual-selection toggle; while it is true, setCutPoints ignores drawn points.
     */
    boolean enableManualSelect;
    GridConfigPanel gridConfigPanel;

    final DrawingPanel drawingPanel;
    /**
     * Index de la coupe affichée dans le formulaire, -1 pour aucune.
     */
    private int selectedIndex = -1;
    /**
     * Vrai pendant que la fenêtre remplit elle-même le choix de coupe, pour ignorer ses événements.
     */
    private boolean updating;

    /**
     * Item 0 is "aucune", so chooser index = cut index + 1.
     */
    final JComboBox<String> cutChooser = new JComboBox<>();
    final JTextField depthField = new JTextField("0.25");
    final JTextField distanceField = new JTextField();
    final JTextField widthField = new JTextField();
    final JTextField heightField = new JTextField();
    final JComboBox<String> toolChooser = new JComboBox<>();
    final JTextField toolNameField = new JTextField();
    final JTextField toolWidthField = new JTextField();
    final JComboBox<SupportType> supportChooser = new JComboBox<>(SupportType.values());
    final JTextField panelWidthField = new JTextField();
    final JTextField panelHeightField = new JTextField();
    final JTextField panelDepthField = new JTextField();

    public MainWindow() {
        super("Découpes CNC");
        // The controller is created before the drawing panel and the forms, and the final
        // refresh() fills every chooser from it.
        controller = new CncController();
        drawingPanel = new DrawingPanel(this);
        gridConfigPanel = new GridConfigPanel(drawingPanel);

        JToolBar toolBar = new JToolBar();
        toolBar.add(button("Verticale", e -> chooseCutType(CutType.VERTICAL)));
        toolBar.add(button("Horizontale", e -> chooseCutType(CutType.HORIZONTAL)));
        toolBar.add(button("Rectangulaire", e -> chooseCutType(CutType.RECTANGULAR)));
        toolBar.add(button("En L", e -> chooseCutType(CutType.L)));
        toolBar.add(button("Bordure", e -> askBorder()));
        toolBar.addSeparator();
        toolBar.add(button("Zone interdite", e -> {
            clearSelection();
            isProhibitedAreaMode = true;
        }));
        JToggleButton manualSelect = new JToggleButton("Sélection manuelle");
        manualSelect.addActionListener(e -> enableManualSelect = manualSelect.isSelected());
        toolBar.add(manualSelect);

        cutChooser.setPrototypeDisplayValue("00. VERTICAL 00.00 po");
        toolChooser.setPrototypeDisplayValue("Fraise 00mm, 00.0");

        JPanel cutBox = box("Coupe");
        row(cutBox, "Coupe :", cutChooser);
        row(cutBox, "Profondeur (po) :", depthField);
        row(cutBox, "Distance (po) :", distanceField);
        row(cutBox, "Largeur (po) :", widthField);
        row(cutBox, "Hauteur (po) :", heightField);
        cutBox.add(button("Modifier", e -> editSelectedCut()));
        cutBox.add(button("Supprimer", e -> deleteSelectedCut()));
        // The "aucune" entry maps to -1, which chooseCut treats as clearing the selection.
        cutChooser.addActionListener(e -> chooseCut(cutChooser.getSelectedIndex() - 1));

        JPanel toolBox = box("Outils");
        row(toolBox, "Outil :", toolChooser);
        row(toolBox, "Nom :", toolNameField);
        row(toolBox, "Largeur (mm) :", toolWidthField);
        // controller::addTool receives the trimmed name and the width in millimetres read by
        // withTool.
        toolBox.add(button("Ajouter", e -> withTool(controller::addTool)));
        // Edits the tool at the chooser position by turning that position into the tool id.
        toolBox.add(button("Modifier", e -> withTool((name, width) -> controller.editTool(
                controller.getToolId(toolChooser.getSelectedIndex()), name, width))));
        // Deletion is by chooser position; refresh then clamps the tool selection to the shorter
        // list.
        toolBox.add(button("Supprimer", e -> {
            controller.deleteTool(toolChooser.getSelectedIndex());
            refresh();
        }));

        JPanel panelBox = box("Panneau");
        row(panelBox, "Support :", supportChooser);
        row(panelBox, "Largeur (po) :", panelWidthField);
        row(panelBox, "Hauteur (po) :", panelHeightField);
        row(panelBox, "Épaisseur (po) :", panelDepthField);
        panelBox.add(button("Appliquer", e -> applyPanel()));

        JPanel side = new JPanel();
        side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
        side.add(gridConfigPanel);
        side.add(cutBox);
        side.add(toolBox);
        side.add(panelBox);

        JMenu fileMenu = new JMenu("Fichier");
        fileMenu.add(item("Ouvrir…", e -> {
            File file = chooseFile(true, JSON);
            if (file != null) {
                openProject(file);
            }
        }));
        fileMenu.add(item("Enregistrer", e -> save()));
        fileMenu.add(item("Enregistrer sous…", e -> saveAs()));
        fileMenu.add(item("Exporter G-code…", e -> exportGcode()));
        JMenu editMenu = new JMenu("Édition");
        JMenuItem undo = item("Annuler", e -> undo());
        undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        JMenuItem redo = item("Rétablir", e -> redo());
        redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        editMenu.add(undo);
        editMenu.add(redo);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        setJMenuBar(menuBar);

        add(toolBar, BorderLayout.NORTH);
        add(drawingPanel, BorderLayout.CENTER);
        add(side, BorderLayout.EAST);

        // La table entière (10 x 5 pi) tient dans la zone de dessin, avec une marge de 20 pixels.
        drawingPanel.setInitialDimension(new Dimension(1040, 560));
        // With 20 pixels of offset on each side, 20 + 1000 + 20 = 1040, the initial width set just
        // above.
        drawingPanel.setZoomFactor(1000.0 / DrawingPanel.PANEL_WIDTH);
        drawingPanel.setOffset(20, 20);
        // The axes are set before refresh so that the first repaint uses them.
        drawingPanel.setAxis();
        refresh();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the frame before it is centred on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        // The window is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
    }

    /**
     * Ajoute la coupe que le panneau de dessin vient de tracer. La référence arrive en dernier,
     * sauf pour une bordure, qui n'en a pas ; une liste vide veut dire que la bordure dépasse le
     * panneau.
     */
    public void setCutPoints(List<Point> cutPoints) {
        // In manual-select mode, drawn points never create a cut.
        if (enableManualSelect) {
            return;
        }
        if (cutPoints.isEmpty()) {
            showMessage("Les dimensions de la coupe dépassent les limites du panneau.");
            return;
        }
        int depth;
        try {
            // Depth is converted from inches to pixels, then truncated to an int.
            depth = (int) toPixels(depthField.getText());
        } catch (IllegalArgumentException e) {
            showMessage(NOT_A_NUMBER);
            return;
        }
        Point reference = null;
        List<Point> points = cutPoints;
        switch (cutTypePressed) {
            // For these types the last drawn point is the reference and the other points form the
            // cut, so three points give a two-point cut.
            case VERTICAL, HORIZONTAL, L -> {
                reference = cutPoints.getLast();
                // subList is a view backed by cutPoints, not a copy.
                points = cutPoints.subList(0, cutPoints.size() - 1);
            }
            case RECTANGULAR -> {
                reference = cutPoints.getLast();
                // The model stores a rectangle as reference, first corner, opposite corner, which
                // is the order the tests also use.
                points = List.of(reference, cutPoints.get(0), cutPoints.get(1));
            }
            // Border and other types keep every point and a null reference.
            default -> {
            }
        }
        int tool = toolChooser.getSelectedIndex();
        // With no tool in the list, the index is -1 and the cut is added with a null tool id,
        // which the model marks invalid.
        UUID toolId = tool < 0 ? null : controller.getToolId(tool);
        controller.addCut(depth, points, cutTypePressed, toolId, reference);
        refresh();
    }

    /**
     * Appelé à chaque dessin avec la coupe choisie ; le formulaire change quand l'index change.
     */
    public void selectCut(int index) {
        // Repeated calls with the same index leave the form alone, so values being typed survive
        // each repaint.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        List<CutDTO> cuts = controller.getCuts();
        // An out-of-range index is still stored, but the form keeps its old values.
        if (index < 0 || index >= cuts.size()) {
            return;
        }
        CutDTO cut = cuts.get(index);
        // Guard on, so the chooser listener does not call chooseCut back into this method.
        updating = true;
        cutChooser.setSelectedIndex(index + 1);
        updating = false;
        depthField.setText(toInches(cut.getDepth()));
        distanceField.setText(toInches(cut.getDistance()));
        Dimension dimension = cut.getDimension();
        // Only cuts with a dimension fill width and height; the others blank both fields.
        widthField.setText(dimension == null ? "" : toInches(dimension.width));
        heightField.setText(dimension == null ? "" : toInches(dimension.height));
        toolChooser.setSelectedIndex(controller.getToolPosition(cut.getTool().getId()));
    }

    /**
     * Fin du glissement de la coupe choisie.
     */
    public void editDraggedCut(Point point) {
        // The drag target is applied to the cut at selectedIndex; the controller also moves any
        // cut that uses it as a reference.
        controller.editCut(selectedIndex, point);
        refresh();
    }

    /**
     * Demande la largeur et la hauteur d'une bordure, en pouces.
     */
    private void askBorder() {
        String width = JOptionPane.showInputDialog(this, "Largeur de la bordure (po) :");
        // Cancelling the first dialog skips the second, and either cancel adds nothing.
        String height = width == null ? null
                : JOptionPane.showInputDialog(this, "Hauteur de la bordure (po) :");
        if (height != null) {
            addBorder(width, height);
        }
    }

    /**
     * Ajoute une bordure centrée sur le panneau ; les dimensions sont en pouces.
     */
    void addBorder(String width, String height) {
        double widthPx;
        double heightPx;
        try {
            widthPx = toPixels(width);
            heightPx = toPixels(height);
        } catch (IllegalArgumentException e) {
            showMessage(NOT_A_NUMBER);
            return;
        }
        // The next setCutPoints then stores the points as a border with no reference.
        cutTypePressed = CutType.BORDER;
        drawingPanel.addBorderCut(widthPx, heightPx);
    }

    /**
     * Modifie la coupe choisie avec les valeurs du formulaire et l'outil choisi.
     */
    void editSelectedCut() {
        if (selectedIndex < 0) {
            return;
        }
        // The current cut is read to keep its reference and to know whether it has a dimension.
        CutDTO cut = controller.getCuts().get(selectedIndex);
        int depth;
        double distance;
        Dimension dimension = null;
        try {
            depth = (int) toPixels(depthField.getText());
            distance = toPixels(distanceField.getText());
            // The width and height fields are parsed only for cuts that already have a dimension;
            // otherwise null is passed.
            if (cut.getDimension() != null) {
                dimension = new Dimension((int) toPixels(widthField.getText()),
                        (int) toPixels(heightField.getText()));
            }
        } catch (IllegalArgumentException e) {
            showMessage(NOT_A_NUMBER);
            return;
        }
        // The tool is passed as a chooser position, not an id.
        controller.editCut(selectedIndex, depth, cut.getReference(), distance, dimension,
                toolChooser.getSelectedIndex());
        refresh();
    }

    void deleteSelectedCut() {
        if (selectedIndex < 0) {
            return;
        }
        controller.deleteCut(selectedIndex);
        // Clearing before refresh stops refresh from reselecting the same index, which would now
        // point at the next cut.
        clearSelection();
        refresh();
    }

    /**
     * Lit le nom et la largeur (mm) de l'outil, puis applique l'action et rafraîchit les choix.
     */
    private void withTool(BiConsumer<String, Double> action) {
        String name = toolNameField.getText().trim();
        double width;
        try {
            // The width is parsed as a plain number in millimetres with no pixel conversion; a bad
            // width is reported before an empty name.
            width = Utils.parseMetricValue(toolWidthField.getText());
        } catch (IllegalArgumentException e) {
            showMessage(NOT_A_NUMBER);
            return;
        }
        if (name.isEmpty()) {
            showMessage("Veuillez entrer le nom de l'outil.");
            return;
        }
        action.accept(name, width);
        refresh();
    }

    /**
     * Remplace le panneau par celui du formulaire ; ses coupes et ses zones sont perdues.
     */
    void applyPanel() {
        double width;
        double height;
        double depth;
        try {
            width = toPixels(panelWidthField.getText());
            height = toPixels(panelHeightField.getText());
            depth = toPixels(panelDepthField.getText());
        } catch (IllegalArgumentException e) {
            showMessage(NOT_A_NUMBER);
            return;
        }
        // Width and height are truncated to whole pixels; depth stays fractional.
        controller.addPanel((SupportType) supportChooser.getSelectedItem(),
                new Dimension((int) width, (int) height), depth);
        // A new panel moves the edges, so the axes and selection are reset.
        reload();
    }

    void openProject(File file) {
        try {
            // Any RuntimeException from the import is reported, and the current model stays as it
            // was.
            controller.importFile(file.getPath());
        } catch (RuntimeException e) {
            showMessage("Ce fichier n'est pas un projet : " + file.getName());
            return;
        }
        reload();
    }

    void save() {
        // With no saved path yet, Save behaves like Save As.
        if (controller.getfilePath() == null) {
            saveAs();
        } else {
            try {
                controller.save();
            } catch (IOException e) {
                showMessage(NOT_WRITTEN + e.getMessage());
            }
        }
    }

    private void saveAs() {
        File file = chooseFile(false, JSON);
        if (file != null) {
            saveProjectAs(file);
        }
    }

    void saveProjectAs(File file) {
        File absolute = file.getAbsoluteFile();
        try {
            // The controller adds the extension itself, so a trailing .json is removed first:
            // piece.json becomes piece, and piece stays piece.
            controller.saveAs(absolute.getParent(), absolute.getName().replaceFirst("\\.json$", ""));
        } catch (IOException e) {
            showMessage(NOT_WRITTEN + e.getMessage());
        }
    }

    private void exportGcode() {
        ExportGcodeDialog dialog = new ExportGcodeDialog(this);
        dialog.setVisible(true);
        if (dialog.isConfirmed()
                && generateGcode(dialog.getUnits(), dialog.getPause(), dialog.getFeedRate())) {
            File file = chooseFile(false, null);
            if (file != null) {
                exportGcode(file, dialog.getFileType());
            }
        }
    }

    boolean generateGcode(String units, String pause, String feedRate) {
        try {
            // A RuntimeException here covers a non-numeric setting and a cut whose tool was
            // deleted; the controller keeps the last G-code it generated.
            controller.generateGCODE(units, pause, feedRate);
            return true;
        } catch (RuntimeException e) {
            showMessage("Impossible de générer le G-code : " + e.getMessage());
            return false;
        }
    }

    void exportGcode(File file, String fileType) {
        String path = file.getPath();
        try {
            // The file type is appended only when missing: with ".gcode", "piece" becomes
            // "piece.gcode" and "piece.gcode" is left as it is.
            controller.exporterFichierGCODE(path.endsWith(fileType) ? path : path + fileType);
        } catch (IOException e) {
            showMessage(NOT_WRITTEN + e.getMessage());
        }
    }

    void undo() {
        controller.undo();
        // Undo and redo replace the whole model, so the full reload is needed.
        reload();
    }

    void redo() {
        controller.redo();
        reload();
    }

    protected void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message);
    }

    private File chooseFile(boolean open, FileFilter filter) {
        JFileChooser chooser = new JFileChooser();
        // A null filter leaves the chooser with no filter, as the G-code export uses.
        chooser.setFileFilter(filter);
        // Cancel or close returns null, and every caller checks for that.
        int result = open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void chooseCutType(CutType type) {
        cutTypePressed = type;
        // Changing the cut type drops the selection and the points drawn so far.
        clearSelection();
    }

    private void chooseCut(int index) {
        // Changes made by this window to the chooser are ignored.
        if (updating) {
            return;
        }
        if (index < 0) {
            clearSelection();
        } else {
            // The drawing panel is told first, then the form is filled, then the panel is
            // repainted to show the highlight.
            drawingPanel.setSelectedCut(index);
            selectCut(index);
            drawingPanel.repaint();
        }
    }

    private void clearSelection() {
        drawingPanel.clearPoints();
        selectedIndex = -1;
        // Without the guard, setSelectedIndex(0) would fire chooseCut(-1) and call this method
        // again.
        updating = true;
        cutChooser.setSelectedIndex(0);
        updating = false;
    }

    /**
     * Après un changement de modèle entier (panneau, ouverture, annuler, rétablir) : nouveaux
     * bords, plus de sélection, choix rafraîchis.
     */
    private void reload() {
        drawingPanel.setAxis();
        clearSelection();
        refresh();
    }

    /**
     * Relit les outils, les coupes et le panneau du contrôleur et garde la coupe choisie.
     */
    private void refresh() {
        updating = true;
        // The tool position is remembered before removeAllItems resets it.
        int tool = toolChooser.getSelectedIndex();
        toolChooser.removeAllItems();
        controller.getTools().forEach(t -> toolChooser.addItem(t.toString()));
        // Clamp example: position 2 with two tools left gives min(2, 1) = 1; -1 gives 0; an empty
        // list gives -1, meaning no selection.
        toolChooser.setSelectedIndex(Math.min(Math.max(tool, 0), toolChooser.getItemCount() - 1));
        cutChooser.removeAllItems();
        // Added first to keep the rule that chooser index = cut index + 1.
        cutChooser.addItem("aucune");
        List<CutDTO> cuts = controller.getCuts();
        for (int i = 0; i < cuts.size(); i++) {
            cutChooser.addItem((i + 1) + ". " + cuts.get(i).getType() + " " + cuts.get(i).getLabel());
        }
        // The guard is lifted before selectCut below, which sets it again itself.
        updating = false;
        PanelDTO panel = controller.getPanel();
        supportChooser.setSelectedItem(panel.getSupport());
        panelWidthField.setText(toInches(panel.getDimension().width));
        panelHeightField.setText(toInches(panel.getDimension().height));
        panelDepthField.setText(toInches(panel.getDepth()));
        int index = selectedIndex;
        // Resetting to -1 forces selectCut past its same-index check so the form shows the model's
        // current values.
        selectedIndex = -1;
        selectCut(index);
        drawingPanel.repaint();
    }

    private static double toPixels(String inches) {
        // The text is parsed as a number of inches and then converted to pixels; callers catch
        // IllegalArgumentException, which also covers NumberFormatException.
        return Utils.convertValueToPixel(Utils.parseMetricValue(inches), "po");
    }

    private static String toInches(double pixels) {
        return String.valueOf(Utils.convertValueToUnit(pixels, "po"));
    }

    private static JPanel box(String title) {
        // Zero rows and two columns, so each row() call adds a label and field pair, and a lone
        // button takes one cell.
        JPanel box = new JPanel(new GridLayout(0, 2, 4, 4));
        box.setBorder(BorderFactory.createTitledBorder(title));
        return box;
    }

    private static void row(JPanel box, String label, JComponent field) {
        box.add(new JLabel(label));
        box.add(field);
    }

    private static JButton button(String text, ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action);
        return button;
    }

    private static JMenuItem item(String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        return item;
    }
}
