package com.tridium.bql.filter;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Funcs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This filter is used to search for string patterns.  Filtering supports
 * exact and wildcarded string matching, plus case sensitivity.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = {"baja:String", "baja:Ord", "baja:OrdList"})
)
@NiagaraProperties(
{
  // The default "%" compiles to a match-all pattern, so a new filter accepts every value.
  @NiagaraProperty(
    name = "pattern",
    type = "String",
    defaultValue = "%"
  ),
  @NiagaraProperty(
    name = "exact",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "include",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "matchCase",
    type = "boolean",
    defaultValue = "true"
  ),
}
)
public class BStringFilter 
       extends BComponent
    implements BIBqlFilter,
               BIQueryFilter
{
  /**
    * The Search Pattern used to match the string filtering.
    * This filter pattern will either match exact or use one of
    * the wildcard patterns. You can use an underscore to match
    * any character.  You can use an escaped underscore within a 
    * pattern string to match a literal underscore. 
    *  
    */
  public static final Property pattern = newProperty(0,"%",null);

  /**
   * Getter for the <code>pattern</code> property.
    * @see #pattern
   */
  public String getPattern() { return getString(pattern); }

  /**
   * Setter for the <code>pattern</code> property.
   * @see #pattern
   */
  public void setPattern(String v) { setString(pattern,v,null); }
  
  /**
    * The exact property indicates what type of search should be performed.
    * If exact is <code>true</code> then the pattern is treated as a exact
    * match and wildcards are ignored.  If exact is <code>false</code> the 
    * pattern is treated as a wildcard search, with % and * matching any number
    * of characters, and _ matches a single character.
    * Defaults to <code>false</code>
    * 
    */
  public static final Property exact = newProperty(0,false,null);

  /**
   * Getter for the <code>exact</code> property.
    * @see #exact
   */
  public boolean getExact() { return getBoolean(exact); }

  /**
   * Setter for the <code>exact</code> property.
   * @see #exact
   */
  public void setExact(boolean v) { setBoolean(exact,v,null); }
  
  /**
    * The include flag identifies whether the sub-filter should include
    * or exclude the search result.  If included then <code>true</code> is used
    * and the search will match the search pattern.  If <code>false</code> 
    * then the match will exclude the search pattern.
    * Defaults to <code>true</code>
    * 
    */
  public static final Property include = newProperty(0,true,null);

  /**
   * Getter for the <code>include</code> property.
    * @see #include
   */
  public boolean getInclude() { return getBoolean(include); }

  /**
   * Setter for the <code>include</code> property.
   * @see #include
   */
  public void setInclude(boolean v) { setBoolean(include,v,null); }  
  
  /**
    * This flag indicates that a match should be case sensitive.
    * If true then the case of the searched object will be asserted.
    * If false, then case of target will be ignored.
    * Defaults to <code>true</code>
    * 
    */
  public static final Property matchCase = newProperty(0,true,null);

  /**
   * Getter for the <code>matchCase</code> property.
    * @see #matchCase
   */
  public boolean getMatchCase() { return getBoolean(matchCase); }

  /**
   * Setter for the <code>matchCase</code> property.
   * @see #matchCase
   */
  public void setMatchCase(boolean v) { setBoolean(matchCase,v,null); }
  
  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFilter.class);


  // Marks a single-character wildcard inside a compiled token, so a literal NUL in the pattern
  // also matches any one character.
  private static final char ONE_CHAR = '\0';
  
  public BStringFilter()
  {
    
  }


  // matchCase keeps its default of true.
  public BStringFilter(String pattern, boolean exact, boolean include)
  {
    setPattern(pattern);
    setExact(exact);
    setInclude(include);
  }
  
  /** 
    * Called by framework to initialize filter at startup.
    */
  @Override
  public void init(BObject o)
  {
    
  }

  // When case is ignored the pattern is lowered here, and callers lower the value, so both sides
  // compare in lower case.
  public String getResolvedPattern()
  {
    if (getMatchCase()) 
      return getPattern();
    else
      return TextUtil.toLowerCase(getPattern());
  }
  
  ////////////////////////////////////////////////////////////////
  // Translations
  ////////////////////////////////////////////////////////////////

  @Override
  public String getPredicate(String columnName)
  {
    // With column "name", pattern "a'b", exact false, include false and matchCase false, this
    // yields "not (name.toString.toLowerCase like 'a\'b')".
    StringBuilder s = new StringBuilder(64);
    boolean inc = getInclude();
    if (!inc) s.append("not (");
    s.append(columnName);
    if (!getMatchCase()) s.append(".toString.toLowerCase");
    s.append(getExact() ? " = " : " like ");
    s.append('\'').append(escapeQuotes(getResolvedPattern())).append('\'');
    if (!inc) s.append(')');
    return s.toString();
  }
  
  @Override
  public BExpression getExpression(BExpression columnExpression)
  {
    // Lowering the column matches the lowered pattern from getResolvedPattern.
    if (!getMatchCase()) columnExpression = Funcs.lower(columnExpression);
    
    BExpression e;
    if (getExact())
      e = Predicates.eq(columnExpression, BString.make(getResolvedPattern()));
    else
      e = Predicates.like(columnExpression, BString.make(getResolvedPattern()));

    if (!getInclude())
      e = Predicates.not(e);   
   
    return e;
  }
   
  ////////////////////////////////////////////////////////////////
  // BQLAccept
  ////////////////////////////////////////////////////////////////
 
  @Override
  public boolean accept(BObject obj)  
  {
    // Matching runs on toString, so any object type can be tested.
    String val = obj.toString();
    if (!getMatchCase())
      val = val.toLowerCase();
    
    boolean accepted;
    if (getExact())
    {
      if (getMatchCase())
        accepted = val.equals(getResolvedPattern());
      else
        accepted = val.equalsIgnoreCase(getResolvedPattern());
    }
    else
    {
      accepted = evaluate(val, getResolvedPattern());
    }
    
    // With include false the match result is inverted.
    return getInclude() == accepted;
  }
         
  ////////////////////////////////////////////////////////////////
  // Pattern Matching
  ////////////////////////////////////////////////////////////////

  protected boolean evaluate(String left, String right)   
  {
    // The pattern is compiled on every call, so an invalid escape throws IllegalArgumentException
    // out of accept when exact is false.
    String test = left.toString();
    Pattern p = new Pattern(right, getMatchCase());
    if (p.isMatch(test)) return true;
    else return false;
  }
      
  // Each single quote becomes \' so the pattern cannot end the quoted literal early; "it's"
  // becomes "it\'s". Input without quotes is returned as is.
  private static String escapeQuotes(String s)
  {
    if (s.indexOf('\'') == -1) return s;
    StringBuilder result = new StringBuilder(s.length() + 2);
    StringTokenizer tokens = new StringTokenizer(s, "'", true);
    while(tokens.hasMoreTokens())
    {
      String t = tokens.nextToken();
      if (t.equals("'"))
        result.append("\\'");
      else
        result.append(t);
    }
    
    return result.toString();
  }
  
   
