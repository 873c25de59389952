package galdatia.ads;

/** One item of the promo feed. */
public class ticktostart {
	public String id, name, Applink, iconlink;
}
