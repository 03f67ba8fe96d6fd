/*
 * Parse-tree node for rule index 3 that may hold a token of type 9, a token of type 11 and an
 * ArgListNode body. Its enter, exit and accept methods route to the optional-token callbacks only
 * when the listener or visitor is a RuleListener or RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OptionalTokenContext extends ParserRuleContext
{
	/**
	 * The open and close getters return null independently, so a missing token of one type says
	 * nothing about whether the other is present.
	 */
	public TerminalNode getOpenToken(){
		return getToken(9, 0);
	}
	public TerminalNode getCloseToken(){
		return getToken(11, 0);
	}
	public ArgListNode getBody(){
		return (ArgListNode)getRuleContext(ArgListNode.class,0);
	}
	public OptionalTokenContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 3; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterOptionalToken(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitOptionalToken(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitOptionalTokenContext(this);
		else return visitor.visitChildren(this);
	}
}
