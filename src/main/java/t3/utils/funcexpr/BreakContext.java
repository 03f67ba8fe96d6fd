/*
 * Parse-tree node for rule index 52 that exposes the first terminal of token type 17 and an
 * optional PrimaryNode child, and routes listener and visitor dispatch to the break callbacks of
 * RuleListener and RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BreakContext extends ParserRuleContext
{
	public TerminalNode getBreakToken(){
		return getToken(17, 0);
	}
	public PrimaryNode getLabel(){
		// Returns null when no PrimaryNode child was parsed.
		return (PrimaryNode)getRuleContext(PrimaryNode.class,0);
	}
	public BreakContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 52; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBreak(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBreak(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		// A visitor that is not a RuleVisitor falls back to visiting the children, so its result
		// is whatever its visitChildren aggregate yields.
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitBreakContext(this);
		else return visitor.visitChildren(this);
	}
}
