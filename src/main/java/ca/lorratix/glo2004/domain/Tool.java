/*
 * Describes a cutting tool by a name and a cut width, plus a random UUID assigned at construction
 * that identifies it across copies.
 */
package ca.lorratix.glo2004.domain;

import java.io.Serializable;
import java.util.UUID;

public class Tool implements Serializable {
    private String name;

    private double widthCut;
    private UUID id;

    public Tool(String name, double widthCut) {
        this.name = name;
        this.widthCut = widthCut;
        this.id = UUID.randomUUID();
    }

    /**
     * The copy keeps this tool's id, so removeToolFromCut in Panel still matches copies by id.
     */
    public Tool deepCopy() {
        Tool copy = new Tool(this.name, this.widthCut);
        copy.setId(this.id);
        return copy;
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

    public void setWidthCut(double widthCut) {
        this.widthCut = widthCut;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(UUID id) {
        this.id = id;
    }


}
