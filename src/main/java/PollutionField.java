import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <p>Defines a field suitable for defining and evaluating air pollution fields.</p>
 * <p>This currently only works for square fields!</p>
 */
public class PollutionField extends Canvas {
	//*********************************************************CONSTANTS*****************************************************************//
	public static final int DEFAULT_PITCH = 20;
	//*********************************************************CONSTANTS*****************************************************************//
	//**********************************************************FIELDS*******************************************************************//
	private PPoint[] points;
	private int gridPitch, npoints;
	protected Image foreground, background;
	private String title;
	private Frame parent;
	private boolean resultsVisible;
	private boolean height;
	private boolean pollution;
	private boolean hilltops;
	private boolean visibles;
	private boolean invisibles;
	private float windspeed;
	private float scale;
	private int windbearing;
    // in degrees!
	private int nsamples;
	//**********************************************************FIELDS*******************************************************************//

/************************************************************SET-UPS******************************************************************/

	/**
	 * Constructs a pollution field with the default grid pitch and number of points.
	 *
	 * @param parent The daddy
	 */
	public PollutionField(Frame parent) {
		this.parent = parent;
		create(DEFAULT_PITCH,20);
	 }

	/**
	 * Constructs a pollution field with definable resolution.
	 *
	 * @param parent The daddy
	 * @param gridPitch The distance between nodes on the grid in pixels
	 */
	public PollutionField(Frame parent, int gridPitch) {
		this.parent = parent;
		create(gridPitch, 20);
    }

	/**
	 * Constructs a pollution field with definable resolution and number of PPoints.
	 *
	 * @param parent The daddy
	 * @param gridPitch The distance between nodes on the grid in pixels
	 * @param maxPoints How many points are reserved
	 */
	public PollutionField(Frame parent, int gridPitch, int maxPoints) {
		this.parent = parent;
		create(gridPitch, maxPoints);
    }

	/**
	 * Sets up the whole field.
	 *
	 * @param gridPitch the resolution
	 * @param maxPoints the maximum number of points
	 */
    public void create(int gridPitch, int maxPoints) {
    	// The field starts at 500x500 pixels; paint later shrinks any non-square size to a square.
    	setSize(500,500);
    	points = new PPoint[maxPoints];
    	npoints = 0;
    	this.gridPitch = gridPitch;
		title = "";
		// Every drawing layer and marker set starts hidden until its setter enables it.
		hilltops = pollution = height = invisibles = visibles = resultsVisible = false;
		windspeed = 0.0F;
		scale = 5.0F;
		nsamples = windbearing = 0;
	}

	/**
	 * Reads from a .ppf file, a custom file format.
	 *
	 * @param fileName the name of the file we're loading
	 */
	public void load(String fileName) throws IOException,FileNotFoundException,NumberFormatException {
		FileReader fr = new FileReader(fileName);
		char[] buffer = new char[80];
		String inText = "";
		for (int i = fr.read(buffer);i!=-1;i=fr.read(buffer)) {
			inText = inText + new String(buffer,0,i);
        }
		fr.close();
		// Strips every carriage return (char 13) so that CRLF files split into the same lines as
		// LF files.
		while (inText.indexOf(13)>-1)
			inText = inText.substring(0,inText.indexOf(13)) + inText.substring(1+inText.indexOf(13));
		// Line 1 is a header of seven comma-separated values, in the order save writes them. Line
		// 2 is the title. Each following line is one PPoint.
		StringTokenizer st = new StringTokenizer(inText, "\n");
		StringTokenizer header = new StringTokenizer(st.nextToken(), ",");
		// Everything is read into locals first, so a file that fails to parse leaves the field as it
		// was.
		int n = Integer.parseInt(header.nextToken());
		int pitch = Integer.parseInt(header.nextToken());
        boolean visible = Boolean.parseBoolean(header.nextToken());
        float speed = Float.parseFloat(header.nextToken());
        float s = Float.parseFloat(header.nextToken());
        int bearing = Integer.parseInt(header.nextToken());
        int samples = Integer.parseInt(header.nextToken());
        // Drops the seven-character "Title: " prefix that save writes before the title.
        String t = st.nextToken().substring(7);
		// The array is sized exactly to the loaded count; addPPoint grows it when more points are
		// added.
		PPoint[] loaded = new PPoint[n];
		for (int i=0;i<n;i++) loaded[i] = new PPoint(st.nextToken());
		npoints = n; gridPitch = pitch; resultsVisible = visible;
		windspeed = speed; scale = s; windbearing = bearing; nsamples = samples;
		points = loaded;
		setTitle(t);
		// Rebuilds the image from the loaded points so the display matches the file.
		recalculate();
    }

