/*
 * Mutable out-parameter that lets a TaskApi call hand back the coin total.
 */
package app.coin.remote.proto;

/** Filled with the user's coin total by the server's answer. */
public class ScoreHolder {
    public int score;
}
