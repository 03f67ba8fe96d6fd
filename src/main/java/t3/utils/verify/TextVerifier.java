/*
 * Base SWT verify listener that lets a subclass accept or reject an edit by testing the whole text
 * the edit would produce.
 */
package t3.utils.verify;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public abstract class TextVerifier implements VerifyListener {
	
	public abstract boolean isValid(String candidate);
	
	

	@Override
	public void verifyText(final VerifyEvent event) {
		
		final String fullText;
		if(event.getSource() instanceof StyledText) {
			fullText = ((StyledText)event.getSource()).getText();
		} else if(event.getSource() instanceof Text) {
			fullText = ((Text)event.getSource()).getText();
		} else if(event.getSource() instanceof Combo) {
			fullText = ((Combo)event.getSource()).getText();
		} else {
			event.doit = false;
			return;
		}
		
		// Splices the edit into the current text: "12" with start 1, end 1 and text "3" gives
		// "132". Any other source widget type was already rejected above.
		final String fullNewText = fullText.substring(0, event.start) + event.text + fullText.substring(event.end);
		event.doit = isValid(fullNewText);
	}

}
