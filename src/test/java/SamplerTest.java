/*
 * Drives a PollutionSampler frame through the Gui helpers. open finds the map component, the two
 * text areas, the take-sample button and the Save menu item. load writes a small .ppf file and
 * loads it on the event thread, and sample presses the map to mark a point, then clicks take. The
 * tests check the rows of the sample table, the map summary text, when Save is enabled, the saved
 * data file and dialog messages.
 */
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SamplerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PollutionSampler ps;
    private PollutionFieldSampler pfs;
    private JTextArea mapData, sampleData;
    private JButton take;
    private JMenuItem saveItem;

    @Before public void open() throws Exception {
        // The frame is built on the event thread. The two text areas are told apart by the order
        // Gui.all finds them, map data first.
        ps = Gui.shown(Gui.edt(PollutionSampler::new));
        pfs = Gui.find(ps, PollutionFieldSampler.class);
        List<JTextArea> areas = Gui.all(ps, JTextArea.class);
        mapData = areas.get(0);
        sampleData = areas.get(1);
        take = Gui.named(ps, "takeButton");
        saveItem = Gui.item(ps, 0, PollutionSampler.FILE_SAVE);
    }

    @After public void close() throws Exception {
        Gui.run(ps::dispose);
    }

    /** Loads a two-sample map of scale 3 with a narrow visible source in the middle. */
    private void load(boolean visible) throws Exception {
        File f = tmp.newFile();
        // Header: two points, 20, the visibility flag, wind speed 0, scale 3 km, bearing 90 and 2
        // samples. Both points sit at the centre: a hill, and a visible source of radius 0.001,
        // which is 3 m at this scale.
        Files.writeString(f.toPath(), "2,20," + visible + ",0.0,3.0,90,2\nTitle: Test map\n"
                + "0.5,0.5,0,50.0,0.2,0.0,0.0,0.0\n0.5,0.5,2,50.0,0.001,0.0,0.0,0.0\n");
        // load throws IOException, which a Runnable cannot, so it is wrapped.
        Gui.run(() -> { try { ps.load(f.getPath()); } catch (IOException e) { throw new RuntimeException(e); } });
    }

    private void sample(int x, int y) throws Exception {
        Gui.mouse(pfs, MOUSE_PRESSED, x, y);
        Gui.run(take::doClick);
    }

    /**
     * Row 0 is the column header, so sample rows start at index 1.
     */
    private String[] rows() {
        return sampleData.getText().split("\n");
    }

    @Test public void startShowsDataPanelAndMap() throws Exception {
        assertTrue(ps.isShowing());
        assertTrue(Gui.find(ps, DataPanel.class).getX() < pfs.getX());
        assertTrue(mapData.getText().endsWith("Samples: 0/0"));
        assertEquals(500, pfs.getWidth());
        // With a null map, the sample area holds only the header line.
        DataPanel none = Gui.edt(() -> new DataPanel(null));
        assertEquals("\tx/km\ty/km\tp/ppm \n", Gui.all(none, JTextArea.class).get(1).getText());
    }

    @Test public void loadMapFromMenuShowsItsData() throws Exception {
        File f = tmp.newFile("m.ppf");
        // A file with CRLF line ends and no point lines still loads. The summary shows 0 of 3
        // samples taken, and saving stays off.
        Files.writeString(f.toPath(), "0,20,true,1.5,4.0,45,3\r\nTitle: Lake\r\n");
        Gui.choose(Gui.item(ps, 0, PollutionSampler.FILE_LOAD));
        Gui.answer(f);
        assertEquals("Lake\nResults visible: Yes\nScale: 4.0km\nWind speed: 1.5km/h\nWind direction: 45\nSamples: 0/3",
                mapData.getText());
        assertFalse(saveItem.isEnabled());
        File bad = tmp.newFile("bad.ppf");
        Files.writeString(bad.toPath(), "1,20,false,0.0,3.0,90,5\nTitle: Bad\n0.5,0.5,x,50.0,0.2,0.0,0.0,0.0\n");
        try {
            // A non-number point type makes load throw NumberFormatException through Gui.edt. The
            // sample count is still 3 afterwards, so the earlier map remains.
            Gui.edt(() -> { ps.load(bad.getPath()); return null; });
            fail("loaded a malformed map");
        } catch (NumberFormatException expected) {
        }
        assertEquals(3, ps.getSamples());
        // A press after the failed load must not throw.
        Gui.mouse(pfs, MOUSE_PRESSED, 100, 100);
    }

    @Test public void pressMarksPendingPoint() throws Exception {
        load(false);
        Gui.mouse(pfs, MOUSE_PRESSED, 100, 100);
        // The pending point is drawn in magenta.
        assertTrue(Gui.seen(pfs, rgb -> rgb == 0xFF00FF));
    }

    @Test public void takeSampleRecordsPendingPoint() throws Exception {
        load(false);
        // Taking with no pending point adds no row.
        Gui.run(take::doClick);
        assertEquals(1, rows().length);
        sample(250, 250);
        // 250 px on a 500 px map at scale 3 is 1.50 km. The value shows -- while results are
        // hidden.
        assertEquals("1\t1.50\t1.50\t--", rows()[1]);
        // A take uses up the pending point, so a second click adds nothing.
        Gui.run(take::doClick);
        assertEquals(2, rows().length);
        sample(233, 1);
        // Taking the last of the two samples fills in every value, so row 1 now shows 50.00 where
        // it showed --.
        assertEquals("1\t1.50\t1.50\t50.00", rows()[1]);
        assertEquals("2\t1.39\t0.00\t0.00", rows()[2]); // about 2.0E-4 ppm
        assertTrue(mapData.getText().endsWith("Samples: 2/2"));
        // No row is added once the map's sample count is reached.
        sample(100, 100);
        assertEquals(3, rows().length);
    }

    @Test public void resultsVisibleShowsValuesAtOnce() throws Exception {
        load(true);
        sample(250, 250);
        // With results visible, the value is shown at once.
        assertEquals("1\t1.50\t1.50\t50.00", rows()[1]);
    }

    @Test public void saveDataOnlyOnceAllAreTaken() throws Exception {
        load(false);
        // Saving early shows the required and taken counts.
        assertEquals("You must take 2 samples\n(0 taken)",
                Gui.message(saveItem));
        File f = tmp.newFile("s.txt");
        try {
            // Calling save directly before all samples are taken also refuses, with IOException.
            ps.save(f.getPath());
            fail("saved before all samples were taken");
        } catch (IOException expected) {
        }
        sample(250, 250);
        assertFalse(saveItem.isEnabled());
        sample(100, 400);
        // Save turns on only once both samples are taken.
        assertTrue(saveItem.isEnabled());
        ps.save(f.getPath());
        List<String> lines = Files.readAllLines(f.toPath());
        assertEquals(2, lines.size());
        // The file holds one line per sample without the row number, in plain float form. For
        // example, 100 and 400 px give 0.6 and 2.4 km.
        assertEquals("1.5\t1.5\t50.0", lines.get(0));
        assertTrue(lines.get(1).startsWith("0.6\t2.4\t"));
        // Loading another map turns saving off again.
        load(false);
        assertFalse(saveItem.isEnabled());
    }

    @Test public void aboutAndHelpDialogs() throws Exception {
        // Menu 1 holds About and Help, each shown as a message dialog.
        assertEquals("Pollution Sampler\nAuthor: Jane Doe\n(c)2005",
                Gui.message(Gui.item(ps, 1, PollutionSampler.HELP_ABOUT)));
        assertEquals("See the manual", Gui.message(Gui.item(ps, 1, PollutionSampler.HELP_HELP)));
    }
}
