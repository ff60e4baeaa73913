/**
 * Builds and scrolls the background scenery of the current stage using up to six reusable model
 * slots. loadStage loads models for MissileGameScreen.stageIndex and placeModels sets their
 * starting layout. animate moves them toward the viewer each frame and sends a slot that passes a
 * depth limit back to the far end, carrying the overshoot so the spacing holds, while renderAll
 * draws the slots the stage uses. resetStage only clears the recycling indices and sets no
 * positions, and because the slots and level are static, all instances and renderAll share them.
 */
public final class LevelScene {
	/**
	 * primaryIndex, secondaryIndex and segmentIndex name the slot that is next in line for
	 * recycling, and their meaning differs by stage. In stage 5, for example, primaryIndex walks
	 * ground slots 0 to 2 and secondaryIndex walks cloud slots 3 to 5.
	 */
	private int primaryIndex;
	private static Model[] models;
	private int laneZIndex;
	private int secondaryIndex;
	private static int level = 1;
	private String landPath;
	private byte segmentIndex;
	public static float scrollSpeed;
	/**
	 * Stage 3 target depths, indexed by laneZIndex as it cycles 0 to 9. laneX is indexed by the
	 * slot, 0 to 4.
	 */
	private float[] laneZ;
	private float[] laneX;
	/**
	 * Counts recycles in stages 2 and 3, where it triggers layout changes.
	 */
	private int recycleCount;
	/**
	 * In stage 2 this selects the second hill layout. In stage 3 it marks that islands have
	 * replaced terrain slots.
	 */
	private boolean layoutSwapped;

	public LevelScene() {
		primaryIndex = 0;
		secondaryIndex = 0;
		recycleCount = 0;
		landPath = "/Land/";
		this.layoutSwapped = false;
		this.segmentIndex = 0;
		// Ten slots are created, though the stages use at most six, 0 to 5, and a new instance
		// replaces the shared slots.
		models = new Model[10];

		for (int i = 0; i <= 9; ++i) {
			models[i] = new Model();
		}
	}

	/**
	 * Most stages load one or two models and attach the remaining slots to them. Stage 3 loads
	 * five terrain pieces and a flyover, zeroes its counters and starts its lanes from the wave
	 * layout. Other stage numbers load nothing.
	 */
	public final void loadStage() {
		level = MissileGameScreen.stageIndex;
		switch (level) {

			case 1:
				models[0].load(this.landPath + "7s_Roads.m3g", 0);
				models[1].attachTo(models[0]);
				models[2].attachTo(models[0]);
				models[3].load(this.landPath + "7s_Builds.m3g", 1);
				models[3].resetAnimation();
				models[4].attachTo(models[3]);
				models[5].attachTo(models[3]);
				break;

			case 2:
				models[0].load(this.landPath + "7s_Hill1.m3g", 1);
				models[0].resetAnimation();
				models[1].load(this.landPath + "7s_Hill2.m3g", 1);
				models[1].resetAnimation();
				models[2].attachTo(models[1]);
				models[3].attachTo(models[0]);
				break;

			case 3:
				models[0].load(this.landPath + "7s_Terrain5.m3g", 1);
				models[0].resetAnimation();
				models[1].load(this.landPath + "7s_Terrain3.m3g", 1);
				models[1].resetAnimation();
				models[2].load(this.landPath + "7s_Terrain1.m3g", 1);
				models[2].resetAnimation();
				models[3].load(this.landPath + "7s_Terrain2.m3g", 1);
				models[3].resetAnimation();
				models[4].load(this.landPath + "7s_Terrain4.m3g", 1);
				models[4].resetAnimation();
				models[5].load(this.landPath + "7s_FlyOver.m3g", 1);
				models[5].resetAnimation();
				recycleCount = 0;
				secondaryIndex = 0;
				this.setWaveLayout();
				break;

			case 4:
				models[0].load(this.landPath + "7s_Hill1.m3g", 2);
				models[0].resetAnimation();
				models[1].load(this.landPath + "7s_Hill2.m3g", 2);
				models[1].resetAnimation();
				models[2].attachTo(models[0]);
				models[3].attachTo(models[1]);
				break;

			case 5:
				models[0].load(this.landPath + "7s_Ground.m3g", 0);
				models[1].attachTo(models[0]);
				models[2].attachTo(models[0]);
				models[3].load(this.landPath + "7s_Cloud.m3g", 0);
				models[4].attachTo(models[3]);
				models[5].attachTo(models[3]);
				break;
		}
	}