	/**
	 * Save in .ppf format.
	 *
	 * @param fileName the name of the file we are writing
	 */
	public void save(String fileName) throws IOException {
		String outText = "";
		// The header order must match the order that load parses it in.
		outText = outText + npoints + "," + gridPitch + "," + resultsVisible + "," + windspeed + "," + scale + "," + windbearing + "," + nsamples + "\n";
		outText = outText + "Title: " + title + "\n";
		for (int i=0;i<npoints;i++) outText = outText + points[i].save() + "\n";
		FileWriter fw = new FileWriter(fileName);
		fw.write(outText);
		fw.close();
    }

	/**
	 * Saves as a 2D .bmp image.
	 *
	 * @param file the file to write
	 * @param drawHeight whether to draw the height contours
	 * @param drawPollution whether to draw the pollution contours
	 */
	public void exportAsBMP(File file, boolean drawHeight, boolean drawPollution) throws IOException {
		exportAsBMP(file.getAbsolutePath(), drawHeight, drawPollution);
	}

	/**
	 * Saves as a 2D .bmp image.
	 *
	 * @param fileName the name of the file to write
	 * @param drawHeight whether to draw the height contours
	 * @param drawPollution whether to draw the pollution contours
 	 */
	public void exportAsBMP(String fileName, boolean drawHeight, boolean drawPollution) throws IOException {
		Dimension fieldSize = getSize();
		BMP bmp = new BMP(fieldSize.width, fieldSize.height);
		// Fills the whole image white first, so the contours and boxes drawn next sit on a white
		// background.
		bmp.fillRect(0,0,fieldSize.width,fieldSize.height,(byte)0xFF,(byte)0xFF,(byte)0xFF);
		if (drawHeight) {
			drawHeight(bmp);
		}
		if (drawPollution) {
			drawPollution(bmp);
		}
		// Only visible sources get a box, matching the visible-building markers drawn on screen.
		for (int i=0;i<getN();i++) if (points[i].getType()==PPoint.TYPE_VISIBLE_SOURCE) {
			// Point coordinates are fractions of the field, so they are scaled by the image size.
			int x = (int)(points[i].getX()*fieldSize.width);
			int y = (int)(points[i].getY()*fieldSize.height);
			bmp.drawRect(x-3,y-3,x+3,y+3,(byte)0x00,(byte)0xFF,(byte)0xFF);
        }
		bmp.save(fileName);
    }
/************************************************************SET-UPS******************************************************************/

/**********************************************************DRAWING MECHANICS**********************************************************/

	// Sums the contributions of hilltop points (isHeight) or of buildings at every grid node
	private float[][] setGrid(boolean isHeight) {
		Dimension fieldSize = getSize();
		// Turns the bearing in degrees into a wind vector. Bearing 0 gives (0, windspeed); bearing
		// 90 gives (-windspeed, about 0).
		float xs = -(float)(windspeed * Math.sin(Math.PI * windbearing / 180.0));
		float ys = (float)(windspeed * Math.cos(Math.PI * windbearing / 180.0));
		// The node count includes both edges. For a 500-pixel side and pitch 20 this is 1 + 501/20
		// = 26 nodes, at 0, 20, ..., 500.
		float[][] array = new float[1 + (fieldSize.width + 1) / gridPitch][1 + (fieldSize.height + 1) / gridPitch];
		for (int i = 0; i < npoints; i++) {
			// Hills add to the height grid; every other type adds to the pollution grid.
			if ((points[i].getType() == PPoint.TYPE_HILL) == isHeight) {
				for (int j = 0; j < array.length; j++) {
					for (int k = 0; k < array[0].length; k++) {
						// Node positions are passed to getVal as fractions of the field size.
						array[j][k] += points[i].getVal(((float) j * gridPitch) / fieldSize.width, ((float) k * gridPitch) / fieldSize.height, xs, ys);
					}
				}
			}
		}
		return array;
	}

