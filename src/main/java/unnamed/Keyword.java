/*
 * A hot search word together with its rank change, kept as text.
 */
package unnamed;

/**
 * 热门搜索关键字, rankChange 为排名变化
 */
public class Keyword {
	public String word;
	public String rankChange;
}
