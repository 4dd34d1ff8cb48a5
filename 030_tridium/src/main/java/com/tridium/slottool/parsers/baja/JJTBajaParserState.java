package com.tridium.slottool.parsers.baja;

import java.util.Stack;

/**
 * Node stack used while building the tree; marks record where each open node scope starts on the
 * stack.
 */
class JJTBajaParserState
{
  private Stack nodes;
  private Stack marks;

  /**
   * sp mirrors nodes.size(), and mk is the stack depth when the innermost open scope began.
   */
  private int sp;        // number of nodes on stack
  private int mk;        // current mark
  private boolean node_created;

  JJTBajaParserState()
  {
    nodes = new Stack();
    marks = new Stack();
    sp = 0;
    mk = 0;
  }

  /* Determines whether the current node was actually closed and
     pushed.  This should only be called in the final user action of a
     node scope.  */
  boolean nodeCreated() {
    return node_created;
  }

  /* Call this to reinitialize the node stack. */
  void reset()
  {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
  }

  /* Returns the root node of the AST.  It only makes sense to call
     this after a successful parse. */
  Node rootNode() {
    // The root is at the bottom of the stack; an empty stack makes this throw.
    return (Node)nodes.elementAt(0);
  }

  /* Pushes a node on to the stack. */
  void pushNode(Node n)
  {
    nodes.push(n);
    ++sp;
  }

  /* Returns the node on the top of the stack, and remove it from the
     stack.  */
  Node popNode() {
    // Popping below the current mark leaves that scope, so the enclosing mark is restored.
    if (--sp < mk) {
      mk = ((Integer)marks.pop()).intValue();
    }
    return (Node)nodes.pop();
  }

  /* Returns the node currently on the top of the stack. */
  Node peekNode() {
    return (Node)nodes.peek();
  }

  /* Returns the number of children on the stack in the current node
     scope. */
  int nodeArity()
  {
    // Counts only nodes pushed since the current scope was opened.
    return sp - mk;
  }


  /**
   * Discards every node pushed in the current scope along with its mark, for example when that
   * scope failed.
   */
  void clearNodeScope(Node n)
  {
    while (sp > mk)
      popNode();

    mk = ((Integer)marks.pop()).intValue();
  }

  void openNodeScope(Node n)
  {
    // Saves the outer mark so closing this scope can restore it.
    marks.push(new Integer(mk));
    mk = sp;
    n.jjtOpen();
  }

  /* A definite node is constructed from a specified number of
     children.  That number of nodes are popped from the stack and
     made the children of the definite node.  Then the definite node
     is pushed on to the stack. */
  void closeNodeScope(Node n, int num)
  {
    // The mark is restored before popping, so popNode only restores further marks when num reaches
    // into outer scopes.
    mk = ((Integer)marks.pop()).intValue();

    // Children come off the stack last-first and num counts down, so each child is stored at its
    // source position.
    while (num-- > 0) 
    {
      Node c = popNode();
      c.jjtSetParent(n);
      n.jjtAddChild(c, num);
    }

    n.jjtClose();
    pushNode(n);
    node_created = true;
  }

  /* A conditional node is constructed if its condition is true.  All
     the nodes that have been pushed since the node was opened are
     made children of the conditional node, which is then pushed
     on to the stack.  If the condition is false the node is not
     constructed and they are left on the stack. */
  void closeNodeScope(Node n, boolean condition)
  {
    if (condition)
    {
      // Arity has to be read before the mark is popped, because afterwards it measures against the
      // outer scope.
      int a = nodeArity();
      mk = ((Integer)marks.pop()).intValue();

      while (a-- > 0) {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }

      n.jjtClose();
      pushNode(n);
      node_created = true;
    }
    else {
      // With a false condition the children stay on the stack and end up belonging to the
      // enclosing scope.
      mk = ((Integer)marks.pop()).intValue();
      node_created = false;
    }
  }
}
