package ca.lorratix.glo2004.domain;

import ca.lorratix.glo2004.Utils.Utils;
import ca.lorratix.glo2004.domain.dto.CutDTO;
import ca.lorratix.glo2004.domain.dto.ForbiddenZoneDTO;
import ca.lorratix.glo2004.domain.dto.ToolDTO;
import ca.lorratix.glo2004.gui.CutType;
import ca.lorratix.glo2004.gui.SupportType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * La classe CNC modélise l'ensemble de la machine CNC et agit comme un agrégat principal.
 * 
 * Elle gère les outils disponibles (liste des fraises), le panneau de travail associé, 
 * ainsi que les interactions avec les découpes (ajout, modification, suppression, sélection).
 */
public class CNC implements Serializable {
    private Panel panel;//panneau principal où s'effectue le dessin
    private List<Tool> tools =new ArrayList<>();//liste des outils disponibles
    private Tool toolSelected; //outil actuellement sélectionné

    //Constructeur
    public CNC() {
    	//Initialisation du panneau avec un type de support par défaut (AIR)
    	int x = (int) Utils.convertMetersToPixels(1.2192); 
    	// The default panel is 1.2192 m by 0.9144 m, that is 48 by 36 inches, or 4608 by 3456 px.
    	// The int cast truncates any fraction.
    	int y = (int) Utils.convertMetersToPixels(0.9144); 
        addPanel(SupportType.AIR, new Dimension(x, y),1); 
    	// Every new CNC starts with this single 1.5-wide tool.
    	Tool tool_base = new Tool("Fraises", 1.5);//création d'un outil par défaut

        tools.add(tool_base);
    	
    }
    
   /**
    * Définit la liste des outils
    */
    public void setTools(List<Tool> tools) {
        // The list is stored by reference, not copied.
        this.tools = tools;
    }
    
    /**
     * Crée une copie profonde de l'objet actuel CNC
     * @return La copie profonde
     */
	public CNC deepCopy() {
	    // The constructor's default panel and tool are replaced just below.
	    CNC copy = new CNC();

	    // Deep copy du panel
	    copy.panel = (panel != null) ? panel.deepCopy() : null;

	    // Deep copy des outils
	    copy.tools = new ArrayList<>();
	    for (Tool tool : tools) {
	        copy.tools.add(tool.deepCopy());
	    }

	    // Deep copy de l'outil sélectionné
	    copy.toolSelected = (toolSelected != null) ? toolSelected.deepCopy() : null;

	    // toolSelected is copied separately, so it is a distinct object from its counterpart in
	    // copy.tools.
	    return copy;
	}
	
    public void addTool(String name, double widthCut) {
    	// This overload caps the list at 12 tools and silently ignores further requests.
    	if (tools.size()<12) {
	    	Tool tool = new Tool(name,widthCut);
	        tools.add(tool);
    	}

    }
    /**
     * This overload has no cap and no null check.
     */
    public void addTool(Tool tool) {
        tools.add(tool);
    }
    public void deleteTool(int position) {
    	// The last remaining tool can never be deleted. The id is read before removal so cuts
    	// using it can be updated. An out-of-range position throws IndexOutOfBoundsException.
    	if(tools.size()>=2) {
    		UUID toolId = tools.get(position).getId();
    		tools.remove(position);
    		panel.removeToolFromCut(toolId);
    	}   	
    }
    
    /**
     * Retourne le nombre d'outils disponibles
     * @return taille de la liste des outils
     */
    public int getSizeToolsList() {
    	return tools.size();
    }

    
    /**
     * Sélectionne un outil par son nom
     * @param name nom de l'outil
     * @return l'objet Tool correspondant ou null
     */
    public Tool getToolSelected(String name) {
        // This also changes the selected tool. With duplicate names, the first match wins.
        for (Tool tool : tools) {
            if (tool.getName().equals(name)) {
                toolSelected=tool;
                return toolSelected;
            }
        }
        return null; 
    }
	
    /**
     * Ajoute une nouvelle découpe au panneau
     * @param depth profondeur
     * @param points liste de points définissant la découpe
     * @param type type de découpe
     * @param toolId identifiant de l'outil utilisé
     * @param reference point de référence (optionnel)
     */
    public void addCut(int depth, List<Point> points, CutType type, UUID toolId, Point reference) {
    	// An unknown id passes a null tool to the panel.
    	Tool tool = getToolById(toolId);
		panel.addCut(depth, points, type, tool, reference);
    }
    
    /**
     * Sélectionne une découpe à une position donnée
     */
    public void selectCut(Point point) {
    	
	}
    /**
     * Retourne la liste des outils sous forme de DTO
     */
	public List<ToolDTO> getTools(){
		ArrayList<ToolDTO> toolsDTO = new ArrayList<>();
    	for (Tool tool : tools) {
    		if(tool!=null) {
    			toolsDTO.add(new ToolDTO(tool));
    		}
    	}
		return toolsDTO;
		
	}
	
