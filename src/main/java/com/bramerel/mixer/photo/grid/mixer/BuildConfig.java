package com.bramerel.mixer.photo.grid.mixer;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
