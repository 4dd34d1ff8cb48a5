package com.tridium.ldap.v3;

import com.tridium.authn.AbstractNiagaraLoginModule;
import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.authn.NiagaraLoginConfiguration;

import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.security.BUsernameAndPassword;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

/**
 * LoginModule that accepts the client's SPNEGO token, Base64 encoded, with the service key of the
 * "config" option, then reads the named user from the directory.
 */
public class KerberosLoginModule
  extends AbstractNiagaraLoginModule
{
  @Override
  public boolean doLogin()
    throws LoginException
  {
    if (callbackHandler == null) throw new LoginException("CallbackHandler cannot be null for Kerberos login");
    TextInputCallback token = new TextInputCallback("token");
    try
    {
      callbackHandler.handle(new Callback[] { token });
    }
    catch (Exception e)
    {
      throw new LoginException("Error handling callbacks: " + e);
    }
    // No token from the handler fails the login without an exception.
    if (token.getText() == null) return false;

    BKerberosConfig config = (BKerberosConfig)options.get("config");
    config.setScheme((BAuthenticationScheme)config.getParent());
    String principal = acceptToken(config, Base64.getDecoder().decode(token.getText()));
    int at = principal.indexOf('@');
    user = config.authenticate(new BUsernameAndPassword(at < 0 ? principal : principal.substring(0, at), ""));
    succeeded = user != null;
    return succeeded;
  }

  /** The client principal of the token, accepted with the service's key from its key table. */
  private static String acceptToken(BKerberosConfig config, byte[] token)
    throws LoginException
  {
    Map<String, String> krb = new HashMap<>();
    // The service logs in from its key table without prompting, as acceptor only, and keeps its
    // key in the subject to accept tokens.
    krb.put("useKeyTab", "true");
    krb.put("keyTab", config.getKeyTab());
    krb.put("principal", config.getServicePrincipal());
    krb.put("storeKey", "true");
    krb.put("isInitiator", "false");
    krb.put("doNotPrompt", "true");
    Subject service = new Subject();
    // A failed service login throws its LoginException straight out, outside the catch below.
    new LoginContext("kerberos", service, null, new NiagaraLoginConfiguration(
      "com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, krb)).login();
    try
    {
      // The GSS calls run as the logged-in service subject so that they find its Kerberos key.
      return Subject.doAs(service, (PrivilegedExceptionAction<String>)() ->
      {
        GSSManager manager = GSSManager.getInstance();
        // A null name takes the service credential from the subject's keys; the OID is the SPNEGO
        // mechanism.
        GSSCredential credential = manager.createCredential(null, GSSCredential.INDEFINITE_LIFETIME,
          new Oid("1.3.6.1.5.5.2"), GSSCredential.ACCEPT_ONLY);
        GSSContext context = manager.createContext(credential);
        context.acceptSecContext(token, 0, token.length);
        // A token that needs a further round trip is refused; only acceptance in one step
        // succeeds.
        if (!context.isEstablished()) throw new NiagaraFailedLoginException("", "Kerberos token not accepted");
        String src = context.getSrcName().toString();
        String targ = context.getTargName().toString();
        // The client's realm, the text after its last '@', must equal the service's; a name
        // without '@' compares whole.
        if (!src.substring(src.lastIndexOf('@') + 1).equals(targ.substring(targ.lastIndexOf('@') + 1)))
          throw new NiagaraFailedLoginException("", "Kerberos principal is not of the service realm");
        return src;
      });
    }
    catch (Exception e)
    {
      // Every failure here, the realm check included, ends as NiagaraFailedLoginException carrying
      // the cause's text.
      throw new NiagaraFailedLoginException("", "Kerberos login failed: " + e);
    }
  }
}
