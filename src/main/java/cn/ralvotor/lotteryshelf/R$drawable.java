package cn.ralvotor.lotteryshelf;

public final class R$drawable {
        /** The application's icon.
        */
        public static final int icon=0x7f020000;
}
