package com.tridium.platform.daemon;

import javax.baja.xml.XElem;

/**
 * The text of a daemon reply element such as message, warning or error: its
 * plain text, and the lexicon module, key and arguments when it names them.
 */
public class DaemonText
{
  public DaemonText(XElem elem)
  {
    String text = elem.string();
    // Body text wins; when it is missing or blank, the message attribute is used, and that may be
    // null.
    message = text == null || text.trim().isEmpty() ? elem.get("message", null) : text.trim();
    lexModule = elem.get("lexModule", null);
    lexKey = elem.get("lexKey", null);
    XElem[] args = elem.elems("arg");
    lexArgs = new Object[args.length];
    for (int i = 0; i < args.length; ++i) lexArgs[i] = args[i].string();
  }

  public final String message;
  public final String lexModule;
  public final String lexKey;
  public final Object[] lexArgs;
}
