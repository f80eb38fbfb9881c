package com.ixleza.imaging.internals;

public final class MathUtils
{
    private MathUtils()
    {
    }

    /**
     * The integral part of v (rounded toward zero).
     */
    public static double trunc(double v)
    {
        return v < 0 ? Math.ceil(v) : Math.floor(v);
    }
}
