package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScrollBar is a scroll pane's scroll bar, as thick as the theme says.
 */
@NiagaraType
public class BScrollBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBar.class);

  public void computePreferredSize()
  {
    double t = Theme.scrollBar().getFixedWidth();
    setPreferredSize(t, t);
  }
}
