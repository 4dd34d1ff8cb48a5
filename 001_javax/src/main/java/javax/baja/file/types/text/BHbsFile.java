package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Handlebars template.
 */
@NiagaraType(ext = @FileExt(name = "hbs"))
public class BHbsFile
  extends BTextFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHbsFile.class);

  public BHbsFile(BIFileStore fileStore)
  {
    super(fileStore);
  }

  public BHbsFile()
  {
  }

  /**
   * Overrides text/plain from BTextFile, so the template is served with its own type.
   */
  @Override
  public String getMimeType() { return "text/x-handlebars-template"; }
}
