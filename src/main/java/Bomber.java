/**
 * Drives one ground target that scrolls toward the viewer along a run of spawn points, fires a
 * volley of bombs at the player while on screen, and plays a blast animation once destroyed.
 * startSpawn places the target at its first spawn point. update runs each frame: it moves the
 * target, switches its state (0 approaching, 1 active, 2 blast, 3 run over), releases bombs, and
 * calls advanceRun to move on to the next spawn point once the target passes z 3. render draws the
 * target, the bombs in flight, the blast and the impact flash for the current state, and the blast
 * and particle models are static, so all instances share them.
 */
public final class Bomber extends PlaneBase {
	private static final Model blastModel = new Model("/Powers/7s_BaseBlast.m3g", 2);
	private static final Model particlesModel = new Model("/Terrestrial/7s_BlastParticles.m3g", 2);
	/**
	 * Indexed by typeIndex. Each name forms the path /Terrestrial/7s_<name>.m3g that loadPlane
	 * loads, so the 11 entries must line up with typeStrengths and with scale cases 0 to 10.
	 */
	private static final String[] typeNames = new String[]{"Tanker1", "Tanker2", "TreeHouse",
		"LightHouse", "Truck1", "Truck2", "Ship1", "Ship2",
		"CircularRotor", "RocketLauncher", "PFTower"};
	/**
	 * Parallel to typeNames. hitsLeft is the entry minus level, e.g. 5 - 2 = 3 for TreeHouse at
	 * level 2.
	 */
	private static final byte[] typeStrengths = new byte[]{4, 4, 5, 5, 4, 4, 5, 7, 6, 7, 7};
	public static float[] spawnX;
	public static float[] spawnZ;
	public static float speed = 0.015F;
	/**
	 * Per-bomb steps filled in by dropBomb. Their length of 5 limits a volley to five parts, so
	 * count must not exceed 5.
	 */
	private float[] bombVelX;
	private float[] bombVelY;
	private float[] bombVelZ;
	private float posX;
	private float posY;
	private float posZ;
	/**
	 * spawnStart is the next spawn index to use and spawnEnd the last one, inclusive.
	 */
	private byte spawnStart;
	private byte spawnEnd;
	private byte typeIndex;
	/**
	 * Number of parts released in the current volley, and the upper bound that updateBombs walks
	 * below.
	 */
	private byte bombsDropped;

	/**
	 * count sets the volley size and must be at least 1, since the last part is indexed as count -
	 * 1. Counts 1 to 3 use missile models and other counts use carrier models of carrierKind. The
	 * last part is parked at z 2.0, which update reads as not yet released.
	 */
	public Bomber(int count, int carrierKind) {
		blastModel.resetAnimation();
		particlesModel.resetAnimation();
		this.bombVelX = new float[5];
		this.bombVelY = new float[5];
		this.bombVelZ = new float[5];
		this.posX = 0.0F;
		this.posY = 0.0F;
		this.posZ = -5.0F;
		this.body = new Model();
		this.type = (byte) count;
		parts = new Model[this.type];

		for (int n = 0; n < this.type; ++n) {
			if (this.type > 0 && this.type < 4) {
				parts[n] = new Model("/Planes/7s_Missile.m3g", 1);
				parts[n].resetAnimation();
				parts[n].setScale(0.052F, 0.053F, 0.053F);
			} else {
				parts[n] = new CarrierModel(carrierKind);
			}
		}

		parts[this.type - 1].setPosition(0.0F, 0.0F, 2.0F);
	}

