package javax.baja.ui.file;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BFileChooser is the dialog the UI environment makes to pick a file
 * to open or save.
 */
@NiagaraType
public abstract class BFileChooser
  extends BDialog
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);

  protected BFileChooser(BWidget owner, String title)
  { super(owner, title, true); }
}
