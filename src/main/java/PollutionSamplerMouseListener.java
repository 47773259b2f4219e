/*
 * Forwards each mouse press on the component this listener is added to, as that component's x and
 * y pixel coordinates, to the PollutionFieldSampler given at construction. Every other mouse event
 * is ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class PollutionSamplerMouseListener implements MouseListener {
  private PollutionFieldSampler pfs;
  
  public PollutionSamplerMouseListener(PollutionFieldSampler pfs) {
    super();
    this.pfs = pfs;
  }
  
  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }
  
  public void mousePressed(MouseEvent me) {
    // A press marks where the next sample is taken.
    pfs.setPoint(me.getX(), me.getY());
  }
  
  public void mouseReleased(MouseEvent me) {
  }

  public void mouseClicked(MouseEvent me) {
  }
}
