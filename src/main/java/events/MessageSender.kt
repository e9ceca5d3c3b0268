/*
 * One call sends one message, tagged with the channel's name.
 */
package events

// Sends messages to the other side of a named channel; the caller supplies it.
interface MessageSender {
  fun send(name: String?, message: Any?)
}
