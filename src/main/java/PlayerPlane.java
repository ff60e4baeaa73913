/**
 * Drives one enemy slot through a run of spawns taken from the static spawnXs, spawnZs and
 * spawnKinds tables, reusing one body model and a fixed set of shot models for each plane in the
 * slot. The caller loads a plane with loadPlane, starts it with startSpawn, then calls update and
 * render each frame. The state byte steers update: 0 flies straight until z passes -3, 1 runs the
 * pattern chosen by spawnKinds and drops shots, 2 leaves render to play the explosion, 4 glides on
 * after it, and 3 means the spawn range is used up. Passing z 0.7 in state 1 or 4 calls
 * advanceSpawn, which resets the plane at the next table entry and counts down
 * MissileGameScreen.spawnsLeft. The blast and particle models are static and shared by all
 * instances.
 */
public final class PlayerPlane extends PlaneBase {
    /**
     * Static, so every PlayerPlane shares one particle model; each constructor resets its
     * animation and scale.
     */
    private static final Model blastParticles = new Model("/Terrestrial/7s_BlastParticles.m3g", 2);
    private static Model airBlast;
    /**
     * Indexed by the kind passed to loadPlane; kind 2, for instance, loads /Planes/7s_Chopper.m3g.
     */
    private static final String[] planeNames = {"Glider", "Heli", "Chopper", "GiantHeli", "WarPlane", "Simulator", "Bigflight"};
    /**
     * Indexed by planeType, like planeNames. planeStrengths minus level becomes hitsLeft, the
     * number of missile hits a plane absorbs before the next hit destroys it.
     */
    private static final byte[] planeStrengths = {3, 4, 4, 5, 6, 5, 4};
    private Model rotor;
    private Model rotor2;
    private float planeX;
    private float planeZ;
    private byte planeType;
    /**
     * Pattern number from spawnKinds, 0 to 6 in runPattern. Any other value leaves the plane
     * unmoved in state 1.
     */
    private int pattern;
    /**
     * Index of the next spawn table entry to use. advanceSpawn compares it with spawnCount, the
     * inclusive last index.
     */
    private byte spawnIndex;
    private byte spawnCount;
    /**
     * Count of shot models in flight, walked from shotCount - 1 down to 0 by updateBombs.
     */
    private byte shotCount;
    private float rollAngle;
    /**
     * Frame counter for the timed patterns, reset to 0 each time advanceSpawn starts a new plane.
     */
    private int patternStep;
    /**
     * Per-frame velocities fixed when a shot is dropped; only the default branch of updateBombs
     * reads them.
     */
    private float[] shotVelX;
    private float[] shotVelZ;
    private boolean turningRight;
    private float playerX = 0.0F;
    private float bodyX = 0.0F;
    private float playerZ = 0.0F;
    private float bodyZ = 5.0F;
    public static float[] spawnXs, spawnZs;
    public static int[] spawnKinds;
    /**
     * Shared by all planes; it is the z step for patternStraight and for the forward moves of most
     * patterns.
     */
    public static float descentSpeed;
    
    static {
        airBlast = new Model("/Powers/7s_AirBlast.m3g", 2);
        airBlast.rotate(90.0F, 1.0F, 0.0F, 0.0F);
        airBlast.setScale(0.02F, 0.02F, 0.02F);
        airBlast.setScale(0.052F, 0.053F, 0.053F);
    }
    
