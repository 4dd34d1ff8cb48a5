package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLabel shows a line of text.
 */
@NiagaraType
@NiagaraProperty(name = "text", type = "String", defaultValue = "")
public class BLabel
  extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  public BLabel() {}

  public BLabel(String text) { setText(text); }

  public void computePreferredSize()
  {
    BFont font = Theme.label().getTextFont();
    setPreferredSize(font.width(getText()), font.getHeight());
  }
}
