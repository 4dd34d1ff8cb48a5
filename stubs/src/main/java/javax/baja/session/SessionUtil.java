// Stand-in for the host framework's super session access (session module absent): the super session of the logged in request.
package javax.baja.session;

public final class SessionUtil
{
  private SessionUtil() {}

  /** The super session of the calling thread's request, or null. */
  public static INiagaraSuperSession getCurrentNiagaraSuperSession()
  {
    return com.tridium.session.SessionManager.getCurrentNiagaraSuperSession();
  }
}
