package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ForbiddenZoneDTO;
import ca.lorratix.glo2004.domain.dto.PanelDTO;
import ca.lorratix.glo2004.domain.dto.ToolDTO;
import ca.lorratix.glo2004.gui.CutType;
import ca.lorratix.glo2004.gui.SupportType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.IntStream;

/**
 * La classe {@code CncController} sert de contrôleur central pour la gestion des interactions
 * avec le modèle {@link CNC}. Elle fournit des méthodes pour ajouter, éditer, supprimer des outils,
 * des découpes, des zones interdites, ainsi que pour gérer l'état de l'application et l'historique
 * des actions (undo/redo).
 * Cette classe encapsule l'ensemble des opérations sur le modèle CNC, tout en offrant des
 * fonctionnalités de gestion d'état et de persistance, telles que la sauvegarde, l'importation
 * de fichiers, et la génération de fichiers GCODE.
 */
public class CncController {
	private FileCNC fileCNC; 
    private CNC cnc; 
    private FichierGCODE fichierGCODE;
    private HistoryManager historyManager;
    
    /**
     * Constructeur par défaut qui initialise un objet CNC vide,
     * ainsi que le gestionnaire de fichier et d'historique.
     */
    public CncController() {
    	this.cnc = new CNC();
    	// The file manager and the history both start on this same CNC instance.
    	this.fileCNC = new FileCNC(this.cnc);    	
    	// Initialiser l'historique avec l'état initial
    	this.historyManager = new HistoryManager(cnc);
    }
    
    
    /**
     * Constructeur qui initialise le contrôleur avec un objet {@link CNC} existant.
     *
     * @param cnc L'objet CNC à utiliser pour initialiser le contrôleur.
     */
    public CncController(CNC cnc) {
    	this.cnc = cnc;
    	this.fileCNC = new FileCNC(this.cnc);
    	this.historyManager = new HistoryManager(cnc);
    }

    /**
     * Crée une nouvelle coupe sur le panel du modèle CNC.
     * 
     * @param profondeur La profondeur de la coupe.
     * @param points La liste des points qui définissent la coupe.
     * @param type Le type de la coupe.
     * @param toolId L'ID de l'outil utilisé pour la coupe.
     * @param reference Le point de référence (optionnel).
     */
    public void addCut(int profondeur, List<Point> points, CutType type,UUID toolId, Point reference) {
    	// The reference point is passed as is, not copied the way the points are.
    	// The points are copied, so later changes to the caller's Point objects leave the cut
    	// alone. Stream.toList returns an unmodifiable list.
    	cnc.addCut(profondeur, points.stream().map(Point::new).toList(), type, toolId, reference);
    	// Each mutating method records the state after the change, so undo returns to the state
    	// before it.
    	historyManager.saveState(cnc);
    }
    
    /**
     * Sélectionne une coupe sur le panel du modèle CNC.
     * 
     * @param point Le point de sélection.
     */
    public void selectCut(Point point) {
    	cnc.selectCut(point);
    }
    
    /**
     * Edite une coupe existante sur le panel du modèle CNC.
     * 
     * @param id L'ID de la coupe à éditer.
     * @param profondeur La nouvelle profondeur de la coupe.
     * @param referencePoint Le nouveau point de référence.
     * @param distance La nouvelle distance.
     * @param dimension La nouvelle dimension de la coupe.
     * @param selectedTool L'index de l'outil sélectionné pour la coupe, -1 pour aucun.
     */
    public void editCut(int id, int profondeur, Point referencePoint, double distance, Dimension dimension, int selectedTool) {
        // A null dimension is replaced by an empty 0×0 Dimension.
        if (dimension == null) {
            cnc.editCut(id, profondeur, referencePoint == null ? null : new Point(referencePoint),
                    distance, new Dimension(), selectedTool);
        } else {
            cnc.editCut(id, profondeur, referencePoint == null ? null : new Point(referencePoint),
                    distance, new Dimension(dimension), selectedTool);
        }
        historyManager.saveState(cnc);
    }
    
    /**
     * Edite les points d'une coupe existante sur le panel du modèle CNC.
     * 
     * @param id L'ID de la coupe à éditer.
     * @param newPoint Le nouveau point à ajouter à la coupe.
     */
    public void editCut(int id, Point newPoint) {
        // A null point is ignored and adds no history entry.
        if (newPoint == null) return;
        cnc.editCut(id, new Point(newPoint));
        historyManager.saveState(cnc);
    }
    
