// Stand-in for the workbench shell (workbench module absent): the active ord and its target, the profile, and its refresh, save, back and forward commands.
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbView;

public class BWbShell
  extends BWidgetShell
{
  public static BWbShell getWbShell(BWidget widget)
  {
    return widget != null && widget.getShell() instanceof BWbShell ? (BWbShell)widget.getShell() : null;
  }

  public BOrd getActiveOrd() { return activeTarget == null ? null : activeTarget.getOrd(); }
  public OrdTarget getActiveOrdTarget() { return activeTarget; }
  public BWbProfile getProfile() { return profile; }
  public void setProfile(BWbProfile profile) { this.profile = profile; }
  public BWbView getActiveView() { return activeView; }
  public void setActiveView(BWbView view) { this.activeView = view; }

  /** Resolves the ord and makes it the active one; the active view, if any, loads the target. */
  public void hyperlink(BOrd ord) { hyperlink(ord, null); }

  private void hyperlink(BOrd ord, com.tridium.authn.AuthenticationClient client)
  {
    ahead.clear();
    go(ord, client);
  }

  private void go(BOrd ord) { go(ord, null); }

  private void go(BOrd ord, com.tridium.authn.AuthenticationClient client)
  {
    if (activeTarget != null) history.push(activeTarget.getOrd());
    activeTarget = ord.resolve(null, null, client);
    if (activeView != null) activeView.loadValue(activeTarget.get(), null);
  }

  /** Goes to the ord of the hyperlink; the session it opens logs in with the credentials the hyperlink carries. */
  public void hyperlink(javax.baja.ui.HyperlinkInfo info)
  {
    Object c = info instanceof com.tridium.workbench.shell.NHyperlinkInfo ? ((com.tridium.workbench.shell.NHyperlinkInfo)info).getCredentials() : null;
    hyperlink(info.getOrd(), c instanceof BUsernameAndPassword ? new com.tridium.authn.SimpleAuthenticationClient((BUsernameAndPassword)c) : null);
  }

  public Command getRefreshCommand() { return refresh; }
  public Command getSaveCommand() { return save; }
  /** Goes back to the ord shown before the active one. */
  public Command getBackCommand() { return back; }
  /** Goes to the ord that back left. */
  public Command getForwardCommand() { return forward; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);

  private final Command refresh = new Command(this, "refresh")
  {
    public CommandArtifact doInvoke()
    {
      if (activeTarget != null) hyperlink(activeTarget.getOrd());
      return null;
    }
  };

  private final Command save = new Command(this, "save")
  {
    public CommandArtifact doInvoke() throws Exception
    {
      if (activeView != null) activeView.saveValue();
      return null;
    }
  };

  private final Command back = new Command(this, "back")
  {
    public CommandArtifact doInvoke()
    {
      if (!history.isEmpty())
      {
        ahead.push(activeTarget.getOrd());
        go(history.pop());
        history.pop();
      }
      return null;
    }
  };

  private final Command forward = new Command(this, "forward")
  {
    public CommandArtifact doInvoke()
    {
      if (!ahead.isEmpty()) go(ahead.pop());
      return null;
    }
  };

  private final java.util.Deque<BOrd> history = new java.util.ArrayDeque<>();
  private final java.util.Deque<BOrd> ahead = new java.util.ArrayDeque<>();
  private OrdTarget activeTarget;
  private BWbProfile profile = new BWbProfile(this);
  private BWbView activeView;
}
