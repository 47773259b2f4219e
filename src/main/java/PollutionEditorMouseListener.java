/*
 * Turns mouse input on the editor into edits. A press picks or creates a point of the panel's
 * current type, a drag moves the selected point, a release recalculates once if a drag happened,
 * and movement shows the pollution under the cursor. Both setters must be called before events
 * arrive.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class PollutionEditorMouseListener implements MouseListener, MouseMotionListener {
  private PollutionEditor pe;
  private ControlPanel cp;
  /**
   * Set during a drag so the costly recalculation runs once on release rather than on every drag
   * step.
   */
  private boolean dragging = false;
  
  public PollutionEditorMouseListener() {
    super();
  }
  
  public void setPollutionEditor(PollutionEditor pe) {
    this.pe = pe;
  }
  
  public void setControlPanel(ControlPanel cp) {
    this.cp = cp;
  }
  
  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }
  
  public void mousePressed(MouseEvent me) {
    // New points start with all five parameters at zero; they are filled in later through the
    // panel.
    pe.newPoint(PPoint.getTypeInt(cp.getType()), me.getX(), me.getY(), 0, 0, 0, 0, 0);
    cp.setPanel();
  }
  
  public void mouseReleased(MouseEvent me) {
    if(dragging) {
      dragging = false;
      pe.recalculate();
    }
    pe.paint(null);
  }

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseMoved(MouseEvent me) {
    cp.setPollution(pe.getPollution(me.getX(), me.getY()));
  }

  public void mouseDragged(MouseEvent me) {
    if(pe != null && pe.getSelected() != -1) {
      dragging = true;
      pe.setSelectedPos(me.getX(), me.getY());
      pe.paint(null);
      cp.setPanel();
    }
  }
  
}
