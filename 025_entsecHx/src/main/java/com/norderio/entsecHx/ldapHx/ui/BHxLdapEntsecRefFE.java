/*
 * Singleton Hx field editor, bound as agent to "entsec:LdapRefFE", for choosing which entsec
 * person, person-info or badge slot an LDAP import attribute maps to. getOptions builds the three
 * top-level choices and lets the inherited getOptions(type, prefix, op) fill in their children.
 * getAcceptTypes, getSkipTypes and accept each read the op's "dataType" facet. The first two turn
 * it into type sets, and accept receives such sets as parameters and can ignore them for one data
 * type.
 */
package com.norderio.entsecHx.ldapHx.ui;

import com.tridium.orion.BRef;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.orionTools.MappingSupport;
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
 * Hx Entsec Ref field editor for Ldap Import.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "entsec:LdapRefFE" },
    app = "entsec",
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BHxLdapEntsecRefFE extends BHxEntsecRefFE
{
  /**
   * The singleton instance.
   */
  public static final BHxLdapEntsecRefFE INSTANCE = new BHxLdapEntsecRefFE();

  //region  Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * This type.
   */
  public static final Type TYPE = Sys.loadType(BHxLdapEntsecRefFE.class);

  //endregion

  //region  Construction

  protected BHxLdapEntsecRefFE()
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
    // The person sits at the bare owner prefix, while the person-info and badge mix-ins append
    // their MappingSupport mix-in name, as in "entsecref:/owner/<mixin>/". The same prefix string
    // is passed to the inherited child builder, so each child option extends its parent's ref.
    BHxEntsecRefFE.Option options[] =
        {
            new Option(
            "entsecref:/owner/",                                                // ref prefix
                BPerson.ORION_TYPE.getDisplayName(op),                              // display name
                BPerson.ORION_TYPE,                                                 // orion type
            getOptions(                                                         // the child Options
                BPerson.ORION_TYPE, "entsecref:/owner/", op
            )
        ),
            new Option(
                "entsecref:/owner/"+MappingSupport.getMixInName(BPersonInfo.ORION_TYPE)+"/",   // ref prefix
                BPersonInfo.ORION_TYPE.getDisplayName(op),                              // display name
                BPersonInfo.ORION_TYPE,                                                 // orion type
                getOptions(                                                         // the child Options
                    BPersonInfo.ORION_TYPE, "entsecref:/owner/"+MappingSupport.getMixInName(BPersonInfo.ORION_TYPE)+"/", op
                )
            ),
            new Option(
                "entsecref:/owner/"+MappingSupport.getMixInName(BBadge.ORION_TYPE)+"/",   // ref prefix
                BBadge.ORION_TYPE.getDisplayName(op),                              // display name
                BBadge.ORION_TYPE,                                                 // orion type
                getOptions(                                                         // the child Options
                    BBadge.ORION_TYPE, "entsecref:/owner/"+MappingSupport.getMixInName(BBadge.ORION_TYPE)+"/", op
                )
            )
        };

    return options;
  }

  @Override
  public HashSet<Type> getAcceptTypes(HxOp op)
  {
    HashSet<Type> acceptTypes;
    // A missing facet defaults to "", which matches no branch below, so the method returns null.
    String dataType = op.getFacets().gets("dataType","");

    // Each recognised data type gets a new set holding only the value types that can take that
    // column.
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
      // A DateTime column also admits refs, Wiegand formats and passwords, not only absolute
      // times.
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BAbsTime.TYPE);
      acceptTypes.add(BRef.TYPE);
      acceptTypes.add(BWiegandFormat.TYPE);
      acceptTypes.add(BPassword.TYPE);
    }
    else if (dataType.equals("System.Nullable`1[System.Int64]"))
    {
      // For a nullable 64-bit integer column the set holds BString, but accept does not consult it
      // for this data type.
      acceptTypes = new HashSet<Type>();
      acceptTypes.add(BString.TYPE);
    }
    else acceptTypes = null;

    // Null for any other data type; by accept's parameter comments, a null set imposes no
    // restriction.
    return acceptTypes;
  }

  @Override
  public boolean accept(          // Return true to make a slot "acceptable"
      HashSet<Type> acceptTypes,  // When not null set of BTypes that are acceptable
      HashSet<Type> skipTypes,    // When not null set of BTypes that are not acceptable
      Property      prop,         // Context
      HxOp          op            // Context
  )
  {
    String dataType = op.getFacets().gets("dataType","");

    // For the nullable Int64 column, only the badge credential and facilityCode slots qualify.
    // Both sets are ignored, and slots are matched by name alone, so a same-named slot on another
    // type also passes. Every other data type defers to the inherited rules.
    if (dataType.equals("System.Nullable`1[System.Int64]"))
    {
      return prop.getName().equals(BBadge.credential.getName()) || prop.getName().equals(BBadge.facilityCode.getName());
    }
    else return super.accept(acceptTypes, skipTypes, prop, op);
  }


  @Override
  public HashSet<Type> getSkipTypes(HxOp op)
  {
    HashSet<Type> skipTypes = new HashSet<Type>();
    String          dataType = op.getFacets().gets("dataType", "");

    // Blobs are skipped unless the column is "System.Byte[]"; for that type BBlob is both accepted
    // and left out of the skip set.
    if (!dataType.equals("System.Byte[]"))
    {
      skipTypes.add(BBlob.TYPE);
    }
    // Person and UUID values are skipped for every data type.
    skipTypes.add(BPerson.TYPE);
    skipTypes.add(BUuid.TYPE);

    return skipTypes;
  }

  //endregion
}
