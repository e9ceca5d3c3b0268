/*
 * Builds new AudioAttributes on every call from the stored usage and content-type constants;
 * nothing is cached.
 */
package audio

import android.media.AudioAttributes

// What sounds are played for: equal usage and content type give equal attributes.
class AudioContext(private val usage: Int, private val contentType: Int) {
  fun audioAttributes(): AudioAttributes =
    AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()
}
