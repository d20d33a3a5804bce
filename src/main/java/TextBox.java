import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text through the canvas's Graphics in its own light colour, wrapping at the absolute x
 * that setRightBound gives. entries holds the lines of the last text drawn; resources holds the
 * same references, so that the canvas's cleaner can let them go.
 */
public class TextBox {
	Graphics graphics;
	int rightBound;
	String[] entries = new String[0];
	Object[] resources = entries;

	public TextBox(Graphics graphics, int width, int height) {
		this.graphics = graphics;
		this.rightBound = width;
	}

	public void setRightBound(int x) {
		this.rightBound = x;
	}

	/**
	 * Draws text with its top-left corner at (x, y); a line that would pass rightBound, or a
	 * '\n', goes on one line height lower at x again.
	 */
	public void drawText(String text, int x, int y) {
		if (text == null) {
			return;
		}
		Font font = graphics.getFont();
		java.util.Vector lines = new java.util.Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && x + font.substringWidth(text, start, i - start + 1) > rightBound) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		entries = new String[lines.size()];
		lines.copyInto(entries);
		resources = entries;
		graphics.setColor(0xF0F0F0);
		for (int i = 0; i < entries.length; i++) {
			graphics.drawString(entries[i], x, y + i * (font.getHeight() + 2), Graphics.TOP | Graphics.LEFT);
		}
	}
}
