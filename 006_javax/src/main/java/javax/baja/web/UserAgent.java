package javax.baja.web;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.util.Version;
import javax.servlet.http.HttpServletRequest;

/**
 * UserAgent holds information parsed from a User-Agent HTTP
 * request header.  The grammar for User-Agent depends on what
 * browser it came from and it may not have certain information available.
 *
 */
public class UserAgent
{
  public static final String MSIE = "MSIE";
  public static final String MOZILLA = "Mozilla";

  /**
   * Construct UserAgent from the raw header String.
   */
  public UserAgent(String s)
  {
    // The raw header is kept unchanged for toString, dump and the launcher checks, which search
    // the whole text. The parsing below works on a trimmed copy.
    this.value = s;

    // first compress brackets [xx;xx;xx]
    int bs = s.indexOf('[');
    // Only the first [...] pair is removed. A '[' at index 0 is left in place, because the check
    // is bs > 0.
    int be = s.indexOf(']');
    if (bs > 0 && be > 0)
      s = s.substring(0, bs) + s.substring(be+1);

    Vector<Product> products = new Vector<Product>();
    Vector<String> comments = new Vector<String>();

    // handle comments (xx;xx); ex: MSIE
    int cs = s.indexOf('(');
    // As with brackets, only the first (...) group is read as comments. A '(' at index 0 is not
    // treated as a group, so its text ends up in the product tokens.
    int ce = s.indexOf(')');
    if (cs > 0 && ce > 0)
    {
      String commentList = s.substring(cs+1, ce);
      s = s.substring(0, cs) + s.substring(ce+1);

      StringTokenizer st = new StringTokenizer(commentList, ";");
      while (st.hasMoreTokens())
      {
        // The token is trimmed so "; MSIE 5.01" still matches startsWith, and so comments are
        // stored without surrounding spaces.
        String comment = st.nextToken().trim();
        comments.addElement(comment);

        // handle MSIE (ex: MSIE 5.01; Windows NT 5.0; ...)
        if (comment.startsWith("MSIE"))
        {
          try
          {
            // "MSIE 5.01" splits into name "MSIE" and version "5.01". With no space, indexOf gives
            // -1 and substring throws. That is caught below, and the comment is still kept in
            // comments.
            int space = comment.indexOf(' ');
            String name = comment.substring(0, space);
            String verStr = comment.substring(space+1);
            javax.baja.util.Version ver = new javax.baja.util.Version(verStr);
            // The MSIE product is added before any product/version token. For "Mozilla/4.0
            // (compatible; MSIE 6.0)", products[0] is therefore MSIE 6.0, not Mozilla.
            products.addElement(new Product(name, verStr, ver));
          }
          catch(RuntimeException e)
          {
            System.out.println("ERROR: Invalid MSIE User-Agent: " + comment);
          }
        }
      }
    }

    // handle product tokens (product/version)
    // ex: Mozilla/1.2b5, IE/1.0
    StringTokenizer st = new StringTokenizer(s, " ");
    // Tokens are split on spaces only, so "Mozilla/1.2b5 IE/1.0" yields two products.
    while (st.hasMoreTokens())
      products.addElement(parseProduct(st.nextToken()));

    // convert back into arrays (a blank header yields one unnamed product)
    if (products.isEmpty())
      products.addElement(new Product("", null, null));
    // The list is never empty here, so products[0] below always exists.
    this.products = new Product[products.size()];
    products.copyInto(this.products);
    this.comments = new String[comments.size()];
    comments.copyInto(this.comments);

    // use first product as my product
    this.product = this.products[0];
  }

  /**
   * Parse a token for "product/version"
   */
  static public Product parseProduct(String s)
  {
    // If there is no '/', or the '/' is the first character, the whole token becomes the name and
    // both version fields stay null. If the version text does not parse, versionString is kept and
    // version stays null. Example: "Mozilla/1.2b5" gives name "Mozilla" and versionString "1.2b5".
    String name = s;
    String versionString = null;
    Version version = null;
    int slash = s.indexOf('/');
    if (slash > 0)
    {
      name = s.substring(0, slash);
      versionString = s.substring(slash+1);
      try
      {
        version = new Version(versionString);
      }
      catch(RuntimeException e) {}
    }
    return new Product(name, versionString, version);
  }

  /**
   * Return true if this product is Microsoft Internet Explorer.
   */
  @Deprecated
  public boolean isIE()
  {
    // Only the primary product is checked, so an MSIE comment counts only when it was parsed
    // first.
    return getProduct().isIE();
  }

