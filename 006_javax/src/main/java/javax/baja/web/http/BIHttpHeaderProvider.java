package javax.baja.web.http;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A component that adds HTTP headers to the web server's responses.
 */
@NiagaraType
public interface BIHttpHeaderProvider
  extends BInterface
{
  Type TYPE = Sys.loadType(BIHttpHeaderProvider.class);

  /**
   * Headers set here take effect only while the response is not yet committed.
   */
  void applyHeaders(HttpServletRequest req, HttpServletResponse resp);
}
