// Stand-in for the micro graphics environment (gx micro module absent): font peers that measure text as the PDF output does.
package com.tridium.gx.micro;

import javax.baja.gx.BFont;

public class MicroEnv
{
  public Object makeFontPeer(BFont font) { return new MicroFontPeer(font); }
}