	/**
	 * The per-type scales fit each model to the scene, and type 9 is also turned 180 degrees about
	 * the y axis.
	 */
	protected final void loadPlane(byte typeIndex, int points) {
		this.typeIndex = typeIndex;
		this.hitsLeft = (byte) (typeStrengths[this.typeIndex] - level);
		this.points = points;
		this.body.load("/Terrestrial/7s_" + typeNames[typeIndex] + ".m3g", 1);
		this.body.resetAnimation();
		switch (typeIndex) {
			case 0:
				this.body.setScale(0.2F, 0.2F, 0.15F);
				break;
			case 1:
				this.body.setScale(0.2F, 0.2F, 0.15F);
				break;
			case 2:
				this.body.setScale(0.05F, 0.05F, 0.05F);
				break;
			case 3:
				this.body.setScale(0.1F, 0.035F, 0.1F);
				break;
			case 4:
				this.body.setScale(0.2F, 0.2F, 0.2F);
				break;
			case 5:
				this.body.setScale(0.6F, 0.6F, 0.6F);
				break;
			case 6:
				this.body.setScale(0.04F, 0.04F, 0.04F);
				break;
			case 7:
				this.body.setScale(0.04F, 0.04F, 0.04F);
				break;
			case 8:
				this.body.setScale(0.08F, 0.08F, 0.08F);
				break;
			case 9:
				this.body.setScale(0.1F, 0.1F, 0.1F);
				this.body.rotate(180.0F, 0.0F, 1.0F, 0.0F);
				break;
			case 10:
				this.body.setScale(0.1F, 0.05F, 0.1F);
		}

	}

	/**
	 * Uses spawn point start at once and leaves spawnStart at start + 1, so advanceRun visits the
	 * remaining points up to end. For example, start 2 and end 4 give runs from points 2, 3 and 4.
	 */
	protected final void startSpawn(byte start, byte end) {
		this.spawnStart = start;
		this.spawnEnd = end;
		this.body.counter = 1;
		this.body.setPosition(spawnX[start], 5.6F, spawnZ[start]);
		++this.spawnStart;
		this.hit = false;
		this.state = 0;
		this.body.counter = 0;
		this.body.resetAnimation();
	}

	/**
	 * A kill is credited only when body.counter has reached 200, a value that render advances. The
	 * last part goes back to z 2.0 so the next run can release a volley. With no spawn point left
	 * the state becomes 3, which keeps update from calling this again.
	 */
	private void advanceRun() {
		if (this.spawnStart <= this.spawnEnd) {
			this.state = 0;
			this.hitsLeft = (byte) (typeStrengths[this.typeIndex] - level);
			if (this.body.counter >= 200) {
				++MissileGameScreen.kills;
			}

			this.body.counter = 0;
			this.body.resetAnimation();
			blastModel.counter = 0;
			parts[this.type - 1].setPosition(0.0F, 0.0F, 2.0F);
			this.body.setPosition(spawnX[this.spawnStart], 5.6F, spawnZ[this.spawnStart]);
			++this.spawnStart;
			// Ship types are turned a further 45 degrees about the y axis on every respawn.
			if (this.typeIndex == 6 || this.typeIndex == 7) {
				this.body.rotate(45.0F, 0.0F, 1.0F, 0.0F);
			}
		} else {
			this.state = 3;
		}

		// spawnsLeft drops on every call, including the one that ends the run.
		--MissileGameScreen.spawnsLeft;
		// Only the health mark is cleared when both marks equal spawnsLeft.
		if (MissileGameScreen.spawnsLeft == MissileGameScreen.healthMark) {
			MissileGameScreen.healthMark = 100;
		} else if (MissileGameScreen.spawnsLeft == MissileGameScreen.weaponMark) {
			MissileGameScreen.weaponMark = 100;
		}

	}

	private final void dropBomb() {
		if (this.bombsDropped < this.type) {
			// Wait until the previous bomb has fallen far enough before releasing the next one
			if (this.bombsDropped == 0 || parts[this.bombsDropped - 1].getPosition(1) - this.posY >= 0.02F) {
				// Type 7 resets the part's transform and restores the missile scale before placing
				// it.
				if (this.typeIndex == 7) {
					parts[this.bombsDropped].resetTransform();
					parts[this.bombsDropped].setScale(0.052F, 0.053F, 0.053F);
				}

				parts[this.bombsDropped].setPosition(this.posX, this.posY, this.posZ);
				// Each axis step is 8% of the gap to the aim point, so a bomb covers that gap in
				// 12.5 moves. From posY 5.6, the y step is 0.08 * 0.4 = 0.032. X and z aim at
				// where the player is at release, with z 0.05 short, and y aims at 6.0.
				this.bombVelX[this.bombsDropped] = 0.08F * (MissileGameScreen.player.getPosition(0) - this.posX);
				this.bombVelY[this.bombsDropped] = 0.08F * (6.0F - this.posY);
				this.bombVelZ[this.bombsDropped] = 0.08F * (MissileGameScreen.player.getPosition(2) - this.posZ - 0.05F);
				// The yaw follows the sideways step, so a velX of -0.04 turns the bomb -16
				// degrees.
				parts[this.bombsDropped].rotate(this.bombVelX[this.bombsDropped] * 400.0F, 0.0F, 1.0F, 0.0F);
				++this.bombsDropped;
			}
		} else {
			// After a full volley bombsDropped restarts at 0, which leaves updateBombs nothing to move
			// until the next release.
			this.bombsDropped = 0;
		}

	}

