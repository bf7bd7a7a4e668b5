/*
 * Modal dialog that gathers G-code export settings: unit, feed rate, pause time and file
 * extension. Once it is made visible, the calling thread waits until OK or Cancel sets the
 * confirmed flag and disposes it. The caller then checks isConfirmed and reads the getters.
 */
package ca.lorratix.glo2004.gui;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExportGcodeDialog extends JDialog {
    private JComboBox<String> unitComboBox;
    private JComboBox<String> fileTypeComboBox;
    private JTextField feedRateField;
    private JTextField pauseField;
    /**
     * Stays false if the window is closed without pressing a button.
     */
    private boolean confirmed = false;

    public ExportGcodeDialog(Frame parent) {
        super(parent, "Export G-Code Settings", true);
        // Five rows of two cells: four label and field pairs, then the button panel alone in the
        // first cell of the last row.
        setLayout(new GridLayout(5, 2, 10, 10));

        add(new JLabel("Units (in/mm):"));
        unitComboBox = new JComboBox<>(new String[] {"mm", "in"});
        add(unitComboBox);

        add(new JLabel("Feed Rate (mm/min):"));
        feedRateField = new JTextField("500");
        add(feedRateField);

        add(new JLabel("Pause Time:"));
        pauseField = new JTextField("4");
        add(pauseField);

        add(new JLabel("File Type:"));
        fileTypeComboBox = new JComboBox<>(new String[] {".gcode", ".nc"});
        add(fileTypeComboBox);

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(e -> {
            confirmed = true;
            dispose();
        });

        cancelButton.addActionListener(e -> {
            confirmed = false;
            dispose();
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel);

        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Returns the typed text unparsed, so it may be empty or non-numeric.
     */
    public String getFeedRate() {
        return feedRateField.getText();
    }

    public String getUnits() {
        return (String) unitComboBox.getSelectedItem();
    }

    public String getPause() {
        return pauseField.getText();
    }

    public String getFileType() {
        return (String) fileTypeComboBox.getSelectedItem();
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
