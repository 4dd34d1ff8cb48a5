// Stand-in for the fox module's error raised at the other end of a connection (fox module absent): the lexicon module, key and arguments of the server's exception.
package com.tridium.fox.sys;

import javax.baja.sys.LocalizableRuntimeException;

public class LocalizableServerException
  extends LocalizableRuntimeException
{
  public LocalizableServerException(String module, String key, Object[] args)
  {
    super(module, key, args);
  }
}