    /**
     * Supprime une coupe du modèle CNC.
     * 
     * @param id L'ID de la coupe à supprimer.
     */
    public void deleteCut(int id) {
    	cnc.deleteCut(id);
    	historyManager.saveState(cnc);
    }
    
    /**
     * Retourne le panel du modèle CNC sous forme de DTO (Data Transfer Object).
     * 
     * @return Le DTO du panel.
     */
    public PanelDTO getPanel() {
    	return new PanelDTO(cnc.getPanel());
    	
    }
    
    /**
     * Ajoute un panel
     * 
     * @param supportType type de support
     * @param dimension dimensions du panneau
     * @param depth profondeur
     */
    public void addPanel(SupportType supportType, Dimension dimension, double depth) {
    	cnc.addPanel(supportType, new Dimension(dimension), depth);
    	historyManager.saveState(cnc);
    }
    /**
     * Retourne la liste des coupes existantes afin de les afficher
     *
     */
    public List<CutDTO> getCuts() {
    	return this.cnc.getCuts();
    }
    /**
     * Retourne la liste des outils existants
     *
     */
    public List<ToolDTO> getTools() {
    	return this.cnc.getTools();
    }

    /**
     * Ajoute de l'outil
     * 
     * @param name nom
     * @param width_tool largeur de coupe
     */
    public void addTool(String name, double width_tool) {
    	cnc.addTool(name, width_tool);
    	historyManager.saveState(cnc);
    }
    
    /**
     * supprime l'outil
     * 
     * @param position_tool
     */
    public void deleteTool(int position_tool) {
    	cnc.deleteTool(position_tool);
    	historyManager.saveState(cnc);
    }
    
    /**
     * edite les proprietes d'un outil
     * 
     * @param toolId
     * @param name
     * @param width_cut
     */
    public void editTool(UUID toolId, String name, double width_cut) {
        cnc.editTool(toolId, name, width_cut);
        historyManager.saveState(cnc);
    }
        
    public void undo() {
    	// Appliquer l'état précédent si disponible
        CNC previousState = historyManager.undo();
        if (previousState != null) {
            // Undo swaps in another CNC object, so callers must re-read getCnc() rather than keep
            // the old reference.
            this.cnc = previousState;
            fileCNC.setCnc(this.cnc); // Synchroniser le gestionnaire de fichier
        } else {
            // When no state is available, a message is printed and nothing is thrown.
            System.out.println("Undo non disponible.");
        }
    }

    public void redo() {
    	// Appliquer l'état restauré si disponible
        CNC nextState = historyManager.redo();
        if (nextState != null) {
            this.cnc = nextState;
            fileCNC.setCnc(this.cnc); // Synchroniser le gestionnaire de fichier
        } else {
            System.out.println("Redo non disponible.");
        }
    }
    
    public CNC getCnc() {
    	return this.cnc;
    }
    
    /**
     * Crée un DTO à partir d'un outil
     * 
     * @param tool
     * @return tooldto
     */
    public ToolDTO ToolTotoolDTO(Tool tool) {
    	return new ToolDTO(tool);
    }
    
    /**
     * Crée un outil a partir d'un DTO 
     * 
     * @param tool
     * @return tool
     */
    public Tool ToolDTOtoTool(ToolDTO tool) {
    	return new Tool(tool.getName(), tool.getWidthCut());
    }
    
    /**
     * Retourne l'id de l'outil selon la position
     * 
     * @param position
     * @return l'id de l'outil
     */
    public UUID getToolId(int position) {
    	return getTools().get(position).getId();
    }
    
    /**
     * Retourne la position de l'outil selon son id
     * 
     * @param toolId
     * @return index
     */
    public int getToolPosition(UUID toolId) {
    	return cnc.getToolPosition(toolId);
    }
    
    public void setIsvalid_False(int position) {
		cnc.setIsvalid_False(position);
	}
    
    /**
     * Sauvegarde le fichier cnc à l'emplacement voulu
     * 
     * @param path
     * @param fileName
     */
    public void saveAs(String path, String fileName) throws IOException {
        fileCNC.saveAs(path, fileName);
    }
    
    public void save() throws IOException {
        fileCNC.save();
    }
    
