import javax.microedition.lcdui.Graphics;

/**
 * Moving ball launcher.
 */
public final class Launcher extends Widget {

    /**
     * Launcher horisontal center location in
     * pixel from left.
     */
    private int x;
    
    /**
     * Launcher vertical center location in
     * pixel from top.
     */
    private int y;

    /**
     * Ball radius the launcher is showing.
     */
    private int radius;
    
    /**
     * Reference to the owner game so that board can be
     * drawn in the background of the bubble launcher.
     */
    private GameScreen game;
    
    /**
     * Board whose next ball and aim the launcher is showing.
     */
    private BoardGame board;
    
    /**
     * Waiting to be drawn.
     */
    private boolean redrawPending;
    
    /**
     * Constructor.
     */
    public Launcher(int centerX, GameScreen owner) {
        super (centerX, -1);
		game = owner;
    }
    
    /**
     * Set launcher visible target. The launcher takes
     * care of drawing the next target bubble and its
     * color.
     */
    public final void setTarget(int centerX, int centerY,
            int ballSize, BoardGame target) {

        // Record all the visible parameters.
        x = centerX;
        y = centerY;
        radius = ballSize;
        board = target;

        // There is change to ball being drawn,
        // so mark us for redraw.
        redrawPending = true;
        
    }    
    
    /**
     * Draws launcher details.
     */
    public final boolean draw(Graphics g, boolean repaintAll) {

        // Drawing is skipped unless a full repaint is requested or setTarget or requestRedraw
        // marked the launcher.
        if (!repaintAll && !redrawPending) {
            return true;
        }

        // Clip exactly to the area we are drawing.
        int sz = getOuterSize();
        // Only the upper half of the launcher square is clipped, matching the half discs drawn by
        // arcs from 0 to 180 degrees. Example: radius 20 gives size 60, a 60 x 30 clip from (x -
        // 30, y - 30).
        g.setClip(x - sz / 2, y - sz / 2,
                sz, sz / 2);

        // Clear background.
        game.draw(g);

        // Draw highlight background circle.
        g.setColor(0xFF8080);
        // radius acts as a diameter here. fillArc takes a bounding box, and the ball is placed at
        // x - radius / 2.
        int outerRadius = radius + 6 + 12;
		
        g.fillArc(x - outerRadius / 2, y - outerRadius / 2,
				outerRadius, outerRadius, 0, 180);

        // Draw white background circle.
        g.setColor(0xFFFFFF);
        outerRadius = radius + 6;
        g.fillArc(x - outerRadius / 2, y - outerRadius / 2,
                outerRadius, outerRadius, 0, 180);

        // Draw ready angle for the ball.
        int width = radius / 2 + 3 + 6 + 10;
        int angle = board.aimAngle;
        g.setColor(0xFFFFFF);
        // A 16-degree wedge centred on board.aimAngle degrees.
        g.fillArc(x - width, y - width,
                width * 2, width * 2,
                angle - 8, 16);

        // Draw next ball available, when the bubble is again
        // available for fire.
        if (board.isReady()) {
             game.drawBubble(g, board.currentValue,
                    x - radius / 2,
                    y - radius / 2);
        }
        
        return true;
        
    }

    /**
     * Returns the size of the area covered by the launcher.
     * <p>This value is used for clipping when drawing.</p> 
     */
    private int getOuterSize() {
        // Covers the widest disc (radius + 18) and the wedge (radius + 38).
        return radius + 6 + 12 + 20 + 2;
    }
    
    /**
     * Returns the top of the launcher area.
     *
     * @return Top level.
     */
    public final int getTop() {
        return y - getOuterSize() / 2;
    }
    
    /**
     * Returns the left side of the launcher area.
     *
     * @return Left side.
     */
    public final int getLeft() {
        return x - getOuterSize() / 2;
    }
    
    /**
     * Returns the right side of the launcher area.
     *
     * @return Right side.
     */
    public final int getRight() {
        return x + getOuterSize() / 2;
    }
    
    /**
     * Marks the launcher to be redrawn.
     */
    public final void requestRedraw() {
        redrawPending = true;
    }

}
