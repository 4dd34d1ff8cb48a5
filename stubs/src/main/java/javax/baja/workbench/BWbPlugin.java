// Stand-in for the workbench module's plugin base (module absent): a pane showing one content widget inside a workbench shell.
package javax.baja.workbench;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public abstract class BWbPlugin
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  /** Fired when the user edits what the plugin shows. */
  public static final Topic pluginModified = newTopic(0, null);

  /** Fired when the user commits what the plugin shows (Enter). */
  public static final Topic actionPerformed = newTopic(0, null);

  /** The action form of setModified, for links from the widgets inside the plugin. */
  public static final javax.baja.sys.Action setModified = newAction(javax.baja.sys.Flags.HIDDEN, null);
  public void doSetModified() { setModified(); }

  public boolean isModified() { return modified; }

  /** Marks the plugin modified and fires pluginModified. */
  public void setModified()
  {
    modified = true;
    fire(pluginModified, null, null);
  }

  public void clearModified() { modified = false; }

  private boolean modified;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);

  /** The workbench shell the plugin is shown in, or null. */
  public BWbShell getWbShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWbShell) return (BWbShell)w;
    return null;
  }

  public void doLayout(BWidget[] kids) { getContent().setBounds(0, 0, getWidth(), getHeight()); }

  public void computePreferredSize()
  {
    getContent().computePreferredSize();
    setPreferredSize(getContent().getPreferredWidth(), getContent().getPreferredHeight());
  }

  /** The lexicon of the plugin's module. */
  public javax.baja.util.Lexicon getLexicon() { return getType().getModule().getLexicon(); }

  /** The widget that takes drag and drop (and cut/copy/paste) for this plugin. */
  public BWidget getTransferWidget() { return transferWidget; }
  public void setTransferWidget(BWidget widget) { this.transferWidget = widget; }
  private BWidget transferWidget;
}
