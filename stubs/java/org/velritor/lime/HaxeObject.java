/*
 * Stand-in for the game engine's handle on a game object. The engine is not rebuilt here: a call
 * prints one line, so a run shows each event that the game receives.
 */
package org.velritor.lime;

public class HaxeObject {
    public void call2(String method, Object a, Object b) {
        System.out.println(method + " " + a + " " + b);
    }
}
