package javax.baja.provisioningNiagara;

import javax.baja.batchJob.driver.BDeviceJobPrototype;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.retention.BPermanentRetentionPolicy;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraNetworkJobPrototype
 *
 */
@NiagaraType
@NiagaraProperties({
  // Default prototype is a new BNiagaraNetworkJob with no stations selected and its stages not yet
  // created.
  @NiagaraProperty(name = "jobPrototype", type = "BNiagaraNetworkJob", defaultValue = "new BNiagaraNetworkJob()", override = true),
  @NiagaraProperty(name = "retentionPolicy", type = "BRetentionPolicy", defaultValue = "new BPermanentRetentionPolicy()",
    facets = {
      @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"batchJob:RetentionPolicyFE\"))"),
      @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"batchJob:RetentionPolicyEditor\"))"),
      @Facet("BFacets.make(BIRetainable.RETAINABLE_TYPE_FACET, BString.make(\"provisioningNiagara:NiagaraNetworkJob\"))"),
      @Facet("BFacets.make(BIRetainable.DOMAIN_TYPE_FACET, BString.make(\"provisioningNiagara:NiagaraNetworkJobPrototype\"))")
    },
    override = true)
})
public class BNiagaraNetworkJobPrototype
  extends BDeviceJobPrototype
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** This class's Type. */
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkJobPrototype.class);

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

public static final Property jobPrototype = newProperty(0, new BNiagaraNetworkJob(), null);

// The retention policy is permanent by default. The facets choose the workbench and UX field
// editors and tag the retainable type as NiagaraNetworkJob and the domain type as this prototype.
// The string keys "retainableType" and "domainType" must equal the BIRetainable facet constants
// named in the annotation above.
public static final Property retentionPolicy = newProperty(0, new BPermanentRetentionPolicy(), BFacets.make(
                                                                                                               BFacets.make(BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, 
                                                                        BString.make("batchJob:RetentionPolicyFE")), 
                                                                          BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("batchJob:RetentionPolicyEditor"))),
                                                                          BFacets.make("retainableType", BString.make("provisioningNiagara:NiagaraNetworkJob"))),
                                                                          BFacets.make("domainType", BString.make("provisioningNiagara:NiagaraNetworkJobPrototype"))));



}
