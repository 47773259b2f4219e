/*
 * Routes edits from the control panel's named widgets into the editor. The check box toggles
 * result visibility. The type combo box and delete button change the selected point, then
 * recalculate, repaint and refresh the panel. Text fields are checked on every key release, and
 * out-of-range or unparsable text triggers a panel refresh. Values are committed only on focus
 * loss or Enter, through setVal, which parses by field name, applies the value, then recalculates
 * and repaints. Widgets are told apart by getName(), so the names set on them must match these
 * strings exactly.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ControlPanelListener implements ActionListener, KeyListener, FocusListener {
  private ControlPanel cp;
  private PollutionEditor pe;
  
  public ControlPanelListener(ControlPanel cp, PollutionEditor pe) {
    super();
    this.cp = cp;
    this.pe = pe;
  }
  
  public void actionPerformed(ActionEvent ae) {
    // Dispatch uses the component's name rather than object identity, so one listener can serve
    // every widget.
    String source = ((JComponent)ae.getSource()).getName();
    if(source.equals("visCheckBox")) {
      pe.setResultsVisible(((JCheckBox)ae.getSource()).isSelected());
    } else  if(source.equals("currentTypeComboBox")) {
      // The combo box label is turned into a type code by PPoint.getTypeInt and applied to the
      // point at the editor's current selection index.
      pe.getPoint(pe.getSelected()).setType(PPoint.getTypeInt((String)((JComboBox)ae.getSource()).getSelectedItem()));
      pe.recalculate();
      pe.paint(null);
      cp.setPanel();
    } else if(source.equals("delButton")) {
      pe.delSelected();
      pe.recalculate();
      pe.paint(null);
      cp.setPanel();
    }
  }
  
  public void keyPressed(KeyEvent ke) {
  }
  
  public void keyReleased(KeyEvent ke) {
    // Key events that arrive with no editor attached are ignored.
    if(pe == null)
      return;
    JTextField tf = (JTextField)ke.getSource();
    String source = tf.getName();
    // The title is applied on every keystroke, while every other field waits for Enter or focus
    // loss.
    if(source.equals("titleField"))
      pe.setTitle(tf.getText());
    else if(!tf.getText().equals(""))
      if(source.equals("sampleField") || source.equals("wdField")) {
        try {
          // Integer fields are validated here: "-5" in either field, or "400" in wdField (over
          // 360), refreshes the panel.
          int tmp = Integer.parseInt(tf.getText());
          if(tmp < 0 || (tmp > 360 && source.equals("wdField")))
            cp.setPanel();
        } catch(NumberFormatException nfe) {
          cp.setPanel();
        }
      } else {
        try {
          float tmp = Float.parseFloat(tf.getText());
          if(tmp < 0)
            cp.setPanel();
          // Coordinates may not exceed the editor's scale: with scale 10, "12.5" in xField
          // refreshes the panel. A negative coordinate passes both checks and refreshes the panel
          // twice.
          if((source.equals("xField") || source.equals("yField")) && tmp > pe.getScale())
            cp.setPanel();
        } catch(NumberFormatException nfe) {
          cp.setPanel();
        }
      }
    // Enter commits the field in the same way as losing focus.
    if(ke.getKeyCode() == KeyEvent.VK_ENTER)
      setVal((JComponent)ke.getSource());
  }
  
  public void keyTyped(KeyEvent ke) {
  }
  
  public void focusGained(FocusEvent fe) {
  }
  
  public void focusLost(FocusEvent fe) {
    setVal((JComponent) fe.getSource());
  }
  
  private void setVal(JComponent source) {
    String val = ((JTextField)source).getText();
    String name = source.getName();
    // A parse failure skips the rest of the block, so the editor keeps its old value and no
    // recalculation happens.
    try {
      if(name.equals("wsField"))
        pe.setWindSpeed(Float.parseFloat(val));
      else if(name.equals("wdField"))
        pe.setWindBearing(Integer.parseInt(val));
      else if(name.equals("scaleField")) {
        // Of all the fields, only the scale field also refreshes the panel after it is applied.
        pe.setScale(Float.parseFloat(val));
        cp.setPanel();
      } else if(name.equals("sampleField"))
        pe.setSamples(Integer.parseInt(val));
      else if(name.equals("xField"))
        pe.setSelectedX(Float.parseFloat(val));
      else if(name.equals("yField"))
        pe.setSelectedY(Float.parseFloat(val));
      else if(name.equals("gndSField"))
        pe.setSelectedS1(Float.parseFloat(val));
      else if(name.equals("gndDField"))
        pe.setSelectedD1(Float.parseFloat(val));
      else if(name.equals("airSField"))
        pe.setSelectedS2(Float.parseFloat(val));
      else if(name.equals("airD1Field"))
        pe.setSelectedD2(Float.parseFloat(val));
      else if(name.equals("airD2Field"))
        pe.setSelectedD3(Float.parseFloat(val));
      // This runs even when no branch matched: titleField losing focus still recalculates and
      // repaints.
      pe.recalculate();
      pe.paint(null);
    } catch(NumberFormatException nfe) {
    }
  }
}
