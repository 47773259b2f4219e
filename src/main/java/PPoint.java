/*
 * Models one pollution feature at a point in the unit square, with a type, strengths s1 and s2,
 * and distances d1, d2 and d3. It computes the feature's contribution at any point for a given
 * wind vector. Setters silently ignore out-of-range values and cache the squares or reciprocal
 * squares that getVal needs. save and load write and read the eight values as one comma-separated
 * line in the same order. Display labels for the types come from the public TYPE_ constants by
 * reflection.
 */
import java.lang.reflect.Field;
import java.util.StringTokenizer;

public class PPoint {
    private static final String
        PREFIX_TYPE = "TYPE_";
    public  static final int
        TYPE_HILL = 0,
        TYPE_HIDDEN_SOURCE = 1,
        TYPE_VISIBLE_SOURCE = 2;

    /**
     * oud1sq holds 1/d1², d2sq holds d2² and oud3sq holds 1/d3². Each is kept in step by the
     * matching setter.
     */
    private float x, y, s1, s2, d1, d2, d3, oud1sq, d2sq, oud3sq;
    private int type;

    public PPoint(String point) {
        clear();
        load(point);
    }

    public PPoint(float x, float y, int type) {
        clear();
        setType(type);
        setPos(x, y);
    }

    public PPoint(float x, float y, int type, float s1, float d1) {
        clear();
        setType(type);
        setPos(x, y);
        setS1(s1); setD1(d1);
    }

    public PPoint(float x, float y, int type, float s1, float d1,
                                                  float s2, float d2, float d3) {
        clear();
        setType(type);
        setPos(x, y);
        setS1(s1); setD1(d1);
        setS2(s2); setD2(d2); setD3(d3);
    }
    
    public String save() {
        return "" + x + "," + y + ","
                  + type  + ","
                  + s1 + "," + d1 + ","
                  + s2 + "," + d2 + "," + d3;
    }

