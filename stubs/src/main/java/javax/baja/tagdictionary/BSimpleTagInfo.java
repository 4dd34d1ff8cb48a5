// Stand-in for the host framework's plain tag definition (tag dictionary framework absent): its default value is a property.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ImportExportConst;

import java.io.IOException;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BMarker;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSimpleTagInfo
  extends BTagInfo
{
  public static final Property defaultValue = newProperty(0, BMarker.MARKER, null);

  public BSimpleTagInfo() {}

  public BSimpleTagInfo(BIDataValue value) { set(defaultValue, (BValue)value); }

  public BIDataValue getDefaultValue() { return (BIDataValue)get(defaultValue); }

  /** Also writes the value's type and its string encoding. */
  public void encodeToJson(JSONWriter w)
  {
    super.encodeToJson(w);
    BSimple value = (BSimple)getDefaultValue();
    try
    {
      w.key(ImportExportConst.JSON_VALUE_TYPE).value(value.getType().toString());
      w.key(ImportExportConst.JSON_DEFAULT).value(value.encodeToString());
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public void decodeFromJson(JSONObject o)
  {
    super.decodeFromJson(o);
    BSimple type = (BSimple)Sys.getType(o.getString(ImportExportConst.JSON_VALUE_TYPE)).getInstance();
    try
    {
      set(defaultValue, (BValue)type.decodeFromString(o.getString(ImportExportConst.JSON_DEFAULT)));
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleTagInfo.class);
}
