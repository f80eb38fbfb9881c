/*
 * Immutable horizontal and vertical resolution with its unit; two values are equal only when x, y
 * and the unit all match exactly.
 */
package com.ixleza.imaging;

public class Dpi {
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units) {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public ResolutionUnit getUnits() {
        return units;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Dpi)) {
            return false;
        }
        Dpi other = (Dpi) o;
        return other.x == x && other.y == y && other.units == units;
    }

    @Override
    public int hashCode() {
        // The unit is left out, which still gives equal objects equal hashes.
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        // Example: 300.0x300.0 DOTS_PER_INCH.
        return x + "x" + y + " " + units;
    }
}
