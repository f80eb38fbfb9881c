/*
 * Rebuilds annotation objects by reflection from an XMP DOM tree, for one of the two formats that
 * XmpFormatterFactory chooses between. deserializeChildren walks an element's non-whitespace
 * children and hands each one to DeserializeNode. DeserializeNode creates the class reported by
 * DotImageXmpNodeData and passes the node's children to PopulateLayer. PopulateLayer maps each
 * child either onto the width and height pair or onto a setter found by findSetter, converting the
 * text through ParseValue. ParseArrayList overrides the inherited list parsing so that a node
 * named by lookupTable[0] is read as one coordinate string rather than as typed child nodes.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DotImageDeserializer extends XmpFormatter
{
  /**
   * Filled once at class load and afterwards only read by index: [0] names the point-list node,
   * [1] is the coordinate split pattern, [2] and [3] are setter prefixes, [4] names the size node
   * and [5] names the point text node.
   */
  private static final String[] lookupTable;

  // Decodes the XOR-obfuscated string table once at class load.
  static
  {
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] arrayOfChar = encoded[index].toCharArray();
      int j = 0;
      while (j < arrayOfChar.length)
      {
        int key;
        // The key depends only on the character position modulo five, so positions j and j + 5
        // share a key, and each string is processed on its own copied char array.
        switch (j % 5)
        {
        case 0:
          key = 58;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 33;
          break;
        }
        arrayOfChar[j] = (char)(arrayOfChar[j] ^ key);
        j++;
      }
      decoded[index] = new String(arrayOfChar).intern();
    }
    lookupTable = decoded;
  }

  @Override
  void deserializeChildren(Collection<AnnotationData> items, Node element)
    throws Exception
  {
    NodeList childList = element.getChildNodes();
    for (int i = 0; i < childList.getLength(); i++)
    {
      Node node = childList.item(i);
      Object nextItem;
      try {
        // Whitespace-only nodes are skipped and a null result is not added; any exception from
        // either step propagates and stops the remaining children.
        if (isWhiteSpace(node)) continue;
        nextItem = DeserializeNode(node);
      }
      catch (Exception e)
      {
        throw e;
      }
      try {
        if (nextItem != null)
          items.add((AnnotationData)nextItem);
      } catch (Exception e) {
        throw e;
      }
    }
  }

  @Override
  public AnnotationData DeserializeNode(Node node) throws Exception {
    // The node's own metadata names the class, which must extend AnnotationData and have a public
    // no-argument constructor; otherwise ClassCastException or a reflection exception is thrown
    // before any property is set.
    Class<?> aClass = new DotImageXmpNodeData(node).getClassForNode();
    if (!AnnotationData.class.isAssignableFrom(aClass))
      throw new ClassCastException(aClass.getName());
    AnnotationData annotation = (AnnotationData)aClass.getConstructor(new Class[0]).newInstance(new Object[0]);

    PopulateLayer(annotation, node.getChildNodes(), aClass);
    return annotation;
  }

  /**
   * Looks for a one-argument public method on aClass whose name is the lookupTable[2] prefix plus
   * the node name, passed through NameResolver, and on failure retries on AnnotationData with the
   * lookupTable[3] prefix. It returns null when neither method exists, so the caller drops
   * properties that have no matching setter.
   */
  private Method findSetter(Class<?> aClass, String name, Class<?> paramType)
  {
    Class baseClass = AnnotationData.class; Method setter = null;
    try
    {
      Class<?>[] paramTypes = { paramType };
      setter = aClass.getMethod(NameResolver.resolveMethodName(lookupTable[2] + name, aClass, paramTypes), paramTypes);
    }
    catch (NoSuchMethodException e)
    {
      try
      {
        Class<?>[] paramTypes = { paramType };
        setter = baseClass.getMethod(NameResolver.resolveMethodName(lookupTable[3] + name, baseClass, paramTypes), paramTypes);
      }
      catch (NoSuchMethodException ignored)
      {
      }
    }
    return setter;
  }

  public void PopulateLayer(AnnotationData annotation, NodeList nodes, Class<?> aClass)
    throws Exception
  {
    for (int i = 0; i < nodes.getLength(); i++) {
      // Each child has its own try block and every exception is swallowed, so an unknown or
      // unparseable property keeps its default value and the loop goes on to the next child.
      try {
        Node child = nodes.item(i);
        if (isWhiteSpace(child))
        {
          continue;
        }DotImageXmpNodeData nodeData = new DotImageXmpNodeData(child);
        Class<?> valueType = nodeData.getClassForNode();
        String name = nodeData.getNodeName();

        // The size node is the one property that does not go through a setter: its parsed
        // Point2D.Double gives width from x and height from y, so a point (120.0, 40.0) yields
        // width 120 and height 40.
        if (lookupTable[4].equals(name))
        {
          Point2D.Double size = (Point2D.Double)ParseValue(child, valueType);
          annotation.setWidth(size.x);
          annotation.setHeight(size.y);
        } else {
          Method setter = findSetter(aClass, name, valueType);

          if (setter != null) {
            Object value = ParseValue(child, valueType);
            // A null parsed value leaves the property untouched instead of calling the setter with
            // null.
            if (value != null)
              setter.invoke(annotation, new Object[] { value });
          }
        }
      }
      catch (ClassNotFoundException e) {
      }
      catch (Exception e) {
      }
    }
  }

  @Override
  protected ArrayList<?> ParseArrayList(Node n)
    throws ClassNotFoundException, Exception
  {
    try
    {
      // Nodes with this name carry their points as one text string, so they skip the generic
      // per-child parsing below.
      if (lookupTable[0].equals(n.getNodeName()))
        return parsePointList(n);
    }
    catch (ClassNotFoundException e) {
      throw e;
    }

    ArrayList list = new ArrayList();
    NodeList children = n.getChildNodes();
    for (int j = 0; j < children.getLength(); j++)
    {
      // Each child is parsed by the type it declares for itself, so one list may mix element
      // types; the parameter n is reused as the loop variable.
      n = children.item(j);
      try {
        if (isWhiteSpace(n)) continue;
        Class<?> type = new DotImageXmpNodeData(n).getClassForNode();
        list.add(ParseValue(n, type));
      }
      catch (ClassNotFoundException e) {
        throw e;
      }
    }
    return list;
  }

  private ArrayList<?> parsePointList(Node n) throws ClassNotFoundException, Exception {
    NodeList children = n.getChildNodes();
    for (int j = 0; j < children.getLength(); j++)
    {
      n = children.item(j);
      if (isWhiteSpace(n)) continue;
      // Only the first non-whitespace child with the lookupTable[5] name is read; if there is none
      // the method returns null.
      if (lookupTable[5].equals(n.getNodeName()))
        return parsePointString(getTextContentWithNoWhiteSpace(n));
    }
    return null;
  }

  private ArrayList<Point2D.Double> parsePointString(String text) {
    String[] coordinates = text.split(lookupTable[1]);
    ArrayList points = new ArrayList();
    // Tokens are taken in pairs as x and then y, so tokens a, b, c, d give the points (a, b) and
    // (c, d).
    for (int i = 0; i < coordinates.length; i += 2)
    {
      Point2D.Double point = new Point2D.Double();
      point.setLocation(Double.parseDouble(coordinates[i]), Double.parseDouble(coordinates[(i + 1)]));

      points.add(point);
    }
    return points; }

}
