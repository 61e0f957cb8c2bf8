/*
 * Holds one entry's title, subtitle and email plus a changeable profile flag, and always reports
 * itself as a non-section Item.
 */
package lost.animal.more;

public class EntryItem implements Item{
	public final String title;
	public final String subtitle;
	public final String email;
	public Boolean isProfile;

	public EntryItem(String title, String subtitle, String email, Boolean isProfile) {
		this.title = title;
		this.subtitle = subtitle;
		this.email = email;
		this.isProfile = isProfile;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
