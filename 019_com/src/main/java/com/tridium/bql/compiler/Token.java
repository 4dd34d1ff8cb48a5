/*
 * Lexer token that carries a type code, its start index in the source and its lexeme text. Static
 * factories fix the type code and set the extra value a kind needs: opType for operators and
 * booleanValue for booleans. toString and toDisplay turn a token into text through the
 * TOKEN_STRINGS and OPTYPE_STRINGS tables from Constants, preferring the lexeme when there is one.
 */
package com.tridium.bql.compiler;

public class Token implements Constants
{
  ///////////////////////////////////////////////////////////////////////////
  // Token factories
  ///////////////////////////////////////////////////////////////////////////

  public static Token identifier(int index, String lex)
  {
    Token t = new Token(1, index, lex);
    return t;
  }
  
  public static Token operator(int opType, int index, String lex)
  {
    // Only operator tokens set opType; for the other kinds it stays 0.
    Token t = new Token(6, index, lex);
    t.opType = opType;
    return t;
  }
  
  public static Token number(int index, String lex)
  {
    Token t = new Token(3, index, lex);
    return t;
  }
  
  public static Token bool(int index, String lex, boolean value)
  {
    Token t = new Token(4, index, lex);
    t.booleanValue = value;
    return t;
  }
  

  ///////////////////////////////////////////////////////////////////////////
  // Object
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Return debugging string
   */
  public String toString()
  {
    StringBuilder sbuf = new StringBuilder(32);
    // type and opType index the Constants tables, so they must be valid positions there.
    sbuf.append(TOKEN_STRINGS[type]);
    // A non-null lex takes priority, so the boolean and operator branches apply only to tokens
    // built without a lexeme.
    if (lex != null)
    {
      sbuf.append(": '").append(lex).append('\'');
    }
    else if (type == 4)
    {
      sbuf.append(": '").append(booleanValue).append('\'');
    }
    else if (type == 6)
    {
      sbuf.append(": '").append(OPTYPE_STRINGS[opType]).append('\'');
    }
    return sbuf.toString();
  }

  /**
   * Text shown to users: the lexeme if there is one, otherwise the operator name, otherwise the
   * token type name.
   */
  public String toDisplay()
  {
    if (lex != null)
    {
      return lex;
    }
    else if (type == 6)
    {
      return OPTYPE_STRINGS[opType];
    }
    else
    {
      return TOKEN_STRINGS[type];
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////
  
  Token(int type, int index, String lex)
  {
    this.type  = type;
    this.index = index;
    this.lex   = lex;
    if (lex != null)
    {
      // isWord is true for an empty lexeme or one that starts with a letter, so text starting with
      // a digit or symbol does not count.
      isWord = lex.length() == 0 || Character.isLetter(lex.charAt(0));
    }
    else
    {
      isWord = false;
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////////////////

  public final int type;
  public final int index;
  /**
   * Unlike type and index, lex can be changed after construction.
   */
  public String lex;
  public int opType;
  public boolean booleanValue;
  public final boolean isWord;



}
