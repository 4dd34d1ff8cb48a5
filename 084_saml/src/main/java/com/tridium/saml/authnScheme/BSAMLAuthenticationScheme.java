/*
 * Station component holding the settings for SAML login against an identity provider: its host,
 * port and login path, certificate aliases, allowed time skew, the requested authentication type
 * with its comparison mode, and the prototype merge policy. When the component starts, fw runs
 * fwStarted, which moves the deprecated samlServerCert alias into samlServerCertAliasAndPassword
 * and then marks both slots so the move happens only once. getLoginConfiguration builds, on first
 * call, a login configuration that names SAMLLoginModule as a required module and reuses it
 * afterwards. getAttributeMappings gathers the mapping children of the BSAMLAttributeMapper
 * children into one set.
 */
package com.tridium.saml.authnScheme;

import com.tridium.authn.NiagaraLoginConfiguration;
import com.tridium.bql.filter.BEnumFilter;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.saml.BAuthnContextClassRefType;
import com.tridium.saml.attributes.BSAMLAttributeMapper;
import com.tridium.saml.attributes.BSAMLAttributeMapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BBlankAuthenticator;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserPrototypeMergePolicy;
import javax.baja.user.IHasPrototypeMergePolicy;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * A NiagaraStation component for doing SAML authentication.
 */
