/*
 * Checks three media roles of DispatchAdapter under Robolectric. The first resets an image state
 * before notifying a callback. The second opens a camera on its own thread inside a trace section.
 * The third keeps one sound pool per set of audio attributes. Each test observes effects through
 * shadows: a fake camera in the camera manager, recorded trace sections, captured log lines and
 * simulated sound loads.
 */
package app.adapter

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.AudioAttributes
import audio.AudioContext
import audio.AudioLogger
import image.ImageCallback
import image.ImageState
import inject.LazyValue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrace
import soundpool.SoundPoolHolder
import threads.CameraThreads

@RunWith(RobolectricTestRunner::class)
class MediaTest {
  @Test
  fun resetClearsTheStateBeforeTheCallback() {
    val state = ImageState().apply { loading = true; result = "old" }
    val seen = mutableListOf<Any?>()
    val callback = object : ImageCallback {
      override fun onImage(id: String?) {
        // The id is recorded with the state as it is at call time, which shows whether the reset
        // happened before the callback.
        seen.addAll(listOf(id, state.loading, state.result))
      }
    }
    DispatchAdapter(7, callback, state).resetWith("next")
    // Traced: loading goes from true to false and result from "old" to null, then onImage receives
    // "next".
    assertEquals(listOf("next", false, null), seen)
  }

  @Test
  fun openCameraOpensOnTheCameraThreadAndClosesTheTrace() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
    // Only camera "0" exists, so opening "9" must fail.
    shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    val opened = CountDownLatch(1)
    val callback = object : CameraDevice.StateCallback() {
      override fun onOpened(camera: CameraDevice) {
        // Counting down only on the thread named camera makes the latch prove which thread opened
        // the device.
        if (Thread.currentThread().name == "camera") opened.countDown()
      }
      override fun onDisconnected(camera: CameraDevice) {}
      override fun onError(camera: CameraDevice, error: Int) {}
    }
    val cameras = DispatchAdapter(LazyValue { manager }, CameraThreads())
    cameras.openCamera("0", callback)
    // Opening completes asynchronously, so the test waits up to five seconds for the callback.
    assertTrue(opened.await(5, TimeUnit.SECONDS))
    assertThrows(Exception::class.java) { cameras.openCamera("9", callback) }
    // Both sections are closed, including the one whose open failed, and each name carries its
    // camera id.
    assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    assertEquals(listOf("Camera@0#openCamera", "Camera@9#openCamera"), ShadowTrace.getPreviousSections().toList())
  }

  @Test
  fun onePoolForEqualAttributes() {
    val pools = DispatchAdapter(AudioLogger("audio"))
    val music = AudioContext(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC)
    pools.getOrCreatePool(music)
    // A separate but equal AudioContext gives equal attributes and reuses the first pool; the
    // alarm context creates a second pool.
    pools.getOrCreatePool(AudioContext(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC))
    pools.getOrCreatePool(AudioContext(AudioAttributes.USAGE_ALARM, AudioAttributes.CONTENT_TYPE_SONIFICATION))
    @Suppress("UNCHECKED_CAST")
    val holders = pools.secondary as Map<AudioAttributes, SoundPoolHolder>
    assertEquals(2, holders.size)
    // One log line is written per pool created, not per request.
    assertEquals(2, ShadowLog.getLogsForTag("audio").size)
    val holder = holders.getValue(music.audioAttributes())
    val sample = holder.pool.load("/sounds/click.ogg", 1)
    // The shadow reports the load as finished, after which the holder lists the sample id as
    // loaded.
    shadowOf(holder.pool).notifyPathLoaded("/sounds/click.ogg", true)
    assertEquals(setOf(sample), holder.loaded)
  }
}
