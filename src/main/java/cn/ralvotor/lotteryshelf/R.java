package cn.ralvotor.lotteryshelf;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		/** The application's icon.
		*/
		public static final int icon=0x7f020000;
	}
}