@NiagaraType
@NiagaraProperties({
   // The accessors and Property constants in the generated block below mirror these annotations,
   // so a default or facet changed here must match there.
   @NiagaraProperty(
         name = "entityId",
         type = "String",
         defaultValue = ""
   ),
   @NiagaraProperty(
         name = "idpHostURL",
         type = "String",
         defaultValue = "https://idp.domain.com",
         facets = 
         {
          @Facet(
                name = "BFacets.FIELD_EDITOR",
                value = "BString.make(\"workbench:HTTPHostnameFE\")"
          )
         }
   ),
   @NiagaraProperty(
         name = "idpHostPort",
         type = "int",
         defaultValue = "443",
         facets = 
         {
          @Facet(name = "BFacets.MIN", value = "1"),
          @Facet(name = "BFacets.MAX", value = "65535"),
          @Facet(name = "BFacets.RADIX", value = "10")
         }
   ),
   @NiagaraProperty(
         name = "idpLoginPath",
         type = "String",
         defaultValue = "/path/to/login"
   ),
   @NiagaraProperty(
         name = "includeQueryParamsInDestination",
         type = "boolean",
         defaultValue = "false"
   ),
   @NiagaraProperty(
         name = "idpCert",
         type = "String",
         defaultValue = "",
         facets = {
           @Facet( name = "BFacets.FIELD_EDITOR", value = "BString.make(\"workbench:UserTrustCertificateAliasFE\")"),
           @Facet( name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"webEditors:CertificateAliasEditor\")"),
           @Facet( value = "BFacets.make(\"storeId\", BString.make(\"USER_TRUST_STORE\"))"),
           @Facet( value = "BFacets.make(\"purposeId\", BString.make(\"\"))")
         }
   ),
   @NiagaraProperty(
         name = "samlServerCert",
         type = "String",
         defaultValue = "",
         facets = {
           @Facet( name = "BFacets.FIELD_EDITOR", value = "BString.make(\"workbench:CertificateAliasFE\")"),
           @Facet( name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"webEditors:CertificateAliasEditor\")"),
           @Facet( value = "BFacets.make(\"purposeId\", \"SERVER_CERT\")"),
         },
         deprecated = true
   ),
   @NiagaraProperty(
         name = "samlServerCertAliasAndPassword",
         type = "BCertificateAliasAndPassword",
         defaultValue = "BCertificateAliasAndPassword.DEFAULT",
         facets = {
           @Facet( value = "BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
         },
         flags = 4
   ),
   @NiagaraProperty(
         name = "timeSkew",
         type = "BRelTime",
         defaultValue = "BRelTime.makeMinutes(3)"
   ),
   @NiagaraProperty(
         name = "requestedAuthenticationType",
         type = "BEnumFilter",
         defaultValue = "new BEnumFilter(BAuthnContextClassRefType.unspecified, new BEnum[] { BAuthnContextClassRefType.unspecified } )"
   ),
   @NiagaraProperty(
         name = "requestedAuthenticationComparisonMode",
         type = "BRequestedAuthenticationTypeComparisonMode",
         defaultValue = "BRequestedAuthenticationTypeComparisonMode.exact"
   ),
   @NiagaraProperty(
       name = "prototypeMergePolicy",
       type = "BUserPrototypeMergePolicy",
       defaultValue = "new BUserPrototypeMergePolicy()"
   )
})
public final class BSAMLAuthenticationScheme
   extends BSSOAuthenticationScheme
   implements IHasPrototypeMergePolicy
{
   // Public no-argument constructor; every property starts at the default given in its newProperty
   // call.
   public BSAMLAuthenticationScheme() 
   {
   }

///////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////

   @Override
   public final Object fw(int id, Object a, Object b, Object c, Object d)
   {
      // Only id 11 is intercepted; every other id falls straight through to the superclass.
      switch(id)
      {
         // started
         case 11:
         {
            // Runs the one-time certificate migration before the superclass handles the same id.
            fwStarted();
            break;
         }
      }
      // Always delegates after the switch, so the base class still sees the start event and its
      // return value is passed back unchanged.
      return super.fw(id, a, b, c, d);
   }
   
   /**
    * Convert old "samlServerCert" string property into a "samlServerCertAliasAndPassword" property.  
    */
   private void fwStarted()
   {
      // The bit 268435456 serves as a marker on the slot: while it is missing, the old string
      // alias has not yet been copied over.
      if( !Flags.has(this, samlServerCert, 268435456) )
      {
         // The getter returns the struct held in the property, so setting its alias changes the
         // stored value; a new component has an empty samlServerCert, so the alias copied is empty
         // too.
         getSamlServerCertAliasAndPassword().setAlias( getSamlServerCert() );
         // The old string property held only an alias, so the password is reset to the default
         // value rather than left at whatever it held.
         getSamlServerCertAliasAndPassword().setPassword( BPassword.DEFAULT );

         // The value added contains the marker bit tested above, so later starts skip this branch
         // and keep any alias the user has set since.
         Flags.add(this, samlServerCert, null, new int[] { 268435461 });
      }
      // Same once-only marker, checked separately on the new slot so its flag and facet setup also
      // runs only once.
      if ( !Flags.has(this, samlServerCertAliasAndPassword, 268435456) )
      {
         // Setting the marker first means the branch is skipped on the next start even though the
         // other steps below change the slot as well.
         Flags.add(this, samlServerCertAliasAndPassword, null, new int[] { 268435456 });
         // Clears the bit 4 that the newProperty call for samlServerCertAliasAndPassword sets by
         // default, leaving all other flags of the slot as they were.
         setFlags(samlServerCertAliasAndPassword,
               getFlags(samlServerCertAliasAndPassword) & ~4);

         // Gives the alias field the same purposeId value, SERVER_CERT, that the deprecated
         // samlServerCert property carries in its facets.
         getSamlServerCertAliasAndPassword().setFacets( BCertificateAliasAndPassword.alias,
               BFacets.make("purposeId", KeyPurpose.SERVER_CERT.name()) );
      }
   }

   public Configuration getLoginConfiguration()
   {
      // Created lazily on first call and cached in the configuration field; the options map passed
      // in is empty.
      if (null == configuration)
         configuration = new NiagaraLoginConfiguration(
               SAMLLoginModule.class.getName(),
               AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap<>());
      return configuration;
   }

   // Returns a new BBlankAuthenticator on every call instead of a shared one.
   public BAbstractAuthenticator getDefaultAuthenticator()
   { return new BBlankAuthenticator(); }

   /**
    * We do support remote users over SAML.
    */
   public boolean supportsRemoteUsers()
   {
      return true;
   }

   // Returns the constant "n4saml" declared at the end of the class.
   public String getSchemeName()
   {
      return SCHEME_NAME;
   }

   // Relative path of the servlet that starts a SAML login; the web callback handler redirects to
   // "saml/samlrp/" when it finds no stored result.
   public String getLoginRedirectURL()
   {
      return "/saml/samlrp";
   }

   /**
    * Get the set of {@link BSAMLAttributeMapping mappings} held by the attribute mapper
    * children of this SAML authentication scheme. Mappings are used to map attributes
    * received in a SAML assertion to the credentials of the corresponding session.
    *
    * @return A {@link Set} of the {@link BSAMLAttributeMapping mappings} of this scheme's
    *    attribute mappers.
    */
   public Set<BSAMLAttributeMapping> getAttributeMappings()
   {
      // Only children of type BSAMLAttributeMapper are read; other children of the scheme are
      // ignored.
      BSAMLAttributeMapper[] samlAttributeMappers
         = (BSAMLAttributeMapper[])getChildren( BSAMLAttributeMapper.class );

      // A new set is built on each call, so callers may change it without touching the component;
      // with no mapper children it stays empty.
      Set<BSAMLAttributeMapping> mappings = new HashSet<BSAMLAttributeMapping>();
      // A HashSet keeps one copy of any mapping that is equal to another, even if it comes from a
      // different mapper.
      for( BSAMLAttributeMapper mapper : samlAttributeMappers )
         Collections.addAll( mappings, mapper.getChildren(BSAMLAttributeMapping.class) );
      
      return mappings;
   }

   /* Generated */
 //<editor-fold defaultstate="collapsed" desc=" Java Code Generator Block ">

 //<editor-fold defaultstate="collapsed" desc=" Slot-sheet Generated Methods ">

  public static final Property entityId = newProperty( 0, "", null ); 
  public String getEntityId() { return getString( entityId ); } 
  public void setEntityId(String v) { setString( entityId, v, null ); } 

  public static final Property idpHostURL = newProperty( 0, "https://idp.domain.com", BFacets.make( "fieldEditor", BString.make("workbench:HTTPHostnameFE") ) ); 
  public String getIdpHostURL() { return getString( idpHostURL ); } 
  public void setIdpHostURL(String v) { setString( idpHostURL, v, null ); } 

  // Port stays within 1 to 65535 by its min and max facets, defaults to the HTTPS port 443 and is
  // shown in base 10.
  public static final Property idpHostPort = newProperty( 0, 443, BFacets.make( BFacets.make( BFacets.make( "min", 1), BFacets.make( "max", 65535)), BFacets.make( "radix", 10)) ); 
  public int getIdpHostPort() { return getInt( idpHostPort ); } 
  public void setIdpHostPort(int v) { setInt( idpHostPort, v, null ); } 

  public static final Property idpLoginPath = newProperty( 0, "/path/to/login", null ); 
  public String getIdpLoginPath() { return getString( idpLoginPath ); } 
  public void setIdpLoginPath(String v) { setString( idpLoginPath, v, null ); } 

  public static final Property includeQueryParamsInDestination = newProperty( 0, false, null ); 
  public boolean getIncludeQueryParamsInDestination() { return getBoolean( includeQueryParamsInDestination ); } 
  public void setIncludeQueryParamsInDestination(boolean v) { setBoolean( includeQueryParamsInDestination, v, null ); } 

  // Facets point the editors at the user trust store and leave purposeId empty, unlike
  // samlServerCert, which asks for SERVER_CERT.
  public static final Property idpCert = newProperty( 0, "", BFacets.make( BFacets.make( BFacets.make( BFacets.make( "fieldEditor", BString.make("workbench:UserTrustCertificateAliasFE")), BFacets.make( "uxFieldEditor", BString.make("webEditors:CertificateAliasEditor"))), BFacets.make( "storeId", BString.make("USER_TRUST_STORE"))), BFacets.make( "purposeId", BString.make(""))) ); 
  public String getIdpCert() { return getString( idpCert ); } 
  public void setIdpCert(String v) { setString( idpCert, v, null ); } 

/**
 * @deprecated
 */
  @Deprecated
  public static final Property samlServerCert = newProperty( 0, "", BFacets.make( BFacets.make( BFacets.make( "fieldEditor", BString.make("workbench:CertificateAliasFE")), BFacets.make( "uxFieldEditor", BString.make("webEditors:CertificateAliasEditor"))), BFacets.make( "purposeId", "SERVER_CERT")) ); 

/**
 * @deprecated
 */
  @Deprecated
  public String getSamlServerCert() { return getString( samlServerCert ); } 

/**
 * @deprecated
 */
  @Deprecated
  public void setSamlServerCert(String v) { setString( samlServerCert, v, null ); } 

  // Created with flag bit 4 and a security facet; fwStarted removes that bit once it has migrated
  // the alias.
  public static final Property samlServerCertAliasAndPassword = newProperty( 4, BCertificateAliasAndPassword.DEFAULT, BFacets.make( "security", BBoolean.TRUE) ); 
  public BCertificateAliasAndPassword getSamlServerCertAliasAndPassword() { return (BCertificateAliasAndPassword)get( samlServerCertAliasAndPassword ); } 
  public void setSamlServerCertAliasAndPassword(BCertificateAliasAndPassword v) { set( samlServerCertAliasAndPassword, v, null ); } 

  public static final Property timeSkew = newProperty( 0, BRelTime.makeMinutes(3), null ); 
  public BRelTime getTimeSkew() { return (BRelTime)get( timeSkew ); } 
  public void setTimeSkew(BRelTime v) { set( timeSkew, v, null ); } 

  // Default filter allows only the unspecified authentication context class;
  // requestedAuthenticationComparisonMode below decides how it is compared.
  public static final Property requestedAuthenticationType = newProperty( 0, new BEnumFilter(BAuthnContextClassRefType.unspecified, new BEnum[] {BAuthnContextClassRefType.unspecified}), null ); 
  public BEnumFilter getRequestedAuthenticationType() { return (BEnumFilter)get( requestedAuthenticationType ); } 
  public void setRequestedAuthenticationType(BEnumFilter v) { set( requestedAuthenticationType, v, null ); } 

  // Defaults to exact, which is also the DEFAULT of the enum type.
  public static final Property requestedAuthenticationComparisonMode = newProperty( 0, BRequestedAuthenticationTypeComparisonMode.exact, null); 
  public BRequestedAuthenticationTypeComparisonMode getRequestedAuthenticationComparisonMode() { return (BRequestedAuthenticationTypeComparisonMode)get( requestedAuthenticationComparisonMode ); }
  public void setRequestedAuthenticationComparisonMode(BRequestedAuthenticationTypeComparisonMode v) { set( requestedAuthenticationComparisonMode, v, null ); } 

  // Each component gets its own BUserPrototypeMergePolicy instance as the default.
  public static final Property prototypeMergePolicy = newProperty(0, new BUserPrototypeMergePolicy(), null);
  public BUserPrototypeMergePolicy getPrototypeMergePolicy() { return (BUserPrototypeMergePolicy)get(prototypeMergePolicy); }
  public void setPrototypeMergePolicy(BUserPrototypeMergePolicy v) { set(prototypeMergePolicy,v,null); }

 //</editor-fold>

@Override
public Type getType() { return TYPE; }
// Loaded once when the class loads; getType returns it for every instance.
public final static Type TYPE = Sys.loadType(BSAMLAuthenticationScheme.class);

 //</editor-fold>
 /* End Generated Block */

   public static final String SCHEME_NAME = "n4saml";
   // Null until getLoginConfiguration first runs, and the same object is returned from then on.
   private Configuration configuration = null;
}
