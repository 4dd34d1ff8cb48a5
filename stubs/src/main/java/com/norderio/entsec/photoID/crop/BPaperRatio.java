// Stand-in for the security application's photo ID module (absent): BPaperRatio, the width to height ratio a photo is cropped to ("w:h"), or freehand.
package com.norderio.entsec.photoID.crop;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPaperRatio
  extends javax.baja.sys.BSimple
{
  public static BPaperRatio make(String ratio) { return new BPaperRatio(ratio); }

  private BPaperRatio(String ratio) { this.ratio = ratio; }

  public String encodeToString() { return ratio; }
  public BObject decodeFromString(String s) { return make(s); }

  /** Any ratio: the crop is drawn freely. */
  public static final BPaperRatio FREEHAND = new BPaperRatio("freehand");
  public static final BPaperRatio DEFAULT = make("3:4");

  public static final Type TYPE = Sys.loadType(BPaperRatio.class);
  @Override public Type getType() { return TYPE; }

  private final String ratio;
}
