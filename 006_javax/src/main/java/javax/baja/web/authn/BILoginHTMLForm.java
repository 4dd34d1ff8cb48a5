package javax.baja.web.authn;

import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;

/**
 * Implement for custom HTML login forms.
 */
@NiagaraType
public interface BILoginHTMLForm extends BIAgent
{ 
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /** Type for definition. */
  Type TYPE = Sys.loadType(BILoginHTMLForm.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Interface methods
////////////////////////////////////////////////////////////////

  /**
   * Initialize with the http request information and context.
   */
  public default void initialize(HttpServletRequest request, Context context)
  {
    
  }

  /**
   * Initialize with the http request information, authenticationScheme and context.
   */
  public default void initialize(HttpServletRequest request, BAuthenticationScheme authnScheme, Context context)
  {
    // The default ignores the authentication scheme and delegates to the two-argument form. An
    // implementation that overrides only the two-argument form is still called through this
    // overload.
    initialize(request, context);
  }
  
  /**
   * Return the HTML form.
   */
  public String getLoginFormHTML(Context context, boolean resetLinkEnabled)
    throws IOException;
  
  /**
   * Return the HTML reset message.
   */
  public default String getResetMessageHTML(HttpServletRequest request, Context context)
    throws IOException
  {
    // By default no reset message is shown. Implementations override this to supply HTML.
    return "";
  }
 
}
