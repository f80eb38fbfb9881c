/*
 * Keeps pages in insertion order, which is the order they are saved in.
 */
package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages of a TiffDocument, in the order they are saved.
 */
public class TiffPageCollection implements Iterable<TiffPage>
{
    private final List<TiffPage> pages = new ArrayList<TiffPage>();

    public void add(TiffPage page)
    {
        pages.add(page);
    }

    public void add(TiffPageCollection other)
    {
        // Appends the other collection's pages after these, in their order, sharing the same page
        // objects.
        pages.addAll(other.pages);
    }

    public TiffPage get(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        return pages.get(index);
    }

    public int size()
    {
        return pages.size();
    }

    @Override
    public Iterator<TiffPage> iterator()
    {
        return pages.iterator();
    }
}
