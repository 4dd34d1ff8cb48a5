package com.tridium.ldap.v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.Rdn;

/**
 * Makes the name to bind as from the config's bind format: %userName% is the name typed at login,
 * %userBase% the base the user was found under, and any other %name% the value of that attribute
 * of the user's entry. Values are escaped for a distinguished name; unknown names stay as they are.
 */
class BindNameFormatter
{
  BindNameFormatter(BLdapV3Config config)
  {
    this.config = config;
  }

  void setUserName(String userName) { this.userName = userName; }

  void setUserBase(String userBase) { this.userBase = userBase; }

  void setAttributes(Attributes attributes) { this.attributes = attributes; }

  String getFormattedBindName()
  {
    Matcher m = VAR.matcher(config.getBindFormat().getPattern());
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      String value = valueOf(m.group(1));
      // quoteReplacement keeps $ and \ in a value literal; an unknown name puts back the whole
      // %name% as written.
      m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private String valueOf(String name)
  {
    // The user name is escaped for a distinguished name; userBase is inserted as it is.
    if (name.equals("userName")) return userName == null ? null : Rdn.escapeValue(userName);
    if (name.equals("userBase")) return userBase;
    try
    {
      Attribute a = attributes == null ? null : attributes.get(name);
      // Only the first value of a multi-valued attribute is used; an empty attribute counts as
      // unknown.
      return a == null || a.size() == 0 ? null : Rdn.escapeValue(a.get());
    }
    catch (NamingException e)
    {
      return null;
    }
  }

  /**
   * Names are letters, digits, _, ; and -, so "%mail%" is replaced but "%a b%" is not.
   */
  private static final Pattern VAR = Pattern.compile("%([A-Za-z0-9_;-]+)%");

  private final BLdapV3Config config;
  private String userName;
  private String userBase;
  private Attributes attributes;
}
