/*
 * Iterates the annotations reachable from a DFAnnotationDataIterator's current item as one flat
 * sequence. On first use, loadNext fills a stack once. A layer is expanded recursively into its
 * leaf items, a plain annotation becomes the only element, and anything else leaves the stack
 * empty. hasNext and next then drain that stack.
 */
package com.ixleza.annotate;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

class FlattenedAnnotationIterator
  implements Iterator<AnnotationData>
{
  final DFAnnotationDataIterator source;
  Stack<AnnotationData> pending;

  FlattenedAnnotationIterator(DFAnnotationDataIterator source)
  {
    this.source = source;
    this.pending = null;
  }

  private void loadNext()
  {
    if (pending != null) {
      return;
    }
    pending = new Stack<>();

    LayerData layerData = com.ixleza.internals.reflection.TypeCast.as(DFAnnotationDataIterator.getAnnotation(source), LayerData.class);
    if (layerData != null) {
      pushLayer(layerData);
      return;
    }

    AnnotationData itemData = com.ixleza.internals.reflection.TypeCast.as(DFAnnotationDataIterator.getAnnotation(source), AnnotationData.class);

    if (itemData != null)
      pending.push(itemData);
  }

  /**
   * Items are pushed last to first so that pops return them in layer order, and each nested layer
   * is replaced by its own items: for [A, [B, C], D] the pops are A, B, C, D, and no layer object
   * is ever returned.
   */
  private void pushLayer(LayerData layerData)
  {
    for (int i = layerData.getItems().size() - 1; i >= 0; i--)
    {
      LayerData nestedLayer = com.ixleza.internals.reflection.TypeCast.as(layerData.getItems().get(i), LayerData.class);
      if (nestedLayer != null)
        pushLayer(nestedLayer);
      else
        pending.push(layerData.getItems().get(i));
    }
  }

  @Override
  public boolean hasNext()
  {
    loadNext();
    return !pending.empty();
  }

  @Override
  public AnnotationData next()
  {
    loadNext();
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return pending.pop();
  }

  @Override
  public void remove()
  {
  }
}
