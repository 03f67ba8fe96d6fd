/*
 * Parse-tree node for rule index 71 holding any number of type-132 tokens and ItemNode children,
 * with list and indexed accessors for each. It dispatches to the token-list callbacks of
 * RuleListener and RuleVisitor.
 */
package t3.utils.funcexpr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TokenListContext extends ParserRuleContext
{
	/**
	 * getTokens returns an empty list when no such token exists, while TOKEN(i) and getItem(i)
	 * return null for an index past the last match; for example, getItem(2) with two items returns
	 * null.
	 */
	public List<TerminalNode> TOKEN(){ return getTokens(132); }
	public TerminalNode TOKEN(int i){
		return getToken(132, i);
	}
	public List<ItemNode> getItems(){
		return getRuleContexts(ItemNode.class);
	}
	public ItemNode getItem(int i){
		return (ItemNode)getRuleContext(ItemNode.class,i);
	}
	public TokenListContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 71; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTokenList(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTokenList(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitTokenListContext(this);
		else return visitor.visitChildren(this);
	}
}
