/*
 * Builds the main window. It creates the editor and the control panel, links them, lays them side
 * by side, and adds File and Help menus whose items all report to one menu listener. The public
 * string constants serve both as menu item labels and as the text the listener matches, so each
 * command is identified by its label. load, save and export delegate to the editor, and load also
 * refreshes the panel so it shows the loaded data. main only constructs the window, which makes
 * itself visible.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class PollutionCreator extends JFrame {
  public static final String FILE_LOAD = "Load map";
  public static final String FILE_SAVE = "Save map";
  public static final String FILE_EXPORT_POL = "Export as BMP (pollution)";
  public static final String FILE_EXPORT_NO_POL = "Export as BMP (no pollution)";
  public static final String FILE_EXIT = "Exit";
  public static final String HELP_ABOUT = "About";
  public static final String HELP_HELP = "Help";
  private PollutionEditor pe;
  private ControlPanel cp;
  private PollutionCreatorMenuListener pcml;
  private JMenuBar jmb;
  
  public PollutionCreator() {
    super("Pollution Creator");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // The editor must exist before the panel, which takes it in its constructor. setControlPanel
    // then hands the panel to the editor's mouse listener, which calls it on every mouse event.
    pe = new PollutionEditor(this);
    cp = new ControlPanel(pe);
    pe.setControlPanel(cp);
    pcml = new PollutionCreatorMenuListener(this);
    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // The control panel has zero weight and keeps its natural size in the top-left corner. The
    // editor, added next with weight 1 and BOTH fill, takes all extra space on resize.
    getContentPane().add(cp, gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(pe, gbc);
    jmb = new JMenuBar();
    jmb.add(makeFileMenu());
    jmb.add(makeHelpMenu());
    setJMenuBar(jmb);
    pack();
    setVisible(true);
  }
  
  private JMenu makeFileMenu() {
    JMenu jm = new JMenu("File");
    jm.add(FILE_LOAD);
    jm.add(FILE_SAVE);
    jm.add(FILE_EXPORT_POL);
    jm.add(FILE_EXPORT_NO_POL);
    jm.addSeparator();
    jm.add(FILE_EXIT);
    // Separators occupy item slots, but JMenu.getItem returns null for them, hence the null check.
    for(int i = 0; i < jm.getItemCount(); i++)
      if(jm.getItem(i) != null)
        jm.getItem(i).addActionListener(pcml);
    return jm;
  }
  
  private JMenu makeHelpMenu() {
    JMenu jm = new JMenu("Help");
    jm.add(HELP_ABOUT);
    jm.addSeparator();
    jm.add(HELP_HELP);
    for(int i = 0; i < jm.getItemCount(); i++)
      if(jm.getItem(i) != null)
        jm.getItem(i).addActionListener(pcml);
    return jm;
  }
  
  public void load(String filename) throws IOException {
    pe.load(filename);
    cp.setPanel();
  }
  
  public void save(String filename) throws IOException {
    pe.save(filename);
  }
  
  public void export(String filename, boolean isPol) throws IOException {
    // The first flag is always true here; only isPol varies, chosen by which export menu item was
    // used.
    pe.exportAsBMP(filename, true, isPol);
  }
  
  public final static void main(String[] args) {
    new PollutionCreator();
  }
}
