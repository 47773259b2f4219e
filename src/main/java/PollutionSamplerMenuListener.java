/*
 * Runs the load, save, exit or help action that matches the text of the clicked menu item, using
 * the main window as the parent of every dialog. Loading and saving ask for a file through a
 * chooser and show any failure in an error dialog instead of passing it on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PollutionSamplerMenuListener implements ActionListener {
	private PollutionSampler ps;

	public PollutionSamplerMenuListener(PollutionSampler ps) {
		this.ps = ps;
	}

	public void actionPerformed(ActionEvent e) {
		// The event source is cast to a menu item, so this listener must be attached only to menu
		// items; text that matches no constant does nothing.
		String action = ((JMenuItem) e.getSource()).getText();

		if (action.equals(PollutionSampler.FILE_LOAD)) load();
		else if (action.equals(PollutionSampler.FILE_SAVE)) save();
		else if (action.equals(PollutionSampler.FILE_EXIT)) exit();
		else if (action.equals(PollutionSampler.HELP_ABOUT)) helpAbout();
		else if (action.equals(PollutionSampler.HELP_HELP)) helpHelp();
	}
	
	public void load() {
		JFileChooser jfc = new JFileChooser();

		if (jfc.showOpenDialog(ps) == JFileChooser.APPROVE_OPTION) {
			try {
				ps.load(jfc.getSelectedFile().getAbsolutePath());
			} catch (IOException | NumberFormatException ioe) {
				JOptionPane.showMessageDialog(ps, "Error loading\n" + jfc.getSelectedFile().getName(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void save() {
		// The check runs before the chooser opens, so the user sees the shortfall, for example
		// "You must take 5 samples (3 taken)", without first picking a file.
		if (ps.getN() < ps.getSamples()) {
			JOptionPane.showMessageDialog(ps, "You must take " + ps.getSamples() + " samples\n(" + ps.getN() + " taken)", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JFileChooser jfc = new JFileChooser();

		if (jfc.showSaveDialog(ps) == JFileChooser.APPROVE_OPTION) {
			try {
				ps.save(jfc.getSelectedFile().getAbsolutePath());
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(ps, "Error saving\n" + jfc.getSelectedFile().getName(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void exit() {
		System.exit(0);
	}

	public void helpAbout() {
		JOptionPane.showMessageDialog(ps, "Pollution Sampler\n" +
			"Author: Jane Doe\n" +
			"(c)2005", 
			"About Pollution Sampler", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void helpHelp() {
		JOptionPane.showMessageDialog(ps, "See the manual", "Help for Pollution Sampler", JOptionPane.INFORMATION_MESSAGE);
	}

}
