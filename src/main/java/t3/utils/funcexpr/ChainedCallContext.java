/*
 * Alternative node built from an existing CallBaseNode rather than from a parent and invoking
 * state. It offers lookups of the first terminal of token types 84, 7, 8 and 119, and of the first
 * child of each node type. It dispatches to the chained-call callbacks of RuleListener and
 * RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * getRuleIndex is not overridden here, so the rule index is whatever CallBaseNode reports.
 */
public class ChainedCallContext extends CallBaseNode
{
	public TerminalNode getArrow(){
		return getToken(84, 0);
	}
	public TerminalNode getOpenParen(){
		return getToken(7, 0);
	}
	public NameNode getArguments(){
		return (NameNode)getRuleContext(NameNode.class,0);
	}
	public OperandNode getOperand(){
		return (OperandNode)getRuleContext(OperandNode.class,0);
	}
	public TerminalNode getCloseParen(){
		return getToken(8, 0);
	}
	public ModifierNode getModifier(){
		return (ModifierNode)getRuleContext(ModifierNode.class,0);
	}
	public PrimaryNode getPrimary(){
		return (PrimaryNode)getRuleContext(PrimaryNode.class,0);
	}
	public ExprNode getExpression(){
		return (ExprNode)getRuleContext(ExprNode.class,0);
	}
	public TerminalNode getDot(){
		return getToken(119, 0);
	}
	/**
	 * Position and tree links come only from the base passed to inheritFrom; this class adds no
	 * state of its own.
	 */
	public ChainedCallContext(CallBaseNode base)
	{
		this.inheritFrom(base);
	}
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterChainedCall(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitChainedCall(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitChainedCallContext(this);
		else return visitor.visitChildren(this);
	}
}
