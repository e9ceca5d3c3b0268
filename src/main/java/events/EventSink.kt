/*
 * A sink stays silent once ended is set, or once a later listen() has made a newer sink active.
 */
package events

import channel.ChannelHolder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// Where a stream's events go. owner holds the handler, the reference to the active sink and the channel.
class EventSink(@JvmField val owner: Triple<StreamHandler, AtomicReference<EventSink?>, ChannelHolder>) {
  @JvmField
  val ended = AtomicBoolean()

  // Only the active sink of a stream that has not ended sends.
  fun send(event: Any?) {
    // !== compares identity, so only this exact sink counts.
    if (ended.get() || owner.second.get() !== this) return
    owner.third.sender.send(owner.third.name, event)
  }
}
