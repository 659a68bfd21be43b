/*
 * Each test enters the game from the main menu in startGame (canvas state 3, scene state 0), moves
 * it only through step(), and checks the hero's position, deaths, logs and sampled repaint colours
 * on exact frames. Private fields are read and set through Host reflection. leaveGame goes back
 * through the pause menu and exit dialog, so every test ends on the main menu (state 2).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game screen: play, checkpoints, restart and pause. The canvas's loop is held (paused) so that each
 * test steps the game itself, one update() a frame, and taps and keys land on known frames.
 */
public class GameTest {

	static final int DEAD = 0x800000;
	static final int CHECKPOINT = 0xff00ff, CHECKPOINT_ON = 0xffa0ff, DIALOG_MESSAGE = 0x969696;

	/** where the hero must be (x) for a tap to take it over the whole level */
	static final int[] JUMPS = { 268, 476, 726, 976, 1098, 1286, 1480, 1792, 1914, 2022, 2290, 2590,
			2886, 3208, 3330, 3438, 3632, 3816 };

	/**
	 * Shared by all tests because the phone starts once per class, so each test must hand the
	 * canvas back on the main menu.
	 */
	static GameMenuCanvas canvas;
	GameScene scene;

	@BeforeClass
	public static void startPhone() throws Exception {
		canvas = Host.startToMenu();
	}

	@Before
	public void startGame() throws Exception {
		// Set before the tap, so the scene never runs a frame on its own between entering and the
		// first assertion.
		Host.set(canvas, "paused", Boolean.TRUE);
		Host.tap(160, 20);
		assertEquals(3, Host.num(canvas, "state"));
		scene = (GameScene) Host.get(canvas, "gameScreen");
		assertEquals(0, scene.state);
	}

	@After
	public void leaveGame() throws Exception {
		// Only a test still in the game needs the way out: -6 opens the pause menu, (160, 200) its
		// exit dialog, and (80, 165) there returns to the main menu, the same steps the pause menu
		// test checks at its end.
		if (Host.num(canvas, "state") == 3) {
			canvas.keyPressed(-6);
			Host.tap(160, 200);
			Host.tap(80, 165);
		}
		assertEquals(2, Host.num(canvas, "state"));
	}

	@Test
	public void wholeLevelIsRunWithAJumpAtEachObstacleAndWrapsToTheStart() throws Exception {
		int jump = 0;
		TreeSet runningHeights = new TreeSet();
		// Runs until every jump is taken and scrollX has wrapped back to 0. The hero's x must
		// equal each JUMPS entry exactly on some frame; otherwise that jump never fires, and the
		// hero dies at the next obstacle, failing the visibility check.
		while (jump < JUMPS.length || Host.num(scene, "scrollX") > 0) {
			if (jump < JUMPS.length && hero().getX() == JUMPS[jump]) {
				jump();
				jump++;
			} else {
				step(1);
			}
			assertTrue("died at " + hero().getX(), hero().isVisible());
			if (Host.num(scene, "heroDirection") == -1)
				runningHeights.add(new Integer(hero().getY()));
		}
		// on the ground line, on blocks (y 142), on platforms at y 105 and 75
		assertEquals("[52, 82, 120, 136]", runningHeights.toString());
		// After the wrap, the hero stands at its start x of 90 on the ground line, where a reload
		// also puts it.
		assertEquals(90, hero().getX());
		assertEquals(136, hero().getY());
	}

	@Test
	public void wallKillsAndTheLevelReloads() throws Exception {
		Sprite first = hero();
		runUntilDead();
		assertEquals(345 - 21, first.getX()); // 3 px into the first wall
		// Sampled before the next step, because that step already reloads the level.
		assertEquals(DEAD, Host.pixel(85, 130));
		step(1);
		// The reload makes a new sprite, so identity is compared, and first still holds where the
		// death happened.
		assertTrue(hero() != first && hero().isVisible());
		assertEquals(90, hero().getX());
		assertEquals(0, Host.num(scene, "scrollX"));
	}

