package org.jpedal.color;

import java.awt.Paint;

/**
 * A paint the renderer may draw in more than one way.
 */
public interface CustomPaint extends Paint {

	void setRenderingType(int type);
}
