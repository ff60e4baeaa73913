import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts by id, in white with the default font. The texts are the lines of
 * /Text/7s_Texts.txt, line n holding text n. The instance is the HUD's message line.
 */
public final class TextDrawer {
    private static final Font font = Font.getDefaultFont();
    private static final String[] texts = readTexts();
    private int messageId;
    private int messageTime;

    private static String[] readTexts() {
        Vector lines = new Vector();
        try {
            Reader in = new InputStreamReader(TextDrawer.class.getResourceAsStream("/Text/7s_Texts.txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("texts " + e);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void drawString(String s, int x, int y) {
        Graphics g = BaseScreen.graphics;
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(int id, int x, int y) {
        drawString(texts[id], x, y);
    }

    public static int textWidth(int id) {
        return font.stringWidth(texts[id]);
    }

    public static void drawChars(char[] chars, int x, int y, int length) {
        drawString(new String(chars, 0, length), x, y);
    }

    /** Draws n so that it ends at x: the layouts place numbers by their right edge. */
    public static void drawNumber(int n, int x, int y) {
        String s = String.valueOf(n);
        drawString(s, x - font.stringWidth(s), y);
    }

    /** Three texts in rows, the first at (x, y). */
    public static void drawLines(int first, int second, int third, int x, int y) {
        drawText(first, x, y);
        drawText(second, x, y + font.getHeight());
        drawText(third, x, y + 2 * font.getHeight());
    }

    /** Breaks the text between words so that it keeps a margin of x on both sides. */
    public static void drawWrapped(int id, int x, int y) {
        String s = texts[id];
        int width = BaseScreen.screenWidth - 2 * x;
        int start = 0;
        while (start < s.length()) {
            int end = s.length();
            while (font.substringWidth(s, start, end - start) > width && s.lastIndexOf(' ', end - 1) > start)
                end = s.lastIndexOf(' ', end - 1);
            drawString(s.substring(start, end), x, y);
            y += font.getHeight();
            start = end + 1;
        }
    }

    public void reset() {
        messageTime = 0;
        InputState.triggered = false;
    }

    /** Shows the message InputState asks for, for two seconds. */
    public void draw() {
        if (InputState.triggered) {
            InputState.triggered = false;
            messageId = InputState.eventId;
            messageTime = 2000;
        }
        if (messageTime > 0) {
            messageTime -= BaseScreen.deltaTime;
            drawText(messageId, (BaseScreen.screenWidth - textWidth(messageId)) >> 1, BaseScreen.screenHeight >> 2);
        }
    }
}
