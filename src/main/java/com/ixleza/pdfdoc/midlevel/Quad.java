/*
 * Holds the four corner points of a quadrilateral as float points, in the order the caller gives
 * except when built from a rectangle. Constructors take a rectangle, four points (which are
 * cloned), or eight coordinates as x,y pairs from a float or double array, optionally starting at
 * an offset; double values are narrowed to float. getBounds returns the axis-aligned box around
 * all four corners. The getters and setters hand out and store the point objects themselves, so a
 * change made through them changes the quad.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quad {
    Point2D.Float corner1;
    Point2D.Float corner2;
    Point2D.Float corner3;
    Point2D.Float corner4;
    
    /**
     * Taking the min and max of each pair of edges makes a negative width or height work. Corners
     * go around from (min x, min y) to (max x, min y), (max x, max y) and (min x, max y). For
     * example, x=10, y=20, w=-4, h=6 gives corners (6,20), (10,20), (10,26) and (6,26).
     */
    public Quad( Rectangle2D.Float rect ) {
        float y1 = (float) Math.min(rect.getY(), rect.getY()+rect.getHeight());
        float y4 = (float) Math.max(rect.getY(), rect.getY()+rect.getHeight());
        float x1 = (float) Math.min(rect.getX(), rect.getX()+rect.getWidth());
        float x2 = (float) Math.max(rect.getX(), rect.getX()+rect.getWidth());
        float x4 = x1;
        float x3 = x2;
        float y3 = y4;
        float y2 = y1;

        this.corner1 = new Point2D.Float(x1, y1);
        this.corner2 = new Point2D.Float(x2, y2);
        this.corner3 = new Point2D.Float(x3, y3);
        this.corner4 = new Point2D.Float(x4, y4);    
    }
    
    /**
     * Cloning keeps later changes to the caller's point objects out of this quad. A null corner
     * throws NullPointerException.
     */
    public Quad( Point2D.Float corner1,
                 Point2D.Float corner2,
                 Point2D.Float corner3,
                 Point2D.Float corner4 ) {
        this.corner1 = (Point2D.Float) corner1.clone();
        this.corner2 = (Point2D.Float) corner2.clone();
        this.corner3 = (Point2D.Float) corner3.clone();
        this.corner4 = (Point2D.Float) corner4.clone();
    }
    
    /**
     * Needs exactly eight values, read as x1, y1, x2, y2, x3, y3, x4, y4. A null array throws
     * NullPointerException at the length check.
     */
    public Quad( float[] values ) {
        if( values.length != 8 ) {
            throw new IllegalArgumentException(strings[0]);
        }
        
        this.corner1 = new Point2D.Float(values[0],values[1]);
        this.corner2 = new Point2D.Float(values[2],values[3]);
        this.corner3 = new Point2D.Float(values[4],values[5]);
        this.corner4 = new Point2D.Float(values[6],values[7]);
    }
    
    /**
     * Same layout as the float version, with each double narrowed to float, so precision beyond
     * float is lost.
     */
    public Quad( double[] values) {
        if (values.length != 8) {
            throw new IllegalArgumentException(strings[2]);
        }

        this.corner1 = new Point2D.Float((float) values[0], (float) values[1]);
        this.corner2 = new Point2D.Float((float) values[2], (float) values[3]);
        this.corner3 = new Point2D.Float((float) values[4], (float) values[5]);
        this.corner4 = new Point2D.Float((float) values[6], (float) values[7]);
    }
    
    /**
     * Reads values[offset] through values[offset+7] and ignores anything after them. The check
     * does not catch a negative offset: with offset -1 and eight values it passes, and values[-1]
     * then throws ArrayIndexOutOfBoundsException.
     */
    public Quad(double[] values, int offset) {
        if (values.length < offset + 8) {
            throw new IllegalArgumentException(strings[1]);
        }

        this.corner1 = new Point2D.Float((float) values[offset + 0], (float) values[offset + 1]);
        this.corner2 = new Point2D.Float((float) values[offset + 2], (float) values[offset + 3]);
        this.corner3 = new Point2D.Float((float) values[offset + 4], (float) values[offset + 5]);
        this.corner4 = new Point2D.Float((float) values[offset + 6], (float) values[offset + 7]);
    }
    
    /**
     * Takes the min and max of x and y over all four corners, so width and height are never
     * negative. The corners (6,20), (10,20), (10,26) and (6,26) give x=6, y=20, w=4, h=6. For a
     * rotated quad the box is larger than the quad itself.
     */
    public Rectangle2D.Float getBounds() {
        float x1, y1, x2, y2;
        
        x1 = (float) Math.min( Math.min(corner1.getX(), corner2.getX()),
                         Math.min(corner3.getX(), corner4.getX()) );
        y1 = (float) Math.min( Math.min(corner1.getY(), corner2.getY()),
                         Math.min(corner3.getY(), corner4.getY()) );
        x2 = (float) Math.max( Math.max(corner1.getX(), corner2.getX()),
                         Math.max(corner3.getX(), corner4.getX()) );
        y2 = (float) Math.max( Math.max(corner1.getY(), corner2.getY()),
                         Math.max(corner3.getY(), corner4.getY()) );
        
        return new Rectangle2D.Float(x1,y1,x2-x1,y2-y1);
    }

    /**
     * Returns the stored object, not a copy, so changing it moves the corner.
     */
    public final Point2D.Float getP1() {
        return corner1;
    }

    /**
     * Stores the given object without cloning it, unlike the four-point constructor. A null here
     * makes getBounds throw NullPointerException.
     */
    public final void setP1(Point2D.Float corner1) {
        this.corner1 = corner1;
    }

    public final Point2D.Float getP2() {
        return corner2;
    }

    public final void setP2(Point2D.Float corner2) {
        this.corner2 = corner2;
    }

    public final Point2D.Float getP3() {
        return corner3;
    }

    public final void setP3(Point2D.Float corner3) {
        this.corner3 = corner3;
    }

    public final Point2D.Float getP4() {
        return corner4;
    }

    public final void setP4(Point2D.Float corner4) {
        this.corner4 = corner4;
    }
    
    /**
     * Message table indexed by the constructors' throw sites and filled once by the static
     * initializer when the class loads.
     */
    private static final String[] strings;
    
    // decodes the XOR-obfuscated message table
    static {
        String[] ss = new String[3];
        String[] target = ss;
        int index = 0;
        String s = "";
        int state = -1;
        outer:
        while( true ) {
            int current = state;
            char[] w = s.toCharArray();
            int length = w.length;
            int pos = 0;
            boolean decodeStep = length == 1;
            while( true ) {
                if( decodeStep ) {
                    int at = pos;
                    while( true ) {
                        char c = w[at];
                        int key;
                        switch( pos % 5 ) {
                            case 0:
                                key = 0x7c;
                                break;
                            case 1:
                                key = 0x16;
                                break;
                            case 2:
                                key = 0x1d;
                                break;
                            case 3:
                                key = 0x5b;
                                break;
                            default:
                                key = 0x7b;
                                break;
                        }
                        w[at] = (char) (c ^ key);
                        pos++;
                        if( length != 0 ) {
                            break;
                        }
                        at = length;
                    }
                    decodeStep = false;
                    continue;
                }
                if( length <= pos ) {
                    String value = new String(w).intern();
                    switch( current ) {
                        case 0:
                            target[index] = value;
                            target = ss;
                            index = 2;
                            s = "";
                            state = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            strings = ss;
                            break outer;
                        default:
                            target[index] = value;
                            target = ss;
                            index = 1;
                            s = "";
                            state = 0;
                            continue outer;
                    }
                }
                decodeStep = true;
            }
        }
    }
}