    /**
     * count is the number of shot models and must be at least 1, because parts[type - 1] is used
     * everywhere. Types 1 to 3 carry missiles, and other counts use CarrierModel(carrierKind).
     */
    public PlayerPlane(int count, int carrierKind) {
        rotor = null;
        rotor2 = null;
        planeX = 0.0F;
        planeZ = 0.0F;
        planeType = 0;
        pattern = 0;
        spawnIndex = 0;
        spawnCount = 0;
        rollAngle = 0.0F;
        patternStep = 0;
        turningRight = true;
        shotVelX = new float[count];
        shotVelZ = new float[count];
        body = new Model();
        body.setScale(0.048F, 0.048F, 0.048F);
        airBlast.resetAnimation();
        // type keeps the shot count, which PlaneBase also uses to price bomb hits.
        type = count;
        parts = new Model[type];
        for (int k = type; --k >= 0;) {
            if (type == 1 || type == 2 || type == 3) {
                parts[k] = new Model("/Planes/7s_Missile.m3g", 1);
                parts[k].resetAnimation();
                parts[k].setScale(0.052F, 0.053F, 0.053F);
            } else {
                parts[k] = new CarrierModel(carrierKind);
            }
        }

        // The last shot starts at z 2.0, past the 1.3 that update checks, so the first drop is not
        // held back.
        parts[type - 1].setPosition(0.0F, 0.0F, 2.0F);
        blastParticles.resetAnimation();
        blastParticles.setScale(0.2F, 0.2F, 0.2F);
    }

    
    /**
     * first is the first index into the level spawn tables and last the last index to spawn,
     * inclusive. spawnIndex is left pointing at the next entry.
     */
    protected final void startSpawn(byte first, byte last) {
        spawnIndex = first;
        spawnCount = last;
        body.setPosition(spawnXs[first], 6F, spawnZs[first]);
        pattern = spawnKinds[first];
        spawnIndex++;
        // hit is shared by all planes, so starting a spawn clears any impact still pending.
        hit = false;
        state = 0;
        body.counter = 0;
        body.resetAnimation();
        for (int i = type; --i >= 0;) {
            parts[i].setPosition(0.0F, 0.0F, 2.0F);
        }
        body.setVisible(true);
    }    
    
    /**
     * Must run before startSpawn, which neither loads a model nor sets hitsLeft and points.
     */
    protected final void loadPlane(byte kind, int worth) {
        body.load("/Planes/7s_" + planeNames[kind] + ".m3g", 1);
        body.resetAnimation();
        planeType = kind;
        // For example, a Glider (size 3) at level 1 starts with hitsLeft 2. Two missile hits are
        // absorbed and the third destroys it.
        hitsLeft = (byte) (planeStrengths[planeType] - level);
        points = worth;
        // Types 1 and 2 get one rotor and type 3 gets two smaller ones; render draws rotors only
        // for these types.
        if (planeType == 1 || planeType == 2) {
            rotor = new Model();
            rotor.load("/Planes/7s_Rotor.m3g", 2);
            rotor.resetAnimation();
            rotor.setPosition(0.1F, 6F, -1F);
            rotor.setScale(0.06F, 0.06F, 0.06F);
            return;
        }
        if (planeType == 3) {
            rotor = new Model();
            rotor.load("/Planes/7s_Rotor.m3g", 2);
            rotor.resetAnimation();
            rotor.setPosition(0.1F, 6.1F, -1F);
            rotor.setScale(0.03F, 0.03F, 0.03F);
            rotor2 = new Model();
            rotor2.load("/Planes/7s_Rotor.m3g", 2);
            rotor2.resetAnimation();
            rotor2.setPosition(0.1F, 6.1F, -1F);
            rotor2.setScale(0.03F, 0.03F, 0.03F);
        }
    }
    
    private void advanceSpawn() {
        // Because spawnCount is inclusive, the entry at spawnCount still spawns.
        if (spawnIndex <= spawnCount) {
            body.setVisible(true);
            state = 0;
            hitsLeft = (byte) (planeStrengths[planeType] - level);
            body.counter = 0;
            body.resetAnimation();
            airBlast.counter = 0;
            airBlast.resetAnimation();
            // Resets the transform left by patterns that rotate the body, then reapplies the
            // constructor's scale.
            body.resetTransform();
            body.setScale(0.048F, 0.048F, 0.048F);
            resetRoll();
            resetStep();
            // Parks the last shot at z 2.0 again, so the 1.3 check in update passes for the new
            // plane's first drop.
            parts[type - 1].setPosition(0.0F, 0.0F, 2.0F);
            pattern = spawnKinds[spawnIndex];
            shotCount = 0;
            body.setPosition(spawnXs[spawnIndex], 6F, spawnZs[spawnIndex]);
            spawnIndex++;
            blastParticles.counter = 0;
        } else {
            // update and render have no branch for state 3, so the body is neither moved nor drawn
            // again.
            state = 3;
        }
        // Decremented on every call, whether or not a plane respawned. A marker that spawnsLeft
        // reaches is replaced by 100.
        MissileGameScreen.spawnsLeft--;
        if (MissileGameScreen.spawnsLeft == MissileGameScreen.healthMark) {
            MissileGameScreen.healthMark = 100;
        } else{
           if (MissileGameScreen.spawnsLeft == MissileGameScreen.weaponMark){
               MissileGameScreen.weaponMark = 100; 
           }
        }
    }
    
