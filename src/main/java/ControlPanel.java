/*
 * Builds a Swing form that shows and edits an editor's settings and its selected point, laid out
 * as label/field rows in a two-column grid. A single ControlPanelListener is created with this
 * panel and the PollutionEditor. It receives key and focus events from the text fields and action
 * events from the combo boxes, checkbox and delete button. setPanel and the setX through setairD2
 * methods copy editor values into the fields, multiplying distances by the editor scale. The get
 * methods parse field text back to floats and fall back to 0 when the text is not a number.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 *ControlPanel creates and manages the panel that holds all the controls
 */

public class ControlPanel extends JPanel {
    // labels
    private JLabel titleLabel;
    private JLabel valLabel;
    private JLabel wsLabel;
    private JLabel wdLabel;
    private JLabel scaleLabel;
    private JLabel sampleLabel;
    private JLabel xLabel;
    private JLabel yLabel;
    /**
     * Label texts stay fixed after construction, except gndSLabel and gndDLabel, which setPanel
     * relabels according to the selected point's type.
     */
    private JLabel gndSLabel;
    private JLabel gndDLabel;
    private JLabel airSLabel;
    private JLabel airD1Label;
    private JLabel airD2Label;

    // text fields
    private JTextField titleField;
    /**
     * valField is display-only: it is made non-editable, gets no name and no listener, and only
     * setPollution writes to it.
     */
    private JTextField valField;
    private JTextField wsField;
    private JTextField wdField;
    private JTextField scaleField;
    private JTextField sampleField;
    private JTextField xField;
    private JTextField yField;
    /**
     * The gndS and gndD fields hold either hill height and radius or ground strength and radius,
     * depending on the selected point's type.
     */
    private JTextField gndSField;
    private JTextField gndDField;
    /**
     * The three air fields are editable only when a selected point is not a hill; otherwise they
     * show "--".
     */
    private JTextField airSField;
    private JTextField airD1Field;
    private JTextField airD2Field;

    private JLabel newTypeLabel;
    private JLabel currentTypeLabel;
    /**
     * Both combo boxes list PPoint.getTypes(): newTypeComboBox supplies getType, and
     * currentTypeComboBox mirrors the selected point's type through setCurrentPointType.
     */
    private JComboBox newTypeComboBox;
    private JComboBox currentTypeComboBox;

    private JLabel visLabel;
    private JCheckBox visCheckBox;

    private JButton delButton;

    /**
     * One listener instance handles the events of every interactive control on the panel.
     */
    private ControlPanelListener cpl;
    private PollutionEditor pe;

