/*
 * Parse-tree node for rule index 24 exposing a token of type 71, a TypeNode child and a NameNode
 * child. Its enter, exit and accept methods route to the throw callbacks of RuleListener and
 * RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ThrowContext extends ParserRuleContext
{
	public TerminalNode getThrowToken(){
		return getToken(71, 0);
	}
	public TypeNode getOperand(){
		return (TypeNode)getRuleContext(TypeNode.class,0);
	}
	public NameNode getArguments(){
		return (NameNode)getRuleContext(NameNode.class,0);
	}
	public ThrowContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 24; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterThrow(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitThrow(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		// The RuleVisitor branch needs an unchecked cast, because the wildcard visitor type in
		// accept cannot be narrowed to RuleVisitor statically.
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitThrowContext(this);
		else return visitor.visitChildren(this);
	}
}
