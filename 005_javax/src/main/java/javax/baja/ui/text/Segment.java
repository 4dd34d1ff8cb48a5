/*
 * Describes one classified run of text as a type code, a set of modifier bit flags, and an offset
 * and length. The type is one of the int constants TEXT through MULTI_LINE_COMMENT_END. The
 * modifiers combine MOD_ flags, which the isX methods test one bit at a time. Modifiers is the
 * only field that can change after construction. toString builds a debug line from the comment
 * flags, the type name, the hex modifiers and offset,length.
 */
package javax.baja.ui.text;

public class Segment
{ 
  /**
   * Starts with no modifier flags set.
   */
  public Segment(int type, int offset, int length)
  {
    this.type = type;
    this.modifiers = 0;
    this.offset = offset;
    this.length = length;
  }
  
  public Segment(int type, int modifiers, int offset, int length)
  {
    this.type = type;
    this.modifiers = modifiers;
    this.offset = offset;
    this.length = length;
  }
  
  /**
   * Only the type decides this; modifier flags such as MOD_IN_LINE_COMMENT are ignored.
   */
  public boolean isWhitespace() { return type == NEWLINE || type == SPACES || type == TAB; }
  public final boolean isNewlineN() { return (modifiers & MOD_NEWLINE_N) != 0; }
  public final boolean isNewlineR() { return (modifiers & MOD_NEWLINE_R) != 0; }
  public final boolean isNewlineRN() { return (modifiers & MOD_NEWLINE_RN) != 0; }
  public final boolean isWord() { return (modifiers & MOD_WORD) != 0; }
  public final boolean isNonJavadoc() { return (modifiers & MOD_NON_JAVADOC) != 0; }
  public final boolean isInStringLiteral() { return (modifiers & MOD_IN_STRING_LITERAL) != 0; }
  public final boolean isInLineComment() { return (modifiers & MOD_IN_LINE_COMMENT) != 0; }
  public final boolean isInMultiLineComment() { return (modifiers & MOD_IN_MULTI_LINE_COMMENT) != 0; }
  public final boolean isInNonJavadoc() { return (modifiers & MOD_IN_NON_JAVADOC) != 0; }
   
  public String toString()
  {
    // A type outside the typeStrings range prints as its number, so type 20 shows as "20".
    String t = (type >= 0 && type < typeStrings.length) ? typeStrings[type] : String.valueOf(type);
    StringBuilder s = new StringBuilder();
    // When both comment flags are set, the line comment prefix wins. The other two prefixes are
    // padded to three characters to keep columns aligned.
    if (isInLineComment()) s.append("// "); else if (isInMultiLineComment()) s.append("/*"); else s.append("   ");
    s.append(" [").append(t);
    // Example: MOD_WORD plus MOD_IN_LINE_COMMENT is 8 + 64 = 72, which prints as ",0x48".
    if (modifiers != 0) s.append(",0x").append(Integer.toHexString(modifiers));
    s.append("] ");
    s.append(offset).append(',').append(length);
    return s.toString();
  }
  
  public final int type;
  /**
   * Not final, so flags can be ORed in after the segment is created.
   */
  public int modifiers;
  public final int offset;
  public final int length;


  public static final int TEXT                       = 0;
  public static final int SPACES                     = 1;
  public static final int TAB                        = 2;
  public static final int NEWLINE                    = 3;
  public static final int NUMBER_LITERAL             = 4;
  public static final int IDENTIFIER                 = 5;
  public static final int KEYWORD                    = 6;
  public static final int PREPROCESSOR               = 7;
  public static final int BRACKET                    = 8;
  public static final int STRING_DELIMITER           = 9;
  public static final int LINE_COMMENT               = 10;
  public static final int MULTI_LINE_COMMENT_START   = 11;
  public static final int MULTI_LINE_COMMENT_END     = 12;
  
  // indexed by the type constants above
  private static final String[] typeStrings = new String[]
  {
    "text",
    "spaces",
    "tab",
    "newline",
    "numberLiteral",
    "identifier",
    "keyword",
    "preprocessor",
    "brackets",
    "stringDelimiter",
    "lineComment",
    "multiLineCommentStart",
    "multiLineCommentEnd"
  };
  
  /**
   * Each flag uses its own bit, so several can be combined in one modifiers value.
   */
  public static final int MOD_NEWLINE_N           = 1 << 0;
  public static final int MOD_NEWLINE_R           = 1 << 1;
  public static final int MOD_NEWLINE_RN          = 1 << 2;
  public static final int MOD_WORD                = 1 << 3;
  public static final int MOD_NON_JAVADOC         = 1 << 4;
  public static final int MOD_IN_STRING_LITERAL   = 1 << 5;
  public static final int MOD_IN_LINE_COMMENT     = 1 << 6;
  public static final int MOD_IN_MULTI_LINE_COMMENT = 1 << 7;
  public static final int MOD_IN_NON_JAVADOC      = 1 << 8;
}
