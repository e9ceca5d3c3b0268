/*
 * Sends info-level messages to the Android log, always under the constructor's tag.
 */
package audio

import android.util.Log

// Logs audio events under one tag.
class AudioLogger(private val tag: String) {
  fun info(message: String) {
    Log.i(tag, message)
  }
}
