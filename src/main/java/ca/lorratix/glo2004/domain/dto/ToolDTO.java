package ca.lorratix.glo2004.domain.dto;

import ca.lorratix.glo2004.domain.Tool;

import java.util.Objects;
import java.util.UUID;

/**
 * Représente une DTO de la classe Tool, utilisée pour transférer des données entre les différentes couches de
 * l'application.
 */
public class ToolDTO {

    private String name;
    private double widthCut;
    private UUID id;

    /**
     * Constructeur qui associe automatiquement les attributs de la classe ToolDTO à ceux de la classe prédecesseure.
     * 
     * @param tool
     *            L'objet Tool à convertir en un ToolDTO.
     */
    public ToolDTO(Tool tool) {
        // With a null tool, name and id stay null and widthCut stays 0.0, so toString gives "null,
        // 0.0".
        if (tool != null) {
            this.name = tool.getName();
            this.widthCut = tool.getWidthCut();
            this.id = tool.getId();
        }
    }

    public String getName() {
        return name;
    }

    public double getWidthCut() {
        return widthCut;
    }

    public UUID getId() {
        return id;
    }

    @Override
    public String toString() {
        return getName() + ", " + getWidthCut();
    }

    /**
     * Equality uses the id only, so two DTOs made from null tools are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            ToolDTO toolDTO = (ToolDTO) obj;
            return Objects.equals(id, toolDTO.id);
        }
    }

    /**
     * Hashes the id alone, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
