/*
 * SoundPool calls this when a sample finishes loading; only status 0 adds the sample id to the
 * holder's loaded set, but every outcome is logged through the AudioLogger in adapter.primary.
 */
package soundpool

import android.media.SoundPool
import app.adapter.DispatchAdapter
import audio.AudioLogger

// Marks a sample as loaded in its holder once its load succeeds, and logs the outcome.
class LoadCompleteListener(
  private val adapter: DispatchAdapter,
  private val holder: SoundPoolHolder
) : SoundPool.OnLoadCompleteListener {
  override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
    // Status 0 is success.
    if (status == 0) {
      holder.loaded.add(sampleId)
    }
    (adapter.primary as AudioLogger).info("Sample $sampleId loaded with status $status")
  }
}
