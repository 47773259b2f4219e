/*
 * Handles presses of the take-sample button: the sampler takes one sample, then the panel redraws
 * both areas.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DataPanelListener implements ActionListener {
    private DataPanel dp;
    private PollutionFieldSampler pfs;
    public DataPanelListener(DataPanel dp, PollutionFieldSampler pfs) {
        this.pfs = pfs;
        this.dp = dp;
    }
    public void actionPerformed(ActionEvent e) {
        pfs.takeSample();
        dp.setPanel();
    }
}
