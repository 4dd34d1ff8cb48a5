package com.tridium.slottool.parsers.baja;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseException extends RuntimeException
{
  /*
   * Creates an exception with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true to indicate that
   * this constructor was used to create this object.
   * This constructor calls its super class with the empty string
   * so that the message is built by "getMessage".
   */
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal)
  {
    // The empty message is only a placeholder; getMessage builds the real text from the token
    // data.
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Constructing the exception in this manner makes the exception
   * behave in the normal way - i.e., as documented in the class
   * "Throwable".  The fields "currentToken", "expectedTokenSequences",
   * and "tokenImage" do not contain relevant information.
   */

  public ParseException()
  {
    super();
    specialConstructor = false;
  }

  public ParseException(String message)
  {
    super(message);
    specialConstructor = false;
  }

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * following this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is a reference to the "tokenImage" array of the
   * parser within which the parse error occurred.
   */
  public String[] tokenImage;

  /**
   * Builds the error message from the encountered and expected tokens
   * if the boolean flag "specialConstructor" is set; otherwise returns
   * the plain message.
   */
  public String getMessage()
  {
    // Exceptions made with the plain constructors carry no token data, so the expected-token
    // fields would be null here.
    if (!specialConstructor)
    {
      return super.getMessage();
    }

    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    // maxSize becomes the length of the longest expected sequence, so the echo of found tokens is
    // at most that long.
    for (int i = 0; i < expectedTokenSequences.length; i++)
    {
      if (maxSize < expectedTokenSequences[i].length)
      {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++)
      {
        expected.append(tokenImage[expectedTokenSequences[i][j]]).append(" ");
      }
      // A sequence not ending in kind 0, end of input, may go on, so it is marked with "...".
      if (expectedTokenSequences[i][expectedTokenSequences[i].length -1] != 0)
      {
        expected.append("...");
      }

      expected.append(eol).append("    ");
    }
    String retval = "Encountered \"";
    // currentToken is the last token accepted, so its next token is where the error starts and
    // where the line and column come from.
    Token tok = currentToken.next;
    for (int cnt = 0; cnt < maxSize; cnt++)
    {
      if (cnt != 0)
        retval += " ";

      // Kind 0 is end of input: its image from the table is shown and the echo stops, because no
      // tokens follow it.
      if (tok.kind == 0)
      {
        retval += tokenImage[0];
        break;
      }

      retval += add_escapes(tok.image);
      tok = tok.next;
    }

    retval += "\" at line ";
    retval += currentToken.next.beginLine;
    retval += ", column ";
    retval += currentToken.next.beginColumn;
    retval += "." + eol;

    // The wording changes with the number of alternatives, and the list itself follows on indented
    // lines.
    if (expectedTokenSequences.length == 1)
      retval += ("Was expecting:" + eol + "    ");
    else
      retval += ("Was expecting one of:" + eol + "    ");

    retval += expected.toString();

    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * Used to convert control characters to printable format for use in
   * error messages.
   */
  protected String add_escapes(String str)
  {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++)
    {
      switch (str.charAt(i))
      {
        // NUL characters are left out of the message.
        case 0 :
          continue;
        case '\b':
          retval.append("\\b");
          continue;
        case '\t':
          retval.append("\\t");
          continue;
        case '\n':
          retval.append("\\n");
          continue;
        case '\f':
          retval.append("\\f");
          continue;
        case '\r':
          retval.append("\\r");
          continue;
        case '\"':
          retval.append("\\\"");
          continue;
        case '\'':
          retval.append("\\\'");
          continue;
        case '\\':
          retval.append("\\\\");
          continue;
        default :
          if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
            // Left-padding with zeros and keeping the last four digits makes 0x7f give "0000" +
            // "7f", trimmed to "007f".
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring(s.length() - 4, s.length()));
          } else {
            retval.append(ch);
          }
          continue;
      }
    }
    return retval.toString();
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method.
   */
  protected boolean specialConstructor;
}
