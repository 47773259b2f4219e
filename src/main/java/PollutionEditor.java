/*
 * Extends the pollution field with interactive point editing. The mouse listener calls newPoint to
 * pick or create points, and `selected` holds the index of the point being edited, with -1 meaning
 * none. Every setSelected* method is a no-op without a selection. Point positions are stored as
 * fractions of the component size, while typed coordinates and distances are divided by the
 * field's scale, so stored values stay normalised. paint draws the field and then a magenta ring
 * around the selected point.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.IOException;

import javax.swing.JOptionPane;

public class PollutionEditor extends PollutionField {
  /**
   * 64 is 8 squared, so a click within 8 pixels of an existing point picks that point instead of
   * creating one.
   */
  public final static int SELECTION_RADIUS_SQUARED = 64;
  private PollutionEditorMouseListener peml;
  private int selected;
  
  public PollutionEditor(Frame parent) {
    super(parent);
    initialise();
  }
  
  public PollutionEditor(Frame parent, int gridPitch) {
    super(parent, gridPitch);
    initialise();
  }
  
  public PollutionEditor(Frame parent, int gridPitch, int maxPoints) {
    super(parent, gridPitch, maxPoints);
    initialise();
  }

  public void initialise() {
    // Every constructor then resets the field to create(DEFAULT_PITCH, 20), overriding sizes passed
    // to super.
    super.create(DEFAULT_PITCH, 20);
    peml = new PollutionEditorMouseListener();
    peml.setPollutionEditor(this);
    addMouseListener(peml);
    addMouseMotionListener(peml);
    // -1 marks "no selection"; every setSelected* method tests for it before touching a point.
    selected = -1;
    setDrawHeight(true);
    setDrawPollution(true);
    setDrawHilltops(true);
    setDrawVisibleBuildings(true);
    setDrawHiddenBuildings(true);
  }

  public void load(String filename) throws IOException {
    // The selection is cleared first because the old index may not exist in the newly loaded data.
    selected = -1;
    super.load(filename);
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    if(selected > -1) {
      // Draws through the component's own Graphics rather than the parameter, because callers pass
      // null.
      Graphics graphics = getGraphics();
      graphics.setColor(Color.MAGENTA);
      Dimension d = getSize();
      // Example: a point at (0.5, 0.25) in a 400x200 view maps to pixel (200, 50); the 12x12 box
      // starts at (194, 44), giving a ring of radius 6.
      graphics.drawArc((int)(getPoint(selected).getX() * d.width) - 6, (int)(getPoint(selected).getY() * d.height) - 6, 12, 12, 0, 360);
      graphics.dispose();
    }
  }

  public void setControlPanel(ControlPanel cp) {
    peml.setControlPanel(cp);
  }
  
  public void newPoint(int type, int x, int y, float s1, float d1, float s2, float d2, float d3) {
    // A positive scale is required because the coordinate and distance setters divide by it.
    if(getScale() <= 0) {
      JOptionPane.showMessageDialog(this, "Scale must be greater than zero", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    int width = getSize().width;
    int height = getSize().height;
    // Hit test: a click at (105, 100) near a point drawn at (100, 100) gives 25 <= 64, so that
    // point is selected and nothing is added.
    for(int i = 0; i < getN(); i++) {
      float xdiff = x - getPoint(i).getX() * width;
      float ydiff = y - getPoint(i).getY() * height;
      if((xdiff * xdiff) + (ydiff * ydiff) <= SELECTION_RADIUS_SQUARED) {
        selected = i;
        paint(null);
        return;
      }
    }
    // No point was near. The new point's position is normalised by the view size, so (200, 50) in
    // 400x200 becomes (0.5, 0.25), and selected takes the point count from before the add.
    selected = getN();
    addPPoint(new PPoint((float)x / width, (float)y / height, type, s1, d1, s2, d2, d3));
    paint(null);
  }

  public int getSelected() {
    return selected;
  }
  
  public void setSelected(int selected) {
    // Only -1 (clear) through getN()-1 are accepted; any other index is silently ignored.
    if(selected < getN() && selected >= -1)
      this.selected = selected;
  }

  public void setSelectedPos(int x, int y) {
    if(selected > -1)
      getPoint(selected).setPos((float)x / getSize().width, (float)y / getSize().height);
  }
  
  public void setSelectedX(float x) {
    if(selected > -1)
      getPoint(selected).setX(x / getScale());
  }
  
  public void setSelectedY(float y) {
    if(selected > -1)
      getPoint(selected).setY(y / getScale());
  }
  
  public void setSelectedType(String type) {
    if(selected > -1)
      getPoint(selected).setType(PPoint.getTypeInt(type));
  }
  
  public void setSelectedS1(float s1) {
    if(selected > -1)
      getPoint(selected).setS1(s1);
  }
  
  public void setSelectedD1(float d1) {
    if(selected > -1)
      getPoint(selected).setD1(d1 / getScale());
  }
  
  public void setSelectedS2(float s2) {
    if(selected > -1)
      getPoint(selected).setS2(s2);
  }
  
  public void setSelectedD2(float d2) {
    if(selected > -1)
      getPoint(selected).setD2(d2 / getScale());
  }
  
  public void setSelectedD3(float d3) {
    if(selected > -1)
      getPoint(selected).setD3(d3 / getScale());
  }
  
  public void delSelected() {
    delPPoint(selected);
    // Resetting the selection ensures no later setter or paint uses the deleted index.
    selected = -1;
    paint(null);
  }
}
