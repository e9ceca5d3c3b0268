// Stand-in for a Sentry helper that no served io.sentry:sentry holds: s() throws with the message
// when the value is null.
package io.sentry.util

object a_2 {
  @JvmStatic
  fun <T> s(message: String, value: T?): T = value ?: throw IllegalArgumentException(message)
}
