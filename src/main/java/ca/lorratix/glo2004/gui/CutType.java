/*
 * Cut kinds; CutDTO keeps a dimension only for L, RECTANGULAR and BORDER.
 */
package ca.lorratix.glo2004.gui;

public enum CutType {
    NULL, HORIZONTAL, VERTICAL, L, RECTANGULAR, BORDER
}
