package cn.ralvotor.ad;

/**
 * Stand-in for the ad SDK's AdManager, which can't be had: it only keeps the app id it is given.
 */
public class AdManager {
	private static String aid;

	public static void setAid(String id) {
		aid = id;
	}
}
