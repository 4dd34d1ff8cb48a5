// Stand-in for the host runtime's policy delegate (the nre security core is absent): the runtime's policy hands permission questions to its delegates besides its store.
package com.tridium.nre.security.policy;

public interface IPolicyDelegate
{
}
