/*
 * Support kinds that a panel reports and PanelDTO stores.
 */
package ca.lorratix.glo2004.gui;

public enum SupportType {
    AIR, CLAMP
}
