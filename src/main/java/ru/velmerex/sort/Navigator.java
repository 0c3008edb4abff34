package ru.velmerex.sort;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain HTTP access for the game.
 */
public final class Navigator {
    private static Navigator instance;

    public static Navigator getInstance(Context context) {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * The body of a GET request to the url; the caller closes it.
     */
    public InputStream get(String url) throws IOException {
        return new URL(url).openConnection().getInputStream();
    }
}
