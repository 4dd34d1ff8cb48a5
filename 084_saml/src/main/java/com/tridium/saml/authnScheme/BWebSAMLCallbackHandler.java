package com.tridium.saml.authnScheme;

import com.tridium.saml.rp.servlet.SAMLAuthenticationInfo;
import com.tridium.saml.rp.servlet.SAMLAuthenticationInfoHandler;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web callback handler that passes the SAML authentication info from the SAML servlet
 * to the login module. This is just a shell and should always be passed with a
 * {@link SAMLCallback} instance.
 */
@NiagaraType(agent = @AgentOn(types ="saml:SAMLAuthenticationScheme"))
public class BWebSAMLCallbackHandler
   extends BWebCallbackHandler
{
///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BWebSAMLCallbackHandler.class);

///////////////////////////////////////////////////////////////////
// Callback Handler
///////////////////////////////////////////////////////////////////

   /**
    * Look up and take the SAML authentication info stored for the requested session;
    * if there is none, redirect to the SAML relying party servlet.
    */
   @Override
   public int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException
   {
      // The requested session id comes from the client and may name no live session, in which case
      // nothing is found and a redirect follows.
      String sessionId = req.getRequestedSessionId();

      String key = WebSessionUtil.getId(sessionId);

      // The servlet keeps the info under the normalized session id; the key derived here must
      // match it.
      SAMLAuthenticationInfo authenticationInfo = SAMLAuthenticationInfoHandler.getAuthenticationInfo(key);

      if (null != authenticationInfo)
      {
         // Kept for handle, which runs later during login and passes this info to each
         // SAMLCallback.
         this.authenticationInfo = authenticationInfo;

         // The info is removed right after it is taken, so it can serve only one login; removal
         // runs with this code's own privileges rather than the caller's.
         AccessController.doPrivileged((PrivilegedAction<Void>)() ->
         {
            SAMLAuthenticationInfoHandler.removeAuthenticationInfo(key);
            return null;
         });

         username = authenticationInfo.getUsername();

         // 0 means the info was found and login can go on; 1 means a redirect has been sent
         // instead.
         return 0;
      }
      else
      {
         // Relative redirect, so it resolves against the current request path.
         resp.sendRedirect( "saml/samlrp/" );
         return 1;
      }
   }

   public String getUsername()
   {
      return username;
   }

   /**
    * Takes the previously retrieved SAML authentication info and passes
    * it to the SAML authentication callback for processing.
    *
    * @param callbacks The array of callbacks to handle
    * @throws UnsupportedCallbackException
    */
   public void handle(final Callback[] callbacks)
      throws IOException, UnsupportedCallbackException
   {
      for (Callback callback : callbacks)
      {
         // Any non-SAML callback aborts the whole batch; callbacks before it have already been
         // given the info.
         if (!(callback instanceof SAMLCallback))
         {
            // we can only handle our response callbacks!
            throw new UnsupportedCallbackException(
               callback, "Callback " + callback.getClass().getName() + " is not supported.");
         }
         ((SAMLCallback)callback).setAuthenticationInfo(authenticationInfo);
      }
   }

   private SAMLAuthenticationInfo authenticationInfo = null;
   private String username = null;
}
