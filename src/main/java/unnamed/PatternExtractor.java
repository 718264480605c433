/*
 * Finds reply suggestions in a message by running every loaded extraction rule's regex over a
 * normalized copy of the text. Each match becomes a Reply keyed by its start offset, and at each
 * offset only the replies with the highest priority survive, with ties kept together. Underline
 * text is mapped back to the punctuation used in the raw input. The surviving replies are
 * deduplicated, sorted with ItemComparator and returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternExtractor   {

	public PatternExtractor(){
		RuleRepository.init();
	}

	/**
	 * Raw input of the current extractMatches call, which normalizePunctuation reads during that
	 * call.
	 */
	private String currentText;

	// returns p as it appears in the current text, where ASCII punctuation may be written in full-width form
	private String normalizePunctuation(String p){
		if (currentText.contains(p))
			return p;
		String replacer = "[，。、”“【】；‘’《》（）：／/\\{\\}\\+\\*]";
		StringBuilder sb = new StringBuilder();
		// Each listed ASCII punctuation mark becomes a class matching any one of the full-width
		// marks, and every other character is quoted. For example "a,b" against the raw text "a，b"
		// returns "a，b". A listed mark can match any mark in the class, not only its own
		// counterpart.
		for (char c : p.toCharArray())
			sb.append(",./\"[];'<>():{}+*".indexOf(c) >= 0 ? replacer : Pattern.quote(String.valueOf(c)));
		String search = sb.toString();
		Matcher punct = Pattern.compile(search).matcher(currentText);
		if (punct.find()){
			return punct.group();
		}
		return p;
	}
	public List<Reply> extractMatches(final String input) {
		LinkedList<Reply> results = new LinkedList<Reply>();
		Map<Integer, List<Reply>> candidates = new HashMap<Integer, List<Reply>>(); //保存有冲突的比对
		currentText = input;
		String text = TextNormalizer.normalize(input);

		if (StringUtils.isBlank(text)){
			return results;
		}
		for (ExtractRule rule : RuleRepository.rules) {
			if (rule.getFilter()!=null && !rule.getFilter().accepts(text)){
				continue;
			}
			Pattern pattern = Pattern.compile(rule.getPattern());
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				// A multi-group rule gives one Reply per non-null capture group. All of them share
				// the match's start offset, so they compete in addMatch.
				if (!rule.isMultiGroup()){
					buildMatch(matcher, rule, candidates, matcher.group(rule.getGroupIndex()));
				} else {
					for (int groupId=1; groupId <= matcher.groupCount(); groupId ++){
						String group = matcher.group(groupId);
						if (group == null) continue;
						buildMatch(matcher, rule, candidates, group);
					}
				}
			}
		}

		//关于比对冲突，保存有冲突的比对结果，放在对应的position关键字对应的集合中，集合中的元素为篇章中某一处的冲突点
		for (Map.Entry<Integer, List<Reply>> rev1 : candidates.entrySet()){
			List<Reply> list = rev1.getValue();
			Integer poss = rev1.getKey();
			// Each reply takes its offset as its position. contains relies on Reply.equals to drop
			// duplicates across offsets.
			for (Reply revo : list){ revo.setPos(poss);
			if (!results.contains(revo))
				results.add(revo);
			}
		}
		Collections.sort(results, new ItemComparator());
		return results;
	}

	private void addMatch(ExtractRule rule, Map<Integer, List<Reply>> candidates, Integer pos, Reply item){
		if (rule.getFilter()!=null && !rule.getFilter().allows(item.getContent()))
			return;
		if (rule.getFilter()!=null)
			rule.getFilter().onEvent(item);

		// For a conflict at one offset, a higher priority replaces the list's contents, an equal
		// priority is appended, and a lower one is dropped. For example, priorities 2, 3 and 3 at
		// offset 5 leave the two priority-3 replies.
		if (candidates.containsKey(pos)){
			if (item.getPriority() > candidates.get(pos).get(0).getPriority()){
				List<Reply> newList = candidates.get(pos);
				newList.clear();
				newList.add(item);
				candidates.put(pos, newList);
			} else if (item.getPriority().intValue() == candidates.get(pos).get(0).getPriority().intValue()){
				candidates.get(pos).add(item);
			}
		} else {
			List<Reply> li = new ArrayList<Reply>();
			li.add(item);
			candidates.put(pos, li);
		}
	}

	private Reply buildMatch(Matcher matcher, ExtractRule rule, Map<Integer, List<Reply>> candidates, String group){
		Reply match = new Reply();
		match.setContent(group);
		match.setUnderline(normalizePunctuation(rule.getFilter() != null ? rule.getFilter().normalize(matcher.group(0)) : matcher.group(0)));
		if (rule.hasDesc()){
			String desc = matcher.group(rule.getDescGroup());
			match.setDesc(rule.getFilter() != null ? rule.getFilter().normalize(desc) : desc);
		} else {
			match.setDesc("回复"+match.getContent());
		}

		//判断是否有电话
		if (rule.hasPhone()){
			match.setPhone(matcher.group(rule.getDescGroup()));
		}
		match.setPriority(rule.getPriority());
		match.setEditable(rule.isEditable());

		addMatch(rule, candidates, matcher.start(), match);
		return match;
	}


}
