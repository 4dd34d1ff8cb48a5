package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BConstrainedPane holds its content within size limits.
 */
@NiagaraType
@NiagaraProperty(name = "content", type = "BWidget", defaultValue = "new BNullWidget()")
public class BConstrainedPane
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);

  public void doLayout(BWidget[] kids)
  {
    getContent().setBounds(0, 0, getWidth(), getHeight());
  }
}
