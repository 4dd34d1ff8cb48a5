package com.norderio.jsonToolkit.util;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.Objects;
import java.util.logging.Level;

import javax.baja.sys.BComplex;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Type;

/**
 * Static parent-legality checks.
 */
public final class ParentLegal
{

  /**
   * Global configuration allows for "dev-only disable" at the JVM level of this class' legality checks.
   */
  public static boolean disableChecks = false;

  /**
   * Static utility; not instantiable.
   */
  private ParentLegal() { }

  /**
   * Checks that the parent is of the expected or the alternative type.
   * @throws IllegalParentException if not, unless checks are disabled
   */
  public static boolean is( Type child,
                            Type parent,
                            Type expected,
                            Type alternative )
  {
    // alternative may be null; it then selects the single-type lexicon message.
    Objects.requireNonNull( child );
    Objects.requireNonNull( parent );
    Objects.requireNonNull( expected );
    // alternative is consulted only when expected does not match.
    if( parent.is( expected ) ) return true;
    if( alternative != null && parent.is( alternative ) ) return true;

    final String key;
    final Object[] expectedParentLexiconMsgArgs;

    if( alternative == null )
    {
      key                            = "mustBeParentedBy";
      expectedParentLexiconMsgArgs   = new Object[]{ child.getTypeName(), expected.getTypeName(), parent.getTypeName() };
    }
    else
    {
      key                            = "mustBeParentedByOr";
      expectedParentLexiconMsgArgs   = new Object[]{ child.getTypeName(), expected.getTypeName(), alternative.getTypeName(), parent.getTypeName() };
    }

    // Built before the disableChecks test, so the disabled path logs the same message with a stack
    // trace.
    final IllegalParentException pe = new IllegalParentException( child.getModule().getModuleName(), key, expectedParentLexiconMsgArgs );

    // This method never returns false: it either returns true or throws.
    if( disableChecks )
    {
      BJsonSchemaService.log.log( Level.WARNING, "Dev Only: ParentLegal Disabled ", pe );
      return true;
    }

    throw pe;
  }

  /**
   * getType is called before any null check, so a null child or parent throws NullPointerException
   * here.
   */
  public static boolean is( BComplex child,
                            BComplex proposedParent,
                            Type     expected )
  { return is( child.getType(), proposedParent.getType(), expected, null ); }

}
