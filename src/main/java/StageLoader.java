/*
 * Loads stage maps from packaged resources and provides static helpers for reading streams,
 * wrapping text and drawing small UI elements. loadStage opens the stage resource and reads a
 * six-byte header and a byte-per-tile grid, caching one image per tile id. It then passes the
 * stage and text paths to GameMap.loadData. The constructor fills the static digitImage that
 * drawNumber draws from, so an instance must exist before numbers are drawn. Read and load
 * failures are caught and either printed or ignored, leaving null, zero or partial results.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageLoader {
    public static Image digitImage = null;

    static {
        String picFields[] = {"PIC_X", "PIC_Y", "PIC_WIDTH", "PIC_HEIGHT"};
        String partFields[] = {"PAER_ID", "PART_X", "PART_Y", "PART_TRANS"};
    }

    public StageLoader() {
        try {
            // The image is a strip of digits, each 6 pixels wide and 10 tall, with one band per
            // row index used by drawNumber.
            digitImage = Image.createImage("/num.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readString(DataInputStream in) {
        String s = null;
        try {
            // Any failure, including end of stream, yields null instead of an exception.
            s = in.readUTF();
        } catch (Exception exception) {
        }
        return s;
    }

    /**
     * Splits text into lines no wider than maxWidth, preferring breaks after
     * one of the given break characters and honouring newlines.
     */
    public static Vector wrapText(String text, Font font, int maxWidth, String breakChars) {
        Vector lines = new Vector();
        try {
            // lineEnd carries over between lines as the starting guess for the next width search,
            // so the walk usually begins near the previous break.
            int lineEnd = 1;
            for (String rest = text; !rest.equals("");) {
                int breakAt = rest.indexOf("\n");
                // A newline whose preceding text is too wide is ignored, and the line is split by
                // width instead. A newline at index 0 yields an empty line.
                if (breakAt > 0 && font.stringWidth(rest.substring(0, breakAt)) > maxWidth)
                    breakAt = -1;
                if (breakAt == -1) {
                    // A remainder that fits is taken whole; else the search starts within it.
                    if (lineEnd >= rest.length() && font.stringWidth(rest) <= maxWidth)
                        lineEnd = rest.length();
                    else {
                        lineEnd = Math.max(1, Math.min(lineEnd, rest.length() - 1));
                        // The walk goes forward while the prefix fits and backward while it does
                        // not, stopping at the longest prefix that fits. For example, with 1-unit
                        // characters and maxWidth 5, "ab cdefg" stops at lineEnd 5, or "ab cd".
                        int step = font.stringWidth(rest.substring(0, lineEnd)) <= maxWidth ? 1 : -1;
                        if (lineEnd < rest.length())
                            do {
                                if (font.stringWidth(rest.substring(0, lineEnd)) <= maxWidth
                                        && font.stringWidth(rest.substring(0, lineEnd + 1)) > maxWidth)
                                    break;
                                lineEnd += step;
                            } while (lineEnd != rest.length());
                    }
                    // This scans back from the width limit for a break character and ends the line
                    // just after it, so "ab cd" becomes "ab ". With no break character found, the
                    // width-based end is kept.
                    if (!breakChars.equals("") && lineEnd < rest.length()) {
                        breakAt = lineEnd;
                        do {
                            if (breakChars.indexOf(rest.substring(breakAt - 1, breakAt)) != -1) {
                                lineEnd = breakAt;
                                break;
                            }
                        } while (--breakAt != 0);
                    }
                } else {
                    lineEnd = breakAt;
                }
                lines.addElement(rest.substring(0, lineEnd));
                if (lineEnd == rest.length())
                    rest = "";
                else {
                    rest = rest.substring(lineEnd);
                    // The newline that ended the line is dropped so that it does not start the
                    // next line.
                    if (rest.substring(0, 1).equals("\n"))
                        rest = rest.substring(1);
                }
            }
        } catch (Exception exception) {
        }
        return lines;
    }

    public static void readFully(InputStream in, byte buffer[], int offset, int length) {
        try {
            // Reads until length bytes are in; read failures and a short stream are only printed.
            new DataInputStream(in).readFully(buffer, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final GameMap loadStage(String s, int stage) {
        GameMap map = new GameMap(stage);
        // repaint followed by serviceRepaints makes the canvas process the pending paint at once,
        // so the screen keeps updating between loading steps.
        GameMidlet.game.repaint();
        GameMidlet.game.serviceRepaints();
        InputStream in = openResource(s);
        GameMidlet.game.repaint();
        GameMidlet.game.serviceRepaints();
        GameMidlet.game.repaint();
        GameMidlet.game.serviceRepaints();
        byte header[] = new byte[6];
        // Header bytes are signed: rows, columns, three values stored on the map, then the layer
        // count.
        readFully(in, header, 0, header.length);
        map.rows = header[0];
        map.cols = header[1];
        map.extraA = header[2];
        map.extraB = header[3];
        map.extraC = header[4];
        map.layers = header[5];
        map.tiles = new int[map.layers][map.rows][map.cols];
        for (int layer = 0; layer < map.layers; layer++) {
            GameMidlet.game.repaint();
            GameMidlet.game.serviceRepaints();
            for (int row = 0; row < map.rows; row++) {
                for (int col = 0; col < map.cols; col++) {
                    // Tiles are stored layer by layer, then row by row, then column by column, one
                    // byte each.
                    map.tiles[layer][row][col] = readByte(in);
                    // Id 0 gets no image. Each other id loads "/<id>.png" once and is cached in
                    // tileImages. If that load fails, null is stored, so a later tile with the
                    // same id tries again.
                    if (map.tiles[layer][row][col] != 0 && map.tileImages[map.tiles[layer][row][col]] == null) {
                        GameMidlet.game.repaint();
                        GameMidlet.game.serviceRepaints();
                        Image image = null;
                        try {
                            image = Image.createImage((new StringBuffer()).append("/").append(map.tiles[layer][row][col]).append(".png").toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        map.tileImages[map.tiles[layer][row][col]] = image;
                    }
                }

            }

        }

        GameMidlet.game.repaint();
        GameMidlet.game.serviceRepaints();
        try {
            in.close();
        } catch (IOException e) {
        }
        map.loadData("/stage" + stage + ".bin", "/text" + stage);
        return map;
    }

    public static byte readByte(InputStream in) {
        byte value = 0;
        try {
            // read() gives 0 to 255, or -1 at end of stream. The cast maps 128 to 255 onto -128 to
            // -1, so end of stream reads as -1.
            value = (byte) in.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void drawSlash(Graphics g, int state, int x, int y) {
        int color = g.getColor();
        // Together these steps move the anchor 88 pixels right and 9 pixels down before the slash
        // is drawn.
        x += 64;
        x += 18;
        x = x + 1 + 5;
        y++;
        y += 7;
        y++;
        g.setColor(0);
        g.setClip((x - 3) - 1, y - 1, 6, 10);
        // Four copies offset by one pixel around the diagonal from (x, y) to (x-3, y+7) form a
        // black outline around the coloured centre line.
        g.drawLine(x - 1, y, (x - 3) - 1, y + 7);
        g.drawLine(x + 1, y, (x - 3) + 1, y + 7);
        g.drawLine(x, y - 1, x - 3, (y + 7) - 1);
        g.drawLine(x, y + 1, x - 3, y + 7 + 1);
        switch (state) {
            // State 0 sets the colour and falls through to the break. States other than 0 and 1
            // leave the centre line black.
            case 0: // '\0'
                g.setColor(0x85fff3);

            default:
                break;

            case 1: // '\001'
                g.setColor(0xffa6bf);
                break;
        }
        g.drawLine(x, y, x - 3, y + 7);
        g.setColor(color);
    }

    /**
     * Draws a number from 0 to 999 using the digit strip, picking the given row of it.
     */
    public static void drawNumber(Graphics g, int value, int row, int x, int y) {
        if (value > 999 || value < 0)
            return;
        int digitCount = 1;
        int digits[] = new int[3];
        // Only the hundreds digit is final here. The next two blocks recompute the rest once the
        // digit count is known. For example, 47 gives 4 and 7 with two digits, 5 gives one digit,
        // and 305 gives 3, 0 and 5.
        digits[0] = value / 100;
        digits[1] = value / 10;
        digits[2] = value;
        if (digits[0] == 0 && digits[1] != 0) {
            digits[1] = value / 10;
            digits[2] = value % 10;
            digitCount = 2;
        }
        if (digits[0] != 0) {
            digitCount = 3;
            digits[0] = value / 100;
            digits[1] = value / 10 % 10;
            digits[2] = value % 10;
        }
        switch (digitCount) {
            case 3: // '\003'
                g.setClip(x, y, 6, 10);
                // Each cell is clipped to 6 by 10 pixels. The strip is shifted left by digit*6 to
                // pick the glyph and up by row*10 to pick the band.
                g.drawImage(digitImage, x - digits[0] * 6, y - row * 10, 0);
                g.setClip(x + 6, y, 6, 10);
                g.drawImage(digitImage, (x + 6) - digits[1] * 6, y - row * 10, 0);
                g.setClip(x + 6 + 6, y, 6, 10);
                g.drawImage(digitImage, (x + 6 + 6) - digits[2] * 6, y - row * 10, 0);
                break;

            case 2: // '\002'
                g.setClip(x, y, 6, 10);
                g.drawImage(digitImage, x - digits[1] * 6, y - row * 10, 0);
                g.setClip(x + 6, y, 6, 10);
                g.drawImage(digitImage, (x + 6) - digits[2] * 6, y - row * 10, 0);
                break;

            case 1: // '\001'
                g.setClip(x, y, 6, 10);
                g.drawImage(digitImage, x - digits[2] * 6, y - row * 10, 0);
                break;
        }
    }

    public static void drawOutlinedText(Graphics g, String s, int fillRed, int fillGreen, int fillBlue,
                                        int outlineRed, int outlineGreen, int outlineBlue, int x,
                                        int y, int anchor) {
        int color = g.getColor();
        g.setColor(outlineRed, outlineGreen, outlineBlue);
        // The outline colour is drawn at one-pixel offsets in four directions, then the fill is
        // drawn on top at the exact position. The caller's colour is restored afterwards.
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(fillRed, fillGreen, fillBlue);
        g.drawString(s, x, y, anchor);
        g.setColor(color);
    }

    public final InputStream openResource(String s) {
        InputStream in = null;
        try {
            in = MIDPHelper.getResourceAsStream(getClass(), s);
        } catch (Exception exception) {
        }
        return in;
    }
}
