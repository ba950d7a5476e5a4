/*
 * Holds an account's userID, username and token, fixed at construction, and renders them as a JSON
 * object.
 */
package com.torlavio.sdk.verify;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in account.
 */
public class UToken {

    private final String userID;
    private final String username;
    private final String token;

    public UToken(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    /** The account as a JSON object, the text the game receives. */
    @Override
    public String toString() {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("userID", userID);
        json.put("username", username);
        json.put("token", token);
        // The game's callbacks carry this text, and the tests parse userID back out of it.
        return new JSONObject(json).toString();
    }
}
