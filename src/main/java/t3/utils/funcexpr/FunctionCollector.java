/*
 * Acts as a tree-walk listener that fills in a FunctionInfo while the walker passes through the
 * parse tree. Function expressions supply the parameter names and the function name, and error
 * nodes supply validity and the first error message. All results are written straight into the
 * owner's fields, which the owner then exposes through copies.
 */
package t3.utils.funcexpr;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;

public class FunctionCollector extends ErrorNodeVisitor {
    final FunctionInfo owner; // sets parameters, name, errors and valid

    protected FunctionCollector(FunctionInfo o) {
        owner = o;
    }

    @Override
    public void enterFunctionExpression(FunctionExpression function) {
        NodeBase body = function.getBody();
        if (body instanceof FunctionNode) {
            FunctionNode funcNode = (FunctionNode) body;
            // The null checks make the first function expression that is handled fill in
            // parameters and name; any later nested function expression leaves them as they are.
            if (owner.parameters == null) {
                owner.parameters = new ArrayList();
                ListNode paramList = funcNode.getHeader().getParamList();
                if (paramList != null) {
                    List params = paramList.getParams();
                    for (Object opt : params) {
                        ParameterNode parameter = (ParameterNode) opt;
                        // Takes each name from parameter.getParam().getName(), so a parameter
                        // missing either part raises NullPointerException here.
                        String name = parameter.getParam().getName().getText();
                        owner.parameters.add(name);
                    }
                }
            }
            if (owner.name == null) {
                if (funcNode.getHeader().getName() != null) {
                    owner.name = funcNode.getHeader().getName().getText();
                } else {
                    // A header without a name stores the empty string, which keeps name non-null
                    // once a function has been handled.
                    owner.name = "";
                }
            }
        }
    }

    @Override
    public void visitErrorNode(ErrorNode errorNode) {
        // Every error node clears valid, but only the first one adds a message.
        owner.valid = false;

        int lineNo = errorNode.getSymbol().getLine();
        if (owner.errorLine < 0) {
            int position = errorNode.getSymbol().getCharPositionInLine();
            owner.errors.add("syntax error on line " + (lineNo) + " near character " + position + ": " + errorNode.getText());
            owner.errorLine = lineNo;
        }
    }
}