	/**
	 * Replaces the model in the slot named by secondaryIndex with an island or fungus model. Slot
	 * 3's island is squeezed to 0.6 in z.
	 */
	private final void loadIslandLayout() {
		switch (secondaryIndex) {
			case 0:
				models[0].load(this.landPath + "7s_Island1.m3g", 1);
				models[0].resetAnimation();
				break;
			case 1:
				models[1].load(this.landPath + "7s_Island2.m3g", 1);
				models[1].resetAnimation();
				return;
			case 2:
				models[2].load(this.landPath + "7s_Island1.m3g", 1);
				models[2].resetAnimation();
				return;
			case 3:
				models[3].load(this.landPath + "7s_Island3.m3g", 1);
				models[3].resetAnimation();
				models[3].setScale(1.0F, 1.0F, 0.6F);
				return;
			case 4:
				models[4].load(this.landPath + "7s_Fungus.m3g", 1);
				models[4].resetAnimation();
				return;
			default:
				break;
		}
		// Only the first island slot (or an out-of-range slot) switches to the island lane layout
		float[] xs = new float[]{1.0F, 0.5F, -0.5F, -1.0F, -0.5F};
		float[] zs = new float[]{-40.0F, -42.0F, -46.0F, -49.0F, -59.0F, -19.0F,
				-21.0F, -25.0F, -29.0F, -38.0F};
		laneX = xs;
		laneZ = zs;
	}

