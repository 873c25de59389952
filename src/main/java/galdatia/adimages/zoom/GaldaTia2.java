package galdatia.adimages.zoom;

/**
 * Immutable holder; getText returns the title exactly as passed, null included.
 */
public class GaldaTia2 {
	
	private String title;
	
	public GaldaTia2(String title) {
		this.title = title;
	}
	
	public String getText() {
		return this.title;
	}
}
