/*
 * Drives a PollutionCreator frame through the Gui helpers. Each test opens the frame on the event
 * thread, waits until it is shown, and finds its ControlPanel and PollutionEditor. It then feeds
 * mouse presses, drags and moves to the editor and typed text to named panel fields. The tests
 * check the editor's points and settings, the field texts and labels, the frame title, saved .ppf
 * files, exported BMP files and dialog messages. sampleMap builds the two-point map that several
 * tests share, and close disposes the frame after every test.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreatorTest {
    /**
     * Gives each test its own folder for saved maps and exported images, removed when the test
     * ends.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PollutionCreator pc;
    private ControlPanel cp;
    private PollutionEditor pe;

    /**
     * Builds the frame on the event thread and waits for layout and paint before the lookups.
     * Gui.find takes the first match in a depth-first walk of the frame's components.
     */
    @Before public void open() throws Exception {
        pc = Gui.shown(Gui.edt(PollutionCreator::new));
        cp = Gui.find(pc, ControlPanel.class);
        pe = Gui.find(pc, PollutionEditor.class);
    }

    /**
     * Disposes the frame on the event thread after every test, failed ones included, so windows do
     * not accumulate across tests.
     */
    @After public void close() throws Exception {
        Gui.run(pc::dispose);
    }

    /**
     * Gui.named fails with an AssertionError when no component has the name, and the cast fails if
     * the component is not a text field.
     */
    private String text(String field) {
        return ((JTextField) Gui.named(cp, field)).getText();
    }

    /**
     * The chosen new-point type decides the type of points added by later presses, as the visible
     * source at index 2 in pressAddsPointOrSelectsNearOne shows.
     */
    private void newType(String type) throws Exception {
        JComboBox<?> box = Gui.named(cp, "newTypeComboBox");
        Gui.run(() -> box.setSelectedItem(type));
    }

    /**
     * Exact, case-sensitive match over every label nested anywhere in the panel.
     */
    private boolean labelled(String text) {
        for (JLabel l : Gui.all(cp, JLabel.class)) if (l.getText().equals(text)) return true;
        return false;
    }

    /** A visible source at the map's centre with ground strength 50 and radius 1 km, and a hill. */
    private void sampleMap() throws Exception {
        // A press at 250,250 on the empty map adds the source and selects it, so the two entries
        // below set its ground strength and radius.
        newType("Visible source");
        Gui.mouse(pe, MOUSE_PRESSED, 250, 250);
        Gui.enter(Gui.named(cp, "gndSField"), "50");
        Gui.enter(Gui.named(cp, "gndDField"), "1");
        // The hill at 100,100 is far from the source, so the press adds a second point, index 1,
        // which is still selected when the method returns.
        newType("Hill");
        Gui.mouse(pe, MOUSE_PRESSED, 100, 100);
        Gui.enter(Gui.named(cp, "gndSField"), "40");
        Gui.enter(Gui.named(cp, "gndDField"), "1");
        // the longer labels of a source widen the panel, and the field squares itself when painted
        Gui.shown(pc);
    }

    /**
     * The panel's right edge must not pass the editor's left edge, some on-screen pixel of the
     * editor must be pure black, and the editor must be square.
     */
    @Test public void startShowsPanelLeftOfBlackMap() throws Exception {
        assertTrue(pc.isShowing());
        assertTrue(cp.getX() + cp.getWidth() <= pe.getX());
        assertTrue(Gui.seen(pe, rgb -> rgb == 0));
        assertEquals(pe.getWidth(), pe.getHeight());
    }

    @Test public void pressAddsPointOrSelectsNearOne() throws Exception {
        Gui.mouse(pe, MOUSE_PRESSED, 100, 200);
        // A press 5 px across and 6 px down from point 0 selects it, so the count stays 1. The x
        // field reads 1.0 km for 100 px, which fits a 500 px map at the default 5 km scale (100 /
        // 500 × 5).
        Gui.mouse(pe, MOUSE_PRESSED, 105, 206);
        assertEquals(1, pe.getN());
        assertEquals("1.0", text("xField"));
        // One pixel further across no longer hits point 0, so a second point is added and
        // selected.
        Gui.mouse(pe, MOUSE_PRESSED, 106, 206);
        assertEquals(2, pe.getN());
        assertEquals(1, pe.getSelected());
        // Pressing on point 0 again selects it without adding a point.
        Gui.mouse(pe, MOUSE_PRESSED, 100, 200);
        assertEquals(0, pe.getSelected());
        newType("Visible source");
        // After the new-point type is switched, the third point is a visible source, and 300 px
        // gives 3.0 km by the same 300 / 500 × 5.
        Gui.mouse(pe, MOUSE_PRESSED, 300, 300);
        assertEquals(3, pe.getN());
        assertEquals(2, pe.getSelected());
        assertEquals(PPoint.TYPE_VISIBLE_SOURCE, pe.getPoint(2).getType());
        assertEquals("3.0", text("xField"));
    }

    @Test public void dragMovesPointAndRedrawsOnRelease() throws Exception {
        // sampleMap leaves the hill, point 1, selected, so the drag moves it.
        sampleMap();
        Gui.mouse(pe, MOUSE_DRAGGED, 200, 150);
        // Positions are stored as fractions of the editor's size, while the x field shows km. At
        // the default 5 km scale, 200 px on a w-pixel map is 200 / w × 5 = 1000 / w.
        assertEquals(200f / pe.getWidth(), pe.getPoint(1).getX(), 1e-6);
        assertEquals(150f / pe.getHeight(), pe.getPoint(1).getY(), 1e-6);
        assertEquals(1000f / pe.getWidth(), Float.parseFloat(text("xField")), 1e-5);
        // The release must replace the foreground image object, which is how the redraw is
        // detected.
        Image before = pe.foreground;
        Gui.mouse(pe, MOUSE_RELEASED, 200, 150);
        assertNotSame(before, pe.foreground);
    }

    @Test public void movingShowsPollutionAtCursor() throws Exception {
        sampleMap();
        // The first text field in the panel holds the reading at the cursor.
        JTextField val = Gui.all(cp, JTextField.class).get(0);
        int half = pe.getWidth() / 2;
        // At the centre the visible source gives its full ground strength of 50.
        Gui.mouse(pe, MOUSE_MOVED, half, half);
        assertEquals("50.0", val.getText());
        // A fifth of the width is 1 km at the 5 km scale, which equals the source's ground radius,
        // and there the reading falls to about half, 25.
        Gui.mouse(pe, MOUSE_MOVED, half + pe.getWidth() / 5, half);
        assertEquals(25f, Float.parseFloat(val.getText()), 0.5);
    }

    @Test public void mapSettingsApplyOrPutFieldBack() throws Exception {
        // The title follows the text on the release of an ordinary key, here E, not only on Enter.
        Gui.key(Gui.named(cp, "titleField"), "Lake", KeyEvent.VK_E);
        assertEquals("Pollution Creator - Lake", pc.getTitle());
        // Enter and focus loss both apply a value, and the fields alternate between them so each
        // path is covered.
        Gui.enter(Gui.named(cp, "wsField"), "3.5");
        Gui.leave(Gui.named(cp, "wdField"), "90");
        Gui.enter(Gui.named(cp, "scaleField"), "10");
        Gui.leave(Gui.named(cp, "sampleField"), "4");
        assertEquals(3.5f, pe.getWindSpeed(), 0);
        assertEquals(90, pe.getWindBearing());
        assertEquals(10f, pe.getScale(), 0);
        assertEquals(4, pe.getSamples());
        // Invalid text is put back to the last applied value. The cases are a negative speed, a
        // non-number and a bearing of 400.
        Gui.key(Gui.named(cp, "wsField"), "-1", KeyEvent.VK_1);
        assertEquals("3.5", text("wsField"));
        Gui.key(Gui.named(cp, "sampleField"), "x", KeyEvent.VK_X);
        assertEquals("4", text("sampleField"));
        Gui.key(Gui.named(cp, "wdField"), "400", KeyEvent.VK_0);
        assertEquals("90", text("wdField"));
        // On focus loss a non-number also leaves the scale at 10.
        Gui.leave(Gui.named(cp, "scaleField"), "big");
        assertEquals(10f, pe.getScale(), 0);
    }

    @Test public void selectedPointValuesUseTheScale() throws Exception {
        Gui.enter(Gui.named(cp, "scaleField"), "10");
        newType("Hidden source");
        // At a 10 km scale 250 px reads 5.0 km, and a hidden source shows the ground strength
        // label.
        Gui.mouse(pe, MOUSE_PRESSED, 250, 250);
        assertEquals("5.0", text("xField"));
        assertTrue(labelled("Ground strength (ppm):"));
        // Distances typed in km are divided by the scale when stored: x 2 becomes 0.2, y 8 becomes
        // 0.8, ground radius 2 becomes 0.2, and air distances 1 and 3 become 0.1 and 0.3.
        // Strengths stay as typed.
        Gui.enter(Gui.named(cp, "xField"), "2");
        Gui.leave(Gui.named(cp, "yField"), "8");
        Gui.enter(Gui.named(cp, "gndSField"), "40");
        Gui.enter(Gui.named(cp, "gndDField"), "2");
        Gui.enter(Gui.named(cp, "airSField"), "30");
        Gui.enter(Gui.named(cp, "airD1Field"), "1");
        Gui.enter(Gui.named(cp, "airD2Field"), "3");
        // 11 km lies beyond the 10 km map, a fraction of 1.1, so the x field goes back to 2.0.
        Gui.key(Gui.named(cp, "xField"), "11", KeyEvent.VK_1);
        assertEquals("2.0", text("xField"));
        PPoint p = pe.getPoint(0);
        // Saved order is x, y, type, ground strength, ground radius, air strength and the two air
        // distances. Type 1 is the hidden source.
        assertEquals("0.2,0.8,1,40.0,0.2,30.0,0.1,0.3", p.save());
    }

    @Test public void currentTypeChangesPointAndLabels() throws Exception {
        // With no type chosen, the first press adds a hill, whose labels are shown and whose air
        // strength field is read-only.
        Gui.mouse(pe, MOUSE_PRESSED, 250, 250);
        assertTrue(labelled("Hill height (m):"));
        assertFalse(((JTextField) Gui.named(cp, "airSField")).isEditable());
        JComboBox<?> box = Gui.named(cp, "currentTypeComboBox");
        // The current-type box changes the selected point's own type, its labels and which fields
        // can be edited.
        Gui.run(() -> box.setSelectedItem("Visible source"));
        assertEquals(PPoint.TYPE_VISIBLE_SOURCE, pe.getPoint(0).getType());
        assertTrue(labelled("Ground radius (km):"));
        assertTrue(((JTextField) Gui.named(cp, "airSField")).isEditable());
    }

    @Test public void resultsVisibleIsKeptAndSaved() throws Exception {
        JCheckBox vis = Gui.named(cp, "visCheckBox");
        // One click, run on the event thread, turns results visibility on in the editor.
        Gui.run(vis::doClick);
        assertTrue(pe.getResultsVisible());
        File f = tmp.newFile("vis.ppf");
        pc.save(f.getPath());
        // The box is cleared before loading, so a ticked box afterwards must come from the loaded
        // file.
        Gui.run(vis::doClick);
        // A Runnable cannot throw checked exceptions, so load failures are wrapped to reach the
        // test through invokeAndWait.
        Gui.run(() -> { try { pc.load(f.getPath()); } catch (Exception e) { throw new RuntimeException(e); } });
        assertTrue(vis.isSelected());
        // The saved header starts with the point count, 0 here, then 20, then the visibility flag.
        assertTrue(Files.readAllLines(f.toPath()).get(0).startsWith("0,20,true,"));
    }

    @Test public void deleteRemovesSelectedPoint() throws Exception {
        sampleMap();
        // A press 2 px from the source selects it, point 0.
        Gui.mouse(pe, MOUSE_PRESSED, 252, 250);
        JButton del = Gui.named(cp, "delButton");
        Gui.run(del::doClick);
        // Deleting shifts the hill down to index 0, clears the selection to -1 and shows -- in the
        // x field.
        assertEquals(1, pe.getN());
        assertEquals(PPoint.TYPE_HILL, pe.getPoint(0).getType());
        assertEquals(-1, pe.getSelected());
        assertEquals("--", text("xField"));
    }

    @Test public void loadMapFromMenuAndMissingFileDialog() throws Exception {
        File f = tmp.newFile("m.ppf");
        // A map file holds a header of point count, 20, visibility, wind speed, scale, bearing and
        // sample count, then a Title line, then one line per point.
        Files.writeString(f.toPath(), "1,20,false,2.5,4.0,45,3\nTitle: Hills\n0.5,0.25,0,40.0,0.1,0.0,0.0,0.0\n");
        // choose runs the menu listener later, because the listener opens a modal file chooser
        // that would block invokeAndWait. answer then picks the file.
        Gui.choose(Gui.item(pc, 0, PollutionCreator.FILE_LOAD));
        Gui.answer(f);
        assertEquals("Pollution Creator - Hills", pc.getTitle());
        assertEquals("Hills", text("titleField"));
        assertEquals("2.5", text("wsField"));
        assertEquals("45", text("wdField"));
        assertEquals("4.0", text("scaleField"));
        assertEquals("3", text("sampleField"));
        assertEquals(1, pe.getN());
        Gui.choose(Gui.item(pc, 0, PollutionCreator.FILE_LOAD));
        // The error message names only the file, without its folder.
        Gui.answer(new File(tmp.getRoot(), "missing.ppf"));
        assertEquals("Error loading\nmissing.ppf", Gui.message());
    }

    @Test public void savedMapLoadsBackTheSame() throws Exception {
        sampleMap();
        Gui.key(Gui.named(cp, "titleField"), "Town", KeyEvent.VK_N);
        Gui.enter(Gui.named(cp, "wsField"), "1.5");
        Gui.enter(Gui.named(cp, "wdField"), "30");
        Gui.enter(Gui.named(cp, "sampleField"), "6");
        File a = tmp.newFile("a.ppf"), b = tmp.newFile("b.ppf");
        pc.save(a.getPath());
        // Deleting the selected hill before the load makes the reload responsible for restoring
        // both points.
        Gui.run(() -> Gui.<JButton>named(cp, "delButton").doClick());
        Gui.run(() -> { try { pc.load(a.getPath()); } catch (Exception e) { throw new RuntimeException(e); } });
        assertEquals(2, pe.getN());
        assertEquals("Town", text("titleField"));
        pc.save(b.getPath());
        // Saving the loaded map again must give exactly the same text.
        assertEquals(Files.readString(a.toPath()), Files.readString(b.toPath()));
    }

    /**
     * Scans every pixel of a decoded image with alpha masked off and stops at the first match.
     */
    private static boolean any(BufferedImage img, java.util.function.IntPredicate p) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (p.test(img.getRGB(x, y) & 0xFFFFFF)) return true;
        return false;
    }

    @Test public void exportWritesBmpWithAndWithoutPollution() throws Exception {
        // an empty map draws no contour: none runs along edges of equal corners
        File empty = tmp.newFile("empty.bmp");
        // An export with pollution on an empty map must come out all white.
        pc.export(empty.getPath(), true);
        assertFalse(any(ImageIO.read(empty), rgb -> rgb != 0xFFFFFF));
        sampleMap();
        File pol = tmp.newFile("pol.bmp"), noPol = tmp.newFile("nopol.bmp");
        pc.export(pol.getPath(), true);
        // The same map is exported with and without pollution so the two images can be compared.
        pc.export(noPol.getPath(), false);
        int w = pe.getWidth(), h = pe.getHeight();
        for (File f : List.of(pol, noPol)) {
            // A 24-bit BMP is a 54-byte header plus h rows of 3 × w bytes, each padded to a
            // multiple of four. The padding after 3w bytes equals w mod 4, so w = 3 gives 9 + 3 =
            // 12 bytes per row.
            assertEquals(54 + h * (3 * w + w % 4), f.length());
            BufferedImage img = ImageIO.read(f);
            assertEquals(24, img.getColorModel().getPixelSize());
            // Three pixels left of the centre lies the visible source's cyan marker, and the
            // bottom-right corner is white background. Some pure green pixel appears in both
            // images.
            assertEquals(0x00FFFF, img.getRGB(w / 2 - 3, h / 2) & 0xFFFFFF);
            assertEquals(0xFFFFFF, img.getRGB(w - 1, h - 1) & 0xFFFFFF);
            assertTrue(any(img, rgb -> rgb == 0x00FF00));
        }
        // A pixel with red but no green or blue (rgb above 0xFFFF with the low 16 bits clear)
        // appears only when pollution is drawn.
        assertTrue(any(ImageIO.read(pol), rgb -> rgb > 0xFFFF && (rgb & 0xFFFF) == 0));
        assertFalse(any(ImageIO.read(noPol), rgb -> rgb > 0xFFFF && (rgb & 0xFFFF) == 0));
    }

    @Test public void aboutAndHelpDialogs() throws Exception {
        // Menu 1 holds the About and Help items, each showing a message dialog that Gui.message
        // reads and closes.
        assertEquals("Pollution Creator\nAuthor: Alex Sample\n(c)2005",
                Gui.message(Gui.item(pc, 1, PollutionCreator.HELP_ABOUT)));
        assertEquals("See the manual", Gui.message(Gui.item(pc, 1, PollutionCreator.HELP_HELP)));
    }
}
