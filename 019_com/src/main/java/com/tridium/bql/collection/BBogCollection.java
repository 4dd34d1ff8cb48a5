/*
 * Holds the settings for a recursive walk from a root target and exposes the objects found as a
 * table. The constructors only store the root, depth, return types and stop flag, and compute the
 * column list once from the common supertype of the return types. Each call to cursor builds a
 * fresh BogCursor over the root's complex with those settings, so no walk happens until a cursor
 * is advanced. Rows are built from whatever object the cursor currently points at.
 */
package com.tridium.bql.collection;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.util.ClassUtil;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AccessSlotCursor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table of the objects found by walking a component tree in bog order.
 */
@NiagaraType
public class BBogCollection
  extends BObject
  implements BITable<BIObject> {

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogCollection.class);

  /**
   * Same value as Integer.MAX_VALUE, which the one-argument constructor passes as its depth.
   */
  public static final int ALL = 2147483647;

  private final OrdTarget root;
  private final int depth;
  private final Type[] returnTypes;
  private final boolean stop;
  private final TypeColumnList columns;
  
  /**
   * Defaults to an unbounded depth, BComponent as the only return type, and stop set to false.
   */
  public BBogCollection(OrdTarget root) {
    this(root, Integer.MAX_VALUE, BComponent.TYPE, false);
  }
  
  public BBogCollection(OrdTarget root, int depth) {
    this(root, depth, BComponent.TYPE, false);
  }
 
  /**
   * Wraps the single type in a one-element array so all settings flow into the main constructor.
   */
  public BBogCollection(OrdTarget root, int depth, Type types, boolean stop) {
    this(root, depth, new Type[] { types }, stop);
  }
  
  /**
   * Constructor.  A bog collection stores the root of a bog recursion
   * and depth, so that future querying operations will be able to
   * determine their recursive results.  The columns list is populated 
   * by the common supertype of the returnTypes array.
   */
  public BBogCollection(OrdTarget root, int depth, Type[] returnTypes, boolean stop) {
    this.root = root;
    this.depth = depth;
    this.returnTypes = returnTypes;
    this.stop = stop;
    // Computed once here; getColumns hands back this same instance for every call.
    this.columns = new TypeColumnList(ClassUtil.getCommonSuperType(returnTypes), root);
  }
  
  ////////////////////////////////////////////////////////////////
  // Interface
  ////////////////////////////////////////////////////////////////

  @Override
  public TableCursor<BIObject> cursor() {
    // A new cursor per call means each iteration restarts the walk from the root.
    return new AbstractTableCursor<BIObject>(this) {
    	private final SlotCursor<Slot> slotCursor;
    	
    	{
	    	BogCursor bog = new BogCursor(
	    			root.get().asComplex(), 
	    			depth, 
	    			returnTypes, 
	    			stop, 
	    			root);
	    	
	    	// enforce read security
	    	if (root != null && root.getUser() != null)
	    		slotCursor = (SlotCursor)AccessSlotCursor.make(bog, root);
	    	else
	    		slotCursor = bog;
    	}
    	
			protected boolean advanceCursor() {
				return slotCursor.next();
			}

			@Override
			public Row<BIObject> row() {
				// Wraps the current object of the slot cursor, so it is meaningful only after
				// advanceCursor has returned true.
				return new BqlRow<BIObject>(getTable(), (BIObject)slotCursor.get());
			}
    };
  }
  
  @Override
  public ColumnList getColumns() {
  	return columns;
  }
  
 	@Override
 	public BFacets getTableFacets() {
 		return BFacets.NULL;
 	}

}
