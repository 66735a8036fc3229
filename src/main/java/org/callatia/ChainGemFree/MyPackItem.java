package org.callatia.ChainGemFree;

/**
 * One row of the pack list: the pack index, its score and its icon.
 */
class MyPackItem {
	private int id;
	private int score;
	private int icon;

	public MyPackItem(int id, int score, int icon) {
		this.id = id;
		this.score = score;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public int getScore() {
		return score;
	}

	public int getIcon() {
		return icon;
	}

	public String getCaption() {
		return "Pack " + String.valueOf(id + 1);
	}
}
