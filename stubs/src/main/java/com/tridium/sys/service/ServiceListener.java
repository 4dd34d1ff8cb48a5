// Stand-in for the host runtime's listener to services coming and going (the framework core is absent).
package com.tridium.sys.service;

public interface ServiceListener
{
  void serviceEvent(BServiceEvent event);
}
