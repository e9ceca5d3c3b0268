/*
 * Checks three Sentry-related roles of DispatchAdapter. The first is a logger that forwards to an
 * inner ILogger only at enabled levels. The second is a request that parses its URL and keeps its
 * header map. The third is a map of pending tasks failed with a Play services Status. Each role is
 * reached through a constructor overload, and its state is read through primary and secondary.
 */
package app.adapter

import api.StatusException
import com.google.android.gms.common.api.Status
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class SentryTest {
  @Test
  fun loggerForwardsOnlyEnabledLevels() {
    val seen = mutableListOf<String>()
    val inner = object : ILogger {
      override fun log(level: SentryLevel, message: String, vararg args: Any?) { seen += "$level $message" }
      override fun log(level: SentryLevel, message: String, throwable: Throwable?) { seen += "$level $message" }
      override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) { seen += "$level $message" }
      override fun isEnabled(level: SentryLevel?) = true
    }
    // With debug on and diagnostic level WARNING, ERROR, WARNING and FATAL pass and INFO is
    // dropped, even though the inner logger enables every level.
    val options = SentryOptions().apply { isDebug = true; setDiagnosticLevel(SentryLevel.WARNING) }
    val logger = DispatchAdapter(7, inner, options)
    logger.log(SentryLevel.ERROR, "error")
    logger.log(SentryLevel.INFO, "info")
    logger.log(SentryLevel.WARNING, "warning", null as Throwable?)
    logger.log(SentryLevel.FATAL, RuntimeException(), "fatal")
    assertEquals(listOf("ERROR error", "WARNING warning", "FATAL fatal"), seen)
    // A null level is never enabled.
    assertFalse(logger.isEnabled(null))
    options.isDebug = false
    // With debug off, every level is disabled, FATAL included.
    assertFalse(logger.isEnabled(SentryLevel.FATAL))
  }

  @Test
  fun requestUrlMustParse() {
    val headers = hashMapOf<Any?, Any?>("User-Agent" to "test")
    val request = DispatchAdapter("https://sentry.example/api/1/envelope/", headers)
    assertEquals("https://sentry.example/api/1/envelope/", request.primary.toString())
    // The header map is kept as the same object, not copied.
    assertSame(headers, request.secondary)
    // A null URL and an unparsable scheme fail with different messages.
    assertEquals("url is required", assertThrows(IllegalArgumentException::class.java) { DispatchAdapter(null as String?, headers) }.message)
    val malformed = assertThrows(IllegalArgumentException::class.java) { DispatchAdapter("unknown://host", headers) }
    assertEquals("Failed to compose the Sentry's server URL.", malformed.message)
  }

  @Test
  fun dispatchStatusFailsMarkedOrAllTasks() {
    val pending = DispatchAdapter(7)
    val marked = TaskSource()
    val unmarked = TaskSource()
    @Suppress("UNCHECKED_CAST")
    val tasks = pending.secondary as MutableMap<Any, Any>
    tasks[marked] = true
    // A true value marks a task: dispatchStatus(false, …) fails only marked tasks, while
    // dispatchStatus(true, …) reaches all of them.
    tasks[unmarked] = false
    val timeout = Status(15)
    pending.dispatchStatus(false, timeout)
    assertSame(timeout, (marked.error as StatusException).status)
    assertNull(unmarked.error)
    pending.dispatchStatus(true, Status(8))
    // The marked task still holds the first status after the second dispatch.
    assertSame(timeout, (marked.error as StatusException).status)
    // Code 8 reaches the unmarked task wrapped in a StatusException.
    assertEquals(8, (unmarked.error as StatusException).status!!.statusCode)
  }
}
