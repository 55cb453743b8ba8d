// Stand-in for the Unity engine's activity, which can't be had here: a plain Activity that, like the
// engine's, makes itself UnityPlayer.currentActivity when it is created. It shows nothing.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity's activity, this creates no UnityPlayer view or engine.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
