// Stand-in for the host framework's value validator interface (the framework core is absent): a facet names the validator of a slot.
package javax.baja.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIValidator
  extends BInterface
{
  String VALIDATOR_FACET = "validator";

  void validate(BObject value, Context cx) throws CannotValidateException;

  Type TYPE = Sys.loadType(BIValidator.class);
}
