package org.jpedal.parser.gs;

import org.jpedal.color.ColorSpace2;
import org.jpedal.objects.PaintState;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.parser.ParserOptions;
import org.jpedal.render.Renderer;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.repositories.ObjectStack;

/**
 * <p/>
 * Responsible for managing the graphics state stack for q (push) and
 * Q (pop) operations. Handles saving and restoring of graphics state,
 * including colorspaces.
 * <p/>
 */
public class GraphicsStateStack {

    private ObjectStack graphicsStates;
    private ObjectStack strokeColors;
    private ObjectStack fillColors;
    private ObjectStack paints;
    private boolean active;
    int depth;

    //render settings
    ParserOptions settings = new ParserOptions();

    //error message definition
    private static final String logMessage = decode("");

    //xor each character with a repeating 5 value mask
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     *
     * @param settings the stream rendering settings
     */
    public GraphicsStateStack(ParserOptions settings) {
        this.settings = settings;
    }

    /**
     * Push (q): saves current graphics state onto the stack.
     * Initialises the stack collections on first use.
     *
     * @param currentGraphicsState the graphics state to push
     * @param current              the renderer (used for clip management)
     */
    public void push(PdfGraphicsState currentGraphicsState, Renderer current) {

        if (!active) {
            active = true;
            graphicsStates = new ObjectStack(10);
            paints = new ObjectStack(10);

            fillColors = new ObjectStack(20);
            strokeColors = new ObjectStack(20);
        }

        depth++;

        graphicsStates.push(currentGraphicsState.clone());
        paints.push(currentGraphicsState.getPaintState().clone());

        strokeColors.push(currentGraphicsState.strokeColorSpace.clone());
        fillColors.push(currentGraphicsState.fillColorSpace.clone());

        //update clip
        current.updateClip();

    }

    /**
     * Pop (Q): restores previous graphics state from the stack.
     * If no matching push was issued (invalid PDF), returns a
     * default graphics state.
     *
     * @param currentGraphicsState the current graphics state (returned if stack empty)
     * @param current              the renderer (used for clip restoration)
     * @return the restored graphics state
     */
    public PdfGraphicsState pop(PdfGraphicsState currentGraphicsState, Renderer current) {

        if (!active) {

            if (DebugLog.isEnabled())
                DebugLog.log(logMessage);

            //flag invalid
            currentGraphicsState = new PdfGraphicsState();
            currentGraphicsState.setPaintState(new PaintState());
        } else if (depth > 0) {

            depth--;

            currentGraphicsState = (PdfGraphicsState) graphicsStates.pop();

            currentGraphicsState.setPaintState((PaintState) paints.pop());

            currentGraphicsState.fillColorSpace = (ColorSpace2) fillColors.pop();
            currentGraphicsState.strokeColorSpace = (ColorSpace2) strokeColors.pop();

            //uncache the color
            if (currentGraphicsState.fillColorSpace.getID() == -2073385820) {
                currentGraphicsState.fillColorSpace.clearCache();
            }

            if (currentGraphicsState.strokeColorSpace.getID() == -2073385820) {
                currentGraphicsState.strokeColorSpace.clearCache();
            }

        }

        if (settings.isRenderPage()) {
            current.drawClip(currentGraphicsState, settings.defaultClip, false);
            current.updateClip();
            //set colors
            current.setStrokeColor(currentGraphicsState.getStrokeColor());
            current.setFillColor(currentGraphicsState.getNonstrokeColor());
            current.setGraphicsState(2, currentGraphicsState.getAlpha(2), currentGraphicsState.getBlendMode());
            current.setGraphicsState(1, currentGraphicsState.getAlpha(1), currentGraphicsState.getBlendMode());
        }

        return currentGraphicsState;
    }

    /**
     * Returns the current stack depth (number of unmatched q operations).
     *
     * @return the stack depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Restores graphics state by popping until the stack depth matches
     * the specified level.
     *
     * @param targetDepth the depth to restore to
     * @param gs          the current graphics state
     * @param current     the renderer
     * @return the restored graphics state
     */
    public PdfGraphicsState popTo(int targetDepth, PdfGraphicsState gs, Renderer current) {
        while (depth > targetDepth) {
            gs = pop(gs, current);
        }
        return gs;
    }
}
