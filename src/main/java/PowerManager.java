/*
 * Drives the falling pickups in a 3D missile game. Each frame, updatePowers moves the active
 * pickup along z, tests it against the player, applies its effect, and respawns it at a random x
 * once it passes z 0.5 or is taken. updateArrow runs a separate arrow target the same way.
 * updateSparkles advances animations and plays a sparkle effect at the player after a pickup. The
 * sparkle model and its flag are static and shared by every instance, so the constructor must run
 * before reset and the update methods use loaded models.
 */
import java.util.Random;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class PowerManager {    
    /**
     * Shared by all PowerManager instances; resetSparkles clears its counter and the flag so the
     * effect stops at once.
     */
    private static Model sparkles = new Model("/Powers/7s_Sparkles.m3g", 2);
    private static boolean sparklesActive;
    public boolean arrowActive, powerSpawned;
    private Model[] powers;
    /**
     * Index into powers of the falling pickup; reset, loadModels and updatePowers only ever set 0,
     * 2, 3 or 4.
     */
    private byte current;
    /**
     * Scratch values overwritten on each collides call.
     */
    private float dx, dz, distSq;
    private boolean collided;
    boolean arrowCollided;

    public PowerManager() {
        powers = new Model[7];
        for (int i = 0; i < 7; i++) {
            powers[i] = new Model();
        }

        loadModels();

        // scale down the power-ups
        for (int i = 0; i < 5; i++) {
            // Only indices 0 to 4 are scaled here; 5 and 6 get their own scale in placeMissile and
            // placeFireBall.
            powers[i].setScale(0.1f, 0.1f, 0.1f);
        }

        sparkles.resetAnimation();
        sparkles.setScale( 0.1f,0.1f,0.1f);
    }
    
    /**
     * Leaves collided and powerSpawned as they were.
     */
    final void reset() {
        current = 0;
        powers[0].setPosition( 0.2f,6,-6);
        powers[1].setPosition( 0.3f,6,-3.3f);

        arrowCollided = false;
        arrowActive = false;
    }    

    static void resetSparkles() {
        sparkles.counter = 0;
        sparklesActive = false;
    }

    private void loadModels() {
        powers[0].load("/Powers/7s_Star.m3g", 2); powers[0].resetAnimation();
        powers[1].load("/Powers/7s_Arrow.m3g", 2); powers[1].resetAnimation();
        powers[2].load("/Powers/7s_Health.m3g", 2); powers[2].resetAnimation();
        powers[3].load("/Powers/7s_Bulletpower.m3g", 2); powers[3].resetAnimation();
        powers[4].load("/Powers/7s_Missile.m3g", 2); powers[4].resetAnimation();

        // Indices 5 and 6 are weapon models, not pickups; placeMissile and placeFireBall hand them
        // to MissileGameScreen.
        powers[5].load("/Planes/7s_Missile.m3g", 2); powers[5].resetAnimation();
        powers[6].load("/Planes/7s_FireBall.m3g", 2); powers[6].resetAnimation();

        current = 0;
    }

    /**
     * applyPower runs after the move, so the collided flag read by the respawn check reflects this
     * frame's position.
     */
    final void updatePowers() {
        // update position
        powers[current].move( 0, 0, BaseScreen.deltaTime * 0.0003f);

        // check if we collided against the plane
        applyPower();

        // reset position if off screen (or collided with plane) - RANDOM..
        if (powers[current].getPosition(2) > 0.5f || collided) {
            Random rand = new Random();
            float xPos;

            // nextFloat gives [0, 1); values above 0.6 become 0.4 minus the value, so 0.9 becomes
            // -0.5 and spawns land in [0, 0.6] or (-0.6, -0.2).
            xPos = rand.nextFloat();
            if (xPos > 0.6f) {
                xPos =  0.f - (xPos - 0.4f);
            }

            // Health is checked first and wins if both marks are 100; moving a mark to 110 stops
            // it spawning again while it stays there.
            if (MissileGameScreen.healthMark == 100) {
                current = 2; // the health power-up
                powers[current].setPosition(xPos, 6, -3.8f);

                InputState.triggered = true; InputState.eventId = 12;
                MissileGameScreen.healthMark = 110;
                powerSpawned = true;
            } else if (MissileGameScreen.weaponMark == 100) {
                // Stages below 3 spawn index 3, all others index 4.
                if (MissileGameScreen.stageIndex < 3) current = 3;
                else current = 4;// the bullet or missile power-up
                powers[current].setPosition(xPos, 6, -4.1f);

                InputState.triggered = true; InputState.eventId = 13;
                MissileGameScreen.weaponMark = 110;
                powerSpawned = true;
            } else {
                // Once a health or weapon pickup leaves or is taken, current falls back to the
                // star and powerSpawned clears so stars pay coins again.
                if (current >= 2) { current = 0; powerSpawned = false; }
                powers[current].setPosition(xPos, 6, -7);
            }
        }

        if (collided) {sparklesActive = true;}
    }

    /**
     * The target moves and collides only while arrowActive, but the off-screen and pickup reset
     * below runs every frame.
     */
    final void updateArrow() {
        if (arrowActive) {
            // update pos of target
            powers[1].move( 0, 0, BaseScreen.deltaTime * 0.0003f);

            // check if arrow collided against the plane
            arrowCollided = collides(MissileGameScreen.player, powers[1], 0.08f);
        }

        // reset pos if off screen or if power-up was taken
        if (powers[1].getPosition(2) > 0.5f || arrowCollided) {
            powers[1].setPosition(0,6, -3.5f);
            arrowActive = false;
        }

        if (arrowCollided) { sparklesActive = true;}
    }

    /**
     * Also renders the arrow target each frame.
     */
    final void updateSparkles() {
        // advance the current power-up's animation
        powers[current].counter += BaseScreen.deltaTime;
        powers[current].animate();

        // The pickup animation loops once its counter passes 1990.
        if (powers[current].counter > 1990) {
            powers[current].counter = 0;
        }

        // With deltaTime 50, the effect ends on the fourth frame after it starts.
        if (sparkles.counter >= 200) {
            sparkles.counter = 0;
            sparklesActive = false;
        }
        // for arrow target
        powers[1].render();

        if (sparklesActive) {
            sparkles.counter += BaseScreen.deltaTime;
            sparkles.animate();
            sparkles.setPosition(MissileGameScreen.player.getPosition(0), 6, MissileGameScreen.player.getPosition(2));
        }
    }

    private final void applyPower() {
        collided = collides(MissileGameScreen.player, powers[current], 0.08f);

        // apply effects based on the chosen power-up
        if (collided) {
            // A star pays a coin only while no special pickup is marked spawned; each branch
            // returns, so one effect applies per hit.
            if (current == 0 && !powerSpawned) {
                ++GameScreen.totalCoins; return;
            }

            if (current == 2) { MissileGameScreen.addFuel(30.0f); return;}

            // Effects depend on the stage, not on which of index 3 or 4 was taken.
            if (current == 3 || current == 4) {
                // A level outside 1 to 5 leaves weapon unchanged.
                if (MissileGameScreen.stageIndex == 1)
                    MissileGameScreen.weapon = 1;
                else if (MissileGameScreen.stageIndex == 2)
                    MissileGameScreen.weapon = 2;
                else if (MissileGameScreen.stageIndex == 3)
                    MissileGameScreen.weapon = 3;
                else if (MissileGameScreen.stageIndex == 4 || MissileGameScreen.stageIndex == 5)
                    MissileGameScreen.weapon = 4;

                if (MissileGameScreen.weapon == 4) {
                    // fireball
                    placeFireBall();
                    // The first fireball pickup gives 6 seekers; later ones add 5, for example 6
                    // then 11.
                    if (MissileGameScreen.seekerCount == 0) MissileGameScreen.seekerCount = 6;
                    else MissileGameScreen.seekerCount += 5;
                    MissileGameScreen.hasSeekers = true;
                    return;}

                // Unlike seekers, bombCount is set to 6 rather than added to.
                if (MissileGameScreen.weapon == 3) {
                    // missiles
                    placeMissile();
                    MissileGameScreen.hasBombs = true;
                    MissileGameScreen.bombCount = 6;

                    InputState.triggered = true;
                    InputState.eventId = 11; // missile
                    return;
                }

                // Only weapon 2 switches the shot texture to mode 1; weapon 1 keeps the current
                // texture.
                if (MissileGameScreen.weapon == 2) {
                    setShotTexCoords(1);
                    MissileGameScreen.pairedShots = true;
                    MissileGameScreen.singleShot = false;
                    return;
                }
                if (MissileGameScreen.weapon == 1) {
                    MissileGameScreen.pairedShots = true;
                    MissileGameScreen.singleShot = false;
                    return;
                }
            }
        }
    }

    /**
     * Ignores height and compares squared distances, so no square root is needed. For example, dx
     * 0.05 and dz 0.06 give 0.0061, which is at most 0.0064, so they collide. Exactly touching
     * counts as a hit.
     */
    private boolean collides(Model plane, Model power, float dist) {
        dx = plane.getPosition(0) - power.getPosition(0);
        dz = plane.getPosition(2) - power.getPosition(2);
        distSq = (dx*dx) + (dz*dz);

        if ( dist*dist >= distSq) return true;
        return false;
    }


    // switches the texture coordinates of all shots
    public static void setShotTexCoords(int mode) {
        // Four vertices, two components each, two bytes per component to hold the shorts below.
        VertexArray textures = new VertexArray(4, 2, 2);

        // Any mode other than 0 selects the second rectangle.
        if (mode == 0) {
            textures.set(0, 4,  // num vertices
                new short[] {68, 9, 75,9, 75,26, 68,26} );
        }
        else {
            textures.set(0, 4,  // num vertices
                new short[] {76, 112, 84,112, 84,120, 76,120} );
        }

        int shot = 24;
        VertexBuffer buf = null;
        while (--shot >= 0) {
            buf = ((Mesh) MissileGameScreen.shots[shot].node).getVertexBuffer();
            // 0.0078125 is 1/128, so a stored 68 becomes texture coordinate 0.53125. The loop runs
            // over indices 23 down to 0, so shots must hold at least 24 entries, each with a
            // Mesh node.
            buf.setTexCoords(0, textures, 0.0078125f, null);
        }
    }

    private final void placeMissile() {
        // Stores a reference to powers[5] itself, so later changes through bomb also affect that
        // array entry; it is flipped 180 degrees about x and placed at the player.
        MissileGameScreen.bomb = powers[5];
        MissileGameScreen.bomb.setScale(0.15f,0.15f,0.15f);
        MissileGameScreen.bomb.setOrientation(180,1,0,0);
        MissileGameScreen.bomb.setPosition(MissileGameScreen.player.getPosition(0),
                MissileGameScreen.player.getPosition(1), MissileGameScreen.player.getPosition(2));
    }

    private final void placeFireBall() {
        // Shares powers[6] the same way; its x scale differs slightly from y and z.
        MissileGameScreen.seeker = powers[6];
        MissileGameScreen.seeker.setScale(0.052f,0.053f,0.053f);
        MissileGameScreen.seeker.setOrientation(180,1,0,0);
        MissileGameScreen.seeker.setPosition(MissileGameScreen.player.getPosition(0),
                MissileGameScreen.player.getPosition(1), MissileGameScreen.player.getPosition(2));
    }
}
