/*
 * Manages the local network variables and configuration properties (BLocalNv and BLocalNci
 * children) of a local Lon device in a table. Most columns read a value from the target component
 * and write it back on save. The LNML file ord and type name are stored as LnmlOrd and XType
 * facets on the component's property in its parent. For rows whose component is not yet mounted,
 * they are collected in rowFacetHash and applied when addInstances adds the component. Choosing a
 * SNVT type rebuilds the component's data from that type. Choosing an LNML type (with no SNVT set)
 * rebuilds it from the type definition in the decoded file. Picking a file refreshes the type
 * choices in the static xeditor that XTypeCol.toEditor last built.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.device.DynaDev;
import com.tridium.lonworks.local.BLocalNci;
import com.tridium.lonworks.local.BLocalNv;
import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonInterfaceFile;
import com.tridium.lonworks.xml.XTypeDef;
import com.tridium.lonworks.xml.XUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonSnvtType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BLocalNvManager is the manager for the local network variables
 * and configuration properties of a local Lon device.
 */

@NiagaraType(
  agent=@AgentOn( 
    types={"lonworks:LocalLonDevice"},
    requiredPermissions="r"
  )  
)
public class BLocalNvManager
  extends BAbstractManager
{

  //region Type

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }

  public static final javax.baja.sys.Type TYPE = Sys.loadType(BLocalNvManager.class);

  //endregion Type

////////////////////////////////////////////////////////////////
//  Construction
////////////////////////////////////////////////////////////////
  
  public BLocalNvManager()
  {
  }

  protected MgrModel makeModel()
  {
    return new LocalNvModel( this );
  }

////////////////////////////////////////////////////////////////
//  Model
////////////////////////////////////////////////////////////////

  public class LocalNvModel
    extends MgrModel
  {

  ////////////////////////////////////////////////////////////////
  //  Construction
  ////////////////////////////////////////////////////////////////

    public LocalNvModel( BLocalNvManager manager )
    {
      super( manager );
    }
  
  ////////////////////////////////////////////////////////////////
  //  MgrModel
  ////////////////////////////////////////////////////////////////

    public javax.baja.sys.Type[] getIncludeTypes()
    {
      // Restricts the table to these two types; the same two are offered as new types below.
      return new javax.baja.sys.Type[] { BLocalNv.TYPE, BLocalNci.TYPE };
    }
  
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] { MgrTypeInfo.make(BLocalNv.TYPE), MgrTypeInfo.make(BLocalNci.TYPE) };
    }
  
    protected MgrColumn[] makeColumns()
    {
      // Returns the manager's shared cols array, so column order is defined at the end of the
      // class.
      return(cols);
    }
  
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      // Precondition: rows is not empty. Every row is added under the first row's target parent.
      BComponent container = rows[0].getTargetParent();

      // transactional add
      Context tx = Transaction.start(container, null);
      for( int i=0; i<rows.length; i++ )
      {
        MgrEditRow r = rows[i];
        add( r, container, cx );
      }
      Transaction.end(container, tx);
      
      return null;
    }

    private void add(MgrEditRow row, BComponent parent, Context cx ) throws Exception 
    {
      BComponent tgt = (BComponent) row.getTarget();
      // Holds the facets saved by XmlColumn or XTypeCol while the row was unmounted; null if
      // neither stored any. The entry stays in the map after use.
      BFacets typFacets = rowFacetHash.get( row );
      parent.add(row.getName(), tgt, 0, typFacets, cx);
    }

  }
  

