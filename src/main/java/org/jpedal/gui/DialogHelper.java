/*
 * Shows modal plain-message dialogs through JOptionPane.showConfirmDialog with only the default
 * button: one for a read-only block of text, one for an image with an optional caption, and one
 * for a multi-line message in a JLabel. All three use the shared static parent as the owner. They
 * take the text that wraps their content and their BorderLayout constraints from the strings
 * table, which the static initializer fills before any method can run. After its dialog closes,
 * the message dialog makes the parent visible again if one is set.
 */
package org.jpedal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DialogHelper {
    /**
     * Owner passed to every dialog; when it is null, JOptionPane falls back to its default frame
     * and showMessageDialog skips re-showing it.
     */
    private static Container     parent;

    /**
     * Eight entries filled once by the static initializer; indices 0, 2 and 6 serve as
     * BorderLayout constraints and the rest wrap or join dialog text.
     */
    private static final String[] strings;

    static {
        // The outer loop is a small state machine: state starts at -1, so the default case stores
        // the first result in slot 0 and sets state 0, each numbered case then stores into the
        // next slot and advances index and state by one, and case 6 fills slot 7 and leaves the
        // loop.
        String[] result = new String[8];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            // Mode 0 XORs one character per pass and mode 1 checks whether the buffer is finished;
            // a one-character literal starts in mode 0 and longer ones switch to it, so every
            // character is processed once, while a zero-length literal is stored as it is.
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles through five values by position, so character k is XORed
                        // with the key chosen by k mod 5.
                        switch (pos % 5) {
                            case 0:
                                key = 53;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 12;
                                break;
                            case 3:
                                key = 25;
                                break;
                            default:
                                key = 62;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                // Once pos reaches limit, every character has been processed; the result is
                // interned and stored in the slot given by index.
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = result;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = result;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = result;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = result;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = result;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = result;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = result;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
        strings = result;
    }
    
    /**
     * Puts txt between strings[7] and strings[5] in a non-editable text area inside a BorderLayout
     * panel, then blocks until the user dismisses the dialog.
     */
    public final static void showTextDialog(StringBuffer txt, String title){
    
      JTextArea text=new JTextArea();
      
      text.setEditable(false);
      text.setWrapStyleWord(true);
      text.append(strings[7]+ txt + strings[5]);
      
      JPanel info = new JPanel();
      
      info.setLayout(new BorderLayout());
      
      info.add(text, strings[6]);

      
      // The text area has not yet been added to a shown container, so its size is normally 0 by 0
      // here, giving the panel just the 10 pixel padding.
      int w=(int) text.getSize().getWidth();
      int h=(int) text.getSize().getHeight();
      
      info.setSize(new Dimension(w+10,h+10));
      
      JOptionPane.showConfirmDialog(parent,info,title,JOptionPane.DEFAULT_OPTION,JOptionPane.PLAIN_MESSAGE);
      
    }

    /**
     * Shows nothing when img is null; a null text only omits the caption label.
     */
    public final static void showImageDialog(String text,
            BufferedImage img, String title) {

        if (img == null)
            return;

        ImagePanel info = new ImagePanel(img);

        info.setLayout(new BorderLayout());
    if(text!=null)
        info.add(new JLabel(text), strings[0]);

        int w = img.getWidth();
        int h = img.getHeight();

        // The panel is 10 pixels larger than the image on each side, e.g. a 200 by 100 image gives
        // 210 by 110.
        info.setSize(new Dimension(w + 10, h + 10));

        JOptionPane.showConfirmDialog(parent, info, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);

    }


    /**
     * StringTokenizer throws on a null message and skips empty tokens, so blank lines vanish; each
     * remaining line is followed by strings[1], and the whole is framed by strings[4] and
     * strings[3]. For "a\n\nb" the buffer holds strings[4], a, strings[1], b, strings[1],
     * strings[3].
     */
    public final static void showMessageDialog(String message, String title) {


      StringBuilder buf=new StringBuilder(strings[4]);
      StringTokenizer token=new StringTokenizer(message,"\n");
      while(token.hasMoreTokens())
        buf.append(token.nextToken()).append(strings[1]);

      buf.append(strings[3]);

      JLabel label=new JLabel(buf.toString());
      label.setBackground(Color.white);

      JPanel info = new JPanel();

      info.setLayout(new BorderLayout());

      info.add(label, strings[2]);

      // Blocks until the dialog is dismissed; the chosen option is not used.
      JOptionPane.showConfirmDialog(parent,info,title,JOptionPane.DEFAULT_OPTION,JOptionPane.PLAIN_MESSAGE);

      //bring the parent window back to the front
      if(parent!=null)
        parent.setVisible(true);
      
    }


}
