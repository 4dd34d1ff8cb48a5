package com.tridium.ui.theme.custom.nss;

import com.tridium.ui.theme.custom.nss.selector.NSSPath;
import com.tridium.ui.theme.custom.nss.selector.NSSSelector;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.baja.ui.style.IStylable;

/**
 * A node containing multiple selector-value pairs
 * or a single selector-value pair.
 * Has an associated selector for direct application to a BStylable.
 */
public class NSS extends TreeMap<String, Object>
{

  public NSS(NSS parent, String selector)
  {
    this.parent = parent;
    // The root has an empty selector, so no leading space is added, e.g. root child "button" gets
    // selector "button", not " button".
    if (parent != null && parent.getSelector() != null && parent.getSelector().length() > 0)
      this.selector = parent.getSelector() + " " + selector;
    else this.selector = selector;

    // The name is the last whitespace-separated token of the full selector, e.g. "a b c" gives
    // "c".
    this.name = new NSSPath(this.selector).getName();
  }

  NSS()
  {
    // Root node: no parent and an empty selector, so children's selectors start from their own
    // token.
    this(null, "");
  }

  /*
   * Getters
   *********************************************************************************************
   */

  /**
   * Selects an object given an input selector and stops search for matching selector
   * if match found.  Will find match on exact NSS path, or portion of NSS path.
   * Will select the first object found.
   * See alternate select methods for other matching options.
   */
  public Object select(String selector) { return new NSSSelector(selector).select(this); }

  /**
   * Selects an object given an input selector, finds all related objects and takes the
   * most specific if multiple objects exists.  Will find match on exact NSS path only.
   */
  public Object selectStrict(String selector) { return new NSSSelector(selector).selectStrict(this); }

  /**
   * Selects a single NSS node given an input selector.
   */
  public NSS selectNode(String selector) throws NSSException { return new NSSSelector(selector).selectNode(this); }

  /**
   * Selects a single leaf property NSS node given an input selector and verifies it is a property.
   */
  public Object selectProperty(String selector) throws NSSException { return new NSSSelector(selector).selectProperty(this); }

  /**
   * Selects an object given the name of the object and the path where the object
   * is used.  This only hides the NSSSelector by translating the path to NSSSelector
   * format. Used by widget lookups to search against settings stored in a theme.
   */
  public Object select(IStylable widget, String widgetPath, String propertyPath)
  {
    return new NSSSelector(widget, widgetPath, propertyPath).select(this);
  }

  /**
   * @see #select(IStylable, String, String)
   */
  public Object selectStrict(IStylable widget, String widgetPath, String propertyPath)
  {
    return new NSSSelector(widget, widgetPath, propertyPath).selectStrict(this);
  }

  /**
   * @see #select(IStylable, String, String)
   */
  public Object selectProperty(IStylable widget, String widgetPath, String propertyPath) throws NSSException
  {
    // Uses select rather than selectProperty, so the leaf is not checked to be a property and this
    // cannot throw for a non-property match.
    return new NSSSelector(widget, widgetPath, propertyPath).select(this);
  }

  /**
   * @see #select(IStylable, String, String)
   */
  public NSS selectNode(IStylable widget, String widgetPath, String propertyPath) throws NSSException
  {
    return new NSSSelector(widget, widgetPath, propertyPath).selectNode(this);
  }

  /*
   * Helpers
   *********************************************************************************************
   */

  /**
   * If the selector is not currently present, add it with this value
   * as specified.
   */
  public boolean ensure(String selector, String value)
  {
    // Strict lookup means an entry that only matches part of the path does not count as present,
    // so a more specific value is still added.
    Object obj = selectStrict(selector);
    if (obj == null)
    {
      setBySelector(selector, value);
      return true;
    }
    return false;
  }

  /**
   * Returns true if this NSS contains selector (partial matching).
   */
  public boolean has(String selector)
  {
    return select(selector) != null;
  }

  /*
   * Setters
   *********************************************************************************************
   */

  /**
   * Sets a property given a string value.  Auto-creates NSSs along
   * the way as required to set the full hierarchy of the property
   * note: type of object created is based on whether it is parent
   * object or has NSSs as children.  So children that set values
   * must create values and then second to last node.
   * returns object set.
   */
  public Object setBySelector(String selector, String value) throws NSSException
  {
    // Tokens are split on whitespace: every token but the last names a child NSS, and the last is
    // the key that receives the value.
    StringTokenizer tok = new StringTokenizer(selector);
    Object obj = this;
    Object retrieved = null;
    String token = null;
    while (tok.hasMoreTokens())
    {
      token = tok.nextToken();
      //This may be the property depending on selector string format.
      //Data types must always be paths..  Either matching paths or tokens.
      if (tok.hasMoreTokens()) //Not the property
      {
        if (obj instanceof NSS)
        {
          NSS nss = (NSS)obj;
          retrieved = nss.get(token);
          if (retrieved == null)
          {
            // A child's selector is the parent's selector plus this token, e.g. parent "a b" and
            // token "c" give "a b c".
            NSS newNSS = new NSS(nss, token);
            nss.put(token, newNSS);
            obj = newNSS;
          }
          else obj = retrieved;
        }
        else if (obj != null)
        {
          throw new NSSException("selector '"+token+"' was used as a selector but was already set to value '"+obj+"'");
        }
      }
    }

    //When leave the loop, object will be at the last node
    //and token will be property
    if (obj instanceof NSS)
    {
      NSS nss = (NSS)obj;
      // The stored object is built from the property name and the string, but the raw string is
      // what gets returned.
      nss.put(token, NSSUtils.makeValueByTag(token, value));
      return value;
    }
    return null; //Did not set a value
  }

  /*
   * Object overrides
   *********************************************************************************************
   */
  public String toString()
  {
    return toString(0);
  }

  private String toString(int depth)
  {
    if (isEmpty()) return "{}";
    Iterator<Map.Entry<String, Object>> it = entrySet().iterator();
    StringBuilder ret = new StringBuilder();
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<depth; ++i) sb.append("\t");
    String indent = sb.toString();

    ret.append("{\n");

    while (it.hasNext())
    {
      Map.Entry<String, Object> entry = it.next();
      String name = entry.getKey();
      Object value = entry.getValue();
      // Values must not be null here; a null entry throws a NullPointerException.
      String className = value.getClass().getName();
      // Keeps only the simple class name, e.g. "java.lang.String" gives "String".
      className = className.substring(className.lastIndexOf('.')+1);
      ret.append(indent).append("\t").append(name).append(": ");
      if (value instanceof NSS)
      {
        NSS map = (NSS)value;
        // Nested nodes print one tab level deeper, so the output shows the tree.
        value = map.toString(depth+1);
      }
      ret.append(className+" "+value).append("\n");
    }

    ret.append(indent).append("}");
    return ret.toString();
  }

  public String getSelector() { return selector; }
  public String getName() { return name; }
  public NSS getParent() { return parent; }

  /**
   * Every NSS stored here gets this node as its parent, even if it was built with a different one.
   */
  public Object put(String key, Object value)
  {
    if (value instanceof NSS) ((NSS)value).parent = this;
    return super.put(key, value);
  }

  private String selector;
  private String name;
  private NSS parent;
}
