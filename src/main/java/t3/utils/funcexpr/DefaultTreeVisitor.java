/*
 * Supplies a RuleVisitor in which every visit method only descends into the node's children. A
 * subclass can then override just the node types it needs and inherit plain traversal for the
 * rest. Each context's accept passes itself to its method here when the visitor is a RuleVisitor.
 * That method calls visitChildren, which calls accept on each child in order, so control runs
 * depth-first through the tree and results flow back up from the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * AbstractParseTreeVisitor provides visitChildren, defaultResult and aggregateResult. With the
 * inherited defaults, a node with no children yields null, and a node with children yields
 * whatever its last child returned, because each child's result replaces the one before it.
 * Overriding aggregateResult in a subclass changes this for every method below at once.
 */
public class DefaultTreeVisitor extends AbstractParseTreeVisitor implements RuleVisitor {
  @Override public Object visitProgramNode(ProgramNode ctx) { return visitChildren(ctx); }
  @Override public Object visitSourceElementNode(SourceElementNode ctx) { return visitChildren(ctx); }
  /**
   * ReturnContext.getValue returns a node of this type, so when a ReturnContext is visited by
   * default, this method is reached next for that child.
   */
  @Override public Object visitModifierNode(ModifierNode ctx) { return visitChildren(ctx); }
  /**
   * StatementContext.getBody returns this type, so a visited StatementContext leads here for its
   * body child.
   */
  @Override public Object visitOptionalTokenContext(OptionalTokenContext ctx) { return visitChildren(ctx); }
  @Override public Object visitArgListNode(ArgListNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBlockNode(BlockNode ctx) { return visitChildren(ctx); }
  /**
   * This hook is separate from visitAssignContext further down, which AssignContext.accept calls;
   * overriding one has no effect on nodes routed to the other.
   */
  @Override public Object visitAssignmentContext(AssignmentContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLeftHandNode(LeftHandNode ctx) { return visitChildren(ctx); }
  @Override public Object visitRightHandNode(RightHandNode ctx) { return visitChildren(ctx); }
  @Override public Object visitOperatorNode(OperatorNode ctx) { return visitChildren(ctx); }
  @Override public Object visitVariableStatementNode(VariableStatementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitVariableDeclarationNode(VariableDeclarationNode ctx) { return visitChildren(ctx); }
  @Override public Object visitEmptyStatementNode(EmptyStatementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitIfStatementNode(IfStatementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitDoWhileNode(DoWhileNode ctx) { return visitChildren(ctx); }
  @Override public Object visitWhileNode(WhileNode ctx) { return visitChildren(ctx); }
  @Override public Object visitChainContext(ChainContext ctx) { return visitChildren(ctx); }
  @Override public Object visitExprNode(ExprNode ctx) { return visitChildren(ctx); }
  @Override public Object visitForNode(ForNode ctx) { return visitChildren(ctx); }
  @Override public Object visitForInNode(ForInNode ctx) { return visitChildren(ctx); }
  @Override public Object visitExpressionStatementContext(ExpressionStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitContinueNode(ContinueNode ctx) { return visitChildren(ctx); }
  @Override public Object visitWithNode(WithNode ctx) { return visitChildren(ctx); }
  @Override public Object visitSwitchNode(SwitchNode ctx) { return visitChildren(ctx); }
  @Override public Object visitCaseBlockNode(CaseBlockNode ctx) { return visitChildren(ctx); }
  @Override public Object visitCaseClausesNode(CaseClausesNode ctx) { return visitChildren(ctx); }
  @Override public Object visitChainedCallContext(ChainedCallContext ctx) { return visitChildren(ctx); }
  /**
   * ReturnContext.accept lands on visitReturnContext further down, not on this method, so logic
   * for ReturnContext nodes belongs there.
   */
  @Override public Object visitReturnContext2(ReturnContext2 ctx) { return visitChildren(ctx); }
  @Override public Object visitSuffixNode(SuffixNode ctx) { return visitChildren(ctx); }
  @Override public Object visitThrowContext(ThrowContext ctx) { return visitChildren(ctx); }
  @Override public Object visitCaseClauseNode(CaseClauseNode ctx) { return visitChildren(ctx); }
  @Override public Object visitDefaultClauseNode(DefaultClauseNode ctx) { return visitChildren(ctx); }
  @Override public Object visitLabelledNode(LabelledNode ctx) { return visitChildren(ctx); }
  @Override public Object visitTryNode(TryNode ctx) { return visitChildren(ctx); }
  @Override public Object visitCatchNode(CatchNode ctx) { return visitChildren(ctx); }
  @Override public Object visitFinallyNode(FinallyNode ctx) { return visitChildren(ctx); }
  @Override public Object visitDebuggerNode(DebuggerNode ctx) { return visitChildren(ctx); }
  @Override public Object visitFunctionDeclarationNode(FunctionDeclarationNode ctx) { return visitChildren(ctx); }
  /**
   * Reached from ReturnContext.accept. Its children may include the NameNode from getExpr, the
   * return keyword token and the ModifierNode from getValue, each visited in tree order.
   */
  @Override public Object visitReturnContext(ReturnContext ctx) { return visitChildren(ctx); }
  @Override public Object visitClassDeclarationNode(ClassDeclarationNode ctx) { return visitChildren(ctx); }
  @Override public Object visitClassTailNode(ClassTailNode ctx) { return visitChildren(ctx); }
  @Override public Object visitClassElementNode(ClassElementNode ctx) { return visitChildren(ctx); }
  /**
   * Reached from StatementContext.accept; an override can read the keyword token and
   * OptionalTokenContext body through getKeyword and getBody, both null when absent.
   */
  @Override public Object visitStatementContext(StatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitMethodDefinitionNode(MethodDefinitionNode ctx) { return visitChildren(ctx); }
  /**
   * AssignContext.getTarget returns a node of this type, so this method handles the target side of
   * a visited assignment.
   */
  @Override public Object visitAssignTargetNode(AssignTargetNode ctx) { return visitChildren(ctx); }
  @Override public Object visitParameterDefaultNode(ParameterDefaultNode ctx) { return visitChildren(ctx); }
  @Override public Object visitRestParameterNode(RestParameterNode ctx) { return visitChildren(ctx); }
  @Override public Object visitFunctionBodyNode(FunctionBodyNode ctx) { return visitChildren(ctx); }
  /**
   * AssignContext.accept calls this. The operator token, target and value are its children; tokens
   * go through visitTerminal, which returns null by default, so the overall result depends on
   * which child comes last.
   */
  @Override public Object visitAssignContext(AssignContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSourceElementsNode(SourceElementsNode ctx) { return visitChildren(ctx); }
  @Override public Object visitArrayLiteralNode(ArrayLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitElementListNode(ElementListNode ctx) { return visitChildren(ctx); }
  @Override public Object visitArrayElementNode(ArrayElementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitObjectLiteralNode(ObjectLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitDeclarationContext(DeclarationContext ctx) { return visitChildren(ctx); }
  /**
   * FunctionCollector reads parameter names from a ListNode of this type, but on a listener walk;
   * overriding this method does not affect it.
   */
  @Override public Object visitListNode(ListNode ctx) { return visitChildren(ctx); }
  /**
   * The same ParameterNode type is what FunctionCollector casts each parameter to when it builds
   * its list of names.
   */
  @Override public Object visitParameterNode(ParameterNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBreakContext(BreakContext ctx) { return visitChildren(ctx); }
  @Override public Object visitValueNode(ValueNode ctx) { return visitChildren(ctx); }
  @Override public Object visitExprListNode(ExprListNode ctx) { return visitChildren(ctx); }
  @Override public Object visitArgumentNode(ArgumentNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPropertyAssignmentNode(PropertyAssignmentNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPropertyNameNode(PropertyNameNode ctx) { return visitChildren(ctx); }
  @Override public Object visitCallArgumentsNode(CallArgumentsNode ctx) { return visitChildren(ctx); }
  @Override public Object visitExpressionSequenceNode(ExpressionSequenceNode ctx) { return visitChildren(ctx); }
  @Override public Object visitTemplateStringNode(TemplateStringNode ctx) { return visitChildren(ctx); }
  @Override public Object visitAssignOperatorNode(AssignOperatorNode ctx) { return visitChildren(ctx); }
  @Override public Object visitNumericLiteralNode(NumericLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitIdentifierNameNode(IdentifierNameNode ctx) { return visitChildren(ctx); }
  @Override public Object visitReservedWordNode(ReservedWordNode ctx) { return visitChildren(ctx); }
  @Override public Object visitCallNode(CallNode ctx) { return visitChildren(ctx); }
  @Override public Object visitGetterNode(GetterNode ctx) { return visitChildren(ctx); }
  @Override public Object visitSetterNode(SetterNode ctx) { return visitChildren(ctx); }
  @Override public Object visitOperandNode(OperandNode ctx) { return visitChildren(ctx); }
  @Override public Object visitEosNode(EosNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBooleanLiteralNode(BooleanLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitStringLiteralNode(StringLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitNullLiteralNode(NullLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitRegexLiteralNode(RegexLiteralNode ctx) { return visitChildren(ctx); }
  @Override public Object visitThisNode(ThisNode ctx) { return visitChildren(ctx); }
  @Override public Object visitSuperNode(SuperNode ctx) { return visitChildren(ctx); }
  @Override public Object visitNewNode(NewNode ctx) { return visitChildren(ctx); }
  @Override public Object visitDeleteNode(DeleteNode ctx) { return visitChildren(ctx); }
  @Override public Object visitTypeofNode(TypeofNode ctx) { return visitChildren(ctx); }
  @Override public Object visitVoidNode(VoidNode ctx) { return visitChildren(ctx); }
  @Override public Object visitAwaitNode(AwaitNode ctx) { return visitChildren(ctx); }
  @Override public Object visitYieldNode(YieldNode ctx) { return visitChildren(ctx); }
  @Override public Object visitSpreadNode(SpreadNode ctx) { return visitChildren(ctx); }
  /**
   * FunctionInfo inspects FunctionExpression nodes through FunctionCollector during a
   * ParseTreeWalker pass, not through this method.
   */
  @Override public Object visitFunctionExpression(FunctionExpression ctx) { return visitChildren(ctx); }
  @Override public Object visitArrowNode(ArrowNode ctx) { return visitChildren(ctx); }
  @Override public Object visitArrowParamsNode(ArrowParamsNode ctx) { return visitChildren(ctx); }
  @Override public Object visitArrowBodyNode(ArrowBodyNode ctx) { return visitChildren(ctx); }
  @Override public Object visitMemberIndexNode(MemberIndexNode ctx) { return visitChildren(ctx); }
  @Override public Object visitMemberDotNode(MemberDotNode ctx) { return visitChildren(ctx); }
  @Override public Object visitConditionalNode(ConditionalNode ctx) { return visitChildren(ctx); }
  @Override public Object visitLogicalAndNode(LogicalAndNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPostfixContext(PostfixContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLogicalOrNode(LogicalOrNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBitAndNode(BitAndNode ctx) { return visitChildren(ctx); }
  /**
   * Called by KeywordContext.accept; the keyword token comes from getKeyword, or null if the node
   * has none.
   */
  @Override public Object visitKeywordContext(KeywordContext ctx) { return visitChildren(ctx); }
  @Override public Object visitBitOrNode(BitOrNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBitXorNode(BitXorNode ctx) { return visitChildren(ctx); }
  @Override public Object visitEqualityNode(EqualityNode ctx) { return visitChildren(ctx); }
  /**
   * BracketedListContext.accept lands here. If the closing token is the last child, the default
   * result is null even when the items returned values, because visitTerminal returns null and
   * replaces them; override this method to gather item results.
   */
  @Override public Object visitBracketedListContext(BracketedListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitRelationalNode(RelationalNode ctx) { return visitChildren(ctx); }
  @Override public Object visitInstanceofNode(InstanceofNode ctx) { return visitChildren(ctx); }
  @Override public Object visitInNode(InNode ctx) { return visitChildren(ctx); }
  @Override public Object visitShiftNode(ShiftNode ctx) { return visitChildren(ctx); }
  @Override public Object visitAdditiveNode(AdditiveNode ctx) { return visitChildren(ctx); }
  @Override public Object visitMultiplicativeNode(MultiplicativeNode ctx) { return visitChildren(ctx); }
  /**
   * ExprContext.accept calls this; the ArgumentNode from getArgNode, when present, is among the
   * children visited.
   */
  @Override public Object visitExprContext(ExprContext ctx) { return visitChildren(ctx); }
  @Override public Object visitPowerNode(PowerNode ctx) { return visitChildren(ctx); }
  @Override public Object visitUnaryMinusNode(UnaryMinusNode ctx) { return visitChildren(ctx); }
  @Override public Object visitUnaryPlusNode(UnaryPlusNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBitNotNode(BitNotNode ctx) { return visitChildren(ctx); }
  /**
   * CallContext.accept calls this. Since the default keeps only the last child's result, a caller
   * that needs every argument's value should override this method and call visit on each element
   * of getArgs.
   */
  @Override public Object visitCallContext(CallContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNotNode(NotNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPreIncrementNode(PreIncrementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPreDecrementNode(PreDecrementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPostIncrementNode(PostIncrementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitPostDecrementNode(PostDecrementNode ctx) { return visitChildren(ctx); }
  @Override public Object visitParenthesizedNode(ParenthesizedNode ctx) { return visitChildren(ctx); }
  /**
   * FunctionNode is the body type that FunctionCollector checks for before it reads the header, so
   * a FunctionExpression whose body is another type records nothing there.
   */
  @Override public Object visitFunctionNode(FunctionNode ctx) { return visitChildren(ctx); }
  @Override public Object visitClassExpressionNode(ClassExpressionNode ctx) { return visitChildren(ctx); }
  @Override public Object visitImportNode(ImportNode ctx) { return visitChildren(ctx); }
  @Override public Object visitExportNode(ExportNode ctx) { return visitChildren(ctx); }
  @Override public Object visitImportFromNode(ImportFromNode ctx) { return visitChildren(ctx); }
  @Override public Object visitModuleItemsNode(ModuleItemsNode ctx) { return visitChildren(ctx); }
  @Override public Object visitAliasNode(AliasNode ctx) { return visitChildren(ctx); }
  @Override public Object visitTokenListContext(TokenListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitItemNode(ItemNode ctx) { return visitChildren(ctx); }
  @Override public Object visitLetNode(LetNode ctx) { return visitChildren(ctx); }
  @Override public Object visitKeywordNameNode(KeywordNameNode ctx) { return visitChildren(ctx); }
  @Override public Object visitBodyNode(BodyNode ctx) { return visitChildren(ctx); }
  @Override public Object visitTailNode(TailNode ctx) { return visitChildren(ctx); }
  /**
   * BinaryContext.accept calls this; the left NameNode is visited before the right OperandTailNode
   * only if they appear in that order among the children.
   */
  @Override public Object visitBinaryContext(BinaryContext ctx) { return visitChildren(ctx); }
  /**
   * Both BinaryContext.getLeft and ReturnContext.getExpr return this type, so both kinds of node
   * lead here for that child.
   */
  @Override public Object visitNameNode(NameNode ctx) { return visitChildren(ctx); }
  /**
   * BinaryContext.getRight returns this type, so the right side of a visited binary node is
   * handled here.
   */
  @Override public Object visitOperandTailNode(OperandTailNode ctx) { return visitChildren(ctx); }
  @Override public Object visitHashbangNode(HashbangNode ctx) { return visitChildren(ctx); }
  @Override public Object visitLiteralNode(LiteralNode ctx) { return visitChildren(ctx); }
  /**
   * AssignContext.getValue returns a TypeNode, so the value side of a visited assignment reaches
   * this method.
   */
  @Override public Object visitTypeNode(TypeNode ctx) { return visitChildren(ctx); }
}
