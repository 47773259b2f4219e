/*
 * Lets a user pick positions on the pollution field and record a pollution reading at each one.
 * setPoint stores a pending position in scaled units, and takeSample converts it back to pixels,
 * reads getPollution there and appends the result to the parallel x, y and p arrays. paint
 * overlays the samples on the parent's drawing. load has to run before any sampling, because it
 * sizes the arrays from the file's sample count; until then both that count and n are zero, so
 * setPoint and takeSample return at once.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Subclass of PollutionField that allows sampling, as the name indicates.
 *
 * @see PollutionField
 */
public class PollutionFieldSampler extends PollutionField {
	//************************************************Fields
	private float[] x, y, p;
	private float xs, ys;
	private int n, selected;
    private JFrame parent;
	//************************************************Fields

	public PollutionFieldSampler(Frame parent) {
		super(parent);
		// The parent must really be a JFrame, or this cast throws; takeSample reaches its menu
		// bar.
		this.parent = (JFrame)parent;
        selected = -1;
		// -1 marks that no point is pending, and takeSample rejects negative coordinates.
		ys = -1F;
		xs = -1F;
		setDrawHeight(true);
		setDrawVisibleBuildings(true);
		addMouseListener(new PollutionSamplerMouseListener(this));
	}

	/**
	 * Loads from .ppf file.
	 * 
	 * @param file the name of the file
	 */
	public void load(String file) throws IOException, FileNotFoundException, NumberFormatException {
		super.load(file);
		// storage for the samples
		x = new float[getSamples()];
		y = new float[getSamples()];
		p = new float[getSamples()];
	    n = 0;
        selected = -1;
		ys = -1F;
		xs = -1F;
    }

	public void save(String fileName) throws IOException {
		FileWriter fw = new FileWriter(fileName);
		for (int i=0;i<n;i++)
			fw.write("" + x[i] + "\t" + y[i] + '\t' + p[i] + "\n");
		fw.close();
    }

    public void setSelected(int t) {
        selected = t;
    }

	public void setPoint(int px, int py) {
		if (n==getSamples()) return;
		// With a scale of 5 and a width of 500, pixel 100 becomes 1.0.
		xs = px*getScale()/getSize().width;
		ys = py*getScale()/getSize().height;
		paint(null);
	}

	public void takeSample() {
		if (n==getSamples()) return;
		if (xs<0 || ys<0) return;
		x[n] = xs;
		y[n] = ys;
		// This reverses setPoint's scaling, so 1.0 maps back to pixel 100.
		p[n] = getPollution((int)(xs*getSize().width/getScale()), (int)(ys*getSize().height/getScale()));
		n++;
		xs = ys = -1F;
		// Taking the last sample enables the second item of the first menu.
		if (n==getSamples()) parent.getJMenuBar().getMenu(0).getMenuComponent(1).setEnabled(true);
		paint(null);
	}
	
	public void paint(Graphics unused) {
		super.paint(null);
		Graphics g = getGraphics();
		g.setColor(Color.YELLOW);
		for (int i=0;i<n;i++) {
			int x0 = (int)(x[i]*getSize().width/getScale());
			int y0 = (int)(y[i]*getSize().height/getScale());
			g.drawLine(x0-6,y0-6,x0+6,y0+6);
			g.drawLine(x0-6,y0+6,x0+6,y0-6);
			if (i==selected) {
				g.setColor(Color.MAGENTA);
				g.drawArc((int)(x[i]*getSize().width/getScale())-6, (int)(y[i]*getSize().height/getScale())-6,12,12,0,360);
				g.setColor(Color.YELLOW);
			}
		}
		// The pending cross is drawn only when both coordinates are strictly positive.
		if (xs>0 && ys>0) {
			g.setColor(Color.MAGENTA);
			int x0 = (int)(xs*getSize().width/getScale());
			int y0 = (int)(ys*getSize().height/getScale());
			g.drawLine(x0-6,y0-6,x0+6,y0+6);
			g.drawLine(x0-6,y0+6,x0+6,y0-6);
		}
		g.dispose();
	}

	public float getX(int index) {
		if (index<0 || index>=n) return -1F;
		return x[index];
	}
	
	public float getY(int index) {
		if (index<0 || index>=n) return -1F;
		return y[index];
	}
	
	public float getP(int index) {
		if (index<0 || index>=n) return -1F;
		return p[index];
	}

	public int getN() {
		return n;
	}
}