	public final void placeModels() {
		int i;
		float z;
		switch (level) {

			case 1:
				// Roads and buildings are paired as slots i and i + 3 and spaced 18 apart, at z
				// -10, -28 and -46.
				z = -10.0F;

				for (i = 0; i <= 2; ++i) {
					models[i].resetTransform();
					models[i + 3].resetTransform();
					models[i].setPosition(0.0F, 0.0F, z);
					models[i + 3].setPosition(0.0F, 0.0F, z);
					z += -18.0F;
				}
				break;

			case 2:
				int idx;
				if (!this.layoutSwapped) {
					for (idx = 0; idx <= 3; ++idx) {
						models[idx].resetTransform();
						models[idx].setScale(0.08F, 0.06F, 0.09F);
					}

					models[0].setPosition(0.5F, 5.6F, -3.0F);
					models[1].setPosition(-1.0F, 5.6F, -7.0F);
					models[2].rotate(180.0F, 0.0F, 0.1F, 0.0F);
					models[2].setPosition(-0.3F, 5.6F, -11.0F);
					models[3].rotate(60.0F, 0.0F, 0.1F, 0.0F);
					models[3].setPosition(0.5F, 5.6F, -14.0F);
				} else if (this.layoutSwapped) {
					for (idx = 0; idx <= 3; ++idx) {
						models[idx].resetTransform();
						models[idx].setScale(0.08F, 0.05F, 0.3F);
					}

					models[0].rotate(90.0F, 0.0F, 0.1F, 0.0F);
					models[0].setPosition(-0.0F, 5.6F, -8.0F);
					models[1].rotate(270.0F, 0.0F, 0.1F, 0.0F);
					models[1].setScale(0.15F, 0.05F, 0.1F);
					models[1].setPosition(0.5F, 5.6F, -8.0F);
					models[2].rotate(270.0F, 0.0F, 0.1F, 0.0F);
					models[2].setPosition(-0.5F, 5.6F, -16.0F);
					models[3].rotate(90.0F, 0.0F, 0.1F, 0.0F);
					models[3].setPosition(0.5F, 5.6F, -16.0F);
				}
				break;

			case 3:
				z = 0.0F;

				for (i = 0; i <= 5; ++i) {
					models[i].resetTransform();
				}

				models[0].setScale(1.0F, 1.0F, 1.0F);
				models[1].setScale(1.0F, 1.0F, 1.0F);
				models[2].setScale(1.0F, 1.0F, 1.0F);
				models[3].setScale(1.0F, 1.0F, 1.0F);
				models[4].setScale(1.0F, 1.0F, 1.0F);
				models[5].setScale(1.0F, 1.0F, 1.0F);
				z = 0.0F;
				// Terrain slots are stacked 3.9 apart from z 0 down to -15.6, with the flyover
				// behind them at -17.8.
				models[0].setPosition(-1.0F, 5.5F, z += 0.0F);
				models[1].setPosition(-1.0F, 5.5F, z += -3.9F);
				models[2].setPosition(-1.0F, 5.5F, z += -3.9F);
				models[3].setPosition(-1.0F, 5.5F, z += -3.9F);
				models[4].setPosition(-1.0F, 5.5F, z += -3.9F);
				models[5].setPosition(-0.8F, 5.5F, -17.8F);
				primaryIndex = 0;
				break;

			case 4:
				for (i = 0; i <= 3; ++i) {
					models[i].resetTransform();
				}

				models[0].setScale(0.08F, 0.06F, 0.09F);
				models[1].setScale(0.08F, 0.06F, 0.09F);
				models[2].setScale(0.08F, 0.06F, 0.09F);
				models[3].setScale(0.08F, 0.06F, 0.09F);
				models[0].setPosition(0.5F, 5.5F, -4.0F);
				models[1].setPosition(1.0F, 5.5F, -10.0F);
				models[2].setPosition(-1.0F, 5.5F, -16.0F);
				models[3].setPosition(-0.5F, 5.5F, -20.0F);
				primaryIndex = 0;
				secondaryIndex = 0;
				recycleCount = 7;
				break;

			case 5:
				// Ground slots sit at y 5.5 at z -1, -6 and -11. Cloud slots sit at y 6.0 at z -2,
				// -4 and -6.
				z = -1.0F;

				for (i = 0; i < 3; ++i) {
					models[i].resetTransform();
					models[i].setPosition(0.0F, 5.5F, z);
					z += -5.0F;
				}

				z = -2.0F;

				for (i = 3; i < 6; ++i) {
					models[i].resetTransform();
					models[i].setPosition(0.0F, 6.0F, z);
					z += -2.0F;
				}

				primaryIndex = 0;
				secondaryIndex = 3;
		}
	}