	/**
	* Recherche un outil à partir de son identifiant UUID
	*/
	public Tool getToolById(UUID toolId) {
	    for (Tool tool : tools) {
	        if (tool != null && tool.getId().equals(toolId)) {
	            return tool;
	        }
	    }
	    return null;
	}

	/**
	 * Modifie les points d'une découpe existante
	 * @param id identifiant de la découpe
	 * @param newPoint nouveau point à définir
	 */
    public void editCut(int id, Point newPoint) {
		panel.editCut(id, newPoint);
    }
    /**
     * Permet de modifier une découpe selon plusieurs paramètres
     * @param id identifiant de la découpe
     * @param depth nouvelle profondeur
     * @param point nouveau point de référence
     * @param distance nouvelle distance
     * @param dimension nouvelle dimension
     * @param selectedTool index de l'outil utilisé, -1 pour aucun outil
     */
	public void editCut(int id, int depth, Point point, double distance, Dimension dimension, int selectedTool) {
		// -1 means no tool. Any other out-of-range index throws IndexOutOfBoundsException.
		Tool tool = selectedTool == -1 ? null : tools.get(selectedTool);
		panel.editCut(id, depth, point, distance, dimension, tool);
	}
	
	/**
     * Supprime une découpe par son identifiant
     */
	public void deleteCut(int id) {
		panel.deleteCut(id);
	}

	/**
     * Retourne le panneau principal
     */
	public Panel getPanel() {
		return panel;
	}

	public void setPanel(Panel panel) {
		this.panel = panel;
	}
	
	/**
     * Crée un nouveau panneau avec les paramètres spécifiés
     * @param supportType type de support
     * @param dimension dimensions du panneau
     * @param depth profondeur
     */
	public void addPanel(SupportType supportType, Dimension dimension, double depth) {
		// Replacing the panel discards all existing cuts and forbidden zones.
		this.panel = new Panel(supportType, dimension, new ArrayList(),depth);
		setPanel(panel);
	}
	/**
     * Retourne toutes les découpes du panneau sous forme de DTO
     */
	public List<CutDTO> getCuts() {
		return this.panel.getCutsDTO();
	}
		
	public void setIsvalid_False(int position) {
		panel.setIsvalid_False(position);
	}
	/**
     * Modifie le nom et la largeur d'un outil existant
     */
	public void editTool(UUID id, String name, double width) {
	    // Every tool with this id is updated. An unknown id changes nothing.
	    for (Tool tool : tools) {
	        if (tool != null && tool.getId().equals(id)) {
	            tool.setName(name);
	            tool.setWidthCut(width);
	        }
	    }
	}
	
	/**
	 * retourne la position d'un outil dans la liste même liste que ToolsDTO si on appel ToolsDTO avant
	 * @param toolId id pour trouver position 
	 * @return position de l'outil si faux -1 
	 */
	public int getToolPosition(UUID toolId) {
	    // This index matches the order of getTools() only while the list holds no null entries.
	    for (int i = 0; i < tools.size(); i++) {
	        if (tools.get(i).getId().equals(toolId)) {
	            return i;
	        }
	    }
	    return -1;
	}
	
    /**
     * Ajout d'une zone interdite dans le panel
     * @param position position (x, y) de la zone
     * @param width largeur de la zone
     * @param height hauteur de la zone
     */
	public void addForbiddenZone(Point position, int width, int height) {
		 panel.addForbiddenZone(position,width,height);
	}

    /**
     * Récupère la liste des zones interdites sous forme de DTO
     * @return liste de DTO représentant les zones interdites
     */
	public List<ForbiddenZoneDTO> getForbiddenZones() {
		return panel.getForbiddenZones();
	}
	
    /**
     * Supprime une zone interdite du panel
     * @param index index de la zone à supprimer
     */
	public void deleteForbiddenZone(int index) {
		panel.deleteForbiddenZone(index);
	}
	
	 /**
     * Modifie une zone interdite existante
     * @param index index de la zone
     * @param bounds nouvelles limites rectangulaires de la zone
     */
	public void editForbiddenZone(int index, Rectangle bounds) {
		panel.editForbiddenZone(index,bounds);
	}
	
	/**
	 * Modifier les propriétés du panel
	 * @param gridSize taille de la grille
	 * @param showGrid affichage de la grille
	 * @param enableMagnet activation de l'aimantation
	 */
	public void editPanel(int gridSize, boolean showGrid, boolean enableMagnet) {
		panel.setGridSize(gridSize,showGrid,enableMagnet);
	}
	
	
}
