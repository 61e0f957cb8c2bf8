package lost.animal.more;

/**
 * A section header row: isSection always returns true here.
 */
public class SectionItem implements Item{
	public final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
