// Stand-in for the host framework's call context (the framework core is absent).
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  /** The empty context. */
  Context NULL = new BasicContext();
  /** Passed while values are decoded from a database. */
  Context decoding = new BasicContext(BFacets.make("decoding", BBoolean.TRUE));
  /** Passed to force property validation. */
  Context forceValidate = new BasicContext(BFacets.make("forceValidate", BBoolean.TRUE));
  /** Asks encoders to write only a namespace index. */
  Context namespaceIndexOnly = new BasicContext(BFacets.make("namespaceIndexOnly", BBoolean.TRUE));

  String SECURITY_PRINCIPAL = "securityPrincipal";
  String SECURITY_CREDENTIALS = "securityCredentials";

  Context getBase();
  BUser getUser();
  BFacets getFacets();
  BObject getFacet(String name);
  String getLanguage();
  default String getLanguageTag() { return getLanguage(); }

  /** The language tag of a context; of the default locale when there is no context. */
  static String getLanguageTag(Context cx) { return cx == null ? Sys.getLanguage() : cx.getLanguageTag(); }
}
