package store

import android.content.Context
import channel.ChannelHolder

// A client of one channel, in one context.
class ChannelClient(@JvmField val context: Context, @JvmField val holder: ChannelHolder)
