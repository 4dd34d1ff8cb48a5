// Stand-in for the UI util module's title pane (module absent): a title shown above a content widget.
package javax.baja.ui.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BTitlePane
  extends BPane
{
  public static final Property title = newProperty(0, new BLabel(), null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BTitlePane() {}

  public BTitlePane(String title, BWidget content)
  {
    ((BLabel)get(BTitlePane.title)).setText(title);
    set(BTitlePane.content, content);
  }

  public static BTitlePane makePane(String title, BWidget content) { return new BTitlePane(title, content); }

  public String getTitle() { return ((BLabel)get(title)).getText(); }
  public BWidget getContent() { return (BWidget)get(content); }

  public void doLayout(BWidget[] kids)
  {
    BWidget t = (BWidget)get(title);
    t.computePreferredSize();
    double th = t.getPreferredHeight();
    t.setBounds(0, 0, getWidth(), th);
    getContent().setBounds(0, th, getWidth(), getHeight() - th);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
}
