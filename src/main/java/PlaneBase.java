/**
 * score, level, hit and impactModel are static, so every plane shares them.
 */
public abstract class PlaneBase {
    /**
     * One impact model for all planes; PlayerPlane.render draws it at the player's position when
     * hit is set.
     */
    protected static final Model impactModel = new CarrierModel(13);
    /**
     * Static, so it sums the points of every plane destroyed by any instance.
     */
    protected static int score = 0;
    /**
     * Subtracted from a plane's base strength to give hitsLeft, so a higher level leaves fewer
     * hits to absorb; for example, strength 4 at level 2 gives 2.
     */
    protected static byte level = 0;
    /**
     * Holds the result of the latest checkBomb call on any plane, since the field is static;
     * PlayerPlane.render clears it after drawing the impact.
     */
    protected static boolean hit = false;
    protected Model body;
    /**
     * Shot models, indexed 0 to type - 1.
     */
    protected Model[] parts;
    /**
     * Number of shot models in parts. Values 1 to 3 also make a bomb hit cost 3 fuel instead of 1.
     */
    protected int type;
    /**
     * Added to score by each check that destroys the plane.
     */
    protected int points;
    /**
     * Only state 1 lets missiles count, and every destroying check sets 2; the subclass gives the
     * other values their meaning.
     */
    protected byte state = 0;
    /**
     * Hits still absorbed before a missile can destroy the plane; it is -2 after a missile, bomb
     * or seeker destroys it.
     */
    protected byte hitsLeft;
    /**
     * Scratch values, overwritten by every collides and collidesLow call.
     */
    private float dx;
    private float dz;
    private float distSq;

    public PlaneBase() {
        // Every construction rescales the one shared impactModel.
        impactModel.setScale(0.25F, 0.25F, 0.25F);
    }    
    
    final boolean checkMissile(int i) {
        // Returns true for every hit in state 1, so the caller can consume the missile even when
        // the hit is only absorbed. Setting hitsLeft to -2 keeps it from matching 0 again.
        if (state == 1 && collidesLow(body, MissileGameScreen.shots[i], 0.17F)) {
            // For example, with hitsLeft 1 the first hit drops it to 0 and the second destroys the
            // plane.
            if (hitsLeft > 0) {
                hitsLeft--;
            } else if (hitsLeft == 0) {
                state = 2;
                hitsLeft = -2;
                score += points;
            }
            return true;
        } else {
            return false;
        }
    }

    final boolean checkBomb(int i) {
        // The assignment stores this result in the shared hit flag as well as testing it.
        if (hit = collides(parts[i], MissileGameScreen.player, 0.17F)) {
            // For example, a plane with two shots costs 3 fuel per bomb hit, and one with four
            // costs 1.
            if (type == 1 || type == 2 || type == 3 ) {
                MissileGameScreen.addFuel(-3F);
                if(GreatElude.vibrateEnabled){
                    GreatElude.vibrate();
                    }
            } else {
                MissileGameScreen.addFuel(-1F);
                if(GreatElude.vibrateEnabled){
                    GreatElude.vibrate();
                    }
            }
            // Stage 5 adds one more fuel loss to either case, so a three-shot plane costs 4 there.
            if (MissileGameScreen.stageIndex == 5) {
                MissileGameScreen.addFuel(-1F);
            }
            // Parking the shot at z 2.0 moves it off the player. When it is the last shot, it also
            // clears the z > 1.3 check that PlayerPlane.update makes before dropping more.
            parts[i].setPosition(0.0F, 6F, 2.0F);
            return true;
        } else {
            return false;
        }
    }

    final boolean checkSkyHit() {
        // Bomb and seeker hits destroy the plane at once, ignoring hitsLeft and the current state.
        if (collides(body, MissileGameScreen.bomb, 0.2F)) {
            state = 2;
            hitsLeft = -2;
            score += points;
            return true;
        } else {
            return false;
        }
    }

    final boolean checkGroundHit() {
        if (collides(body, MissileGameScreen.seeker, 0.2F)) {
            state = 2;
            hitsLeft = -2;
            score += points;
            return true;
        } else {
            return false;
        }
    }

