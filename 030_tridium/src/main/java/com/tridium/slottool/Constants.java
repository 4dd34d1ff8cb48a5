/*
 * Declares integer codes for token kinds and for operators, with parallel string tables indexed by
 * those codes. `TOKENS` gives a display name or literal text for each token kind. Its keyword
 * entries hold the keyword itself, and its four marker entries hold the exact text that bounds
 * slot comment blocks and generated sections. `JavaFile` finds the generated section by searching
 * the source for `TOKENS[BAJAGENSTART]` and `TOKENS[BAJAGENEND]`. `OPERATORS` and `OPERATOR_NAMES`
 * are indexed by the operator codes. Since every lookup is by position, each array has to stay in
 * the same order as its constants.
 */
package com.tridium.slottool;

public interface Constants
{
  /**
   * Token kind codes run without gaps from 0 to 47 and double as indexes into `TOKENS`. Adding a
   * kind therefore needs a new constant and an array entry at exactly that position, or every
   * later lookup shifts.
   */
  public static final int EOF              =  0;
  public static final int ERROR            =  1;
  public static final int COMMENT          =  2;
  public static final int ID               =  3;
  public static final int OPTOKEN          =  4;
  public static final int BOOLEAN_LITERAL  =  5;
  public static final int INTEGER_LITERAL  =  6;
  public static final int REAL_LITERAL     =  7;
  public static final int STRING_LITERAL   =  8;
  public static final int DOT              =  9;
  public static final int COMMA            = 10;
  public static final int SEMICOLON        = 11;
  public static final int COLON            = 12;
  public static final int LPAREN           = 13;
  public static final int RPAREN           = 14;
  public static final int LBRACE           = 15;
  public static final int RBRACE           = 16;
  public static final int LBRACKET         = 17;
  public static final int RBRACKET         = 18;
  /**
   * `FIRST_KEYWORD` has the same value as `ABSTRACT`, 19, the first code whose `TOKENS` entry is a
   * plain word. The codes from 19 through 41 all have keyword text, e.g. `TOKENS[CLASS]` is
   * `class`. Codes above 41 are markers or other kinds, although `SLOTFACETS` at 47 again has a
   * word entry.
   */
  public static final int FIRST_KEYWORD    = 19;
  public static final int ABSTRACT         = 19;
  public static final int ACTIONS          = 20;
  public static final int CLASS            = 21;
  public static final int DEFAULT          = 22;
  public static final int ENUM             = 23;
  public static final int TOPICS           = 24;
  public static final int EXTENDS          = 25;
  public static final int FINAL            = 26;
  public static final int FLAGS            = 27;
  public static final int IMPLEMENTS       = 28;
  public static final int IMPORT           = 29;
  public static final int INTERFACE        = 30;
  public static final int NATIVE           = 31;
  public static final int PACKAGE          = 32;
  public static final int PRIVATE          = 33;
  public static final int PROPERTIES       = 34;
  public static final int PROTECTED        = 35;
  public static final int PUBLIC           = 36;
  public static final int RANGE            = 37;
  public static final int STATIC           = 38;
  public static final int SYNCHRONIZED     = 39;
  public static final int THREADSAFE       = 40;
  public static final int TRANSIENT        = 41;
  public static final int BAJASTART        = 42;
  public static final int BAJAEND          = 43;
  public static final int BAJAGENSTART     = 44;
  public static final int BAJAGENEND       = 45;
  public static final int DEFAULT_BLOCK    = 46;
  public static final int SLOTFACETS       = 47;