////////////////////////////////////////////////////////////////
//  Columns
////////////////////////////////////////////////////////////////

  static abstract class LocalColumn
    extends MgrColumn
  {
    public LocalColumn(String displayName, int flags)
    {
      super(displayName, flags);
    }

    /**
     * By default load is overriden to return a copy of the
     * cell value.
     */
    public BValue load(MgrEditRow row)
    {
      // Returns a copy so edits in the row do not change the live target until save runs.
      return ((BValue)get(row.getTarget())).newCopy();
    }

    /**
     * By default toEditor is overriden making a field
     * editor based on the cell value.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor e)
    {
      BWbEditor o = e;
      // The editor is built from the first selected row's cell; a passed editor is reused and only
      // reloaded.
      BValue v = rows[0].getCell(colIndex);
      if (o == null) 
        o = BWbFieldEditor.makeFor(v);
      o.loadValue(v);
      return o;
    }

    /**
     * By default fromEditor is overriden calling
     * fromFieldEditor.
     */
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
      throws Exception
    {
      fromFieldEditor(rows, colIndex, editor, null);
    }
  }


  static class NvIndexCol
    extends LocalColumn
  {
    public NvIndexCol()
    {
      super(lexicon.getText("local.nvIndex"), 0);  // read-only
    }

    public Object get(Object tgt)
    {
      // Reads the index through the BINetworkVariable interface shared by both included types.
      int nvIndex = (int) ( (BINetworkVariable) tgt ).getNvIndex();  
      return BInteger.make( nvIndex );
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      int nvIndex = ((BInteger)value).getInt();
      ((BINetworkVariable)row.getTarget()).setNvIndex( nvIndex );
    }
  }

  static class NvDirectionCol
    extends LocalColumn
  {
    public NvDirectionCol()
    {
      super(lexicon.getText("local.direction"), 1);  
    }

    public BValue load(MgrEditRow row)
    {
       // Records the type of the most recently loaded row's target; isReadonly uses it, and this
       // one field is shared by all rows of the column.
       tgtType = row.getTarget().getType();
       return super.load( row );
    }

    public Object get(Object tgt)
    {
      return ( (BINetworkVariable) tgt ).getNvConfigData().getDirection();  
    }

    /**
     * LocalNci's have fixed direction...
     */
    public boolean isReadonly()
    {
      // Before any row is loaded, the inherited read-only rule applies.
      if ( tgtType == null ) return super.isReadonly();
      return tgtType.is( BLocalNci.TYPE );
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BLonNvDirection dir = (BLonNvDirection) value;
      ( (BINetworkVariable) row.getTarget() ).getNvConfigData().setDirection( dir );
    }

    javax.baja.sys.Type tgtType = null;
  }

  static class SelfDocCol
    extends LocalColumn
  {
    public SelfDocCol()
    {
      super(lexicon.getText("local.selfDoc"), 1);  
    }

    public Object get(Object tgt)
    {
      // Other target types give null.
      if ( tgt instanceof BLocalNv )
      {
        BLocalNv lnv = (BLocalNv) tgt;
        return BString.make( lnv.getSelfDoc() );  
      }
      else if ( tgt instanceof BLocalNci )
      {
        BLocalNci lnc = (BLocalNci) tgt;
        return BString.make( lnc.getSelfDoc() );  
      }
      return null;  
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      String val = ((BString)value).getString();
      BComponent tgt = (BComponent) row.getTarget(); 
      // A value for any other target type is dropped silently.
      if ( tgt instanceof BLocalNv )
      {
	BLocalNv lnv = (BLocalNv) tgt;
        lnv.setSelfDoc( val );  
      }
      else if ( tgt instanceof BLocalNci )
      {
	BLocalNci lnc = (BLocalNci) tgt;
        lnc.setSelfDoc( val );  
      }
      
    }
  }

  /**
   * SnvtTypeCol - this sets the SnvtType for the LocalNv object to value given.
   * and creates the default BLonData type based on that type.
   *
   */
  class SnvtTypeCol
    extends LocalColumn
  {
    public SnvtTypeCol()
    {
      super(lexicon.getText("local.snvtType"), 1);  
    }

    public Object get(Object tgt)
    {
      int snvtNdx = ( (BINetworkVariable) tgt ).getSnvtType();  
      // An ordinal outside the SnvtXxx range is shown as SnvtAmp instead of failing, e.g. an index
      // with no matching enum entry.
      if ( !BLonSnvtType.SnvtXxx.getRange().isOrdinal( snvtNdx ) ) return BLonSnvtType.SnvtAmp; // return default...amp
      return BLonSnvtType.make( snvtNdx );
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      int snvtType = ((BLonSnvtType)value).getOrdinal();
      BComponent tgt = (BComponent) row.getTarget();
      if (tgt.getType().is(BLocalNv.TYPE))
      {
	 BLocalNv lnv = (BLocalNv)tgt;
	 // Saving the current type returns early, leaving data, cells and facets untouched.
	 if (lnv.getNvProps().getSnvtType() == snvtType) return; // unchanged
	 // Old data properties are removed first so only the new type's data remains on the component.
	 removeAllDataProps(lnv);
         lnv.getNvProps().setSnvtType( snvtType );
         BLonData dat = SnvtUtil.getLonData( snvtType, 2 );
         DynaDev.setNonCritical( dat );
         // A type of 0 or below leaves the component with no data property at all.
         if ( snvtType > 0 ) lnv.setData( dat );
      }
      else if (tgt.getType().is(BLocalNci.TYPE))
      {
	 BLocalNci lnc = (BLocalNci)tgt;
	 if (lnc.getNcProps().getSnvtType() == snvtType) return; // unchanged
	 removeAllDataProps(lnc);
         lnc.getNcProps().setSnvtType( snvtType );
         // Unlike the NV branch, the NCI data is not passed to DynaDev.setNonCritical.
         if ( snvtType > 0 ) lnc.setData( SnvtUtil.getLonData( snvtType, 2 ) );
      }

      // The cells are reset to defaults, and for mounted targets the LnmlOrd and XType facets are
      // removed. Unmounted rows keep any entry in rowFacetHash.
      if ( snvtType > 0 ) // if setting a snvt type, this is no longer user-defined so clear the XmlFile and LnmlTyp 
      {
        BLocalNvManager mgr = (BLocalNvManager) getManager();
        row.setCell( mgr.colXmlFile, BOrd.DEFAULT);
        row.setCell( mgr.colNvTyp, BDynamicEnum.DEFAULT);
	if ( tgt.isMounted() )
	{
	  Property p = tgt.getPropertyInParent();
	  BFacets f = p.getFacets();
	  if ( f != null )
	  {
	    f = BFacets.makeRemove( f, LNML_ORD );  
	    f = BFacets.makeRemove( f, XTYPE );  
            ((BComponent)tgt.getParent()).setFacets( p, f );
	  }
	}
      }
    }
  }

  // Removes every property that BLonData.isDataProp accepts, iterating over an array taken before
  // any removal.
  private void removeAllDataProps(BLonComponent c)
  {
    Property[] a = c.getPropertiesArray();
    for( int i=0; i<a.length; i++ ) 
      if ( BLonData.isDataProp(a[i]) ) c.remove(a[i]);
  }

  // Keyed by edit row; entries are written by XmlColumn and XTypeCol saves and read by add.
  Hashtable<MgrEditRow, BFacets> rowFacetHash = new Hashtable<MgrEditRow, BFacets>();

  class XmlColumn
    extends LocalColumn
  {
    public XmlColumn()
    {
      super(lexicon.getText("local.xmlFile"), 1);  
    }

    public Object get(Object tgt)
    {
      // Unmounted components and those without an LnmlOrd facet show BOrd.DEFAULT.
      BOrd ord = getOrd( (BComponent)tgt );  
      return ( ord != null ) ? ord : BOrd.DEFAULT;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComponent c = (BComponent) row.getTarget(); 
      BOrd xml = (BOrd) row.getCell( colXmlFile );
      if (c.isMounted())
      {
	Property p = c.getPropertyInParent();
	BFacets f = p.getFacets();
	// BOrd.DEFAULT means no file: an existing LnmlOrd facet is removed, and when there is nothing
	// to remove setFacets is skipped.
	if ( xml.equals( BOrd.DEFAULT ) )
	{
	  if ( f != null )
	  {
	    if ( f.get( LNML_ORD) == null ) return;  
            f = BFacets.makeRemove( f, LNML_ORD );  
            ((BComponent)c.getParent()).setFacets( p, f );
	  }
          return;
	}
	else if ( f == null ) f = BFacets.make( LNML_ORD, BString.make( xml.encodeToString() ) );
	else f = BFacets.make( f, LNML_ORD, BString.make( xml.encodeToString() ) );
        ((BComponent)c.getParent()).setFacets( p, f );
      }
      else
      {
        // For an unmounted row a non-default ord replaces any rowFacetHash entry with a facet set
        // holding only LnmlOrd. XTypeCol.save instead merges into an existing entry.
        if ( xml.equals( BOrd.DEFAULT ) ) return;
        BFacets f = BFacets.make( LNML_ORD, BString.make( xml.encodeToString() ) );
        rowFacetHash.put( row, f );
      }
    }

    /**
     * XmlColumn overrides MgrColumn.fromEditor so it can
     * update the XType column with the type enumeration
     * read from the selected LNML file.
     */
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
      throws Exception
    {
      BLocalNvManager mgr = (BLocalNvManager) getManager();
      BWbFieldEditor e = (BWbFieldEditor)editor;
      // One editor value is applied to every selected row.
      BValue val = (BValue)e.saveValue();
      for (int i=0; i<rows.length; ++i)
      {
        // Only rows whose file actually changed get a fresh type enum. Unchanged rows keep their
        // selected type.
        boolean changed = !rows[i].getCell(colIndex).equals(val);
        rows[i].setCell(colIndex, val);
        if (changed)
        {
          // The enum lists the file's type names with ordinal 0 selected, or is
          // BDynamicEnum.DEFAULT if the file cannot be decoded.
          BDynamicEnum de = getTypeEnum( (BOrd)val );
          rows[i].setCell(mgr.colNvTyp, de);
          if ( xeditor != null ) xeditor.loadValue( de );
        }
      }
    }
  }

  // Static, so it is shared by every manager instance. It is null until XTypeCol.toEditor first
  // runs.
  public static BWbEditor xeditor = null; // so we can reset the XType editor based on the type file selection in XmlColumn editor above

  class XTypeCol
    extends LocalColumn
  {
    public XTypeCol()
    {
      super(lexicon.getText("local.xType"), 1);  
    }

    public BValue load(MgrEditRow row)
    {
      return ( (BValue) get(row.getTarget() ) ).newCopy();
    }

    public Object get(Object tgt)
    {
      BOrd ord = getOrd( (BComponent)tgt );  
      // Unmounted targets and those with no LnmlOrd facet show BDynamicEnum.DEFAULT. Otherwise the
      // file's type enum is shown, switched to the stored XType when that tag is in range. For
      // example, types [a, b] with XType b give ordinal 1, and an unknown tag leaves ordinal 0.
      if ( ord == null ) return BDynamicEnum.DEFAULT;
      BDynamicEnum e = getTypeEnum( ord );
      BEnumRange rng = e.getRange();
      String xtyp = getType( (BComponent) tgt );
      if ( rng.isTag( xtyp ) ) e = (BDynamicEnum) rng.get( xtyp );
      return e;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComponent c = (BComponent) row.getTarget(); 
      String xtyp = ((BEnum)value).getTag();
      boolean typeChanged = true;
      if (c.isMounted())
      {
	Property p = c.getPropertyInParent();
	BFacets f = p.getFacets();
        // An empty tag or "0" counts as no type. An existing XType facet is removed, and the
        // method returns before any data is applied.
        if ( xtyp.length() == 0 || xtyp.equals("0") ) 
        {
	  if ( f != null )
	  {
	    if ( f.get( XTYPE ) == null ) return;  
            f = BFacets.makeRemove( f, XTYPE );  
            ((BComponent)c.getParent()).setFacets( p, f );
	  }
          return;
        }
	if ( f == null ) f = BFacets.make( XTYPE, BString.make( xtyp ) );
	else
        {
	  BString xf = (BString) f.get( XTYPE );
	  // When the stored tag already equals the new one, typeChanged turns false so the data below
	  // is not rebuilt.
	  if ( xf != null && xtyp.equals(xf.getString()) ) typeChanged = false; // only change type if not previously set
	  else f = BFacets.make( f, XTYPE, BString.make( xtyp ) );
        }
        ((BComponent)c.getParent()).setFacets( p, f );
      }
      else
      {
	// For an unmounted row XType is merged into the row's pending facets, keeping any LnmlOrd that
	// XmlColumn put there.
	BFacets f = rowFacetHash.get( row );
	if ( f == null ) f = BFacets.make( XTYPE, BString.make( xtyp ) );
        else f = BFacets.make( f, XTYPE, BString.make( xtyp ) );
        rowFacetHash.put( row, f );
      }

      // apply the type to the component now...
      int snvtType = ((BLonSnvtType)row.getCell(((BLocalNvManager)getManager()).colSnvtTyp)).getOrdinal();
      // Data is rebuilt only when no SNVT type is selected (ordinal 0 or below), the tag changed,
      // and the target is a BLonComponent.
      if ( snvtType <= 0 && typeChanged && c instanceof BLonComponent )
      {
        BLonComponent lc = (BLonComponent) c;
	BOrd ord = (BOrd) row.getCell(colXmlFile);
	if ( ord == null || ord.equals( BOrd.DEFAULT) ) return;  
	XLonInterfaceFile xfile = LonXMLReader.decode( ord );
	if ( xfile == null ) return;
	XLonInterfaceFile st = XUtil.getStandard();
	// The standard interface file, when available, is attached to the decoded file under the
	// "standard" attribute before the type is resolved.
	if ( st != null ) xfile.addAttribute( "standard", st );
	XTypeDef xdef = xfile.resolveTypeDef( xtyp );
	if ( xdef == null ) return;
	
	// Existing data is removed only after the type definition resolves, so a failed decode or
	// lookup leaves the current data in place.
	removeAllDataProps( lc );

	lc.setData( xdef.getLonData( xfile ) );
      }
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor e)
    {
      BWbEditor ed = super.toEditor( rows, colIndex, e );
      // Records this editor so XmlColumn.fromEditor can reload it with a new type enum when the
      // file changes.
      xeditor = ed;
      return ed;
    }
  }

  // Returns null for an unmounted component or when no LnmlOrd facet exists.
  private static BOrd getOrd( BComponent c )
  {
    if (!c.isMounted()) return null;
    Property p = c.getPropertyInParent();
    BFacets f = p.getFacets();
    if ( f != null )
    {
      BString lnml = (BString) f.get( LNML_ORD);
      if ( lnml != null ) return BOrd.make( lnml.getString() );  
    }
    return null;
  }

  private static String getType( BComponent c )
  {
    if (!c.isMounted()) return null;
    Property p = c.getPropertyInParent();
    BFacets f = p.getFacets();
    if ( f != null )
    {
      BString xtyp = (BString) f.get( XTYPE );
      if ( xtyp != null ) return xtyp.getString();  
    }
    return null;
  }

  // Tags are collected depth-first: the file's own types, then each import's types. For example,
  // types T1 and T2 with an import defining T3 give [T1, T2, T3], with T1 selected.
  private static BDynamicEnum getTypeEnum( BOrd xmlOrd )
  {
    XLonInterfaceFile root = LonXMLReader.decode( xmlOrd );
    if (root == null) return BDynamicEnum.DEFAULT;

    Array<String> aTag = new Array<String>(String.class);
    scanTypeEnum( root, aTag );

    String[] s = aTag.trim();
    
    BEnumRange er = BEnumRange.make(s);
    BDynamicEnum e = BDynamicEnum.make(0, er);
    return e;
  }
    
  private static void scanTypeEnum( XLonInterfaceFile root, Array<String> aTag )
  {
    Vector<XTypeDef> types = root.types;
    for( int i=0; i<types.size(); i++ )
    {
      String xtyp = types.elementAt(i).getName();
      aTag.add( xtyp );
    }

    Vector<XLonInterfaceFile> imports = root.imports;
    for( int i=0; i<imports.size(); i++ )
    {
      XLonInterfaceFile xfile = imports.elementAt(i);
      scanTypeEnum( xfile, aTag );
    }
  }
    
  // Facet keys shared by the XmlColumn, XTypeCol and SnvtTypeCol read and write paths.
  private static String LNML_ORD = "LnmlOrd";
  private static String XTYPE = "XType";
  
////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////
  static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLocalNvManager.class);

  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colNvSum = new MgrColumn.ToString( lexicon.getText("manager.summary"), 0 ) ;
  MgrColumn colNvNdx = new NvIndexCol();
  MgrColumn colNvDir = new NvDirectionCol();
  MgrColumn colSelector = new MgrColumn.PropPath( new Property[] { BLocalNv.nvConfigData, BNvConfigData.selector }, 2 );
  MgrColumn colSnvtTyp = new SnvtTypeCol();
  MgrColumn colSelfDoc = new SelfDocCol();
  MgrColumn colXmlFile = new XmlColumn();
  MgrColumn colNvTyp   = new XTypeCol();

  // Table column order. SnvtTypeCol, XmlColumn and XTypeCol reach other columns through the
  // colXmlFile, colNvTyp and colSnvtTyp fields rather than by position.
  MgrColumn[] cols =
    {
      colName,
      colNvSum,
      colNvNdx,
      colNvDir,
      colSelector,
      colSnvtTyp, 
      colSelfDoc,  
      colXmlFile, 
      colNvTyp,  
    };
}
