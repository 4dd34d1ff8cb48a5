/*
 * Rewrites a boolean query expression tree into conjunctive or disjunctive normal form by running
 * it through a fixed chain of tree-rebuilding transformers. NotEqual turns each not-equal node
 * into a negated equality, NegativeNormal pushes negations down to the leaves, and JunctiveNormal
 * distributes one connective over the other. Each transformer walks the tree recursively and
 * returns freshly built nodes, with leaves returned through newExprCopy rather than as the input
 * objects. The four transformer instances are static, shared by every call, and hold only final
 * fields.
 */
package com.tridium.bql.expression;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.Constants;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.compiler.ExprUtil;
import com.tridium.bql.query.BqlVisitor;

import javax.baja.nre.util.Array;
import javax.baja.query.BExpression;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.query.util.Exprs;

/**
 * This class provides methods to transform a boolean
 * expression into it's Conjunctive Normal Form (CNF)
 * or Disjunctive Normal Form (DNF).
 *
 */
public abstract class NormalForms
{
    /**
     * The order of the stages matters: NE runs first so the negations it creates are then pushed
     * inward by NNF, and NNF runs before CNF so no and/or node is left hidden under a not, where
     * distribution would not reach it.
     */
    public static BExpression cnf( BExpression expr )
    {
        return CNF.transform( NNF.transform( NE.transform( expr ) ) );
    }

    /**
     * Same pipeline as cnf, but the last stage distributes and over or.
     */
    public static BExpression dnf( BExpression expr )
    {
        return DNF.transform( NNF.transform( NE.transform( expr ) ) );
    }

///////////////////
// Transformers
///////////////////

    public abstract static class Transformer implements Constants
    {
        /**
         * Implementations return a new tree and leave the input unchanged; the helpers below call
         * back into transform, so each subclass decides how every child is rewritten.
         */
        public abstract BExpression transform( BExpression expr );

        /**
         * Renders an expression as BQL text through BqlVisitor; used by main to print the input
         * and the result.
         */
        public static String toString( BExpression expr )
        {
            BqlVisitor v = new BqlVisitor();
            v.visit( expr );
            return v.getQueryString();
        }

        /**
         * Default step for binary nodes a subclass does not rewrite: both children are transformed
         * recursively and the node is rebuilt with the same operator.
         */
        protected BExpression transformBinary( BBinaryExpression binary )
        {
            BExpression lhs = transform( binary.lhs() );
            BExpression rhs = transform( binary.rhs() );

            return ExprUtil.tag( Exprs.binary( lhs, binary.op(), rhs ) );
        }

        /**
         * Default step for unary nodes: the operand is transformed and the same operator is
         * wrapped around it again.
         */
        protected BExpression transformUnary( BUnaryExpression unary )
        {
            BExpression e = transform( unary.operand() );
            return ExprUtil.tag( Exprs.unary( unary.op(), e ) );
        }

        /**
         * not, and and or build nodes from OPTYPE_STRINGS indexes 12, 13 and 14, the same ids the
         * transformers compare against getOpId, so nodes built here are recognised on a later
         * pass.
         */
        protected BExpression not( BExpression expr )
        {
            return ExprUtil.tag( Exprs.unary( OPTYPE_STRINGS[12], expr ) );
        }

        protected BExpression eq( BExpression lhs, BExpression rhs )
        {
            return ExprUtil.tag( Exprs.binary( lhs, OPTYPE_STRINGS[5], rhs ) );
        }

        protected BExpression or( BExpression lhs, BExpression rhs )
        {
            return ExprUtil.tag( Exprs.binary( lhs, OPTYPE_STRINGS[14], rhs ) );
        }

        protected BExpression and( BExpression lhs, BExpression rhs )
        {
            return ExprUtil.tag( Exprs.binary( lhs, OPTYPE_STRINGS[13], rhs ) );
        }
    }

    protected static final class JunctiveNormal extends Transformer
    {
        /**
         * For CNF, or (14) is the operator pushed inward and and (13) is the operator that joins
         * the result; DNF swaps the two, so the same code serves both forms.
         */
        public JunctiveNormal( boolean conjunctive )
        {
            isConjunctive = conjunctive;
            // operator ids: 13 = and, 14 = or
            if( conjunctive )
            {
                distribute = 14;
                junctive = 13;
            }
            else
            {
                distribute = 13;
                junctive = 14;
            }
        }

        @Override
        public BExpression transform( BExpression expr )
        {
            if( ExprUtil.isBinary( expr ) )
            {
                BBinaryExpression binary = ( BBinaryExpression ) expr;
                // Only nodes using the distribute operator are restructured; any other binary node
                // is rebuilt with its children transformed.
                if( ExprUtil.getOpId( binary ) == distribute )
                    return doTransformation( binary );
                else return transformBinary( binary );
            }
            else if( ExprUtil.isUnary( expr ) )
                return transformUnary( ( BUnaryExpression ) expr );
            else return expr.newExprCopy();
        }

        /**
         * Children are normalised first, so each side is already a chain of junctive parts.
         * Example for CNF: (a and b) or c gives left parts [a, b] and right parts [c], which
         * distribute turns into (a or c) and (b or c).
         */
        private BExpression doTransformation( BBinaryExpression binary )
        {
            BExpression left = transform( binary.lhs() );
            BExpression right = transform( binary.rhs() );
            Array<BExpression> leftParts = new Array<>( BExpression.class );
            Array<BExpression> rightParts = new Array<>( BExpression.class );
            getParts( left, leftParts );
            getParts( right, rightParts );

            return distribute( leftParts, rightParts );
        }

