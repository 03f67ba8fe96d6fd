/*
 * Parse-tree node for rule index 22 with a token of type 78, a LiteralNode value and a token of
 * type 115. RuleListener receives enterReturn and exitReturn, which are distinct from the
 * enterReturnStatement pair used by ReturnContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReturnContext2 extends ParserRuleContext
{
	public TerminalNode getKeyword(){
		return getToken(78, 0);
	}
	public LiteralNode getValue(){
		// Returns null when no LiteralNode child is present, so handlers must check the result
		// before reading the value.
		return (LiteralNode)getRuleContext(LiteralNode.class,0);
	}
	public TerminalNode getSemicolon(){
		return getToken(115, 0);
	}
	public ReturnContext2(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 22; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterReturn(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitReturn(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitReturnContext2(this);
		else return visitor.visitChildren(this);
	}
}
