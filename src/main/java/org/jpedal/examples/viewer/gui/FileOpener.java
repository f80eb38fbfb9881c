/*
 * Opens a list of file names one after another on a background worker by calling host.opener.open
 * for each. When a single name fails, it shows an error message and the run ends. When one of
 * several fails, the user is asked yes or no, and a No answer skips the remaining names. After any
 * failure, the internal frame whose title equals the current file name is closed. The message
 * texts come from the strings array, which the static initializer fills once.
 */
package org.jpedal.examples.viewer.gui;

import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.jpedal.utils.BackgroundWorker;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

class FileOpener extends BackgroundWorker {

    final List names;

    final ViewerHost host;

    FileOpener(final ViewerHost host, final List names){
        this.host = host;
        this.names = names;

    }

    @Override
    public Object construct() {

        Iterator iter = names.iterator();
        String name;
        while(iter.hasNext()){
            // names is a raw List, so each element is cast here; a non-String element throws
            // ClassCastException, and nothing catches it.
            name  = (String) iter.next();
            try{

                // Any exception from open is caught, including runtime ones, so one bad file ends
                // the loop only through the NO_OPTION check below.
                host.opener.open(name);
            }catch (Exception e) {

                int selectedOption;

                //send message to user
                if(names.size()==1) {
                    // With a single file there is nothing left to ask about, so NO_OPTION is
                    // preset and the loop stops after the message.
                    selectedOption = JOptionPane.NO_OPTION;
                    host.gui.showMessage(
                            Messages.getMessage(strings[3]),
                            host.values.getFileName(), JOptionPane.ERROR_MESSAGE);
                }else {

                    // Only a NO_OPTION answer stops the loop below; YES, or a closed dialog if
                    // that returns some other value, moves on to the next name.
                    selectedOption = host.gui.showConfirm(Messages.getMessage(strings[0])+strings[1], host.values.getFileName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }

                //close the internal frame with the matching title
                JInternalFrame[] frames = ((JDesktopPane)host.gui.getFrame()).getAllFrames();

                // The title is compared with getFileName(). ViewerCore.open sets that name before
                // it adds the frame, so the failed file's frame is the one found. Only the first
                // match is closed, and getFrame() must return a JDesktopPane.
                for(int i = 0; i<frames.length;i++){
                    JInternalFrame frame = frames[i];
                    if(frame.getTitle().equals(host.values.getFileName())){

                        try {
                            frame.setClosed(true);

                        } catch (PropertyVetoException e1) {
                            // A vetoed close is only logged, and only when debug logging is on;
                            // the search for the frame still ends at the break.
                            if (DebugLog.isEnabled()) {
                                DebugLog.log(strings[2] + e1);
                            }
                        }
                        break;
                    }
                }

                if(selectedOption==JOptionPane.NO_OPTION)
                    break;


            }
        }

        // The worker yields no result; null is returned whether or not every file opened.
        return null;
    }

    /**
     * Four message parts filled by the static block: slot 3 is the single-file error, slots 0 and
     * 1 together form the confirm text, and slot 2 prefixes the debug log line.
     */
    private static final String[] strings;

    static {
        // Runs a small state loop through states -1, 0, 1 and 2. Each pass builds one text from
        // encoded and stores it in decoded[0], [1], [2] and [3] in turn. After the fourth pass,
        // the array is published as strings.
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // A one-character input starts in the character step; any other length starts with the
            // done check. Either way, every character is handled once before the text is stored.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char ch = work[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 51;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 96;
                                break;
                            default:
                                key = 82;
                                break;
                        }
                        // The character at the current index is XORed with one of five fixed keys,
                        // chosen by the index mod 5, so the keys repeat every five characters.
                        work[position] = (char) (ch ^ key);
                        index++;
                        // limit is the text length, which cannot be zero here because an empty
                        // text never reaches this step; so this break always fires after one
                        // character.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once index reaches the text length (at once for an empty text), the text is
                // interned and stored. The switch then picks the next slot and next state, or ends
                // the block after slot 3.
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
