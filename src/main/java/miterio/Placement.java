package miterio;

/**
 * One ad placement of the app's placement file (res/raw/ad_placements.json).
 */
public class Placement {
	/** The name the code asks for, e.g. "banner". */
	public String name;
	/** The @AdPlatform name of the platform that serves it. */
	public String platform;
	/** The platform's slot id, 0 when it has none. */
	public int sid;
	/** Platform specific: the Facebook placement id of a baidu slot. */
	public String extra;
	/** The interval BaseApplication hands to AdScreenManager; 0 leaves that screen ad off. */
	public int interval;
}
