/*
 * Loads the platwifi native library under a class lock and reports success; after a failure each
 * call retries, logging the failure only until it is first reported.
 */
package com.tridium.platwifi;

public class WifiPlatformLibrary {

  public synchronized static boolean load()
  {
    if (!nativesLoaded)
    {
      try
      {
        System.loadLibrary("platwifi");
        nativesLoaded = true;
        errorPrinted = false;
      }
      catch(Throwable e)
      {
        if(!errorPrinted)
        {
          BWifiPlatformService.log.severe("Cannot load native wireless library");
          errorPrinted = true;
        }
      }
    }
    return nativesLoaded;
  }

  public static boolean nativesLoaded = false;
  public static boolean errorPrinted = false;

}
