/*
 * ChannelTest's provider returns one shared holder from every get().
 */
package provider

import channel.ChannelHolder

// Gives the current channel; the caller supplies it.
interface ChannelProvider {
  fun get(): ChannelHolder
}
