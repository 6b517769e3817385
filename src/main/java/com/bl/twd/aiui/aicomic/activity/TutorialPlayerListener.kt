/*
 * Hides the given view whenever playing starts or stops. When playback ends, it also hides the
 * view and seeks the player back to position 0.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

internal class TutorialPlayerListener(private val view: View, private val player: ExoPlayer) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        view.visibility = View.GONE
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            view.visibility = View.GONE
            player.seekTo(0)
        }
    }
}
