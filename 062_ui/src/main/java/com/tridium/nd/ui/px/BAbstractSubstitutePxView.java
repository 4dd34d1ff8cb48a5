package com.tridium.nd.ui.px;

import com.tridium.nd.BNSpaceScheme;
import com.tridium.nd.util.BSimpleMap;
import com.tridium.sys.station.BStationScheme;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BDynamicPxView;
import javax.baja.converters.BEnumToSimpleMap;
import javax.baja.converters.BNumericToSimpleMap;
import javax.baja.file.BIFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.ui.px.PxProperty;

/**
 * This base class supports the substitution of the Ords of any resources
 * found in a Px that is specified as the 'pxFile' property of  the Substitute
 * Px View.
 *
 */

@NiagaraType
/*
 The file Ord pointing at the Px to be used as the source of this view.
 */
@NiagaraProperty(
  name = "pxFile",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  facets = @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"file:PxFile\")")
)
public abstract class BAbstractSubstitutePxView
  extends BDynamicPxView
{

  
////////////////////////////////////////////////////////////////
// Property "pxFile"
////////////////////////////////////////////////////////////////

  /*
   The file Ord pointing at the Px to be used as the source of this view.
   */
  public static final Property pxFile = newProperty(0, BOrd.NULL, BFacets.make("targetType",BString.make("file:PxFile")));
  
  /**
   * Get the {@code pxFile} property.
   * The file Ord pointing at the Px to be used as the source of this view.
   * @see #pxFile
   */
  public BOrd getPxFile() { return (BOrd)get(pxFile); }
  
  /**
   * Set the {@code pxFile} property.
   * The file Ord pointing at the Px to be used as the source of this view.
   * @see #pxFile
   */
  public void setPxFile(BOrd v) { set(pxFile,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSubstitutePxView.class);

  private static final int unknown = 0;
  private static final int virt = 1;
  private static final int file = 2;
  private static final int module = 3;
  private static final int history = 4;
  
  /**
   * Construct a Niagara-encoded Px file
   *  @param arg mounted component used as the base for resolving ords;
   *            otherwise the parent of this view is used
   */
  @NiagaraRpc(
    transports = { @Transport(type = TransportType.fox) },
    permissions = "r"
  )
  public String generateXml(Object arg, Context cx)
  {
    // Localizable errors pass through unchanged, a permission failure becomes the localized
    // no-permission error, and any other failure is logged at SEVERE and yields an empty string,
    // the same result as an unset pxFile.
    try
    {
      // Load the Px file that specifies this Px's contents
      if (getPxFile().isNull())
      {
        // An empty string means there is no Px; callers receive it both here and on an unexpected
        // failure.
        return "";
      }
      
      BObject base;
      // An argument is used as the base only when it is a mounted component; anything else,
      // including null, falls back to this view's parent.
      if(arg instanceof BComponent && ((BComponent)arg).isMounted())
        base = (BComponent)arg;
      else
        base = getParent();
      
      BIFile pxFile = loadFile(getPxFile(), base, false, cx)
        .orElseThrow(() -> new LocalizableRuntimeException(
          "niagaraDriver",
          "virtual.px.loadFail",
          new BObject[]{getPxFile()})
        );

      PxDecoder decoder = new PxDecoder(pxFile);
      BWidget root = decoder.decodeDocument();
      decoder.close();
      
      // Recursively process the nodes of the Px looking at the
      // Bind ords and update any matching Ords in the substitute Ord
      // list so that they match the other station's Ord
      process(getSubstituteOrds(), root, base, cx);      
      
      // Encode the Px file as niagara encoded XML
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try
      {
        new PxEncoder(out).encodeDocument(root);
      }
      catch(IOException e)
      { throw new BajaRuntimeException(e); }
      
      // Decoded with the platform default charset, the same one String uses when no charset is
      // given.
      return new String(out.toByteArray());
    }
    catch (LocalizableRuntimeException le)
    {
      throw le;
    }
    catch(PermissionException pe)
    {
      throw new LocalizableRuntimeException("bajaui", "errorPanel.noPermission", pe);
    }
    catch(Throwable e)
    {
      getLogger().log(Level.SEVERE, "Error constructing Substitute Px View", e);
      return "";
    }
  }

  /**
   * getSubstituteOrds
   *
   * @return The mapping of original Ords to substitute Ords
   */
  public BSimpleMap getSubstituteOrds()
  {
    // The default map is returned; subclasses supply the real original-to-substitute mapping.
    // Lookups in it return null for ords that are not mapped.
    return BSimpleMap.DEFAULT;
  }
    
  /**
   * loadFile - get the file located at remoteFileOrd
   */
  protected Optional<BIFile> loadFile(BOrd remoteFileOrd, BObject base, boolean isMedia, Context cx)
  {
    // A null target is returned as an empty Optional; a failing resolve still throws from get.
    return Optional.ofNullable((BIFile)remoteFileOrd.get(base));
  }
        
  /**
   * @return The Logger for diagnostic messages.
   */
  protected Logger getLogger()
  {
    return LOG;
  }

  /**
   * Recursively process the nodes of the views component tree looking for
   * binds and includes. If we find an Ord, then look for it in the target
   * OrdMap and, if found, replace with the value in the Map. 
   */
  protected void process(BSimpleMap ordMap, BComplex comp, BObject base, Context cx)
    throws Exception
  {
    Property[] props = comp.getPropertiesArray();
    for(int i=0; i<props.length; i++)
    {
      BValue val = comp.get(props[i]);
      if (val instanceof BPxInclude)
      {
        BPxInclude pxInclude = (BPxInclude)val; 
        BOrd pxFileOrd = pxInclude.getOrd();
        if (!pxFileOrd.isNull())
        {
          BOrd ord = (BOrd)ordMap.get(pxFileOrd);
          // A mapped include ord points at a copy already imported into this station, so it is
          // resolved directly against base; an unmapped one still points at the other station and
          // goes through loadFile, which subclasses may override.
          boolean loadFileLocally = false;
          
          // The include's ord is rewritten in place, so the encoded Px refers to the substitute
          // even when loading that file fails below.
          if (ord != null)
          {
            pxInclude.setOrd(ord);
            loadFileLocally = true;
          }

          if (!pxInclude.getOrd().isNull())
          {
            // Load pxFile specified by the PxInclude.
            // If loadFileLocally is true, look for the PxInclude file locally.
            // Otherwise load it from the remote station.
            BIFile pxFile = null;
            // A failed include load is logged only at FINE and is otherwise ignored; the include
            // keeps its (possibly substituted) ord and the rest of the tree is still processed.
            try
            {
              if (loadFileLocally)
              {
                pxFile = (BIFile)pxInclude.getOrd().get(base);
              }
              else
              {
                pxFile = loadFile(pxInclude.getOrd(), base, false, cx)
                  .orElseThrow(() -> new UnresolvedException(pxInclude.getOrd().toString(cx)));
              }
            }
            catch (Exception e)
            {
              if (getLogger().isLoggable(Level.FINE))
              {
                StringBuilder sb = new StringBuilder("Failed to load a PxInclude. ");
                if (loadFileLocally)
                {
                  sb.append("Cannot resolve the local (imported) PxInclude file ")
                    .append(pxInclude.getOrd())
                    .append(". This local PxInclude file is expected to be imported ")
                    .append("from a corresponding remote station file called ")
                    .append(pxFileOrd);
                }
                else
                {
                  sb.append("Cannot load (import) a remote station PxInclude file ")
                    .append(pxInclude.getOrd())
                    .append(". Check to see if the PxInclude file exists on the remote station ")
                    .append("and that the configured NiagaraStation user can access the remote ")
                    .append("PxInclude file. If the remote PxInclude file no longer exists, modify ")
                    .append("the remote Px view containing the PxInclude to remove/update its reference.");
                }

                getLogger().log(Level.FINE, sb.toString(), e);
              }
            }
            
            if (pxFile != null)
            {
              PxDecoder decoder = null;
              BWidget root;
              PxProperty[] pxProps;

              try 
              {
                // When the base is a nav node, the decoder is given the base's nav ord with a
                // buffered stream of the file, so relative ords in the included Px resolve against
                // that base rather than against the file.
                decoder = (base instanceof BINavNode) ? new PxDecoder(((BINavNode) base).getNavOrd(),
                                                                      new BufferedInputStream(pxFile.getInputStream()))
                                                     : new PxDecoder(pxFile);   
                root = decoder.decodeDocument();
                pxProps = decoder.getPxProperties();
              }
              finally
              {
                if (decoder != null)
                {
                  decoder.close();
                }
              }
              
              // Set the Px properties on the decoded widget
              if (pxProps != null)
              {
                // The decoded Px properties are passed to the include together with the root and
                // the source file; the root is then detached from whatever parent that call gave
                // it, so it can be set into the outer property below.
                pxInclude.fw(307, root, pxProps, null, pxFile);
                Property rootPropInParent = root.getPropertyInParent();
                if (rootPropInParent != null)
                {
                  pxInclude.remove(rootPropInParent);
                }
              }
              
              //is there are variables defined in the px include then use it when loading
              if (!pxInclude.getVariables().isNull())
              {
                loadPxVariables(root,pxInclude.getVariables());
              }
              
              // Set properties on the decoded widget
              // that use an <<include>> property slot
              Property[] includeProps = pxInclude.getPropertiesArray();
              for (int j = 0; j < includeProps.length; j++)
              {
                String incName = includeProps[j].getName();
                // Frozen slots on the include are copied onto the root only where the root
                // declares a slot of the same name. Dynamic slots are copied only when they hold
                // bindings; they are added under the name plus "?", so a clash with an existing
                // root slot gets a unique name instead of failing.
                if (includeProps[j].isFrozen() && root.getProperty(incName) != null)
                {
                  BValue incVal = pxInclude.get(includeProps[j]).newCopy(true);
                  root.set(incName, incVal);
                }
                else if (includeProps[j].isDynamic() && pxInclude.get(includeProps[j]) instanceof BBinding)
                {
                  BValue incVal = pxInclude.get(includeProps[j]).newCopy(true);
                  root.add(incName + "?",
                           incVal);
                }
              }
              
              // Set the new widget into the property
              comp.set(props[i], root);
              
              // Process this new component
              process(ordMap, root, base, cx);
            }
          }
        }
      }
      // Recursively process the sub-components
      else if (val instanceof BComplex)
      {
        process(ordMap, val.asComplex(), base, cx);
      }
      // Else if an image then check each sub-ord
      else if (val instanceof BImage)
      {
        BOrdList ordList = ((BImage)val).getOrdList();      
        BOrdList newOrdList = processOrdList(ordList, ordMap);
        // processOrdList returns null only for a null input list, so any non-null image is rebuilt
        // even when no ord of it matched the map.
        if (!newOrdList.isNull())
        {
          comp.set(props[i], BImage.make(newOrdList));    
        }
      }
      // If an OrdList then check each sub-ord
      else if (val instanceof BOrdList)
      {
        BOrdList newOrdList = processOrdList((BOrdList)val, ordMap);
        if (!newOrdList.isNull())
        {
          comp.set(props[i], newOrdList);
        }
      }
      // Pick out images from BBrush and substitute
      else if (val instanceof BBrush)
      {
        // Tile and alignment are captured before the image is replaced, so the rebuilt brush keeps
        // its layout. Only image paints are touched; any other paint leaves the list null and the
        // brush is unchanged.
        BOrdList list = BOrdList.DEFAULT;
        int brushImageTile = -1;
        int brushImageValign = -1;
        int brushImageHalign = -1;
        BBrush.Paint paint = ((BBrush)val).getPaint();
        if (paint != null && paint instanceof BBrush.Image)
        {
          BBrush.Image brushImage = (BBrush.Image)paint;
          BImage img = brushImage.getImage();
          if (img != null)
          {
            brushImageTile = brushImage.getTile();
            brushImageValign = brushImage.getValign();
            brushImageHalign = brushImage.getHalign();
            list = img.getOrdList();
          }
        }

        if (!list.isNull())
        {
          BOrdList newOrdList = processOrdList(list, ordMap);
          if (!newOrdList.isNull())
          {
            comp.set(props[i], 
                     BBrush.makeImage(BImage.make(newOrdList),
                                      brushImageTile, brushImageHalign, brushImageValign));    
          }
        }
      }
      // Else if a NumericToSimpleMap then check each image
      else if (val instanceof BNumericToSimpleMap)
      {
        BNumericToSimpleMap map = (BNumericToSimpleMap)val;
        // A map is handled when it has entries or a default and its value type is image; every
        // value is then cast to BImage. The values array is edited in place and the map is rebuilt
        // from the same mins and maxs, so entry order and ranges are kept.
        if (    (!map.isNull() || map.getDefault() != null)
             && map.getValueType().is(BImage.TYPE))
        {
          BSimple[] vals = map.getValues();
          for(int j=0; j<vals.length; j++)
          {
            BOrdList ordList = ((BImage)vals[j]).getOrdList();
            BOrdList newOrdList = processOrdList(ordList, ordMap);
            if (!newOrdList.isNull())
            {
              vals[j] = BImage.make(newOrdList);
            }
          }
          
          double[] maxs = map.getMaximums();
          double[] mins = map.getMinimums();
          BValue value = map.getDefault();
          if (value != null)
          {
            BOrdList ordList = ((BImage)value).getOrdList();
            BOrdList newOrdList = processOrdList(ordList, ordMap);
            if (!newOrdList.isNull())
            {
              value = BImage.make(newOrdList);
            }
          }
          
          comp.set(props[i], BNumericToSimpleMap.make(mins, maxs, vals, (BSimple)value));
        }
      }
      // Else if a EnumToSimpleMap then check each image
      else if (val instanceof BEnumToSimpleMap)
      {
        BEnumToSimpleMap map = (BEnumToSimpleMap)val;
        // Same handling as the numeric map: only image-valued maps are rebuilt, and the ordinals
        // are kept so each image stays with its enum values.
        if (    (!map.isNull() || map.getDefault() != null)
             && map.getValueType().is(BImage.TYPE))
        {
          BSimple[] vals = map.getValues();
          for(int j=0; j<vals.length; j++)
          {
            BOrdList ordList = ((BImage)vals[j]).getOrdList();
            BOrdList newOrdList = processOrdList(ordList, ordMap);
            if (!newOrdList.isNull())
            {
              vals[j] = BImage.make(newOrdList);
            }
          }
          
          int[][] ordinals = map.getOrdinals();
          BValue value = map.getDefault();
          if (value != null)
          {
            BOrdList ordList = ((BImage)value).getOrdList();
            BOrdList newOrdList = processOrdList(ordList, ordMap);
            if (!newOrdList.isNull())
            {
              value = BImage.make(newOrdList);
            }
          }
          
          comp.set(props[i], BEnumToSimpleMap.make(ordinals, vals, (BSimple)value));
        }
      }
      // Else check if the Ord is contained in the overridden Ords and if 
      // so, then set the property to the overriding Ord.
      else if (val instanceof BOrd)
      {
        if (!val.isNull())
        {
          BOrd ord = (BOrd)ordMap.get((BOrd)val);
          if (ord != null)
          {
            comp.set(props[i],ord);
          }
        }
      }
    }
  }   
  
  /**
   * Replace each non-null ord of the list that is found in the map
   * with its mapped ord.
   */
  private BOrdList processOrdList(BOrdList ordList, BSimpleMap ordMap)
  {
    // A null list yields BOrdList.NULL, which callers treat as "leave the property alone".
    // Otherwise a new list is always returned, with null entries and unmapped ords kept in their
    // positions.
    if (ordList.isNull())
    {
      return BOrdList.NULL;
    }
    
    BOrd[] ords = ordList.toArray();
    
    for (int i=0; i<ords.length; i++)
    {
      if (!ords[i].isNull())
      {
        BOrd o = (BOrd)ordMap.get(ords[i]);
        if (o != null)
        {
          ords[i] = o; 
        }
      }
    }
    
    return BOrdList.make(ords);
  }
  
  /**
   * Substitute the given variables into every ord property of the
   * component and its child components.
   */
  public static void loadPxVariables(BComponent c, BFacets vars) throws Exception
  {
    // A null root is ignored so callers may pass a decode result directly. Each ord property is
    // replaced by its substituted form, then child components are handled recursively; ords in
    // non-component structs are not visited.
    if(c == null)
    {
      return;
    }
    
    Property[] props = c.getPropertiesArray();
    for(int i=0; i<props.length; i++)
    {
      BValue val = c.get(props[i]);
      if (val instanceof BOrd) 
      {
        BOrd ord = (BOrd)val;
        c.set(props[i],ord.substitute(vars));
      }
    }
    
    BComponent[] kids = c.getChildComponents();
    for(int i=0; i<kids.length; i++)
    {
      loadPxVariables(kids[i], vars);
    }        
  }
  
  ///////////////////////////////////////////////////////////////////
  //  Px ORD traversal and Visitor pattern
  ///////////////////////////////////////////////////////////////////
  /**
   * Visitor for the ords found while traversing a Px widget tree.
   * {@code handlePreprocessOrd} lets the visitor decide which ords
   * should be considered for further processing and which should be skipped.
   */
  public interface IPxOrdVisitor
  {
    /**
     * This is called for each non-null ord without variables in the Px widget tree,
     * before any other handling.
     * 
     * @param comp top component that contains the property the ord was found on.
     * @param prop the property that contains the ord.
     * @param ord the ord being processed.
     * @return false if the ord is to be skipped without further processing.
     */
    boolean handlePreprocessOrd(BComplex comp, Property prop, BOrd ord) throws Exception;
    
    /**
     * This is called if the ord targets a component (slot, h, virtual, neql or sys scheme).
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     */
    void handleVirtualOrd(BComplex comp, Property prop, BOrd ord) throws Exception;
    
    /**
     * This is called if this ord is used on a property called hyperlink and its
     * first scheme is missing or not one of the schemes handled otherwise.
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     */
    void handleHyperlinkOrd(BComplex comp, Property prop, BOrd ord) throws Exception;
    
    /**
     * This is called if an ord that targets the file scheme (file:) is found.
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     * @param queries the normalized ord parsed into queries.
     * @param queryIndex index in queries at which the file: scheme was found.
     */
    void handleFileOrd(BComplex comp, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception;
    
    /**
     * This is called if an ord that targets a module (module:) is found.
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     * @param queries the normalized ord parsed into queries.
     * @param queryIndex index in queries at which the module: scheme was found.
     */
    void handleModuleOrd(BComplex comp, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception;

    /**
     * This is called if a history Ord (history:) is found.
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     * @param queries the normalized ord parsed into queries.
     * @param queryIndex index in queries at which the history: scheme was found.
     */
    void handleHistoryOrd(BComplex comp, Property prop, BOrd ord, OrdQuery[] queries, int queryIndex) throws Exception;
    
    /**
     * This is called if no other handler method applies.
     * @param comp component that contains the property the ord with an unknown scheme was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     */
    void handleUnknownOrd(BComplex comp, Property prop, BOrd ord) throws Exception;
    
    /**
     * This is called for ords that are found in the overrideMap, instead of the
     * other handler methods.
     * @param comp component that contains the property the ord was found on.
     * @param prop property that contains the ord being processed.
     * @param ord the ord being processed.
     * @param overrideOrd the overriding version of the ord in the Px.
     */
    void handleOverrideOrd(BComplex comp, Property prop, BOrd ord, BOrd overrideOrd) throws Exception;

    /**
     * Resolves the pxFileOrd against base and returns the widget decoded
     * from the Px file.
     */
    default BWidget decodePxFileFromOrd(BOrd pxFileOrd, BObject base, String stationName, Context cx) throws Exception
    {
      // The default resolves the ord directly against base and ignores stationName and cx;
      // implementors may override to load the file from elsewhere.
      BIFile sourcePxFile = (BIFile)pxFileOrd.get(base);
      PxDecoder decoder = new PxDecoder(sourcePxFile);
      BWidget root = decoder.decodeDocument();
      decoder.close();
      return root;
    }
  }
  
  /**
   * processPx
   * This recursive method enables the caller to look at information within the bindings
   * of a Px component tree and perform processing on the ords found in the Px through
   * the given visitor.
   * 
   * @param widget          the widget to process
   * @param base the base of the context of the widget to process (usually the virtual component)
   * @param stationName the station name
   * @param visitor ord visitor to process discovered ords.
   * @param overrideMap Ords to apply overrides to.
   * @param cx the context
   */
  public static void processPx(BComplex widget, BObject base, String stationName,
                               IPxOrdVisitor visitor, BSimpleMap overrideMap, Context cx) throws Exception
  { 
    Property[] props = widget.getPropertiesArray();
    for(int i=0; i<props.length; i++)
    {
      BValue val = widget.get(props[i]);
      
      // Look for any binary resource
      // (files, images, etc.) 
      if (val instanceof BPxInclude)
      {
        BPxInclude pxInclude = (BPxInclude)val;
        BOrd pxFileOrd = pxInclude.getOrd();         
        
        if (!pxFileOrd.isNull())
        {
          // The include's own ord is passed to the visitor first; its file is then decoded through
          // the visitor so implementations can fetch it differently.
          processOrdInPx(pxInclude, props[i], pxFileOrd, visitor, overrideMap);

          BWidget root = null;
          try
          {
            // A decode failure is logged at FINE and skipped; the include's bindings below are
            // still visited.
            root = visitor.decodePxFileFromOrd(pxFileOrd, base, stationName, cx);
          }
          catch (Exception e)
          {
            if (LOG.isLoggable(Level.FINE))
            {
              StringBuilder sb = new StringBuilder("Failed to process requested PxInclude file: ")
                      .append(pxFileOrd)
                      .append(". Check to see if the PxInclude file exists on the remote station '")
                      .append(stationName)
                      .append("' and that the configured NiagaraStation user can access the remote ")
                      .append("PxInclude file. If the remote PxInclude file no longer exists, modify ")
                      .append("the remote Px view containing the PxInclude to remove/update its reference.");

              LOG.log(Level.FINE, sb.toString(), e);
            }
          }
          
          if (root != null)
          {
            //is there are variables defined in the px include then use it when loading
            if (!pxInclude.getVariables().isNull())
            {
              loadPxVariables(root,pxInclude.getVariables());
            }
            //Process this new component
            processPx(root, base, stationName, visitor, overrideMap, cx);
          }
        }
        
        // Also process bindings on this pxInclude
        BBinding[] bindings = pxInclude.getBindings();
        // Bindings are visited for every include, even one with a null ord or whose file could not
        // be decoded.
        for (int j=0; j<bindings.length; j++)
        {
          processPx(bindings[j], base, stationName , visitor, overrideMap, cx);
        }
      }
      // Recursively process the sub-components
      else if (val instanceof BComplex)
      {
        processPx(val.asComplex(), base, stationName, visitor, overrideMap, cx);
      }
      // Images and image brushes: check each sub-ord
      else if (val instanceof BImage || val instanceof BBrush)
      {
        BImage img = null;
        if(val instanceof BBrush)
        {
          BBrush.Paint paint = ((BBrush)val).getPaint();
          if (paint != null && paint instanceof BBrush.Image)
          {
            img = ((BBrush.Image)paint).getImage();
          }
        }
        else
        {
          img = (BImage)val;
        }
        
        if(img != null)
        {
          processImageInPx(widget, props[i], img, visitor, overrideMap);
        }
      }
      // If a NumericToSimpleMap or EnumToSimpleMap then check each image
      else if (val instanceof BNumericToSimpleMap || val instanceof BEnumToSimpleMap)
      {
        BSimple def = null;
        Array<BSimple> simpleArray = new Array<>(BSimple.class);
        
        if (val instanceof BNumericToSimpleMap)
        {
          BNumericToSimpleMap map = (BNumericToSimpleMap)val;
          def = map.getDefault();
          simpleArray.addAll(map.getValues());
        }
        else if (val instanceof BEnumToSimpleMap)
        {
          BEnumToSimpleMap map = (BEnumToSimpleMap)val;
          def = map.getDefault();
          simpleArray.addAll(map.getValues());
        }
        // Only image entries are kept; non-image values in a simple map carry no ords to visit.
        simpleArray = simpleArray.filter(new IFilter()
                                         {
                                           @Override
                                           public boolean accept(Object obj)
                                           {
                                             return obj instanceof BImage;
                                           }
                                         });
        if(def != null && def instanceof BImage)
        {
          processImageInPx(widget, props[i], (BImage)def, visitor, overrideMap);
        }
        for(int j=0; j<simpleArray.size(); j++)
        {
          processImageInPx(widget, props[i], (BImage)simpleArray.get(j), visitor, overrideMap);
        }
      }
      // If an OrdList then check each sub-ord
      else if (val instanceof BOrdList)
      { 
        BOrdList list = (BOrdList)val;
        // Compared by identity with the NULL instance, so other empty lists are still iterated,
        // which visits nothing.
        if (list != BOrdList.NULL)
        {
          BOrd[] ords = list.toArray();
          for (int j=0; j<ords.length; j++)
          {
            processOrdInPx(widget, props[i], ords[j], visitor, overrideMap);
          }
        }
      }
      // Else process a single ord
      else if (val instanceof BOrd)
      {
        processOrdInPx(widget, props[i], (BOrd)val, visitor, overrideMap);
      }
    }
  }  
  
  private static void processImageInPx(BComplex comp, Property prop, BImage image, IPxOrdVisitor visitor, BSimpleMap overrideMap)
      throws Exception
  {
    BOrdList list = image.getOrdList();
    // Identity check against NULL; any other list is walked entry by entry.
    if (list == BOrdList.NULL)
    {
      return;
    }
    
    // Check each sub-ord
    BOrd[] ords = list.toArray();
    for (int i=0; i<ords.length; i++)
    {
      processOrdInPx(comp, prop, ords[i], visitor, overrideMap);
    }    
  }

  private static void processOrdInPx(BComplex comp, Property prop, BOrd ord, IPxOrdVisitor visitor, BSimpleMap overrideMap)
    throws Exception
  {
    // Order matters: null and variable ords are dropped before the visitor sees them, the visitor
    // can veto next, and an override stops all scheme-based handling.
    if (ord.isNull())
    {
      return;
    }

    if (ord.hasVariables())
    {
      // we can't resolve this ord without also resolving
      // any variables, so we need to just ignore it.
      return;
    }

    if (!visitor.handlePreprocessOrd(comp, prop, ord))
    {
      return;
    }

    BOrd overrideOrd = (BOrd)overrideMap.get(ord);
    if (overrideOrd != null)
    {
      // note we don't handle any of the code below
      // if the override was found.
      visitor.handleOverrideOrd(comp, prop, ord, overrideOrd);
      return;
    }

    OrdQuery[] queries;
    try
    {
      // An ord that cannot be normalized or parsed is skipped and logged at FINE, so one bad ord
      // does not stop the walk of the Px.
      queries = ord.normalize().parse();
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.FINE, "Could not parse invalid ORD found in Px view: " + ord, e);
      }
      return;
    }

    // skip the 'station' scheme to find the first relevant scheme
    String firstRelevantScheme = null;
    // Leading station queries are skipped; if the ord contains only station queries,
    // firstRelevantScheme stays null.
    for (OrdQuery query : queries)
    {
      String scheme = query.getScheme();
      if (!BStationScheme.INSTANCE.getId().equals(scheme))
      {
        firstRelevantScheme = scheme;
        break;
      }
    }

    // Ords whose first relevant scheme is the nspace scheme are skipped without calling any
    // handler.
    if (BNSpaceScheme.INSTANCE.getId().equals(firstRelevantScheme))
    {
      return;
    }

    // A hyperlink whose first scheme is not one of the known schemes
    // is passed to the hyperlink handler
    if (prop.getName().equals("hyperlink"))
    {
      // Unlike the check above, this looks at the very first query, so "station:|slot:/a" on a
      // hyperlink still goes through the scheme checks below, while for example an http hyperlink
      // goes to the hyperlink handler.
      String firstScheme = queries.length > 0 ? queries[0].getScheme() : null;
      if (firstScheme == null
              || !("station".equals(firstScheme)
                   || "slot".equals(firstScheme)
                   || "h".equals(firstScheme)
                   || "virtual".equals(firstScheme)
                   || "file".equals(firstScheme)
                   || "module".equals(firstScheme)
                   || "history".equals(firstScheme)
                   || "neql".equals(firstScheme)
                   || "sys".equals(firstScheme)))
      {
        // Handle the hyperlink here so the scheme checks below are skipped.
        visitor.handleHyperlinkOrd(comp, prop, ord);
        return;
      }
    }

    // look for a component, file, module or history ord.
    int state = 0;
    // neql and sys ords start out as component ords, matching handleVirtualOrd's documented
    // schemes, but a later file, module or history query still takes over.
    if (NEQL_SCHEME.equals(firstRelevantScheme) || SYS_SCHEME.equals(firstRelevantScheme))
    {
      state = 1;
    }
    int queryIndex = -1;
    // Session, host and station queries are skipped. A slot, h or virtual query sets state 1 but
    // the loop continues, so "slot:/a|file:^b" ends as a file ord with the index of the file
    // query. The first file, module or history query ends the loop.
    for (int i=0; i<queries.length; i++)
    {
      if (queries[i].isSession() || queries[i].isHost() || queries[i].getScheme().equals("station"))
      {
        continue;
      }

      if (queries[i].getScheme().equals("slot")
          || queries[i].getScheme().equals("h")
          || queries[i].getScheme().equals("virtual"))
      {
        state = 1;
      }
      else if (queries[i].getScheme().equals("file"))
      {
        state = 2;
        queryIndex = i;
        break;
      }
      else if (queries[i].getScheme().equals("module"))
      {
        state = 3;
        queryIndex = i;
        break;
      }
      else if (queries[i].getScheme().equals("history"))
      {
        state = 4;
        queryIndex = i;
        break;
      }
    }

    // State 1 is a component ord, 2 file, 3 module, 4 history; 0 means none of these was found and
    // goes to handleUnknownOrd.
    if (state == 1)
    {
      visitor.handleVirtualOrd(comp, prop, ord);
    }
    else if (state == 2)
    {
      visitor.handleFileOrd(comp, prop, ord, queries, queryIndex);
    }
    else if (state == 3)
    {
      visitor.handleModuleOrd(comp, prop, ord, queries, queryIndex);
    }
    else if (state == 4)
    {
      visitor.handleHistoryOrd(comp, prop, ord, queries, queryIndex);
    }
    else
    {
      visitor.handleUnknownOrd(comp, prop, ord);
    }
  }

  static final Logger LOG = Logger.getLogger("niagaraVirtual.px");
  final static String NEQL_SCHEME = "neql";
  final static String SYS_SCHEME = "sys";
}
