/*
 * Checks the channel streams, client factories and state holders that DispatchAdapter builds,
 * recording every message the holder's sender gets.
 */
package app.adapter

import channel.ChannelHolder
import core.ContextHolder
import events.MessageSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platform.Platform
import provider.ChannelProvider
import state.StateMap
import store.ChannelClient

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
  private val sent = mutableListOf<Pair<String?, Any?>>()
  private val holder = ChannelHolder(object : MessageSender {
    override fun send(name: String?, message: Any?) {
      sent += name to message
    }
  }, "events")

  @Test
  fun streamSendsEventsUntilCancelledAndEndsOnce() {
    val stream = DispatchAdapter(holder)
    // There is no listener yet, so this event is dropped.
    stream.trackEvent("early", hashMapOf())
    holder.listen()
    // Sent as the given map plus an event entry that names it.
    stream.trackEvent("open", hashMapOf("id" to 1))
    stream.onCancel()
    stream.trackEvent("lost", hashMapOf())
    holder.listen()
    // The second detach sends nothing more: the stream ends once, with a single null message.
    stream.detachListener()
    stream.detachListener()
    holder.listen()
    // Dropped too: after the end, a new listen() does not reopen the stream.
    stream.trackEvent("late", hashMapOf())
    assertEquals(listOf("events" to mapOf("id" to 1, "event" to "open"), "events" to null), sent)
  }

  @Test
  fun eachGetMakesANewClient() {
    val context = RuntimeEnvironment.getApplication()
    val provider = object : ChannelProvider {
      override fun get() = holder
    }
    val clients = DispatchAdapter(7, provider, ContextHolder(context))
    // Each get() builds a ChannelClient from the provider's holder and the ContextHolder's
    // context.
    val first = clients.get() as ChannelClient
    assertNotSame(first, clients.get())
    assertSame(context, first.context)
    assertSame(holder, first.holder)
  }

  @Test
  fun stateHolderInitializesThePlatform() {
    val adapter = DispatchAdapter(holder, 0)
    assertTrue(adapter.secondary is StateMap)
    // The flag is process-wide and is never cleared.
    assertTrue(Platform.initialized)
  }
}
