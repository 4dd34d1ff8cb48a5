package com.tridium.dllwrapper;

import java.util.ListIterator;
import java.util.Vector;

/**
 * SplitParser.
 * Actual workhorse of the parser.  SplitParser takes a Vector of com.tridium.dllwrapper.Line
 * objects, and linearly creates a parse tree for each function defined in the .h files.
 * In addition, thr parser extracts all relavant information about the platform
 * and library. Many of the errors thrown by DllWrapper occur in this parser.
 */
public class SplitParser
{
        /*
         * Vector of the lines to be parsed
         */
  private Vector myLines;

  /*
   * Vector of the parsed methods, turned into Functions
   */
  private Vector myParsedFunctions;

  /*
   * Meta class to store the meta data in - platform, library, etc
   */
  private Meta myMetaData;

  /*
   * Index of the current character in source
   */
  private int stringIdx;

  /*
   * Iterative variable for getNextToken
   */
  private String curr;

  /*
   * Actual string to be parsed
   */
  private String source;

  /*
   * Supported platforms
   */

  private final static String PLATFORMS = " linux win32 qnx Qnx Linux Win32 QNX LINUX WIN32 ";

  public SplitParser(Vector lines)
  {
    myLines = lines;
    myParsedFunctions = new Vector();
    stringIdx = 0;
    myMetaData = new Meta();
    source = "";
    curr = "";
    ListIterator lit = myLines.listIterator();
    while (lit.hasNext())
    {
      // All lines are joined with a space so tokens never run together across line breaks and the
      // parser sees one flat string.
      source += ((Line)lit.next()).getMyLine() + " ";
        }
        }

  public boolean doParse() {
    try {
      parsePlat();
      return true;
    } catch (Exception e) {
                // Every parse error ends here; the exception message is not printed, only this
                // fixed text.
                System.out.println("Syntax error, quitting!");
                return false;
        }
  }

  public Vector getParsedFunctions()
  {
    return myParsedFunctions;
  }

  public Meta getMyMetaData()
  {
    return myMetaData;
  }

  /**
   * Grammar design begins here, parses plat block
   */
  public void parsePlat() throws Exception
  {
    getNextToken();
    if (!(curr.equalsIgnoreCase("plat")))
    {
      throw new Exception("Expected keyword \"plat\"; instead read: " + curr);
    }
    getNextToken();
    // A substring test, so fragments such as "in" or "nux" are also accepted; the surrounding
    // spaces let whole names match at either end.
    if ((PLATFORMS.indexOf(curr) == -1))
    {
      throw new Exception("Unsupported platform defined in source: " + curr);
    }
    myMetaData.setMyPlatform(curr);
    parsePlatBlock();
  }

  /**
   * Parses Library
   */
  public void parseLib() throws Exception
  {
    getNextToken();
    if (!(curr.equalsIgnoreCase("lib")))
    {
      throw new Exception("Expected \"lib\": instead read: " + curr);
    }
    getNextToken();
    /*
     * Strip the "lib" prefix and the .so/.dll extension from the library name
     */
    if (curr.startsWith("lib"))
    {
                curr = curr.substring(3,curr.length());
      System.out.println("Removed prefix \"lib\" on library name.");
    }
    if (curr.endsWith(".so"))
    {
                curr = curr.substring(0,curr.length()-3);
      System.out.println("Removed file extension .so on library file to create the valid class name: "+curr);
    }
    else if (curr.endsWith(".dll"))
    {
      curr = curr.substring(0,curr.length()-4);
      System.out.println("Removed file extension .dll on library file to create the valid class name: "+curr);
    }

                myMetaData.setMyLibrary(curr);
    parseLibBlock();
  }

  public void parsePlatBlock() throws Exception
  {
    getNextToken();
    if (!curr.equals("{"))
    {
      throw new Exception("Expected \"{\": instead read: " + curr);
    }
    parseLib();
    getNextToken();
    if (!curr.equals("}"))
    {
      throw new Exception("Expected \"}\": instead read: " + curr);
    }
  }

  public void parseLibBlock() throws Exception
  {
    getNextToken();
    if (!curr.equals("{"))
    {
      throw new Exception("Expected \"{\": instead read: " + curr);
    }
    peekNextToken();
    // peekNextToken does not advance, so the closing brace is consumed by the getNextToken that
    // follows the loop.
    while (!curr.equals("}"))
    {
      parseFunction();
      peekNextToken();
    }

    getNextToken();

    if (!curr.equals("}"))
    {
      throw new Exception("Expected \"}\": instead read: " + curr);
    }
  }

