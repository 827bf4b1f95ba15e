/*
 * Game-wide constants: getVersion returns the version that the title frame shows in its title bar,
 * and message1 is an HTML registration prompt that ends where a product ID is meant to be
 * appended.
 */
package selvinor;

/** some game-wide constants */

public class Selvinor {
    public static String getVersion() {
        return "2.0.18";
    }

    public static String message1 =
            "Congratulations on having made it this far through the game! " +
                    "<br><br>" + "In order to proceed to the next level, you must register your copy of this game by visiting the web-site http://games.example/selvinor and following the instructions there.<br><br>Your product ID number is: ";
}
