/**
 * Rectangle with a secondary offset pair.
 */
public final class Rect2 {
    public int x;
    public int y;
    /** Rectangle width. */
    public int width;
    /** Rectangle height. */
    public int height;
    /** Secondary X offset. */
    public int offsetX;
    /** Secondary Y offset. */
    public int offsetY;

    /**
     * Creates an empty rectangle with default (zero) values.
     */
    public Rect2() {
    }

    /**
     * Creates a rectangle; the fifth argument is ignored.
     */
    public Rect2(int x, int y, int width, int height, int extra, int offsetX, int offsetY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The fifth constructor argument is never stored.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
