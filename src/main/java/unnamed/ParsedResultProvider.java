/*
 * Turns message text into a list of ActionContext chips, one for each distinct matched text.
 * search runs the shared PatternExtractor over the content. A reply whose underlined text already
 * has a chip adds another action to that chip. Any other reply starts a new chip, but only when a
 * ParserFactory exists for it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sms.model.ActionContext;
import app.action.model.BaseAction;
import app.action.model.OpenAction;
import app.sms.core.parser.ParserFactory;

public class ParsedResultProvider implements NumberQueryService{
	
	private PatternExtractor parser; 
	private static volatile ParsedResultProvider instance;
	
	private ParsedResultProvider() {
		parser = new PatternExtractor();
	}
	
	/**
	 * Creates the single instance lazily, using double-checked locking on the volatile field.
	 */
	public static ParsedResultProvider getInstance() {
		if(instance == null) {
			synchronized (ParsedResultProvider.class) {
				if(instance == null) {
					instance = new ParsedResultProvider();
				}
			}
		}
		return instance;
	}
	
	@Override
	public List<ActionContext> search(String content, final String number) {
		// Debug tracing wraps the whole search only when the build flag is set.
		if (BuildConfig.supported) {
			DebugTrace.startTrace();
		}
		List<ActionContext> chips = new ArrayList<ActionContext>();
		if (!TextUtils.isEmpty(content)) {
			List<Reply> replys = parser.extractMatches(content);
			for (Reply reply : replys) {
				boolean include = false;
				for (ActionContext context : chips) {
					// Chips are matched by their text, so two replies that underline the same
					// words share one chip.
					if (TextUtils.equals(reply.getUnderline(), context.getText())) {
						include = true;
						
						final List<BaseAction> acts = context.getActions();
						if (null != acts && acts.size() > 0) {
						    // The first action is cast to OpenAction, and its button label is
						    // copied into buttonText before the next action is added.
						    final OpenAction openAction = (OpenAction)acts.get(0);
						    acts.get(0).buttonText = openAction.getButton().text;
						}
						
						ParserFactory factory = ParserFactory.create(reply, number);
						if(null != factory) {
						    final BaseAction action = factory.parse(context);
						    action.buttonText = factory.buttonText;
						    context.addAction(action);
						}
						break;
					}
				}
				if (!include) {
					ActionContext context = new ActionContext();
					context.setType("-5");
					context.setText(reply.getUnderline());
					// indexOf gives the first place the text occurs, so repeated text always
					// points at its first occurrence.
					context.setStartIndex(content.indexOf(reply.getUnderline()));
					
					ParserFactory factory = ParserFactory.create(reply, number);
					// A reply with no factory adds no chip, so every new chip starts with one
					// action.
					if(null != factory) {
					    final BaseAction act = factory.parse(context);
	                    context.addAction(act);
	                    
	                    chips.add(context);
					}
				}
			}
		}
		
		if (BuildConfig.supported) {
			DebugTrace.endTrace();
		}
		return chips;
	}

}