    /**
     * Tokens are read in save's order. A value outside a setter's range leaves that field as it
     * was. A missing token throws NoSuchElementException, and a malformed one throws
     * NumberFormatException.
     */
    public void load(String point) throws NumberFormatException {
        StringTokenizer st = new StringTokenizer(point, ",");
        setPos(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()));
        setType(Integer.parseInt(st.nextToken()));
        setS1(Float.parseFloat(st.nextToken()));
        setD1(Float.parseFloat(st.nextToken()));
        setS2(Float.parseFloat(st.nextToken()));
        setD2(Float.parseFloat(st.nextToken()));
        setD3(Float.parseFloat(st.nextToken()));
    }

    public void clear() {
        type = TYPE_HILL;
        x = y = s1 = s2 = d1 = d2 = oud1sq = oud3sq = 0f;
    }

    public void setType(int type) {
        // Accepts only 0 up to the largest TYPE_ value, which is 2 with the constants shown;
        // anything else keeps the current type.
        if (type >= 0 && type <= maxType()) this.type = type;
    }

    public void setPos(float x, float y) {        
        if (x >= 0f && x <= 1f && y >= 0f && y <= 1f) {
            this.x = x; this.y = y;
        }
    }
    public void setX(float x) {
        if (x >= 0f && x <= 1f) this.x = x;
    }
    public void setY(float y) {
        if (y >= 0f && y <= 1f) this.y = y;
    }

    public void setS1(float s1) {
        if (s1 > 0) this.s1 = s1;
    }
    public void setS2(float s2) {
        if  (s2 > 0) this.s2 = s2;
    }
    public void setD1(float d1) {
        if (d1 > 0) { this.d1 = d1; oud1sq = 1f/(this.d1*this.d1); }
    }
    public void setD2(float d2) {
        if (d2 > 0) { this.d2 = d2; d2sq = this.d2*this.d2; }
    }
    public void setD3(float d3) {
        if (d3 > 0) { this.d3 = d3; oud3sq = 1f/(this.d3*this.d3); }
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getType() { return type; }
    public float getS1() { return s1; }
    public float getS2() { return s2; }
    public float getD1() { return d1; }
    public float getD2() { return d2; }
    public float getD3() { return d3; }

    public float getVal(float x, float y, float xbearing, float ybearing) {
        // given a point and a wind vector
        // return the value at that point
        if (s1 == 0f && s2 == 0f) return 0f;
        // A strength without its positive distances makes the whole value 0, even if the other
        // term could be computed.
        if (s1 != 0f) {
            if (d1 == 0f) return 0f;
        }
        if (s2 != 0f) {
            if (d2 == 0f || d3 == 0f) return 0f;
        }
        float dsq = (this.x - x)*(this.x - x)
                  + (this.y - y)*(this.y - y);
        // The first term halves at distance d1. With s1 = 50 and d1 = 20, as in main, a point 20
        // away gives 50/(1+400/400) = 25.
        float val = s1 / (1f+dsq*oud1sq);
        if (type != TYPE_HILL && s2 > 0f && d2 > 0f && d3 > 0f) {
            // second term for non-hills when s2, d2 and d3 are > 0
            float d = (float) Math.sqrt(dsq);
            // dsq2 is the squared offset after shifting it by d times the bearing vector, so this
            // term depends on the wind direction while the first term does not.
            float dsq2 = (this.x - x - xbearing*d)*(this.x - x - xbearing*d) 
                       + (this.y - y - ybearing*d)*(this.y - y - ybearing*d);
            val += 2f*d2/d3*s2*Math.sqrt(dsq2)/(d2sq + dsq2*oud3sq);
        } 
        return val;
    }

    /**
     * Each public TYPE_ name becomes a label, for example TYPE_HIDDEN_SOURCE gives "Hidden
     * source". getFields has no fixed order, so array positions need not match the constants'
     * values. The method returns null when no such field exists.
     */
    public static String[] getTypes() {
        Field[] f = PPoint.class.getFields();
        String[] s = new String[f.length];
        int c = 0;
        for (int i = 0; i < f.length; ++i) {
            if (f[i].getName().startsWith(PREFIX_TYPE)) {
                s[c++] = f[i].getName().substring(PREFIX_TYPE.length()).replace('_', ' ');
            }
        }
        if (c == 0) return null;
        String[] sn = new String[c];  // to trim null elements
        for (int i = 0; i < c; ++i) {
            sn[i] = s[i].substring(0, 1) + s[i].substring(1).toLowerCase();
        }
        return sn;
    }

    /**
     * Reverses getTypes' labelling. An exact, case-sensitive match returns the constant's value;
     * anything else returns -1.
     */
    public static int getTypeInt(String str) {
        Field[] f = PPoint.class.getFields();
        String s = null;
        for (int i = 0; i < f.length; ++i) {
            if (f[i].getName().startsWith(PREFIX_TYPE)) {
                s = f[i].getName().substring(PREFIX_TYPE.length()).replace('_', ' ');
                s = s.substring(0, 1) + s.substring(1).toLowerCase();
                if (s.equals(str)) {
                    try {
                        return f[i].getInt(null);
                    } catch (IllegalAccessException e) {}
                }
            }
        }
        return -1;
    }

    private int maxType() {
        // getClass is used here, so public TYPE_ fields declared by a subclass also count.
        Field[] f = this.getClass().getFields();
        int i = -1;
        for (int j = 0; j < f.length; ++j) {
            if (f[j].getName().startsWith(PREFIX_TYPE)) {
                try {
                    if (f[j].getInt(null) > i) {
                        i = f[j].getInt(null);
                    }
                } catch (IllegalAccessException e) {}
            }
        }
        return i;
    }

    /**
     * Prints the type labels, then a hill's value at y = 0 to 49 along x = 0 with no wind, falling
     * from 50.
     */
    public static final void main(String[] args) {
        PPoint p = new PPoint(0f, 0f, PPoint.TYPE_HILL, 50f, 20f);
        String[] ss = PPoint.getTypes();
        for (int c = 0; c < ss.length; ++c) {
            System.out.println(ss[c]);
        }
        for (int j = 0; j < 50; ++j) {
            System.out.println(p.getVal(0f, j, 0f, 0f));
        }
    }
}
