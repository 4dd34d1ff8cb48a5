package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BIJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;

import java.util.List;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaBoundCsvProperty OVERVIEW:
 * Represents a simple property whose value will be outputted as a comma seperated value
 * in JSON
 * <p>
 * CONFIGURATION PROPERTIES:
 *   none
 * </p>
 *
 * RUNTIME PROPERTIES/ACTIONS:
 *   none
 */
@NiagaraType
public class BJsonSchemaBoundCsvProperty extends BJsonSchemaBoundSlotsContainer implements BIJsonProperty<BString> {

  /**
   * Binds the new container to the given ord; the target is resolved when getJsonValue runs.
   */
  public static BJsonSchemaBoundCsvProperty make(BOrd ord) {
    BJsonSchemaBoundCsvProperty boundCSV = new BJsonSchemaBoundCsvProperty();
    boundCSV.setBinding(ord);
    return boundCSV;
  }

  /**
   * Can only have schema members as children
   *
   * @param child the child component being added
   * @return true if legal, false if not
   */
  @Override
  public boolean isChildLegal(BComponent child) {
    return child instanceof BIJsonSchemaMember;
  }

  /**
   * Joins the values of the included slots of the bound target into a comma separated String.
   *
   * @return the underlying Complex's values as a comma separated string
   */
  @Override
  public BString getJsonValue() {
    // Values are joined in the order of getPropertiesToIncludeInJson, without quoting or escaping;
    // a value with a comma in it is not told apart from a separator. No included slots gives an
    // empty string.
    BComplex resolvedTarget = getTarget();
    List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
    String csv = propNames.stream()
                          .map(propName ->
                               asJsonString(jsonTypedSlotValue(propName, resolvedTarget)))
                          .collect(Collectors.joining(","));
    return BString.make(csv);
  }

  /**
   * Converts a typed slot value to a JSON String. {@link Number Numbers} are converted
   * using {@link com.tridium.json.JSONObject#numberToString(Number) JSONObject.numberToString},
   * everything else with {@link Object#toString toString()}.
   *
   * @param typedValue to convert to JSON String
   * @return JSON String
   */
  private static String asJsonString(Object typedValue) {
    // Numbers go through numberToString so they are formatted the same as json numbers, e.g. 2.50
    // as 2.5.
    if (typedValue instanceof Number) {
      return JSONObject.numberToString((Number) typedValue);
    }
    else {
      return typedValue.toString();
    }
  }

  //region NiagaraType Blob
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundCsvProperty.class);
  //endregion NiagaraType Blob
}
