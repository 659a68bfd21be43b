/*
 * Walks the main menu with taps, drags, key codes and commands, checking the canvas state field
 * and colours sampled from a repaint. A single phone start serves all tests, so each must end on
 * the main menu, which backOnMainMenu asserts (state 2, first item unselected). The taps at (240,
 * 165), the No of a dialog, and (300, 230), the back of help and about, lead there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and the screens it opens: each test starts and ends there. */
public class MenuTest {

	/**
	 * Sampled colours that the other test classes also use.
	 */
	static final int MENU_ITEM = 0x3c783c, MENU_ITEM_SELECTED = 0xf0a000;
	static final int SOUND_ON = 0x00ff00, SOUND_OFF = 0xff0000;

	static GameMenuCanvas canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		canvas = Host.startToMenu();
	}

	@After
	public void backOnMainMenu() throws Exception {
		assertEquals(2, Host.num(canvas, "state"));
		assertEquals(MENU_ITEM, Host.pixel(160, 20));
	}

	@Test
	public void tapSelectsAnItemAndReleaseOpensIt() throws Exception {
		// A press only highlights the item under it. The release opens it (help, state 4) and
		// resets selectedIndex to -1, and -7 then returns to the menu.
		canvas.pointerPressed(160, 100);
		assertEquals(MENU_ITEM_SELECTED, Host.pixel(160, 100));
		assertEquals(MENU_ITEM, Host.pixel(160, 20));
		canvas.pointerReleased(160, 100);
		assertEquals(4, Host.num(canvas, "state"));
		assertEquals(-1, Host.num(canvas, "selectedIndex"));
		canvas.keyPressed(-7);
	}

	@Test
	public void startAfterSecondsOnTheMenuRunsTheGameByItself() throws Exception {
		// After 5 s idle on the menu, the game must scroll on the canvas's own loop to at least
		// 100 within about 1 s (100 polls of 10 ms).
		Thread.sleep(5000);
		Host.tap(160, 20);
		assertEquals(3, Host.num(canvas, "state"));
		GameScene scene = (GameScene) Host.get(canvas, "gameScreen");
		for (int i = 0; i < 100 && Host.num(scene, "scrollX") < 100; i++)
			Thread.sleep(10);
		assertTrue(Host.num(scene, "scrollX") >= 100);
		canvas.keyPressed(-6);
		Host.tap(160, 200);
		Host.tap(80, 165);
	}

	@Test
	public void backCommandOpensTheExitDialogAndNoReturns() throws Exception {
		canvas.commandAction((Command) Host.get(canvas, "backCommand"), canvas);
		assertEquals(6, Host.num(canvas, "state"));
		// The two dialog buttons at y 165 are told apart by colour, left at x 80 and right at x
		// 240.
		assertEquals(0x00a000, Host.pixel(80, 165));
		assertEquals(0xa00000, Host.pixel(240, 165));
		Host.tap(240, 165);
	}

	@Test
	public void soundTogglesTheIconOnAndOff() throws Exception {
		// Sound starts off. Each tap on the item at y 60 toggles it, and after every tap the icon
		// at (200, 55), SoundManager and an empty selection must agree.
		assertEquals(SOUND_OFF, Host.pixel(200, 55));
		Host.tap(160, 60);
		assertTrue(SoundManager.isSoundEnabled());
		assertEquals(SOUND_ON, Host.pixel(200, 55));
		assertEquals(-1, Host.num(canvas, "selectedIndex"));
		Host.tap(160, 60);
		assertFalse(SoundManager.isSoundEnabled());
		assertEquals(SOUND_OFF, Host.pixel(200, 55));
	}

	@Test
	public void helpShowsTheTextScrollsByDragAndBackReturns() throws Exception {
		Host.tap(160, 100);
		assertEquals(4, Host.num(canvas, "state"));
		String[] lines = (String[]) Host.get(canvas, "helpLines");
		assertEquals(Host.midlet.readTextFile("help").length, lines.length);
		assertEquals("Tap the screen to jump.", lines[3]);
		assertTrue(textAt(60));

		int[] before = Host.screen();
		// A 30 px drag up (150 to 120) sets scrollOffset to 30, so rows 90–101 of the earlier
		// screen must reappear at rows 60–71 across x 20–279.
		drag(150, 120);
		assertEquals(30, Host.num(canvas, "scrollOffset"));
		int[] after = Host.screen();
		for (int y = 0; y < 12; y++)
			for (int x = 20; x < 280; x++)
				assertEquals(before[(90 + y) * 320 + x], after[(60 + y) * 320 + x]);
		// Two 160 px drags would reach 350, but the offset stops at 320 = 560 − 240; two drags
		// down bring it back to 0.
		drag(180, 20);
		drag(180, 20);
		assertEquals(560 - 240, Host.num(canvas, "scrollOffset"));
		drag(20, 180);
		drag(20, 180);
		assertEquals(0, Host.num(canvas, "scrollOffset"));

		Host.tap(300, 230);
	}

	@Test
	public void aboutUsShowsTheAboutImageAndBackReturns() throws Exception {
		Host.tap(160, 180);
		assertEquals(5, Host.num(canvas, "state"));
		assertEquals(0xb4b4b4, Host.pixel(160, 120));
		Host.tap(300, 230);
	}

	@Test
	public void moreGamesAsksAndNoReturns() throws Exception {
		Host.tap(160, 140);
		assertEquals(8, Host.num(canvas, "state"));
		assertEquals(0x969696, Host.pixel(160, 80));
		Host.tap(240, 165);
	}

	@Test
	public void exitAsksAndNoReturns() throws Exception {
		Host.tap(160, 220);
		assertEquals(6, Host.num(canvas, "state"));
		assertEquals(0x969696, Host.pixel(160, 100));
		Host.tap(240, 165);
	}

	private static void drag(int fromY, int toY) {
		canvas.pointerPressed(160, fromY);
		canvas.pointerDragged(160, toY);
		canvas.pointerReleased(160, toY);
	}

	/** Whether the canvas paints white text in the band of rows from y to y + 12. */
	private static boolean textAt(int y) {
		int[] screen = Host.screen();
		// Covers rows y through y + 11 across the full 320 px width of the row-by-row pixel array.
		for (int i = y * 320; i < (y + 12) * 320; i++)
			if (screen[i] == 0xffffff)
				return true;
		return false;
	}
}