    public void importFile(String path) {
        // The imported model replaces the current one and is recorded, so undo can return to the
        // model from before the import.
        CNC imported = fileCNC.importFile(path);
        if (imported == null) {
            // An unreadable or empty file gives no model: the current one stays.
            fileCNC.setCnc(this.cnc);
            throw new IllegalArgumentException("Aucun projet dans " + path);
        }
        this.cnc = imported;
        historyManager.saveState(cnc);
    }
    
    /**
     * Génère le fichier GCODE selon les paramètres reçus
     * 
     * @param units
     * @param pauseTime
     * @param feedRate
     * @return gcode
     */
    public String generateGCODE(String units, String pauseTime, String feedRate) {
    	FichierGCODE fichierGCODE = new FichierGCODE(); // Initialiser le fichier GCODE

        // Utiliser les valeurs fournies si elles diffèrent des valeurs par défaut
        if (!Objects.equals(units, "mm") || !Objects.equals(pauseTime, "4") || !Objects.equals(feedRate, "500")) {
        	// The default object is used only when all three values equal "mm", "4" and "500". Any
        	// difference, including null, sends all three through.
        	fichierGCODE = new FichierGCODE( units, pauseTime, feedRate);
        }
        
    	List<CutDTO> cuts = cnc.getCuts();
        List<ToolDTO> tools = cnc.getTools();
       
        PanelDTO panel = getPanel();
        double panelHeight = panel.getDimension().height;

        fichierGCODE.setPanelHeight(panelHeight);

    	  for (CutDTO cut : cuts) {
    	        // Tool ids are compared as strings. The position is the index in the getTools()
    	        // list, which is what writeCut receives.
    	        int position = IntStream.range(0, tools.size())
    	                                 .filter(i -> tools.get(i).getId().toString().equals(cut.getTool().getId().toString()))
    	                                 .findFirst()
    	                                 .orElse(-1); // Retourne -1 si l'ID n'est pas trouvé

    	        if (position == -1) {
    	            // A single unmatched tool aborts generation, and this.fichierGCODE keeps its
    	            // previous value.
    	            throw new IllegalArgumentException("Tool not found");
    	        } else {
    	        	System.out.println("Position de l'outil: "+position);
    	            fichierGCODE.writeCut(cut,panel.getDepth(), position);
    	        }
    	    }
    	    
    	// Export always uses the result of the last successful generation.
    	this.fichierGCODE=fichierGCODE;
    	return fichierGCODE.getGcode();
    }
    
    public void exporterFichierGCODE(String path) throws IOException {
        // Before any successful generateGCODE, the G-code is generated with the default settings.
        if (fichierGCODE == null) {
            generateGCODE("mm", "4", "500");
        }
        fichierGCODE.exportFile(path, fichierGCODE.getGcode());
    }
    
    public FileCNC getFile() {
    	return this.fileCNC;
    }
    public String getfilePath() {
    	return this.fileCNC.getFilePath();
    }
    
    public void setFile(FileCNC f) {
    	this.fileCNC=f;
    }
    
    
    
    
    public void addForbiddenZone(Point position, int width, int height) {
        cnc.addForbiddenZone(position, width, height);
        historyManager.saveState(cnc);
    }

    /**
     * Récupère la liste des zones interdites sous forme de DTO
     * @return liste de DTO représentant les zones interdites
     */
    public List<ForbiddenZoneDTO> getForbiddenZones() {
        return cnc.getForbiddenZones();
    }
    
    /**
     * Edite une zone interdite existante sur le panel du modèle CNC
     * 
     * @param index index de la zone
     * @param bounds nouvelles limites rectangulaires de la zone
     */
    public void editForbiddenZone(int index, Rectangle bounds) {
    	cnc.editForbiddenZone(index,bounds);
        historyManager.saveState(cnc);
    }
    
	public void deleteForbiddenZone(int index) {
		cnc.deleteForbiddenZone(index);
		historyManager.saveState(cnc);
	}
	
    public void saveState() {
    	// This records changes made directly on the model outside the controller's mutating
    	// methods.
    	historyManager.saveState(cnc);
    }
    
    public void editPanel(int gridSize, boolean showGrid, boolean enableMagnet) {
		cnc.editPanel(gridSize,showGrid,enableMagnet);
		historyManager.saveState(cnc);
	}
}