        /**
         * Flattens nested junctive nodes into a list of operands, left to right; anything else,
         * including a lone leaf, becomes a single part, so every list has at least one entry.
         */
        private void getParts( BExpression expr, Array<BExpression> parts )
        {
            if( ExprUtil.isBinary( expr ) )
            {
                BBinaryExpression binary = ( BBinaryExpression ) expr;
                if( junctive == ExprUtil.getOpId( binary ) )
                {
                    getParts( binary.lhs(), parts );
                    getParts( binary.rhs(), parts );
                    return;
                }
            }
            parts.add( expr.newExprCopy() );
        }

        /**
         * Builds the cross product of the two part lists: each left part is paired with each right
         * part by the distribute operator, and the pairs are folded left with the junctive
         * operator. With 2 left and 3 right parts this gives six pairs, ((((p0 and p1) and p2) and
         * p3) and p4) and p5 for CNF. The i == 0 && j == 0 test seeds result with the first pair,
         * so result is never null when it is folded.
         */
        private BExpression distribute( Array<BExpression> leftParts, Array<BExpression> rightParts )
        {
            BExpression result = null;
            int lSize = leftParts.size(), rSize = rightParts.size();
            for( int i = 0; i < lSize; i++ )
            {
                BExpression lCurrent = leftParts.get( i );

                for( int j = 0; j < rSize; j++ )
                {
                    BExpression rCurrent = rightParts.get( j );
                    BExpression junc = null;
                    if( junctive == 13 )
                    {
                        junc = or( lCurrent.newExprCopy(), rCurrent.newExprCopy() );
                        if( i == 0 && j == 0 )
                            result = junc;
                        else result = and( result, junc );
                    }
                    else
                    {
                        junc = and( lCurrent.newExprCopy(), rCurrent.newExprCopy() );
                        if( i == 0 && j == 0 )
                            result = junc;
                        else result = or( result, junc );
                    }
                }
            }
            return result;
        }

        protected final boolean isConjunctive;
        protected final int distribute, junctive;
    }

    protected static class NegativeNormal extends Transformer
    {
        public NegativeNormal()
        {
        }

        @Override
        public BExpression transform( BExpression expr )
        {
            // Only not nodes over not, and or or are rewritten; every other node is rebuilt with
            // its children processed.
            if( ExprUtil.isUnary( expr ) )
            {
                BUnaryExpression unary = ( BUnaryExpression ) expr;
                switch( ExprUtil.getOpId( unary ) )
                {
                    // A unary node whose operator id is -1 is rejected with IllegalStateException.
                    case -1:
                        throw new IllegalStateException();

                    case 12: // not
                        int operandId = ExprUtil.getOpId( unary.operand() );
                        // Double negation cancels: not not x becomes the transformed x.
                        if( operandId == 12 )
                            return transform( ( ( BUnaryExpression ) unary.operand() ).operand() );
                        else if( operandId == 13 )
                        {
                            BBinaryExpression and = ( BBinaryExpression ) unary.operand();
                            BExpression a = transform( and.lhs() );
                            BExpression b = transform( and.rhs() );

                            // De Morgan: not (a and b) becomes (not a) or (not b). Wrapping each
                            // side in not and transforming again lets a side that is itself a not,
                            // and or or node be rewritten further.
                            return or( transform( not( a ) ), transform( not( b ) ) );
                        }
                        else if( operandId == 14 )
                        {
                            BBinaryExpression or = ( BBinaryExpression ) unary.operand();
                            BExpression a = transform( or.lhs() );
                            BExpression b = transform( or.rhs() );

                            // De Morgan for or: not (a or b) becomes (not a) and (not b),
                            // processed the same way.
                            return and( transform( not( a ) ), transform( not( b ) ) );
                        }
                        else return transformUnary( unary );

                    default:
                        return transformUnary( unary );
                }
            }
            else if( ExprUtil.isBinary( expr ) )
            {
                return transformBinary( ( BBinaryExpression ) expr );
            }
            else return expr.newExprCopy();
        }
    }

    protected static class NotEqual extends Transformer
    {
        public NotEqual()
        {
        }

        @Override
        public BExpression transform( BExpression expr )
        {
            if( ExprUtil.isBinary( expr ) )
            {
                BBinaryExpression binary = ( BBinaryExpression ) expr;
                switch( ExprUtil.getOpId( binary ) )
                {
                    // a != b becomes not (a = b), with both sides transformed first, so the later
                    // NNF pass only has to deal with not, and and or.
                    case 6: // not equal
                        BExpression lhs = transform( binary.lhs() );
                        BExpression rhs = transform( binary.rhs() );
                        return not( eq( lhs, rhs ) );

                    default:
                        return transformBinary( binary );
                }
            }
            else if( ExprUtil.isUnary( expr ) )
                return transformUnary( ( BUnaryExpression ) expr );
            else return expr.newExprCopy();
        }
    }

///////////////
// Testing
///////////////

    public static void main( String[] args )
    {
        // Test entry point: takes exactly one argument, a BQL expression, and prints it and its
        // CNF; any other argument count does nothing.
        if( args.length != 1 )
            return;

        ExprParser parser = new ExprParser();
        BqlTokenizer tokens = new BqlTokenizer( args[0] );
        BExpression result = parser.parse( tokens );

        System.out.println( "Transforming: " + Transformer.toString( result ) + "\n" );
        System.out.println( "CNF: " + Transformer.toString( cnf( result ) ) );
    }

    private static final Transformer
            NE = new NotEqual(),
            NNF = new NegativeNormal(),
            CNF = new JunctiveNormal( true ),
            DNF = new JunctiveNormal( false );
}
