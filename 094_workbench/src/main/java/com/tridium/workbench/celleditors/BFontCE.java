/*
 * Cell editor agent for gx:Font values that paints as a button labelled with the font's string
 * form. The null font is labelled "(default)" instead.
 */
package com.tridium.workbench.celleditors;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.celleditor.BButtonCE;

/**
 * BFontCE is a cell editor for BFont objects.
 */
@NiagaraType(
  agent = @AgentOn(types = "gx:Font")
)
public class BFontCE
  extends BButtonCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFontCE.class);

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    // Background and button are drawn before the label so the text lands on top.
    paintBackground(g);
    paintButton(g);
    BFont font = (BFont)value;
    // BFont.NULL is detected with equals; a value that is not a BFont fails the cast above.
    String s = font.equals(BFont.NULL) ? "(default)" : font.toString();
    drawString(g, s);
  }

}