    protected final void update() {
        planeX = body.getPosition(0);
        planeZ = body.getPosition(2);
        // State 4 follows the explosion: the hidden body keeps flying until z 0.7, where the next
        // spawn starts.
        if (state == 4) {
            if (planeZ > 0.7F) {
                advanceSpawn();
            }
            patternStraight();
        } else if (state == 1) {
            runPattern();
            // Ramming is checked only once z is above -1.
            if (planeZ > -1.0F) {
                checkTarget();
            }
            if (planeZ > 0.7F) {
                advanceSpawn();
            }
            // Drops when the last shot has passed z 1.3 and the plane has not yet reached z -0.7.
            // Right after a spawn this holds, because the shot sits parked at 2.0.
            if (parts[type - 1].getPosition(2) > 1.3F && planeZ < -0.7F) {
                dropBombs();
            }
        } else if (state == 0) {
            // A fresh spawn flies straight, with no collision checks, until z passes -3, and then
            // becomes active.
            if (planeZ > -3.0F) {
                state = 1;
            } else {
                patternStraight();
            }
        }
    }
    
    protected final void render() {
        if (state == 1) {
            body.render();
            updateBombs();
            if (planeType == 1 || planeType == 2) {
                rotor.setPosition(planeX, 6F, planeZ);
                rotor.rotate(30F, 0.0F, 1.0F, 0.0F);
                rotor.render();
            } else if (planeType == 3) {
                rotor.setPosition(planeX, 6.1F, planeZ + 0.15F);
                rotor.rotate(30F, 0.0F, 1.0F, 0.0F);
                rotor2.setPosition(planeX, 6.1F, planeZ - 0.15F);
                rotor2.rotate(30F, 0.0F, 1.0F, 0.0F);
                rotor.render();
                rotor2.render();
            }
        } else if (state == 2) {
            airBlast.setPosition(planeX, 6F, planeZ);
            airBlast.counter += BaseScreen.deltaTime;
            airBlast.animate();
            body.counter += BaseScreen.deltaTime;
            body.animate();
            updateBombs();
            blastParticles.setPosition(planeX, 6F, planeZ);
            // The particles run at half speed and wrap after 500, so they loop for the whole
            // explosion.
            blastParticles.counter += 0.5F * BaseScreen.deltaTime;
            if (blastParticles.counter > 500) {
                blastParticles.counter = 0;
            }
            blastParticles.animate();
            // body.counter grows by deltaTime each frame. Once it passes 999, the explosion ends,
            // the kill is counted and state 4 takes over.
            if (body.counter > 999) {
                body.setVisible(false);
                state = 4;
                hitsLeft = (byte) (planeStrengths[planeType] - level);
                MissileGameScreen.kills++;
                blastParticles.setPosition(planeX, 6F, 2.0F);
                airBlast.counter = 0;
            }
        }
        // Runs in every state, so an impact flagged by any plane is drawn once at the player and
        // then cleared.
        if (hit) {
            impactModel.setPosition(MissileGameScreen.player.getPosition(0), MissileGameScreen.player.getPosition(1), MissileGameScreen.player.getPosition(2));
            impactModel.render();
            hit = false;
        }
    }

    
    private final void runPattern() {
        switch (pattern) {
            case 0:
                patternStraight();
                return;

            case 1:
                patternZigzag();
                return;

            case 2:
                patternTurn();
                return;

            case 3:
                patternStrafe();
                return;

            case 4:
                // Pattern 4 flies forward 0.04 per frame until z -0.6, then rolls before
                // descending.
                if (planeZ > -0.6F) {
                    patternSpin();
                    return;
                } else {
                    body.move(0.0F, 0.0F, 0.04F);
                    return;
                }

            case 5:
                patternTrack();
                return;

            case 6:
                patternLoop();
                return;
        }
    }
    
