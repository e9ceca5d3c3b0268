/*
 * Keeps the registered stream handler together with a reference to its active sink, so that the
 * latest sink made by listen() is the only one that sends.
 */
package channel

import events.EventSink
import events.MessageSender
import events.StreamHandler
import java.util.concurrent.atomic.AtomicReference

// A named event channel: sender sends its messages.
class ChannelHolder(@JvmField val sender: MessageSender, @JvmField val name: String) {
  private var owner: Triple<StreamHandler, AtomicReference<EventSink?>, ChannelHolder>? = null

  // A null handler unregisters the current one.
  fun setHandler(handler: StreamHandler?) {
    owner = handler?.let { Triple(it, AtomicReference<EventSink?>(), this) }
  }

  // The other side listens: a new sink becomes the active one and goes to the handler.
  fun listen() {
    // Without a handler, listen() does nothing.
    val owner = owner ?: return
    val sink = EventSink(owner)
    owner.second.set(sink)
    // The sink is made active before the handler sees it, so sends made inside setCallback already
    // go out.
    owner.first.setCallback(sink)
  }
}
