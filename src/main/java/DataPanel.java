/*
 * Shows a pollution sampler's settings and the samples taken so far in a Swing panel, with a
 * button that takes another sample. The constructor builds a read-only settings area, the button
 * and a scrolled sample table stacked in one column, then wires the button to a DataPanelListener
 * on the same sampler. setPanel rewrites both text areas from the sampler's state; it runs once at
 * construction and again after each sample. Both refresh methods accept a null sampler and then
 * show only labels or headings.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DataPanel extends JPanel {
    private PollutionFieldSampler pfs;
    private JTextArea mapDataArea, sampleDataArea;
    private JButton takeButton;
    private JScrollPane samplePane;
    private DataPanelListener dpl;

    public DataPanel(PollutionFieldSampler pfs) {
        this.pfs = pfs;

        mapDataArea  = new JTextArea();
        mapDataArea.setEditable(false);
        takeButton  = new JButton("Take sample");
        takeButton.setName("takeButton");

        sampleDataArea = new JTextArea("\t\t\t\t\t");
        sampleDataArea.setEditable(false);
        // Tab size 5 keeps the tab-separated sample columns aligned.
        sampleDataArea.setTabSize(5);
        samplePane   = new JScrollPane(sampleDataArea,
                                       JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                       JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        setPanel();

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx      = 0;
        gbc.weightx    = 1.0;
        gbc.weighty    = 1.0;
        gbc.anchor     = GridBagConstraints.EAST;
        gbc.fill       = GridBagConstraints.HORIZONTAL;
        // Each component goes in column 0 on the next row, stretched across the width.
        gbc.gridy = 0;    add(mapDataArea, gbc); gbc.gridy++;
        add(takeButton, gbc); gbc.gridy++;
        add(samplePane, gbc); gbc.gridy++;

        dpl = new DataPanelListener(this, this.pfs);
        takeButton.addActionListener(dpl);
    }
    public void setMapData() {        
        if (pfs == null) {
            mapDataArea.setText(     "\nResults visible:"
                                +    "\nScale:"
                                +    "\nWind speed:"
                                +    "\nWind direction"
                                +    "\nSamples:"
                                +    "\nTaken:"
                                );
        } else {
            String text = pfs.getTitle() + "\n";
            text += ("Results visible: " + (pfs.getResultsVisible() ? "Yes" : "No") + "\n");
            text += ("Scale: " + pfs.getScale() + "km\n");
            text += ("Wind speed: " + pfs.getWindSpeed() + "km/h\n");
            text += ("Wind direction: " + pfs.getWindBearing() + "\n");
            text += ("Samples: " + pfs.getN() + "/" + pfs.getSamples());
            mapDataArea.setText(text);
        }
    }

    public void setSampleData() {
        sampleDataArea.setText("\tx/km\ty/km\tp/ppm \n");
        // With no sampler, only the column headings are shown.
        if (pfs == null) return;
        // Pollution values show as "--" until every planned sample is taken or results are made
        // visible. For example, with 3 of 5 samples taken and results hidden, rows 1 to 3 show
        // coordinates only.
        boolean dataVisible = (pfs.getN() == pfs.getSamples()) || pfs.getResultsVisible();
        for (int i = 0; i < pfs.getSamples(); ++i) {
            // Only the first getN() samples produce rows, and rows are numbered from 1.
            if (i < pfs.getN()) {
                String xstring = floatToString(pfs.getX(i)) + "\t";
                String ystring = floatToString(pfs.getY(i)) + "\t";
                String pstring = (dataVisible ? floatToString(pfs.getP(i)) : "--");
                sampleDataArea.append(i + 1 + "\t" + xstring + ystring + pstring + "\n");
            }
        }
        if (sampleDataArea.isVisible()) {
            // The pane reports zero width before it has been laid out, so these size hints are
            // applied only on later refreshes. They keep its current width, with a preferred
            // height of 300 and a minimum of 100.
            int width = samplePane.getSize().width;
            if (width != 0) {
                samplePane.setPreferredSize(new Dimension(width, 300));
                samplePane.setMinimumSize(new Dimension(width, 100));
            }
        }
    }

    public void setPanel() {
        setMapData();
        setSampleData();
    }

    /**
     * BigDecimal turns Float.toString's exponent form into plain digits, and the result is then
     * cut to two decimals without rounding. For example, 2.999 gives "2.99", 3.5 gives "3.50", and
     * 1.0E10 has no point in plain form, so it gives "10000000000.00".
     */
    private static String floatToString(float f) {
        String fstring = new BigDecimal(Float.toString(f)).toPlainString();
        int i = fstring.indexOf(".");
        if (i == -1) {
            return fstring + ".00";
        } else if (i == fstring.length() - 2) {
            return fstring + "0";
        } else return fstring.substring(0, i + 3);
    }

}