    private final void dropBombs() {
        if (shotCount < type) {
            // The velocity is aimed at the player and scaled by this frame's deltaTime. With
            // deltaTime 50, player x 0.3 and plane x -0.2, it is 0.05 × 0.5 = 0.025 per frame.
            shotVelX[shotCount] = BaseScreen.deltaTime / 1000F * (MissileGameScreen.player.getPosition(0) - planeX);
            // The z aim point lies 0.2 short of the player's z.
            shotVelZ[shotCount] = BaseScreen.deltaTime / 1000F * ((MissileGameScreen.player.getPosition(2) - planeZ) - 0.2F);
            // Resets the transform of this part, clearing any yaw that earlier drops added through
            // the rotate below, then restores its scale.
            if (planeType == 4 && MissileGameScreen.stageIndex == 3) {
                parts[shotCount].resetTransform();
                parts[shotCount].setScale(0.052F, 0.053F, 0.053F);
            }
            // Type 6 releases three shots side by side at once, which sets shotCount to 3.
            if (planeType == 6) {
                parts[0].setPosition(planeX, 6F, planeZ);
                parts[1].setPosition(planeX + 0.08F, 6F, planeZ);
                parts[2].setPosition(planeX - 0.08F, 6F, planeZ);
                shotCount = 3;
            } else if (planeType == 3 || planeType == 5) {
                parts[shotCount++].setPosition(planeX + 0.08F, 6F, planeZ);
                parts[shotCount++].setPosition(planeX - 0.08F, 6F, planeZ);
            } else {
                // Yaws the shot by 600 times its x velocity; for example, 0.025 gives 15 degrees.
                parts[shotCount].rotate(600F * shotVelX[shotCount], 0.0F, 1.0F, 0.0F);
                parts[shotCount++].setPosition(planeX, 6F, planeZ);
            }
        } else {
            // With every shot out, the next call resets the count. updateBombs then stops moving
            // and drawing those shots until they are dropped again.
            shotCount = 0;
        }
    }
    
    private final void updateBombs() {
        if (planeType == 3) {
            // Type 3 shots fall straight along z at 0.003 × deltaTime, ignoring the aimed
            // velocities.
            for (byte shot = shotCount; --shot >= 0;) {
                parts[shot].move(0.0F, 0.0F, 0.003F * BaseScreen.deltaTime);
                parts[shot].render();
                checkBomb(shot);
            }

        } else if (planeType == 5 || planeType == 6) {
            for (byte shot = shotCount; --shot >= 0;) {
                parts[shot].move(0.0F, 0.0F, 0.002F * BaseScreen.deltaTime);
                parts[shot].render();
                checkBomb(shot);
            }

        } else {
            // Other types follow the velocities fixed in dropBombs, without deltaTime.
            for (byte shot = shotCount; --shot >= 0;) {
                parts[shot].move(shotVelX[shot], 0.0F, shotVelZ[shot]);
                parts[shot].render();
                checkBomb(shot);
            }

        }
    }    
    private final void patternStraight() {
        body.move(0.0F, 0.0F, descentSpeed);
    }

