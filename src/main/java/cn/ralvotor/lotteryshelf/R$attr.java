package cn.ralvotor.lotteryshelf;

public final class R$attr {
}
