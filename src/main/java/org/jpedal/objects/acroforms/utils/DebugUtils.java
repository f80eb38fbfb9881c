/*
 * Turns numeric arrays and DOM trees into text and prints slices of the current call stack for
 * debugging. The array methods join values with separators from a strings table built once at
 * class load, and describeNode uses entries from that table as labels. describeNode recurses
 * through child nodes and passes the depth down for indentation.
 */
package org.jpedal.objects.acroforms.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Debug helpers for turning arrays and DOM nodes into text and for printing stack traces.
 */
public class DebugUtils {
	
    /**
     * Returns null for a null array and an empty string for an empty one; a separator goes only
     * between values.
     */
    public static String floatsToString(final float[] floats){
        if(floats!=null){
            final StringBuilder sb = new StringBuilder();
            for(int i=0;i<floats.length;i++){
                if(i>0)
                    sb.append(strings[1]);
                sb.append(floats[i]);
            }
            return sb.toString();
        } else
            return null;
    }
    
    public static String intsToString(final int[] ints){
        if(ints!=null){
            final StringBuilder sb = new StringBuilder();
            for(int i=0;i<ints.length;i++){
                if(i>0)
                    sb.append(strings[0]);
                sb.append(ints[i]);
            }
            return sb.toString();
        } else
            return null;
    }
    
    public static void printCallerTrace(final int limit){
        // Frame 0 is printStackTrace and frame 1 is this method, so printing starts at the caller;
        // a limit of 3 prints frames 2 to 4, which are the caller and the two frames above it.
        printStackTrace(2, 1 + limit, false);
    }
    
    public static void printStackTrace(final int fromDepth, int toDepth, final boolean standard){
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        // A toDepth of -1 or past the last frame is clamped to the last index, and a fromDepth
        // above toDepth prints nothing. When standard is true the frames go to System.err,
        // otherwise to System.out.
        if(toDepth==-1 || toDepth>trace.length-1)
            toDepth = trace.length-1;
        
        for(int i=fromDepth;i<=toDepth;i++)
            if(standard)
                System.err.println(trace[i]);
            else
                System.out.println(trace[i]);
    }
    
    public static String nodeToString(final Node n){
        return describeNode(n, 0);
    }
    
    /**
     * Each node gives its name, value, type and full text content, then its attributes joined by
     * commas and closed with a bracket, then each child on its own line. A child line starts with
     * one bar per level of the current depth, so the root's children get none and its
     * grandchildren one; descendant text repeats under every ancestor.
     */
    private static String describeNode(final Node n, final int depth){
        if(n==null)
            return null;
        final StringBuilder sb = new StringBuilder();
        sb.append(n.getNodeName());
        sb.append(strings[5]);
        sb.append(n.getNodeValue());
        sb.append(strings[4]);
        sb.append(n.getNodeType());
        sb.append(strings[2]);
        sb.append(n.getTextContent());
        
        final NamedNodeMap attrs = n.getAttributes();
        if(attrs!=null){
            sb.append(strings[3]);
            for(int i=0;i<attrs.getLength();i++){
                if(i>0)
                    sb.append(',');
                sb.append(attrs.item(i));
            }
            sb.append(']');
        }
        
        final NodeList children = n.getChildNodes();
        for(int i=0;i<children.getLength();i++){
            sb.append('\n');
            for(int j=0;j<depth;j++)
                sb.append('|');
            sb.append(describeNode(children.item(i), depth+1));
        }
        return sb.toString();
    }
    
    private static final String[] strings;
    static{
    	final String[] s =new String[]{"", "", "", "", "", ""};
    	
    	for(int n=0;n<s.length;n++){
    		final char[] c=s[n].toCharArray();
    		final int len=c.length;
    		for(int i=0;len>i;i++){
    			final int pos=i%5;
    			c[i] = (char)(c[i]^((pos==0) ? 109 : ((pos==1) ? 93 : ((pos==2) ? 107 : ((pos==3) ? 59 : 30)))));
    		}
    		s[n] = new String(c).intern();
    	}
    	
    	strings = s;
    }
}
