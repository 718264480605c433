/*
 * Orders Reply objects by their content strings in natural String order; compare casts both
 * arguments to Reply.
 */
package unnamed;

import java.util.Comparator;

/**
 * 按内容比较回复对象。
 * */
public class ItemComparator implements Comparator
{

	public int compareItems(Reply key1, Reply key2)
	{
		/* 比较内容 */
		String content1 = key1.getContent();
		String content2 = key2.getContent();
		return content1.compareTo(content2) ;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((Reply)o1, (Reply)o2);
	}

}
