package com.tridium.slottool.parsers.java;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * JavaParser reads a Java compilation unit far enough to learn its package, the name of its
 * first top level type, and whether that type is an interface. Comments, string and character
 * literals, and annotation arguments are skipped.
 */
public class JavaParser
{
  public JavaParser(Reader in)
  {
    tok = new StreamTokenizer(in);
    // resetSyntax clears the defaults, so only the characters listed below make up words.
    tok.resetSyntax();
    tok.wordChars('a', 'z');
    tok.wordChars('A', 'Z');
    tok.wordChars('0', '9');
    tok.wordChars('_', '_');
    tok.wordChars('$', '$');
    // '.' is a word character, so a dotted package name comes back as one token.
    tok.wordChars('.', '.');
    tok.wordChars(128, 0xffff);
    // Every control character and the space separate tokens.
    tok.whitespaceChars(0, ' ');
    // Quoted text is read as one token, so keywords inside literals are never matched.
    tok.quoteChar('"');
    tok.quoteChar('\'');
    tok.slashSlashComments(true);
    tok.slashStarComments(true);
  }

  /**
   * Parse up to the first top level class, interface, enum or annotation type declaration.
   */
  public void CompilationUnit()
  {
    try
    {
      int parens = 0;
      for (int t = tok.nextToken(); t != StreamTokenizer.TT_EOF; t = tok.nextToken())
      {
        // Tokens inside parentheses are skipped, so annotation arguments such as a string "class"
        // do not count.
        if (t == '(') parens++;
        else if (t == ')') parens--;
        else if (parens > 0) continue;
        else if (t == '{') throw new IllegalStateException("Block before type declaration, line " + tok.lineno());
        else if (t == StreamTokenizer.TT_WORD)
        {
          String w = tok.sval;
          if (w.equals("package"))
          {
            packageName = word();
          }
          else if (w.equals("class") || w.equals("interface") || w.equals("enum"))
          {
            // '@' is not a word character, so "@interface" yields the word "interface" and
            // annotation types report isInterface true.
            isInterface = w.equals("interface");
            name = word();
            return;
          }
        }
      }
      // Reaching end of input without class, interface or enum is an error.
      throw new IllegalStateException("No type declaration found");
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private String word()
    throws IOException
  {
    // The package or type name must follow its keyword directly.
    if (tok.nextToken() != StreamTokenizer.TT_WORD)
      throw new IllegalStateException("Expected name, line " + tok.lineno());
    return tok.sval;
  }

  /**
   * The declared package, or "" for the default package.
   */
  public String getPackageName()
  {
    return packageName;
  }

  public String getName()
  {
    return name;
  }

  public boolean isInterface()
  {
    return isInterface;
  }

  private final StreamTokenizer tok;
  /**
   * Stays "" when no package statement comes before the type.
   */
  private String packageName = "";
  private String name;
  private boolean isInterface;
}
