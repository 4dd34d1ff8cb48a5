// Stand-in for the fox module's translation of localizable exceptions into fox messages and back (fox module absent).
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;

public class LocalizableExceptionTranslator
{
  /** The exception's lexicon module, key and arguments (as text), or its message under a generic key. */
  public FoxMessage exceptionToMessage(Exception e)
  {
    FoxMessage msg = new FoxMessage("exception");
    String module = "baja";
    String key = "exception";
    Object[] args = new Object[] { e.getMessage() };
    if (e instanceof LocalizableException)
    {
      LocalizableException le = (LocalizableException)e;
      module = le.getLexiconModule();
      key = le.getLexiconKey();
      args = le.getLexiconArgs();
    }
    else if (e instanceof LocalizableRuntimeException)
    {
      LocalizableRuntimeException le = (LocalizableRuntimeException)e;
      module = le.getLexiconModule();
      key = le.getLexiconKey();
      args = le.getLexiconArgs();
    }
    msg.add("module", module).add("key", key);
    FoxMessage argMessage = new FoxMessage("args");
    if (args != null) for (Object a : args) argMessage.add("arg", String.valueOf(a));
    return msg.add("args", argMessage);
  }

  /** The exception a message written by exceptionToMessage tells of. */
  public LocalizableServerException messageToException(FoxMessage msg)
  {
    List<Object> args = new ArrayList<>();
    FoxMessage argMessage = msg.getMessage("args");
    if (argMessage != null) for (FoxTuple t : argMessage.tuples) args.add(((FoxString)t).value);
    return new LocalizableServerException(msg.getString("module"), msg.getString("key"), args.toArray());
  }
}