  /**
   * Entries in angle brackets are display names for kinds with no fixed spelling; every other
   * entry is literal source text. The array has 48 entries, so index 47 (`SLOTFACETS`) is the
   * last, and a code outside 0 to 47 would throw `ArrayIndexOutOfBoundsException`.
   */
  public static final String[] TOKENS = 
  {
    "<eof>",              // EOF
    "<error>",            // ERROR
    "<comment>",          // COMMENT
    "<id>",               // ID
    "<operator>",         // OPTOKEN
    "<boolean>",          // BOOLEAN_LITERAL
    "<integer>",          // INTEGER_LITERAL
    "<real>",             // REAL_LITERAL
    "<string>",           // STRING_LITERAL
    "<dot>",              // DOT
    "<comma>",            // COMMA
    "<semicolon>",        // SEMICOLON
    "<colon>",            // COLON
    "<lparen>",           // LPAREN
    "<rparen>",           // RPAREN
    "<lbrace>",           // LBRACE
    "<rbrace>",           // RBRACE
    "<lbracket>",         // LBRACKET
    "<rbracket>",         // RBRACKET
    "abstract",           // ABSTRACT
    "actions",            // ACTIONS
    "class",              // CLASS
    "default",            // DEFAULT
    "enum",               // ENUM
    "topics",             // TOPICS
    "extends",            // EXTENDS
    "final",              // FINAL
    "flags",              // FLAGS
    "implements",         // IMPLEMENTS
    "import",             // IMPORT
    "interface",          // INTERFACE
    "native",             // NATIVE
    "package",            // PACKAGE
    "private",            // PRIVATE
    "properties",         // PROPERTIES
    "protected",          // PROTECTED
    "public",             // PUBLIC
    "range",              // RANGE
    "static",             // STATIC
    "synchronized",       // SYNCHRONIZED
    "threadsafe",         // THREADSAFE
    "transient",          // TRANSIENT
    "/*-",                // BAJASTART
    "-*/",                // BAJAEND
    "/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/",  // BAJAGENSTART
    "/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/",  // BAJAGENEND
    "<default block>",    // DEFAULT_BLOCK
    "slotfacets"          // SLOTFACETS
  };

  /**
   * Operator codes start again at 0 and overlap the token kind codes. A value has to be read
   * against the table it belongs to; for example, 4 is `ASSIGN` here but `OPTOKEN` among the token
   * kinds.
   */
  public static final int PLUS            =  0;                                
  public static final int MINUS           =  1;                                
  public static final int STAR            =  2;                                
  public static final int SLASH           =  3;                                
  public static final int ASSIGN          =  4;                                
  /**
   * `EQ` and `NE` are the two-character comparisons, kept apart from the single-character
   * `ASSIGN`.
   */
  public static final int EQ              =  5;                                
  public static final int NE              =  6;                                
  public static final int LT              =  7;                                
  public static final int LE              =  8;                                
  public static final int GT              =  9;                                
  public static final int GE              = 10;                                
  public static final int CARET           = 11;                                
  public static final int NOT             = 12;                                
  public static final int AND             = 13;                                
  public static final int OR              = 14;                                
  public static final int XOR             = 15;                                
  public static final int MOD             = 16;                                
  public static final int QUESTION        = 17;                                

  /**
   * Gives the source spelling of each operator code, 18 entries for codes 0 through 17, e.g.
   * `OPERATORS[LE]` is `<=`.
   */
  public static final String[] OPERATORS = 
  {
    "+",                                // PLUS           
    "-",                                // MINUS          
    "*",                                // STAR           
    "/",                                // SLASH          
    "=",                                // ASSIGN         
    "==",                               // EQ             
    "!=",                               // NE             
    "<",                                // LT             
    "<=",                               // LE             
    ">",                                // GT             
    ">=",                               // GE             
    "^",                                // CARET          
    "!",                                // NOT            
    "&",                                // AND            
    "|",                                // OR             
    "^",                                // XOR            
    "%",                                // MOD            
    "?"                                 // QUESTION              
  };

  /**
   * Gives an identifier for each operator code. `ASSIGN` and `QUESTION` have null here, so a
   * caller that uses a name must check for null first.
   */
  public static final String[] OPERATOR_NAMES = 
  {
    "_opPlus",                          // PLUS           
    "_opMinus",                         // MINUS          
    "_opStar",                          // STAR           
    "_opSlash",                         // SLASH          
    null,                               // ASSIGN         
    "_opEQ",                            // EQ             
    "_opNE",                            // NE             
    "_opLT",                            // LT             
    "_opLE",                            // LE             
    "_opGT",                            // GT             
    "_opGE",                            // GE             
    "_opCaret",                         // CARET          
    "_opNot",                           // NOT            
    "_opAnd",                           // AND            
    "_opOr",                            // OR             
    "_opXor",                           // XOR            
    "_opMod",                           // MOD            
    null                                // QUESTION               
  };

}
