/*
 * Pairs a list item with an action code for a button's click handler.
 */
package unnamed;

/**
 * 按钮携带的数据及动作
 */
public class ButtonTag {
	public Object item;
	public int action;
}
