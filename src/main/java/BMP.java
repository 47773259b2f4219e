/*
 * Builds an uncompressed 24-bit BMP image in memory and writes it to disk. The constructor sizes
 * one byte array that holds every padded row. setR, setG and setB each write one colour channel
 * into that array, and setPixel calls all three. drawLine, fillRect and drawRect are built from
 * setPixel calls and skip points outside the image. save writes a fixed 54-byte header followed by
 * the pixel array as it is.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BMP {

    /**
     * Row-major pixel bytes with the bottom image row first and each pixel stored as blue, green,
     * red; save writes this layout directly after the header.
     */
    private byte[] pixels;
    private int x;
    private int y;
    /**
     * Bytes per row including padding, shared by the index arithmetic in every setter.
     */
    private int length;


    /**
     * Constructor sets image size (x,y) and initialize byte array
     * @param x Image width
     * @param y Image height
     */
    public BMP(int x, int y) {
        this.x = x;
        this.y = y;
        // 3*x for 24 bit pixel; x%4 for padding to 4 byte boundary
        length = 3*this.x + this.x % 4;
        // Because 3*x + x%4 is congruent to 4x mod 4, the row length is always a multiple of four
        // and uses the least padding, e.g. x=5 gives 15+1=16 bytes; the array holds y such rows.
        pixels = new byte[length*this.y];
    }

    public void save(File image) throws IOException {
        save(image.getAbsolutePath());
    }

    public void save(String imageLocation) throws IOException {
        FileOutputStream fos = new FileOutputStream(imageLocation);

        // Pixel data size is padded row length times height; adding the 54 header bytes gives the
        // total file size written into the header.
        long bytes = y*length;
        long fileSize = bytes + 54;

        byte[] header = new byte[54];

        int i = 0;
        // Bytes 0-13 form the BMP file header: the signature, the little-endian file size, four
        // reserved zero bytes and the pixel data offset of 54.
        header[i++] = (byte) 'B';
        header[i++] = (byte) 'M';
        header[i++] = (byte) ((fileSize) & 0x00ff);
        header[i++] = (byte) ((fileSize >> 8) & 0x00ff);
        header[i++] = (byte) ((fileSize >> 16) & 0x00ff);
        header[i++] = (byte) ((fileSize >> 24) & 0x00ff);
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 54;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        // Bytes 14-53 form the 40-byte info header: width and height in little-endian order, one
        // plane, 24 bits per pixel, compression 0, image size, resolution fields of 1 and zero
        // palette counts.
        header[i++] = 40;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = (byte) (x & 0xff);
        header[i++] = (byte) ((x >> 8) & 0xff);
        header[i++] = (byte) ((x >> 16) & 0xff);
        header[i++] = (byte) ((x >> 24) & 0xff);
        // The height is written as a positive value, which in BMP means rows are stored bottom-up;
        // the setters flip y to match.
        header[i++] = (byte) (y & 0xff);
        header[i++] = (byte) ((y >> 8) & 0xff);
        header[i++] = (byte) ((y >> 16) & 0xff);
        header[i++] = (byte) ((y >> 24) & 0xff);
        header[i++] = 1;
        header[i++] = 0;
        header[i++] = 24;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = (byte) (bytes & 0x00ff);
        header[i++] = (byte)((bytes >> 8) & 0xff);
        header[i++] = (byte) ((bytes >> 16) & 0xff);
        header[i++] = (byte) ((bytes >> 24) & 0xff);
        header[i++] = 1;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 1;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i++] = 0;
        header[i] = 0;

        // The header and the pixel array are written back to back with no reordering, so the
        // pixels must already be in the bottom-up BGR layout the setters produce.
        fos.write(header);
        fos.write(pixels);
        fos.close();
    }

    public void setPixel(int x, int y, byte r, byte g, byte b) {
        this.setR(x, y, r);
        this.setG(x, y, g);
        this.setB(x, y, b);
    }

    public void setR(int x, int y, byte val) {
        // The check runs before indexing, so an x past the row end is rejected instead of landing
        // in the padding or the next row.
        this.checkBounds(x, y);
        // Row this.y-y-1 turns the caller's top-down y into bottom-up storage, and +2 puts red
        // last in the triple; in a 5x4 image setR(1,0,v) writes index 3*16+5=53.
        pixels[((this.y-y-1)*length) + 3*x+2] = val;
    }

    public void setG(int x, int y, byte val) {
        this.checkBounds(x, y);
        pixels[((this.y-y-1)*length) + 3*x+1] = val;
    }

    public void setB(int x, int y, byte val) {
        this.checkBounds(x, y);
        pixels[((this.y-y-1)*length) + 3*x] = val;
    }

    /**
     * private method to check if x,y are within image bounds
     * @param x pixel x position
     * @param y pixel y position
     */
    private void checkBounds (int x, int y) {
        // Throws the exception type that the drawing methods catch, so off-image points are
        // skipped there.
        if (x < 0 || x >= this.x || y < 0 || y >= this.y)
            throw new ArrayIndexOutOfBoundsException();
    }

    public void drawLine(int x1, int y1, int x2, int y2, byte r, byte g, byte b) {
        // The step count is the longer axis span, so each step moves at most one pixel on either
        // axis and the line gets it+1 points with both endpoints included.
        int it = Math.abs(x2-x1) > Math.abs(y2-y1) ? Math.abs(x2-x1) : Math.abs(y2-y1);
        // When both endpoints coincide, it is 0 and both steps become NaN; casting NaN to int
        // gives 0, so only (x1,y1) is drawn.
        float x_step = (x2-x1)*1.0f/it;
        float y_step = (y2-y1)*1.0f/it;
        // Adding 0.5 in the direction of travel before the int cast, which truncates toward zero,
        // rounds to nearest; for (0,0)-(4,2) the y values are 0,1,1,2,2.
        float x_offset = x2 >= x1 ? 0.5f : -0.5f;
        float y_offset = y2 >= y1 ? 0.5f : -0.5f;

        int point_x;
        int point_y;
        for(int i = 0; i <= it; i++) {
            point_x = x1 + (int)(i*x_step+x_offset);
            point_y = y1 + (int)(i*y_step+y_offset);

            try {
                this.setPixel(point_x, point_y, r, g, b);
            } catch (ArrayIndexOutOfBoundsException e) {
                // silently fail
            }
        }
    }

    public void fillRect(int x1, int y1, int x2, int y2, byte r, byte g, byte b) {
        // x2 and y2 are exclusive: fillRect(0,0,3,2) fills x 0-2 and y 0-1, a reversed range
        // counts down, and an equal start and end on either axis draws nothing.
        int x_step = x2 > x1 ? 1 : -1;
        int y_step = y2 > y1 ? 1 : -1;
        for (int x = x1; x != x2; x += x_step) {
            for (int y = y1; y != y2; y+=y_step) {
                try {
                    this.setPixel(x, y, r, g, b);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // silently fail if out of array bounds, just don't draw
                }
            }
        }
    }

    public void drawRect(int x1, int y1, int x2, int y2, byte r, byte g, byte b) {
        // The edges come from drawLine, which includes both endpoints, so the outline covers
        // column x2 and row y2, which fillRect with the same arguments leaves out.
        this.drawLine(x1, y1, x2, y1, r, g, b); // top
        this.drawLine(x1, y2, x2, y2, r, g, b); // bottom
        this.drawLine(x1, y1, x1, y2, r, g, b); // left
        this.drawLine(x2, y1, x2, y2, r, g, b); // right
    }
}
