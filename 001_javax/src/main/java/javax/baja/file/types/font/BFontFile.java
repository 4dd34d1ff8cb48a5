package javax.baja.file.types.font;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A web font file.
 */
@NiagaraType(ext = { @FileExt(name = "woff"), @FileExt(name = "woff2"), @FileExt(name = "ttf"), @FileExt(name = "otf") })
public class BFontFile
  extends BDataFile
  implements BIFontFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFontFile.class);

  public BFontFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BFontFile()
  {
  }

  @Override
  public String getMimeType()
  {
    String ext = getExtension();
    // The MIME type follows the extension in lower case: "TTF" gives font/ttf and "woff2" gives
    // font/woff2. With no extension it is font/woff.
    return ext == null ? "font/woff" : "font/" + ext.toLowerCase();
  }
}
