/*
 * Static defaults for one box: angle 90, position (50, 50), size 250 by 250.
 */
package galdatia.adimages.zoom;

public class NewItemBox {
	public static float angle1 = 90;
	public static int x1 = 50;
	public static int y1 = 50;

	public static int width1 = 250;
	public static int height1 = 250;
}
