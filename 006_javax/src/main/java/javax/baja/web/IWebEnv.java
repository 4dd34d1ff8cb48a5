package javax.baja.web;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;

/**
 * IWebEnv is the client environment a request is served for: it maps an agent to the one that
 * the environment shows in its place.
 */
public interface IWebEnv
{
  /**
   * Returns the agent to show in place of the given one.
   */
  AgentInfo translate(WebOp op, AgentInfo agent);

  /** The page the user starts at: the user's home page, or the null ord. */
  default BOrd getHomePage(WebOp op)
  {
    // With no user this gives the null ord, never null, so callers need no null check.
    return op.getUser() == null ? BOrd.NULL : op.getUser().getHomePage();
  }

  /** The profile the client is served with; by default the plain web profile. */
  default BIWebProfile getWebProfile(WebOp op)
  {
    return DEFAULT_PROFILE;
  }

  /** The plain web profile, of no more particular type. */
  BIWebProfile DEFAULT_PROFILE = () -> BIWebProfile.TYPE;
}
