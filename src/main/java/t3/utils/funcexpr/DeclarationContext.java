/*
 * Parse-tree node for rule index 49 with accessors for six child node types and four token types,
 * each returning the first match or null. Walking it with a RuleListener fires enterDeclaration
 * before its children are walked and exitDeclaration after them.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclarationContext extends ParserRuleContext
{
	public CallNode getType(){
		return (CallNode)getRuleContext(CallNode.class,0);
	}
	public TerminalNode getOpenParen(){
		return getToken(7, 0);
	}
	public TerminalNode getCloseParen(){
		return getToken(8, 0);
	}
	public ValueNode getInitializer(){
		return (ValueNode)getRuleContext(ValueNode.class,0);
	}
	/**
	 * getToken(25, 0) returns only the first such token; any later ones need getTokens(25) or the
	 * raw children list.
	 */
	public TerminalNode getComma(){
		return getToken(25, 0);
	}
	public TerminalNode getSemicolonToken(){
		return getToken(30, 0);
	}
	/**
	 * The returned type follows the child's class, not the getter name, so getName yields a
	 * ListNode.
	 */
	public ListNode getName(){
		return (ListNode)getRuleContext(ListNode.class,0);
	}
	public BodyNode getDimensions(){
		return (BodyNode)getRuleContext(BodyNode.class,0);
	}
	public TailNode getModifiers(){
		return (TailNode)getRuleContext(TailNode.class,0);
	}
	public DeclarationContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 49; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDeclaration(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDeclaration(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitDeclarationContext(this);
		else return visitor.visitChildren(this);
	}
}
