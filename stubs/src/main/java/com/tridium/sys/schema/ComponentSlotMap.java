// Stand-in for the host framework's slot table of a component (the framework core is absent): whether the properties a remote station holds for it are loaded.
package com.tridium.sys.schema;

public class ComponentSlotMap
{
  public boolean isBrokerPropsLoaded() { return brokerPropsLoaded; }
  public void setBrokerPropsLoaded(boolean loaded) { brokerPropsLoaded = loaded; }

  private boolean brokerPropsLoaded = true;
}
