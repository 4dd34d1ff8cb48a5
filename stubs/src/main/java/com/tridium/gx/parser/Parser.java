// Stand-in for the graphics module's value parser (gx module absent): splits text into numbers, dimensions ("20%", "4px"), identifiers and punctuation.
package com.tridium.gx.parser;

public class Parser
{
  public static final int EOF = -1;
  public static final int IDENTIFIER = 0;
  public static final int NUMBER = 1;
  public static final int COMMA = 2;
  public static final int DIMENSION = 3;
  public static final int PUNCTUATION = 4;

  public Parser(String text)
  {
    this.text = text;
    consume();
  }

  /** Move to the next token. */
  public void consume()
  {
    cur = next();
  }

  /** Require the current token to be of the given type and move past it. */
  public void match(int type)
  {
    if (cur.type != type) throw new IllegalStateException("Expected token " + type + " at " + pos + " in " + text);
    consume();
  }

  private Token next()
  {
    int n = text.length();
    while (pos < n && Character.isWhitespace(text.charAt(pos))) pos++;
    Token t = new Token();
    if (pos >= n)
    {
      t.type = EOF;
      return t;
    }
    int start = pos;
    char c = text.charAt(pos);
    if (Character.isDigit(c) || c == '-' || c == '+' || c == '.')
    {
      pos++;
      while (pos < n && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.' ||
        text.charAt(pos) == 'e' || text.charAt(pos) == 'E' ||
        ((text.charAt(pos) == '-' || text.charAt(pos) == '+') && (text.charAt(pos - 1) == 'e' || text.charAt(pos - 1) == 'E'))))
        pos++;
      t.num = Double.parseDouble(text.substring(start, pos));
      int unit = pos;
      while (pos < n && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '%')) pos++;
      t.unit = text.substring(unit, pos);
      t.type = t.unit.isEmpty() ? NUMBER : DIMENSION;
    }
    else if (Character.isLetter(c) || c == '_')
    {
      while (pos < n && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '-')) pos++;
      t.type = IDENTIFIER;
    }
    else
    {
      pos++;
      t.type = c == ',' ? COMMA : PUNCTUATION;
    }
    t.text = text.substring(start, pos);
    return t;
  }

  public Token cur;
  private final String text;
  private int pos;

  public static class Token
  {
    /** True for a plain number. */
    public boolean num() { return type == NUMBER; }

    /** True for a number with the given unit. */
    public boolean dimen(String u) { return type == DIMENSION && unit.equals(u); }

    /** True for the given identifier. */
    public boolean id(String s) { return type == IDENTIFIER && text.equals(s); }

    public int type;
    public double num;
    public String unit = "";
    public String text = "";
  }
}
