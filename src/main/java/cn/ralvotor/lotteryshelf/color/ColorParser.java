/*
 * Parses text containing "0x" into an int color: the first two hex digits after the marker become
 * the top byte and the remaining digits fill the lower bits, so "0xFF336699" gives 0xFF336699,
 * while text without the marker gives 0.
 */
package cn.ralvotor.lotteryshelf.color;

// 解析 "0x" 后的十六进制颜色串：前两位作为最高字节，其余位按位或到低位
public final class ColorParser {
	public static int parseColor(String colorString) {
		int pos;
		int argb;
		int result;
		result = 0;
		pos = colorString.toLowerCase().indexOf("0x");
		if (pos != -1) {
			colorString = colorString.substring(pos + 2);

			argb = Integer.parseInt(colorString.substring(0, 2), 16);
			result = Integer.parseInt(colorString.substring(2), 16);
			result = argb << 24 | result;
		}
		return result;
	}
}
