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
  /** Fired when the label is clicked as a link. */
  public static final javax.baja.sys.Topic actionPerformed = newTopic(0, null);
  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  public BLabel() {}

  public BLabel(String text) { setText(text); }

  public BLabel(String text, javax.baja.ui.enums.BHalign halign)
  {
    setText(text);
    // Without this constructor the alignment stays left.
    this.halign = halign;
  }

  public BLabel(javax.baja.gx.BImage image) { this.image = image; }

  public BLabel(String text, javax.baja.gx.BFont font) { setText(text); this.font = font; }

  /**
   * The text and font are set first, then the image.
   */
  public BLabel(javax.baja.gx.BImage image, String text, javax.baja.gx.BFont font) { this(text, font); this.image = image; }

  public javax.baja.gx.BFont getFont() { return font; }
  public void setFont(javax.baja.gx.BFont font) { this.font = font; }
  public javax.baja.gx.BBrush getBackground() { return background; }
  public javax.baja.gx.BBrush getForeground() { return foreground; }
  public void setForeground(javax.baja.gx.BBrush foreground) { this.foreground = foreground; }
  private javax.baja.gx.BBrush foreground = javax.baja.gx.BBrush.NULL;
  public void setBackground(javax.baja.gx.BBrush background) { this.background = background; }
  private javax.baja.gx.BBrush background = javax.baja.gx.BBrush.NULL;
  /**
   * Null until set; computePreferredSize treats null the same as BFont.NULL.
   */
  private javax.baja.gx.BFont font;
  public BLabel(javax.baja.gx.BImage image, String text) { this(text); this.image = image; }

  public javax.baja.gx.BImage getImage() { return image; }
  public void setImage(javax.baja.gx.BImage image) { this.image = image; }
  public void setHalign(javax.baja.ui.enums.BHalign halign) { this.halign = halign; }
  public javax.baja.ui.enums.BHalign getHalign() { return halign; }
  /** Long text breaks into lines at the label's width. */
  public void setWordWrapEnabled(boolean wrap) { wordWrap = wrap; }
  public boolean isWordWrapEnabled() { return wordWrap; }
  private boolean wordWrap;
  public void setValign(javax.baja.ui.enums.BValign valign) { this.valign = valign; }
  public javax.baja.ui.enums.BValign getValign() { return valign; }
  private javax.baja.ui.enums.BValign valign = javax.baja.ui.enums.BValign.center;

  /**
   * Null until set, unlike the buttons, which default to BImage.NULL.
   */
  private javax.baja.gx.BImage image;
  private javax.baja.ui.enums.BHalign halign = javax.baja.ui.enums.BHalign.left;

  public void computePreferredSize()
  {
    // With no font set, or a NULL one, the theme's label font is used. For example, text 50 wide
    // in a font 14 high prefers 50 by 14, with none of the padding buttons add.
    BFont font = this.font != null && !this.font.isNull() ? this.font : Theme.label().getTextFont();
    setPreferredSize(font.width(getText()), font.getHeight());
  }
}
