/*
 * Plays sound effects through one SoundPool. initSounds must run first to build the pool, the
 * index-to-sound-ID map and the AudioManager. Until then, the add and play calls silently do
 * nothing.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool

import java.util.HashMap

class SoundManager {
    private var mSoundPool: SoundPool? = null
    private var mSoundPoolMap: HashMap<Int, Int>? = null
    private var mAudioManager: AudioManager? = null

    private var mContext: Context? = null

    fun initSounds(theContext: Context?) {
        mContext = theContext
        // At most four streams play at the same time.
        mSoundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .build()

        mSoundPoolMap = HashMap()
        // A null Context leaves mAudioManager null, and every later play call then skips playback.
        mAudioManager = (if(mContext != null) mContext!!.getSystemService(Context.AUDIO_SERVICE) else null) as? AudioManager

    }

    // The sound index is also passed as the load priority.
    fun addSound(Index: Int, SoundID: Int) {
        if (mSoundPoolMap != null && mSoundPool != null) {
            mSoundPoolMap!![Index] = mSoundPool!!.load(mContext, SoundID, Index)
        }
    }

    fun playSound(index: Int) {
        if (mAudioManager != null && mSoundPool != null && mSoundPoolMap != null) {
            val streamVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            // The index must already be added, or the !! lookup throws; loop 0 plays once at
            // normal rate.
            mSoundPool!!.play(mSoundPoolMap!![index]!!, streamVolume.toFloat(), streamVolume.toFloat(), 1, 0, 1.0f)
        }
    }

    fun playLoopedSound(index: Int) {
        if (mAudioManager != null && mSoundPool != null && mSoundPoolMap != null) {
            val streamVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Loop -1 repeats until stopped, and the stream ID that play returns is not kept.
            mSoundPool!!.play(mSoundPoolMap!![index]!!, streamVolume.toFloat(), streamVolume.toFloat(), 1, -1, 1.0f)
        }
    }
}
