// Stand-in for the host framework's parsed expression marker (module absent).
package com.tridium.expressions;

public interface IExpression
{
}
