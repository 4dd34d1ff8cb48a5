// Stand-in for the micro graphics font peer (gx micro module absent): text widths of a font.
package com.tridium.gx.micro;

import javax.baja.gx.BFont;

public class MicroFontPeer
{
  MicroFontPeer(BFont font) { this.font = font; }

  public double width(String s) { return font.width(s); }

  private final BFont font;
}
