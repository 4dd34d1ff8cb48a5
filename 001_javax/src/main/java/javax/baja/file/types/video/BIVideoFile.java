package javax.baja.file.types.video;

import javax.baja.file.BIDataFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * VideoFile is the base interface for all video file types.
 */
@NiagaraType
public interface BIVideoFile
  extends BIDataFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for VideoFile */ 
  public static final Type TYPE = Sys.loadType(BIVideoFile.class);

}
