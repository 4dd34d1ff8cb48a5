// Stand-in for the host framework's plain context (the framework core is absent).
package javax.baja.sys;

import java.util.Locale;
import javax.baja.user.BUser;

public class BasicContext
  implements Context
{
  public BasicContext() { this(null, null, null, null); }
  public BasicContext(BUser user) { this(null, user, null, null); }
  public BasicContext(BFacets facets) { this(null, null, facets, null); }
  public BasicContext(Context base) { this(base, null, null, null); }
  public BasicContext(Context base, BFacets facets) { this(base, null, facets, null); }
  public BasicContext(BUser user, String language) { this(null, user, null, language); }
  public BasicContext(BUser user, BFacets facets) { this(null, user, facets, null); }

  private BasicContext(Context base, BUser user, BFacets facets, String language)
  {
    this.base = base;
    this.user = user;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.language = language;
  }

  public Context getBase() { return base; }

  public BUser getUser()
  {
    if (user == null && base != null) return base.getUser();
    return user;
  }

  public BFacets getFacets()
  {
    if (base == null) return facets;
    return BFacets.make(base.getFacets(), facets);
  }

  public BObject getFacet(String name)
  {
    BObject v = facets.get(name);
    if (v == null && base != null) return base.getFacet(name);
    return v;
  }

  public String getLanguage()
  {
    if (language != null) return language;
    if (base != null) return base.getLanguage();
    return Locale.getDefault().getLanguage();
  }

  public String getLanguageTag()
  {
    return getLanguage();
  }

  public String toString() { return "Context[" + getUser() + ", " + getFacets() + "]"; }

  private final Context base;
  private final BUser user;
  protected BFacets facets;
  private final String language;
}