	/**
	 * Runs once per frame for the current stage. Only the slot named by the stage's index is
	 * checked for recycling each frame, so slots have to pass the limit in that order.
	 */
	public final void animate() {
		float depth;
		switch (level) {

			case 1:
				int i;
				for (i = 0; i <= 2; ++i) {
					// Stage 1 scrolls at four times scrollSpeed.
					models[i].move(0.0F, 0.0F, scrollSpeed * 4.0F);
					models[i + 3].move(0.0F, 0.0F, scrollSpeed * 4.0F);
				}

				depth = models[segmentIndex].getPosition(2);
				if (depth > 7.0F) {
					// Sending a segment 54 back keeps the three 18-unit segments joined, so a
					// segment at 7.06 goes to -46.94. Each recycled pair also turns 90 degrees
					// about y.
					float overshoot = depth - 7.0F;
					models[segmentIndex].setPosition(0.0F, 0.0F, -47.0F + overshoot);
					models[segmentIndex + 3].setPosition(0.0F, 0.0F, -47.0F + overshoot);
					models[segmentIndex].rotate(90.0F, 0.0F, 1.0F, 0.0F);
					models[segmentIndex + 3].rotate(90.0F, 0.0F, 1.0F, 0.0F);
					++segmentIndex;
					if (segmentIndex > 2) {
						segmentIndex = 0;
					}
				}
				break;

			case 2:
				if (!this.layoutSwapped) {
					depth = models[primaryIndex].getPosition(2);
					if (depth > 1.5F) {
						// This moves the hill relative to where it is now. At depth 1.52 it moves
						// by -16.48, ending at -14.96.
						models[primaryIndex].move(0.0F, 0.0F, -18.0F + (depth - 1.5F));
						++primaryIndex;
						// recycleCount counts recycles. After 16 the hills switch to the second
						// layout.
						++recycleCount;
						if (primaryIndex > 3) {
							primaryIndex = 0;
						}
					}

					// placeModels rebuilds the layout. Raising recycleCount to 17 keeps this from
					// firing again, and the models do not scroll in this frame.
					if (recycleCount == 16) {
						this.layoutSwapped = true;
						this.placeModels();
						++recycleCount;
					} else if (recycleCount < 17) {
						models[0].move(0.0F, 0.0F, scrollSpeed);
						models[1].move(0.0F, 0.0F, scrollSpeed);
						models[2].move(0.0F, 0.0F, scrollSpeed);
						models[3].move(0.0F, 0.0F, scrollSpeed);
					}
				} else if (this.layoutSwapped) {
					// In the second layout, a slot past 5.5 returns to z -9.2, on the left for
					// even slots and the right for odd ones.
					if (models[primaryIndex].getPosition(2) > 5.5F) {
						if (primaryIndex % 2 == 0) {
							models[primaryIndex].setPosition(-1.3F, 5.6F, -9.2F);
						} else {
							models[primaryIndex].setPosition(1.3F, 5.6F, -9.2F);
						}

						++primaryIndex;
						if (primaryIndex > 3) {
							primaryIndex = 0;
						}
					}

					models[0].move(0.0F, 0.0F, scrollSpeed);
					models[1].move(0.0F, 0.0F, scrollSpeed);
					models[2].move(0.0F, 0.0F, scrollSpeed);
					models[3].move(0.0F, 0.0F, scrollSpeed);
				}
				break;

			case 3:
				models[0].move(0.0F, 0.0F, scrollSpeed);
				models[1].move(0.0F, 0.0F, scrollSpeed);
				models[2].move(0.0F, 0.0F, scrollSpeed);
				models[3].move(0.0F, 0.0F, scrollSpeed);
				models[4].move(0.0F, 0.0F, scrollSpeed);
				models[5].move(0.0F, 0.0F, scrollSpeed);
				// Both counters start at 0, so recycle k lands on slot k mod 5. Recycle 25
				// therefore hits slot 0, which also switches laneX and laneZ to the island tables,
				// and recycles 26 to 29 load islands into slots 1 to 4.
				depth = models[secondaryIndex].getPosition(2);
				// Terrain recycles stop after 35 in total. From the 25th to the 29th, each
				// recycled slot is replaced by an island, and layoutSwapped marks that resetStage
				// must reload the terrain.
				if (depth > 3.0F && recycleCount < 35) {
					if (recycleCount >= 25 && recycleCount < 30) {
						this.loadIslandLayout();
						this.layoutSwapped = true;
					}

					// With the wave layout, a slot at depth 3.02 goes to x -1 and z -16.98.
					models[secondaryIndex].setPosition(laneX[secondaryIndex], 5.5F, laneZ[laneZIndex] + (depth - 3.0F));
					++laneZIndex;
					if (laneZIndex > 9) {
						laneZIndex = 0;
					}

					++recycleCount;
					++secondaryIndex;
					secondaryIndex = secondaryIndex > 4 ? 0 : secondaryIndex;
				}

				depth = models[5].getPosition(2);
				// The flyover is sent back at most four times, counted by primaryIndex.
				if (depth > 3.0F && primaryIndex < 4) {
					models[5].setPosition(-0.8F, 5.5F, -17.0F + (depth - 3.0F));
					++primaryIndex;
				}
				break;

			case 4:
				models[0].move(0.0F, 0.0F, scrollSpeed);
				models[1].move(0.0F, 0.0F, scrollSpeed);
				models[2].move(0.0F, 0.0F, scrollSpeed);
				models[3].move(0.0F, 0.0F, scrollSpeed);
				depth = models[secondaryIndex].getPosition(2);
				if (depth > 2.0F) {
					// Stage 4 hills move back by 20 plus the overshoot, relative to where they
					// are, and turn a further 60 degrees.
					models[secondaryIndex].move(0.0F, 0.0F, -20.0F + (depth - 2.0F));
					models[secondaryIndex].rotate(60.0F, 0.0F, 1.0F, 0.0F);
					++secondaryIndex;
					if (secondaryIndex > 3) {
						secondaryIndex = 0;
					}
				}
				break;

			case 5:
				int j;
				for (j = 0; j < 3; ++j) {
					models[j].move(0.0F, 0.0F, scrollSpeed);
				}

				depth = models[primaryIndex].getPosition(2);
				// The ground spans 15 units, so a slot past 2.7 goes to -12.3 plus the overshoot.
				// A slot at 2.75 becomes -12.25.
				if (depth > 2.7F) {
					models[primaryIndex].setPosition(0.0F, 5.5F, -12.3F + (depth - 2.7F));
					++primaryIndex;
					if (primaryIndex > 2) {
						primaryIndex = 0;
					}
				}

				for (j = 3; j < 6; ++j) {
					models[j].move(0.0F, 0.0F, scrollSpeed);
				}

				depth = models[secondaryIndex].getPosition(2);
				// Clouds past 2.0 go to -6.0 plus the overshoot, and secondaryIndex cycles from 3
				// to 5.
				if (depth > 2.0F) {
					models[secondaryIndex].setPosition(0.0F, 6.0F, -6.0F + (depth - 2.0F));
					++secondaryIndex;
					if (secondaryIndex > 5) {
						secondaryIndex = 3;
					}
				}
				break;
		}
	}

