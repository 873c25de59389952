/*
 * Wraps one title string, set in the constructor and read through getText.
 */
package galdatia.adimages.zoom;

public class TitleHolder {
	
	private String title;
	
	public TitleHolder(String title) {
		this.title = title;
	}
	
	public String getText() {
		return this.title;
	}
}
