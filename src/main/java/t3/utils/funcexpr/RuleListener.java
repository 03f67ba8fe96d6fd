/*
 * Declares pairs of enter and exit callbacks, each taking a single parse-tree node of one grammar
 * node class. The enterRule and exitRule methods of the context classes here call the matching
 * method only after checking that the listener is a RuleListener, so a plain ParseTreeListener
 * sees none of these events. During a ParseTreeWalker walk, enterEveryRule runs before the
 * specific enter method and exitEveryRule runs after the specific exit method. A node's children
 * are walked between its enter and exit calls. Implementers must supply every method, since none
 * has a default body.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Because this interface extends ParseTreeListener, implementers also owe visitTerminal,
 * visitErrorNode, enterEveryRule and exitEveryRule, which fire for nodes regardless of these typed
 * callbacks.
 */
public interface RuleListener extends ParseTreeListener {
	void enterProgram(ProgramNode ctx);
	void exitProgram(ProgramNode ctx);
	void enterHeader(HeaderNode ctx);
	void exitHeader(HeaderNode ctx);
	void enterModifier(ModifierNode ctx);
	void exitModifier(ModifierNode ctx);
	/**
	 * OptionalTokenContext.enterRule calls this when a walker reaches a rule-3 node; the paired
	 * exit call comes after all of that node's children.
	 */
	void enterOptionalToken(OptionalTokenContext ctx);
	void exitOptionalToken(OptionalTokenContext ctx);
	void enterArgList(ArgListNode ctx);
	void exitArgList(ArgListNode ctx);
	void enterParameter(ParameterNode ctx);
	void exitParameter(ParameterNode ctx);
	/**
	 * Assignment events carry an AssignmentContext whose target, operand, operator and both hand
	 * sides may each be null, so handlers should test every accessor result.
	 */
	void enterAssignment(AssignmentContext ctx);
	void exitAssignment(AssignmentContext ctx);
	void enterLeftHand(LeftHandNode ctx);
	void exitLeftHand(LeftHandNode ctx);
	void enterRightHand(RightHandNode ctx);
	void exitRightHand(RightHandNode ctx);
	void enterOperator(OperatorNode ctx);
	void exitOperator(OperatorNode ctx);
	void enterTarget(TargetNode ctx);
	void exitTarget(TargetNode ctx);
	void enterIndex(IndexNode ctx);
	void exitIndex(IndexNode ctx);
	void enterMember(MemberNode ctx);
	void exitMember(MemberNode ctx);
	void enterSelector(SelectorNode ctx);
	void exitSelector(SelectorNode ctx);
	void enterBlock(BlockNode ctx);
	void exitBlock(BlockNode ctx);
	void enterStatementList(StatementListNode ctx);
	void exitStatementList(StatementListNode ctx);
	/**
	 * Between enterChain and exitChain a walker visits the ExprNode and TypeNode children of the
	 * ChainContext, so any callbacks they trigger nest inside this pair.
	 */
	void enterChain(ChainContext ctx);
	void exitChain(ChainContext ctx);
	void enterExpr(ExprNode ctx);
	void exitExpr(ExprNode ctx);
	void enterCondition(ConditionNode ctx);
	void exitCondition(ConditionNode ctx);
	void enterBranch(BranchNode ctx);
	void exitBranch(BranchNode ctx);
	/**
	 * enterExpressionStatement fires for rule-19 nodes; the walker visits the operand and the
	 * trailing TypeNode children before exitExpressionStatement.
	 */
	void enterExpressionStatement(ExpressionStatementContext ctx);
	void exitExpressionStatement(ExpressionStatementContext ctx);
	void enterIf(IfNode ctx);
	void exitIf(IfNode ctx);
	void enterElse(ElseNode ctx);
	void exitElse(ElseNode ctx);
	void enterWhile(WhileNode ctx);
	void exitWhile(WhileNode ctx);
	void enterDoWhile(DoWhileNode ctx);
	void exitDoWhile(DoWhileNode ctx);
	void enterFor(ForNode ctx);
	void exitFor(ForNode ctx);
	/**
	 * Chained-call events come from a ChainedCallContext built from a CallBaseNode, so the rule
	 * index reported for the node is the base class's, not one fixed in the subclass.
	 */
	void enterChainedCall(ChainedCallContext ctx);
	void exitChainedCall(ChainedCallContext ctx);
	/**
	 * enterReturn and exitReturn take ReturnContext2 (rule 22) and are separate from
	 * enterReturnStatement and exitReturnStatement below, which take ReturnContext.
	 */
	void enterReturn(ReturnContext2 ctx);
	void exitReturn(ReturnContext2 ctx);
	void enterContinue(ContinueNode ctx);
	void exitContinue(ContinueNode ctx);
	/**
	 * Throw events come from ThrowContext (rule 24) and fire once per throw node in a walk, with
	 * its TypeNode and NameNode children walked in between.
	 */
	void enterThrow(ThrowContext ctx);
	void exitThrow(ThrowContext ctx);
	void enterTry(TryNode ctx);
	void exitTry(TryNode ctx);
	void enterCatch(CatchNode ctx);
	void exitCatch(CatchNode ctx);
	void enterFinally(FinallyNode ctx);
	void exitFinally(FinallyNode ctx);
	void enterSwitch(SwitchNode ctx);
	void exitSwitch(SwitchNode ctx);
	void enterCase(CaseNode ctx);
	void exitCase(CaseNode ctx);
	void enterDefaultCase(DefaultCaseNode ctx);
	void exitDefaultCase(DefaultCaseNode ctx);
	void enterLabel(LabelNode ctx);
	void exitLabel(LabelNode ctx);
	void enterYield(YieldNode ctx);
	void exitYield(YieldNode ctx);
	void enterReturnStatement(ReturnContext ctx);
	void exitReturnStatement(ReturnContext ctx);
	void enterUsing(UsingNode ctx);
	void exitUsing(UsingNode ctx);
	void enterExport(ExportNode ctx);
	void exitExport(ExportNode ctx);
	void enterFunctionDeclaration(FunctionDeclarationNode ctx);
	void exitFunctionDeclaration(FunctionDeclarationNode ctx);
	void enterStatement(StatementContext ctx);
	void exitStatement(StatementContext ctx);
	void enterParameterList(ParameterListNode ctx);
	void exitParameterList(ParameterListNode ctx);
	void enterDefaultValue(DefaultValueNode ctx);
	void exitDefaultValue(DefaultValueNode ctx);
	void enterReturnType(ReturnTypeNode ctx);
	void exitReturnType(ReturnTypeNode ctx);
	void enterClassDeclaration(ClassDeclarationNode ctx);
	void exitClassDeclaration(ClassDeclarationNode ctx);
	void enterClassBody(ClassBodyNode ctx);
	void exitClassBody(ClassBodyNode ctx);
	void enterAssign(AssignContext ctx);
	void exitAssign(AssignContext ctx);
	void enterField(FieldNode ctx);
	void exitField(FieldNode ctx);
	void enterMethod(MethodNode ctx);
	void exitMethod(MethodNode ctx);
	void enterConstructor(ConstructorNode ctx);
	void exitConstructor(ConstructorNode ctx);
	void enterProperty(PropertyNode ctx);
	void exitProperty(PropertyNode ctx);
	void enterAccessor(AccessorNode ctx);
	void exitAccessor(AccessorNode ctx);
	/**
	 * Declaration events fire for rule-49 nodes; the walker visits every child of the
	 * DeclarationContext between this enter call and the matching exit call.
	 */
	void enterDeclaration(DeclarationContext ctx);
	void exitDeclaration(DeclarationContext ctx);
	void enterList(ListNode ctx);
	void exitList(ListNode ctx);
	void enterVariable(VariableNode ctx);
	void exitVariable(VariableNode ctx);
	/**
	 * Break events carry a BreakContext whose label PrimaryNode may be absent, in which case
	 * getLabel returns null.
	 */
	void enterBreak(BreakContext ctx);
	void exitBreak(BreakContext ctx);
	void enterValue(ValueNode ctx);
	void exitValue(ValueNode ctx);
	void enterInitializer(InitializerNode ctx);
	void exitInitializer(InitializerNode ctx);
	void enterConditional(ConditionalNode ctx);
	void exitConditional(ConditionalNode ctx);
	void enterLogicalOr(LogicalOrNode ctx);
	void exitLogicalOr(LogicalOrNode ctx);
	void enterLogicalAnd(LogicalAndNode ctx);
	void exitLogicalAnd(LogicalAndNode ctx);
	void enterEquality(EqualityNode ctx);
	void exitEquality(EqualityNode ctx);
	void enterRelational(RelationalNode ctx);
	void exitRelational(RelationalNode ctx);
	void enterShift(ShiftNode ctx);
	void exitShift(ShiftNode ctx);
	void enterAdditive(AdditiveNode ctx);
	void exitAdditive(AdditiveNode ctx);
	void enterMultiplicative(MultiplicativeNode ctx);
	void exitMultiplicative(MultiplicativeNode ctx);
	void enterUnary(UnaryNode ctx);
	void exitUnary(UnaryNode ctx);
	void enterCast(CastNode ctx);
	void exitCast(CastNode ctx);
	void enterCall(CallNode ctx);
	void exitCall(CallNode ctx);
	void enterArgument(ArgumentNode ctx);
	void exitArgument(ArgumentNode ctx);
	/**
	 * Declaration order in an interface has no bearing on when a method is called; the order of
	 * calls is set by the caller's enterRule and exitRule, not by listing exit before enter here.
	 */
	void exitInvocation(InvocationNode ctx);
	void enterInvocation(InvocationNode ctx);
	void enterOperand(OperandNode ctx);
	void exitOperand(OperandNode ctx);
	void enterIndexer(IndexerNode ctx);
	void exitIndexer(IndexerNode ctx);
	void enterSlice(SliceNode ctx);
	void exitSlice(SliceNode ctx);
	void enterRange(RangeNode ctx);
	void exitRange(RangeNode ctx);
	void enterLambda(LambdaNode ctx);
	void exitLambda(LambdaNode ctx);
	void enterLambdaBody(LambdaBodyNode ctx);
	void exitLambdaBody(LambdaBodyNode ctx);
	void enterClosure(ClosureNode ctx);
	void exitClosure(ClosureNode ctx);
	void enterArray(ArrayNode ctx);
	void exitArray(ArrayNode ctx);
	void enterArrayItem(ArrayItemNode ctx);
	void exitArrayItem(ArrayItemNode ctx);
	void enterMap(MapNode ctx);
	void exitMap(MapNode ctx);
	void enterMapEntry(MapEntryNode ctx);
	void exitMapEntry(MapEntryNode ctx);
	void enterKey(KeyNode ctx);
	void exitKey(KeyNode ctx);
	void enterTuple(TupleNode ctx);
	void exitTuple(TupleNode ctx);
	void enterString(StringNode ctx);
	void exitString(StringNode ctx);
	void enterTemplate(TemplateNode ctx);
	void exitTemplate(TemplateNode ctx);
	void enterFunctionExpression(FunctionExpression ctx);
	void exitFunctionExpression(FunctionExpression ctx);
	void enterInterpolation(InterpolationNode ctx);
	void exitInterpolation(InterpolationNode ctx);
	void enterNumber(NumberNode ctx);
	void exitNumber(NumberNode ctx);
	void enterBoolean(BooleanNode ctx);
	void exitBoolean(BooleanNode ctx);
	void enterNull(NullNode ctx);
	void exitNull(NullNode ctx);
	void enterThis(ThisNode ctx);
	void exitThis(ThisNode ctx);
	void enterSuper(SuperNode ctx);
	void exitSuper(SuperNode ctx);
	void enterNew(NewNode ctx);
	void exitNew(NewNode ctx);
	/**
	 * Postfix events come from PostfixContext, a PrimaryNode alternative, and the walker visits
	 * its nested PrimaryNode child before exitPostfix.
	 */
	void enterPostfix(PostfixContext ctx);
	void exitPostfix(PostfixContext ctx);
	void enterTypeOf(TypeOfNode ctx);
	void exitTypeOf(TypeOfNode ctx);
	void enterInstanceOf(InstanceOfNode ctx);
	void exitInstanceOf(InstanceOfNode ctx);
	void enterKeyword(KeywordContext ctx);
	void exitKeyword(KeywordContext ctx);
	void enterSpread(SpreadNode ctx);
	void exitSpread(SpreadNode ctx);
	void enterAwait(AwaitNode ctx);
	void exitAwait(AwaitNode ctx);
	void enterAsync(AsyncNode ctx);
	void exitAsync(AsyncNode ctx);
	void enterBracketedList(BracketedListContext ctx);
	void exitBracketedList(BracketedListContext ctx);
	void enterGroup(GroupNode ctx);
	void exitGroup(GroupNode ctx);
	void enterSequence(SequenceNode ctx);
	void exitSequence(SequenceNode ctx);
	void enterPipe(PipeNode ctx);
	void exitPipe(PipeNode ctx);
	void enterCoalesce(CoalesceNode ctx);
	void exitCoalesce(CoalesceNode ctx);
	void enterTernary(TernaryNode ctx);
	void exitTernary(TernaryNode ctx);
	void enterCompoundAssign(CompoundAssignNode ctx);
	void exitCompoundAssign(CompoundAssignNode ctx);
	/**
	 * enterExpression takes ExprContext while enterExpr above takes ExprNode; they are distinct
	 * callbacks for distinct node classes, so handling one does not cover the other.
	 */
	void enterExpression(ExprContext ctx);
	void exitExpression(ExprContext ctx);
	void enterIncrement(IncrementNode ctx);
	void exitIncrement(IncrementNode ctx);
	void enterDecrement(DecrementNode ctx);
	void exitDecrement(DecrementNode ctx);
	void enterPrefix(PrefixNode ctx);
	void exitPrefix(PrefixNode ctx);
	void enterSuffix(SuffixNode ctx);
	void exitSuffix(SuffixNode ctx);
	void enterCallExpression(CallContext ctx);
	void exitCallExpression(CallContext ctx);
	void enterMethodCall(MethodCallNode ctx);
	void exitMethodCall(MethodCallNode ctx);
	void enterPropertyAccess(PropertyAccessNode ctx);
	void exitPropertyAccess(PropertyAccessNode ctx);
	void enterOptionalAccess(OptionalAccessNode ctx);
	void exitOptionalAccess(OptionalAccessNode ctx);
	void enterIdentifier(IdentifierNode ctx);
	void exitIdentifier(IdentifierNode ctx);
	void enterQualifiedName(QualifiedNameNode ctx);
	void exitQualifiedName(QualifiedNameNode ctx);
	void enterGeneric(GenericNode ctx);
	void exitGeneric(GenericNode ctx);
	void enterTypeArguments(TypeArgumentsNode ctx);
	void exitTypeArguments(TypeArgumentsNode ctx);
	void enterTypeParameter(TypeParameterNode ctx);
	void exitTypeParameter(TypeParameterNode ctx);
	void enterAnnotation(AnnotationNode ctx);
	void exitAnnotation(AnnotationNode ctx);
	void enterAttribute(AttributeNode ctx);
	void exitAttribute(AttributeNode ctx);
	void enterComment(CommentNode ctx);
	void exitComment(CommentNode ctx);
	void enterDirective(DirectiveNode ctx);
	void exitDirective(DirectiveNode ctx);
	void enterPragma(PragmaNode ctx);
	void exitPragma(PragmaNode ctx);
	/**
	 * Token-list events carry a TokenListContext whose token and item lists come back empty, not
	 * null, when nothing matched, so handlers can iterate them directly.
	 */
	void enterTokenList(TokenListContext ctx);
	void exitTokenList(TokenListContext ctx);
	void enterItem(ItemNode ctx);
	void exitItem(ItemNode ctx);
	void enterElement(ElementNode ctx);
	void exitElement(ElementNode ctx);
	void enterEntry(EntryNode ctx);
	void exitEntry(EntryNode ctx);
	void enterBody(BodyNode ctx);
	void exitBody(BodyNode ctx);
	void enterTail(TailNode ctx);
	void exitTail(TailNode ctx);
	/**
	 * enterBinary takes BinaryContext, which is distinct from the precedence-level callbacks such
	 * as enterAdditive; which one fires depends on the node class the parser built.
	 */
	void enterBinary(BinaryContext ctx);
	void exitBinary(BinaryContext ctx);
	void enterName(NameNode ctx);
	void exitName(NameNode ctx);
	void enterSymbol(SymbolNode ctx);
	void exitSymbol(SymbolNode ctx);
	void enterConstant(ConstantNode ctx);
	void exitConstant(ConstantNode ctx);
	void enterLiteral(LiteralNode ctx);
	void exitLiteral(LiteralNode ctx);
	/**
	 * Type callbacks receive TypeNode, the class returned by AssignmentContext.getOperand,
	 * ChainContext.getRight, ExpressionStatementContext.getStatementEnd and
	 * ThrowContext.getOperand.
	 */
	void enterType(TypeNode ctx);
	void exitType(TypeNode ctx);
}
