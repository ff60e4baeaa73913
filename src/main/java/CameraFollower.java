// Follows the player ship
public final class CameraFollower {
    /**
     * Counts update calls and is static, so every instance shares one count; it wraps back to 0 on
     * the 29th call.
     */
    private static int frameCount = 0;
    private Model trackNode;
    public float scale = 0.01f;

    public CameraFollower() {
        trackNode = new CarrierModel(10);
        trackNode.setPosition(MissileGameScreen.player.getPosition(0), 6.12f,
                             MissileGameScreen.player.getPosition(2));
    }

    final void update() {
        trackNode.rotate(10.0f, 0.0f, 0.1f, 0.0f);
        // The x step is the node's gap to the player's x, less 0.01, while the y and z steps are
        // fixed at 0.01 and 0.02 on every call.
        trackNode.move(MissileGameScreen.player.getPosition(0) - trackNode.getPosition(0) - 0.01f, 0.01f, 0.02f);

        // Past a tilt of 12 either way, a second x step is taken, offset by 0.05 against the tilt;
        // for example, tilt 13 uses the gap minus 0.05, and tilts from -12 to 12 add none.
        if (MissileGameScreen.tiltLevel > 12)
            trackNode.move(MissileGameScreen.player.getPosition(0) - trackNode.getPosition(0) - 0.05f, 0.0f, 0.0f);
        else if (MissileGameScreen.tiltLevel < -12)
            trackNode.move(MissileGameScreen.player.getPosition(0) - trackNode.getPosition(0) + 0.05f, 0.0f, 0.0f);

        trackNode.setScale(scale, scale, scale);
        frameCount++;

        // every 29 frames restart at the player's position
        if (frameCount >= 29) {
            frameCount = 0;
            // Only the first cycle uses the starting scale of 0.01, unless scale is set from
            // outside; from here on it stays at 0.02.
            scale = 0.02f;
            trackNode.setPosition(MissileGameScreen.player.getPosition(0), 6.12f,
                                 MissileGameScreen.player.getPosition(2));
            trackNode.setScale(scale, scale, scale);
        }

        trackNode.render();
    }
}