  /**
   * Return true if this product is Mozilla.
   */
  public boolean isMozilla()
  {
    return getProduct().isMozilla();
  }

  ////////////////////////////////////////////////////////////////
  // Niagara web start launchers
  ////////////////////////////////////////////////////////////////

  private static final String AX_WEBSTART = "niagaraax/webstart";
  private static final String N4_WEBSTART = "niagara4/webstart";
  private static final String NIAGARA_WEB_LAUNCHER = "niagara/weblauncher";

  /**
   * Return if this is a NiagaraAX web start launcher.
   *
   * @deprecated
   */
  @Deprecated
  public boolean isNiagaraAxWebStart()
  {
    // The raw header is lowercased and searched for a substring, so the id constants must stay
    // lowercase to match.
    return value.toLowerCase().contains(AX_WEBSTART);
  }

  /**
   * Return if this is a NiagaraAX web start launcher.
   *
   * @deprecated
   */
  @Deprecated
  public static boolean isNiagaraAxWebStart(HttpServletRequest req)
  {
    return hasUserAgent(req, AX_WEBSTART);
  }

  /**
   * Return if this is a Niagara 4 web start launcher.
   *
   * @deprecated
   */
  @Deprecated
  public boolean isNiagara4WebStart()
  {
    return value.toLowerCase().contains(N4_WEBSTART);
  }

  /**
   * Return if this is a Niagara 4 web start launcher.
   *
   * @deprecated
   */
  @Deprecated
  public static boolean isNiagara4WebStart(HttpServletRequest req)
  {
    return hasUserAgent(req, N4_WEBSTART);
  }

  /**
   * Return if this is a Niagara web launcher.
   *
   * @deprecated
   */
  @Deprecated
  public boolean isNiagaraWebLauncher()
  {
    return value.toLowerCase().contains(NIAGARA_WEB_LAUNCHER);
  }

  /**
   * Return if this is a Niagara web launcher.
   *
   * @deprecated
   */
  @Deprecated
  public static boolean isNiagaraWebLauncher(HttpServletRequest req)
  {
    return hasUserAgent(req, NIAGARA_WEB_LAUNCHER);
  }

  /**
   * Return true if the request's User-Agent header contains the given id (case-insensitive).
   */
  private static boolean hasUserAgent(HttpServletRequest req, String agentId)
  {
    String s = req.getHeader("User-Agent");
    // A request with no User-Agent header returns false.
    return s != null ? s.toLowerCase().contains(agentId) : false;
  }

  /**
   * Get the primary product referenced in the User-Agent.
   * The secondary products may be referenced by the
   * getProducts() method.
   */
  public Product getProduct() { return product; }

  /**
   * Get all products referenced in the User-Agent.  This includes
   * the primary product.
   */
  public Product[] getProducts() { return products; }

  /**
   * Get all comments associated with the User-Agent.
   */
  public String[] getComments() { return comments; }

  /**
   * Return printable string.
   */
  public String toString() { return value; }

  /**
   * Dump to stdout.
   */
  public void dump()
  {
    System.out.println("User-Agent: " + value);
    System.out.println("  Primary Product: " + product);
    System.out.println("  Products:");
    for (int i=0; i<products.length; ++i)
      System.out.println("    " + products[i]);
    System.out.println("  Comments:");
    for (int i=0; i<comments.length; ++i)
      System.out.println("    " + comments[i]);
  }

////////////////////////////////////////////////////////////////
// Inner class
////////////////////////////////////////////////////////////////

  public static class Product
  {
    /**
     * Holds one parsed product. versionString is the raw text after '/', and version is its parsed
     * form. Either may be null.
     */
    public Product(String name, String versionString, Version version)
    {
      this.name = name;
      this.versionString = versionString;
      this.version = version;
    }

    /**
     * Is this Microsoft Internet Explorer
     *
     * @deprecated
     */
    @Deprecated
    public boolean isIE()
    {
      // The name must match exactly, including case, so "msie" is not IE.
      return name.equals(MSIE);
    }

    /**
     * Is this Mozilla
     */
    public boolean isMozilla()
    {
      return name.equals(MOZILLA);
    }

    /**
     * Print as name[/version]
     */
    public String toString()
    {
      if (versionString == null)
        return name;
      else
        return name + "/" + version;
    }

    public final String name;
    public final String versionString;
    public final Version version;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private String value;
  /**
   * This is always products[0], set in the constructor.
   */
  private Product product;
  private Product[] products;
  private String[] comments;
}