	// Finds the contour segments crossing a triangle, one per multiple of the interval;
	// each row holds both end points and the contour level
	private int[][] drawLines(float[] xs, float[] ys, float[] values) {
        // Takes the smallest and largest of the three corner values.
        float top = values[0], bottom = values[0];
        for (int i = 1; i < 3; i++) {
            if (values[i] < bottom) bottom = values[i];
            if (values[i] > top) top = values[i];
        }
		int interval = 10;
        // Lower becomes the first multiple of the interval above the smallest corner value, so no
        // level runs along an edge of equal corners. For a bottom of 3 it steps from 0 to 10.
        int lower = interval * ((int) (bottom / interval));
        if (lower <= bottom) lower += interval;
		int upper = interval * (1 + (int) (top / interval));
        if (lower > top) upper -= interval;
        // Null means no contour level falls inside this triangle.
        if (upper < lower) return null;
        int[][] data = new int[(upper - lower) / interval][5];
		// Sorts the three corners in place by value, carrying their coordinates along. The
		// callers' arrays are changed, so callers refill them before each call.
		for (int i = 0; i < 3; i++) {
			for (int j = i + 1; j < 3; j++) {
				if (values[j] < values[i]) {
					float temp = values[j];
					values[j] = values[i];
					values[i] = temp;
					temp = xs[j];
					xs[j] = xs[i];
					xs[i] = temp;
					temp = ys[j];
					ys[j] = ys[i];
					ys[i] = temp;
				}
			}
		}
        int counter = 0;
        int level = lower;
        // walk up the two short edges, pairing each with the long edge from the lowest corner
		for (int edge = 0; edge < 2; edge++) {
			// Level is not reset between the two edges. Levels up to the middle corner pair edge
			// 0-1 with the long edge 0-2; the remaining levels pair edge 1-2 with it.
			for (; level <= values[edge + 1]; level += interval) {
				int j = linInterp(values[edge], xs[edge], values[edge + 1], xs[edge + 1], level);
				int k = linInterp(values[edge], ys[edge], values[edge + 1], ys[edge + 1], level);
				int l = linInterp(values[0], xs[0], values[2], xs[2], level);
				int m = linInterp(values[0], ys[0], values[2], ys[2], level);
				data[counter][0] = j;
	            data[counter][1] = k;
				data[counter][2] = l;
	            data[counter][3] = m;
	            // The level is kept in the fifth column so the caller can colour the line by it.
	            data[counter][4] = level;
	            counter++;
	        }
		}
		return data;
    }
/**********************************************************DRAWING MECHANICS**********************************************************/

/**********************************************************DRAWING FUNCTION***********************************************************/
	protected void drawHeight(Graphics g) {
		drawHeight(g, null);
	}
	
	protected void drawHeight(BMP bmp) {
		 drawHeight(null, bmp);
	}
	
