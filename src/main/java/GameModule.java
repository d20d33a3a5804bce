/**
 * The type of GameCanvas's module field. Nothing in the game uses it; it holds no members.
 */
public class GameModule {
}
