/*
 * Parse-tree node for rule index 15 that pairs an ExprNode child with a TypeNode child;
 * RuleListener instances get enterChain and exitChain, RuleVisitor instances get
 * visitChainContext, and all others fall through to the default behaviour.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ChainContext extends ParserRuleContext
{
	public ExprNode getLeft(){
		// Index 0 in both getters counts only children of the requested class, so left and right
		// are found by type rather than by their position among the children.
		return (ExprNode)getRuleContext(ExprNode.class,0);
	}
	public TypeNode getRight(){
		return (TypeNode)getRuleContext(TypeNode.class,0);
	}
	public ChainContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 15; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterChain(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitChain(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitChainContext(this);
		else return visitor.visitChildren(this);
	}
}
