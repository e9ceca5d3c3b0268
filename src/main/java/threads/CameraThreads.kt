/*
 * A single daemon thread named camera, so pending work never keeps the JVM alive; it is made on
 * first executor.value.
 */
package threads

import java.util.concurrent.Executor
import java.util.concurrent.Executors

// The thread that camera work runs on, started on first use.
class CameraThreads {
  @JvmField
  val executor: Lazy<Executor> = lazy {
    Executors.newSingleThreadExecutor { task -> Thread(task, "camera").apply { isDaemon = true } }
  }
}
