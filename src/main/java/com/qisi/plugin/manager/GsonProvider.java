/*
 * Holds one Gson with default settings, made at class load, so every caller of getGson shares that
 * instance.
 */
package com.qisi.plugin.manager;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonProvider {

    private static final GsonProvider instance = new GsonProvider();

    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
