package com.ralvenia.warx;

import android.app.Activity;

/**
 * Stand-in for the game engine's (Unity's) player activity, which the engine's build supplies. The
 * engine is not rebuilt here: this plain Activity only lets NPlayerActivity run.
 */
public class UnityPlayerActivity extends Activity {
}
