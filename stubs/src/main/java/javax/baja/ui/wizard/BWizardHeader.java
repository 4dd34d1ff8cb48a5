// Stand-in for the UI wizard module's header widget (module absent): the banner at the top of a wizard page.
package javax.baja.ui.wizard;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWizardHeader
  extends BWidget
{
  public BWizardHeader() {}

  public BWizardHeader(javax.baja.gx.BImage icon, String title) { this(icon, title, ""); }

  public BWizardHeader(javax.baja.gx.BImage icon, String title, String description)
  {
    this.icon = icon;
    this.title = title;
    this.description = description;
  }

  public String getTitle() { return title; }
  public String getDescription() { return description; }
  public javax.baja.gx.BImage getHeaderIcon() { return icon; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizardHeader.class);

  private javax.baja.gx.BImage icon;
  private String title = "";
  private String description = "";
}
