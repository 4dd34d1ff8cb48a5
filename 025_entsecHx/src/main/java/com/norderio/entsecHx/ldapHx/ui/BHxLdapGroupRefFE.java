package com.norderio.entsecHx.ldapHx.ui;

import com.tridium.orion.BRef;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsecHx.photoID.BHxEntsecRefFE;

import java.util.HashSet;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * Hx Entsec Ref field editor for Ldap group import.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "entsec:LdapGroupRefFE" },
    app = "entsec",
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BHxLdapGroupRefFE extends BHxEntsecRefFE
{
  /**
   * The singleton instance.
   */
  public static final BHxLdapGroupRefFE INSTANCE = new BHxLdapGroupRefFE();

  //region  Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * This type.
   */
  public static final Type TYPE = Sys.loadType(BHxLdapGroupRefFE.class);

  //endregion

  //region  Construction

  protected BHxLdapGroupRefFE()
  {
    super();
  }

  //endregion

  //region  Lifecycle

  @Override
  public Option[] getOptions(          // Returns the list of Options for the field editor
      HxOp       op                                    // Context
  )
  {
    // The only root is AccessRight under the plain "entsecref:/owner/" prefix. Unlike the entsec
    // editor, there are no person, person-info or badge roots.
    BHxEntsecRefFE.Option options[] =
        {
            new Option(
            "entsecref:/owner/",   // ref prefix
                BAccessRight.ORION_TYPE.getDisplayName(op),                              // display name
                BAccessRight.ORION_TYPE,                                                 // orion type
            getOptions(                                                         // the child Options
                    BAccessRight.ORION_TYPE, "entsecref:/owner/", op
            )
        )
        };

    return options;
  }

  @Override
  public HashSet<Type> getAcceptTypes(HxOp op)
  {
    HashSet<Type> acceptTypes;
    // Same facet lookup as the entsec editor, where a missing "dataType" reads as "" and yields
    // null.
    String dataType = op.getFacets().gets("dataType","");

    if (dataType.equals("System.Byte[]"))
    {
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BBlob.TYPE);
    }
    else if (dataType.equals("System.Boolean"))
    {
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BBoolean.TYPE);
    }
    else if (dataType.equals("System.DateTime"))
    {
      // This is the same set as in the entsec editor except for BPassword, which getSkipTypes also
      // excludes here.
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BAbsTime.TYPE);
      acceptTypes.add(BRef.TYPE);
      acceptTypes.add(BWiegandFormat.TYPE);
    }
    else if (dataType.equals("System.Nullable`1[System.Int64]"))
    {
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BString.TYPE);
    }
    else acceptTypes = null;

    // Null means "no type filter" for any unrecognised dataType.
    return acceptTypes;
  }

  // This editor has no Nullable Int64 special case, so every column defers to the base rule.
  @Override
  public boolean accept(          // Return true to make a slot "acceptable"
      HashSet<Type> acceptTypes,  // When not null set of BTypes that are acceptable
      HashSet<Type> skipTypes,    // When not null set of BTypes that are not acceptable
      Property      prop,         // Context
      HxOp          op            // Context
  )
  {
    return super.accept(acceptTypes, skipTypes, prop, op);
  }


  @Override
  public HashSet<Type> getSkipTypes(HxOp op)
  {
    // A new set is built per call. It adds passwords to the entsec editor's skip list.
    HashSet<Type> skipTypes = new HashSet<Type>();
    String          dataType = op.getFacets().gets("dataType", "");

    // Blob slots stay visible only for byte-array columns.
    if (!dataType.equals("System.Byte[]"))
    {
      skipTypes.add(BBlob.TYPE);
    }
    skipTypes.add(BPerson.TYPE);
    skipTypes.add(BUuid.TYPE);
    skipTypes.add(BPassword.TYPE);

    return skipTypes;
  }

  //endregion
}
