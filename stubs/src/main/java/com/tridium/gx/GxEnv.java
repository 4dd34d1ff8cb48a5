// Stand-in for the graphics module's environment (gx module absent): makes the canvas decorations; the renderer is not rebuilt.
package com.tridium.gx;

import com.tridium.gx.awt.AwtEnv;

public abstract class GxEnv
{
  public static GxEnv get() { return AwtEnv.INSTANCE; }

  public GraphPaper makeGraphPaper() { return new GraphPaper(); }

  public Hatching makeHatching() { return new Hatching(); }
}
