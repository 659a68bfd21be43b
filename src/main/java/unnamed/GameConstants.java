package unnamed;

public final class GameConstants {
	public static int levelLength = 3000;
	public static int checkpointGap = 500;

	private GameConstants() {
	}

}