    public ControlPanel(PollutionEditor pe) {
        this.pe = pe;
        // cpl is created while every component field is still null and is attached to the
        // components only after they are all built.
        cpl = new ControlPanelListener(this, this.pe);

        valLabel = new JLabel("Pollution at cursor:");
        valField = new JTextField("0.0");
        // Each text field gets a 70x20 preferred size, but the layout below also fills
        // horizontally, so fields can grow wider with the panel.
        valField.setPreferredSize(new Dimension(70, 20));
        valField.setEditable(false);

        titleLabel = new JLabel("Map title:");
        titleField = new JTextField("");
        titleField.setPreferredSize(new Dimension(70, 20));
        titleField.setName("titleField");

        wsLabel = new JLabel("Wind speed (km/h):");
        wsField = new JTextField("0.0");
        wsField.setPreferredSize(new Dimension(70, 20));
        wsField.setName("wsField");

        wdLabel = new JLabel("Wind direction:");
        wdField = new JTextField("0");
        wdField.setPreferredSize(new Dimension(70, 20));
        wdField.setName("wdField");

        scaleLabel = new JLabel("Scale (km):");
        // This starting text and the other defaults are overwritten by setPanel at the end of the
        // constructor with the editor's current values.
        scaleField = new JTextField(""+this.pe.getScale());
        scaleField.setPreferredSize(new Dimension(70, 20));
        scaleField.setName("scaleField");

        sampleLabel = new JLabel("Samples allowed:");
        sampleField = new JTextField("0");
        sampleField.setPreferredSize(new Dimension(70, 20));
        sampleField.setName("sampleField");

        visLabel = new JLabel("Results visible on click:");
        visCheckBox = new JCheckBox();
        visCheckBox.setName("visCheckBox");

        delButton = new JButton("Delete selected");
        delButton.setName("delButton");

        xLabel = new JLabel("x (km):");
        xField = new JTextField("0");
        xField.setPreferredSize(new Dimension(70, 20));
        xField.setName("xField");

        yLabel = new JLabel("y (km):");
        yField = new JTextField("0");
        yField.setPreferredSize(new Dimension(70, 20));
        yField.setName("yField");

        newTypeLabel = new JLabel("New point type:");
        newTypeComboBox = new JComboBox(PPoint.getTypes());
        newTypeComboBox.setName("newTypeComboBox");


        currentTypeLabel = new JLabel("Current point type:");
        currentTypeComboBox = new JComboBox(PPoint.getTypes());
        currentTypeComboBox.setName("currentTypeComboBox");

        gndSLabel = new JLabel("Hill height (m):");
        gndSField = new JTextField("0.0");
        gndSField.setPreferredSize(new Dimension(70, 20));
        gndSField.setName("gndSField");

        gndDLabel = new JLabel("Hill radius (km):");
        gndDField = new JTextField("0.0");
        gndDField.setPreferredSize(new Dimension(70, 20));
        gndDField.setName("gndDField");

        airSLabel = new JLabel("Air strength (ppm):");
        airSField = new JTextField("0.0");
        airSField.setPreferredSize(new Dimension(70, 20));
        airSField.setName("airSField");

        airD1Label = new JLabel("Air inner radius (km):");
        airD1Field = new JTextField("0.0");
        airD1Field.setPreferredSize(new Dimension(70, 20));
        airD1Field.setName("airD1Field");

        airD2Label = new JLabel("Air outer radius (km):");
        airD2Field = new JTextField("0.0");
        airD2Field.setPreferredSize(new Dimension(70, 20));
        airD2Field.setName("airD2Field");

        // Layout

        this.setLayout(new GridBagLayout());

        // One constraints object is reused for every add; GridBagLayout copies it on each add, so
        // every row resets gridx, the weights, fill and anchor before adding.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        // Labels go in column 0 with weightx 0 and right alignment, and fields go in column 1 with
        // weightx 1 and horizontal fill, so extra width goes only to the fields; weighty 1 on
        // every row spreads extra height evenly.
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(valLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(valField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(titleLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(titleField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(wsLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(wsField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(wdLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(wdField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(scaleLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(scaleField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(sampleLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(sampleField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(visLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // The checkbox keeps its natural size and is left-aligned instead of being stretched like
        // the text fields.
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        this.add(visCheckBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        // The anchor is set back to EAST here because the checkbox row left it at WEST.
        constraints.anchor = GridBagConstraints.EAST;
        this.add(newTypeLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(newTypeComboBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(currentTypeLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(currentTypeComboBox, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(xLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(xField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(yLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(yField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(gndSLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(gndSField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(gndDLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(gndDField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(airSLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(airSField, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(airD1Label, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(airD1Field, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        this.add(airD2Label, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(airD2Field, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // gridwidth 2 makes the delete button span both columns; it stays 2 for any later add.
        constraints.gridwidth = 2;
        this.add(delButton, constraints);

        constraints.gridy++;

        // listeners
        titleField.addKeyListener(cpl);
        // Every text field except titleField gets a focus listener as well as a key listener;
        // titleField has only the key listener above.
        wsField.addKeyListener(cpl);
        wsField.addFocusListener(cpl);
        wdField.addKeyListener(cpl);
        wdField.addFocusListener(cpl);
        scaleField.addKeyListener(cpl);
        scaleField.addFocusListener(cpl);
        sampleField.addKeyListener(cpl);
        sampleField.addFocusListener(cpl);
        xField.addKeyListener(cpl);
        xField.addFocusListener(cpl);
        yField.addKeyListener(cpl);
        yField.addFocusListener(cpl);
        gndSField.addKeyListener(cpl);
        gndSField.addFocusListener(cpl);
        gndDField.addKeyListener(cpl);
        gndDField.addFocusListener(cpl);
        airSField.addKeyListener(cpl);
        airSField.addFocusListener(cpl);
        airD1Field.addKeyListener(cpl);
        airD1Field.addFocusListener(cpl);
        airD2Field.addKeyListener(cpl);
        airD2Field.addFocusListener(cpl);

        // The combo boxes, checkbox and button all report through action events to the same
        // listener.
        newTypeComboBox.addActionListener(cpl);
        currentTypeComboBox.addActionListener(cpl);
        visCheckBox.addActionListener(cpl);
        delButton.addActionListener(cpl);

        // Runs last because it writes into every field and label created above; called any
        // earlier, it would reach components that are still null.
        setPanel();
    }

    /**
     * Scans currentTypeComboBox for the item whose PPoint type number equals type and selects it,
     * leaving the selection unchanged if none matches. JComboBox also fires an ActionEvent to cpl
     * when an item is selected this way.
     */
    private void setCurrentPointType(int type) {
        for (int i = 0; i < currentTypeComboBox.getItemCount(); i++) {
            if (type == PPoint.getTypeInt((String) currentTypeComboBox.getItemAt(i))) {
                currentTypeComboBox.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Set the values for the panel according to the current setting from the editor
     */
    public void setPanel() {
        titleField.setText(pe.getTitle());
        wsField.setText(""+ pe.getWindSpeed());
        wdField.setText(""+pe.getWindBearing());
        scaleField.setText(""+pe.getScale());
        sampleField.setText(""+pe.getSamples());
        visCheckBox.setSelected(pe.getResultsVisible());

        // check if the pe is initialized and if a point is selected
        if (pe == null || pe.getSelected() == -1) {
            // A getSelected() of -1 means no point is selected, so all seven point fields become
            // read-only and show "--".
            xField.setEditable(false);
            xField.setText("--");
            yField.setEditable(false);
            yField.setText("--");
            gndSField.setEditable(false);
            gndSField.setText("--");
            gndDField.setEditable(false);
            gndDField.setText("--");
            airSField.setEditable(false);
            airSField.setText("--");
            airD1Field.setEditable(false);
            airD1Field.setText("--");
            airD2Field.setEditable(false);
            airD2Field.setText("--");
        } else {
            // object selected
            if (pe.getPoint(pe.getSelected()).getType() == PPoint.TYPE_HILL) { // hill, no air values
                // Hills use only the ground pair, relabelled as height and radius, and their air
                // fields are disabled.
                this.setCurrentPointType(pe.getPoint(pe.getSelected()).getType());
                xField.setEditable(true);
                this.setX();
                yField.setEditable(true);
                this.setY();
                gndSField.setEditable(true);
                // Labels are set again on every call because an earlier selection of another type
                // may have changed them.
                gndSLabel.setText("Hill height (m):");
                this.setgndS();
                gndDField.setEditable(true);
                gndDLabel.setText("Hill radius (km):");
                this.setgndD();
                airSField.setEditable(false);
                airSField.setText("--");
                airD1Field.setEditable(false);
                airD1Field.setText("--");
                airD2Field.setEditable(false);
                airD2Field.setText("--");
            } else {
                // all other types
                this.setCurrentPointType(pe.getPoint(pe.getSelected()).getType());
                // Non-hill points reuse the same two fields as ground strength and radius and
                // enable all three air fields.
                xField.setEditable(true);
                this.setX();
                yField.setEditable(true);
                this.setY();
                gndSField.setEditable(true);
                gndSLabel.setText("Ground strength (ppm):");
                this.setgndS();
                gndDField.setEditable(true);
                gndDLabel.setText("Ground radius (km):");
                this.setgndD();
                airSField.setEditable(true);
                this.setairS();
                airD1Field.setEditable(true);
                this.setairD1();
                airD2Field.setEditable(true);
                this.setairD2();
            }
        }
    }

    /**
     * Shows the pollution value at the cursor position
     */
    public void setPollution(float val) {
        // Writes the value through string concatenation, so it appears in Java's default float
        // text form.
        valField.setText(""+val);
    }

    /**
     * Sets the text fields for the X and Y value, multiplying by scale
     */
    public void setX() {
        // The point's X is multiplied by the editor scale before display, so X 2 with scale 5
        // shows 10.
        if(pe == null || pe.getSelected() < 0)
            xField.setText("--");
        else
            xField.setText(""+ (pe.getPoint(pe.getSelected()).getX() * pe.getScale()));

    }

    public void setY() {
        if(pe == null || pe.getSelected() < 0)
            yField.setText("--");
        else
            yField.setText(""+ (pe.getPoint(pe.getSelected()).getY() * pe.getScale()));
    }

    /**
     * Strengths (S1 here, S2 in setairS) are shown as stored, without the scale multiplication
     * applied to the distance fields.
     */
    public void setgndS() {
        if (pe == null || pe.getSelected() < 0)
            gndSField.setText("--");
        else
            gndSField.setText(""+ pe.getPoint(pe.getSelected()).getS1());
    }

    /**
     * D1 is shown as a distance, multiplied by the scale like X and Y.
     */
    public void setgndD() {
        if (pe == null || pe.getSelected() < 0)
            gndDField.setText("--");
        else
            gndDField.setText(""+ (pe.getPoint(pe.getSelected()).getD1() * pe.getScale()));
    }

    public void setairS() {
        if (pe == null || pe.getSelected() < 0)
            airSField.setText("--");
        else
            airSField.setText(""+ pe.getPoint(pe.getSelected()).getS2());
    }

    /**
     * The air inner and outer radii come from D2 and D3, both multiplied by the scale like the
     * other distances.
     */
    public void setairD1() {
        if (pe == null || pe.getSelected() < 0)
            airD1Field.setText("--");
        else
            airD1Field.setText(""+ (pe.getPoint(pe.getSelected()).getD2() * pe.getScale()));
    }

    public void setairD2() {
        if (pe == null || pe.getSelected() < 0)
            airD2Field.setText("--");
        else
            airD2Field.setText(""+ (pe.getPoint(pe.getSelected()).getD3() * pe.getScale()));
    }

    // getters

    public String getType() {
        // Returns the type chosen for new points, not the selected point's type shown in
        // currentTypeComboBox.
        return (String) newTypeComboBox.getSelectedItem();
    }

    /**
     * Returns the number as typed, with no scale removed, so a field showing 10.0 returns 10.0.
     * The "--" placeholder, empty text and any other unparsable text give 0f, and the four get
     * methods below behave the same way.
     */
    public float getgndS() {
        try {
            return Float.parseFloat(gndSField.getText());
        } catch ( NumberFormatException e ) {
            return 0f;
        }
    }

    public float getgndD() {
        try {
            return Float.parseFloat(gndDField.getText());
        } catch ( NumberFormatException e ) {
            return 0f;
        }
    }

    public float getairS() {
        try {
            return Float.parseFloat(airSField.getText());
        } catch ( NumberFormatException e ) {
            return 0f;
        }
    }

    public float getairD1() {
        try {
            return Float.parseFloat(airD1Field.getText());
        } catch ( NumberFormatException e ) {
            return 0f;
        }
    }

    public float getairD2() {
        try {
            return Float.parseFloat(airD2Field.getText());
        } catch ( NumberFormatException e ) {
            return 0f;
        }
    }
}