	@Test
	public void sideOfABlockAndALandingInAPitKill() throws Exception {
		// The first three jumps carry the hero to the block near x 1029; with no fourth jump, it
		// must die against the block's side while still on the ground (y 136).
		for (int i = 0; i < 3; i++) {
			runTo(JUMPS[i]);
			jump();
		}
		runUntilDead();
		assertEquals(136, hero().getY());
		assertTrue(hero().getX() + hero().getWidth() > 1029 && hero().getX() < 1029);
		step(1);

		// No checkpoint was set, so the restart is at 90. Running to 300 rather than 268 makes the
		// jump too late, and the hero dies over the pit that starts at x 431.
		runTo(300); // too late over the first wall: lands in the pit behind it
		jump();
		runUntilDead();
		assertTrue(hero().getX() + hero().getWidth() > 431);
	}

	@Test
	public void speedRisesWithTime() throws Exception {
		step(1);
		// The loop sleeps between frames, so the rise in heroSpeed has up to about 2 s of real
		// time to show; after it, one frame must move the hero 3 px instead of 2.
		Host.set(scene, "tickCount", new Integer(450)); // 450 seconds run at speed 2
		for (int i = 0; i < 40 && Host.num(scene, "heroSpeed") == 2; i++) {
			Thread.sleep(50);
			step(1);
		}
		int x = hero().getX();
		step(1);
		assertEquals(x + 3, hero().getX());
	}

	@Test
	public void checkpointsArePlacedAndRemovedByKeysAndButtons() throws Exception {
		// Five frames of 2 px from 90 put the hero at 100, the middle field of the logged entry.
		step(5);
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(1, checkpoints().size());
		assertEquals("10|100|121", checkpoints().lastElement());
		assertEquals(CHECKPOINT, Host.pixel(95, 125));
		// Thirty more frames (60 px) move the drawn checkpoint from screen x 95 to 35, so it stays
		// fixed in the level and scrolls with it.
		step(30);
		assertEquals(CHECKPOINT, Host.pixel(35, 125));
		// The LEFT key and the button at (100, 200) each add one; the button draws in
		// CHECKPOINT_ON while pressed, and the count of 3 is checked after release.
		canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
		canvas.pointerPressed(100, 200);
		assertEquals(CHECKPOINT_ON, Host.pixel(130, 220));
		canvas.pointerReleased(100, 200);
		assertEquals(3, checkpoints().size());

		// NUM6 and RIGHT each remove the latest, leaving the first still drawn at 35. The tap at
		// (200, 200) removes that one too, and its sprite is no longer drawn.
		canvas.keyPressed(Canvas.KEY_NUM6);
		canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals(1, checkpoints().size());
		assertEquals(CHECKPOINT, Host.pixel(35, 125));
		Host.tap(200, 200);
		assertEquals(0, checkpoints().size());
		assertFalse(CHECKPOINT == Host.pixel(35, 125));
	}

	@Test
	public void deathRestartsFromTheLastCheckpoint() throws Exception {
		// Checkpoints at x 200 and 250; the frame after the death restarts from the later one,
		// with scrollX 160 = 250 − 90, so the hero again shows at screen x 90.
		runTo(200);
		canvas.keyPressed(Canvas.KEY_NUM4);
		runTo(250);
		canvas.keyPressed(Canvas.KEY_NUM4);
		runUntilDead();
		step(1);
		assertEquals(250, hero().getX());
		assertEquals(136, hero().getY());
		assertEquals(160, Host.num(scene, "scrollX"));
		step(1);
		assertEquals(CHECKPOINT, Host.pixel(93, 125));
	}

	@Test
	public void checkpointsRecycleAfterTen() throws Exception {
		// Eleven checkpoints one frame apart: the log keeps all 11, and the eleventh reuses sprite
		// slot 0, moved to x 110 = 90 + 10 × 2. checkpointIndex is 0 after the eleventh and 1
		// after a twelfth.
		for (int i = 0; i < 11; i++) {
			canvas.keyPressed(Canvas.KEY_NUM4);
			step(1);
		}
		assertEquals(11, checkpoints().size());
		assertEquals(0, Host.num(scene, "checkpointIndex"));
		Sprite[] sprites = (Sprite[]) Host.get(scene, "checkpointSprites");
		for (int i = 1; i < 9; i++)
			assertFalse(sprites[i].isVisible());
		assertTrue(sprites[0].isVisible());
		assertEquals(110, sprites[0].getX());
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(1, Host.num(scene, "checkpointIndex"));
	}

