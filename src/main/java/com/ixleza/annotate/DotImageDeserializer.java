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
    DotImageXmpNodeData localDotImageXmpNodeData = new DotImageXmpNodeData(node);
    Class<?> aClass = localDotImageXmpNodeData.getClassForNode();
    if (!AnnotationData.class.isAssignableFrom(aClass))
      throw new ClassCastException(aClass.getName());
    AnnotationData localObject = (AnnotationData)aClass.getConstructor(new Class[0]).newInstance(new Object[0]);

    NodeList localNodeList = node.getChildNodes();
    PopulateLayer(localObject, localNodeList, aClass);
    return localObject;
  }

  private Method findSetter(Class<?> aClass, String name, Class<?> paramType)
  {
    Class localClass = AnnotationData.class; Method localMethod = null;
    try
    {
      Class<?>[] paramTypes = { paramType };
      localMethod = aClass.getMethod(NameResolver.resolveMethodName(lookupTable[2] + name, aClass, paramTypes), paramTypes);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      try
      {
        Class<?>[] paramTypes = { paramType };
        localMethod = localClass.getMethod(NameResolver.resolveMethodName(lookupTable[3] + name, localClass, paramTypes), paramTypes);
      }
      catch (NoSuchMethodException localNoSuchMethodException1)
      {
      }
    }
    return localMethod;
  }

  public void PopulateLayer(AnnotationData paramobject, NodeList paramNodeList, Class<?> aClass)
    throws Exception
  {
    Object localObject = null;
    for (int i = 0; i < paramNodeList.getLength(); i++) {
      try {
        Node localNode = paramNodeList.item(i);
        if (isWhiteSpace(localNode))
        {
          continue;
        }DotImageXmpNodeData localDotImageXmpNodeData = new DotImageXmpNodeData(localNode);
        Class<?> paramClass = localDotImageXmpNodeData.getClassForNode();
        String str = localDotImageXmpNodeData.getNodeName();

        if (lookupTable[4].equals(str))
        {
          Point2D.Double localDouble = (Point2D.Double)ParseValue(localNode, paramClass);
          paramobject.setWidth(localDouble.x);
          paramobject.setHeight(localDouble.y);
        } else {
          Method localMethod = findSetter(aClass, str, paramClass);

          if (localMethod != null) {
            Object localObject1 = ParseValue(localNode, paramClass);
            if (localObject1 != null)
              localMethod.invoke(paramobject, new Object[] { localObject1 });
          }
        }
      }
      catch (ClassNotFoundException localClassNotFoundException) {
      }
      catch (Exception localException) {
      }
    }
  }

  @Override
  protected ArrayList<?> ParseArrayList(Node n)
    throws ClassNotFoundException, Exception
  {
    try
    {
      if (lookupTable[0].equals(n.getNodeName()))
        return parsePointList(n);
    }
    catch (ClassNotFoundException e) {
      throw e;
    }

    ArrayList localArrayList = new ArrayList();
    NodeList localNodeList = n.getChildNodes();
    for (int j = 0; j < localNodeList.getLength(); j++)
    {
      n = localNodeList.item(j);
      try {
        if (isWhiteSpace(n)) continue;
        DotImageXmpNodeData localDotImageXmpNodeData = new DotImageXmpNodeData(n);
        Class<?> k = localDotImageXmpNodeData.getClassForNode();
        Object localObject = ParseValue(n, k);

        localArrayList.add(localObject);
      }
      catch (ClassNotFoundException catchException) {
        throw catchException;
      }
    }
    return localArrayList;
  }

  private ArrayList<?> parsePointList(Node n) throws ClassNotFoundException, Exception {
    NodeList localNodeList = n.getChildNodes();
    for (int j = 0; j < localNodeList.getLength(); j++)
    {
      n = localNodeList.item(j);
      if (isWhiteSpace(n)) continue;
      if (lookupTable[5].equals(n.getNodeName()))
        return parsePointString(getTextContentWithNoWhiteSpace(n));
    }
    return null;
  }

  private ArrayList<Point2D.Double> parsePointString(String text) {
    String[] arrayOfString = text.split(lookupTable[1]);
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < arrayOfString.length; i += 2)
    {
      Point2D.Double localDouble = new Point2D.Double();
      localDouble.setLocation(Double.parseDouble(arrayOfString[i]), Double.parseDouble(arrayOfString[(i + 1)]));

      localArrayList.add(localDouble);
    }
    return localArrayList; }

}
