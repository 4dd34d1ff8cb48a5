package com.tridium.bql.collection;

import com.tridium.bql.BSelect;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.expression.BAggregateFunction;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.util.BqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAggregateTable will perform all aggregate functions on
 * the data, grouping rows by the non-aggregate expressions.
 * It is intended to work in a chain after a column
 * select and filter have been called.
 */
@NiagaraType
public class BAggregateTable
  extends BObject
  implements BIRandomAccessTable<BIObject> {

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAggregateTable.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BAggregateTable(BITable<? extends BIObject> inner, BSelect query, Context cx) {
		context = cx;
    this.query = query;
    this.engine = query.getExprEngine();
		// The whole inner table is read and aggregated eagerly, here in the constructor.
		load(inner);
  }

	////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////

	public BITable<? extends BIObject> filter(IFilter filter) {
		// This replaces this table's rows in place and returns this table, not a copy.
		ArrayList<Row<? extends BIObject>> filtered = new ArrayList<Row<? extends BIObject>>(list.size());
		for (int i = 0; i < list.size(); i++) {
			if (filter.accept(list.get(i)))
				filtered.add(list.get(i));
		}
		list = filtered;
		return this;
	}
	
	@Override
	public TableCursor<BIObject> cursor() {
    return new AggregateTableCursor(this, context);
  }
  
  @Override
  public Row<BIObject> get(int row) {
    return new BqlRow<BIObject>(this, (BIObject)list.get(row).rowObject());
  }
  
  public int size() {
    return list.size();
  }

  @Override
  public ColumnList getColumns() {
    // Columns are cached on first use. With grouping they come from the common base type of the
    // group rows; with aggregates only, the list is empty.
    if (columns == null)
      if (groupby.length > 0) {
        TypeColumnList typeColumns = new TypeColumnList(baseType, null);
        columns = new BqlColumnList(typeColumns.list());
      }
      else
        columns = new BqlColumnList();
    return columns;
  }

	public int getFlags(int row, Column column) {
		BObject o = (BObject)list.get(row).rowObject();
		return ((BqlColumn)column).getFlags(o);
	}

	public BFacets getFacets(int row, Column column) {
		BObject o = (BObject)list.get(row).rowObject();
		return ((BqlColumn)column).getFacets(o);
	}

	@Override
	public BFacets getTableFacets() {
		return BFacets.NULL;
	}
	
	////////////////////////////////////////////////////////////////
	// Private Methods
	////////////////////////////////////////////////////////////////

 	private void load(BITable<? extends BIObject> inner) {
		// Must run first: the group-by list it builds decides isOnlyAggregates below.
		flatten();

    boolean isOnlyAggregates = groupby.length == 0;
		list = new ArrayList<Row<? extends BIObject>>(16);
		baseType = null;
		BObject prototype = null;
		
		Context cursorContext;
		try (TableCursor<? extends BIObject> c = inner.cursor()) {
		  HashMap groupByMap = new HashMap();
      while(c.next()) {
        // The row is copied because it is kept after the cursor moves on.
        Row<? extends BIObject> row = c.row().safeCopy();
        BObject o = (BObject)row.rowObject();

        // if there are only aggregates, sneak in the first row as a prototype (in order to get
        // the right columns to show up).  otherwise, perform a group-by HashMap search
        if (isOnlyAggregates) {
          // With aggregates only, the first row is the single output row, and every row
          // accumulates into it. Empty input gives an empty table.
          if (list.isEmpty()) {
            prototype = o;
            list.add(row);
          }
        }
        else if ((prototype = findPrototype(o, groupByMap)) == o) {
          updateType(o.getType());
          list.add(row);
        }
				// Every row is accumulated into its group's prototype, including the prototype's
				// own row.
				doAggregation(prototype, o);
      }
			cursorContext = c.getContext();
		}

		// process having clause
		if (query.hasHaving()) {
			BExpression havingExpr = query.getHaving().getHavingExpr();
			// Having is tested on the output rows after all accumulation, so aggregates are final.
			// A null or non-TRUE result drops the group.
			ArrayList<Row<? extends BIObject>> filtered = new ArrayList<Row<? extends BIObject>>(list.size() / 2);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BObject o = (BObject) list.get(i).rowObject();
				BObject result = engine.evaluate(havingExpr, o, context);
				if (result != null && !result.isNull() && BBoolean.TRUE.equals(result))
					filtered.add(list.get(i));
			}
			list = filtered;
		}
		
		// baseType could still be null if there is no data
		if (baseType == null)
			baseType = BObject.TYPE;

		// calculate cursor's context in case we've resolved aggregate functions
		context = BqlUtil.mergeCursorContextFacets(context, cursorContext);
  }

	private void flatten() {
		Array<BExpression> groupby = new Array<BExpression>(BExpression.class);
		Array<BExpression> aggs = new Array<BExpression>(BExpression.class);
		
		// update projection columns
		if (query.hasProjection()) {
			BProjectionColumn[] cols = query.getProjection().getProjectionColumns();
			for (int i = 0; i < cols.length; i++) {
				flatten(cols[i].getColumnExpression(), groupby, aggs, true);
			}
		}
		// update having clause
		if (query.hasHaving()) {
			flatten(query.getHaving().getHavingExpr(), groupby, aggs, true);
		}
		// update order by clause
		if (query.hasOrdering()) {
			BOrderByColumn[] cols = query.getOrdering().getOrderByColumns();
			for (int i = 0; i < cols.length; i++) {
				// Simple order-by columns add no group-by or aggregate terms.
				if (!ExprUtil.isSimple(cols[i].getColumnExpression()))
					flatten(cols[i].getColumnExpression(), groupby, aggs, true);
			}
		}
		
		// trim arrays
		this.groupby = (BExpression[])groupby.trim();
		this.aggregates = (BExpression[])aggs.trim();
	}
	
	private void flatten(BExpression expr, Array<BExpression> groupby, Array<BExpression> aggs, boolean root) {

		// if constant -> nothing to flatten
		if (ExprUtil.isConstant(expr))
			return;
		
		// if not an aggregate and at the root, assume group by column
		if (root && !ExprUtil.isAggregateExpr(expr)) {
			addIfUnique(expr, groupby);
			return;
		}

		// if aggregate, add to the aggregates list and don't recurse further
		if (ExprUtil.isAggregateFunction(expr)) {
			// Aggregates are not searched further; nested fields inside them never become group
			// keys.
			aggs.add(expr);
		}
		// if unary operator, recurse on its operand and not root
		else if (ExprUtil.isUnary(expr)) {
			flatten(((BUnaryExpression)expr).operand(), groupby, aggs, false);
		}
		// if binary operator, recurse on lhs and rhs and not root
		else if (ExprUtil.isBinary(expr)) {
			BBinaryExpression b = (BBinaryExpression)expr;
			flatten(b.lhs(), groupby, aggs, false);
			flatten(b.rhs(), groupby, aggs, false);
		}
		// if field and not aggregate, add to group by list
		else if (ExprUtil.isField(expr)) {
			addIfUnique(expr, groupby);
		}
	}
	
	/**
	 * Checks for string equivalency for the input expression.
	 */
	private void addIfUnique(BExpression e, Array<BExpression> arr) {
		// Duplicates are detected by expression text, so differently written but equivalent
		// expressions both stay.
		String eStr = ExprUtil.toExprStr(e);
		int size = arr.size();
		for (int i = 0; i < size; i++) {
			if (eStr.equals(ExprUtil.toExprStr((BExpression) arr.get(i))))
				return;
		}
		arr.add(e);
	}

	/**
	 * Walks nested maps keyed by the group by values of the object; the
	 * first object seen for each distinct group becomes its prototype.
	 */
	private BObject findPrototype(BObject o, HashMap groupByMap) {
		HashMap currentMap = groupByMap;
		boolean isDistinct = false;
		for (int i = 0; i < groupby.length; i++) {
			BObject result = engine.evaluate(groupby[i], o, context);
			// There is one map level per group-by expression, keyed by the evaluated values'
			// equals and hashCode. With keys [a, b] and rows (1,2), (1,3), (1,2), the third row
			// finds the first row's prototype.
			if (!currentMap.containsKey(result)) {
				currentMap.put(result, new HashMap());
				isDistinct = true;
			}
			currentMap = (HashMap) currentMap.get(result);
		}
		if (isDistinct) {
			// The prototype is stored under a string key in the innermost map, beside no value
			// keys.
			currentMap.put("prototype", o);
		}
		return (BObject) currentMap.get("prototype");
	}

	private void doAggregation(BObject prototype, BObject actual) {
		for (int f = 0; f < aggregates.length; f++) {
			((BAggregateFunction) aggregates[f]).accumulate(prototype, actual, engine, context);
		}
	}

	private void updateType(Type newType) {
		if (baseType == null) {
			baseType = newType;
			return;
		}
		else if (baseType == newType)
			return;
		// This widens to the nearest common supertype, stopping at BObject.
		while (baseType != BObject.TYPE && !newType.is(baseType)) {
			baseType = baseType.getSuperType();
		}
	}
  
  ////////////////////////////////////////////////////////////////
  // Private classes
  ////////////////////////////////////////////////////////////////
  
  private class AggregateTableCursor extends AbstractTableCursor<BIObject> {

    public AggregateTableCursor(BAggregateTable table, Context cx) {
      super(table);
      this.cx = cx;
      // The size is captured once; a later filter call is not seen by an existing cursor.
      size = table.size();
    }

    @Override
    public Context getContext() {
    	return cx;
    }
    
    /**
     * Starting from -1, the first advance lands on row 0. After the end, currentRow stays at size.
     */
    public boolean advanceCursor() {
      if (currentRow < size)
        currentRow++;
      return currentRow < size;
    }
    
    @Override
    public Row<BIObject> row() {
      return ((BAggregateTable)getTable()).get(currentRow);
    }
    
    final Context cx;
    final int size;
    
    int currentRow = -1;
    
  }

  ////////////////////////////////////////////////////////////////
  // private fields
  ////////////////////////////////////////////////////////////////
  
	private BqlColumnList columns; 	// cached column list
	private Context context;
  private ArrayList<Row<? extends BIObject>> list;
	private Type baseType;
	private BExpression[] groupby;
	private BExpression[] aggregates;
  private BSelect query;
  private ExprEngine engine;
  
}
