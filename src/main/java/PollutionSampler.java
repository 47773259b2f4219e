/*
 * Builds the main window: a data panel beside a sampling field, with File and Help menus that all
 * report to one shared listener. That listener calls back into load and save, which pass the work
 * to the field sampler and keep the data panel and the Save item in step with it.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class PollutionSampler extends JFrame {
	public static final String FILE_LOAD = "Load map";
	public static final String FILE_SAVE = "Save data";
	public static final String FILE_EXIT = "Exit";
	public static final String HELP_ABOUT = "About";
	public static final String HELP_HELP = "Help";
	
	private PollutionFieldSampler pfs;
	private DataPanel dp;
	private PollutionSamplerMenuListener psml;
	private JMenuBar jmb;

	/**
	 * The field sampler is created first because the data panel takes it, and the listener is
	 * created before the menus because both menu builders attach it.
	 */
	public PollutionSampler() {
		super("Pollution Sampler");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pfs = new PollutionFieldSampler(this);
		dp = new DataPanel(pfs);
		psml = new PollutionSamplerMenuListener(this);

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(dp, gbc);

		// Only the field sampler has weight, so it alone grows when the window is resized.
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(pfs, gbc);

		jmb = new JMenuBar();

		jmb.add(makeFileMenu());
		jmb.add(makeHelpMenu());

		setJMenuBar(jmb);

		pack();
		setVisible(true);
	}

	private JMenu makeFileMenu() {
		JMenu jm = new JMenu("File");
		// Items built from these strings carry them as their text, which is what the listener
		// matches on.
		jm.add(FILE_LOAD);
		jm.add(FILE_SAVE);
		
		// Initially save button set to disabled
		jm.getMenuComponent(jm.getMenuComponentCount()-1).setEnabled(false);
		
		// The separator takes an item index, but getItem returns null for it, so the listener
		// loops need their null checks.
		jm.addSeparator();
		jm.add(FILE_EXIT);

		// Add the listeners.
		for(int loop = 0; loop < jm.getItemCount(); loop++)
			if (jm.getItem(loop) != null) 
				jm.getItem(loop).addActionListener(psml);

		return jm;
	}
	
	private JMenu makeHelpMenu() {
		JMenu jm = new JMenu("Help");
		jm.add(HELP_ABOUT);
		jm.addSeparator();
		jm.add(HELP_HELP);

		for (int loop = 0; loop < jm.getItemCount(); loop++)
			if (jm.getItem(loop) != null)
				jm.getItem(loop).addActionListener(psml);

		return jm;
	}
	
	/**
	 * Turns Save (component 1 of menu 0) off for the newly loaded map.
	 */
	public void load(String s) throws IOException {
		pfs.load(s);
		dp.setPanel();

		// Disable save button
		getJMenuBar().getMenu(0).getMenuComponent(1).setEnabled(false);
	}
	
	public void save(String s) throws IOException {
		// With, say, 3 of 5 samples taken this throws an IOException whose message is the path.
		if (pfs.getN() < pfs.getSamples()) throw new IOException(s);
		else pfs.save(s);
	}
	
	public int getN() {
		return pfs.getN();
	}
	
	public int getSamples() {
		return pfs.getSamples();
	}
	
	// Main section
	public final static void main(String[] args) {
		new PollutionSampler();
	}

}
