/*
 * Checks that a proposed parent's type matches one of the allowed types. On a match it returns
 * true. Otherwise reportBadParent builds an IllegalParentException from a lexicon key and throws
 * it. The message names the child type, every allowed type and the rejected parent type.
 */
package com.tridium.mqttClientDriver.util.jwt;

import java.util.Objects;

import javax.baja.sys.BComplex;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Type;

public final class ParentLegal
{
  private ParentLegal()
  {
    /* This class was created to offer a legal-parent type checker */
  }

  /*
   * Checks if the proposed parent is one of the qualified parents, otherwise
   * it throws an IllegalParentException.
   */
  public static boolean is(BComplex child, BComplex proposedParent, Type...expected)
  {
    Objects.requireNonNull(child);
    Objects.requireNonNull(proposedParent);
    Objects.requireNonNull(expected);

    boolean valid = false;

    // Null entries in the allowed list are skipped. An empty list matches nothing, so the call
    // always throws.
    for (Type t : expected)
    {
      if (t != null && proposedParent.getType().is(t))
      {
        valid = true;
        break;
      }
    }

    if (!valid)
    {
      return reportBadParent(child, proposedParent, expected);
    }

    return true;
  }

  private static boolean reportBadParent(BComplex child, BComplex proposedParent, Type...expected)
  {
    StringBuilder expectedParentList = new StringBuilder();
    for (int i = 0; i < expected.length; i++)
    {
      expectedParentList.append(expected[i]);
      if (i < expected.length - 1)
      {
        expectedParentList.append(", ");
      }
    }
    // The message arguments are, in order: the child type name, the allowed types joined with ",
    // ", and the rejected parent's type name. The lexicon is looked up in the child type's module.
    Object[] expectedParentLexiconMsgArgs = new Object[]{child.getType().getTypeName(), expectedParentList, proposedParent.getType().getTypeName()};

    IllegalParentException pe =
      new IllegalParentException(child.getType().getModule().getModuleName(), LEX_KEY, expectedParentLexiconMsgArgs);
    throw pe;
  }

  private static final String LEX_KEY = "mustBeParentedBy";
}
