/*
 * Snapshot of a panel's support type, dimension, depth, grid size and grid display and magnet
 * flags, read once in the constructor and then handed to other layers as a plain object.
 */
package ca.lorratix.glo2004.domain.dto;

import ca.lorratix.glo2004.domain.Panel;
import ca.lorratix.glo2004.gui.SupportType;

import java.awt.Dimension;

/**
 * Représente une DTO de la classe Panel, utilisée pour transférer des données entre les différentes couches de
 * l'application.
 */

public class PanelDTO {
    private SupportType support;
    private Dimension dimension;
    private double depth;
    private int gridSize;
    private boolean showGrid;
    private boolean enableMagnet;

    /**
     * Reads each of the six values from the given panel once; a null panel throws
     * NullPointerException.
     */
    public PanelDTO(Panel panel) {
        this.support = panel.getSupport();
        this.dimension = panel.getDimension();
        this.depth = panel.getDepth();
        this.gridSize = panel.getGridSize();
        this.enableMagnet = panel.getEnableMagnet();
        this.showGrid = panel.getShowGrid();
    }

    public SupportType getSupport() {
        return support;
    }

    /**
     * Setters change only this object; grid size, grid display and magnet flags have no setters
     * and keep the values read from the panel.
     */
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

    public int getGridSize() {
        return gridSize;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isEnableMagnet() {
        return enableMagnet;
    }
}
