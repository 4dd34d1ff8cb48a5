package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;

import java.util.logging.Level;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.OrdTarget;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * <p>Helper class used to provide security checks and verification of {@code runAsUser} context when working
 * with user accounts.</p>
 *
 * <p>Note that using the "jsonschema.escalatePermissionsViolation":"true" property will cause a security exception
 * to be thrown any time a user has insufficient permissions for a bound item.  The exception will fault out the schema
 * when a permission check fails
 * </p>
 *
 */
public final class JsonSchemaSecurity
{
  private JsonSchemaSecurity()
  {
    // util
  }

  /**
   * <p>Used to check schema for target read and write permissions while optionally enforcing a security exception.</p>
   *
   * <p>Note that using the "jsonschema.escalatePermissionsViolation":"true" property will cause a security exception
   * to be thrown any time a user has insufficient permissions for a bound item.  The exception will fault out the schema
   * when a permission check fails
   * </p>
   *
   * @param schema the schema to do the check for, used only for exception messaging and should never be null
   * @return the target if the user has permissions to execute the operation, null otherwise
   */
  public static <T> T permissionsCheck(BJsonSchema schema, T target)
  {
    // && binds tighter than ||. The check fails for an OrdTarget without read access or a BValue
    // the schema user may not use. Any other type, and null, is returned unchanged.
    if (target instanceof OrdTarget && !((OrdTarget) target).canRead() || target instanceof BValue && !schema.userHasPermission((BValue) target))
    {
      // May throw a PermissionException instead of returning null, depending on the system
      // property.
      permissionEscalationCheck(schema, target);
      return null;
    }
    else
    {
      return target;
    }
  }

  /**
   * Based on configuration, determines if a permissions failures should become a security error and bubble up
   * to the schema
   */
  private static void permissionEscalationCheck(BJsonSchema schema, Object target)
  {
    if (shouldEscalatePermissionsViolation())
    {
      throw new PermissionException(String.format("JsonSchema [%s] cannot access target: [%s] for user: [%s]",
        schema.getName(), JsonSchemaUtil.getSlotPath(target), schema.currentUser()));
    }
  }

  public static boolean userHasReadPermission(BValue bval, Context runAs)
  {
    // Defaults to allowed: non-component values and a missing run-as context are never refused.
    boolean hasPermission = true;
    if (bval instanceof BComponent && runAs != null)
    {
      hasPermission = runAs.getUser().getPermissionsFor(bval.asComponent()).hasOperatorRead();
    }
    return hasPermission;
  }

  public static boolean userHasWritePermission(BValue bval, Context runAs)
  {
    boolean hasPermission = true;
    if (bval instanceof BComponent && runAs != null)
    {
      BPermissions perms = runAs.getUser().getPermissionsFor(bval.asComponent());
      // Either admin or operator write is enough.
      hasPermission = perms.hasAdminWrite() || perms.hasOperatorWrite();
    }
    return hasPermission;
  }

  /*
  Lazily loaded flag controlling whether permission violations are escalated
   */
  private static Boolean escalatePermissionsViolation;
  /**
   * <p>Property used to indicate if permissions violations should be translated to a {@code PermissionException}.</p>
   */
  private static final String ESCALATE_PERMISSIONS_VIOLATION = "jsonschema.escalatePermissionsViolation";

  /**
   * Inspects property to determine if permissions escalation should occur
   */
  private static boolean shouldEscalatePermissionsViolation()
  {
    // The property is read once, on the first check, and the result is cached, so later changes to
    // it have no effect.
    if (escalatePermissionsViolation == null)
    {
      String escalate = System.getProperty(ESCALATE_PERMISSIONS_VIOLATION);
      // Only "true", in any case, enables escalation; a missing or other value leaves it off.
      escalatePermissionsViolation = "true".equalsIgnoreCase(escalate);
    }
    return escalatePermissionsViolation;
  }

  /**
   * Creates a context for the service's run-as user, or null if no user is configured, the user is not found
   * or the service is unavailable.
   */
  public static Context createServiceContext()
  {
    try
    {
      BJsonSchemaService service = BJsonSchemaService.service();
      String runAsUserName = service.getRunAsUserInternal();
      // no run-as user configured
      if (runAsUserName != null && !runAsUserName.isEmpty() && !runAsUserName.equals("-unassigned-"))
      {
        BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
        BUser user = userService.getUser(runAsUserName);
        // A user name the user service does not know gives null rather than an exception.
        return user != null ? new BasicContext(user) : null;
      }
    } catch (FeatureNotLicensedException | ServiceNotFoundException e)
    {
      // A missing service or license is not an error here; the method falls through and returns
      // null.
      if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
      {
        JsonSchemaUtil.logger.fine("Service missing so skipping use of RunAs user");
      }
    }
    return null;
  }
}
