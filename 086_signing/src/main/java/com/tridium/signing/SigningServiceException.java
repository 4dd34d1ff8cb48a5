/*
 * Exception for signing operations that carries a lexicon module, a key, optional format arguments
 * and an optional cause, so its message can be localized. The Lexicon-taking overloads that accept
 * a cause or arguments read the module name from lexicon.module and delegate to the String-module
 * constructors.
 */
package com.tridium.signing;

import javax.baja.sys.LocalizableException;
import javax.baja.util.Lexicon;

/**
 * Exception for all Signing Service operations.
 */
public class SigningServiceException
  extends LocalizableException
{

  public SigningServiceException(String lexiconModule, String lexiconKey, Throwable cause, Object ... lexiconArgs)
  {
    super(lexiconModule, lexiconKey, lexiconArgs, cause);
  }

  public SigningServiceException(String lexiconModule, String lexiconKey, Object ... lexiconArgs)
  {
    super(lexiconModule, lexiconKey, lexiconArgs);
  }

  public SigningServiceException(String lexiconModule, String lexiconKey, Throwable cause)
  {
    super(lexiconModule, lexiconKey, cause);
  }

  public SigningServiceException(String lexiconModule, String lexiconKey)
  {
    super(lexiconModule, lexiconKey);
  }

  public SigningServiceException(Lexicon lexicon, String lexiconKey)
  {
    super(lexicon, lexiconKey);
  }

  public SigningServiceException(Lexicon lexicon, String lexiconKey, Throwable cause)
  {
    // The cast makes this call pick the cause-and-arguments constructor with a null argument array
    // instead of treating null as one argument.
    this(lexicon.module.getModuleName(), lexiconKey, cause, (Object[])null);
  }

  public SigningServiceException(Lexicon lexicon, String lexiconKey, Object ... lexiconArgs)
  {
    // A null cause also routes through the four-argument constructor.
    this(lexicon.module.getModuleName(), lexiconKey, null, lexiconArgs);
  }

  public SigningServiceException(Lexicon lexicon, String lexiconKey, Throwable cause, Object ... lexiconArgs)
  {
    this(lexicon.module.getModuleName(), lexiconKey, cause, lexiconArgs);
  }

}
