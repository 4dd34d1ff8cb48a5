package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An HTML page.
 */
@NiagaraType(
  ext = { @FileExt(name = "html"), @FileExt(name = "htm") }
)
public class BHtmlFile
  extends BTextFile
  implements BIHtmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHtmlFile.class);

  public BHtmlFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BHtmlFile()
  {
  }

  // Files ending in both .html and .htm map here. They are served as text/html so that browsers
  // render them.
  @Override
  public String getMimeType() { return "text/html"; }
}
