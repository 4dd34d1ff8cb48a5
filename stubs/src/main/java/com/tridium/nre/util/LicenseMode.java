// Stand-in for the runtime's licence modes (module absent).
package com.tridium.nre.util;

public enum LicenseMode
{
  PERPETUAL, SUBSCRIPTION
}
