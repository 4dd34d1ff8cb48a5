/*
 * Collects `CompileException`s for one run in the order they are added; the run counts as a
 * success exactly when none were added. `Compiler` owns one instance and hands it to
 * module-include updating, and `Main` prints it through `toString` when it is not empty.
 */
package com.tridium.slottool;

import java.io.PrintWriter;
import java.util.Vector;

public class Errors
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public boolean isSuccess()
  {
    return errors.size() == 0;
  }

  public boolean isFailure()
  {
    return errors.size() > 0;
  }

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  public CompileException add(String message, Location location)
  {
    // Builds the exception from the message and location, records it, and returns it so a caller
    // can throw it in the same statement.
    return add(new CompileException(message, location));
  }
  
  public CompileException add(CompileException e)
  {
    errors.addElement(e);
    return e;
  }
   
  public CompileException last()
  {
    // `Vector.lastElement` throws `NoSuchElementException` when nothing has been recorded, so call
    // this only after `isFailure` is true.
    return (CompileException)errors.lastElement();
  }
  
  /**
   * Print the errors to standard output.
   */
  public void printErrors()
  {
    PrintWriter out = new PrintWriter(System.out);
    printErrors(out);
    out.flush();
  }
  
  /**
   * Prints a blank line first, then one `ERROR` line per recorded exception in insertion order.
   */
  public void printErrors(PrintWriter out)
  {
    out.println();
    for (int i=0; i<errors.size(); ++i)
    {
      CompileException e = (CompileException)errors.elementAt(i);
      out.println("ERROR "+e.getMessage());
    }
  }
  
  public String toString()
  {
    // Unlike `printErrors`, entries are joined with no separator or line break between them.
    StringBuffer result = new StringBuffer();
    for (int i=0; i<errors.size(); ++i)
    {
      CompileException e = (CompileException)errors.elementAt(i);
      result.append("ERROR "+e.getMessage());
    }
    return result.toString();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Vector errors = new Vector();

}