	private final void setWaveLayout() {
		float[] xs = new float[]{-1.0F, -1.0F, -1.0F, -1.0F, -1.0F};
		float[] zs = new float[]{-17.0F, -17.0F, -17.0F, -17.0F, -17.0F, -17.0F,
				-17.0F, -17.0F, -17.0F, -17.0F};
		this.laneX = xs;
		this.laneZ = zs;
	}

	/**
	 * Stages 1, 3 and 5 draw six slots, stages 2 and 4 draw four, and other levels draw nothing.
	 */
	public static void renderAll() {
		switch (level) {
			case 1:
				models[0].render();
				models[1].render();
				models[2].render();
				models[3].render();
				models[4].render();
				models[5].render();
				break;
			case 2:
				models[0].render();
				models[1].render();
				models[2].render();
				models[3].render();
				break;
			case 3:
				models[0].render();
				models[1].render();
				models[2].render();
				models[3].render();
				models[4].render();
				models[5].render();
				break;
			case 4:
				models[0].render();
				models[1].render();
				models[2].render();
				models[3].render();
				break;
			case 5:
				models[0].render();
				models[1].render();
				models[2].render();
				models[3].render();
				models[4].render();
				models[5].render();
		}

	}

	/**
	 * In stage 3, if islands replaced any terrain, loadStage reloads it, which also restores the
	 * wave lanes. Clearing layoutSwapped in stage 2 makes the next placeModels build the first
	 * hill layout.
	 */
	public final void resetStage() {

		switch (level) {

			case 1:
				primaryIndex = 0;
				segmentIndex = 0;
				break;

			case 2:
				primaryIndex = 0;
				recycleCount = 0;
				this.layoutSwapped = false;
				break;

			case 3:
				laneZIndex = 0;
				primaryIndex = 0;
				secondaryIndex = 0;
				recycleCount = 0;
				if (this.layoutSwapped) {
					this.loadStage();
				}

				this.layoutSwapped = false;
				break;

			case 4:
				secondaryIndex = 0;
				break;

			case 5:
				primaryIndex = 0;
				secondaryIndex = 3;
		}

	}

	static {
		scrollSpeed = 0.015F;
	}
}
