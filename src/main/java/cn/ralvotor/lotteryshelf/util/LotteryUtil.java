/*
 * Declares an empty final utility class with no members.
 */
package cn.ralvotor.lotteryshelf.util;

public final class LotteryUtil {
}