////////////////////////////////////////////////////////////////
// Matching
////////////////////////////////////////////////////////////////

  public static class Pattern
  {
    
    /**
     * Compiles the pattern into tokens. A token is either "*" or literal text whose first char is
     * a placeholder space, with real chars from index 1. The placeholder keeps a literal token
     * from ever starting with '*'. The pattern is not lowered here; with matchCase false the
     * caller must pass it already lowered.
     */
    public Pattern(String pattern, boolean matchCase)
    {
      init(pattern.toCharArray(), matchCase);
    }
    
    private void init(char[] str, boolean matchCase)
    {
      this.matchCase = matchCase;
      // Zero tokens match only an empty test string.
      if (str.length == 0) 
      {
        this.pattern = new char[0][];
        return;
      }

      // check if we always match
      matchAll = true;
      // A pattern made only of '*' and '%', such as "%*%", matches everything and needs no tokens.
      for (int i=0; i<str.length; ++i)
        if (str[i] != '*' && str[i] != '%') { matchAll = false; break; }
      if (matchAll) return;

      // parse the pattern
      Vector<String> v = new Vector<String>();
      int i=0;
      StringBuilder buf = new StringBuilder(16);
      while (i!=str.length)
      {
        // char escaping
        if (str[i] == '\\')
        {
          if (buf.length() == 0) buf.append(' ');
          // Only \% \* \_ \\ \n \r \t are valid; any other escape, or a trailing backslash,
          // throws. "a\_b" compiles to one token whose '_' is literal.
          if (i < str.length-1)
          {
            char n = str[i+1];
            if (n == '%' || n == '*' || n == '_' || n == '\\') 
              buf.append(n);
            else if (n == 'n') 
              buf.append('\n');
            else if (n == 'r') 
              buf.append('\r');
            else if (n == 't') 
              buf.append('\t');
            else
              throw new IllegalArgumentException(
                "Invalid escape sequence: \\" + n);
            i+=2;
          }
          else
          {
            throw new IllegalArgumentException(
            "Invalid escape sequence: \\");
          }
        }

        // single char
        else if (str[i] == '%' || str[i] == '*' || str[i] == '_')
        {
          // optimize out _ by adding single ONE_CHAR escape code
          if (str[i] == '_')
          {
            if (buf.length() == 0) buf.append(' ');
            buf.append(ONE_CHAR);
            i++;
          }

          //otherwise we have contiguous wildcards
          else
          {
            // A run of '%' or '*' collapses into one "*" token. "ab%%c_" compiles to " ab", "*",
            // and " c" followed by ONE_CHAR.
            if (buf.length() > 0) v.addElement(buf.toString());
            v.addElement("*");
            for (; i<str.length && (str[i] == '%' || str[i] == '*'); ++i);
            buf.setLength(0);
          }
        }

        // other char - optimize by exploding into a string buffer
        else
        {
          if (buf.length() == 0) buf.append(' ');
          buf.append(str[i++]);
        }
      }
      
      // pattern
      if (buf.length() > 0) v.addElement(buf.toString());
      this.pattern = new char[v.size()][];
      for (int j=0; j<v.size(); ++j)
        this.pattern[j] = v.elementAt(j).toCharArray();      
    } 

    /** Return if the specified string matches the compiled pattern. */
    public boolean isMatch(String testStr)
    {
      // Short-circuits before lowering, so match-all patterns ignore case.
      if (matchAll) return true;

      if (!matchCase)
        testStr = TextUtil.toLowerCase(testStr);

      char[] test = testStr.toCharArray();
      int ti = 0;       // index into string we are testing
      int pi = 0;       // index for components in our pattern
      int ei = 0;       // expression index (index into pattern[pi])
      int lastStart=0;  // last start position in pi
      int len = test.length;
      // Set after a "*" token, so the next token may start at any later position instead of
      // exactly at ti.
      boolean afterWildcard = false;

      // check empty test string
      if (len == 0) return pattern.length == 0;     

      // loop through tokens in pattern
      PATTERN: for (pi=0; pi<pattern.length; ++pi)
      {
        // if pattern token we are testing against is a star then we
        // continue looping until we reach the next pattern token
        if (pattern[pi][0] == '*') 
        {
          // A trailing "*" matches whatever is left.
          if (pi == pattern.length-1) return true;
          afterWildcard = true;
          continue PATTERN;
        }
        
        // loop through all start positions in test string
        TEST: while (ti < len)
        {
          // loop through characters in the pattern token
          int start = ti;
          // ei starts at 1 to skip the placeholder space; ONE_CHAR matches any test char.
          for (ei=1; ti<len && ei<pattern[pi].length && 
                     (pattern[pi][ei] == ONE_CHAR || pattern[pi][ei] == test[ti]); ++ti, ++ei);

          // if we finished the expression, then either we are the last
          // in the pattern, or we continue to the next pattern token;
          // otherwise backtrack to next iteration of TEST loop
          if (ei == pattern[pi].length)
          {
            // if we are at the last pattern token, then if the test
            // string is at it's end, it's a match;  other else return 
            // false unless we are being wildcarded
            if (pi == pattern.length-1)
            {
              if (ti == len) return true;
              // The last token matched but left chars over, so it is retried aligned to the end of
              // the test string. For "%ab" on "abxab", the first hit ends at 2, then ti moves to 3
              // and the match ends at 5.
              if (afterWildcard) { ti = len - (pattern[pi].length-1); continue TEST; }
              return false;
            }

            // otherwise continue to next pattern token
            afterWildcard = false;
            // Clearing afterWildcard forces the next token to start exactly where this one ended.
            break TEST;
          }
          else
          {
            // if we are at end of test pattern and pattern is not
            // finished, then definitely not a match
            if (ti == len) return false;

            // check if we have wildcard start positions to check
            if (!afterWildcard) return false;
            // Retries the token one position later; only allowed after a wildcard.
            ti = start+1;
            if (ti == len) return false;
          }
        }
      }

      // pattern expired without successfully reaching end
      // of test pattern, so return false
      return false;
    }
    
    private char[][] pattern;
    private boolean matchAll;
    private boolean matchCase;
  }
  
}