	private final void updateBombs() {
		// Walks the released bombs from last to first. Each one is moved by its step, tested by
		// checkBomb, then drawn.
		byte index = this.bombsDropped;

		while (true) {
			--index;
			if (index < 0) {
				return;
			}

			parts[index].move(this.bombVelX[index], this.bombVelY[index], this.bombVelZ[index]);
			this.checkBomb(index);
			parts[index].render();
		}
	}

	/**
	 * The position is read before this frame's move by speed, so every check here uses the
	 * previous position. State 0 turns to 1 once z passes -4.
	 */
	protected final void update() {
		this.posX = this.body.getPosition(0);
		this.posY = this.body.getPosition(1);
		this.posZ = this.body.getPosition(2);
		if (this.state == 1) {
			// The last part's z gates release. It sits at 2.0 until the final bomb of the volley
			// is placed at the target's z, which is below -1.3, so release stops until advanceRun
			// resets that part or the bomb travels back past 0.5.
			if (parts[this.type - 1].getPosition(2) > 0.5F && this.posZ < -1.3F) {
				this.dropBomb();
			}
		} else if (this.state == 0 && this.posZ > -4.0F) {
			this.state = 1;
		}

		this.body.move(0.0F, 0.0F, speed);
		if (this.posZ > 3.0F && this.state != 3) {
			this.advanceRun();
		}

	}

	/**
	 * Bombs are still updated in state 2, so a volley already released keeps flying after the
	 * target is destroyed.
	 */
	public final void render() {
		if (this.state == 1) {
			this.updateBombs();
			// Type 8 loops its own animation, wrapping the counter at 1000.
			if (this.typeIndex == 8) {
				this.body.counter += BaseScreen.deltaTime;
				if (this.body.counter > 1000) {
					this.body.counter = 0;
				}

				this.body.animate();
			} else {
				this.body.render();
			}
		} else if (this.state == 2) {
			this.updateBombs();
			// Past 1999 the blast is over and the plain body is drawn. Before that, the blast
			// loops at 1990 and the particles run at half speed, wrapping at 500.
			if (this.body.counter > 1999) {
				this.body.render();
			} else {
				blastModel.setPosition(this.posX, 5.7F, this.posZ);
				blastModel.counter += BaseScreen.deltaTime;
				if (blastModel.counter > 1990) {
					blastModel.counter = 0;
				}

				blastModel.animate();
				particlesModel.setPosition(this.posX, 5.6F, this.posZ);
				particlesModel.counter += BaseScreen.deltaTime * 0.5F;
				if (particlesModel.counter > 500) {
					particlesModel.counter = 0;
				}

				particlesModel.animate();
				this.body.counter += BaseScreen.deltaTime;
				this.body.animate();
			}
		}

		// The impact flash is drawn at the player's position for one frame each time hit is set.
		if (this.hit) {
			impactModel.setPosition(MissileGameScreen.player.getPosition(0), MissileGameScreen.player.getPosition(1), MissileGameScreen.player.getPosition(2));
			impactModel.render();
			this.hit = false;
		}

	}

	static {
		blastModel.setScale(0.052F, 0.053F, 0.053F);
		particlesModel.setScale(0.2F, 0.2F, 0.2F);
	}
}
