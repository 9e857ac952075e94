package com.unity3d.player;

/**
 * Stand-in for Unity's player class, which only the Unity engine ships. It keeps the last message
 * sent, as the engine would hand it to a game object.
 */
public class UnityPlayer {

    public static String lastMessage;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        lastMessage = gameObject + "." + method + "(" + message + ")";
        System.out.println("[unity] sent to Unity: " + lastMessage);
    }
}
