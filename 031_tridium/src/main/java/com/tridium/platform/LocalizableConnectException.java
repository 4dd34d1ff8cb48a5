// A connect failure whose message comes from a lexicon key (platform module).
package com.tridium.platform;

import java.net.ConnectException;

import javax.baja.util.Lexicon;

public class LocalizableConnectException
  extends ConnectException
{
  /**
   * The text is looked up once, when the exception is made, in the lexicon of the given module.
   */
  public LocalizableConnectException(String module, String key) { super(Lexicon.make(module).getText(key)); }
}
