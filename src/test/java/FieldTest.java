/*
 * Exercises the model and image classes directly, apart from the editor and sampler frames.
 * PPoint.main's printout is captured by swapping System.out. The window opened by
 * PollutionField.main is found among the open frames and checked on screen. The remaining tests
 * build PPoint, PollutionField and BMP objects, save them into a temporary folder, and compare the
 * saved text or raw bytes.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PPoint, PollutionField and BMP, and the two small mains. */
public class FieldTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void pointMainPrintsTypesThenHillFallOff() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing main cannot
        // leave later output captured.
        System.setOut(new PrintStream(buf));
        try {
            PPoint.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the checks hold with either line-end convention.
        String[] lines = buf.toString().split("\\R");
        // There are 53 lines: the three type names, then 50 values. The first value is 50.0, and
        // the 21st, at array index 23, is 25.0.
        assertEquals(53, lines.length);
        assertEquals("Hill", lines[0]);
        assertEquals("Hidden source", lines[1]);
        assertEquals("Visible source", lines[2]);
        assertEquals("50.0", lines[3]);
        assertEquals("25.0", lines[23]);
    }

    @Test public void fieldMainShowsDrawnField() throws Exception {
        PollutionField.main(new String[0]);
        Frame frame = null;
        // Frame.getFrames can also return frames from earlier tests, so only a showing frame that
        // holds a PollutionField counts.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && !Gui.all(f, PollutionField.class).isEmpty()) frame = f;
        assertNotNull(frame);
        try {
            PollutionField pf = Gui.find(frame, PollutionField.class);
            // Pure green, a red-only shade, yellow and cyan must all appear on screen over the
            // field.
            assertTrue(Gui.seen(pf, rgb -> rgb == 0x00FF00));
            assertTrue(Gui.seen(pf, rgb -> rgb > 0xFFFF && (rgb & 0xFFFF) == 0));
            assertTrue(Gui.seen(pf, rgb -> rgb == 0xFFFF00));
            assertTrue(Gui.seen(pf, rgb -> rgb == 0x00FFFF));
            // after a resize the markers follow the redrawn field: the visible source's box in the middle
            Frame shown = frame;
            // The resize runs on the event thread, and Gui.shown waits for the repaint before the
            // pixel three left of the new centre is read.
            Gui.run(() -> shown.setSize(shown.getWidth() + 100, shown.getHeight() + 100));
            Gui.shown(shown);
            int c = Gui.edt(pf::getWidth) / 2;
            assertEquals(0x00FFFF, Gui.screen(pf).getRGB(c - 3, c) & 0xFFFFFF);
        } finally {
            Gui.run(frame::dispose);
        }
    }

    @Test public void pointSavesLoadsAndIgnoresOutOfRangeValues() {
        PPoint p = new PPoint(0.1f, 0.2f, 1, 3f, 4f, 5f, 6f, 7f);
        // Saving, parsing the text with the String constructor and saving again gives the same
        // text.
        assertEquals(p.save(), new PPoint(p.save()).save());
        // Each setter below gets an out-of-range value: a position above 1 or below 0, type 3 or
        // -1, or a strength or distance of zero or less. Every one is ignored, so the saved text
        // is unchanged.
        p.setPos(1.5f, 0.5f);
        p.setX(-0.1f);
        p.setY(2f);
        p.setType(3);
        p.setType(-1);
        p.setS1(0f);
        p.setS2(-1f);
        p.setD1(0f);
        p.setD2(-1f);
        p.setD3(0f);
        assertEquals("0.1,0.2,1,3.0,4.0,5.0,6.0,7.0", p.save());
        // Both ends of the 0 to 1 range are accepted.
        p.setPos(1f, 0f);
        assertEquals("1.0,0.0,1,3.0,4.0,5.0,6.0,7.0", p.save());
    }

    @Test public void pointValueAndTypeNames() {
        PPoint hill = new PPoint(0f, 0f, PPoint.TYPE_HILL, 50f, 20f, 10f, 0.5f, 0.5f);
        // A hill with strength 50 and radius 20 gives half, 25, at distance 20 from it. The fourth
        // argument, 0 or 1, does not change a hill's value.
        assertEquals(25f, hill.getVal(20f, 0f, 0f, 0f), 1e-5);
        assertEquals(25f, hill.getVal(20f, 0f, 0f, 1f), 1e-5);
        PPoint source = new PPoint(0.5f, 0.5f, PPoint.TYPE_HIDDEN_SOURCE, 0f, 0f, 10f, 0.1f, 0.1f);
        // For a hidden source, equal offsets of 0.1 either side in y give different values, and
        // the larger-y value is positive.
        float downwind = source.getVal(0.5f, 0.6f, 0f, 1f);
        float upwind = source.getVal(0.5f, 0.4f, 0f, 1f);
        assertTrue(downwind > 0f);
        assertNotEquals(downwind, upwind, 1e-3);
        // A hill whose radius is 0 gives 0 even at its own position.
        assertEquals(0f, new PPoint(0f, 0f, PPoint.TYPE_HILL, 50f, 0f).getVal(0f, 0f, 0f, 0f), 0);
        assertArrayEquals(new String[] {"Hill", "Hidden source", "Visible source"}, PPoint.getTypes());
        assertEquals(PPoint.TYPE_VISIBLE_SOURCE, PPoint.getTypeInt("Visible source"));
        // Type names match case-sensitively, and an unknown name gives -1.
        assertEquals(-1, PPoint.getTypeInt("VISIBLE SOURCE"));
    }

    /**
     * Joins the settings in a fixed order so two fields can be compared in one assertion.
     */
    private static String header(PollutionField f) {
        return f.getTitle() + "," + f.getResultsVisible() + "," + f.getWindSpeed() + "," + f.getScale()
                + "," + f.getWindBearing() + "," + f.getSamples() + "," + f.getN();
    }

    @Test public void fieldSavesAndLoadsPpfAlsoWithCrlf() throws Exception {
        Frame parent = new Frame();
        PollutionField a = new PollutionField(parent);
        a.setTitle("Valley");
        a.setResultsVisible(true);
        a.setWindSpeed(2.5f);
        a.setScale(8f);
        a.setWindBearing(135);
        a.setSamples(7);
        a.addPPoint(new PPoint(0.5f, 0.5f, 0, 50f, 0.2f));
        a.addPPoint(new PPoint(0.25f, 0.75f, 2, 10f, 0.1f, 20f, 0.05f, 0.3f));
        File f = tmp.newFile("a.ppf");
        a.save(f.getPath());
        PollutionField b = new PollutionField(parent);
        // Loading restores every setting and point, and also sets the parent frame's title from
        // the map title.
        b.load(f.getPath());
        assertEquals("Valley,true,2.5,8.0,135,7,2", header(b));
        assertEquals(a.getPoint(1).save(), b.getPoint(1).save());
        assertEquals("Pollution Creator - Valley", parent.getTitle());
        File crlf = tmp.newFile("crlf.ppf");
        // The same file with CRLF line ends must load to the same settings and points.
        Files.writeString(crlf.toPath(), Files.readString(f.toPath()).replace("\n", "\r\n"));
        PollutionField c = new PollutionField(parent);
        c.load(crlf.getPath());
        assertEquals(header(b), header(c));
        assertEquals(a.getPoint(0).save(), c.getPoint(0).save());
        parent.dispose();
    }

    @Test public void fieldBearingPointsGrowAndDelete() {
        PollutionField f = new PollutionField(new Frame(), 20, 1);
        // Bearings wrap into 0 to 359: -90 becomes 270 and 720 becomes 0.
        f.setWindBearing(-90);
        assertEquals(270, f.getWindBearing());
        f.setWindBearing(720);
        assertEquals(0, f.getWindBearing());
        PPoint p0 = new PPoint(0.1f, 0.1f, 0), p1 = new PPoint(0.2f, 0.2f, 1), p2 = new PPoint(0.3f, 0.3f, 2);
        f.addPPoint(p0);
        f.addPPoint(p1);
        f.addPPoint(p2);
        assertEquals(3, f.getN());
        assertSame(p2, f.getPoint(2));
        // Deleting index 0 shifts the later points down. Index 2, now equal to the count, and
        // index -1 are ignored.
        f.delPPoint(0);
        assertEquals(2, f.getN());
        assertSame(p1, f.getPoint(0));
        assertSame(p2, f.getPoint(1));
        f.delPPoint(2);
        f.delPPoint(-1);
        assertEquals(2, f.getN());
    }

    @Test public void bmpHeaderRowsPaddingAndClipping() throws Exception {
        BMP bmp = new BMP(3, 2);
        bmp.setPixel(0, 0, (byte) 1, (byte) 2, (byte) 3);
        // The line from x -5 to 1 is clipped to its first two pixels. The line at y 5 lies wholly
        // outside a 2-row image and draws nothing.
        bmp.drawLine(-5, 1, 1, 1, (byte) 9, (byte) 8, (byte) 7);
        bmp.drawLine(0, 5, 2, 5, (byte) 9, (byte) 8, (byte) 7);
        File f = tmp.newFile("t.bmp");
        bmp.save(f.getPath());
        byte[] b = Files.readAllBytes(f.toPath());
        // each row holds 9 pixel bytes and 3 of padding
        assertEquals(54 + 2 * 12, b.length);
        // Little-endian header fields: file size 78 at offset 2, pixel offset 54 at 10, info size
        // 40 at 14, width 3 at 18, height 2 at 22, 24 bits per pixel at 28 and image size 24 at
        // 34.
        assertEquals('B', b[0]);
        assertEquals('M', b[1]);
        assertEquals(78, b[2]);
        assertEquals(54, b[10]);
        assertEquals(40, b[14]);
        assertEquals(3, b[18]);
        assertEquals(2, b[22]);
        assertEquals(24, b[28]);
        assertEquals(24, b[34]);
        // Rows are stored bottom first and each pixel as blue, green, red. So setPixel(0, 0, 1, 2,
        // 3) appears as 3, 2, 1 at the start of the last stored row, which shows that y 0 is the
        // top.
        byte[] bottom = {7, 8, 9, 7, 8, 9, 0, 0, 0, 0, 0, 0};
        byte[] top = {3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 12; i++) {
            assertEquals(bottom[i], b[54 + i]);
            assertEquals(top[i], b[66 + i]);
        }
    }
}