	protected void drawHeight(Graphics g, BMP bmp) {
		float[][] field = setGrid(true);
		if (g != null) {
			g.setColor(Color.GREEN);
		}
		// working values
		float[] values = new float[3];
		float[] xs = new float[3];
		float[] ys = new float[3];
		// Each grid cell is split into two triangles that share the diagonal from (i-1, j) to (i,
		// j-1). This first triangle uses the lower-left corner.
		for (int i = 1; i < field.length; i++) {
			for (int j = 1; j < field[0].length; j++) {
				values[0] = field[i - 1][j - 1];
				xs[0] = (i - 1) * gridPitch;
				ys[0] = (j - 1) * gridPitch;
				values[1] = field[i - 1][j];
				xs[1] = (i - 1) * gridPitch;
				ys[1] = j * gridPitch;
				values[2] = field[i][j - 1];
				xs[2] = i * gridPitch;
				ys[2] = (j - 1) * gridPitch;
				int[][] line = drawLines(xs, ys, values);
				if (line != null) {
					for (int k = 0; k < line.length; k++) {
						if (g != null) {
							g.drawLine(line[k][0], line[k][1], line[k][2], line[k][3]);
						} else {
							bmp.drawLine(line[k][0], line[k][1], line[k][2], line[k][3],(byte)0,(byte)255,(byte)0);
						}
					}
				}
				// This second triangle uses the opposite corner (i, j) and covers the rest of the
				// cell.
				values[0] = field[i][j];
				xs[0] = i * gridPitch;
				ys[0] = j * gridPitch;
				values[1] = field[i - 1][j];
				xs[1] = (i - 1) * gridPitch;
				ys[1] = j * gridPitch;
				values[2] = field[i][j - 1];
				xs[2] = i * gridPitch;
				ys[2] = (j - 1) * gridPitch;
				line = drawLines(xs, ys, values);
				if (line != null) {
					for (int k = 0; k < line.length; k++) {
						if (g != null) {
							g.drawLine(line[k][0], line[k][1], line[k][2], line[k][3]);
						} else {
							bmp.drawLine(line[k][0], line[k][1], line[k][2], line[k][3],(byte)0,(byte)255,(byte)0);
						}
					}
				}
			}
		}
	}

	protected void drawPollution(Graphics g) {
		drawPollution(g, null);
	}
	
	protected void drawPollution(BMP bmp) {
		 drawPollution(null, bmp);
	}
	
	protected void drawPollution(Graphics g, BMP bmp) {
		float maxField = 0;
		float[][] field = setGrid(false);
		// The largest node value sets the brightest contour colour.
		maxField = field[0][0];
		for (int i = 0; i < field.length; i++) {
			for (int j = 0; j < field[0].length; j++) {
				if (field[i][j] > maxField) {
					maxField = field[i][j];
				}
			}
		}
		// working values
		float[] values = new float[3];
		float[] xsCoors = new float[3];
		float[] ysCoors = new float[3];
		for (int i = 1; i < field.length; i++) {
			for (int j = 1; j < field[0].length; j++) {
				values[0] = field[i - 1][j - 1];
				xsCoors[0] = (i - 1) * gridPitch;
				ysCoors[0] = (j - 1) * gridPitch;
				values[1] = field[i - 1][j];
				xsCoors[1] = (i - 1) * gridPitch;
				ysCoors[1] = j * gridPitch;
				values[2] = field[i][j - 1];
				xsCoors[2] = i * gridPitch;
				ysCoors[2] = (j - 1) * gridPitch;
				int[][] line = drawLines(xsCoors, ysCoors, values);
				if (line != null) {
					for (int k = 0; k < line.length; k++) {
                        // Red runs from 63 up to 255 as the level approaches maxField. A level of
                        // 50 with a maximum of 100 gives 63 + 96 = 159.
                        int r = 63 + (int) ((192.0F * line[k][4]) / maxField);
						if (g != null) {
							g.setColor(new Color(r, 0, 0));
							g.drawLine(line[k][0], line[k][1], line[k][2], line[k][3]);
						} else {
							bmp.drawLine(line[k][0], line[k][1], line[k][2], line[k][3],(byte)r,(byte)0,(byte)0);
						}
					}
				}
				values[0] = field[i][j];
				xsCoors[0] = i * gridPitch;
				ysCoors[0] = j * gridPitch;
				values[1] = field[i - 1][j];
				xsCoors[1] = (i - 1) * gridPitch;
				ysCoors[1] = j * gridPitch;
				values[2] = field[i][j - 1];
				xsCoors[2] = i * gridPitch;
				ysCoors[2] = (j - 1) * gridPitch;
				line = drawLines(xsCoors, ysCoors, values);
				if (line != null) {
					for (int k = 0; k < line.length; k++) {
                        int r = 63 + (int) ((192.0F * line[k][4]) / maxField);
                        if (g != null) {
                            g.setColor(new Color(r, 0, 0));
                            g.drawLine(line[k][0], line[k][1], line[k][2], line[k][3]);
                        } else {
                            bmp.drawLine(line[k][0], line[k][1], line[k][2], line[k][3],(byte)r,(byte)0,(byte)0);
                        }
					}
				}
			}
		}
	}