	@Test
	public void restartAsksYesReloadsFromTheStartNoReturns() throws Exception {
		// Fifty frames put the hero at 190 (90 + 100). NUM2 opens the restart dialog (scene state
		// 1), and its No at (240, 165) resumes without moving the hero.
		step(50);
		canvas.keyPressed(Canvas.KEY_NUM4);
		canvas.keyPressed(Canvas.KEY_NUM2);
		assertEquals(1, scene.state);
		assertEquals(DIALOG_MESSAGE, Host.pixel(160, 100));
		Host.tap(240, 165);
		assertEquals(0, scene.state);
		assertEquals(190, hero().getX());

		// The top-right tap, key -7 and UP also open or close the dialog; Yes at (80, 165) reloads
		// from the start, clearing scroll and the checkpoint log.
		Host.tap(305, 20);
		assertEquals(1, scene.state);
		canvas.keyPressed(-7);
		assertEquals(0, scene.state);
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		assertEquals(1, scene.state);
		Host.tap(80, 165);
		assertEquals(0, scene.state);
		assertEquals(90, hero().getX());
		assertEquals(0, Host.num(scene, "scrollX"));
		assertEquals(0, checkpoints().size());
	}

	@Test
	public void pauseMenuFromSoftKeyButtonAndHiding() throws Exception {
		// Key -6 and a tap at the top left both open the pause menu (state 7). Its item at y 50
		// resumes and the one at y 100 toggles sound, with the icon at (200, 93) following.
		canvas.keyPressed(-6);
		assertEquals(7, Host.num(canvas, "state"));
		assertEquals(MenuTest.MENU_ITEM, Host.pixel(160, 50));
		Host.tap(160, 50);
		assertEquals(3, Host.num(canvas, "state"));

		Host.tap(20, 20);
		assertEquals(7, Host.num(canvas, "state"));
		assertEquals(MenuTest.SOUND_OFF, Host.pixel(200, 93));
		Host.tap(160, 100);
		assertEquals(MenuTest.SOUND_ON, Host.pixel(200, 93));
		Host.tap(160, 100);
		assertEquals(MenuTest.SOUND_OFF, Host.pixel(200, 93));

		// Help (state 4) and the exit dialog's No both return to the pause menu rather than to the
		// main menu.
		Host.tap(160, 150);
		assertEquals(4, Host.num(canvas, "state"));
		Host.tap(300, 230);
		assertEquals(7, Host.num(canvas, "state"));
		Host.tap(160, 200);
		assertEquals(6, Host.num(canvas, "state"));
		Host.tap(240, 165);
		assertEquals(7, Host.num(canvas, "state"));
		Host.tap(160, 50);

		// With the loop running again, hideNotify takes the resumed game into the pause menu. Then
		// the exit dialog's Yes ends on the main menu, so leaveGame has nothing left to do.
		Host.set(canvas, "paused", Boolean.FALSE);
		canvas.hideNotify();
		assertEquals(7, Host.num(canvas, "state"));
		Host.tap(160, 200);
		Host.tap(80, 165);
		assertEquals(2, Host.num(canvas, "state"));
	}

	private Sprite hero() throws Exception {
		return (Sprite) Host.get(scene, "heroSprite");
	}

	private Vector checkpoints() throws Exception {
		return (Vector) Host.get(scene, "checkpointLog");
	}

	private void step(int frames) {
		for (int i = 0; i < frames; i++)
			scene.update();
	}

	/** A tap on the play area, held for one frame. */
	private void jump() {
		// Press and release are one frame apart, so the jump starts on the frame that runs while
		// the press is held.
		canvas.pointerPressed(160, 100);
		step(1);
		canvas.pointerReleased(160, 100);
	}

	/**
	 * Stops on the first frame at or past x, so the hero may end beyond the target.
	 */
	private void runTo(int x) throws Exception {
		while (hero().getX() < x)
			step(1);
	}

	/**
	 * Loops forever if the hero never dies; each caller sets up a death first.
	 */
	private void runUntilDead() throws Exception {
		while (hero().isVisible())
			step(1);
	}
}
