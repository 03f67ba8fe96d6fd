/*
 * Rule-58 context with no child accessors and no dispatch hooks; inheritFrom copies another
 * instance's state through copyFrom.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;

public class EmptyContext extends ParserRuleContext
{
	public EmptyContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override public int getRuleIndex(){ return 58; }
	public EmptyContext () { }
	public void inheritFrom(EmptyContext ctx)
	{
		super.copyFrom(ctx);
	}
}
