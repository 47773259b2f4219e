/*
 * Carries out menu commands by matching the clicked item's text against the frame's label
 * constants. Each file command opens a JFileChooser, does nothing if it is cancelled, passes the
 * chosen absolute path to the frame, and reports failure in an error dialog naming the file. Exit
 * ends the process, and the two help items only show message dialogs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PollutionCreatorMenuListener implements ActionListener {
  private PollutionCreator pc;
  
  public PollutionCreatorMenuListener(PollutionCreator pc) {
    super();
    this.pc = pc;
  }
  
  public void actionPerformed(ActionEvent ae) {
    // Matching is by displayed text, so renaming a label needs only the constant changed, since
    // menu and listener both use it. Text that matches no constant is ignored.
    String source = ((JMenuItem)ae.getSource()).getText();
    if(source.equals(PollutionCreator.FILE_LOAD))
      load();
    else if(source.equals(PollutionCreator.FILE_SAVE))
      save();
    else if(source.equals(PollutionCreator.FILE_EXPORT_POL))
      export(true);
    else if(source.equals(PollutionCreator.FILE_EXPORT_NO_POL))
      export(false);
    else if(source.equals(PollutionCreator.FILE_EXIT))
      exit();
    else if(source.equals(PollutionCreator.HELP_ABOUT))
      helpAbout();
    else if(source.equals(PollutionCreator.HELP_HELP))
      helpHelp();
  }
  
  public void load() {
    JFileChooser jfc = new JFileChooser();
    // Cancelling the chooser does nothing. I/O and number errors become an error dialog naming the
    // file.
    if (jfc.showOpenDialog(pc) == JFileChooser.APPROVE_OPTION)
      try {
        pc.load(jfc.getSelectedFile().getAbsolutePath());
      } catch (IOException | NumberFormatException ioe) {
        JOptionPane.showMessageDialog(pc, "Error loading\n" + jfc.getSelectedFile().getName(), "Error", JOptionPane.ERROR_MESSAGE);
      }
  }
  
  public void save() {
    JFileChooser jfc = new JFileChooser();
    // Export also uses a save dialog, and its error dialog reuses the "Error saving" wording.
    if (jfc.showSaveDialog(pc) == JFileChooser.APPROVE_OPTION)
      try {
        pc.save(jfc.getSelectedFile().getAbsolutePath());
      } catch (IOException ioe) {
        JOptionPane.showMessageDialog(pc, "Error saving\n" + jfc.getSelectedFile().getName(), "Error", JOptionPane.ERROR_MESSAGE);
      }
  }
  
  public void export(boolean isPol) {
    JFileChooser jfc = new JFileChooser();
    if (jfc.showSaveDialog(pc) == JFileChooser.APPROVE_OPTION)
      try {
        pc.export(jfc.getSelectedFile().getAbsolutePath(), isPol);
      } catch (IOException ioe) {
        JOptionPane.showMessageDialog(pc, "Error saving\n" + jfc.getSelectedFile().getName(), "Error", JOptionPane.ERROR_MESSAGE);
      }
  }
  
  public void exit() {
    // Ends the JVM with status 0 at once, with no prompt and nothing saved.
    System.exit(0);
  }

  public void helpAbout() {
    JOptionPane.showMessageDialog(pc, "Pollution Creator\nAuthor: Alex Sample\n(c)2005", "About Pollution Creator", JOptionPane.INFORMATION_MESSAGE);
  }
  
  public void helpHelp() {
    JOptionPane.showMessageDialog(pc, "See the manual", "Help for Pollution Creator", JOptionPane.INFORMATION_MESSAGE);
  }
}
