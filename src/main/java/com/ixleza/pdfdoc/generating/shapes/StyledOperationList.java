package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

import java.util.List;

class StyledOperationList
{
  public StyledOperationList(List<RenderOperation> operations, PdfTextStyle style)
  {
    if (operations == null)
      throw new IllegalArgumentException(strings[1]);
    if (style == null)
      throw new IllegalArgumentException(strings[2]);

    _operations = operations;
    _currentStyle = style;
  }
  public final PdfTextStyle getCurrentStyle()
  {
    return _currentStyle;
  }
  public final void setCurrentStyle(PdfTextStyle value)
  {
    if (value == null)
      throw new IllegalArgumentException(strings[0]);

    _currentStyle = new PdfTextStyle(value);
  }
  PdfTextStyle _currentStyle;

  public void run(PdfPageRenderer renderer) 
  {
      for (RenderOperation ro : _operations) {
          ro.perform(renderer, this);
      }
  }

  private List<RenderOperation> _operations;

  private static final String[] strings = new String[3], symbols = new String[3];
  // Decodes the exception messages.
  static {
     symbols[0] = "\u0157a`!K'/h9\u000f\u0080Q";
     symbols[1] = "\u0157a`!K'/n9\u0016\u0089QF\u00d7ZD1\u0000eI";
     symbols[2] = "\u0157a`!K'+n1\u0012\u0081YM\u00d2GT/\t\u0094FJ\u00de]O2\u0007\u00a1YW\u00daVH&\u0014\u00b7";

     for (int i2 = 0; i2 < symbols.length; i2++) {
        final char[] ca = symbols[i2].toCharArray();

        for (int l = ca.length, i = 0; l > 1 ? i < l : i == 0; i++) {
           ca[i] ^= ((i % 5) == 4) ? '\u0030' :
                    ((i % 5) == 3) ? '\u0048' :
                    ((i % 5) == 2) ? '\u004f' :
                    ((i % 5) == 1) ? '\u0076' :
                    '\u0077';

        }
        strings[i2] = new String(ca).intern();
     }
  }
}