    protected final void checkTarget() {
        // Ramming the player destroys the plane and costs 8 fuel. hitsLeft is left unchanged.
        if (collides(MissileGameScreen.player, body, 0.13F)) {
            state = 2;
            MissileGameScreen.addFuel(-8F);
            score += points;
        }
    }

    /**
     * Installs the spawn tables for level i: PlayerPlane's x, z and pattern tables for cases 1 to
     * 5, and Bomber's x and z tables for cases 2 to 4. Other values of i change nothing, and cases
     * 1 and 5 leave Bomber's tables as they were.
     */
    static void loadLevelData(int i) {
        switch (i) {
            case 1:
                // Entries at the same index in the three PlayerPlane tables describe one spawn:
                // the x position, the starting z, and the pattern number that runPattern switches
                // on.
                float af[] = {
                    -0.3F, 0.15F, -0.25F, 0.25F, 0.0F, 0.25F, -0.3F, -0.3F, 0.25F, -0.15F,
                    -0.1F, 0.1F, 0.3F, 0.3F, -0.3F, 0.0F, 0.0F, 0.0F, 0.3F, 0.3F
                };
                float af1[] = {
                    -3F, -9F, -15.5F, -20.2F, -25F, -5F, -10F, -16.7F, -21.8F, -26.2F,
                    -7F, -11.5F, -17.8F, -22.3F, -27F, -12.7F, -14F, -19F, -24F, -28F
                };
                int ai[] = {
                    0, 2, 6, 1, 0, 0, 0, 2, 6, 4,
                    0, 0, 6, 2, 1, 0, 2, 6, 1, 0
                };
                PlayerPlane.spawnXs = af;
                PlayerPlane.spawnZs = af1;
                PlayerPlane.spawnKinds = ai;
                break;
            case 2:
                float af2[] = {
                    -0.3F, 0.15F, -0.15F, -0.25F, 0.0F,
                    0.15F, 0.1F, 0.1F, -0.2F, 0.0F
                };
                float af3[] = {
                    -80F, -5F, -4F, -70F, -5F,
                    -6F, -85F, -4F, -7F
                };
                int ai1[] = {
                    0, 1, 0, 3, 0, 
                    2, 0, 3, 0
                };
                PlayerPlane.spawnXs = af2;
                PlayerPlane.spawnZs = af3;
                PlayerPlane.spawnKinds = ai1;
                // The local arrays are refilled here for Bomber's tables after PlayerPlane already
                // holds the first ones.
                af2 = new float[]{
                    -0.8F, -0.3F, -0.8F, -0.7F, 0.8F, 0.3F, -0.5F, 0.2F, 0.4F, -0.2F,
                    -0.1F, -0.5F, -0.1F, 0.4F, -0.8F, -0.3F, -0.5F
                };
                af3 = new float[]{
                    -10F, -6F, -8F, -7F, -5F, -4F, -5F, -16F, -6F, -6F,
                    -4F, -6F, -5F, -5F, -23F, -18F, -22F
                };
                Bomber.spawnX = af2;
                Bomber.spawnZ = af3;
                break;
            case 3:
                float af10[] = {
                    0.5F, 0.0F, -0.5F
                };
                float af13[] = {
                    -10F, -80F, -40F
                };
                int ai2[] = {
                    0, 2, 0
                };
                PlayerPlane.spawnXs = af10;
                PlayerPlane.spawnZs = af13;
                PlayerPlane.spawnKinds = ai2;
                af10 = new float[]{
                    -0.6F, -0.6F, -0.6F, -0.6F, -0.6F, -0.6F, -0.6F, -0.6F, 0.0F, 0.0F,
                    0.0F, 0.0F, 0.4F, 0.5F, 0.7F, 0.4F, 0.3F, 0.8F, 0.5F, 0.4F,
                    0.7F, 0.5F, 0.8F, 0.4F, 0.6F, 0.8F, -0.5F
                };
                af13 = new float[]{
                    -30F, -10F, -36F, -27F, -12F, -40F, -4F, -40F, -20F, -53F,
                    -16F, -10F, -7F, -16F, -8F, -30F, -40F, -8F, -7F, -19F,
                    -7F, -9F, -50F, -34F, -59F, -38F, -10F
                };
                Bomber.spawnX = af10;
                Bomber.spawnZ = af13;
                break;                
            case 4:
                float af11[] = {
                    0.0F, 0.0F, 0.0F, 0.0F
                };
                float af14[] = {
                    -30F, -20F, -20F, -15F
                };
                int ai3[] = {
                    0, 1, 2, 0
                };
                PlayerPlane.spawnXs = af11;
                PlayerPlane.spawnZs = af14;
                PlayerPlane.spawnKinds = ai3;
                af11 = new float[]{
                    0.2F, -0.4F, -0.5F, -0.6F, 0.7F, 0.5F, -0.3F, 0.1F, 0.4F, -0.3F,
                    0.3F, -0.5F, 0.4F, 0.6F, 0.2F, 0.3F, 0.5F, -0.2F, 0.0F, 0.5F,
                    -0.6F, 0.6F, -0.4F, -0.4F, 0.4F, 0.3F, -0.4F, 0.5F, -0.2F, 0.3F,
                    -0.3F
                };
                af14 = new float[]{
                    -6F, -4F, -11F, -24F, -21F, -15F, -10F, -9.5F, -10F, -16F,
                    -15F, -18F, -24F, -18F, -26F, -18F, -17F, -14F, -5F, -31F,
                    -11F, -13F, -7F, -30F, -37F, -10F, -12F, -7F, -7F, -4F,
                    -7F
                };
                Bomber.spawnX = af11;
                Bomber.spawnZ = af14;
                break;
                
            case 5:
                float af17[] = {
                    0.0F, 0.0F, 0.2F, 0.5F, 0.4F, -0.4F, 0.2F, 0.0F, -0.4F, -0.1F,
                    0.0F, -0.5F, 0.3F, -0.3F, 0.0F, -0.1F, 0.3F, 0.0F, -0.1F, 0.0F,
                    -0.2F, 0.0F, -0.4F, 0.3F, -0.1F, 0.0F, 0.2F, -0.2F, 0.0F, 0.2F
                };
                float af19[] = {
                    -3.5F, -9.5F, -12.2F, -5F, -7.6F, -9F, -10F, -10.4F, -12.7F, -15F,
                    -6F, -9F, -12.6F, -8F, -15F, -6.9F, -10F, -15F, -18.5F, -19F,
                    -12F, -8.3F, -10.9F, -14F, -17.7F, -10.2F, -15.6F, -20.5F, -21.2F, -22F
                };
                int ai5[] = {
                    0, 2, 1, 0, 1, 5, 2, 4, 2, 0,
                    1, 1, 5, 1, 0, 2, 0, 2, 6, 1,
                    3, 0, 3, 4, 1, 0, 0, 1, 0, 1
                };
                PlayerPlane.spawnXs = af17;
                PlayerPlane.spawnZs = af19;
                PlayerPlane.spawnKinds = ai5;
                
                break;
        }
    }     
    
