/*
 * Shows three adapter uses and prints what each gives: an event stream sending through a printing
 * MessageSender, a flow whose values a Mapper doubles, and a request URL.
 */
package app.adapter

import channel.ChannelHolder
import compat.Mapper
import events.MessageSender
import flow.ValueCollector
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transform.TransformFlow

// The library's example, run on its own under Robolectric: mvn test -Dtest=AdapterExample
@RunWith(RobolectricTestRunner::class)
class AdapterExample {
  @Test
  fun run() {
    // An event stream into a sender.
    val channel = ChannelHolder(object : MessageSender {
      override fun send(name: String?, message: Any?) = println("sent on $name: $message")
    }, "analytics")
    val stream = DispatchAdapter(channel)
    // Events are sent only after listen(); a trackEvent before it is dropped.
    channel.listen()
    stream.trackEvent("login", hashMapOf("user" to "ada"))
    // Ends the stream, which sends null on the channel once.
    stream.detachListener()

    // A flow whose values are mapped.
    val doubled = DispatchAdapter(7, Mapper { (it as Int) * 2 }, TransformFlow { emit(1); emit(2); emit(3) })
    // collect suspends, so runBlocking drives it; it prints 2, 4 and 6.
    runBlocking {
      doubled.collect(object : ValueCollector {
        override suspend fun emit(value: Any?) = println("flow value: $value")
      })
    }

    // A request URL.
    println("request URL: " + DispatchAdapter("https://sentry.example/api/1/envelope/", hashMapOf()).primary)
  }
}