    private final void patternSpin() {
        // rollAngle takes the values 3, 6, ... 45 over 15 frames, each passed to rotate, before
        // the plane moves on.
        if (rollAngle <= 43F) {
            rollAngle += 3F;
            body.rotate(rollAngle, 0.0F, 0.0F, 1.0F);
        } else {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }

    private final void patternZigzag() {
        // Past z -2.3 and for up to 140 frames, the plane slides 0.03 sideways per frame and
        // reverses once x goes beyond ±0.8.
        if (body.getPosition(2) > -2.3F && patternStep < 140) {
            if (body.getPosition(0) > 0.8F) {
                body.rotate(-20F, 0.0F, 0.0F, 1.0F);
                turningRight = false;
            }
            if (body.getPosition(0) < -0.8F) {
                body.rotate(20F, 0.0F, 0.0F, 1.0F);
                turningRight = true;
            }
            if (turningRight) {
                body.move(0.03F, 0.0F, descentSpeed);
            } else {
                body.move(-0.03F, 0.0F, descentSpeed);
            }
            patternStep++;
        } else if (patternStep <= 0 || patternStep == 140) {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }

    private final void patternLoop() {
        if (body.getPosition(2) > -2.3F) {
            // By step: 0–19 and 40–59 strafe -0.5, 20–39 and 60–79 strafe 0.5, 80–129 strafe
            // straight ahead, and from 130 on the plane descends normally.
            if ((patternStep >= 20 && (patternStep < 40 || patternStep >= 60))) {
                if ((patternStep >= 20 && patternStep < 40) || (patternStep >= 60 && patternStep < 80)) {
                    body.strafe(0.5F, 0.0F, 0.4F);
                } else if (patternStep < 130) {
                    body.strafe(0.0F, 0.0F, 0.4F);
                } else {
                    body.move(0.0F, 0.0F, descentSpeed);
                }

            } else {
                body.strafe(-0.5F, 0.0F, 0.4F);
            }
            patternStep++;
        } else if (body.getPosition(2) > 1.0F || patternStep <= 0) {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }

    private final void patternTurn() {
        if (body.getPosition(2) > -2.3F) {
            // patternStep advances only in the blocks below, so during steps 0–34 each frame turns
            // 1 degree and also runs the forward strafe. Steps 35–69 turn back, and after that the
            // plane strafes forward until z 1.2.
            if (patternStep < 35) {
                body.rotate(1.0F, 0.0F, 1.0F, 0.0F);
                body.strafe(0.0942F, 0.0F, 0.7F);
            }
            if (patternStep >= 35 && patternStep < 70) {
                body.rotate(-1.0F, 0.0F, 1.0F, 0.0F);
                body.strafe(-0.0942F, 0.0F, 0.7F);
                patternStep++;
            } else if (body.getPosition(2) < 1.2F) {
                body.strafe(0.0F, 0.0F, 0.7F);
                patternStep++;
            }
        } else {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }

    private final void patternTrack() {
        if (body.getPosition(2) > -2.3F) {
            playerX = MissileGameScreen.player.getPosition(0);
            bodyX = body.getPosition(0);
            // Slides 0.01 per frame toward the player's x. Forward descent happens once the two x
            // values are within that one step.
            if (playerX < bodyX - 0.01F || playerX > bodyX + 0.01F) {
                if (playerX < bodyX) {
                    body.move(-0.01F, 0.0F, 0.0F);
                } else {
                    body.move(0.01F, 0.0F, 0.0F);
                }
            } else {
                body.move(0.0F, 0.0F, descentSpeed);
            }
        } else {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }

    private final void patternStrafe() {
        playerZ = MissileGameScreen.player.getPosition(2);
        bodyZ = body.getPosition(2);
        // The plane steers only when the sum of the player's z and its own is within 0.2 of zero,
        // for example plane -1.1 and player 1.0, closing 7% of the x gap per frame.
        if ((bodyZ + playerZ) > -0.2F && (bodyZ + playerZ) < 0.2F) {
            body.move((MissileGameScreen.player.getPosition(0) - body.getPosition(0)) * 0.07F, 0.0F, descentSpeed);
        } else {
            body.move(0.0F, 0.0F, descentSpeed);
        }
    }
    
    private final void resetRoll() {
        rollAngle = 0.0F;
    }

    private final void resetStep() {
        patternStep = 0;
    }
}
