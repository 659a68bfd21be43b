/*
 * Runs a side-scrolling level in which the hero moves right on its own each frame, jumps on a tap,
 * and dies on walls, the pit or a bad landing on raised ground. load() builds a LayerManager
 * holding the hero, a death sprite and tiled wall, ground and pit layers at fixed world positions.
 * update() moves the hero and shifts the view window by the same amount, so the hero keeps its
 * screen position while the level scrolls past. On death it rebuilds everything with reset() then
 * load() and respawns at the last logged checkpoint. State 0 is play and state 1 is the restart
 * dialog; pointer releases are turned into keyPressed calls, and dialog images and press flags are
 * shared with the canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScene {

	private GameMenuCanvas canvas;

	/**
	 * Starts at -1, where paint, input and the update logic all do nothing until a state of 0 or 1
	 * is set.
	 */
	public byte state = -1;

	private Image buttonImage;
	private Image checkpointImage;
	private Image checkpointOnImage;
	private Image clickImage;
	private Image clickOnImage;
	private Image lineBelowImage;
	private Image heroImage;
	private Image heroMoveImage;
	private Image deadImage;

	/**
	 * Highlight flags for the two on-screen buttons; pointerPressed sets them and pointerReleased
	 * clears them and fires the matching key.
	 */
	private boolean leftPressed = false;
	private boolean rightPressed = false;

	private LevelLayers levelLayers;
	private LayerManager layerManager;
	/**
	 * Walls use pixel-level collision and kill on contact; ground pieces use box collision and can
	 * be stood on; the pit kills on box contact.
	 */
	private TiledLayer wallLayers[];
	private TiledLayer groundLayers[];
	private TiledLayer pitLayer;

	/**
	 * Left edge of the view window in world coordinates; it grows by heroSpeed whenever the hero
	 * moves, which keeps the hero fixed on screen.
	 */
	private int scrollX = -1;
	/**
	 * Right edge of the pit layer; once scrollX passes it the run wraps back to the start.
	 */
	private int levelEndX = -1;
	/**
	 * Spawn point; y = 160 is the floor line used in update, and startY sits 24 pixels above it.
	 */
	private int startX = 0;
	private int startY = 0;

	private Sprite heroSprite;
	private Sprite deadSprite;
	/**
	 * -1 means running on a surface, 0 rising in a jump, 1 falling.
	 */
	private byte heroDirection = -1;

	/**
	 * Pixels moved per frame, used for both the horizontal and the vertical step.
	 */
	private int heroSpeed = 2;
	/**
	 * Up to ten marker sprites; checkpointIndex is the last slot in use, -1 when none is. Each log
	 * entry is "scrollX|x|y" and outlives reset(), so respawns can read it.
	 */
	private Sprite checkpointSprites[];
	private Vector checkpointLog = new Vector();
	private int checkpointIndex = -1;

	/**
	 * While rising, the jump turns into a fall once the hero's y goes above this value.
	 */
	private int jumpTopY = 70;

	/**
	 * Set by a tap outside the buttons; update starts a jump from it only while the hero is on a
	 * surface.
	 */
	private boolean firePressed = false;

	private long nowMillis;
	private long millisInCycle;
	private long lastSecond;
	private long currentSecond;
	private boolean firstFrame = true;
	/**
	 * False makes the next update resync lastSecond, so time spent paused or dead does not count
	 * toward a speed-up.
	 */
	public boolean ready = true;

	/**
	 * Counts whole seconds at the current speed; see update for the thresholds.
	 */
	private int tickCount = 0;


	public GameScene(GameMenuCanvas canvas) {
		this.canvas = canvas;

		load();
	}

	public final void paint(Graphics g) {

		switch (state) {

		// Gameplay view: the frame, the floor line, all layers at view offset 0,0, then the
		// control buttons drawn on top.
		case 0: {
			canvas.drawFrame(g, null);
			if (lineBelowImage != null)
				g.drawImage(lineBelowImage, GameMenuCanvas.screenWidth / 2,
						162, Graphics.BOTTOM | Graphics.HCENTER);

			if (layerManager != null)
				layerManager.paint(g, 0, 0);

			if (buttonImage != null)
				g.drawImage(buttonImage, GameMenuCanvas.screenWidth / 2,
						GameMenuCanvas.screenHeight, Graphics.BOTTOM
								| Graphics.HCENTER);

			// The pressed image replaces the normal one while the touch is held.
			if (leftPressed) {
				if (checkpointOnImage != null)
					g.drawImage(checkpointOnImage,
							GameMenuCanvas.screenWidth / 2 - 30,
							GameMenuCanvas.screenHeight - 10,
							Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				if (checkpointImage != null)
					g.drawImage(checkpointImage,
							GameMenuCanvas.screenWidth / 2 - 30,
							GameMenuCanvas.screenHeight - 10,
							Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (rightPressed) {
				if (clickOnImage != null)
					g.drawImage(clickOnImage,
							GameMenuCanvas.screenWidth / 2 + 40,
							GameMenuCanvas.screenHeight - 12, Graphics.BOTTOM
									| Graphics.HCENTER);
			} else {
				if (clickImage != null)
					g.drawImage(clickImage,
							GameMenuCanvas.screenWidth / 2 + 40,
							GameMenuCanvas.screenHeight - 12, Graphics.BOTTOM
									| Graphics.HCENTER);
			}
			canvas.drawButtons(g, 3, 4);
		}
			break;

		default: {
		}
			break;

		// Restart dialog built from the images that keyPressed loaded into the canvas.
		case 1: {
			canvas.drawFrame(g, canvas.tabImage);
			if (canvas.headingImage != null)
				g.drawImage(canvas.headingImage, GameMenuCanvas.screenWidth / 2,
						30, Graphics.VCENTER | Graphics.HCENTER);

			if (canvas.messageImage != null)
				g.drawImage(canvas.messageImage,
						GameMenuCanvas.screenWidth / 2,
						GameMenuCanvas.screenHeight / 2 - 20, Graphics.VCENTER
								| Graphics.HCENTER);

			canvas.drawButtons(g, 0, 1);
		}
			break;

		}
	}

	private void load() {

		// Also called after each death and after a confirmed restart; reset() must run first so
		// that nothing from the old layer manager is kept.
		scrollX = 0;
		startX = 90;
		startY = 160 - 24;
		checkpointSprites = new Sprite[10];

		buttonImage = GameMenuCanvas.loadImage("button");

		checkpointImage = GameMenuCanvas.loadImage("checkpoint");
		checkpointOnImage = GameMenuCanvas.loadImage("checkpoint_on");

		clickImage = GameMenuCanvas.loadImage("click");
		clickOnImage = GameMenuCanvas.loadImage("click_on");

		lineBelowImage = GameMenuCanvas.loadImage("background/linebelow");

		heroImage = GameMenuCanvas.loadImage("background/hero");
		heroMoveImage = GameMenuCanvas.loadImage("background/hero_move");
		deadImage = GameMenuCanvas.loadImage("background/dead");

		levelLayers = new LevelLayers();
		layerManager = new LayerManager();

		// The hero image is a single frame, while the death image holds two frames side by side
		// (width / 2); update shows frame 1 after a death.
		heroSprite = new Sprite(heroImage, heroImage.getWidth(),
				heroImage.getHeight());
		heroSprite.setPosition(startX, startY);

		deadSprite = new Sprite(deadImage, deadImage.getWidth() / 2,
				deadImage.getHeight());
		deadSprite.setPosition(heroSprite.getX(), heroSprite.getY());
		deadSprite.setVisible(false);

		// LayerManager paints earlier-appended layers on top, so the hero and death sprites cover
		// the terrain, and markers appended later are drawn beneath everything.
		layerManager.append(heroSprite);
		layerManager.append(deadSprite);

		try {
			// The hidden layer is added but never shown and is not in any collision array.
			levelLayers.getHiddenLayer().setPosition(1860, 114);
			levelLayers.getHiddenLayer().setVisible(false);
			layerManager.append(levelLayers.getHiddenLayer());

			levelLayers.getPitLayer().setPosition(431, 160);
			levelLayers.getPitLayer().setVisible(true);
			layerManager.append(levelLayers.getPitLayer());
			levelLayers.getWall10().setPosition(3877, 142);
			levelLayers.getWall10().setVisible(true);
			layerManager.append(levelLayers.getWall10());

			levelLayers.getWall9().setPosition(3857, 142);
			levelLayers.getWall9().setVisible(true);
			layerManager.append(levelLayers.getWall9());

			levelLayers.getWall8().setPosition(3700, 142);
			levelLayers.getWall8().setVisible(true);
			layerManager.append(levelLayers.getWall8());

			levelLayers.getGround11().setPosition(3587, 105);
			levelLayers.getGround11().setVisible(true);
			layerManager.append(levelLayers.getGround11());

			levelLayers.getGround10().setPosition(3460, 75);
			levelLayers.getGround10().setVisible(true);
			layerManager.append(levelLayers.getGround10());

			levelLayers.getGround9().setPosition(3374, 105);
			levelLayers.getGround9().setVisible(true);
			layerManager.append(levelLayers.getGround9());

			levelLayers.getGround8().setPosition(3293, 142);
			levelLayers.getGround8().setVisible(true);
			layerManager.append(levelLayers.getGround8());


			levelLayers.getWall7().setPosition(2943, 142);
			levelLayers.getWall7().setVisible(true);
			layerManager.append(levelLayers.getWall7());

			levelLayers.getWall6().setPosition(2927, 142);
			levelLayers.getWall6().setVisible(true);
			layerManager.append(levelLayers.getWall6());

			levelLayers.getWall5().setPosition(2630, 142);
			levelLayers.getWall5().setVisible(true);
			layerManager.append(levelLayers.getWall5());

			levelLayers.getGround7().setPosition(2213, 142);
			levelLayers.getGround7().setVisible(true);
			layerManager.append(levelLayers.getGround7());

			levelLayers.getGround6().setPosition(2045, 75);
			levelLayers.getGround6().setVisible(true);
			layerManager.append(levelLayers.getGround6());

			levelLayers.getGround5().setPosition(2136, 105);
			levelLayers.getGround5().setVisible(true);
			layerManager.append(levelLayers.getGround5());

			levelLayers.getGround4().setPosition(1951, 105);
			levelLayers.getGround4().setVisible(true);
			layerManager.append(levelLayers.getGround4());

			levelLayers.getGround3().setPosition(1869, 142);
			levelLayers.getGround3().setVisible(true);
			layerManager.append(levelLayers.getGround3());

			levelLayers.getWall4().setPosition(1521, 142);
			levelLayers.getWall4().setVisible(true);
			layerManager.append(levelLayers.getWall4());

			levelLayers.getGround2().setPosition(1209, 142);
			levelLayers.getGround2().setVisible(true);
			layerManager.append(levelLayers.getGround2());

			levelLayers.getGround1().setPosition(1120, 105);
			levelLayers.getGround1().setVisible(true);
			layerManager.append(levelLayers.getGround1());

			levelLayers.getGround0().setPosition(1029, 142);
			levelLayers.getGround0().setVisible(true);
			layerManager.append(levelLayers.getGround0());

			levelLayers.getWall3().setPosition(767, 142);
			levelLayers.getWall3().setVisible(true);
			layerManager.append(levelLayers.getWall3());

			levelLayers.getWall2().setPosition(534, 142);
			levelLayers.getWall2().setVisible(true);
			layerManager.append(levelLayers.getWall2());

			levelLayers.getWall1().setPosition(516, 142);
			levelLayers.getWall1().setVisible(true);
			layerManager.append(levelLayers.getWall1());

			levelLayers.getWall0().setPosition(345, 142);
			levelLayers.getWall0().setVisible(true);
			layerManager.append(levelLayers.getWall0());

			// Arrays used by update for collision; their order does not matter, only that every
			// piece is listed.
			wallLayers = new TiledLayer[11];
			wallLayers[0] = levelLayers.getWall0();
			wallLayers[1] = levelLayers.getWall1();
			wallLayers[2] = levelLayers.getWall2();
			wallLayers[3] = levelLayers.getWall3();
			wallLayers[4] = levelLayers.getWall4();
			wallLayers[5] = levelLayers.getWall5();
			wallLayers[6] = levelLayers.getWall6();
			wallLayers[7] = levelLayers.getWall7();
			wallLayers[8] = levelLayers.getWall8();
			wallLayers[9] = levelLayers.getWall9();
			wallLayers[10] = levelLayers.getWall10();
			groundLayers = new TiledLayer[12];
			groundLayers[0] = levelLayers.getGround0();
			groundLayers[1] = levelLayers.getGround1();
			groundLayers[2] = levelLayers.getGround2();
			groundLayers[3] = levelLayers.getGround3();
			groundLayers[4] = levelLayers.getGround4();
			groundLayers[5] = levelLayers.getGround5();
			groundLayers[6] = levelLayers.getGround6();
			groundLayers[7] = levelLayers.getGround7();
			groundLayers[8] = levelLayers.getGround8();
			groundLayers[9] = levelLayers.getGround9();
			groundLayers[10] = levelLayers.getGround10();
			groundLayers[11] = levelLayers.getGround11();
			pitLayer = levelLayers.getPitLayer();
			// With the pit at x 431, levelEndX is 431 plus the pit's width.
			levelEndX = levelLayers.getPitLayer().getX() + 
					levelLayers.getPitLayer().getWidth();
		
			layerManager.setViewWindow(scrollX, 0, GameMenuCanvas.screenWidth,
					GameMenuCanvas.screenHeight);

		} catch (Exception e) {
			System.out.println("Exception in Loading the Background Layer = " + e.toString());

		}

	}


	public final void keyPressed(int keyCode) {
		// Key codes are mapped to game actions so that both digit keys and direction keys work.
		int actualKey = canvas.getGameAction(keyCode);

		switch (state) {
		case 0: {

			// In play, key code -6 leaves for the pause menu (canvas state 7).
			if (keyCode == -6) {

				canvas.clearMenuImages();
				canvas.loadPauseMenu();

				canvas.setState((byte) 7);

				// playBackground only creates a player when none exists, so stopping first makes
				// the track start again.
				SoundManager.getInstance().stopBackground();
				SoundManager.getInstance().playBackground();
				return;
			}  

			// 4 / LEFT places a checkpoint at the hero's position
			 if (keyCode == Canvas.KEY_NUM4 || actualKey == Canvas.LEFT) {

				 
				// No markers can be placed while the hero is dead.
				if (heroSprite != null) {
					if (!heroSprite.isVisible())
						return;
				}
				// Slots fill from 0 to 9. When all ten are used, every marker is hidden, slot 9 is
				// dropped, and slot 0's existing sprite is shown again and reused.
				if (checkpointIndex < checkpointSprites.length - 1) {
					checkpointIndex++;
					checkpointSprites[checkpointIndex] = null;
					checkpointSprites[checkpointIndex] = new Sprite(checkpointImage,
							checkpointImage.getWidth(), checkpointImage
									.getHeight());
				} else {
					hideCheckpoints();

					checkpointSprites[checkpointIndex] = null;
					checkpointIndex = 0;
					checkpointSprites[checkpointIndex].setVisible(true);
				}

				// The marker sits half its own height above the hero's y; the respawn code adds
				// that half back.
				checkpointSprites[checkpointIndex].setPosition(heroSprite.getX(),
												
						heroSprite.getY() - checkpointSprites[checkpointIndex].getHeight()
								/ 2);
				
				// Appending a layer that is already present only moves it to the bottom, so the
				// reused slot 0 is not added twice.
				layerManager.append(checkpointSprites[checkpointIndex]);
				
				
				// Storing scrollX with the marker lets a respawn restore the view as well as the
				// position.
				checkpointLog.addElement(scrollX + "|"
						+ checkpointSprites[checkpointIndex].getX() + "|"
						+ checkpointSprites[checkpointIndex].getY());

				return;
			}

			// 6 / RIGHT removes the last checkpoint
			else if ((keyCode == Canvas.KEY_NUM6) || (actualKey == Canvas.RIGHT)) {
				// After a respawn, checkpointIndex is -1 while the log still has entries, so only
				// the log entry is dropped.
				if (checkpointLog.size() > 0) {
					checkpointLog.removeElementAt(checkpointLog.size() - 1);
					if (checkpointIndex >= 0) {
						checkpointSprites[checkpointIndex].setVisible(false);
						checkpointSprites[checkpointIndex] = null;
						checkpointIndex--;
						return;
					}
				}
			}

			// 2 / UP opens the restart dialog
			if ((keyCode == Canvas.KEY_NUM2) || (actualKey == Canvas.UP)) {
				 
				// Only the images are loaded here; paint case 1 draws them. ready = false keeps
				// the time in the dialog out of the speed count.
				canvas.tabImage = GameMenuCanvas.loadImage("exit_tab");
				canvas.messageImage = GameMenuCanvas.loadImage("restart_msg");
				canvas.headingImage = GameMenuCanvas.loadImage("restart_heading");
				ready = false;
				state = 1;
			}

		}
			break;

		default: {
		}
			break;

		case 1: {

			// Confirming a restart sets speed, tick count and log back to their starting values,
			// which reset() leaves untouched, then rebuilds the level.
			if (keyCode == -6) {


				reset();
				canvas.headingImage = null;
				canvas.messageImage = null;
				canvas.tabImage = null;
				heroSpeed = 2;
				tickCount = 0;
				firstFrame = true;
				if (checkpointLog.size() > 0) {
					checkpointLog.removeAllElements();
				}
				load();
				state = 0;
			} else if (keyCode == -7) {

				canvas.headingImage = null;
				canvas.messageImage = null;
				canvas.tabImage = null;

				state = 0;

			}

		}
			break;

		}
	}


	public final void update() {


		if (state == 0) {
			// A visible hero means alive; otherwise the else branch handles the death and respawn.
			if (heroSprite != null && heroSprite.isVisible()) {
				
				// A jump starts only from the running state; the move image stays until the hero
				// lands.
				if (firePressed && heroDirection == -1) {
					heroSprite.setImage(heroMoveImage,
							heroMoveImage.getWidth(), heroMoveImage.getHeight());
					heroDirection = 0;
				}
				
				if (wallLayers != null) {
					
					
					// Touching any wall kills the hero; the loop keeps checking the other walls
					// after a hit.
					for (int i = 0; i < wallLayers.length; i++) {
						if (wallLayers[i] != null
								&& heroSprite.collidesWith(wallLayers[i], true)) {


							deadSprite.setPosition(heroSprite.getX() - 10,
									heroSprite.getY() - 15);
							heroSprite.setVisible(false);
							deadSprite.setVisible(true);
							SoundManager.getInstance().stopBackground();
						}
					}
				}

				// The pit uses bounding-box collision, so any overlap with its rectangle is fatal.
				if (pitLayer != null
						&& heroSprite.collidesWith(pitLayer, false)) {

					deadSprite.setPosition(heroSprite.getX() - 10,
							heroSprite.getY() - 15);
					heroSprite.setVisible(false);
					deadSprite.setVisible(true);
					SoundManager.getInstance().stopBackground();
				}

				
					// The jump's top is chosen from the height of the surface the hero leaves.
					// Standing at startY 136 gives 70; on a platform at y 100 it gives 50, or 60
					// once heroSpeed is above 4.
					if (heroDirection != 0) {
						if (heroSprite.getY() <= 50) {
							jumpTopY = 0;
						}
						else if (heroSprite.getY() <= 80) {
							jumpTopY = 20;
						}			
						else if (heroSprite.getY() <= 120) {
							if (heroSpeed > 4)
								jumpTopY = 60;
							else
								jumpTopY = 50;
						} else {
							jumpTopY = 70;
							
						}

						if (groundLayers != null) {
							for (int ix = 0; ix < groundLayers.length; ix++) {
								if (groundLayers[ix] != null
										&& heroSprite.collidesWith(groundLayers[ix],
												false)) {
									 
									// Tests run in order and the first match wins. If the hero's
									// top is within 6 pixels of the ground's top or lower, and its
									// x minus its width is left of the ground's x, the hero hit
									// the ledge and dies. Failing that, an x plus 15 still left of
									// the ground also kills. If the hero's right edge minus 20 is
									// inside the ground, it stands (-1); otherwise it has run off
									// the end and falls (1).
									if (heroSprite.getY() + 6 >= groundLayers[ix] .getY()
											&& (heroSprite.getX()
													- heroSprite.getWidth() < groundLayers[ix].getX())) {
										heroDirection = -1;

										deadSprite.setPosition(heroSprite.getX() - 10,
												heroSprite.getY() - 15);
										heroSprite.setVisible(false);
										deadSprite.setVisible(true);
										SoundManager.getInstance().stopBackground();
									} else if ((heroSprite.getX() + 15 < groundLayers[ix]
											.getX())) {
										heroDirection = -1;
										deadSprite.setPosition(heroSprite.getX() - 10,
												heroSprite.getY() - 15);
										heroSprite.setVisible(false);
										deadSprite.setVisible(true);
										SoundManager.getInstance().stopBackground();
									} else if ((heroSprite.getX()
											+ heroSprite.getWidth() - 20 < groundLayers[ix]
											.getX()
											+ groundLayers[ix].getWidth())) {
										heroDirection = -1;
									} else {
										heroDirection = 1;
									}
								}
							}
						}
					}

				// speed goes up after a number of elapsed seconds
				nowMillis = System.currentTimeMillis();
				// The clock is reduced to the second within a 100-second cycle: 1234567 ms becomes
				// 34567, then second 34. When it wraps to 0, lastSecond is resynced so that the +1
				// test can match again. Only a step of exactly one second counts toward tickCount.
				millisInCycle = nowMillis % 100000;
				currentSecond = millisInCycle / 1000;

				if (firstFrame) {
					firstFrame = false;
					lastSecond = currentSecond;
					tickCount = 0;
				}
				
				if (currentSecond == 0 || !ready) {
					lastSecond = currentSecond;
					ready = true;
				}
				if (currentSecond == lastSecond + 1) {
					lastSecond = currentSecond;
					// A speed-up needs 450 counted seconds at speed 2 or less, and 250 above that.
					// Setting firstFrame clears tickCount on the next frame, so each speed level
					// is timed from zero.
					if (heroSpeed <= 2 && tickCount >= 450 || heroSpeed > 2
							&& tickCount >= 250) {
						heroSpeed++;
						firstFrame = true;
					} else {
						tickCount++;
					}
				}
				switch (heroDirection) {
				case 0: {
					// Rising and falling both move diagonally at heroSpeed and keep the view in
					// step with the hero.
					heroSprite.move(heroSpeed, -heroSpeed);
					scrollX += heroSpeed;
					if (heroSprite.getY() < jumpTopY) {
						heroDirection = 1;
					}
					break;
				}
				case 1: {
					heroSprite.move(heroSpeed, heroSpeed);
					scrollX += heroSpeed;
					// Landing on the floor snaps the hero back to startY, so overshooting 162
					// never leaves it sunk into the floor.
					if (heroSprite.getY() + heroSprite.getHeight() > 160 + 2) {
						heroSprite.setImage(heroImage, heroImage.getWidth(),
								heroImage.getHeight());
						heroSprite.setPosition(heroSprite.getX(), startY);
						heroDirection = -1;
					}
					break;
				}
				default: {
					// Passing levelEndX wraps the hero and view to the start; markers are hidden,
					// but the log is kept for respawns.
					if (scrollX <= levelEndX) {
						scrollX += heroSpeed;
						heroSprite.move(heroSpeed, 0);
					} else {
						scrollX = 0;
						heroSprite.setPosition(startX, startY);
						if (checkpointLog.size() > 0) {
							hideCheckpoints();
						}
					}

					break;
				}
				}
				layerManager.setViewWindow(scrollX, 0,
						GameMenuCanvas.screenWidth,
						GameMenuCanvas.screenHeight);

			} else {

				if (deadSprite != null) {
					// Shows the second frame of the death image, then blocks the calling thread
					// for one second before rebuilding.
					deadSprite.setFrame(1);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {

				}

				// reset() and load() replace every sprite and layer, so the markers placed before
				// the death are gone. Only the log survives, and the last entry is used to
				// recreate one marker in slot 0.
				reset();
				load();
				// restart from the last checkpoint, if any
				if (checkpointLog.size() > 0) {

					// Fields are the view offset, the marker's x and the marker's y, in the order
					// keyPressed wrote them.
					String[] lastCheckpoint = canvas.app.split(checkpointLog.elementAt(
							checkpointLog.size() - 1).toString(), "|");
					scrollX = Integer.parseInt(lastCheckpoint[0]);
					checkpointSprites[0] = new Sprite(checkpointImage,
							checkpointImage.getWidth(), checkpointImage
									.getHeight());
					checkpointSprites[0].setPosition(Integer.parseInt(lastCheckpoint[1]),
							Integer.parseInt(lastCheckpoint[2]));
					layerManager.append(checkpointSprites[0]);
					// Adding half the marker's height undoes the offset used when it was placed.
					// With a marker 20 high, a hero at 136 gives a marker at 126 and a hero back
					// at 136.
					heroSprite.setPosition(checkpointSprites[0].getX(), checkpointSprites[0]
							.getY()
							+ checkpointSprites[0].getHeight() / 2);
					// A checkpoint set in mid-air restarts the hero in the falling state.
					if (heroSprite.getY() + heroSprite.getHeight() < 160 + 2) {
						heroDirection = 1;
					}
				}
				
				// Resyncs the second counter on the next frame so the death pause is not counted.
				ready = false;
			
				// The background player was stopped on death, so the slot is empty and the
				// gameplay track can start.
				SoundManager.getInstance().playGameplay();


			}

		}
		try {


			// Runs on every call, whatever the state, giving other threads a turn between frames.
			Thread.sleep(1);
			Thread.yield();

		} catch (InterruptedException ie) {
		}

	}

	/**
	 * Hides markers but keeps them in the array and the layer manager.
	 */
	private void hideCheckpoints() {
		if (checkpointSprites != null)
			for (int i = 0; i < checkpointSprites.length; i++) {
				if (checkpointSprites[i] != null) {
					checkpointSprites[i].setVisible(false);
				}
			}
	}


	/**
	 * Drops every image, layer and sprite reference so load() builds fresh ones. state, heroSpeed,
	 * tickCount, ready and checkpointLog are left unchanged.
	 */
	private void reset() {
		clickOnImage = null;
		clickImage = null;
		checkpointOnImage = null;

		checkpointImage = null;
		buttonImage = null;

		deadImage = null;
		heroMoveImage = null;
		heroImage = null;
		lineBelowImage = null;

		levelLayers = null;
		layerManager = null;
		groundLayers = null;
		wallLayers = null;
		deadSprite = null;
		heroSprite = null;
		checkpointSprites = null;

		pitLayer = null;
		levelEndX = -1;
		scrollX = -1;
		startY = 0;
		startX = 0;
		jumpTopY = 70;
		rightPressed = false;
		leftPressed = false;
		firePressed = false;

		heroDirection = -1;
		checkpointIndex = -1;
	

	}


	/**
	 * Regions are tested in order and the first hit wins; any other touch during play counts as a
	 * jump tap.
	 */
	public final void pointerPressed(int px, int py) {
		switch (state) {
		case 0:
			if (GameMenuCanvas.hitTest(px, py, 5, 5, canvas.pauseImage
					.getWidth(), canvas.pauseImage.getHeight())) {

				canvas.yesPressed = 1;
			} else if (GameMenuCanvas.hitTest(px, py,
					GameMenuCanvas.screenWidth - canvas.restartImage.getWidth(),
					5, GameMenuCanvas.screenWidth, canvas.pauseImage
							.getHeight())) {
				canvas.noPressed = 1;
			} else if (GameMenuCanvas.hitTest(px, py, 90, 160 + 20, buttonImage
					.getWidth() / 2 + 20, GameMenuCanvas.screenHeight)) {
				leftPressed = true;

			} else if (GameMenuCanvas.hitTest(px, py, 140 + 30, 160 + 20,
					buttonImage.getWidth() / 2, GameMenuCanvas.screenHeight)) {
				rightPressed = true;

			} else { 
				firePressed = true;
			} 
			break;
		default:
			break;

		case 1:
			if (GameMenuCanvas.hitTest(px, py, 40, 140, canvas.yesImage
					.getWidth(), canvas.yesImage.getHeight())) {
				canvas.yesPressed = 1;
			} else if (GameMenuCanvas.hitTest(px, py, 200, 140,
					canvas.noImage.getWidth(), canvas.noImage.getHeight())) {
				canvas.noPressed = 1;
			}
			break;

		}
	}

	public final void pointerReleased() {
		switch (state) {

		case 0:

			// Releases are replayed as key presses: pause as -6, restart dialog as KEY_NUM2, and
			// the two buttons as KEY_NUM4 and KEY_NUM6. A jump tap only clears its flag.
			if (canvas.yesPressed == 1) {
				canvas.yesPressed = 0;
				keyPressed(-6);
			} else if (canvas.noPressed == 1) {
				canvas.noPressed = 0;
				keyPressed(Canvas.KEY_NUM2);
			} else if (leftPressed) {
				leftPressed = false;
				keyPressed(Canvas.KEY_NUM4);
			} else if (rightPressed) {
				rightPressed = false;
				keyPressed(Canvas.KEY_NUM6);
			} else if (firePressed) {
				firePressed = false;

			}
			break;

		default:
			break;

		case 1:
			// In the dialog, yes becomes -6 (restart) and no becomes -7 (close).
			if (canvas.yesPressed == 1) {
				canvas.yesPressed = 0;
				keyPressed(-6);
			} else if (canvas.noPressed == 1) {
				canvas.noPressed = 0;
				keyPressed(-7);
			}
			break;

		}
	}

}
