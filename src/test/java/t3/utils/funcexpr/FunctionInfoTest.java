package t3.utils.funcexpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

class FunctionInfoTest {

    @Test
    void checksFunctionExpressions() {
        FunctionInfo named = new FunctionInfo("function add(a, b) {\n  return a + b;\n}");
        assertTrue(named.isValid());
        assertEquals("add", named.getName());
        assertEquals(Arrays.asList("a", "b"), named.getParameters());

        FunctionInfo anonymous = new FunctionInfo("function () { var x = {a: [1, 2]}; return x.a.length; }");
        assertTrue(anonymous.isValid());
        assertEquals("", anonymous.getName());
        assertEquals(Collections.emptyList(), anonymous.getParameters());

        FunctionInfo statement = new FunctionInfo("var f = 1;");
        assertFalse(statement.isValid());
        assertNull(statement.getName());
        assertEquals(Arrays.asList("Not a function expression"), statement.getErrors());

        FunctionInfo broken = new FunctionInfo("function f(x) {\n  var y = ;\n  return y;\n}");
        assertFalse(broken.isValid());
        assertEquals(Arrays.asList("syntax error on line 2 near character 10: ;"), broken.getErrors());
    }

    @Test
    void parsesStatementsIntoRuleContexts() {
        String code = "function () { var a = 1; a += 2; f(a); with (a) { } }";
        List<String> seen = new ArrayList<>();
        JsParser parser = new ParserBuilder(new TokenStreamBuilder(code).build()).build();
        ParseTreeWalker.DEFAULT.walk(new ErrorNodeVisitor() {
            @Override public void enterAssign(AssignContext ctx) {
                seen.add(ctx.getTarget().getText() + ctx.getOperator().getText());
            }
            @Override public void enterAssignment(AssignmentContext ctx) {
                seen.add(ctx.getLeftHand().getText() + ctx.getOperator().getText());
            }
            @Override public void enterCallExpression(CallContext ctx) {
                seen.add(ctx.getOpenParen().getText());
            }
        }, parser.parseRoot());
        assertEquals(Arrays.asList("a=", "a+=", "("), seen);
        assertEquals(0, parser.getNumberOfSyntaxErrors());

        // strict mode code may not use with
        JsParser strict = new ParserBuilder(new TokenStreamBuilder(code).strict(true).build()).build();
        strict.parseRoot();
        assertEquals(1, strict.getNumberOfSyntaxErrors());
    }
}
