/**
 * Screen 4: a final total above the fourth high score is entered here. Up and down pick a letter,
 * select adds it to the name, the right soft key takes the last one back, and the left soft key
 * puts the name and the total into the table at its rank and returns to the main menu.
 */
public final class ScoreEntry extends BaseScreen {
    private final char[] name = new char[8];
    private int length = 0;
    private char letter = 'A';

    protected void reset() {
        length = 0;
        letter = 'A';
    }

    protected void update() {}

    protected void renderScene() {
        try {
            graphics3d.bindTarget(graphics);
            graphics3d.clear(background);
        } finally {
            graphics3d.releaseTarget();
        }
    }

    protected void render() {
        graphics.setColor(0x4E4E4E);
        drawBackdrop();
        TextDrawer.drawText(31, (screenWidth - TextDrawer.textWidth(31)) >> 1, 3 * screenHeight >> 5);
        name[length] = letter;
        TextDrawer.drawChars(name, screenWidth >> 3, screenHeight >> 1, length + 1);
        TextDrawer.drawNumber(GameScreen.totalScore, (screenWidth >> 1) + 30, screenHeight >> 1);
        TextDrawer.drawText(leftSoftText, 0, screenHeight - (screenHeight >> 4));
        TextDrawer.drawText(rightSoftText, screenWidth - TextDrawer.textWidth(rightSoftText), screenHeight - (screenHeight >> 4));
    }

    protected void handleKey(int k) {
        switch (k) {
            case 50: case -1:
                letter = letter == 'Z' ? 'A' : ++letter;
                break;
            case 56: case -2:
                letter = letter == 'A' ? 'Z' : --letter;
                break;
            case 53: case -5:
                if (length < name.length - 1)
                    name[length++] = letter;
                break;
            case -22: case -7:
                if (length > 0)
                    length--;
                break;
            case -21: case -6:
                // The name is the letters taken and the one under the cursor.
                name[length] = letter;
                int rank = 3;
                while (rank > 0 && GameScreen.totalScore > MenuText.thresholds[rank - 1]) {
                    MenuText.labels[rank] = MenuText.labels[rank - 1];
                    MenuText.thresholds[rank] = MenuText.thresholds[rank - 1];
                    MenuText.values[rank] = MenuText.values[rank - 1];
                    rank--;
                }
                MenuText.labels[rank] = new String(name, 0, length + 1).toCharArray();
                MenuText.thresholds[rank] = GameScreen.totalScore;
                MenuText.values[rank] = String.valueOf(GameScreen.totalScore);
                MenuText.save();
                reset();
                GameScreen.state = 5;
                Director.current = 3;
                break;
        }
    }

    protected void handleKeyRelease(int k) {}

    protected void onExit() {}
}
