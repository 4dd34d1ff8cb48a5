package javax.baja.web.authn;

import com.tridium.web.authn.BHttpCallbackHandler;

import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base of the callback handlers that authenticate through the Authorization and
 * WWW-Authenticate headers rather than a login form.
 */
@NiagaraType
public abstract class BHttpHeaderCallbackHandler
  extends BHttpCallbackHandler
{
  /**
   * A subclass that does not override getType reports this abstract type.
   */
  @Override
  public Type getType() { return TYPE; }
  /**
   * Loaded from this class, so it names the abstract base type.
   */
  public static final Type TYPE = Sys.loadType(BHttpHeaderCallbackHandler.class);

  /** The parameters sent back in the Authentication-Info header once a login succeeds. */
  public abstract Map<String, String> getAuthInfoParameters();
}
