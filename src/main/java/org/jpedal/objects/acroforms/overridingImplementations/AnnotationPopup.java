/*
 * Builds a title-less internal frame that shows a PDF annotation as a note. A coloured header
 * holds the author, the formatted creation date and the contents, and a wrapping body below it
 * holds a comment text. The colour falls back from the annotation to its parent dictionary and
 * then to a default, and the sizes of both text areas follow the annotation's text size and any
 * later setFont call.
 */
package org.jpedal.objects.acroforms.overridingImplementations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.objects.raw.AcroFormField;

/**
 *Simple implementation of Internal Frame to show Annotation information
 */
public class AnnotationPopup extends JInternalFrame{

    private static final long serialVersionUID = 796302916236391896L;
    final AcroFormField annotation;
    final Point location=new Point(0,0);
    JTextArea headerArea, bodyArea;

    public AnnotationPopup(final AcroFormField annotation, final int startY){
        this.annotation = annotation;
        FormDictionary values =annotation.getParentDictionary();

        // Without a parent dictionary the constructor stops here, leaving an empty frame with no
        // text areas or listeners, so headerArea and bodyArea stay null.
        if (values == null)
            return;

        float col[] =annotation.getFloatArray(19);

        // fall back to the parent's colour
        if (col ==  null)
            col = values.getFloatArray(19);

        // default to yellow
        if(col==null)
            col = new float[]{255, 255, 0};

        final String creationDate = values.getTextStreamValue(29);
        StringBuffer date = null;
        final String author=values.getTextStreamValue(591737402);
        if (creationDate!=null){
            // turn the raw PDF date into a readable form; a short date gets the defaults of the fields it leaves out
            date = new StringBuffer(creationDate);
            // A two-character prefix ending in a colon is dropped so the digits start at index
            // zero.
            if (creationDate.indexOf(':') == 1)
                date.delete(0,2);
            if (date.length() < 14)
                date.append("00000101000000".substring(date.length()));
            // For digits YYYYMMDDHHmmSS the three inserts give YYYYMMDDHH:mm:SS plus a space, the
            // deletes and re-inserts move the day first and the year after the month, and the
            // slashes and space give DD/MM/YYYY HH:mm:SS; characters past the fourteenth digit
            // follow the seconds after a space.
            date.insert(10,':');
            date.insert(13,':');
            date.insert(16,' ');
             String year = date.substring(0,4);
             String day = date.substring(6,8);
            date.delete(6,8);
            date.delete(0,4);
            date.insert(0,day);
            date.insert(4,year);
            date.insert(2,'/');
            date.insert(5,'/');
            date.insert(10,' ');
        }

        String contents = annotation.getTextStreamValue(36);
        if(contents==null)
        	contents="";

        // The header is the author and a tab, then the date, then a newline and the contents; with
        // no author and no date it starts with the newline.
        String header = "";
        if(author!=null){
            header += author+'\t';
        }
        if(date!=null){
            header += date;
        }
        header += '\n'+contents;

        String comment = values.getTextStreamValue(1216184967);
        if(comment==null)
        	comment="";
        else if(comment.indexOf('\r')!=-1)
        	comment = comment.replaceAll("\r", "\n");

        Color c=null;
        if (col != null && col.length > 0) {
            // Three components with any above 1 are read as 0 to 255 values, which is how the
            // yellow default is taken; any other array goes to AcroFormField.toColor.
            if(col.length==3&&(col[0]>1||col[1]>1||col[2]>1))
                c = new Color((int)col[0],(int)col[1],(int)col[2]);
            else
                c = AcroFormField.toColor(col);
            this.setBorder(BorderFactory.createLineBorder(c));

        }
        
        //remove menu border
        BasicInternalFrameUI ui = ((BasicInternalFrameUI) this.getUI());
        ui.setNorthPane(null);

        this.setLayout(new BorderLayout());

        headerArea = new JTextArea(header);
        headerArea.setEditable(false);
        if(c!=null)
        	headerArea.setBackground(c);
        this.add(headerArea,strings[1]);

        bodyArea = new JTextArea(comment);
        bodyArea.setWrapStyleWord(true);
        bodyArea.setLineWrap(true);
        this.add(bodyArea,strings[0]);
        
        // Each area keeps its Swing font family and style, and the size comes from the annotation:
        // a text size of 12 gives an 11 point header and a 10 point body.
        Font fontCurrent = headerArea.getFont();
		int fontSizeCurrent = (int)this.annotation.getTextSize();
		headerArea.setFont(new Font( fontCurrent.getName(), fontCurrent.getStyle(), fontSizeCurrent-1));
		
		Font fontContent = bodyArea.getFont();
		bodyArea.setFont( new Font( fontContent.getName(), fontContent.getStyle(), fontSizeCurrent-2));

        headerArea.addMouseMotionListener(new MouseMoveHandler(this,null));

        addFocusListener(new FocusHandler(this));
               
        this.addInternalFrameListener(new FrameCloseHandler(this));
    }

	@Override
	public void setFont(final Font f) {
		super.setFont(f);

		// A 14 point font gives a 13 point header and a 12 point body; the null checks skip areas
		// that do not exist yet, as when this runs before the constructor builds them or after its
		// early return.
		final int fontsize = f.getSize();

		if(headerArea!=null)
			headerArea.setFont(headerArea.getFont().deriveFont((float) fontsize - 1f));

		// The body derives from the header's just-updated font, so it takes the header's family
		// and style.
		if(bodyArea!=null&&headerArea!=null)
			bodyArea.setFont(headerArea.getFont().deriveFont((float) fontsize - 2f));
	}
    
    private static final String[] strings;
    static{
    	final String[] s =new String[]{"", ""};
    	
    	for(int n=0;n<s.length;n++){
    		final char[] c=s[n].toCharArray();
    		final int len=c.length;
    		for(int i=0;len>i;i++){
    			final int pos=i%5;
    			c[i] = (char)(c[i]^((pos==0) ? 9 : ((pos==1) ? 97 : ((pos==2) ? 96 : ((pos==3) ? 40 : 39)))));
    		}
    		s[n] = new String(c).intern();
    	}
    	
    	strings = s;
    }
}
