/*
 * ChannelHolder.listen() passes each new active sink to setCallback.
 */
package events

// Hears a stream start, with the sink its events go to, and its cancel.
interface StreamHandler {
  fun setCallback(callback: EventSink?)

  fun onCancel()
}
