package com.tridium.platcrypto.daemon.messages;

/**
 * Message to the rt daemon requesting the client aliases of objects in the given keystore
 */
public class SendClientAliasesMessage
   extends KeyStoreMessage
{
   /**
    * Constructor. Passes {@code keystoreType} to the base class's {@link KeyStoreMessage#KeyStoreMessage(String) constructor}.
    *
    * @param keystoreType The name of the keystore to interrogate.
    */
   public SendClientAliasesMessage(String keystoreType)
   {
      // The base constructor adds the keystore type to the query string. This message needs no
      // other parameters.
      super(keystoreType);
   }

  /**
   * {@return the string, {@value #ACTION} }.
   */
   public String getAction()
   {
      return ACTION;
   }

   private static final String ACTION = "sendClientAliases";
}
