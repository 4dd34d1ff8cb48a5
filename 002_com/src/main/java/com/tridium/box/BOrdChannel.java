package com.tridium.box;

import com.tridium.box.coll.BBoxQueryResult;
import com.tridium.box.coll.BBoxTable;
import com.tridium.box.file.BBoxFile;
import com.tridium.box.json.AllPermissionsContext;
import com.tridium.box.json.BoxString;
import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.json.JSONWriter;
import com.tridium.web.servlets.FileServlet;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.entityIo.json.JsonEntityEncoder;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipSpace;
import javax.baja.history.BIHistory;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryResult;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.BFormat;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.virtual.BVirtualComponentSpace;

/**
 * {@link BIBoxChannel channel} to allow a Client to resolve ORDs and API
 * {@link BITable Tables} and {@link BQueryResult QueryResults}.
 */
@NiagaraType
public final class BOrdChannel
  extends BBoxChannel
{
/*-
class BOrdChannel
{
  properties
  {
  }
}
-*/

//region Constructor
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  /**
   * Default constructor.
   */
  public BOrdChannel()
  {
  }
//endregion

//region Type
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for this class.
   */
  public static final Type TYPE = Sys.loadType(BOrdChannel.class);
//endregion

//region BIBoxChannel
////////////////////////////////////////////////////////////////
// BBoxChannel
////////////////////////////////////////////////////////////////

  /** {@inheritDoc} */
  @Override
  public String getChannelName()
  {
    // Clients address this channel by this name, so changing it breaks every client request routed
    // here.
    return "ord";
  }

  /** {@inheritDoc} */
  @Override
  public boolean service( String key, Object body, BoxWriter out, BoxOp op )
    throws Exception
  {
    // Returning false for an unknown key lets the caller treat the request as unhandled rather
    // than failing here.
    boolean handled = false;

    if( "resolve".equals( key ) )
    {
      // The body is cast without a check, so a non-object body for "resolve" raises a
      // ClassCastException.
      resolve( (JSONObject)body, out, op );
      handled = true;
    }
    else if( "cursor".equals( key ) )
    {
      encodeTableContents( (JSONObject)body, out, op );
      handled = true;
    }
    return handled;
  }
//endregion

//region ORD Handling
////////////////////////////////////////////////////////////////
// ORD Handling
////////////////////////////////////////////////////////////////

  /**
   * Resolves an ORD request and outputs the data.
   * @param obj JSONObject with expected "base" (bo) and "ord" (o) Strings
   * @param out the JSONWriter for output
   * @param op Context for the request
   * @throws Exception if a problem occurs while resolving the ORD or getting data
   */
  private static void resolve( JSONObject obj, BoxWriter out, BoxOp op )
    throws Exception
  {
    // Throws PermissionException when either the base or the resolved target cannot be read, so
    // nothing below runs for an unreadable ORD.
    OrdTarget target = resolveOrd( obj, op );
    BObject res = target.get();
    BObject object = null;

    // Query results are checked before tables so a result that is both is described by its query
    // and scope, not as a table schema.
    if( res instanceof BQueryResult )
    {
      JSONObject data = new JSONObject();
      BQueryResult qRes = (BQueryResult)res;

      data.put( "req", obj );
      data.put( "query", qRes.getQuery().toString() );
      data.put( "scope", qRes.getScope().getOrd().encodeToString() );

      // The original request is echoed back under "req" so the client can match the query result
      // to what it asked for.
      object = BBoxQueryResult.DEFAULT.make( data );
    }
    else if( res instanceof BITable )
    {
      object = BBoxTable.DEFAULT.make( encodeTableSchema( obj, target.getOrd(), (BITable<? extends BIObject>)res, op ) );
    }
    // For files, return additional information for downloading this file from the UI
    else if( res instanceof BIFile )
    {
      BIFile file = (BIFile)res;

      FilePath filePath = file.getFilePath();
      BFileSpace space = (BFileSpace)file.getSpace();

      // The URIs stay empty outside a station, where no servlet exists to serve them.
      String readFileUri = "";
      String writeFileUri = "";
      if( Sys.isStation() )
      {
        String readPath = "/ord/" + filePath.toString() + "|view:web:FileDownloadView";

        // files in zip or module spaces are written through "/module", all others through "/file"
        String writePath;
        if( space instanceof BZipSpace || (BObject)space instanceof BModule )
        {
          writePath = "/module/" + filePath.getAuthority() + "/" + Arrays.stream( filePath.getNames() ).collect( Collectors.joining( "/" ) );
        }
        else
        {
          writePath = "/file/" + Arrays.stream( filePath.getNames() ).collect( Collectors.joining( "/" ) );
        }
        // The single-argument path form of URI percent-encodes characters that are illegal in a
        // path, so names with spaces become valid URIs.
        readFileUri = new URI( null, null, readPath, null ).toASCIIString();
        writeFileUri = new URI( null, null, writePath, null ).toASCIIString();
      }

      // Access is checked for this request so that a URI is only handed out for an operation the
      // user may perform.
      boolean canRead = FileServlet.canRead( target );
      boolean canWrite = FileServlet.canWrite( target );

      object = BBoxFile.DEFAULT.make( new JSONObject()
        .put( "navOrd", file.getNavOrd().toString() )
        .put( "ordInSession", file.getOrdInSession().toString() )
        .put( "fileName", Objects.toString( file.getFileName(), "" ) )
        .put( "ext", Objects.toString( file.getExtension(), "" ) )
        .put( "dir", file.isDirectory() )
        .put( "mime", Objects.toString( file.getMimeType(), "" ) )
        .put( "size", file.getSize() )
        // last modified time is sent in its string encoding
        .put( "lastModified", file.getLastModified().encodeToString() )
        .put( "readOnly", !canWrite )
        .put( "read", canRead ? readFileUri : "" )
        .put( "write", canWrite ? writeFileUri : "" ) );
    }

    // Values are sent as they are; any other non-null object falls back to its string form in the
    // request context.
    if( object == null && res != null )
    {
      object = res instanceof BValue ? (BValue)res : BString.make( res.toString( op ) );
    }

    // Decides whether "o" is written; it may be turned off below when the slot path already
    // identifies the component.
    boolean encodeValue = object != null;
    
    out.object(); // start of response
    // Always encode the permissions, in case it is used to decide to make subscription calls
    out.key( "p" ).value( encodePermissions( target, op ) );
    // -----------------------------------------------------------------------------------------------------
    // add slots to response if requested, so we have "a path back" to the BComponent
    // which requires asking the OrdTarget to tell us which BComponent was resolved within the ORD.
    // if and only if the target BComponent is mounted in a supported component space
    // -----------------------------------------------------------------------------------------------------
    if( obj.has( "sp" ) && obj.getBoolean( "sp" ) )
    {
      boolean isActionOrTopic = false;
      Slot slotInComponent = target.getSlotInComponent();
      // An action or topic resolves to no value, which is why a null object together with a slot
      // marks that case.
      if( object == null && null != slotInComponent )
      {
        if( slotInComponent.isAction() || slotInComponent.isTopic() )
        {
          isActionOrTopic = true;
        }
      }

      BComponent targetComp = target.getComponent();

      if( isMountedInSupportedComponentSpace( targetComp ) )
      {
        // as we have the component, only encode value if not a component
        encodeValue = object != null && !( object instanceof BComponent );
        // - the conditional is (in effect) adding the Slot when it is an Action or Topic - because
        //   the slot path to an Action / Topic doesn't resolve (by design) - the value handler
        //   will have to deal with splitting off the "last" slot on demand
        if( !isActionOrTopic )
        {
          out.key( "sp" ).value( targetComp.getSlotPath().getBody() );
        }
        else
        {
          // For example, an action "ping" on a component at "/a/b" is sent as "/a/b/ping".
          out.key( "sp" ).value( targetComp.getSlotPath().getBody() + "/" + slotInComponent.getName() );
        }
        // The session ORD of the component space gives the client a base against which to resolve
        // the slot path.
        out.key( "cs" ).value( targetComp.getComponentSpace().getOrdInSession().toString( op ) ); // gets us the "bx:" on the front
        Property[] propertyPath = target.getPropertyPathInComponent();
        // The property path is only sent when the target lies within a property of the component.
        if( null != propertyPath )
        {
          out.key( "pp" ).array();
          for( Property property : propertyPath )
          {
            out.value( property.getName() );
          }
          out.endArray();
        }
      }
    }

    // add facets
    String facetsEncoding = getFacetsEncoding( target );
    if( facetsEncoding != null )
    {
      out.key( "f" ).value( facetsEncoding );
    }

    if( encodeValue )
    {
      // Marshalled with all permissions because read access was already checked when the ORD was
      // resolved.
      out.key( "o" ).value( new BoxString( BsonEncoderPlugin.marshal( (BValue)object, new AllPermissionsContext( op ) ) ) );

      // Check if a Table cursor request was also passed in
      if( obj.has( "c" ) && ( res instanceof BITable || res instanceof BQueryResult ) )
      {
        out.key( "c" );
        encodeTableContents( res, (JSONObject)obj.get( "c" ), out, op );
      }
    }

    out.endObject(); // end of response
  }

  /**
   * Returns the target's facets with the session-specific keys removed, or null when none remain.
   */
  private static String getFacetsEncoding( OrdTarget target )
    throws Exception
  {
    // only encode facets that remain after removing the non-UI keys
    BFacets facets = target.getFacets();
    if( facets != null && !facets.isEmpty() )
    {
      facets = BFacets.makeRemove( facets, NON_UI_FACET_KEYS );
      // makeRemove may leave nothing, for example when the only facet was "username", and then no
      // "f" key is sent.
      if( !( facets == null || facets.isEmpty() ) )
      {
        return facets.encodeToString();
      }
    }
    return null;
  }

  /**
   * Connection and user details the UI has no use for, so they are kept out of the response.
   */
  private static final String[] NON_UI_FACET_KEYS = new String[]{ "username", "remoteHost", "remotePort" };
//endregion

//region Table handling
////////////////////////////////////////////////////////////////
// Table Handling
////////////////////////////////////////////////////////////////

  /**
   * Encodes the given {@link BITable} schema to a {@link JSONObject}.
   * <p>
   * Uses no request {@link JSONObject} for data retrieval.
   *
   * @param table   BaseTable to get schema for
   * @param context Context for network data
   * @return JSONObject schema representation
   * @throws IOException if an IO problem occurs while encoding the metadata Object
   */
  public static JSONObject encodeTableSchema( BITable<? extends BIObject> table, Context context )
    throws IOException
  {
    // With no request and a null ORD, a table that is not a history gets BOrd.NULL as its "ord".
    return encodeTableSchema( null, BOrd.NULL, table, context );
  }

  /**
   * Encodes the given {@link BITable} schema to a {@link JSONObject}.
   *
   * @param req     JSONObject with expected "base" (bo) and "ord" (o) Strings - purely passed through to response
   * @param table   BaseTable to get schema for
   * @param context Context for network data
   * @return JSONObject schema representation
   * @throws IOException if an IO problem occurs while encoding the metadata Object
   */
  private static JSONObject encodeTableSchema( Object req, BOrd ord, BITable<? extends BIObject> table, Context op )
    throws IOException
  {
    JSONObject tableData = new JSONObject();
    if( req != null )
    {
      tableData.put( "req", req );
    }

    if( table.getTableFacets() != null )
    {
      tableData.put( "x", table.getTableFacets().encodeToString() );
    }

    JSONArray columnsArray = new JSONArray();
    for( Column col : table.getColumns().list() )
    {
      JSONObject colData = new JSONObject();
      colData.put( "n", col.getName() );
      colData.put( "t", col.getType().toString() );
      colData.put( "f", col.getFlags() );
      if( col.getFacets() != null )
      {
        colData.put( "x", col.getFacets().encodeToString() );
      }
      // The display name may hold a format pattern, so it is formatted with no target object
      // before it is sent.
      colData.put( "dn", BFormat.make( col.getDisplayName( op ) ).format( null ) );
      columnsArray.put( colData );
    }

    BComponent config;
    if( table instanceof BIHistory )
    {
      // Use historyConfig as-is
      config = (BComponent)( (BIHistory)table ).getConfig().newCopy( true );
      // add the typeSpec if the history configuration doesn't have one
      if( config.get( "typeSpec" ) == null )
      {
        config.asComponent().add( "typeSpec", BString.make( table.getType().toString() ) );
      }
    }
    else // not a history... create a dummy config
    {
      // A table that is not a history gets a minimal config carrying its ORD and type so the
      // client can identify it.
      config = new BComponent();

      config.asComponent().add( "ord", ord );
      config.asComponent().add( "typeSpec", BString.make( table.getType().toString() ) );
    }

    if( table instanceof BINavNode )
    {
      BINavNode navNode = (BINavNode)table;

      // populate nav data on the config only where it doesn't already have a value
      String navName = Objects.toString( navNode.getNavName(), "" );
      // Values already present in a history config take precedence over those from the nav node.
      if( config.get( "navName" ) == null )
      {
        config.add( "navName", BString.make( navName ) );
      }

      String displayName = Objects.toString( navNode.getNavDisplayName( op ), "" );
      if( config.get( "navDisplayName" ) == null )
      {
        config.add( "navDisplayName", BString.make( displayName ) );
      }

      String description = Objects.toString( navNode.getNavDescription( op ), "" );
      if( config.get( "navDescription" ) == null )
      {
        config.add( "navDescription", BString.make( description ) );
      }

      BOrd navOrd = navNode.getNavOrd();
      if( config.get( "navOrd" ) == null )
      {
        // `null` cannot be added.
        config.add( "navOrd", navOrd == null ? BOrd.NULL : navOrd );
      }

      BIcon navIcon = navNode.getNavIcon();
      if( config.get( "navIcon" ) == null )
      {
        // A missing icon becomes the default icon because null cannot be added as a slot value.
        config.add( "navIcon", navIcon == null ? BIcon.DEFAULT : (BValue)navIcon );
      }
    }

    tableData.put( "config", new BoxString( BsonEncoderPlugin.marshal( config, new AllPermissionsContext( op ) ) ) );
    tableData.put( "cols", columnsArray );
    return tableData;
  }

  /**
   * Encodes all the contents within the provided {@link BITable} using the {@link JSONWriter}.
   *
   * @param table    BaseTable to encode content from
   * @param out     Writer to use for encoding
   * @param context Context for network data
   * @throws Exception if an IO problem occurs while encoding the metadata Object
   */
  public static void encodeTableContents( BITable<? extends BIObject> table, JSONWriter out, Context context )
    throws Exception
  {
    // An offset and limit of -1 mean all rows from the start.
    encodeTableContents( (BObject)table, -1, -1, out, context );
  }

  /**
   * Encodes table or query result contents to a {@link JSONWriter} given an Ord to the Table or BQueryResult.
   *
   * @param obj     JSONObject with expected "base" (bo) and "ord" (o) Strings and optional offset (of) and limit (lm)
   * @param out the JSONWriter for output
   * @param context Context for the request
   * @throws Exception if there is a problem while outputting the contents
   */
  private static void encodeTableContents( JSONObject obj, BoxWriter out, Context context )
    throws Exception
  {
    encodeTableContents( resolveOrd( obj, context ).get(), obj, out, context );
  }

  private static void encodeTableContents( BObject val, JSONObject obj, BoxWriter out, Context context )
    throws Exception
  {
    // A missing "of" or "lm" becomes -1, meaning no skip and no limit.
    int offset = obj.has( "of" ) ? obj.getInt( "of" ) : -1;
    int limit = obj.has( "lm" ) ? obj.getInt( "lm" ) : -1;

    encodeTableContents( val, offset, limit, out, context );
  }

  /**
   * Encodes all the contents within the provided {@link BITable} using the {@link JSONWriter}.
   *
   * @param val     BaseTable to encode content from
   * @param out     Writer to use for encoding
   * @param context Context for network data
   * @throws Exception if an IO problem occurs while encoding the metadata Object
   */
  private static void encodeTableContents( BObject val, int offset, int limit, JSONWriter out, Context context )
    throws Exception
  {
    out.array();
    if( val instanceof BQueryResult )
    {
      BQueryResult query = (BQueryResult)val;
      // Closing the stream frees whatever backs the query; the offset and limit are applied as
      // stream skip and limit.
      try( Stream<Entity> entityStream = query.stream().skip( offset == -1 ? 0 : offset ).limit( limit == -1 ? Long.MAX_VALUE : limit ) )
      {
        entityStream.forEach( entity ->
        {
          try
          {
            out.value( new BoxString( JsonEntityEncoder.encodeToString( entity ) ) );
          }
          catch( IOException ex )
          {
            // A failed entity is logged and skipped, so the array stays well formed but may be
            // shorter than the limit.
            log.log( Level.SEVERE, "Failed to encode Entity", ex );
          }
        } );
      }
    }
    else if( val instanceof BITable<?> )
    {
      BITable<BIObject> table = (BITable<BIObject>)val;

      // Both the cursor and the encoder are closed in reverse order even when encoding a row
      // fails.
      try( TableCursor<?> cursor = table.cursor() )
      {
        try( ValueDocEncoder encoder = new BsonEncoderPlugin.DisplayEncoder( new BsonEncoderPlugin( out ), new AllPermissionsContext( context ) ) )
        {
          cursor.stream().skip( offset == -1 ? 0 : offset ).limit( limit == -1 ? Long.MAX_VALUE : limit ).forEach( row ->
          {
            // Compose schema row via a dummy folder
            BUnrestrictedFolder folder = new BUnrestrictedFolder();
            for( Column col : table.getColumns().list() )
            {
              BObject rowObj = (BObject)cursor.cell( col ).as( BObject.class );
              if( !rowObj.isValue() )
              {
                rowObj = BString.make( rowObj.toString( context ) ); // non-value cells are sent as their string form
              }
              // Column names are escaped so that any name can become a slot name; the cell facets
              // are merged over the column facets.
              folder.add( SlotPath.escape( col.getName() ), rowObj.asValue().newCopy( true ), 0, BFacets.make( col.getFacets(), cursor.row().getCellFacets( col ) ), null );
            }

            try
            {
              encoder.encode( folder );
            }
            catch( IOException ex )
            {
              // A row that cannot be encoded is logged and skipped rather than ending the whole
              // response.
              log.log( Level.SEVERE, "Failed to encode Table row", ex );
            }
          } );
        }
      }
    }
    // Always closed, so an object that is neither a table nor a query result yields an empty
    // array.
    out.endArray();
  }
//endregion

//region Permission Handling
////////////////////////////////////////////////////////////////
// Permission Handling
////////////////////////////////////////////////////////////////

  /**
   * Encodes permissions information from the given {@link OrdTarget}.
   *
   * @param target  OrdTarget to get permissions info from.
   * @param context Context for network data
   * @return JSONObject representation of the permissions.
   * @throws Exception if accessing the OrdTarget throws an Exception
   */
  private static JSONObject encodePermissions( OrdTarget target, Context context )
    throws Exception
  {
    JSONObject obj = new JSONObject();

    // The client uses these flags to decide what it may offer, such as writing values or invoking
    // actions.
    obj.put( "v", target.getPermissionsForTarget().encodeToString() );
    obj.put( "cr", target.canRead() );
    obj.put( "cw", target.canWrite() );
    obj.put( "ci", target.canInvoke() );

    return obj;
  }

  private static boolean isMountedInSupportedComponentSpace( BComponent targetComp )
  {
    // Only plain and virtual component spaces qualify; subtypes of either do not, because the
    // types are compared exactly.
    return Objects.nonNull( targetComp )
    && targetComp.isMounted()
    && ( targetComp.getSpace().getType() == BComponentSpace.TYPE || targetComp.getSpace().getType() == BVirtualComponentSpace.TYPE );
  }
//endregion

//region Utility Methods
////////////////////////////////////////////////////////////////
// Utility Methods
////////////////////////////////////////////////////////////////

  /**
   * Resolves an {@link OrdTarget} from the information in the given
   * {@link JSONObject}.
   *
   * @param obj     JSONObject with expected "base" (bo) and "ord" (o) Strings.
   * @param context Context for data retrieval
   * @return OrdTarget from the information of the JSONObject
   */
  public static OrdTarget resolveOrd( JSONObject obj, Context context )
  {
    return resolveOrd( JSONUtil.getString( obj, "o" ), JSONUtil.getString( obj, "bo" ), context );
  }

  /**
   * Resolves an {@link OrdTarget} from the given ORD strings.
   *
   * @param ordString     The desired Ord String.
   * @param baseOrdString The base Ord String from which the Ord request is
   *                      relative to.
   * @param context       Context for data retrieval.
   * @return OrdTarget resolved from the ORD strings.
   */
  private static OrdTarget resolveOrd( String ordString, String baseOrdString, Context context )
  {
    // The ORD is made relative to the session and normalized before it is resolved against the
    // base object.
    BOrd ord = BOrd.make( ordString ).relativizeToSession().normalize();

    log.fine( "Attempting to resolve ORD: " + ord );

    BOrd baseOrd = BOrd.make( baseOrdString );
    // The base is resolved with no base of its own, so it must be an absolute ORD.
    OrdTarget baseTarget = baseOrd.resolve( null, context );

    // Read access to the base is checked first so that a relative ORD cannot reach data beneath a
    // base the user cannot read.
    if( !baseTarget.canRead() )
    {
      throw new PermissionException( baseOrd.toString() );
    }
    else
    {
      BObject baseObj = baseTarget.get();
      OrdTarget resTarget = ord.resolve( baseObj, context );

      if( !resTarget.canRead() )
      {
        throw new PermissionException( ord.toString() );
      }
      else
      {
        return resTarget;
      }
    }
  }
//endregion

//region Fields
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Logger for diagnostics */
  private static final Logger log = Logger.getLogger( "box.ord" );
//endregion

}
