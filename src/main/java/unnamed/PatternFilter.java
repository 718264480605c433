/*
 * Accepts a string that contains the fixed phrase anywhere. The phrase has no regex
 * metacharacters, so find() acts as a substring test.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternFilter extends PassThroughPolicy {

	@Override
	public boolean accepts(String str) {
		String patternStr = "直接回复10为非常满意";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}
}
