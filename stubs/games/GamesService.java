/*
 * STAND-IN for the games service that keeps a player's achievements, which cannot be reached
 * here. It records unlocks and increments in memory; there is no sign-in.
 */
package games;

import java.util.HashMap;
import java.util.HashSet;

public class GamesService {
	private static GamesService instance = null;
	private final HashSet<String> unlocked = new HashSet<>();
	private final HashMap<String, Integer> steps = new HashMap<>();

	public static synchronized GamesService getInstance() {
		if (instance == null)
			instance = new GamesService();
		return instance;
	}

	public synchronized void unlock(String achievementId) {
		unlocked.add(achievementId);
	}

	public synchronized void increment(String achievementId, int count) {
		Integer current = steps.get(achievementId);
		steps.put(achievementId, (current == null ? 0 : current) + count);
	}

	public synchronized boolean isUnlocked(String achievementId) {
		return unlocked.contains(achievementId);
	}

	public synchronized int getSteps(String achievementId) {
		Integer current = steps.get(achievementId);
		return current == null ? 0 : current;
	}
}
