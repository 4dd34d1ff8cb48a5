// Stand-in for the host framework's authentication scheme (authentication module absent): a named scheme whose agents do the web login.
package javax.baja.authn;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAuthenticationScheme
  extends BComponent
{
  /** The scheme's name: its slot name under the authentication service, else its type name. */
  public String getSchemeName()
  {
    return getName() != null ? getName() : getType().getTypeName();
  }

  /** The JAAS configuration whose login modules check a login, or null for the service's own password check. */
  public javax.security.auth.login.Configuration getLoginConfiguration() { return null; }

  /** True when users the station does not hold yet may log in, made by the scheme's login module. */
  public boolean supportsRemoteUsers() { return false; }

  /** The authenticator a new user of this scheme gets. */
  public javax.baja.security.BAbstractAuthenticator getDefaultAuthenticator() { return new javax.baja.security.BPasswordAuthenticator(); }

  /** Where the web login of this scheme starts. */
  public String getLoginRedirectURL() { return "/login"; }

  /** Help on the scheme for the login page, if any. */
  public java.util.Optional<String> getHelpHTML() { return java.util.Optional.empty(); }

  /** An instance of the first agent on this scheme's type that is of the class, or null. */
  public Object getAgentOn(Class<?> cls)
  {
    AgentList agents = Sys.getRegistry().getAgents(getType());
    for (int i = 0; i < agents.size(); ++i)
    {
      AgentInfo a = agents.get(i);
      if (cls.isAssignableFrom(a.getAgentType().getTypeClass()) && !a.getAgentType().isAbstract())
      {
        BObject agent = a.getInstance();
        return agent;
      }
    }
    return null;
  }

  public static final Type TYPE = Sys.loadType(BAuthenticationScheme.class);
}
