package org.callatia.ChainGemFree;

/**
 * One row of the level list: the level's position in its pack, its best score and its icon.
 */
class MyItem {
	private int id;
	private int position;
	private int score;
	private int icon;

	public MyItem(int id, int position, int score, int icon) {
		this.id = id;
		this.position = position;
		this.score = score;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * "" for a level that has never been scored.
	 */
	public String getScore() {
		return score == 0 ? "" : String.valueOf(score);
	}

	/**
	 * The level number as the game shows it, followed by the best score once there is one.
	 */
	public String getCaption() {
		String caption = "级别： " + String.valueOf(MyRenderer.currentPack * 100 + position + 1);
		return getScore().equals("") ? caption : caption + "    " + getScore();
	}
}
