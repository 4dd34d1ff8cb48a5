// Stand-in for the host framework's super session (session module absent): the session that spans a user's protocol sessions.
package javax.baja.session;

public interface INiagaraSuperSession
{
  String getCsrfToken();
}
