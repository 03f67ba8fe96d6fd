/*
 * Parse-tree node for rule index 6 whose accessors fetch the first child of each node type
 * (target, operand, operator, both hand sides) or the first terminal of token type 131. A
 * RuleListener walked over it receives enterAssignment and exitAssignment, and a RuleVisitor
 * receives visitAssignmentContext. Any other listener gets no callback from it, and any other
 * visitor just descends into the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext extends ParserRuleContext
{
	public TargetNode getTarget(){
		// Each getRuleContext(type, 0) returns the first child of that class, or null when the
		// parse produced none, so callers must null-check the optional parts.
		return (TargetNode)getRuleContext(TargetNode.class,0);
	}
	public TypeNode getOperand(){
		return (TypeNode)getRuleContext(TypeNode.class,0);
	}
	public OperatorNode getOperator(){
		return (OperatorNode)getRuleContext(OperatorNode.class,0);
	}
	public LeftHandNode getLeftHand(){
		return (LeftHandNode)getRuleContext(LeftHandNode.class,0);
	}
	public RightHandNode getRightHand(){
		return (RightHandNode)getRuleContext(RightHandNode.class,0);
	}
	public TerminalNode getEqualsToken(){
		return getToken(131, 0);
	}
	public AssignmentContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 6; }
	@Override
	public void enterRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAssignment(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAssignment(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor)
	{
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitAssignmentContext(this);
		else return visitor.visitChildren(this);
	}
}
