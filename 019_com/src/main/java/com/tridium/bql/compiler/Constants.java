/*
 * Shared numeric codes for the BQL compiler: the token types held in Token.type, the operator
 * kinds carried by OPERATOR tokens, and lists of boolean and arithmetic operator lexemes. Classes
 * such as ExprParser implement this interface to use the names unqualified. Each code doubles as
 * an index into its display-string table, so codes and table entries must stay in step.
 */
package com.tridium.bql.compiler;

import javax.baja.nre.util.Array;

public interface Constants
{

////////////////////////////////////////////////////////////////
// Tokens
////////////////////////////////////////////////////////////////

  static final int WHITESPACE     = 0;     // not useful so stripped
  static final int ID             = 1;
  static final int EOF            = 2;
  static final int NUMBER         = 3;
  static final int BOOLEAN        = 4;     // true or false
  static final int STRING         = 5;     //  "..." or '...'
  /**
   * One code covers every operator; which operator it is sits in the token's opType, one of the op
   * codes below.
   */
  static final int OPERATOR       = 6;
  static final int LPAREN         = 7;
  static final int RPAREN         = 8;
  static final int LBRACE         = 9;
  static final int RBRACE         = 10;
  static final int COMMA          = 11;
  static final int DOT            = 12;
  static final int SELECT         = 13;
  static final int AS             = 14;
  static final int WHERE          = 15;
  static final int FROM           = 16;
  static final int DEPTH          = 17;
  static final int STOP           = 18;
  static final int DISTINCT       = 19;
  static final int ALL            = 20;
  static final int COLON          = 21;
  static final int DOUBLE_COLON   = 22;
  static final int TYPE_SPEC      = 23;    // BTypeSpec
  static final int TYPE           = 25;
  static final int NULL           = 26;
  static final int SEMICOLON      = 28;
  static final int CURRENT_DATE   = 29;
  static final int CURRENT_TIME   = 30;
  static final int CURRENT_ABSTIME= 31;
  static final int CLASS_SPEC     = 32;
  /**
   * BQL_TIME starts a time-range call such as timeRange.lastCalendarYear(), which
   * ExprParser.bqltime parses.
   */
  static final int BQL_TIME       = 33;
  static final int BQL_TIME_RANGE = 34;
  static final int LBRACKET       = 35;
  static final int RBRACKET       = 36;
  static final int ORDER          = 37;
  static final int BY             = 38;
  static final int ASC            = 39;
  static final int DESC           = 40;
  static final int HAVING         = 41;
  static final int TOP            = 42;

  /**
   * Indexed by token code, so entry n names code n, with 43 entries for codes 0 to 42. Codes 24
   * and 27 have no constant here but keep their slots ("<class>", "<function spec>") so later
   * entries stay aligned. A new code needs its string at the same position.
   */
  static final String[] TOKEN_STRINGS = new String[]
  {
    "<whitespace>",  "<id>",          "<eof>",          "<number>",
    "<boolean>",     "<string>",      "<operator>",     "<lparen>",
    "<rparen>",      "<lbrace>",      "<rbrace>",       "<comma>",
    "<dot>",          "<select>",     "<as>",           "<where>",
    "<from>",         "<depth>",      "<stop>",         "<distinct>",
    "<all>",         "<colon>",       "<double colon>", "<type spec>",
    "<class>",       "<type>",        "<null>",         "<function spec>",
    "<semicolon>",   "<current date>","<current time>", "<current abstime>",
    "<class spec>",  "<bql time>",    "<bql time range>",  "<lbracket>",
    "<rbracket>",    "<order>",       "<by>",           "<asc>",
    "<desc>",        "<having>",      "<top>" ,
  };

////////////////////////////////////////////////////////////////
// Op Types
////////////////////////////////////////////////////////////////

  static final int ADD               = 0;
  static final int SUBTRACT          = 1;
  static final int MULTIPLY          = 2;
  static final int DIVIDE            = 3;
  static final int MOD               = 4;
  static final int EQUAL             = 5;
  static final int NOT_EQUAL         = 6;
  static final int GREATER           = 7;
  static final int GREATER_OR_EQUAL  = 8;
  static final int LESS              = 9;
  static final int LESS_OR_EQUAL     = 10;
  static final int LIKE              = 11;
  static final int NOT               = 12;
  static final int AND               = 13;
  static final int OR                = 14;
  static final int IN                = 15;

  /**
   * Indexed by op code 0 to 15, so OPTYPE_STRINGS[LIKE] is "like"; keep the order matched to the
   * codes above.
   */
  static final String[] OPTYPE_STRINGS = new String[]
  {
    "+", "-", "*", "/", "%", "=", "!=", ">", ">=", "<", "<=", "like", "not", "and", "or", "in",
  };

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  static Array<String> boolOps =
    new Array<String>(new String[] {">=", ">", "<", "<=", "=", "!=", "like", "in", "not", "and", "or"});
  /**
   * boolOps holds the comparison and logical lexemes and numericOps the arithmetic ones. Interface
   * fields are implicitly public static final, so these references cannot be reassigned.
   */
  static Array<String> numericOps =
    new Array<String>(new String[] {"+", "-", "*", "/", "%"});

}
