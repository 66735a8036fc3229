package org.callatia.ChainGemFree;

/**
 * One gem of the board: its texture id (shape * 3 + colour), the colour and shape decoded from it,
 * its cell on the 5 x 6 grid and its position in the 480 x 720 logical space.
 */
class Diamond {
	public int textureId;
	public int color;
	public int shape;
	public boolean visible = false;
	public int status;
	public Position Position = new Position();
	public Coords Coords;
	public DrawModel drawModel;

	public Diamond(int textureId, int coordsX, int coordsY) {
		this.textureId = textureId;
		this.Coords = new Coords(coordsX, coordsY);
	}

	static class Position {
		private float x;
		private float y;

		public void setXY(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	static class Coords {
		private int coordsX;
		private int coordsY;

		Coords(int coordsX, int coordsY) {
			this.coordsX = coordsX;
			this.coordsY = coordsY;
		}

		public int getCoordsX() {
			return coordsX;
		}

		public int getCoordsY() {
			return coordsY;
		}
	}
}