    /**
     * Compares only x and z and uses squared distance, so no square root is needed. For example,
     * dx 0.1 and dz 0.1 give 0.02, which is under 0.17 squared (0.0289), so it is a hit.
     */
    public final boolean collides(Model a, Model b, float radius) {
        dx = a.getPosition(0) - b.getPosition(0);
        dz = a.getPosition(2) - b.getPosition(2);
        distSq = dx * dx + dz * dz;
        float radiusSq = radius * radius;
        // A distance exactly equal to the radius counts as a hit.
        if (radiusSq >= distSq) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean collidesLow(Model a, Model b, float radius) {
        dx = a.getPosition(0) - b.getPosition(0);
        // Shifts the hit zone 0.5 units toward +z from the first model. A distance of zero occurs
        // when b is 0.5 further along z.
        dz = (a.getPosition(2) - b.getPosition(2)) + 0.5F;
        distSq = dx * dx + dz * dz;
        float radiusSq = radius * radius;
        if (radiusSq >= distSq) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In PlayerPlane, kind indexes its name and strength tables and worth becomes points.
     */
    protected abstract void loadPlane(byte kind, int worth);

    protected abstract void update();

    /**
     * first and last index the spawn tables that loadLevelData installs.
     */
    protected abstract void startSpawn(byte first, byte last);

    protected abstract void render();
}