	protected void drawCross(Graphics g, Color c, int x, int y) {
		g.setColor(c);
		g.drawLine(x - 3, y - 3, x + 3, y + 3);
		g.drawLine(x - 3, y + 3, x + 3, y - 3);
    }

	protected void drawBox(Graphics g, Color c, int x, int y) {
		g.setColor(c);
		g.drawRect(x - 3, y - 3, 6, 6);
    }
	
	/**
	 * Returns the coordinate at which value f lies on the segment from (x0, f0) to (x1, f1). The x
	 * arguments hold values and the f arguments hold coordinates.
	 */
	protected int linInterp(float x0, float f0, float x1, float f1, float f) {
		return (int) (f0 + (f1 - f0) * (f - x0) / (x1 - x0));
    }
/**********************************************************DRAWING FUNCTION***********************************************************/

/*********************************************************INTERACTIVE STUFF***********************************************************/

	/**
	 * Enact any changes to the field.
	 */
	public void recalculate() {
		// Construct new image if necessary
		if (background==null || background.getWidth(null) != getSize().width || background.getHeight(null) != getSize().height) background = createImage(getSize().width, getSize().height);
		// No image before the field is displayable; paint recalculates on first show.
		if (background==null) return;
		// Draw the image
		Graphics g = background.getGraphics();
		// Clears the back buffer before the enabled layers are drawn onto it.
		g.setColor(Color.BLACK);
		g.fillRect(0,0,getSize().width, getSize().height);
		if (height) drawHeight(g);
		if (pollution) drawPollution(g);
		g.dispose();
		// Swaps the buffers, so the newly drawn image becomes the foreground and the old one is
		// reused next time.
		Image i = foreground;
		foreground = background;
		background = i;
	}

	// Shrinks a non-square canvas to a square before drawing
    public void paint(Graphics g) {
		// Draws through getGraphics rather than the argument, so callers may pass null.
		Graphics e = getGraphics();
		if (e == null) return;
		int currWidth = getSize().width, currHeight = getSize().height;
		if (currWidth != currHeight) {
			int temp = currWidth;
			if (currHeight < currWidth)
				temp = currHeight;
			currWidth = temp;
			currHeight = temp;
			// Forces a square canvas because the field assumes equal width and height.
			setSize(temp, temp);
		}
		if (foreground == null)
			recalculate();
		// Recreate if necessary
		int fgWidth = foreground.getWidth(null), fgHeight = foreground.getHeight(null);
		// Redraws when the buffered image no longer matches the canvas size.
		if (currWidth != fgWidth || currHeight != fgHeight) {
			recalculate();
			fgWidth = foreground.getWidth(null);
			fgHeight = foreground.getHeight(null);
		}
		// Now for the drawing
		e.drawImage(foreground,0,0,null);
		for (int i=0;i<npoints;i++) switch (points[i].getType()) {
			case PPoint.TYPE_HILL:
				if (hilltops) drawCross(e, Color.YELLOW, (int)(points[i].getX()*fgWidth), (int)(points[i].getY()*fgHeight));
				break;
			case PPoint.TYPE_HIDDEN_SOURCE:
				if (invisibles) drawBox(e, Color.BLUE, (int)(points[i].getX()*fgWidth), (int)(points[i].getY()*fgHeight));
				break;
			case PPoint.TYPE_VISIBLE_SOURCE:
				if (visibles) drawBox(e, Color.CYAN, (int)(points[i].getX()*fgWidth), (int)(points[i].getY()*fgHeight));
				break;
			default:
				break;
        }
		e.dispose();
    }

    // Title methods
    public void setTitle(String newTitle) {
    	// The current title, not the new one, is checked for a newline. Once it holds one, every
    	// later change is ignored.
    	if (title.indexOf("\n") != -1)
    		return;
		title = newTitle;
		if (title == null || title.equals(""))
			parent.setTitle("Pollution Creator");
		else
			parent.setTitle("Pollution Creator - " + title);
    }

    // Drawing toggles
    public void setDrawHeight(boolean t) { height=t; }
	public void setDrawPollution(boolean t) { pollution=t; }
	public void setDrawHilltops(boolean t) { hilltops=t; }
	public void setDrawVisibleBuildings(boolean t) { visibles=t; }
	public void setDrawHiddenBuildings(boolean t) { invisibles=t; }

