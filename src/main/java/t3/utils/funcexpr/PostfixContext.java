/*
 * Alternative of PrimaryNode created by copying a base PrimaryNode. It exposes tokens of types
 * 117, 7 and 8 plus a nested PrimaryNode, and dispatches to the postfix callbacks.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PostfixContext extends PrimaryNode
{
	public TerminalNode getIncrementToken(){
		return getToken(117, 0);
	}
	public TerminalNode getOpenParen(){
		return getToken(7, 0);
	}
	public PrimaryNode getPrimary(){
		// getRuleContext searches only direct children, so this returns the nested primary and
		// never this node itself, even though this node is also a PrimaryNode.
		return (PrimaryNode)getRuleContext(PrimaryNode.class,0);
	}
	public TerminalNode getCloseParen(){
		return getToken(8, 0);
	}
	public PostfixContext(PrimaryNode base)
	{
		this.inheritFrom(base);
	}
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterPostfix(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitPostfix(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitPostfixContext(this);
		else return visitor.visitChildren(this);
	}
}
