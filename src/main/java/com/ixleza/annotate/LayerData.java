/*
 * A layer's clone copies its base data and then clones each item, so nested layers are copied all
 * the way down.
 */
package com.ixleza.annotate;

import java.util.ArrayList;

/**
 * A layer of annotations; its items may be layers in turn.
 */
public class LayerData extends AnnotationData
{
    private static final long serialVersionUID = 1L;

    private ArrayList<AnnotationData> items = new ArrayList<>();

    public LayerData()
    {
    }

    @AtalaXmpProp
    public ArrayList<AnnotationData> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<AnnotationData> items)
    {
        // Keeps the given list itself, not a copy.
        this.items = items;
    }

    @Override
    public Object clone()
    {
        LayerData layer = new LayerData();
        cloneBaseData(layer);
        for (AnnotationData item : items)
            layer.items.add((AnnotationData) item.clone());
        return layer;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof LayerData && super.equals(other) && items.equals(((LayerData) other).items);
    }

    @Override
    public int hashCode()
    {
        // Hashes only base data; layers that are equal under equals have equal base data, so the
        // two methods stay consistent.
        return super.hashCode();
    }
}
