package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BButton is a push button.
 */
@NiagaraType
public class BButton
  extends BAbstractButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);

  public BButton() {}

  public BButton(String text) { super(text); }

  public BButton(Command command) { super(command); }

  public void setHalign(javax.baja.ui.enums.BHalign halign) { this.halign = halign; }
  public javax.baja.ui.enums.BHalign getHalign() { return halign; }
  /**
   * Centered by default, unlike BLabel, which defaults to left.
   */
  private javax.baja.ui.enums.BHalign halign = javax.baja.ui.enums.BHalign.center;

  public BButton(javax.baja.gx.BImage image) { setImage(image); }

  public BButton(javax.baja.gx.BImage image, String text) { super(text); setImage(image); }

  /** A button for the command, showing its label and its icon as asked. */
  public BButton(Command command, boolean showText, boolean showImage)
  {
    // The command's label and icon are set first, then cleared if not wanted.
    this(command);
    if (!showText) setText("");
    if (!showImage) setImage(javax.baja.gx.BImage.NULL);
  }
}
