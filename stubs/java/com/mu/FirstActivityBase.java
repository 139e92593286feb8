package com.mu;

import android.app.Activity;

/**
 * Stand-in for the game engine's first activity (com.mu hot-update shell): a plain Activity whose
 * EnterGame the game's splash overrides.
 */
public class FirstActivityBase extends Activity {

    public void EnterGame() {
    }
}
