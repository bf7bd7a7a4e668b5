package ca.lorratix.glo2004.gui;

import ca.lorratix.glo2004.Utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Représente le panneau de configuration de la grille.
 */
public class GridConfigPanel extends JPanel {
    private JToggleButton gridToggle;
    private JButton magnetismButton;
    /**
     * Icon shown while magnetism is off.
     */
    private final ImageIcon inactiveMagnetIcon;
    /**
     * Icon shown while magnetism is on.
     */
    private final ImageIcon activeMagnetIcon;
    private JTextField gridSizeField;
    private DrawingPanel drawingPanel;
    private JComboBox<String> unitComboBox;

    /**
     * Constructeur de la classe représentant le panneau de configuration de la grille avec des composants
     * prédéfinis à l'intérieur.
     * 
     * @param drawingPanel
     *            Panneau de dessin dont la grille est configurée
     */
    public GridConfigPanel(DrawingPanel drawingPanel) {

        this.drawingPanel = drawingPanel;
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("Grid"));

        // Button for turning grid on and off
        gridToggle = new JToggleButton();
        gridToggle.setText("OFF");
        gridToggle.setFont(new Font("Arial", Font.BOLD, 12));
        gridToggle.setFocusPainted(false);
        gridToggle.setBackground(Color.LIGHT_GRAY);

        // Button for turning on and off magnetism
        magnetismButton = new JButton();

        // Text field for the square size of the grid
        gridSizeField = new JTextField(10);

        unitComboBox = new JComboBox<>(new String[] {"mm", "cm", "m", "po", "pi"});

        // ImageIcons
        ImageIcon activeIcon = new ImageIcon();
        // Both icons start empty so they are still assigned if the URL is malformed. The final
        // fields below need a value either way.
        ImageIcon inactiveIcon = new ImageIcon();
        try {
            URL activeMagnet =
                    new URL("https://cdn-icons-png.flaticon.com/512/3989/3989601.png");
            URL inactiveMagnet =
                    new URL("https://static.vecteezy.com/system/resources/thumbnails/014/494/432/small_2x/horseshoe-magnet-icon-with-lightning-shaped-attraction-png.png");

            activeIcon = new ImageIcon(activeMagnet);
            inactiveIcon = new ImageIcon(inactiveMagnet);
            // Both images are scaled to 35 x 25 to fit the button.
            Image resizedImage =
                    activeIcon.getImage().getScaledInstance(35, 25, Image.SCALE_SMOOTH);
            Image resizedImage2 =
                    inactiveIcon.getImage().getScaledInstance(35, 25, Image.SCALE_SMOOTH);
            activeIcon = new ImageIcon(resizedImage);
            inactiveIcon = new ImageIcon(resizedImage2);
            magnetismButton.setIcon(drawingPanel.isMagnetic() ? activeIcon : inactiveIcon);

            // Toggle the grid
            gridToggle.setSelected(drawingPanel.isGridEnabled());
            if (drawingPanel.isGridEnabled()) {
                gridToggle.setText("ON");
                gridToggle.setBackground(Color.BLUE);

            } else {
                gridToggle.setText("OFF");
                gridToggle.setBackground(Color.RED);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            magnetismButton.setText("Erreur : image");
            magnetismButton.setForeground(Color.RED);
        }

        // Label for the grid
        JLabel gridSizeLabel = new JLabel("Taille des carreaux :");

        // Layout of the grid components
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds only the label, spanning columns 1-2 above the size field and the unit box.
        // Row 1 holds the toggle, field, unit box and magnet button.
        gbc.insets = new Insets(5, 6, 5, 6);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        add(gridToggle, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        add(gridSizeLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        add(gridSizeField, gbc);

        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        add(unitComboBox, gbc);


        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        add(magnetismButton, gbc);



        /* **************************************ACTION LISTENER****************************************** */
        /*
         * Functionnal when toggle buton has been clicked
         */
        gridToggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new grid setting comes from the button's own selected state, not from
                // drawingPanel.
                boolean activated = gridToggle.isSelected();
                drawingPanel.setGridEnabled(activated);

                if (activated) {
                    gridToggle.setText("ON");
                    gridToggle.setBackground(Color.BLUE);
                } else {
                    gridToggle.setText("OFF");
                    gridToggle.setBackground(Color.RED);
                }
            }
        });

        // Assigned after the try block so each final field is set exactly once on every path.
        inactiveMagnetIcon = inactiveIcon;
        activeMagnetIcon = activeIcon;

        /*
         * Functionnal when Button to active the magnetism of the grid has been clicked
         */
        magnetismButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the state before flipping it, so the icon below shows the new state. A
                // false value here means magnetism is now on.
                boolean isMagnetic = drawingPanel.isMagnetic();
                drawingPanel.setMagnetic(!isMagnetic);

                System.out.println(isMagnetic ? "Magnétisme désactivé" : "Magnétisme activé");

                if (!isMagnetic) {
                    magnetismButton.setIcon(activeMagnetIcon);
                } else {
                    magnetismButton.setIcon(inactiveMagnetIcon);
                }
            }
        });

        /*
         * Functionnal when text field of the size of the squares are written
         */
        gridSizeField.addActionListener(new ActionListener() {
            // Fires when Enter is pressed in the field.
            @Override
            public void actionPerformed(ActionEvent e) {
                String unitUsed = (String) unitComboBox.getSelectedItem();
                String sizeText = gridSizeField.getText();

                try {
                    // Text that is not a number throws and shows the second message. Zero,
                    // negative or NaN values show the first one.
                    double size = Double.parseDouble(sizeText);

                    if (size > 0 && unitUsed != null) {

                        // The size is in the unit chosen in the combo box and is converted to
                        // pixels before being passed on.
                        size = Utils.convertValueToPixel(size, unitUsed);
                        drawingPanel.setGridSize(size);
                    } else {
                        JOptionPane.showMessageDialog(GridConfigPanel.this,
                                "Veuillez entrer un nombre supérieur à 0.");
                    }

                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(GridConfigPanel.this,
                            "Veuillez entrer un nombre valide.");
                }
            }
        });

    }


    /**
     * Permet la mise à jour des données sur le menu.
     * 
     * @param gridSquare
     *            Taille des carreaux du grid
     * @param isGridEnabled
     *            Booléen afin de savoir si la grille est affichée
     * @param isMagnetic
     *            Booléen afin de savoir si la grille est magnétique ou non
     */
    public void update(int gridSquare, boolean isGridEnabled, boolean isMagnetic) {
        // The size is shown in the chosen unit, except while it is being typed.
        if (!gridSizeField.isFocusOwner()) {
            gridSizeField.setText("" + Utils.convertValueToUnit(gridSquare, (String) unitComboBox.getSelectedItem()));
        }
        gridToggle.setSelected(isGridEnabled);
        if (isGridEnabled) {
            gridToggle.setText("ON");
            gridToggle.setBackground(Color.BLUE);
        } else {
            gridToggle.setText("OFF");
            gridToggle.setBackground(Color.RED);
        }
        magnetismButton.setIcon(isMagnetic ? activeMagnetIcon : inactiveMagnetIcon);
    }

}
