/*
 * Lets list entries report whether they are section entries.
 */
package lost.animal.more;

public interface Item {
	public boolean isSection();
}
