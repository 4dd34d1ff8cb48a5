package com.tridium.workbench.celleditors;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.celleditor.BButtonCE;

/**
 * BBrushCE shows a brush as a swatch; pressing it edits the brush in its field editor.
 */
@NiagaraType(
  agent = @AgentOn(types = "gx:Brush")
)
public class BBrushCE
  extends BButtonCE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrushCE.class);

  public void paint(Graphics g)
  {
    paintBackground(g);
    g.setBrush((BBrush)value);
    // Inset 2 pixels on each side so the background frames the swatch. A 20-pixel-wide cell gives
    // a 16-pixel swatch.
    g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
  }
}
