package javax.baja.web;

import javax.baja.agent.AgentInfo;

/**
 * IWebEnv is the client environment a request is served for: it maps an agent to the one that
 * the environment shows in its place.
 */
public interface IWebEnv
{
  AgentInfo translate(WebOp op, AgentInfo agent);
}
