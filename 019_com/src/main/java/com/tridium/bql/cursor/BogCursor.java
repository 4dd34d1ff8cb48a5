package com.tridium.bql.cursor;

import com.tridium.bql.util.BqlUtil;

import java.util.Stack;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * SlotCursor that walks the property tree below a root, depth first,
 * returning only the values that match the requested types.
 */
public class BogCursor
  implements SlotCursor<Slot>
{
  /***************************************************************************
   * Constructors
   **************************************************************************/

  /**
   * Initializing constructor.
   * @param root a starting point for the cursor.
   * @param context execution context.
   */
  public BogCursor( BComponent root, Context context )
  {
    // Walks the whole tree with no type filter, so the filter falls back to components only.
    this( root, ALL, null, false, context );
  }

  /**
   * Initializing constructor.
   * @param root
   * root of the target (cursor) to iterate.
   * @param depth
   * the number of levels below root to recurse. Zero (0) yields nothing,
   * one (1) yields the direct properties of root, and <code>ALL</code> will
   * return all properties in the root hierarchy.
   * @param returnTypes
   * a filter for returned elements.
   * @param stop
   * if true, the cursor does not descend into a value that was returned.
   * @param context execution context.
   */
  public BogCursor( BComplex root, int depth, Type[] returnTypes, boolean stop, Context context )
  {
    this.root = root;
    this.depth = depth;
    // A null or empty filter means components only; isMatch never sees an empty array, so the
    // cursor always has something to match.
    this.returnTypes = (( returnTypes == null ) || ( returnTypes.length == 0 ))? new Type[] { BComponent.TYPE } : returnTypes;
    this.stop = stop;
    this.context = context;
    this.componentOnly = true;

    // componentOnly holds only when every filter type is a component type, so nextImpl can skip
    // non-component slots. One non-component type, such as a plain BValue type, makes it walk
    // every property.
    for ( int i = 0; i < this.returnTypes.length; i++ )
      if ( !this.returnTypes[ i ].is( BComponent.TYPE ) )
      {
        this.componentOnly = false;
        break;
      }
  }

  /***************************************************************************
   * Public Methods.
   **************************************************************************/

  /**
   * Get execution context.
   *
   * @return execution context.
   */
  public Context getContext() { return this.context; }

  /**
   * Get the root of this cursor.
   *
   * @return the root of this cursor.
   */
  public BComplex root() {  return root; }

  /**
   * Get the target of this cursor. This method may
   * be safely called if and only if the previous call
   * to {@link #next next} returned true.
   *
   * @return Current cursor position.
   */
  public BObject target() {  return current.target(); }

  /**
   * {@inheritDoc}
   */
  public boolean next() {  return next( returnTypes ); }
  /**
   * Only returns slots whose type access code is 7; all other slots matched by the type filter are
   * skipped.
   */
  public boolean nextObject() {
    while ( next( returnTypes ) )
      if ( getTypeAccess() == 7 )
        return true;
      return false; 
  }
  public boolean nextComponent() {
    while ( next( returnTypes ) )
      if ( get().isComponent() )
        return true;
    return false;
  }

  /**
   * {@inheritDoc}
   *
   * @param cls
   * a class that the returned value must be an instance of.
   */
  public boolean next( final Class<?> cls )
  {
    while ( next( returnTypes ) )
    {
      final BObject o = get();
      if ( cls.isInstance( o ) )
        return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   *
   * @param returnTypes
   * an array of types to use when deciding if the target being
   * walked should be returned.
   */
  public boolean next( Type[] returnTypes )
  {
    // Values excluded by BqlUtil are still walked through, since nextImpl may descend into them,
    // but they are never returned.
    while ( nextImpl() )
    {
      BObject o = get();
      if ( !BqlUtil.excludeFromResults( o ) )
        if ( isMatch( o, returnTypes ) )
        {
          // Marks the returned value so the next nextImpl call does not descend into it. The flag
          // lasts for one step only.
          if ( stop )
            stopped = true;
          return true;
        }
    }

    return false;
  }
  /**
   * Moves to the next slot in depth-first order and returns false once the tree is used up. On the
   * first call it opens the root's own property cursor, which counts as level 0.
   */
  private boolean nextImpl()
  {
    // if the depth is 0, we can return nothing
    if ( depth == 0 )
      return false;

  	// if we don't have current yet, create it now
    if ( current == null )
    {
      // if our root doesn't have any properties, they can't be surfaced
      if ( !root.isComplex() )
        return false;

      current = root.asComplex().getProperties();
      if( componentOnly )
        return current.nextComponent();
      else
        return current.next();
    }

    BComplex newRoot = null;
    SlotCursor newRootProps = null;
    boolean hasProps = false;

    // first look to see if the current entry is a BComplex itself
    if( ( !stopped ) && ( ( currentDepth + 1 ) < depth ) &&
        ( componentOnly ? current.get().isComponent() : current.get().isComplex() ) )
    {
      newRoot = ( BComplex ) current.get();
      // then we try to get cursor over its properties
      newRootProps = null;
      newRootProps = newRoot.getProperties();
      if( componentOnly )
      {
        // Advancing the child cursor here places it on its first slot. This is why the push below
        // can return true at once, without a second advance.
        if ( newRootProps.nextComponent() )
          hasProps = true;
      }
      else
      {
        if ( newRootProps.next() )
          hasProps = true;
      }
    }
    // clear the stop flag for the next step
    stopped = false;

    // now, if hasProps is set, then we found that the current
    // node has props, which means we need to walk deeper into the tree
    if( hasProps )
    {
      // The parent cursor is pushed while still positioned on the child it descended into. After
      // the pop, the loop below advances it past that child.
      currentDepth++;
      if ( nodeStack == null ) nodeStack = new Stack();
      nodeStack.push( current );
      current = newRootProps;
      return true;
    }
    else
    {
      // otherwise, this node didn't have any sub props. just move the the
      // current cursor down the list. if we're at the end of the cursor,
      // then pop back to the previous depth. if we find another sub
      // property, break out to recheck the new node. if we run completely
      // out of properties, we're finished.
      for(;;)
      {
        if( componentOnly ? current.nextComponent() : current.next() )
          return true;
        // An empty or missing stack means the root cursor is used up, so the walk is over.
        if( !( ( nodeStack != null ) && ( !nodeStack.empty() ) ) )
          return false;
        current = ( SlotCursor ) nodeStack.pop();
        currentDepth--;
      }
    }
  }

  private boolean isMatch( BObject o, Type[] types )
  {
    for( int i = 0; i < types.length; i++ )
      if( o.getType().is( types[ i ] ) )
        return true;
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public Slot slot() {  return ( Slot )current.slot(); }

  /**
   * {@inheritDoc}
   */
  public Property property() {  return current.property(); }

  /**
   * {@inheritDoc}
   */
  public int getTypeAccess() {  return current.getTypeAccess(); }

  /**
   * {@inheritDoc}
   */
  public BValue get() {  return current.get(); }

  /**
   * {@inheritDoc}
   */
  public void close()
  {
    // A depth of 0 makes every later call to nextImpl return false at once.
    depth = 0;
    current = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean getBoolean() {  return current.getBoolean(); }

  /**
   * {@inheritDoc}
   */
  public int getInt() { return current.getInt(); }

  /**
   * {@inheritDoc}
   */
  public long getLong() { return current.getLong(); }

  /**
   * {@inheritDoc}
   */
  public float getFloat() { return current.getFloat(); }

  /**
   * {@inheritDoc}
   */
  public double getDouble() { return current.getDouble(); }

  /**
   * {@inheritDoc}
   */
  public String getString() {  return current.getString(); }

  /**
   * Return the current cursor's action. This method is
   * shorthand for <code>(Action)cursor.slot()</code>.
   */
  public Action action() {   return slot().asAction(); }

  /**
   * Return the current cursor's topic. This method is
   * shorthand for <code>(Topic)cursor.slot()</code>.
   */
  public Topic topic() {  return slot().asTopic(); }

  /***************************************************************************
   * Private Members.
   **************************************************************************/

  private int depth;
  private BComplex root;
  private boolean stopped = false;
  private Type[] returnTypes;
  private SlotCursor<Property> current;
  /**
   * Levels below the root cursor; it matches the size of nodeStack.
   */
  private int currentDepth = 0;
  /**
   * Holds the suspended parent cursors. It is created lazily on the first descent.
   */
  private Stack nodeStack;
  private boolean stop;
  private boolean componentOnly;
  private Context context;

  public static final int ALL = Integer.MAX_VALUE;
}