  private String extractFunction() throws Exception
  {
    String toReturn = "";
    boolean lastWasWord = false;

    getNextToken();
    while (!(curr.equals(";")))
    {
      // Tokens are concatenated with a single space only between two adjacent word tokens, so
      // "unsigned int" keeps its space while special characters stay unseparated.
      boolean isWord = !isSpecialChar(curr.charAt(0));
      if (lastWasWord && isWord)
      {
        toReturn += " ";
      }
      toReturn += curr;
      lastWasWord = isWord;
      getNextToken();
    }
    return toReturn;
  }

  private void parseFunction() throws Exception
  {
    Function tempFunc = new Function();
    String rawFunction = extractFunction();
    // we have raw string representation of method, now we must break it down
    tempFunc.setMyReturnType(rawFunction.substring(rawFunction.lastIndexOf(":") + 1, rawFunction.length()));
    int tempIdx = rawFunction.indexOf("(");
    tempFunc.setMyFunctionName(rawFunction.substring(0, tempIdx));
    // Keeps only the text between the first "(" and the last ")"; an empty list leaves "" and adds
    // no arguments.
    rawFunction = rawFunction.substring(tempIdx + 1, rawFunction.lastIndexOf(")"));
    while (rawFunction.length() > 0)
    {
      tempFunc.addNewFunctionArgument(); //initializes new argument
      int colonIdx = rawFunction.indexOf(":");
      // Each argument is written name:type; a missing colon gives -1 and substring throws, which
      // doParse reports as a syntax error.
      tempFunc.setLastName(rawFunction.substring(0, colonIdx));
      int commaIdx = rawFunction.indexOf(",");
      if (commaIdx == -1) //last argument
      {
        tempFunc.augmentCurrentArgument(rawFunction.substring(colonIdx + 1, rawFunction.length()));
        rawFunction = "";
      }
      else
      {
        tempFunc.augmentCurrentArgument(rawFunction.substring(colonIdx + 1, commaIdx));
        rawFunction = rawFunction.substring(commaIdx + 1, rawFunction.length());
      }
    }
    // end function
    myParsedFunctions.add(tempFunc);
  }

  private void getNextToken() throws Exception
  {
    curr = "";
    ignoreWhitespace();
    if (stringIdx >= source.length())
    {
      throw new Exception("Unexpected End of Parse Block");
    }
    if (isSpecialChar(source.charAt(stringIdx)))
    {
      curr = "" + source.charAt(stringIdx);
      stringIdx++;
    }
    else
    {
      // A word token ends at whitespace or a special character, and these are returned one
      // character at a time.
      while (stringIdx < source.length() && !isSpecialChar(source.charAt(stringIdx)) && !isWhiteSpace(source.charAt(stringIdx)))
      {
        curr = curr + source.charAt(stringIdx);
        stringIdx++;
      }
      // A token reaching the very end of the source counts as an error, so valid input must still
      // have text after its last word; the separator appended per line gives it that.
      if (stringIdx >= source.length())
      {
        throw new Exception("Unexpected End of Parse Block");
      }
    }
  }

  /**
   * Fills curr with the next token without moving stringIdx, but still skips whitespace for good.
   */
  private void peekNextToken()
  {
    curr = "";
    ignoreWhitespace();
    int peekIdx = stringIdx;
    if (stringIdx >= source.length())
    {
      // Stands in at end of input, so the loop in parseLibBlock then calls getNextToken, which
      // throws.
      curr = "End of Block";
    }
    else
    {
      if (isSpecialChar(source.charAt(peekIdx)))
      {
        curr = "" + source.charAt(peekIdx);
        peekIdx++;
      }
      else
      {
        while (peekIdx < source.length() && !isSpecialChar(source.charAt(peekIdx)) && !isWhiteSpace(source.charAt(peekIdx)))
        {
          curr = curr + source.charAt(peekIdx);
          ++peekIdx;
        }
        //We will not throw exception, if string block ends, than it ends during get next
      }
    }
  }

  private void ignoreWhitespace()
  {
    while (stringIdx < source.length() && isWhiteSpace(source.charAt(stringIdx)))
    {
      ++stringIdx;
    }
  }

  /**
   * Braces are not in this set, so "{" and "}" are read as ordinary word tokens and must be set
   * off by whitespace.
   */
  private final boolean isSpecialChar(char testChar)
  {
    switch (testChar)
    {
      case '(':
      case ')':
      case '&':
      case '*':
      case ':':
      case ',':
      case ';':
        return true;
      default:
        return false;
    }
  }

  private final boolean isWhiteSpace(char testChar)
  {
    switch (testChar)
    {
      case '\r':
      case '\n':
      case '\t':
      case ' ':
        return true;
      default:
        return false;
    }
  }
}
