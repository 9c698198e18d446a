/*
 * A topic entry: id, display name and cover image url.
 */
package unnamed;

/**
 * 专题
 */
public class Topic {
	public String topicId;
	public String name;
	public String imageUrl;
}
