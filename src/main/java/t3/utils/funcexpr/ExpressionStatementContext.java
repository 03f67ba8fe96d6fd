/*
 * Parse-tree node for rule index 19 holding an OperandNode child and a TypeNode child. It forwards
 * enter and exit events to a RuleListener and visits to a RuleVisitor, does nothing on enter or
 * exit for other listeners, and visits the children for other visitors.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExpressionStatementContext extends ParserRuleContext
{
	public OperandNode getOperand(){
		return (OperandNode)getRuleContext(OperandNode.class,0);
	}
	/**
	 * Returns the first TypeNode child, or null when there is none.
	 */
	public TypeNode getStatementEnd(){
		return (TypeNode)getRuleContext(TypeNode.class,0);
	}
	public ExpressionStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 19; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterExpressionStatement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitExpressionStatement(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitExpressionStatementContext(this);
		else return visitor.visitChildren(this);
	}
}
