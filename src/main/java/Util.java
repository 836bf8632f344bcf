/*
 * Helpers for the screens: the mood labels with their quotes, integer percent, image scaling and
 * word wrapping.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

final class Util {

	// quotes[i] belongs to percentLabels[i]
	static final String[] percentLabels = { "Happy 90%", "Joyful 80%",
			"Calm 70%", "Hopeful 60%", "Thoughtful 50%", "Tired 40%",
			"Bored 30%", "Sad 20%", "Angry 10%" };
	static final String[] quotes = {
			"Keep smiling, the world smiles with you.",
			"Share your joy, it grows when given away.",
			"A quiet mind is a strong mind.",
			"Good things are on their way to you.",
			"Deep thoughts make wise choices.",
			"Rest now, tomorrow is a new day.",
			"Try something new today.",
			"Every storm runs out of rain.",
			"Breathe slowly and let it go." };

	static int percentOf(int value, int percent) {
		// Integer division truncates: percentOf(220, 10) is 22, and percentOf(15, 10) is 1.
		return value * percent / 100;
	}

	// nearest pixel scaling, transparency kept
	static Image scaleImage(Image image, int width, int height) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] src = new int[w * h];
		image.getRGB(src, 0, w, 0, 0, w, h);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each target pixel takes the source pixel at the same fraction of the size:
				// scaling 2x1 to 6x3, x 5 maps to 5*2/6 = 1 and y 2 maps to 2*1/3 = 0.
				dst[y * width + x] = src[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(dst, width, height, true);
	}

	// lines broken at spaces, each fitting the width in that font
	static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// Using <= takes the last word, which has no space after it; end is then the length, and
		// start passes it.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			// A word never starts a new line while the line is empty, so a word wider than the
			// width still gets a line of its own.
			if (line.length() > 0 && font.stringWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