	// Wind and scale
	public void setWindSpeed(float v) { windspeed=v; }
	/**
	 * Keeps the bearing within 0..359. For example, -90 becomes 270 and 720 becomes 0.
	 */
	public void setWindBearing(int d) { windbearing=d; while (windbearing<0) windbearing+=360; while (windbearing>=360) windbearing-=360; }
	public void setScale(float s) { scale=s; }

    // Results
    public void setResultsVisible(boolean tf) { resultsVisible=tf; }
	public void setSamples(int samps) { nsamples=samps; }

	// Getters
	public String getTitle() { return title; }
	public boolean getDrawHeight() { return height; }
	public boolean getDrawPollution() { return pollution; }
	public boolean getDrawHilltops() { return hilltops; }
	public boolean getDrawVisibleBuildings() { return visibles; }
	public boolean getDrawHiddenBuildings() { return invisibles; }
	public float getWindSpeed() { return windspeed; }
	public int getWindBearing() { return windbearing; }
	public float getScale() { return scale; }
	public boolean getResultsVisible() { return resultsVisible; }
	public int getSamples() { return nsamples; }
	public int getN() { return npoints; }
	public PPoint getPoint(int i) { return points[i]; }

	// Pollution measurement
	public float getPollution(int x, int y) {
		float total = 0;
		// Only non-height points (types other than hills) add to the pollution reading, using the
		// same wind vector as the grid.
		for (int i=0;i<npoints;i++) if (points[i].getType()!=PPoint.TYPE_HILL)
			total += points[i].getVal((float)x/getSize().width, (float)y/getSize().height, -(float)(windspeed*Math.sin(Math.PI*windbearing/180)), (float)(windspeed*Math.cos(Math.PI*windbearing/180)));
		return total;
    }

	// PPoint methods
	public void addPPoint(PPoint point) {
		// When the array is full it grows by five slots, and existing entries are copied in order.
		if (npoints>=points.length) {
			PPoint[] temp = points;
			points = new PPoint[temp.length + 5];
			for (int j=0;j<npoints;j++) points[j] = temp[j];
		}
		points[npoints] = point;
		npoints++;
		recalculate();
    }

	public void delPPoint(int index) {
		if (index<0||index>=npoints) return;
		// Later points shift down one place to close the gap, so indices above the removed one
		// decrease by one.
		npoints--;
		points[index] = null;
		for (int j=index;j<npoints;j++) {
			points[j] = points[j+1];
    	}
    }

	public static final void main(String[] args) {
		// A test frame
		Frame frame = new Frame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
        	}
    	});
		// A pollution field
		PollutionField field = new PollutionField(frame, 10, 20);
		field.setWindSpeed(0.5F);
		field.setWindBearing(270);
		field.addPPoint(new PPoint(0.5F,0.5F,PPoint.TYPE_HILL,50F,0.2F));
		field.addPPoint(new PPoint(0.7F,0.5F,PPoint.TYPE_HILL,50F,0.2F));
		field.addPPoint(new PPoint(0.3F,0.4F,PPoint.TYPE_HILL,40F,0.2F));
		field.addPPoint(new PPoint(0.3F,0.3F,PPoint.TYPE_VISIBLE_SOURCE,50F,0.2F));
		field.addPPoint(new PPoint(0.6F, 0.2F, PPoint.TYPE_VISIBLE_SOURCE, 0.0F, 0.0F, 50.0F, 0.05F, 0.1F));
		field.addPPoint(new PPoint(0.5F, 0.5F, PPoint.TYPE_VISIBLE_SOURCE, 0.0F, 0.0F, 70.0F, 0.1F, 0.1F));
		// Everything drawn
        field.setDrawHeight(true);
        field.setDrawPollution(true);
        field.setDrawHilltops(true);
        field.setDrawVisibleBuildings(true);
        field.setDrawHiddenBuildings(true);
		field.setTitle("Test");
		frame.add(field);
		frame.pack();
		frame.setVisible(true);
	}
}
/*********************************************************INTERACTIVE STUFF***********************************************************/
