package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * Class that encapsulates the data found within a .Net XMP node.
 */
public class DotImageXmpNodeData
{
    private String assembly = "";
    private String nodeType = "";
    private String nodeName = "";
    
    /**
     * Constructs a new DotImageXmpNodeData from an XML node found in imported .Net XMP.
     * @param node to import
     * @throws Exception if an error occurs.
     */
    public DotImageXmpNodeData(Node node) throws Exception
    {
        if(node == null)
        {
            throw new Exception(strings[0]);
        }
        
        try
        {
            nodeName = node.getNodeName();
            
            if(node.getAttributes() == null)
            {
                return;
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        
        Node item = node.getAttributes().getNamedItem(strings[1]);
        
        try
        {
            if(item != null)
            {
                assembly = item.getNodeValue();
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
        
        item = node.getAttributes().getNamedItem(strings[2]);
        
        try
        {
            if(item != null)
            {
                nodeType = item.getNodeValue();
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }
    
    /**
     * Gets the XMP node name.
     * @return the name of the XML node.
     */
    public String getNodeName()
    {
        return nodeName;
    }
    
    /**
     * Determines whether or not an XML node has .Net metadata within it.
     * @param node Node to check for metadata.
     * @return true if the node contains .Net metadata; otherwise, false.
     */
    public static boolean hasXmpNodeData(Node node)
    {
        if(node == null || node.getAttributes() == null)
        {
            return false;
        }
        
        if(node.getAttributes().getNamedItem(strings[4]) != null)
        {
            return true;
        }
        
        if(node.getAttributes().getNamedItem(strings[3]) != null)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Constructs a new DotImageXmpNodeData from values we already have.
     * @param assembly To use
     * @param nodeType To use
     */
    public DotImageXmpNodeData(String assembly, String nodeType)
    {
        this.assembly = assembly;
        this.nodeType = nodeType;
    }
    
    /**
     * Gets the full name of the assembly or 'DLL' that this node extends.
     * @return assembly name
     */
    public String getAssembly()
    {
        return assembly;
    }
    
    /**
     * Gets the full name of the main type this node is.
     * @return node type
     */
    public String getNodeType()
    {
        return nodeType;
    }
    
    /**
     * Gets the Class that corresponds with this metadata node.
     * @return node's Class.
     * @throws ClassNotFoundException if the class cannot be found.
     */
    public Class<?> getClassForNode() throws ClassNotFoundException
    {
        if(nodeName != null)
        {
            if(nodeName.contains(strings[11]) || nodeName.contains(strings[7]))
            {
                return Date.class;
            }
            
            if(nodeName.equalsIgnoreCase(strings[22])
                    || nodeName.equalsIgnoreCase(strings[12])
                    || nodeName.equalsIgnoreCase(strings[5])
                    || nodeName.equalsIgnoreCase(strings[15]))
            {
                return Point2D.Double.class;
            }
            
            if(nodeName.equalsIgnoreCase(strings[19]))
            {
                return Double.TYPE;
            }
            
            if(nodeName.equalsIgnoreCase(strings[9]) && nodeType.equalsIgnoreCase(strings[10]))
            {
                return new ArrayList<Object>().getClass();
            }
        }
        
        String typeToUse;
        if(nodeType == null || nodeType.length() == 0)
        {
            typeToUse = assembly + "" + nodeName;
        }
        else
        {
            typeToUse = nodeType;
        }
        
        if(typeToUse.equals(strings[20]) || typeToUse.equals(strings[13]))
        {
            return ArrayList.class;
        }
        
        // Translate the imported type name before resolving it
        typeToUse = typeToUse.replace(strings[23], strings[18]);
        typeToUse = typeToUse.replace(strings[14], strings[17]);
        
        if(typeToUse.equals(strings[6]))
        {
            return String.class;
        }
        
        if(typeToUse.equalsIgnoreCase(strings[21]))
        {
            return Float.TYPE;
        }
        
        if(typeToUse.equalsIgnoreCase(strings[16]))
        {
            return Integer.TYPE;
        }
        
        if(typeToUse.equalsIgnoreCase(strings[8]))
        {
            return Boolean.TYPE;
        }
        
        return Class.forName(NameResolver.resolveClassName(typeToUse), false, DotImageXmpNodeData.class.getClassLoader());
    }
    
    private static final String[] strings;
    static
    {
        String[] encodedStrings =
        {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] stringsArray = new String[encodedStrings.length];
        
        for(int idx = 0; idx < encodedStrings.length; idx++)
        {
            char[] ca = encodedStrings[idx].toCharArray();
            StringBuilder sb = new StringBuilder(ca.length + 1);
            int stringLength = ca.length;
            int position = 0;
            
            // each character is XORed with a five-character rotating key;
            while(stringLength > position)
            {
                if(position % 5 != 0)
                {
                    if(position % 5 != 1)
                    {
                        if(position % 5 != 2)
                        {
                            if(position % 5 != 3)
                            {
                                sb.append((char)(ca[position] ^ 'Q'));
                            }
                            else
                            {
                                sb.append((char)(ca[position] ^ '\020'));
                            }
                        }
                        else
                        {
                            sb.append((char)(ca[position] ^ '6'));
                        }
                    }
                    else
                    {
                        sb.append((char)(ca[position] ^ '#'));
                    }
                }
                else
                {
                    sb.append((char)(ca[position] ^ '4'));
                }
                position++;
            }
            
            stringsArray[idx] = sb.toString().intern();
        }
        
        strings = stringsArray;
    }
}
