// Stand-in for the host web module's session type (module absent): a user's session over HTTP, made of the servlet sessions of the web apps.
package com.tridium.web.session;

import com.tridium.session.NiagaraSession;

public interface NiagaraWebSession
  extends NiagaraSession
{
}
