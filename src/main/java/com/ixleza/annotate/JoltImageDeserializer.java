/*
 * Rebuilds an annotation from an XMP element for the format that XmpFormatterFactory also falls
 * back to by default. deserializeChildren treats the given element itself as one annotation.
 * DeserializeNode creates that annotation's class through classFromNode. SetProperties then
 * applies each child node as a setter call, taking the argument type from the type string that
 * checkForType reports.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class JoltImageDeserializer extends XmpFormatter
{
  /**
   * Filled at class load; [0] and [2] are setter-name prefixes and [1] is the pattern that splits
   * the type string.
   */
  private static final String[] lookupTable;

  // Decodes the XOR-obfuscated string table once at class load.
  static
  {
    String[] encoded = { "", "", "" };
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
          key = 109;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 11;
          break;
        }
        arrayOfChar[j] = (char)(arrayOfChar[j] ^ key);
        j++;
      }
      decoded[index] = new String(arrayOfChar).intern();
    }
    lookupTable = decoded;
  }

  public void SetProperties(AnnotationData annotation, NodeList nodes, Class<?> aClass)
    throws Exception
  {
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      Method method;
      try {
        if (isWhiteSpace(node)) continue;
        String subtype = checkForType(node);
        // The class is loaded without running its static initializer because only its Class object
        // is needed to match a setter signature.
        Class<?> paramType = Class.forName(NameResolver.resolveClassName(subtype), false, JoltImageDeserializer.class.getClassLoader());
        
        try {
          Class<?>[] paramTypes = { paramType };
          method = aClass.getMethod(NameResolver.resolveMethodName(lookupTable[2] + node.getNodeName(), aClass, paramTypes), paramTypes);
        }
        catch (NoSuchMethodException e) {
          // When no setter takes the declared type, the third token of the type string,
          // lowercased, goes to getClass to get another parameter type, and the lookup is retried
          // with the lookupTable[0] prefix; if that also fails, the NoSuchMethodException
          // propagates and deserialization stops.
          paramType = getClass(subtype.split(lookupTable[1])[2].toLowerCase());

          Class<?>[] paramTypes = { paramType };
          method = aClass.getMethod(NameResolver.resolveMethodName(lookupTable[0] + node.getNodeName(), aClass, paramTypes), paramTypes);
        }

        Object value = ParseValue(node, paramType);
        // Null values are skipped, so the annotation keeps its default for that property.
        if (value == null)
          continue;
        method.invoke(annotation, new Object[] { value });
      }
      catch (NoSuchMethodException e)
      {
        throw e;
      }
    }
  }

  @Override
  public AnnotationData DeserializeNode(Node node) throws Exception
  {
    Class<?> aClass = classFromNode(node);
    if (!AnnotationData.class.isAssignableFrom(aClass))
      throw new ClassCastException(aClass.getName());

    AnnotationData annotation = (AnnotationData)aClass.getConstructor(new Class[0]).newInstance(new Object[0]);

    SetProperties(annotation, node.getChildNodes(), aClass);

    return annotation;
  }

  @Override
  void deserializeChildren(Collection<AnnotationData> items, Node element)
    throws Exception
  {
    // Unlike the per-child loop in DotImageDeserializer, the element is deserialized as a single
    // annotation and at most one item is added.
    AnnotationData item = DeserializeNode(element);

    try {
      if (item != null)
        items.add(item);
    } catch (Exception e) {
      throw e;
    }
  }
}
