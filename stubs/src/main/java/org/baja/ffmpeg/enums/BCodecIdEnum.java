// Stand-in for the ffmpeg module's codec ids (module absent): the codecs a camera may ask its stream in.
package org.baja.ffmpeg.enums;

import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCodecIdEnum
  extends BFrozenEnum
{
  public static final BCodecIdEnum ffmpeg_CODEC_ID_NONE = new BCodecIdEnum(0);
  public static final BCodecIdEnum ffmpeg_CODEC_ID_MJPEG = new BCodecIdEnum(1);
  public static final BCodecIdEnum ffmpeg_CODEC_ID_MPEG4 = new BCodecIdEnum(2);
  public static final BCodecIdEnum ffmpeg_CODEC_ID_H264 = new BCodecIdEnum(3);
  public static final BCodecIdEnum DEFAULT = ffmpeg_CODEC_ID_NONE;

  private BCodecIdEnum(int ordinal) { super(ordinal); }

  /** Facets of a codec choice slot: the range of codecs. */
  public static BFacets makeFfmpegCodecFacets() { return BFacets.makeEnum(DEFAULT.getRange()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCodecIdEnum.class);
}
