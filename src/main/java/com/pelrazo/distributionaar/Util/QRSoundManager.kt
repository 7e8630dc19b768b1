/*
 * Plays one preloaded sound clip through a SoundPool owned by a single shared instance that is
 * created on first use. getInstance builds the manager with the context passed on its first call,
 * and later calls return that same instance whatever context they pass.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool

import com.pelrazo.distributionaar.R

class QRSoundManager(context: Context) {

    private var mSoundPool: SoundPool? = null
    private var mRightAnswerSound: Int = 0
    var mcontext: Context? = null

    companion object {
        private var mAnsewerClickSound: QRSoundManager? = null

        fun getInstance(context: Context): QRSoundManager? {
            if (mAnsewerClickSound == null) {
                mAnsewerClickSound = QRSoundManager(context)
            }
            return mAnsewerClickSound
        }
    }

    init {
        this.mcontext = context
        mSoundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        // SoundPool loads asynchronously, so calling playSound before loading finishes may produce
        // no sound.
        mRightAnswerSound = mSoundPool?.load(context, R.raw.dingdong, 1) ?: 0
    }

    fun playSound() {
        mSoundPool?.play(mRightAnswerSound, 1.0f, 1.0f, 1, 0, 1.0f)
    }

}
