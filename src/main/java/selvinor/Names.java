/*
 * Shared string constants: two character names, the program name, and a game thread name built
 * from the program name.
 */
package selvinor;

public interface Names {
    public static final String archEnemy = "Syrilboltus";
    public static final String dwarvenKing = "King Thelbar";
    public static final String programName = "Selvinor";
    public static final String gameThreadName = programName + " game thread";
}
